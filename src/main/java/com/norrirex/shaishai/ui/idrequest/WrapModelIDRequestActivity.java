/*
 * Adds nothing to ModelIDRequestActivity and only gives that screen a second class name.
 */
package com.norrirex.shaishai.ui.idrequest;

public class WrapModelIDRequestActivity extends ModelIDRequestActivity {
}
