package com.eltetix.model;

/**
 * A promoted app from the campaign config.
 */
public class OtherApp extends AbsObject {
	public String Detail = "", Icon = "", Url = "";
}
