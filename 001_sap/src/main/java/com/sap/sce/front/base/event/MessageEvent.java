package com.sap.sce.front.base.event;

import java.util.EventObject;

/**
 * conveys a message of a session, with the exception that caused it, if any
 */
public class MessageEvent extends EventObject
{
	/**
	 * The message text.
	 */
	public String msg;

	/**
	 * The cause of the message; may be null.
	 */
	public Exception exception;

	/**
	 * event ctor
	 * @param src the broadcaster
	 * @param msg the message text
	 * @param exception the cause, or null
	 */
	public MessageEvent(Object src, String msg, Exception exception)
	{
		super(src);
		this.msg = msg;
		this.exception = exception;
	}

	@Override
	public String toString()
	{
		return "MessageEvent [" + ((msg != null) ? ("msg=" + msg) : "")
				+ ((exception != null) ? (", exception=" + exception) : "") + "]";
	}
}
