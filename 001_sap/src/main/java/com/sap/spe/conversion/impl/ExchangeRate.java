package com.sap.spe.conversion.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.J2SECompatibilityUtils;
import com.sap.spe.conversion.ConversionConstants;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IExchangeRateType;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPLocale;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * The <code>ExchangeRate</code> class is the implementation of a generic <code>Exchange Rate</code>.
 *
 */
public class ExchangeRate implements IExchangeRate,java.io.Serializable
{
	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(ExchangeRate.class);
    

    protected static final String EXCHANGE_RATE_FORMAT_PATTERN5 = "#,##0.00000";
    private String name; // Exchange Rate type
    private String fromCurrency;
    private String toCurrency;
    private SAPDate date;
    private BigDecimal dbRate;         // Value from the database
    private BigDecimal resultingRate;  // Rate after considering the Ratio
    private int fromFactor;
    private int toFactor;
    
    /** Constructor
     *
     * @param param_name
     * @param param_fromCurrency
     * @param param_toCurrency
     * @param param_date
     * @param param_rate
     * @param param_fromFactor
     * @param param_toFactor
     */
    public ExchangeRate(String param_name,
                        String param_fromCurrency,
                        String param_toCurrency,
                        SAPDate param_date,
                        BigDecimal param_rate,
                        int param_fromFactor, int param_toFactor)
    {
        name = param_name;
        fromCurrency = param_fromCurrency;
        toCurrency = param_toCurrency;
        date  = param_date;
        dbRate = param_rate;
        // resultingRate starts as the stored rate. Later setResultingRate calls change only
        // resultingRate, so getRate still returns the value from the database.
        resultingRate = param_rate;
        fromFactor = param_fromFactor;
        toFactor   = param_toFactor;
        
    }
    
     /**
     * Constructor invoked by the <code>copy()</code> method.
     *
     * @param param_exRate
     */
    protected ExchangeRate(ExchangeRate param_exRate) {
        // Field-by-field copy. The factors are primitives, so setFromFactor/setToFactor on the
        // copy leave the original unchanged. setResultingRate on either object replaces only that
        // object's reference.
        name = param_exRate.name;
        fromCurrency = param_exRate.fromCurrency;
        toCurrency = param_exRate.toCurrency;
        date = param_exRate.date;
        dbRate = param_exRate.dbRate;
        resultingRate = param_exRate.resultingRate;
        fromFactor = param_exRate.fromFactor;
        toFactor = param_exRate.toFactor;
       
       
    }
    
   
    
    /**
     * getExchangeRateType
     *
     * @return IExchangeRateType, or null if the type is not available
     */
    public IExchangeRateType getExchangeRateType()
    {
        // The engine is fetched and cast on every call.
        ConversionEngine convEngine = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
        try {
            return convEngine.getExchangeRateType(name);
        } catch (ConversionMissingDataException e) {
            // A missing type is logged rather than propagated, so callers must handle a null
            // result.
            ConversionConstants.CATEGORY.logThrowable(400, LOCATION, 
                                                      "PRC_CNV", 
                                                      128, 
                                                      "The exchange rate type " + name + " is not available " , // message
                                                      name, // parms
                                                      e);
        }
        return null;
    }
    
    public String getExchangeRateTypeName()
    {
        return name;
    }
    
    public String getFromCurrency()
    {
        return fromCurrency;
    }
    
    
    public String getToCurrency()
    {
        return toCurrency;
    }
   
   
    public SAPDate getDate()
    {
        return date;
    }
    
    /**
     * getResultingRate5Decimals.
     * Retrieving Rate with implicit 5 decimals.
     * @return resultingRate setScale 5.
     */
    public BigDecimal getResultingRate5Decimals()
    {
        // HALF_UP rounding: 1.234565 becomes 1.23457, and 1.234564 becomes 1.23456.
        return resultingRate.setScale(5,BigDecimal.ROUND_HALF_UP);
    }
    
    /**
     * getResultingRate5DecimalsAsString.
     * Retrieving Rate with implicit 5 decimals.
     * @return resultingRate setScale 5 as a String.
     */
    public String getResultingRate5DecimalsAsString()
    {
        return J2SECompatibilityUtils.bigDecimalToString(getResultingRate5Decimals());
    }

