/*
 * Fetches a map of strings from the OIR RFC layer for a document GUID and a list of its line
 * items. executeCommand gets an empty input table from OIRRFCCall, fills it with one ITEMGUID row
 * per item via convertToJCOTable, and passes it with the GUID to getE2EXMLdata. The whole call is
 * bracketed by startMonitoring and endMonitoring, and entry and exit are logged.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.client.IOIRLineItem;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.OIRLineItem;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.exception.OIRException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sxe.db.imp.rfc.OIRRFCCall;

import java.util.ArrayList;
import java.util.HashMap;

public class getE2EXMLforOIRItem extends SCECommand {

	OIRRFCCall objOIRRFCCall=new OIRRFCCall();	
	/** The component name of the class. */
	private static String compgetE2EXMLforOIRItem = getE2EXMLforOIRItem.class
	.getName();
	private static final ILoggingHandle logging = LoggingServiceFactory
	.getLoggingHandle(compgetE2EXMLforOIRItem);

	public getE2EXMLforOIRItem(ConfigSessionManager configSessionManager) {
		super(configSessionManager);

	}
	
	public  HashMap<String,String> executeCommand(String docGUID, ArrayList<OIRLineItem>  OIRLineItems) throws IpcCommandException, OIRException {
		try
        {
			HashMap<String,String> itemXmlMap=null;
			JCoTable itemTable=null;
			startMonitoring(compgetE2EXMLforOIRItem);
			try
	        {
				final String subLocation = compgetE2EXMLforOIRItem + " executeCommand{..}";
				logging.entering(subLocation);
				
				// If the GUID is null or the list is null or empty, no RFC call is made and null
				// is returned.
				if( docGUID!=null && OIRLineItems!=null && OIRLineItems.size()>0 )
				{
					itemTable=objOIRRFCCall.getJcoTableforE2EXmlData();
					itemXmlMap=objOIRRFCCall.getE2EXMLdata(docGUID, convertToJCOTable(itemTable,OIRLineItems));
				}
				
				logging.exiting(subLocation);
				return itemXmlMap;
	        }
			catch (final Exception e)
	        {
				// An exception here becomes an OIRException, which the outer Throwable catch wraps
				// again, so callers get an IpcCommandException around it.
				throw new OIRException(e.getMessage(),e);
	        }
			finally
	        {
				endMonitoring(compgetE2EXMLforOIRItem);
	        }
	    }
	    catch (final VirtualMachineError vme)
	    {
	        // rethrow
	        throw vme;
	    }
	    catch (final ThreadDeath td)
	    {
	        // rethrow
	        throw td;
	    }
	    catch (final Throwable throwable)
	    {
	        // Only VirtualMachineError and ThreadDeath escape unwrapped.
	        throw new IpcCommandException( "getE2EXMLforOIRItem caught an exception", throwable);
	    }
	}
	
	/**
	 * Appends one row per list element and sets only its ITEMGUID, e.g. three items add three
	 * rows; elements must implement IOIRLineItem or the cast fails.
	 */
	private JCoTable convertToJCOTable(JCoTable lineItemsTable, ArrayList objOIRLineItemList)
	{
		IOIRLineItem objOIRLineItem=null;
		if(objOIRLineItemList!=null && objOIRLineItemList.size()>0 )
		{
			int arrayListlength=objOIRLineItemList.size();
			for(int i=0;i<arrayListlength;i++)
			{
				lineItemsTable.appendRow();
				// Moves the cursor onto the row just appended so setValue writes to it.
				lineItemsTable.lastRow();
				objOIRLineItem=(IOIRLineItem)objOIRLineItemList.get(i);
				lineItemsTable.setValue("ITEMGUID",  objOIRLineItem.getItemGuid().toString());
				
			}
		}
		return lineItemsTable;
	}

}
