package com.sap.sce.front.base;

import com.sap.sxe.sys.SAPLocale;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A Pricing condition rate consists of the condition rate amount and 
 * the unit of measure for which it is valid.
 * 
 * It is possible to query a conditionType, where it does not make sense. For example, conditionType should be of calculation type = A or B.
 * The method getConditionRateValue() returns null in this case.
 * 
 * For condition types with caculation type = B, the condition rate is not defined. Additionally to null defined return values, the string representation
 * of an amount is returned with a blank string. ( "" )
 * The factor and -unit of measure values will be defined normally.
 * 
 * The getPricingConditionRate(..) variant call with condition type array, will return a PricingConditionRate array. For unknown condition types, the specific
 * Array element is undefined ( null ).
 * 
 */
public interface PricingConditionRate extends Serializable {

  /**
   * Gets the condition rate value as formatted string. 
   * 
   * For non calculation type A or B condition rates, the condition rate loaded will be formatted.
   * Additionally to null defined return values, the string representation of an amount is returned with a blank string. ( "" )
   */
  public String getConditionRateValueAsString();
  
  /**
   * Gets the condition rate value for the supplied locale as formatted string. 
   * 
   * #See getConditionRateValueAsString() for details about this method.
   * 
   * @param locale the user locale
   */
  public String getConditionRateValueAsString(SAPLocale locale);
  
  /**
   * Gets the condition rate numeric value in of a condition type. 
   */
  public BigDecimal getConditionRateValue();
  
  /**
   * Gets the condition rate unit of measure of a condition type. 
   * It is the language independent condition rate unit's name (e.g. 'ST').
   * 
   * @return the condition rate unit name (e.g. 'ST').
   */
  public String getConditionRateUnitName();
    
  /**
   * Gets the factor of the condition rate unit of measure as formatted string. 
   */
  public String getPricingUnitValueAsString();
  
  /**
   * Gets the factor of the condition rate unit of measure for the supplied locale as formatted string. 
   * 
   * #See getPricingUnitValueAsString() for
   * details about this method.
   * 
   * @param locale the user locale
   */
  public String getPricingUnitValueAsString(SAPLocale locale);
  
  /**
   * Gets the factor of the condition rate unit of measure value as numeric value. 
   * 
   * @return  the condition rate unit of measure value (e.g. 1, 100,..)
   */
  public BigDecimal getPricingUnitValue();
  
  /**
   * Gets the condition rate unit of measure of a condition type. 
   * It is the language independent condition rate unit's name (e.g. 'ST').
   * 
   * @return the condition rate unit name (e.g. 'ST').
   */
  public String getPricingUnitName();
  
  /**
   * Gets the condition calculation type.
   * 
   * @return the condition calculation type (e.g. A, B, C,..).
   */
  public char getCalculationType();
  
  /**
   * Gets the language dependent text of the condition rate unit of measure of a condition type. 
   */
  public String getPricingUnitName(SAPLocale locale);
}