    /**
     * getResultingRate5DecimalsAsString.
     *
     * Retrieving Rate with implicit 5 decimals.
     * @param locale
     * @return resultingRate setScale 5 as a String within locale.
     */
    public String getResultingRate5DecimalsAsString(SAPLocale locale)
    {
        DecimalFormat df = new DecimalFormat(EXCHANGE_RATE_FORMAT_PATTERN5 , locale.getDecimalFormatSymbols());
	      // The pattern always prints five decimals. With comma grouping, 1234.5 prints as
	      // "1,234.50000". The value passes through double.
	      return df.format(getResultingRate5Decimals().doubleValue());
    }

    /**
     * getResultingRate11Decimals.
     * The resulting rate with 11 decimals.
     * @return resultingRate setScale 11.
     */
    public BigDecimal getResultingRate11Decimals()
    {
        // Same HALF_UP rounding, kept to 11 decimals for calculation rather than display.
        return resultingRate.setScale(11,BigDecimal.ROUND_HALF_UP);
    }
    
    /**
     * getRate.
     * This is the rate that the database holds
     * @return the rate from the database.
     */
    public BigDecimal getRate()
    {
        return dbRate;
    }
    
    /**
     * getFromFactor.
     * 
     * @return fromFactor
     */
    public int getFromFactor()
    {
        return fromFactor;
    }
    
    /**
     * getToFactor.
     * 
     * @return toFactor
     */
    public int getToFactor()
    {
        return toFactor;
    }
    
    /**
     * getExternalRepresentation.
     * 
     * @return the rate prefixed with the direct or indirect notation prefix
     */
    public String getExternalRepresentation()
    {
        ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
        String prefix = "";
        String result = "";
        // Zero and positive rates use the direct notation prefix. A negative rate uses the
        // indirect prefix with its magnitude, so -1.25 prints as the indirect prefix followed by
        // "1.25".
        if((resultingRate.compareTo(ConversionConstants.C_ZERO) >= 0))
        {
            prefix = convEng.getNotationPrefixObjectManager().getDirectNotationPrefix();
            result = prefix + J2SECompatibilityUtils.bigDecimalToString(resultingRate);
        }
        else
        {
            prefix = convEng.getNotationPrefixObjectManager().getIndirectNotationPrefix();
            result = prefix + J2SECompatibilityUtils.bigDecimalToString((resultingRate.negate()));
        }
        return result;
    }
    
    /**
     * Retrieves the Resulting Rate.
     *
     * @return BigDecimal
     */
    public BigDecimal getResultingRate()
    {
        return resultingRate;
    }

    /**
	 * Sets the Resulting Rate.
	 * @param rate
	 */
	public void setResultingRate(BigDecimal rate) {
		// No check is made; a null rate makes the getters and representations throw
		// NullPointerException.
		resultingRate = rate;
	}

	/**
	 * setFromFactor
	 * 
	 * @param factor
	 */
	public void setFromFactor(int factor)
    {
        this.fromFactor = factor;
    }
	
    /**
     * setToFactor
     * 
     * @param factor
     */
    public void setToFactor(int factor)
    {
        this.toFactor = factor;
    }
    
    public String toString()
    {
        // Prints the pair as to/from, followed by the rate's validity date.
        return "#[ExchangeRate: " +
               toCurrency + "/" + fromCurrency +
               ": " + resultingRate
               + "(internal: " +  dbRate + ")  >=" + 
               date + "]";
    }
    
    /**
     * getExternalRepresentation
     * 
     * @param locale
     * @return the rate with 5 decimals within locale, prefixed with the direct or indirect notation prefix
     */
    public String getExternalRepresentation(SAPLocale locale)
    {
        ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
        String prefix = "";
        String result = "";
	    // DecimalFormat rounds the raw resultingRate half-even to five places, so a tie can come
	    // out differently from getResultingRate5Decimals, which rounds half-up.
	    DecimalFormat df = new DecimalFormat(EXCHANGE_RATE_FORMAT_PATTERN5 , locale.getDecimalFormatSymbols());
        if ((resultingRate.compareTo(ConversionConstants.C_ZERO) >= 0))
        {
            prefix = convEng.getNotationPrefixObjectManager().getDirectNotationPrefix();
	        result = prefix + df.format(resultingRate.doubleValue());
        } else {
            prefix = convEng.getNotationPrefixObjectManager().getIndirectNotationPrefix();
	        result = prefix + df.format(resultingRate.negate().doubleValue());
        }
        return result;
    }
    
	/**
	 * Returns a separate instance through the copy constructor, so the factor setters on the copy
	 * do not affect this rate.
	 */
	public ExchangeRate copy() {
        return new ExchangeRate(this);
	}
}
