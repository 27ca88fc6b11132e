/*
 * Copies an item of one document into a target document of the same SPC session and returns the
 * new item's ID as TARGET_ITEM_ID. The source document, source item and target document are
 * checked in that order, and the first one missing raises an AbapException. The copy is delegated
 * to the item itself, together with the REVERT_CONFIG flag and a new KBOManager. Any failure
 * during the copy is reported as COMMAND_EXCEPTION.
 */
package com.sap.spc.document.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;
import com.sap.spe.document.ISession;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerContext;
import com.sap.vmc.session.SessionData;

/**
 * Command class that copies an item into a target document.
 * 
 */
public class CopyItem extends SCECommand implements Handler, ICopyItem
{
	/**
	 * Command constructor.
	 */
	public CopyItem()
	{
	}

	/**
	 * Performs the Function module Call.
	 * 
	 * @throws AbapException
	 *             if a document or the item is not found, or the copy fails
	 */
	public void handleRequest() throws AbapException
	{
		logging = LoggingServiceFactory.getLoggingHandle(CopyItem.class.getName());
		
	    final JCoFunction function = this.functionCall.getCallDescription();
		// get importing parameters
		final SessionData sessionData = this.functionCall.getGlobalSessionData();
		// Both documents are resolved through the SPC session stored in the global session data
		// under SPC_SESSION.
		final ISession spcSession = (ISession) sessionData.getAttribute("SPC_SESSION");

		final JCoParameterList imports = function.getImportParameterList();
		final JCoParameterList exports = function.getExportParameterList();

		String sourceDocumentId = this.getImportString(imports, "SOURCE_DOCUMENT_ID");
		String sourceItemId = this.getImportString(imports, "SOURCE_ITEM_ID");
		String targetDocumentId = this.getImportString(imports, "TARGET_DOCUMENT_ID");
		// REVERT_CONFIG is read with false given as the fallback and is passed straight through to
		// copyItem.
		boolean revertConfig = this.getBoolean(imports, "REVERT_CONFIG", false);

		ISPCDocument spcDocument = (ISPCDocument) spcSession.getDocument(sourceDocumentId);
		if (spcDocument == null)
		{
			final String exc = "IDENTIFIED_DATA_NOT_FOUND: SOURCE_DOCUMENT_ID=" + sourceDocumentId;
			logging.errorT(exc);
			throw new AbapException("EXCEPTION_DOCUMENT_NULL", exc);
		}

		ISPCItem spcItem = spcDocument.getSPCItem(sourceItemId);
		if (spcItem == null)
		{
			final String exc = "IDENTIFIED_DATA_NOT_FOUND: SOURCE_ITEM_ID = "+ sourceItemId;
			logging.errorT(exc);
			throw new AbapException("EXCEPTION_ITEM_NULL", exc);
		}
		
		// The target is looked up in the same session as the source. Nothing here requires it to
		// differ from the source document.
		ISPCDocument spcTargetDocument = (ISPCDocument) spcSession.getDocument(targetDocumentId);
		if (spcTargetDocument == null)
		{
			final String exc = "IDENTIFIED_DATA_NOT_FOUND: "
				+ " TARGET_DOCUMENT_ID=" + targetDocumentId;
			logging.errorT(exc);
			throw new AbapException("EXCEPTION_DOCUMENT_NULL", exc);
		}
		
		try
		{
			// A fresh KBOManager constructed with null is created for each copy.
			ISPCItem result = spcItem.copyItem(spcTargetDocument, revertConfig, new KBOManager(null));
			// TARGET_ITEM_ID is set only when copyItem returned an item.
			exports.setValue("TARGET_ITEM_ID", result.getId());
		}
		catch (Exception e)
		{
			// Only the exception's text reaches the caller; its stack trace is not logged here.
			final String exc = e.toString();
			logging.errorT(exc);							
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

	/** Destruction method.<br>
	 * Empty.
	 */
	public void destroy()
	{
	}
}
