/*
 * Reads the line items of a document through an RFC call and turns each returned table row into an
 * OIRLineItem. executeCommand calls getBufferOrderData with the document GUID and server id, then
 * fillOIRLineItem walks the rows: eleven known columns go to bean setters, and every other column
 * is kept as a name and value in two parallel arrays. The call is wrapped in monitoring and entry
 * and exit logging, and exceptions are wrapped the same way as in the other OIR commands, so
 * callers see an IpcCommandException unless the error is a VirtualMachineError or ThreadDeath.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFieldIterator;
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

public class getItemListforDocumentOIR extends SCECommand 
{
	OIRRFCCall objOIRRFCCall = new OIRRFCCall();
	/** The component name of the class. */
	private static String compgetItemListforDocumentOIR = getItemListforDocumentOIR.class
			.getName();
	private static final ILoggingHandle logging = LoggingServiceFactory
	.getLoggingHandle(compgetItemListforDocumentOIR);

	public getItemListforDocumentOIR(ConfigSessionManager configSessionManager)
	{
		super(configSessionManager);
	}

	/**
	 * Returns null, not an empty list, when either argument is null or the RFC returns no rows.
	 */
	public ArrayList<IOIRLineItem>  executeCommand(String docGUID,String crmServerID)
	throws IpcCommandException, OIRException 
	{


		try
		{
			JCoTable jcoTable=null;
			startMonitoring(compgetItemListforDocumentOIR);
			try
			{
				final String subLocation = compgetItemListforDocumentOIR + " executeCommand{..}";
				logging.entering(subLocation);
				//call RFC to get the line Items
				if( docGUID!=null && crmServerID!=null)
				{
					// Only reached when both the GUID and the server id are non-null; otherwise
					// jcoTable stays null.
					jcoTable=objOIRRFCCall.getBufferOrderData(docGUID, crmServerID);
				}
				logging.exiting(subLocation);
				//fill OIRLineItem list;
				return fillOIRLineItem(jcoTable);
			}
			catch (final Exception e)
			{
				// Wrapped here as OIRException, and then again by the outer catch as
				// IpcCommandException.
				throw new OIRException(e.getMessage(),e);
			}
			finally
			{
				endMonitoring(compgetItemListforDocumentOIR);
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
			throw new IpcCommandException( "getItemListforDocumentOIR caught an exception", throwable);
		}
	}

	/**
	 * Returns null when the table is null or has zero rows; otherwise one bean per row, in row
	 * order.
	 */
	private ArrayList fillOIRLineItem(JCoTable objJcoTable)
	{
		ArrayList<OIRLineItem> lineItems=null;
		OIRLineItem objOIRLineItem=null;
		String []additionalParams=null;
		String []additionalParamValues=null;
		if(objJcoTable!=null && objJcoTable.getNumRows()>0)
		{
			lineItems=new ArrayList<OIRLineItem>();
			for(int j=0; j<objJcoTable.getNumRows();j++)
			{
				// Positions the table cursor so the field iterator and field values below read row
				// j.
				objJcoTable.setRow(j);
				int i=0;
				JCoFieldIterator fieldIterator=objJcoTable.getFieldIterator();
				objOIRLineItem=new OIRLineItem();
				// Sized to the full column count so every extra column fits; slots past the last
				// extra column stay null, e.g. 14 columns with 11 known ones leave 3 filled
				// entries and 11 nulls.
				additionalParams=new String[objJcoTable.getNumColumns()];
				additionalParamValues=new String[objJcoTable.getNumColumns()];
				while(fieldIterator.hasNextField())
				{
					JCoField field = fieldIterator.nextField();
					if (field.getName().equalsIgnoreCase("MANDT") || field.getName().equalsIgnoreCase("DOCID") 
							|| field.getName().equalsIgnoreCase("ITEMGUID") || field.getName().equalsIgnoreCase("POSNR")
							|| field.getName().equalsIgnoreCase("PARENTGUID") || field.getName().equalsIgnoreCase("HLIPOSNR")
							|| field.getName().equalsIgnoreCase("IS_ACTIVE") || field.getName().equalsIgnoreCase("ORDERQTY")
							|| field.getName().equalsIgnoreCase("ITM_USAGE") || field.getName().equalsIgnoreCase("PRODUCTGUID")
							|| field.getName().equalsIgnoreCase("PRODUCTID")) 
					{
						if(field.getName().matches("MANDT"))
						{
							objOIRLineItem.setClient(field.getString());
						}
						else if(field.getName().matches("DOCID"))
						{
							objOIRLineItem.setDocumentGuid(field.getString());
						}
						else if (field.getName().matches("ITEMGUID"))
						{
							objOIRLineItem.setItemGuid(field.getString());
						}
						else if (field.getName().matches("POSNR"))
						{
							objOIRLineItem.setItemLineID(field.getString());
						}
						else if (field.getName().matches("PARENTGUID"))
						{
							objOIRLineItem.setParentGuid(field.getString());
						}
						else if (field.getName().matches("HLIPOSNR"))
						{
							objOIRLineItem.setParentLineId(field.getString());
						}
						else if (field.getName().matches("IS_ACTIVE"))
						{
							// parseBoolean gives true only when the string equals true ignoring
							// case; any other value, including an empty one, gives false.
							objOIRLineItem.setActive(Boolean.parseBoolean(field.getString()));
						}
						else if (field.getName().matches("ORDERQTY"))
						{
							objOIRLineItem.setOrderQty(field.getString());
						}
						else if (field.getName().matches("ITM_USAGE"))
						{
							objOIRLineItem.setItemUsage(field.getString());
						}
						else if (field.getName().matches("PRODUCTGUID"))
						{
							objOIRLineItem.setProductGuid(field.getString());
						}
						else if (field.getName().matches("PRODUCTID"))
						{
							objOIRLineItem.setProductId(field.getString());
						}


					} 
					else
					{
						// i counts only the extra columns, so a name and its value always share
						// the same index.
						additionalParams[i]=field.getName();
						additionalParamValues[i]=field.getString();
						i++;
					}

					// The same two arrays are handed to the bean on every field, so after the loop
					// the bean holds the arrays filled for the whole row.
					objOIRLineItem.setAdditionalParams(additionalParams);
					objOIRLineItem.setAdditionalParamValues(additionalParamValues);
				} 
				// Added once per row, after all of its fields have been read.
				lineItems.add(objOIRLineItem);

			}
		}

		return  lineItems;

	}
}
