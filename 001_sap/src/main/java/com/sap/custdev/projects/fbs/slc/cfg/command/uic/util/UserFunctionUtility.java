/*
 * Turns the configuration session's instances, characteristics, values, conflicts, price and
 * status into flat string-keyed row maps, and writes requested value and instance changes back to
 * the session. The update methods call the session, get back a delta bean and pass it to
 * fillDeltaResultSetsLocally. That method feeds new, deleted and changed instances into
 * fillInstancesLocally, which adds one material row per instance and, for live non-parent rows,
 * adds characteristic, value and conflict rows. Parents that are referenced but not yet present
 * are queued, and fillMissingMaterialLocally later adds them, with their ancestors, as parent-only
 * rows. The row lists, the id maps, localConfigBean and configId are shared state and must be set
 * before any fill or update method runs.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.uic.util;

import com.sap.custdev.projects.fbs.slc.cfg.IConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.IAssumptions;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigInfoData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConflictingAssumptionsContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ITextDescription;
import com.sap.custdev.projects.fbs.slc.cfg.client.IUserFunctionParam;
import com.sap.custdev.projects.fbs.slc.cfg.client.IUserFunctionResult;
import com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.UserFunctionParamImpl;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.SAPScriptFormatter;
import com.sap.vmc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base class for configuration commands that build result tables; subclasses own the lifecycle of
 * the protected collections, which most methods here dereference without null checks.
 */
public abstract class UserFunctionUtility extends SCECommand implements UserFunctionIConstants {

	/**
	 * Session used for every read and write in this class; fillInstancesLocally, the update
	 * methods and the price and status readers all fail if it is not set.
	 */
	protected transient IConfigSession	localConfigBean;
	
	protected Locale locale;
	
	protected String sessionId;
	
	/**
	 * Value rows, one per domain or assigned value of each visible characteristic, keyed by value
	 * id, characteristic id and instance id.
	 */
	protected List<HashMap<String, String>> csticValueList;

	/**
	 * Characteristic rows, one per visible non-ADT characteristic of each filled instance.
	 */
	protected List<HashMap<String, String>> csticList;
	
	/**
	 * Material rows, one per instance passed to fillInstancesLocally, appended in processing
	 * order.
	 */
	protected List<HashMap<String, String>> materialList;
	
	/**
	 * Conflict rows; unlike the other lists this one is created on first use by
	 * fillCsticConflictAssumptionsLocally.
	 */
	protected List<HashMap<String, String>> csticConflictList;
	
	/**
	 * Every instance already turned into a material row, keyed by instance id; a parent found here
	 * is not queued as missing.
	 */
	protected transient Map<String, IInstanceData> materialInstanceIdsMap;
	
	/**
	 * Missing parents and their ancestors gathered by fillMissingMaterialLocally; it is never
	 * cleared here, so entries from earlier calls are filled again on later calls.
	 */
	protected transient Map<String, IInstanceData> missingParentInstanceIdsMap;
	
	/**
	 * Parents referenced by filled instances but absent from materialInstanceIdsMap at that
	 * moment; a parent shared by several children is added once per child.
	 */
	protected transient List<IInstanceData> missingParentInstanceList;
	
	protected String configId;

	/**
	 * Instance snapshot taken before an update; deleted instances use it to recover their sub
	 * configuration id.
	 */
	protected transient IInstanceData[] instancesCopyBeforeUpdate;
	
	/**
	 * Configuration snapshot taken before an update; it is the second source for the knowledge
	 * base id when the current configuration no longer knows the instance.
	 */
	protected transient IConfigInfoData configCopyBeforeUpdate;

	private static final long			serialVersionUID			= 1L;
	
	public UserFunctionUtility(ConfigSessionManager theConfigSessionManager){
		super(theConfigSessionManager);
	}

	private static final Location					location					= Location.getLocation(UserFunctionUtility.class);
	
	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance is only used inside a
	 * synchronized block.
	 */
	private static final DateFormat yyyyMMdd =  new SimpleDateFormat("yyyyMMdd");
	
	/**
	 * Delta from the most recent session change; fillDeltaResultSetsLocally sets it before filling
	 * so that new instances can read their characteristics from it.
	 */
	public IDeltaBean deltaBean;
	
	// key for storing the config session id to the request params in a new user function call
	private static final String					configSessionIDKey				= "ConfigSessionID";

	// key for storing the config id to the request params in a new user function call
	private static final String					configIDKey				= "ConfigID";
	
	/**
	 * Get the delta bean
	 * 
	 * @return the delta bean returned by ssc
	 */
	public IDeltaBean getDeltaBean() {
		return deltaBean;
	}
	
	/**
	 * Formats a date as eight digits, year then month then day; a null date gives null rather than
	 * an empty string.
	 */
	public static String dateToString(Date date) {
		if (date != null){
			synchronized (yyyyMMdd) {
				return yyyyMMdd.format(date);
			}
		}
		return null;
	}
	
