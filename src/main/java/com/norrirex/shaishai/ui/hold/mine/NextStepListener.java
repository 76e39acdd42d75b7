/*
 * Lets a child fragment turn the host's next or confirm action on or off.
 */
package com.norrirex.shaishai.ui.hold.mine;

public interface NextStepListener {
	
	void setNextEnabled(boolean enabled);
	
}
