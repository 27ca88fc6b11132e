/*
 * Holds exchange-rate rows, loaded once from the pricing database, in a lazily built singleton and
 * answers rate lookups from them in memory. getCurrencyTable builds and loads the instance on the
 * first call. getExchangeRate scans the rows for the first one that matches client and currencies
 * and has a valid-from date on or before the requested date. deleteCurrencyCache drops the
 * instance so the next getCurrencyTable reloads. Load failures come back as
 * CustomizationDataException, and lookup failures as PricingException.
 */
package com.sap.custdev.projects.fbs.slc.prc.currency;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.prc.util.CustomizationDataException;
import com.sap.custdev.projects.fbs.slc.prc.util.EmptyQueryResultException;
import com.sap.custdev.projects.fbs.slc.prc.util.IPrcInteractiveConstants;
import com.sap.custdev.projects.fbs.slc.prc.util.PricingException;
import com.sap.custdev.projects.fbs.slc.prc.util.Pricing_Db;
import com.sap.custdev.projects.fbs.slc.util.IIPCConstants;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.sys.SAPDate;

import java.util.ArrayList;

public class CurrencyTable implements  IPrcInteractiveConstants {
 
 
 private static final ILoggingHandle loc  = LoggingServiceFactory.getLoggingHandle( CurrencyTable.class );
 private static CurrencyTable objCurrencyTable;
 private ArrayList arrCurrencyTabRow;
 
  private CurrencyTable() {
  }
	
 /**
  * The query pairs are used only on the first load; once an instance exists, later arguments are
  * ignored. If loading throws, the finally block clears the half-built instance so the next call
  * retries.
  */
 public static synchronized CurrencyTable getCurrencyTable( sys_query_pair[] query_exRate ) throws PricingException{
  loc.debugT("in getCurrencyTable........");
  if ( objCurrencyTable == null ) {
	  objCurrencyTable = new CurrencyTable();
	  boolean loaded = false;
	  try {
	   objCurrencyTable.zGetCurrencyTableData(query_exRate);
	   loaded = true;
	  } finally {
	   if ( !loaded ) {
	    objCurrencyTable = null;
	   }
	  }
 } 
  return objCurrencyTable;
 } 

 /**
  * When the loader returns null, the static instance is cleared, so getCurrencyTable returns null
  * rather than an empty table.
  */
 private boolean zGetCurrencyTableData( sys_query_pair[] query_exRate )throws PricingException {
	
  try {
	   if (arrCurrencyTabRow != null ) {
		 return true;
	 
	   } else {
				
			Pricing_Db objPricingDb = new Pricing_Db();
			ArrayList arrCurrencyTabRows = objPricingDb.loadCurrencyRecords(query_exRate);
			setArrCurrencyTabRow(arrCurrencyTabRows);
			if ( arrCurrencyTabRow != null ) {
				return true;
			}
				
			else {
			    objCurrencyTable = null;
			    return false;
			 }
		} } catch (EmptyQueryResultException eqre) {
		throw new CustomizationDataException(eqre.getMessage(), eqre);
 } catch (PricingException pe) {
		throw new CustomizationDataException(pe.getMessage(), pe);
 }

 
 }
 private void setArrCurrencyTabRow(ArrayList list)
 {
 arrCurrencyTabRow = list;
 }
 
 
 

  public String getExchangeRate(String ToCurrency, String FromCurrency,String strDate, String strClient)
 
  throws PricingException {
	loc.debugT("START:in getExchangeRate........");
	SAPDate currenyValidDate = null;
	SAPDate dateToCheck = null;
	CurrencyTabRow objCurrencyRecord = null;
	int tempDate = 0;
	int iCode = 99999999;
	String deCodedDate = null;
	String strExchangeRate="null";
	double dExchangeRate=0.0;
 try {
  if (arrCurrencyTabRow != null ) {
   for(int i = 0; i<arrCurrencyTabRow.size();i++) {
    objCurrencyRecord = (CurrencyTabRow) arrCurrencyTabRow.get(i);
    if (objCurrencyRecord.getStrValidDate() != null ) {
     // valid-from dates are stored inverted (99999999 - yyyyMMdd)
     tempDate = Integer.parseInt(objCurrencyRecord.getStrValidDate().toString());
     // Example: a stored value of 79879898 gives 99999999 - 79879898 = 20120101.
     tempDate = iCode - tempDate;
     deCodedDate = Integer.toString(tempDate);
	currenyValidDate = SAPDate.parseYYYYMMDD(deCodedDate);
   }
   dateToCheck = SAPDate.parseYYYYMMDD(strDate);
    
  
   // Rows are tried in list order and the first one passing every check wins; client and currency
   // codes are compared case-insensitively.
   if ( !objCurrencyRecord.getStrClient().equalsIgnoreCase( strClient) ||
	objCurrencyRecord.getStrCurrencyTo() == null ||
	objCurrencyRecord.getStrCurrencyFrom() == null ||
	objCurrencyRecord.getStrValidDate() == null ||
	!dateToCheck.afterEquals(currenyValidDate) ||
	!objCurrencyRecord.getStrCurrencyTo().equalsIgnoreCase(ToCurrency) ||
	!objCurrencyRecord.getStrCurrencyFrom().equalsIgnoreCase(FromCurrency)) {
    } else {
     strExchangeRate = objCurrencyRecord.getStrExchangeRate().toString();
      // a leading minus marks an indirect quotation, so use the reciprocal
      if ( strExchangeRate.indexOf('-') != -1 ) {
       // Example: "-2.5" becomes "2.5", then 1/2.5 = 0.4, which is returned as "0.4".
       strExchangeRate = strExchangeRate.substring(strExchangeRate.indexOf('-') + 1);
       dExchangeRate = Double.parseDouble(strExchangeRate);
       dExchangeRate = 1/dExchangeRate;
       strExchangeRate = Double.toString(dExchangeRate);
      }
      break;
     }
   
 }
   // The sentinel string "null" means no row matched, and the caller then receives "1" as the
   // rate.
   if ( strExchangeRate.equalsIgnoreCase("null")) {
     loc.errorT(" exchange Rate not found...");
     strExchangeRate = "1";
    }
		  
    return strExchangeRate;
  
 } else {
   throw new PricingException( IIPCConstants.rs, "IP112", "CurrencyTable", "getExchangeRate");
  }
 } catch(Exception e) {
  loc.errorT(" exception occurs ..."+e.getMessage());
  throw new PricingException( IIPCConstants.rs, "IP112", "CurrencyTable", "getExchangeRate",e );
	 }
	 
  
  }
 
 
 /**
  * Locks the class, the same monitor that getCurrencyTable synchronizes on, so a reset can't
  * interleave with a load.
  */
 public void deleteCurrencyCache() {
  synchronized ( CurrencyTable.class ) {
  if ( objCurrencyTable != null ) {
   objCurrencyTable = null;
	arrCurrencyTabRow = null;
  }
  }
 }
	 
	 
 

 }
