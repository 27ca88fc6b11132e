/*
 * Represents one group condition of a pricing document, built from a seed item condition and later
 * fed by the item conditions registered with it. The constructor copies the seed's key attributes,
 * starts the value and value sum at zero, and sets the upper border for rounding difference
 * compensation. The package fills in the variant key, index, key rate and item exchange-rate data
 * through its setters. keysAreEqual compares largely the same attributes that
 * GroupConditionComparator orders by. calculate takes a rate from the scale where the condition is
 * scale controlled, passes the base to the header condition and then lets the superclass compute
 * the value.
 */
package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.base.util.event.StatusEvent;
import com.sap.spe.condmgnt.masterdata.IScaleDimensionAmount;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.masterdata.IPricingConditionRecord;
import com.sap.spe.pricing.masterdata.IPricingScale;
import com.sap.spe.pricing.masterdata.IPricingScaleRate;
import com.sap.spe.pricing.masterdata.impl.PricingScaleLevel;
import com.sap.spe.pricing.transactiondata.calctrace.ScaleStepTrace;
import com.sap.spe.pricing.transactiondata.userexit.IGroupConditionUserExit;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPTimestamp;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class extends the PricingCondition class and records the information specific to the group condition which
 * can be aggregated from one or more item conditions of the pricing document.
 *
 * Check GroupConditionComparator for the attributes used for sorting the conditions. Check
 * GroupCondition.keysAreEqual() for the attributes used to identify equal group conditions.
 *
 */

