package com.sap.sce.kbrt.imp;

import com.sap.sxe.sys.seq.hash_set;

public class kbrtc_msa_loader extends kbrtc_db_loader
{
	private static final Double C_ZERO = new Double(0);
	
	protected kbrtc_msa_loader (int str_id)
	{
		super(str_id);	
	}
	
	@Override
	public void kbrtx_get_local_facets(kbrti_working_set kb, hash_set uids_to_load)
	{
		super.kbrtx_get_local_facets(kb, uids_to_load);
	}


	/**
	 ********************************************************************
	 * Applies an MSA-specific normalization to the quantity value.
	 * If the incoming quantity value is 1.0, the method returns 0.0; otherwise,
	 * 	it returns the incoming value.
	 * 
	 * @param qty_in the value to normalize
	 * @return the normalized quantity value
	 */
	@Override
	Double kbrtx_normalize_item_quantity_default(Double qty_in)
	{
		// Exactly 1.0 maps to the shared C_ZERO; any other value, including 0.0, is returned
		// unchanged. A null qty_in throws NullPointerException.
		return (qty_in.doubleValue() == 1.0) ? C_ZERO : qty_in; 
	}

	
}
