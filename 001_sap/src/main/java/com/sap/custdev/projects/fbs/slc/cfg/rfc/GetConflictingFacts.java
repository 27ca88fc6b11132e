/*
 * Answers an RFC request for the conflicts of one configuration instance by filling the exported
 * CONFLICTS table. handleRequest first resolves the configuration and the instance. It goes
 * through the KBO manager or directly through the configuration, depending on the model type and
 * the KBO switch. It then reads an optional numeric conflict-type filter and walks the conflict
 * justifications of each conflicting instance. For each justification that passes the filter,
 * writeConflict appends a row and fills its nested EXPLANATIONS and FACTS tables through
 * writeConflictExplanations, writeFact and writeFactExplanations. The two getConflictType
 * overloads turn a number or a justification into an engine conflict-type constant, so that the
 * filter and the justification can be compared with equals.
 */
package com.sap.custdev.projects.fbs.slc.cfg.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.stat_inst_conflict_type;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.Fact;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.Justification;
import com.sap.sce.kbrt.kb;
import com.sap.sxe.configuration.engine_settings;
import com.sap.vmc.RFCContainer.Call;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as a command bound to a session and as an RFC handler; the Call-based handler method
 * is empty, and all work runs in the parameter-list overload of handleRequest.
 */
public class GetConflictingFacts extends SCECommand implements IGetConflictingFacts, Handler {

    /**
     * Shared logger for the messages about a missing configuration, a missing instance and a
     * filter that cannot be parsed.
     */
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(GetConflictingFacts.class
            .getName());

    public GetConflictingFacts(ConfigSessionManager theConfigSessionManager) {
        super(theConfigSessionManager);
    }

    public void destroy() {

    }

    public void init(HandlerContext context) throws HandlerAbortException {
    }

    /**
     * Throws AbapException when the configuration or the instance cannot be found; otherwise it
     * only appends rows to CONFLICTS and never clears rows that are already there.
     */
    public void handleRequest(JCoParameterList imports, JCoParameterList exports) throws AbapException,
            HandlerAbortException, NumberFormatException, IpcCommandException {
        JCoTable conflicts = exports.getTable("CONFLICTS");
        String configId = configSessionManager.getConfigSession().getRichConfigId();

        Config config = getConfig(configId); // get the configuration
        if (config == null) { // configuration missing
            String exc = "Configuration missing";
            logging.errorT(exc);
            throw new AbapException(exc); // config doesn't exist
        }
        boolean isModelClassical = config.isClassical();

        // KBO switch off: always use the classical flow
        if (!configSessionManager.isKboSwitchBoo()) {
            isModelClassical = true;
        }

        // get instance
        Instance inst = null;

        KBOManager kboMgr = getKBOManager(configId);

        if (!DataUtil.isNullorEmpty(kboMgr)) {
            // The delta is reset before the instance lookup, whether or not any conflict is later
            // written.
            kboMgr.resetDelta();
        }

        String sUid = getImportString(imports, "INST_ID");
        
        if(!isModelClassical) {
            // In the non-classical flow the numeric INST_ID selects session instance data, and its
            // string instance id is what the KBO manager looks up; if either is missing, inst
            // stays null and the check below throws. A non-numeric INST_ID throws
            // NumberFormatException here.
            IInstanceData instanceData = configSessionManager.getConfigSession().getInstance(configId, new Integer(sUid).intValue());
            if (instanceData != null && !DataUtil.isNullorEmpty(kboMgr)) {
                String instanceId = instanceData.getInstId();
                inst = kboMgr.getInstance(instanceId);
            }
        } else {           
       
        // The classical flow validates the id before parsing it, then resolves it directly in the
        // engine configuration.
        checkIfInstIsNumber(sUid);
        inst = config.getInstance(Integer.parseInt(sUid));
        }
        if (inst == null) {
            String exc = "Instance not found: INST_ID = " + sUid;
            logging.errorT(exc);
            throw new AbapException(exc);
        }
        // get conflict type
        String sConflictType = getImportString(imports, "CONFLICT_TYPE");
        stat_inst_conflict_type filterConflictType = null;
        if (sConflictType != null) {
            // If parsing fails, the value stays -1 and is still looked up like any other number.
            int intConflictType = -1;
            try {
                intConflictType = Integer.parseInt(sConflictType);
            } catch (NumberFormatException nfe) {
                logging.errorT("Invalid filter for conflig type: " + sConflictType);
            }
            // A number that matches none of the listed constants leaves the filter null, and then
            // every conflict is written.
            filterConflictType = getConflictType(intConflictType);
        }
        // inst is non-null at this point, so the result holds at most this one instance, and only
        // if it is conflicting.
        Instance[] instances = getConflictingInstances(config, inst);
        for (int i = 0; i < instances.length; i++) {
            Justification[] justifications = instances[i].getConflictJustifications();
            for (int j = 0; j < justifications.length; j++) {
                // A justification that maps to no type yields null; when a filter is set, such
                // justifications are never written.
                stat_inst_conflict_type conflictType = getConflictType(justifications[j]);
                if (filterConflictType == null || filterConflictType.equals(conflictType)) {
                    writeConflict(conflicts, instances[i], justifications[j]);
                }
            }
        }
    }

