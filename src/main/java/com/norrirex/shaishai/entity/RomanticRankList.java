/*
 * Pairs an array of users with romantic rank entries; ROMANTIC_RANKLIST is the rank type name for
 * this list.
 */
package com.norrirex.shaishai.entity;

public class RomanticRankList {
	
	public static final String ROMANTIC_RANKLIST = "romantic";
	
	private User[] users;
	private RomanticRankItemData[] romantics;
	
	public User[] getUsers() {
		return users;
	}
	public RomanticRankItemData[] getRomantics() {
		return romantics;
	}
}
