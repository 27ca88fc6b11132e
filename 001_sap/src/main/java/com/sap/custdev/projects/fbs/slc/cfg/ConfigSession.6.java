package com.sap.custdev.projects.fbs.slc.cfg;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.command.CreateInstanceAtRelation;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstTypesAtRelation;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstanceSubTypes;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstanceTypeSubTypes;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstanceTypeSuperTypes;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstanceTypes;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstancesOfType;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetKB;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetNonPartInstances;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetRootInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetSharedInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.RestrictDomain;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetCsticDefault;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetCsticInvisible;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetCsticRequired;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetPersistentDefaults;
import com.sap.custdev.projects.fbs.slc.cfg.command.UnrestrictCsticDomain;
import com.sap.custdev.projects.fbs.slc.cfg.command.local.CreateInstanceLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.local.CreateNonPartInstanceLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.local.GetInstanceTypeLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.local.GetInstanceTypesLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.local.GetRootInstanceLocal;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceType;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sxe.tms.imp.tmsc_trigger;
import java.io.Serializable;

/**
 * Facade over the configuration commands. Every method builds a fresh command around
 * configSessionManager, runs it once and returns its result unchanged, so no command state carries
 * over between calls. The manager field is only initialised to null here, so it has to be set
 * before the first call: each command gets whatever the field holds at that moment.
 */
public class ConfigSession implements Serializable, IConfigSession {
 
	//Session manager to hold the session information
	protected ConfigSessionManager configSessionManager = null;
		