	/**
	 * Returns the second pipe-separated part when a pipe is present, e.g. "A|B|C" gives "B",
	 * otherwise the whole input; "A|" or "|" give null because split drops trailing empty parts,
	 * and null or empty input also gives null.
	 */
	public static String getInstanceTypeId(String instanceTypeIdFull){
		String result = null;
		if (instanceTypeIdFull != null && instanceTypeIdFull.length() > 0){
			if (instanceTypeIdFull.contains("|")){
				String[] split = instanceTypeIdFull.split("\\|");
				
				if (split != null && split.length > 1){
					result = split[1];
				}
			} else {
				result = instanceTypeIdFull;
			}
		}
		
		return result;
	}
	
	/**
	 * Compare one to another in a numerical fashion
	 * 
	 * @param idOne first id as string
	 * @param idTwo second id as string
	 * @return true if numerical value of the ids match, else false
	 */
	public static boolean compareNumericalIds(String idOne, String idTwo) {
		// Compares by numeric value, so "007" and "7" are equal; if either id is not an integer
		// the failure is logged and false is returned.
		boolean isEqual = false;

		try {
			BigInteger bigOne = new BigInteger(idOne);
			BigInteger bigTwo = new BigInteger(idTwo);
			isEqual = bigOne.equals(bigTwo);
		} catch (NumberFormatException nfe) {
			location.errorT("Comparison of numerical product ids: one of the two product ids is not numerical!");
		}

		return isEqual;
	}
	
	/**
	 * Fill instances information in the relevant tables
	 * 
	 * @param instances the instances contained in the result set
	 * @param isNew the instance is part of the new instances
	 * @param isChanged the instance is part of the changed instances
	 * @param isDeleted the instance is part of the deleted instances
	 * @param isParentInstance mark the instances as parent instances only without filling cstic and values
	 * @throws IpcCommandException 
	 */
	protected void fillInstancesLocally(List<IInstanceData> instances, boolean isNew, boolean isChanged, boolean isDeleted, boolean isParentInstance) throws IpcCommandException {
		// Same fill without the on-demand flag.
		fillInstancesLocally(instances, isNew, isChanged, isDeleted, isParentInstance, false);
	}
	
