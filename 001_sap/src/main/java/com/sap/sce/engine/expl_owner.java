package com.sap.sce.engine;

import com.sap.sxe.sys.language;
import com.sap.sxe.tms.tmsi_author;
import com.sap.sxe.tms.tmsi_segment;

/**
 * The owner of knowledge in the truth maintenance: the party (user, external system, a
 * constraint, rule, procedure ...) that justifies a fact. The engine's implementation is
 * com.sap.sce.engine.expl.explc_owner.
 */
public interface expl_owner {

  public String expl_get_text(language lang);

  public String expl_get_text();

  public knowledge_type expl_get_knowledge_type();

  public tmsi_segment expl_get_segm();

  public tmsi_author expl_get_author();

  public boolean expl_dependency_owner_p();
}
