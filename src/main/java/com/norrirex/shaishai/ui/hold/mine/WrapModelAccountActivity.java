/*
 * Subclass of ModelAccountActivity that adds no behaviour of its own.
 */
package com.norrirex.shaishai.ui.hold.mine;

public class WrapModelAccountActivity extends ModelAccountActivity {
}
