/*
 * Compares a pricing condition as it was before a formula ran with the same condition afterwards,
 * and records each attribute that differs as a before/after delta in a map held by a
 * FormulaStepTrace. The two public entry points differ only in which of the trace's maps they
 * fill: the one for base formulas or the one for value formulas. Both return the trace they were
 * given. The shared comparison walks a fixed list of attributes, using a null-aware equality
 * helper for object values and plain != for character and boolean values. Each delta is keyed by a
 * readable identifier and carries a short technical field name, while private helpers turn
 * single-character codes into "code - label" text.
 */
package com.sap.spe.pricing.transactiondata.calctrace;

import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.sxe.util.math.Fraction;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Only static members are declared and no state is kept here, so every result lives in the
 * FormulaStepTrace passed in.
 */
public class FormulaTraceUtil
{
	/**
	 * Checks attributes of a condition to identify changes done by formulas next to the overwriting of the 
	 * conditionvalue and conditionbase.
	 */
	public static FormulaStepTrace doGenericDeltaCheckBaseFormula (IPricingConditionUserExit conditionBefore,
	                                                IPricingConditionUserExit conditionAfter,
													FormulaStepTrace fst)
	{
		// The trace's base-formula map is filled in place. conditionBefore has to be a snapshot
		// taken before the formula ran; if both arguments are the same object, every attribute
		// compares equal and nothing is recorded.
		compareConditionAttributes (
			conditionBefore,
			conditionAfter,
			fst.getGenericDeltaForBaseFormulaAttributes ());

		// The same instance comes back, so callers may reassign their variable to the result
		// without losing anything.
		return fst;
	}

	/**
	 * Checks attributes of a condition to identify changes done by formulas next to the overwriting of the 
	 * conditionvalue and conditionbase.
	 */
	public static FormulaStepTrace doGenericDeltaCheckValueFormula (IPricingConditionUserExit conditionBefore,
	                                                IPricingConditionUserExit conditionAfter,
													FormulaStepTrace fst)
	{
		// The comparison is identical to the base-formula case, but deltas land in the
		// value-formula map, so the two kinds of formula keep separate records within one trace.
		compareConditionAttributes (
			conditionBefore,
			conditionAfter,
			fst.getGenericDeltaForValueFormulaAttributes ());

		return fst;
	}

	private static ConditionAttributeDelta createConditionAttributeDelta (String identifier,
	                                  String technicalName,
									  Object attributeBefore,
									  Object attributeAfter)
	{
		// Fields are assigned directly, and identifier doubles as the key under which
		// compareConditionAttributes stores the delta.
		ConditionAttributeDelta cad = new ConditionAttributeDelta ();
		cad.identifier      = identifier;
		cad.technicalName   = technicalName;
		cad.attributeBefore = attributeBefore;
		cad.attributeAfter  = attributeAfter;
		return cad;
	}

