// Stand-in for the in-app billing library's purchase details of one owned product.
package com.a.a.a.a;

public class h {

	// Purchase info; callers print it.
	public final String e;

	public h(String purchaseInfo) {
		this.e = purchaseInfo;
	}
}
