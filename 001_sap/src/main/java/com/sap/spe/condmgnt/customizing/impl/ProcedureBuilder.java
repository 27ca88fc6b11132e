package com.sap.spe.condmgnt.customizing.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.condmgnt.Configuration;
import com.sap.spe.condmgnt.ResourceAccessor;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.customizing.bo.Procedure;
import com.sap.spe.condmgnt.customizing.bo.Step;
import com.sap.spe.condmgnt.customizing.dao.ProcedureDAO;
import com.sap.spe.condmgnt.customizing.to.ProcedureTO;
import com.sap.spe.condmgnt.customizing.to.StepTO;
import com.sap.spe.condmgnt.exception.ConditionCacheException;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Builder for pricing procedure related objects.
 */
public class ProcedureBuilder extends BuilderAdapter {

    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(ProcedureBuilder.class);

    /**
     * Identifies the Factory by a unique id
     */
    public static final String BUILDER_ID = "PR";

    /**
     * the procedure identity
     */
    protected static final String PROCEDURE = "P";

    /**
     * the description identity
     */
    protected static final String DESCRIPTIONS = "DE";

    /**
     * the procedure name indenty
     */
    protected static final String PROCEDURE_NAMES = "PN";

    /**
     * Constructor
     */
    public ProcedureBuilder() {
        super();
    }

    /**
     * To create an domain object due to the key and the dao object
     * 
     * @param keyParts
     *            particular parts of a key
     * 
     * @return object.
     */
    @Override
    public Object create(String[] keyParts) {

        String usage = keyParts[1];
        String objectType = keyParts[2];
        String application = keyParts[3];

        // get the pricing procedure dao
        ProcedureDAO procedureDAO = (ProcedureDAO) DAOManager.get().getDAO(usage, this);
        Object object = null;
        try {
            // keyParts[4] is the procedure name for PROCEDURE and the language for DESCRIPTIONS.
            // An unknown object type returns null.
            if (objectType.equals(PROCEDURE))
                object = getProcedure(procedureDAO, application, usage, keyParts[4]);
            else if (objectType.equals(PROCEDURE_NAMES))
                object = procedureDAO.getAllProcedureNames(application, usage);
            else if (objectType.equals(DESCRIPTIONS))
                object = procedureDAO.getDescriptions(application, usage, keyParts[4]);
        } catch (ConditionInconsistentDBException ex) {
            // Message args always name PROCEDURE, even for name or description requests.
            // ProcedureObjectManager unwraps the nested exception.
            throw new ConditionCacheException(203, new Object[] { PROCEDURE, usage },
                    ex);
        }

        return object;
    }

    /**
     * To create a pricing procedure due to the keys
     * 
     * @param dao -
     *            pricing procedure dao
     * @param application -
     *            pricing procedure application
     * @param usage -
     *            pricing procedure usage
     * @param procedureName -
     *            pricing procedure name
     * 
     * @return pricing procedure
     * @throws ConditionInconsistentDBException
     */
    private Procedure getProcedure(ProcedureDAO dao, String application, String usage, String procedureName)
            throws ConditionInconsistentDBException {
        Procedure procedure = null;
        // get pricing step data
        ProcedureTO procedureTO = dao.getProcedure(application, usage, procedureName);

        // A procedure is built even if none of its steps survive. It then has an empty step array,
        // and the reasons are listed in errorMessage.
        if (procedureTO != null) {
            // convert the pricing step data to pricing step object
            List steps = new ArrayList(procedureTO.steps.size()); // may be less (or none)
            // steps created
            Iterator iter = procedureTO.steps.iterator();
            Step step = null;
            while (iter.hasNext()) {
                StepTO stepTO = (StepTO) iter.next();
                // A failing step never aborts the procedure. It is left out, and message 15 with
                // (condition type, application, usage) is added to procedureTO.errorMessage.
                try {
                    step = getStep(procedureTO, stepTO);
                    // getStep returns null for a step it drops on purpose: the condition type is
                    // not found, message 19 or 15 is raised, or the requirement formula is
                    // missing.
                    if (step != null) {
                        steps.add(step);
                    }
                } catch (ConditionInconsistentDBException e) {
                    // the step is skipped and the problem is recorded at the procedure
                    String[] args = new String[] { stepTO.conditionType, procedureTO.application, procedureTO.usage };

                    procedureTO.errorMessage.add(ResourceAccessor.getMessage(
                            "com.sap.spe.condmgnt.PricingTrace",
                            15, args));
                }
            }
            Step[] stepArray = new Step[steps.size()]; // Convert to array of Step
            steps.toArray(stepArray);
            procedure = new Procedure(procedureTO, stepArray);
        } else {
            // Unable to retrieve procedure &1 for usage &2, application &3
            Object[] args = new String[] { procedureName, usage, application };
            // Severity 500 is logged before the checked exception is thrown. The builder's create
            // method turns it into a ConditionCacheException.
            Configuration.CATEGORY.log(500, LOCATION, "com.sap.spe.condmgnt.PricingTrace", 29,
                    "Unable t retrieve procedure &1 for usage &2, application &3", args);
            throw new ConditionInconsistentDBException(29, args);
        }

        return procedure;
    }

