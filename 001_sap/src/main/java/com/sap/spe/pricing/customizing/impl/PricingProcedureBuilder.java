/*
 * Builds cached pricing customizing objects from DAO data, with create choosing the result by the
 * object type in the key array: a whole pricing procedure, all procedure names, step descriptions
 * or subtotal line descriptions. For a procedure, getPricingProcedure loads the transfer object
 * and turns each stored step into a PricingStep through getPricingStep. It drops steps that come
 * back null or that takeStepIntoAccount rejects, then attaches the exclusion procedure for the
 * same application and name. getPricingStep resolves the condition type, requirement, base formula
 * and value formula through the customizing engine of the step's own usage. A missing condition
 * type or requirement drops the step, while a missing base or value formula only leaves that
 * formula null.
 */
package com.sap.spe.pricing.customizing.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.condmgnt.ResourceAccessor;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.customizing.impl.ProcedureBuilder;
import com.sap.spe.condmgnt.exception.ConditionCacheException;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IExclusionProcedure;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingCustomizingEngine;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;
import com.sap.spe.pricing.customizing.dao.PricingProcedureDAO;
import com.sap.spe.pricing.customizing.to.PricingProcedureTO;
import com.sap.spe.pricing.customizing.to.PricingStepTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builder-class for Pricing Procedures.
 *
 */
public class PricingProcedureBuilder extends ProcedureBuilder {

    /**
     * Shared logging handle passed to every log call in this builder.
     */
    private static final ILoggingHandle LOCATION =
            LoggingServiceFactory.getLoggingHandle(PricingProcedureBuilder.class);

    /**
     * Object to identify the subtotal line descriptions in the Map of the caching built by this cache builder.
     */
    final static String SUBTOTAL_LINE_DESCRIPTIONS = "SL";


    public PricingProcedureBuilder() {
    }

    /**
     * Creates the requested object as specified by KeyArray.
     *
     * @param   keyArray
     *                  pos [0] = general area, i.e. "PR"
     *                  pos [1] = pricing-usage
     *                  pos [2] = object type, i.e. "P" = Pricing Procedure
     *                  pos [3] = application id
     *                  pos [4] = Name of pricing procedure
     * @return
     *          the pricing procedure with the specified application id and procedure name,
     *          or a list of all procedure names.
     */
    @Override
    public Object create(String[] keyArray) {
        // The key array needs at least four entries, and index 4 is read only for the "P", "DE"
        // and subtotal-line object types, so "PN" keys may be shorter.
        String pricingUsage = keyArray[1];
        String objectType = keyArray[2];
        /*
         * Get key-parameters.
         */
        String application = keyArray[3];

        // The DAO is looked up by pricing usage, so every object type in one call reads from the
        // same usage-specific data source.
        PricingProcedureDAO pricingProcedureDAO =
                (PricingProcedureDAO) DAOManager.get().getDAO(pricingUsage, this);

        // Stays null when the object type matches none of the branches below, so an unknown type
        // yields a null result rather than an exception.
        Object retObj = null;

        try {
            if (objectType.equals("P")) {
                String procedureName =
                        keyArray[4];
                retObj =
                        getPricingProcedure(
                                pricingProcedureDAO,
                                application,
                                pricingUsage,
                                procedureName);
            } else if (objectType.equals("PN")) {
                retObj =
                        pricingProcedureDAO.getAllProcedureNames(
                                application,
                                pricingUsage);
            } else if (objectType.equals("DE")) {
                String procedureName =
                       keyArray[4];
                retObj =
                        pricingProcedureDAO.getDescriptions(
                                application,
                                pricingUsage,
                                procedureName);
            } else if (objectType.equals(SUBTOTAL_LINE_DESCRIPTIONS)) {
                String name = keyArray[4];
                retObj = getSubtotalLineDescriptions(pricingProcedureDAO,
                                                     application, pricingUsage, name);
            }
        } catch (ConditionInconsistentDBException ex) {
            // Every ConditionInconsistentDBException from any branch is rewrapped as cache message
            // 203 with "P" and the usage, whatever object type was asked for. This includes the
            // missing-procedure exception thrown by getPricingProcedure.
            throw new ConditionCacheException(203,
                                              new Object[] {"P", pricingUsage}, ex);
        }
        return retObj;
    }

    /**
     * Thin delegate; name is the procedure name taken from key position 4.
     */
    private Map getSubtotalLineDescriptions(PricingProcedureDAO pricingProcedureDAO,
                                            String application, String pricingUsage, String name)
    {
        return pricingProcedureDAO.getSubtotalLineDescriptions(application, pricingUsage, name);
    }

