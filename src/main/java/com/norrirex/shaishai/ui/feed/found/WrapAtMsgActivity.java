package com.norrirex.shaishai.ui.feed.found;

/**
 * AtMsgActivity 的包装类
 */
public class WrapAtMsgActivity extends AtMsgActivity {

    // empty
}
