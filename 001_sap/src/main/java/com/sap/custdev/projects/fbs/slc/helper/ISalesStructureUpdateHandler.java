package com.sap.custdev.projects.fbs.slc.helper;

import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;

import java.util.Set;

/**
 * Provides the functionality related to the update logic of a delta object to the pricing sales hierarchy
 * during the Add, Modify and Removal of a sub item in inactive state. 
 *
 */
public interface ISalesStructureUpdateHandler {

    /**
     * Invoked when an existing instance is changed either through Hard API or Soft API calls resulting into a change
     * in pricing sensitive characteristic values. Implementation specific logic handled to update the instance
     * in the pricing hierarchy keeping into consideration other set of aspects.
     * 
     * @param changedInstance The instance which gets modified 
     */
    void updateInstance(Instance changedInstance);
    
    /**
     * Invoked when a new instance is added to the configuration. Its implementation specific and is up to the pricing
     * team to save such instances in a specific hierarchy for identification pricing.
     * 
     * @param newInstance The new instance added to the configuration
     */
    void addNewInstance(Instance newInstance);
    
    /**
     * Invoked when an existing instance is removed to the configuration. Its implementation specific and is up to the pricing
     * team to handle how the existing hierarchy updates happen during the instance removal. Sometimes it may also 
     * result into removal of complete sub-tree associated with the removed instance.
     * @param removedInstance The removed instance
     */
    void removeInstance(Instance removedInstance);
    
    /**
     * Invoked when a user triggers a value change on characteristic(cstic) either through UI or through Soft API calls.
     * 
     * @param changedCstic The changed characteristic for which the value change was triggered
     * @param instance The instance to which the changed cstic belongs
     * @param dependentInstance Fully qualified names of the instances already handled in this delta update
     */
    void csticValueChanged(Cstic changedCstic, Instance instance, Set<String> dependentInstance);
    
    
    /**
     * Invoked when an existing KB data <b> cost sensitive sales hierarchy map </b> is updated with changes delta result.
     * 
     * @param modReloadRequired TRUE - if modification is required, FALSE - else
     */
    void rebuildInteractivePricingSalesHierarchy(boolean modReloadRequired);
    
    /**
     * Invoked when there are changes in Sales Structure with existing KB data <b> cost sensitive sales hierarchy map </b> with
     * currency or uom conversion exceptions message(s).
     */
    void cleanMsgFromConfigurationHierarchy();
    
}
