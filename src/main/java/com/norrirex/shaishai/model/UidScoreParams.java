/*
 * Score cursor paging input scoped to one uid, used by listByUidScore.
 */
package com.norrirex.shaishai.model;

public class UidScoreParams {
    public int uid;
    public double score;
    public int limit;
}