    /**
     * Loads the pricing-Procedure with the specified Application-ID and Procedure-Name.
     *
     * Checking that all steps are valid. Conditions of that steps must exist for the user.
     * Requirements connected with a step must exist. If a connected condition is
     * denied for the user or a connected requirement is missing the step is not part of the
     * pricing-procedure.
     */
    private PricingProcedure getPricingProcedure(
        PricingProcedureDAO pricingProcedureDAO,
        String application,
        String pricingUsage,
        String procedureName)
        throws ConditionInconsistentDBException {
        PricingProcedure pricingProcedure = null;

        PricingProcedureTO pricingProcedureTO = pricingProcedureDAO.getPricingProcedure(
                                    application,
                                    pricingUsage,
                                    procedureName);
        // A null transfer object means the procedure is not stored for this application and usage,
        // which leads to the log-and-throw branch below.
        if (pricingProcedureTO != null) {
            // Sized for every stored step; the final list can be shorter once unusable steps are
            // skipped.
            List steps = new ArrayList(pricingProcedureTO.steps.size());
            Iterator iter = pricingProcedureTO.steps.iterator();
            while (iter.hasNext()) {
                PricingStepTO stepTO = (PricingStepTO) iter.next();

                PricingStep step = getPricingStep(pricingProcedureTO, stepTO);

                // A step is kept only if it could be built and the usage hook accepts it, and kept
                // steps stay in the stored order. For example, with 10 stored steps of which 2
                // name unknown condition types, the array below holds 8 steps.
                if( step != null && takeStepIntoAccount(stepTO.usage)) {
                    steps.add(step);
                }
            }
            PricingStep[] stepArray = new PricingStep[steps.size()];
            steps.toArray(stepArray);

            // The exclusion procedure comes from the engine of the procedure's usage, keyed by the
            // application and name held in the transfer object.
            PricingCustomizingEngine customizingEngine =
                (PricingCustomizingEngine) PricingCustomizingEngineFactory.
                getFactory().getPricingCustomizingEngine(pricingUsage);
            IExclusionProcedure exclusionProcedure =
                customizingEngine.getExclusionProcedureObjectManager().
                getExclusionProcedure(pricingProcedureTO.application,
                                      pricingProcedureTO.name);

            pricingProcedure = new PricingProcedure(pricingProcedureTO, stepArray, exclusionProcedure);
            return pricingProcedure;

        } else {
            // Pricing procedure & does not exist
            Object[] parameters = new String[]{procedureName};
            // Logged at severity 500 before the exception, which carries message 29 with procedure
            // name, usage and application.
            Configuration.CATEGORY.log(500, LOCATION, "PRC_PRI", 115,
                "Pricing procedure & does not exist", parameters);
            throw new ConditionInconsistentDBException(
                29,
                new String[] {
                    procedureName,
                    pricingUsage,
                    application });
        }

    }

