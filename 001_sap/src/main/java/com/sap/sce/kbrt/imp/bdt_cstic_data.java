/*
 * Holds one characteristic's data for a class: a local and an effective domain, a default, a value
 * and a local value, plus a list of prioritized default strings. The constructor sets both domains
 * to the given one and, for multi-valued characteristics, starts all three values at the shared
 * empty value set. Inheritance from a parent narrows the effective domain by intersection and
 * merges the parent's default and value through kbrtx_add_default, which throws on conflicting
 * single values and merges multi-valued sets by push or union. Single-valued defaults and
 * prioritized defaults are taken either from the only parent or from the first parent in class
 * precedence that has one.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.cstic_value_set;
import com.sap.sxe.util.domain;

class bdt_cstic_data extends cstic_data
{
  
  /**
   * m_local_domain keeps the domain as set, while m_domain starts equal to it and is narrowed by
   * each inherited parent domain.
   */
  private domain          m_local_domain;
  private domain          m_domain;
  private cstic_value     m_default;
  /**
   * Set true only when a local default changes m_default; while true, kbrtx_inherit_sv_defaults
   * leaves m_default alone, and children with several parents may take this default.
   */
  private boolean         m_default_local_p;
  private cstic_value     m_local_value;
  private cstic_value     m_value;
  /**
   * Cons list with the newest entry first, starting empty (nil).
   */
  private Object priortizedDefaults = cons_cell.C_NIL;

  /**
   * For single-valued characteristics the values stay null, which kbrtx_add_default reads as "no
   * value yet".
   */
  bdt_cstic_data(domain dom, boolean single_value_p)
    {
      kbrtx_set_local_domain(dom);
                              
      if (!single_value_p)
        {
          cstic_value_set empty_set = cstic_value_set.C_EMPTY_VALUE_SET;
          // All three slots share one empty set object, so kbrtx_add_default replaces it with a
          // fresh set before pushing.
          m_default = empty_set; 
          m_value = empty_set; 
          m_local_value = empty_set; 
        }
    }

  domain kbrtx_get_domain()
    {
      return m_domain;
    }

  domain kbrtx_get_local_domain()
    {
      return m_local_domain;
    }

  /**
   * Resets both domains, so any narrowing from earlier inheritance is dropped.
   */
  final void kbrtx_set_local_domain(domain new_domain)
    {
      m_local_domain = new_domain;
      m_domain = new_domain;
    }

  cstic_value kbrtx_get_default()
    {
      return m_default;
    }

  void kbrtx_set_default(cstic_value new_default)
    {
      m_default = new_default;
    }

  cstic_value kbrtx_get_value()
    {
      return m_value;
    }
      
  cstic_value kbrtx_get_local_value()
    {
      return m_local_value;
    }
      
  void kbrtx_set_value(cstic_value new_value)
    {
      m_value = new_value;
    }
      
  @Override
  void kbrtx_inherit_strong_data(
    cstic_data       parent_data,
    boolean          single_valued_p)
    {
      super.kbrtx_inherit_strong_data(parent_data, single_valued_p);

      // The cast needs the parent's data to be a bdt_cstic_data as well.
      bdt_cstic_data bdt_parent_data = (bdt_cstic_data) parent_data;
      kbrtx_add_domain(bdt_parent_data.m_domain);
      // Multi-valued parent defaults are unioned in here; single-valued defaults are handled by
      // kbrtx_inherit_sv_defaults instead.
      if (!single_valued_p)
        { 
          kbrtx_add_default(bdt_parent_data.m_default, 
                            true, false, false, "On inheritance");
        }
      
      // The parent's value merges into the cumulated m_value; for a single value, a different
      // non-null parent value throws exc_inconsistent_database with the "On inheritance" prefix.
      kbrtx_add_default(bdt_parent_data.m_value, 
                        false, single_valued_p, false, "On inheritance");
    }
  
  private void kbrtx_add_domain(domain parent_domain)
    {
      m_domain = m_domain.util_intersection(parent_domain);
    }

  void kbrtx_add_default(cstic_value value,
                         boolean defaultp,
                         boolean single_valued_p,
                         boolean localp,
                         String  table_name)
    {
      // Single-valued: a null old or new value means "no value"; two
      // different non-null values are a conflict.
      // Multi-valued: local values are pushed into the local set,
      // non-local values are unioned with the current set.
      // m_value and m_default have the same type as domain elements.

      cstic_value old_value;
      cstic_value new_value;
      // Picks the slot to merge into: the default, the local value, or the cumulated value.
      if (defaultp)
        old_value = m_default;
      else
        {
          if (localp)
            old_value = m_local_value;
          else
            old_value = m_value;
        }

      if (single_valued_p)
        {
          // Trace: old null and value A gives A; old A and value null keeps A; old A and value B
          // throws "table_name: single_value default conflict".
          if (old_value == null)
            new_value = value;
          else
            if (value == null)
              new_value = old_value;
            else
              {
                if (!old_value.equals(value))
                  throw new exc_inconsistent_database( table_name + ": single_value default conflict");
                  // Equal values keep the old object, so the store below is skipped.
                  new_value = old_value;                
              }
        }
      else
        {
          // Multi-valued slots must hold a cstic_value_set; the constructor makes sure they are
          // never null.
          cstic_value_set multi_value = ((cstic_value_set) old_value);
          if (localp)
            {
              if (multi_value.length() == 0)
                {
                  // create a new set so the shared empty set is not modified
                  multi_value = new cstic_value_set();
                }
              // Pushing onto a non-empty set changes it in place, so new_value is the same object
              // as old_value and the store block below does not run.
              multi_value.push(value);
              new_value = multi_value;
            }
          else
            {
              // The incoming value must be a cstic_value_set as well.
              if (((cstic_value_set) value).length() == 0)
                // an empty incoming set keeps the current value
                new_value = old_value;
              else
                {
                  if (multi_value.length() == 0)
                    multi_value = new cstic_value_set();
                  new_value =
                        multi_value.union((cstic_value_set) value);
                }
           }
        }
          
      // both local value and, if necessary, the cumulated value
      // are stored in this data structure at the same time
      if (old_value != new_value)
        if (!defaultp)
          {
            // A local write also sets m_value, so the cumulated value starts from the local one.
            if (localp)
              m_local_value = new_value;
            m_value = new_value;
          }  
        else
          {
            m_default = new_value;
            if (localp)
                m_default_local_p = true;
          }
    }
  
  @Override
  void kbrtx_inherit_sv_defaults(kb_type_imp object,
                                 read_only_sequence parent_cstics,
                                 kb_cstic cstic)
    {
      // A local default blocks inheritance entirely.
      if (!m_default_local_p)
        {
          // With one parent, that parent's default is copied even when it is not local or is null,
          // and the method returns either way.
          if (object.singleton_parent_p())
          {
            if (parent_cstics.length() > 0)
              {
                bdt_class_characteristic parent_cstic = (bdt_class_characteristic) parent_cstics.first();
                bdt_cstic_data parent_data = (bdt_cstic_data) parent_cstic.kbrtx_get_data();
                if (parent_data != null)
                  m_default = parent_data.m_default;
              }
            return;
          }
          // for multiple parents: go through the class precedence and take
          // the default of the first parent cstic that has a local default
          cons_cell cons = (object).kbrt_get_class_precedence();
          // Skips the head of the precedence list and walks the rest in order; if no parent has a
          // local default, m_default stays unchanged.
          for (cons = cons.rest(); !cons.nilp(); cons = cons.rest())
            {
              oo_class_generic parent = (oo_class_generic) cons.first();
              bdt_class_characteristic parent_cstic = (bdt_class_characteristic) parent.kbrtx_get_cstic(cstic, null);
              if (parent_cstic != null)
                {
                  bdt_cstic_data parent_data = (bdt_cstic_data) parent_cstic.kbrtx_get_data();
                  if (parent_data != null && parent_data.m_default_local_p)
                    {
                      m_default = parent_data.m_default;
                      return;
                    }
                }
            };
        }
    }

  @Override
  void kbrtx_inherit_prioritized_defaults (kb_type_imp object, read_only_sequence parent_cstics, kb_cstic cstic) {
    // Runs only while no prioritized defaults exist, so any added with addPrioritizedDefaults
    // beforehand take precedence over inherited ones.
    if (cons_cell_ImprovementUtil.nilp(priortizedDefaults)) {
      if (object.singleton_parent_p()) {
        if (parent_cstics.length() > 0) {
          bdt_class_characteristic parent_cstic = (bdt_class_characteristic) parent_cstics.first();
          bdt_cstic_data parent_data = (bdt_cstic_data) parent_cstic.kbrtx_get_data();
          if (parent_data != null) {
            // Shares the parent's list object; later additions cons a new head in front of it.
            priortizedDefaults = parent_data.priortizedDefaults;
          }
        }
        return;
      }
      // for multiple parents: go through the class precedence and take
      // the prioritized defaults of the first parent cstic that has any
      cons_cell cons = (object).kbrt_get_class_precedence();
      for (cons = cons.rest(); !cons.nilp(); cons = cons.rest()) {
        oo_class_generic parent = (oo_class_generic) cons.first();
        bdt_class_characteristic parent_cstic = (bdt_class_characteristic) parent.kbrtx_get_cstic(cstic, null);
        if (parent_cstic != null) {
          bdt_cstic_data parent_data = (bdt_cstic_data) parent_cstic.kbrtx_get_data();
          if (parent_data != null && (!cons_cell_ImprovementUtil.nilp(parent_data.priortizedDefaults))) {
            priortizedDefaults = parent_data.priortizedDefaults;
            break;
          }
        }
      }
    }
  }

  boolean kbrtx_is_local_default()
    {
      return m_default_local_p;
    }
public Object getPriortizedDefaults() {
    return priortizedDefaults;
}
/**
 * Prepends, so adding "A" then "B" gives the list (B A).
 */
public void addPrioritizedDefaults(String defaultValue) {
    priortizedDefaults = cons_cell_ImprovementUtil.cons(defaultValue, priortizedDefaults);
}

}
