/*
 * Declares a single refresh operation that implementers run on demand.
 */
package com.norrirex.shaishai.ui.feed.rank;

public interface Refreshable {

	public void refresh();

}
