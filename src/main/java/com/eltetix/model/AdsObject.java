package com.eltetix.model;

/**
 * One ad network's settings: its placement ids for the banner and the full-screen ad, and the
 * order in which each is tried.
 */
public class AdsObject {
	public int Id, BannerOrder, FullOrder;
	public String BannerId, FullId, Name;

	public AdsObject(int Id, String BannerId, String FullId, int BannerOrder, int FullOrder, String Name) {
		this.Id = Id;
		this.BannerId = BannerId;
		this.FullId = FullId;
		this.BannerOrder = BannerOrder;
		this.FullOrder = FullOrder;
		this.Name = Name;
	}
}
