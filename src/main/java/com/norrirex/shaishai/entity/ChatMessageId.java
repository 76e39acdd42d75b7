/*
 * Classifies a chat message id by its prefix (photo, comment or system message) and pulls out the
 * integer after that prefix; a score travels with the id. The three prefixes differ in their first
 * letter, so at most one of the is-methods is true for a given id.
 */
package com.norrirex.shaishai.entity;

public class ChatMessageId {

	public static final String ATPHOTO_PREFIX = "a_";
	public static final String ATCOMMENT_PREFIX = "c_";
	public static final String ATSYSTEMMESSAGE_PREFIX = "s_";
	
	private String msgid;
	private double score;
	
	public String getMsgid() {
		return msgid;
	}
	public double getScore() {
		return score;
	}
	
	public boolean isPhoto() {
		return msgid != null && msgid.startsWith(ATPHOTO_PREFIX);
	}
	/**
	 * Returns 0 when the id lacks the photo prefix or the rest is not an int; for example "a_42"
	 * gives 42 and "a_x" gives 0.
	 */
	public int getPhotoId() {
		int id = 0;
		if (isPhoto()) {
			String photoIdString = msgid.substring(ATPHOTO_PREFIX.length());
			try {
				id = Integer.parseInt(photoIdString);
			} catch (NumberFormatException e) { }
		}
		return id;
	}
	public boolean isComment() {
		return msgid != null && msgid.startsWith(ATCOMMENT_PREFIX);
	}
	/**
	 * Works like getPhotoId: "c_7" yields 7, while a null id or a non-numeric tail yields 0.
	 */
	public int getCommentId() {
		int id = 0;
		if (isComment()) {
			String commentIdString = msgid.substring(ATCOMMENT_PREFIX.length()); 
			try {
				id = Integer.parseInt(commentIdString);
			} catch (NumberFormatException e) { }
		}
		return id;
	}
	public boolean isSystemMessage() {
		return msgid != null && msgid.startsWith(ATSYSTEMMESSAGE_PREFIX);
	}
	public int getSystemMessageId() {
		int id = 0;
		if (isSystemMessage()) {
			String systemMessageIdString = msgid.substring(ATSYSTEMMESSAGE_PREFIX.length()); 
			try {
				id = Integer.parseInt(systemMessageIdString);
			} catch (NumberFormatException e) { }
		}
		return id;
	}
}
