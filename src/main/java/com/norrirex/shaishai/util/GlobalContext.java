/*
 * An Application subclass that keeps a static handle to itself for code with no Context at hand,
 * such as AppInfo. On start it sets up the LeanCloud SDK and sends typed instant messages to a
 * ConversationManager.
 */
package com.norrirex.shaishai.util;

import android.app.Application;
import android.util.Log;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.norrirex.shaishai.im.ConversationManager;

public class GlobalContext extends Application implements Thread.UncaughtExceptionHandler {

    private static GlobalContext instance = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before initServices so that anything it triggers can already use getInstance; before
        // onCreate the getter returns null.
        instance = this;

        initServices();
    }
    
    private void initServices() {
    	// 初始化LeanCloud
    	AVOSCloud.setDebugLogEnabled(false);

    	AVOSCloud.initialize(this,
    			"YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_APP_KEY");

    	// 注册默认的消息处理器
    	AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, 
    			new ConversationManager(this));
    }

    public static GlobalContext getInstance() {
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Only logs the throwable and does nothing else.
        Log.e("GlobalContext", "somethin wrong happened", ex);
    }
}
