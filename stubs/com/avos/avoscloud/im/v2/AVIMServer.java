// Part of the LeanCloud IM stand-in: the "server" of the in-memory replacement. It keeps every
// conversation with its members, attributes and messages in this process, and hands callbacks and
// received messages to the main thread, as the IM service would.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AVIMServer {
    static final Map<String, AVIMClient> clients = new HashMap<String, AVIMClient>();
    static final Map<String, Conv> conversations = new LinkedHashMap<String, Conv>();
    static long nextId = 1;

    static final class Conv {
        String id;
        String creator;
        List<String> members;
        Map<String, Object> attributes;
        final List<AVIMMessage> messages = new ArrayList<AVIMMessage>();
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private AVIMServer() {
    }
}
