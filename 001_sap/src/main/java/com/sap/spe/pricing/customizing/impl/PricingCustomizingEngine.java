/*
 * Extends the condition customizing engine of one usage with seven object managers of the pricing
 * customizing, all created in the constructor for that same usage. Pricing types, copy types and
 * fixation groups are read through delegating methods here. The managers for condition purposes,
 * exclusion groups, exclusion procedures and pricing procedures are handed out directly to
 * callers. The fixation group and pricing type managers build their cache keys from the usage, so
 * this engine sees only the objects of its own usage.
 */
package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.condmgnt.customizing.impl.ConditionCustomizingEngine;
import com.sap.spe.pricing.customizing.ICopyType;
import com.sap.spe.pricing.customizing.IFixationGroup;
import com.sap.spe.pricing.customizing.IPricingCustomizingEngine;
import com.sap.spe.pricing.customizing.IPricingType;

/**
 * The pricing customizing engine of one usage. It extends the condition customizing engine by
 * the object managers of the pricing customizing.
 */
public class PricingCustomizingEngine extends ConditionCustomizingEngine implements IPricingCustomizingEngine {

    /**
     * Each manager is set once in the constructor and is not reassigned anywhere in this class.
     */
    private ConditionPurposeObjectManager conditionPurposeObjectManager;

    private ExclusionGroupObjectManager exclusionGroupObjectManager;

    private ExclusionProcedureObjectManager exclusionProcedureObjectManager;

    private PricingProcedureObjectManager pricingProcedureObjectManager;

    private PricingTypeObjectManager pricingTypeObjectManager;

    private CopyTypeObjectManager copyTypeObjectManager;

    private FixationGroupObjectManager fixationGroupObjectManager;

    /**
     * @param usage the usage, e.g. PR
     */
    public PricingCustomizingEngine(String usage) {
        // The superclass is set up before any manager. The fixation group and pricing type
        // managers look up the pricing customizing cache region when they are built and throw a
        // ConditionCacheException if it is missing or its reader fails to start. Such a failure
        // aborts construction of the whole engine.
        super(usage);
        this.conditionPurposeObjectManager = new ConditionPurposeObjectManager(usage);
        this.exclusionGroupObjectManager = new ExclusionGroupObjectManager(usage);
        this.exclusionProcedureObjectManager = new ExclusionProcedureObjectManager(usage);
        this.pricingProcedureObjectManager = new PricingProcedureObjectManager(usage);
        this.pricingTypeObjectManager = new PricingTypeObjectManager(usage);
        this.copyTypeObjectManager = new CopyTypeObjectManager(usage);
        this.fixationGroupObjectManager = new FixationGroupObjectManager(usage);
    }

    public IPricingType getPricingType(char name) {
        // Returns null when no pricing type with this one-character name exists for the usage of
        // this engine.
        return pricingTypeObjectManager.getPricingType(name);
    }

    public ICopyType getCopyType(String name) {
        return copyTypeObjectManager.getCopyType(name);
    }

    public IFixationGroup getFixationGroup(String application, String name) {
        // Looks up the fixation group by application and name within the usage of this engine, and
        // returns null if there is none.
        return fixationGroupObjectManager.getFixationGroup(application, name);
    }

    public ConditionPurposeObjectManager getConditionPurposeObjectManager() {
        return conditionPurposeObjectManager;
    }

    public ExclusionGroupObjectManager getExclusionGroupObjectManager() {
        return exclusionGroupObjectManager;
    }

    public ExclusionProcedureObjectManager getExclusionProcedureObjectManager() {
        return exclusionProcedureObjectManager;
    }

    public PricingProcedureObjectManager getPricingProcedureObjectManager() {
        return pricingProcedureObjectManager;
    }
}
