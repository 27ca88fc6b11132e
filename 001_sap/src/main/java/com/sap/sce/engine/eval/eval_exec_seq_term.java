package com.sap.sce.engine.eval;

/**
 * eval_exec_seq_term
 */
public class eval_exec_seq_term extends eval_control_term {
}
