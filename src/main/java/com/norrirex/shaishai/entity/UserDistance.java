/*
 * Pairs a user id with a distance value, exposed only through getters.
 */
package com.norrirex.shaishai.entity;

public class UserDistance {
	
	private int userid;
	private double dist;
	
	public int getUserid() {
		return userid;
	}
	public double getDist() {
		return dist;
	}
	
}
