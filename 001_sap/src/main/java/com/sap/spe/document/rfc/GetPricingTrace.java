/*
 * Serves a remote function call request that exports the pricing trace of one item of a pricing
 * document. handleDocRequest resolves the document, the item and its pricing item from the import
 * parameters, and stops with a protocol message at the first one that is missing. Once all three
 * are found, it sets the XML trace string, then optionally fills the condition finding trace
 * table, the XML byte table and a group of calculation trace tables. The calculation trace part
 * runs only when the interface declares all its parameters, the import flag is set and the pricing
 * item has calculation tracing on. fillCalcTraceTable hands each target table to its own static
 * helper, and each helper walks one collection from the pricing item and appends one row per
 * entry, nesting subtables or structures inside that row.
 */
package com.sap.spe.document.rfc;

import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.Configuration;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.finding.IConditionFindingTracer;
import com.sap.spe.condmgnt.finding.ITracer;
import com.sap.spe.condmgnt.finding.ITracerAccess;
import com.sap.spe.condmgnt.finding.ITracerAccessAttributes;
import com.sap.spe.condmgnt.finding.ITracerAttributeMap;
import com.sap.spe.condmgnt.finding.ITracerStep;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IItem;
import com.sap.spe.document.rfc.structure.PRICING_CALC_TRACE;
import com.sap.spe.document.rfc.structure.PRICING_TRACE;
import com.sap.spe.pricing.transactiondata.IExclusionCondition;
import com.sap.spe.pricing.transactiondata.IPricingConditionCurrencyConversionTraceResult;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.calctrace.ConditionAttributeDelta;
import com.sap.spe.pricing.transactiondata.calctrace.IExclusionGroupTraceInfo;
import com.sap.spe.pricing.transactiondata.calctrace.IExclusionTraceInfo;
import com.sap.spe.pricing.transactiondata.calctrace.IFormulaStepTrace;
import com.sap.spe.pricing.transactiondata.calctrace.IQuantityConversionTrace;
import com.sap.spe.pricing.transactiondata.calctrace.IScaleStepTrace;
import com.sap.spe.pricing.transactiondata.calctrace.SearchKey;
import com.sap.sxe.util.jco.JcoUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Request handler built on DocHandlerAdapter, whose inherited members (session, import and export
 * accessors, the protocol and setValue helpers) supply all access to the call's parameters and the
 * pricing session.
 */
public class GetPricingTrace extends DocHandlerAdapter implements PRICING_TRACE, PRICING_CALC_TRACE {
	/**
	 * Logging location passed to logThrowable when the XML trace cannot be converted into the byte
	 * table.
	 */
	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(GetPricingTrace.class);

	/* Names of import parameters */
	private static final String IV_DOCUMENT_ID       = "IV_DOCUMENT_ID";
	/**
	 * Parameter names are looked up by string, so each constant must match the name in the
	 * function interface exactly.
	 */
	private static final String IV_ITEM_ID           = "IV_ITEM_ID";
	/**
	 * Flag that requests the nested condition finding trace table ET_TRACE.
	 */
	private static final String IV_FILL_TRACE_TABLE  = "IV_FILL_TRACE_TABLE";
	/**
	 * Flag that requests the XML trace as a byte table ET_XML in addition to the string export.
	 */
	private static final String IV_FILL_XML_TABLE    = "IV_FILL_XML_TABLE";
	/**
	 * Optional flag; handleDocRequest reads it only after doesCalcTraceParametersExist confirms
	 * that the interface declares it.
	 */
	private static final String IV_FILL_CALC_TRACE_TABLE    = "IV_FILL_CALC_TRACE_TABLE";

	/* Names of export parameters */
	private static final String ET_TRACE             = "ET_TRACE";
	/**
	 * EV_XML receives the trace string whenever document, item and pricing item were found; ET_XML
	 * receives the same string only when its flag is set.
	 */
	private static final String EV_XML               = "EV_XML";
	private static final String ET_XML               = "ET_XML";
	
	/* Names of calculation trace export parameters */
	private static final String ET_EXCLUSION_TRACE            = "ET_EXCLUSION_TRACE";
	/**
	 * The formula and exclusion traces are read from the export list, while the scale, currency
	 * and quantity traces are read from the tables list, matching the existence check.
	 */
	private static final String ET_BASE_FORMULA_TRACE         = "ET_BASE_FORMULA_TRACE";
	private static final String ET_VALUE_FORMULA_TRACE        = "ET_VALUE_FORMULA_TRACE"; 
	private static final String ET_SCALE_TRACE                = "ET_SCALE_TRACE"; 
	/**
	 * Quantity conversion rows, looked up with getTablesTable like the scale and currency traces.
	 */
	private static final String ET_QUANT_CONV_TRACE    = "ET_QUANT_CONV_TRACE";
	private static final String ET_CURR_CONV_TRACE            = "ET_CURR_CONV_TRACE"; 

