// Part of the LeanCloud IM stand-in (in-memory replacement): a client's view of one conversation.
// Sending stores the message and hands a copy to the registered handler of each open member client;
// history queries page back through the stored messages, oldest first.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.util.ArrayList;
import java.util.List;

public class AVIMConversation {
    private final AVIMClient client;
    private final AVIMServer.Conv conv;

    AVIMConversation(AVIMClient client, AVIMServer.Conv conv) {
        this.client = client;
        this.conv = conv;
    }

    public String getConversationId() {
        return conv.id;
    }

    public String getCreator() {
        return conv.creator;
    }

    public List<String> getMembers() {
        return new ArrayList<String>(conv.members);
    }

    public Object getAttribute(String key) {
        return conv.attributes.get(key);
    }

    public void sendMessage(final AVIMMessage message, final AVIMConversationCallback callback) {
        if (!client.open) {
            AVIMServer.post(new Runnable() {
                public void run() {
                    callback.done(new AVException(1, "client not open"));
                }
            });
            return;
        }
        final List<AVIMClient> receivers = new ArrayList<AVIMClient>();
        final AVIMMessage stored;
        // No server is reached: the message is kept in memory and given only to member clients
        // open in this process at send time, so members who open later are never sent it.
        synchronized (AVIMServer.class) {
            message.setMessageId("msg" + AVIMServer.nextId++);
            message.setTimestamp(System.currentTimeMillis());
            message.setFrom(client.getClientId());
            message.setConversationId(conv.id);
            stored = message.copy();
            stored.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
            conv.messages.add(stored);
            for (String member : conv.members) {
                AVIMClient receiver = AVIMServer.clients.get(member);
                if (receiver != null && receiver != client && receiver.open) receivers.add(receiver);
            }
        }
        AVIMServer.post(new Runnable() {
            public void run() {
                message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
                if (callback != null) callback.done(null);
                for (AVIMClient receiver : receivers) {
                    AVIMMessageManager.dispatch(stored.copy(), new AVIMConversation(receiver, conv), receiver);
                }
            }
        });
    }

    public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
        queryMessages(null, Long.MAX_VALUE, limit, callback);
    }

    /**
     * History comes only from messages sent in this process, with no server fetch or local cache
     * as in LeanCloud.
     */
    public void queryMessages(String beforeMsgId, long beforeTimestamp, int limit,
            final AVIMMessagesQueryCallback callback) {
        final List<AVIMMessage> page = new ArrayList<AVIMMessage>();
        synchronized (AVIMServer.class) {
            int end = 0;
            while (end < conv.messages.size()) {
                AVIMMessage m = conv.messages.get(end);
                if (m.getMessageId().equals(beforeMsgId) || m.getTimestamp() > beforeTimestamp) break;
                end++;
            }
            for (int i = Math.max(0, end - limit); i < end; i++) page.add(conv.messages.get(i).copy());
        }
        AVIMServer.post(new Runnable() {
            public void run() {
                callback.done(page, null);
            }
        });
    }
}
