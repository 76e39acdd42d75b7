// Part of the LeanCloud IM stand-in (in-memory replacement): finds the stored conversations that match
// every condition; "m" is the member list, "attr.<name>" a conversation attribute.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AVIMConversationQuery {
    private final AVIMClient client;
    private final List<Object[]> conditions = new ArrayList<Object[]>();

    AVIMConversationQuery(AVIMClient client) {
        this.client = client;
    }

    public AVIMConversationQuery whereEqualTo(String key, Object value) {
        conditions.add(new Object[] {key, value, false});
        return this;
    }

    public AVIMConversationQuery whereContainsAll(String key, Collection<?> values) {
        conditions.add(new Object[] {key, values, true});
        return this;
    }

    private static Object field(AVIMServer.Conv conv, String key) {
        if ("m".equals(key)) return conv.members;
        return conv.attributes.get(key.startsWith("attr.") ? key.substring(5) : key);
    }

    public void findInBackground(final AVIMConversationQueryCallback callback) {
        final List<AVIMConversation> found = new ArrayList<AVIMConversation>();
        synchronized (AVIMServer.class) {
            for (AVIMServer.Conv conv : AVIMServer.conversations.values()) {
                boolean match = true;
                for (Object[] c : conditions) {
                    Object value = field(conv, (String) c[0]);
                    match &= (Boolean) c[2] ? value instanceof Collection && ((Collection<?>) value).containsAll((Collection<?>) c[1])
                            : c[1] == null ? value == null : c[1].equals(value);
                }
                if (match) found.add(new AVIMConversation(client, conv));
            }
        }
        final AVException error = client.open ? null : new AVException(1, "client not open");
        AVIMServer.post(new Runnable() {
            public void run() {
                callback.done(error == null ? found : null, error);
            }
        });
    }
}
