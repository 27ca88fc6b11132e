/*
 * Holds what the session reports about one configuration instance: identity and parent link, name,
 * position, quantities, prices, descriptions, MIME objects, object references, sub-configuration
 * ids and a set of status flags. Quantities and prices are kept as text, so any parsing or
 * arithmetic falls to the caller. Identity is narrowed to the configuration id and the instance
 * id. equals and hashCode use only those two, so containers built at different times for one
 * instance match in hash-based collections even when their other fields differ. isDeletable
 * derives its answer from the userCreated flag alone.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IMimeObjects;
import com.sap.custdev.projects.fbs.slc.cfg.client.ITextDescription;
import java.io.Serializable;
import java.util.Arrays;

/**
 * The data of an instance of a configuration, as handed to the clients of the session.
 */
public class InstanceData implements IInstanceData, Serializable {

	/**
	 * Fixed, so serialized instances are matched by this number, not by one computed from the
	 * members.
	 */
	private static final long serialVersionUID = 1L;

	/** id of the configuration the instance belongs to */
	private String configId;
	private String instId;
	private String instName;
	private String instLname;
	/** id of the parent instance */
	private String instPid;
	/**
	 * The position, quantity and price fields from here on are strings stored exactly as given. An
	 * empty or malformed value is not caught here.
	 */
	private String instPosition;
	private String instQty;
	private String salesQty;
	private String salesQtyUnit;
	private String instAuthor;
	private String instNetPrice;
	private String instGrossPrice;
	private String instTotalNetPrice;
	private String instTotalGrossPrice;
	private String currency;
	/**
	 * Both arrays are kept as the caller's references. toString prints them with Arrays.toString,
	 * which gives null for an unset array.
	 */
	private ITextDescription[] instTextDescription;
	private IMimeObjects[] instMimeObjects;
	private String instanceTypeId;
	private String itemId;
	private String objKey;
	private String objTxt;
	private String objType;
	private String classType;
	/**
	 * The two sub ids are set by separate calls, so one may be present without the other.
	 */
	private String subConfigId;
	private String subInstId;
	/**
	 * These Boolean flags are null until their setters run. Every flag setter except
	 * setIsInstUnspecable takes a primitive, so once set those flags hold TRUE or FALSE. Unboxing
	 * a getter's result before its setter ran throws a NullPointerException.
	 */
	private Boolean instComplete;
	private Boolean instConsistent;
	private Boolean instConflicting;
	private Boolean instUnspecable;
	private Boolean rootInstance;
	private Boolean userCreated;
	private Boolean instTypeMaterial;
	private Boolean salesRelevant;

	@Override
	public String getConfigId() {
		return configId;
	}

	@Override
	public void setConfigId(String configId) {
		this.configId = configId;
	}

	@Override
	public String getInstId() {
		return instId;
	}

	@Override
	public void setInstId(String instId) {
		this.instId = instId;
	}

	@Override
	public String getInstName() {
		return instName;
	}

	@Override
	public void setInstName(String instName) {
		this.instName = instName;
	}

	@Override
	public String getInstLname() {
		return instLname;
	}

	@Override
	public void setInstLname(String instLname) {
		this.instLname = instLname;
	}

	@Override
	public String getInstPid() {
		return instPid;
	}

	@Override
	public void setInstPid(String instPid) {
		this.instPid = instPid;
	}

	@Override
	public String getInstPosition() {
		return instPosition;
	}

	@Override
	public void setInstPosition(String instPosition) {
		this.instPosition = instPosition;
	}

	@Override
	public String getInstQty() {
		return instQty;
	}

	@Override
	public void setInstQty(String instQty) {
		this.instQty = instQty;
	}

	@Override
	public String getSalesQty() {
		return salesQty;
	}

	@Override
	public void setSalesQty(String salesQty) {
		this.salesQty = salesQty;
	}

	@Override
	public String getSalesQtyUnit() {
		return salesQtyUnit;
	}

	@Override
	public void setSalesQtyUnit(String salesQtyUnit) {
		this.salesQtyUnit = salesQtyUnit;
	}

