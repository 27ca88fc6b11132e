package com.sap.sce.engine.evcl;

import java.io.Serializable;

/**
 * evcl_dependency
 */
public abstract class evcl_dependency implements Serializable {
}
