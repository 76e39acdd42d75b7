/*
 * Holds a cover photo record; only its photo uri and its flag are readable, and the flag is
 * compared against the FLAG_ constants.
 */
package com.norrirex.shaishai.entity;

public class CoverPhoto {

	public static final int FLAG_NORMAL = 0;
	public static final int FLAG_SMALL_COVER = 1;
	public static final int FLAG_BIG_COVER = 2;
	
	private int id;
	private int covergirlid;
	private int flag;
	private String photouri;
	private String description;
	private int status;
	private String createtime;
	private String updatetime;
	
	public String getPhotouri() {
		return photouri;
	}

	public int getFlag() {
		return flag;
	}
}