	protected void fillInstancesLocally(List<IInstanceData> instances, boolean isNew, boolean isChanged, boolean isDeleted, boolean isParentInstance,
			boolean isOnDemandInstance) throws IpcCommandException {		
		if (instances != null) {	
			// Configuration info is read once per call and reused for the knowledge base lookup of
			// every instance in the list.
			IConfigInfoData configInfo = localConfigBean.getConfigInfo(configId, false);

			for (IInstanceData instanceData : instances) {
				// Entries without an instance id produce no row at all.
				if (instanceData != null && instanceData.getInstId() != null) {
					
					String objType = instanceData.getObjType();

					HashMap<String, String> materialCollectionMap = new HashMap<String, String>();

					if (materialCollectionMap != null) {
						String instId = instanceData.getInstId();

						// Registering before the parent lookup means a later child in the same or
						// a later call finds this instance and does not queue it as missing.
						materialInstanceIdsMap.put(instId, instanceData);

						location.debugT("full instance type id " + instanceData.getInstanceTypeId());
						
						// The object key serves as the material id here and again as NAME below.
						String instanceTypeId = instanceData.getObjKey();

							materialCollectionMap.put(ID, instanceTypeId);
							
							location.debugT("instance type id " + instanceTypeId);
							
							// Deleted instances get no parent columns, since their parent is not
							// looked up in the session.
							if (!isDeleted){
								// For ids containing "$" the parent comes from the session; a
								// parent not yet filled is queued. Without a session parent the
								// row falls back to the instance's own parent id, or else uses its
								// own key as parent material.
								if (instId.contains("$")){
									
									IInstanceData parentInstance = localConfigBean.getParentInstance(configId, instId, false);
	
									if (parentInstance != null && parentInstance.getInstId() != null){
										String parentInstanceId = parentInstance.getInstId();
										
										materialCollectionMap.put(PARENT_INSTANCE_ID, parentInstanceId);
										
										IInstanceData matInstance = materialInstanceIdsMap.get(parentInstanceId);
										
										if (matInstance == null){
											missingParentInstanceList.add(parentInstance);
										}	
										
										String parentInstanceTypeId = getInstanceTypeId(parentInstance.getInstanceTypeId());
										
										materialCollectionMap.put(PARENT_MATERIAL_ID, parentInstanceTypeId);				
									} else {
										String parentInstanceId = instanceData.getInstPid();
										if (parentInstanceId != null){
											materialCollectionMap.put(PARENT_INSTANCE_ID, parentInstanceId);
										} else {
											materialCollectionMap.put(PARENT_MATERIAL_ID, instanceTypeId);
										}
									}
								}  else if (instId.contains("%")){

									String parentInstanceId = instanceData.getInstPid();
									if (parentInstanceId != null){

										IInstanceData parentInstance = null;
										
										if (parentInstanceId.contains("$")){
											parentInstance =  localConfigBean.getParentInstance(configId, parentInstanceId, false);
										} else {
											parentInstance = mapOfOdtInstances.get(parentInstanceId);
										}
										
										materialCollectionMap.put(PARENT_INSTANCE_ID, parentInstanceId);

										if (parentInstance != null){
											String parentInstanceTypeId = getInstanceTypeId(parentInstance.getInstanceTypeId());

											materialCollectionMap.put(PARENT_MATERIAL_ID, parentInstanceTypeId);
										}
									} else {
										materialCollectionMap.put(PARENT_MATERIAL_ID, instanceTypeId);
									}
								} else {
									// Ids with neither marker take the "$" route but record the
									// instance's own object key as parent material, and get no
									// parent columns when the session has no parent.
									location.warningT("Did not find '$' or '%' in instance id: " + instId);
									IInstanceData parentInstance = localConfigBean.getParentInstance(configId, instId, false);
	
									if (parentInstance != null && parentInstance.getInstId() != null){
										
										String parentInstanceId = parentInstance.getInstId();
										
										materialCollectionMap.put(PARENT_INSTANCE_ID, parentInstanceId);
										
										IInstanceData matInstance = materialInstanceIdsMap.get(parentInstanceId);
										
										if (matInstance == null){
											missingParentInstanceList.add(parentInstance);
										}	
										materialCollectionMap.put(PARENT_MATERIAL_ID, instanceData.getObjKey());				
										
									}
								}
							}
						
						// The row's configuration id is the instance's own one unless a sub
						// configuration id replaces it.
						String instConfigId = instanceData.getConfigId();
						
							String subConfigId = instanceData.getSubConfigId();

							// A deleted instance may no longer report its sub configuration, so it
							// is taken from the pre-update snapshot by matching instance id; if
							// several match, the last one wins.
							if (subConfigId == null && isDeleted){
								if (instancesCopyBeforeUpdate != null){
									for (IInstanceData instanceDataCopy : instancesCopyBeforeUpdate){
										if (instanceDataCopy != null) {
											String instIdCopy = instanceDataCopy.getInstId();
											if (instIdCopy != null && instIdCopy.equals(instId)){
												subConfigId = instanceDataCopy.getSubConfigId();
											}
										}
									}
								}
							}
									
							if (subConfigId != null ) {
								location.debugT("sub config id found: " + subConfigId + " for: " + instConfigId);
								instConfigId = subConfigId;
							}
							
							// The knowledge base id is looked up in the current configuration,
							// then in the pre-update copy, and is 0 if both fail, e.g. an instance
							// removed together with its sub configuration is only found in the
							// copy.
							Integer kbId = getKbIdRecursive(instConfigId, configInfo);
							
							if (kbId == null){
								kbId = getKbIdRecursive(instConfigId, configCopyBeforeUpdate);
							}
							
							if (kbId == null){
								kbId = Integer.valueOf(0);
							}
							
							location.debugT("kb id is: " + kbId);
							
							materialCollectionMap.put(KBID, String.valueOf(kbId));
							
							// Boolean flags follow one encoding throughout: "X" for true, "" for
							// false, and the key left out when the engine returns null.
							Boolean instComplete = instanceData.isInstComplete();
							if (instComplete != null) {
								materialCollectionMap.put(COMPLETE, instComplete.booleanValue() ? "X" : "");
							}
							
							Boolean instConsistent = instanceData.isInstConsistent();
							if (instConsistent != null) {
								materialCollectionMap.put(CONSISTENT, instConsistent.booleanValue() ? "X" : "");
							}
							
							Boolean instConflicting = instanceData.isInstConflicting();
							 
							if (instConflicting != null) {
							 	materialCollectionMap.put(CONFLICTING, instConflicting.booleanValue() ? "X" : "");
							}
							
							materialCollectionMap.put(DELETABLE, instanceData.isDeletable() ? "X" : "");
							String bomPosition = instanceData.getInstPosition();
							materialCollectionMap.put(BOM_POSITION, bomPosition);
							
						String instanceName = instanceData.getObjKey();
						materialCollectionMap.put(NAME, instanceName);
						materialCollectionMap.put(INSTANCE_ID, instId);
						materialCollectionMap.put(CONFIGURATION_ID, instConfigId);
						materialCollectionMap.put(TYPE, objType);
						
						// Status priority is new, then changed, then deleted; "I" is used when no
						// flag is set, as for parent-only rows.
						String status = "I";
						if (isNew){
							status = "N";
						} else if (isChanged){
							status = "C";
						} else if (isDeleted){
							status = "D";
						}
							
						materialCollectionMap.put(STATUS, status);
						
						// The formatted long text is preferred; an empty or missing one falls back
						// to the instance's long name.
						String longDescription = getDescription(instanceData.getInstTextDescription());
						
						if (longDescription == null || longDescription.isEmpty()){
							longDescription = instanceData.getInstLname();
						}

						materialCollectionMap.put(DESCRIPTION, longDescription);
						
						materialCollectionMap.put(QUANTITY, instanceData.getInstQty());
						
						// Only live instances filled as full rows get characteristic rows. New
						// instances take them from the current delta, keyed by instance id,
						// because the session call below is used only for existing ones.
						if (!isDeleted && !isParentInstance){
							
							ICsticData[] allCstics = null;
							
							if (status.equals("N")){
								IDeltaBean deltaBean = getDeltaBean();
								
								if (deltaBean != null){
									allCstics = deltaBean.getNewCsticsAndValues().get(instId);
								}
							} else {
								allCstics = localConfigBean.getCsticsWithDescription(configId, instId);
							}
							
							if (allCstics != null){
								fillCharacterisiticsAndValuesLocally(instId, allCstics, kbId);
							}		
						}
						
						// The row is appended even when the same instance was already filled, so
						// passing an instance twice gives two rows.
						materialList.add(materialCollectionMap);
					}
				}
			}
		}
	}
	
