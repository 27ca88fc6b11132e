package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.util.IF4Help;
import com.sap.spe.condmgnt.customizing.IAccessSequence;
import com.sap.spe.condmgnt.customizing.IApplication;
import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.IConditionGroup;
import com.sap.spe.condmgnt.customizing.IConditionMaintenanceGroup;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionTechniqueField;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.customizing.ITableField;
import com.sap.spe.condmgnt.customizing.ITask;
import com.sap.spe.condmgnt.customizing.IUsage;
import com.sap.spe.condmgnt.customizing.IUsageField;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.customizing.IUserExitType;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;

/**
 * This class handles all objectManager instances full fill customizing tasks. <br>
 * Thus it decides which call to make to which objectmanager due to the request
 * action. <br>
 * One instance of this class is valid for a dedicated usageId !<br>
 */
public class ConditionCustomizingEngine implements IConditionCustomizingEngine {

	// The usage in which we are working
	private String usage;

	// Several buffers to hold data
	private AccessSequenceObjectManager accessSequenceObjectManager;

	private ApplicationObjectManager applicationObjectManager;

	private ConditionGroupObjectManager conditionGroupObjectManager;

	private ConditionMaintenanceGroupObjectManager conditionMaintenanceGroupObjectManager;

	private ConditionTableObjectManager conditionTableObjectManager;

	private ConditionTypeObjectManager conditionTypeObjectManager;

	private FieldCatalogueObjectManager fieldCatalogueObjectManager;

	private ProcedureObjectManager procedureObjectManager;

	private TaskObjectManager taskObjectManager;

	private UsageObjectManager usageObjectManager;
	
	private ConditionGroupContextObjectManager cgcObjectManager;

	protected UserExitObjectManager userExitFormulaObjectManager;

	/** Constructor */
	public ConditionCustomizingEngine(String usage) {

		// Every object manager is bound to the same usage as this engine. Each manager's
		// constructor looks up the customizing cache region and throws a ConditionCacheException
		// if the region is missing or its reader cannot be set up, so creating the engine fails as
		// a whole in that case.
		this.usage = usage;
		this.accessSequenceObjectManager = new AccessSequenceObjectManager(usage);
		this.applicationObjectManager = new ApplicationObjectManager(usage);
		this.conditionGroupObjectManager = new ConditionGroupObjectManager(usage);
		this.conditionTableObjectManager = new ConditionTableObjectManager(usage);
		this.conditionTypeObjectManager = new ConditionTypeObjectManager(usage);
		this.fieldCatalogueObjectManager = new FieldCatalogueObjectManager(usage);
		this.procedureObjectManager = new ProcedureObjectManager(usage);
		this.taskObjectManager = new TaskObjectManager(usage);
		this.usageObjectManager = new UsageObjectManager(usage);
		this.userExitFormulaObjectManager = new UserExitObjectManager(usage);
        this.cgcObjectManager = new ConditionGroupContextObjectManager(usage);
		this.conditionMaintenanceGroupObjectManager = new ConditionMaintenanceGroupObjectManager(usage);
	}

	/** @return The id specifying the usage */
	public String getUsage() {
		// Returns the usage id this engine was created for; getUsage(String) below instead looks
		// up a usage object by id.
		return this.usage;
	}

	/** Returns a procedure */
	public IProcedure getProcedure(String application, String procedureName) throws ConditionInconsistentDBException {
		// The procedure manager was created with this engine's usage, so only the application and
		// the name are passed.
		return this.procedureObjectManager.createProcedure(application, procedureName);
	}

	/** Returns a procedure description */
	public String getProcedureDescription(IProcedure procedure) {
		return this.procedureObjectManager.createDescription(procedure);
	}

	/** Returns a list of all procedure names assigned to the passed application. */
	public String[] getAvailableProcedureNames(String application) {
		return this.procedureObjectManager.getAvailableProcedureNames(application);
	}

	/** Returns a condition type */
	public IConditionType getConditionType(String application, String conditionTypeName)
			throws ConditionInconsistentDBException {
		return this.conditionTypeObjectManager.createConditionType(application, conditionTypeName);
	}

