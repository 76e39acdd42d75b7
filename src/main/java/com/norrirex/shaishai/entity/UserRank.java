/*
 * Holds a user's id, rank and distance, read from a database Cursor row, and orders entries so
 * that ranked ones sort before unranked ones.
 */
package com.norrirex.shaishai.entity;

import android.database.Cursor;

public class UserRank implements Comparable{
	private int userid;
	private double distance;
	private int rank;
	public int getUserid() {
		return userid;
	}
	
	public double getDistance() {
		return distance;
	}

	public int getRank() {
		return rank;
	}

	public UserRank() {
		
	}
	
    /**
     * A null cursor or a missing column leaves that field at 0; rank 0 counts as ranked in
     * compareWith, so a row with no rank column sorts among the ranked entries.
     */
    public UserRank(Cursor cursor) {
        if (cursor == null) return;

        int columnIndex = cursor.getColumnIndex("userid");
        if (columnIndex >= 0) {
            userid = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("rank");
        if (columnIndex >= 0) {
            rank = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("distance");
        if (columnIndex >= 0) {
            distance = cursor.getDouble(columnIndex);
        }
    }
    
    // Ranked entries (rank >= 0) come first, ordered by rank; ties and unranked entries are ordered by user id.
    public int compareWith(UserRank another) {
        if (rank >= 0 && another.rank >= 0) {
            return rank != another.rank ? rank - another.rank :
                    (userid - another.userid);
        } else if (rank < 0 && another.rank < 0) {
            return userid - another.userid;
        } else {
            // Exactly one side is unranked: e.g. rank -1 against rank 3 gives 1, so the unranked
            // entry goes last.
            return rank < 0 ? 1 : -1;
        }
    }

    @Override
	public int compareTo(Object obj) {
		return compareWith((UserRank)obj);
	}

}
