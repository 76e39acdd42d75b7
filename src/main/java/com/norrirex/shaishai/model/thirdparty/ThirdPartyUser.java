package com.norrirex.shaishai.model.thirdparty;

import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.User;

/**
 * Gson binds JSON keys to these field names, so renaming any of them breaks parsing.
 */
public class ThirdPartyUser implements Gsonable {
    public String T;
    public String U;
    public User user;
    public boolean sugvalid;
    public String sugname;
}
