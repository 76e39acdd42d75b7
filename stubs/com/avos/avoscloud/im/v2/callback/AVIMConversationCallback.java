// Part of the LeanCloud IM stand-in (in-memory replacement): the answer to sending a message, on the main thread.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVException;

public abstract class AVIMConversationCallback {
    public abstract void done(AVException e);
}
