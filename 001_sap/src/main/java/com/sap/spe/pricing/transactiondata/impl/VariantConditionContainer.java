package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.transactiondata.IVariantCondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Container for variant condition pointers.
 */
public class VariantConditionContainer implements Cloneable, Serializable {
	
	/** Message Location identifier. */
	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(VariantConditionContainer.class);

	/**
	 * Hashtable containing the conditions. Key is variantCondition name.
	 */
	private Hashtable    m_varconds       = null;

	/**
	 * Holds each name's first variant condition in input order. getVarcondKeys reads from this
	 * list.
	 */
	private ArrayList m_varcondsSorted = null;


	/**
	 * Constructor for variant condition pointer container.
	 * 
	 * @param varconds the variant conditions; for duplicate names the first one keeps its position.
	 */
	public VariantConditionContainer(IVariantCondition[] varconds) {
		// Hashtable rejects null keys and values, so a variant condition with a null name throws
		// NullPointerException here.
		m_varconds = new Hashtable(5);
		m_varcondsSorted = new ArrayList(5);
		for (int i = 0; i < varconds.length; i++)
		{
			// For a duplicate name, put replaces the map entry with the later condition while the
			// list keeps the first one. The map and the list then hold different objects for that
			// name.
			Object previous = m_varconds.put(varconds[i].getName(), varconds[i]);
			if (previous == null)
			{
				m_varcondsSorted.add(varconds[i]);
			}
		}//end of for   
	}

	/**
	 * @return Hashtable variant condition hashtable.
	 */
	Hashtable getVarcondsHashTab() {
		return m_varconds;
	}

	/**
	 * @return List of variant condition keys.
	 */
	protected String[] getVarcondKeys() {
		// Names come back in first-occurrence order, without duplicates.
		String[] varcondValues = new String[m_varcondsSorted.size()];
		int i = 0;
		for (Iterator iter = m_varcondsSorted.iterator(); iter.hasNext();)
		{
			varcondValues[i] = ((IVariantCondition)iter.next()).getName();
			i++;
		}
		return varcondValues;		
	}

	/**
	 * Creates a copy of the container with all variant conditions and Hashtable.
	 * @return Copy of the container.
	 */
	public VariantConditionContainer copy()
	{
		VariantConditionContainer varContainer = null;
		try
        {
		   // Shallow: the copy shares the Hashtable and ArrayList with this container, so a change
		   // through one is seen by the other.
		   varContainer = (VariantConditionContainer)this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			Configuration.CATEGORY.logThrowable(500,
											LOCATION,
											"PRC_PRI",
											173,
											"Call of clone() failed.",
											new Object[]{},
											e);
		}
		// Null if cloning fails, after the error is logged.
		return varContainer;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {

		if (this == o) {
			return true;
		}
		if (o == null || o.getClass() != this.getClass()) {
			return false;
		}

		VariantConditionContainer varcondCont = (VariantConditionContainer) o;
		Hashtable oldVarconds = this.getVarcondsHashTab();
		Hashtable newVarconds = varcondCont.getVarcondsHashTab();
                                    
		// tables equal ?
		if (oldVarconds.size() != newVarconds.size()) {
			return false;
		}
		// Only names are compared. The variant condition objects and their order are ignored.
		for (Enumeration varkeys = oldVarconds.keys(); varkeys.hasMoreElements(); ) {
			String varkey = (String) varkeys.nextElement();
			if (!newVarconds.containsKey(varkey)) {
				return false;
			}                   
		}
		return true;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		Hashtable oldVarconds = this.getVarcondsHashTab();
		int size = oldVarconds.size();
		int hash = 7;
		hash = 31 * hash +  size;
		// Uses only the size and key set, matching what equals compares, so equal containers hash
		// alike.
		hash = 31 * hash + oldVarconds.keySet().hashCode();
		return hash;
	}


	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// shallow cloning
		return super.clone();
	}
}
