/*
 * UserCenterActivity subclass that adds nothing and keeps all of its parent's behavior.
 */
package com.norrirex.shaishai.ui.user.center;

public class WrapUserCenterActivity extends UserCenterActivity {
}
