// Part of the LeanCloud IM stand-in (in-memory replacement): a text message; the text is its content.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMTextMessage extends AVIMTypedMessage {
    public String getText() {
        return content;
    }

    public void setText(String text) {
        content = text;
    }
}
