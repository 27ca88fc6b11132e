/*
 * Converts condition finding trace data from an IConditionFindingTracer into an XML DOM tree, and
 * separately serializes a finished tree to a string. getXMLDocument creates a Root element and
 * hands it to generateTrace, which walks the tracer hierarchy with one generator per level: each
 * ITracer becomes a Condition_Determination element, each step a Step element, each access an
 * Access element, each access attribute set an Attributes element and each attribute map an
 * Attribute element. After the traces it adds a Legend of Label elements captioning the
 * attributes, or an INFO element when there are no traces. The methods are static and share only
 * constants, plus the date format pattern they may write to SystemInfo.defaultlocale.
 */
package com.sap.spe.condmgnt.finding.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.condmgnt.Configuration;
import com.sap.spe.condmgnt.ResourceAccessor;
import com.sap.spe.condmgnt.finding.IConditionFindingTracer;
import com.sap.spe.condmgnt.finding.ITracer;
import com.sap.spe.condmgnt.finding.ITracerAccess;
import com.sap.spe.condmgnt.finding.ITracerAccessAttributes;
import com.sap.spe.condmgnt.finding.ITracerAttributeMap;
import com.sap.spe.condmgnt.finding.ITracerStep;
import com.sap.spe.condmgnt.finding.impl.IMessage.PricingAnalysis;
import com.sap.spe.text.IDataElement;
import com.sap.spe.text.TextEngineFactory;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Fill the Trace in XML format.
 * 
 */
public class XMLTraceGenerator {

	/**
	 * Logging location passed to every logThrowable call in this class, so failures while building
	 * or serializing the DOM are reported against XMLTraceGenerator.
	 */
	private static final ILoggingHandle LOCATION =
			LoggingServiceFactory.getLoggingHandle(XMLTraceGenerator.class);

	/**
	 * Fallback written into attributes when a tracer getter returns null, so those attributes are
	 * still present with an empty value; it is also passed as the message text in the error logs.
	 */
	private static final String EMPTY_STRING = "";

	/**
	 * Text forms of the success flags written to the StepSuccess and AccessSuccess attributes;
	 * they equal what String.valueOf(boolean) would produce.
	 */
	private static final String TRUE = "true";
	private static final String FALSE = "false";

	// XML Tags
	private static final String XML_TAG_ROOT = "Root";

	/**
	 * Only Condition_Determination is an element name; the four constants after it are attribute
	 * names set on that element by generateTraceNode and referenced by legend labels.
	 */
	private static final String XML_TAG_CONDITION_DETERM = "Condition_Determination";
	private static final String XML_TAG_CONDITION_DETERM_TIMESTAMP = "TracerTimeStamp";
	private static final String XML_TAG_CONDITION_DETERM_NO = "TracerNo";
	private static final String XML_TAG_CONDITION_DETERM_PRPROC = "PricingProcedure";
	private static final String XML_TAG_CONDITION_DETERM_PRPROC_DESC = "PricingProcedureDesc";

	/**
	 * Step is the element name; the constants below are its attribute names, set in
	 * generateStepNode in the order listed here.
	 */
	private static final String XML_TAG_STEP = "Step";
	private static final String XML_TAG_STEP_NO = "Stepno";
	private static final String XML_TAG_STEP_DESC = "StepDesc";
	private static final String XML_TAG_STEP_COUNT = "StepCount";
	private static final String XML_TAG_STEP_USAGE_NAME = "UsageName";
	private static final String XML_TAG_STEP_CONDTYPE_NAME = "CondTypeName";
	private static final String XML_TAG_STEP_CONDTYPE_DESC = "CondTypeDesc";
	private static final String XML_TAG_STEP_ACCESSSEQ_NAME = "AccessSeqName";
	private static final String XML_TAG_STEP_ACCESSSEQ_DESC = "AccessSeqDesc";
	private static final String XML_TAG_STEP_TIMESTAMP = "StepTimeStamp";
	private static final String XML_TAG_STEP_REQUIREMENTNO = "StepRequirementNo";
	private static final String XML_TAG_STEP_TEXT = "StepText";
	private static final String XML_TAG_STEP_SUCCESS = "StepSuccess";

