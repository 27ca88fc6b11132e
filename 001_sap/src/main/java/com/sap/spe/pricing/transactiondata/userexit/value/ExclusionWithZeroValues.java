/*
 * Sets the document's zero-values-for-exclusion flag to true each time it runs, whatever the
 * condition, and returns null. The flag lives on the document rather than the item and is never
 * cleared here.
 */
package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.io.Serializable;
import java.math.BigDecimal;

public class ExclusionWithZeroValues extends ValueFormulaAdapter
	implements Serializable
{

	private static final long serialVersionUID = -2610804902238657950L;

	@Override
    public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition) {
        pricingItem.getUserExitDocument().setZeroValuesForExclusionFlag(true);
        return null;
    }
}