	/**
	 * This is the generic Comparison for all attributes.
	 */
	private static void compareConditionAttributes (IPricingConditionUserExit conditionBefore,
	                                                IPricingConditionUserExit conditionAfter,
												    Map map)
	{
	  	//conditionrate (value and currency)
		ConditionAttributeDelta cad = null;
		// The rate is first compared as a whole, value plus unit name, and only then are its parts
		// checked one by one. A currency change alone therefore yields just a ConditionCurrency
		// entry. Example: 10.00 EUR to 10.00 USD records only ConditionCurrency, while 10.00 EUR
		// to 10.0 EUR records ConditionRate, because BigDecimal equality includes the scale.
		if ( !FormulaTraceUtil.areObjectsEqual(conditionBefore.getConditionRate(), 
		                                          conditionAfter.getConditionRate() ))
		{
			if ( !FormulaTraceUtil.areObjectsEqual(conditionBefore.getConditionRate().getValue(), 
		                                          conditionAfter.getConditionRate().getValue() ))
			{
				cad = createConditionAttributeDelta (
					"ConditionRate", //identifier
					"KBETR", //technicalName
					conditionBefore.getConditionRate().getValue(), //attributeBefore
					conditionAfter.getConditionRate().getValue() //attributeAfter
				);
				// Entries are keyed by identifier, so a later comparison into the same map
				// replaces an earlier entry for the same attribute rather than adding a second
				// one.
				map.put (cad.identifier, cad);
			}
			
			// This check runs whether or not the value differed, so a rate whose amount and
			// currency both changed produces two entries.
			if ( !FormulaTraceUtil.areObjectsEqual(conditionBefore.getConditionRate().getUnitName(), 
		                                          conditionAfter.getConditionRate().getUnitName() ))
		   {
				cad = createConditionAttributeDelta (
					"ConditionCurrency", //identifier
					"WAERS", //technicalName
					conditionBefore.getConditionRate().getUnitName(), //attributeBefore
					conditionAfter.getConditionRate().getUnitName() //attributeAfter
				);
				map.put (cad.identifier, cad);
		  	}
		}

		//pricing unit (value and externalUnitName)
		if ( !FormulaTraceUtil.areObjectsEqual(conditionBefore.getPricingUnit(), 
 		                                          conditionAfter.getPricingUnit() ))
		{
			// The pricing unit is handled like the rate: a whole comparison first, then value and
			// unit separately.
			if ( !FormulaTraceUtil.areObjectsEqual(conditionBefore.getPricingUnit().getValue(), 
									                      conditionAfter.getPricingUnit().getValue() ))
			{
				cad = createConditionAttributeDelta (
					"ConditionPricingUnit", //identifier
					"KPEIN", //technicalName
					conditionBefore.getPricingUnit().getValue(), //attributeBefore
					conditionAfter.getPricingUnit().getValue() //attributeAfter
				);
				map.put (cad.identifier, cad);
			}
			
			// The change is detected on the unit name, while the before/after values stored are
			// the external unit names.
			if ( !FormulaTraceUtil.areObjectsEqual(conditionBefore.getPricingUnit().getUnitName(), 
									                      conditionAfter.getPricingUnit().getUnitName() ))
		   {
				cad = createConditionAttributeDelta (
					"ConditionUnit", //identifier
					"KMEIN", //technicalName
					conditionBefore.getPricingUnit().getExternalUnitName(), //attributeBefore
					conditionAfter.getPricingUnit().getExternalUnitName() //attributeAfter
				);
				map.put (cad.identifier, cad);
		   	}
		}

		// Primitive booleans are compared with != and are boxed only for storage in the delta.
		if ( conditionBefore.isStatistical() != conditionAfter.isStatistical() )
		{
			cad = createConditionAttributeDelta (
				"Statistical", //identifier
				"KSTAT", //technicalName
				new Boolean(conditionBefore.isStatistical()), //attributeBefore
				new Boolean(conditionAfter.isStatistical()) //attributeAfter
			);
			map.put (cad.identifier, cad);
		}

		// Character codes are compared directly and stored as one-character strings. The
		// code-to-text helpers below are not applied, so the delta holds the raw code, e.g. "C"
		// rather than "C - MANUAL".
		if ( conditionBefore.getOrigin() != conditionAfter.getOrigin() )
		{
			cad = createConditionAttributeDelta (
				"Origin", //identifier
				"KHERK", //technicalName
				Character.toString(conditionBefore.getOrigin()), //attributeBefore
				Character.toString(conditionAfter.getOrigin())  //attributeAfter
			);
			map.put (cad.identifier, cad);
		}
		
		// Condition control follows the same raw-character pattern as origin.
		if ( conditionBefore.getConditionControl() != conditionAfter.getConditionControl() )
		{
			cad = createConditionAttributeDelta (
				"ConditionControl", //identifier
				"KSTEU", //technicalName
				Character.toString(conditionBefore.getConditionControl()), //attributeBefore
				Character.toString(conditionAfter.getConditionControl())  //attributeAfter
			);

			map.put (cad.identifier, cad);
		}
		
		// A blank inactive flag is stored as a one-character string containing a space.
		if ( conditionBefore.getInactive() != conditionAfter.getInactive() )
		{
			cad = createConditionAttributeDelta (
				"Inactive", //identifier
				"KINAK", //technicalName
				Character.toString(conditionBefore.getInactive()), //attributeBefore
				Character.toString(conditionAfter.getInactive())  //attributeAfter
			);

			map.put (cad.identifier, cad);
		}
		
		
		// Exchange rates count as equal when their five-decimal resulting rates match, so
		// differences beyond the fifth decimal are never recorded. The stored values are the
		// string forms of those same five-decimal rates.
		if (!FormulaTraceUtil.areObjectsEqual(
										conditionBefore.getExchangeRate() ,
										conditionAfter.getExchangeRate()) )																	
		{
			cad = createConditionAttributeDelta (
				"ExchangeRate", //identifier
				"KKURS", //technicalName
				conditionBefore.getExchangeRate().getResultingRate5DecimalsAsString(), //attributeBefore
				conditionAfter.getExchangeRate().getResultingRate5DecimalsAsString()  //attributeAfter
			);
			map.put (cad.identifier, cad);
		}

		// The manual-entry flag is compared as a char, so only a change of the code itself is
		// recorded.
		if ( conditionBefore.getManualEntryFlag() != conditionAfter.getManualEntryFlag() )
		{
			cad = createConditionAttributeDelta (
				"ManualChanged", //identifier
				"KMANU", //technicalName
				Character.toString(conditionBefore.getManualEntryFlag()), //attributeBefore
				Character.toString(conditionAfter.getManualEntryFlag())  //attributeAfter
			);
			map.put (cad.identifier, cad);
		}

		// Factor and variant factor are stored as the objects the getters return. Whether a
		// difference is seen depends on their runtime type, since areObjectsEqual treats any
		// non-null pair of a type it does not handle as equal.
		if ( !FormulaTraceUtil.areObjectsEqual(conditionBefore.getFactor() ,
													 conditionAfter.getFactor()) )		
		{
			cad = createConditionAttributeDelta (
				"Factor", //identifier
				"KFAKTOR1", //technicalName
				conditionBefore.getFactor(), //attributeBefore
				conditionAfter.getFactor()  //attributeAfter
			);
			map.put (cad.identifier, cad);
		}														
		
		if ( !FormulaTraceUtil.areObjectsEqual(conditionBefore.getVariantConditionFactor() ,
													 conditionAfter.getVariantConditionFactor()) )		
		{
			cad = createConditionAttributeDelta (
				"VariantConditionFactor", //identifier
				"KFAKTOR", //technicalName
				conditionBefore.getVariantConditionFactor(), //attributeBefore
				conditionAfter.getVariantConditionFactor()  //attributeAfter
			);
				map.put (cad.identifier, cad);
		}	
				
		// The group-condition indicator is compared and boxed the same way as the statistical
		// flag.
		if ( conditionBefore.isGroupCondition() != conditionAfter.isGroupCondition() )
		{
			cad = createConditionAttributeDelta (
				"GroupConditionIndicator", //identifier
				"KGRPE", //technicalName
				new Boolean (conditionBefore.isGroupCondition()), //attributeBefore
				new Boolean(conditionAfter.isGroupCondition()) //attributeAfter
			);
			map.put (cad.identifier, cad);
		}												

		// The same type-dependent rule applies to the payment term.
		if ( !FormulaTraceUtil.areObjectsEqual(conditionBefore.getPaymentTerm() ,
													 conditionAfter.getPaymentTerm()) )		
		{
			cad = createConditionAttributeDelta (
				"PaymentTerm", //identifier
				"PTERM", //technicalName
				conditionBefore.getPaymentTerm(), //attributeBefore
				conditionAfter.getPaymentTerm()  //attributeAfter
			);
			map.put (cad.identifier, cad);
		}	

		// The whole-fraction check also compares the exponent, but only numerator and denominator
		// get their own entries. Example: 3/4 with exponent 0 against 3/4 with exponent 1 passes
		// this test but records nothing below.
		if ( !FormulaTraceUtil.areObjectsEqual(conditionBefore.getFraction() ,
													 conditionAfter.getFraction()) )	
		{
			// Numerators are boxed into Integer so they go through the Integer branch of
			// areObjectsEqual.
			if ( !FormulaTraceUtil.areObjectsEqual(new Integer(conditionBefore.getFraction().getNumerator() ),
														 new Integer(conditionAfter.getFraction().getNumerator()) ))
			{													 
				cad = createConditionAttributeDelta (
					"FractionNumerator", //identifier
					"KUMZA", //technicalName
					Integer.toString(conditionBefore.getFraction().getNumerator()), //attributeBefore
					Integer.toString(conditionAfter.getFraction().getNumerator())  //attributeAfter
				);
				map.put (cad.identifier, cad);
			}
			
			// The stored text is the decimal string of the int. Example: a denominator going from
			// 4 to 8 is stored as "4" and "8".
			if ( !FormulaTraceUtil.areObjectsEqual(new Integer(conditionBefore.getFraction().getDenominator() ),
														 new Integer(conditionAfter.getFraction().getDenominator()) ))
			{				
				cad = createConditionAttributeDelta (
					"FractionDenumerator", //identifier
					"KUMNE", //technicalName
					Integer.toString(conditionBefore.getFraction().getDenominator()), //attributeBefore
					Integer.toString(conditionAfter.getFraction().getDenominator())  //attributeAfter
				);
				map.put (cad.identifier, cad);
		   }
												
		}

		// Calculation type, category and class are compared as raw characters, like origin.
		if ( conditionBefore.getCalculationType() != conditionAfter.getCalculationType() )
		{
			cad = createConditionAttributeDelta (
				"CalculationType", //identifier
				"KRECH", //technicalName
				Character.toString(conditionBefore.getCalculationType()), //attributeBefore
				Character.toString(conditionAfter.getCalculationType())  //attributeAfter
			);
			map.put (cad.identifier, cad);
		}	

		if ( conditionBefore.getConditionCategory() != conditionAfter.getConditionCategory() )
		{
			cad = createConditionAttributeDelta (
				"ConditionCategory", //identifier
				"KNTYP", //technicalName
				Character.toString(conditionBefore.getConditionCategory()), //attributeBefore
				Character.toString(conditionAfter.getConditionCategory())  //attributeAfter
			);
			map.put (cad.identifier, cad);
		}	

		if ( conditionBefore.getConditionClass() != conditionAfter.getConditionClass() )
		{
			cad = createConditionAttributeDelta (
				"ConditionClass", //identifier
				"KOAID", //technicalName
				Character.toString(conditionBefore.getConditionClass()), //attributeBefore
				Character.toString(conditionAfter.getConditionClass())  //attributeAfter
			);
			map.put (cad.identifier, cad);
		}	
	}
	