	/**
	 * Access and Attributes are element names. AccessCount, CondTableName, CondTableDesc and
	 * RequirementNo appear only on Access, AccessKnumh and AccessUsageData only on Attributes,
	 * while AccessText and AccessSuccess are used on both.
	 */
	private static final String XML_TAG_ACCESS = "Access";
	private static final String XML_TAG_ACCESS_ATTRIBUTES = "Attributes";
	private static final String XML_TAG_ACCESS_COUNT = "AccessCount";
	private static final String XML_TAG_ACCESS_KNUMH = "AccessKnumh";
	private static final String XML_TAG_ACCESS_USAGE_DATA = "AccessUsageData";
	private static final String XML_TAG_ACCESS_CONDTABLE_NAME = "CondTableName";
	private static final String XML_TAG_ACCESS_CONDTABLE_DESC = "CondTableDesc";
	private static final String XML_TAG_ACCESS_REQUIREMENTNO = "RequirementNo";
	private static final String XML_TAG_ACCESS_TEXT = "AccessText";
	private static final String XML_TAG_ACCESS_SUCCESS = "AccessSuccess";
	
	/**
	 * Attribute is the element created for each ITracerAttributeMap; the other names are its
	 * attributes.
	 */
	private static final String XML_TAG_ATTRIBUTE = "Attribute";
	private static final String XML_TAG_ATTRIBUTE_TABLECLASSNAME = "AttributeTableField";
	private static final String XML_TAG_ATTRIBUTE_CLASSNAME = "AttributeClassName";
	private static final String XML_TAG_ATTRIBUTE_CLASSVALUE = "AttributeClassValue";
	private static final String XML_TAG_ATTRIBUTE_CLASSDESC = "AttributeClassDesc";
	
	private static final String XML_TAG_ATTRIBUTE_CLASS_ISCONSTANT = "AttributeIsConstant";

	/**
	 * Label elements are the legend entries under the Legend element; DateFormat serves as both
	 * the tag name and the attribute name of the single label that carries the date pattern.
	 */
	private static final String XML_TAG_LABEL = "Label";
	private static final String XML_TAG_DATE_FORMAT = "DateFormat";	
	private static final String XML_TAG_LEGEND = "Legend";

	/**
	 * The URI equals the JAXP secure processing feature name,
	 * XMLConstants.FEATURE_SECURE_PROCESSING, and is switched on for the TransformerFactory in
	 * getXMLString.
	 */
	private static final String SECURE_PROCESSING =
			"http://javax.xml.XMLConstants/feature/secure-processing";
	
	/**
	 * Element name for each customizing error; each such element holds the error text in an
	 * attribute literally named "Error", under Condition_Determination for procedure errors and
	 * under Step for access sequence errors.
	 */
	private static final String XML_TAG_CUSTOMISING_ERROR = "CustomizingError";
	
	/**
	 * Transform the document tree in a String.
	 */
	public static String getXMLString(Document xmlDocument) {
		// Created before the try, so the method still returns the writer's contents, possibly
		// empty or partial, when a transformer exception is logged instead of thrown.
		StringWriter xmlStringWriter = new StringWriter();
		try {

			TransformerFactory transformerFactory = TransformerFactory
					.newInstance(); // Klasse f. gen. xsl-transformer
			// setFeature throws TransformerConfigurationException if the factory does not support
			// the feature; the first catch logs it and the method returns an empty string.
			transformerFactory.setFeature(SECURE_PROCESSING, true);

			// newTransformer with no stylesheet gives an identity transform, so the DOM tree is
			// written out as text unchanged.
			Transformer transformer = transformerFactory.newTransformer();
			// The writer holds characters rather than bytes, so this setting shows up as the
			// encoding named in the XML declaration the transformer writes at the top.
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(xmlDocument), new StreamResult(
					xmlStringWriter));
		} catch (TransformerConfigurationException e) {
			// Both exception types are logged with identical arguments and not rethrown, so the
			// caller only receives whatever text was written before the failure.
			Configuration.CATEGORY.logThrowable(500, LOCATION,
					"com.sap.spe.condmgnt.PricingTrace", 205, EMPTY_STRING, e);
		} catch (TransformerException e) {
			Configuration.CATEGORY.logThrowable(500, LOCATION,
					"com.sap.spe.condmgnt.PricingTrace", 205, EMPTY_STRING, e);
		}

