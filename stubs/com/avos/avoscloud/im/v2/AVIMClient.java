// Part of the LeanCloud IM stand-in (in-memory replacement): one client per chat id; an open client
// can query and create conversations and receives the messages sent to it.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {
    private final String clientId;
    boolean open;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static AVIMClient getInstance(String clientId) {
        synchronized (AVIMServer.class) {
            AVIMClient client = AVIMServer.clients.get(clientId);
            if (client == null) {
                client = new AVIMClient(clientId);
                AVIMServer.clients.put(clientId, client);
            }
            return client;
        }
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Unlike the LeanCloud SDK, which connects to its server here and can report a failure, this
     * stub only marks the client open and always reports success.
     */
    public void open(final AVIMClientCallback callback) {
        open = true;
        done(callback, null);
    }

    public void close(final AVIMClientCallback callback) {
        open = false;
        done(callback, null);
    }

    private void done(final AVIMClientCallback callback, final AVException e) {
        if (callback != null) {
            AVIMServer.post(new Runnable() {
                public void run() {
                    callback.done(AVIMClient.this, e);
                }
            });
        }
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }

    public void createConversation(List<String> members, Map<String, Object> attributes,
            final AVIMConversationCreatedCallback callback) {
        AVIMConversation created = null;
        final AVException error = open ? null : new AVException(1, "client not open");
        if (open) {
            AVIMServer.Conv conv = new AVIMServer.Conv();
            conv.creator = clientId;
            conv.members = new ArrayList<String>(members);
            if (!conv.members.contains(clientId)) conv.members.add(clientId);
            conv.attributes = attributes == null ? new HashMap<String, Object>() : new HashMap<String, Object>(attributes);
            synchronized (AVIMServer.class) {
                // Ids here come from one shared counter, not from LeanCloud's server.
                conv.id = "conv" + AVIMServer.nextId++;
                AVIMServer.conversations.put(conv.id, conv);
            }
            created = new AVIMConversation(this, conv);
        }
        final AVIMConversation result = created;
        AVIMServer.post(new Runnable() {
            public void run() {
                callback.done(result, error);
            }
        });
    }
}
