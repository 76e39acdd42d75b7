/*
 * Implemented by a host that can switch to one of its tabs by index.
 */
package com.norrirex.shaishai.ui.hold.mine;

public interface TabSelectListener {
	
	public void selectTab(int index);
	
}
