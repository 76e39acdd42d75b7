/*
 * Robolectric test of the IM path from sender to local store. Two clients are opened, and the
 * first creates a conversation with the second. A handler registered with ConversationManager
 * records which client the message reached. The test then reads the first stored conversation row
 * and runs UnreadCountTask, checking both for one unread message. Each stage uses await, because
 * conversation creation, delivery and the unread count all finish through callbacks.
 */
package com.norrirex.shaishai.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.norrirex.shaishai.entity.Conversation;
import com.norrirex.shaishai.model.conversation.ConversationStore;
import com.norrirex.shaishai.model.conversation.UnreadCountTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** A message one IM client sends reaches the other through the application's handler and is stored unread. */
@RunWith(RobolectricTestRunner.class)
public class ConversationManagerTest {

    /**
     * Runs the main looper, sleeping 10 ms between runs, until done returns true. It fails with
     * "timed out" after five seconds. idle runs only tasks already due and does not move the
     * looper clock forward.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !done.call(); Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void sentMessageReachesTheReceiversHandlerAndIsStoredUnread() throws Exception {
        AVIMClient alice = AVIMClient.getInstance("101");
        AVIMClient bob = AVIMClient.getInstance("102");
        // Both clients open with no callback. The later awaits, not open's completion, decide when
        // each step can go on.
        alice.open(null);
        bob.open(null);
        final List<AVIMConversation> created = new ArrayList<AVIMConversation>();
        alice.createConversation(Collections.singletonList("102"), null, new AVIMConversationCreatedCallback() {
            public void done(AVIMConversation conversation, AVException e) {
                created.add(conversation);
            }
        });
        final List<AVIMClient> receivedBy = new ArrayList<AVIMClient>();
        AVIMTypedMessageHandler<AVIMTypedMessage> listHandler = new AVIMTypedMessageHandler<AVIMTypedMessage>() {
            public void onMessage(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
                receivedBy.add(client);
            }
        };
        // Registered before the conversation exists, so the handler is in place before any message
        // is sent.
        ConversationManager.registerHandler(listHandler);
        await(() -> !created.isEmpty());

        AVIMTextMessage message = new AVIMTextMessage();
        message.setText("hello");
        // Sent with no callback, so delivery is observed only through the handler.
        created.get(0).sendMessage(message, null);
        await(() -> !receivedBy.isEmpty());
        // The handler must see the receiving client, not the sender.
        assertEquals(bob, receivedBy.get(0));

        Cursor c = ConversationStore.getInstance(RuntimeEnvironment.getApplication()).query(0, 10);
        // Only the first returned row is checked, so it must be this conversation.
        assertTrue(c.moveToFirst());
        Conversation stored = new Conversation(c);
        c.close();
        // Seen from the receiver, the conversation is with the sender. It must show one unread
        // message and the sent text as its last message.
        assertEquals("101", stored.getToUser());
        assertEquals(1, stored.getUnreadCount());
        assertEquals("hello", ((AVIMTextMessage) stored.getLastMessage()).getText());

        final List<Integer> unread = new ArrayList<Integer>();
        WeakCallbackTask.SimpleCallback<Integer> callback = new WeakCallbackTask.SimpleCallback<Integer>() {
            public void onSuccess(Integer count) {
                unread.add(count);
            }
        };
        // The task counts unread messages separately from the row read above, and it must agree
        // with that row: 1.
        new UnreadCountTask(RuntimeEnvironment.getApplication(), callback).execute();
        await(() -> !unread.isEmpty());
        assertEquals(1, (int) unread.get(0));
    }
}