	/**
	 * Fill current configuration status
	 * 
	 * @return the current configuration status
	 * @throws IpcCommandException 
	 */
	protected String fillConfigStatusLocally() throws IpcCommandException {
		// An inconsistent configuration reports the conflict status whether or not it is complete;
		// if no configuration info exists an empty string is returned and an error logged.
		String configStatus = "";
		IConfigInfoData configInfo = localConfigBean.getConfigInfo(configId, false);

		if (configInfo != null) {
			boolean isConsistent =configInfo.isConsistent();
			boolean isComplete = configInfo.isComplete();
			
			if (!isConsistent) {
				configStatus = STATUS_CONFIG_CONFLICT;
			} else {
				if (isComplete) {
					configStatus = STATUS_CONFIG_COMPLETE;
				} else {
					configStatus = STATUS_CONFIG_INCOMPLETE;
				}
			}
		} else {
			location.errorT("Error while trying to read config status. Config info object is null");
		}

		return configStatus;
	}
	
	/**
	 * Fill instance information for non selected subcomponents, including all of their not yet selected ancestors
	 * 
	 * @param missingParentInstanceList the instance infos for the non selected subcomponents
	 * @throws IpcCommandException 
	 */
	protected void fillMissingMaterialLocally(List<IInstanceData> missingParentInstanceList) throws IpcCommandException {
		
		 // Each queued parent not yet filled or collected is recorded and its ancestors are walked
		 // up, so the parent rows cover the path to an ancestor that is already present.
		 for (IInstanceData missingParentInstance : missingParentInstanceList){
				String instId = missingParentInstance.getInstId();
				
				IInstanceData matInstanceFromMap = materialInstanceIdsMap.get(instId);
				IInstanceData parentInstanceFromMap = missingParentInstanceIdsMap.get(instId);
				
				if (matInstanceFromMap == null && parentInstanceFromMap == null){
					missingParentInstanceIdsMap.put(instId, missingParentInstance);
					
					getMissingParentMaterialInstances(instId);
					
				}
		 }
		 
		 // Rows come from the map's values, so their order follows HashMap iteration, not tree
		 // order.
		 List<IInstanceData> instanceList = new ArrayList<IInstanceData>();
		 
		 for (IInstanceData missingParent : missingParentInstanceIdsMap.values()){
				 instanceList.add(missingParent);
		 }
		 
		 if (instanceList.size() > 0){
			 // Filled as parent-only rows: status "I" and no characteristics.
			 fillInstancesLocally(instanceList, false, false, false, true );  
		 } 
	}
	
	/**
	 * fills the price information for the result table
	 * @return  price information in a Map
	 * @throws IpcCommandException 
	 */
	protected HashMap<String, String> fillPriceInfo() throws IpcCommandException{
		// Splits the root net price at spaces into currency and amount, e.g. "EUR 1250.00" gives
		// currency "EUR" and price "1250.00"; a value with one token leaves both empty. With no
		// root instance the map is empty.
		Map<String,String> priceInfo = new HashMap<String, String>();
			
			String currency = "";
			String price = "";
			IInstanceData rootInstance = localConfigBean.getRootInstance(configId, false);
			
			if (rootInstance != null){
				String instPrice = rootInstance.getInstNetPrice();
				boolean isInteractivePricingEnabled = this.localConfigBean.isInteractivePricingEnabled(configId);
				if (instPrice != null){
					String[] split = instPrice.split(" ");
					
					if (split != null && split.length > 1){
						currency = split[0];
						price = split[1];
					}
				} else {
					// A null price is logged as an error only when interactive pricing is on.
					if (isInteractivePricingEnabled){
						location.errorT("price is null for session id: " + sessionId);
					}
				}
				priceInfo.put(EV_CURRENCY, currency);
				priceInfo.put(EV_PRICE, price);
			}
		return (HashMap<String, String>) priceInfo;
	}
	
	/**
	 * Collect the not yet selected parents of a subcomponent, walking up the instance tree recursively
	 * 
	 * @param instanceId the id of the instance whose parents should be collected
	 * @throws IpcCommandException 
	 */
	protected void getMissingParentMaterialInstances(String instanceId) throws IpcCommandException{
		// Walks up one parent per call and stops at a missing parent or one already in either map,
		// so each ancestor is recorded once; e.g. for chain C, B, A with B already filled, only
		// C's walk up to B happens.
		if (instanceId != null){

				IInstanceData parentInstance = localConfigBean.getParentInstance(configId, instanceId, false);
				
				if (parentInstance == null){
					return;
				}
				
				String parentInstId = parentInstance.getInstId();
				
				IInstanceData matInstanceFromMap = materialInstanceIdsMap.get(parentInstId);
				IInstanceData parentInstanceFromMap = missingParentInstanceIdsMap.get(parentInstId);
				
				if (matInstanceFromMap == null && parentInstanceFromMap == null){
					missingParentInstanceIdsMap.put(parentInstId, parentInstance);
					
					getMissingParentMaterialInstances(parentInstId);
					
				}
		}
	}
	
