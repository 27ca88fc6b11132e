package com.sap.custdev.projects.fbs.slc.cfg.ipintegration;

import com.sap.custdev.projects.fbs.slc.cfg.OrderMapperHandler;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationRelationship;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.ip.api.InteractivePricingMgr;
import com.sap.custdev.projects.fbs.slc.pricing.ip.api.InteractivePricingMgrFactory;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCDocument;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCItem;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.SLCPricing;
import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCItemDataBean;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.StandaloneSCEItem;

import java.util.List;

/**
 * @see com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingIntegration
 *
 */
public class InteractivePricingIntegrationImpl implements InteractivePricingIntegration {

    /**
     * The location used for logging.
     */
    private static final ILoggingHandle location = LoggingServiceFactory
            .getLoggingHandle(InteractivePricingIntegrationImpl.class);


    /**
     * The Interactive pricing Manager
     */
    private InteractivePricingMgr ipMgr;

    /**
     * The underlying SLC pricing facade.
     */
    private SLCPricing slcPricing;

    /** to get the price hierarchy */
    private OrderMapperHandler omHandler;


    /**
     * rootConfig, to set the SLCItem
     */
    private Config rootConfig;

    /**
     * Number of price relevant instances of the last built sales structure.
     */

    private int SizeOfPreviousConfiguration = 0;


    /**
     *
     * Constructs a new instance of this class for the specified values.
     *
     * @param slcPricing the SLC pricing facade
     * @param omHandler  the OrderMapperHandler to get the price hierarchy
     * @param rootConfig the root config to set the SLC item
     */
    public InteractivePricingIntegrationImpl(SLCPricing slcPricing, OrderMapperHandler omHandler, Config rootConfig) {
        super();
        this.slcPricing   = slcPricing;
        this.omHandler    = omHandler;
        this.rootConfig   = rootConfig;
    }


    /**
     * @see com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingIntegration#initInteractivePricing(com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingContext)
     */
    public void initInteractivePricing(PricingContext pricingContext) throws InteractivePricingException {

        // A null context raises IllegalArgumentException rather than the checked pricing
        // exception.
        if (pricingContext == null) {
            throw new IllegalArgumentException("The passed parameter may not " +
                                               "be null.");
        }

        // Only one manager per object: a second init without destructInteractivePricing in between
        // fails.
        if (ipMgr != null) {
            throwInteractivePricingException("Cannot initialize interactive pricing. " +
                    "There already exists an interactive pricing manger.");
        }
        else {
            try {
                slcPricing.setUseDummyProductOnUnavailability(true);

                Instance rootInst = rootConfig.getRootInstance();

                // throwInteractivePricingException always throws, so each such check ends the
                // method and needs no else branch.
                if(pricingContext.getDocumentContext() == null){
                    throwInteractivePricingException("The passed document context for the root item is null.");
                }

                //Reuse an existing document with the given id, otherwise create a new one.
                String docId = pricingContext.getDocumentContext().getDocumentId();
                ISLCDocument doc = null;
                // A null id and a failed lookup both fall through to creating a new document; the
                // lookup failure is only logged.
                if(docId != null) {
                    try {
                        doc = slcPricing.getSLCDocument(docId);
                    } catch(SPCPricingException e) {
                        location.catching(e);
                        location.debugT("Document with id " + docId + " not found. Creating a new document.");
                    }
                }
                if(doc == null) {
                   doc = slcPricing.createSLCDocument(pricingContext.getDocumentContext());
                }

                SLCItemDataBean itemData = pricingContext.getItemContext();
                if(itemData == null){
                    throwInteractivePricingException("The passed item context for the root item is null.");
                }

                // Uses the id of the document actually obtained, which is a new one when the
                // lookup failed.
                itemData.setDocumentId(doc.getId());
                itemData.setSlcProduct(true);
                ISLCItem slcItem = slcPricing.addSLCItem(itemData,null);
                //register the BomExplosion callback
                slcItem.registerBOMExplosionSubcriber(BOMExplosionSubscriber.getInstance());

                // Links item and root instance both ways and attaches the item to the config;
                // destructInteractivePricing undoes these links.
                slcItem.setInstance(rootInst);
                rootInst.setItem(slcItem);

                if( slcItem.isSLCProduct()) {
                slcItem.setConfig(rootConfig);
                }

                rootConfig.setItem(slcItem);

                // Must be assigned before the rebuild below, which throws when no manager exists.
                this.ipMgr = InteractivePricingMgrFactory.newInstance(slcItem, slcPricing);

                // The rebuild updates the root again if the hierarchy lists it, since its skip
                // rule never applies to the root.
                ipMgr.updateVariantConditionKeys(rootInst);
                ipMgr.updateSalesQuantities(rootInst);

                try {
                    rebuildInteractivePricingSalesHierarchy();
                } catch (InteractivePricingException e) {
                    location.catching(e);
                    try {
                        destructInteractivePricing();
                    } catch(InteractivePricingException e1) {
                        location.catching(e1);
                    }
                    throw e;
                }

            } catch (SPCPricingException e) {
                // If ipMgr was not yet assigned, destruct throws; that is only logged so the
                // original cause is rethrown. Pricing exceptions from the rebuild are handled
                // at the rebuild call.
                location.catching(e);
                try {
                    destructInteractivePricing();
                 } catch(InteractivePricingException e1) {
                     location.catching(e1);
                 }
             throwInteractivePricingException("Could not initialize interactive pricing.", e);
            }
        }
    }

