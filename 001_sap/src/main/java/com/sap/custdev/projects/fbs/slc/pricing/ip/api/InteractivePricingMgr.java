package com.sap.custdev.projects.fbs.slc.pricing.ip.api;

import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCDocument;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCItem;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.SCEItem;

import java.util.List;
import java.util.Map;

/**
 * The interface for the interactive pricing management layer.<br>
 * It provides methods for creating/removing items for specific instances,
 * building the item hierarchy and determining prices during the configuration process.<br>
 * 
 */
public interface InteractivePricingMgr {

 
    /** possible status of a sales item linked to an instance of the interactive configuration session */
    enum ITEM_STATUS {
        /** no item existent */
        NO_ITEM_EXISTENT,
        /** item existent, but its connection to the pricing engine is invalid */
        INVALID_ITEM_EXISTENT,
        /** item existent and its connection to the pricing engine is valid */
        VALID_ITEM_EXISTENT
    }


    /**
     * Get the document the sales item connected to the configuration session is added to.<br>
     * 
     * @return the document 
     */
    ISLCDocument getDocument();

    
    /**
     * Get the base sales item.<br>
     * 
     * @return the base sales item {@link ISLCItem}
     */
    ISLCItem getRootItem();


    /**
     * Get the status of the sales item assigned to the instance.
     * 
     * @param instance
     *            the instance for which the sales item status should be returned
     * @return the status of the sales item assigned
     * @throws SPCPricingException
     *             in case of an error occurs while getting the sales item status
     */
    ITEM_STATUS getAssignedItemStatus(Instance instance) throws SPCPricingException;


    /**
     * Create a new sales item for the given instance.<br>
     * 
     * @param instance
     *            the instance for which the sales item should be created
     * @return the new sales item 
     * @throws SPCPricingException
     *             in case of an error occurs while creating the sales item
     */
    ISLCItem createItemForInstance(Instance instance) throws SPCPricingException;


    /**
     * Connects the sales item of the sub instance as sub item to the sales item of the parent instance.<br>
     * 
     * @param parentInstance
     *            the instance of the parent sales item
     * @param subInstance
     *            the instance of the sub sales item
     * @throws SPCPricingException
     *             in case of an error occurs while creating the item for the instance
     */
    void setSubitemRelationship(Instance parentInstance, Instance subInstance) throws SPCPricingException;


    /**
     * Removes the item associated to an instance.<br>
     * 
     * @param instance
     *            the instance whose item should be removed
     * @param itemID
     *            the item to be removed
     * @throws SPCPricingException
     *             in case of an error occurs while removing the item from instance
     */
    public void removeItemForInstance(Instance instance, SCEItem itemID) throws SPCPricingException;


    /**
     * Removes the mapping between an instance and a sales item.<br>
     * 
     * @param instanceInternal
     *            the instance whose mapping to the sales item should be removed
     * @throws SPCPricingException
     *             in case of an error occurs while removing the instance to item map
     */
    void removeItemToInstanceMapping(Instance instanceInternal) throws SPCPricingException;


    /**
     * Destruct the sales structure of the pricing session in the back-end.<br>
     * 
     * @throws SPCPricingException
     *             in case of an error occurs while destructing the sales structure
     */
    void destructSalesStructure() throws SPCPricingException;


    /**
     * Destruct the sales structure of the pricing session in the back-end.<br>
     * 
     * @param keepDocument
     *            if set to <code>true</code> the sales document won't be deleted
     * 
     * @throws SPCPricingException
     *             in case of an error occurs while destructing the sales structure
     */
    void destructSalesStructure(boolean keepDocument) throws SPCPricingException;


    /**
     * Update the variant condition keys of the item of an instance.<br>
     * 
     * @param instanceId
     *            the instance of the item for which the variant condition keys should be updated
     * @throws SPCPricingException
     *             in case of an error occurs while updating the variant condition keys
     */
    void updateVariantConditionKeys(Instance instanceId) throws SPCPricingException;


    /**
     * Update the sales quantities of the items under the item of the instance.<br>
     * 
     * @param instance
     *            the instance, containing the updated quantities
     * @throws SPCPricingException
     *             in case of an error occurs while updating the sales quantities
     */
    void updateSalesQuantities(Instance instance) throws SPCPricingException;

    
    /**
     * Retrieve a price from the pricing engine for a given cstic/value combination.<br>
     * 
     * @param cstic
     *            the cstic, whose price should be determined
     * @param value
     *            value of the selected cstic
     * 
     * @return the price
     */
    String getPrice(Cstic cstic, String value);


    /**
     * Retrieve deltaprices from the pricingengine for a given cstic.
     * 
     * @param cstic
     *            the cstic, whose deltaprices should be determined
     * 
     * @return map of the existing deltaprices and the associated values
     * 
     * @throws SPCPricingException
     *             in case of an error occurs while retrieving the delta prices
     */
    Map<String, String> getDeltaPrices(Cstic cstic) throws SPCPricingException;
    
    
    /**
     * Write the interactive pricing hierarchy to a string buffer.<br>
     * 
     * @return the string representation of the sales structure of the interactive pricing session, returned as String buffer
     * @throws SPCPricingException
     *             in case of an error while writing the sales structure to the string buffer
     */
    StringBuffer dumpSalesStructure() throws SPCPricingException;


    /**
     * Removes the given instanceList  from the relation sapItemID-allInstanceList<br>
     * 
     * @param instanceList
     *            list of all affected instances
     */
    void removeItemFromMap(List<Instance> instanceList);


    }
