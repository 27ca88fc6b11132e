/*
 * Describes one user exit formula of the customizing and how it is run. getFormula gives the
 * instance or throws FormulaIsMissingException. The monitor that startJARM returns is the one that
 * endJARM takes back.
 */
package com.sap.spe.condmgnt.customizing;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LocalizableCategory;
import com.sap.spe.condmgnt.customizing.userexit.IFormula;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.util.monitor.jarm.IMonitor;
import java.io.Serializable;

/**
 * A user exit formula of the customizing: its type, number and class, and the formula instance.
 */
public interface IUserExitFormula extends Serializable {

    String getUsage();

    String getApplication();

    int getNumber();

    String getName();

    IUserExitType getType();

    String getClassName();

    String getAdapterClassName();

    String getApplicationFieldName(String alias);

    String[] getApplicationFieldNames();

    IFormula getFormula() throws FormulaIsMissingException;

    /**
     * Unlike getFormula, this declares no FormulaIsMissingException.
     */
    IFormula getSerializableFormula();

    void logException(LocalizableCategory category, ILoggingHandle location, Exception exception);

    void endJARM(IMonitor monitor);

    IMonitor startJARM();
}
