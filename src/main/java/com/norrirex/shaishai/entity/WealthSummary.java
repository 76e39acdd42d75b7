/*
 * Holds star coin and credit totals plus a map of integer keys to integer values for items, all
 * read through getters.
 */
package com.norrirex.shaishai.entity;

import java.util.Map;

public final class WealthSummary {

	private int starcoin;
	private int credit;
	private Map<Integer, Integer> items;
	
	public int getStarcoin() {
		return starcoin;
	}
	public int getCredit() {
		return credit;
	}
	public Map<Integer, Integer> getItems() {
		return items;
	}
}
