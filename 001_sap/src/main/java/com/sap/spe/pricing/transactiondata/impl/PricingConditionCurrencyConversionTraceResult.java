/*
 * Holds the trace of one currency conversion made for a pricing condition. It keeps the condition,
 * the conversion engine's own trace result, the source currency value and an exchange rate taken
 * from the database. It also keeps three EMU texts. Each EMU setter takes a boolean and stores one
 * of two fixed English sentences, and the matching getter returns that sentence. Each getter
 * returns null until its setter has been called.
 */
package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.conversion.ICurrencyConversionTraceResult;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingConditionCurrencyConversionTraceResult;

import java.io.Serializable;
import java.math.BigDecimal;

public class PricingConditionCurrencyConversionTraceResult implements IPricingConditionCurrencyConversionTraceResult, Serializable, Cloneable {
	
	/**
	* serialVersionUID of Serializable
	*/	
	private static final long serialVersionUID = 1L;
	
    private IPricingCondition m_PricingCondition;
	private ICurrencyConversionTraceResult m_CurrencyConversionTraceResult;
    private String m_ForeignEMU;
    private String m_LocalEMU;
    private String m_FromEMU;
    private ICurrencyValue m_fromCurrencyValue;
    
	/* Exchange rate previously calculated by means of DB queries */
	private BigDecimal m_DBExchangeRate;


	public IPricingCondition getCondType(){
		return m_PricingCondition;
	}
	
	public String getForeignEMU(){
			return m_ForeignEMU;		
	}
	public String getFromEMU(){
		return m_FromEMU;		
	}
	
	/**
	 * The stored text is a readable sentence, not a flag, so callers wanting the boolean must
	 * compare against the exact wording.
	 */
	public void setFromEMU(boolean isEMUCurrency){
		if (isEMUCurrency == true) {
			m_FromEMU = "From Currency is a part of EMU";
		}
		else{
			m_FromEMU = "From Currency is not a  part of EMU";
		}
	}
	
	public void setForeignEMU(boolean isEMUCurrency){
		if (isEMUCurrency == true) {
			m_ForeignEMU = "Foreign Currency is a part of EMU";
		}
		else{
			m_ForeignEMU = "Foreign Currency is not a  part of EMU";
		}
	}
	public String getLocalEMU(){
		return m_LocalEMU;		
	}
	public void setLocalEMU(boolean isEMUCurrency){
		if (isEMUCurrency == true) {
			m_LocalEMU = "Local Currency is a part of EMU";
		}
		else{
			m_LocalEMU = "Local Currency is not a  part of EMU";
		}
	}
	public ICurrencyConversionTraceResult getCurrencyConversionTraceResult(){
		return m_CurrencyConversionTraceResult;
	}
	public void setCondType(IPricingCondition pricingCondition){
		m_PricingCondition = pricingCondition;
	}
	
	public void setCurrencyConversionTraceResult(ICurrencyConversionTraceResult currencyConversionTraceResult){
		m_CurrencyConversionTraceResult = currencyConversionTraceResult;
	}
	
	public ICurrencyValue getFromCurrencyValue(){
		return m_fromCurrencyValue;
	}
	
	public void setFromCurrencyValue(ICurrencyValue fromCurrencyValue){
		m_fromCurrencyValue = fromCurrencyValue;
	}

	/**
	* Exchange rate previously calculated by means of DB queries.
	* @return The rate between SOURCE and TARGET currency for the result
	*/
	public BigDecimal getDBExchangeRate() {
		return m_DBExchangeRate; 
	}
	
	/**
	 * Sets DB exchange rate
	 */
	public void setDBExchangeRate(BigDecimal dbExchangeRate) {
		m_DBExchangeRate = dbExchangeRate;		
	}
	
	/**
	 * super.clone copies every field as a shallow reference. The nested conversion trace result is
	 * then replaced by its own clone, so the copy does not share it. The pricing condition, source
	 * value and rate stay shared. The trace result must be set before cloning, because it is
	 * dereferenced here.
	 */
	public Object clone(){
    try {
    	PricingConditionCurrencyConversionTraceResult clone = (PricingConditionCurrencyConversionTraceResult)super.clone(); 
        clone.m_CurrencyConversionTraceResult = (ICurrencyConversionTraceResult)this.m_CurrencyConversionTraceResult.clone();
        return clone;
        }
    catch (CloneNotSupportedException e) { 
      // This branch cannot be reached while the class implements Cloneable; if it were, the caller
      // would get null.
      return null;  
    }
	}

}
