package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The changes of a configuration caused by the last engine call: the new, deleted and changed
 * instances, the changed characteristics and the specializations.
 * <p>
 * While the engine runs, the ids of the touched instances and characteristics are collected. After
 * the call these ids are turned into instance and characteristic data (the populate mode), which
 * the clients read.
 */
public interface IDeltaBean extends Serializable {

	/**
	 * @return true once the collected ids have been turned into data
	 */
	public boolean isContainerPopulateMode();

	public void setContainerPopulateMode(boolean containerPopulateMode);

	// ***** ids collected during the engine call *****

	public void addToCreatedInstanceList(String instId);

	public void addToChangedInstancesList(String instId);

	/**
	 * Records a deleted instance; its data may be null when it was not built.
	 */
	public void addToDeletedInstancesList(String instId, IInstanceData instanceData);

	public void addToChangedCsticList(String instId, String csticName);

	public Set<String> getCreatedInstanceIdsSet();

	public Set<String> getChangedInstanceIdsSet();

	public Map<String, IInstanceData> getDeletedInstanceMap();

	public Map<String, Set<String>> getChangedCsticsIdsMap();

	// ***** data handed to the clients *****

	public void addNewInstance(IInstanceData instanceData);

	public void addDeletedInstance(IInstanceData instanceData);

	/**
	 * Adds a changed instance, replacing an earlier entry for the same instance.
	 */
	public void addReplaceChangedInstance(IInstanceData instanceData);

	public void addChangedCstics(String instId, ICsticData[] cstics);

	public void addNewCstics(String instId, ICsticData[] cstics);

	public void addReplaceSplInst(String instId, ISplInfo splInfo);

	public void addReplaceUnsplInst(String instId, ISplInfo splInfo);

	public ArrayList<IInstanceData> getNewInstances();

	public ArrayList<IInstanceData> getDeletedInstances();

	public ArrayList<IInstanceData> getChangedInstances();

	public HashMap<String, ICsticData[]> getChangedCsticsAndValues();

	public HashMap<String, ICsticData[]> getNewCsticsAndValues();

	public HashMap<String, ISplInfo> getSplInstances();

	public HashMap<String, ISplInfo> getUnsplInstances();

}