	/**
	 * @see com.sap.spe.document.rfc.DocHandlerAdapter#handleDocRequest()
	 */
	public void handleDocRequest() {

		// Both ids come in as strings; the document is resolved through the session and the item
		// through that document.
		String documentId = getImportString(IV_DOCUMENT_ID);
		String itemId = getImportString(IV_ITEM_ID);

		// get the document object
		IDocument spcDocument = session.getDocument(documentId);
		// Each failed lookup writes a protocol message naming the missing id and returns, so no
		// export parameter is set for that request.
		if (spcDocument == null) {
			appendProtocolLine(MESSAGE_DOCUMENT_NOT_EXISTING, new Object[] { documentId });
			return;
		}
		// get the item object
		IItem spcItem = spcDocument.getItem(itemId);
		if (spcItem == null) {
			appendProtocolLine(MESSAGE_ITEM_NOT_EXISTING, new Object[] { itemId });
			return;
		}
		// The pricing item is the source for both the finding trace and all calculation traces, so
		// the request cannot continue without it.
		IPricingItem pricingItem = spcItem.getPricingItem();
		if (pricingItem == null) {
			appendProtocolLine(MESSAGE_PRICING_ITEM_NOT_EXISTING, new Object[] { itemId });
			return;
		}

		// transfer trace (XML string) to output
		String xmlString;

		// When the item asks for its initial trace, the stored initial string is used unless a
		// condition finding tracer now exists; in that case the current trace is used and the flag
		// is cleared. For example, a call with the flag set and no tracer returns the stored
		// string and keeps the flag, while the first call after a tracer appears returns the live
		// trace and later calls take the else branch.
		if (spcItem.getReturnInitialPricingTrace()) {
			xmlString = spcItem.getInitialPricingTrace();
			if (pricingItem.getConditionFindingTracer() != null) {
				xmlString = pricingItem.getTraceAsXMLString();
				spcItem.setReturnInitialPricingTrace(false);
			}
		} else {
			xmlString = pricingItem.getTraceAsXMLString();
		}

		// The same string chosen above is reused for the optional byte table, so both exports
		// always carry identical content.
		setExportString(EV_XML, xmlString);

		// transfer trace into trace table
		if (getImportBoolean(IV_FILL_TRACE_TABLE)) {
			// A null tracer is passed through; fillTraceTable then returns without adding rows,
			// leaving ET_TRACE empty.
			fillTraceTable(getExportTable(ET_TRACE), spcItem.getPricingItem().getConditionFindingTracer());
		}

		// transfer trace into xml table
		if (getImportBoolean(IV_FILL_XML_TABLE)) {
			try {
				// Writes the string as UTF-16BE bytes into the rows of ET_XML; an encoding failure
				// is only logged, and the request goes on to the calculation trace step.
				JcoUtils.convStringToByteArrayTableUTF16BE(xmlString, getExportTable(ET_XML));
			} catch (UnsupportedEncodingException e) {
				Configuration.CATEGORY.logThrowable(
					400,
					GetPricingTrace.LOCATION,
					"/SAPCND/DET",
					205,
					"Error while generating XML finding trace",
					new String[0],
					e);
			}
		}
		
		// The existence check comes first, so through short-circuit evaluation the flag is read
		// only when the interface declares it and all six target tables.
		if (doesCalcTraceParametersExist() && getImportBoolean(IV_FILL_CALC_TRACE_TABLE) 
				&& pricingItem.isCalcTracing()) {
			// Argument order must follow fillCalcTraceTable's parameter list, because all six
			// tables share the JCoTable type and a swap would not be caught at compile time.
			fillCalcTraceTable(getExportTable(ET_BASE_FORMULA_TRACE),
					getExportTable(ET_VALUE_FORMULA_TRACE),
					getExportTable(ET_EXCLUSION_TRACE),
					getTablesTable(ET_SCALE_TRACE),
					getTablesTable(ET_CURR_CONV_TRACE),
					getTablesTable(ET_QUANT_CONV_TRACE),
					pricingItem);
		}
	}

	/**
	 * Returns true only if the import flag and all six trace tables exist; a single missing one
	 * disables the whole calculation trace for the request.
	 */
	private boolean doesCalcTraceParametersExist() {
		if (doesFieldExistInImportList(IV_FILL_CALC_TRACE_TABLE)	
		&& doesFieldExistInExportList(ET_BASE_FORMULA_TRACE) &&
		doesFieldExistInExportList(ET_VALUE_FORMULA_TRACE) &&
		doesFieldExistInExportList(ET_EXCLUSION_TRACE) && 
		doesFieldExistInTableList(ET_SCALE_TRACE) &&
		doesFieldExistInTableList(ET_CURR_CONV_TRACE) &&
		doesFieldExistInTableList(ET_QUANT_CONV_TRACE) 	) {
			return true;
		}
		return false;
	}

