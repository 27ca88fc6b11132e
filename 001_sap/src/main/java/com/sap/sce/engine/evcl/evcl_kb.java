package com.sap.sce.engine.evcl;

import java.io.Serializable;

/**
 * evcl_kb
 */
public class evcl_kb implements Serializable {
}
