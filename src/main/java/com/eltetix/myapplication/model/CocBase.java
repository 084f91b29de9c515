/*
 * Holds one base entry as read by the adapters and InfoFragment; the displayed title lives in
 * Name, which is inherited from AbsObject.
 */
package com.eltetix.myapplication.model;

import com.eltetix.model.AbsObject;

public class CocBase extends AbsObject {
	public int Id, Type, Review, Vote;
	public String User = "", Icon = "", Image = "";
	public boolean IsAds = false;
		
	public CocBase() {
		
	}
	
	/**
	 * Title is stored in Name; the View argument is not stored, and Review keeps 0.
	 */
	public CocBase(int Id, int Type, String User, String Title, String Icon, String Image, int View, int Vote, boolean IsAds) {
		this.Id = Id;
		this.Type = Type;
		this.Name = Title;
		this.User = User;
		this.Icon = Icon;
		this.Image = Image;
		this.Vote = Vote;		
		this.IsAds = IsAds;
	}
}
