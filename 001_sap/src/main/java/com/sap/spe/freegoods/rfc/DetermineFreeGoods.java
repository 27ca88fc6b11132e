/*
 * Runs free goods determination for each row of a request table and writes the outcome to export
 * parameters. handleRequest reads the imports and looks up the free goods engine, the conversion
 * engine and the procedure once. For each request row it builds a conversion product with its
 * alternative units, a sales quantity value and a free goods item, then binds attributes and
 * access timestamps from nested tables and runs determination. fillExportParameterList turns the
 * conditions into one result row, using result control flags to choose optional field groups. When
 * the item traces, the trace goes out as an XML string, as UTF-16BE byte rows and, through
 * fillTraceTable, as nested tables.
 */
package com.sap.spe.freegoods.rfc;

import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.jco.HandlerAdapter;
import com.sap.spe.condmgnt.Configuration;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.customizing.IUsageField;
import com.sap.spe.condmgnt.finding.IConditionFindingTracer;
import com.sap.spe.condmgnt.finding.ITracer;
import com.sap.spe.condmgnt.finding.ITracerAccess;
import com.sap.spe.condmgnt.finding.ITracerAccessAttributes;
import com.sap.spe.condmgnt.finding.ITracerAttributeMap;
import com.sap.spe.condmgnt.finding.ITracerStep;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.IConversionProduct;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.freegoods.masterdata.IFreeGoodsConditionRecord;
import com.sap.spe.freegoods.transactiondata.FreeGoodsEngineFactory;
import com.sap.spe.freegoods.transactiondata.IFreeGoodsCondition;
import com.sap.spe.freegoods.transactiondata.IFreeGoodsEngine;
import com.sap.spe.freegoods.transactiondata.IFreeGoodsItem;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.util.jco.JcoUtils;
import com.sap.vmc.exception.BaseException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Calls the Free Goods engine for determining free goods.
 */
public class DetermineFreeGoods extends HandlerAdapter {
    /**
     * Passed as the location argument when a failure to convert the XML trace into bytes is
     * logged.
     */
    private static final ILoggingHandle LOCATION = LoggingServiceFactory
                                                   .getLoggingHandle(DetermineFreeGoods.class);
    /**
     * Import and export parameter names of the handled function; the getImport and getExport calls
     * look parameters up by these exact strings.
     */
    private static final String IS_RESULT_CONTROL             = "IS_RESULT_CONTROL";
    private static final String IV_APPLICATION                = "IV_APPLICATION";
    private static final String IV_PERFORM_ANALYSIS           = "IV_PERFORM_ANALYSIS";
    private static final String IV_PROCEDURE_NAME             = "IV_PROCEDURE_NAME";
    private static final String IT_REQUEST                    = "IT_REQUEST";
    private static final String ET_RESULT                     = "ET_RESULT";
    private static final String ET_TRACE                      = "ET_TRACE";
    private static final String EV_XML                        = "EV_XML";
    private static final String ET_XML                        = "ET_XML";
    /**
     * Field names of the top-level ET_TRACE rows written by fillTraceTable; TRACE_PROCEDURE and
     * TRACE_PROCEDURE_DESCR hold values that differ from their constant names, so match the table
     * by the value.
     */
    public static final String TRACE_NUMBER                   = "TRACE_NUMBER";
    public static final String TRACE_PROCEDURE                = "CTLIST";
    public static final String TRACE_PROCEDURE_DESCR          = "DDTEXT";

    /**
     * Flag value for the result control checks, which also accept lowercase "x"; written as the
     * success marker in trace rows.
     */
    private static final String X_STRING                      = "X";

