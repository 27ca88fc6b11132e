/*
 * A mutable holder of six independent strings, each written and read through its own getter and
 * setter pair, with no checks and no logic between the fields.
 */
package com.sap.custdev.projects.fbs.slc.kbo;

/**
 * One conflicting assumption found while a configuration is restored: where it was made (config,
 * instance, cstic and value) and who made it.
 */
public class ConflictInfo {

	/**
	 * The class has only the implicit no-argument constructor, so every field starts as null until
	 * its setter is called.
	 */
	private String configName;
	private String instName;
	private String csticName;
	private String csticLangName;
	private String csticValue;
	private String author;

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}

	public String getCsticName() {
		return csticName;
	}

	public void setCsticName(String csticName) {
		this.csticName = csticName;
	}

	public String getCsticLangName() {
		return csticLangName;
	}

	public void setCsticLangName(String csticLangName) {
		this.csticLangName = csticLangName;
	}

	public String getCsticValue() {
		return csticValue;
	}

	public void setCsticValue(String csticValue) {
		this.csticValue = csticValue;
	}

	public String getAuthor() {
		return author;
	}

	/**
	 * Stores the value as given, null or empty included, and getAuthor returns that same
	 * reference.
	 */
	public void setAuthor(String author) {
		this.author = author;
	}
}
