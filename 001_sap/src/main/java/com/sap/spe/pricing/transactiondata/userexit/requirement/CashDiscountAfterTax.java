package com.sap.spe.pricing.transactiondata.userexit.requirement;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.userexit.IConditionFindingManagerUserExit;
import com.sap.spe.condmgnt.finding.userexit.RequirementAdapter;

import java.io.Serializable;

/**
 *
 * Checks if Cash discount is given after tax on the condition steps.
 *
 */
public class CashDiscountAfterTax extends RequirementAdapter implements Serializable {

	private final static long serialVersionUID = 2738969080801869647L;

	/**
	 * Returns true when cash discount is set and the tax base is not net.
	 * Returns false otherwise.
	 *
	 * @param item the actual item to check the requirement
	 * @param step the pricing step to check the requirement
	 * @param access the current access to check the requirement
	 * @return	true, when cash discount is set and the tax base is not net,
	 *          false otherwise
	 * @see IConditionFindingManagerUserExit
	 * @see IStep
	 */
	@Override
	public boolean checkRequirement(IConditionFindingManagerUserExit item,
									IStep step,
									IAccess access) {

		// TAX_BASE_IS_NET must be exactly empty; "X" or any other value gives false. Both
		// attributes must be non-null, since equals is called on them. This check and
		// DiscountBeforeTax never both return true.
		if (item.getAttributeValue("CASH_DISCOUNT").equals("X")
				&& item.getAttributeValue("TAX_BASE_IS_NET").equals("")) {
			return true;
		} else {
			return false;
		}

	}

}