    /*
     * ET_TRACE export table
     */
    public static final String STEPS                            = "STEPS";
    /**
     * Field names of the STEPS table nested in each trace row; STEP_REQUIREMENT, STEP_TEXT and
     * STEP_SUCCESS share their values with the ACCESS constants but go to a different nested
     * table.
     */
    public static final String STEP_STEP                        = "STEP";
    public static final String STEP_STEP_DESCR                  = "STEP_DESCR";
    public static final String STEP_COUNTER                     = "COUNTER";
    public static final String STEP_USAGE                       = "USAGE";
    public static final String STEP_COND_TYPE                   = "COND_TYPE";
    public static final String STEP_COND_TYPE_DESCR             = "COND_TYPE_DESCR";
    public static final String STEP_ACCESS_SEQUENCE             = "ACCESS_SEQUENCE";
    public static final String STEP_ACCESS_SEQUENCE_DESCR       = "ACCESS_SEQUENCE_DESCR";
    public static final String STEP_TIMESTAMP                   = "TIMESTAMP";
    public static final String STEP_REQUIREMENT                 = "REQUIREMENT";
    public static final String STEP_TEXT                        = "TEXT";
    public static final String STEP_SUCCESS                     = "SUCCESS";
    /**
     * ACCESSES is a table inside each step row, ATTRIB a table inside each access row and VAKEYS a
     * table inside each attribute row, holding NAME and VALUE pairs.
     */
    public static final String ACCESSES                         = "ACCESSES";
    public static final String ACCESS_ACCESS_ID                 = "ACCESS_ID";
    public static final String ACCESS_COND_TABLE_NAME           = "COND_TABLE_NAME";
    public static final String ACCESS_COND_TABLE_DESCR          = "COND_TABLE_DESCR";
    public static final String ACCESS_REQUIREMENT               = "REQUIREMENT";
    public static final String ACCESS_TEXT                      = "TEXT";
    public static final String ACCESS_SUCCESS                   = "SUCCESS";
    public static final String ATTRIB                           = "ATTRIB";
    public static final String VAKEYS                           = "VAKEYS";
    public static final String NAME                             = "NAME";

    /**
     * Field names of request rows, result rows and their nested tables; FREE_GOODS is the key
     * passed to the engine factory.
     */
    private static final String ALT_QUANTITY_UNITS            = "ALT_QUANTITY_UNITS";
    private static final String ATTRIBUTES                    = "ATTRIBUTES"; 
    private static final String BASE_QUANTITY_UNIT            = "BASE_QUANTITY_UNIT"; 
    private static final String CT_FIELDS                     = "CT_FIELDS"; 
    private static final String DATA                          = "DATA"; 
    private static final String ERROR_MESSAGE                 = "ERROR_MESSAGE";
    private static final String FIELDNAME                     = "FIELDNAME"; 
    private static final String FREE_GOODS                    = "FG"; 
    private static final String FREE_PRODUCT_GUID             = "FREE_PRODUCT_GUID";
    private static final String FREE_QUANTITY                 = "FREE_QUANTITY";
    private static final String FREE_QUANTITY_UNIT            = "FREE_QUANTITY_UNIT";
    private static final String KOLNR                         = "KOLNR"; 
    private static final String KOTABNR                       = "KOTABNR"; 
    private static final String KSCHL                         = "KSCHL"; 
    private static final String INACTIVE                      = "INACTIVE"; 
    private static final String FINDING_DATA                  = "FINDING_DATA"; 
    private static final String LINE_ID                       = "LINE_ID";
    private static final String REASON_FOR_ZERO_QUANTITY      = "REASON_FOR_ZERO_QUANTITY";
    private static final String SALES_PRODUCT_GUID            = "SALES_PRODUCT_GUID";
    private static final String SALES_QUANTITY                = "SALES_QUANTITY";   
    private static final String SALES_QUANTITY_UNIT           = "SALES_QUANTITY_UNIT";  
    private static final String STUNR                         = "STUNR"; 
    /**
     * Shared by two tables: it names the timestamp field of the request's TIMESTAMPS rows and the
     * finding timestamp column of result DATA rows.
     */
    private static final String TIMESTAMP                     = "TIMESTAMP"; 
    private static final String TIMESTAMP_FROM                = "TIMESTAMP_FROM";
    private static final String TIMESTAMPS                    = "TIMESTAMPS";
    private static final String TIMESTAMP_TO                  = "TIMESTAMP_TO";
    private static final String VALUE                         = "VALUE";
    private static final String VALUES                        = "VALUES";  
    private static final String VARNUMH                       = "VARNUMH"; 
    private static final String VAR_DATA                      = "VAR_DATA"; 
    private static final String VAR_KEYS                      = "VAR_KEYS"; 
    private static final String USAGE_DATA                    = "USAGE_DATA"; 
    private static final String ZAEHK                         = "ZAEHK";
    private static final String UNIT                          = "UNIT";
    private static final String NUMERATOR                     = "NUMERATOR";
    private static final String DENOMINATOR                   = "DENOMINATOR";    
    private static final String EXPONENT                      = "EXPONENT";