	/**
	 * Writes the condition finding trace (traces, steps, accesses and attributes) into the given table.
	 */
	public static void fillTraceTable(JCoTable trace, IConditionFindingTracer conditionFindingTracer) {

		// With no tracer there is nothing to write, and the table keeps whatever rows it had.
		if (conditionFindingTracer == null) {
			return;
		}

		// One-based running number written as TRACE_NUMBER, so the first trace row gets 1, the
		// second 2, and so on.
		int traceCounter = 0;

		Iterator traceIter = conditionFindingTracer.getTracesIterator();
		while (traceIter.hasNext()) {
			ITracer tracer = (ITracer) traceIter.next();
			// Procedure name and description come from the tracer nested in each trace entry, not
			// from the outer tracer passed in.
			IConditionFindingTracer condTracer = tracer.getConditionFindingTracer();

			traceCounter++;
			// appendRow makes the new row current, so the following setValue calls and the
			// getTable for STEPS all refer to this trace row; getTable must not be called before
			// the append.
			trace.appendRow();

			trace.setValue("TRACE_NUMBER", traceCounter);
			trace.setValue("PROCEDURE", condTracer.getProcedureName());
			trace.setValue("PROCEDURE_DESCR", condTracer.getProcedureDescription());

			JCoTable traceStep = trace.getTable("STEPS");

			Iterator stepIter = tracer.getStepsIterator();
			while (stepIter.hasNext()) {
				ITracerStep tracerstep = (ITracerStep) stepIter.next();

				IConditionType cndType = tracerstep.getConditionType();

				// Missing timestamp, text or condition type values are written as empty strings,
				// so the step row has no null in those columns.
				String timestamp = "";
				if (tracerstep.getConditionFindingTimestamp() != null)
					timestamp = tracerstep.getConditionFindingTimestamp().toString();

				String cndTypeASName = "";
				String cndTypeASDescr = "";
				// The access sequence columns are filled only when both the condition type and its
				// access sequence are present; otherwise they stay empty.
				if (cndType != null && cndType.getAccessSequence() != null) {
					cndTypeASName = cndType.getAccessSequence().getName();
					cndTypeASDescr = cndType.getAccessSequence().getDescription();
				}

				String cndTypeUsage = "";
				String cndTypeName = "";
				String cndTypeDescr = "";
				if (cndType != null) {
					cndTypeUsage = cndType.getUsage();
					cndTypeName = cndType.getName();
					cndTypeDescr = cndType.getDescription();
				}

				String text = "";
				if (tracerstep.getText() != null)
					text = tracerstep.getText();

				// The row is appended only after all values have been computed, and the ACCESSES
				// subtable below belongs to this new step row.
				traceStep.appendRow();

				traceStep.setValue("STEP", tracerstep.getStepNo());
				traceStep.setValue("STEP_DESCR", tracerstep.getStepDescription());
				traceStep.setValue("COUNTER", tracerstep.getCounter());
				traceStep.setValue("USAGE", cndTypeUsage);
				traceStep.setValue("COND_TYPE", cndTypeName);
				traceStep.setValue("COND_TYPE_DESCR", cndTypeDescr);
				traceStep.setValue("ACCESS_SEQUENCE", cndTypeASName);
				traceStep.setValue("ACCESS_SEQUENCE_DESCR", cndTypeASDescr);
				traceStep.setValue("TIMESTAMP", timestamp);
				traceStep.setValue("REQUIREMENT", tracerstep.getRequirementNo());
				traceStep.setValue("TEXT", text);
				// The success flag goes through the inherited setValue helper instead of the
				// table's own setValue, as the other boolean columns in this class do.
				setValue(traceStep, "SUCCESS", tracerstep.getStepWasSuccessful());

				// Accesses are nested inside the current step row, one row per access returned by
				// the step's iterator.
				JCoTable traceAccess = traceStep.getTable("ACCESSES");

				Iterator accessIter = tracerstep.getAccessesIterator();
				while (accessIter.hasNext()) {
					ITracerAccess traceraccess = (ITracerAccess) accessIter.next();

					String acctext = "";
					if (traceraccess.getText() != null)
						acctext = traceraccess.getText();

					traceAccess.appendRow();

					// ACCESS_ID takes the access's own counter, not its position in the iteration.
					traceAccess.setValue("ACCESS_ID", traceraccess.getCounter());
					traceAccess.setValue("COND_TABLE_NAME", traceraccess.getConditionTableName());
					traceAccess.setValue(
						"COND_TABLE_DESCR",
						traceraccess.getConditionTableDescription());
					traceAccess.setValue("REQUIREMENT", traceraccess.getRequirementNumber());
					traceAccess.setValue("TEXT", acctext);
					setValue(traceAccess, "SUCCESS", traceraccess.wasSuccessful());

					// Attribute rows belong to the current access row; each carries a condition
					// record id, usage data and a nested VAKEYS table.
					JCoTable traceAttrib = traceAccess.getTable("ATTRIB");

					Iterator accessAttributeIter = traceraccess.getAccessAttributeIterator();
					while (accessAttributeIter.hasNext()) {
						ITracerAccessAttributes traceraccessattributes = (ITracerAccessAttributes) accessAttributeIter.next();

						traceAttrib.appendRow();

						traceAttrib.setValue("COND_RECORD_ID", traceraccessattributes.getConditonRecordId());
						traceAttrib.setValue("USAGE_DATA", traceraccessattributes.getUsageSpecificData());

						// VAKEYS gets one row per attribute map, pairing the condition table field
						// with the document field and the document's value for it.
						JCoTable traceVakey = traceAttrib.getTable("VAKEYS");

						Iterator accAttrIter = traceraccessattributes.getAccessAttributesIterator();
						while (accAttrIter.hasNext()) {
							ITracerAttributeMap attrMap = (ITracerAttributeMap) accAttrIter.next();
							String tableFieldName = attrMap.getTableAttributeClassName();
							String tableFieldDescr =
								attrMap.getTableAttributeClassDescription((byte) 3);
							String docFieldName = attrMap.getDocumentAttributeClassName();
							String docFieldDescr =
								attrMap.getDocumentAttributeClassDescription((byte) 3);
							String fieldValue = attrMap.getDocumentAttributeClassValue();

							traceVakey.appendRow();

							traceVakey.setValue("TABLE_FIELD_NAME", tableFieldName);
							traceVakey.setValue("TABLE_FIELD_DESCR", tableFieldDescr);
							traceVakey.setValue("DOC_FIELD_NAME", docFieldName);
							traceVakey.setValue("DOC_FIELD_DESCR", docFieldDescr);
							traceVakey.setValue("FIELD_VALUE", fieldValue);

						}
					} // end of loop on access attributes
				} // end of loop on accesses
			} // end of loop on steps
		} // end of loop on traces
	}