	/** Returns the condition type description */
	public String getConditionTypeDescription(String application, String conditionTypeName) {
		return this.conditionTypeObjectManager.getDescription(application, conditionTypeName);
	}

	/**
	 * Returns a list of all condition types created for the specified
	 * application.
	 */
	public IConditionType[] getAllConditionTypes(String application) throws ConditionInconsistentDBException {
		return this.conditionTypeObjectManager.getAllConditionTypes(application);
	}

	/** Returns an access sequence for the specified application */
	public IAccessSequence getAccessSequence(String application, String accessSequenceName)
			throws ConditionInconsistentDBException {
		return this.accessSequenceObjectManager.createAccessSequence(application, accessSequenceName);
	}

	/** Returns the access sequence description */
	public String getAccessSequenceDescription(IAccessSequence accessSequence) {
		return this.accessSequenceObjectManager.getDescription(accessSequence);
	}

	/** Returns a condition table. */
	public IConditionTable getConditionTableByName(String application, String conditionTableName) {
		// The cache key parts are builder id, usage, key type, application and name part. The
		// table builder yields null when the table or any of its fields cannot be resolved.
		return this.conditionTableObjectManager.getConditionTableByName(application, conditionTableName);
	}

	/** Returns a condition table. */
	public IConditionTable getConditionTableByVarnumh(String application, String varnumh) {
		// Two cache lookups: VARNUMH to table name part, then name part to table. Null when no
		// name part is mapped.
		return this.conditionTableObjectManager.getConditionTableByVarnumh(application, varnumh);
	}

	/** Returns a condition table description */
	public String getConditionTableDescription(IConditionTable conditionTable) {
		// The text comes from a map for the active system language, keyed by the table's name
		// part.
		return this.conditionTableObjectManager.getConditionTableDescription(conditionTable);
	}

	/** Returns a field of the application field catalogue. */
	public IApplicationField getApplicationField(String application, String name) {
		return this.fieldCatalogueObjectManager.createApplicationField(application, name);
	}

	/**
	 * Returns a list of field belonging to the application field catalogue of
	 * the specified app..
	 */
	public IApplicationField[] getApplicationFields(String application) {
		return this.fieldCatalogueObjectManager.createApplicationFields(application);
	}

	/** Returns a field belonging to the usage field catalog. */
	public IUsageField getUsageField(String usage, String name) {
		// A null or blank usage, e.g. "  ", falls back to this engine's usage. getUsageFields has
		// no such fallback and passes its argument on as given.
		String usageInternal = usage;
		if (usageInternal == null || usageInternal.trim().length() == 0) {
			usageInternal = this.usage;
		}
		return this.fieldCatalogueObjectManager.createUsageField(usageInternal, name);
	}

	/** Returns a list of field belonging to the usage field catalog. */
	public IUsageField[] getUsageFields(String usage) {
		return this.fieldCatalogueObjectManager.createUsageFields(usage);
	}

	/** Returns a field belonging to the condition technique field plant. */
	public IConditionTechniqueField getConditionTechniqueField(String fieldname) {
		// Technique fields are always read for this engine's usage; there is no usage parameter.
		return this.fieldCatalogueObjectManager.createConditionTechniqueField(usage, fieldname);
	}

	/** Returns a list of field belonging to the condition technique field plant. */
	public IConditionTechniqueField[] getConditionTechniqueFields() {
		return this.fieldCatalogueObjectManager.createConditionTechniqueFields(usage);
	}

	/** Returns an application. */
	public IApplication getApplication(String application) {
		return this.applicationObjectManager.createApplication(application);
	}

	/** Returns an application description. */
	public String getApplicationDescription(String application) {
		return this.applicationObjectManager.createDescription(application);
	}

	/** Returns a list of all applications defined in the system. */
	public IApplication[] getAllApplications() {
		return this.applicationObjectManager.getAllApplications();
	}

	/** Returns a usage. */
	public IUsage getUsage(String usage) {
		// Unlike getUsage(), this looks up any usage by id, not only the engine's own.
		return this.usageObjectManager.createUsage(usage);
	}

	/** Returns a list of all usages defined in the system. */
	public IUsage[] getAllUsages() {
		return this.usageObjectManager.createAllUsages();
	}

