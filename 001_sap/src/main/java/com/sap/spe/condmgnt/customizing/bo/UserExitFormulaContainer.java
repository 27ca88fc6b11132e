package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.customizing.IUserExitType;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 * The user exit formulas of one type and application, by number.
 */
public class UserExitFormulaContainer implements IUserExitFormulaContainer, Serializable {

    private String application;
    private IUserExitType type;
    private Map formulas;

    /**
     * @param application the application of the formulas
     * @param type the type of the formulas
     * @param formulas the formulas by their number as a string
     */
    public UserExitFormulaContainer(String application, IUserExitType type, Map formulas) {
        this.application = application;
        this.type = type;
        this.formulas = formulas;
    }

    public String getApplication() {
        return application;
    }

    public IUserExitType getType() {
        return type;
    }

    public IUserExitFormula getFormula(int number) throws FormulaIsMissingException {
        IUserExitFormula formula = (IUserExitFormula) formulas.get(String.valueOf(number));
        if (formula == null) {
            IUserExitFormula any = formulas.isEmpty() ? null : (IUserExitFormula) formulas.values().iterator().next();
            throw new FormulaIsMissingException(21, application, any == null ? null : any.getUsage(),
                    type == null ? null : type.getName(), number);
        }
        return formula;
    }

    public IUserExitFormula[] getFormulas() {
        IUserExitFormula[] result = (IUserExitFormula[]) formulas.values().toArray(new IUserExitFormula[formulas.size()]);
        Arrays.sort(result);
        return result;
    }
}
