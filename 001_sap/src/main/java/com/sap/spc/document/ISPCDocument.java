package com.sap.spc.document;

import com.sap.spc.product.ISPCProduct;
import com.sap.spe.document.IDocument;

import java.util.Map;

/**
 * Extends IDocument with SPC items keyed by object key, the process type, sales area data and
 * pricing subtotals.
 */
public interface ISPCDocument extends IDocument {

	/**
	 * Interface fields are implicitly public, static and final, so this is one shared constant for
	 * every implementation.
	 */
	static String EMPTY_STRING = "";
	/**
	*	Method for retrieving SPCItem by object key
	*	@param 		String objectKey
	*	@return 		instance of SPCItem
	*/
	public ISPCItem getSPCItem(String objectKey);

	/**
	*	Method for retrieving SPCItems
	*	@return 		instance of SPCItem
	*/
	public ISPCItem[] getSPCItems();

	/**
	*	Mehtod for remove SPCItem by object key
	*	@param 	String objectKey
	*/
	public void removeSPCItem(String objectKey);
	/**
	*	Method for add SPCItem 
	*	@return 		instance of ISPCItem
	*/
	public ISPCItem addSPCItem(ISPCProduct theProduct);

	/**
	*	Method for setting process type
	*	@param	String	processTyp
	*/
	public void setProcessTyp(String processTyp);

	/**
	*	Method for retrieving process type
	*	@return	String
	*/
	public String getProcessTyp();

	/**
	 *	Method for setting sales organization
	 *	@param	String	
	 */
	public void setSalesOrg(String salesOrg);

	/**
	*	Method for retrieving sales organization
	*	@return	String
	*/
	public String getSalesOrg();

	/**
	*	Method for setting distribution channel
	*	@param	String	
	*/
	public void setDistributionChannel(String distributionChannel);

	/**
	*	Method for retrieving distribution channel
	*	@return	String
	*/
	public String getDistributionChannel();

	/**
	 * Retrieve the subtotals from pricing
	 * @return The subtotals
	 */
	public Map getSubtotals();
}