    /**
     * @see com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingIntegration#destructInteractivePricing()
     */
    public void destructInteractivePricing() throws InteractivePricingException {

        // Calling this without a prior successful init throws.
        if (ipMgr == null) {
            throwInteractivePricingException("Cannot destruct interactive " +
                    "pricing. No interactive pricing manager has been " +
                    "initialized.");
        }
        else {
            // If the sales structure cannot be destructed, this throws before any link is cleared
            // and the manager stays assigned.
            try {
                ipMgr.destructSalesStructure();
            } catch (SPCPricingException e) {
                location.catching(e);
                throwInteractivePricingException("Could not destruct " +
                        "interactive pricing. Could not destruct the sales " +
                        "structure.", e);
            }

            //to do a complete destruction of the sce we also have to
            //remove the sce item
            rootConfig.getRootInstance().setItem(null);
            rootConfig.getRootInstance().setPrice(null);
            //now we have to get rid of the "SCEItem"
            rootConfig.setItem(null);
            //we always have to set an item
            rootConfig.setItem(new StandaloneSCEItem(rootConfig));
            rootConfig.setPrice(null);


            //Remove the root item of the interactive pricing framework from its document
            ipMgr.getDocument().removeItem(ipMgr.getRootItem().getId());

            // Cleared last: the removal above still needs the manager.
            this.ipMgr = null;
        }
    }


    /** @see InteractivePricingIntegration#rebuildInteractivePricingSalesHierarchy()
     */
      public void rebuildInteractivePricingSalesHierarchy() throws InteractivePricingException {
          // Full rebuild: no comparison with the previous structure and no destruct before items
          // are created.
          rebuildInteractivePricingSalesHierarchy(false);
      }


