/*
 * Carries one message of a configuration load as strings: the type, id and number of the message,
 * its text, four variable parts message_v1 to message_v4, and the instance and characteristic it
 * refers to.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A message written while an external configuration was loaded.
 */
public interface IConfigLoadMessages extends Serializable {

	public String getType();

	public void setType(String type);

	public String getId();

	public void setId(String id);

	public String getNumber();

	public void setNumber(String number);

	public String getMessage();

	public void setMessage(String message);

	/**
	 * The variable parts are four separate fields, so a message can hold at most four of them.
	 */
	public String getMessage_v1();

	public void setMessage_v1(String message_v1);

	public String getMessage_v2();

	public void setMessage_v2(String message_v2);

	public String getMessage_v3();

	public void setMessage_v3(String message_v3);

	public String getMessage_v4();

	public void setMessage_v4(String message_v4);

	public String getInst_id();

	public void setInst_id(String inst_id);

	public String getCharc();

	public void setCharc(String charc);

}
