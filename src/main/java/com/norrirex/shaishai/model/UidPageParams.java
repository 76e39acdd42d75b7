/*
 * Offset paging input scoped to one uid, for listByUidPage; it does not extend PageParams.
 */
package com.norrirex.shaishai.model;

public class UidPageParams {
    public int uid;
    public int start;
    public int limit;
}
