/*
 * Page parameters with an added index value beside start and limit.
 */
package com.norrirex.shaishai.model;

public class IndexedPageParams extends PageParams {
    public int index;
}