    /**
     * appendRow moves the table cursor to the new row, so every later setValue and getTable call
     * in this method addresses that row, including the nested tables.
     */
    private void writeConflict(JCoTable conflicts, Instance instance, Justification justification) {
        conflicts.appendRow();
        conflicts.setValue("CONFLICT_ID", justification.getUid());
        stat_inst_conflict_type conflictType = getConflictType(justification);
        // CONFLICT_TYPE is left unset when the justification matches none of the type checks.
        if (conflictType != null) {
            conflicts.setValue("CONFLICT_TYPE", conflictType.get_value());
        }
        conflicts.setValue("INST_ID", instance.getUid());
        // When the lowest bit of the trace level is set, all dependency ancestors are written, and
        // nothing is written if there are none; otherwise only the justification's own dependency
        // is written, and only if it has one.
        if ((engine_settings.getConflictTraceDetailLevel() & 1) == 1) { // dependency ancestors traced
            Justification[] dep_ancs = Justification.getDependencyAncestors(new Justification[] { justification });
            if (dep_ancs.length > 0) {
                JCoTable explanations = conflicts.getTable("EXPLANATIONS");
                writeConflictExplanations(explanations, instance, dep_ancs);
            }
        } else if (justification.hasDependency()) { // only direct dependencies (if any)
            JCoTable explanations = conflicts.getTable("EXPLANATIONS");
            writeConflictExplanations(explanations, instance, new Justification[] { justification });
        }
        // Each fact of the justification gets its own row in the nested FACTS table of the current
        // conflict row.
        JCoTable jcoFacts = conflicts.getTable("FACTS");
        Fact[] facts = justification.getFacts();
        for (int i = 0; i < facts.length; i++) {
            writeFact(jcoFacts, facts[i]);
        }
    }

    /**
     * Writes one EXPLANATIONS row per justification in array order, with COUNTER starting at 0,
     * and writes the justification's documentation lines as nested LONGTEXT rows numbered from 0.
     */
    private void writeConflictExplanations(JCoTable explanations, Instance instance, Justification[] jsts) {
        kb kb1 = instance.getConfig().getKnowledgeBase().getKb();

        boolean cutOfConstraintPrefix = false;
        // A storage value of 20 switches on the removal of the dependency-name prefix below.
        if (kb1.kb_storage() == 20)
            cutOfConstraintPrefix = true;

        for (int j = 0; j < jsts.length; j++) {
            String depName = jsts[j].getDependencyName();
            if (cutOfConstraintPrefix) {
                // Strips exactly two characters when the name starts with an underscore followed
                // by a digit: "_7MYDEP" becomes "MYDEP", while "_12X" becomes "2X". Null names and
                // the single name "_" are left as they are.
                if (depName != null && depName.startsWith("_") && depName.length() > 1
                        && Character.isDigit(depName.charAt(1))) {
                    depName = depName.substring(2);
                }
            }

            explanations.appendRow();
            explanations.setValue("COUNTER", j);
            if (depName != null) {
                explanations.setValue("DEPNAME", depName);
            }

            String[] documentation = jsts[j].getDocumentation();
            if (documentation != null && documentation.length > 0) {
                JCoTable longtxt = explanations.getTable("LONGTEXT");
                for (int k = 0; k < documentation.length; k++) {
                    longtxt.appendRow();
                    longtxt.setValue("TEXT_LINE_ID", k);
                    longtxt.setValue("TEXT_LINE", documentation[k]);
                }
            }
        }
    }

