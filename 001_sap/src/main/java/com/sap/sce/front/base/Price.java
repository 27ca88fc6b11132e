/*
 * Holds a price amount for a given quantity, each with its own unit, together with preformatted
 * strings used for display. The short constructor derives those strings with Double.toString. The
 * add method merges two prices into one total valid for a quantity of 1.
 */
package com.sap.sce.front.base;

import com.sap.sxe.sys.exc.exc_access_error;

import java.io.Serializable;

public class Price implements Serializable {
  
  private double _quantity;
  private double _price;
  private String _qunit;
  private String _unit;
  
  private String _formattedPrice;
  private String _formattedQuantity;
  
  public Price(double p, String u, double q, String qu, String formattedPrice,
               String formattedQuantity) {
    _price = p;
    _unit = u;
    _quantity = q;
    _qunit = qu;

    _formattedPrice = formattedPrice;
    _formattedQuantity = formattedQuantity;
  }

  public Price(double p, String u, double q, String qu) {
      // Double.toString renders 5 as "5.0", so prices built this way show a decimal point in
      // toString.
      this(p, u, q, qu, Double.toString(p), Double.toString(q));
  }

  /**
   * A null argument yields a copy of this price; otherwise both unit pairs must match, ignoring
   * case, or exc_access_error is thrown.
   */
  public Price add(Price p) {

    if (p == null) {
      return new Price(_price, _unit, _quantity, _qunit, _formattedPrice,
                       _formattedQuantity);
    }
    
    //check compatibility of quantity and quantity units
    if ( !_qunit.equalsIgnoreCase(p.getQuantityUnit()) )
      throw new exc_access_error("uncomparable quantity units: " +
                                 _qunit + " <-> " +
				 p.getQuantityUnit());
    
    //check compatibility of units
    if ( !_unit.equalsIgnoreCase(p.getUnit()) )
      throw new exc_access_error("uncomparable units: " + _unit +
                                 " <-> " + p.getUnit());
    
    //get result price
    double pnew = (_price * _quantity + p.getValue() * p.getQuantity());
    // The totals are summed: 5.0 per 2 plus 3.0 per 4 gives 5*2+3*4 = 22 for quantity 1, with
    // freshly generated formatted strings.
    return new Price(pnew,_unit,1,_qunit,
                     Double.toString(pnew), "1");
  }
  
  public double getQuantity() {
    return _quantity;
  }
  
  public double getValue() {
    return _price;
  }
  
  public String getUnit() {
    return _unit;
  }
  
  public String getQuantityUnit() {
    return _qunit;
  }
  
  public String toString() {
    return _unit + " " + _formattedPrice + " / " + _formattedQuantity + " " + _qunit;
  }

  public String getFormattedPrice() {
    return _formattedPrice;
  }

  public String getFormattedQuantity() {
    return _formattedQuantity;
  }
  
}