	/**
	 * Each helper fills only its own table(s) from the same pricing item, so the order of the
	 * calls does not change the result.
	 */
	private static void fillCalcTraceTable(JCoTable baseFormulaTrace, JCoTable valueFormulaTrace,
			JCoTable exclusionTrace, JCoTable scaleTrace, JCoTable currencyConversionTrace,
			JCoTable quantityConversionTrace, IPricingItem pricingItem) {
		
		fillFormulaTrace(baseFormulaTrace, valueFormulaTrace, pricingItem);		
		fillExclusionTrace(exclusionTrace, pricingItem);
		fillScaleTrace(scaleTrace, pricingItem);
		fillCurrencyConversionTrace(currencyConversionTrace, pricingItem);
		fillQuantityConversionTrace(quantityConversionTrace, pricingItem);
		
	}

	/**
	 * A single pass over the formula trace, where each step may produce a base formula row, a
	 * value formula row, both or neither, depending on which formulas are non-null.
	 */
	private static void fillFormulaTrace(JCoTable baseFormulaTrace, JCoTable valueFormulaTrace, IPricingItem pricingItem) {
		Iterator iterator = pricingItem.getFormulaTrace().iterator();
		while (iterator.hasNext()) {
			IFormulaStepTrace fst =(IFormulaStepTrace)iterator.next();
			
			// write base formula data, only if there was one
			if (fst.getBaseFormula() != null) {
				baseFormulaTrace.appendRow();
				// STUNR and ZAEHK hold the pricing step number and dynamic counter; the same pair
				// keys the scale base formula lookup in fillScaleTrace.
				baseFormulaTrace.setValue("STUNR", fst.getPricingStep().getStepNumber());
				baseFormulaTrace.setValue("ZAEHK", fst.getDynamicCounter());	
				baseFormulaTrace.setValue("FORMULA_NUMBER", fst.getBaseFormula().getNumber());
				baseFormulaTrace.setValue("DESCRIPTION", fst.getBaseFormula().getName());
				baseFormulaTrace.setValue("OLD_BASE_VALUE", fst.getOldCondBase());
				baseFormulaTrace.setValue("NEW_BASE_VALUE", fst.getNewCondBase());
				
				// GENERIC_DELTA is nested in the base row just appended, with one row per
				// attribute delta and before and after values converted with toString.
				JCoTable traceGenericDelta = baseFormulaTrace.getTable("GENERIC_DELTA");
				Iterator iter2= fst.getGenericDeltaForBaseFormulaAttributes().values().iterator();
				while (iter2.hasNext()) {
					traceGenericDelta.appendRow();			
					ConditionAttributeDelta cad = (ConditionAttributeDelta) iter2.next();
					traceGenericDelta.setValue("NAME", cad.technicalName);
					traceGenericDelta.setValue("OLD_VALUE", cad.attributeBefore.toString());
					traceGenericDelta.setValue("NEW_VALUE", cad.attributeAfter.toString());
				}
			
			}
					
			if (fst.getValueFormula() != null) {
				valueFormulaTrace.appendRow();
				valueFormulaTrace.setValue("STUNR", fst.getPricingStep().getStepNumber());
				valueFormulaTrace.setValue("ZAEHK", fst.getDynamicCounter());
				valueFormulaTrace.setValue("FORMULA_NUMBER", fst.getValueFormula().getNumber());
				valueFormulaTrace.setValue("DESCRIPTION", fst.getValueFormula().getName());
				valueFormulaTrace.setValue("OLD_COND_VALUE", fst.getOldCondValue());
				valueFormulaTrace.setValue("NEW_COND_VALUE", fst.getNewCondValue());
				// Only value formula rows carry the document currency, given as its ISO code.
				valueFormulaTrace.setValue("DOC_CURR", pricingItem.getDocument().getDocumentCurrencyUnit().getIsoCode());
				
				JCoTable traceGenericDelta = valueFormulaTrace.getTable("GENERIC_DELTA");
				Iterator iter2= fst.getGenericDeltaForValueFormulaAttributes().values().iterator();
				while (iter2.hasNext()) {
					traceGenericDelta.appendRow();			
					ConditionAttributeDelta cad = (ConditionAttributeDelta) iter2.next();
					traceGenericDelta.setValue("NAME", cad.technicalName);
					traceGenericDelta.setValue("OLD_VALUE", cad.attributeBefore.toString());
					traceGenericDelta.setValue("NEW_VALUE", cad.attributeAfter.toString());
				}
			}
		}
	}