    /**
     * Appends one FACTS row that holds the fact's identity, its binding, its author and, for
     * system facts, its explanations.
     */
    private void writeFact(JCoTable jcoFacts, Fact fact) {
        jcoFacts.appendRow();
        jcoFacts.setValue("FACT_ID", fact.getUid());
        jcoFacts.setValue("INST_ID", fact.getInstance().getUid());
        jcoFacts.setValue("OBSERVABLE_TYPE", fact.getObservableType());
        jcoFacts.setValue("OBSERVABLE", fact.getObservableName());
        jcoFacts.setValue("FACET", fact.getFacetType());
        // Facts with either domain facet write their bound intervals into the nested
        // DOMAIN_BINDING table, with one row per interval and each boundary only when it is
        // present; all other facts write SIMPLE_BINDING instead.
        if (fact.getFacetType() == ddbc_facet.C_DOM_INT
                || fact.getFacetType() == ddbc_facet.C_QTY_DOM_INT) { // domain binding
            CsticType.CsticDomainValue[] cdvDomainBinding = fact.getDomainBinding();
            JCoTable jcoDomainBinding = jcoFacts.getTable("DOMAIN_BINDING");
            for (int i = 0; i < cdvDomainBinding.length; i++) {
                jcoDomainBinding.appendRow();
                jcoDomainBinding.setValue("INTERVAL_TYPE", cdvDomainBinding[i].intervalType);
                if (cdvDomainBinding[i].lowerBoundary != null) {
                    jcoDomainBinding.setValue("LOWER_VALUE", cdvDomainBinding[i].lowerBoundary);
                }
                if (cdvDomainBinding[i].upperBoundary != null) {
                    jcoDomainBinding.setValue("UPPER_VALUE", cdvDomainBinding[i].upperBoundary);
                }
            }
        } else { // simple binding
            jcoFacts.setValue("SIMPLE_BINDING", fact.getBindingName());
        }
        // Default is checked before user-created, so a fact that is both is reported as C_DEFAULT;
        // a fact that is neither is reported as C_SYSTEM.
        String author = C_SYSTEM;
        if (fact.isDefault()) {
            author = C_DEFAULT;
        } else if (fact.isUserCreated()) {
            author = C_USER;
        }
        jcoFacts.setValue("AUTHOR", author);
        writeFactExplanations(jcoFacts, fact);
    }

    /**
     * Writes the dependencies that justify a system fact into the fact row's nested EXPLANATIONS
     * table.
     */
    private void writeFactExplanations(JCoTable jcoFacts, Fact fact) {

        // The numbering starts at 1 here, while conflict explanations are numbered from 0.
        int counter = 1;
        // only show detail information, if this is no default fact and no UI fact
        if (fact.isDefault() || fact.isUserCreated())
            return;

        // Only justifications that have a dependency are kept; their documentation and names go
        // into two lists at the same index, so entry j of one list belongs with entry j of the
        // other.
        Justification[] justifications = fact.getJustifications();

        String documentation[] = null;
        String dependencyName = null;

        List documentations = new ArrayList(1);
        List dependencyNames = new ArrayList(1);

        kb kb1 = fact.getInstance().getConfig().getKnowledgeBase().getKb();

        boolean cutOfConstraintPrefix = false;
        if (kb1.kb_storage() == 20)
            cutOfConstraintPrefix = true;

        for (int i = 0; i < justifications.length; i++) {
            if (justifications[i].hasDependency()) {
                documentation = justifications[i].getDocumentation();
                dependencyName = justifications[i].getDependencyName();

                if (cutOfConstraintPrefix) {
                    if (dependencyName != null && dependencyName.startsWith("_") && dependencyName.length() > 1
                            && Character.isDigit(dependencyName.charAt(1))) {
                        dependencyName = dependencyName.substring(2);
                    }
                }

                documentations.add(documentation);
                dependencyNames.add(dependencyName);
            }
        }
        JCoTable explanations = jcoFacts.getTable("EXPLANATIONS");

        for (int j = 0; j < documentations.size(); j++) {
            explanations.appendRow();
            explanations.setValue("COUNTER", counter++);

            Object depname = dependencyNames.get(j);
            if (depname != null) {
                explanations.setValue("DEPNAME", depname.toString());
            }

            documentation = (String[]) documentations.get(j);
            // The LONGTEXT table is fetched for every explanation row, but lines are added only
            // when the documentation is non-empty.
            JCoTable longtxt = explanations.getTable("LONGTEXT");
            if (documentation != null && documentation.length > 0) {
                for (int k = 0; k < documentation.length; k++) {
                    longtxt.appendRow();
                    longtxt.setValue("TEXT_LINE_ID", k);
                    longtxt.setValue("TEXT_LINE", documentation[k]);
                }
            }
        }
    }

