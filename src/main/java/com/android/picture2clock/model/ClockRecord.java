package com.android.picture2clock.model;

import java.io.Serializable;

/**
 * Groups a clock's id and name with its settings. clockId is a String here, unlike the int in
 * ClockSettings.
 */
public class ClockRecord implements Serializable {
	public ClockRecord() {
	}

	@com.google.b.a.b(a = "id")
	public String clockId;

	public String name;
	public ClockSettings settings;
}
