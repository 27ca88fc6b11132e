/*
 * A serializable data holder. Each private field has a plain getter and setter that store and
 * return the value exactly as given, with no checks, defaults or conversion, and no method depends
 * on another being called first.
 */
package com.sap.custdev.projects.fbs.slc.kbo.cache.refresh;

import com.sap.sxe.sys.SAPDate;
import java.io.Serializable;
import java.util.List;

/**
 * The header of a knowledge base whose cache entry is to be refreshed or deleted, with its
 * profiles as items.
 */
public class KbCacheRefreshData implements Serializable {

	/**
	 * Java serialization compares this value when reading an object back, so changing it makes
	 * objects written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String logsys;
	private String name;
	private String version;
	private String orgType;
	private String orgId;
	/**
	 * The Integer fields stay null until set, so unboxing a getter result into an int throws
	 * NullPointerException for a field never set.
	 */
	private Integer kbUsage;
	/**
	 * The two boolean fields are primitive, so they default to false and can never be null.
	 */
	private boolean activeP;
	private Integer id;
	private Integer build;
	private String creator;
	/**
	 * Every non-transient field must hold a serializable value when the object is serialized, or
	 * serialization fails at run time.
	 */
	private SAPDate from;
	private String modifier;
	private SAPDate modified;
	private Integer storage;
	private Integer kbType;
	private Integer statusId;
	private boolean classical;
	/**
	 * Null until setItems is called. Java serialization also writes the list's elements, which are
	 * KbCacheRefreshItemData objects.
	 */
	private List<KbCacheRefreshItemData> items;

	public String getLogsys() {
		return logsys;
	}

	public void setLogsys(String logsys) {
		this.logsys = logsys;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public Integer getKbUsage() {
		return kbUsage;
	}

	public void setKbUsage(Integer kbUsage) {
		this.kbUsage = kbUsage;
	}

	public boolean getActiveP() {
		return activeP;
	}

	public void setActiveP(boolean activeP) {
		this.activeP = activeP;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getBuild() {
		return build;
	}

	public void setBuild(Integer build) {
		this.build = build;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public SAPDate getFrom() {
		return from;
	}

	public void setFrom(SAPDate from) {
		this.from = from;
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public SAPDate getModified() {
		return modified;
	}

	public void setModified(SAPDate modified) {
		this.modified = modified;
	}

	public Integer getStorage() {
		return storage;
	}

	public void setStorage(Integer storage) {
		this.storage = storage;
	}

	public Integer getKbType() {
		return kbType;
	}

	public void setKbType(Integer kbType) {
		this.kbType = kbType;
	}

	public Integer getStatusId() {
		return statusId;
	}

	public void setStatusId(Integer statusId) {
		this.statusId = statusId;
	}

	public boolean getClassical() {
		return classical;
	}

	public void setClassical(boolean classical) {
		this.classical = classical;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes made through it are visible to
	 * every holder of this object.
	 */
	public List<KbCacheRefreshItemData> getItems() {
		return items;
	}

	public void setItems(List<KbCacheRefreshItemData> items) {
		this.items = items;
	}
}
