/*
 * Describes one instance that differs between two configurations as a serializable bean: its id on
 * each side, the author, the change kind, a decomposition path, and two arrays with the
 * field-level and value-level differences. The nested differences are typed by interface, so any
 * IConfigurationDelta or IConfigurationValueDelta fits, such as ConfigurationDelta and
 * ConfigurationValueDelta from this package.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationDelta;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationInstanceDelta;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationValueDelta;
import com.sap.sce.engine.statc_pr_chgtype;
import java.io.Serializable;
import java.util.Arrays;

/**
 * An instance that differs between two configurations: its ids in both, its differing fields and values.
 */
public class ConfigurationInstanceDelta implements IConfigurationInstanceDelta, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * instId_1 and instId_2 are set independently, and nothing checks that they are filled or that
	 * they differ.
	 */
	private String instId_1;
	private String instId_2;
	private String author;
	/** the kind of the change (new, deleted, updated) */
	private statc_pr_chgtype changeFlag;
	private String decompPath;
	private IConfigurationDelta[] instDeltas;
	private IConfigurationValueDelta[] valueDeltas;

	@Override
	public String getInstId_1() {
		return instId_1;
	}

	@Override
	public void setInstId_1(String instId_1) {
		this.instId_1 = instId_1;
	}

	@Override
	public String getInstId_2() {
		return instId_2;
	}

	@Override
	public void setInstId_2(String instId_2) {
		this.instId_2 = instId_2;
	}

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
	public String getDecompPath() {
		return decompPath;
	}

	@Override
	public void setDecompPath(String decompPath) {
		this.decompPath = decompPath;
	}

	/**
	 * Returns the stored array itself, not a copy, and getValueDeltas does the same, so changing
	 * an element changes this object.
	 */
	@Override
	public IConfigurationDelta[] getInstDeltas() {
		return instDeltas;
	}

	@Override
	public void setInstDeltas(IConfigurationDelta[] instDeltas) {
		this.instDeltas = instDeltas;
	}

	@Override
	public IConfigurationValueDelta[] getValueDeltas() {
		return valueDeltas;
	}

	@Override
	public void setValueDeltas(IConfigurationValueDelta[] valueDeltas) {
		this.valueDeltas = valueDeltas;
	}

	/**
	 * Arrays.toString prints each nested delta by its own toString rather than the array's
	 * identity, and a null array prints as null.
	 */
	@Override
	public String toString() {
		return "ConfigurationInstanceDelta [instId_1=" + instId_1 + ", instId_2=" + instId_2 + ", author=" + author + ", changeFlag=" + changeFlag + ", decompPath=" + decompPath + ", instDeltas=" + Arrays.toString(instDeltas) + ", valueDeltas=" + Arrays.toString(valueDeltas) + "]";
	}

}
