package com.selnevio.constants;

/**
 * Message types.
 */
public enum MessageType {

	/** User update */
	MSG_TYPE_USERUPDATE,

	/** News */
	MSG_TYPE_NEWS,

	/** Activity */
	MSG_TYPE_ACTIVITY,

	/** Birthday */
	MSG_TYPE_BIRTHDAY
}