	/**
	 * One exclusion row per trace entry; the reason, details and both group structures are written
	 * into that same current row by the helpers called below.
	 */
	private static void fillExclusionTrace(JCoTable exclusionTrace, IPricingItem pricingItem) {
		Iterator iterator = pricingItem.getExclusionTrace().iterator();
		while (iterator.hasNext()) {
			IExclusionTraceInfo exclInfo = (IExclusionTraceInfo)iterator.next();
			exclusionTrace.appendRow();
			exclusionTrace.setValue("STUNR", exclInfo.getStepNumber());
			exclusionTrace.setValue("ZAEHK", exclInfo.getCounter());
			exclusionTrace.setValue("EXCLUSION_GROUP_NAME", exclInfo.getExclusionGroupName());
			exclusionTrace.setValue("EXCLUSION_TYPE", exclInfo.getExclusionType());
			fillExclusionReasonMessage(exclusionTrace, exclInfo);
			fillExclusionDetailsMessage(exclusionTrace, exclInfo);
			fillExclGroupTrace(exclusionTrace, exclInfo.getExclusionGroupTraceInfo1(), "EXCL_GROUP1" );
			fillExclGroupTrace(exclusionTrace, exclInfo.getExclusionGroupTraceInfo2(), "EXCL_GROUP2" );
			
		}
	}

	/**
	 * groupNumber names the structure field, EXCL_GROUP1 or EXCL_GROUP2; a null group info leaves
	 * that structure unset.
	 */
	private static void fillExclGroupTrace(JCoTable exclusionTrace,IExclusionGroupTraceInfo exclGroupTrace, String groupNumber) {
		if (exclGroupTrace == null) {
			return;
		}
		
		JCoStructure exclGroup1= exclusionTrace.getStructure(groupNumber);	
		exclGroup1.setValue("EXCLUSION_GROUP_NAME", exclGroupTrace.getGroupName());
		JCoTable jCoExclConditions = exclGroup1.getTable("EXCLUSION_CONDITION");
		Vector  exclusionConditions= exclGroupTrace.getExclusionConditions();
		// Each excluded condition becomes one row of EXCLUSION_CONDITION, and the group's document
		// currency name is repeated on every row.
		for (int i=0; i<exclusionConditions.size(); i++) {
			jCoExclConditions.appendRow();
			IExclusionCondition exclCond = (IExclusionCondition) exclusionConditions.get(i);
			jCoExclConditions.setValue("STUNR", exclCond.getStepNo());
			jCoExclConditions.setValue("ZAEHK", exclCond.getCounter());
			jCoExclConditions.setValue("KSCHL", exclCond.getConditionTypeName());
			jCoExclConditions.setValue("COND_VALUE", exclCond.getValue());
			jCoExclConditions.setValue("DOC_CURR", exclGroupTrace.getDocCurrUnitName());
		}
	}