	@Override
	public String getInstAuthor() {
		return instAuthor;
	}

	@Override
	public void setInstAuthor(String instAuthor) {
		this.instAuthor = instAuthor;
	}

	@Override
	public String getInstNetPrice() {
		return instNetPrice;
	}

	@Override
	public void setInstNetPrice(String instNetPrice) {
		this.instNetPrice = instNetPrice;
	}

	@Override
	public String getInstGrossPrice() {
		return instGrossPrice;
	}

	@Override
	public void setInstGrossPrice(String instGrossPrice) {
		this.instGrossPrice = instGrossPrice;
	}

	@Override
	public String getInstTotalNetPrice() {
		return instTotalNetPrice;
	}

	@Override
	public void setInstTotalNetPrice(String instTotalNetPrice) {
		this.instTotalNetPrice = instTotalNetPrice;
	}

	@Override
	public String getInstTotalGrossPrice() {
		return instTotalGrossPrice;
	}

	@Override
	public void setInstTotalGrossPrice(String instTotalGrossPrice) {
		this.instTotalGrossPrice = instTotalGrossPrice;
	}

	@Override
	public String getCurrency() {
		return currency;
	}

	@Override
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	@Override
	public ITextDescription[] getInstTextDescription() {
		return instTextDescription;
	}

	@Override
	public void setInstTextDescription(ITextDescription[] instTextDescription) {
		this.instTextDescription = instTextDescription;
	}

	@Override
	public IMimeObjects[] getInstMimeObjects() {
		return instMimeObjects;
	}

	@Override
	public void setInstMimeObjects(IMimeObjects[] instMimeObjects) {
		this.instMimeObjects = instMimeObjects;
	}

	@Override
	public String getInstanceTypeId() {
		return instanceTypeId;
	}

	@Override
	public void setInstanceTypeId(String instanceTypeId) {
		this.instanceTypeId = instanceTypeId;
	}

	@Override
	public String getItemId() {
		return itemId;
	}

	@Override
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	@Override
	public String getObjKey() {
		return objKey;
	}

	@Override
	public void setObjKey(String objKey) {
		this.objKey = objKey;
	}

	@Override
	public String getObjTxt() {
		return objTxt;
	}

	@Override
	public void setObjTxt(String objTxt) {
		this.objTxt = objTxt;
	}

	@Override
	public String getObjType() {
		return objType;
	}

	@Override
	public void setObjType(String objType) {
		this.objType = objType;
	}

	@Override
	public String getClassType() {
		return classType;
	}

	@Override
	public void setClassType(String classType) {
		this.classType = classType;
	}

	@Override
	public String getSubConfigId() {
		return subConfigId;
	}

	@Override
	public void setSubConfigId(String subConfigId) {
		this.subConfigId = subConfigId;
	}

	@Override
	public String getSubInstId() {
		return subInstId;
	}

	@Override
	public void setSubInstId(String subInstId) {
		this.subInstId = subInstId;
	}

	@Override
	public Boolean isInstComplete() {
		return instComplete;
	}

	@Override
	public void setIsInstComplete(boolean instComplete) {
		this.instComplete = Boolean.valueOf(instComplete);
	}

	@Override
	public Boolean isInstConsistent() {
		return instConsistent;
	}

	@Override
	public void setIsInstConsistent(boolean instConsistent) {
		this.instConsistent = Boolean.valueOf(instConsistent);
	}

	@Override
	public Boolean isInstConflicting() {
		return instConflicting;
	}

	@Override
	public void setIsInstConflicting(boolean instConflicting) {
		this.instConflicting = Boolean.valueOf(instConflicting);
	}

	@Override
	public Boolean isInstUnspecable() {
		return instUnspecable;
	}

	/**
	 * Unlike the other flag setters, this one takes a Boolean, so passing null returns the flag to
	 * its unset state.
	 */
	@Override
	public void setIsInstUnspecable(Boolean instUnspecable) {
		this.instUnspecable = instUnspecable;
	}

	@Override
	public Boolean isRootInstance() {
		return rootInstance;
	}

