/*
 * Delegates item-context determination to a new InteractivePricingDetermineItemContextUserExitImpl
 * built from the given product engine and base item, so each call works on its own object and
 * nothing is kept between calls.
 */
package com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.impl;

import com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api.InteractivePricingDetermineItemContextService;
import com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api.InteractivePricingUserExitException;
import com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api.InteractivePricingUserExitItemContext;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCItem;
import com.sap.sce.front.base.Instance;
import com.sap.spc.product.IProductEngine;

public class DefaultInteractivePricingDetermineItemContextService
        implements InteractivePricingDetermineItemContextService {

    /**
     * The base item becomes the user exit's root item and supplies the inherited values and
     * product keys, while the instance supplies only its type name.
     */
    @Override
    public InteractivePricingUserExitItemContext determineItemAttributes(IProductEngine productEngine, ISLCItem baseItem,
            Instance instance) throws InteractivePricingUserExitException {

        // create a userexit and call method determineItemAttributes(...)
        return new InteractivePricingDetermineItemContextUserExitImpl(productEngine, baseItem)
            .determineItemAttributes(instance);

    }

}
