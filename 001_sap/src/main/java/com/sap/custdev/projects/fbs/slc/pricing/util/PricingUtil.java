package com.sap.custdev.projects.fbs.slc.pricing.util;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.sce.front.base.Instance;
import com.sap.spe.pricing.customizing.IPricingCustomizingEngine;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;

public final class PricingUtil {

    private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(PricingUtil.class);

	/**
	 * Throws IllegalArgumentException on null and returns normally otherwise.
	 */
	public static final void checkNullParameter(Object data) {
		if (data == null) {
			throw new IllegalArgumentException(
					"Passed parameter may not be null.");
		}
	}
	
	/**
	 * Returns the pricing customizing engine for the given usage.
	 * 
	 * @return
	 */

	public static final IPricingCustomizingEngine getPrCustEngine(String usage)
			throws SPCPricingException {
		checkNullParameter(usage);
		IPricingCustomizingEngine prCustEngine = PricingCustomizingEngineFactory.getFactory()
				.getPricingCustomizingEngine(usage);
		if (prCustEngine == null) {
			// A missing engine becomes an SPCPricingException, so this method never returns null.
			throwPricingException("Could not fetch the pricing customizing engine for usage "+usage+".");
		}
		return prCustEngine;
	}		
	
	/**
	 * This method compares two (business) instances. It takes their names
	 * into account.
	 * 
	 * @param inst1
	 *            First instance which will be tested
	 * @param inst2
	 *            Second instance which will be tested
	 * @return true if both the instances are equal, false otherwise.
	 */
	public static final boolean areEqual(Instance inst1,Instance inst2) {
		boolean b = false;
		// handle null cases properly
		if (inst1 == null || inst2 == null) {
			// b is true only if inst1 and inst2 are both 'null'
			b = inst1 == null && inst2 == null;
		}
		// simple reference check
		else {
			b = inst1 == inst2;
			// fallback to comparing names
			if (!b) {
				Instance ins1 = inst1;
				Instance ins2 = inst2;
				// Distinct objects with equal names count as equal. The name of inst1 must not be
				// null.
				b = ins1.getName().equals(ins2.getName());
			}
		}
		return b;
	}

    public static final void throwPricingException(String msg,Throwable t) throws SPCPricingException {
        SPCPricingException e1 = new SPCPricingException(msg, t);
        // Logs the exception as thrown before throwing it. The cause may be null.
        location.throwing(e1);
        throw e1;
    }

    public static final void throwPricingException(String msg) throws SPCPricingException {
        // Same as the two-argument form, with no cause attached.
        throwPricingException(msg, null);
    } 
}
