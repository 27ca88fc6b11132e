/*
 * Growable case sequence; C_EMPTY is one shared empty instance.
 */
package com.sap.sce.casebase;

import com.sap.sxe.sys.seq.vector;

import java.io.Serializable;

public class CaseSeqImp extends vector implements CaseSeq, Serializable
{
  public static final CaseSeqImp C_EMPTY = new CaseSeqImp();
}
