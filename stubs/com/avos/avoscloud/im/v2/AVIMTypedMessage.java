// Part of the LeanCloud IM stand-in (in-memory replacement): base of the messages that carry a typed
// content (text is the only type the app sends).
package com.avos.avoscloud.im.v2;

public class AVIMTypedMessage extends AVIMMessage {
}
