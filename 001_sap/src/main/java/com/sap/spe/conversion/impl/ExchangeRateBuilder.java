/*
 * Builds exchange-rate objects for the cache layer (it extends BuilderAdapter) from a string key
 * that names the rate type, the two currencies, the date and an exact-date flag; a seventh item
 * chooses between a stored lookup and a determined one. The stored lookup reads one row through
 * the standard exchange-rate DAO, except for same-currency pairs, which get a fixed rate without
 * any lookup. The determined path asks the conversion engine for the rate type. Without a base
 * currency it tries the requested pair and, optionally, the inverse pair. With a base currency it
 * combines each currency's rate against that base currency. Rates on the determined path are then
 * paired with conversion factors from the engine's conversion-factor manager, swapped whenever the
 * factor entry was read in reverse order, and the engine's trace write step is raised and lowered
 * in matched pairs along the way.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.base.util.J2SECompatibilityUtils;
import com.sap.spe.conversion.ConversionConstants;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionFactor;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IExchangeRateType;
import com.sap.spe.conversion.INotation;
import com.sap.spe.conversion.dao.ExchangeRateDAO;
import com.sap.spe.conversion.exc.ConversionCacheException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.spe.conversion.to.ExchangeRateTO;
import com.sap.sxe.sys.SAPDate;
import com.sap.vmc.runtime.RuntimeInformation;

import java.math.BigDecimal;

/**
 * exchange rate builder
 *
 *    see: IExchangeRate
 */
public class ExchangeRateBuilder extends BuilderAdapter
{
    // identifier of this builder
	static final String BUILDER_ID   = "ER";

	
	/**
	 * creates some object. In this case an exchange rate is determined and cached. 
	 *
	 * @param keyItems              the cache id items
	 *
	 * @return the result object 
	 *
	 * @exception                   com.sap.spe.conversion.exc.ConversionCacheException
	 */	
	public Object create ( String[] keyItems )
	{
		// keyItems must hold at least seven items. Item 6 equal to "determined" selects the
		// computed path; any other value, null included, selects the plain lookup. Checked
		// failures from either path are rewrapped as ConversionCacheException with code 0 and the
		// original as cause, since create declares no checked exceptions.
		if ( "determined".equals ( keyItems[6] ) == true )
		{
	    	try 
	    	{	return getDetermined ( keyItems );	}
	    	catch ( ConversionMissingDataException e ) 
	    	{	throw new ConversionCacheException ( 0, new Object[]{}, e ); }
	    	catch ( CurrencyConversionException  e )
	    	{	throw new ConversionCacheException ( 0, new Object[]{}, e ); }
		}
		else
		{
	    	// The plain lookup only declares ConversionMissingDataException, so one catch is
	    	// enough here.
	    	try 
	    	{	return get ( keyItems ); }
	    	catch ( ConversionMissingDataException e ) 
	    	{	throw new ConversionCacheException ( 0, new Object[]{}, e ); }
		}	     
	}
	

