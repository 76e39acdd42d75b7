/*
 * Receives tab flag maps keyed by integer: the whole map on registration, and changed entries
 * afterwards.
 */
package com.norrirex.shaishai.ui.hold;

import java.util.Map;

public interface TabFlagsObserver {
	
	void onFlagsReplaced(Map<Integer, Boolean> flags);
	
	void onFlagsMerged(Map<Integer, Boolean> flags);

}