    /**
     * Handles the function call.
     */
    public void handleRequest ()  {
        // One try covers the whole loop, so a BaseException from any row ends work on that row and
        // every later row, while result rows already appended stay in ET_RESULT.
        try {
            String application = getImportString(IV_APPLICATION);
            String procedureName = getImportString(IV_PROCEDURE_NAME);
            char performAnalysis = this.getImportChar(IV_PERFORM_ANALYSIS);
            JCoStructure resultControl = getImportStructure(IS_RESULT_CONTROL);
            JCoTable request = getImportTable(IT_REQUEST);
            // Both engines and the procedure are fetched once and reused for every request row.
            IFreeGoodsEngine findingEngine =
                FreeGoodsEngineFactory.getFactory().getEngine(FREE_GOODS);
            IConversionEngine conversionEngine =
                ConversionEngineFactory.getFactory().getConversionEngine();
            // The procedure is resolved before the empty check, so this lookup runs even when the
            // request has no rows.
            IProcedure procedure = findingEngine.getProcedure(application, procedureName);


            // A null or empty request returns without touching any export parameter.
            if (request == null || request.isEmpty()) {
                return;
            }

            // Per-row holders, overwritten on each pass of the loop below.
            String                 lineID = null;
            String                 salesProductGUID = null;
            String                 salesQuantity = null;
            String                 salesQuantityUnit = null;
            String                 baseQuantityUnit = null;
            JCoTable alternativeQuantityUnits = null;
            JCoTable attributes = null;
            JCoTable timestamps = null;
            
            // firstRow followed by a do-while on nextRow visits every row once; the do-while may
            // read the first row unconditionally only because emptiness was checked above.
            request.firstRow();
            do {
                lineID = request.getString(LINE_ID);
                salesProductGUID = request.getString(SALES_PRODUCT_GUID);
                salesQuantity = request.getString(SALES_QUANTITY);
                salesQuantityUnit = request.getString(SALES_QUANTITY_UNIT); 
                baseQuantityUnit = request.getString(BASE_QUANTITY_UNIT);
                alternativeQuantityUnits = request.getTable(ALT_QUANTITY_UNITS);
                attributes = request.getTable(ATTRIBUTES);
                timestamps = request.getTable(TIMESTAMPS);
                //creating conversion-product and set alternative quantity units for the product
                IConversionProduct conversionProduct = 
                	conversionEngine.getConversionProduct (salesProductGUID, null, null, null, null, null, baseQuantityUnit);
                // Alternative units are registered on the product before the sales quantity value
                // is built on that same product.
                setAlternativeQuantityUnits(alternativeQuantityUnits, conversionProduct);
                //create quantity value for sales quantity                
                IQuantityValue salesQuantityValue = conversionEngine.getQuantityValue(new BigDecimal (salesQuantity), salesQuantityUnit, conversionProduct);
                //create Free Goods item and set necessary data in such
                IFreeGoodsItem                freeGoodsItem     = findingEngine.createFreeGoodsItem(procedure);
                // Tracing is requested only for an uppercase 'X'; any other character, including
                // lowercase 'x', turns it off, unlike the result control flags.
                freeGoodsItem.setPerformTrace(performAnalysis == 'X');
                freeGoodsItem.setSalesQuantity(salesQuantityValue);
                // Both setters return the item they were given, so the reassignments keep the same
                // item.
                freeGoodsItem = setAttributes(attributes, freeGoodsItem);
                freeGoodsItem = setTimestamps (timestamps, freeGoodsItem);
                //Execute determination
                IFreeGoodsCondition[] freeGoodsConditions = freeGoodsItem.determineFreeGoods();
                //fill output
                fillExportParameterList (getExportTable(ET_RESULT), lineID, resultControl, freeGoodsConditions);
                // The item's own tracing state decides whether trace output is written, not the
                // import flag directly.
                if (freeGoodsItem.isTracing()) {
                    String xmlString = freeGoodsItem.getTraceAsXMLString();
                    if (xmlString != null) {
                        // EV_XML and ET_TRACE are filled only when the item returns a non-null XML
                        // string.
                        setExportString (EV_XML, xmlString);
                        fillTraceTable (getExportTable(ET_TRACE), freeGoodsItem.getConditionFindingTracer());
                    }//if (xmlString != null)
                    try {
                        if (xmlString != null) {
                            // Splits the XML string into byte rows of ET_XML using UTF-16
                            // big-endian encoding.
                            JcoUtils.convStringToByteArrayTableUTF16BE(xmlString, getExportTable(ET_XML));
                        }//if (xmlString != null)
                    }
                    catch (UnsupportedEncodingException e) {
                        // An encoding failure is only logged; the protocol is not touched and the
                        // loop goes on with the next request row.
                        Configuration.CATEGORY.logThrowable(
                            400,
                            LOCATION,
                            "PRC_FGD",
                            205,
                            "Error while generating XML finding trace",
                            new String[]{},
                            e);
                    }//try-catch
                }//if (freeGoodsItem.isTracing())
            }
            while (request.nextRow());
        
        }
        catch (BaseException ex) {
            // The exception is appended to the call's protocol instead of being thrown to the
            // caller.
            appendProtocolLine(ex);
        }
    }
    
    
    /**
     * Adds one fraction mapping per row to the product, passing UNIT with its integer NUMERATOR,
     * DENOMINATOR and EXPONENT unchanged, then returns the product it was given; a table with rows
     * for two units adds two mappings.
     */
    private IConversionProduct setAlternativeQuantityUnits (JCoTable alternativeQuantityUnits, IConversionProduct conversionProduct) throws ConversionMissingDataException {
    	
    	// isEmpty is checked before firstRow so the do-while never reads fields of an empty table.
    	if(alternativeQuantityUnits.isEmpty()) {
    		return conversionProduct;
    	}

    	alternativeQuantityUnits.firstRow();
    	do {
    		// Rows whose UNIT reads as null are skipped without adding a mapping.
    		if (alternativeQuantityUnits.getString (UNIT) != null) {
                conversionProduct.addAlternativeUnitToFractionMapping (alternativeQuantityUnits.getString (UNIT), 
    		        alternativeQuantityUnits.getInt (NUMERATOR),
    			    alternativeQuantityUnits.getInt (DENOMINATOR),
    			    alternativeQuantityUnits.getInt (EXPONENT)
    			    );
            }//if  
    	} while (alternativeQuantityUnits.nextRow()); 
    	return conversionProduct;    	
    	
    }

