/*
 * Answers a configuration RFC call with the characteristic types of one instance type and with how
 * those characteristics are grouped. handleRequest first resolves a knowledge base and an instance
 * type in one of two ways: from an instance of the current configuration, or from a knowledge base
 * looked up by name, logical system, version and build. It then passes both to processCsticTypes
 * and processCsticGroupings, which append rows to the CSTIC_TYPES and CSTIC_GROUPINGS tables. Each
 * failed lookup is logged and raised as an AbapException before any table row is written.
 */
package com.sap.spc.document.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.DataBase;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.imp.kb_finder;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_design_group;
import com.sap.sce.kbrt.kb_design_group_seq;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.util.product.NumericIdConverter;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;
import com.sap.vmc.logging.Location;

import java.util.Enumeration;

public class GetCsticTypes extends SCECommand implements Handler,
        IGetCsticTypes, IGetCsticTypes2 {

    /**
     * Call description of the request being handled; it is reassigned at the start of every
     * handleRequest.
     */
    JCoFunction function;

    public void destroy() {
    }

    public void init(HandlerContext context) throws HandlerAbortException {
    }

    public void handleRequest() throws AbapException, HandlerAbortException {

        // Sets the logger inherited from SCECommand, which the error paths below write to before
        // they throw.
        location = Location.getLocation(GetCsticTypes.class);
        function = functionCall.getCallDescription();

        JCoParameterList imports = function.getImportParameterList();
        JCoParameterList tables = function.getTableParameterList();

        KnowledgeBase knowledgebase = null;
        InstanceType instType = null;

        String exc;

        // The function name picks how knowledgebase and instType are found; both branches must set
        // them before the table steps at the end.
        if (function.getName().equals("CFG_API_GET_CSTIC_TYPES")) {

            Config config = getConfig();

            // Without a current configuration there is no instance to resolve, so the call fails
            // with COMMAND_EXCEPTION.
            if (config == null) {
                exc = "No current configuration";
                location.errorT(exc);
                throw new AbapException("COMMAND_EXCEPTION", exc);
            }

            knowledgebase = config.getKnowledgeBase();

            String sInstId = getImportString(imports, "INST_ID");
            // Integer.parseInt throws NumberFormatException for a non-numeric or missing INST_ID,
            // before the instance lookup runs.
            Instance inst = config.getInstance(Integer.parseInt(sInstId));

            if (inst == null) {
                exc = "Instance not found: INST_ID = " + sInstId;
                location.errorT(exc);
                throw new AbapException("COMMAND_EXCEPTION", exc);
            }

            // Only the instance's type is used from here on; its current values play no part in
            // the result.
            instType = inst.getType();

        } else if (function.getName().equals("CFG_API_GET_CSTIC_TYPES2")) {

            // The four KB_ parameters identify the knowledge base, and OBJECT_NAME, OBJECT_TYPE
            // and CLASS_TYPE select the instance type inside it.
            String kbName = getImportString(imports, "KB_NAME");
            String kbLogSys = getImportString(imports, "KB_LOGSYS");
            String kbVersion = getImportString(imports, "KB_VERSION");
            Boolean kbActive = getBoolean(imports, "KB_ACTIVE", true);

            String buildNumber = getImportString(imports, "BUILD_NUMBER");
            String objectName = getImportString(imports, "OBJECT_NAME");
            String objectType = getImportString(imports, "OBJECT_TYPE");
            String classType = getImportString(imports, "CLASS_TYPE");

            // Looks for a loadable knowledge base matching logical system, name, version and the
            // active flag; null means no match.
            kb_descriptor descriptor = kb_finder.kb_get_loadable_kb(kbLogSys,
                    kbName, kbVersion, kbActive);

            if (descriptor == null) {
                exc = "Knowledgebase not found for (logsys/kbName/KbVersion/Active): ("
                        + kbLogSys
                        + "/"
                        + kbName
                        + "/"
                        + kbVersion
                        + "/" + kbActive + ")";
                location.errorT(exc);
                throw new AbapException("PARAMETER_EXCEPTION", exc);
            }

            // The caller's build must equal the loadable build exactly, for example descriptor
            // build 12 with BUILD_NUMBER "11" raises BUILD_NOT_UP_TO_DATE.
            int intBuildNumber = Integer.parseInt(buildNumber);
            if (descriptor.kb_build().intValue() != intBuildNumber) {
                exc = "Knowledgebase build not uptodate for (logsys/kbName/KbVersion/Active/build): ("
                        + kbLogSys
                        + "/"
                        + kbName
                        + "/"
                        + kbVersion
                        + "/" + kbActive + "/" + buildNumber + ")";
                location.errorT(exc);
                throw new AbapException("BUILD_NOT_UP_TO_DATE", exc);
            }

            // Builds the front-end knowledge base from the descriptor's id, so type and grouping
            // data come from that build.
            knowledgebase = DataBase.getDataBase().createKnowledgeBase(
                    descriptor.kb_id());

            InstanceType[] types = knowledgebase.getInstanceTypes(objectName);

            // The first type whose class type and object type both equal the parameters wins, and
            // the break stops the search there.
            for (int i = 0; i < types.length; i++) {
                if (types[i].getClassType().equals(classType)
                        && types[i].getObjectType().equals(objectType)) {
                    instType = types[i];
                    break;
                }
            }

            // Also covers the case where getInstanceTypes returned no types for the object name.
            if (instType == null) {
                exc = "InstanceType not found for (objectName/objectType/classType): ("
                        + objectName
                        + "/"
                        + objectType
                        + "/"
                        + classType
                        + ")";
                location.errorT(exc);
                throw new AbapException("PARAMETER_EXCEPTION", exc);
            }
        }

        // Both tables are taken from the table parameter list and only have rows appended, so rows
        // the caller passed in are kept.
        JCoTable jcoCsticTypes = tables.getTable("CSTIC_TYPES");
        JCoTable jcoCsticGroupings = tables.getTable("CSTIC_GROUPINGS");

        // Types are written before groupings; neither step depends on the other's output.
        processCsticTypes(knowledgebase, instType, jcoCsticTypes);

        processCsticGroupings(knowledgebase, instType, jcoCsticGroupings);
    }

    // determines the grouping directly from the design groups of the class
    private void processCsticGroupings(KnowledgeBase knowledgebase,
            InstanceType instType, JCoTable jcoCsticGroupings) {
        // Rebuilds the class key from the object type, class type and an internal id, then reads
        // the design groups from the knowledge-base runtime instead of from instType.
        kb kb = knowledgebase.getKb();
        object_type objectType = object_type.kbrtx_get_object_type(instType
                .getObjectType());
        // The internal id is derived from the knowledge base's logical system, the instance type
        // name and the object type.
        String internalObjectID = NumericIdConverter.getInternalID(
                knowledgebase.getKbLogsys(), instType.getName(), objectType);
        oo_class_key key = kb.kb_make_class_key(objectType, instType
                .getClassType(), internalObjectID);

        // If no class matches the key, the method returns without adding rows, and CSTIC_GROUPINGS
        // stays as it was.
        kb_type type = key.kb_find_oo_class();
        if (type != null) {
            kb_design_group_seq groups = type.kb_get_design_groups();
            if (groups != null) {
                Enumeration groupsEnum = groups.elements();
                while (groupsEnum.hasMoreElements()) {
                    kb_design_group group = (kb_design_group) groupsEnum
                            .nextElement();
                    // print-relevant groups are skipped
                    if (group != null && !group.is_print_relevant_p()) {
                        // The group's text is used as its GROUP_ID, so every characteristic row of
                        // one group carries the same id.
                        String groupId = group.expl_get_text();
                        kb_cstic_seq cstics = group.get_cstics();
                        Enumeration csticEnum = cstics.elements();
                        // Positions are 1-based and restart for each group, so a group with three
                        // characteristics gives rows with positions 1, 2 and 3.
                        int count = 1;
                        while (csticEnum.hasMoreElements()) {
                            // A row is appended before the fields are set, because setValue writes
                            // into the table's current row.
                            jcoCsticGroupings.appendRow();

                            kb_cstic cstic = (kb_cstic) csticEnum
                                    .nextElement();
                            jcoCsticGroupings.setValue("CSTIC_NAME", cstic
                                    .expl_get_text());
                            jcoCsticGroupings.setValue("GROUP_ID", groupId);
                            jcoCsticGroupings.setValue(
                                    "GROUP_CSTIC_POSITION", count);
                            count++;
                        }
                    }
                }
            }
        }
    }

    private void processCsticTypes(KnowledgeBase knowledgebase,
            InstanceType instType, JCoTable jcoCsticTypes) {
        // One CSTIC_TYPES row per characteristic type, in the order the array returns them.
        CsticType[] csticTypes = instType.getCsticTypes();

        for (int i = 0; i < csticTypes.length; i++) {
            jcoCsticTypes.appendRow();
            jcoCsticTypes.setValue("CSTIC_NAME", csticTypes[i].getName());
            jcoCsticTypes.setValue("TYPE", csticTypes[i].getValueType());
            jcoCsticTypes.setValue("TYPELENGTH", csticTypes[i].getTypeLength());
            // Flags are sent as the strings "T" and "F", not as booleans; MULTI is "T" for a
            // multi-valued characteristic.
            jcoCsticTypes.setValue("MULTI", csticTypes[i].isMultiValued() ? "T"
                    : "F");
            jcoCsticTypes.setValue("ADDIT_VALUES",
                    csticTypes[i].isAdditionalValuesAllowed() ? "T" : "F");
            jcoCsticTypes.setValue("CASE_SENSITIVE",
                    csticTypes[i].isValueCaseSensitive() ? "T" : "F");
            jcoCsticTypes.setValue("NUMBERSCALE", csticTypes[i]
                    .getNumberScale());
            jcoCsticTypes.setValue("UNIT", csticTypes[i].getUnit());
            jcoCsticTypes.setValue("ENTRY_FIELD_MASK", csticTypes[i]
                    .getEntryFieldMask());
            jcoCsticTypes.setValue("VARSEARCH_RELEVANT",
                    csticTypes[i].isVariantSearchRelevant() ? "T" : "F");
            jcoCsticTypes.setValue("DISPLAY_MODE", csticTypes[i]
                    .getDisplayMode());
            // The views value is converted into a String before it is stored in VIEWS.
            jcoCsticTypes.setValue("VIEWS",
                    new String(csticTypes[i].getViews()));
        }
    }
}
