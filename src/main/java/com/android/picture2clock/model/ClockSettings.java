package com.android.picture2clock.model;

import java.io.Serializable;

/**
 * A new instance starts with these defaults. clockId and cropStyleId are -1, and both opacities
 * are 1.
 */
public class ClockSettings implements Serializable {
	
	public ClockSettings() {
	}
	
	public String clockShape = "";
	
	public int clockId = -1;
	public int clockFormat = 2;
	public int secondHandType = 1;
	public int amPmVisible = 1;
	public int setAsWidget = 2;
	
	public String imagePath = "";
	public String originalImagePath = "";
	public int cropStyleId = -1;

	public float fontOpacity = 1, amPmOpacity = 1;
	
	public int extraSetting = 2;
	
}
