package com.sap.spe.condmgnt.customizing.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.base.util.F4Help;
import com.sap.spe.base.util.F4HelpEntry;
import com.sap.spe.base.util.IF4Help;
import com.sap.spe.base.util.IF4HelpEntry;
import com.sap.spe.condmgnt.Configuration;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.customizing.IUserExitType;
import com.sap.spe.condmgnt.customizing.bo.UserExitFormula;
import com.sap.spe.condmgnt.customizing.bo.UserExitFormulaContainer;
import com.sap.spe.condmgnt.customizing.bo.UserExitType;
import com.sap.spe.condmgnt.customizing.dao.UserExitDAO;
import com.sap.spe.condmgnt.customizing.to.UserExitDefinitionTO;
import com.sap.spe.condmgnt.customizing.to.UserExitFormulaTO;
import com.sap.spe.condmgnt.customizing.to.UserExitTypeTO;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds user exit types, formula containers and F4 helps on cache misses. Errors here are logged
 * and answered with null, never wrapped in ConditionCacheException.
 */
public class UserExitBuilder extends BuilderAdapter {

    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(UserExitBuilder.class);

    /**
     * the builder identity
     */
    protected static final String BUILDER_ID = "UE";

    /**
     * the identity for all user exit request parts
     */
    static final String TYPES = "TY";

    /**
     * the identity for the user exit formula request part
     */
    static final String FORMULA = "FO";

    /**
     * the identities for the different description request parts
     */
    static final String FORMULA_DESCRIPTIONS = "FD";

    static final String DEFINITION_DESCRIPTIONS = "DD";

    /**
     * constructor.
     */
    public UserExitBuilder() {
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

        // get the price determination user exit dao
        UserExitDAO dao = (UserExitDAO) DAOManager.get().getDAO("com.sap.spe.condmgnt.customizing", "UserExit",
                "dao.advanced");

        Object object = null;

        // Key layout: TY needs only keyParts[1], the usage. FO reads [3] application and [4] type.
        // FD reads [3] application, [4] type and [5] language. DD reads [3] type and [4] language.
        // An unknown object type returns null.
        if (objectType.equals(TYPES))
            object = getUserExitTypes(dao, usage);
        else if (objectType.equals(FORMULA))
            object = getUserExitFormula(dao, keyParts[3], usage, keyParts[4]);
        else if (objectType.equals(FORMULA_DESCRIPTIONS))
            object = getUserExitFormulaDescriptions(dao, keyParts[3], usage, keyParts[4], keyParts[5]);
        else if (objectType.equals(DEFINITION_DESCRIPTIONS)) {
            object = getUserExitDefinitionDescriptions(dao, usage, keyParts[3], keyParts[4]);
        }
        return object;
    }

    /**
     * To create the user exit types
     * 
     * @param dao -
     *            dao
     * @param usage -
     *            pricing procedure usage
     * @return user exit types indexed by the type
     */
    private Map getUserExitTypes(UserExitDAO dao, String usage) {
        List typeTOs = dao.getUserExitTypes(usage);

        // Keyed by type name. If a name occurs twice, the later TO replaces the earlier one.
        Map types = new HashMap(typeTOs.size());

        UserExitTypeTO typeTO;
        UserExitType type;
        Iterator iter = typeTOs.iterator();
        while (iter.hasNext()) {
            typeTO = (UserExitTypeTO) iter.next();
            type = new UserExitType(typeTO);
            types.put(typeTO.name, type);
        }

        return types;
    }

