/*
 * Gson-filled payload shared by the comment list, earliest and reply tasks: a photo id with
 * comments and users.
 */
package com.norrirex.shaishai.model.comment;

import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.entity.User;

public class CommentBundle implements Gsonable {
	public int photoid;
	public Comment[] comments;
	public User[] users;
}
