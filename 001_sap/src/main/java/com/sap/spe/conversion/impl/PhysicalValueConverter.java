package com.sap.spe.conversion.impl;

import com.sap.spe.base.util.J2SECompatibilityUtils;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.exc.ConversionArithmeticException;
import com.sap.spe.conversion.exc.ConversionIllegalArgumentException;
import com.sap.sxe.util.math.Fraction;

import java.math.BigDecimal;

/**
 * Static helpers that convert physical values between units. Each unit is described by a fraction
 * (numerator/denominator), a decimal exponent and an additive offset. Another helper reduces a
 * ratio to a small fraction. Every entry point gets the conversion engine from the factory for
 * tracing, and convert also uses it for the rounding scale.
 */
public abstract class PhysicalValueConverter {

	/**
	 * Powers of ten are computed as exp(n * ln 10), so they carry double rounding error. For
	 * example, exponent 3 gives about 1000.0, not necessarily exactly 1000.
	 */
	private static final double C_LOG10    = Math.log(10.);        //ln(10)
  	private static final double C_CONST1	   = 1.0;
    /**
     * A remainder at or below this value ends the continued fraction expansion, treating the
     * approximation as exact.
     */
    private static final double C_EPS	   = 2.e-31;
	/**
	 * Upper bound for the numerator and denominator built by convertToFraction5. It is also the
	 * limit above which an integral input fraction is approximated rather than returned as given.
	 */
	private static final double C_MAXU	   = 99999.;
	private static final double C_MAXV	   = 99999.;