	@Override
	public void setIsRootInstance(boolean rootInstance) {
		this.rootInstance = Boolean.valueOf(rootInstance);
	}

	@Override
	public Boolean isUserCreated() {
		return userCreated;
	}

	@Override
	public void setIsUserCreated(boolean userCreated) {
		this.userCreated = Boolean.valueOf(userCreated);
	}

	@Override
	public Boolean isInstTypeMaterial() {
		return instTypeMaterial;
	}

	@Override
	public void setIsInstTypeMaterial(boolean instTypeMaterial) {
		this.instTypeMaterial = Boolean.valueOf(instTypeMaterial);
	}

	@Override
	public Boolean isSalesRelevant() {
		return salesRelevant;
	}

	/**
	 * Named without the Is prefix the other flag setters use, but it boxes its argument in the
	 * same way.
	 */
	@Override
	public void setSalesRelevant(boolean salesRelevant) {
		this.salesRelevant = Boolean.valueOf(salesRelevant);
	}

	@Override
	public String toString() {
		// Lists every field. Arrays go through Arrays.toString so their elements appear, and flags
		// that were never set print as null.
		return "InstanceData [configId=" + configId + ", instId=" + instId + ", instName=" + instName + ", instLname=" + instLname + ", instPid=" + instPid + ", instPosition=" + instPosition + ", instQty=" + instQty + ", salesQty=" + salesQty + ", salesQtyUnit=" + salesQtyUnit + ", instAuthor=" + instAuthor + ", instNetPrice=" + instNetPrice + ", instGrossPrice=" + instGrossPrice + ", instTotalNetPrice=" + instTotalNetPrice + ", instTotalGrossPrice=" + instTotalGrossPrice + ", currency=" + currency + ", instTextDescription=" + Arrays.toString(instTextDescription) + ", instMimeObjects=" + Arrays.toString(instMimeObjects) + ", instanceTypeId=" + instanceTypeId + ", itemId=" + itemId + ", objKey=" + objKey + ", objTxt=" + objTxt + ", objType=" + objType + ", classType=" + classType + ", subConfigId=" + subConfigId + ", subInstId=" + subInstId + ", instComplete=" + instComplete + ", instConsistent=" + instConsistent + ", instConflicting=" + instConflicting + ", instUnspecable=" + instUnspecable + ", rootInstance=" + rootInstance + ", userCreated=" + userCreated + ", instTypeMaterial=" + instTypeMaterial + ", salesRelevant=" + salesRelevant + "]";
	}


	@Override
	public boolean isDeletable() {
		// True only when userCreated holds TRUE; a null or FALSE flag gives false. Calling equals
		// on Boolean.TRUE avoids unboxing a null flag, which would throw.
		return Boolean.TRUE.equals(userCreated);
	}

	/**
	 * Two containers describe the same instance if they carry the same configuration and
	 * instance id, so containers built again for one instance can be matched in a structure.
	 */
	@Override
	public boolean equals(Object obj) {
		// A shortcut for the same reference; the field comparison below would give the same
		// answer.
		if (this == obj) {
			return true;
		}
		// instanceof also rejects null, and it passes objects of subclasses as well.
		if (!(obj instanceof InstanceData)) {
			return false;
		}
		InstanceData other = (InstanceData) obj;
		// Each id is compared null-safely: two null ids match, but a null id against a non-null
		// one does not. With configId C1 and instId 1 on both sides the result is true, whatever
		// the names, prices or flags hold.
		return (configId == null ? other.configId == null : configId.equals(other.configId))
				&& (instId == null ? other.instId == null : instId.equals(other.instId));
	}

	@Override
	public int hashCode() {
		// Combines only the two ids that equals uses, so equal objects always hash alike, and a
		// null id counts as 0. For configId "C1" (hash 2126) and instId "1" (hash 49) the result
		// is 31 * 2126 + 49 = 65955; with both ids null it is 0. The int arithmetic wraps on
		// overflow, which only changes the number produced.
		return 31 * (configId == null ? 0 : configId.hashCode()) + (instId == null ? 0 : instId.hashCode());
	}
}