    /**
     * Rebuilds the essential interactive pricing sales structure. The structur
     * is build from the OrderMapperHandler.
     *
     * This method has to be called everytime the contract has been changed
     * afterwards, because the essential sales structure is not updaten
     * automatically
     *
     * @param updateDeltaChanges if true, the existing sales structure is only
     *                           rebuilt when the price hierarchy has changed
     */
    public void rebuildInteractivePricingSalesHierarchy(boolean updateDeltaChanges) throws InteractivePricingException {

        if (ipMgr == null) {
            throwInteractivePricingException("No interactive pricing manager has been initialized.");
        }
        else {
            try {
                    IConfigurationRelationship<Instance> currentPricingHierarchy = this.omHandler.getPriceHierarchy();

                    // A missing hierarchy or item list returns silently and leaves the current
                    // structure untouched.
                    if(currentPricingHierarchy   == null){
                        return;
                    }

                  // get the status
                    if(!currentPricingHierarchy.isComplete() || !currentPricingHierarchy.isConsistent()){
                        // Checked before anything is destructed, so a failing hierarchy keeps the
                        // old structure.
                        this.throwInteractivePricingException("Error while creating the pricing structure, because it is inComplete or inConsistent");
                    }


                    List<Instance> currentPriceRelInsts = currentPricingHierarchy.getAllItems();

                    if(currentPriceRelInsts == null){
                        return;
                    }

                   //This check prevents unneccessary and destructive updates of the pricing
                   //hierarchy
                   if (updateDeltaChanges) {
                       // Skips only when the instance count equals the last recorded one and every
                       // instance already has a net value; e.g. 3 before and 3 priced now skips, 4
                       // now rebuilds.
                       if (isCurrentHierarchyIsSameToPreviousPricingHierarchy(currentPriceRelInsts))
                           return;
                   }

                   if (updateDeltaChanges) {
                       // In delta mode the old structure and its item mappings are removed before
                       // the items are recreated.
                       ipMgr.destructSalesStructure(updateDeltaChanges);
                       ipMgr.removeItemFromMap(currentPriceRelInsts);
                   }

                   // Recorded before the loop, so it changes even if creating an item fails below.
                   SizeOfPreviousConfiguration = currentPriceRelInsts.size(); // it is used to store the size of current configuration

                   for (Instance priceInst : currentPriceRelInsts) {

                        //Create a new Item for the essential Sales Structure
                        ipMgr.createItemForInstance(priceInst);

                        Instance parentInst = currentPricingHierarchy.getParentItem(priceInst);

                        if(parentInst != null){
                            ipMgr.setSubitemRelationship(parentInst, priceInst);
                        }
                        //sub instances which already have a net value are not updated again
                        if(!(priceInst.getNetValueOfInstance() != null && !priceInst.isRootInstance())){
                            ipMgr.updateVariantConditionKeys(priceInst);
                            ipMgr.updateSalesQuantities(priceInst);
                        }
                    }
                    // Runs once, after all items and relationships exist.
                    updatePricesOfInstances();

               } catch (SPCPricingException e) {
                    throwInteractivePricingException("Could not rebuild the " +
                            "sales structure.", e);
                } catch (IpcCommandException e) {
                    throwInteractivePricingException("Could not rebuild the " +
                            "sales structure.", e);
                }
        }
    }

    /**
     * True only when the count matches SizeOfPreviousConfiguration and every instance has a net
     * value. An empty list matches while the recorded size is 0, its initial value.
     */
    private boolean isCurrentHierarchyIsSameToPreviousPricingHierarchy(List<Instance> currentPriceRelInsts)
    {
        boolean isCurrentHierarchyIsSameToPreviousPricingHierarchy =  true;
        if(SizeOfPreviousConfiguration == currentPriceRelInsts.size())
        {
            for (Instance priceinst : currentPriceRelInsts) {
                if (priceinst.getNetValueOfInstance() != null) {
                    continue;
                }
                isCurrentHierarchyIsSameToPreviousPricingHierarchy = false;
                break;
            }
        }
        else  isCurrentHierarchyIsSameToPreviousPricingHierarchy = false;

        return isCurrentHierarchyIsSameToPreviousPricingHierarchy;
    }

