package com.sap.sce.engine;

import java.io.Serializable;

/**
 * evcl_event
 */
public class evcl_event implements Serializable {
}
