package com.eltetix.lib;

import com.eltetix.model.AbsObject;
import com.eltetix.model.OtherApp;

import java.util.ArrayList;

public class Data {
	/** The loaded hall's entries. */
	public static ArrayList<AbsObject> ObjectList = new ArrayList<AbsObject>();
	/** What the grid or list shows: ObjectList's entries, in the same order. */
	public static ArrayList<AbsObject> ObjectList2 = new ArrayList<AbsObject>();
	/** The promoted apps of the campaign config. */
	public static ArrayList<OtherApp> OtherAppList = new ArrayList<OtherApp>();
}
