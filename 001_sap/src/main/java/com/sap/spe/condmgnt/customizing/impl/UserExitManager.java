package com.sap.spe.condmgnt.customizing.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.Configuration;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.customizing.IUserExitType;
import com.sap.spe.condmgnt.customizing.bo.UserExitFormula;
import com.sap.spe.condmgnt.customizing.userexit.IFormula;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;

import java.util.HashMap;
import java.util.Map;

/**
 * Retrieves and keeps a user exit. 
 */
public class UserExitManager {

    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(UserExitManager.class);
    private String application;
    protected String usage;
    private Map formulas;

    /**
     * Creates a manager for the user exits of the given application and usage
     * 
     * @param application the ID of the application the manager belongs to
     * @param usage the ID of the usage the manager belongs to
     */
    UserExitManager(String application, String usage) {
        this(application, usage, true);
    }

    /**
     * Creates a manager for the user exits of the given application and usage
     * 
     * @param application the ID of the application the manager belongs to
     * @param usage the ID of the usage the manager belongs to
     * @param triggerInitialization If true, the initialization of the formulas will be processed by the
     *            controller (the call of "initializeFormulas()" is executed within this constructor); otherwise a
     *            subclass of the controller will trigger the initialization.
     */
    UserExitManager(String application, String usage, boolean triggerInitialization) {
        this.application = application;
        this.usage = usage;

        // A subclass that overrides initializeFormulas passes false. Called from here, the
        // override would run before the subclass's own field initializers, so its fields would
        // still be null or zero.
        if (triggerInitialization) {
            initializeFormulas();
        }
    }

    /**
     * Initializes the map between the user exit ID and default formula
     */
    protected void initializeFormulas() {
        // Rebuilds the whole map from the customizing engine of this usage. A formula repeated
        // under the same type and number keeps the last one read.
        IConditionCustomizingEngine customizingEngine =
            ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(usage);
        IUserExitType[] types = customizingEngine.getUserExitTypes();

        // A fresh map replaces the old one, so formulas removed from customizing disappear on each
        // rebuild.
        formulas = new HashMap();

        // prepare formula map
        try {
            // One try wraps both loops. A FormulaIsMissingException stops the build at that point
            // and only logs a warning, so the map keeps just the entries put before it, and
            // lookups for the rest throw from getFormula.
            for (int i = 0; i < types.length; i++) {

                String typeName = types[i].getName();
                IUserExitFormulaContainer userExitFormulas =
                    customizingEngine.getUserExitFormulas(application, typeName);
                IUserExitFormula[] formulaArray = userExitFormulas.getFormulas();

                for (int j = 0; j < formulaArray.length; j++) {
                    String key = Key.create(typeName, String.valueOf(formulaArray[j].getNumber()));

                    // The cast requires the container to hand out UserExitFormula objects; any
                    // other IUserExitFormula implementation throws ClassCastException here.
                    UserExitFormula userExitFormula = (UserExitFormula) formulaArray[j];
                    IFormula formula = userExitFormula.getSerializableFormula();

                    if (formula == null) {

                        formula = createUserExitFormulaInstance(userExitFormula);
                    }
                    // A null formula is stored as well; getFormula treats it exactly like an
                    // absent key.
                    formulas.put(key, formula);
                }
            }
        }
        catch (FormulaIsMissingException ex) {
            // FormulaIsMissingExceptions are catched and output as warning in the log
            if (Configuration.CATEGORY.beWarning(LOCATION)) {
                Configuration.CATEGORY.warning(
                    LOCATION,
                    ex.getMessageClass(),
                    ex.getMessageNr(),
                    ex.getNumberedArguments());
            }
        }
    }

    /**
     * @param type is the type of the required formula
     * @param number is the number of a formula providing the requested type
     * @return the requested formulas
     * @exception FormulaIsMissingException
     */
    public IFormula getFormula(String type, int number) throws FormulaIsMissingException {

        // Same key format as in initializeFormulas; both must change together.
        String key = Key.create(type, String.valueOf(number));
        IFormula formula = (IFormula) formulas.get(key);

        if (formula != null) {
            return formula;
        }
        else {
            throw new FormulaIsMissingException(21, application, usage, type, number);
        }
    }

