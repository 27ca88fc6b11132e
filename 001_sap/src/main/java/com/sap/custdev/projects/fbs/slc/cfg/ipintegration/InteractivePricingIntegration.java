package com.sap.custdev.projects.fbs.slc.cfg.ipintegration;

import com.sap.custdev.projects.fbs.slc.pricing.ip.api.InteractivePricingMgr;

/**
 * <p>
 * Title: InteractivePricingIntegration
 * </p>
 * 
 */
public interface InteractivePricingIntegration extends
        InteractivePricingConfigEventHandable {

    /**
     * To initialize the Interactive Pricing manager. This method will
     * initialize the interactive pricing framework, that is it will create an
     * interactive pricing manager on the basis of a pricing engine (this may
     * be e.g. the SPC pricing engine).
     *
     * @param pricingContext
     *            The context in which the pricings shall happen.
     */
    public void initInteractivePricing(PricingContext pricingContext)
            throws InteractivePricingException;

    /**
     * To destruct the interactive pricing framework. After this call the
     * interactive pricing framework will be not available (except when
     * initInteractivePricing(PricingContext) is called another time, which will
     * be reinitailize the framework)
     *
     *
     */
    public void destructInteractivePricing() throws InteractivePricingException;
    
    /**
     * Rebuilds the essential interactive pricing sales structure. The structur
     * is build from the OrderMapperHandler.
     *
     * This method has to be called everytime the contract has been changed
     * afterwards, because the essential sales structure is not updaten
     * automatically
     */
    public void rebuildInteractivePricingSalesHierarchy()
            throws InteractivePricingException;

     /**
     *Rebuilds the essential interactive pricing sales structure. The structure
     * is build from the OrderMapperHandler.
     *
     * This method has to be called everytime the contract has been changed
     * afterwards, because the essential sales structure is not updaten
     * automatically
     *
     * @param updatedDeltaChange     if true, the existing sales structure is only
     *                               rebuilt when the price hierarchy has changed
     */
    public void rebuildInteractivePricingSalesHierarchy(boolean updatedDeltaChange)
            throws InteractivePricingException;
    
    /**
     * To check an interactive pricing framework is intialized
     * @return initializedStatus
     */
    public boolean isInteractivePricingInitialized();

    /**
     * @return A StringBuffer with the dump of relevant pricing data
     */
    public StringBuffer dumpSalesStructure() throws InteractivePricingException;

    /**
     * Get the interactive pricing manager holded by the class
     *
     * @return the interactive pricing manager, or null if not initialized
     */
    public InteractivePricingMgr getInteractivePricingManager();
}
