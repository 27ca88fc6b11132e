package com.sap.spe.condmgnt.finding.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.spe.condmgnt.finding.IConditionFindingEngine;
import com.sap.spe.condmgnt.finding.IConditionFindingManager;
import com.sap.spe.condmgnt.finding.IRelevantAttributes;
import com.sap.spe.condmgnt.finding.bo.ConditionAccessTimestamp;
import com.sap.spe.condmgnt.finding.bo.ConditionFindingManager;
import com.sap.spe.condmgnt.finding.bo.MagicAttributeBinding;
import com.sap.sxe.sys.SAPTimestamp;

/**
 * Implementation of interface <code>IConditionFindingEngine</code>. By
 * calling method <code>getConditionFindingManager()</code> a new
 * <code>ConditionFindingManager</code> for a given <code>IProcedure</code>
 * is returned.
 * 
 * <p>
 * This implementation of method getApplicationField calls the corresponding
 * customizing engine.
 * </p>
 * 
 * <p>
 * Method <code>getRelevantAttributes</code> is served by the relevant
 * attributes object manager. By calling methods
 * <code>createConditionAccessTimestamp</code> a new object of type
 * <code>ConditionAccessTimestamp</code> is created. Method
 * <code>getProcedure()</code> is implemented by forwarding the methodcall to
 * the customizing engine.
 * </p>
 * 
 * 
 * 
 * 
 */

public class ConditionFindingEngine implements IConditionFindingEngine {
    
    /**
     * The usage selects both the customizing engine and the relevant attributes cache entries for
     * this engine.
     */
    protected String usage;
	private RelevantAttributesObjectManager relevantAttributesObjMgr;
	private IConditionCustomizingEngine customizingEngine;
	
	private static final ILoggingHandle logging =
		LoggingServiceFactory.getLoggingHandle(ConditionFindingEngine.class.getName());
	
	
	/**
	 * @param usage
	 */
	public ConditionFindingEngine(String usage) {
		this.usage = usage;
		// Fetched once per engine. getApplicationField and getProcedure delegate to it.
		customizingEngine = ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(usage);
		// Tied to the same usage, so relevant attributes are cached per usage.
		relevantAttributesObjMgr = new RelevantAttributesObjectManager(usage);
	}

	
	/**
	 * Creates a new condition finding manager for the given procedure.
	 * 
	 * @param procedure procedure
	 * @return condition finding manager
	 */
	public IConditionFindingManager getConditionFindingManager(IProcedure procedure) {
		// Returns a new manager on every call. Nothing is cached, and no state of this engine is
		// passed on.
		return new ConditionFindingManager(procedure);
	}

	/**
	 * Returns the corresponding field description to a given application and  
	 * field name, as provided by the customizing engine.
	 * 
	 * @param tableName The name of the application.
	 * @param fieldName The name of the Application Field.
	 * @return applicationField IApplicationField field description
	 */
	public IApplicationField getApplicationField(String tableName, String fieldName) {
		return customizingEngine.getApplicationField(tableName, fieldName);
	}

	
	
	/**
	 * Returns the relevant attributes of a procedure given by application
	 * and procedure name.
	 * 
	 * @param appl application
	 * @param procName procedure name
	 * @return relevant attributes
	 * @throws ConditionInconsistentDBException database inconsistent 
	 */
	public IRelevantAttributes getRelevantAttributes(
		String appl,
		String procName)
		throws ConditionInconsistentDBException {
		// Served from the object manager's cache under the key of usage, application and procedure
		// name.
		return relevantAttributesObjMgr.createRelevantAttributes(appl, procName);		
	}


	/**
	 * Returns the relevant attributes of the given procedure.
	 * 
	 * @param procedure procedure
	 * @return IRelevantAttributes the relevant attributes
	 * @throws ConditionInconsistentDBException database inconsistent
	 */
	public IRelevantAttributes getRelevantAttributes(IProcedure procedure) throws ConditionInconsistentDBException {
		// The procedure must be non-null. Only its application and name are used for the lookup.
		return relevantAttributesObjMgr.createRelevantAttributes(procedure.getApplication(), procedure.getName());		
	}


    /**
     * Returns an object of type IConditionAccessTimestamp including the
     * parameter information.
     * 
     * @param timestampName name of the date field
     * @param timestamp String representing a timestamp
     * 
     * @return IConditionAccessTimestamp the new element
     */
	public IConditionAccessTimestamp createConditionAccessTimestamp(
			String timestampName, String timestamp) {
		return new ConditionAccessTimestamp(timestampName, timestamp);
	}

    
	/**
	 * Returns an object of type IConditionAccessTimestamp including the 
     * parameter 
	 * information.
	 * 
	 * @param timestampName name of the date field
	 * @param timestamp SAPTimestamp object
	 * @return IConditionAccessTimestamp the new element
	 */
	public IConditionAccessTimestamp createConditionAccessTimestamp(
			String timestampName, SAPTimestamp timestamp) {
		return new ConditionAccessTimestamp(timestampName, timestamp);
	}


	/**
	 * Gets a procedure identified by a name and an application name.
	 * 
	 * @param applicationName application name
	 * @param procedureName procedure name
	 * @return procedure 
	 * @throws ConditionInconsistentDBException database inconsistent
	 */
	public IProcedure getProcedure(
		String applicationName,
		String procedureName)
		throws ConditionInconsistentDBException {
		return customizingEngine.getProcedure(applicationName, procedureName);
	}


	/**
	 * Gets an internally stored usage.
	 * 
	 * @return usage
	 */
	public String getUsage() {
		return usage;
	}


	/**
	 * Creates an IAttributeBinding used to pass binding information 
	 * 
	 * @param tableName application name
	 * @param attributeName attribute name
	 * @param boundValues bound values
	 * @return created IAttributeBinding, or null if the application field is not found
	 */
	public IAttributeBinding createAttributeBinding(String tableName, String attributeName, String[] boundValues) {
		// Looks up the customizing engine for the usage again through the factory, instead of
		// using the field set in the constructor.
		IConditionCustomizingEngine custEng = ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(usage);
		IApplicationField applicationField = custEng.getApplicationField(tableName, attributeName);
		if (applicationField == null) {
			// An unknown field is logged at level 500 and yields null, so callers must check the
			// result.
			logging.logT(
				500,
				"The Field Catalogue application field for application " + tableName + "and attributeName " + attributeName + "is not found by the customizing engine");
			return null;
		}
		return new MagicAttributeBinding(applicationField, boundValues);
	}


	/**
	 * Creates an IAttributeBinding used to pass binding information 
	 * 
	 * @param applicationField application field
	 * @param boundValues bound values
	 * @return created IAttributeBinding
	 */
	public IAttributeBinding createAttributeBinding(IApplicationField applicationField, String[] boundValues) {
		
		// Unlike the name-based variant, this one does no lookup and no null check on the field.
		return new MagicAttributeBinding(applicationField, boundValues);
		
	}


}
