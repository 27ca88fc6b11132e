package com.sap.sce.front.base;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.expl.justification_imp;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.fact;
import com.sap.sce.engine.justification;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.engine.stat_inst_conflict_type;
import com.sap.sce.kbrt.kb_dependency;
import com.sap.sce.kbrt.kb_longtxt_line;
import com.sap.sce.kbrt.kb_longtxt_seq;
import com.sap.sxe.sys.read_only_sequence;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * An instance of this class represents an SCE explanation or 
 * justification.
 *
 */
public class Justification implements SceConstants {
    /**
     * Handle for logging exceptions that getDependency and getDocumentation catch and swallow.
     */
    private final static ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(
                  Justification.class.getName());

    /**
     * Shared zero-length result for methods that have nothing to return. Because it is empty,
     * sharing it between callers exposes no data. It also serves as the lock object for the id
     * counter.
     */
    private static final String[] EMPTY_STRING_ARRAY  = new String[0];
    /**
     * Passed as the level argument to expl_get_dependency_ancestors whenever ancestors are
     * collected.
     */
    private static final int     C_MAX_ANCESTOR_LVL = 100;

    private Config        _config;
    private       justification _just;
    private       int   _uid;
    /**
     * Static counter shared by all instances. It is only read and incremented inside the
     * constructor's synchronized block.
     */
    private static int  _id;

    /**
     * constructor
     */
    private Justification(justification just, Config config) {
        _just   = just;

        _config = config;
        //assign unique object id
        synchronized(EMPTY_STRING_ARRAY) {
            // Holding the lock on the read and the increment keeps concurrent constructors from
            // getting the same id. The int wraps to negative after Integer.MAX_VALUE instances.
            _uid = _id++;
        }

        // The wrapper is registered with the configuration's fact table only when a configuration
        // is given.
        if (_config != null) {
            _config.addToFactHashTable(this);
        }
    }
    /**
     * get object (consider case given as argument to allow for
     * internal getting)
     */
    public static Justification getJustification(justification just,
                                                 Config          caseOrNull) {
        // A new wrapper is created on every call. Two calls for the same engine justification give
        // two objects with different uids, and both are registered with the config.
        return new Justification(just, caseOrNull);
    }

    /**
     * get the facts which triggered this justification.
     */
    public Fact[] getFacts() {
        Vector vect = new Vector();
        // Each triggering fact is wrapped with this justification's configuration, which may be
        // null.
        Enumeration elts = _just.expl_get_triggering_facts();
        while (elts.hasMoreElements()) {
            vect.addElement(Fact.getFact((fact) elts.nextElement(), _config));
        }
        Fact[] facts = new Fact[vect.size()];
        vect.copyInto(facts);
        return facts;
    }

    /**
     * Get the dependency source code associated with this justification.
     * @return string array with the lines of the source code of the
     *         dependency; and empty array if no kb dependency exists
     */
    public String[] getDependency() {

        // Any exception below is logged, and whatever code holds at that point is returned. That
        // is either the shared empty array, or the sized array with unfilled slots still null.
        String[] code = EMPTY_STRING_ARRAY;

        if (hasDependency() == false)
            return code;

        try {
            kb_dependency dep = _just.expl_get_dependency();
            //get the source code of the corresponding dependency
            read_only_sequence source_code =
                dep.pms_get_source_code();
            //build the array
            int i=0;
            code = new String[source_code.length()];
            Enumeration elts = source_code.elements();
            // A line break is appended to each source line, so joining the array gives back the
            // dependency text line by line.
            while (elts.hasMoreElements())
                code[i++] = (String) elts.nextElement() + "\n";
        } catch(Exception e) {
            logging.catching(e);
        }
        return code;
    }

