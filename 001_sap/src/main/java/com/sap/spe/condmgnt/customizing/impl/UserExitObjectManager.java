package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.base.util.IF4Help;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.customizing.IUserExitType;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;

import java.util.Map;

/**
 * UserExitObjectManager retrieves the user exit types, formulas and their descriptions of a usage
 * from the cache, where the {@link UserExitBuilder} creates them.
 */
public class UserExitObjectManager extends ConditionObjectManager {

    public UserExitObjectManager(String usage) {
        super(usage);
    }

    /**
     * @return the user exit types of the usage by name
     */
    private Map getTypes() {
        String key = Key.create(UserExitBuilder.BUILDER_ID, usage, UserExitBuilder.TYPES);
        return (Map) cacheFacade.get(key, false);
    }

    public IUserExitType[] getUserExitTypes() {
        Map types = getTypes();
        return (IUserExitType[]) types.values().toArray(new IUserExitType[types.size()]);
    }

    /**
     * @param type the name of the type
     * @return the type
     * @throws FormulaIsMissingException if the usage has no type of this name
     */
    public IUserExitType getUserExitType(String type) throws FormulaIsMissingException {
        IUserExitType userExitType = (IUserExitType) getTypes().get(type);
        if (userExitType == null) {
            throw new FormulaIsMissingException(40, new Object[] { type, usage }, null);
        }
        return userExitType;
    }

    /**
     * @param application the application
     * @param type the name of the type
     * @return the formulas of the type and application
     * @throws FormulaIsMissingException if the usage has no type of this name
     */
    public IUserExitFormulaContainer getUserExitFormulas(String application, String type)
            throws FormulaIsMissingException {
        String key = Key.create(UserExitBuilder.BUILDER_ID, usage, UserExitBuilder.FORMULA, application, type);
        IUserExitFormulaContainer container = (IUserExitFormulaContainer) cacheFacade.get(key, false);
        // The builder gives null for an unknown type.
        if (container == null) {
            throw new FormulaIsMissingException(40, new Object[] { type, usage }, null);
        }
        return container;
    }

    /**
     * @param application the application
     * @param type the name of the type
     * @return the formula numbers of the type and application with the descriptions of their
     *         definitions, in the active language
     */
    public IF4Help getF4HelpUserExits(String application, String type) throws FormulaIsMissingException {
        String key = Key.create(UserExitBuilder.BUILDER_ID, usage, UserExitBuilder.FORMULA_DESCRIPTIONS, application,
                type, SystemInfo.getActiveLanguage());
        IF4Help help = (IF4Help) cacheFacade.get(key, false);
        if (help == null) {
            throw new FormulaIsMissingException(40, new Object[] { type, usage }, null);
        }
        return help;
    }

    /**
     * @param type the name of the type
     * @return the definitions of the type with their descriptions, in the active language
     */
    public IF4Help getF4HelpUserExits(String type) throws FormulaIsMissingException {
        String key = Key.create(UserExitBuilder.BUILDER_ID, usage, UserExitBuilder.DEFINITION_DESCRIPTIONS, type,
                SystemInfo.getActiveLanguage());
        IF4Help help = (IF4Help) cacheFacade.get(key, false);
        if (help == null) {
            throw new FormulaIsMissingException(40, new Object[] { type, usage }, null);
        }
        return help;
    }
}
