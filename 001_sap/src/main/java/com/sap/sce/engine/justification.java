package com.sap.sce.engine;

import com.sap.sce.kbrt.kb_dependency;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.tms.imp.tmsc_justification;
import java.util.Enumeration;
import java.util.TreeMap;

/**
 * A justification of a fact as the explanation facility shows it: its owner and knowledge type,
 * its dependency, the facts that triggered it and, for a conflict, the kind of conflict. The
 * engine's implementation is com.sap.sce.engine.expl.justification_imp.
 */
public interface justification {

  public Enumeration expl_get_triggering_facts();

  public knowledge_type expl_get_knowledge_type();

  public expl_owner expl_get_owner();

  public kb_dependency expl_get_dependency() throws exc_access_error;

  public boolean expl_is_conflict_p();

  public stat_inst_conflict_type expl_get_conflict_type() throws exc_access_error;

  public kb_observable expl_get_conflict_observable() throws exc_access_error;

  public read_only_sequence expl_get_instances_in_trigger();

  public read_only_sequence expl_get_observables_in_trigger( ddb_inst inst );

  public boolean expl_is_valid_p();

  public String expl_get_text(language lang);

  public String expl_get_text();

  public boolean expl_get_dependency_ancestors(TreeMap dep_justs, int max_lvl);

  public tmsc_justification getTMSJustification();
}