	/**
	 * Builds one characteristic entry per complete row, with the id as name and the single value.
	 * Rows missing the instance id, characteristic id or value are skipped.
	 */
	protected void updateCsticValuesLocally(List<HashMap<String, String>> csticsList ) throws IpcCommandException, UserFunctionUICException{
		if (null != csticsList && !csticsList.isEmpty()) {

			ArrayList<ICsticData> csticsListToUpdate = new ArrayList<ICsticData>();
			ArrayList<ICsticData> csticsListToDelete = new ArrayList<ICsticData>();
			String instId = null;

			for (int i = 0; i < csticsList.size(); i++) {
				HashMap<String, String> csticMap = csticsList.get(i);

				String csticId = csticMap.get(CSTIC_ID);
				String value = csticMap.get(VALUE);
				// The instance id is overwritten on every row, including skipped ones, so all
				// deletions and updates are sent to the instance named by the last row; callers
				// need all rows to target one instance.
				instId = csticMap.get(INSTANCE_ID);
				
				if (instId != null && csticId != null && value != null) {

					CsticData csticData = new CsticData();

					boolean csticToDelete = false;

					// A value that starts with the deletion prefix is stripped of it and sent as a
					// deletion instead of an assignment.
					if (value.startsWith(CTIC_VALUE_DELETION_PREFIX)) {
						csticToDelete = true;
						value = value.substring(CTIC_VALUE_DELETION_PREFIX.length(), value.length());
					}

					ICsticHeader header = new CsticHeader();

					header.setCsticName(csticId);

					csticData.setCsticHeader(header);
					
					ICsticValueData[] values = new ICsticValueData[1];
					values[0] = new CsticValueData();
					values[0].setValueName(value);
					csticData.setCsticValues(values);

					if (csticToDelete) {
						csticsListToDelete.add(csticData);
					} else {
						csticsListToUpdate.add(csticData);
					}
				}
			}
			
			IDeltaBean deltaBean = null;
			
			// Deletions are sent before updates; if both happen, the update's delta replaces the
			// deletion's delta before filling.
			if (csticsListToDelete.size() > 0 && instId != null) {
				ICsticData[] valuesToSet = csticsListToDelete.toArray(new ICsticData[csticsListToDelete.size()]);
				 deltaBean = localConfigBean.deleteCsticValues(instId, "false", valuesToSet,configId);
			}
			
			if (csticsListToUpdate.size() > 0 && instId != null) {
				
				// For "%" instances each value is sent separately as a quantity through the
				// ODL_InstantiateOnDemandList user function with session, configuration and
				// instance ids; only the delta of the last call is kept.
				if (instId.contains("%")){
					for (ICsticData csticData : csticsListToUpdate){
						
						HashMap<String, String> requestParams = new HashMap<String, String>();
						
						requestParams.put(configSessionIDKey, sessionId);
						requestParams.put(configIDKey, configId);
						requestParams.put(nodeInstanceIDKey, instId);
						requestParams.put(nodeItemQuantityKey, csticData.getCsticValues()[0].getValueName());
						
						IUserFunctionParam<Serializable> userFunctionParamImpl = new UserFunctionParamImpl("ODL_InstantiateOnDemandList",
								requestParams);
						
						IUserFunctionResult<Serializable> iuserFunctionResult = this.localConfigBean.callUserFunction(
								sessionId, configId, userFunctionParamImpl);
						
						deltaBean = iuserFunctionResult.getDeltaChanges();
					}
					
				} else {					
					ICsticData[] valuesToSet = csticsListToUpdate.toArray(new ICsticData[csticsListToUpdate.size()]);
					deltaBean = localConfigBean.setCsticsValues(instId, configId, false, valuesToSet);	
				}
			}
			
			// Result rows are filled only when the session returned a delta, with the changed
			// instance id passed along for the changed-instance logic.
			if (deltaBean != null){
				fillDeltaResultSetsLocally(deltaBean, instId);
			}
		}
	}
	
	private static String nodeInstanceIDKey							= "NodeInstanceID";
	private static final String nodeItemQuantityKey					= "NodeItemQuantity";
	
