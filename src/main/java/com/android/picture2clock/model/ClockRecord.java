package com.android.picture2clock.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a clock's options dialog: the option's id and name, with the clock's settings.
 */
public class ClockRecord implements Serializable {
	public ClockRecord() {
	}

	@SerializedName("id")
	public String id;

	public String name;
	public ClockSettings settings;
}
