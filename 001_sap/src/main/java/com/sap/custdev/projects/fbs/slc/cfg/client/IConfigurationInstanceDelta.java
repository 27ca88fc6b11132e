/*
 * Describes one instance that differs between two configurations. It holds the instance's id in
 * the first and in the second configuration, its author, a change flag of the engine type
 * statc_pr_chgtype, its decomposition path, and arrays of field deltas and value deltas.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import com.sap.sce.engine.statc_pr_chgtype;
import java.io.Serializable;

/**
 * An instance that differs between two configurations: its ids in both, its differing fields and values.
 */
public interface IConfigurationInstanceDelta extends Serializable {

	/**
	 * The suffixes _1 and _2 name the first and second configuration, as value_1 and value_2 do in
	 * IConfigurationDelta.
	 */
	public String getInstId_1();

	public void setInstId_1(String instId_1);

	public String getInstId_2();

	public void setInstId_2(String instId_2);

	public String getAuthor();

	public void setAuthor(String author);

	public statc_pr_chgtype getChangeFlag();

	public void setChangeFlag(statc_pr_chgtype changeFlag);

	public String getDecompPath();

	public void setDecompPath(String decompPath);

	public IConfigurationDelta[] getInstDeltas();

	public void setInstDeltas(IConfigurationDelta[] instDeltas);

	public IConfigurationValueDelta[] getValueDeltas();

	public void setValueDeltas(IConfigurationValueDelta[] valueDeltas);

}