	private HashMap<String, IInstanceData> mapOfOdtInstances = new HashMap<String, IInstanceData>();

	
	/**
	 * Rows with action "N" create an instance at the given BOM position and rows with "D" delete
	 * an existing instance; other actions and rows without an id are ignored.
	 */
	protected void updateMaterialsLocally(List<HashMap<String, String>> instancesList) throws IpcCommandException, UserFunctionUICException{
		
      IDeltaBean deltaBean = null;
		
		if (instancesList != null){
			
			for (int i = 0; i < instancesList.size(); i++) {
				
				HashMap<String, String> instancesMap = instancesList.get(i);
				
				String instId = instancesMap.get(INSTANCE_ID);
				String bomPositionNumber = instancesMap.get(BOM_POSITION);
				String action = instancesMap.get(ACTION);
				
				if (instId != null && instId.length()> 0 && action != null){
					
					location.debugT("about to update material instance: " + instId + " at bom position:  " + bomPositionNumber + " with action: " + action);
																						
					if (action.equals("N")){
						deltaBean = this.localConfigBean.createInstance(instId, bomPositionNumber, configId);
					} else if (action.equals("D")){
						
						IInstanceData instance = this.localConfigBean.getInstance(configId, instId);
						
						if (instance != null){
							deltaBean = this.localConfigBean.deleteInstance(instId, configId);
						}
					}
				}
			}
		
			// Only the delta of the last successful action is filled, and a null instance id makes
			// fillDeltaResultSetsLocally take its full path.
			fillDeltaResultSetsLocally(deltaBean, null);
		}
	}
	
	/**
	 * Fill all the result sets based on the returned delta bean
	 * 
	 * @param deltaBean1 the delta bean containing all new/changed/deleted instances together with their corresponding characteristics and values
	 * @param instId the instance id the change was made on, may be null
	 * @throws IpcCommandException 
	 */
	private void fillDeltaResultSetsLocally(IDeltaBean deltaBean1, String instId) throws IpcCommandException {

		if (deltaBean1 != null) {
			
			// Stored first because fillInstancesLocally reads new-instance characteristics through
			// getDeltaBean.
			this.deltaBean = deltaBean1;

			ArrayList<IInstanceData> newInstances = deltaBean.getNewInstances();
			// New and deleted instances are filled before changed ones, so changed instances find
			// them in materialInstanceIdsMap and do not queue them as missing parents.
			fillInstancesLocally(newInstances, true, false, false, false);
			
			ArrayList<IInstanceData> deletedInstances = deltaBean.getDeletedInstances();
			fillInstancesLocally(deletedInstances, false, false, true, false);
									
			ArrayList<IInstanceData> changedInstances = deltaBean.getChangedInstances();
			
			if (changedInstances == null){
				 changedInstances =  new ArrayList<IInstanceData>();
			}
							
			HashMap<String, ICsticData[]> changedCsticsAndValues = deltaBean.getChangedCsticsAndValues();
			
			// If the delta holds any change, or no instance id was given, changed instances plus
			// those with changed characteristics and the edited instance are filled. Otherwise
			// only the edited instance is re-read and filled as changed.
			if ((changedCsticsAndValues != null && changedCsticsAndValues.size() != 0)
					|| (changedInstances != null && changedInstances.size() != 0)
					|| (deletedInstances != null && deletedInstances.size() != 0)
					|| (newInstances != null && newInstances.size() != 0) || instId == null){
			
				if (changedCsticsAndValues != null){
					for (Map.Entry<String, ICsticData[]> entry : changedCsticsAndValues.entrySet()){
						
						String instanceId = entry.getKey();
						
						getChangedInstancesLocally(changedInstances, this.configId, instanceId);
					}
				}
					
				// Instances with "%" ids are not added here.
				if (instId != null && !instId.contains("%")){
					getChangedInstancesLocally(changedInstances, this.configId, instId);
				}

				fillInstancesLocally(changedInstances, false, true, false, false);
			} else{
				IInstanceData instance = this.localConfigBean.getInstance(configId, instId);
				
				List<IInstanceData> instanceList = Arrays.asList(instance);
				
				fillInstancesLocally(instanceList, false, true, false, false);
			}
		}
	}
	
	/**
	 * Adds the session's instance only when no entry with the same id is present, e.g. an id that
	 * is both a changed instance and a changed characteristic owner gives one row.
	 */
	private void getChangedInstancesLocally(List<IInstanceData> changedInstances, String configId, String instId) throws IpcCommandException {
		
			boolean found = false;
			
			for (IInstanceData changedInstance : changedInstances){
				String changeInstId = changedInstance.getInstId();
				if (instId.equals(changeInstId)){
					found = true;
					break;
				}
			}
			
			if (!found){
				IInstanceData instance = this.localConfigBean.getInstance(configId, instId);
				changedInstances.add(instance);
			}
		}
	
