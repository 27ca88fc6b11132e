/*
 * Declares no methods, so implementing it only marks a class by type.
 */
package com.sap.sce.kbrt.imp.pms;

public interface kbrti_pms_owner {
}
