// Stand-in for the dialog library's button callback; both buttons do nothing unless overridden.
package com.afollestad.materialdialogs;

public abstract class l {

	// positive button
	public void b(f dialog) {
	}

	// negative button
	public void c(f dialog) {
	}
}