	/**
	 * This static method converts a physical value from a measurement unit into another.<br>
	 * Both units of measurement must belong to the same physical dimension.
	 * @param  valueIn    Value to be converted (BigDecimal).
	 * @param  unitIn     Physical unit of measurement from valueIn.
	 * @param  unitOut    To this physical unit of measurement valueIn must be converted.
	 * @return            Conversion result (PhysValConvResult).
	 * @exception ConversionIllegalArgumentException   Required input data is missing.
	 * @exception ConversionIllegalArgumentException   The given units must belong to the same physical dimension.
	 * @exception ConversionArithmeticException        Arithmetic error
	 */
	public static PhysValConvResult convert( BigDecimal      valueIn,
	                                  IPhysicalUnit   unitIn,
	                                  IPhysicalUnit   unitOut
	                                ) throws ConversionIllegalArgumentException, ConversionArithmeticException {

        ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
        boolean traceIsActive = ((ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine()).quantityConversionEngineIsTracing();

		int    expAll        = 0;

		if (traceIsActive) {
            convEng.writeQuantityConversionTrace( " ",0 );
            convEng.writeQuantityConversionTrace( "PhysicalValueConverter.convert  ",0 );
            convEng.writeQuantityConversionTrace( "------------------------------------------------- ",0 );
            convEng.writeQuantityConversionTrace( "parameters    ",1 );
            convEng.writeQuantityConversionTrace( "valueIn       " + valueIn  ,2 );
            convEng.writeQuantityConversionTrace( "unitIn        " + (unitIn == null ? null : unitIn.getUnitName())  ,2 );
            convEng.writeQuantityConversionTrace( "unitOut       " + (unitOut == null ? null : unitOut.getUnitName())  ,2 );
            convEng.writeQuantityConversionTrace( " ",0 );
        }

        //Do we have a value to convert and are unitIn and unitOut given?
        // Both units must be present before their dimensions and fractions are read below.
        if( valueIn == null ||
            unitIn  == null ||
            unitOut == null
          ) {
            throw new ConversionIllegalArgumentException( 149, null, null );
        }
        double doubleValueIn = valueIn.doubleValue();

        //Do unitIn and unitOut belong to the same physical dimension?
        String dimIn = unitIn.getDimensionName();
        String dimOut = unitOut.getDimensionName();
        // A unit without a dimension name is reported on its own, naming that unit, before the two
        // dimensions are compared.
        if( dimIn == null ) {
            throw new ConversionIllegalArgumentException( 142, new Object[] {unitIn.getUnitName()},null );
        } else if( dimOut  == null ) {
            throw new ConversionIllegalArgumentException( 142, new Object[] {unitOut.getUnitName()},null );
        } else if( !dimIn.equals( dimOut ) ) {
            // Dimension names are compared with String.equals, so the match is exact and
            // case-sensitive.
            throw new ConversionIllegalArgumentException( 135, new Object[] {unitIn.getUnitName(), unitOut.getUnitName()} ,null );
        }

        //unitIn and unitOut are identical
	    double numerator;
	    double denominator;
	    double addConst;
	    // Identical units use factor 1/1, offset 0 and exponent 0, so the result is only the input
	    // rounded to the configured scale. For QuantityUnit, equals means the same unit name and
	    // the same product id.
	    if( unitIn.equals(unitOut) ) {
	        addConst    = 0.;
	        numerator   = C_CONST1;
            denominator = C_CONST1;
	    } else {
	        //unitIn and unitOut are different and therefore we need to convert them
	        //the fraction of unitOut determines the total conversion rate, better not be zero!
	        if( unitOut.getFraction().getNumerator() == 0 ) {
                // unitOut's numerator is a divisor in the additive constant and a factor of the
                // denominator below, so zero is rejected here.
                throw new ConversionArithmeticException( 136, new Object[] {unitOut.getUnitName()},null );
	        }

		    // additive constant: (offsetIn - offsetOut) * denOut / numOut * 10^(-expOut)
	        addConst = (    (unitIn.getOffset() - unitOut.getOffset())
	                         * unitOut.getFraction().getDenominator()
                             / unitOut.getFraction().getNumerator()
                       )
                       * Math.exp( (0 - unitOut.getFraction().getExponent()) * C_LOG10 ) ;

            // The exponent difference decides which side gets the power of ten. Example: unitIn
            // 1/1 with exponent 3 and unitOut 1/1 with exponent 0 give expAll 3, numerator 1000
            // and denominator 1. With offsetIn 273.15, offsetOut 0 and unitOut 1/1 with exponent
            // 0, addConst is 273.15.
            expAll = unitIn.getFraction().getExponent() - unitOut.getFraction().getExponent();
            // The power of ten always multiplies, never divides. A negative expAll puts 10^-expAll
            // into the denominator instead. For example, expAll -2 multiplies the denominator by
            // 100.
            if( expAll < 0 ) {
                //conversion exponent<0
                denominator = (double) unitOut.getFraction().getNumerator() * unitIn.getFraction().getDenominator() * Math.exp(-expAll * C_LOG10);
    		    numerator   = (double) unitIn.getFraction().getNumerator()  * unitOut.getFraction().getDenominator();
            } else {
                //conversion exponent>=0
    		    denominator = (double) unitOut.getFraction().getNumerator() * unitIn.getFraction().getDenominator();
                numerator   = (double) unitIn.getFraction().getNumerator()  * unitOut.getFraction().getDenominator() * Math.exp(expAll * C_LOG10);
            }
	    }

		// determine result
		if ( denominator  == 0 ) {
            // unitOut's numerator was checked above, so a zero here comes from unitIn's
            // denominator. Identical units never reach this with zero.
            throw new ConversionArithmeticException( 137, new Object[] {unitOut.getUnitName(), unitIn.getUnitName()} ,null );
		}
		// out = in * numerator / denominator + addConst, all in double. For example, input 2.5
		// with numerator 1000, denominator 1 and addConst 0 gives 2500.0. Digits of valueIn beyond
		// double precision are lost here.
		double valueOut =  doubleValueIn *( numerator / denominator) + addConst;
        // new BigDecimal(double) keeps the exact binary value, e.g. 0.1 becomes
        // 0.1000000000000000055..., so the decimal result comes from the setScale below.
        BigDecimal bdValueOut = new BigDecimal( valueOut );
        // round to the configured number of decimals for units of measure
        bdValueOut = bdValueOut.setScale( convEng.getNumberOfDecimalsForUnitsOfMeasure(), BigDecimal.ROUND_HALF_UP );

        if (traceIsActive ) {
            convEng.writeQuantityConversionTrace( "==> resulting value:" + J2SECompatibilityUtils.bigDecimalToString(bdValueOut)  ,0 );
            convEng.writeQuantityConversionTrace( "add.Const: " + addConst  ,3 );
            convEng.writeQuantityConversionTrace( "fraction:  " + numerator + "/" + (denominator) ,3 );
            convEng.writeQuantityConversionTrace( " ",0 );
        }

        //build result object
	    PhysValConvResult result = new PhysValConvResult( bdValueOut
	                                                      ,new Double(numerator).longValue()
	                                                      ,new Double(denominator).longValue()
	                                                      ,new Fraction( 0,0,expAll )
	                                                      ,new BigDecimal(addConst).setScale( 6,BigDecimal.ROUND_HALF_UP )
	                                                    );

	    // The result's numerator and denominator are truncated to long, dropping any fractional
	    // part (2.5 becomes 2). The exponent travels as Fraction(0, 0, expAll), and addConst is
	    // rounded half-up to 6 decimals.
	    return result;
	}

	/**
	 * This static method converts a physical value using the given fraction and offset.<br>
	 * The result is valueIn * num / den + offset.
	 * @param  valueIn    Value in source unit.
	 * @param  num        Numerator of the fraction of the source unit.
	 * @param  den        Denominator of the fraction of the source unit.
	 * @param  offset     Offset added to the result.
	 * @return            Conversion result (PhysValConvResult).
	 * @exception ConversionArithmeticException  Arithmetic error
	 */
	public static PhysValConvResult convertWithFactors( double valueIn,
	                                             double num,
	                                             double den,
	                                             double offset
	                                           ) throws ConversionArithmeticException {

        ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
        boolean traceIsActive = ((ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine()).quantityConversionEngineIsTracing();

        if (traceIsActive) {
            convEng.writeQuantityConversionTrace( " ",0 );
            convEng.writeQuantityConversionTrace( "PhysicalValueConverter.convertWithFactors  ",0 );
            convEng.writeQuantityConversionTrace( "------------------------------------------------- ",0 );
            convEng.writeQuantityConversionTrace( "parameters    ",1 );
            convEng.writeQuantityConversionTrace( "valueIn       " + valueIn  ,2 );
            convEng.writeQuantityConversionTrace( "fraction      " + num + "/" + den, 2 );
            convEng.writeQuantityConversionTrace( "offset        " + offset  ,2 );
            convEng.writeQuantityConversionTrace( " ",0 );
        }

        //the denominator must not be zero
        if( den == 0 ) {
            // Only den is checked. A zero num is allowed and yields just the offset.
            throw new ConversionArithmeticException( 29, null, null );
        }

        // No scaling or rounding is applied. For example, valueIn 10, num 3, den 2 and offset 1
        // give 16.0.
        double valueOut = ( (valueIn * num / den) + offset );

        if (traceIsActive ) {
            convEng.writeQuantityConversionTrace( "==> resulting value: " + valueOut,0 );
            convEng.writeQuantityConversionTrace( " ",0 );
        }

        //build result object
        PhysValConvResult result = new PhysValConvResult( new BigDecimal(valueOut), num, den, new Fraction( 0,0 ), new BigDecimal(offset) );
        // The offset is stored as the exact binary value of the double, and the fraction carries
        // no exponent.
        return result;

	}

    /**
     * This static method converts a physical value from source unit into target unit.<br>
     * The conversion is specified by a fraction, its exponent and an offset.
     * @param  valueIn    Value in source unit.
     * @param  num        Numerator of the fraction of the source unit.
     * @param  den        Denominator of the fraction of the source unit.
     * @param  exponent   Conversion exponent.
     * @param  offset     Offset added before applying the exponent.
     * The result is (valueIn * num / den + offset) * 10^exponent
     * @return         Conversion result (PhysValConvResult).
     * @exception ConversionArithmeticException  Arithmetic error
     */
    public static PhysValConvResult convertWithFactorsAndExponent(
                                                              double valueIn,
                                                              double num,
                                                              double den,
                                                              int    exponent,
                                                              double offset
                                                          ) throws ConversionArithmeticException {

        ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
        boolean traceIsActive = ((ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine()).quantityConversionEngineIsTracing();

        if (traceIsActive) {
            convEng.writeQuantityConversionTrace( " ",0 );
            convEng.writeQuantityConversionTrace( "PhysicalValueConverter.convertWithFactorsAndExponent  ",0 );
            convEng.writeQuantityConversionTrace( "------------------------------------------------- ",0 );
            convEng.writeQuantityConversionTrace( "parameters    ",1 );
            convEng.writeQuantityConversionTrace( "valueIn       " + valueIn  ,2 );
            convEng.writeQuantityConversionTrace( "fraction      " + num + "/" + den, 2 );
            convEng.writeQuantityConversionTrace( "exponent      " + exponent, 2 );
            convEng.writeQuantityConversionTrace( "offset        " + offset  ,2 );
            convEng.writeQuantityConversionTrace( " ",0 );
        }

        //the denominator must not be zero
        if( den == 0 ) {
            throw new ConversionArithmeticException( 29, null, null  );
        }

        // The offset is added before the power of ten, so it is scaled too. For example, valueIn
        // 10, num 3, den 2, offset 1 and exponent 2 give (15 + 1) * 100, about 1600.
        double valueOut = ((valueIn * num / den) + offset ) * Math.exp( exponent * C_LOG10 );

        if (traceIsActive ) {
            convEng.writeQuantityConversionTrace( "==> resulting value: " + valueOut,0 );
            convEng.writeQuantityConversionTrace( " ",0 );
        }

        //build result object
        PhysValConvResult result = new PhysValConvResult( new BigDecimal(valueOut), num, den, new Fraction( 0,0,exponent ), new BigDecimal(offset) );
        // The exponent travels in Fraction(0, 0, exponent); num and den are passed separately.
        return result;

    }

    /**
     * This static method multiplies the physical value <code>valueIn</code>
     * by 10^exponent.
     */
    public static PhysValConvResult convertWithExponent( double valueIn,
                                                    int exponent)  {

        ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
        boolean traceIsActive = ((ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine()).quantityConversionEngineIsTracing();

        if (traceIsActive) {
            convEng.writeQuantityConversionTrace( " ",0 );
            convEng.writeQuantityConversionTrace( "PhysicalValueConverter.convertWithExponent  ",0 );
            convEng.writeQuantityConversionTrace( "------------------------------------------------- ",0 );
            convEng.writeQuantityConversionTrace( "parameters    ",1 );
            convEng.writeQuantityConversionTrace( "valueIn       " + valueIn  ,2 );
            convEng.writeQuantityConversionTrace( "exponent      " + exponent, 2 );
            convEng.writeQuantityConversionTrace( " ",0 );
        }
        // There is no range check on exponent. A value that overflows to Infinity makes the
        // BigDecimal constructor below throw NumberFormatException. For example, 2.5 with exponent
        // -3 gives about 0.0025.
        double valueOut = valueIn * Math.exp( exponent * C_LOG10 );
        if (traceIsActive ) {
            convEng.writeQuantityConversionTrace( "==> resulting value: " + valueOut,0 );
            convEng.writeQuantityConversionTrace( " ",0 );
        }
        // build result object
        PhysValConvResult result =
            new PhysValConvResult( new BigDecimal(valueOut), 0., 0., null,null );
        // Only the value is filled. Numerator and denominator are 0, and the fraction and offset
        // are null.
        return result;
    }


	/** This static method calculates a fraction that is as close as a fraction
	 * can be close to the exact value from a given other fraction.<br>
	 * The greatest absolute value of either numerator or denominator of the resulting
	 * fraction is 99999.<br>
	 * If the value of num / den is lower than 1.e-6 or bigger than 100000
	 * a ConversionArithmeticException will be thrown.
	 * @param   num    numerator specifying the measurement unit
	 * @param   den    denominator specifying the measurement unit
	 * @return         fraction as close as a fraction can be close to the original fraction (Fraction).
	 * @exception ConversionArithmeticException  Arithmetic error
	 */
	public static Fraction convertToFraction5(     double num,
	                                        double den
	                                  ) throws ConversionArithmeticException {

        ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
        boolean traceIsActive = ((ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine()).quantityConversionEngineIsTracing();

        // Two consecutive convergents of the continued fraction, kept as lastU/lastV and
        // currentU/currentV. The seed 1/0 is what the recurrence nextU = q * currentU + lastU
        // needs.
        int quotient  = 0;
        int lastU 	  = 1;
        int lastV 	  = 0;
        int currentU  = 0;
        int currentV  = 1;
        int nextU 	  = 0;
        int nextV 	  = 0;
        double  k	  = 0;
        double doubleX;
        int 	numerator;
        int  	denominator;
        double offset;
        offset = 0.0;

        if (traceIsActive) {
            convEng.writeQuantityConversionTrace( " ",0 );
            convEng.writeQuantityConversionTrace( "PhysicalValueConverter.convertToFraction5  " ,0 );
            convEng.writeQuantityConversionTrace( "------------------------------------------------- " ,0 );
            convEng.writeQuantityConversionTrace( "parameters",1 );
            convEng.writeQuantityConversionTrace( "fraction      " + num + "/" + den, 2 );
            convEng.writeQuantityConversionTrace( "offset        " + offset  ,2 );
            convEng.writeQuantityConversionTrace( " ",0 );
        }

        //Does fraction makes sense? (No zero fractions, please!)
        if( (num == 0) || (den == 0)) {
            // A zero num or den is returned truncated to int, with no range check or
            // approximation.
            Fraction fraction = new Fraction( (int)num, (int)den );
        	if( traceIsActive ) {
        	    convEng.writeQuantityConversionTrace( "==> fraction: " + fraction.getNumerator() +
        	                                          "/" + fraction.getDenominator()
        	                                          , 0 );
                convEng.writeQuantityConversionTrace( " ",0 );
        	}
            return fraction;
        }

        //Does the fraction meet our requirements as is?
        if (!(frac(num) == 0) || !(frac(den) == 0) ||
            ((num > C_MAXU) || (den > C_MAXV))
          ) {
            //fraction must be cancelled
            double input = num/den;
			// Ratios at or below 1e-6 or at or above 1e5 are rejected, because neither can be
			// written with both terms at most 99999. Negative ratios also fall at or below 1e-6
			// and end here.
			if ( (input <= 1.e-6) || (input >= 1.e5)) {
				if( traceIsActive ) {
		            convEng.writeQuantityConversionTrace( "resulting value num/den " + input ,1 );
		            convEng.writeQuantityConversionTrace( "==> resulting fraction is lower then 1E-6 or higher than 100000\t" ,1 );
		            convEng.writeQuantityConversionTrace( " ",1 );
		            convEng.writeQuantityConversionTrace( "==> !!ERROR",0 );
				}
                throw new ConversionArithmeticException( 138 , new Object[] {java.lang.Double.toString( input )} , null );
			}

            // continued fraction approximation
            doubleX = input;
            // The first convergent is floor(input)/1. The range check above keeps the integer part
            // within int.
            currentU = (int) Math.floor( doubleX );
            doubleX -= currentU;
            // Each pass takes the reciprocal of the remainder as the next partial quotient. The
            // loop stops when the remainder is negligible, or when the next numerator or
            // denominator would exceed 99999. The bound is tested in double before the int
            // arithmetic, so the last convergent kept always fits. For example, 0.75 yields 0/1,
            // then 1/1, then 3/4. The reciprocal of the leftover rounding residue then trips the
            // bound, so 3/4 is returned.
            while (true) {
              if( doubleX > C_EPS) {
                doubleX = C_CONST1 / doubleX;
                k = Math.floor(doubleX);
                double doubleY = k * currentU + lastU;
                if(doubleY > C_MAXU ) {
                    break;
                }
                doubleY = k * currentV + lastV;
                if( doubleY > C_MAXV ) {
                    break;
                }

                // The same partial quotient as k, taken again as int for the recurrence.
                quotient = (int) Math.floor( doubleX );
                nextU = quotient * currentU + lastU;
                nextV = quotient * currentV + lastV;
                lastU = currentU;
                lastV = currentV;
                currentU = nextU;
                currentV = nextV;
                doubleX -= quotient;
              } else {
                  break;
              }
            }
            numerator  = currentU;
            denominator= currentV;

            // 0/1 means the first partial quotient already exceeded the bound. This happens for
            // inputs below about 1/99999: 5e-6 gives 200000 and ends here.
            if ((numerator == 0) && (denominator == 1) && (input != 0.0)) {
                //fraction too small
            	if( traceIsActive ) {
            	    convEng.writeQuantityConversionTrace( "resulting value num/den " + input ,1 );
            	    convEng.writeQuantityConversionTrace( "==>resulting fraction is lower then 1E-6 or higher than 100000" ,1 );
                    convEng.writeQuantityConversionTrace( " ",1 );
                    convEng.writeQuantityConversionTrace( "==> !!ERROR ",0 );
            	}
                throw new ConversionArithmeticException( 139 , null , null );
            }
        } else {
            //fraction needs no cancellation
            Fraction fraction = new Fraction( (int)num, (int)den );
        	if( traceIsActive ) {
        	    convEng.writeQuantityConversionTrace( "==> resulting fraction: " + fraction.getNumerator() +
        	                                          "/" + fraction.getDenominator()
        	                                        , 0 );
                convEng.writeQuantityConversionTrace( " ",0 );
        	}
            // Integral num and den of at most 99999 are returned as given, without running the
            // approximation.
            return fraction;
        }

        Fraction fraction = new Fraction( numerator, denominator );
    	if( traceIsActive ) {
    	    convEng.writeQuantityConversionTrace( "==> fraction: " + fraction.getNumerator() +
    	                                          "/" + fraction.getDenominator()
    	                                        , 0 );
            convEng.writeQuantityConversionTrace( " ",0 );
    	}
        return fraction;
	}


	/** This static function returns the fractional part of a given double value.
	 * @param   value      double value
	 * @return             fractional part of the given value
	 */
	public static double frac( double value ) {
		// Truncates toward zero, so the result keeps the sign of value: frac(2.75) is 0.75 and
		// frac(-2.75) is -0.75. Above it only tests whether a value is integral.
		if (value >= 0.)
			return (value - Math.floor(value));
		else
			return (value - Math.ceil(value));
	}

}
