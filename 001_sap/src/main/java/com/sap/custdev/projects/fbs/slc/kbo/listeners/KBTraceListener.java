/*
 * Collects trace output for the configurations held by a KBOManager into one shared KBTrace
 * buffer. The engine calls traceAdded for each trace event. The listener finds the configuration
 * that owns the source trace, prefixes each line with that configuration's name and appends it. It
 * records the line indexes of events that no configuration matches. initializeTrace and
 * addConfigInitializationMessage write one summary line per configuration, and both return at once
 * when trace use is off.
 */
package com.sap.custdev.projects.fbs.slc.kbo.listeners;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBTrace;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.CsticValueFormat;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.Trace;
import com.sap.sce.front.base.event.TraceEvent;
import com.sap.sce.front.base.event.TraceListener;
import com.sap.sxe.sys.SAPDate;

public class KBTraceListener implements TraceListener, KnowledgeBaseConstants{


	/**
	 * Supplies configurations and their names; traceAdded does nothing while this is null.
	 */
	private KBOManager kboManager = null ;
	/**
	 * Created in the constructor from the same manager, so it is never null afterwards; every
	 * method here appends to it.
	 */
	private KBTrace kbTrace = null ;
	/**
	 * Used only to report failures while reading superior configuration data in
	 * addConfigInitializationMessage.
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(CsticValueFormat.class.getName());
	
	


	public KBTraceListener(KBOManager kboManager){

		kbTrace = new KBTrace(kboManager);
		this.kboManager = kboManager;
	}

	public void traceAdded(TraceEvent traceEvent) {

		if (traceEvent!= null && kboManager !=null){

			// The event source is assumed to be a Trace; any other source type throws
			// ClassCastException.
			Trace sourceTrace = (Trace)traceEvent.getSource();
			Config[] configs = kboManager.getAllConfigs();
			String configName = "[Unknown]";

			//Flag to indicate that a particular trace does not have a any related config. This may be used to indicate a
			//problem with Trace Listeners being disconnected.
			Config config = null;
			Config curConfig = null ;

			// A trace that already knows its configuration skips the scan below.
			config = sourceTrace.getRelatedConfig();
			
			if (config == null){


				for (int i=0; i< configs.length; i++){

					curConfig = configs[i];
					// Identity comparison: only the configuration holding this exact Trace object
					// matches. If none does, config stays null and the name stays "[Unknown]".
					if(curConfig.getTrace()==sourceTrace){

						config = curConfig;
						break;
					}

				}

			}

			if (config!= null){


				// Caching the match on the trace lets later events from it resolve directly
				// without scanning all configurations.
				if (sourceTrace.getRelatedConfig()== null){
					sourceTrace.setRelatedConfig(config);

				}
				configName = kboManager.getConfigName(config);

			}

			String msgTxt = traceEvent.mainLine  ;
			// For example, a main line "x" from a configuration named C becomes "[EngineTrace] :
			// [C] x".
			msgTxt = "[EngineTrace] : [" + configName + "] "+ msgTxt ;



			int msgIndex = kbTrace.addTraceLine(msgTxt);
			// The returned index is recorded so lines without an owning configuration can be found
			// in the trace later.
			if (config == null){
				kbTrace.addTraceWithNoConfig(sourceTrace,msgIndex);
			}


			if (!DataUtil.isNullorEmpty(traceEvent.subLines)){


				for (String subLine: traceEvent.subLines){
					// Null or empty sub-lines are skipped, so they neither take an index nor get
					// recorded.
					if (! DataUtil.isNullorEmpty(subLine)){

						String msgSubTxt = "[EngineTrace] : [" + configName + "] "+ subLine;
						int subMsgIndex = kbTrace.addTraceLine(msgSubTxt);
						
						if (config == null){
							kbTrace.addTraceWithNoConfig(sourceTrace,subMsgIndex);
						}


					}
				}

			}



		}

	}



	public void traceChanged(TraceEvent arg0) {


	}


	public KBTrace getKbTrace() {


		return kbTrace;
	}

	public void addTraceLine(String msg){

		if (kbTrace != null){
			kbTrace.addTraceLine(msg);
		}

	}

	public void initializeTrace(){


		// Nothing is written unless trace use is switched on in the manager.
		if (!kboManager.isUseTraceOn())return;

		Config[] configs = kboManager.getAllConfigs();
		String configName = "[Unknown]";
		String kbId = "[Unknown]";
		String kbRutimeVersion= "[Unknown]";
		String kbEffectiveDate="[Unknown]";
		String kbProfile="[Unknown]";
		String superKbId = "[-1]";
		String superConfigId= "[None]";

		String superConfigInstanceId = "[-1]";
		String traceMessage = null;
		String traceTypeLabel = "[Configuration Initialization]";
		String configIdLabel = "[Config Id]";
		String kbIdLabel = "[KB Id]";
		String kbRuntimeVersionLabel="[KB Runtime Version]";
		String kbEffectiveDateLabel="[KB Effective Date]";
		String kbProfileLabel = "[KB Profile]";
		String superKBIdLabel = "[Superior KB Id]";
		String superConfigIdLabel = "[Superior Config Id]";
		String superConfigInstanceIdLabel = "[Superior Config Mapping Instance]";


		for (int i=0; i< configs.length; i++){

			// Optional fields are reset for each configuration so values from the previous one
			// never carry into this line; name, id and version are overwritten unconditionally
			// below.
			kbEffectiveDate="[Unknown]";
			kbProfile="[Unknown]";
			superKbId = "[-1]";
			superConfigId= "[None]";
			superConfigInstanceId = "[-1]";
			// The name comes straight from the engine configuration, whereas
			// addConfigInitializationMessage asks the manager.
			configName = configs[i].getSceConfig().cfg_get_name();
			kbId = configs[i].getKnowledgeBase().getKb().get_uid().toString();
			kbRutimeVersion= configs[i].getKnowledgeBase().getVersion();
			
			// The creation date is preferred here and the modification date is used only when it
			// is missing; addConfigInitializationMessage uses the opposite order.
			SAPDate kbDate = configs[i].getKnowledgeBase().getKb().kb_create_date();

			if (kbDate==null){

				kbDate = configs[i].getKnowledgeBase().getKb().kb_modified_date();
			}

			if (kbDate !=null){

				int date =  kbDate.getDayOfMonth();
				int month=kbDate.getMonth();
				int year = kbDate.getYear();

				// Parts are joined as returned, without zero padding, so day 5 of month 3 gives
				// "<year>-3-5".
				kbEffectiveDate=year + "-" + month + "-" + date ;

			}





			if (configs[i].getKnowledgeBase().getProfiles() != null && configs[i].getKnowledgeBase().getProfiles().length !=0){
				kbProfile= configs[i].getKnowledgeBase().getProfiles()[0];

			}


			//Put Inherit Info
			if (kboManager != null){

				OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(configs[i].getRootInstance());

				// Any orchestration type other than lateral counts as having a superior, whose
				// first shared instance supplies the superior KB id, config name and qualified
				// instance name. Exceptions here are not caught, so they stop the remaining
				// configurations.
				if (orchInst !=null && orchInst.getOrchestrationType() !=  LATERAL.intValue()){

					Instance superiorInstance = orchInst.getFirstSharedInstance();
					superKbId = superiorInstance.getConfig().getKnowledgeBase().getKb().get_uid().toString();
					superConfigId=superiorInstance.getConfig().getSceConfig().cfg_get_name();
					superConfigInstanceId = kboManager.getFullyQualifiedInstanceName(superiorInstance);

				}
			}

			// Builds one line of label:value pairs joined by " : ", each value followed by a
			// space, so every field appears in fixed order even when it holds its default.
			StringBuffer traceLineBuffer = new StringBuffer();


			traceLineBuffer.append(traceTypeLabel);
			traceLineBuffer.append(" : " + configIdLabel + ":" + configName + " ");
			traceLineBuffer.append(" : " + kbIdLabel + ":" + kbId + " ");
			traceLineBuffer.append(" : " + kbRuntimeVersionLabel + ":" + kbRutimeVersion + " ");
			traceLineBuffer.append(" : " + kbEffectiveDateLabel + ":" + kbEffectiveDate + " ");
			traceLineBuffer.append(" : " + kbProfileLabel + ":" + kbProfile + " ");
			traceLineBuffer.append(" : " + superKBIdLabel + ":" + superKbId + " ");
			traceLineBuffer.append(" : " + superConfigIdLabel + ":" + superConfigId + " ");
			traceLineBuffer.append(" : " + superConfigInstanceIdLabel + ":" + superConfigInstanceId + " ");

			traceMessage = traceLineBuffer.toString();


			// One line per configuration; an empty configuration array writes nothing.
			kbTrace.addTraceLine(traceMessage);


		}


	}

	public void addConfigInitializationMessage(Config config){

		if (config==null)return;

		if (!kboManager.isUseTraceOn())return;

		String configName = "[Unknown]";
		String kbId = "[Unknown]";
		String kbRutimeVersion= "[Unknown]";
		String kbEffectiveDate="[Unknown]";
		String kbProfile="[Unknown]";
		// The superior KB id defaults to "[Unknown]" rather than "[-1]" as in initializeTrace, and
		// the other superior defaults end in a space.
		String superKbId = "[Unknown]";
		String superConfigId= "[NONE] ";

		String superConfigInstanceId = "[-1] ";
		String traceMessage = null;
		String traceTypeLabel = "[Configuration Initialization]";
		String configIdLabel = "[Config Id]";
		String kbIdLabel = "[KB Id]";
		String kbRuntimeVersionLabel="[KB Runtime Version]";
		String kbEffectiveDateLabel="[KB Effective Date]";
		String kbProfileLabel = "[KB Profile]";
		String superKBIdLabel = "[Superior KB Id]";
		String superConfigIdLabel = "[Superior Config Id]";
		String superConfigInstanceIdLabel = "[Superior Config Mapping Instance]";


		configName = kboManager.getConfigName(config);
		kbId = config.getKnowledgeBase().getKb().get_uid().toString();
		kbRutimeVersion= config.getKnowledgeBase().getVersion();
		// Here the modification date wins and the creation date is only a fallback.
		SAPDate kbDate = config.getKnowledgeBase().getKb().kb_modified_date();

		if (kbDate==null){

			kbDate = config.getKnowledgeBase().getKb().kb_create_date();
		}

		if (kbDate !=null){

			int date =  kbDate.getDayOfMonth();
			int month=kbDate.getMonth();
			int year = kbDate.getYear();

			kbEffectiveDate=year + "-" + month + "-" + date ;

		}




		if (config.getKnowledgeBase().getProfiles() != null && config.getKnowledgeBase().getProfiles().length !=0){
			kbProfile= config.getKnowledgeBase().getProfiles()[0];
		}

		//Put Inherit Info
		if (kboManager != null){

			OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(config.getRootInstance());

			if (orchInst !=null && orchInst.getOrchestrationType() != LATERAL.intValue()){

				Instance superiorInstance = orchInst.getFirstSharedInstance();

				// A failure reading the superior instance is logged and swallowed, so the message
				// is still written. Fields assigned before the failure keep their new values and
				// the rest keep their defaults.
				try {

					superKbId = superiorInstance.getConfig().getKnowledgeBase().getKb().get_uid().toString();
					superConfigId=superiorInstance.getConfig().getSceConfig().cfg_get_name();
					superConfigInstanceId = kboManager.getFullyQualifiedInstanceName(superiorInstance);
				} catch (Exception e) {
					logging.throwing( e);
				}

			}

		}

		StringBuffer traceLineBuffer = new StringBuffer();


		traceLineBuffer.append(traceTypeLabel);
		traceLineBuffer.append(" : " + configIdLabel + ":" + configName + " ");
		traceLineBuffer.append(" : " + kbIdLabel + ":" + kbId + " ");
		traceLineBuffer.append(" : " + kbRuntimeVersionLabel + ":" + kbRutimeVersion + " ");
		traceLineBuffer.append(" : " + kbEffectiveDateLabel + ":" + kbEffectiveDate + " ");
		traceLineBuffer.append(" : " + kbProfileLabel + ":" + kbProfile + " ");
		traceLineBuffer.append(" : " + superKBIdLabel + ":" + superKbId + " ");
		traceLineBuffer.append(" : " + superConfigIdLabel + ":" + superConfigId + " ");
		traceLineBuffer.append(" : " + superConfigInstanceIdLabel + ":" + superConfigInstanceId + " ");

		traceMessage = traceLineBuffer.toString();


		// Appended without the engine-trace prefix used for engine events.
		kbTrace.addTraceLine(traceMessage);


	}



}
