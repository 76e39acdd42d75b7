/*
 * Score cursor paging input: PhotoApi sends score and limit as query values.
 */
package com.norrirex.shaishai.model;

public class ScoreParams {
    public double score;
    public int limit;

    public ScoreParams() {

    }

    public ScoreParams(double score, int limit) {
        this.score = score;
        this.limit = limit;
    }

}