    /**
     * For each row, parses TIMESTAMP as a fourteen-digit yyyyMMddHHmmss string and sets it on the
     * item as the condition access timestamp named by FIELDNAME; an empty table leaves the item
     * unchanged.
     */
    private IFreeGoodsItem setTimestamps (JCoTable timestamps, IFreeGoodsItem freeGoodsItem){
    	
    	if(timestamps.isEmpty()) {
    		return freeGoodsItem;
    	}
    	timestamps.firstRow();
    	do {
    		// FIELDNAME is the key under which the parsed timestamp is stored on the item.
    		String name = timestamps.getString (FIELDNAME);
    		String timestampName = timestamps.getString (TIMESTAMP);
    		
   		    SAPTimestamp timestamp = null;
 		    // The parse pattern fixes the required layout: four-digit year, then month, day, hour,
 		    // minute and second with two digits each.
 		    timestamp = new SAPTimestamp(SAPTimestamp.parseyyyyMMddHHmmss(timestampName));
 		    
    		if (timestamp != null) {
    			freeGoodsItem.setConditionAccessTimestamp (name, timestamp);    			
    		}//if (timestamp != null) 
    	} while(timestamps.nextRow());
    	
    	// Returns the same item it received, as handleRequest expects.
    	return freeGoodsItem;
    }    
    
    
    
