/*
 * A count plus a User array, marked Gsonable like the other JSON payloads here.
 */
package com.norrirex.shaishai.model;

import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.User;

public class UserList implements Gsonable {

    public int count;
    public User[] users;

}