	  /**
	  * Just used to compare 2- objects - might also be null!
	  */
	 private static boolean areObjectsEqual (
	 	Object obj1,
	 	Object obj2)
	{
	 	//Both are equal (null)
	 	if ( obj1 == null && obj2 == null )
	 	{
			// Two nulls count as equal and exactly one null counts as different. The type branches
			// below therefore only ever see two non-null objects.
			return true;  
	 	}
	 	else if ( obj1 != null && obj2 == null )
	 	{
	 		return false;
	 	}
	 	else if ( obj1 == null && obj2 != null )
	 	{
	 		return false;
	 	}

	 	//KEEP THIS ORDER -> do not check for .equals() on objects like Fraction()!
		if ( obj1 instanceof java.math.BigDecimal )
		{
			// BigDecimal.equals counts scale, so 1.0 and 1.00 are reported as different here.
			return (((java.math.BigDecimal)obj1).equals ( ((java.math.BigDecimal)obj2)));												
		}
		else if ( obj1 instanceof java.lang.String )
		{
			return (((java.lang.String)obj1).equals ( ((java.lang.String)obj2)));		
	  	}
		else if ( obj1 instanceof java.lang.Integer )
		{
			// Integer.equals returns false when obj2 is not an Integer.
			return (((java.lang.Integer)obj1).equals ( obj2 ));
		}
	 	else if ( obj1 instanceof ICurrencyValue )
	  	{
	 		ICurrencyValue icurrVal1 = ((ICurrencyValue)obj1);
	 		ICurrencyValue icurrVal2 = ((ICurrencyValue)obj2);

	 		// Amounts are compared by recursing through this method, so they reach the BigDecimal
	 		// branch with its scale rule.
	 		if ( !FormulaTraceUtil.areObjectsEqual(icurrVal1.getValue(),
	 		                                       icurrVal2.getValue() ))											                                                    
	 	 	{                                                                           
				return false;
	 	 	}
						
			// The unit name decides only after the amounts matched.
			return (FormulaTraceUtil.areObjectsEqual(icurrVal1.getUnitName(),
													 icurrVal2.getUnitName() ));											                                                    
	 	}
	 	else if ( obj1 instanceof IPhysicalValue )
	 	{
	 		IPhysicalValue physVal1 = ((IPhysicalValue)obj1);
	 		IPhysicalValue physVal2 = ((IPhysicalValue)obj2);

	 		if ( !FormulaTraceUtil.areObjectsEqual(physVal1.getValue(),
	 		                                       physVal2.getValue() ))											                                                    
	 	 	{                                                                           
				return false;
	 	 	}
						
			// Physical values use the same two-step rule as currency values: amount first, then
			// unit name.
			return (FormulaTraceUtil.areObjectsEqual(physVal1.getUnitName(),
													 physVal2.getUnitName() ));											                                                    
	 	}
	 	else if ( obj1 instanceof IExchangeRate )
	 	{
	 		IExchangeRate rate1 = ((IExchangeRate)obj1);
	 		IExchangeRate rate2 = ((IExchangeRate)obj2);

			// Only the five-decimal resulting rate decides equality; nothing else on the rate
			// object is looked at.
			return (FormulaTraceUtil.areObjectsEqual(rate1.getResultingRate5Decimals(),
													 rate2.getResultingRate5Decimals() ));											                                                    
	 	}
	 	else if ( obj1 instanceof Fraction )
		{
	 		Fraction frac1 = ((Fraction)obj1);
	 		Fraction frac2 = ((Fraction)obj2);

	 		// All three fraction parts are compared as primitives with !=, and all must match for
	 		// a true result.
	 		if ( frac1.getNumerator() != frac2.getNumerator() )
	 			return false;

	 		if ( frac1.getDenominator() != frac2.getDenominator() )
	 			return false;

	 		if ( frac1.getExponent() != frac2.getExponent() )
	 			return false;

	 		return true;
	 	}
	 	
	   	// Non-null objects of any type not tested above are treated as equal without inspection,
	   	// so attributes of such types never produce a delta.
	   	return true;
	}
		