    /**
     * @param attributes
     * @param freeGoodsItem
     */
    private IFreeGoodsItem setAttributes(JCoTable attributes, IFreeGoodsItem freeGoodsItem) {
    	
    	// An empty attribute table returns the item without any binding.
    	if(attributes.isEmpty()) {
    		return freeGoodsItem;
    	}
    	attributes.firstRow();
    	// Each row gives one binding: FIELDNAME plus the first column of every row of its nested
    	// VALUES table, kept in row order; nested values "A" and "B" become
    	// setAttributeBinding(name, {"A", "B"}).
    	do {
    		String      name = attributes.getString(FIELDNAME);
    		JCoTable    valuesTable = attributes.getTable(VALUES);
    		List        valuesList = new ArrayList();
    		valuesTable.firstRow();
    		// The guard keeps the do-while from reading column 0 of an empty VALUES table; an
    		// empty table still produces a binding with a zero-length array.
    		if(!valuesTable.isEmpty()) {
    			do {
    				valuesList.add(valuesTable.getString(0));
    			}
    			while(valuesTable.nextRow());
    		}
    		// The array is sized to the list, so toArray fills it in place in list order.
    		String[] values = new String[valuesList.size()];
    		valuesList.toArray(values);
    		freeGoodsItem.setAttributeBinding(name, values);
    	}
    	while(attributes.nextRow());
    	return freeGoodsItem;
    }
    /**
     * @param result
     * @param lineID
     * @param resultControl
     * @param freeGoodsConditions
     */
    private void fillExportParameterList(JCoTable result, String lineID, JCoStructure resultControl, IFreeGoodsCondition[] freeGoodsConditions) {
    	//Find out what should be transferred
       String findingData = resultControl.getValue(FINDING_DATA).toString();
    	// Each flag is read as a string and counts as set only when it equals "X" or "x"; any
    	// other value, blank included, leaves that field group unfilled.
    	String conditionTechniqueFields = resultControl.getValue(CT_FIELDS).toString();    		
    	String variableKeyFields = resultControl.getValue(VAR_KEYS).toString();
    	String variableDataFields = resultControl.getValue(VAR_DATA).toString();
    	String usageFields = resultControl.getValue(USAGE_DATA).toString();

    	// Exactly one result row is appended per call, so each request line gets one ET_RESULT row
    	// even when no condition was found; the conditions go into that row's nested DATA table.
    	result.appendRow();
    	result.setValue(LINE_ID, lineID);
    	JCoTable dataTable = result.getTable(DATA);
    	
    	// One DATA row per determined condition, in the order of the engine's array.
    	for (int c = 0; c < freeGoodsConditions.length; c++) {
    		IFreeGoodsCondition freeGoodsCondition = freeGoodsConditions[c];
    		IFreeGoodsConditionRecord freeGoodsConditionRecord = freeGoodsCondition.getFreeGoodsConditionRecord();


                // These columns are written for every condition regardless of the result control
                // flags; some column names are given as literals rather than constants.
                dataTable.appendRow();
            	dataTable.setValue(VARNUMH, freeGoodsConditionRecord.getId());     		
            	dataTable.setValue(FREE_PRODUCT_GUID, freeGoodsCondition.getAdditionalProduct());
            	dataTable.setValue(FREE_QUANTITY, freeGoodsCondition.getCalculatedFreeQuantity().getValue());
            	dataTable.setValue(FREE_QUANTITY_UNIT, freeGoodsCondition.getCalculatedFreeQuantity().getUnitName());    
            	dataTable.setValue ("MINIMUM_QUANTITY", freeGoodsCondition.getMinimumFreeGoodsQuantity().getValue());            	        	
            	dataTable.setValue ("FREE_GOODS_QUANTITY", freeGoodsCondition.getFreeGoodsQuantity().getValue());
            	dataTable.setValue ("FREE_GOODS_QUANTITY_UNIT", freeGoodsCondition.getFreeGoodsQuantity().getUnitName());
            	dataTable.setValue ("ADDITIONAL_QUANTITY", freeGoodsCondition.getAdditionalQuantity().getValue());
            	dataTable.setValue ("ADDITIONAL_QUANTITY_UNIT", freeGoodsCondition.getAdditionalQuantity().getUnitName());
            	dataTable.setValue ("EXCL_INCL_INDICATOR", freeGoodsCondition.getExclusiveInclusiveIndicator());
            	dataTable.setValue ("CALCULATION_TYPE", freeGoodsCondition.getCalculationType());            	
            	dataTable.setValue (ERROR_MESSAGE, freeGoodsCondition.getErrorMessage());
            	dataTable.setValue(REASON_FOR_ZERO_QUANTITY, freeGoodsCondition.getReasonForZeroQuantity());    		
            	// Finding data group: step number and counter, access counter, finding timestamp
            	// as a string and the name part of the access's condition table.
            	if (findingData.equals(X_STRING) || findingData.equals("x")) {
                	dataTable.setValue(STUNR, freeGoodsCondition.getStep().getStepNumber());    			
                	dataTable.setValue(ZAEHK, freeGoodsCondition.getStep().getCounter());    			
                	dataTable.setValue(KOLNR, freeGoodsCondition.getAccess().getCounter());    			
                	dataTable.setValue(TIMESTAMP, freeGoodsCondition.getConditionFindingTimestamp().toString());
                	dataTable.setValue(KOTABNR, freeGoodsCondition.getAccess().getConditionTable().getNamePart());
		    	}//if    		
            	// Condition technique group: condition type name and the record's validity start
            	// and end, each converted with toString.
            	if (conditionTechniqueFields.equals(X_STRING) || conditionTechniqueFields.equals("x")) {
                	dataTable.setValue(KSCHL, freeGoodsConditionRecord.getConditionType().getName());
                	dataTable.setValue(TIMESTAMP_FROM, freeGoodsConditionRecord.getValidityStart().toString());
                	dataTable.setValue(TIMESTAMP_TO, freeGoodsConditionRecord.getValidityEnd().toString());
            	}//if

            	// Key names and values are paired by index, with the loop bounded by the names
            	// array; names {"A", "B"} with values {"1", "2"} give rows A/1 and B/2.
            	if (variableKeyFields.equals(X_STRING) || variableKeyFields.equals("x")) {
            		JCoTable varKeys = dataTable.getTable(VAR_KEYS);
            		String[] varKeyNames = freeGoodsConditionRecord.getVariableKeyNames();
            		String[] varKeyValues = freeGoodsConditionRecord.getVariableKeyValues();
            		for (int i = 0; i < varKeyNames.length; i++) {
            			varKeys.appendRow();
            			varKeys.setValue(FIELDNAME, varKeyNames[i]);
            			varKeys.setValue(VALUE, varKeyValues[i]);    			
            		}//for            		
    	    	}//if
            	// Data names and values are paired by index in the same way as the variable keys,
            	// driven by the length of the names array.
            	if (variableDataFields.equals(X_STRING) || variableDataFields.equals("x")) {
    //	    	Fill variable data fields
            		JCoTable varData = dataTable.getTable(VAR_DATA);
            		String[] varDataNames = freeGoodsConditionRecord.getVariableDataNames();
            		String[] varDataValues = freeGoodsConditionRecord.getVariableDataValues();
            		for (int i = 0; i < varDataNames.length; i++) {
            			varData.appendRow();
            			varData.setValue(FIELDNAME, varDataNames[i]);
            			varData.setValue(VALUE, varDataValues[i]);
            		}//for    		
    	    	}//if
            	// Usage field names come from the record's condition table, and each value is
            	// looked up on the record by that name.
            	if (usageFields.equals(X_STRING) || usageFields.equals("x")) {
            		JCoTable usageData = dataTable.getTable(USAGE_DATA);
            		IUsageField[] usageDataNames = freeGoodsConditionRecord.getConditionTable().getUsageFields();
            		for (int i = 0; i < usageDataNames.length; i++) {
            			usageData.appendRow();
            			String fieldname = usageDataNames[i].getName();
            			usageData.setValue(FIELDNAME, fieldname);
            			usageData.setValue(VALUE, freeGoodsConditionRecord.getUsageFieldValue(fieldname));

            		}//for    	    		
    	    	}//if
    	}//for
    	
    }
    


    
    