		return xmlStringWriter.toString();
	}

	/**
	 * Structure the document hindle in XML format.
	 */
	public static Document getXMLDocument(IConditionFindingTracer conditionFindingTracer) {
		// A new factory is made on every call; validation is off because the builder is used only
		// to create an empty Document, not to parse input.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		Document doc;
		try {
			doc = factory.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			Configuration.CATEGORY.logThrowable(500, LOCATION,
					"com.sap.spe.condmgnt.PricingTrace", 205, EMPTY_STRING, e);
			// On failure the caller receives null instead of a Document, so the result has to be
			// checked before it is handed to getXMLString.
			return null;
		}

		// Root is the single document element; every trace, legend and info element generated
		// later becomes its child.
		Element rootElement = doc.createElement(XML_TAG_ROOT);
		doc.appendChild(rootElement);

		// Call method "generateTrace"
		generateTrace(doc, rootElement, conditionFindingTracer);
		return doc;

	}
	/**
	 * generate trace Node in XML when no trace data exist.
	 */
	private static void generateTraceNode (Document doc, Element rootElement) {
		// Used only when the tracer passed in is null: the element gets no steps, and the "no
		// trace information" message goes into the TracerNo attribute where a trace number would
		// otherwise be.
		Element traceElement = doc.createElement(XML_TAG_CONDITION_DETERM); // remains empty
		traceElement.setAttribute(
				XML_TAG_CONDITION_DETERM_NO, ResourceAccessor.getMessage(PricingAnalysis.NoTraceInformationAvailable));
		rootElement.appendChild(traceElement);
	}
	/**
	 * generate trace Node in XML using data from passed iTracer.
	 */
	private static void generateTraceNode(
			Document doc, Element rootElement, ITracer tracer) {
		// These stay empty when the tracer has no condition finding tracer or its procedure name
		// or description is null, so the procedure attributes are written in every case.
		String prProcedureName = EMPTY_STRING;
		String prProcedureDesc = EMPTY_STRING;
		String timestamp = EMPTY_STRING;

		Element traceElement = doc.createElement(XML_TAG_CONDITION_DETERM);
		if (tracer.getConditionFindingTracer() != null) {
			if (tracer.getConditionFindingTracer().getProcedureName() != null) {
				prProcedureName = tracer.getConditionFindingTracer().getProcedureName();
			}
			if (tracer.getConditionFindingTracer().getProcedureDescription() != null) {
				prProcedureDesc = tracer.getConditionFindingTracer().getProcedureDescription();
			}
		}
		// The time is written as returned by the tracer, without an empty-string fallback.
		timestamp = tracer.getTime();
		traceElement.setAttribute(
				XML_TAG_CONDITION_DETERM_NO, new Integer(tracer.getCounter() + 1).toString());
		traceElement.setAttribute(XML_TAG_CONDITION_DETERM_PRPROC, prProcedureName);
		traceElement.setAttribute(XML_TAG_CONDITION_DETERM_PRPROC_DESC, prProcedureDesc);
		traceElement.setAttribute(XML_TAG_CONDITION_DETERM_TIMESTAMP, timestamp);

		//Display Pricing Procedure error message(if any)
		if(tracer.getConditionFindingTracer() != null
				&& tracer.getConditionFindingTracer().getProcedureErrorMessage().size() > 0){
			Vector procedureError = tracer.getConditionFindingTracer().getProcedureErrorMessage();
			for ( int i=0; i< procedureError.size(); i++){
				Element customizingError = doc.createElement(XML_TAG_CUSTOMISING_ERROR);	
				customizingError.setAttribute( "Error", String.valueOf( procedureError.elementAt(i)));
				traceElement.appendChild (customizingError);
			}	
		}				
		// The element is attached to the root before its steps are generated; steps appended
		// afterwards still show up under it, and successive traces appear in the order of the
		// tracers iterator.
		rootElement.appendChild(traceElement);

		// Steps are emitted in the order the tracer's iterator returns them, each as a Step child
		// of this trace element.
		Iterator iter = tracer.getStepsIterator();
		while (iter.hasNext()) {
			ITracerStep tracerStep = (ITracerStep) iter.next();
			generateStepNode(doc, traceElement, tracerStep);
		}

	}

	/**
	 * generate step Node in XML using data from passed iTracerStep.
	 */	
	private static void generateStepNode(
			Document doc, Element traceElement, ITracerStep tracerstep) {

		Element stepElement = doc.createElement(XML_TAG_STEP);
		// Empty defaults remain when the step has no condition type, and the access sequence
		// fields stay empty when the condition type has no access sequence.
		String usageName = "";
		String conditionTypeName = "";
		String conditionTypeDesc = "";
		String accessSequenceName = "";
		String accessSequenceDesc = "";

		// StepNo, StepCount and StepRequirementNo are the String.valueOf text of the step getters'
		// results.
		String stepNo = String.valueOf(tracerstep.getStepNo());
		String stepDescText;
		stepDescText = tracerstep.getStepDescription() != null ?
							tracerstep.getStepDescription() : "";
		String counter = String.valueOf(tracerstep.getCounter());
		if (tracerstep.getConditionType() != null) {
			usageName = tracerstep.getConditionType().getUsage();
			conditionTypeName = tracerstep.getConditionType().getName();
			conditionTypeDesc = tracerstep.getConditionType().getDescription();
			if (tracerstep.getConditionType().getAccessSequence() != null) {
				accessSequenceName =
						tracerstep.getConditionType().getAccessSequence().getName();
				accessSequenceDesc =
						tracerstep.getConditionType().getAccessSequence().getDescription();

				//Set the customizing Error for Access Sequence
				Vector accessSequenceError = tracerstep.getConditionType().getAccessSequence().getErrorMessage();
				// Access sequence errors are appended to the step before its attributes are set
				// and before any Access child, so CustomizingError elements precede Access
				// elements inside a Step.
				if(accessSequenceError.size() > 0){
					for ( int i=0; i< accessSequenceError.size(); i++){
						Element errorCustomizing = doc.createElement(XML_TAG_CUSTOMISING_ERROR);
						errorCustomizing.setAttribute( "Error", String.valueOf( accessSequenceError.elementAt(i)));
						stepElement.appendChild (errorCustomizing);
					}
				}
			}
		}
		String timeStampText;
		// A null timestamp gives an empty StepTimeStamp; otherwise its toString text is written,
		// so the format follows the timestamp object's own class.
		timeStampText = tracerstep.getConditionFindingTimestamp() != null ?
							tracerstep.getConditionFindingTimestamp().toString() :
								"";
		String requirementNo = String.valueOf(tracerstep.getRequirementNo());
		String stepText;
		stepText = tracerstep.getText() != null ? tracerstep.getText() : "";
		String stepSuccessText = tracerstep.getStepWasSuccessful() ? TRUE : FALSE;
				
		// Twelve attributes are set on each Step, falling back to empty text where the null checks
		// above apply.
		stepElement.setAttribute(XML_TAG_STEP_NO, stepNo);
		stepElement.setAttribute(XML_TAG_STEP_DESC, stepDescText);
		stepElement.setAttribute(XML_TAG_STEP_COUNT, counter);
		stepElement.setAttribute(XML_TAG_STEP_USAGE_NAME, usageName);
		stepElement.setAttribute(XML_TAG_STEP_CONDTYPE_NAME, conditionTypeName);
		stepElement.setAttribute(XML_TAG_STEP_CONDTYPE_DESC, conditionTypeDesc);
		stepElement.setAttribute(XML_TAG_STEP_ACCESSSEQ_NAME, accessSequenceName);
		stepElement.setAttribute(XML_TAG_STEP_ACCESSSEQ_DESC, accessSequenceDesc);
		stepElement.setAttribute(XML_TAG_STEP_TIMESTAMP, timeStampText);
		stepElement.setAttribute(XML_TAG_STEP_REQUIREMENTNO, requirementNo);
		stepElement.setAttribute(XML_TAG_STEP_TEXT, stepText);
		stepElement.setAttribute(XML_TAG_STEP_SUCCESS, stepSuccessText);

		traceElement.appendChild(stepElement);
		// Each access of the step becomes an Access child through generateAccessNodes, in iterator
		// order.
		Iterator iter = tracerstep.getAccessesIterator();
		while (iter.hasNext()) {
			ITracerAccess traceraccess = (ITracerAccess) iter.next();
			generateAccessNodes(doc, stepElement, traceraccess);
		}
	}
	/**
	 * generate access Node in XML using data from passed ITracerAccess.
	 */		
	private static void generateAccessNodes(
			Document doc, Element stepElement, ITracerAccess tracerAccess) {

		Element accessElement = doc.createElement(XML_TAG_ACCESS);

		String counter = String.valueOf(tracerAccess.getCounter());
		String accessSuccessText = tracerAccess.wasSuccessful() ? TRUE : FALSE;
		// Null table name and description fall back to empty strings; counter and requirement
		// number are written as their String.valueOf text.
		String condTableName =
				tracerAccess.getConditionTableName() != null ?
						tracerAccess.getConditionTableName() : EMPTY_STRING;
		String condTableDesc =
				tracerAccess.getConditionTableDescription() != null ?
						tracerAccess.getConditionTableDescription() : EMPTY_STRING;
		String requirementNO = String.valueOf(tracerAccess.getRequirementNumber());

		accessElement.setAttribute(XML_TAG_ACCESS_COUNT, counter);
		accessElement.setAttribute(XML_TAG_ACCESS_CONDTABLE_NAME, condTableName);
		accessElement.setAttribute(XML_TAG_ACCESS_CONDTABLE_DESC, condTableDesc);
		accessElement.setAttribute(XML_TAG_ACCESS_REQUIREMENTNO, requirementNO);
		accessElement.setAttribute(XML_TAG_ACCESS_SUCCESS, accessSuccessText);

		// Appended before the attribute sets are generated, so the Access element is already in
		// the tree when its children are added.
		stepElement.appendChild(accessElement);

		Iterator iter = tracerAccess.getAccessAttributeIterator();
		// An access without attribute sets carries its own text in AccessText on the Access
		// element; when attribute sets exist, that text is not written and each Attributes child
		// carries its own AccessText instead.
		if (!iter.hasNext()) {
			accessElement.setAttribute(XML_TAG_ACCESS_TEXT,
					tracerAccess.getText() != null ?
							tracerAccess.getText() : EMPTY_STRING);
		} else {
			// The do-while runs only after hasNext returned true in the if above, so the first
			// next call always has an element to return.
			do {
				ITracerAccessAttributes accessAttributes =
						(ITracerAccessAttributes) iter.next();
				generateAccessNode(doc, accessElement, accessAttributes);
			} while (iter.hasNext());
		}
	}
	/**
	 * generate access Node in XML using data from passed ITracerAccessAttributes.
	 */		
	private static void generateAccessNode(
			Document doc, Element accessElement,
			ITracerAccessAttributes accessAttributes) {

		Element accessAttributesElement =
				doc.createElement(XML_TAG_ACCESS_ATTRIBUTES);

		// Record id (written as AccessKnumh), text and usage specific data fall back to empty
		// strings when null; the success flag becomes "true" or "false".
		String condRecordID =
				accessAttributes.getConditonRecordId() != null ?
						accessAttributes.getConditonRecordId() : EMPTY_STRING;
		String text =
				accessAttributes.getText() != null ?
						accessAttributes.getText() : EMPTY_STRING;
		String accessSuccessText =
				accessAttributes.wasSuccessful() ? TRUE : FALSE;
		String usageSpecificData =
				accessAttributes.getUsageSpecificData() != null ?
						accessAttributes.getUsageSpecificData() : EMPTY_STRING;

		accessAttributesElement.setAttribute(XML_TAG_ACCESS_KNUMH, condRecordID);
		accessAttributesElement.setAttribute(XML_TAG_ACCESS_USAGE_DATA, usageSpecificData);
		accessAttributesElement.setAttribute(XML_TAG_ACCESS_TEXT, text);
		accessAttributesElement.setAttribute(XML_TAG_ACCESS_SUCCESS, accessSuccessText);

		accessElement.appendChild(accessAttributesElement);

		// Each attribute map becomes an Attribute child of this Attributes element, not of the
		// enclosing Access element.
		Iterator iter = accessAttributes.getAccessAttributesIterator();
		while (iter.hasNext()) {
			ITracerAttributeMap tracerattributemap =
					(ITracerAttributeMap) iter.next();
			generateAttributeNode(
					doc, accessAttributesElement, tracerattributemap);
		}
	}
	/**
	 * generate attributes Node in XML using data from ITracerAttributeMap.
	 */		
	private static void generateAttributeNode(
			Document doc, Element accessElement,
			ITracerAttributeMap tracerattributemap) {

		Element attributeElement = doc.createElement(XML_TAG_ATTRIBUTE);

		// Table and document attribute names and value fall back to empty strings when null.
		String tableAttributeClassName =
				tracerattributemap.getTableAttributeClassName() != null ?
						tracerattributemap.getTableAttributeClassName() : EMPTY_STRING;

		String attributeClassName =
				tracerattributemap.getDocumentAttributeClassName() != null ?
						tracerattributemap.getDocumentAttributeClassName() : EMPTY_STRING;
		String attributeClassValue =
				tracerattributemap.getDocumentAttributeClassValue() != null ?
						tracerattributemap.getDocumentAttributeClassValue() : EMPTY_STRING;
		// The description is requested twice with the same (byte) 4 argument that
		// findDateElementText uses, once for the null check and once for the value.
		String attributeClassDescription =
				tracerattributemap.getDocumentAttributeClassDescription((byte) 4) != null ?
						tracerattributemap.getDocumentAttributeClassDescription((byte) 4) : EMPTY_STRING;

		// Written as the String.valueOf text of whatever the getter returns, with no empty-string
		// fallback.
		String attributeClassIsConstant =
				String.valueOf(tracerattributemap.AttributeClassIsConstant());	
		
		attributeElement.setAttribute(XML_TAG_ATTRIBUTE_TABLECLASSNAME, tableAttributeClassName);
		attributeElement.setAttribute(XML_TAG_ATTRIBUTE_CLASSNAME, attributeClassName);
		attributeElement.setAttribute(XML_TAG_ATTRIBUTE_CLASSVALUE, attributeClassValue);
		attributeElement.setAttribute(XML_TAG_ATTRIBUTE_CLASSDESC, attributeClassDescription);
		
		attributeElement.setAttribute(XML_TAG_ATTRIBUTE_CLASS_ISCONSTANT, attributeClassIsConstant);	
		// The parameter named accessElement receives the Attributes element from
		// generateAccessNode, so Attribute elements sit one level below Access.
		accessElement.appendChild(attributeElement);
	}
	/**
	 * generate XML content using data from passed iConditionFindingTracer
	 */	
	private static void generateTrace(Document doc, Element rootElement,
			IConditionFindingTracer conditionFindingTracer) {
		// Records whether the iterator produced at least one trace; it decides between the legend
		// and the info node.
		boolean containsData = false;
		// A null tracer produces only the placeholder Condition_Determination element, with
		// neither legend nor info node.
		if (conditionFindingTracer == null) {
			generateTraceNode(doc, rootElement);
		}
		else {
			Iterator iter = conditionFindingTracer.getTracesIterator();
			while (iter.hasNext()) {
				ITracer tracer = (ITracer) iter.next();
				generateTraceNode(doc, rootElement, tracer);
				containsData = true;
			}
			// With one or more traces the Legend is appended after all trace elements; with an
			// empty iterator the root gets only the INFO element.
			if (containsData) {
				generateLegendNode(doc, rootElement);
			}
			else {
				generateInfoNode(doc, rootElement);
			}
		}
	}
	
	
	/**
	 * generate XML content for legend.
	 */	
	private static void generateLegendNode(Document doc, Element rootElement) {
		// The Legend is attached to the root before its labels are added, the same build order
		// used for trace elements.
		Element legendElement = doc.createElement(XML_TAG_LEGEND);
		rootElement.appendChild(legendElement);
		generateLabelNodes(doc, legendElement);
	}
	
	/**
	 * generate XML content for labels.
	 */	
	private static void generateLabelNodes(Document doc, Element legendElement) {
		// Each label pairs an XML tag and attribute name with a caption, and labels appear in the
		// order of the calls below. Captions come from data element descriptions through
		// findDateElementText, which yields an empty string for unknown names; two captions come
		// from ResourceAccessor messages instead.
		String tagText;

		// tag: Procedure
		tagText = ResourceAccessor.getMessage(PricingAnalysis.ConditionDetermination);
		generateLabelNode(
				doc, legendElement, XML_TAG_CONDITION_DETERM, XML_TAG_CONDITION_DETERM, tagText);

		// attribute: ProcedureName
		tagText = findDateElementText("PRCT_PRIC_PROC");
		generateLabelNode(
				doc, legendElement, XML_TAG_CONDITION_DETERM, XML_TAG_CONDITION_DETERM_PRPROC, tagText);

		// attribute: ProcedureDescription
		tagText = findDateElementText("/SAPCND/VTXTK");
		generateLabelNode(
				doc, legendElement, XML_TAG_CONDITION_DETERM, XML_TAG_CONDITION_DETERM_PRPROC_DESC, tagText);

		// tag: Step
		tagText = findDateElementText("PRCT_PP_STEP");
		generateLabelNode(
				doc, legendElement, XML_TAG_STEP, XML_TAG_STEP_NO, tagText);

		// attribute: StepName
		tagText = findDateElementText("/SAPCND/VTXTK");
		generateLabelNode(
				doc, legendElement, XML_TAG_STEP, XML_TAG_STEP_DESC, tagText);

		// attribute: StepCounter
		tagText = findDateElementText("PRCT_PP_COUNTER");
		generateLabelNode(
				doc, legendElement, XML_TAG_STEP, XML_TAG_STEP_COUNT, tagText);

		// attribute: UsageName
		tagText = findDateElementText("/SAPCND/USAGE");
		generateLabelNode(
				doc, legendElement, XML_TAG_STEP, XML_TAG_STEP_USAGE_NAME, tagText);

		// attribute: ConditionTypeName
		tagText = findDateElementText("PRCT_COND_TYPE");
		generateLabelNode(
				doc, legendElement, XML_TAG_STEP, XML_TAG_STEP_CONDTYPE_NAME, tagText);

		// attribute: ConditionTypeDescription
		tagText = findDateElementText("/SAPCND/VTXTK");
		generateLabelNode(
				doc, legendElement, XML_TAG_STEP, XML_TAG_STEP_CONDTYPE_DESC, tagText);

		// attribute: AccessSequenceName
		tagText = findDateElementText("/SAPCND/ACCESS_SEQUENCE");
		generateLabelNode(
				doc, legendElement, XML_TAG_STEP, XML_TAG_STEP_ACCESSSEQ_NAME, tagText);

		// attribute: AccessSequenceDescription
		tagText = findDateElementText("/SAPCND/VTXTM");
		generateLabelNode(
				doc, legendElement, XML_TAG_STEP, XML_TAG_STEP_ACCESSSEQ_DESC, tagText);

		// attribute: StepTimeStamp
		tagText = findDateElementText("PRCT_FLAG_PRICING_DATE");
		generateLabelNode(
				doc, legendElement, XML_TAG_STEP, XML_TAG_STEP_TIMESTAMP, tagText);

		// attribute: StepRequirementNo
		tagText = findDateElementText("PRCT_FRM_REQUIREMENT_NUM");
		generateLabelNode(
				doc, legendElement, XML_TAG_STEP, XML_TAG_STEP_REQUIREMENTNO, tagText);

		// tag: Access
		// attribute: AccessCounter
		tagText = findDateElementText("/SAPCND/ACCESS_ID");
		generateLabelNode(
				doc, legendElement, XML_TAG_ACCESS, XML_TAG_ACCESS_COUNT, tagText);

		// attribute: Knumh
		tagText = findDateElementText("/SAPCND/COND_TABLE_ENTRY_ID");
		generateLabelNode(
				doc, legendElement, XML_TAG_ACCESS, XML_TAG_ACCESS_KNUMH, tagText);

		// attribute: ConditionTableName
		tagText = findDateElementText("/SAPCND/COND_TABLE_ID");
		generateLabelNode(
				doc, legendElement, XML_TAG_ACCESS, XML_TAG_ACCESS_CONDTABLE_NAME, tagText);

		// attribute: ConditionTableDescription
		tagText = findDateElementText("/SAPCND/VTXTM");
		generateLabelNode(
				doc, legendElement, XML_TAG_ACCESS, XML_TAG_ACCESS_CONDTABLE_DESC, tagText);

		// attribute: RequirementNo
		tagText = findDateElementText("/SAPCND/FRM_REQUIREMENT_NUM");
		generateLabelNode(
				doc, legendElement, XML_TAG_ACCESS, XML_TAG_ACCESS_REQUIREMENTNO, tagText);

		// tag: Attributes
		// attribute: AttributeTableName	(no tagtext necessary)
		// attribute: Error message			(no tagtext necessary)
		// attribute: UsageSpecificData		(no tagtext necessary)
		// attribute: Success				(no tagtext necessary)

		// tag: Attribute
		// attribute: AttributeClassName
		tagText = findDateElementText("/SAPCND/FIELDNAME");
		generateLabelNode(
				doc, legendElement, XML_TAG_ATTRIBUTE, XML_TAG_ATTRIBUTE_CLASSNAME, tagText);

		// attribute: AttributeClassValue
		tagText = ResourceAccessor.getMessage(PricingAnalysis.FieldContents);
		generateLabelNode(
				doc, legendElement, XML_TAG_ATTRIBUTE, XML_TAG_ATTRIBUTE_CLASSVALUE, tagText);

		// attribute: AttributeClassDescription
		tagText = findDateElementText("/SAPCND/VTXTM");
		generateLabelNode(
				doc, legendElement, XML_TAG_ATTRIBUTE, XML_TAG_ATTRIBUTE_CLASSDESC, tagText);
		
		// attribute: Is Constant
		tagText = findDateElementText("/SAPCND/SELECT_SRC_FIELD_CONST");
		generateLabelNode(
				doc, legendElement, XML_TAG_ATTRIBUTE, XML_TAG_ATTRIBUTE_CLASS_ISCONSTANT, tagText);

		//Add Date Format
		if(SystemInfo.defaultlocale.getDateFormat() == null){ //Set the date format(defaul one)
			SystemInfo.defaultlocale.setDateFormatPattern("dd.MM.yyyy");
		}
		// Read back after the check, so the DateFormat label carries either the pattern already
		// configured or the default just set.
		tagText = SystemInfo.defaultlocale.getDateFormatPattern();
		generateLabelNode(
				doc, legendElement, XML_TAG_DATE_FORMAT, XML_TAG_DATE_FORMAT, tagText);
		
	}
 
	
	/**
	 * Fill data structure of Legend in XML.
	 */
	private static void generateLabelNode(
			Document doc, Element legendElement, String tagName,
			String attributeName, String attributeDescription) {

		// Each Label has the fixed attribute names tagName, attributeName and
		// attributeDescription; the values are stored exactly as the caller passes them.
		Element labelElement = doc.createElement(XML_TAG_LABEL);
		labelElement.setAttribute("tagName", tagName);
		labelElement.setAttribute("attributeName", attributeName);
		labelElement.setAttribute("attributeDescription", attributeDescription);
		legendElement.appendChild(labelElement);
	}
	/**
	 * Fill the Info in XML.
	 * Show if no data exists in trace.
	 */
	private static void generateInfoNode(Document doc, Element infoElement) {
		// Both info texts come from ResourceAccessor: INFO1 from message 126 looked up by number,
		// INFO2 from two messages joined by a single space.
		String infoText1 = ResourceAccessor.getMessage (126);
		Element iElement = doc.createElement("INFO");
		iElement.setAttribute("INFO1", infoText1);
		
		// infoText1 is reused for the first of the two messages after its earlier value has
		// already been written to INFO1.
		infoText1 = ResourceAccessor.getMessage(PricingAnalysis.TraceContainsNoData2);
		String infoText2 = ResourceAccessor.getMessage(PricingAnalysis.TraceContainsNoData3);
		iElement.setAttribute("INFO2", infoText1 + " " + infoText2);
		
		// The parameter is the root element passed from generateTrace, so INFO is a direct child
		// of Root.
		infoElement.appendChild(iElement);
	}

	/**
	 * Return the description of data elements for the legend.
	 */
	private static String findDateElementText(String dataElementName) {
		// Looks the name up through the text engine from TextEngineFactory; a name the engine does
		// not know gives null and therefore an empty caption.
		IDataElement element =
				TextEngineFactory.getFactory().getTextEngine().getDataElement(
						dataElementName);
		if (element != null) {
			// The (byte) 4 argument is the same one generateAttributeNode passes when reading
			// attribute descriptions.
			return element.getDescriptionText((byte) 4);
		}
		return EMPTY_STRING;
	}
}
