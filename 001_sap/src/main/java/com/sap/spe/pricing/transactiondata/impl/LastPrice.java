/*
 * Holds a snapshot of one pricing condition's last-price data: condition type, record id, step and
 * counter, exchange rate, conversion factor and fraction, calculation rule, quantity, base,
 * pricing unit, rate, value, control mode, timestamp, variant factor and a manual-change flag.
 * Code in the same package fills it through package-private setters, and callers read it through
 * the getters, which return the stored values unchanged. The only exception is the timestamp
 * getter, which fills in a default on first read.
 */
package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.pricing.transactiondata.ILastPrice;
import com.sap.spe.pricing.transactiondata.userexit.ILastPriceUserExit;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.util.math.Fraction;

import java.math.BigDecimal;

/**
 * Only setRate, setValue and setManuallyChanged are public, so code outside this package can
 * change just those three fields after the object is filled, apart from the lazy timestamp
 * default.
 */
public class LastPrice implements ILastPrice, ILastPriceUserExit, java.io.Serializable {

	private String m_conditionTypeName;   // Condition type name
	private String m_varnumh;             // condition record number
	private int m_stepNo ;                // step-number
	private int m_counter;                // counter-number
	private IExchangeRate m_exchangeRate; // exchange rate
	/**
	 * The factor and the fraction are set independently by separate setters, and nothing here
	 * checks that one matches the other.
	 */
	private BigDecimal m_factor;          // conversion factor from MEINS -> VRKME
    private Fraction m_fraction;          // fraction VRKME -> MEINS
	private char m_calculationRule;       // calculation type
	private IDimensionalValue m_quantity; // actual quantity
    private IDimensionalValue m_base;     // base for value or rate
	private IPhysicalValue m_pricingUnit; // pricing-unit (Currency/Scale currency/Scale)
	private ICurrencyValue m_rate;        // rate (value/rate)
	private ICurrencyValue m_value;       // value (value/rate * base/pru)
	private char m_control;               // control mode
	private SAPTimestamp m_timestamp;     // timestamp
	private BigDecimal m_variantConditionFactor;
	private boolean m_manuallyChanged;		// saves if this condition was manually changed


	/**
	 * Package-private, so only code in this package can create instances. Every field starts at
	 * its Java default: null references, 0 ints, the zero char and false. Each getter returns that
	 * default until its setter is called.
	 */
	LastPrice() {
	}


	void setConditionTypeName(String name) {
		m_conditionTypeName = name;
	}

	void setVarnumh(String varnumh) {
		m_varnumh = varnumh;
	}


	void setStepNo(int stepNo) {
		m_stepNo = stepNo;
	}


	void setCounter(int count) {
		m_counter = count;
	}


	void setExchangeRate(IExchangeRate exchangeRate) {
		m_exchangeRate = exchangeRate;
	}

    void setFraction(Fraction fr) {
        m_fraction = fr;
    }

	/**
	 * The value passed to setCalculationType is kept in m_calculationRule and returned as-is by
	 * getCalculationType.
	 */
	void setCalculationType(char calcRule) {
		m_calculationRule = calcRule;
	}


	void setQuantity(IDimensionalValue quantity) {
		m_quantity = quantity;
	}


	void setBase(IDimensionalValue base) {
		m_base = base;
	}


	void setPricingUnit(IPhysicalValue pricingUnit) {
		m_pricingUnit = pricingUnit;
	}


	/**
	 * Value is stored separately and is not recomputed when the rate changes, so setting a new
	 * rate leaves m_value as it was.
	 */
	public void setRate(ICurrencyValue rate) {
		m_rate = rate;
	}


	public void setValue(ICurrencyValue value) {
		m_value = value;
	}


	void setFactor(BigDecimal factor) {
		m_factor = factor;
	}


	void setConditionControl(char control) {
		m_control = control;
	}


	void setTimestamp(SAPTimestamp timestamp) {
		m_timestamp = timestamp;
	}


	void setVariantConditionFactor(BigDecimal variantConditionFactor) {
		m_variantConditionFactor = variantConditionFactor;
	}

	/**
	 * {@inheritDoc}
	 * ILastPrice#getConditionTypeName
	 */
	public String getConditionTypeName() {
		return m_conditionTypeName;
	}


	/**
	 * {@inheritDoc}
	 * ILastPrice#getConditionRecordId
	 */
	public String getConditionRecordId() {
		return m_varnumh;
	}


	/**
	* {@inheritDoc}
	* ILastPrice#getStepNumber
	 */
	public int getStepNumber() {
		return m_stepNo;
	}


	/**
	 * {@inheritDoc}
	 * ILastPrice#getCounter
	 */
	public int getCounter() {
		return m_counter;
	}


	/**
	 * {@inheritDoc}
	 * ILastPrice#getExchangeRate
	 */
	public IExchangeRate getExchangeRate() {
		return m_exchangeRate;
	}


    /**
     * {@inheritDoc}
     * ILastPrice#getFraction
     */
    public Fraction getFraction() {
        return m_fraction;
    }

	/**
	 * {@inheritDoc}
	 * ILastPrice#getCalculationType
	 */
	public char getCalculationType() {
		return m_calculationRule;
	}


	/**
	 * {@inheritDoc}
	 * ILastPrice#getQuantity
	 */
	public IDimensionalValue getQuantity() {
		return m_quantity;
	}


	/**
	 * {@inheritDoc}
	 * ILastPrice#getBase
	 */
	public IDimensionalValue getBase() {
		return m_base;
	}


	/**
	 * {@inheritDoc}
	 * ILastPrice#getPricingUnit
	 */
	public IPhysicalValue getPricingUnit() {
		return m_pricingUnit;
	}


	/**
	 * {@inheritDoc}
	 * ILastPrice#getRate
	 */
	public ICurrencyValue getRate() {
		return m_rate;
	}


	/**
	 * {@inheritDoc}
	 * ILastPrice#getValue
	 */
	public ICurrencyValue getValue() {
		return m_value;
	}


	/**
	 * {@inheritDoc}
	 * ILastPrice#getFactor
	 */
	public BigDecimal getFactor() {
		return m_factor;
	}


	/**
	 * {@inheritDoc}
	 * ILastPrice#getConditionControl
	 */
	public char getConditionControl() {
		return m_control;
	}


	/**
	 * {@inheritDoc}
	 * ILastPrice#getTimestamp
	 */
	public SAPTimestamp getTimestamp() {
		// Lazy default: the first read with no timestamp stores today's date. Every later read
		// returns that same stored date, even on a later day, until setTimestamp replaces it. A
		// getter call can therefore change this object's state.
		if(m_timestamp == null) {
			m_timestamp = SAPTimestamp.today();
		}
		return m_timestamp;
	}


	/**
	 * {@inheritDoc}
	 * ILastPriceUserExit#getVariantConditionFactor
	 */
	public BigDecimal getVariantConditionFactor() {
		return m_variantConditionFactor;
	}


	/**
	 * The flag stays false until this setter is called.
	 */
	public void setManuallyChanged(boolean flag) {
		m_manuallyChanged = flag;
	}


	/**
	 * @see com.sap.spe.pricing.transactiondata.ILastPrice#getManuallyChanged()
	 */
	@Override
	public boolean getManuallyChanged() {
		return m_manuallyChanged;
	}


}
