/*
 * Holds several top-ranking lists with the matching user records, plus a helper that chooses a
 * display label for each rank type name.
 */
package com.norrirex.shaishai.entity;

public class TopRankList {

	public static final String GLAMOUR_RANKLIST = "glamour";
	public static final String FLOWER_RANKLIST = "flower";
	public static final String MEMEDA_RANKLIST = "memeda";
	public static final String FRESHER_RANKLIST = "fresh";
	
	private RankItemData[] topmodels;
	private RankItemData[] topfreshers;
	private RankItemData[] topflowers;
	private RankItemData[] topmemedas;
	private User[] models;
	
	public RankItemData[] getTopModels() {
		return topmodels;
	}
	public RankItemData[] getTopFreshers() {
		return topfreshers;
	}
	public RankItemData[] getTopFlowers() {
		return topflowers;
	}
	public RankItemData[] getTopMemedas() {
		return topmemedas;
	}
	public User[] getModels() {
		return models;
	}
	
	/**
	 * "glamour" and "fresh" share one label while "flower" and "memeda" each get their own; any
	 * other value, null included, gives an empty string, because equals is always called on the
	 * constant.
	 */
	public static String getRankLabel(String rankType) {
		return GLAMOUR_RANKLIST.equals(rankType) || FRESHER_RANKLIST.equals(rankType) ? "魅力值:" : 
			FLOWER_RANKLIST.equals(rankType) ? "鲜花数:" :
			MEMEDA_RANKLIST.equals(rankType) ? "么么哒:" : "";
	}
}
