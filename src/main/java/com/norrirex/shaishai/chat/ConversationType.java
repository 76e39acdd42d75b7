package com.norrirex.shaishai.chat;

/**
 * Kind of an IM conversation. The value is stored in the conversation's "type" attribute and in
 * the local conversation table.
 */
public enum ConversationType {
	OneToOne(1);

	private final int value;

	ConversationType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Null for a value no type has.
	 */
	public static ConversationType fromValue(int value) {
		for (ConversationType type : values()) {
			if (type.value == value) return type;
		}
		return null;
	}
}