    /**
     * To create the user exit formula container due to the keys.
     * <p>
     * The user exit type is retrieved through the object manager of the customizing engine.
     * <p>
     * 
     * @param dao -
     *            dao
     * @param application -
     *            pricing procedure application
     * @param usage -
     *            pricing procedure usage
     * @param type -
     *            user exit type
     * @return formula container
     */
    private UserExitFormulaContainer getUserExitFormula(UserExitDAO dao, String application, String usage, String type) {

        UserExitFormulaContainer container;

        Map formulas = null;

        ConditionCustomizingEngine customizingEngine = (ConditionCustomizingEngine) ConditionCustomizingEngineFactory
                .getFactory().getCustomizingEngine(usage);

        UserExitObjectManager formulaObjectManager = customizingEngine.getUserExitFormulaObjectManager();
        try {
            // The type is resolved first, through the object manager. If it is missing,
            // FormulaIsMissingException is thrown before any formula is read from the DAO.
            IUserExitType userExitType = formulaObjectManager.getUserExitType(type);

            List formulaTOs = dao.getUserExitFormulas(application, usage, type);

            // create a Map for pricing user exit Formulas and afterwards create a
            // pricing user exitFormulaContainer for the application and usage

            formulas = new HashMap(formulaTOs.size());

            // Get user exit definition TOs of the specific pricing procedure
            // usage / userExit
            // type (used to create per formula the user exit definition)

            Map definitionTOs = dao.getUserExitDefinitions(usage, type);

            UserExitFormulaTO formulaTO;
            UserExitDefinitionTO definitionTO;
            UserExitFormula formula;
            // start loop over result set (all formulas of the user exit type)
            // an create per formula a pricing user exit formula and set the
            // respective user exit definition

            Iterator iter = formulaTOs.iterator();

            while (iter.hasNext()) {
                formulaTO = (UserExitFormulaTO) iter.next();

                // A formula whose definition name is absent from the definitions map is left out
                // without any log entry.
                definitionTO = (UserExitDefinitionTO) definitionTOs.get(formulaTO.definitionName);

                // create pricing user exit Formula - object if the definition is not
                // null

                if (definitionTO != null) {
                    formula = new UserExitFormula(definitionTO, formulaTO, userExitType);
                    // Keyed by the formula number as text, so 5 becomes "5". A duplicate number
                    // replaces the earlier formula.
                    formulas.put(String.valueOf(formulaTO.number), formula);
                }
            }
            container = new UserExitFormulaContainer(application, userExitType, formulas);

        } catch (FormulaIsMissingException ex) {
            // User exit type is not defined for the usage
            Configuration.CATEGORY.warning(LOCATION, "com.sap.spe.condmgnt.PricingTrace", 40,
                    "Userexit type &1 (usage &2) is not defined", type, usage);
            // A missing user exit type gives a null container instead of an exception. Callers
            // must handle null.
            return null;
        }

        return container;
    }

    /**
     * To create an F4-Help object for user exit definition descriptions
     * <p>
     * 
     * @param dao -
     *            dao
     * @param usage -
     *            pricing procedure usage
     * @param type -
     *            type of the user exit
     * @param langu -
     *            requested language
     * @return F4-Help object
     */
    private F4Help getUserExitDefinitionDescriptions(UserExitDAO dao, String usage, String type, String langu) {
        // build a map of user exit definitions and afterwards create an F4-Help
        Map descriptions = dao.getUserExitDescriptions(usage, type, langu);
        F4Help f4Help = new F4Help();
        F4HelpEntry entry;
        Iterator iter = descriptions.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry next = (Map.Entry) iter.next();
            entry = new F4HelpEntry((String) next.getKey(), (String) next.getValue());
            f4Help.addEntry(entry);
        }
        return f4Help;
    }

    /**
     * To create an user exit formula F4-help object.
     * <p>
     * Here a definition F4-Help object is used which has to be provided by the engine / object
     * manager! This ensures that the implementation of the engine has just to be handled at one
     * place which is the class <code>UserExitObjectManager</code>.
     * 
     * @param dao -
     *            dao.
     * @param application -
     *            pricing procedure application.
     * @param usage -
     *            pricing procedure usage.
     * @param type -
     *            user exit type.
     * @param language -
     *            language
     * @return formula F4-Help object.
     */
    private F4Help getUserExitFormulaDescriptions(UserExitDAO dao, String application, String usage, String type,
            String language) {

        // formula F4Help object for adding the entries
        F4Help formulaF4Help = new F4Help();
        // Entry keys are formula numbers in text form, such as "9" and "10".
        formulaF4Help.useIntComparator();

        ConditionCustomizingEngine customizingEngine = (ConditionCustomizingEngine) ConditionCustomizingEngineFactory
                .getFactory().getCustomizingEngine(usage);
        UserExitObjectManager formulaObjectManager = customizingEngine.getUserExitFormulaObjectManager();

        try {
            // Definition descriptions and formulas both come through the object manager, not this
            // DAO. The engine's lookup logic therefore lives in one place.
            IF4Help definitionF4Help = formulaObjectManager.getF4HelpUserExits(type);
            IF4HelpEntry helpEntry;

            // get formula container for specific application
            IUserExitFormulaContainer formulaContainer = formulaObjectManager.getUserExitFormulas(application, type);

            F4HelpEntry formulaEntry;
            IUserExitFormula[] formulas = formulaContainer.getFormulas();
            for (int i = 0; i < formulas.length; i++) {
                // Formulas are matched to definition entries by formula name.
                helpEntry = definitionF4Help.getEntry(formulas[i].getName());

                String descr;
                if (helpEntry != null) {
                    descr = helpEntry.getDescription();
                } else {
                    // A formula without a definition description is still listed, with an empty
                    // description.
                    descr = "";
                }
                formulaEntry = new F4HelpEntry(String.valueOf(formulas[i].getNumber()), descr);
                formulaF4Help.addEntry(formulaEntry);
            }

            return formulaF4Help;

        } catch (FormulaIsMissingException ex) {
            // User exit type is not defined for the usage
            Configuration.CATEGORY.warning(LOCATION, "com.sap.spe.condmgnt.PricingTrace", 40,
                    "Userexit type &1 (usage &2) is not defined", type, usage);
            // Returns null when the user exit type is not defined, as getUserExitFormula does.
            return null;
        }

    }
}
