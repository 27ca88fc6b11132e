/*
 * Handles a function call that switches a configured item to the product variant matching its
 * configuration. It finds the document and item in the SPC session and exits early if the item
 * already is a variant or has no configuration. It then searches the case base index valid on the
 * requested date for a case that matches the configuration exactly. It looks up that case's
 * product ID with progressively looser criteria, sets the product on the item and returns its GUID
 * in PRODUCT_GUID. Every early return leaves the item unchanged and does not set PRODUCT_GUID.
 */
package com.sap.spc.document.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.casebase.CaseBase;
import com.sap.sce.casebase.Index;
import com.sap.sce.casebase.Match;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.IProductEngineFactory;
import com.sap.spc.product.ISPCProduct;
import com.sap.spe.document.ISession;
import com.sap.sxe.sys.SAPDate;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerContext;
import com.sap.vmc.session.SessionData;

/**
 * Command class that changes the product of an item to the product variant
 * matching its configuration.
 * 
 */
public class ChangeToProductVariant extends SCECommand implements Handler, IChangeToProductVariant
{
	/**
	 * Command constructor.
	 */
	public ChangeToProductVariant()
	{
	}
	
	/**
	 * Performs the Function module Call.
	 * 
	 * @throws AbapException
	 *             if the document, the item or the product is not found, or
	 *             the date cannot be parsed
	 */
	public void handleRequest() throws AbapException
	{
		// The inherited logging field is assigned on each call, so it is only usable after this
		// line.
		logging = LoggingServiceFactory.getLoggingHandle(ChangeToProductVariant.class.getName());
	    	
		final JCoFunction function = this.functionCall.getCallDescription();
		
		final JCoParameterList imports = function.getImportParameterList();
		final JCoParameterList exports = function.getExportParameterList();

		// Read out the importing parameters:
		final String documentId 	= this.getImportString(imports, "DOCUMENT_ID");
		final String itemId 		= this.getImportString(imports, "ITEM_ID");
		// DATE may be absent; a null value selects today's date further down.
		final String dateString 	= this.getImportString(imports, "DATE"); // optional
	
		final SessionData sessionData = this.functionCall.getGlobalSessionData();
		// Documents are resolved through the SPC session stored in the global session data under
		// the key SPC_SESSION.
		final ISession spcSession = (ISession) sessionData.getAttribute("SPC_SESSION");

		final ISPCDocument spcDocument = (ISPCDocument) spcSession.getDocument(documentId);
		if (spcDocument == null)
		{
			 final String exc = "IDENTIFIED_DATA_NOT_FOUND: DOCUMENT_ID= " + documentId;
			 logging.errorT(exc);
			 throw new AbapException("EXCEPTION_DOCUMENT_NULL",  exc);
		}
		
		final ISPCItem spcItem = spcDocument.getSPCItem(itemId);
		if (spcItem == null)
		{
			final String exc = "IDENTIFIED_DATA_NOT_FOUND_IN_CONTEXT: ITEM_ID=" + itemId +  "DOCUMENT_ID=" +  documentId;
			logging.errorT(exc);
			throw new AbapException("EXCEPTION_ITEM_NULL", exc);
		}
		
		// An item that already carries a variant is left as it is, with no export written and no
		// error raised.
		if (spcItem.isProductVariant())
		{
			logging.debugT("spcItem with ITEM_ID=" + itemId + " is already a product variant");
			return;
		}
		
		// check input date
		SAPDate date;
		// The date picks which case base index applies; without an input date the current date is
		// used.
		if (dateString == null)
		{
			date = SAPDate.today();
		}
		else
		{
			try
			{
				// Any parse failure, not only a format mismatch, is reported to the caller as
				// PARAMETER_EXCEPTION.
				date = SAPDate.parseYYYYMMDD(dateString);
			}
			catch (Exception e)
			{
				final String exc = "Could not convert date string " + dateString + "to format YYYYMMDD";  
				logging.errorT(exc);
				throw new AbapException("PARAMETER_EXCEPTION", exc);
			}
		}

		// Now the configuration.
		Config config = spcItem.getConfig();
		// An unconfigured item has nothing to match against, so the call ends without an error.
		if (config == null)
		{
			logging.debugT("spc item contains no configuration");
			return;
		}
		
		// find variant
		final CaseBase caseBase = CaseBase.getCaseBase();
		if (caseBase == null)
		{
			logging.debugT("case base not found");
			return;
		}
		KnowledgeBase kb = config.getKnowledgeBase();
		// The index is chosen by the knowledge base's logical system, the root instance type's
		// name and object type, and the date resolved above.
		final Index index = caseBase.getIndex(0, kb.getKbLogsys(), config.getRootInstance()
						.getType().getName(), config.getRootInstance().getType()
						.getObjectType(), date, kb );
		
		if (index == null)
		{
			logging.debugT("no index found for kbLogsys/objectName/objectType: " + kb.getKbLogsys()
							+"/"+config.getRootInstance().getType().getName()+"/"
							+ config.getRootInstance().getType().getObjectType() );
			return;
		}
		
		final Match[] matches = index.search(config, new Integer(1), null);
		// Only the first match is examined, and only a total distance of exactly 0.0 counts. For
		// example, a best match at distance 0.25 ends the call without changing the product.
		if (matches.length == 0 || matches[0].getTotalDistance() > 0.0)
		{
			logging.debugT("no matches found for 0");
			return;
		}
		final String productId = matches[0].getCase().getProductId();
		
		// set product reference variables
		String productLogSys = spcItem.getProductLogSys();
		// The item's current product logical system and type narrow the first lookup, because
		// these may also identify a variant.
		String productType = spcItem.getProductType();
			
		try
		{
			ISPCProduct product = null;

			final String dataModel = spcItem.getDatamodelName();
			// The product engine is picked by the item's data model name.
			final IProductEngine prodEng = IProductEngineFactory
							.getFactory().getProductEngine(dataModel);
			
			// first try with product logical system and type, as these might
			// also identify a variant:
			product = prodEng.getSPCProductByExternalID(productId,
							productLogSys, productType);
			// The first fallback drops the logical system but keeps the product type.
			if (product == null)
			{
				// try without logical system:
				product = prodEng.getSPCProductByExternalID(productId, null,
								productType);
			}
			// The last fallback searches by the external ID alone.
			if (product == null)
			{
				// try without type:
				product = prodEng.getSPCProductByExternalID(productId, null,
								null);
			}
			// This exception is thrown inside the try block. The catch below therefore rethrows it
			// as COMMAND_EXCEPTION, with this message embedded in the "Couldn't construct product"
			// text.
			if (product == null)
			{
				// major problem
				final String exc = "Couldn't find product " + productId
					+ " for a product variant";
				logging.errorT(exc);
				throw new AbapException("COMMAND_EXCEPTION", exc);				
			}

			// Now, we have the product. It needs to be set in the item.
			spcItem.setProduct(product);

			// return product GUID:
			exports.setValue("PRODUCT_GUID", product.getId());
			// PRODUCT_GUID is written only after setProduct returned without an exception.
			logging.debugT("return PRODUCT_GUID=" + product.getId());	
		}
		catch (Exception e)
		{
			// Any failure from engine lookup, setProduct or the export, including the exception
			// thrown above, reaches the caller as COMMAND_EXCEPTION; the original exception is
			// passed to logging.throwing.
			final String exc = "Couldn't construct product " + productId
					+ " for a product variant: " + e;
				logging.errorT(exc);
				logging.throwing(e);
				throw new AbapException("COMMAND_EXCEPTION", exc);				
		}
	}
	
	/**
	 * Initialization method.
	 * 
	 * @param handlerContext not used
	 */
	public void init(HandlerContext handlerContext)
	{
	}

	/**
	 * Destruction method.
	 */
	public void destroy()
	{
	}
}
