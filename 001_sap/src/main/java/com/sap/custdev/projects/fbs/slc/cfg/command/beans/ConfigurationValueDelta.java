/*
 * Records one characteristic value that differs between two configurations as a serializable bean:
 * the characteristic name, the value, the author and the kind of change. The change kind uses the
 * engine type statc_pr_chgtype directly, as ConfigurationInstanceDelta does, so both beans share
 * one flag type.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationValueDelta;
import com.sap.sce.engine.statc_pr_chgtype;
import java.io.Serializable;

/**
 * A characteristic value that was added or removed between two configurations.
 */
public class ConfigurationValueDelta implements IConfigurationValueDelta, Serializable {

	private static final long serialVersionUID = 1L;

	private String author;
	/** the kind of the change (new, deleted) */
	private statc_pr_chgtype changeFlag;
	/**
	 * getCharactersticName and setCharactersticName override interface methods, so any change to
	 * their spelling must also be made in IConfigurationValueDelta.
	 */
	private String charactersticName;
	private String value;

	@Override
	public String getAuthor() {
		return author;
	}

	@Override
	public void setAuthor(String author) {
		this.author = author;
	}

	@Override
	public statc_pr_chgtype getChangeFlag() {
		return changeFlag;
	}

	@Override
	public void setChangeFlag(statc_pr_chgtype changeFlag) {
		this.changeFlag = changeFlag;
	}

	@Override
	public String getCharactersticName() {
		return charactersticName;
	}

	@Override
	public void setCharactersticName(String charactersticName) {
		this.charactersticName = charactersticName;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "ConfigurationValueDelta [author=" + author + ", changeFlag=" + changeFlag + ", charactersticName=" + charactersticName + ", value=" + value + "]";
	}

}