	/** Returns the description of a usage. */
	public String getUsageDescription(String usage) {
		return this.usageObjectManager.createUsageDescription(usage);
	}

	/** Returns a list of all applications with task and usage. */
	public ITask[] getAllTasks() {
		return this.taskObjectManager.getAllTasks();
	}

	/**
	 * Returns a list of all applications with task for the specified usage.
	 */
	public ITask[] getAllTasks(String usage) {
		// Unlike getAllTasks(), this is restricted to the given usage, which may differ from the
		// engine's.
		return this.taskObjectManager.getAllTasks(usage);
	}

	/** Returns an application with task and usage. */
	public ITask getTask(String usage, String task) {
		return this.taskObjectManager.createTask(usage, task);
	}

	/** Returns a description for the specified task. */
	public String getTaskDescription(String usage, String task) {
		return this.taskObjectManager.getTaskDescription(usage, task);
	}

	public IConditionGroup[] getConditionGroups() throws ConditionInconsistentDBException {
		return this.conditionGroupObjectManager.getConditionGroups();
	}

	/** Condition Group by name */
	public IConditionGroup getConditionGroup(String name) throws ConditionInconsistentDBException {
		return this.conditionGroupObjectManager.getConditionGroup(name);
	}

	/** Get all allowed condition types of a condition Group 
	 * @throws ConditionInconsistentDBException */
	public IConditionType[] getAllowedTypes(String groupName) throws ConditionInconsistentDBException {
		return this.conditionGroupObjectManager.getAllowedTypes(groupName);
	}

	/** Get all relvant attributes of a condition Group */
	public ITableField[] getRelevantAttributes(String groupName) throws ConditionInconsistentDBException {
		return this.conditionGroupObjectManager.getRelevantAttributes(groupName);
	}

	public IConditionMaintenanceGroup getConditionMaintenanceGroup(String name) throws ConditionInconsistentDBException {
		return this.conditionMaintenanceGroupObjectManager.getConditionMaintenanceGroup(name);
	}

	public IConditionMaintenanceGroup[] getConditionMaintenanceGroups() throws ConditionInconsistentDBException {
		return this.conditionMaintenanceGroupObjectManager.getConditionMaintenanceGroups();
	}

	/**
	 * Clears the buffered customizing objects.
	 */
	public void clearBuffer() {
		// All object managers take their facade from the same cache region name. The clear covers
		// every entry reachable through that facade, not only this usage's entries.
		this.accessSequenceObjectManager.clearBuffer();
	}

	/**
	 * @see com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine#getUserExitFormulas(java.lang.String, java.lang.String)
	 */
	public IUserExitFormulaContainer getUserExitFormulas(String application, String conditionTechniqueId)
			throws FormulaIsMissingException {
		return this.userExitFormulaObjectManager.getUserExitFormulas(application, conditionTechniqueId);
	}

	/**
	 * @see com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine#getUserExitTypes()
	 */
	public IUserExitType[] getUserExitTypes() {
		return this.userExitFormulaObjectManager.getUserExitTypes();
	}

	/**
	 * @see com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine#getF4HelpUserExits(java.lang.String, java.lang.String)
	 */
	public IF4Help getF4HelpUserExits(String application, String userExitGroup) throws FormulaIsMissingException {
		return this.userExitFormulaObjectManager.getF4HelpUserExits(application, userExitGroup);
	}
	
	public IF4Help getF4HelpUserExits(String userExitGroup) throws FormulaIsMissingException {
		return this.userExitFormulaObjectManager.getF4HelpUserExits(userExitGroup);
	}

	/**
	 * Returns the userExitFormulaObjectManager.
	 * @return UserExitObjectManager
	 */
	public UserExitObjectManager getUserExitFormulaObjectManager() {
		// Returns the engine's own manager instance, so callers share its state with the engine.
		return userExitFormulaObjectManager;
	}

	/**	
	 * @see com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine#getGroupname(String contextName)
	 */
	public String[] getGroupname(String contextName) throws com.sap.spe.condmgnt.exception.ConditionInconsistentDBException{
		return this.cgcObjectManager.getGroupname(contextName);
	}

}
