// Part of the LeanCloud IM stand-in (in-memory replacement): holds the message handlers by message
// type and hands each received message to the handlers registered for it.
package com.avos.avoscloud.im.v2;

import java.util.LinkedHashMap;
import java.util.Map;

public class AVIMMessageManager {
    private static final Map<Class<?>, AVIMTypedMessageHandler<?>> handlers =
            new LinkedHashMap<Class<?>, AVIMTypedMessageHandler<?>>();

    public static synchronized void registerMessageHandler(Class<? extends AVIMTypedMessage> type,
            AVIMTypedMessageHandler<?> handler) {
        handlers.put(type, handler);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void dispatch(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        Map<Class<?>, AVIMTypedMessageHandler<?>> copy;
        synchronized (AVIMMessageManager.class) {
            copy = new LinkedHashMap<Class<?>, AVIMTypedMessageHandler<?>>(handlers);
        }
        for (Map.Entry<Class<?>, AVIMTypedMessageHandler<?>> e : copy.entrySet()) {
            if (e.getKey().isInstance(message)) {
                ((AVIMTypedMessageHandler) e.getValue()).onMessage((AVIMTypedMessage) message, conversation, client);
            }
        }
    }
}
