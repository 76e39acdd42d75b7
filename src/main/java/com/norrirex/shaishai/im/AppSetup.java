package com.norrirex.shaishai.im;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.conversation.ConversationStore;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.util.GlobalContext;

/**
 * The logged-in user's IM session: init opens the IM client under the user's chat id (the user id
 * as text), onLogout closes it and forgets the local conversations. Also turns chat ids and
 * messages into what the screens show.
 */
public final class AppSetup {

	private static AVIMClient client;

	private AppSetup() {
	}

	public static synchronized void init() {
		String chatId = getSelfChatId();
		if (UserPrefs.isLoggedIn() && chatId != null) {
			client = AVIMClient.getInstance(chatId);
			client.open(null);
		}
	}

	public static synchronized void onLogout() {
		if (client != null) {
			client.close(null);
			client = null;
		}
		ConversationStore.getInstance(GlobalContext.getInstance()).clear();
	}

	/**
	 * Null while no IM session is open.
	 */
	public static synchronized AVIMClient getClient() {
		return client;
	}

	public static String getSelfChatId() {
		User user = UserPrefs.getUser();
		return user == null ? null : getChatId(user);
	}

	public static String getChatId(User user) {
		return String.valueOf(user.getId());
	}

	/**
	 * 0 for a chat id that is no user id.
	 */
	public static int parseUserId(String chatId) {
		try {
			return Integer.parseInt(chatId);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static CharSequence getMessageText(AVIMTypedMessage message) {
		return message instanceof AVIMTextMessage ? ((AVIMTextMessage) message).getText() : "[暂不支持的消息类型]";
	}

	public static CharSequence formatLastMessage(AVIMTypedMessage message) {
		return message == null ? "" : getMessageText(message);
	}
}