	/**
	 * Helper for logging.
	 */
	private static String getOriginWithText (
		char origin)
	{
		// Known origin codes map to "code - label", and any other character comes back as its
		// one-character string. Example: 'C' gives "C - MANUAL", 'Z' gives "Z".
		if ( origin == 'A' )
		{
			return "A - AUTOMATIC";
		}
		
		if ( origin == 'B' )
		{
			return "B - COPIED_FROM_MAIN_ITEM";
		}

		if ( origin == 'C' )
		{
			return "C - MANUAL";
		}

		if ( origin == 'D' )
		{
			return "D - HEADERCONDITION";
		}
		
		if ( origin == 'D' )
		{
			return "D - HEADERCONDITION";
		}
		
		if ( origin == 'E' )
		{
			return "E - ITEM_TOTAL";
		}

		if ( origin == 'F' )
		{
			return "F - SUPPLEMENT";
		}
		
		if ( origin == 'G' )
		{
			return "G - EX_HEADERCONDITION";
		}

		if ( origin == 'J' )
		{
			return "J - TAXES";
		}
		
		return Character.toString(origin);
	}

	/**
	 * Helper for logging.
	 */
	private static String getControlWithText (
		char control)
	{
		// Control codes follow the same pattern; an unlisted code such as 'B' falls through to the
		// bare character.
		if ( control == 'A' )
		{
			return "A - ADJUST_FOR_QUANTITY_VARIANCE";
		}
		if ( control == 'C' )
		{
			return "C - CHANGED_MANUALLY";
		}
		if ( control == 'D' )
		{
			return "D - FIXED";
		}
		if ( control == 'E' )
		{
			return "E - VALUE_AND_BASE_FIXED";
		}
		if ( control == 'F' )
		{
			return "F - VALUE_FIXED_FOR_BILLED_ITEMS";
		}
		if ( control == 'G' )
		{
			return "G - BASE_FIXED";
		}
		if ( control == 'H' )
		{
			return "H - VALUE_FIXED_FOR_COST_PRICE";
		}
		
		return Character.toString(control);
	}

