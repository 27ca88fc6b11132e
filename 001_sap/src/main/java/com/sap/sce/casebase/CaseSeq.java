/*
 * Read-only sequence type for cases; it adds no methods of its own.
 */
package com.sap.sce.casebase;

import com.sap.sxe.sys.read_only_sequence;

public interface CaseSeq extends read_only_sequence
{

}