    /**
     * Retrieves an instance of <code>PricingStep</code> for a given step transfer object.
     * @param pricingProcedureTO
     * @param stepTO
     * @return an instance of <code>PricingStep</code>
     * @throws ConditionInconsistentDBException
     */
    private PricingStep getPricingStep(PricingProcedureTO pricingProcedureTO,
                                       PricingStepTO stepTO) throws ConditionInconsistentDBException {

        // null for e.g. header-linestep
        IPricingConditionType pricingConditionType = null;

        // The engine is chosen by the step's usage, not the procedure's, and all condition type
        // and formula lookups below go through it.
        IPricingCustomizingEngine customizingEngine =
                PricingCustomizingEngineFactory.getFactory().
                getPricingCustomizingEngine(stepTO.usage);
        // A step without a condition type, such as a header or subtotal line, skips this lookup
        // and is still built and kept.
        if (stepTO.conditionType != null) {
            try {
                pricingConditionType =
                    (IPricingConditionType) customizingEngine.getConditionType(pricingProcedureTO.application, stepTO.conditionType);
                // A null lookup result drops the step without logging or recording an error.
                if (pricingConditionType == null) return null;
            } catch (ConditionInconsistentDBException ex) {
                // Messages 19 and 15 of the pricing trace are recorded in the transfer object's
                // error list and drop only this step, so the remaining steps are still processed.
                if (ex.getMessageClass().equals("com.sap.spe.condmgnt.PricingTrace") && ex.getMessageNr() == 19) {
                    pricingProcedureTO.errorMessage.add(ResourceAccessor.getMessage("com.sap.spe.condmgnt.PricingTrace", 19,  ex.getNumberedArguments()));
                    //If condition type does not exist, we do not handle this condition type.
                    return null;
                } else if (ex.getMessageClass().equals("com.sap.spe.condmgnt.PricingTrace") && ex.getMessageNr() == 15) {
                    pricingProcedureTO.errorMessage.add(ResourceAccessor.getMessage("com.sap.spe.condmgnt.PricingTrace", 15,  ex.getNumberedArguments()));
                    return null;
                } else {
                    // Any other failure is logged, then rethrown as message 15 with condition
                    // type, application and usage. This aborts the whole procedure build, and
                    // create turns it into a cache exception.
                    Object[] parameters = new String[] {stepTO.conditionType, pricingProcedureTO.application};
                    Configuration.CATEGORY.logThrowable(
                        500,
                        LOCATION,
                        "PRC_PRI",
                        125,
                        "Unable to retrieve the Condition Type for &1, application &2",
                        parameters,
                        ex);
                    throw new ConditionInconsistentDBException(
                        15,
                        new String[] {
                            stepTO.conditionType,
                            pricingProcedureTO.application,
                            pricingProcedureTO.usage },
                        ex);
                }
           }
        }

        IUserExitFormula requirement = null;

        // A requirement number of 0 means no requirement, so the field stays null.
        if (stepTO.requirementNumber != 0) {
            try {
                // Requirements come from the application's "REQ" formula container.
                IUserExitFormulaContainer reqContainer = customizingEngine.getUserExitFormulas(pricingProcedureTO.application, "REQ");
                requirement = reqContainer.getFormula(stepTO.requirementNumber);
            } catch (FormulaIsMissingException ex) {
                // The warning is written only when warning level is enabled, but the step is
                // dropped in either case by the return below.
                if (Configuration.CATEGORY.beWarning(LOCATION)) {

                    // The step is identified as "stepNumber/counter", for example step 100 with
                    // counter 2 gives "100/2".
                    Object[] parameters =
                        new String[] {
                            stepTO.stepNumber + "/" + stepTO.counter,
                            pricingProcedureTO.application,
                            pricingProcedureTO.usage,
                            pricingProcedureTO.name };

                    Configuration.CATEGORY.logThrowable(400 ,
                                                        LOCATION, "PRC_PRI", ex.getMessageNr(),
                        "Step &1 has been ignored (application &2, usage &3, procedure &4)", parameters, ex);
                }

                return null;
            }
        }
        IUserExitFormula baseFormula = null;
        // Unlike a missing requirement, a missing base formula keeps the step with a null formula.
        // PricingStep.getBaseFormula then throws FormulaIsMissingException when it is asked for.
        if (stepTO.baseFormulaNumber != 0) {
            try {
                IUserExitFormulaContainer baseContainer = customizingEngine.getUserExitFormulas(pricingProcedureTO.application, "BAS");
                baseFormula = baseContainer.getFormula(stepTO.baseFormulaNumber);
            }
            catch (FormulaIsMissingException ex) {
            if (Configuration.CATEGORY.beWarning(LOCATION)) {

                    // The formula number is appended, so step 100, counter 2, formula 5 gives
                    // "100/2/5".
                    Object[] parameters =
                        new String[] {
                            stepTO.stepNumber + "/" + stepTO.counter + "/" + stepTO.baseFormulaNumber,
                            pricingProcedureTO.application,
                            pricingProcedureTO.usage,
                            pricingProcedureTO.name };
                    // Uses log rather than logThrowable, so the exception itself is not attached
                    // to the entry.
                    Configuration.CATEGORY.log(400,
                        LOCATION, "PRC_PRI", ex.getMessageNr(),
                        "BaseFormula Missing for step/counter &1 in (application &2, usage &3, procedure &4) is not available", parameters);
                }
            }
        }
        IUserExitFormula valueFormula = null;
        // Same rule as the base formula, read from the "VAL" container: the step survives with a
        // null value formula.
        if (stepTO.valueFormulaNumber != 0) {
            try {
                IUserExitFormulaContainer baseContainer = customizingEngine.getUserExitFormulas(pricingProcedureTO.application, "VAL");
                valueFormula = baseContainer.getFormula(stepTO.valueFormulaNumber);
            }
            catch (FormulaIsMissingException ex) {
            if (Configuration.CATEGORY.beWarning(LOCATION)) {

                    Object[] parameters =
                        new String[] {
                            stepTO.stepNumber + "/" + stepTO.counter + "/" + stepTO.valueFormulaNumber,
                            pricingProcedureTO.application,
                            pricingProcedureTO.usage,
                            pricingProcedureTO.name };
                    Configuration.CATEGORY.log(400,
                        LOCATION, "PRC_PRI", ex.getMessageNr(),
                        "ValueFormula Missing for step/counter &1 in (application &2, usage &3, procedure &4) is not available", parameters);
                }
            }
        }
        // The constructor takes the value formula before the base formula, the reverse of the
        // lookup order above.
        return new PricingStep(stepTO, pricingConditionType, requirement, valueFormula, baseFormula);
    }

    /**
     * Indicates whether the step with the given pricing usage is part of the
     * pricing procedure created by this builder.
     */
    protected boolean takeStepIntoAccount(String pricingUsage) {
        // Default hook accepts every step; a subclass can override it to filter steps by their
        // usage, which getPricingProcedure checks only after the step was built.
        return true;
    }

}
