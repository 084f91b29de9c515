/*
 * The base type of every shown entry: only a name, empty by default.
 */
package com.eltetix.model;

public class AbsObject {
	public String Name = "";
}
