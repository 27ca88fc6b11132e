package com.sap.spe.pricing.transactiondata.impl;

import com.sap.sxe.sys.SAPString;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.util.math.Fraction;

import java.math.BigDecimal;

/**
 * Useful constants
 */
public final class PricingConstants {


	// numeric constants 
	public static final BigDecimal MINUS_ONE = new BigDecimal("-1");

	public static final BigDecimal ZERO = new BigDecimal("0");

	public static final BigDecimal ONE = new BigDecimal("1");
	/**
	 * Has value 1.000: equals(ONE) is false, but compareTo(ONE) is 0.
	 */
	public static final BigDecimal ONE_SCALE_3 = ONE.setScale(3);	
	
	public static final BigDecimal HUNDRED = new BigDecimal("100");
public static final BigDecimal MINUS_HUNDRED = new BigDecimal("-100");
   public static final BigDecimal THOUSAND = new BigDecimal("1000");
   public static final BigDecimal TEN_THOUSAND = new BigDecimal("10000");
   /**
    * Twelve nines. NEG_INFINITY below has the same value as NEG_INFINITY_FOR_MANUAL_CHANGES.
    */
   public static final BigDecimal POS_INFINITY_FOR_MANUAL_CHANGES = 
		new BigDecimal("999999999999");
   public static final BigDecimal NEG_INFINITY_FOR_MANUAL_CHANGES = 
		new BigDecimal("-999999999999");
   public static final BigDecimal NEG_INFINITY = new BigDecimal("-999999999999");
   /**
    * Eleven nines, one digit fewer than the infinity bounds above.
    */
   public static final BigDecimal MAX_RATE = new BigDecimal("99999999999");
   public static final BigDecimal MIN_RATE = new BigDecimal("-99999999999");
   /**
    * Exposed only through getDBLengthConditionValue().
    */
   private static final int DB_LENGTH_CONDITIONVALUE = 13;
   
	// End of numeric constants

	public static final Fraction NULL_FRACTION = new Fraction(0, 0);

	// Null Guid that means all zero's.
	public static final String NULL_GUID = "00000000000000000000000000000000";

	public static final String INITIAL_VARKEY = "";

	public static final SAPTimestamp OLDEST_TIMESTAMP =
		new SAPTimestamp(1, 1, 1);

	public static final String VARIANT_CONDITION = "VARCOND";

	public static final String DEFAULT_EXCHANGERATE_TYPE = "M";
	

	/**
	 * Static array holding a single initial char. Useful for Initializers.
	 */
	public static final char[] INITIAL_CHAR_ARRAY = new char[1];

	/**
	 * Calculation modes and default value.
	 */
	public static final class CalculationMode {

		/**
		 * Calculation of internal taxes in any case on item level.
		 */
		public static final char CALCULATION_ON_ITEMLEVEL = 'A';

		/**
		 * Only requested generation of subtotal lines (via the explicit api
		 * method).
		 */
		public static final char GENERATE_SUBTOTAL_LINES_ONLY = 'E';

		/**
		 * The pricing procedure is called due to group condition processing.
		 * There should be kept in mind that neither item level calculation nor
		 * header level calculation will be triggered in this case.
		 */
		public static final char CALCULATION_DUE_TO_GROUPCONDITIONPROCESSING =
			'F';

		/**
		 * The calculation modes where the item level and the header processing
		 * mustn't be triggered.
		 */
		private static final String GENERATE_SUBTOTAL_LINES_ONLY_OR_CALCULATION_DUE_TO_GROUPCONDITIONPROCESSING =
			new StringBuffer().append(
				GENERATE_SUBTOTAL_LINES_ONLY).append(
				CALCULATION_DUE_TO_GROUPCONDITIONPROCESSING).toString();

		/**
		 * Checks the mode against the two characters 'E' and 'F' joined above. Mode 'A' is not
		 * among them.
		 */
		public final static boolean isOnlyGenerateSubtotalLinesOrCalculationDueToGroupConditionProcessing(
			char calculationMode) {

			return SAPString
				.contains(
					GENERATE_SUBTOTAL_LINES_ONLY_OR_CALCULATION_DUE_TO_GROUPCONDITIONPROCESSING,
					calculationMode);
		}

	};

    public static int getDBLengthConditionValue(){
        return DB_LENGTH_CONDITIONVALUE;       
    }    

}