	/**
	 * Fill characteristic information of a specific instance into the corresponding result set tables
	 * 
	 * @param instId the instance id the characteristic belongs to
	 * @param allCstics all characteristics belonging to an instance
	 * @throws IpcCommandException 
	 */
	private void fillCharacterisiticsAndValuesLocally(String instId, ICsticData[] allCstics, Integer kbId) throws IpcCommandException {		
		// Only visible characteristics not flagged as ADT produce rows, so INVISIBLE is written as
		// "" for every row here.
		if (instId != null && allCstics != null){
			
			for (ICsticData csticData : allCstics){
				
				HashMap<String, String> csticCollectionMap = new HashMap<String, String>();
				
				Boolean csticVisible = csticData.getCsticVisible();
				
				Boolean isCsticTypeADT = csticData.getIsCsticTypeADT();
				
				if (csticVisible != null && csticVisible && (isCsticTypeADT == null || !isCsticTypeADT)){
					ICsticHeader csticHeader = csticData.getCsticHeader();
					
					String csticName = csticHeader.getCsticName();
					
					csticCollectionMap.put(ID, csticName);
					
					if (csticVisible != null){
						csticCollectionMap.put(INVISIBLE, csticVisible.booleanValue() ? "" : "X");
					}
					
					csticCollectionMap.put(INSTANCE_ID, instId);
					
					// A missing type length is written as "0" rather than left out.
					if (csticHeader.getCsticTypeLength() != null){
						csticCollectionMap.put(LENGTH, String.valueOf(csticHeader.getCsticTypeLength()));
					} else {
						csticCollectionMap.put(LENGTH, "0");
					}

					csticCollectionMap.put(KBID, String.valueOf(kbId));
					
					Boolean csticRequired = csticData.getCsticRequired();
					if (csticRequired != null) {
						csticCollectionMap.put(REQUIRED, csticRequired.booleanValue() ? "X" : "");
					}
					Boolean csticReadonly = csticData.getCsticReadonly();
					
					if (csticReadonly != null){
						csticCollectionMap.put(READ_ONLY, csticReadonly.booleanValue() ? "X" : "");
					}
					
					Boolean csticDomainIsInterval = csticData.getCsticDomainIsInterval();
					if (csticDomainIsInterval != null) {
						csticCollectionMap.put(IS_INTERVAL, csticDomainIsInterval.booleanValue() ? "X" : "");
					}
					
					Boolean csticComplete = csticData.getCsticComplete();
					if (csticComplete != null) {
						csticCollectionMap.put(COMPLETE, csticData.getCsticComplete().booleanValue() ? "X" : "");
					}

					
					// The entry mask is built from the header and locale with the given
					// placeholder characters.
					String entryFieldMask = UserFunctionLocalizedEntryFieldMask.generateEntryFieldMask(csticHeader, locale, "#", "M", "d", "y");

					csticCollectionMap.put(INPUT_MASK, entryFieldMask);
					
					
					String longDescription = getDescription(csticData.getCsticTextDescription());
					
					if (longDescription == null || longDescription.isEmpty()){
						longDescription = csticHeader.getCsticLname();
					}
					
					csticCollectionMap.put(DESCRIPTION, longDescription);
					
					Boolean csticConsistent = csticData.getCsticConsistent();
					
					if (csticConsistent != null){
						csticCollectionMap.put(CONSISTENT, csticConsistent.booleanValue() ? "X" : "");
						
						// An inconsistent characteristic also adds its conflicting assumptions to
						// the conflict rows.
						if (!csticConsistent){
							fillCsticConflictAssumptionsLocally(instId, kbId, csticName, longDescription);
						}
					}
					
					Integer csticValueType = csticHeader.getCsticValueType();
					
					// DATATYPE is written only for a positive value type.
					if (csticValueType != null && csticValueType.intValue() > 0) {
						csticCollectionMap.put(DATATYPE, String.valueOf(csticValueType));
					}
					
					csticList.add(csticCollectionMap);
					
					ICsticValueData[] csticValues = csticData.getCsticValues();
					
					for (ICsticValueData value : csticValues){
						
						HashMap<String, String> csticValueCollectionMap = new HashMap<String, String>();

						// Only values that are in the domain or currently assigned become value
						// rows.
						if (value.getValueIsDomainValue() || value.getValueAssigned()){
							
							String valueName = value.getValueName();
							
							csticValueCollectionMap.put(ID, valueName);
							csticValueCollectionMap.put(CSTIC_ID, csticName);
							csticValueCollectionMap.put(INSTANCE_ID, instId);
							csticValueCollectionMap.put(KBID, String.valueOf(kbId));
							
							Boolean valueAssigned = value.getValueAssigned();

							if (valueAssigned != null){
								csticValueCollectionMap.put(ASSIGNED, valueAssigned.booleanValue() ? "X" : "");
							}
							
							String longValueDescription = getDescription(value.getCsticTextDescription());
							
							if (longValueDescription == null || longValueDescription.isEmpty()){
								longValueDescription = value.getValueLname();
							}
							
							csticValueCollectionMap.put(DESCRIPTION, longValueDescription);
								
							csticValueList.add(csticValueCollectionMap);
						}
																				
					}
				}
			}
		}
	}
	
