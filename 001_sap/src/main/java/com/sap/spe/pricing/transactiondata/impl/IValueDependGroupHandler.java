package com.sap.spe.pricing.transactiondata.impl;

import java.util.SortedSet;

/**
 * Handles value-dependent group conditions: collects them, processes them as a group, tells
 * whether a second complete pricing is needed, and resets.
 */
interface IValueDependGroupHandler {

	/**
	 * Single-character codes choosing between the classic and the optimized handling of
	 * value-dependent groups.
	 */
	interface ValueDependGroupHandlingModes {

		/**
		 * Specifies the handling mode of the value depend groups
		 * which will run classical approach if this constant specifies the handling mode.
		 */
		final public static char CLASSIC_MODE = 'C';

		/**
		 * Specifies the handling mode of the value depend groups
		 * which will run optimized approach if this constant specifies the handling mode.
		 */
		final public static char OPTIMIZED_MODE = 'O';

	}

	/**
	 * Collects all value depend pricing conditions, which allows
	 * the set of input of all pricing conditions which are in this
	 * group, pricing to collect for second pricing call.
	 *
	 * @param preliminaryCondition - the pricing condition which has
	 * to be collected based on its group.
	 *
	 */
	void collectValueDependPrcCondnForGroupProcess(PricingCondition preliminaryCondition);

	/**
	 * The value-dependent group conditions are processed.
	 *
	 * @param formulaVariableTable
	 */
	void processGroup(SortedSet formulaVariableTable);

	/**
	 * @param pricingDocument - the pricing document
	 * @param gc - the group condition
	 * @return whether a second complete pricing is required
	 */
	boolean isSecondPricingCompleteRequired(PricingDocument pricingDocument, GroupCondition gc);

	/**
	 * Reset call method for all collected conditions.
	 */
	void reset();

}