public class GroupCondition
	   extends PricingCondition implements IGroupConditionUserExit, Serializable
{
	/**
	 * Variant key, set to "" by the constructor; calculate treats "" as "not a variant", and
	 * keysAreEqual calls equals on it, so it must never be set to null.
	 */
	private String                    m_varKey;
	private int                    	  m_index;
	/**
	 * Sum of condition values, zero after construction and afterwards only changed through
	 * setGroupConditionValueSum.
	 */
	private BigDecimal                m_conditionValueSum;
	/**
	 * The items' exchange rate, date and type stay null until their package setters run, and are
	 * handed out by the ...LocalToDocumentCurrency getters.
	 */
	private IExchangeRate             m_itemsExchangeRate;
	private SAPDate 		          m_itemsExchangeRateDate;
	private String                    m_itemsExchangeRateType;
	private boolean                   m_isReturn;
	private String                    m_currentItemNumber;
	/**
	 * Upper border for rounding difference compensation, computed once in
	 * initRoundingDifferenceCompensation; NEG_INFINITY means no compensation is attempted.
	 */
	private BigDecimal                m_maxConditionValue;
	/**
	 * Item condition that may take the rounding difference; it starts as the seed condition and is
	 * set to null when compensation is ruled out.
	 */
	private PricingCondition          m_pricingConditionWithRoundingDiff;
	/**
	 * Never set by the constructor, yet keysAreEqual and the comparator call compareTo on it, so
	 * setGroupConditionKeyRateValue must run before either is used.
	 */
	private BigDecimal				  m_keyConditionRate;
	private GroupCondition            m_correspondingGroupCondition = null;
	private String                    m_conditionTypeName;

	/**
	 * Item conditions added through registerContributingCondns, in call order and without any
	 * duplicate check.
	 */
	private List contributingItemCondns = new ArrayList();


	/**
	 *  Constructor for a GroupCondition object.
	 */
	GroupCondition( PricingDocument       prDoc,
	                IDimensionalUnit      condScaleUnit,
                    PricingCondition      pricingCondition )
	{
		 super();
		 m_pricingDocument    = prDoc;
		 this.m_application   = prDoc.getApplication();
		 this.m_conditionType = pricingCondition.getPricingConditionType();
		 this.m_conditionTypeName = pricingCondition.getConditionTypeName();
		 this.usage           = pricingCondition.getUsage();
		 // The record id is copied only when the seed has one; an already created record object is
		 // shared, otherwise the determine flag is 0 (setPricingConditionRecord later sets it to
		 // 1).
		 if ( pricingCondition.getConditionRecordId() != null )
		 {
			 this.m_conditionRecordId = pricingCondition.getConditionRecordId();
			 if ( pricingCondition.isConditionRecordCreated() )
			 {
				 this.conditionRecord = pricingCondition.getConditionRecord();
			 }
			 else
			 {
				 this.m_determineConditionRecord = 0;
			 }
		 }
		 this.m_indicatorStructureCondition = pricingCondition.getStructureConditionFlag();
		 this.m_calculationType            =  pricingCondition.getCalculationType();
		 this.m_conditionCategory          =  pricingCondition.getConditionCategory();
		 this.m_origin                     =  pricingCondition.getOrigin();
		 this.m_control                    =  pricingCondition.getConditionControl();
		 this.m_valueFormulaNo             =  pricingCondition.getConditionValueFormulaNumber();
		 this.m_scaleBaseFormulaNo         =  pricingCondition.getScaleBaseFormulaNumber();
		 this.m_currencyConversionOfValue  =  pricingCondition.isCurrencyConversion();
		 this._scaleBaseIndicators[0]      =  pricingCondition.getScaleBaseIndicator();
		 // The superclass may leave the scale type array null, so a clone of the initial array is
		 // used and the shared constant is never written to.
		 if ( this._scaleTypes == null )
		 {
			  this._scaleTypes = PricingConstants.INITIAL_CHAR_ARRAY.clone();
		 }
		 this._scaleTypes[0]              =  pricingCondition.getScaleType();
		 this.m_roundingRule               =  pricingCondition.getRoundingRule();
		 // Must be assigned before initRoundingDifferenceCompensation runs at the end, because
		 // that method reads it and may clear it.
		 this.m_pricingConditionWithRoundingDiff = pricingCondition;
		 this.m_conditionRate              =  pricingCondition.getConditionRate();
		 this.m_varKey = "";
		 this.setRoundingDifferenceCalculation( pricingCondition.isRoundingDifferenceCalculation() );
		 // The seed's header condition must be a HeaderCondition or null, otherwise this cast
		 // throws ClassCastException.
		 this.m_headerCondition            =  (HeaderCondition)pricingCondition.getHeaderCondition();
		 this.stepNumber                   =  pricingCondition.getStepNumber();
		 this.step                         = pricingCondition.getStep();
		/**
		* Group condition scale initialisation.
		**/
		 if ( condScaleUnit != null)
		 {
		    // Scale base indicator "B" or "TC1" gives a zero currency scale and needs
		    // condScaleUnit to be an ICurrencyUnit; any other indicator gives a zero physical
		    // scale and needs an IPhysicalUnit. With a null unit the scale is left as the
		    // superclass set it.
		    if ( this._scaleBaseIndicators[0].equals( "B" ) ||
	             this._scaleBaseIndicators[0].equals( "TC1" ) )
		    {
				  this._conditionScales[0] =  prDoc.getConversionEngine().getCurrencyValue( PricingConstants.ZERO,
			                                                                                 (ICurrencyUnit)condScaleUnit);
		    }
		    else
		    {
		 	    this._conditionScales[0] = prDoc.getConversionEngine().getPhysicalValue( PricingConstants.ZERO,
                                                                                         (IPhysicalUnit)condScaleUnit );
		    }
		 }
		 this.m_conditionBase  = pricingCondition.getConditionBase();
		 // Value and value sum both start at zero; for rounding, only the seed's own value is
		 // kept, in m_maxConditionValue.
		 this.m_conditionValue = PricingConstants.ZERO;
		 this.m_conditionValueSum = PricingConstants.ZERO;
		 this.m_currentItemNumber = pricingCondition.getItemId();

		 // Runs last because it needs the seed condition and calculation data copied above.
		 this.initRoundingDifferenceCompensation();
	}

	public String getVarKey()
	{
		return m_varKey;
	}

	void setVarKey ( String varKey )
	{
		this.m_varKey = varKey;
	}

	public int getIndex()
	{
		return this.m_index;
	}

	void setIndex( int index )
	{
		this.m_index = index;
	}

	public BigDecimal getGroupConditionValueSum()
	{
		return this.m_conditionValueSum;
	}

	void setGroupConditionValueSum( BigDecimal condValueSum )
	{
		this.m_conditionValueSum = condValueSum;
	}

	void setItemsExchangeRate( IExchangeRate exRate )
	{
		this.m_itemsExchangeRate = exRate;
	}

	void setItemsExchangeRateDate( SAPDate exRateDate )
	{
		this.m_itemsExchangeRateDate = exRateDate;
	}

	void setItemsExchangeRateType( String exRateType )
	{
		this.m_itemsExchangeRateType = exRateType;
	}

	/**
	 * These return the items' exchange-rate data set through the package setters, null if never
	 * set.
	 */
	protected IExchangeRate getExchangeRateLocalToDocumentCurrency()
	{
		return m_itemsExchangeRate;
	}

	protected String getExchangeRateTypeLocalToDocumentCurrency()
	{
		return m_itemsExchangeRateType;
	}

	protected SAPDate getExchangeRateDateLocalToDocumentCurrency()
	{
		return m_itemsExchangeRateDate;
	}

	protected boolean isReturn()
	{
		return m_isReturn;
	}

	void setIsReturn( boolean isReturn )
	{
		this.m_isReturn = isReturn;
	}

	/**
	 * Process mode and status messages are delegated to the owning pricing document.
	 */
	protected char getProcessMode()
	{
		return m_pricingDocument.getProcessMode();
	}

	protected void setStatusMessage( StatusEvent s )
	{
		m_pricingDocument.setStatusMessage( s );
	}

	protected void clearStatusMessage( StatusEvent s )
	{
		m_pricingDocument.clearStatusMessage( s );
	}

	public String getCurrentItemNumber()
	{
		return m_currentItemNumber;
	}

	void setCurrentItemNumber ( String itemNumber )
	{
		this.m_currentItemNumber = itemNumber;
	}

	BigDecimal getMaxConditionValue()
	{
		return this.m_maxConditionValue;
	}

	void setMaxConditionValue( BigDecimal maxConditionValue )
	{
		 this.m_maxConditionValue = maxConditionValue;
	}

	PricingCondition getPricingConditionWithRoundingDiff()
	{
		return this.m_pricingConditionWithRoundingDiff;
	}

	void setPricingConditionWithRoundingDiff(PricingCondition pricingCondition )
	{
		this.m_pricingConditionWithRoundingDiff = pricingCondition;
	}

	public BigDecimal getGroupConditionKeyRateValue( )
	{
		return m_keyConditionRate;
	}

	void setGroupConditionKeyRateValue( BigDecimal keyConditionRate )
	{
		this.m_keyConditionRate = keyConditionRate;
	}

	GroupCondition getCorrespondingGroupCondition()
	{
		return this.m_correspondingGroupCondition;
    }

    void setCorrespondingGroupCondition( GroupCondition groupCondition )
    {
		this.m_correspondingGroupCondition = groupCondition;
    }

	void setPricingConditionRecord ( IPricingConditionRecord prCondRecord )
    {
    	this.conditionRecord = prCondRecord;
    	// The flag is set to 1 even when the record is null, as happens in clearKeyFields.
    	this.m_determineConditionRecord = 1;
    }

    void setPricingTimeStamp( SAPTimestamp timestamp )
    {
    	this.conditionFindingTimestamp = timestamp;
    }

    void setConditionRate( ICurrencyValue currValue )
    {
    	 this.m_conditionRate = currValue;
    }

    public void setConditionTypeName( String condTypeName )
    {
    	this.m_conditionTypeName = condTypeName;
    }

    public void setId( String id )
    {
    	this.m_conditionRecordId = id;
    }

    String getId()
    {
    	return this.m_conditionRecordId;
    }

    public String getConditionTypeName()
    {
    	return this.m_conditionTypeName;
    }

	void calculate()
	{
		// Three cases lead to calculation: a condition without a variant key, one with rounding
		// difference calculation, or a variant with calculation type 'B'. For example varKey "X",
		// type 'A' and no rounding difference does nothing.
		if ( this.getVarKey().equals("") ||                            //Calculate if not a variant
			 this.isRoundingDifferenceCalculation() ||                 //Calculate if rounding Difference
			 ( this.getCalculationType()== 'B' &&
		       !this.getVarKey().equals(""))   )                       //Calculate if calculation type 'B'
		{
			// If condition controlled by scale and scale base indicator is maintained
            // call determineConditionRateFromScale method
			if ( this.getConditionControl() == 'A' && ! this.getScaleBaseIndicator().equals("") )
			{
				// Runs only for control 'A' with a scale base indicator maintained, so the rate is
				// taken from the scale before the value is computed.
				determineConditionRateFromScale(false);
			}

		/**
		* Assign scale base to the corresponding header condition
		**/

			if ( this.getHeaderCondition() != null )
		    {
				((PricingCondition)this.getHeaderCondition()).setConditionBaseValue( this.getConditionBaseValue() );
		    }

			// The superclass computes the condition value from the rate and base set up above.
			super.calcConditionValue( );
		}
	}


	public boolean keysAreEqual( GroupCondition grCond )
	{
		// Null rates, ids and scales count as "", so null on one side and "" on the other match.
		String condScaleUnitName1= "", condScaleUnitName2 ="", id1= "", id2="", condRateUnitName1 ="", condRateUnitName2 ="";
		if ( m_conditionRate != null )
		{
			condRateUnitName1 = m_conditionRate.getUnitName();
		}
		if ( grCond.getConditionRate() != null )
		{
			condRateUnitName2 = grCond.getConditionRate().getUnitName();
		}
		if ( this.m_conditionRecordId != null )
		{
		  id1 = this.m_conditionRecordId;
		}
		if ( grCond.getId() != null )
		{
		  id2 = grCond.getId();
		}
		if ( this._conditionScales[0] != null )
		{
		  condScaleUnitName1 = this._conditionScales[0].getUnitName();
		}
		if ( grCond.getConditionScale() != null )
		{
		  condScaleUnitName2 = grCond.getConditionScaleUnitName();
		}

		// The header is compared by reference, unlike the comparator, which compares header
		// counters. The type name must be non-null, and the key rate compares numerically, so 1.0
		// and 1.00 are equal.
		return	this.m_conditionTypeName.equals( grCond.getConditionTypeName() ) &&
		        this.m_varKey.equals( grCond.getVarKey() ) &&
				id1.equals(id2) &&
				this.m_headerCondition == (HeaderCondition)grCond.getHeaderCondition() &&
				this.m_calculationType == grCond.getCalculationType() &&
				condRateUnitName1.equals(condRateUnitName2) &&
				this.m_conditionCategory == grCond.getConditionCategory() &&
				this.m_origin == grCond.getOrigin() &&
				this.m_control == grCond.getConditionControl() &&
				this.m_valueFormulaNo == grCond.getConditionValueFormulaNumber() &&
				this.m_scaleBaseFormulaNo == grCond.getScaleBaseFormulaNumber() &&
				this._scaleBaseIndicators[0].equals( grCond.getScaleBaseIndicator() ) &&
				this._scaleTypes[0] == grCond.getScaleType() &&
				this.m_roundingRule == grCond.getRoundingRule() &&
				this.m_currencyConversionOfValue == grCond.isCurrencyConversion() &&
				condScaleUnitName1.equals(condScaleUnitName2) &&
				(this.m_keyConditionRate.compareTo(grCond.getGroupConditionKeyRateValue()) == 0);
    }


	private void initRoundingDifferenceCompensation()
	{
		// Example: a changeable item with multiplicity 1 whose seed has calculation type 'B' and
		// base -5 gives a border of 5; a seed of another type with value 12.3 gives 12.3.
		BigDecimal maxConditionValue = null;

		/*
		 * The absolute condition base (calculation type 'B') or condition value of the originating
		 * condition is kept as upper border for the rounding difference compensation.
		 */
		if ( !m_pricingConditionWithRoundingDiff.getPricingItem().isUnchangeable() &&
			 m_pricingConditionWithRoundingDiff.getPricingItem().getMultiplicity().compareTo(PricingConstants.ONE) == 0)
		{
			if ( m_pricingConditionWithRoundingDiff.getCalculationType() == 'B' )
			{
				maxConditionValue = m_pricingConditionWithRoundingDiff.getConditionBase().getValue();
			}
			else
			{
				maxConditionValue = m_pricingConditionWithRoundingDiff.getConditionValueValue();
			}
			// A negative base or value is turned positive, so the border is always an absolute
			// amount.
			if ( maxConditionValue.signum() < 0 )
			{
				maxConditionValue = maxConditionValue.multiply( PricingConstants.MINUS_ONE );
			}
		}
		else
		{
			//Stays '-INF' if the item is marked as unchangeable or its multiplicity is not one,
			//so that there will not be attempt to do rounding difference compensation.
			maxConditionValue = PricingConstants.NEG_INFINITY;
			// Clearing the seed here means getPricingConditionWithRoundingDiff returns null for
			// such items.
			m_pricingConditionWithRoundingDiff = null;
		}

		m_maxConditionValue = maxConditionValue;
	}

	/**
	 * Resets the record id, record (determine flag becomes 1), rate and calculation type (to ' '),
	 * which changes the results of keysAreEqual and the comparator.
	 */
	void clearKeyFields()
	{
		this.setId( null );
		this.setPricingConditionRecord( null );
		this.setConditionRate( null );
		this.setCalculationType(' ' );
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Adds an item condition to the group's contributing list, read back through
	 * getContributingCondnsIterator.
	 */
	public void registerContributingCondns( PricingCondition prcCondn )
	{
		this.contributingItemCondns.add( prcCondn );
	}

	public Iterator getContributingCondnsIterator()
	{
		return this.contributingItemCondns.iterator();
	}

	public  void setAsSourcecForGrpModeItmCalculation (boolean sourceIndicator){
		super.setAsSourceForGroupModeItemCalculation(sourceIndicator);
	}


	protected void createScaleTrace( IPricingScale scale, IScaleDimensionAmount[] scaleDimensionAmounts, IPricingScaleRate prScaleRate )
	   {
	    	 // Tracing happens only when the document has calculation tracing on and the first
	    	 // scale dimension found a level. scaleDimensionAmounts must hold at least one
	    	 // element.
	    	 if ( !m_pricingDocument.isCalcTracing() )
	    	 {
	    		 return;
	    	 }

	    	 if (scaleDimensionAmounts[0].getLevel() == null)//Scale not found
	    	 {
	    	    return;
	    	 }


    	 		// Every item of the document gets the same scale step trace for this step and
    	 		// counter, marked as group processing.
    	 		for (int i = 0; i < m_pricingDocument.getItems().length; i++)
    	 		{
    	    	  	PricingItem item = (PricingItem)m_pricingDocument.getItems()[i];
    	    	  	ScaleStepTrace scaleStepTrace = item.getScaleTracer().getScaleStepTrace((IPricingStep)step, counter );
				    scaleStepTrace.setScaleBaseType( scale.getScaleBaseType() );
			        scaleStepTrace.setScaleType(scale.getScaleType(0) );
    	     	    scaleStepTrace.setScaleBaseFormulaNumber( getScaleBaseFormulaNumber() );
      	 	     	scaleStepTrace.setScaleBaseValue(getConditionScale());
   	        	    String scaleLevelInfo = null;
			        // Without a scale rate only the level amount is written as text; with one, the
			        // text reads "amount -> rate" and the amount is also stored in structured
			        // form.
			        if (prScaleRate == null)
       		        {
     					 scaleLevelInfo = "No scale rate maintained for scale base value: "+((PricingScaleLevel)scaleDimensionAmounts[0].getLevel()).getAmount().toString();
    	     	    }
   	        	    else
	        	    {
	       	        	 scaleLevelInfo = ((PricingScaleLevel)scaleDimensionAmounts[0].getLevel()).getAmount().toString() +" -> "+
	       	          	   prScaleRate.getConditionRate().toString();
	       	    	     // Base type "B" stores the level amount as a currency value and currency;
	       	    	     // any other base type stores it as a quantity and unit.
	       	    	     if (scale.getScaleBaseType().equals("B"))
	       	     	     {
                             scaleStepTrace.setScaleLevelInfoAmountValue(((PricingScaleLevel)scaleDimensionAmounts[0].getLevel()).getAmount().getValue());
			                 scaleStepTrace.setScaleLevelInfoAmountCurr(((PricingScaleLevel)scaleDimensionAmounts[0].getLevel()).getAmount().getUnitName());
	       	     	     }
	       	     	      else
	       	     	      {
	       	    	          scaleStepTrace.setScaleLevelInfoAmountQuant(((PricingScaleLevel)scaleDimensionAmounts[0].getLevel()).getAmount().getValue());
	                          scaleStepTrace.setScaleLevelInfoAmountUnit(((PricingScaleLevel)scaleDimensionAmounts[0].getLevel()).getAmount().getUnitName());
	       	     	      }
           	        }
                    scaleStepTrace.setScaleLevelInfoText(scaleLevelInfo);
                    scaleStepTrace.setGroupProcessing(true);
                    item.getScaleTracer().addScaleStepTrace(scaleStepTrace);
			    }

	   }

}
