/*
 * Keeps customization rows from the pricing database in a lazily loaded singleton and answers
 * metadata queries over them in memory. The rows map a client, an API name and either a pricing
 * type or a table name to fields flagged as input or output. The lookup methods filter on these
 * keys case-insensitively and sort the matches with OrderComparator. removeCustomizationObject
 * drops the singleton so the next getCustomizationTable reloads from the database.
 */
package com.sap.custdev.projects.fbs.slc.prc.customization;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.prc.util.CustomizationDataException;
import com.sap.custdev.projects.fbs.slc.prc.util.EmptyQueryResultException;
import com.sap.custdev.projects.fbs.slc.prc.util.IPrcInteractiveConstants;
import com.sap.custdev.projects.fbs.slc.prc.util.PricingException;
import com.sap.custdev.projects.fbs.slc.prc.util.Pricing_Db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class CustomizationTable implements  IPrcInteractiveConstants  {
 
  private static final ILoggingHandle loc  = LoggingServiceFactory.getLoggingHandle( CustomizationTable.class );
 private static CustomizationTable objCustomizationTable;
 
 private ArrayList arrCustomizationTabRow;

 private CustomizationTable(){
 
 }
 

 /**
  * The new instance is stored only after loading succeeds, so a load that throws leaves the
  * singleton null and the next call retries. A null result from the loader still publishes an
  * instance with no rows, whose lookups return empty lists or null.
  */
 public static synchronized CustomizationTable getCustomizationTable( ) throws CustomizationDataException{
   if ( objCustomizationTable == null ) {
           CustomizationTable objTable = new CustomizationTable();
           objTable.getZTableData();
           objCustomizationTable = objTable;
   } 
   return objCustomizationTable;
  } 


 /**
  * Returns early if rows are already held. Database errors, including an empty query result, are
  * turned into CustomizationDataException.
  */
 private boolean getZTableData()throws CustomizationDataException {
  
  try {
          if (arrCustomizationTabRow != null ) {
                return true;
            
           } else {

                Pricing_Db objPricingDb = new Pricing_Db();
                ArrayList arrCustomTabRows = objPricingDb.loadCustomizationRecords();
                setArrCustomizationTabRow(arrCustomTabRows);
                if ( arrCustomizationTabRow == null ) {
                        return false;
                }
                return true;
            }

 } catch (EmptyQueryResultException eqre) {
            throw new CustomizationDataException(eqre.getMessage(), eqre);
 } catch (PricingException pe) {
            throw new CustomizationDataException(pe.getMessage(), pe);
 }
}

 /**
  * Returns the input fields for a client, pricing type and API name, skipping rows that lack an
  * API name or pricing type. With no rows loaded, the result is an empty list, not null.
  */
 public ArrayList getInputParamterList(String client,String pricingType,String methodName) {
  
          
         ArrayList arrMetadata = new ArrayList();
         CustomizationTabRow customizationRecord = null;
         if ( arrCustomizationTabRow != null ) {
     
                 for ( int i=0; i<arrCustomizationTabRow.size(); i++ ) {
                         customizationRecord = (CustomizationTabRow) arrCustomizationTabRow.get(i);
                         if ((customizationRecord.getClient().equalsIgnoreCase(client))  && (customizationRecord.getStrAPIName()!= null) && ((customizationRecord.getPricingType()!=null) && (customizationRecord.getPricingType().equalsIgnoreCase(pricingType)))   && ((customizationRecord.getStrAPIName().equalsIgnoreCase(methodName)))) {

                               // Only rows flagged as input fields are kept, so a row that matches
                               // the keys but is flagged only as output is dropped.
                               if(customizationRecord.isInputField()) {
                             arrMetadata.add(customizationRecord);
                             }
                       
                         }
                 }
        }
        loc.debugT("size of arrMetadata in customizing table "+ arrMetadata.size());
        Collections.sort(arrMetadata, new OrderComparator());
       return arrMetadata;
    }



/**
 * Same as getInputParamterList, but keyed by table name instead of pricing type, for rows that
 * carry a table name.
 */
public ArrayList getInputParamterListWD(String client,String tableName, String methodName) {

         ArrayList arrMetadata = new ArrayList();
     
         CustomizationTabRow customizationRecord = null;
             if ( arrCustomizationTabRow != null ) {
                 for ( int i=0; i<arrCustomizationTabRow.size(); i++ ) {
                         customizationRecord = (CustomizationTabRow) arrCustomizationTabRow.get(i);
                         if ((customizationRecord.getClient().equalsIgnoreCase(client)) && ((customizationRecord.getStrTableName()!=null)) && ((customizationRecord.getStrAPIName()!=null)) && ((customizationRecord.getStrAPIName().equalsIgnoreCase(methodName)))  && ((customizationRecord.getStrTableName().equalsIgnoreCase(tableName))) ) {

                               if(customizationRecord.isInputField()) {
                             arrMetadata.add(customizationRecord);
                             }
                       }
                 }
        }
 loc.debugT("size of arrMetadata in customizing table "+ arrMetadata.size());
 Collections.sort(arrMetadata, new OrderComparator());
  return arrMetadata;
    }

 /**
  * Output-field counterpart of getInputParamterListWD; it is only reached through
  * getOutputParamNames.
  */
 private ArrayList getOutputParamterListWD(String client, String tableName, String methodName) {

         ArrayList arrMetadata = new ArrayList();

         CustomizationTabRow customizationRecord = null;
             if ( arrCustomizationTabRow != null ) {
                 for ( int i=0; i<arrCustomizationTabRow.size(); i++ ) {
                         customizationRecord = (CustomizationTabRow) arrCustomizationTabRow.get(i);
                         if ((customizationRecord.getClient().equalsIgnoreCase(client)) && ((customizationRecord.getStrTableName()!=null)) && ((customizationRecord.getStrAPIName()!=null)) && ((customizationRecord.getStrAPIName().equalsIgnoreCase(methodName)))  && ((customizationRecord.getStrTableName().equalsIgnoreCase(tableName))) ) {

                               if(customizationRecord.isOutputField()) {
                       arrMetadata.add(customizationRecord);
                     }
                    }
                   }
            }
 loc.debugT("size of arrMetadata in customizing table "+ arrMetadata.size());
 Collections.sort(arrMetadata, new OrderComparator());
 
 return arrMetadata;

    }
 

 /**
  * Reduces the sorted output fields for a table and API name to their pricing field names, keeping
  * the sort order. The result is empty, never null, when nothing matches.
  */
 public ArrayList getOutputParamNames(String client, String tableName, String methodName) {

  ArrayList arrMetadata = new ArrayList();
  ArrayList arrOutputParamNames = new ArrayList();

    arrMetadata = getOutputParamterListWD(client, tableName, methodName);
    if (arrMetadata != null) {
      Iterator it = arrMetadata.iterator();
     while (it.hasNext()){
      arrOutputParamNames.add(((CustomizationTabRow)it.next()).getStrPricingField());
      }
  }
 return arrOutputParamNames;
    }


 /**
  * Output-field counterpart of getInputParamterList, filtering on client, pricing type and API
  * name.
  */
 public ArrayList getOutputParameterList( String client,String pricingType,String methodName ) {

    ArrayList arrMetadata = new ArrayList();
    CustomizationTabRow customizationRecord = null;

    if ( arrCustomizationTabRow != null ) {
          for ( int i=0; i<arrCustomizationTabRow.size(); i++ ) {
               customizationRecord = (CustomizationTabRow) arrCustomizationTabRow.get(i);
               if ((customizationRecord.getClient().equalsIgnoreCase(client))  && (customizationRecord.getStrAPIName()!= null) && ((customizationRecord.getPricingType()!=null) && (customizationRecord.getPricingType().equalsIgnoreCase(pricingType)))   && (customizationRecord.getStrAPIName().equalsIgnoreCase(methodName))) {
                    if(customizationRecord.isOutputField()) {
                          arrMetadata.add(customizationRecord);
                          }
                        }
                 }
        }
    Collections.sort(arrMetadata, new OrderComparator());
    return arrMetadata;

}




 /**
  * Gives the table name of the first row, in load order, that matches client, pricing type and API
  * name, whatever its input or output flags. Returns null when nothing matches or no rows are
  * loaded.
  */
 public String getTableName( String client,String pricingType,String methodName ) {

  CustomizationTabRow customizationRecord = null;
       if ( arrCustomizationTabRow != null ) {
      for ( int i=0; i<arrCustomizationTabRow.size(); i++ ) {
         customizationRecord = (CustomizationTabRow) arrCustomizationTabRow.get(i);
             if ( (customizationRecord.getClient().equalsIgnoreCase(client)) && (customizationRecord.getStrAPIName()!= null) && ((customizationRecord.getPricingType()!=null) && (customizationRecord.getPricingType().equalsIgnoreCase(pricingType)))   && (customizationRecord.getStrAPIName().equalsIgnoreCase(methodName)) ) {
       
   loc.debugT("table name is "+customizationRecord.getStrTableName() );
                return customizationRecord.getStrTableName();
             }
        }
 }
       return null;
    }


 private void setArrCustomizationTabRow(ArrayList list) {
  
   this.arrCustomizationTabRow = list;
 }



  @Override
  public String toString() {
   // Each row is rendered as "{ row }; ", so two rows give "{ a }; { b }; ".
   StringBuffer stringBuff = new StringBuffer();
   if ( arrCustomizationTabRow != null) {
   for (int i = 0; i<arrCustomizationTabRow.size();i++) {
     stringBuff.append( "{ "+arrCustomizationTabRow.get(i).toString()+" }; ");
   }
  }
   return stringBuff.toString();

  }
  
 public void removeCustomizationObject() {

		// Uses the class monitor, the same one getCustomizationTable synchronizes on, so clearing
		// can't interleave with a load.
		synchronized ( CustomizationTable.class ) {
		if ( objCustomizationTable != null ) {
		 objCustomizationTable = null;
		 arrCustomizationTabRow = null;
		}
		}
 }
 
 
 /**
  * Returns the held list itself, so changes made by a caller are seen by every later lookup.
  */
 public ArrayList getArrCustomizationTabRow()
   {
     return arrCustomizationTabRow;
   } 
}
