package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_factory;
import com.sap.sce.kbrt.kb_key;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.seq.vector;

/**
 * Holds the working set under construction between create_kb calls. Lookups see only KBs of that
 * set until reset.
 */
public class kb_factory_imp
    implements kb_factory
{
  private kb_imp m_currently_loading_working_set = null;
  private kb_loader m_loader;

  public kb_factory_imp(kb_loader loader)
  {
    m_loader = loader;
  }

  /**
   * Every parent id must already have been created in the current working set, or
   * IllegalArgumentException is thrown. Order is kept.
   */
  private vector kbrtx_parse_parents(int[] parent_kb_ids)
  {
    vector parent_kbs = new vector(parent_kb_ids.length);

    for(int i=0; i < parent_kb_ids.length; i++)
    {
      // Try find the kb proxy it is interested in.
      int id = parent_kb_ids[i];
      kbrti_internal proxy = this.kb_find_kb(Integer.valueOf(id));

      if(null == proxy)
      {
        throw new IllegalArgumentException( "kb_factory_imp could not find kb with kb_id: "+id );
      }
      parent_kbs.push(proxy);
    }

    return parent_kbs;
  }

  public kbrti_internal create_kb(String logsys, String kb_name, String version,
                                  Integer kbid, int build,
                                  SAPDate from_date, String creator,
                                  SAPDate create_date, String modifier,
                                  SAPDate modified_date, String raw_lang,
                                  String material_inheritance_class_type, boolean has_classical_dep_p,
                                  boolean active, int statusid,
                                  SAPDate to_date, String org_type, String orgid,
                                  Integer kb_usage, int kb_type, int storage,
                                  int[] superkbids)
  {
    kbrti_internal kb = null;
    kb_imp working_set = null;
    vector parent_array = new vector();

    // Never keep the original, resolved, kb_ids, always find, validate, get.
    if(kb_type == 0 || kb_type == 1)
    {
      String[] hierarchy_pair = m_loader.kb_get_hierarchy(kbid);
      String hierarchy_name="";
      String ext_hierarchy_guid = "";
      if (null == hierarchy_pair)
      {
        // Without a stored hierarchy, the KB name serves as the hierarchy name and the guid stays
        // empty.
        hierarchy_name = kb_name;
      }
      else
      {
        hierarchy_name = hierarchy_pair[0];
        ext_hierarchy_guid = hierarchy_pair[1];
      }

      working_set = new kb_imp( logsys, hierarchy_name, version, kbid, build,
                      from_date, creator,
                      create_date, modifier,
                      modified_date, to_date,
                      orgid,
                      raw_lang,
                      material_inheritance_class_type,
                      has_classical_dep_p,
                      active,
                      ext_hierarchy_guid
                    );

      working_set.kbrtx_set_loader(m_loader);

      // Register the fact that the root kb for this working set is now being constructed.
      m_currently_loading_working_set = working_set;

    }
    else
    {
      // We are building a sub kb, and so we should be inside the boundaries of
      // a root or variant kb construction. ie. we should have a weset registered.
      parent_array = kbrtx_parse_parents(superkbids);

      // We'll need this bit of data to register the sub kb that is constructed.
      working_set = m_currently_loading_working_set;
    }

    // This method is never called with a null working set.
    kb = new kb_subkb_imp( logsys, kb_name, version, kbid,
                           working_set, parent_array, build,
                           from_date, creator, create_date, modifier,
                           modified_date, to_date, org_type, orgid, kb_usage, kb_type,
                           storage, "", "", active
                         );
    // The first kb constructed in any working set is always the root kb.
    // Set working set to reference root kb.
    // And tell kb ws to initialize subkb hashtable.
    if((kb_type == 0 || kb_type == 1))
    {
      // The root is set and init runs before kbrtx_add_subkb, so the subkb table exists when the
      // root itself is added.
      working_set.kbrtx_set_root_kb( kb);
      working_set.kbrtx_init();
    }

    // Add this subkb to the working set.
    working_set.kbrtx_add_subkb( kb);

    return kb;
  }


  public kbrti_internal kb_find_kb(kb_key key)
  {
    // No load in progress means no KB can be found, so null is returned.
    if(m_currently_loading_working_set != null)
    {
      return m_currently_loading_working_set.kb_find_kb( key);
    }

    return null;
  }


  public kbrti_internal kb_find_kb(Integer kb_id)
  {
    if(m_currently_loading_working_set != null)
    {
      return m_currently_loading_working_set.kb_find_kb( kb_id);
    }

    return null;
  }



  public void reset()
  {
    // After this, lookups return null and the next create_kb must be a root type.
    m_currently_loading_working_set = null;
  }
}