    /**
     * To create a procedure step due to the parts
     * 
     * @param procedureTO -
     *            procedure transfer object from which application, usage and name are read
     * @param stepTO -
     *            step transfer object from which the step data are read (condition type,
     *            requirement)
     * @return procedure step
     * @throws ConditionInconsistentDBException
     */
    private Step getStep(ProcedureTO procedureTO, StepTO stepTO) throws ConditionInconsistentDBException {

        // retrieve condition type
        IConditionType conditionType = null;

        // A step without a condition type is still built, with a null condition type.
        if (stepTO.conditionType != null) {

            ConditionCustomizingEngine customizingEngine = (ConditionCustomizingEngine) ConditionCustomizingEngineFactory
                    .getFactory().getCustomizingEngine(procedureTO.usage);

            try {
                conditionType = customizingEngine.getConditionType(procedureTO.application, stepTO.conditionType);

                if (conditionType == null) {
                    return null;
                }

            } catch (ConditionInconsistentDBException e) {

                // Messages 19 and 15 from the condition type lookup only drop this step. Their
                // text, with the original arguments, is kept on the procedure.
                if (e.getMessageClass().equals("com.sap.spe.condmgnt.PricingTrace")
                        && (e.getMessageNr() == 19)) {

                    procedureTO.errorMessage.add(ResourceAccessor.getMessage(
                            "com.sap.spe.condmgnt.PricingTrace",
                            19, e.getNumberedArguments()));
                    return null;
                }

                if (e.getMessageClass().equals("com.sap.spe.condmgnt.PricingTrace")
                        && (e.getMessageNr() == 15)) {

                    procedureTO.errorMessage.add(ResourceAccessor.getMessage(
                            "com.sap.spe.condmgnt.PricingTrace",
                            15, e.getNumberedArguments()));
                    return null;
                }

                // Any other inconsistency is logged and rethrown as 15. getProcedure catches it
                // and adds a second message 15 for the same step.
                String[] args = new String[] { stepTO.conditionType, procedureTO.application, procedureTO.usage };
                Configuration.CATEGORY.logThrowable(500, LOCATION,
                        "com.sap.spe.condmgnt.PricingTrace", 15, "", args, e);
                throw new ConditionInconsistentDBException(15, args, e);
            }
        }

        // retrieve requirement
        IUserExitFormula requirement = null;

        // Requirement number 0 means the step has no requirement.
        if (stepTO.requirementNumber != 0) {

            IConditionCustomizingEngine customizingEngine = ConditionCustomizingEngineFactory.getFactory()
                    .getCustomizingEngine(procedureTO.usage);

            IUserExitFormulaContainer formulas;
            try {
                // "REQ" selects the requirement formula container. A missing type or formula
                // throws FormulaIsMissingException, and the step is ignored.
                formulas = customizingEngine.getUserExitFormulas(procedureTO.application, "REQ");
                requirement = formulas.getFormula(stepTO.requirementNumber);

            } catch (FormulaIsMissingException ex) {
                if (Configuration.CATEGORY.beWarning(LOCATION)) {
                    // Args are built only when warnings are enabled. Step number 10 with counter 2
                    // gives "10/2".
                    Object[] args = new String[] { stepTO.stepNumber + "/" + stepTO.counter,
                            procedureTO.application, procedureTO.usage, procedureTO.name };
                    Configuration.CATEGORY.logThrowable(400, LOCATION,
                            "com.sap.spe.condmgnt.PricingTrace", 45,
                            "Step &1 has been ignored (application &2, usage &3, procedure &4)", args, ex);
                }
                return null;
            }
        }

        return new Step(stepTO, conditionType, requirement);
    }
}