    /**
     * Flattens a condition finding tracer into ET_TRACE: one row per trace numbered from 1, each
     * holding STEPS rows, each step holding ACCESSES rows, each access holding ATTRIB rows and
     * each attribute holding VAKEYS name and value rows. A null tracer writes nothing.
     */
    public static void fillTraceTable(JCoTable trace, IConditionFindingTracer conditionFindingTracer) {
        if (conditionFindingTracer == null) {
            return;
        }
        
        IConditionFindingTracer condTracer;
        ITracer                 tracer;
        int                     traceCounter;
        // Incremented before each row is written, so traces are numbered 1, 2, 3 in iterator
        // order.
        traceCounter = 0;
        
        ITracerStep             tracerstep;
        ITracerAccess           traceraccess;
        ITracerAttributeMap     attrMap;
        ITracerAccessAttributes tracerAccessAttributes;
        Iterator                traceIter;
        traceIter = conditionFindingTracer.getTracesIterator();

        // loop through traces
        while (traceIter.hasNext()) {
            tracer = (ITracer) traceIter.next();
            // Procedure name and description come from each trace's own condition finding tracer,
            // not from the method argument.
            condTracer = tracer.getConditionFindingTracer();
            traceCounter++;
            trace.appendRow();
            trace.setValue(TRACE_NUMBER,         traceCounter);
            trace.setValue(TRACE_PROCEDURE,      condTracer.getProcedureName());
            trace.setValue(TRACE_PROCEDURE_DESCR, condTracer.getProcedureDescription());
            String accessText;
            String timestamp;
            String  accessSequence;
            String  accessSequenceName;
            String  condTypeName;
            String  condTypeDescr;
            Iterator stepIter;
            Iterator accessIter;
            Iterator accessAttributeIter;
            Iterator accAttrIter;
            JCoTable  traceStep;
            JCoTable  traceAccess;
            JCoTable  traceAttrib;
            JCoTable  traceVakey;
            IConditionType condType;            
            accessIter = null;
            accAttrIter = null;
            // getTable reads the nested table of the current row, so this must follow appendRow to
            // reach the trace row just added.
            JCoTable traceTable = trace.getTable(STEPS);
            
            stepIter = tracer.getStepsIterator();
            // loop through steps
            while (stepIter.hasNext()) {
                condType = null;
                tracerstep = (ITracerStep) stepIter.next();
                condType = tracerstep.getConditionType();
                // Missing timestamp, condition type, access sequence or text fall back to empty
                // strings, so a step without a condition type still gets a full row.
                timestamp = "";
                if (tracerstep.getConditionFindingTimestamp() != null) {
                    timestamp = tracerstep.getConditionFindingTimestamp().toString();
                }                

                accessSequence = "";
                accessSequenceName = "";
                if (condType != null && condType.getAccessSequence() != null) {
                    accessSequence = condType.getAccessSequence().getName();
                    accessSequenceName = condType.getAccessSequence().getDescription();
                }//if
                
                String condTypeUsage  = "";
                condTypeName  = "";
                condTypeDescr = "";
                if (condType != null) {
                    condTypeUsage = condType.getUsage();
                    condTypeName = condType.getName();
                    condTypeDescr = condType.getDescription();
                }//if
                accessText = "";
                if (tracerstep.getText() != null) {
                    accessText = tracerstep.getText();            
                }//if
                // traceStep is the same table as traceTable; the nested rows below attach to the
                // step row appended here.
                traceStep = traceTable;
                traceStep.appendRow();
                traceStep.setValue(STEP_STEP,                 tracerstep.getStepNo());
                traceStep.setValue(STEP_STEP_DESCR,           tracerstep.getStepDescription());
                traceStep.setValue(STEP_COUNTER,              tracerstep.getCounter());
                traceStep.setValue(STEP_USAGE,                condTypeUsage);
                traceStep.setValue(STEP_COND_TYPE,            condTypeName);
                traceStep.setValue(STEP_COND_TYPE_DESCR,      condTypeDescr);
                traceStep.setValue(STEP_ACCESS_SEQUENCE,      accessSequence);
                traceStep.setValue(STEP_ACCESS_SEQUENCE_DESCR, accessSequenceName);
                traceStep.setValue(STEP_TIMESTAMP,            timestamp);
                traceStep.setValue(STEP_REQUIREMENT,          tracerstep.getRequirementNo());
                traceStep.setValue(STEP_TEXT,                 accessText);
                // The boolean outcome is stored as "X" for success and blank otherwise; the access
                // rows below use the same encoding.
                if (tracerstep.getStepWasSuccessful() == true) {
                	traceStep.setValue(STEP_SUCCESS, X_STRING);
                }
                else {
                	traceStep.setValue(STEP_SUCCESS, "");			              	
                }//if               
                // Taken right after appendRow so the accesses nest under the current step row.
                traceAccess = traceStep.getTable(ACCESSES);
                accessIter = tracerstep.getAccessesIterator();
                
                // loop through accesses
                while (accessIter.hasNext()) {
                    // Reset for each access so a missing access text writes a blank instead of
                    // carrying over the step's or the previous access's text.
                    accessText = "";
                    traceraccess = (ITracerAccess) accessIter.next();
                    if (traceraccess.getText() != null) {
                        accessText = traceraccess.getText();            
                    }//if
                    traceAccess.appendRow();
                    traceAccess.setValue(ACCESS_ACCESS_ID,     traceraccess.getCounter());
                    traceAccess.setValue(ACCESS_COND_TABLE_NAME, traceraccess.getConditionTableName());
                    traceAccess.setValue(ACCESS_COND_TABLE_DESCR, traceraccess.getConditionTableDescription());
                    traceAccess.setValue(ACCESS_REQUIREMENT,     traceraccess.getRequirementNumber());
                    traceAccess.setValue(ACCESS_TEXT,            accessText);
                    if (traceraccess.wasSuccessful() == true) {
                        traceAccess.setValue(ACCESS_SUCCESS, X_STRING);
                    }
                    else {
                    	traceAccess.setValue(ACCESS_SUCCESS, "");			              	
                    }//if               
                    
                    // ATTRIB of the access row just appended; each attribute row carries its
                    // condition record id in VARNUMH.
                    traceAttrib = traceAccess.getTable(ATTRIB);
                    accessAttributeIter = traceraccess.getAccessAttributeIterator();
                    
                    // loop through access attributes
                    while (accessAttributeIter.hasNext()) {
                        tracerAccessAttributes = (ITracerAccessAttributes) accessAttributeIter.next();
                        traceAttrib.appendRow();
                        traceAttrib.setValue(VARNUMH, tracerAccessAttributes.getConditonRecordId());
                        traceVakey = traceAttrib.getTable(VAKEYS);
                        accAttrIter = tracerAccessAttributes.getAccessAttributesIterator();
                        // loop through attribute mappings
                        String tableFieldName;
                        String fieldValue;
                        while (accAttrIter.hasNext()) {
                            attrMap = (ITracerAttributeMap) accAttrIter.next();
                            // Each mapping pairs a condition table attribute name with the value
                            // taken from the document, written as one VAKEYS row.
                            tableFieldName = attrMap.getTableAttributeClassName();
                            fieldValue = attrMap.getDocumentAttributeClassValue();
                            traceVakey.appendRow();
                            traceVakey.setValue(NAME, tableFieldName);
                            traceVakey.setValue(VALUE, fieldValue);
                        }
                    }                    
                }
            }
        }
    }    
}