	/**
	 * Helper for logging.
	 */
	private static String getInactiveFlagWithText (
		char inactiveFlag)
	{
		// A blank flag is the one value that maps to text without its code in front.
		if ( inactiveFlag == ' ' )
		{
			return "NOT_INACTIVE";
		}
		if ( inactiveFlag == 'A' )
		{
			return "A - INACTIVE_DUE_TO_EXCLUSION";
		}
		if ( inactiveFlag == 'K' )
		{
			return "K - INACTIVE_DUE_TO_CALCULATION_BASIS";
		}
		if ( inactiveFlag == 'M' )
		{
			return "M - INACTIVE_DUE_TO_MANUAL_ENTRY";
		}
		if ( inactiveFlag == 'W' )
		{
			return "W - INACTIVE_DUE_TO_STATISTICAL_ITEM";
		}
		if ( inactiveFlag == 'X' )
		{
			return "X - INACTIVE_DUE_TO_ERROR";
		}
		if ( inactiveFlag == 'Y' )
		{
			return "Y - INACTIVE_DUE_TO_SUBSEQUENT_PRICE";
		}
		if ( inactiveFlag == 'Z' )
		{
			return "Z - INVISIBLE";
		}
		
		return Character.toString(inactiveFlag);
	}

	/**
	 * Helper for logging.
	 */
	private static String getCalculationTypeWithText (
		char calculationType)
	{
		// Each test is an exact match, so the order of the tests has no effect on the result.
		// Unlisted codes such as 'J' return the bare character.
		if ( calculationType == 'A' )
		{
			return "A - PERCENTAGE";
		}
		if ( calculationType == 'B' )
		{
			return "B - FIXED_AMOUNT";
		}
		if ( calculationType == 'C' )
		{
			return "C - QUANTITY_DEP";
		}
		if ( calculationType == 'D' )
		{
			return "D - GROSS_WEIGHT_DEP";
		}
		if ( calculationType == 'E' )
		{
			return "E - NET_WEIGHT_DEP";
		}
		if ( calculationType == 'F' )
		{
			return "F - VOLUME_DEP";
		}
		if ( calculationType == 'G' )
		{
			return "G - FORMULA";
		}
		if ( calculationType == 'H' )
		{
			return "H - PERCENTAGE_IN_HUNDREDS";
		}
		if ( calculationType == 'I' )
		{
			return "I - PERCENTAGE_TRAVEL_EXPENSES";
		}
		if ( calculationType == 'L' )
		{
			return "L - POINTS";
		}
		if ( calculationType == 'M' )
		{
			return "M - MONTHLY";
		}
		if ( calculationType == 'N' )
		{
			return "N - YEARLY";
		}
		if ( calculationType == 'O' )
		{
			return "O - DAILY";
		}
		if ( calculationType == 'P' )
		{
			return "P - WEEKLY";
		}
		if ( calculationType == 'R' )
		{
			return "R - DISTANCE";
		}
		if ( calculationType == 'S' )
		{
			return "S - SHIPPING_UNITS";
		}
		if ( calculationType == 'T' )
		{
			return "T - MULTIDIMENSIONAL";
		}
		if ( calculationType == 'U' )
		{
			return "U - PERCENTAGE_FINANCING";
		}
		if ( calculationType == 'Q' )
		{
			return "Q - COMMODITY_FORMULA";
		}
		if ( calculationType == 'W' )
		{
			return "W - PERCENTAGE_6_DECIMALS";
		}
		return Character.toString(calculationType);
	}

}