	/**
	 * A null reason message leaves the REASON structure untouched; otherwise area, number, default
	 * text and up to four variables are copied.
	 */
	private static void fillExclusionReasonMessage(JCoTable exclusionTrace, IExclusionTraceInfo exclInfo) {
		if (exclInfo.getReasonForExclusionMessage() == null) {
			return;
		}
		
		JCoStructure reason = exclusionTrace.getStructure("REASON");	
		reason.setValue("ID", exclInfo.getReasonForExclusionMessage().getArea());
		reason.setValue("NUMBER", exclInfo.getReasonForExclusionMessage().getNumber());
		reason.setValue("MESSAGE", exclInfo.getReasonForExclusionMessage().getDefaultMessage());
		String arg1 = null;
		String arg2 = null;
		String arg3 = null;
		String arg4 = null;
		String[] arguments = exclInfo.getReasonForExclusionMessage().getVariables();
		// The cases fall through on purpose, so each length fills every lower variable too. For
		// example, length 2 sets arg2 and then arg1, leaving V3 and V4 null. A length of 0 or more
		// than 4 matches no case, so all four stay null.
		switch (arguments.length) {
			case 4 :
				arg4 = arguments[3];
			case 3 :
				arg3 = arguments[2];
			case 2 :
				arg2 = arguments[1];
			case 1 :
				arg1 = arguments[0];
				break;				
		}
		reason.setValue("MESSAGE_V1", arg1);
		reason.setValue("MESSAGE_V2", arg2);
		reason.setValue("MESSAGE_V3", arg3);
		reason.setValue("MESSAGE_V4", arg4);
	}

	/**
	 * Same layout as the reason message, written into the DETAILS structure and skipped when the
	 * details message is null.
	 */
	private static void fillExclusionDetailsMessage(JCoTable exclusionTrace, IExclusionTraceInfo exclInfo) {
		if (exclInfo.getDetailsMessage() == null) {
			return;
		}
		
		JCoStructure details = exclusionTrace.getStructure("DETAILS");	
		details.setValue("ID", exclInfo.getDetailsMessage().getArea());
		details.setValue("NUMBER", exclInfo.getDetailsMessage().getNumber());
		details.setValue("MESSAGE", exclInfo.getDetailsMessage().getDefaultMessage());
		String arg1 = null;
		String arg2 = null;
		String arg3 = null;
		String arg4 = null;
		String[] arguments = exclInfo.getDetailsMessage().getVariables();
		// The fall-through works as in fillExclusionReasonMessage; for example, length 3 fills V1
		// to V3 and leaves V4 null.
		switch (arguments.length) {
			case 4 :
				arg4 = arguments[3];
			case 3 :
				arg3 = arguments[2];
			case 2 :
				arg2 = arguments[1];
			case 1 :
				arg1 = arguments[0];
				break;				
		}
		details.setValue("MESSAGE_V1", arg1);
		details.setValue("MESSAGE_V2", arg2);
		details.setValue("MESSAGE_V3", arg3);
		details.setValue("MESSAGE_V4", arg4);
	}

	/**
	 * The scale formula map is built before the loop, so each scale row can find its scale base
	 * formula by step number and counter without rescanning the formula trace.
	 */
	private static void fillScaleTrace(JCoTable scaleTrace, IPricingItem pricingItem) {
		Iterator iterator = pricingItem.getScaleTrace().iterator();
		
		Map mapScaleFormulas = initMapScaleBaseFormulas(pricingItem);
		
		while (iterator.hasNext()) {
			IScaleStepTrace scaleTraceInfo =(IScaleStepTrace)iterator.next();
			scaleTrace.appendRow();
			scaleTrace.setValue("STUNR", scaleTraceInfo.getPricingStep().getStepNumber());
			scaleTrace.setValue("ZAEHK", scaleTraceInfo.getDynamicCounter());
			scaleTrace.setValue("SCALE_BASE_TYPE", scaleTraceInfo.getScaleBaseType());
			scaleTrace.setValue("SCALE_TYPE", scaleTraceInfo.getScaleType());			
			scaleTrace.setValue("SCALE_BASE_VALUE", scaleTraceInfo.getScaleBaseValue().getValue());					
			// Scale base type "B" puts the unit name into the currency column; every other type
			// puts it into the unit column, so only one of the two is set per row.
			if (scaleTraceInfo.getScaleBaseType().equals("B")) {
				scaleTrace.setValue("SCALE_BASE_CURR", scaleTraceInfo.getScaleBaseValue().getUnitName());
			} else {
				scaleTrace.setValue("SCALE_BASE_UNIT", scaleTraceInfo.getScaleBaseValue().getUnitName());	
			}
			scaleTrace.setValue("SCALE_LEVEL_INFO_AMOUNT_QUANT", scaleTraceInfo.getScaleLevelInfoAmountQuant());		
			scaleTrace.setValue("SCALE_LEVEL_INFO_AMOUNT_UNIT", scaleTraceInfo.getScaleLevelInfoAmountUnit());		
			scaleTrace.setValue("SCALE_LEVEL_INFO_AMOUNT_VALUE", scaleTraceInfo.getScaleLevelInfoAmountValue());		
			scaleTrace.setValue("SCALE_LEVEL_INFO_AMOUNT_CURR", scaleTraceInfo.getScaleLevelInfoAmountCurr());		
			scaleTrace.setValue("SCALE_LEVEL_INFO_RATE_VALUE", scaleTraceInfo.getScaleLevelInfoRateValue());		
			scaleTrace.setValue("SCALE_LEVEL_INFO_RATE_CURR", scaleTraceInfo.getScaleLevelInfoRateCurr());						
			
			// A map hit needs a key that is equal, under SearchKey's equals and hashCode, to one
			// stored by initMapScaleBaseFormulas for the same step number and counter.
			SearchKey key = new SearchKey();
			key.stepNumber = scaleTraceInfo.getPricingStep().getStepNumber();
			key.dynamicCounter = scaleTraceInfo.getDynamicCounter();			
			IFormulaStepTrace fst = (IFormulaStepTrace) mapScaleFormulas.get(key);
			// Without a matching scale base formula the four formula columns stay unset.
			if (fst != null) {
				scaleTrace.setValue("FORMULA_NUMBER", fst.getScaleBaseFormula().getNumber());
				scaleTrace.setValue("DESCRIPTION", fst.getScaleBaseFormula().getName());
				scaleTrace.setValue("OLD_SCALE_VALUE", fst.getOldScaleBase());
				scaleTrace.setValue("NEW_SCALE_VALUE",fst.getNewScaleBase());					
			}
									
			// Unlike the scale base type, the scale type is compared as a char; only type 'D'
			// exports the adjusted scale base value and the condition factor.
			if (scaleTraceInfo.getScaleType() == ('D')) {
				scaleTrace.setValue("ADJUSTED_SCALE_BASE_VALUE", scaleTraceInfo.getAdjustedScaleBaseValue());
				scaleTrace.setValue("KFAKTOR1", scaleTraceInfo.getConditionFactor());				
			}
		}
	}

