/*
 * Holds the knowledge-base lookup state for one product name and type pair. That state is the
 * current kb descriptor, an optional sorted sequence of descriptors, and flags for whether the
 * product has its own KB and whether the database was checked. setDescriptor swaps the current
 * descriptor and, when notification is enabled, registers this object as a change listener on the
 * new one. descriptorBuildUpdated then replaces the current descriptor when the event's original
 * descriptor equals it.
 */
package com.sap.custdev.projects.fbs.slc.kbo;

import com.sap.sce.kbrt.DescriptorChangeEvent;
import com.sap.sce.kbrt.DescriptorChangeListener;
import com.sap.sce.kbrt.imp.kb_descriptor_seq_imp;
import com.sap.sce.kbrt.kb_descriptor;

public class ProductKbInfo implements Cloneable, DescriptorChangeListener {

	private boolean hasOwnKb;
	private boolean checkedDB;
	private kb_descriptor desc;
	private kb_descriptor_seq_imp kbDescSeq;
	private String productName;
	private String productType;
	/**
	 * False by default, and it must be set before setDescriptor to have any effect, because only
	 * setDescriptor registers the listener; turning it on later does not register on a descriptor
	 * that is already stored.
	 */
	private boolean notifyOnDescriptorChange=false;
	
	public ProductKbInfo(String productName, String productType) {
		this.productName = productName;
		this.productType = productType;
	}
	
	public boolean hasOwnKb() {
		return hasOwnKb;
	}

	public void setHasOwnKb(boolean hasOwnKb) {
		this.hasOwnKb = hasOwnKb;
	}

	public kb_descriptor getDescriptor() {
		return desc;
	}

	public void setNotifyOnDescriptorChange(boolean flag) {
		this.notifyOnDescriptorChange=flag;
	}
	
	/**
	 * The old reference is kept so that listener removal happens only when the descriptor actually
	 * changes; passing null clears the descriptor and detaches from the old one.
	 */
	public void setDescriptor(kb_descriptor desc)
	{
		kb_descriptor oldDesc=this.desc;
		
		this.desc=desc;
		
		if(oldDesc != null && ! oldDesc.equals(desc))
			oldDesc.removeConfigListener(this);
		
		// register for change events only when the descriptor actually changed
		if(desc != null && ! desc.equals(oldDesc) &&
				this.notifyOnDescriptorChange)
			desc.addChangeListener(this);
		
	}
	
	/**
	 * Get all knowledge bases.
	 * @return kb_descriptor_seq_imp all the knowledge bases descriptors.
	 */
	public kb_descriptor_seq_imp getDescriptors()
	{
		return kbDescSeq;
	}

	/**
	 * Set the collection of knowledge bases descriptors.
	 * @param descSeq with knowledge bases descriptors.
	 */
	public void setDescriptors(kb_descriptor_seq_imp descSeq)
	{
		this.kbDescSeq=descSeq;
	}

	/**
	 * Add one knowledge base, to this products knowledge bases list.
	 * @param desc kb_descriptor
	 */
	public void addDescriptor(kb_descriptor desc)
	{
		// The sequence is created lazily on the first add, sorted with C_SOLUTION_KB_SORT.
		if(kbDescSeq == null)
			kbDescSeq = new kb_descriptor_seq_imp(kb_descriptor_seq_imp.C_SOLUTION_KB_SORT);
		// An equal entry already present is removed first, so the sequence keeps one copy, which
		// is the instance passed in.
		if(kbDescSeq.contains(desc))
			kbDescSeq.remove(desc);
		kbDescSeq.add(desc);
	}

	public String getProductName()
	{
		return this.productName;
	}

	public String getProductType()
	{
		return this.productType;
	}
	
	public void setCheckedDB(boolean checkedDB) {
		this.checkedDB = checkedDB;
	}

	public boolean isCheckedDB() {
		return checkedDB;
	}

	/**
	 * checkedDB, kbDescSeq and notifyOnDescriptorChange are not copied, so the clone starts with
	 * notification off and its setDescriptor call registers no listener.
	 */
	@Override
	public ProductKbInfo clone() {
		ProductKbInfo prodKbInfo = new ProductKbInfo(this.productName,this.productType);
		prodKbInfo.setHasOwnKb(this.hasOwnKb);//boolean primitive type
		prodKbInfo.setDescriptor(this.desc);//the kb_descriptor reference is shared, not cloned
		return prodKbInfo;
	}
	
	@Override
	public String toString() {
		// Null fields are left out together with their separator. Example: with only productName
		// "X" set, the result is "ProductKbInfo [checkedDB=false, hasOwnKb=false, productName=X,
		// ]".
		return "ProductKbInfo [checkedDB=" + checkedDB 
		         + ", " + (desc != null ? "desc=" + desc + ", " : "")					   
		         + "hasOwnKb=" + hasOwnKb + ", "
				 + (kbDescSeq != null ? "kbDescSeq=" + kbDescSeq + ", " : "")
				 + (productName != null ? "productName=" + productName + ", "
			    		: "")
				 + (productType != null ? "productType=" + productType
							: "") + "]";
	}

	/**
	 * Events for descriptors other than the current one are ignored, and no listener is added to
	 * the updated descriptor here.
	 */
	public void descriptorBuildUpdated(DescriptorChangeEvent event) {
		kb_descriptor orig=event.getOriginalDescriptor();
		kb_descriptor upd=event.getUpdatedDescriptor();
		if(this.desc != null && this.desc.equals(orig)) {
			synchronized(this){
			this.desc=upd;
			}
		}
	}

	/**
	 * Deletion events are not handled, and every call throws UnsupportedOperationException.
	 */
	public void descriptorDeleted(DescriptorChangeEvent event) {
		throw new UnsupportedOperationException();		
	}

} //end class
