/*
 * Returns the value names of one characteristic of one configuration instance, with a description
 * table for each value. handleRequest resolves the current configuration, then the instance from
 * INST_ID, then the characteristic from CSTIC_NAME, raising an AbapException at the first lookup
 * that fails. The values come from GetFilteredCsticsAndValues, optionally limited to assignable
 * ones, and are written to the VALUES export table.
 */
package com.sap.spc.document.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetFilteredCsticsAndValues;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerContext;

public class GetCsticValues extends SCECommand implements
        Handler, IGetCsticValues {

    public void init(HandlerContext context) {
    }

    public void destroy() {
    }

    public void handleRequest() throws AbapException {
        // The logging handle is fetched on every request and used by each error path and by the
        // final debug output.
        logging = LoggingServiceFactory
                .getLoggingHandle(GetCsticValues.class.getName());
        JCoFunction function = functionCall.getCallDescription();

        JCoParameterList imports = function.getImportParameterList();
        JCoParameterList exports = function.getExportParameterList();

        Config config = getConfig();
        if (config == null) {
            String exc = "Configuration not found";
            logging.errorT(exc);
            throw new AbapException("EXCEPTION_CONFIG_NULL", exc);
        }

        String sUid = getImportString(imports, "INST_ID");
        // A missing INST_ID fails here, before Integer.parseInt below, which would throw a
        // NumberFormatException on null.
        if (sUid == null) {
            String exc = "Parameter INST_ID missing";
            logging.errorT(exc);
            throw new AbapException("PARAMETER_EXCEPTION", exc);
        }

        Instance instance = config.getInstance(Integer.parseInt(sUid));
        if (instance == null) {
            String exc = "Instance not found: INST_ID = " + sUid;
            logging.errorT(exc);
            throw new AbapException("COMMAND_EXCEPTION", exc);
        }

        String csticName = getImportString(imports, "CSTIC_NAME");
        if (csticName == null) {
            String exc = "Parameter CSTIC_NAME missing";
            logging.errorT(exc);
            throw new AbapException("PARAMETER_EXCEPTION", exc);
        }

        Cstic cstic = instance.getCstic(csticName);
        if (cstic == null) {
            String exc = "Characteristic not found: CSTIC_NAME = " + csticName;
            logging.errorT(exc);
            throw new AbapException("COMMAND_EXCEPTION", exc);
        }

        // ASSIGNABLE_VALUES_ONLY defaults to false, so without it the filter is called with all
        // values requested.
        boolean assignableValuesOnly = getBoolean(imports,
                "ASSIGNABLE_VALUES_ONLY", false);

        String values[] = GetFilteredCsticsAndValues
                .getCsticValues(cstic, assignableValuesOnly);
        // The interval check looks at the whole characteristic, so it is done once, outside the
        // loop.
        boolean isInterval = GetFilteredCsticsAndValues
                .isDefinedValuesInterval(cstic);

        JCoTable valuesTable = exports.getTable("VALUES");

        // interval-defined characteristics return no values
        for (int i = 0; i < values.length; i++) {

            String value = values[i];
            // When isInterval is true, no row is appended, and VALUES stays empty even though
            // values were found.
            if (!isInterval) {
                valuesTable.appendRow();
                // The nested description table of the new row is fetched first so that
                // _getDescription can fill it for this value.
                JCoTable descriptionTable = valuesTable
                        .getTable("VALUE_DESCRIPTION");

                // Format info and description lines are both looked up per value name and are
                // combined into the description table.
                descriptionTable = _getDescription(descriptionTable, cstic
                        .getDescriptionFormatInfo(value), cstic
                        .getDescriptionLines(value));

                valuesTable.setValue("VALUE_NAME", value);
                valuesTable.setValue("VALUE_DESCRIPTION", descriptionTable);
            }
        }
        // toXML serialises the whole VALUES table on every call, including the case where it is
        // empty.
        logging.debugT("VALUES=" +
                valuesTable.toXML());
    }
}
