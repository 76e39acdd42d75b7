/*
 * Adds nothing to VipIDRequestActivity and only gives that screen a second class name.
 */
package com.norrirex.shaishai.ui.idrequest;

public class WrapVipIDRequestActivity extends VipIDRequestActivity {
}
