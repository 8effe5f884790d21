package com.android.picture2clock.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Groups a clock's id and name with its settings. clockId is a String here, unlike the int in
 * ClockSettings.
 */
public class ClockRecord implements Serializable {
	public ClockRecord() {
	}

	@SerializedName("id")
	public String clockId;

	public String name;
	public ClockSettings settings;
}
