package com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api;

import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCItem;
import com.sap.sce.front.base.Instance;
import com.sap.spc.product.IProductEngine;

/**
 * This interface determines an instance of {@link InteractivePricingUserExitItemContext} for the given instance as well
 * as for the base item of the configuration session.<br>
 * 
 * 
 */
public interface InteractivePricingDetermineItemContextService {

    /**
     * Determine all item attributes of an item and store them in a {@link InteractivePricingUserExitItemContext} object.<br>
     * Some of the values are determined using the product engine object. Other values are determined directly from
     * the given item.
     * 
     * @param instance
     *            the configuration instance
     * @param productEngine
     *            the product engine reference for determination of the pricing product
     * @param baseItem
     *            the base item of the interactive pricing session 
     * @return an instance of an {@link InteractivePricingUserExitItemContext} object.
     * @throws InteractivePricingUserExitException
     *             in case of an error while determining the item attributes
     */
    InteractivePricingUserExitItemContext determineItemAttributes(IProductEngine productEngine, ISLCItem baseItem,
            Instance instance) throws InteractivePricingUserExitException;

}
