package com.sap.spe.pricing.transactiondata.impl;

/**
 * Finds the IValueDependGroupHandler implementation to be used
 * according to the group handling mode. 
 */
class ValueDependGroupHandlerFactory {
	
	/**
	 * One handler per mode, created on first request and then shared by all callers, including its
	 * collected conditions.
	 */
	private static IValueDependGroupHandler classicHandler = null;
	private static IValueDependGroupHandler optimizedHandler = null;
	
	/**
	 * Identifies the group handling strategy.
	 * @param groupHandlingMode the flag indicating which condition handling strategy to be used ('C' classic, 'O' optimized).
	 * @return Interface for the handler, or null for an unknown mode
	 */
	public static IValueDependGroupHandler getValueDependGroupHandler(char groupHandlingMode){
		IValueDependGroupHandler retValue = null;
		
		switch (groupHandlingMode) {
			
			case 'C' :
				if (classicHandler == null) {
					classicHandler = new ValueDependGroupClassicHandler();
				}
				retValue = classicHandler;
				break;
			case 'O' :
				if (optimizedHandler == null) {
					optimizedHandler = new ValueDependGroupOptimizedHandler();
				}
				retValue = optimizedHandler;
				break;
			// Any other mode returns null, so callers must check the result.
			default :
				// No implementation found
				retValue = null;			
		}
		
		return retValue;
	}
	
}
