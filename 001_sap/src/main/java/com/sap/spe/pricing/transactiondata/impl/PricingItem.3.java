package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.condmgnt.finding.bo.ConditionFindingManager;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IConditionPurpose;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemCalculateBeginFormula;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemCalculateEndFormula;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingItemSAPExit;
import com.sap.sxe.sys.SAPString;
import com.sap.util.monitor.jarm.IMonitor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PricingItem
    extends ConditionFindingManager
    implements IPricingItem, Cloneable, Serializable, IPricingItemUserExit, IPricingItemSAPExit
{
    /**
	 * Logging handle.
	 */
	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingItem.class);
	
	private PricingDocument _pricingDocument;
	private boolean m_isStatistical;

	protected Map m_mandatoryConditions;
	protected boolean m_pricingItemIsUnchangeable;
	private boolean m_exclusionRequired;
	private List _taxPricingConditions = new ArrayList();
    private List _allTaxPricingConditions;
    private BigDecimal multiplicityOrNull;
	private boolean _calculationDuringPricingCompleteRequired = false;
	private boolean _isGroupConditionProcessing = false;
	private List taxPricingConditionToBeAdded = new ArrayList();
	private PricingAccumulator accumulator;
	/**
	 * Shared by all instances; its element must never be replaced.
	 */
	private static BigDecimal[] ZERO_SCALE_BASE = {PricingConstants.ZERO};

	/**
	 * Calculate pricing.
	 */
	private int calculate(
		int fromStepNo,
		char calculationMode,
		boolean onlyCalculateSubtotalLines,
		boolean isGroupConditionProcessing,
		PricingCondition pricingConditionPointer)
	{
		if(LOCATION.bePath())
		{
			LOCATION.pathT("calculate(int, char, boolean, PricingCondition)", "pricing item {0}, from step {1}, group processing {2}", new Object[]{ getExternalId(), Integer.valueOf(fromStepNo), Boolean.valueOf(isGroupConditionProcessing) });
		}
			
		// Holds the start time in debug mode and is turned into elapsed time at the end.
		long diff=0;		
         if (LOCATION.beDebug()) 
         {
           diff = System.currentTimeMillis();
         }

         PricingCondition condition;
         Iterator iterator;

		_isGroupConditionProcessing = isGroupConditionProcessing;

		if (conditions == null)
		{
			// Same sentinel as smallestStepNo: no step number to restart from.
			return 99999999;
		}

		init();
		PricingDocument prDoc = (PricingDocument)getDocument();

        // Exceptions from the user exit are logged and swallowed, so calculation continues. The
        // monitor is always ended. A missing formula only yields a warning.
        IUserExitFormula formulaToBeProcessed = _pricingDocument.getFormulas().getPricingItemCalculateBeginFormula();
		if (formulaToBeProcessed != null)
		{
			try
			{
				IPricingItemCalculateBeginFormula calculationBeginFormula = (IPricingItemCalculateBeginFormula) formulaToBeProcessed.getFormula();
				_pricingDocument.setFormula(formulaToBeProcessed);
				IMonitor monitor = formulaToBeProcessed.startJARM();
				try
				{
	                if (isCalcTracing()) {
	                	getFormulaTracer().setItemCalculateBeginFormula(formulaToBeProcessed);
	                }
					calculationBeginFormula.calculationBegin(_pricingDocument, this);
				}
	            catch(Exception ex) {
	            	formulaToBeProcessed.logException(Configuration.CATEGORY, LOCATION, ex);
	            }
	            finally
				{
					formulaToBeProcessed.endJARM(monitor);
				}
			}
			catch (FormulaIsMissingException ex)
			{
                if (Configuration.CATEGORY.beWarning(LOCATION))
                {
                    Configuration.CATEGORY.warning(
                    	LOCATION,
						ex.getMessageClass(),
						ex.getMessageNr(),
						ex.getNumberedArguments());
                }
			}
		}

        // Stays null unless a tax condition is drained in the loop below.
        taxPricingConditionToBeAdded = null;
		
        // Tax conditions added by the previous calculation are removed first, so repeated calls do
        // not pile them up. This is skipped while loading from external.
        if (_allTaxPricingConditions != null && !isLoadingFromExternal())
		{
		    while (_allTaxPricingConditions.size() > 0)
		    {
		    	removePricingCondition((PricingCondition) _allTaxPricingConditions.remove(0));
		    }
            _allTaxPricingConditions.clear();
		}

		int smallestStepNo = 99999999;
		
		// Pending tax conditions are taken one per pass before the next regular condition. The
		// loop runs until both sources are empty.
		for (iterator = conditions.iterator();
			 (iterator.hasNext() || _taxPricingConditions.size() > 0);)
		{
			if (_taxPricingConditions.size() > 0)
			{
			    // Tax conditions are collected and added only after the loop, so conditions is not
			    // changed while its iterator is in use.
			    condition = (PricingCondition) _taxPricingConditions.remove(0);
			    if (taxPricingConditionToBeAdded == null)
			    	taxPricingConditionToBeAdded = new Vector();
			    taxPricingConditionToBeAdded.add(condition);
			} else {
				condition =(PricingCondition) iterator.next();
			}
            long diff2=0;
            if (LOCATION.beDebug()) 
            {           
              diff2 = System.currentTimeMillis();
            }
            
            // A record is fetched only for an id that is not null, empty or all zeros, and only if
            // not yet present.
            if (condition.getConditionRecordId() != null && !condition.getConditionRecordId().equals("00000000000000000000000000000000") &&  !condition.getConditionRecordId().equals(""))
    		{
    			if (!condition.isConditionRecordExists())
    			{
    				condition.getConditionRecord();
    			}
    		}
    		condition.determineExchangeRate(this);
            
    		String mxInactiveFlags = "MX";
            
			// Conditions inactive with M or X, and tax conditions when no tax calculation is
			// required, skip everything up to the mandatory check, including accumulation.
			if (!(SAPString.contains(mxInactiveFlags,condition.getInactive()))
				&& (   !condition.isConditionClassTax()
					|| isTaxCalculationRequired()))
			{
				// Old base, value and scale bases are captured before recalculation so changes can
				// be detected below and passed on as deltas.
				BigDecimal oldConditionBase =
					(condition.getConditionBase() == null)
						? PricingConstants.ZERO
						: condition.getConditionBase().getValue();
				BigDecimal oldConditionValue =
					(condition.getConditionValueValue() == null)
						? PricingConstants.ZERO
						: condition.getConditionValueValue();

				int scaleDimension = condition.getConditionScaleDimension();
				BigDecimal[] oldScaleBases;

				// Without scales, the shared one-element zero array is used so oldScaleBases[0]
				// always exists. It must not be written to because every call shares it.
				if (scaleDimension == 0)
				{
					oldScaleBases = ZERO_SCALE_BASE;
				}
				else
				{
					oldScaleBases = new BigDecimal[scaleDimension];
					for (int i = 0; i < scaleDimension; i++)
					{
						// Scale indices passed to getConditionScale start at 1.
						IDimensionalValue conditionScale = condition.getConditionScale(i + 1);
						oldScaleBases[i] =
							(conditionScale == null)
								? PricingConstants.ZERO
								: conditionScale.getValue();
					}
				}

				if (condition.getOrigin() != 'J')
				{
					// Conditions before fromStepNo are not recalculated and only go through the
					// dummy condition.
					if (condition.getStepNumber() >= fromStepNo)
					{
						// In group processing, the base is recalculated only for conditions after
						// the pointer, ordered by step and then counter. It is recalculated for
						// every condition when the pointer is null.
						if (calculationMode != 'E'
							&& (   !onlyCalculateSubtotalLines
								|| condition.isSubtotalLine())
							&& !SAPString.contains("EG",condition.getConditionControl())
							&& condition.getInactive() != 'A'
							&& (   !isGroupConditionProcessing()
								|| (    isGroupConditionProcessing()
									&& (pricingConditionPointer != null)
									&& (   condition.getStepNumber() > pricingConditionPointer.getStepNumber()
										|| (   condition.getStepNumber() == pricingConditionPointer.getStepNumber()
											&& condition.getCounter() > pricingConditionPointer.getCounter())))
								|| (pricingConditionPointer == null)))
						{
							condition.calculateConditionBase();
						}
						else
						{
							condition.getDummyCondition().overwriteConditionBase();
						}

						// For control F or H, a changed non-zero base rescales the value
						// proportionally. For example, value 50 with a base going from 10 to 20
						// becomes 100. The signum check keeps the divisor non-zero. Rounding uses
						// document currency decimals, and 4 is BigDecimal.ROUND_HALF_UP.
						if (   SAPString.contains("FH", condition.getConditionControl())
							&& !onlyCalculateSubtotalLines
							&& oldConditionBase.signum() != 0
							&& oldConditionBase.compareTo(
								condition.getConditionBase().getValue())
								!= 0)
						{
							condition.setConditionValue(
								condition
									.getConditionValueValue()
									.multiply(condition.getConditionBase().getValue())
									.divide(
										oldConditionBase,
										_pricingDocument
											.getDocumentCurrencyUnit()
											.getNumberOfDecimals(),
										4));
						}

						if (isScaleBaseToBeCalculated(condition, calculationMode, onlyCalculateSubtotalLines))
						{
							condition.calculateScaleBase();
						}
						else
						{
							condition.getDummyCondition().overwriteScaleBase();
						}

						if (condition.getConditionScale() != null && !onlyCalculateSubtotalLines)
						{
							condition.calculateFactor();
							condition.createIntervalScaleTrace(
								condition.getScaleBaseIndicator(),
								condition.getConditionRate());
						}

						if (!isGroupConditionProcessing)
						{
							condition.setRateDeterminedFromGroupCondition(false);
						}

						if (    calculationMode != 'E'
							&& (   !onlyCalculateSubtotalLines
								|| condition.isSubtotalLine())
							&& condition.getInactive() != 'A'
							&& !PricingCustomizingConstants.Control
								.isFixedValueOrCostOrBilled(
								condition.getConditionControl()))
						{
							// during group processing, conditions before the pointer keep their formula value
							if (isGroupConditionProcessing == true
								&& (                             pricingConditionPointer == null
								     || (       condition.getStepNumber() <= pricingConditionPointer.getStepNumber()
										  && ((condition.getStepNumber() != pricingConditionPointer.getStepNumber())
											   || (condition.getCounter() < pricingConditionPointer.getCounter()))))
								&& (pricingConditionPointer != null))
							{
								condition.getDummyCondition().processConditionValueFormula();
							}
							else
							{
								condition.calculateConditionValue(
									oldScaleBases,
									prDoc.getSecondPricingComplete());
							}
						}
						else
						{
							condition.getDummyCondition().processConditionValueFormula();
						}

						if (condition.getConditionControl() == 'E')
						{
							condition.calcAlternativeConditionValue();
						}

						BigDecimal newScaleBase =
							condition.getConditionScale() == null
								? PricingConstants.ZERO
								: condition.getConditionScale().getValue();
						BigDecimal newConditionBase =
							condition.getConditionBase() == null
								? PricingConstants.ZERO
								: condition.getConditionBase().getValue();
						// Outside group processing, a changed group condition makes the whole
						// document need pricing completion. This covers a changed scale base or
						// value, structure flag B, or a changed base for fixed amount or
						// percentage.
						if (    isGroupConditionProcessing == false
							&& !onlyCalculateSubtotalLines
							&& condition.isGroupCondition()
							&& (   !oldScaleBases[0].equals(newScaleBase)
								|| !oldConditionValue.equals(condition.getConditionValueValue())
								|| condition.getStructureConditionFlag() == 'B'
								|| (   !oldConditionBase.equals(newConditionBase)
									&& PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(
										condition.getCalculationType()))))
						{
							_pricingDocument.setPricingCompleteRequired();
						}
					} else {
						DummyPricingCondition dummyCondition = condition.getDummyCondition();
						dummyCondition.overwriteConditionBase();
						dummyCondition.overwriteScaleBase();
						dummyCondition.processConditionValueFormula();
					}
					
					GroupCondition groupCondition = condition.getGroupCondition();

					// During group processing, only the change made by this pass (new minus old)
					// is added to the group totals, so a condition recalculated twice is not
					// counted twice. For example, old value 10, new value 12 and multiplicity 3
					// add 6 to the group sum.
					if (    isGroupConditionProcessing
							&& !onlyCalculateSubtotalLines
							&& groupCondition != null
							&& (    PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(
										condition.getCalculationType())
								|| (   condition.getScaleBaseIndicator() != null
									&& condition.getScaleBaseIndicator().equals("B"))) && !m_pricingItemIsUnchangeable
							&& !SAPString.contains("EFH", condition.getConditionControl())
					) {
					BigDecimal condScaleValue = PricingConstants.ZERO;
					
					if( condition.getConditionScale() != null ) 
						condScaleValue = condition.getConditionScale().getValue();
	
					if( condition != pricingConditionPointer )
					{
						 if (condition.getStepNumber() >= fromStepNo && 
	                        (oldConditionBase.compareTo( condition.getConditionBase().getValue() ) != 0 ||
	                         oldConditionValue.compareTo( condition.getConditionValueValue() ) != 0 ||
	                         oldScaleBases[0].compareTo( condScaleValue ) != 0))
						{
								BigDecimal conditionBase =  condition.getConditionBaseValue().subtract( oldConditionBase );
								BigDecimal conditionValueSum = condition.getConditionValueValue().subtract( oldConditionValue );
	
								// A null multiplicity means the deltas are added unscaled.
								if(multiplicityOrNull!=null)
								{
									conditionBase = conditionBase.multiply(multiplicityOrNull);
									conditionValueSum = conditionValueSum.multiply(multiplicityOrNull);
								}
	
								groupCondition.setConditionBaseValue( groupCondition.getConditionBaseValue().add( conditionBase ) );
								groupCondition.setGroupConditionValueSum( 
										groupCondition.getGroupConditionValueSum().add( conditionValueSum ) );
								
							// The group scale base is updated only when the group has a scale base
							// indicator.
							if( !groupCondition.getScaleBaseIndicator().equals("") ) {
	                          BigDecimal scaleBase = condScaleValue.subtract( oldScaleBases[0] );
							  if(multiplicityOrNull!=null){
								  scaleBase = scaleBase.multiply( multiplicityOrNull );
							  }
							  scaleBase = groupCondition.getConditionScaleValue().add( scaleBase );
							  groupCondition.setScaleBaseValue( scaleBase );
							}
	
							if( groupCondition.getVarKey().length() > 0 &&
							    !groupCondition.isRoundingDifferenceCalculation() )
							{
								BigDecimal conditionValue = condition.getConditionValue().getValue().subtract( oldConditionValue );
								if( multiplicityOrNull != null )
								  conditionValue = conditionValue.multiply( multiplicityOrNull );
								conditionValue = groupCondition.getConditionValueValue().add(conditionValue );
								groupCondition.setConditionValue( conditionValue );
							}
						}
					}
					else  // condition == pricingConditionPointer
					{
						// Calculation type B on the pointer condition shares the group value in
						// proportion to base. For example, a group value of 300, group base of 60
						// and own base of 20 give 100. A zero group base yields zero instead of
						// dividing.
						if( condition.getCalculationType() == 'B' && 
								(groupCondition.getVarKey().equals("") || 
										groupCondition.isRoundingDifferenceCalculation()) )
						{
							if(groupCondition.getConditionBaseValue().signum() != 0)
							condition.setConditionValue( 
									groupCondition.getConditionValueValue().multiply(
											condition.getConditionBase().getValue() )
									.divide(groupCondition.getConditionBaseValue(), 
											_pricingDocument.getDocumentCurrencyUnit().getNumberOfDecimals(),
											4) );
							else condition.setConditionValue( PricingConstants.ZERO );// Divide by zero
						}

						// If the group condition's VarKey is not empty, its conditionValue is updated as well.
						BigDecimal conditionValueSum = condition.getConditionValueValue().subtract( oldConditionValue );
						if( multiplicityOrNull != null )
							conditionValueSum = conditionValueSum.multiply( multiplicityOrNull );
						conditionValueSum = groupCondition.getGroupConditionValueSum().add(conditionValueSum );
						groupCondition.setGroupConditionValueSum( conditionValueSum );

						if( !groupCondition.getVarKey().equals("") &&
								!groupCondition.isRoundingDifferenceCalculation() ) 
						{
							BigDecimal conditionValue = condition.getConditionValue().getValue().subtract( oldConditionValue );
							if( multiplicityOrNull != null )
							  conditionValue = conditionValue.multiply( multiplicityOrNull );
							conditionValue = groupCondition.getConditionValueValue().add( conditionValue );
							groupCondition.setConditionValue(conditionValue );
						}

						// The designated condition absorbs the gap between the group value and the
						// sum of the item values, so the parts add up exactly. For example, a
						// group value of 100.00 against a sum of 99.99 adds 0.01 here. The
						// difference is stored as a rounding difference only when it is below the
						// document's bound.
						if( condition == groupCondition.getPricingConditionWithRoundingDiff() && 
								condition.getStructureConditionFlag() != 'B' &&
								( groupCondition.getVarKey().equals("") || 
										groupCondition.isRoundingDifferenceCalculation() ))
						{
							BigDecimal roundingDiff = groupCondition.getConditionValueValue().subtract( 
									groupCondition.getGroupConditionValueSum() );
							condition.setConditionValue( condition.getConditionValueValue().add( roundingDiff ));
							groupCondition.setGroupConditionValueSum( groupCondition.getConditionValueValue() );
							_calculationDuringPricingCompleteRequired = true;

							if( roundingDiff.abs().compareTo( _pricingDocument.getRoundingDifferenceBound() ) < 0 )
								condition.setRoundingDifference( roundingDiff );
						}
					}
				}
			}
				// A price-class condition with zero rate and zero value is deactivated with X,
				// unless zero prices are active. This runs before the mandatory check, so such a
				// condition does not satisfy a mandatory type.
				if(	condition.getConditionClass() == 'B'
					&&	!onlyCalculateSubtotalLines
					&&  getDocument().isZeroPriceActive() == false
					&&	condition.getConditionRate().getValue().signum() == 0
					&&  condition.isGroupCondition() == false
					&&  SAPString.contains(" Y",condition.getInactive())
					&&	condition.getConditionValueValue().signum() == 0 )
				{
					condition.setInactive( 'X' );
				}

				// && binds tighter than ||. Marking with W applies when neither subtotal-only nor
				// unchangeable, or for subtotal lines, or for application TTE.
				if (    m_isStatistical
					&& SAPString.isInitial(condition.getInactive())
					&& (   !onlyCalculateSubtotalLines 
					    && !m_pricingItemIsUnchangeable 
					    || condition.isSubtotalLine() 
					    || condition.m_conditionType.getApplication().equals("TTE")))
				{
					condition.setInactive( 'W' );
				}

				// Once set, the flag stays. In group processing it is set only when the value
				// actually changed.
				if (    !m_exclusionRequired
					&& !onlyCalculateSubtotalLines
					&& calculationMode != 'E'
					&& (   !isGroupConditionProcessing
						|| oldConditionValue.compareTo(condition.getConditionValueValue()) != 0)
					&& condition.getPricingConditionType() != null
					&& _pricingDocument.getExclusionProcessor().getExclusionConditionTypeNames() != null
					&& _pricingDocument
						.getExclusionProcessor()
						.getExclusionConditionTypeNames()
						.contains(condition.getConditionTypeName()))
				{
					m_exclusionRequired = true;
				}

				accumulator.accumulateValues(condition);

				// Inactive M, X or Z conditions leave their type in the mandatory map.
				if (    condition.getPricingConditionType() != null
					&& condition.getInactive() != 'M'
					&& condition.getInactive() != 'X'
					&& condition.getInactive() != 'Z')
				{
					m_mandatoryConditions.remove(condition.getConditionTypeName());
				}

				if (LOCATION.beDebug())
                {
                    logConditions(condition,diff2);
                }
			}
		}
		// Added tax conditions are remembered so the next calculation can remove them again.
		if (taxPricingConditionToBeAdded != null)
		{
		    if (_allTaxPricingConditions == null)
		        _allTaxPricingConditions = new Vector();
			for (Iterator elem = taxPricingConditionToBeAdded.iterator(); elem.hasNext(); )
		    {
		        PricingCondition prCond = (PricingCondition)elem.next();
				addCondition(prCond);
		        _allTaxPricingConditions.add(prCond);
		    }
		}
		

		// Deactivation runs only when a last price step is set; otherwise the sentinel is
		// returned.
		if (getLastPrice().getStepNumber() != 0)
		{
			smallestStepNo = deactivateConditions();
		}

		// Handled like the begin formula; failures do not stop the calculation.
		formulaToBeProcessed = _pricingDocument.getFormulas().getPricingItemCalculateEndFormula();

		if (formulaToBeProcessed != null)
		{
			try
			{
				IPricingItemCalculateEndFormula formula = (IPricingItemCalculateEndFormula) formulaToBeProcessed.getFormula();
				_pricingDocument.setFormula(formulaToBeProcessed);
				IMonitor monitor = formulaToBeProcessed.startJARM();
				try
				{
                    if (isCalcTracing()) {
                    	getFormulaTracer().setItemCalculateEndFormula(formulaToBeProcessed);
                    }
					formula.calculationEnd(_pricingDocument, this);
				}
                catch(Exception ex) {
                	formulaToBeProcessed.logException(Configuration.CATEGORY, LOCATION, ex);
                }
                finally
				{
					formulaToBeProcessed.endJARM(monitor);
				}
			}
			catch (FormulaIsMissingException ex)
			{
                if (Configuration.CATEGORY.beWarning(LOCATION))
                {
                    Configuration.CATEGORY.warning(
						LOCATION,
						ex.getMessageClass(),
						ex.getMessageNr(),
						ex.getNumberedArguments());
                }
			}
		}
		
	     if (LOCATION.beDebug()) 
	      {           
		      diff = System.currentTimeMillis() -  diff;
		      LOCATION.logT(100, "calculate(int, char, boolean, PricingCondition)", "pricing item " + getExternalId() + ": " + diff + "ms"); 
	      }

		return smallestStepNo;
	}

	/**
	 * Logs the values of one condition and the time spent on it.
	 */
    private void logConditions(IPricingCondition pricingConditions,long diff2) 
    {
        String logDelimiter = "|";
        
        diff2 = System.currentTimeMillis() - diff2;
    
        LOCATION.logT(100, "PricingConditions (Condition Type|Condition Step No|Condition Counter|Condition Rate|Condition Value|Condition Base|Purpose|Time Taken|)");
     
        StringBuilder sbLogs = new StringBuilder();

        String conditionType = "";
        if (pricingConditions.getConditionTypeName() != null)
            conditionType = pricingConditions.getConditionTypeName();
        if (pricingConditions.getDescription() != null)
        	conditionType = conditionType.concat(pricingConditions.getDescription());

        IConditionPurpose   conditionPurpose = pricingConditions.getPurpose();
        String purposeName = "";
        if(conditionPurpose != null)
            purposeName = conditionPurpose.getName();

    	sbLogs.append(conditionType).append(logDelimiter);
    	sbLogs.append(pricingConditions.getStepNumber()).append(logDelimiter);
    	sbLogs.append(pricingConditions.getCounter()).append(logDelimiter);
    	sbLogs.append(pricingConditions.getConditionRate()).append(logDelimiter);;
    	sbLogs.append(pricingConditions.getConditionValue()).append(logDelimiter);;
    	sbLogs.append(purposeName).append(logDelimiter);
    	sbLogs.append(diff2).append("ms").append(logDelimiter);
   
    	 LOCATION.logT(100, sbLogs.toString() );

      }

}
