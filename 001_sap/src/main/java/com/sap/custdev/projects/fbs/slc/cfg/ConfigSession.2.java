package com.sap.custdev.projects.fbs.slc.cfg;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigInfoData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IKbProfilesData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IKnowledgeBaseData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISpecializationData;
import com.sap.custdev.projects.fbs.slc.cfg.command.CreateInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.DeleteCsticValues;
import com.sap.custdev.projects.fbs.slc.cfg.command.DeleteInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.FindKnowledgeBasesWithoutObjType;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetCsticValues;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetCstics;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetCsticsAndAssignedValues;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstances;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetProfilesOfKB;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetSpecializations;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetCsticsValues;
import com.sap.custdev.projects.fbs.slc.cfg.command.Specialize;
import com.sap.custdev.projects.fbs.slc.cfg.command.Unspecialize;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.CsticValueAuthor;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sxe.tms.imp.tmsc_trigger;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Session operations for knowledge bases, instances, cstics, values and
 * specializations, each logging its inputs and results and reporting failures
 * as IpcCommandException.
 */
public class ConfigSession implements Serializable, IConfigSession {

	/** The instance of {@link ConfigSessionManager} related to this session. */
	protected ConfigSessionManager configSessionManager = null;
	
	/**
	 * Static, so it is not part of the serialized state of the session. Every instance in the JVM
	 * shares this one handle.
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory
	.getLoggingHandle(ConfigSession.class.getName());

	
	// ***** KNOWLEDGE BASES ********************************************
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#findKnowledgeBaseWithoutObjKey(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public IKnowledgeBaseData findKnowledgeBaseWithoutObjKey(String objName,
			String objLogsys, String validDateS, String orgType, String orgId,
			String status, String kbUsage, boolean withKbProfiles) throws IpcCommandException {
		// Logging calls are guarded by bePath so the long message strings are only built when path
		// tracing is on.
		if(logging.bePath()){
			logging.entering("Finding KB for Type ="+ "\t" 
					+ "Name = " +objName + "\t"
					+"Log ="+ objLogsys + ""
					+""+ validDateS + "\t"
					+"Org Type"+ orgType + "\n"
					+"Org ID= "+orgId + "\t"
					+"Status ="+status + "\t"
					+"KB  ="+kbUsage + "\t"
					+"KB Profile ="+withKbProfiles);
		}
		
		// No try block, so exceptions from the command reach the caller as they are, without
		// logging user input.
		IKnowledgeBaseData retVal = new FindKnowledgeBasesWithoutObjType(configSessionManager).executeCommand(objName, objLogsys, validDateS,
				orgType, orgId, status, kbUsage, withKbProfiles);

		if(logging.bePath()){
			logging.exiting("Returning KB  = "+DataUtil.getNotNullToString(retVal));
		}
		return retVal;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#findKnowledgeBases(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public IKnowledgeBaseData[] findKnowledgeBases(String objType, String objName,
			String objLogsys, String validDateS, String orgType, String orgId,
			String status, String kbUsage, boolean withKbProfiles) throws IpcCommandException {
		// Delegates to the ten-argument overload with false as the last argument, which fixes that
		// option for every caller of this form.
		return findKnowledgeBases(objType, objName, objLogsys, validDateS, orgType, orgId, status, kbUsage, withKbProfiles, false);
	}
	
	// ******** KnowledgeBase Profiles
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#getProfilesOfKB(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public IKbProfilesData[] getProfilesOfKB(String kbLogsys,String kbName, String kbVersion) throws IpcCommandException {
		if(logging.bePath()){
			logging.debugT("Getting Profile of KB for kbLogsys =" + kbLogsys + "\t"
					+ "kbName = "+ kbName + "\t"
					+ "kbVersion = "+ kbVersion
					);
		}
		
		// As in findKnowledgeBaseWithoutObjKey, failures are not wrapped or logged as user input.
		IKbProfilesData[] retVal = new GetProfilesOfKB(configSessionManager).executeCommand(kbLogsys, kbName, kbVersion);
		
		if(logging.bePath()){
			logging.exiting("Returning Profile of KB = " + DataUtil.getNotNullToString(retVal));
		}
		return retVal;
		
	}
	
	
	// *********************ConfigData **********************
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#deleteInstance(java.lang.String, java.lang.String)
	 */
	@Override
	public IDeltaBean deleteInstance(String instId, String configID) throws IpcCommandException {
		if(logging.bePath()){
			logging.entering("Delete Instance for instId =" + instId +"\t"
					+"configID = "+configID
					);
		}
		// Any failure, checked or unchecked, is logged with the user input and rethrown wrapped as
		// IpcCommandException, so callers only have to handle that one type.
		try{
			IDeltaBean retVal = new DeleteInstance(configSessionManager).executeCommand(instId, configID);
			if(logging.bePath()){
				logging.exiting("Returning Deleted delta bean = "+DataUtil.getNotNullToString(retVal));
			}
			
			return retVal;
		}catch(Exception e){
			logUserInputOnException();
			throw new IpcCommandException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#createInstance(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public IDeltaBean createInstance(String parentInstID,String  sDecompId, String configID) throws IpcCommandException {
		// Passes null, null and 0 so the longer overload takes its plain branch and never hits
		// CMD33.
		return createInstance(parentInstID, sDecompId, configID, null, null, 0);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#createInstance(java.lang.String, java.lang.String, java.lang.String, com.sap.sce.engine.expl.explc_owner, com.sap.sxe.tms.imp.tmsc_trigger, int)
	 */
	@Override
	public IDeltaBean createInstance(String parentInstID,String  sDecompId, String configID, explc_owner owner, tmsc_trigger trigger, int jtype) throws IpcCommandException {
		if(logging.bePath()){
			logging.entering( "Creating Instance for parentInstID =" + parentInstID + "\t"
					+"DecompId = " + sDecompId+ "\t"
					+"configID = " + configID+ "\t"
					+"Owner ="+ DataUtil.getNotNullToString(owner)+ "\t"
					+"Trigger ="+DataUtil.getNotNullToString(trigger)+ "\t"
					+"Type =" + jtype);
		}
		try{
			// The extended command runs only when owner and trigger are both non-null and jtype is
			// non-zero; Integer.parseInt("0") is just 0, so this is the same test as jtype != 0.
			if ( trigger !=null && owner!=null&& jtype!=Integer.parseInt("0") ){
				IDeltaBean retVal =  new CreateInstance(configSessionManager).executeCommand(configID, parentInstID, sDecompId, owner, trigger,jtype);
				if(logging.bePath()){
					logging.exiting("Returning Created Instance = " +DataUtil.getNotNullToString(retVal));
				}
				
				return retVal;
				
				
			}else if (trigger !=null|| owner!=null|| jtype!=0){
				// Reached when only some of owner, trigger and non-zero jtype are given, for
				// example an owner with a null trigger, or jtype 3 with no owner. Such a mix is
				// rejected as CMD33 rather than silently dropping the extras.
				logging.errorT("CMD33");
				// This exception is thrown inside the try, so the catch below logs user input and
				// wraps it in a new IpcCommandException. Callers see CMD33 as the cause, not as
				// the top-level message.
				throw new IpcCommandException("CMD33");
			}
			// Plain path for owner and trigger both null and jtype 0, which is exactly what the
			// three-argument overload passes.
			IDeltaBean retVal = new CreateInstance(configSessionManager).executeCommand(configID, parentInstID, sDecompId);
			if(logging.bePath()){
				logging.exiting("Returning Created Instance = " +DataUtil.getNotNullToString(retVal));
			}
			
			return retVal;
		}catch(Exception e){
			logUserInputOnException();
			throw new IpcCommandException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#getInstances(java.lang.String, boolean)
	 */
	@Override
	public IInstanceData[] getInstances(String configId,  boolean getMimeObjStr) 
			throws IpcCommandException {
		if(logging.bePath()){
			logging.entering( "Getting Instance for Config = " + configId+ "\t"
					+"MimeObjStr = " + getMimeObjStr);
		}
		
		// Unlike the try-wrapped methods, exceptions from the factory or the command propagate
		// unchanged here, and logUserInputOnException is not called.
		GetInstances command = (GetInstances) new ConfigSessionCommandFactory<IInstanceData[]>().getCommand(this,configSessionManager,GetInstances.class,IInstanceData[].class);
		IInstanceData[] retVal = command.executeCommand(configId, getMimeObjStr);
		if(logging.bePath()){
			logging.exiting( "Returning Delta Instance  = "+DataUtil.getNotNullToString(retVal) );
		}
		return retVal;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#getCsticValues(java.lang.String, java.lang.String, boolean, java.lang.String)
	 */
	@Override
	public ICsticValueData[] getCsticValues(String sUid, String csticName, boolean assignableValuesOnly,String configId) throws IpcCommandException {
		if(logging.bePath()){
			logging.entering(  "Getting Cstics for UID = " + sUid+ "\t"
					+ "Cstic Name = "+csticName+ "\t"
					+ "Config ID = "+configId+ "\t"
					+"Assign Value = "+assignableValuesOnly);
		}
		// Exceptions pass through unwrapped, as in getInstances. The cast relies on the factory
		// returning an instance of the requested command class.
		GetCsticValues command = (GetCsticValues) new ConfigSessionCommandFactory<ICsticValueData[]>().getCommand(this, configSessionManager,GetCsticValues.class,ICsticValueData[].class);
		ICsticValueData[] retVal = command.executeCommand(sUid, csticName, assignableValuesOnly,configId);
		if(logging.bePath()){
			logging.exiting("Returning Domain Value Cstics = "+DataUtil.getNotNullToString(retVal));
		}
		return retVal;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#deleteCsticValues(java.lang.String, java.lang.String, com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData[], java.lang.String)
	 */
	@Override
	public IDeltaBean deleteCsticValues(String sUid,String sFormatValues,ICsticData[] valuesToDelete, String configId) throws IpcCommandException {
		if(logging.bePath()){
			logging.entering( "Delete Cstics for UID = "+ sUid+ "\t"
					+"Format Value = "+sFormatValues+ "\t"
					+"Config ID = "+configId+ "\t"
					+"Delete Value ="+DataUtil.getNotNullToString(valuesToDelete));
		}
		try{
			IDeltaBean retVal = new DeleteCsticValues(configSessionManager).executeCommand(sUid, sFormatValues, valuesToDelete,configId);
			if(logging.bePath()){
				logging.exiting("Returning delta deleted Cstics = "+DataUtil.getNotNullToString(retVal));
			}
			
			return retVal;
		}catch(Exception e){
			logUserInputOnException();
			throw new IpcCommandException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#getSpecializations(java.lang.String, java.lang.String)
	 */
	@Override
	public ISpecializationData[] getSpecializations(String configId, String instanceId) throws IpcCommandException {
		if(logging.bePath()){
			logging.entering("Getting Specialization for Config ID = "+configId+ "\t"
					+"Instance = "+instanceId);
		}
		// No try block, so failures from the factory or command reach the caller as thrown,
		// without logUserInputOnException.
		GetSpecializations command = (GetSpecializations) new ConfigSessionCommandFactory<ISpecializationData[]>().getCommand(this, configSessionManager,GetSpecializations.class,ISpecializationData[].class);
		ISpecializationData[] retVal = command.executeCommand(configId, instanceId);
		if(logging.bePath()){
			logging.exiting("Specialization found = "+DataUtil.getNotNullToString(retVal));
		}
		return retVal;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#specialize(java.lang.String, java.lang.Integer, java.lang.String)
	 */
	@Override
	public IDeltaBean specialize(String instanceId, Integer specId,String configId) throws IpcCommandException {
		// Null owner, null trigger and jtype 0 select the plain Specialize call.
		return specialize(instanceId, specId,configId, null, null, 0);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#specialize(java.lang.String, java.lang.Integer, java.lang.String, com.sap.sce.engine.expl.explc_owner, com.sap.sxe.tms.imp.tmsc_trigger, int)
	 */
	@Override
	public IDeltaBean specialize(String instanceId, Integer specId,String configId, explc_owner owner, tmsc_trigger trigger, int jtype)  throws IpcCommandException {
		if(logging.bePath()){
			logging.entering( "Specialize for Config ID = "+configId+ "\t"
					+"Instance = "+instanceId+ "\t"
					+"Spec Id = "+specId+ "\t"
					+"Owner = "+DataUtil.getNotNullToString(owner)+ "\t"
					+"Trigger ="+DataUtil.getNotNullToString(trigger)+ "\t"
					+"Type ="+ jtype);
		}
		
		try{
			// Same all-or-nothing rule as createInstance: owner, trigger and a non-zero jtype must
			// be given together.
			if ( trigger !=null && owner!=null&& jtype!=Integer.parseInt("0") ){
				IDeltaBean retVal = new Specialize(configSessionManager).executeCommand(instanceId, specId, configId, owner, trigger, jtype);
				if(logging.bePath()){
					logging.exiting("Specialize found = "+DataUtil.getNotNullToString(retVal));
				}
				return retVal;
			}else if (trigger !=null|| owner!=null|| jtype!=0){
				// A partial set of owner, trigger and jtype ends here. The catch below rewraps
				// this exception after logging user input.
				logging.errorT("CMD33");
				throw new IpcCommandException("CMD33");
			}
			IDeltaBean retVal = new Specialize(configSessionManager).executeCommand(instanceId, specId,configId);
			if(logging.bePath()){
				logging.exiting("Returning Delta specialize  = "+DataUtil.getNotNullToString(retVal));
			}
			return retVal;
		}catch(Exception e){
			logUserInputOnException();
			throw new IpcCommandException(e);
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#unspecialize(java.lang.String, java.lang.String)
	 */
	@Override
	public IDeltaBean unspecialize(String instanceId, String configId) throws IpcCommandException {
		if(logging.bePath()){
			logging.entering("Un-Specialize for Instance = "+instanceId+ "\t"
					+"Config ID= "+configId);
		}
		try {
			IDeltaBean retVal =new Unspecialize(configSessionManager).executeCommand(instanceId, configId);
			if(logging.bePath()){
				logging.exiting("Returning Un-Specialize delta = "+DataUtil.getNotNullToString(retVal));
			}
						
			return retVal;
		}catch(Exception e){
			logUserInputOnException();
			throw new IpcCommandException(e);
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#setCsticsValues(java.lang.String, java.lang.String, boolean, com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData[])
	 */
	@Override
	public IDeltaBean setCsticsValues(String instanceId,String configId,boolean formatValues,ICsticData[] valuesToSet) throws IpcCommandException {
		// Null, null and 0 route to the plain SetCsticsValues call in the longer overload.
		return setCsticsValues(instanceId, configId, formatValues, valuesToSet, null, null, 0);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#setCsticsValues(java.lang.String, java.lang.String, boolean, com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData[], com.sap.sce.engine.expl.explc_owner, com.sap.sxe.tms.imp.tmsc_trigger, int)
	 */
	@Override
	public IDeltaBean setCsticsValues(String instanceId,String configId,boolean formatValues,ICsticData[] valuesToSet, explc_owner owner, tmsc_trigger trigger, int jtype)  throws IpcCommandException {
		// Stays 0 when path logging is off. It is read only under the same bePath check, so the
		// start time is never computed without being used.
		long time = 0;
		if(logging.bePath()){
			time = System.currentTimeMillis();
			logging.entering( "Setting Cstics for Instance = "+instanceId+ "\t"
					+"Config ID= "+configId+ "\t"
					+"Format Value = "+formatValues+ "\t"
					+ "Values = "+DataUtil.getNotNullToString(valuesToSet)+ "\t"
					+"Owner ="+DataUtil.getNotNullToString(owner)+ "\t"
					+"Trigger ="+DataUtil.getNotNullToString(trigger)+ "\t"
					+"Type =" +jtype);
		}
		IDeltaBean retVal = null;
		try{
			// Same rule as createInstance and specialize: all three extras, none of them, or a
			// CMD33 failure.
			if ( trigger !=null && owner!=null&& jtype!=Integer.parseInt("0") ){
				SetCsticsValues command = (SetCsticsValues) new ConfigSessionCommandFactory<IDeltaBean>().getCommand(this, configSessionManager,SetCsticsValues.class,IDeltaBean.class);
				retVal = command.executeCommand(instanceId, configId,formatValues, valuesToSet,owner,trigger,jtype);
				if(logging.bePath()){
					logging.exiting("Returning Setted Cstics delta  = "+DataUtil.getNotNullToString(retVal));
				}
				
			}else if (trigger !=null|| owner!=null|| jtype!=0){
				logging.errorT("CMD33");
				throw new IpcCommandException("CMD33");
			}else{
				SetCsticsValues command = (SetCsticsValues) new ConfigSessionCommandFactory<IDeltaBean>().getCommand(this, configSessionManager,SetCsticsValues.class,IDeltaBean.class);
				retVal = command.executeCommand(instanceId, configId,formatValues, valuesToSet);
				if(logging.bePath()){
					logging.exiting("Returning Setted Cstics delta = "+DataUtil.getNotNullToString(retVal));
				}
				
			}
		}catch(Exception e){
			logUserInputOnException();
			throw new IpcCommandException(e);
		}
		// Reached only on success, because every failure above leaves through the rethrow, so
		// failed calls are never timed.
		if(logging.bePath()){
			long totalTime = System.currentTimeMillis()-time;
			logging.pathT("Time taken during setting the value to the cstic"+" : "+totalTime+" ms");
		}
		return retVal;
	}
	
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#setCsticsValues(java.lang.String, java.lang.String, boolean, com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData[], com.sap.custdev.projects.fbs.slc.util.CsticValueAuthor)
	 */
	@Override
	public IDeltaBean setCsticsValues(String instanceId, String configId, boolean formatValues, ICsticData[] valuesToSet, CsticValueAuthor author) throws IpcCommandException {
		// This overload logs no entry or exit message, only the elapsed time when path logging is
		// on.
		long time = 0;
		if(logging.bePath()){
			time = System.currentTimeMillis();
		}
		try {
			// This overload constructs SetCsticsValues directly instead of going through
			// ConfigSessionCommandFactory as the other setCsticsValues overload does.
			IDeltaBean deltaBean =  new SetCsticsValues(configSessionManager).executeCommand(instanceId, configId, formatValues,
					valuesToSet, author);
			
			if(logging.bePath()){
				long totalTime = System.currentTimeMillis()-time;
				logging.pathT("Time taken during setting the value to the cstic"+" : "+totalTime+" ms");
			}

			
		return  deltaBean;
		}catch(Exception e){
			logUserInputOnException();
			throw new IpcCommandException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#getConfigInfo(java.lang.String, boolean)
	 */
	@Override
	public IConfigInfoData getConfigInfo(String configId, boolean getContext) throws IpcCommandException {
		if(logging.bePath()){
			logging.entering( "Getting Config Information for Config ID= "+configId+ "\t"
					+"Context ="+getContext);
		}
		// Not wrapped in try/catch, so exceptions surface as GetConfigInfo throws them.
		IConfigInfoData retVal = new GetConfigInfo(configSessionManager).executeCommand(configId, getContext);
		
		if(logging.bePath()){
			logging.exiting("Config Info Found = "+DataUtil.getNotNullToString(retVal));
		}
		return retVal;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#getConfigItemInfo(java.lang.String)
	 */
	@Override
	public IConfigContainer getConfigItemInfo(String configId) throws IpcCommandException {
		if(logging.bePath()){
			logging.entering("Getting Config Item Information for Config ID= "+configId);
		}
		
		// Passes an empty string as the second argument and this session as the third, so the
		// command can call back into this session.
		IConfigContainer retVal = new GetConfigItemInfo(configSessionManager).executeCommand(configId,"",this);
		
		if(logging.bePath()){
			logging.exiting("Config Item Info Found = "+DataUtil.getNotNullToString(retVal));
		}
		
		return retVal;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#getCstics(java.lang.String, java.lang.String)
	 */
	@Override
	public ICsticData[] getCstics(String configId, String instId) throws IpcCommandException {
		if(logging.bePath()){
			logging.entering( "Getting Cstic Information for Config ID= "+configId+ "\t"
					+"Instance = "+instId);
		}
		// The class token and result type must match the cast to GetCstics. Failures are not
		// wrapped here.
		GetCstics command = (GetCstics) new ConfigSessionCommandFactory<ICsticData[]>().getCommand(this, configSessionManager,GetCstics.class,ICsticData[].class);
		ICsticData[] retVal = command.executeCommand(configId,instId);
		
		if(logging.bePath()){
			logging.exiting("Returning Cstics Info Found = "+DataUtil.getNotNullToString(retVal));
		}
		return retVal;
	}

	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#getCsticsAndAssignedValues(java.lang.String, java.lang.String, boolean, boolean, boolean, java.util.Hashtable)
	 */
	@Override
	public ICsticData[] getCsticsAndAssignedValues(String configId, String instId,
			boolean visibleCsticsOnly, boolean ungroupedCsticsOnly,
			boolean includeUngroupedCstics, Hashtable filterGroups) throws IpcCommandException {
		if(logging.bePath()){
			logging.entering("Getting Cstics and assigned values for Config ID ="+configId+ "\t"
					+"Instance = "+instId+ "\t"
					+"Visible cstics = "+ visibleCsticsOnly+ "\t"
					+"Un-group Cstics ="+ungroupedCsticsOnly+ "\t"
					+"Include Ungrouped Cstics ="+includeUngroupedCstics+ "\t"
					+"Filter Groups ="+ DataUtil.getNotNullToString(filterGroups));
		}
		
		// Exceptions from GetCsticsAndAssignedValues are not wrapped or logged as user input here.
		// The logged filterGroups value is passed to the command unchanged.
		ICsticData[] retVal = new GetCsticsAndAssignedValues(configSessionManager).executeCommand(configId, instId,
				visibleCsticsOnly, ungroupedCsticsOnly,
				includeUngroupedCstics, filterGroups);
		
		if(logging.bePath()){
			logging.exiting(	"Returning Cstics and Assigned value Found = "+DataUtil.getNotNullToString(retVal));
		}
		return retVal;
	}
	
}
