/*
 * Holds rank lists of top entries together with the matching user records and per-user photo uri
 * arrays, plus a helper that picks the display label for a rank type.
 */
package com.norrirex.shaishai.entity;

public class RankResult {

	public static final String TUHAO_RANKLIST = "tuhao";
	public static final String GLAMOUR_RANKLIST = "glamour"; 
	
	private RankItemData[] toptuhaos;
	private RankItemData[] topvips;
	private User[] vips;
	private UserPhotos[] idphotos;
	
	public RankItemData[] getTopVips() {
		return topvips;
	}
	public RankItemData[] getTopTuhaos() {
		return toptuhaos;
	}
	public User[] getVips() {
		return vips;
	}
	public UserPhotos[] getIdPhotos() {
		return idphotos;
	}
	
	/**
	 * Maps "glamour" and "tuhao" to their label prefixes; any other value, null included, yields
	 * an empty string, since equals is called on the constant.
	 */
	public static String getRankLabel(String rankType) {
		return GLAMOUR_RANKLIST.equals(rankType) ? "魅力值:" : 
			TUHAO_RANKLIST.equals(rankType) ? "土豪指数:" : "";
	}
	
	public static class UserPhotos {
		
		private int userid;
		private String[] uris;
		
		public int getUserid() {
			return userid;
		}
		public String[] getUris() {
			return uris;
		}
	}
}
