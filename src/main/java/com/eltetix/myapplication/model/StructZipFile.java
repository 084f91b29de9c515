package com.eltetix.myapplication.model;

/**
 * Progress record holding the 1-based index and the name of the entry being extracted.
 */
public class StructZipFile {
	public int Index;
	public String Name;
}
