/*
 * Describes one instance of a configuration as handed to session clients: its ids and names,
 * position, quantities, author, prices with a currency, texts and mime objects, the object it
 * stands for, a link to a sub-configuration, and status flags. Quantities and prices are strings,
 * so any number parsing or formatting falls to implementations and callers. The flag getters
 * return boxed Booleans.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The data of an instance of a configuration, as handed to the clients of the session.
 */
public interface IInstanceData extends Serializable {

	public String getConfigId();

	public void setConfigId(String configId);

	public String getInstId();

	public void setInstId(String instId);

	public String getInstName();

	public void setInstName(String instName);

	public String getInstLname();

	public void setInstLname(String instLname);

	public String getInstPid();

	public void setInstPid(String instPid);

	public String getInstPosition();

	public void setInstPosition(String instPosition);

	/**
	 * The instance quantity and the sales quantity are kept apart; only the sales quantity has its
	 * own unit property.
	 */
	public String getInstQty();

	public void setInstQty(String instQty);

	public String getSalesQty();

	public void setSalesQty(String salesQty);

	public String getSalesQtyUnit();

	public void setSalesQtyUnit(String salesQtyUnit);

	public String getInstAuthor();

	public void setInstAuthor(String instAuthor);

	/**
	 * Net and gross prices, single and total, are all strings rather than numbers, so comparing or
	 * summing them needs parsing first.
	 */
	public String getInstNetPrice();

	public void setInstNetPrice(String instNetPrice);

	public String getInstGrossPrice();

	public void setInstGrossPrice(String instGrossPrice);

	public String getInstTotalNetPrice();

	public void setInstTotalNetPrice(String instTotalNetPrice);

	public String getInstTotalGrossPrice();

	public void setInstTotalGrossPrice(String instTotalGrossPrice);

	public String getCurrency();

	public void setCurrency(String currency);

	public ITextDescription[] getInstTextDescription();

	public void setInstTextDescription(ITextDescription[] instTextDescription);

	public IMimeObjects[] getInstMimeObjects();

	public void setInstMimeObjects(IMimeObjects[] instMimeObjects);

	public String getInstanceTypeId();

	public void setInstanceTypeId(String instanceTypeId);

	public String getItemId();

	public void setItemId(String itemId);

	public String getObjKey();

	public void setObjKey(String objKey);

	public String getObjTxt();

	public void setObjTxt(String objTxt);

	public String getObjType();

	public void setObjType(String objType);

	public String getClassType();

	public void setClassType(String classType);

	/**
	 * The sub-configuration id and sub-instance id are a pair of strings naming another
	 * configuration and an instance in it.
	 */
	public String getSubConfigId();

	public void setSubConfigId(String subConfigId);

	public String getSubInstId();

	public void setSubInstId(String subInstId);

	/**
	 * Each is-prefixed status getter returns Boolean, not boolean, so it may be null; unboxing a
	 * null value throws NullPointerException.
	 */
	public Boolean isInstComplete();

	public void setIsInstComplete(boolean instComplete);

	public Boolean isInstConsistent();

	public void setIsInstConsistent(boolean instConsistent);

	public Boolean isInstConflicting();

	public void setIsInstConflicting(boolean instConflicting);

	/**
	 * Unlike the other flag setters, this one takes a boxed Boolean, so null can be stored and
	 * later returned by isInstUnspecable.
	 */
	public Boolean isInstUnspecable();

	public void setIsInstUnspecable(Boolean instUnspecable);

	public Boolean isRootInstance();

	public void setIsRootInstance(boolean rootInstance);

	public Boolean isUserCreated();

	public void setIsUserCreated(boolean userCreated);

	public Boolean isInstTypeMaterial();

	public void setIsInstTypeMaterial(boolean instTypeMaterial);

	public Boolean isSalesRelevant();

	/**
	 * The setter drops the Is prefix that the other flag setters use.
	 */
	public void setSalesRelevant(boolean salesRelevant);

	/**
	 * @return true if the instance may be deleted, that is if the user created it
	 */
	public boolean isDeletable();

}
