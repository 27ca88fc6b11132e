package com.sap.spe.document.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.condmgnt.finding.ConditionFindingEngineFactory;
import com.sap.spe.condmgnt.finding.IConditionFindingEngine;
import com.sap.spe.condmgnt.finding.IRelevantAttributes;
import com.sap.spe.pricing.Configuration;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

    /**
     * Encapsulates the relevant attributes of a given document scenario:
     * the attributes relevant for pricing plus the application fields used by
     * the user exit formulas, together with their application field objects.
     * 
     * This class implements the interface <code>IRelevantAttributes</code>.
     */
public class RelevantDocumentAttributes implements IRelevantAttributes {
    /**
     * The location singleton.
     */
    private static final ILoggingHandle LOCATION =
        LoggingServiceFactory.getLoggingHandle(RelevantDocumentAttributes.class);

    /**
     * attributes holds distinct names in sorted order. timestamps is taken unchanged from the
     * pricing attributes.
     */
    private String[] attributes;
    private String[] timestamps;
    private Map applicationFields;

    RelevantDocumentAttributes(String application, String usage, String pricingProcedure) throws ConditionInconsistentDBException {

        // determine pricing attributes
        IConditionFindingEngine conditionFindingEngine =
            ConditionFindingEngineFactory.getFactory().getConditionFindingEngine(usage);

        IRelevantAttributes relevantPricingAttributes =
            conditionFindingEngine.getRelevantAttributes(application, pricingProcedure);

        // timestamps are taken from the pricing attributes
        timestamps = relevantPricingAttributes.getConditionAccessTimestampNames();

        // TreeSet sorts the names and drops duplicates. For example, pricing names {B, A} and
        // formula names {A, C} give the array [A, B, C].
        Set attributeSet = new TreeSet();

        addRelevantAttributeNames(attributeSet, relevantPricingAttributes.getRelevantAttributes());

        // determine attributes relevant for user exit formula mapping;
        // they belong to the relevant attributes as well
        IConditionCustomizingEngine customizingEngine =
            ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(usage);

        // FormulaIsMissingException from either lookup ends the formula part with only a warning.
        // If it comes from the PRI lookup, the PRP fields are never added; names collected so far
        // are kept.
        try {
            IUserExitFormulaContainer userExitFormulas =
                customizingEngine.getUserExitFormulas(application, "PRI");
            if (userExitFormulas != null) {
                IUserExitFormula[] formulas = userExitFormulas.getFormulas();
                // An empty PRI container is logged as an error, but processing continues with PRP.
                // An empty PRP container is not logged.
                if(formulas.length > 0) {
                    for (int i = 0; i < formulas.length; i++) {
                        addRelevantAttributeNames(attributeSet, formulas[i].getApplicationFieldNames());
                    } 
                } else {
                    LOCATION.errorT(
                        "No formula registered for application:"
                            + application
                            + ", type:"
                            + "PRI"
                            + " in transaction /n/sapcnd/ueass");
                } 
            }
            userExitFormulas =
                customizingEngine.getUserExitFormulas(application, "PRP");
            if (userExitFormulas != null) {
                IUserExitFormula[] formulas = userExitFormulas.getFormulas();
                for (int i = 0; i < formulas.length; i++) {
                    addRelevantAttributeNames(attributeSet, formulas[i].getApplicationFieldNames());
                }
            }
        } catch (FormulaIsMissingException ex) {
            if (Configuration.CATEGORY.beWarning(LOCATION)) {
                Configuration.CATEGORY.warning(LOCATION, ex.getMessageClass(), ex.getMessageNr(), ex.getNumberedArguments());
            }
        }

        // The array must be complete before the cache is built, because the cache iterates over
        // it.
        attributes = new String[attributeSet.size()];
        attributeSet.toArray(attributes);

        buildUpCacheForApplicationFieldBOs(customizingEngine, application);

    }

    /**
     * Adds the names of the attributes in <code>attributeArray</code>
     * which are not yet in <code>attributeSet</code>; the new names are added to
     * <code>attributeSet</code>
     * @param attributeSet set of relevant attribute names
     * @param attributeArray array to add
     */
    private void addRelevantAttributeNames(Set attributeSet, String[] attributeArray) {

        for (int i = 0; i < attributeArray.length; i++) {
            if (!(attributeSet.contains(attributeArray[i]))) {
                attributeSet.add(attributeArray[i]);
            }
        }
    }

    public String[] getRelevantAttributes() {
        return attributes;
    }

    public String[] getConditionAccessTimestampNames() {
        return timestamps;
    }

    /**
     * Retrieves application field BOs from the customizing engine.
     * Each application field is put into <code>applicationFields</code> under its attribute name.
     * @param customizingEngine used to retrieve the application fields
     * @param application name the relevant attributes belong to
     */
    private void buildUpCacheForApplicationFieldBOs(
        IConditionCustomizingEngine customizingEngine,
        String application) {
        applicationFields = new HashMap();

        for (int i = 0; i < attributes.length; i++) {
            // There is one customizing lookup per relevant name, done once per instance. Later
            // lookups read only the map.
            IApplicationField applicationField = customizingEngine.getApplicationField(application, attributes[i]);
            applicationFields.put(attributes[i], applicationField);
        }
    }

    public IApplicationField getRelevantApplicationField(String name) {
        // Returns null for names not among the relevant attributes.
        return (IApplicationField) applicationFields.get(name);
    }
}