    /**
     * Get the dependency documentation associated with this justification.
     * @return string array with the lines of the documentation of the
     *         dependency; and empty array if no kb dependency exists or
     *         no documentation for this dependency was maintained.
     */
    public String[] getDocumentation() {
        // Like getDependency, exceptions are logged and the current contents of documentation are
        // returned.
        String[] documentation = EMPTY_STRING_ARRAY;

        if (hasDependency() == false)
            return documentation;

        try {
            kb_dependency dep = _just.expl_get_dependency();
            kb_longtxt_seq document = null;
            if (_config != null) {
                document = dep.kb_get_longtxt(_config.getSession().getLanguage());
            }
            // If no long text is maintained, the result is a one-element array holding the
            // dependency's short text. A null text becomes "".
            if (document == null || document.length() == 0) {
                String dependencyText = "";
                // Without a configuration or session language, the language-independent text is used.
                if (_config != null && _config.getSession().getLanguage() != null) {
                    dependencyText = dep.expl_get_text(_config.getSession().getLanguage());
                }
                else {
                    dependencyText = dep.expl_get_text();
                }

                documentation = new String[] { dependencyText != null ? dependencyText : "" };
            }
            else {
                //pack the text into the array
                int i=0;
                documentation = new String[document.length()];
                Enumeration elts = document.elements();
                while (elts.hasMoreElements()) {
                    kb_longtxt_line next = (kb_longtxt_line) elts.nextElement();
                    // A line break is appended per long-text line, as in getDependency.
                    documentation[i++] = next.kb_get_line() + "\n";
                }
            }
        } catch(Exception e) {
            logging.catching(e);
        }
        return documentation;
    }

    /**
     * Query if this justification is based on a kb_dependency or not.
     * @return true if the justification is based on a dependency
     */
    public boolean hasDependency() {
        // Guard used by every dependency accessor before expl_get_dependency is called.
        return _just.expl_get_owner().expl_dependency_owner_p();
    }

    /**
     * Query if this justification is based on information that was entered by the user
     * or not.
     * @return true if the information that created this justification was entered by the
     *         user
     */
    public boolean isUserOwned() {
        // Owners are compared by identity against the configuration's user owner. This needs a
        // non-null config.
        expl_owner owner = _config.getSceConfig().tms_get_user_owner();
        return (owner == _just.expl_get_owner());
    }

    /**
     * Query if this justification is based on information that is part of the
     * static knowledge base, or not.
     * @return true if the justification is based on static knowledge base information
     */
    public boolean isStaticKnowledge() {
        return _just.expl_get_knowledge_type() == knowledge_type.C_KB;
    }

    /**
     * Get the description of this justification in the application language.
     * @return the justification's description in the application language.
     */
    public String getLangDepName() {
        try {
            if (_config != null) {
                // If the language-dependent lookup throws, a warning is raised and the
                // language-neutral text is returned instead.
                return _just.expl_get_text(_config.getSession().getLanguage());
            }
            else {
                return _just.expl_get_text();
            }
        } catch (Exception e) {
            EalSession.warning(Justification.class,
                               "WarningNoLangDepNameFound",
                               new Object[] { _just },
                               e);
            return _just.expl_get_text();
        }
    }

    /**
     * Returns the language-dependent explanation text in the current application
     * language.
     * @see getLangDepName()
     */
    public String toString() {
        return getLangDepName();
    }

    /**
     * Query if a detailed explanation structure for this justification
     * is available.
     * @return true if a detailed explanation structure is available
     */
    public boolean hasDetailedExplanation() {
        // User, external-system and KB knowledge carry no detailed structure. DDB knowledge has
        // one only when it has triggering facts. Every other knowledge type reports true.
        knowledge_type kntype = _just.expl_get_knowledge_type();
        if ( kntype == knowledge_type.C_USER ||
             kntype == knowledge_type.C_EXTERNAL_SYSTEM ||
             kntype == knowledge_type.C_KB)
            return false;
        else if ( kntype == knowledge_type.C_DDB )
            return getFacts().length > 0;        
        return true;
    }

    /**
     * Retrieve the dependency name from which this justification was
     * generated (or null if there is none).
     * 
     * @return the name of the dependency which produced the justification
     */
    public String getDependencyName() {
        if (hasDependency() == false)
            return null;

        kb_dependency dep = _just.expl_get_dependency();
        // The language-independent text serves as the dependency's name.
        return dep.expl_get_text();
    }

    /**
     * Retrieve the description of the dependency from which this justification was
     * generated (if any).
     * 
     * @return the description of the dependency which produced the justification
     */
    public String getDependencyLangDepName() {
        if (hasDependency() == false)
            return null;

        kb_dependency dep = _just.expl_get_dependency();
        // Same fallback as getLangDepName, but without a warning.
        try {
            if (_config != null) {
                return dep.expl_get_text(_config.getSession().getLanguage());
            }
            else {
                return dep.expl_get_text();
            }

        }
        catch (Exception e) {
            return dep.expl_get_text();
        }
    }

