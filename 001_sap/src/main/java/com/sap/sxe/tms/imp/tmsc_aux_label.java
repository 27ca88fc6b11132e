package com.sap.sxe.tms.imp;

import com.sap.sxe.sys.read_only_sequence;

import java.util.Enumeration;

/**
 * Calculates ATMS labels on demand (for explanations): the label of a fact is computed from the
 * true trigger through all justifications, and environments in which the false fact holds
 * (nogoods) are removed from it.
 */
public class tmsc_aux_label
{
  private tmsc_aux_label()
  {
  }

  /** Calculates the labels of all facts reachable from the true trigger. */
  private static void tmsx_calc_all_labels(tmsc tms)
  {
    tmsc_trigger start = tms.tms_get_true_trigger();
    start.tmsx_del_labels(tms);
    tmsc_label top = new tmsc_label();
    top.push(new tmsc_aux_environment());
    start.tms_set_trigger_atms_label(top);
    start.tmsx_calc_labels(tms);
  }

  /** The label of the fact without the environments that contain a nogood. */
  public static tmsc_label tms_calc_fact_atms_label(tmsc tms, tmsi_fact fact)
  {
    tmsx_calc_all_labels(tms);
    tmsc_label nogoods = tms.tms_get_false_fact().tms_get_fact_atms_label();
    tmsc_label label = fact.tms_get_fact_atms_label();
    tmsc_label result = new tmsc_label();
    if (label == null) {
      return result;
    }
    for (Enumeration e = label.elements(); e.hasMoreElements();) {
      tmsc_aux_environment env = (tmsc_aux_environment) e.nextElement();
      boolean consistent = true;
      if (nogoods != null) {
        for (Enumeration n = nogoods.elements(); consistent && n.hasMoreElements();) {
          consistent = !((tmsc_aux_environment) n.nextElement()).subsetp(env);
        }
      }
      if (consistent) {
        result.push(env);
      }
    }
    return result;
  }

  /** The minimal environments in which the false fact holds; each is a sequence of assumptions. */
  public static read_only_sequence tms_calc_nogoods(tmsc tms)
  {
    tmsx_calc_all_labels(tms);
    tmsc_label nogoods = tms.tms_get_false_fact().tms_get_fact_atms_label();
    return nogoods == null ? new tmsc_label() : nogoods;
  }
}