	/**
	 * gets an exchange rate from the database
	 *
	 * @param keyItems              the cache id items
	 *
	 * @return the wanted object    an instance of com.sap.spe.conversion.impl.ExchangeRate
	 */		
	private ExchangeRate get ( String[] keyItems )
		throws ConversionMissingDataException
	{
		ExchangeRate exchangeRate;
		
		// Key layout shared with getDetermined: item 1 is the rate type name, 2 the source
		// currency, 3 the target currency, 4 the date in the form read by
		// SAPDate.parseInvertedYYYYMMDD, and 5 the exact-date flag; item 0 is not read.
		String exchangeRateTypeName = keyItems[1];
		String fromCurrency         = keyItems[2];
		String toCurrency           = keyItems[3];
		String date                 = keyItems[4];
		// Only the exact string "X" sets the flag; any other value means false.
		boolean exactDate  		    = "X".equals ( keyItems[5] );

		//dummy exchange rate for a blank date
		if ( ( fromCurrency.equals ( toCurrency ) ) && ( date.equals ( " " ) ) )
		{
			// A single-blank date with equal currencies yields a placeholder dated C_OLDEST_DATE
			// with rate C_ZERO and factors 1:1. This test must come before the next one, which
			// would hand the blank to parseInvertedYYYYMMDD.
			exchangeRate = new ExchangeRate ( exchangeRateTypeName, fromCurrency, toCurrency, ConversionConstants.C_OLDEST_DATE, ConversionConstants.C_ZERO, 1, 1 );
			return exchangeRate;
		}
		
		//dummy exchange rate
		if ( fromCurrency.equals ( toCurrency ) )
		{
			// Equal currencies with a real date need no lookup: the rate is C_ONE at scale 5,
			// dated on the requested day, with factors 1:1.
			exchangeRate = new ExchangeRate ( exchangeRateTypeName, fromCurrency, toCurrency, SAPDate.parseInvertedYYYYMMDD ( date ), ConversionConstants.C_ONE.setScale ( 5 ), 1, 1 );
			return exchangeRate;
		}
		 
		//call DAO
        ExchangeRateDAO dao = ( ExchangeRateDAO )DAOManager.get ( ).getDAO ( "com.sap.spe.conversion", "ExchangeRate", "dao.standard" );
        // The DAO is fetched from DAOManager by module, object and variant names and receives the
        // date as the raw key string together with the exact-date flag.
        ExchangeRateTO exchangeRateTO = dao.getExchangeRate ( exchangeRateTypeName, fromCurrency, toCurrency, date, exactDate );
		    
        // A null transfer object means no row matched; the key date is reformatted through
        // SAPDate.format before it goes into the message arguments.
        if ( exchangeRateTO == null )
        {
            //exchange rate not found
           date = SAPDate.parseInvertedYYYYMMDD ( date ).format ( );
           
            throw new ConversionMissingDataException ( 130,
                                                       new Object[] { fromCurrency, toCurrency, exchangeRateTypeName, date },
                                                       null );
        }
        // Date, rate and both factors come from the transfer object, so the result carries the
        // row's date, not the key date.
        exchangeRate = new ExchangeRate ( exchangeRateTypeName, fromCurrency, toCurrency, SAPDate.parseInvertedYYYYMMDD ( exchangeRateTO.date ), exchangeRateTO.rate, exchangeRateTO.fromFactor, exchangeRateTO.toFactor );
		    
        return exchangeRate;	
	}


