package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A characteristic value that was added or removed between two configurations.
 */
public interface IConfigurationValueDelta extends Serializable {

	public String getAuthor();

	public void setAuthor(String author);

	public String getChangeFlag();

	public void setChangeFlag(String changeFlag);

	public String getCharactersticName();

	public void setCharactersticName(String charactersticName);

	public String getValue();

	public void setValue(String value);

}
