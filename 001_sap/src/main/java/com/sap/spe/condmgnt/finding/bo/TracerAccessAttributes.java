/*
 * Collects trace data for one condition access: attribute entries built by addAccessAttributeMap
 * are kept in a TreeSet ordered by their counter, alongside the condition record id, a success
 * flag, usage-specific data and a message number with its variables. getText turns the stored
 * message number into text through ResourceAccessor, and both iterator methods walk the same
 * attribute set in ascending counter order.
 */
package com.sap.spe.condmgnt.finding.bo;

import com.sap.spe.condmgnt.ResourceAccessor;
import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.finding.ITracerAccessAttributes;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Trace information about the attributes of a condition access, sorted by
 * their counter.
 */
public class TracerAccessAttributes implements ITracerAccessAttributes, Serializable {

	/**
	 * Ordered by the counter of each TracerAttributeMap, so counters must be unique within one
	 * access: an entry whose counter equals one already present is not stored.
	 */
	private SortedSet accessAttributes;
	private String conditonRecordId;
	private String usageSpecificData;
	private int messageNumer;
	private String[] messageElements;
	private boolean successful;

	public TracerAccessAttributes() {
		// All instances share one stateless comparator, so every attribute set is ordered the same
		// way.
		accessAttributes = new TreeSet(TracerAttributeSetComparator.getInstace());
	}
	/**
	 * adds a new AccessAttributeMap
	 *  
	 */
	public void addAccessAttributeMap(
		String tableFieldName, 
		String attrValue,
		IApplicationField applicationField,
		boolean isConstant,
		int counter,
		TracerAccess trcrAccess) 



		{
		TracerAttributeMap trcAttrmap = new TracerAttributeMap(
			counter,
			tableFieldName, 
			applicationField, 
			attrValue,
			isConstant);
		// The entry is linked back to its access before it is stored, whether or not the set
		// accepts it.
		trcAttrmap.setTracerAccess(trcrAccess);	
		// TreeSet.add ignores an entry whose counter is already present; for example, adding
		// counters 3, 1, 3 keeps two entries, iterated as 1 then 3.
		accessAttributes.add(trcAttrmap);
	}

	public Iterator getTraceAccessIterator() {
		return accessAttributes.iterator();
	}
	
	public String getConditonRecordId() {
		return conditonRecordId;
	}
	public void setConditonRecordId(String conditonRecordId) {
		this.conditonRecordId = conditonRecordId;
	}
	
	public Iterator getAccessAttributesIterator() {
		return accessAttributes.iterator();
	}

	public void setIsSuccessful(boolean successful) {
		this.successful = successful;
	}
	
	public boolean wasSuccessful() {
		return successful;
	}
	
	public final void setText(int messageNumber, String[] variables) {
		this.messageNumer = messageNumber;
		this.messageElements = variables;
	}
	
	public String getText() {
		// no message number set: no text
		if (this.messageNumer == 0) { 
			return "";
		}
		int size = this.messageElements.length;
		// An empty variables array selects the getMessage overload that takes no substitution
		// values.
		if (size == 0) {
			return ResourceAccessor.getMessage(this.messageNumer);
		} else {
			return ResourceAccessor.getMessage(this.messageNumer, this.messageElements);
		}
	}
	
	public String getUsageSpecificData() {
		return usageSpecificData;
	}
	
	/**
	 * @param usageSpecificData The usageSpecificData to set.
	 */
	public void setUsageSpecificData(String usageSpecificData) {
		this.usageSpecificData = usageSpecificData;
	}
	
	
	/**
	 * A helper inner class that provides the comparing functionality of
	 * <code>TracerAttributeMap</code> objects by their counter.
	 * 
	 *   
	 */
	private static class TracerAttributeSetComparator implements Comparator, Serializable {

		private static final long serialVersionUID = -2430755306324227602L;

		/** The shared instance of this class. */
		private static final TracerAttributeSetComparator INSTANCE = new TracerAttributeSetComparator();

		public TracerAttributeSetComparator() {
		}

		/** Get the shared instance of this class. */
		public static TracerAttributeSetComparator getInstace() {
			return INSTANCE;
		}

		/**
		 * Compares 2 TracerAttributeMap objects by their counter.
		 * 
		 */
		public final int compare(Object tracerAttributeMap1, Object tracerAttributeMap2) {
			TracerAttributeMap trAttrMap1 = (TracerAttributeMap) tracerAttributeMap1;
			TracerAttributeMap trAttrMap2 = (TracerAttributeMap) tracerAttributeMap2;
			// Negative, zero or positive as the first counter is below, equal to or above the
			// second; a zero result is what makes the set treat two entries as duplicates.
			return trAttrMap1.getCounter() - trAttrMap2.getCounter();
		}
	}

}