    /**
     * Get the unique ID of this object.
     * @return the unique ID of this object
     */
    public int getUid() {
        return _uid;
    }

    /**
     * Query if the justification is for an constraint conflict.
     * @return true if the justification is for an constraint conflict
     */
    public boolean isCstrConflict() {
        // The conflict type is read only after expl_is_conflict_p confirms a conflict. The seven
        // conflict checks differ only in the constant compared.
        if (_just.expl_is_conflict_p() == false)
            return false;
        if (_just.expl_get_conflict_type().equals
            (stat_inst_conflict_type.C_CSTR_CONFLICT))
            return true;
        return false;
    }

    /**
     * Query if the justification is for an value conflict.
     * @return true if the justification is for an value conflict
     */
    public boolean isValueConflict() {
        if (_just.expl_is_conflict_p() == false)
            return false;
        if (_just.expl_get_conflict_type().equals
            (stat_inst_conflict_type.C_VALUE_CONFLICT))
            return true;
        return false;
    }

    /**
     * Query if the justification is for an restricted domain conflict.
     * @return true if the justification is for an restricted domain conflict
     */
    public boolean isRestrDomainConflict() {
        if (_just.expl_is_conflict_p() == false)
            return false;
        if (_just.expl_get_conflict_type().equals
            (stat_inst_conflict_type.C_RESTR_DOMAIN_CONFLICT))
            return true;
        return false;
    }

    /**
     * Query if the justification is for a static domain conflict.
     * @return true if the justification is for a static domain conflict
     */
    public boolean isStaticDomainConflict() {
        if (_just.expl_is_conflict_p() == false)
            return false;
        if (_just.expl_get_conflict_type().equals
            (stat_inst_conflict_type.C_STATIC_DOMAIN_CONFLICT))
            return true;
        return false;
    }

    /**
     * Query if the justification is for an excluded value conflict.
     * @return true if the justification is for an excluded value conflict
     */
    public boolean isExcludedValueConflict() {
        if (_just.expl_is_conflict_p() == false)
            return false;
        if (_just.expl_get_conflict_type().equals
            (stat_inst_conflict_type.C_EXCLUDED_VALUE_CONFLICT))
            return true;
        return false;
    }

    /**
     * Query if the justification is for an nil/value conflict.
     * @return true if the justification is for an nil/value conflict
     */
    public boolean isNILValueConflict() {
        if (_just.expl_is_conflict_p() == false)
            return false;
        if (_just.expl_get_conflict_type().equals
            (stat_inst_conflict_type.C_NIL_VALUE_CONFLICT))
            return true;
        return false;
    }

    /**
     * Query if the justification is for an nil/required conflict.
     * @return true if the justification is for an nil/required conflict
     */
    public boolean isNILRequiredConflict() {
        if (_just.expl_is_conflict_p() == false)
            return false;
        if (_just.expl_get_conflict_type().equals
            (stat_inst_conflict_type.C_NIL_REQUIRED_CONFLICT))
            return true;
        return false;
    }

    /**
     * Get the engine justification object.
     *
     * @return the EAL engine justification object
     */
    public justification getEngineJustification() {
        return _just;
    }

    /**
     * get unique path of dependency ancestors of a set of justifications
     */
    public static Justification[] getDependencyAncestors
        (Justification[] jsts) {
        
        // An empty input gives an empty array. Otherwise every result is wrapped with the first
        // element's configuration.
        if (jsts.length == 0)
            return new Justification[0];
        
        Config config = jsts[0]._config;
        
        // All inputs add into one map, so ancestors shared by several justifications appear once.
        // The results come out in the map's key order.
        TreeMap deps = new TreeMap();
        
        for (int i=0; i < jsts.length; i++) {
            jsts[i]._addDependencyAncestors(deps);
        }
        
        //get result array
        Justification[] result = new Justification[deps.size()];
        int k = 0;
        Iterator it = deps.values().iterator();
        while (it.hasNext()) {
            justification j = (justification) it.next();
            // Each call creates fresh wrappers, which register with the config again.
            result[k] = getJustification(j,config);
            k++;
        }
        
        return result;
    }

    private boolean _addDependencyAncestors(TreeMap deps) {
        // The engine object must be a justification_imp; any other implementation throws
        // ClassCastException here.
        justification_imp j = (justification_imp) _just;
        return j.expl_get_dependency_ancestors(deps, C_MAX_ANCESTOR_LVL);
    }
}
