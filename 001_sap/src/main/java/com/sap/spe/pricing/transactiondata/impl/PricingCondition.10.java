package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.base.util.event.ClearAllStatusEvent;
import com.sap.spe.base.util.event.WarningStatusEvent;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.finding.bo.Condition;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingCustomizingEngine;
import com.sap.spe.pricing.customizing.IPricingProcedure;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;
import com.sap.spe.pricing.exception.PricingRuntimeException;
import com.sap.spe.pricing.transactiondata.IExternalDataSource;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingCurrencyConversionResult;
import com.sap.spe.pricing.transactiondata.to.PricingConditionTO;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingConditionSAPExit;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Pricing condition restored from a stored PricingConditionTO. It is Serializable, so any new
 * instance field must itself be serializable or be transient, otherwise serializing a condition
 * fails.
 */
public class PricingCondition extends Condition
		implements 
		IPricingCondition,
		IPricingConditionUserExit,
		IPricingConditionSAPExit ,
        Cloneable,
        Serializable
{

    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingCondition.class);

    protected PricingItem                m_pricingItem;
    protected IPricingConditionType      m_conditionType;

    /**
     * Scale data is held as arrays, but loadAttributes only ever writes index 0, so one scale
     * level is kept per condition.
     */
    protected char                       _scaleTypes[];
    protected String                     _scaleBaseIndicators[] = new String[1];
    protected IDimensionalValue          _conditionScales[] = new IDimensionalValue[1];

	/* data from internal table ConditionTO*/
	protected String					m_application;
	protected char						m_calculationType;
	protected IDimensionalValue			m_conditionBase;
	protected ICurrencyValue			m_conditionRate;
    protected IExchangeRate             m_exchangeRate;
    /* direct quotation, without cross-rate interpretation */
    protected IExchangeRate             m_directExchangeRate;
	protected IPhysicalValue         	m_pricingUnit;
	protected Fraction					m_fraction;
	protected char						m_conditionCategory;
	protected boolean					m_statistical;
	protected char						m_origin;
	protected char						m_control;
	protected BigDecimal            	m_roundingDifference;
	protected BigDecimal            	m_conditionValue;
	protected char						m_inactive;
	protected char						m_conditionClass;
	
	protected boolean					m_isGroupCondition;
	protected boolean					m_update;
	protected boolean					m_interCompany;
	protected boolean					m_variant;
	protected String					m_varcondKey;
	protected String					m_varcondDescription;
	protected boolean                   m_accruals;
	protected boolean                   m_invoiceList;
	protected boolean					m_manuallyChanged;
	protected String					m_accountKey1;
	protected String					m_accountKey2;

	protected HeaderCondition 			m_headerCondition;
	protected IDimensionalValue			m_alternativeConditionBase;
	protected BigDecimal            	m_alternativeConditionValue;
	protected char						m_indicatorStructureCondition;
	protected String                    m_salesTaxCode;
	protected String                    m_withholdingTaxCode;
	private IExternalDataSource			m_externalDataSource;
	protected String					m_conditionRecordId;
	

	/**
	 * Creates a pricing condition when loading from persistency.
	 * The external condition data are set afterwards.
	 */
	static PricingCondition loadFromLocalDB(
		PricingDocument prDoc,
		PricingItem prItem,
		PricingConditionTO data
		)
	{
        /* set defaults */
		int stepNo                      = data.stepNumber;
        String condTypeName             = data.conditionType;
        // An empty condition type name is turned into null so that it takes the branch below that
        // builds a condition without a type.
        if (condTypeName != null && condTypeName.equals(""))
        {
            condTypeName = null;
        }
        String application              = data.application;
        boolean statistical             = data.statistical;
        String accountKey1              = data.accountKey;
        String accountKey2              = data.accountKeyAccrualsOrProvisions;
        char structureCondition     	= data.structureCondition;
        char origin                     = data.origin;
        String taxPurp                  = null;
		IPricingProcedure prProcedure = prDoc.getPricingProcedure();

		// The step is resolved once, before branching, and every constructor below receives it.
		IPricingStep step = getPricingStep(prDoc.getUsage(), condTypeName, prProcedure.getSteps(), stepNo, application, statistical,  accountKey1, accountKey2, prProcedure.getName(), origin);
		
		PricingCondition prCond = null;
		
		// Branch order matters: a missing type comes first, then origin 'J', then a usable record
		// id, then the rest. A record id that is null, empty or all zeros falls through to the
		// last branch.
		if(condTypeName == null){
		   prCond = new PricingCondition(prItem,step);
		}
		else if (origin == 'J') {
            IPricingConditionType condType = PricingItem.createTaxPricingConditionType(condTypeName, 
                                    data.calculationType, taxPurp);
			prCond = new PricingCondition(
				prItem,
				step,
        		condType, 
        		statistical,
        		'A',
        		null,
        		null,
        		null,
        		null,
        		null,
        		null,
        		null,
        		null,
        		null,
        		new SAPTimestamp(data.pricingDate)
        		);
		} else if (data.conditionRecordId != null && !data.conditionRecordId.equals("") && (!data.conditionRecordId.equals("00000000000000000000000000000000"))){
		    // coming from condition finding
            IPricingConditionType condType = (IPricingConditionType)step.getConditionType();
            
            // When the procedure step names no type, customizing is asked instead. If that lookup
            // fails, the error is only logged and condType stays null.
            if (condType == null) {
                // if condition type not defined in pricing procedure
				// get condition type from customizing
				IPricingCustomizingEngine customizingEngine =  PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(prDoc.getUsage());
				try{    
                    condType =
                        (IPricingConditionType) customizingEngine.getConditionType(prItem.getApplication(), condTypeName);
                } catch (ConditionInconsistentDBException e) {
					Configuration.CATEGORY.logThrowable(
						300,
						LOCATION,
						"PRC_PRI",
						135,
						"Call of getConditionType() failed.",
						new Object[] {},
						e);
				}
            }
			// Structure condition 'A' with an origin other than 'B' is built even when condType is
			// null. In every other case a null type only adds a warning to the item, prCond stays
			// null and the method returns null.
			if (structureCondition == 'A' && origin != 'B') {
				// create main condition to be copied from header
				prCond = new MainConditionToCopy(
					prItem, step,
					condType, 
					null,
					new SAPTimestamp(data.pricingDate)
				);			
			}
			else if (condType == null) {
                // write error into status
                prItem.setStatusMessage(new WarningStatusEvent(prItem, "PRC_PRI", 801, new String[] {condTypeName}, "Pricing error: Mandatory condition " + condTypeName + " is missing", "loadFromLocalDB"));
            }
			else  {

					prCond = prDoc.getPricingEngine().createPricingCondition(
					   prItem, 
					   step, 
					   null, 
					   condType, 
					   null,
					   new SAPTimestamp(data.pricingDate) );
			}	
			// The record id and table are attached only on this record-id path.
			if (prCond != null) {
				prCond.setVarnumh(data.conditionRecordId, data.conditionTable);
			}

		}
        else{
            // create main condition to be copied from header
            if (structureCondition == 'A' && origin != 'B') {
                // This path takes the type from the step alone, with no customizing fallback, so
                // the type may be null here.
                prCond = new MainConditionToCopy(
            prItem, step,
            (IPricingConditionType)step.getConditionType());			
            }
            else{
			prCond = new PricingCondition(
				prItem,
				step,
				(IPricingConditionType)step.getConditionType()
				);
        }		
		}
		// A null condition skips all loading, and the caller receives null.
		if(prCond!=null){	
			// set missing external data
			prCond.m_pricingItem	= prItem;
			loadAttributes(prDoc, prCond, data);
					
			// check the external data source
			if ( prCond.m_conditionType != null)
			{
				// A data source that is null, empty or "A" counts as not external.
				boolean isExternalDataSource = (prCond.m_conditionType.getDataSource()!= null) && (!prCond.m_conditionType.getDataSource().equals("")) && !prCond.m_conditionType.getDataSource().equals("A"); 
				IExternalDataSource extDataSource[] = null;
				if (isExternalDataSource)
				{
					extDataSource= prItem.getExternalDataSource(prCond.m_conditionType);					
				}
				if ( ( extDataSource != null && extDataSource.length!=0) )
				{ 
					for (int i = 0; i<extDataSource.length;i++)
					{
						// The first source whose base and rate match in both value and unit is
						// taken. A null base or rate on either side never matches.
						if ( 
							(extDataSource[i].getConditionBase()!=null && prCond.m_conditionBase!=null)
							&& (extDataSource[i].getConditionBase().getValue().equals(prCond.m_conditionBase.getValue()))
							&& (extDataSource[i].getConditionBase().getUnit().equals(prCond.m_conditionBase.getUnit()))
							&& (extDataSource[i].getConditionRate()!=null && prCond.m_conditionRate!=null)
							&& (extDataSource[i].getConditionRate().getValue().equals(prCond.m_conditionRate.getValue()))
							&& (extDataSource[i].getConditionRate().getUnit().equals(prCond.m_conditionRate.getUnit()))
						  )
						{ 
							prCond.m_externalDataSource = extDataSource[i]; 
							break;
						} 
					}
				}
			}
			
			// and change the item conditions, which are not changeable anymore
			prItem.modifyConditionsDueToUnchangeableItems(prCond, false);
		}
		return prCond;
	}		
	/**
	 * 
	 * @param prDoc Pricing document
	 * @param prCond the pricing condition
	 * @param data 	pricing condition with all data
	 */
	static void loadAttributes(
		PricingDocument prDoc,
		PricingCondition prCond,
		PricingConditionTO data
		)
	{
		// Start: status handling ======================================
		String contextExchangeRate = null;
		// The status context is built from the step number and the current counter. For example,
		// step 10 and counter 1 give "PricingCondition.determineExchangeRate101". On PDA
		// installations there is no status handling, and the context stays null.
		if (!SystemInfo.isPDAInstallation) {
			contextExchangeRate = new StringBuffer()
				.append("PricingCondition.determineExchangeRate")
				.append(prCond.getStepNumber())
				.append(prCond.getCounter())
				.toString();
	
			prCond.clearStatusMessage(  new ClearAllStatusEvent(prCond, contextExchangeRate));
		}
		// STOP: status handling ======================================
		
		IConversionEngine convEng =  prDoc.getConversionEngine();

		prCond.counter						= data.counter;					
		prCond.m_application				= data.application;					
		if (data.pricingDate != null) {
			prCond.conditionFindingTimestamp		 = new SAPTimestamp(data.pricingDate);			
		}
		prCond.m_calculationType  			= data.calculationType;					
		BigDecimal condBaseVal		    	= data.conditionBaseValue;			
		// The condition base defaults to the document currency.
		String condBaseUnitName 			= prDoc.getDocumentCurrencyUnit().getUnitName();
		BigDecimal	pricingUnitVal			= data.pricingUnitValue;				
		String	pricingUnitName				= data.pricingUnitUnit;				
		try {
			// One try covers every unit conversion. A missing-data failure at any point leaves the
			// remaining base, pricing unit and alternative fields unset, and it is only logged.
			ICurrencyUnit currencyUnit = convEng.getCurrencyUnit(data.conditionCurrency);
			prCond.m_conditionRate				= convEng.getCurrencyValue(data.conditionRate, currencyUnit);						
			// Calculation types that are not handled here end in a PricingRuntimeException, which
			// this method does not catch.
			if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(prCond.m_calculationType))
			{
				prCond.m_conditionBase			= convEng.getCurrencyValue(condBaseVal, condBaseUnitName);
			}
			else if (prCond.m_calculationType == 'C' ||
					 PricingCustomizingConstants.CalculationType.isPhysicalUnitDependent(prCond.m_calculationType) ||
					 PricingCustomizingConstants.CalculationType.isTimeDependent(prCond.m_calculationType)
			) {
				prCond.m_pricingUnit			= convEng.getPhysicalValue(pricingUnitVal, pricingUnitName);
				prCond.m_conditionBase			= convEng.getPhysicalValue(condBaseVal, pricingUnitName);
			}
			else if (prCond.m_calculationType == 'G') {
				// Probes whether the pricing unit is a currency. A failed probe is expected and
				// logged, and the code then goes on with the physical-unit or document-currency
				// handling.
				boolean pricingUnitIsCurrencyUnit = false;
				try {
					convEng.getCurrencyUnit(pricingUnitName);
					pricingUnitIsCurrencyUnit = true;
				} catch (ConversionMissingDataException e) {
					Configuration.CATEGORY.logThrowable(500,
						LOCATION,"PRC_PRI",137,
						"Call of getCurrencyUnit() failed.",	new Object[]{pricingUnitName},
						e);
				}
				
				if (pricingUnitIsCurrencyUnit) {
					prCond.m_conditionBase		= convEng.getCurrencyValue(condBaseVal, pricingUnitName);				
				} else if(pricingUnitName == null || pricingUnitName.equals("")) {
					prCond.m_conditionBase		= convEng.getCurrencyValue(condBaseVal, condBaseUnitName);
					prCond.m_pricingUnit 		= null;
				} else {
					prCond.m_conditionBase		= convEng.getPhysicalValue(condBaseVal, pricingUnitName);					
					prCond.m_pricingUnit 		= convEng.getPhysicalValue(pricingUnitVal, pricingUnitName);				
				}				
			}
            else if (prCond.m_calculationType == 'Q') {
                prCond.m_conditionBase		= convEng.getPhysicalValue(condBaseVal, pricingUnitName);					
                prCond.m_pricingUnit 		= convEng.getPhysicalValue(pricingUnitVal, pricingUnitName); 
                // Calculation type 'Q' drops the condition record id.
                prCond.m_conditionRecordId  = null;
            }
            else throw new PricingRuntimeException(
                "PRC_PRI",151,
                new Object[]{String.valueOf(prCond.m_calculationType)},
                null);	

			// Alternative values are read only when a non-blank alternative currency is stored.
			if (data.alternativeConditionCurrency != null &&
				data.alternativeConditionCurrency.trim().length() != 0)
			{
				prCond.setAlternativeCurrencyUnit(data.alternativeConditionCurrency.trim());
				prCond.m_alternativeConditionValue	= data.alternativeConditionValue;
				
				// A separate alternative base is converted only for fixed amount or percentage in
				// a different currency. Otherwise it shares the main base object.
				if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(data.calculationType) && 
					!data.alternativeConditionCurrency.equals(data.conditionCurrency))
				{
					prCond.m_alternativeConditionBase= convEng.getCurrencyValue(data.alternativeConditionBaseValue,data.alternativeConditionCurrency);
				}
				else prCond.m_alternativeConditionBase= prCond.m_conditionBase;
			}
		} catch (ConversionMissingDataException e) {
				Configuration.CATEGORY.logThrowable(
					500,
					LOCATION,"PRC_PRI", 0,
					"",
					new Object[] {},
					e);
		}
		

		// Without an item no exchange rate is set, and the direct rate is left as it was.
		if (prCond.getPricingItem() == null) {
			prCond.m_exchangeRate = null;
		} else {		
			String exchangeRateType = prCond.getPricingItem().getExchangeRateType();
			String conditionRateUnitName = prCond.getConditionRateUnitName();

			// get a 'neutral' exchange rate
			try {
				// A neutral rate is set first, so both rates hold something even if the lookups
				// below fail.
				prCond.m_exchangeRate = convEng.getZeroExchangeRate(
							exchangeRateType, 
							conditionRateUnitName
							);
				prCond.m_directExchangeRate = prCond.m_exchangeRate;
			} catch (ConversionMissingDataException ex2) {
				Configuration.CATEGORY.logThrowable(
					500,
					LOCATION, "PRC_PRI", 139,
					"Call of getZeroExchangeRate() failed.", 
					new Object[] {},
					ex2);
			}				

			// get real exchange rate
			try {
				// For percentage rates no currency conversion applies. The neutral rate is taken
				// in the document currency instead.
				if (PricingCustomizingConstants.CalculationType.isPercentage(prCond.m_calculationType) 
					|| conditionRateUnitName.equals("%") ||
					conditionRateUnitName.equals("%7")) {
					prCond.m_directExchangeRate = convEng.getZeroExchangeRate(
						exchangeRateType, 
						condBaseUnitName);
					prCond.m_exchangeRate = prCond.m_directExchangeRate;
				} else {
					// Converts one unit of the rate currency. Each result overwrites a rate only
					// when it is non-null, and the foreign rate is written onto the item.
					if (!prCond.m_conditionRate.getUnit().equals(prDoc.getDocumentCurrencyUnit())) {
						// condition rate currency differs from the document currency
						IPricingCurrencyConversionResult convResult =
						PricingConverter.convertTo(
							prCond.getConditionTypeName(), 
							prDoc.getTryDirectCurrencyConversionFlag(), 
							prDoc.getConversionEngine().getCurrencyValue(PricingConstants.ONE, (ICurrencyUnit) prCond.getConditionRate().getUnit()),
							data.pricingDate,
							PricingConstants.ZERO
							,prDoc.getLocalCurrencyUnit(), 
							prCond.getPricingItem().getExchangeRateDate(),
							prCond.getPricingItem().getExchangeRate().getResultingRate5Decimals(),

							prDoc.getDocumentCurrencyUnit(),
							prCond.getPricingItem().getExchangeRateType());

						if (convResult.getLocalExchangeRate() != null) 
							prCond.m_exchangeRate = convResult.getLocalExchangeRate();

						if (convResult.getForeignExchangeRate() != null) 
							prCond.m_pricingItem.setExchangeRate(convResult.getForeignExchangeRate());

						if (convResult.getDirectExchangeRate() != null)
							prCond.m_directExchangeRate = convResult.getDirectExchangeRate();
					}
					// A zero resulting rate is treated like a missing one. This also covers a rate
					// currency equal to the document currency, where only the neutral rate from
					// above is present.
					if (prCond.m_exchangeRate == null ||
						prCond.m_exchangeRate.getResultingRate5Decimals().compareTo(PricingConstants.ZERO) == 0)
					{
						try {
							prCond.m_directExchangeRate = convEng.getZeroExchangeRate(
								exchangeRateType, 
								conditionRateUnitName);

							if (!SystemInfo.isPDAInstallation) {
								try {
									// Fetches the rate from the condition currency to the local
									// currency at the pricing date, using the stored exchange
									// rate.
									prCond.m_exchangeRate = convEng.getExchangeRate(
										exchangeRateType, conditionRateUnitName,
										prDoc.getLocalCurrencyUnit().getUnitName(),					    
										data.pricingDate,
										data.exchangeRate);
								} catch (ConversionMissingDataException e) {
									Configuration.CATEGORY.logThrowable(
										500,
										LOCATION,
										"PRC_PRI", 0,
										"",
										new Object[] {},
										e);						
								} catch (CurrencyConversionException e) {
									Configuration.CATEGORY.logThrowable(
										500,
										LOCATION,
										"PRC_PRI", 0,
										"",
										new Object[] {},
										e);						
								}
							} else {
								// On PDA installations the neutral direct rate is used as the
								// exchange rate.
								prCond.m_exchangeRate = prCond.m_directExchangeRate;
							}
						} catch (Exception e) {
							// Any failure is reported as a status in the exchange-rate context.
							// The code then falls back to an identity rate in the local currency.
							prCond.handleT100Error(
								e.getMessage(),										//msg
								prCond,												//source
								contextExchangeRate);								//context
							try {
								prCond.m_exchangeRate = convEng.getIdentityExchangeRate(
									prCond.getPricingItem().getExchangeRateType(), 
									prDoc.getLocalCurrencyUnit().getUnitName(),
									prCond.getPricingItem().getExchangeRateDate()
									);
							} catch (ConversionMissingDataException ex1) {
								Configuration.CATEGORY.logThrowable(
									500,
									LOCATION, "PRC_PRI", 145, "",
									new Object[] {}, e);
							}						
						}
					}
				} 
			} catch (ConversionMissingDataException e) {
				Configuration.CATEGORY.logThrowable(
					500,
					LOCATION, "PRC_PRI", 145, "",
					new Object[] {}, e);
			} catch (CurrencyConversionException e) {
				// Only logged; the rates keep whatever was set before the failure.
				if ( LOCATION.beError()) { LOCATION.errorT( "Exception : " + e); }
			}							
		}
					
			

		// Restores the conversion from the condition unit to the base unit as numerator,
		// denominator and exponent.
		prCond.m_fraction                    = new Fraction(data.conversionNumeratorConditionUnit2BaseUnit, data.conversionDenominatorConditionUnit2BaseUnit, data.conversionExponentConditionUnit2BaseUnit);
		prCond.m_conditionCategory                 = data.category;						
		prCond.m_statistical               = data.statistical;
		
		// The scale is read only when a base type is set, that type is not reserved for IS-Oil,
		// and a record id exists.
		if ( data.scaleBaseType != null && 
			!data.scaleBaseType.equals("") &&
			!PricingCustomizingConstants.ScaleBaseType.isReservedForISOil(data.scaleBaseType)
			&& prCond.getConditionRecordId() != null) {
			prCond._scaleTypes = prCond.getScaleTypesForModification();
			prCond._scaleTypes[0] = data.scaleType;				
			prCond._scaleBaseIndicators[0] = data.scaleBaseType;		
			BigDecimal scaleBaseValue   = data.scaleBaseValue;
			try {
				// Base types "B" and "TC1" are currency scales. A null scale currency is passed on
				// as "".
				if (prCond._scaleBaseIndicators[0].equals("B") ||
					prCond._scaleBaseIndicators[0].equals("TC1")
				) {
					String scaleCurrencyName   = data.scaleCurrency;					
					if (scaleCurrencyName == null) scaleCurrencyName = "";
					prCond._conditionScales[0] = convEng.getCurrencyValue(scaleBaseValue, scaleCurrencyName);
				} else {
					prCond._conditionScales[0] = convEng.getPhysicalValue(data.scaleBaseValue, data.scaleUnit);
				}
			} catch (ConversionMissingDataException e) {
				Configuration.CATEGORY.logThrowable(
					300, 
					LOCATION, "PRC_PRI", 0,
					"", 
					new Object[] {} , e);
						}
		} else {
			// A blank scale type and an empty indicator mark the absence of a scale. An IS-Oil
			// base type also drops the record id.
			prCond._scaleTypes = prCond.getScaleTypesForModification();
			prCond._scaleTypes[0] = ' ';
			prCond._scaleBaseIndicators[0] = "";		
		
			if (PricingCustomizingConstants.ScaleBaseType.isReservedForISOil(data.scaleBaseType)) {
				prCond.m_conditionRecordId = null;
			}
		}

		// Runs after both branches above. The indicator is cleared when the matching currency or
		// unit is missing, even if a scale value was converted.
		if (data.scaleBaseType != null) {
			if (data.scaleBaseType.equals("B") &&
				data.scaleCurrency == null) {
				prCond._scaleBaseIndicators[0] = "";
			} else if (!data.scaleBaseType.equals("B") &&
					   !data.scaleBaseType.equals("TC1") &&
					   data.scaleUnit == null) {
				prCond._scaleBaseIndicators[0] = "";
			}
		}

		prCond.m_accruals                       = data.accruals;
		prCond.m_invoiceList                    = data.invoiceList;
		prCond.m_origin                         = data.origin;
		prCond.m_isGroupCondition               = data.groupCondition;
		prCond.m_update                         = data.conditionUpdate;
		prCond.m_accountKey1                    = data.accountKey;
		prCond.m_accountKey2                    = data.accountKeyAccrualsOrProvisions;
		prCond.m_roundingDifference          	= data.roundingDifference;
		prCond.m_conditionValue              	= data.conditionValue;
		prCond.m_control                        = data.conditionControl;
		prCond.m_inactive                       = data.inactive;
		prCond.m_conditionClass                 = data.conditionClass;
		prCond.m_indicatorStructureCondition    = data.structureCondition;

		int headerCounter       ;
		headerCounter = data.headerConditionCounter;
		// A header link is made only for a non-zero header counter and an attached item.
		if (headerCounter != 0 && prCond.m_pricingItem != null) {
			HeaderCondition headerCondition =
				(HeaderCondition) prDoc.findHeaderCondition(
					prCond.stepNumber, headerCounter); 
			if (headerCondition != null) {
				headerCondition.addPricingCondition(prCond);
				prCond.m_headerCondition = headerCondition;
			} else {
				// The header condition is not found. Calculation type 'B' or fixed control loses
				// the group flag, and the control becomes 'E' unless it is fixed because of cost
				// or billing.
				if (prCond.m_calculationType == 'B' ||
					PricingCustomizingConstants.Control.isFixedValueOrCostOrBilled(prCond.m_control))
				{
					prCond.m_isGroupCondition = false; 
					if (!PricingCustomizingConstants.Control.isFixedDueToCostOrBilledItem(prCond.getConditionControl())) {
						prCond.m_control = 'E';				
					}				
				}
				// The counter is reset to 0 so that the origin checks below treat this as an
				// unlinked 'G' condition.
				prCond.m_origin = 'G';
				headerCounter = 0; // the change flags are set by the following if-cases
			}
		}

		// Origin 'B' blocks all manual changes. Origin 'G', and 'D' without a header, lock only
		// the rate and the value. Origin 'D' with a header blocks all changes.
		if (prCond.m_origin == 'B') {
			prCond.disableManualChanges(); 
		} else if (prCond.m_origin == 'D') {
			if (headerCounter == 0) {
				prCond.setChangeOfRateAllowed (false);
				prCond.setChangeOfValueAllowed(false);
			} else {
				prCond.disableManualChanges();
			}
		} else if (prCond.m_origin == 'G') {
			prCond.setChangeOfRateAllowed (false);
			prCond.setChangeOfValueAllowed(false);
		}

		prCond.setFactor(data.conditionBaseValueFactorPeriod);
		prCond.setVariantConditionFactor(data.conditionBaseValueFactor);

		prCond.m_interCompany              = data.interCompanyBilling;
		prCond.m_variant                        = data.configuration;
		prCond.m_manuallyChanged            = data.changedManually;
		prCond.m_varcondKey                     = data.variantCondition;
		prCond.m_salesTaxCode                   = data.taxCode; 
		prCond.m_withholdingTaxCode             = data.withholdingTaxCode; 
		// An empty variant key becomes null. Otherwise the description copies the key, which may
		// itself be null.
		if (prCond.m_varcondKey != null &&
			prCond.m_varcondKey.equals("")) {
			prCond.m_varcondKey = null;
		} else { 
			prCond.m_varcondDescription = prCond.m_varcondKey;
	}
}		
}
