package com.sap.spe.condmgnt.finding;

import com.sap.sxe.sys.SAPTimestamp;
import java.io.Serializable;

/**
 * A named timestamp at which the conditions of an access are read.
 */
public interface IConditionAccessTimestamp extends Serializable {

    void setValue(SAPTimestamp conditionAccessTimestampValue);

    String getName();

    SAPTimestamp getValue();
}