	/**
	 * gets the determined exchange rate from the database
	 * in this case e.g. an deterministic process happens
	 * to come to an exchange rate
	 *
	 * @param keyItems              the cache id items
	 *
	 * @return the wanted object    an instance of com.sap.spe.conversion.impl.ExchangeRate
	 */	
	private ExchangeRate getDetermined ( String[] keyItems )
		throws ConversionMissingDataException, CurrencyConversionException
	{
		// The engine is cast to the concrete ConversionEngine and the rate type is looked up on it
		// by name; the parsed key date and flag then go to determineExchangeRate.
		ConversionEngine convEngine = ( ConversionEngine )ConversionEngineFactory.getFactory ( ).getConversionEngine ( );

		String exchangeRateTypeName = keyItems[1];
		String fromCurrency         = keyItems[2];
		String toCurrency           = keyItems[3];
		String date                 = keyItems[4];
		boolean exactDate 			   = "X".equals ( keyItems[5] );
		
		ExchangeRate exchangeRate = null;
		IExchangeRateType exRateType = null;
		
		exRateType  = convEngine.getExchangeRateType ( exchangeRateTypeName );
		exchangeRate = determineExchangeRate ( exRateType, fromCurrency, toCurrency, SAPDate.parseInvertedYYYYMMDD ( date ), exactDate );
		
		return exchangeRate;		
	}

	
	/**
	 * gets the determined exchange rate
	 * e.g. an deterministic process happens
	 * to come to an exchange rate
	 *
	 * @param exRateType            exchange rate type
	 * @param fromCurrency          source currency
	 * @param toCurrency            target currency 
	 * @param date                  valid on date                    
	 * @param exactDate             valid on exact date indicator
	 *
	 * @return                      exchange rate between from- & to-currency valid on date
	 *
	 * @exception                   com.sap.spe.conversion.exc.CurrencyConversionException
	 * @exception                   com.sap.spe.conversion.exc.ConversionMissingDataException
	 */		
	private ExchangeRate determineExchangeRate ( IExchangeRateType exRateType, String fromCurrency, String toCurrency, SAPDate date, boolean exactDate )
		throws CurrencyConversionException, ConversionMissingDataException
	{
		// Every lookup below goes through the engine's object managers for exchange rates,
		// conversion factors and notations, keyed by rate type name, currency pair and date.
		ConversionEngine convEngine = ( ConversionEngine )ConversionEngineFactory.getFactory ( ).getConversionEngine ( );
	
		//initialize
		String exRateTypeName = exRateType.getName ( );
		
		//check if base currency null
		if ( exRateType.getBaseCurrencyName ( ) == null )
		{
			// Trace lines are written only when currency tracing is on and never affect the
			// result.
			if ( convEngine.currencyConversionEngineIsTracing ( ) == true )
			{
				convEngine.writeQuantityConversionTrace ( " ", 0 );
				convEngine.writeQuantityConversionTrace ( "- selection without base currency", 0 );
			}
				
			//obtain the required exchange rate
			ExchangeRate exRate = null;
			// Keeps the direct lookup's failure so it can become the cause of the final 105 error
			// when no inverse rate is obtained.
			ConversionMissingDataException exchangeRateNotFound = null;			
			
			//require directly
			try
			{
				// The pair as requested is tried first; on success the catch block is skipped and
				// the factor lookup after it runs.
				exRate = ( ExchangeRate )convEngine.getExchangeRateObjectManager ( ).getExchangeRate ( exRateTypeName, fromCurrency, toCurrency, date, exactDate );
			}
			catch ( ConversionMissingDataException e )
			{
				exchangeRateNotFound = e;
			
				//try inverted
		      if ( convEngine.currencyConversionEngineIsTracing ( ) == true )
		      {
		         convEngine.writeQuantityConversionTrace ( "try inverted exchange Rate", 5 );
		      }
		      
		      // The inverse pair is tried only when the rate type's inversion indicator is set;
		      // otherwise exRate stays null and the check below throws 105.
		      if ( exRateType.getInversionIndicator ( ) == true )
				{
					try
					{
					    // Reads the rate stored for target to source; if that also fails, 105 is
					    // thrown with the first failure as cause, since neither direction exists.
					    exRate = ( ExchangeRate )convEngine.getExchangeRateObjectManager ( ).getExchangeRate ( exRateTypeName, toCurrency, fromCurrency, date, exactDate );
					}
					catch ( ConversionMissingDataException e1 )
					{
					    // exchange rate not found in either direction
					    throw new CurrencyConversionException ( 105,
													    		  new Object[] { fromCurrency, toCurrency, exRateTypeName, date.toString( ) },
													    		  e );
					 }
					 
					 //inverted rate: take the factors and negate the rate
					 if ( exRate.getRate ( ).compareTo ( ConversionConstants.C_ZERO ) == -1 )
					 {
    					 // A negative inverted rate takes the factor entry for source to target in
    					 // its stored order, and its resulting rate becomes the negated stored
    					 // rate, e.g. -0.5 gives 0.5.
    					 IConversionFactor convFactor = convEngine.getConversionFactorObjectManager ( ).getConversionFactor ( exRateTypeName,
    							  																											  fromCurrency,
    							  																											  toCurrency,
                            															    			                                         		date );
    					// A missing factor throws 111 (missing conversion factor) with the direct
    					// lookup's failure as cause.
    					if ( convFactor == null )
    					{
    						RuntimeInformation.getInstance ( ).getUserInfo ( ).getLocaleSettings ( ).getDateFormat ( );
    						
    						throw new ConversionMissingDataException ( 111,
    																   new Object[] { fromCurrency,
    						                                                          toCurrency,
    						                                                          exRateTypeName,
    							                                                      date.format ( ) },
    																   e );
    					}
    					
    					exRate.setToFactor ( convFactor.getToFactor ( ) );
    					exRate.setFromFactor ( convFactor.getFromFactor ( ) );
    					exRate.setResultingRate ( exRate.getRate ( ).negate ( ) );
    				}
					else
					{
				      // A zero or positive inverted rate reads the target-to-source factor entry
				      // and swaps its two factors, so the source currency keeps the from factor.
				      IConversionFactor convFactor = convEngine.getConversionFactorObjectManager ( ).getConversionFactor ( exRateTypeName,
				                                                                                                           toCurrency,
				                                                                                                           fromCurrency,
                                                                                                                         date );
			      	if ( convFactor == null )
			         {
						   RuntimeInformation.getInstance ( ).getUserInfo ( ).getLocaleSettings ( ).getDateFormat ( );
				       
			    	      throw new ConversionMissingDataException ( 111,
                                                                    new Object[] { toCurrency,
                                                                                   fromCurrency,
                                                                                   exRateTypeName,
                            															           date.format ( ) },
                            															   e );
			         }
			         exRate.setToFactor ( convFactor.getFromFactor ( ) );
			         exRate.setFromFactor ( convFactor.getToFactor ( ) );
			         // As above, the sign flips: a stored 1.25 gives a resulting rate of -1.25.
			         exRate.setResultingRate ( exRate.getRate ( ).negate ( ) );
               }
				}
				
				// A rate found through inversion returns here, so the factor lookup after the
				// catch block only handles a rate found directly.
				if ( exRate != null )
				{
					return exRate;
				}
			}
			
			// exchange rate was not found
			if ( exRate == null )
			{
			  RuntimeInformation.getInstance ( ).getUserInfo ( ).getLocaleSettings ( ).getDateFormat ( );
				// Reached when no rate was obtained; the cause is the direct lookup's failure, or
				// null if the manager returned null without throwing.
				throw new CurrencyConversionException ( 105,
                                                        new Object[] { fromCurrency, toCurrency, exRateTypeName, date.format ( ) },
                                                        exchangeRateNotFound );
			}
			
			//get the conversion factors
			if ( exRate.getRate ( ).compareTo ( ConversionConstants.C_ZERO ) == 1 )
			{
			    // A direct rate above zero takes the source-to-target factor entry as stored; zero
			    // or negative rates use the reverse entry below. Unlike the inverted path, a
			    // missing factor throws 111 with no cause.
			    IConversionFactor convFactor = convEngine.getConversionFactorObjectManager ( ).getConversionFactor ( exRateTypeName,
                                                                                                                  fromCurrency,
                                                                                                                  toCurrency,
                                                                                                                  date );
				if ( convFactor == null )
				{
					RuntimeInformation.getInstance ( ).getUserInfo ( ).getLocaleSettings ( ).getDateFormat ( );
					
					//conversion factor is missing
					throw new ConversionMissingDataException ( 111,
															   new Object[] { fromCurrency, toCurrency, exRateTypeName, date.format ( ) },
															   null );
				}
	
				exRate.setToFactor ( convFactor.getToFactor ( ) );
				exRate.setFromFactor ( convFactor.getFromFactor ( ) );
			}
			else
			{
			    // For a rate at or below zero the target-to-source entry is read and swapped; e.g.
			    // an entry with from factor 100 and to factor 1 gives this rate from 1, to 100.
			    IConversionFactor convFactor = convEngine.getConversionFactorObjectManager ( ).getConversionFactor ( exRateTypeName,
                                                                                                                  toCurrency,
                                                                                                                  fromCurrency,
                                                                                                                  date );
				if ( convFactor == null )
				{
				    RuntimeInformation.getInstance ( ).getUserInfo ( ).getLocaleSettings ( ).getDateFormat ( );

					//conversion factor is missing
					throw new ConversionMissingDataException ( 111,
															   new Object[] { toCurrency, fromCurrency, exRateTypeName, date.format ( ) },
															   null );
				}

				exRate.setToFactor ( convFactor.getFromFactor ( ) );
				exRate.setFromFactor ( convFactor.getToFactor ( ) );
			}
			
			// On this path only the factors are set; the resulting rate of the directly found rate
			// is left as the manager returned it.
			return exRate;
		}
		else
		{
			// With a base currency, each side is rated against it and the two legs are combined,
			// falling back to a direct rate when a leg is missing.
			if ( convEngine.currencyConversionEngineIsTracing ( ) == true )
			{
				convEngine.writeQuantityConversionTrace ( " ", 0 );
				convEngine.writeQuantityConversionTrace ( "- selection with base currency :" + exRateType.getBaseCurrencyName ( ), 0 );
			}
		
			//initialize
			IExchangeRate crossRate1 = null;
			IExchangeRate crossRate2 = null;
			ExchangeRate exRate = null;

			// Each ReturnCode is filled by determineCrossRate and read only when a leg is missing;
			// values 1, 2 and 3 are handled below.
			ReturnCode returnCode1 = new ReturnCode ( );
			ReturnCode returnCode2 = new ReturnCode ( );
			
			//obtain the required exchange rates
			if ( convEngine.currencyConversionEngineIsTracing ( ) == true )
			{
				convEngine.writeQuantityConversionTrace ( " ", 1 );
				convEngine.writeQuantityConversionTrace ( "- determine crossrate 1", 1 );
				// The write step is raised by 3 before each determineCrossRate call and lowered by
				// 3 right after it, so the two calls stay balanced.
				convEngine.setWriteStep ( convEngine.getWriteStep ( ) + 3 );
			}

			// First leg: source currency against the base currency on the given date; the
			// exact-date flag is not passed to cross-rate determination.
			crossRate1 = convEngine.getExchangeRateObjectManager ( ).determineCrossRate ( exRateType.getName ( ), fromCurrency, exRateType.getBaseCurrencyName ( ), date, returnCode1 );
			
			if ( convEngine.currencyConversionEngineIsTracing ( ) == true )
			{
				convEngine.setWriteStep ( convEngine.getWriteStep ( ) - 3 );
			
				convEngine.writeQuantityConversionTrace ( " ", 1 );
				convEngine.writeQuantityConversionTrace ( "- determine crossrate 2", 1 );
				convEngine.setWriteStep ( convEngine.getWriteStep ( ) + 3 );
			}

			// Second leg: target currency against the same base currency; both legs are determined
			// before either is checked.
			crossRate2 = convEngine.getExchangeRateObjectManager ( ).determineCrossRate ( exRateType.getName ( ), toCurrency, exRateType.getBaseCurrencyName ( ), date, returnCode2 );
			
			if ( convEngine.currencyConversionEngineIsTracing ( ) == true )
			{
				convEngine.setWriteStep ( convEngine.getWriteStep ( ) - 3 );
			}
			
			//catch possible missing cross rate
			if ( ( crossRate1 == null ) || ( crossRate2 == null ) )
			{
				// If either leg is missing, the direct pair is fetched; that lookup can itself
				// throw ConversionMissingDataException, which leaves this method uncaught.
				if ( convEngine.currencyConversionEngineIsTracing ( ) == true )
				{
					convEngine.writeQuantityConversionTrace ( "one or both crossrate == null ", 1 );
					convEngine.writeQuantityConversionTrace ( "==> try direct exchange rate", 1 );
				}
				
			    //obtain exchange rate directly
				exRate = ( ExchangeRate )convEngine.getExchangeRateObjectManager ( ).getExchangeRate ( exRateTypeName,
					                                                  		    				  fromCurrency,
					                                               		    					  toCurrency,
					                                               		    					  date,
					                                               		    					  exactDate );
				
				//errors occurred if either cross rate or direct rate is zero
				if ( ( ( exRate == null ) || ( exRate.getResultingRate ( ).compareTo ( ConversionConstants.C_ZERO ) == 0 ) ) &&
					 ( ( returnCode1.getReturnCode ( ) != 0 ) || ( returnCode2.getReturnCode ( ) != 0 ) ) )
				{
					// An error is raised only if the direct rate is absent or has a zero resulting
					// rate and at least one leg reported a nonzero code. The first leg's code is
					// checked first, so when both fail the message names the source currency; code
					// 1 gives 105, codes 2 and 3 give 111, and 3 lists the base currency first.
					RuntimeInformation.getInstance ( ).getUserInfo ( ).getLocaleSettings ( ).getDateFormat ( );
					
					if ( returnCode1.getReturnCode ( ) == 1 )
					{
						//missing exchange rate
					    throw new CurrencyConversionException ( 105,
							    	                            new Object[] { fromCurrency, exRateType.getBaseCurrencyName ( ), exRateType.getName ( ), date.format ( ) },
							    	                            null );
					}
					else if ( returnCode1.getReturnCode ( ) == 2 )
					{
						//missing conversion factor
			        	throw new CurrencyConversionException ( 111,
						    	                                new Object[] { fromCurrency, exRateType.getBaseCurrencyName ( ), exRateType.getName ( ), date.format ( ) },
											                    null );
					}
					else if ( returnCode1.getReturnCode ( ) == 3 )
					{
						//missing conversion factor
					    throw new CurrencyConversionException ( 111,
		                                                        new Object[] { exRateType.getBaseCurrencyName ( ), fromCurrency, exRateType.getName ( ), date.format ( ) },
		                                                        null );
					}
					else if ( returnCode2.getReturnCode ( ) == 1 )
					{
						//missing exchange rate
					    throw new CurrencyConversionException ( 105,
							    							    new Object[] { toCurrency, exRateType.getBaseCurrencyName ( ), exRateType.getName ( ), date.format ( ) },
							    	                            null );
					}
					else if ( returnCode2.getReturnCode ( ) == 2 )
					{
						//missing conversion factor
			        	throw new CurrencyConversionException ( 111,
						    							    	new Object[] { toCurrency, exRateType.getBaseCurrencyName ( ), exRateType.getName ( ), date.format ( ) },
											                    null );
					}
					else if ( returnCode2.getReturnCode ( ) == 3 )
					{
						//missing conversion factor
					    throw new CurrencyConversionException ( 111,
		                                                        new Object[] { exRateType.getBaseCurrencyName ( ), toCurrency, exRateType.getName ( ), date.format ( ) },
		                                                        null );
					}
				    //end of error handling
				}
			}
			
			//looks up whether resulting exchange rate should be displayed direct- or indirect-noted
			if ( convEngine.currencyConversionEngineIsTracing ( ) == true )
			{
				convEngine.writeQuantityConversionTrace ( " ", 1 );
				convEngine.writeQuantityConversionTrace ( "- determine resulting notation", 1 );
				convEngine.setWriteStep ( convEngine.getWriteStep ( ) + 3 );
			}
			
			// The pair's notation is read in both the combined and the direct case; it decides the
			// result's sign and which factor entry is used.
			INotation notation = convEngine.getNotationObjectManager ( ).getNotation ( fromCurrency, toCurrency, date );
			
			//both cross rates found: combine them into the resulting rate
			if ( ( crossRate1 != null ) && ( crossRate2 != null ) )
			{
			    // Both legs present: factors start at 1:1 and at most one of them is raised below.
			    int fromFactor = 1;
			    int toFactor = 1;
			    
			    SAPDate resDate;
			    
			    //determine result date
			    if ( crossRate1.getDate ( ).after ( crossRate2.getDate ( ) ) )
			    {
			        // The result date is the later of the two leg dates; with equal dates the
			        // second leg's date is taken, which is the same value.
			        resDate = crossRate1.getDate ( );
			    }
			    else
			    {
			        resDate = crossRate2.getDate ( );
			    }
			    
			    //determine resulting conversion factor
				int ref = crossRate1.getFromFactor ( ) * crossRate2.getToFactor ( );
				// ref is leg 1's from factor times leg 2's to factor, ref1 leg 1's to factor times
				// leg 2's from factor; the larger over the smaller, by integer division, becomes
				// the to factor if ref1 is larger, else the from factor. E.g. leg 1 at 1:1 and leg
				// 2 at 100:1 give ref 1, ref1 100, so to factor 100; equal products leave 1:1.
				int ref1 = crossRate1.getToFactor ( ) * crossRate2.getFromFactor ( );
				
				if ( ref < ref1 )
				{
				    toFactor = ref1 / ref;
				}
				else
				{
				    fromFactor = ref / ref1;
				}

				//determine result exchange rate (dummy creation)
				exRate = convEngine.newExchangeRate ( exRateType.getName ( ), fromCurrency, toCurrency, resDate, ConversionConstants.C_ONE, fromFactor, toFactor );

				//determine resulting exchange rate itself
				BigDecimal rate1 = crossRate1.getRate ( );
				// exRate was created through the engine with rate C_ONE and these factors; later
				// steps replace only its resulting rate and factors.
				BigDecimal rate2 = crossRate2.getRate ( );
				
				BigDecimal resRate = ConversionConstants.C_ZERO;
				// resRate stays C_ZERO when either leg rate is zero, since no sign case below then
				// matches. After the notation branch, a result whose absolute value exceeds
				// C_MAX_RATE throws 119 with the rate as a string before anything is stored.
				int resDecimalPlaces = 11;
				
				// Indirect notation reads the factor entry for target to source.
				if ( notation.isIndirectNotation ( ) )
				{
					//obtain conversion factor of indirect exchange rate
					IConversionFactor convFactorIndirect =
					    convEngine.getConversionFactorObjectManager ( ).getConversionFactor ( exRateTypeName,
	                                                                                      toCurrency,
	                                                                                      fromCurrency,
                                                                                          date );
					
					if ( convFactorIndirect == null )
					{
						RuntimeInformation.getInstance ( ).getUserInfo ( ).getLocaleSettings ( ).getDateFormat ( );
						
						//missing conversion factor
						throw new CurrencyConversionException ( 111,
																new Object[] { toCurrency, fromCurrency, exRateTypeName, date.format ( ) },
																null );
					}
										
					//shift points to produce correct resulting rate
					int shiftNominator = ( ( Integer )ExchangeRateObjectManager.C_EXPONENTS.get ( new Long ( ( ( long )exRate.getFromFactor ( ) * convFactorIndirect.getFromFactor ( ) ) ) ) ).intValue ( );
					// Both shifts are looked up in ExchangeRateObjectManager.C_EXPONENTS under
					// factor products computed as long, so multiplying two int factors cannot
					// overflow before the lookup.
					int shiftDenominator = ( ( Integer )ExchangeRateObjectManager.C_EXPONENTS.get ( new Long ( ( ( long )exRate.getToFactor ( ) * convFactorIndirect.getToFactor ( ) ) ) ) ).intValue ( );
					// E.g. shifts of 2 and 0 give 13 decimal places; moving the point right by 2
					// afterwards leaves 11.
					resDecimalPlaces = resDecimalPlaces + shiftNominator - shiftDenominator;
					
					// Every nonzero sign combination here yields a negative result; both positive
					// gives -rate2/rate1, e.g. rate1 1.2 and rate2 0.8 give -0.66666666667 with no
					// shift.
					if ( ( rate1.compareTo ( ConversionConstants.C_ZERO ) == 1 ) && ( rate2.compareTo ( ConversionConstants.C_ZERO ) == 1 ) )
					{
						resRate = rate2.negate ( ).divide ( rate1, resDecimalPlaces, BigDecimal.ROUND_HALF_UP );
					}
					else if ( ( rate1.compareTo ( ConversionConstants.C_ZERO ) == -1) && ( rate2.compareTo ( ConversionConstants.C_ZERO ) == 1 ) )
					{
						// The product is rounded half up to resDecimalPlaces decimals.
						resRate = rate2.multiply ( rate1 ).setScale ( resDecimalPlaces, BigDecimal.ROUND_HALF_UP );
					}
					else if ( ( rate1.compareTo ( ConversionConstants.C_ZERO ) == 1) && ( rate2.compareTo ( ConversionConstants.C_ZERO ) == -1 ) )
					{
						// 1/rate1 is first taken at 31 decimals to keep precision before the final
						// division rounds to resDecimalPlaces; dividing by the negative rate2
						// makes it negative.
						resRate = ConversionConstants.C_ONE.divide ( rate1, 31, BigDecimal.ROUND_HALF_UP );
						resRate = resRate.divide ( rate2, resDecimalPlaces, BigDecimal.ROUND_HALF_UP );
					}
					else if ( ( rate1.compareTo ( ConversionConstants.C_ZERO ) == -1) && ( rate2.compareTo ( ConversionConstants.C_ZERO ) == -1 ) )
					{
						// Both negative: -rate1 is positive and rate2 negative, so the quotient is
						// negative.
						resRate = rate1.negate ( ).divide ( rate2, resDecimalPlaces, BigDecimal.ROUND_HALF_UP );
					}
					
					// Moves the point by the shift difference, scaling the value by that power of
					// ten and bringing the scale back toward 11.
					resRate = resRate.movePointRight ( shiftNominator - shiftDenominator );
					
					//set the result factors
					exRate.setFromFactor ( convFactorIndirect.getToFactor ( ) );
					// Factors come swapped from the target-to-source entry, so the source currency
					// keeps the from factor.
					exRate.setToFactor ( convFactorIndirect.getFromFactor ( ) );
				}
				else
				{
					//obtain conversion factor of direct exchange rate
					IConversionFactor convFactorDirect =
					    convEngine.getConversionFactorObjectManager ( ).getConversionFactor ( exRateTypeName,
	                                                                                      fromCurrency,
	                                                                                      toCurrency,
                                                                                          date );
					
					if ( convFactorDirect == null )
					{
						RuntimeInformation.getInstance ( ).getUserInfo ( ).getLocaleSettings ( ).getDateFormat ( );
						
						//missing conversion factor
						throw new CurrencyConversionException ( 111,
																new Object[] { fromCurrency, toCurrency, exRateTypeName, date.format ( ) },
																null );
					}
					
					//shift points to produce correct resulting rate
					int shiftNominator = ( ( Integer )ExchangeRateObjectManager.C_EXPONENTS.get ( new Long ( ( ( long )exRate.getToFactor ( ) * convFactorDirect.getFromFactor ( ) ) ) ) ).intValue ( );
					// Direct notation pairs exRate's to factor with the entry's from factor for
					// the numerator shift, the reverse of the indirect case.
					int shiftDenominator = ( ( Integer )ExchangeRateObjectManager.C_EXPONENTS.get ( new Long ( ( ( long )exRate.getFromFactor ( ) * convFactorDirect.getToFactor ( ) ) ) ) ).intValue ( );
					resDecimalPlaces = resDecimalPlaces + shiftNominator - shiftDenominator;

					// Here every nonzero sign combination yields a positive result; both positive
					// gives rate1/rate2, e.g. 1.2 and 0.8 give 1.50000000000 with no shift.
					if ( ( rate1.compareTo ( ConversionConstants.C_ZERO ) == 1 ) && ( rate2.compareTo ( ConversionConstants.C_ZERO ) == 1 ) )
					{
						resRate = rate1.divide ( rate2, resDecimalPlaces, BigDecimal.ROUND_HALF_UP );
					}
					else if ( ( rate1.compareTo ( ConversionConstants.C_ZERO ) == -1) && ( rate2.compareTo ( ConversionConstants.C_ZERO ) == 1 ) )
					{
						// -1/rate1 is positive for a negative rate1; the 31-place value is then
						// divided by rate2, and setScale keeps the scale the division already set.
						resRate = ( ConversionConstants.C_ONE.negate ( ) ).divide ( rate1, 31, BigDecimal.ROUND_HALF_UP );
						resRate = resRate.divide ( rate2, resDecimalPlaces, BigDecimal.ROUND_HALF_UP );
						resRate = resRate.setScale ( resDecimalPlaces );
					}
					else if ( ( rate1.compareTo ( ConversionConstants.C_ZERO ) == 1) && ( rate2.compareTo ( ConversionConstants.C_ZERO ) == -1 ) )
					{
						// The negated product is rounded half up to resDecimalPlaces decimals.
						resRate = rate2.multiply ( rate1 ).negate ( ).setScale ( resDecimalPlaces, BigDecimal.ROUND_HALF_UP );
					}
					else if ( ( rate1.compareTo ( ConversionConstants.C_ZERO ) == -1) && ( rate2.compareTo ( ConversionConstants.C_ZERO ) == -1 ) )
					{
						// Both negative: the quotient rate2/rate1 is positive.
						resRate = rate2.divide ( rate1, resDecimalPlaces, BigDecimal.ROUND_HALF_UP );
					}
					
					// Same point shift as in the indirect case, applied after the sign-dependent
					// division.
					resRate = resRate.movePointRight ( shiftNominator - shiftDenominator );
					
					//set the result factors
					exRate.setFromFactor ( convFactorDirect.getFromFactor ( ) );
					// The source-to-target entry is used in stored order, so no swap is needed.
					exRate.setToFactor ( convFactorDirect.getToFactor ( ) );					
				}
				
				//make check if resulting rate is in range
				if ( resRate.abs ( ).compareTo ( ConversionConstants.C_MAX_RATE ) == 1 )
				{
					//resulting rate out of range
				    throw new CurrencyConversionException ( 119,
                                                            new Object[] { J2SECompatibilityUtils.bigDecimalToString ( resRate ), exRateType.getBaseCurrencyName ( ), exRateTypeName },
                                                            null );
				}

				//set result rate
				exRate.setResultingRate ( resRate );
			}
			else //direct exchange rate found
			{
				//direct notation
				if ( notation.isDirectNotation ( ) == true )
				{
					// Only a direct rate is present: its resulting rate is kept and only the
					// factors follow the notation, stored order for direct notation.
					IConversionFactor convFactor = convEngine.getConversionFactorObjectManager ( ).getConversionFactor ( exRateTypeName,
																				   fromCurrency,
																				   toCurrency,
                                                                                 date );
					if ( convFactor == null )
					{
						RuntimeInformation.getInstance ( ).getUserInfo ( ).getLocaleSettings ( ).getDateFormat ( );
						
						//missing conversion factor
						throw new CurrencyConversionException ( 111,
																new Object[] { fromCurrency, toCurrency, exRateTypeName, date.format ( ) },
																null );
					}
					
					exRate.setFromFactor ( convFactor.getFromFactor ( ) );
					exRate.setToFactor ( convFactor.getToFactor ( ) );
				}

				//indirect notation				
				else
				{
					// Indirect notation reads the target-to-source entry and swaps its factors, as
					// in the combined case.
					IConversionFactor convFactor = convEngine.getConversionFactorObjectManager ( ).getConversionFactor ( exRateTypeName,
																				   toCurrency,
																				   fromCurrency,
                                                                                 date );
					if ( convFactor == null )
					{
						RuntimeInformation.getInstance ( ).getUserInfo ( ).getLocaleSettings ( ).getDateFormat ( );
						
						//missing conversion factor
						throw new CurrencyConversionException ( 111,
																new Object[] { toCurrency, fromCurrency, exRateTypeName, date.format ( ) },
																null );
					}
					
					exRate.setFromFactor ( convFactor.getToFactor ( ) );
					exRate.setToFactor ( convFactor.getFromFactor ( ) );
				}
			}
			
			if ( convEngine.currencyConversionEngineIsTracing ( ) == true )
			{
				// Lowers the write step raised before notation determination, balancing the +3 on
				// the tracing path.
				convEngine.setWriteStep ( convEngine.getWriteStep ( ) - 3 );
			}
			
			// Holds either the combined result or the directly fetched rate with its factors set.
			return exRate;
		}		
	}
}
