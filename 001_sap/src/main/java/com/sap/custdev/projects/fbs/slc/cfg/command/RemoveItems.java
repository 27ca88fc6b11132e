/*
 * Removes a set of items from a pricing document in two passes. First it validates every ID and
 * looks each one up, collecting the found items, their IDs and all recursive sub-item IDs. Only
 * then does it delete the collected items between group-processing begin and end calls. Unknown
 * item IDs do not fail the call; each one becomes a message in the profile returned with the list
 * of removed IDs.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IPritProfile;
import com.sap.custdev.projects.fbs.slc.cfg.client.IRetMessage;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISPCRemoveItems;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.PritProfileData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.RetMessage;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.SPCRemoveItems;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.SLCPricing;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.spc.document.ISPCDocument;
import com.sap.spe.document.IItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Command class to remove IItem from the document
 */
public class RemoveItems extends PricingCommand
{
    private static String compSPCRemoveItems = RemoveItems.class.getName();
    private static ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(compSPCRemoveItems);
    /**
     * Create an instance of the command RemoveItems
     * @param configManager The configManager
     */
    public RemoveItems(ConfigSessionManager configManager)
    {
        super(configManager);
    }

    /**
     * Execute the command.
     *
     * @return ISPCRemoveItems <code>ISPCRemoveItems</code>
     * @throws IpcCommandException exception
     */
    public ISPCRemoveItems executeCommand(String documentID, String [] itemIDs)
    throws IpcCommandException
    {
      final String METHOD_NAME = "executeCommand";
      // Created up front so that the messages and removed IDs gathered in the loop can be attached
      // to it at the end.
      final ISPCRemoveItems spcRemoveItems = new SPCRemoveItems();
      final IPritProfile pritProfile = new PritProfileData();
      startMonitoring(compSPCRemoveItems);
      String subLocation = compSPCRemoveItems + " executeCommand{..}";
      location.entering(subLocation);

      try
      {
    	if (documentID == null || documentID.trim().length() == 0)
  	    {
  	      location.errorT("Missing Mandatory Parameter documentID");
  	        throw new IpcCommandException(formMessage("CMD08"));
  	    }
    	
    	// A null or empty array is rejected, so at least one ID must be supplied.
    	if (itemIDs == null || itemIDs.length == 0)
    	{
    	      location.errorT("Missing Mandatory Parameter itemID");
    	        throw new IpcCommandException(formMessage("CMD08"));
    	} 	     
    	
    	SLCPricing slcPricing = configSessionManager.getSlcPricing();
    	ISPCDocument spcDocument = slcPricing.getSPCDocument(documentID);
    	
        
    	if (spcDocument == null)
	    {
	      location.errorT(
	        "NULL recieved  for spcDocument Parameters in method " + METHOD_NAME +
	        " document ID : " + documentID);
	      throw new IpcCommandException(
	             "Could not identify the spcDocument for documentID : " +
	                 documentID + " in method executeCommand of GetSPCRemoveItems");
	    }

  	        // The found items drive the deletion, while removedItemIds lists what the caller is
  	        // told was removed, including sub-items.
  	        List<IItem> itemsList = new ArrayList<IItem>();
  	        List<String> removedItemIds = new ArrayList<String>();
  	        for(int i =0 ;i < itemIDs.length;  i++)
  	        {
  	            // A blank ID aborts the whole call, but because nothing is deleted until after
  	            // this loop, the document is left unchanged.
  	            if (itemIDs[i] == null || itemIDs[i].trim().length() == 0)
  	    	      {
  	    	        location.errorT("Missing Mandatory Parameter itemID");
  	    	          throw new IpcCommandException(formMessage("CMD08"));
  	    	      }
  	            
  	            IItem item = spcDocument.getItem(itemIDs[i]);
  	        
  	            // An unknown ID is recorded as a message rather than thrown. For example, IDs 10
  	            // and 99, where only 10 exists, give one message for 99 and still remove 10.
  	            if (item == null)
  	            {
  	              location.errorT("NULL recieved  for Parameters in method " + METHOD_NAME  );
  	              final IRetMessage retMessage = new RetMessage();  
  	              retMessage.setMessageText("SPC Item is null for item id : " + itemIDs[i]);
  	              retMessage.setMessageClass("GetSPCRemoveItems");
  	              pritProfile.getMessages().add(retMessage);  
  	            }     
  	            else
  	              {
  	            	// Added before the duplicate check, so an ID given twice puts its item in the
  	            	// list twice; only the ID list is deduplicated.
  	            	itemsList.add(item);                
  	            	  if (!removedItemIds.contains(itemIDs[i]))
  	                  {
  	            		removedItemIds.add(itemIDs[i]);
  	            	      // Sub-items are reported as removed because deleting the parent is
  	            	      // relied on to remove them. For example, item 10 with sub-items 20 and
  	            	      // 30 reports the IDs 10, 20 and 30.
  	            	      IItem[] allSubItems = item.getSubItemsRecursive();
  	                      for (int j = 0; j < allSubItems.length;j++)
  	                      {
  	                          // Skips IDs already listed, for example when both a parent and its
  	                          // child were requested.
  	                          if (!removedItemIds.contains(allSubItems[j].getId())){
  	                        	  removedItemIds.add(allSubItems[j].getId());  
  	                          }
  	                     }      		            		            		
  	                  }
  	              }    			
  	     }  	
  	        //all item ids are validated , now remove those items
  	        for (IItem item : itemsList)
  	        {
  	            // The begin call is repeated before each removal, while the end call is made only
  	            // once, after the loop.
  	            setGroupProcessingBegin(spcDocument);
  	          spcDocument.removeItem(item.getId());             
  	        }
  	        // Also called when no item was found and the loop did not run.
  	        setGroupProcessingEnd(spcDocument);
  	        spcRemoveItems.setRemovedItems(removedItemIds);	
  	        // The messages about unknown item IDs are handed back with the result.
  	        spcRemoveItems.setPritProfile(pritProfile);
          
      }
      catch (PricingException e)
      {
    	  throw new IpcCommandException(e);	
      }
      catch (SPCPricingException e) 
      {
      	throw new IpcCommandException(e);
	  }               	
      // Returned only on success; every validation failure throws before this point.
      return spcRemoveItems;
    }
}
