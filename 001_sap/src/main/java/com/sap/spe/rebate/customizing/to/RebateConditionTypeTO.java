package com.sap.spe.rebate.customizing.to;

import java.io.Serializable;

/**
 * TODO
 */
public class RebateConditionTypeTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
