/*
 * Gson fills each array from the JSON field of the same name, and a field missing from the JSON
 * leaves its array null.
 */
package com.norrirex.shaishai.model.tuhao;

import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.TuhaoMsg;
import com.norrirex.shaishai.entity.User;

public class TuhaoMsgResult implements Gsonable {

	public TuhaoMsg[] msgs;
	public User[] users;
	public Photo[] photos;
}