    /**
     * Creates a default formula for an user exit formula instance descriptor. If this instance can not be created
     * null is returned.
     * 
     * @param userExitFormula is the user exit formula instance descriptor
     * @return the user exit formulas for this descriptor
     */
    protected IFormula createUserExitFormulaInstance(IUserExitFormula userExitFormula) {

        // object will provide the created formula instance or any instance
        // if wrong formula interface has been specified by an customizer
        Object object = null;

        // create instance of formula
        try {
            // Needs the class visible to this class's loader and a public no-argument constructor.
            // Only the three exceptions below become a null result; anything the constructor
            // throws reaches the caller.
            Class clazz = Class.forName(userExitFormula.getClassName());
            object = clazz.newInstance();
        }
        catch (ClassNotFoundException ex) {
            // ClassNotFoundExceptions are catched and output as warning in the log
            if (Configuration.CATEGORY.beWarning(LOCATION)) {
                Configuration.CATEGORY.logThrowable(
                    400,
                    LOCATION,
                    "com.sap.spe.condmgnt.PricingTrace",
                    24,
                    "User exit &1 (type &2) cannot be found",
                    new Object[] { userExitFormula.getClassName(), userExitFormula.getType().getName()},
                    ex);
            }
            return null;
        }
        catch (InstantiationException ex) {
            // InstantiationExceptions are catched and output as warning in the log
            if (Configuration.CATEGORY.beWarning(LOCATION)) {
                Configuration.CATEGORY.logThrowable(
                    400,
                    LOCATION,
                    "com.sap.spe.condmgnt.PricingTrace",
                    25,
                    "User exit &1 (type &2) cannot be instantiated",
                    new Object[] { userExitFormula.getClassName(), userExitFormula.getType().getName()},
                    ex);
            }
            return null;
        }
        catch (IllegalAccessException ex) {
            // IllegalAccessExceptions are catched and output as warning in the log
            if (Configuration.CATEGORY.beWarning(LOCATION)) {
                Configuration.CATEGORY.logThrowable(
                    400,
                    LOCATION,
                    "com.sap.spe.condmgnt.PricingTrace",
                    26,
                    "User exit &1 (type &2) cannot be accessed",
                    new Object[] { userExitFormula.getClassName(), userExitFormula.getType().getName()},
                    ex);
            }
            return null;
        }
        return createFormula(userExitFormula, object);
    }

    /**
     * Accepts the object only if some superclass is named exactly like the adapter of its type;
     * otherwise it logs a warning and returns null.
     */
    protected IFormula createFormula(IUserExitFormula userExitFormula, Object object) {

        // try to cast returned object to formula
        String adapterName = userExitFormula.getType().getAdapterName();
        // The search starts at the direct superclass, so an object whose own class is the adapter
        // is refused, and interfaces are never checked. It ends when getSuperclass returns null
        // after Object.
        Class clazz = object.getClass().getSuperclass();
        boolean extendsAdapterClass = false;

        while (clazz != null) {
            if (clazz.getName().equals(adapterName)) {
                extendsAdapterClass = true;
                break;
            }
            else {
                clazz = clazz.getSuperclass();
            }
        }

        if (!extendsAdapterClass) {
            if (Configuration.CATEGORY.beWarning(LOCATION)) {
                Configuration.CATEGORY.warning(
                    LOCATION,
                    "com.sap.spe.condmgnt.PricingTrace",
                    27,
                    "User exit &1 (type &2) does not extend &3",
                    new Object[] { userExitFormula.getClassName(), userExitFormula.getType().getName(), adapterName });
            }
            return null;
        }
        // Relies on the adapter implementing IFormula; otherwise this cast throws
        // ClassCastException.
        return (IFormula) object;
    }
}