	/**
	 * Maps each step number and counter pair to the formula step that had a scale base formula; if
	 * two entries share a key, the later put replaces the earlier one.
	 */
	private static Map initMapScaleBaseFormulas(IPricingItem pricingItem) {
		Map mapScaleFormulas = new HashMap();		
		Iterator iterator = pricingItem.getFormulaTrace().iterator();
		while (iterator.hasNext()) {
			IFormulaStepTrace fst =(IFormulaStepTrace)iterator.next();
			// if there was a scalebaseformula, write it into a map
			if (fst.getScaleBaseFormula() != null) {
				SearchKey key = new SearchKey();
				key.stepNumber = fst.getPricingStep().getStepNumber();
				key.dynamicCounter = fst.getDynamicCounter();	
				mapScaleFormulas.put(key, fst);		
			}
		}
		return mapScaleFormulas;
	}


	/**
	 * One row per quantity conversion entry, recording the sales quantity and unit, the
	 * sales-to-base and base-to-condition ratios, and the resulting condition basis.
	 */
	private static void fillQuantityConversionTrace(JCoTable quantityConversionTrace, IPricingItem pricingItem) {
		Iterator iterator = pricingItem.getQuantityConversionTrace().iterator();
		while (iterator.hasNext()) {
			IQuantityConversionTrace quantConvTrace =(IQuantityConversionTrace)iterator.next();
			quantityConversionTrace.appendRow();
			quantityConversionTrace.setValue("STUNR", quantConvTrace.getStepNumber());
			quantityConversionTrace.setValue("ZAEHK", quantConvTrace.getCounter());
			quantityConversionTrace.setValue("MGAME", quantConvTrace.getSalesQuantity());	
			quantityConversionTrace.setValue("VRKME", quantConvTrace.getSalesUnit());					
			quantityConversionTrace.setValue("SALES_TO_BASE_NUMERATOR", quantConvTrace.getSalesToBaseNumerator());					
			quantityConversionTrace.setValue("SALES_TO_BASE_DENOMINATOR", quantConvTrace.getSalesToBaseDenominator());							
			quantityConversionTrace.setValue("BASE_UNIT", quantConvTrace.getBaseQuantity());					
			quantityConversionTrace.setValue("BASE_UOM", quantConvTrace.getBaseUnit());							
			quantityConversionTrace.setValue("BASE_TO_COND_NUMERATOR", quantConvTrace.getBaseToCondNumerator());							
			quantityConversionTrace.setValue("BASE_TO_COND_DENOMINATOR", quantConvTrace.getBaseToCondDenominator());									
			quantityConversionTrace.setValue("KAWRT", quantConvTrace.getConditionBasis());										
		}
	}

