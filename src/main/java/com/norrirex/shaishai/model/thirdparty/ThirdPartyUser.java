package com.norrirex.shaishai.model.thirdparty;

import com.google.gson.annotations.SerializedName;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.User;

/**
 * Gson binds JSON keys to these fields: "U" is the session (open id) and "T" the token, read by the
 * auth screens as openId and token.
 */
public class ThirdPartyUser implements Gsonable {
    @SerializedName("T")
    public String token;
    @SerializedName("U")
    public String openId;
    public User user;
    public boolean sugvalid;
    public String sugname;
}
