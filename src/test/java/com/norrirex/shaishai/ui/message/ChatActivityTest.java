/*
 * Tests private chat between users of the test server, using the AVIM client for messages. The
 * first test makes Bob follow Alice through the API and lets Alice follow Bob by opening the chat
 * with auto-follow; it then sends from ChatActivity, has Bob reply through his own IM client in
 * sendAs, and checks that ConversationActivity shows the last message and unread count and reopens
 * the chat with the full history. The second test opens a chat between users who don't follow each
 * other and checks that input is hidden and a hint row explains why. await polls until each
 * asynchronous step finishes.
 */
package com.norrirex.shaishai.ui.message;

import static com.norrirex.shaishai.TestAccounts.await;
import static com.norrirex.shaishai.model.ApiTestServer.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.TestAccounts;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.im.AppSetup;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.follow.FollowCallback;
import com.norrirex.shaishai.model.follow.FollowTask;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Two users who follow each other chat, and the conversation list shows a message arriving; others are told they can't. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Rule
    public final ApiTestServer server = new ApiTestServer();

    /** Opens the chat as the user centre's message button does. */
    private static ActivityController<ChatActivity> openChat(User peer, boolean autoFollow) {
        Intent intent = new Intent(app(), ChatActivity.class);
        intent.putExtra("extra_to_user", peer);
        intent.putExtra("extra_auto_follow", autoFollow);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /** The peer's own IM client sends a text into their one-to-one conversation with the user. */
    private static void sendAs(User from, User to, String text) throws Exception {
        // Bob gets an IM client under his own chat id; opening it with no callback starts the
        // connection.
        AVIMClient client = AVIMClient.getInstance(AppSetup.getChatId(from));
        client.open(null);
        final AVIMConversation[] found = new AVIMConversation[1];
        // Finds conversations whose members field "m" holds both chat ids and takes the first,
        // which is the one the user's ChatActivity opened earlier.
        client.getQuery().whereContainsAll("m", Arrays.asList(AppSetup.getChatId(from), AppSetup.getChatId(to)))
                .findInBackground(new AVIMConversationQueryCallback() {
                    public void done(List<AVIMConversation> conversations, AVException e) {
                        found[0] = conversations.get(0);
                    }
                });
        // The query answers asynchronously, so the message is sent only once the conversation is
        // known.
        await(() -> found[0] != null);
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText(text);
        found[0].sendMessage(message, null);
    }

    private static String lastText(ChatActivity chat) {
        // String.valueOf turns a missing text into "null" instead of throwing, so await can keep
        // polling.
        return String.valueOf(AppSetup.getMessageText(chat.adapter.getLastMessage()));
    }

    @Test
    public void chatAndSeeAMessageArriveInTheList() throws Exception {
        ApiTestServer.Account me = ApiTestServer.register("Alice");
        final User alice = me.user;
        final User bob = ApiTestServer.register("Bob").user;
        FollowTask.FollowParams follow = new FollowTask.FollowParams();
        follow.followerId = alice.getId();
        follow.op = 1;
        // Runs while Bob is the current user, the last one registered, so Bob follows Alice; op 1
        // means follow here.
        ApiTestServer.finish(new FollowTask(app(), new FollowCallback()).execute(follow)); // Bob follows Alice
        // Switches to Alice and runs the IM setup again so the client belongs to her.
        me.use();
        AppSetup.init();

        ActivityController<ChatActivity> controller = openChat(bob, true); // Alice follows Bob on the way
        final ChatActivity chat = controller.get();
        // The conversation is created asynchronously, and sending needs it.
        await(() -> chat.conversation != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the history load

        // With both follows in place the input bar is shown.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.panel_private_chat_bottom_bar).getVisibility());
        chat.inputView.setText("你好，Bob");
        chat.findViewById(R.id.imagebtn_private_chat_send).performClick();
        sendAs(bob, alice, "你好，Alice");
        // Bob's reply must reach the open chat as its latest message.
        await(() -> "你好，Alice".equals(lastText(chat)));
        // Closes the chat before the conversation list is opened.
        controller.pause().stop().destroy();

        final ConversationActivity list = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        final ConversationItemView[] item = new ConversationItemView[1];
        // The array lets the lambda both store and test the first row in one step.
        await(() -> (item[0] = firstItem(list)) != null);
        TextView last = (TextView) item[0].findViewById(R.id.text_conversation_lastmessage);
        assertEquals("你好，Alice", last.getText().toString());
        assertEquals("Bob", ((TextView) item[0].findViewById(R.id.text_conversation_user_name)).getText().toString());

        sendAs(bob, alice, "在吗？");
        await(() -> "在吗？".equals(((TextView) firstItem(list).findViewById(R.id.text_conversation_lastmessage))
                .getText().toString()));
        // Only the message sent after the chat closed counts, so the unread count is 1.
        assertEquals("1", ((TextView) firstItem(list).findViewById(R.id.text_conversation_unread_count)).getText().toString());

        firstItem(list).performClick();
        // Reopens the chat from the intent the list item started.
        final ChatActivity reopened = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> reopened.adapter.getLastMessage() != null);
        assertEquals("在吗？", lastText(reopened));
        // The history starts with Alice's own first message.
        assertEquals("你好，Bob", String.valueOf(AppSetup.getMessageText(reopened.adapter.getFirstMessage())));
    }

    private static ConversationItemView firstItem(ConversationActivity list) {
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.listview_conversation)).getRefreshableView();
        // Returns null while the list is empty, so await keeps waiting.
        return view.getChildCount() == 0 ? null : (ConversationItemView) view.getChildAt(0);
    }

    @Test
    public void userWhoMayNotChatIsToldSo() throws Exception {
        User carol = ApiTestServer.register("Carol").user;
        TestAccounts.logIn("Dave");
        // Carol and Dave never follow each other, and auto-follow is off.
        final ChatActivity chat = openChat(carol, false).get();
        // The adapter gets its hint row asynchronously.
        await(() -> chat.adapter.getCount() > 0);
        assertEquals(View.GONE, chat.findViewById(R.id.panel_private_chat_bottom_bar).getVisibility());
        // Row 0 is built straight from the adapter rather than read from the list's children.
        TextView hint = (TextView) chat.adapter.getView(0, null, chat.refreshListView).findViewById(R.id.text_chat_hint);
        assertEquals("你们还没有互相关注对方。只有你们互相关注后，才能聊天。", hint.getText().toString());
    }
}
