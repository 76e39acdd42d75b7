// Part of the LeanCloud IM stand-in (in-memory replacement): receives the messages of the type it is
// registered for with AVIMMessageManager.
package com.avos.avoscloud.im.v2;

public class AVIMTypedMessageHandler<T extends AVIMTypedMessage> {
    public void onMessage(T message, AVIMConversation conversation, AVIMClient client) {
    }
}
