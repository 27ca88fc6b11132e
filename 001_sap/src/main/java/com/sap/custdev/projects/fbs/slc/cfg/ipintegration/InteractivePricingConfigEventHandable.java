package com.sap.custdev.projects.fbs.slc.cfg.ipintegration;

import com.sap.sce.front.base.Instance;

/**
 * <p>
 * Title: InteractivePricingConfigEventHandable
 * </p>
 * 
 * <p>
 * Description: Interface for classes which are interested in configuration
 * lifecycle events.
 * </p>
 * 
 */
public interface InteractivePricingConfigEventHandable {

   /**
    * @param inst
    *           The instance, which has to be added to the pricing structure.
    * @param parentInst
    *           The parentInstance.
    */
   public void addToSalesHierarchy(Instance inst, Instance parentInst) throws InteractivePricingException;

   /**
    * To remove an instance from pricing structure.
    * 
    * @param inst
    *           The Instance.
    */
   public void removeFromPricingHierarchy(Instance inst) throws InteractivePricingException;
   
   /**
    * To update the sales hierarchy.
    * 
    * @param inst
    *           The instance for which the Sales hierarchy has to be built.
    */
   public void updateSalesHierachy(Instance inst) throws InteractivePricingException;
   
    /**
     * To update the prices of the instances.
     * 
     * @param inst
     *           The instance for which the price has to be updated.
     */
   public void updatePricesOfInstance(Instance inst) throws InteractivePricingException;
   
}
