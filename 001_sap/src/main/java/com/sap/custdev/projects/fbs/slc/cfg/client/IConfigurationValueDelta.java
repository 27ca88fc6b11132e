/*
 * Records one characteristic value that differs between two configurations: the characteristic
 * name, the value, its author and a statc_pr_chgtype flag from the engine that gives the kind of
 * change.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import com.sap.sce.engine.statc_pr_chgtype;
import java.io.Serializable;

/**
 * A characteristic value that was added or removed between two configurations.
 */
public interface IConfigurationValueDelta extends Serializable {

	public String getAuthor();

	public void setAuthor(String author);

	public statc_pr_chgtype getChangeFlag();

	public void setChangeFlag(statc_pr_chgtype changeFlag);

	public String getCharactersticName();

	public void setCharactersticName(String charactersticName);

	public String getValue();

	public void setValue(String value);

}