    /**
     * To update the essential sales structure.
     * @throws InteractivePricingException
     */
    public void updatedInteractivePricingSalesHierarchy()
            throws InteractivePricingException {

        if (ipMgr == null) {
            throwInteractivePricingException("No interactive pricing manager " +
                    "has been initialized.");
        }
        else {

            try {
                // Always destroys the structure first; the early returns below then leave no sales
                // structure at all.
                ipMgr.destructSalesStructure();
            } catch (SPCPricingException e) {
                throwInteractivePricingException("Could not destruct the " +
                        "existing spc item structure.",e);
                return;
            }

            try {
                IConfigurationRelationship<Instance> pricingHierarchy = this.omHandler.getPriceHierarchy();

                 if(pricingHierarchy == null){
                     return;
                 }

                 // get the status
                  if(!pricingHierarchy.isComplete() || !pricingHierarchy.isConsistent()){
                      this.throwInteractivePricingException("Error while creating the pricing structure, because it is inComplete or inConsistent");
                  }

                List<Instance> priceRelInsts = pricingHierarchy.getAllItems();

               if(priceRelInsts == null){
                   return;
               }

              for (Instance priceInst : priceRelInsts) {

                   //create a new Item for the instance
                   ipMgr.createItemForInstance(priceInst);

                   Instance parentInst = pricingHierarchy.getParentItem(priceInst);

                   if(parentInst != null){
                       ipMgr.setSubitemRelationship(parentInst, priceInst);
                   }

                   // Unlike the delta rebuild, every instance is updated, and
                   // SizeOfPreviousConfiguration is not refreshed.
                   ipMgr.updateVariantConditionKeys(priceInst);
                   ipMgr.updateSalesQuantities(priceInst);
               }
               updatePricesOfInstances();

           } catch (SPCPricingException e) {
               throwInteractivePricingException("Could not rebuild the " +
                       "sales structure.", e);
           } catch (IpcCommandException e) {
               throwInteractivePricingException("Could not rebuild the " +
                       "sales structure.", e);
           }

        }
    }

   /**
     * @see InteractivePricingIntegration#isInteractivePricingInitialized()
     */
    public boolean isInteractivePricingInitialized() {
        return this.ipMgr != null;
    }

    /**
     * @see InteractivePricingIntegration#dumpSalesStructure()
     */
    public StringBuffer dumpSalesStructure() throws InteractivePricingException{

        // Returns a message instead of throwing when uninitialized.
        if( this.ipMgr == null){
            return new StringBuffer("No interactive pricing manager has been " +
                    "initialized.");
        }

        try {
            return this.ipMgr.dumpSalesStructure();
         } catch (SPCPricingException e) {
             throwInteractivePricingException("Could not dump the sales " +
                     "structure.", e);
             return null;
         }
    }

    /**
     * @see InteractivePricingConfigEventHandable#addToSalesHierarchy(Instance, Instance)
     */
    public void addToSalesHierarchy(Instance inst, Instance parentInst)
            throws InteractivePricingException {
        //Not implemented
    }

    /**
     * @see InteractivePricingConfigEventHandable#removeFromPricingHierarchy(Instance)
     */
    public void removeFromPricingHierarchy(Instance inst)
            throws InteractivePricingException {
        //Not implemented

    }

    /**
     * @see InteractivePricingConfigEventHandable#updateSalesHierachy(Instance)
     */
    public void updateSalesHierachy(Instance inst)
            throws InteractivePricingException {
        //Not implemented

    }

    /**
     * @return the interactive pricing manager
     */
     public InteractivePricingMgr getInteractivePricingManager(){
       // Null before init and after destruct.
       return ipMgr;
    }

    /**
     * @see InteractivePricingConfigEventHandable#updatePricesOfInstance(Instance)
     */
    public void updatePricesOfInstance(Instance inst)
            throws InteractivePricingException {
        //Not implemented

    }

    /**
     * To update Prices Of Instances by requesting the prices of the root item.
     */
    private void updatePricesOfInstances()
    {
        // The returned prices are discarded; only the call itself matters here.
        this.ipMgr.getRootItem().getPrices();
    }
    /**
     * To throw a new {@link InteractivePricingException} with a statment and a
     * TrowabelObject.
     * @param msg The message of the new {@link InteractivePricingException}
     * @param t   The throwable which caused the InteractivePricingException.
     *
     * @throws InteractivePricingException
     */
   private final void throwInteractivePricingException(String msg, Throwable t) throws InteractivePricingException{
       // Logs the exception as thrown and as an error, then throws it; t may be null.
       InteractivePricingException e1 = new InteractivePricingException(msg, t);
       location.throwing(e1);
       location.errorT(e1.getMessage());
       throw e1;
    }

    /**
     * To throw a new {@link InteractivePricingException}.
     * @param msg The message of the new {@link InteractivePricingException}
     *
     * @throws InteractivePricingException
     */
   private final void throwInteractivePricingException(String msg) throws InteractivePricingException{
       // No cause is attached.
       this.throwInteractivePricingException(msg,null);
    }
}