	/**
	 * fill the assumptions for an inconsistent characteristics to be able to show these to the user
	 * @param instId
	 * @param kbId
	 * @param csticName
	 * @param csticDescription
	 * @throws IpcCommandException 
	 */
	private void fillCsticConflictAssumptionsLocally(String instId, Integer kbId, String csticName, String csticDescription) throws IpcCommandException{
		
		// Created here on first use, so callers reading the conflict list must allow for null when
		// no conflict occurred.
		if (csticConflictList == null){
			csticConflictList = new ArrayList<HashMap<String, String>>();
		}
		
		 IConflictingAssumptionsContainer[] conflictingAssumptions = this.localConfigBean.getConflictingAssumptions(configId, instId, csticName);
		
		 if (conflictingAssumptions != null && conflictingAssumptions.length > 0){
			 for (int i = 0; i < conflictingAssumptions.length; i++){
				 
				 IConflictingAssumptionsContainer conflictingAssumptionContainer = conflictingAssumptions[i];
				 
				 IAssumptions[] groupedAssumptions = conflictingAssumptionContainer.getAssumptions();
				 
				 for (int j = 0; j < groupedAssumptions.length; j++){
					 
					 HashMap<String, String> csticConflictCollectionMap = new HashMap<String, String>();
					 
					 IAssumptions groupedAssumption = groupedAssumptions[j];
					 
					 String assumptionCsticName = groupedAssumption.getObservableName();
					 
					 csticConflictCollectionMap.put(KBID, String.valueOf(kbId));
					 csticConflictCollectionMap.put(ID, csticName);
					 csticConflictCollectionMap.put(EXPLANATION, csticDescription);
					 csticConflictCollectionMap.put(CSTIC_ID, assumptionCsticName);
					 // Each assumption adds a row naming the inconsistent characteristic and the
					 // assumption's characteristic, with the instance id rebuilt as configuration
					 // id, "$", instance id, e.g. "1" and "3" give "1$3".
					 csticConflictCollectionMap.put(INSTANCE_ID, groupedAssumption.getConfigId() + "$" + groupedAssumption.getInstanceId());
					 
					 csticConflictList.add(csticConflictCollectionMap);
				 }
			 }
		 }
	}
	
	/**
	 * Get the long text associated with the characteristic/value
	 * 
	 * @param csticTextDescription 
	 * @return long text description as single string
	 */
	private String getDescription(ITextDescription[] csticTextDescription) {
		// Passes the text lines and their format codes as parallel arrays to the SAPScript
		// formatter; returns null when there is no text or no formatter.
		String result = null;

		if (csticTextDescription != null) {
			String[] lines = new String[csticTextDescription.length];

			String[] format = new String[csticTextDescription.length];

			for (int i = 0; i < csticTextDescription.length; i++) {
				lines[i] = csticTextDescription[i].getTextLine();
				format[i] = csticTextDescription[i].getTextFormat();
			}

			SAPScriptFormatter formatter = EalSession.getSAPScriptFormatter();
			if (formatter != null) {
				result = formatter.getFormatted(lines, format);
			}
		}

		return result;
	}
	
	/**
	 * Returns this configuration's knowledge base id when the instance configuration id contains
	 * its knowledge base name or equals its id, otherwise searches the child configurations depth
	 * first and returns the first non-null match; null when nothing matches.
	 */
	private Integer getKbIdRecursive(String instConfigId, IConfigInfoData configInfo) throws IpcCommandException {		
		Integer kbId = null;

		location.debugT("getting KB id for instConfigId " + instConfigId);

		if (configInfo != null && instConfigId != null) {

			String kbName = configInfo.getKbName();

			if (kbName != null ){
					int indexOf = instConfigId.indexOf(kbName);

					if (indexOf != -1){
						location.debugT("Instance " + instConfigId + " is part of root config");
						kbId = configInfo.getKbId();

						if (kbId != null){
							return kbId;
						}
					} 
				}

			if (configInfo.getConfigId().equals(instConfigId)){
				location.debugT("Found Instance " + instConfigId + " in child config");
				kbId = configInfo.getKbId();
			} else {
				location.debugT("Instance " + instConfigId + " is part of child config");
				IConfigInfoData[] configChildrenData = configInfo.getConfigChildrenData();

				if (configChildrenData != null ){
					location.debugT("KB id: " + configId + " has " + configChildrenData.length + " childrens config ");

					for (IConfigInfoData childConfigInfoData : configChildrenData){
						location.debugT("Child config id " + childConfigInfoData.getConfigId());
						kbId = getKbIdRecursive(instConfigId, childConfigInfoData);

						if (kbId != null){
							return kbId;
						}
					}
				}
			}
		}
		return kbId;
	}
	
	/**
	 * creates a copy of the given object by serializing and deserializing it, returned as the requested type
	 * 
	 * @param <T>
	 * @param o
	 * @return the copy on success, NULL otherwise
	 */
	@SuppressWarnings("unchecked")
	public static <T> T castObj(Object o) throws IOException, ClassNotFoundException {
		// Deep-copies via Java serialization, so every object in the graph must be Serializable;
		// the unchecked cast means a type mismatch only shows as a ClassCastException at the
		// caller.
		if (o != null) {
			ByteArrayOutputStream baous = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baous);

			try {
				oos.writeObject(o);
			} finally {

				oos.close();
			}

			byte[] bb = baous.toByteArray();

			if (bb != null && bb.length > 0) {
				ByteArrayInputStream bais = new ByteArrayInputStream(bb);
				ObjectInputStream ois = new ObjectInputStream(bais);

				return (T) ois.readObject();
			}

		}

		return null;
	}
	
	/**
	 * Return codes for command failures, each read through getReturnCode.
	 */
	public enum EvReturnCode {
		UIC_EXCEPTION(6), SSC_IPC_COMMAND_EXCEPTION(5), SSC_REMOTE_EXCEPTION(4);

		private final int		returnCode;

		private EvReturnCode(int returnCode) {
			this.returnCode = returnCode;
		}

		public int getReturnCode() {
			return returnCode;
		}
	}

}
