/*
 * Holds one clock's settings as public fields with default values, and is Serializable so a whole
 * instance can be written or passed as one object.
 */
package com.android.picture2clock.model;

import java.io.Serializable;

public class ClockSettings implements Serializable {
	
	public ClockSettings() {
	}
	
	public String serialNo = "";
	
	public int clockId = -1;
	public int clockShape = 2;
	public int clockStyle = 1;
	public int hourFormat = 1;
	public int secondHand = 2;
	
	public String imagePath = "";
	public String originalImagePath = "";
	public int cropStyleId = -1;

	public float fontOpacity = 1, amPmOpacity = 1;
	
	public int setAsWidget = 2;
	
}
