/*
 * Holds one load message as ten strings: type, id and number, the message text, the four variables
 * message_v1 to message_v4, and the inst_id and charc it refers to. All are set and read through
 * IConfigLoadMessages without checks, start as null and appear in toString in declaration order.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigLoadMessages;
import java.io.Serializable;

/**
 * A message written while an external configuration was loaded.
 */
public class ConfigLoadMessages implements IConfigLoadMessages, Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String id;
	/**
	 * number is a string, so leading zeros and non-numeric values are kept exactly as given, and
	 * nothing here parses it.
	 */
	private String number;
	private String message;
	/**
	 * The four variables are separate fields, and nothing here puts them into message, so a caller
	 * that wants the filled-in text has to combine them itself.
	 */
	private String message_v1;
	private String message_v2;
	private String message_v3;
	private String message_v4;
	private String inst_id;
	private String charc;

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getNumber() {
		return number;
	}

	@Override
	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String getMessage_v1() {
		return message_v1;
	}

	@Override
	public void setMessage_v1(String message_v1) {
		this.message_v1 = message_v1;
	}

	@Override
	public String getMessage_v2() {
		return message_v2;
	}

	@Override
	public void setMessage_v2(String message_v2) {
		this.message_v2 = message_v2;
	}

	@Override
	public String getMessage_v3() {
		return message_v3;
	}

	@Override
	public void setMessage_v3(String message_v3) {
		this.message_v3 = message_v3;
	}

	@Override
	public String getMessage_v4() {
		return message_v4;
	}

	@Override
	public void setMessage_v4(String message_v4) {
		this.message_v4 = message_v4;
	}

	@Override
	public String getInst_id() {
		return inst_id;
	}

	@Override
	public void setInst_id(String inst_id) {
		this.inst_id = inst_id;
	}

	@Override
	public String getCharc() {
		return charc;
	}

	@Override
	public void setCharc(String charc) {
		this.charc = charc;
	}

	@Override
	public String toString() {
		return "ConfigLoadMessages [type=" + type + ", id=" + id + ", number=" + number + ", message=" + message + ", message_v1=" + message_v1 + ", message_v2=" + message_v2 + ", message_v3=" + message_v3 + ", message_v4=" + message_v4 + ", inst_id=" + inst_id + ", charc=" + charc + "]";
	}

}