    /**
     * Collects either the given instance, if it is conflicting, or every conflicting instance of
     * the configuration when no instance is given.
     */
    private Instance[] getConflictingInstances(Config config, Instance inst) {
        List listConflictingInstances = new ArrayList();
        if (inst != null) {
            if (inst.isConflicting()) {
                listConflictingInstances.add(inst);
            }
        } else {
            Instance[] instances = config.getInstances();
            for (int i = 0; i < instances.length; i++) {
                if (instances[i].isConflicting()) {
                    listConflictingInstances.add(instances[i]);
                }
            }
        }
        // The array is sized to the list before toArray fills it, so an empty result is a
        // zero-length array and never null.
        Instance[] conflictingInstances = new Instance[listConflictingInstances.size()];
        if (conflictingInstances.length > 0) {
            listConflictingInstances.toArray(conflictingInstances);
        }
        return conflictingInstances;
    }

    /**
     * Compares the number with get_value of each listed constant in turn and returns the first
     * match, or null when none matches.
     */
    private stat_inst_conflict_type getConflictType(int intConflictType) {
        stat_inst_conflict_type conflictType = null;
        if (intConflictType == stat_inst_conflict_type.C_CSTR_CONFLICT.get_value()) {
            conflictType = stat_inst_conflict_type.C_CSTR_CONFLICT;
        } else if (intConflictType == stat_inst_conflict_type.C_EMPTY_POS_DOMAIN_CONFLICT.get_value()) {
            conflictType = stat_inst_conflict_type.C_EMPTY_POS_DOMAIN_CONFLICT;
        } else if (intConflictType == stat_inst_conflict_type.C_EMPTY_TYPE_CONFLICT.get_value()) {
            conflictType = stat_inst_conflict_type.C_EMPTY_TYPE_CONFLICT;
        } else if (intConflictType == stat_inst_conflict_type.C_EXCLUDED_VALUE_CONFLICT.get_value()) {
            conflictType = stat_inst_conflict_type.C_EXCLUDED_VALUE_CONFLICT;
        } else if (intConflictType == stat_inst_conflict_type.C_NIL_REQUIRED_CONFLICT.get_value()) {
            conflictType = stat_inst_conflict_type.C_NIL_REQUIRED_CONFLICT;
        } else if (intConflictType == stat_inst_conflict_type.C_NIL_VALUE_CONFLICT.get_value()) {
            conflictType = stat_inst_conflict_type.C_NIL_VALUE_CONFLICT;
        } else if (intConflictType == stat_inst_conflict_type.C_POS_DOMAIN_CONFLICT.get_value()) {
            conflictType = stat_inst_conflict_type.C_POS_DOMAIN_CONFLICT;
        } else if (intConflictType == stat_inst_conflict_type.C_RESTR_DOMAIN_CONFLICT.get_value()) {
            conflictType = stat_inst_conflict_type.C_RESTR_DOMAIN_CONFLICT;
        } else if (intConflictType == stat_inst_conflict_type.C_STATIC_DOMAIN_CONFLICT.get_value()) {
            conflictType = stat_inst_conflict_type.C_STATIC_DOMAIN_CONFLICT;
        } else if (intConflictType == stat_inst_conflict_type.C_VALUE_CONFLICT.get_value()) {
            conflictType = stat_inst_conflict_type.C_VALUE_CONFLICT;
        }
        return conflictType;
    }

    /**
     * Tests the justification's predicates in a fixed order and returns the constant of the first
     * one that holds, so a justification that satisfies several predicates takes the earliest.
     * Only seven of the ten constants known to the numeric overload can result here, and the
     * method returns null when no predicate holds.
     */
    private stat_inst_conflict_type getConflictType(Justification justification) {
        stat_inst_conflict_type conflictType = null;
        if (justification.isCstrConflict()) {
            conflictType = stat_inst_conflict_type.C_CSTR_CONFLICT;
        } else if (justification.isExcludedValueConflict()) {
            conflictType = stat_inst_conflict_type.C_EXCLUDED_VALUE_CONFLICT;
        } else if (justification.isNILRequiredConflict()) {
            conflictType = stat_inst_conflict_type.C_NIL_REQUIRED_CONFLICT;
        } else if (justification.isNILValueConflict()) {
            conflictType = stat_inst_conflict_type.C_NIL_VALUE_CONFLICT;
        } else if (justification.isRestrDomainConflict()) {
            conflictType = stat_inst_conflict_type.C_RESTR_DOMAIN_CONFLICT;
        } else if (justification.isStaticDomainConflict()) {
            conflictType = stat_inst_conflict_type.C_STATIC_DOMAIN_CONFLICT;
        } else if (justification.isValueConflict()) {
            conflictType = stat_inst_conflict_type.C_VALUE_CONFLICT;
        }
        return conflictType;
    }

    /**
     * Empty; all RFC work is done by the overload that takes parameter lists.
     */
    public void handleRequest(Call call) throws AbapException, HandlerAbortException {
    }

}
