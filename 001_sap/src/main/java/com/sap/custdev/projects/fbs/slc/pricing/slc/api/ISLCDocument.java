package com.sap.custdev.projects.fbs.slc.pricing.slc.api;

import com.sap.spc.document.ISPCDocument;
import com.sap.spc.product.ISPCProduct;

/**
 * Interface definition of the connected sales document.
 */
public interface ISLCDocument extends ISPCDocument {
    
    /**
     * Adds a sales item to the interactive pricing hierarchy.<br>
     * 
     * @param product
     *            the pricing product
     * @return the initialized sales item object
     */
    public ISLCItem addSLCItem(ISPCProduct product);
    
    /**
     * Get the items of the sales document.<br>
     * 
     * @return the interactive pricing sales items
     */
    public ISLCItem[] getSLCItems();
    
    /**
     * Update the sales document with the given interactive pricing item.<br>
     * 
     * @param tempItem
     *            the updated interactive pricing sales item
     */
    public void updateSLCItem(ISLCItem tempItem);
    
    /**
     * Set the pricing item connector of the item to status "remove".<br>
     * 
     * @param tempItem
     *            the interactive pricing sales item
     */
    public void removePricingItem(ISLCItem tempItem);
    
    
    /**
     * Removes the item and its sub-item tree and detaches it from its higher-level item. An
     * unknown id does nothing. When updateDeltaChanges is false, the pricing item is also marked
     * for removal.
     */
    void removeItem(String itemId, boolean updateDeltaChanges);
    
}