	/**
	 * Static, so it is not written out when a session object is serialized. Only
	 * configSessionManager travels with the object.
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ConfigSession.class .getName());
	
	@Override
	public OrchestratedInstanceType[] getInstanceTypesLocal(String configSessionId) throws IpcCommandException{
		// The bePath guard skips the string building and the getNotNullToString call on the result
		// when path tracing is off. Every method below repeats this pattern. If executeCommand
		// throws IpcCommandException, the exiting trace is never written and the exception reaches
		// the caller as is.
		if( logging.bePath() ){
			logging.entering( "Getting Orchestrated Instance Type for  Config Id ="+configSessionId); 
		}
		OrchestratedInstanceType[] orchestratedInstanceType=new GetInstanceTypesLocal(configSessionManager).executeCommand(configSessionId);
		if( logging.bePath() ){
			logging.exiting("Returning Orchestrated Instance = " +DataUtil.getNotNullToString(orchestratedInstanceType)); 
		}
		return orchestratedInstanceType;
	}
	/**
	 * Takes a single type name but returns the array the command gives back, so callers must
	 * handle zero or several entries.
	 */
	@Override
	public OrchestratedInstanceType[] getInstanceTypeLocal(String configSessionId, String instanceTypeName) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting Orchestrated Instance Type for  Config Id ="+configSessionId+"\t"+"Instance Name = "+instanceTypeName); 
		} 
		OrchestratedInstanceType[] orchestratedInstanceType=new GetInstanceTypeLocal(configSessionManager).executeCommand(configSessionId,instanceTypeName);
		if( logging.bePath() ){
			logging.exiting("Returning Orchestrated Instance = " +DataUtil.getNotNullToString(orchestratedInstanceType)); 
		}
		return orchestratedInstanceType; 
	}

	@Override
	public OrchestratedInstance createNonPartInstanceLocal(String configSessionId,
			String instanceTypeID) throws IpcCommandException {
		
		if( logging.bePath() ){
			logging.entering( "Creating Non-Part instance for  Config Id ="+configSessionId+"\t"+"Instance  = "+instanceTypeID); 
		} 
		OrchestratedInstance t_OrchestratedInstance=new CreateNonPartInstanceLocal(configSessionManager).executeCommand(configSessionId,instanceTypeID);
		
		if( logging.bePath() ){
			logging.exiting("Returning Non-Part instance  = " +DataUtil.getNotNullToString(t_OrchestratedInstance)); 
		}
		
		return t_OrchestratedInstance; 
	}
	
	/**
	 * The argument order differs from the command. The session ID comes last here but first in
	 * executeCommand, so createInstanceLocal("P1", "D1", "S1") runs the command with ("S1", "P1",
	 * "D1"). Keep this mapping if either signature changes.
	 */
	@Override
	public OrchestratedInstance createInstanceLocal(String parentInstID,String sDecompId,String configSessionID) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Creating instance for  Parent Id ="+parentInstID+"\t"+"DecomID  = "+sDecompId+"\t"+"Config Session ="+configSessionID); 
		}
		
		OrchestratedInstance t_OrchestratedInstance=new CreateInstanceLocal(configSessionManager).executeCommand(configSessionID,parentInstID, sDecompId);
		if( logging.bePath() ){
			logging.exiting("Returning Instance instance for  Parent = " +DataUtil.getNotNullToString(t_OrchestratedInstance)); 
		}
		return t_OrchestratedInstance;  
	}
	@Override
	public IInstanceData[] getInstancesOfType(String configSessionID,String instanceTypeName) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting instance type for  Instance Name ="+instanceTypeName+"\t"+"Config Session ="+configSessionID); 
		}		
		IInstanceData[] t_IInstanceData=new GetInstancesOfType(configSessionManager).executeCommand(configSessionID,instanceTypeName);
		if( logging.bePath() ){
			logging.exiting("Instance Type = " +DataUtil.getNotNullToString(t_IInstanceData)); 
	 
		}
		return t_IInstanceData;
	}

	@Override
	public IInstanceTypeData[] getInstanceTypeSuperTypes(String configSessionID,String instanceTypeID) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting instance super type for  Instance  ="+instanceTypeID+"\t"+"Config Session ="+configSessionID); 
		}			
		IInstanceTypeData[] t_IInstanceTypeData=new GetInstanceTypeSuperTypes(configSessionManager).executeCommand(configSessionID, instanceTypeID);
		if( logging.bePath() ){
			logging.exiting("Returning Empty Created Instance = "+DataUtil.getNotNullToString( t_IInstanceTypeData)); 
		}
		return t_IInstanceTypeData;
	}
	@Override
	public IInstanceTypeData[] getInstanceTypesAtRelation(String configSessionId,String instId,String adtCsticName) throws IpcCommandException{
	
		if( logging.bePath() ){
			logging.entering( "Getting instance type  relation for  Instance  ="+instId+"\t"+"Config Session ="+configSessionId+"\t"+"Cstic Name ="+adtCsticName); 
		}		

		IInstanceTypeData[] t_IInstanceTypeData=new GetInstTypesAtRelation(configSessionManager).executeCommand(configSessionId,instId,adtCsticName);
		if( logging.bePath() ){
			logging.exiting("Returning Instance type relation = " +DataUtil.getNotNullToString( t_IInstanceTypeData)); 
		}		
		return t_IInstanceTypeData;
	}
	/**
	 * The config ID and the session ID are separate arguments and are both passed on in this
	 * order.
	 */
	@Override
	public KnowledgeBase getKB(String configSessionID,String configID) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting KB for  Config  ="+configID+"\t"+"Config Session ="+configSessionID); 
		}		
		KnowledgeBase t_KnowledgeBase=new GetKB(configSessionManager).executeCommand(configSessionID,configID);
		if( logging.bePath() ){
			logging.exiting("Returning KB = " +DataUtil.getNotNullToString( t_KnowledgeBase)); 
		}	
		return t_KnowledgeBase;
	}
	/**
	 * mimeObj is passed through untouched. This class does not decide what it changes in the
	 * result.
	 */
	@Override
	public IInstanceData getRootInstance(String configSessionID,boolean mimeObj) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting root instance for Config Session ="+configSessionID+"\t"+"Mime Obj ="+mimeObj); 
		}	
		
		IInstanceData t_IInstanceData=new GetRootInstance(configSessionManager).executeCommand(configSessionID,mimeObj);
		if( logging.bePath() ){
			logging.exiting("Returning Root Instance = " +DataUtil.getNotNullToString( t_IInstanceData)); 
		}
		
		return t_IInstanceData;
	}

	@Override
	public OrchestratedInstance getRootInstanceLocal(String configSessionID) throws IpcCommandException {
		
		if( logging.bePath() ){
			logging.entering( "Getting root instance local for Config Session ="+configSessionID);  
		}	
		
		OrchestratedInstance t_OrchestratedInstance= new GetRootInstanceLocal(configSessionManager).executeCommand(configSessionID);
		if( logging.bePath() ){
			logging.exiting("Returning Root Instance = " +DataUtil.getNotNullToString( t_OrchestratedInstance)); 
		}
		
		return t_OrchestratedInstance;
	}
	/**
	 * The entry trace logs only the session ID, not instID, so traces alone cannot tell apart
	 * calls for different instances.
	 */
	@Override
	public IInstanceData[] getSharedInstances(String configSessionID,String instID) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting shared  instance local for Config Session ="+configSessionID);  
		}	
		
		IInstanceData[] t_IInstanceData= new GetSharedInstance(configSessionManager).executeCommand(configSessionID,instID);
		if( logging.bePath() ){
			logging.exiting("Returning Shared Instance = " +DataUtil.getNotNullToString( t_IInstanceData)); 
		}
		
		return t_IInstanceData;
		
	}
	/**
	 * Unlike the lookup methods, the change methods take the instance ID first and the session ID
	 * second, and pass that order on to the command. owner, trigger and jtype reach the command
	 * unchecked.
	 */
	@Override
	public IDeltaBean restrictDomain(String instID,String configSessionId,String csticName,String[] values,explc_owner owner,tmsc_trigger trigger,int jtype) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Restrict Domain for Config Session ="+configSessionId+"\t"+"Instance ="+instID+"\t"+"Cstic ="+csticName+"\t"+"Values ="+DataUtil.getNotNullToString(values) +"\t"+"Owner ="+DataUtil.getNotNullToString(owner) +"\t"+"trigger ="+DataUtil.getNotNullToString(trigger) +"\t"+"Type ="+jtype);  
		}	
		
		IDeltaBean t_IDeltaBean =new RestrictDomain(configSessionManager).executeCommand(instID,configSessionId,csticName,values,owner,trigger,jtype);
		if( logging.bePath() ){
			logging.exiting("Returning Restricted domain = " +DataUtil.getNotNullToString( t_IDeltaBean)); 
		}
		return t_IDeltaBean;
	}

	/**
	 * Takes an owner but no trigger or jtype, unlike restrictDomain, so the command call has five
	 * arguments rather than seven.
	 */
	@Override
	public IDeltaBean unrestrictCsticDomain(String instID,String configSessionId,String csticName,String[] values,explc_owner owner) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Un-Restrict Domain for Config Session ="+configSessionId+"\t"+"Instance ="+instID+"\t"+"Cstic ="+csticName+"\t"+"Values ="+DataUtil.getNotNullToString(values) +"\t"+"Owner ="+DataUtil.getNotNullToString(owner)  );  
		}	
		
		IDeltaBean t_IDeltaBean =new UnrestrictCsticDomain(configSessionManager).executeCommand(instID,configSessionId,csticName,values,owner);
		if( logging.bePath() ){
			logging.exiting("Returning Un-Restrict Domain = " +DataUtil.getNotNullToString( t_IDeltaBean)); 
		}
		return t_IDeltaBean;
	}
	@Override
	public IDeltaBean setCsticInvisible(String instID,String configSessionId,String csticName,explc_owner owner,tmsc_trigger trigger,int jtype) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Setting Cstic invisible for Config Session ="+configSessionId+"\t"+"Instance ="+instID+"\t"+"Cstic ="+csticName+"\t"+"Owner ="+DataUtil.getNotNullToString(owner)+"\t"+"trigger ="+DataUtil.getNotNullToString(trigger)+"\t"+"Type ="+jtype);  
		}	
		
		IDeltaBean t_IDeltaBean =new SetCsticInvisible(configSessionManager).executeCommand(instID,configSessionId,csticName,owner,trigger,jtype);
		if( logging.bePath() ){
			logging.exiting("Returning Invisible cstics Instance = " +DataUtil.getNotNullToString( t_IDeltaBean)); 
		}
		return t_IDeltaBean;
	}
	/**
	 * Sets a single value, not an array. Its arguments match setPersistentDefaults, and the two
	 * differ only in the command they run.
	 */
	@Override
	public IDeltaBean setCsticDefault(String instID,String configSessionId,String csticName,String value,tmsc_trigger trigger,int jtype) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Setting Cstic default for Config Session ="+configSessionId+"\t"+"Instance ="+instID+"\t"+"Cstic ="+csticName+"\t"+"Value ="+value+"\t"+"trigger ="+DataUtil.getNotNullToString(trigger)+"\t"+"Type ="+jtype);  
		}		
		
		IDeltaBean t_IDeltaBean =new SetCsticDefault(configSessionManager).executeCommand(instID,configSessionId,csticName,value,trigger,jtype);
		if( logging.bePath() ){
			logging.exiting("Returning Default Cstic  = " +DataUtil.getNotNullToString( t_IDeltaBean)); 
		}
		return t_IDeltaBean;
	}
	@Override
	public IDeltaBean setPersistentDefaults(String instID,String configSessionId,String csticName,String value,tmsc_trigger trigger,int jtype) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Setting Persistance default for Config Session ="+configSessionId+"\t"+"Instance ="+instID+"\t"+"Cstic ="+csticName+"\t"+"Value ="+value+"\t"+"trigger ="+DataUtil.getNotNullToString(trigger)+"\t"+"Type ="+jtype);  
		}	 
		
		IDeltaBean t_IDeltaBean =new SetPersistentDefaults(configSessionManager).executeCommand(instID,configSessionId,csticName,value,trigger,jtype);
		if( logging.bePath() ){
			logging.exiting("Returning Persistance defaultInstance = " +DataUtil.getNotNullToString( t_IDeltaBean)); 
		}
		return t_IDeltaBean;
	}
	/**
	 * Same argument list as setCsticInvisible except for the command. The owner, trigger and jtype
	 * are passed on unchanged.
	 */
	@Override

	public IDeltaBean setCsticRequired(String instID,String configSessionId,String csticName,explc_owner owner,tmsc_trigger trigger,int jtype) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Setting Cstic required for Config Session ="+configSessionId+"\t"+"Instance ="+instID+"\t"+"Cstic ="+csticName+"\t"+"Owner ="+DataUtil.getNotNullToString(owner)+"\t"+"trigger ="+DataUtil.getNotNullToString(trigger)+"\t"+"Type ="+jtype);  
		}	 
		
		IDeltaBean t_IDeltaBean =new SetCsticRequired(configSessionManager).executeCommand(instID,configSessionId,csticName,owner,trigger,jtype);
		if( logging.bePath() ){
			logging.exiting("Returning Cstic required setting = " +DataUtil.getNotNullToString( t_IDeltaBean)); 
		}
		return t_IDeltaBean;
	}
	@Override
	public IInstanceData[] getNonPartInstances(String configSessionId,boolean getMimeObjects) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting non-part instance for Config Session ="+configSessionId+"\t"+"Mime Obj ="+getMimeObjects); 
		}	 
		
		IInstanceData[] t_IInstanceData=new GetNonPartInstances(configSessionManager).executeCommand(configSessionId,getMimeObjects);
		if( logging.bePath() ){
			logging.exiting("Returning Non part  Instance = " +DataUtil.getNotNullToString( t_IInstanceData)); 
		}
		
		return t_IInstanceData;
	}
	/**
	 * Returns the delta produced by the command rather than the new instance itself. Callers that
	 * need the instance must read it from the delta.
	 */
	@Override
	public IDeltaBean createInstanceAtRelation(String configSessionId,String instId,String adtCsticName,String instanceTypeId) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Create Instance relataion for Config Session ="+configSessionId+"\t"+"Instance ="+instId+"\t"+"Cstic ="+adtCsticName+"\t"+"Instance Type = "+instanceTypeId); 
		}	 
		
		IDeltaBean t_IDeltaBean=new CreateInstanceAtRelation(configSessionManager).executeCommand(configSessionId,instId,adtCsticName,instanceTypeId);
		if( logging.bePath() ){
			logging.exiting("Returning Instance Relation = " +DataUtil.getNotNullToString( t_IDeltaBean)); 
		}
		
		return t_IDeltaBean;
	} 
	@Override
	public IInstanceTypeData[] getInstanceSubTypes(String configSessionId,String instanceId) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting instance Sub type for Config Session ="+configSessionId+"\t"+"Instance ="+instanceId); 
		}	
		IInstanceTypeData[] t_IInstanceTypeData=new GetInstanceSubTypes(configSessionManager).executeCommand(configSessionId,instanceId);
		if( logging.bePath() ){
			logging.exiting("Returning Instance sub type = " +DataUtil.getNotNullToString( t_IInstanceTypeData)); 
		}
		return t_IInstanceTypeData;
	}
	
	/**
	 * Lists every instance type of the session. The two-argument overload falls back to this same
	 * call.
	 */
	@Override
	public IInstanceTypeData[] getInstanceTypes(String configSessionID) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting instance  type for Config Session ="+configSessionID);			 
		}		
 
		IInstanceTypeData[] t_IInstanceTypeData=new GetInstanceTypes(configSessionManager).executeCommand(configSessionID);
		if( logging.bePath() ){
			logging.exiting("Instance Type = " +DataUtil.getNotNullToString( t_IInstanceTypeData)); 
		}
		return t_IInstanceTypeData;
  
	}
	/**
	 * A null or empty instanceTypeName falls back to the one-argument command, so
	 * getInstanceTypes(id, "") and getInstanceTypes(id) run the identical lookup. Emptiness is
	 * judged by DataUtil.isNullorEmpty.
	 */
	@Override
	public IInstanceTypeData[] getInstanceTypes(String configSessionID,String instanceTypeName) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting instance  type for Config Session ="+configSessionID);  
		}		

		
		if( !DataUtil.isNullorEmpty(instanceTypeName)){			

			IInstanceTypeData[] t_IInstanceTypeData=new GetInstanceTypes(configSessionManager).executeCommand(configSessionID, instanceTypeName);
			if( logging.bePath() ){
				logging.exiting("Instance Type = " +DataUtil.getNotNullToString( t_IInstanceTypeData)); 
			}
			return t_IInstanceTypeData;
		}
		else{
			// Get all instance types
			 
			IInstanceTypeData[] t_IInstanceTypeData=new GetInstanceTypes(configSessionManager).executeCommand(configSessionID);
			if( logging.bePath() ){
				logging.exiting("Returning Instance Type = " +DataUtil.getNotNullToString( t_IInstanceTypeData)); 
			}
			return t_IInstanceTypeData;
		}
		 
	}
	/**
	 * Looks up subtypes of a type by its ID, whereas getInstanceSubTypes takes an instance ID. The
	 * two run different commands.
	 */
	@Override
	public IInstanceTypeData[] getInstanceTypeSubTypes(String configSessionID,String instanceTypeId) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting instance sub type for Config Session ="+configSessionID);  
		}		
		
		IInstanceTypeData[] t_IInstanceTypeData=new GetInstanceTypeSubTypes(configSessionManager).executeCommand(configSessionID, instanceTypeId);
		if( logging.bePath() ){
			logging.exiting("Returning created instance sub type = " +DataUtil.getNotNullToString( t_IInstanceTypeData)); 
		}
		return t_IInstanceTypeData;
	}
	
}