	/**
	 * The map key is used only to fetch each result and is not exported; row order follows the
	 * map's iteration order.
	 */
	private static void fillCurrencyConversionTrace(JCoTable currencyConversionTrace, IPricingItem pricingItem) {
		Map mapCurrConvTrace = pricingItem.getCurrencyConversionTrace();
		
		Iterator iterator = mapCurrConvTrace.keySet().iterator();

		while (iterator.hasNext()) {
			String key = (String) iterator.next();
		
			IPricingConditionCurrencyConversionTraceResult result = (IPricingConditionCurrencyConversionTraceResult) mapCurrConvTrace.get(key);		
			currencyConversionTrace.appendRow();
			currencyConversionTrace.setValue("STUNR", result.getCondType().getStepNumber());
			currencyConversionTrace.setValue("ZAEHK", result.getCondType().getCounter());
			// Whether the condition type uses currency conversion is written as a boolean through
			// the inherited helper.
			setValue(currencyConversionTrace, "GANZZ", result.getCondType().isCurrencyConversion());					

			// A direct exchange rate means a single conversion from condition to document
			// currency, filling only the DIR_ columns. Otherwise the conversion goes through the
			// local currency, filling the CTL_ columns for condition to local and the LTD_ columns
			// for local to document.
			if (result.getCurrencyConversionTraceResult().getDirectExchangeRate() != null) {	
				currencyConversionTrace.setValue("DIR_COND_CURR", result.getFromCurrencyValue().getUnitName());
				currencyConversionTrace.setValue("DIR_COND_CURR_VALUE", result.getFromCurrencyValue().getValue());	
				currencyConversionTrace.setValue("DIR_DOC_CURR", pricingItem.getDocument().getDocumentCurrencyUnit().getUnitName());
				currencyConversionTrace.setValue("DIR_DOC_CURR_VALUE", result.getCurrencyConversionTraceResult().getForeignAmount());	
				currencyConversionTrace.setValue("DIR_EXCHANGE_RATE", result.getCurrencyConversionTraceResult().getDirectExchangeRate().getResultingRate5Decimals());
				currencyConversionTrace.setValue("DIR_EXCHANGE_RATE_DATE", result.getCurrencyConversionTraceResult().getConditionToLocalExchangeRateDate().formatYYYYMMDD());									
				currencyConversionTrace.setValue("DIR_KURST", result.getCurrencyConversionTraceResult().getDirectExchangeRate().getExchangeRateTypeName());																	
			} else {
				currencyConversionTrace.setValue("CTL_COND_CURR", result.getFromCurrencyValue().getUnitName());
				currencyConversionTrace.setValue("CTL_COND_CURR_VALUE", result.getFromCurrencyValue().getValue());	 
				currencyConversionTrace.setValue("CTL_LOCAL_CURR", result.getCurrencyConversionTraceResult().getLocalCurrency().getUnitName());
				currencyConversionTrace.setValue("CTL_LOCAL_CURR_VALUE", result.getCurrencyConversionTraceResult().getLocalAmount());	
				currencyConversionTrace.setValue("CTL_EXCHANGE_RATE_DATE", result.getCurrencyConversionTraceResult().getConditionToLocalExchangeRateDate().formatYYYYMMDD());									
				currencyConversionTrace.setValue("CTL_COND_FINDING_TIMESTAMP", result.getCondType().getConditionFindingTimestamp().formatYYYYMMDD());									
				currencyConversionTrace.setValue("CTL_EXCHANGE_RATE", result.getCurrencyConversionTraceResult().getLocalExchangeRate().getResultingRate5Decimals());
				currencyConversionTrace.setValue("CTL_KURST", result.getCurrencyConversionTraceResult().getLocalExchangeRate().getExchangeRateTypeName());																	
				currencyConversionTrace.setValue("LTD_LOCAL_CURR", result.getCurrencyConversionTraceResult().getLocalCurrency().getUnitName());
				currencyConversionTrace.setValue("LTD_LOCAL_CURR_VALUE", result.getCurrencyConversionTraceResult().getLocalAmount());	
				currencyConversionTrace.setValue("LTD_DOCUMENT_CURR", result.getCurrencyConversionTraceResult().getForeignCurrency().getUnitName());
				currencyConversionTrace.setValue("LTD_DOC_CURR_VALUE", result.getCurrencyConversionTraceResult().getForeignAmount());	
				currencyConversionTrace.setValue("LTD_EXCHANGE_RATE_DATE", result.getCurrencyConversionTraceResult().getLocalToForeignExchangeRateDate().formatYYYYMMDD());				
				// The item's own exchange rate date is exported next to the rate date from the
				// conversion result.
				currencyConversionTrace.setValue("LTD_ITEM_EXCHANGE_RATE_DATE", pricingItem.getExchangeRateDate().formatYYYYMMDD());								
				currencyConversionTrace.setValue("LTD_DB_EXCHANGE_RATE", result.getDBExchangeRate());				
				currencyConversionTrace.setValue("LTD_EXCHANGE_RATE", result.getCurrencyConversionTraceResult().getForeignExchangeRate().getResultingRate5Decimals());			
				currencyConversionTrace.setValue("LTD_KURST", result.getCurrencyConversionTraceResult().getForeignExchangeRate().getExchangeRateTypeName());				
			} 
		}
	}
}
