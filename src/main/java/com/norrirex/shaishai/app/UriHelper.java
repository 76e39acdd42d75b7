/*
 * Holds only string constants: the URI scheme names for http, photo, cover-girl, user, vip, topic
 * and model links, and one custom intent action name. The class is final and declares no methods.
 */
package com.norrirex.shaishai.app;

public final class UriHelper {

    public static final String SCHEME_HTTP = "http";
    /**
     * schemes
     */
    public static final String SCHEME_PHOTO = "photo";
    public static final String SCHEME_COVERGIRL = "covergirl";
    public static final String SCHEME_USER = "user";
    public static final String SCHEME_VIP = "vip";
    public static final String SCHEME_TOPIC = "topic";
    public static final String SCHEME_MODEL = "model";

    /**
     * actions
     */
    public static final String ACTION_VIEW = "com.norrirex.shaishai.action.VIEW";

}
