/*
 * An empty interface with no methods, usable only as a marker type.
 */
package com.sap.sce.kbrt.imp.pms;

public interface kbrti_pms_eval_save_data {
}
