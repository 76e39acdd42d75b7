/*
 * Offset paging input: PhotoApi.listByPage sends start and limit as query values.
 */
package com.norrirex.shaishai.model;

public class PageParams {
    public int start;
    public int limit;

    public PageParams() {

    }

    public PageParams(int start, int limit) {
        this.start = start;
        this.limit = limit;
    }

}
