/*
 * Serves one configuration-engine session by turning each request into a newly built command, RFC
 * handler or order-mapper call bound to configSessionManager, and returning what that call
 * produces. createSession must run first: it sets the language, builds the manager with a
 * reference back to this session, and registers the session with the monitor. closeSession closes
 * every configuration the manager holds, cleans the manager and ends the monitor session.
 * Per-session state kept here includes the current rich configuration id, the sales context, the
 * KB date and several flags and id maps, and commands read it through the manager or the session.
 * A static initializer runs init once per class load to refresh the configuration files in the
 * user's home folder and set system properties.
 */
package com.sap.custdev.projects.fbs.slc.cfg;
import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoParameterList;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICfgConfigDelta;
import com.sap.custdev.projects.fbs.slc.cfg.client.IClassMasterDataContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConditionRecord;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigHeader;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigInfoData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigLoadMessages;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigLoadStatus;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigPartOf;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigProfiling;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigTasksData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationStructure;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConflictContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConflictingAssumptionsContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConvDimensionalUnitISOCodeMappings;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticConflictData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticInGroups;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticInfoGroupInterestData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticsGroups;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICurrencyUnit;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDecompTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDisplayDataContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDocument;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDocumentAttrInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDumpData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IExtConfigProduct;
import com.sap.custdev.projects.fbs.slc.cfg.client.IFactData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipTypeInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IJustificationData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IKbProfilesData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IKnowledgeBaseData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IKnowledgeBaseUserDesignData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IMonitoredCsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IOIRLineItem;
import com.sap.custdev.projects.fbs.slc.cfg.client.IObjTabContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IObjectCsticsContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPhysicalUnit;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingCondition;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingContext;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingDocumentInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingProcedureInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IProduct;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISPCGetDocumentInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISPCItemReference;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISPCRemoveItems;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISpecializationData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ITraceSettings;
import com.sap.custdev.projects.fbs.slc.cfg.client.IUserFunctionParam;
import com.sap.custdev.projects.fbs.slc.cfg.client.IUserFunctionResult;
import com.sap.custdev.projects.fbs.slc.cfg.client.IVariantCondKeyData;
import com.sap.custdev.projects.fbs.slc.cfg.client.UserFunctionRequestData;
import com.sap.custdev.projects.fbs.slc.cfg.command.ActivateEngineTrace;
import com.sap.custdev.projects.fbs.slc.cfg.command.AddTraceOutputModule;
import com.sap.custdev.projects.fbs.slc.cfg.command.AnalyzeConsCells;
import com.sap.custdev.projects.fbs.slc.cfg.command.ChangeItemConfig;
import com.sap.custdev.projects.fbs.slc.cfg.command.ChangeItemProduct;
import com.sap.custdev.projects.fbs.slc.cfg.command.ChangeItems;
import com.sap.custdev.projects.fbs.slc.cfg.command.ClearCsticValues;
import com.sap.custdev.projects.fbs.slc.cfg.command.CompareConfigurations;
import com.sap.custdev.projects.fbs.slc.cfg.command.CopyItem;
import com.sap.custdev.projects.fbs.slc.cfg.command.CreateConfig;
import com.sap.custdev.projects.fbs.slc.cfg.command.CreateDocument;
import com.sap.custdev.projects.fbs.slc.cfg.command.CreateInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.CreateInstanceAtRelation;
import com.sap.custdev.projects.fbs.slc.cfg.command.CreateItems;
import com.sap.custdev.projects.fbs.slc.cfg.command.CreateNonPartInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.CurrUnitsByISOCodes;
import com.sap.custdev.projects.fbs.slc.cfg.command.DeactivateEngineTrace;
import com.sap.custdev.projects.fbs.slc.cfg.command.DeleteConfigs;
import com.sap.custdev.projects.fbs.slc.cfg.command.DeleteConflictingAssumption;
import com.sap.custdev.projects.fbs.slc.cfg.command.DeleteCsticValues;
import com.sap.custdev.projects.fbs.slc.cfg.command.DeleteInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.DeleteTrace;
import com.sap.custdev.projects.fbs.slc.cfg.command.DeleteTraceOutputModule;
import com.sap.custdev.projects.fbs.slc.cfg.command.DestroyMCIGroupLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.DownloadAttachment;
import com.sap.custdev.projects.fbs.slc.cfg.command.DuplicateInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.F4AllCurrencyUnits;
import com.sap.custdev.projects.fbs.slc.cfg.command.F4AllPhysicalUnits;
import com.sap.custdev.projects.fbs.slc.cfg.command.FindKnowledgeBases;
import com.sap.custdev.projects.fbs.slc.cfg.command.FindKnowledgeBasesWithoutObjType;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetAllTaskNames;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetClassMasterData;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfig;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigDumpDDB;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigDumpTMS;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigHasChanged;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigItemInfoXML;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigLoadMessages;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigLoadStatus;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigProfiling;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConflictingAssumptions;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConflicts;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetCstic;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetCsticConflicts;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetCsticGroups;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetCsticValues;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetCstics;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetCsticsAndAssignedValues;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetDDB;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetDDBInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetDecompPositions;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetDisplayData;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetDocumentAttributeInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetDocumentInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetDomainJustifications;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetDump;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetEALInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetEngineTraceLines;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetFacts;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetFilteredCsticsAndValues;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInitialConfig;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstTypesAtRelation;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstanceCsticValues;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstanceJustifications;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstanceSubTypes;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstanceTypeSubTypes;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstanceTypeSuperTypes;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstanceTypes;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstances;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstancesAtRelation;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstancesOfClass;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstancesOfType;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetKB;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetKnowledgeBase;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetLoadedTaskNames;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetMCIGroupIdLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetNonPartInstanceTypes;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetNonPartInstances;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetObjectCstics;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetParentInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetPartInstances;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetPartInstancesAt;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetPricingConditions;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetPricingDocumentInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetPricingProcedureInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetPricingTrace;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetProductGuids;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetProductKeys;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetProfilesOfKB;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetRootInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetSharedInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetSpecializationJustifications;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetSpecializations;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetSyncInstancesLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetTraceInputLevel;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetTraceInputModules;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetTraceOutputLevel;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetTraceOutputModules;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetTraceSystemModules;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetValueJustifications;
import com.sap.custdev.projects.fbs.slc.cfg.command.PMSDiscardProfiling;
import com.sap.custdev.projects.fbs.slc.cfg.command.PMSStartProfiling;
import com.sap.custdev.projects.fbs.slc.cfg.command.PMSStopProfiling;
import com.sap.custdev.projects.fbs.slc.cfg.command.PhysUnitsByISOCodes;
import com.sap.custdev.projects.fbs.slc.cfg.command.RecreateConfigOrchestrationCommand;
import com.sap.custdev.projects.fbs.slc.cfg.command.RemoveAttachment;
import com.sap.custdev.projects.fbs.slc.cfg.command.RemoveDocument;
import com.sap.custdev.projects.fbs.slc.cfg.command.RemoveItems;
import com.sap.custdev.projects.fbs.slc.cfg.command.RemoveSyncInstancesLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.ResetConfig;
import com.sap.custdev.projects.fbs.slc.cfg.command.RestrictDomain;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetCsticDefault;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetCsticInvisible;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetCsticRequired;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetCsticsValues;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetInitialConfig;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetLoadedTasks;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetPersistentDefaults;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetTraceInputLevel;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetTraceOutputLevel;
import com.sap.custdev.projects.fbs.slc.cfg.command.Specialize;
import com.sap.custdev.projects.fbs.slc.cfg.command.SyncInstancesLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.UnrestrictCsticDomain;
import com.sap.custdev.projects.fbs.slc.cfg.command.Unspecialize;
import com.sap.custdev.projects.fbs.slc.cfg.command.UploadAttachment;
import com.sap.custdev.projects.fbs.slc.cfg.command.WriteDDBConfigDump;
import com.sap.custdev.projects.fbs.slc.cfg.command.WritePMSConfigDump;
import com.sap.custdev.projects.fbs.slc.cfg.command.WriteTMSConfigDump;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.DocumentData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ItemRelationshipTypeInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.OIRLineItem;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.UserFunctionResult;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.CreateInstanceInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.CreateNonPartInstanceInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.DeleteCsticValueInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.DeleteInstanceInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.SetCsticValueInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.SpecializeInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.UnspecializeInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.UserInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.getE2EXMLforOIRItem;
import com.sap.custdev.projects.fbs.slc.cfg.command.getItemListforDocumentOIR;
import com.sap.custdev.projects.fbs.slc.cfg.command.local.CreateInstanceLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.local.CreateNonPartInstanceLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.local.GetDeltaBeanLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.local.GetInstanceLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.local.GetInstanceTypeLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.local.GetInstanceTypesLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.local.GetInstancesLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.local.GetRootInstanceLocal;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.LocalGetInitialConfiguration;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.LocalUpdateConfiguration;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.beans.RequestParams;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.beans.UserResponse;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.exception.OIRException;
import com.sap.custdev.projects.fbs.slc.cfg.exception.PricingCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingIntegration;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingContext;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.cfg.rfc.GetConflictingFacts;
import com.sap.custdev.projects.fbs.slc.cfg.rfc.GetCsticDomains;
import com.sap.custdev.projects.fbs.slc.cfg.rfc.GetCsticTypes;
import com.sap.custdev.projects.fbs.slc.cfg.rfc.GetCsticsAndValues;
import com.sap.custdev.projects.fbs.slc.cfg.rfc.GetNogoods;
import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.custdev.projects.fbs.slc.ext.text.ExternalTextAccessor;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.LocalDeltaBean;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceType;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.logging.ServerUtil;
import com.sap.custdev.projects.fbs.slc.monitor.IMonitor;
import com.sap.custdev.projects.fbs.slc.monitor.SessionData;
import com.sap.custdev.projects.fbs.slc.ordermapper.RichXMLParser;
import com.sap.custdev.projects.fbs.slc.prc.cache.PricingEngine;
import com.sap.custdev.projects.fbs.slc.prc.customization.CustomizationTable;
import com.sap.custdev.projects.fbs.slc.prc.util.CustomizationDataException;
import com.sap.custdev.projects.fbs.slc.pricing.command.util.PricingCommandUtil;
import com.sap.custdev.projects.fbs.slc.pricing.ip.api.InteractivePricingMgr;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCDocument;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCItem;
import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCDocumentDataBean;
import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCItemDataBean;
import com.sap.custdev.projects.fbs.slc.userexit.loader.UserExitLoaderFactory;
import com.sap.custdev.projects.fbs.slc.util.CsticValueAuthor;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.FileUtil;
import com.sap.custdev.projects.fbs.slc.util.IIPCConstants;
import com.sap.custdev.projects.fbs.slc.util.ResourceUtil;
import com.sap.custdev.projects.fbs.slc.util.XMLUtil;
import com.sap.engine.frame.RuntimeProperties;
import com.sap.jmx.ObjectNameFactory;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.c_ext_cfg_imp;
import com.sap.sce.kbrt.imp.kb_cache;
import com.sap.sce.kbrt.imp.kb_finder;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;
import com.sap.sce.user.IUserFunction;
import com.sap.sce.user.UserFunctionUtil;
import com.sap.sxe.Environment;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.language;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.exception.BaseException;
import com.sap.vmc.localization.ResourceException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;



/**
 * Session operations for knowledge bases, instances, cstics, values and
 * specializations, each logging its inputs and results and reporting failures
 * as IpcCommandException.
 * <p>
 * Session facade over the configuration engine. Most methods build a fresh command object over
 * configSessionManager for each call and return its result unchanged. Entry and exit are traced
 * only when logging.bePath() is true, so the log strings and DataUtil calls cost nothing
 * otherwise.
 * <p>
 * Session facade over the pricing cache, the shared customization table, MCI group synchronization
 * and engine lookups. Checked engine failures are rethrown as IpcCommandException carrying the
 * original message.
 * <p>
 * Facade over the configuration commands. Every method builds a fresh command around
 * configSessionManager, runs it once and returns its result unchanged, so no command state carries
 * over between calls. The manager field is only initialised to null here, so it has to be set
 * before the first call: each command gets whatever the field holds at that moment.
 * <p>
 * Session facade that delegates each engine request to a newly built command object bound to
 * configSessionManager. It also keeps per-session state: sales context, language, scenario and
 * acceptance flags. The logger is static, so it is not part of the serialized state.
 * <p>
 * Serializable session facade that turns each call into a fresh command object bound to the shared
 * configSessionManager. The static logging handle is never part of the serialized state.
 * <p>
 * This class represents/implements a session on the IPC and provides methods to get
 * information from the IPC about configuration and solvers.
 * <p>
 * Facade over the configuration session. Each command method builds a new command object bound to
 * configSessionManager and runs it, so no command state carries over between calls.
 * configSessionManager is assigned in createSession, so createSession must run before any command
 * method.
 * <p>
 * Session facade that creates a fresh command or RFC handler for each call and hands it the
 * session manager; this class itself holds no configuration state.
 */
public class ConfigSession implements Serializable, IConfigSession {
	/** The instance of {@link ConfigSessionManager} related to this session. */
	//Session manager to hold the session information
	protected ConfigSessionManager configSessionManager = null; // the session manager
	private PricingEngine pe = null; // pricing engine
	/**
	 * Static, so every session in the JVM shares one table. It stays null until
	 * getCustomizationTable stores a table here. The other customization accessors read this field
	 * directly, so getCustomizationTable must have run before any of them.
	 */
	private static CustomizationTable objCustomizationTable = null;
	/**
	 * Only setContext assigns this map, and getContext returns the same map object, so a caller
	 * that changes the returned map changes the session's context.
	 */
	private Map<String, String> salesContext; // sales context
	/**
	 * Only stored and returned by its getter and setter; nothing else in this class reads it.
	 */
	private String configScenario; // config scenario
	/**
	 * Package-private and null until setInstIDToInstanceMap assigns it; its getter hands out the
	 * same map object.
	 */
	HashMap<Instance, Integer> exInstIDToInstanceMap = null;
	
	
	// Default value set to false.
	private boolean isFederated = false;

	/**
	 * The configuration that the id-less methods act on: getConfigHasChanged,
	 * getConfigItemInfoXML(boolean) and getObjectCstics with a null id. createConfig writes it
	 * when asked to, the recreate and rich-XML load methods write it, and deleteConfigs clears it
	 * under the session lock.
	 */
	private String richConfigId;

	/**
	 * Stored by setSessionId during createSession; closeSession uses it to end the monitor session
	 * and to unload user exits loaded for this session.
	 */
	private String sessionId; // Session id passed in the API

	/**
	 * Filled by createConfig from the product logical system of the new configuration's item;
	 * later calls overwrite it.
	 */
	private String logsys;

	/**
	 * Set to true by acceptConfiguration and to false by cancelConfiguration. Both rich XML load
	 * methods also set it to false after a load that did not throw.
	 */
	private boolean isConfigurationAccepted = false;

	/**
	 * Besides being stored, a non-null name makes closeSession drop the variant tables cached
	 * under it.
	 */
	private String dataSourceName; // datasource passed in the API

	/**
	 * Starts true, and only setE2EConfigurationComplete changes it.
	 */
	private boolean isE2EConfigurationComplete = true; // check whether
	// other part of
	// configuration
	// is there or
	// not

	private boolean isE2EConfigurationConsistent = true; // check whether
	// other part of
	// configuration
	// is
	// consistent or
	// not

	private String crmServerID;

	/**
	 * Stored for callers through its getter and setter. getItemListforDocumentOIR takes its own
	 * document GUID argument instead of reading this field.
	 */
	private String docGUID;

	private String kbName = null;

	private String kbVersion = null;

	private String kbProfile = null;

	/**
	 * Created empty in the constructor with a small initial capacity, so the getter returns a
	 * usable map before any setter runs; the setter replaces the whole map object.
	 */
	private HashMap<String, String> exInstIDToLineItemGuidMap; // external
	// InstanceId
	// LineItemGUID
	// map

	private HashMap<String, String> exInstIDToInstanceGuidMap; // external InstanceId to instance GUID map

	/**
	 * Null until setRepostionInstIdToGuidMap assigns it.
	 */
	private HashMap<Integer, String> repositionInstIdToGuid; // reposition

	/**
	 * Public, and also set by both createSession variants and by setOnDemandCsticCreation. It
	 * defaults to true.
	 */
	public boolean onDemandCsticCreation = true;
	/**
	 * Passed to CreateConfig and to RichXMLParser. The shorter createSession variant resets its
	 * argument to false before storing it, so that path always leaves this false.
	 */
	private boolean useOnlyLocalDatasource = false;

	/**
	 * Static, so it is not part of the serialized state of the session. Every instance in the JVM
	 * shares this one handle.
	 */
	//logging handle
  // define logging handle
	/**
	 * The handle is static, so it is not part of the serialized state and is set again from the
	 * class name when the class is loaded.
	 */
	// our ILoggingHandle object. Note that this handle is static
    /** The logging component */
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(ConfigSession.class.getName());

	/**
	 * Written by the synchronized setIncludeContainer and returned by getIncludeContainer.
	 */
	private String includeContainer;

	// monitor interface
	protected IMonitor monitor;

	/**
	 * Built by createSession from its arguments and handed to the monitor; getSessionParameters
	 * returns this same object.
	 */
	protected SessionData sessionData;

	/**
	 * Engine language used by recreateConfig when it builds the external configuration and by
	 * activateEngineTrace. Both setLanguage overloads also push a new value to
	 * configSessionManager when one exists.
	 */
	private language lang = null;
	
	/**
	 * Date string in yyyyMMdd form used to choose the knowledge base. It is null until
	 * setKbFromData runs, and it is read by createConfig, the recreate methods and the
	 * pricing-context setters.
	 */
	private String kbFromData = null;
	
	/**
	 * Held only for its getter and setter.
	 */
	private ConfigContainer cnfgContnr;
	
	/**
	 * Only stored and returned through its flag accessors; no method in this class reads it
	 * otherwise.
	 */
	private boolean determineKbUsingDate = false;
	
	/**
	 * Returns null until setKbFromData has run; the 14-argument createConfig relies on that null
	 * to decide whether to fill the field.
	 */
	@Override
	public String getKbFromData() {
		if(logging.bePath()) logging.entering("getKbFromData()");
		
		if(logging.bePath()) logging.exiting("getKbFromData()");
		return kbFromData;
	}

	@Override
	public void setKbFromData(String kbFromData) {
		// A null or empty argument is replaced by today's date formatted as yyyyMMdd, so after
		// this setter getKbFromData returns a date instead of null.
		if(DataUtil.isNullorEmpty(kbFromData)) {
			kbFromData = SAPDate.today().formatYYYYMMDD();
		}
		
		this.kbFromData = kbFromData;
	}
	
	/**
	 * Only stored here; see getDetermineKBUsingDateFlag.
	 */
	public void setDetermineKBUsingDateFlag(boolean determineKbUsingDate){
		this.determineKbUsingDate = determineKbUsingDate;
	}
	public boolean getDetermineKBUsingDateFlag(){
		return determineKbUsingDate;
	}
	

	/**
	 * Default constructor
	 */
	public ConfigSession() {
		// Each session gets its own pricing engine object and the shared monitoring resource. The
		// two external-id maps start empty so their getters return usable maps;
		// configSessionManager and the other maps stay null until createSession or their setters
		// run.
		pe = new PricingEngine();
		// createSession and closeSession both call into this monitor.
		monitor = ResourceUtil.getMonitoringResource();
		exInstIDToLineItemGuidMap = new HashMap<>(
				3);
		exInstIDToInstanceGuidMap = new HashMap<>(
				3);
	}

	/**
	 * Copies the configuration files from the jar into the user's home
	 * directory when their version differs, and determines the implementation
	 * of the Runtime Information Interface based on the system the service is
	 * currently running on.
	 */
	public static void init() {
		// Runs from the static initializer, so it executes once per class load, before any session
		// exists.
		if (logging.bePath()) {
			logging.entering("Entering init");
		}
		
		// userDir and fileSep are only used in the exit trace message at the end.
		String userDir = System.getProperty("user.dir"); // current working directory.
		String fileSep = System.getProperty("file.separator");
		// Configuration files are copied below the user's home folder, so with a home folder of
		// /home/u the target folder becomes /home/u/META-INF/conf/.
		String target = System.getProperty("user.home") + "/";
		String metaDir = "META-INF/";
		String confDir = "META-INF/conf/";
		String confFile = "config.properties";
		String manifestName = "MANIFEST.MF";
		String BundleVersionKey = "Bundle-Version";
		String jarOccurance = ".jar";
		boolean isDiffVersion = false;

		/*
		 * As URL path is like file:\D:..., Need  to remove file word.
		 */
		int startPoint = "file:".length();
		// configDir is both the copy target and the folder holding the copied manifest used for
		// version comparison.
		String configDir = target + confDir;

		logging.debugT("Entering init method of configsession ");
		// The code source location is the jar or folder this class was loaded from. Its URL string
		// begins with "file:", which startPoint skips below.
		URL jarLocation = ConfigSession.class.getProtectionDomain()
				.getCodeSource().getLocation();
		// try-with-resources closes the jar stream on every exit. An IOException anywhere in the
		// copy is logged below, and init then goes on to set the system properties.
		try (JarInputStream jarIS = new JarInputStream(jarLocation.openStream())) {
			
			// The first entry decides the mode. A non-null entry means the class was loaded from a
			// packaged jar; with a null entry nothing is copied, because the loop below only
			// copies non-null entries.
			JarEntry jarEntry = jarIS.getNextJarEntry();
			File oldDir = new File(configDir);
			File manifestFile = new File(configDir + manifestName);
			
			String jarRootLocation = null;
			
			if (null != jarEntry) {
				
				// Cuts the URL string down to a file path by dropping the leading "file:" and
				// keeping everything up to and including the first ".jar". For example,
				// "file:/opt/app/cfg.jar" becomes "/opt/app/cfg.jar".
				jarRootLocation = jarLocation.toString().substring(startPoint,
						jarLocation.toString().indexOf(jarOccurance) + jarOccurance.length());
				
				// %7E is the URL encoding of '~', and it is turned back so the path can be opened
				// as a file.
				if (jarRootLocation.indexOf("%7E") >= 0) {
					jarRootLocation = jarRootLocation.replaceAll("%7E", "~");
				}
				
			}


			/*
			 *  if jarEntry is not null means application is in packaged mode.
			 * 
			 */
			if (null != jarEntry && oldDir.exists()) {

				// Both version strings stay null when they cannot be read, and each missing one
				// counts as a version change below.
				String lineFromJar = null;
				String lineFromManifest = null;

				boolean isUserDirExists = new File(configDir).exists();
				boolean isManifestExists = manifestFile.exists();

				// A missing copied manifest, or one without a Bundle-Version line, counts as a
				// version change, so the configuration files are refreshed.
				if (isManifestExists) {
					lineFromManifest = FileUtil.getLineFromManifest(manifestFile, BundleVersionKey);
				} else {
					isDiffVersion = true;
				}
				
				if (lineFromManifest == null) {
					isDiffVersion = true;
				}
				
				jarLocation.getFile();
				
				// The version inside the jar can only be read when the computed jar path exists on
				// disk. If it does not exist, neither deletion nor manifest copy happens below.
				boolean isJarLocationExist = new File(jarRootLocation).exists();
				
				if (isJarLocationExist) {
					lineFromJar = FileUtil.getLineFromJar(jarRootLocation, metaDir, manifestName, BundleVersionKey);
				}

				// Versions are compared trimmed and case-insensitively. For example, "1.2.0 " from
				// the jar and "1.2.0" from the copy match, and nothing is refreshed unless the
				// manifest check above already flagged a change.
				if (lineFromJar != null && lineFromManifest != null) {
					if (!lineFromJar.trim().equalsIgnoreCase(lineFromManifest.trim())) {
						isDiffVersion = true;
					}
				}
				
				// On a version change the old conf folder is deleted first, and then the jar's
				// manifest is copied, so the next class load compares against the new version.
				if (isDiffVersion && isUserDirExists && isJarLocationExist) {
					FileUtil.deleteFileOrFolder(new File(target + confDir));
				}

				if (isDiffVersion && isJarLocationExist) {
					FileUtil.copyManifestFile(metaDir, manifestName, jarRootLocation, manifestFile);
				}

			} else {
				// Reached when there is no conf folder yet or when the code is not in a jar.
				// Either way this counts as a change, but the manifest is copied only in the jar
				// case.
				isDiffVersion = true;
				if (null != jarEntry) {
					FileUtil.copyManifestFile(metaDir, manifestName, jarRootLocation, manifestFile);
				}
			}
	
			// Walks the remaining jar entries and copies each file under META-INF/conf/ to the
			// same relative path below the home folder. The do-while handles the entry already
			// read above on its first pass, so that entry is not skipped.
			if (isDiffVersion) {
				do {
	
					// Only files under META-INF/conf/ are copied. Directory entries are skipped
					// because mkdirs creates parent folders as each file needs them.
					if (jarEntry != null && !jarEntry.isDirectory() && jarEntry.getName().startsWith(confDir)) {
	
						// The file contents are read from the class loader resource of the same
						// name, not from the jar stream being iterated.
						InputStreamReader in = new InputStreamReader(ConfigSession.class.getClassLoader().getResourceAsStream(jarEntry.getName()));
						File file = new File(target + jarEntry.getName());
						file.getParentFile().mkdirs();
						// createNewFile returns false for an existing file, but FileWriter then
						// truncates it, so a refreshed file replaces the old contents.
						file.createNewFile();
						OutputStreamWriter out = new FileWriter(file);
						FileUtil.copyFile(in, out);
					}
	
					// The loop ends when the jar has no more entries; isDiffVersion does not
					// change inside the loop.
					jarEntry = jarIS.getNextJarEntry();
	
					
				} while (jarEntry != null && isDiffVersion);
			}
	
			
		} catch (IOException e1) {
			// The IOException is logged and not rethrown, so a failed copy does not stop class
			// loading.
			logging.errorT("IOException occurred ");
			logging.throwing(e1);
		} 
	
		String runtimeInformationImpl;
		
		// The runtime-information implementation is chosen by what ServerUtil.isNWAS reports, and
		// its class name is published as a system property.
		if (ServerUtil.isNWAS()) {
			runtimeInformationImpl = "com.sap.custdev.projects.fbs.slc.runtime.impl.RuntimeInformationImpl";
		} else {
			runtimeInformationImpl = "com.sap.custdev.projects.fbs.slc.cfg.RuntimeInformationLocalImpl";
		}
		
		// Both properties are set on every run, even after a failed copy.
		System.getProperties().setProperty("vmc.runtimeInformationImpl", runtimeInformationImpl);
		// Points at config.properties in the copy target, e.g.
		// /home/u/META-INF/conf/config.properties for a home folder of /home/u.
		System.getProperties().setProperty("vmc.config.file", configDir + confFile);
		
		try {
			// Writes the load location to the debug trace; any exception from that lookup is only
			// logged.
			logging.debugT("ConfigSession class is loaded from :  " + ConfigSession.class.getProtectionDomain()
					.getCodeSource().getLocation());
		} catch (Exception e) {
			logging.catching(e);
		} 
		
		// Runs after the system properties above are set.
		CacheUtil.loadCacheRegions();
		
		if (logging.bePath()) {
			logging.exiting("Returning Init with params :\n" + "User Dir ="
					+ userDir + "\t" + "File Separator =" + fileSep + "\t"
					+ "Target =" + target + "\t" + "Meta Dir =" + metaDir
					+ "\n" + "Conf Dir =" + confDir + "\t" + "Conf File ="
					+ confFile + "\t" + "Manifest =" + manifestName + "\t"
					+ "version =" + BundleVersionKey + "\t" + "Jar Occurance ="
					+ jarOccurance + "\n" + "Diff Version" + isDiffVersion
					+ "\t" + "Start Point =" + startPoint);
		}

	}

	/**
	 * Registers a ConfigMonitoring MBean with the MBean server found under the JNDI name "jmx". If
	 * a bean with the same object name is already registered, it is unregistered and the new bean
	 * registered in its place. Each listed failure is logged, with a stack trace only at debug
	 * level, and none is thrown to the caller.
	 */
	protected static void initMonitoring() {

		final String initmonitoring = "initMonitoring";

		logging.entering(initmonitoring);

		try {

			// Naming lookup failures end up in the NamingException handler below.
			InitialContext initialCtx = new InitialContext();

			MBeanServer mbs = (MBeanServer) initialCtx.lookup("jmx");
			ConfigMonitoring mBeanObject = new ConfigMonitoring();
			ObjectName monitoringObjectName = ObjectNameFactory
					.getNameForApplicationResourcePerNode(
							"ConfigMonitoringMBean", RuntimeProperties
							.get(4),
							"\"\"", "\"\"");

			try {

				// A first registration attempt; a name clash is handled by replacing the existing
				// bean.
				mbs.registerMBean(mBeanObject, monitoringObjectName);
			} catch (InstanceAlreadyExistsException e) {
				logging.errorT(e.getClass().getName() + " occured in "
						+ initmonitoring
						+ " in "
						+ logging.getClass().getName());
				if (logging.beDebug())
					logging.catching(e);
				// Re-registration after unregistering replaces the bean already registered under
				// this name. If the second attempt fails with a name clash or a missing bean, that
				// failure is only logged.
				try {

					// re-register after removing the existing bean
					mbs.unregisterMBean(monitoringObjectName);
					mbs.registerMBean(mBeanObject, monitoringObjectName);

				} catch (InstanceAlreadyExistsException e1) {
					logging.errorT(e1.getClass().getName() + " occured in "
							+ initmonitoring
							+ " in "
							+ logging.getClass().getName());
					if (logging.beDebug())
						logging.catching(e1);
				} catch (InstanceNotFoundException e1) {
					logging.errorT(e1.getClass().getName() + " occured in "
							+ initmonitoring
							+ " in "
							+ logging.getClass().getName());

					if (logging.beDebug())
						logging.catching(e1);

				}

			}

		} catch (MalformedObjectNameException e) {
			logging.errorT(e.getClass().getName() + " occured in "
					+ initmonitoring
					+ " in " + logging.getClass().getName());
			if (logging.beDebug())
				logging.catching(e);
		} catch (NamingException e) {
			logging.errorT(e.getClass().getName() + " occured in "
					+ initmonitoring
					+ " in " + logging.getClass().getName());
			if (logging.beDebug())
				logging.catching(e);
		} catch (MBeanRegistrationException e) {
			logging.errorT(e.getClass().getName() + " occured in "
					+ initmonitoring
					+ " in " + logging.getClass().getName());
			if (logging.beDebug())
				logging.catching(e);
		} catch (NotCompliantMBeanException e) {
			logging.errorT(e.getClass().getName() + " occured in "
					+ initmonitoring
					+ " in " + logging.getClass().getName());
			if (logging.beDebug())
				logging.catching(e);
		}

		// The exit trace is written after success and after every logged failure, since no catch
		// rethrows.
		logging.exiting(initmonitoring);

	}

	/**
	 * Session API (IPC) - creates a ConfigSession
	 * 
	 * @param kboSwitch
	 * @param userNumber
	 * @param dbLookupSwitch
	 * @param sessionId
	 * @param dataSourceName
	 * @param onDemandCsticCreation
	 * @param languageISOCode
	 */
	public void createSession(String kboSwitch, String userNumber,
			String dbLookupSwitch, String sessionId, String dataSourceName,
			boolean onDemandCsticCreation, String languageISOCode) {

		// Forwards with useOnlyLocalDataSource set to false.
		createSession(kboSwitch, userNumber, dbLookupSwitch, sessionId,
				dataSourceName, onDemandCsticCreation, false, languageISOCode);
	}

	/**
	 * Session API (IPC) - creates a ConfigSession
	 * 
	 * @param kboSwitch
	 * @param userNumber
	 * @param dbLookupSwitch
	 * @param sessionId
	 * @param dataSourceName
	 * @param onDemandCsticCreation
	 * @param useOnlyLocalDataSource
	 *            if set to true will use the local datasource, else it will use
	 *            the datasource provided
	 * @param languageISOCode Language in which text attributes will be returned (ISO Code)
	 */
	public void createSession(String kboSwitch, String userNumber,
			String dbLookupSwitch, String sessionId, String dataSourceName,
			boolean onDemandCsticCreation, boolean useOnlyLocalDataSource, String languageISOCode) {

		// The entry trace lists every argument when path tracing is on.
		if (logging.bePath())
			logging.entering("Created Session for User =" + userNumber + "\t"
					+ "KB Switch=" + kboSwitch + "\t" + "DB Lookup ="
					+ dbLookupSwitch + "\t" + "Session =" + sessionId + "\t"
					+ "Datasource =" + dataSourceName + "\t"
					+ "Cstic Ondemand =" + onDemandCsticCreation + "\t"
					+ "Local Data Source = " + useOnlyLocalDataSource + "\t" + "Language =" + languageISOCode);

		// Cleared first and then overwritten with the argument by setUseOnlyLocalDatasource below,
		// so in this variant the argument decides the final value.
		this.useOnlyLocalDatasource = false;

		// Runs before the new manager is created, so on a first call only this.lang is set; on a
		// repeated call the previous manager also receives the language. The new manager is built
		// with a reference to this session.
		setLanguage(findSAPLanguage(languageISOCode));
		
		/*
		 * Creates the ConfigSessionManager (helper class) and sets its
		 * KBO switch from kboSwitch.
		 */
		configSessionManager = new ConfigSessionManager(this);
		// Any value other than "true", ignoring case, turns the KBO switch off. kboSwitch must be
		// non-null, since equalsIgnoreCase is called on it.
		if (kboSwitch.equalsIgnoreCase("true")) {
			configSessionManager.setKboSwitchBoo(true);
		} else {
			configSessionManager.setKboSwitchBoo(false);
		}
		// setSessionId ignores null and an unchanged id, so a null sessionId keeps whatever id the
		// session already had.
		setSessionId(sessionId);
		setDataSourceName(dataSourceName);
		setUseOnlyLocalDatasource(useOnlyLocalDataSource);
		this.onDemandCsticCreation = onDemandCsticCreation;
		logging.infoT("createSession called: " + userNumber);

		// The session data records the arguments plus the engine's db connection mode. The monitor
		// tracks the session from here on, and closeSession ends it by sessionId.
		sessionData = new SessionData(sessionId, kboSwitch,
				dbLookupSwitch, dataSourceName, engine_settings
				.dbConnectionMode());
		monitor.startIpcSession(sessionData);

		if (logging.bePath())
			logging.exiting("Session created");
	}

	/**
	 * Finds the engine language for an ISO code, falling back to "EN" when the code is null or
	 * empty or when the lookup throws exc_access_error. For example, a null code returns the
	 * language found for "EN".
	 */
	private language findSAPLanguage(String languageISOCode) {
		if (logging.bePath())
			logging.entering("Getting SAP Language for Lang Code = "
					+ languageISOCode);
		try {

			/*
			 * If Language code is passed properly in the API, set to the
			 * passed language code, Else use default EN as the language code to
			 * find the language.
			 */
			if (!DataUtil.isNullorEmpty(languageISOCode)) {
				language t_language = language.find_language_for_id2(languageISOCode);

				if (logging.bePath())
					logging.exiting("Language  found for Lang code = "
							+ languageISOCode);
				return t_language;
			} else {
				language t_language = language.find_language_for_id2("EN");
				if (logging.bePath())
					logging
							.exiting("Language  found for default Lang code = EN");
				return t_language;
			}

		} catch (exc_access_error e) {
			// The failed lookup is logged with its exception before the fallback to "EN".
			logging.throwing("Error occured while finding language", e);
			language t_language = language.find_language_for_id2("EN");
			if (logging.bePath())
				logging.exiting("Default Language  found for default Lang code = EN");
			return t_language;
		}
	}

	/**
	 * IPC API - Creates a configuration
	 * 
	 * @param rfcConfigId
	 * @param productId
	 * @param productType
	 * @param kbLogSys
	 * @param kbName
	 * @param kbVersion
	 * @param kbProfile
	 * @param kbIdInt
	 * @param kbDateStr
	 * @param kbBuild
	 * @param useTraceStr
	 * @param context
	 * @param setRichConfigId
	 * @return String
	 * @throws IpcCommandException
	 */
	@Override
	public String createConfig(String rfcConfigId, String productId,
			String productType, String kbLogSys, String kbName,
			String kbVersion, String kbProfile, Integer kbIdInt,
			String kbDateStr, String kbBuild, String useTraceStr,
			Hashtable context, boolean setRichConfigId) throws IpcCommandException {
		// Forwards with useLocalDeltaBean null and isRich TRUE. This skips the kbFromData
		// defaulting done by the 14-argument overload, so kbDateStr reaches the command unchanged.
		return this.createConfig(rfcConfigId, productId,
				productType, kbLogSys, kbName,
				kbVersion, kbProfile, kbIdInt,
				kbDateStr, kbBuild, useTraceStr,
				context, setRichConfigId, null, Boolean.TRUE);
	}
	
	
	@Override
	public String createConfig(String rfcConfigId, String productId,
			String productType, String kbLogSys, String kbName,
			String kbVersion, String kbProfile, Integer kbIdInt,
			String kbDateStr, String kbBuild, String useTraceStr,
			Hashtable context, boolean setRichConfigId, Boolean useLocalDeltaBean) throws IpcCommandException {
		
	
		// The first call that finds kbFromData unset stores kbDateStr, or today's date if
		// kbDateStr is empty. Later calls ignore their own kbDateStr and reuse the stored date.
		// For example, a first call with an empty date stores today, and a second call passing a
		// different date still uses today.
		if(getKbFromData() == null) {
			setKbFromData(kbDateStr);
		}
		
		return this.createConfig(rfcConfigId, productId,
				productType, kbLogSys, kbName,
				kbVersion, kbProfile, kbIdInt,
				getKbFromData(), kbBuild, useTraceStr,
				context, setRichConfigId, useLocalDeltaBean, Boolean.TRUE); 
	}
	
	/**
	 * Full form behind all createConfig overloads. It creates the configuration, records its
	 * logical system and optionally makes it the current rich configuration.
	 */
	public String createConfig(String rfcConfigId, String productId,
			String productType, String kbLogSys, String kbName,
			String kbVersion, String kbProfile, Integer kbIdInt,
			String kbDateStr, String kbBuild, String useTraceStr,
			Hashtable context, boolean setRichConfigId, Boolean useLocalDeltaBean, Boolean isRich) throws IpcCommandException {
		if (logging.bePath()) {
			logging.entering("Creating Config for RFCConf ID =  "
					+ rfcConfigId + "\t" + "Product ID= " + productId + "\t"
					+ "Product Type=" + productType + "\t" + "Log sys ="
					+ kbLogSys + "\n" + "KB Name = " + kbName + "\t"
					+ "KB version =" + kbVersion + "\t" + "Profile = "
					+ kbProfile + "\t" + "KB Id =" + kbIdInt + "\t" + "Date ="
					+ kbDateStr + "\t" + "Build =" + kbBuild + "\t" + "Trace ="
					+ useTraceStr + "\t" + "Context ="
					+ DataUtil.getNotNullToString(context) + "\t" + "Rich Conf ID ="
					+ setRichConfigId + "\t" + "Local Delta Bean =" + useLocalDeltaBean + "\t" + "isRich =" + isRich);
		}

		// The local-datasource flag is passed boxed, while isRich is unboxed, so isRich must be
		// non-null.
		String configID = new CreateConfig(configSessionManager).executeCommand(rfcConfigId,
				productId, productType, kbLogSys, kbName, kbVersion, kbProfile,
				kbIdInt, kbDateStr, kbBuild, useTraceStr, context, useLocalDeltaBean,
				Boolean.valueOf(getUseOnlyLocalDatasource()), isRich.booleanValue());

		logging.debugT("ConfigurationID = " + configID);

		// The configuration is read back from the manager by the returned id so its item's product
		// logical system can be stored in logsys.
		Config config = configSessionManager.getConfig(configID);

		setLogsys(config.getItem().getProductLogSys());

		// The new id becomes the session's current rich configuration only when asked;
		// setRichConfigId ignores a null id.
		if (setRichConfigId)
			setRichConfigId(configID);

		if (logging.bePath())
			logging.exiting("Created Config =" + configID);
		return configID;
	}

	
	/**
	 * IPC API - Deleted configs in a session
	 * 
	 * @throws IpcCommandException
	 */
	@Override
	public void deleteConfigs() throws IpcCommandException {

		if (logging.bePath())
			logging.entering("Delete Config");
		
		// All configurations of the session are deleted before the current id is cleared.
		new DeleteConfigs(configSessionManager).executeCommand();
		
		// The id is cleared under the session lock, which is the lock setRichConfigId also takes.
		// Afterwards the methods that fall back to richConfigId receive null instead of a deleted
		// configuration.
		synchronized (this) {
			this.richConfigId = null;
		}

		if (logging.bePath())
			logging.exiting("Returning Delete Config");

	}

	
	
	@Override
	public Boolean deleteConfig(String configId) throws IpcCommandException {
		// Unlike deleteConfigs, this leaves richConfigId unchanged, even when configId is the
		// current rich configuration.
		return configSessionManager.removeConfig(configId);
	}
	
	/**
	 * IPC API -- Reset's the configuration.
	 * 
	 * @param configId
	 * @param instanceId
	 * @return DeltaBean
	 * @throws IpcCommandException
	 */
	@Override
	public IDeltaBean resetConfig(String configId, String instanceId)
			throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Reset Config for  configID = " + configId + "\t"
					+ " instanceID = " + instanceId);

		// The reset scope is passed as instanceId, and the resulting delta bean is returned
		// unchanged; command failures are not wrapped here.
		IDeltaBean deltaBean = new ResetConfig(configSessionManager).executeCommand(configId, instanceId);

		if (logging.bePath())
			logging.exiting("Returning Reset Config delta bean = "
					+ DataUtil.getNotNullToString(deltaBean));

		return deltaBean;
	}


	/**
	 * IPC API -- Reads the list of available Knowledge Bases based on the input
	 * criteria
	 * 
	 * @param objType
	 * @param objName
	 * @param objLogsys
	 * @param validDateS
	 * @param orgType
	 * @param orgId
	 * @param status
	 * @param kbUsage
	 * @param withKbProfiles
	 * @param isSME
	 * @return
	 * @throws IpcCommandException
	 */
	@Override
	public IKnowledgeBaseData[] findKnowledgeBases(String objType,
			String objName, String objLogsys, String validDateS, String orgType, String orgId,
			String status, String kbUsage, boolean withKbProfiles, boolean isSME)
					throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Finding KB for Type =" + objType + "\t"
					+ "Name = " + objName + "\t" + "Log =" + objLogsys + ""
					+ "" + validDateS +"\t"
					+ "Org Type" + orgType + "\n" + "Org ID= " + orgId + "\t" +
					"Status =" + status + "\t" + "KB  =" + kbUsage + "\t"
					+ "KB Profile =" + withKbProfiles);

		// The SME flag is handed to Environment through a static call before the search. The
		// 9-argument overload passes false.
		Environment.setEnviornment(isSME);
		// withKbProfiles is passed to the command, and the array it returns goes back unchanged.
		IKnowledgeBaseData[] knowledgeBaseData = new FindKnowledgeBases(configSessionManager).executeCommand(objType,
				objName, objLogsys, validDateS, orgType, orgId, status, kbUsage,
				withKbProfiles);

		if (logging.bePath())
			logging.exiting("Returning KB  = "
					+ DataUtil.getNotNullToString(knowledgeBaseData));

		return knowledgeBaseData;
	}
	
	
	


	

	
	// ***** KNOWLEDGE BASES ********************************************
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#findKnowledgeBaseWithoutObjKey(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public IKnowledgeBaseData findKnowledgeBaseWithoutObjKey(String objName,
			String objLogsys, String validDateS, String orgType, String orgId,
			String status, String kbUsage, boolean withKbProfiles) throws IpcCommandException {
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
		
		// Returns a single knowledge base rather than an array and, unlike findKnowledgeBases,
		// does not touch the SME flag.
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
		// Forwards with isSME false, so Environment receives false before the search.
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
		
		// Profiles are selected by logical system, name and version; the array goes back unchanged
		// and failures are not wrapped.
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
		try{
			// The delta bean from the command is returned unchanged after the exit trace.
			IDeltaBean retVal = new DeleteInstance(configSessionManager).executeCommand(instId, configID);
			if(logging.bePath()){
				logging.exiting("Returning Deleted delta bean = "+DataUtil.getNotNullToString(retVal));
			}
			
			return retVal;
		}catch(Exception e){
			// Writes the user-input history recorded by the manager to the error log before the
			// failure is wrapped, so the log shows the inputs that led to it.
			logUserInputOnException();
			// Every exception, checked or not, becomes an IpcCommandException with the original as
			// cause.
			throw new IpcCommandException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#createInstance(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public IDeltaBean createInstance(String parentInstID,String  sDecompId, String configID) throws IpcCommandException {
		// Passes no owner, no trigger and type 0, which selects the plain create path.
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
			// owner, trigger and jtype are all-or-nothing. With all three set and jtype not 0, the
			// extended command runs; with all three unset, the plain one runs; any mix, such as an
			// owner with jtype 0, fails with message key CMD33. Integer.parseInt("0") yields 0.
			if ( trigger !=null && owner!=null&& jtype!=Integer.parseInt("0") ){
				IDeltaBean retVal =  new CreateInstance(configSessionManager).executeCommand(configID, parentInstID, sDecompId, owner, trigger,jtype);
				if(logging.bePath()){
					logging.exiting("Returning Created Instance = " +DataUtil.getNotNullToString(retVal));
				}
				
				return retVal;
				
				
			}else if (trigger !=null|| owner!=null|| jtype!=0){
				logging.errorT("CMD33");
				// This IpcCommandException is caught by the handler below and wrapped again, so
				// callers receive the CMD33 exception as the cause.
				throw new IpcCommandException("CMD33");
			}
			// Reached only when owner and trigger are null and jtype is 0.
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
		
		// The command comes from ConfigSessionCommandFactory, which receives this session, the
		// manager, the command class and the result type, instead of being constructed directly.
		// Failures are not wrapped here.
		GetInstances command = new ConfigSessionCommandFactory<IInstanceData[]>().getCommand(this,configSessionManager,GetInstances.class,IInstanceData[].class);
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
		// Exceptions pass through unwrapped, as in getInstances. The factory returns an
		// instance of the requested command class.
		GetCsticValues command = new ConfigSessionCommandFactory<ICsticValueData[]>().getCommand(this, configSessionManager,GetCsticValues.class,ICsticValueData[].class);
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
		// Entry trace; the values to delete are printed through DataUtil so a null array prints
		// safely as text.
		if(logging.bePath()){
			logging.entering( "Delete Cstics for UID = "+ sUid+ "\t"
					+"Format Value = "+sFormatValues+ "\t"
					+"Config ID = "+configId+ "\t"
					+"Delete Value ="+DataUtil.getNotNullToString(valuesToDelete));
		}
		try{
			// Failures are wrapped after the user-input history is logged, as for deleteInstance.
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
		// Built through the factory like getInstances; exceptions are not wrapped.
		GetSpecializations command = new ConfigSessionCommandFactory<ISpecializationData[]>().getCommand(this, configSessionManager,GetSpecializations.class,ISpecializationData[].class);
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
		// Passes no owner, no trigger and type 0, which selects the plain specialize path.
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
			// The same all-or-nothing rule as createInstance applies: all of owner, trigger and a
			// non-zero jtype select the extended command, none selects the plain one, and any mix
			// fails with CMD33.
			if ( trigger !=null && owner!=null&& jtype!=Integer.parseInt("0") ){
				IDeltaBean retVal = new Specialize(configSessionManager).executeCommand(instanceId, specId, configId, owner, trigger, jtype);
				if(logging.bePath()){
					logging.exiting("Specialize found = "+DataUtil.getNotNullToString(retVal));
				}
				return retVal;
			}else if (trigger !=null|| owner!=null|| jtype!=0){
				logging.errorT("CMD33");
				// Caught by the handler below and wrapped again, so the CMD33 exception reaches
				// the caller as the cause.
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
			// Unspecialize takes no owner or trigger, so there is only one path; any failure is
			// wrapped after the user inputs are logged.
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
		// Passes no owner, no trigger and type 0, which selects the plain path in the overload
		// below.
		return setCsticsValues(instanceId, configId, formatValues, valuesToSet, null, null, 0);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#setCsticsValues(java.lang.String, java.lang.String, boolean, com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData[], com.sap.sce.engine.expl.explc_owner, com.sap.sxe.tms.imp.tmsc_trigger, int)
	 */
	@Override
	public IDeltaBean setCsticsValues(String instanceId,String configId,boolean formatValues,ICsticData[] valuesToSet, explc_owner owner, tmsc_trigger trigger, int jtype)  throws IpcCommandException {
		// The start time is taken only when path tracing is on; otherwise it stays 0 and the
		// timing log below is skipped as well.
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
			// Applies the same all-or-nothing rule for owner, trigger and jtype as createInstance.
			// Both paths get SetCsticsValues from the factory and differ only in the arguments
			// passed to executeCommand.
			if ( trigger !=null && owner!=null&& jtype!=Integer.parseInt("0") ){
				SetCsticsValues command = new ConfigSessionCommandFactory<IDeltaBean>().getCommand(this, configSessionManager,SetCsticsValues.class,IDeltaBean.class);
				retVal = command.executeCommand(instanceId, configId,formatValues, valuesToSet,owner,trigger,jtype);
				if(logging.bePath()){
					logging.exiting("Returning Setted Cstics delta  = "+DataUtil.getNotNullToString(retVal));
				}
				
			}else if (trigger !=null|| owner!=null|| jtype!=0){
				// Caught by the handler below and wrapped again.
				logging.errorT("CMD33");
				throw new IpcCommandException("CMD33");
			}else{
				SetCsticsValues command = new ConfigSessionCommandFactory<IDeltaBean>().getCommand(this, configSessionManager,SetCsticsValues.class,IDeltaBean.class);
				retVal = command.executeCommand(instanceId, configId,formatValues, valuesToSet);
				if(logging.bePath()){
					logging.exiting("Returning Setted Cstics delta = "+DataUtil.getNotNullToString(retVal));
				}
				
			}
		}catch(Exception e){
			logUserInputOnException();
			throw new IpcCommandException(e);
		}
		// The elapsed time is logged only after success, since a failure leaves through the throw
		// above.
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
		// This author overload skips the owner/trigger check and the entry trace, and builds
		// SetCsticsValues directly instead of through the factory.
		long time = 0;
		if(logging.bePath()){
			time = System.currentTimeMillis();
		}
		try {
			IDeltaBean deltaBean =  new SetCsticsValues(configSessionManager).executeCommand(instanceId, configId, formatValues,
					valuesToSet, author);
			
			if(logging.bePath()){
				long totalTime = System.currentTimeMillis()-time;
				logging.pathT("Time taken during setting the value to the cstic"+" : "+totalTime+" ms");
			}

			
		return  deltaBean;
		}catch(Exception e){
			// Failures are handled as in the other setter: user inputs are logged, then the
			// exception is wrapped.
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
		// getContext is passed through to the command unchanged.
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
		
		// Passes an empty string as the second argument and this session itself as the third.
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
		// The class token and result type must match the command GetCstics. Failures are not
		// wrapped here.
		GetCstics command = new ConfigSessionCommandFactory<ICsticData[]>().getCommand(this, configSessionManager,GetCstics.class,ICsticData[].class);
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
		
		// The four filter arguments go to the command unchanged; the array it returns is passed
		// back as is.
		ICsticData[] retVal = new GetCsticsAndAssignedValues(configSessionManager).executeCommand(configId, instId,
				visibleCsticsOnly, ungroupedCsticsOnly,
				includeUngroupedCstics, filterGroups);
		
		if(logging.bePath()){
			logging.exiting(	"Returning Cstics and Assigned value Found = "+DataUtil.getNotNullToString(retVal));
		}
		return retVal;
	}
	


	
	

	
	/**
	 * <p>Method used to closeSession the session once is not needed anymore at the client - when the user stops using the application, for example</p>
	 */
	@Override
	public void closeSession() {
		// Releases everything the session holds in a fixed order: cached variant tables, each
		// configuration with its KBO sub-configurations, the manager itself, loaded user exits,
		// and finally the monitor session.
		if(logging.bePath())logging.entering("closeSession");
		try{
			// Variant tables cached for this data source are dropped first; with no data source
			// name there is nothing to drop.
			if(null != dataSourceName){
				//Call to clean up variant pricing data
				kb_cache.removeVariantTables(dataSourceName);
			}
			// configSessionManager must exist, so closeSession needs a prior createSession.
			Map configs = this.configSessionManager.getConfigs();

			if(!DataUtil.isNullorEmpty(configs)){
			
				// Each entry maps a config id to the session's Config object for it.
				Iterator configIter = configs.entrySet().iterator();
				Map configKBO =  this.configSessionManager.getConfigKBO();	
				while(configIter.hasNext()){
					Map.Entry configEntry = (Map.Entry) configIter.next();
					String configId = (String) configEntry.getKey();
	
					//A configuration may have no KBO manager registered
					if (configKBO.get(configEntry.getKey()) != null) {
						// Sub-configurations held by the KBO manager are closed one by one,
						// skipping null entries, before the KBO manager is cleaned.
						KBOManager kboManager = (KBOManager) configKBO.get(configEntry.getKey());
			
						Config [] subConfigArray = kboManager.getAllConfigs();
						for (int i = 0; i < subConfigArray.length; i++) {
							Config config = subConfigArray[i];
							if (config != null) config.close(false);
						}
						kboManager.clean();
						kboManager = null;
					}
			
					
					// The session's own Config for this id is closed after its KBO
					// sub-configurations.
					Config sessionConfig = (Config) configEntry.getValue();
					sessionConfig.close(false);
			
					if(this.configSessionManager.getConfig(configId) != null)
						this.configSessionManager.getConfig(configId).getSceConfig();
				}
				
				// Clears the config map returned by the manager, the reference fetched at the
				// start and the KBO map, so no closed configuration remains listed.
				this.configSessionManager.getConfigs().clear();
				configs.clear();
				configKBO.clear();
			}
			// The manager is cleaned even when it held no configurations.
			this.configSessionManager.clean();
			
			// User exits loaded for this session are unloaded last, before the finally block runs.
			cleanUpUserExitLoader(sessionId);
		}
		finally{
			// The finally block ends the monitor session even when cleanup throws, so the monitor
			// stops tracking the session either way.
			monitor.endIpcSession(sessionId);
			
			if(logging.bePath())logging.exiting("closeSession");
		}
	}

	/**
	 * Does nothing without a session id or when user exits are not loaded from the database.
	 * Otherwise it unloads the exit group registered under the session id.
	 */
	private void cleanUpUserExitLoader(String sessionId) {

		if(sessionId == null){
			return;
		}
		boolean loadExitsFromDb = engine_settings.isLoadExitsFromDbEnabled();

		if(!loadExitsFromDb){
			return;
		}
		//User exits loaded from the database are unloaded for this session
		UserExitLoaderFactory.getUserExitLoader().unloadGroup(sessionId);
	}


	/**
	 * <p>To get Confighas changed for the given key</p>
	 * @param key - key for which the configuration flag needs to be checked - default is the root instance key
	 * @return Boolean - true, if the config has changed since the last call, false otherwise
	 */
	@Override
	public boolean getConfigHasChanged(final String key) {
		if(logging.bePath())logging.entering("Config has changed from last call for key =" + key);
		// Passes richConfigId, the session's current configuration, together with key; if no rich
		// configuration has been set, the command receives null.
		final boolean t_eval = new GetConfigHasChanged(this.configSessionManager).executeCommand(key,richConfigId);
		if(logging.bePath())logging.exiting("Config has changed from last call  = " + t_eval);
		return t_eval;

	}

	/**
	 *<p> Method to set flag , setting that the configuration has changed or not</p>
	 * @param configID - the configuration id
	 * @param flag  - true, that the configuration has changed, false otherwise
	 * @throws IpcCommandException
	 */
	@Override
	public void setConfigHasChanged(final String configID, final boolean flag) throws IpcCommandException {

		if(logging.bePath())logging.entering("Setting Changed config for ConfigId =" + configID + "\t" + "Flag =" + flag);
		// Only the KBO manager holds the flag. For an unknown configID nothing is stored and no
		// error is raised.
		final KBOManager kboMgr = this.configSessionManager.getKBOManager(configID);
		if(null != kboMgr){
			kboMgr.setHasConfigChanged(flag);
		}
		if(logging.bePath())logging.exiting("Has config changed = " + flag);

	}

	/**
	 *<p> Method to get the configuration in the form of a XML format (configuration item)</p>
	 * @param isZipped - flag - true, if the configuration should be zipped, false otherwise
	 * @return String - the string representation of the configuration item in XML, as a string
	 * @throws IpcCommandException
	 */
	@Override
	public String getConfigItemInfoXML(final boolean isZipped) throws IpcCommandException {

		if(logging.bePath())logging.entering("getting Config Item info XML for zipped value = " + isZipped);

		// Uses richConfigId; with no current rich configuration, the command receives null.
		final String t_cItem = new GetConfigItemInfoXML(this.configSessionManager).executeCommand(richConfigId, isZipped);
		if(logging.bePath())logging.exiting("Returning Configuration Item = " + t_cItem);

		return t_cItem;
	}


	@Override
	public String getConfigItemInfoXML(final String configId,final boolean isZipped) throws IpcCommandException {

		if(logging.bePath())logging.entering("Getting Config Item XML for Config ID = " + configId + "\t" + "Zipped =" + isZipped);
		// Same as the overload above but for an explicit configuration id; richConfigId is left
		// untouched.
		final String t_cItem = new GetConfigItemInfoXML(this.configSessionManager).executeCommand(configId, isZipped);

		if(logging.bePath())logging.exiting("Returning Configuration Item = " + t_cItem);
		return t_cItem;
	}

	
	@Override
	public String recreateConfigFromXml(final String configXml) throws IpcCommandException {
		// Forwards with no old configuration id.
		return recreateConfigFromXml(configXml, null);
	}

	@Override
	public String recreateConfigFromXml(final String configXml,
			final String oldConfigId) throws IpcCommandException {
		
		if(logging.bePath())logging.entering("Recreate Config from XML for Config Id = " + configXml + "\t" + "Old Conf Id = " + oldConfigId);
		String configID = null;

		//When enabled, the KB is reloaded for the date taken from the data
		if(engine_settings.isReloadKbWithDate()){
			// kbFromData may still be null here if neither createConfig nor setKbFromData has run.
			configID = new RecreateConfigOrchestrationCommand(this.configSessionManager).executeCommand(configXml, oldConfigId, getKbFromData());
		}
		else{
			configID = new RecreateConfigOrchestrationCommand(this.configSessionManager).executeCommand(configXml, oldConfigId);
		}
		// The new id becomes the current rich configuration; a null result leaves the previous id,
		// since setRichConfigId ignores null.
		setRichConfigId(configID);

		if(logging.bePath())logging.exiting("Recreated Configuration from XML = " + configID);

		return configID;
	}


	/**
	 *<p> Method to recreate the configuration from a xml document passed</p>
	 * @param xmlDoc - xml document representation of the configuration as a Document
	 * @return String - id of the recreated configuration
	 * @throws IpcCommandException
	 */
	@Override
	public String recreateConfigFromXml(final Document xmlDoc) throws IpcCommandException {
		// Forwards with no old configuration id.
		return recreateConfigFromXml(xmlDoc, null);
	}

	@Override
	public String recreateConfigFromXml(final Document xmlDoc,
			final String oldConfigId) throws IpcCommandException {
		if(logging.bePath())logging.entering("Recreate Config from XML for Old Config ID= " + oldConfigId + "\t" + "Document =" + xmlDoc);
		String configID = null;
		//When enabled, the KB is reloaded for the date taken from the data
		if(engine_settings.isReloadKbWithDate()){
			// Chooses between the two command forms on the same engine setting as the string
			// overload.
			configID = new RecreateConfigOrchestrationCommand(this.configSessionManager).executeCommand(xmlDoc, oldConfigId, getKbFromData());
		}
		else{
			configID = new RecreateConfigOrchestrationCommand(this.configSessionManager).executeCommand(xmlDoc, oldConfigId);
		}


		// As with the string overload, a null result keeps the previous current id.
		setRichConfigId(configID);
		if(logging.bePath())logging.exiting("Newly created config = " + configID);
		return configID;
	}

	/**
	 *<p> Method to get the recreate configuration</p>
	 * @param configContainer - container containing the configration
	 * @return String - configuration id
	 * @throws IpcCommandException
	 */
	@Override
	public String recreateConfig(final IConfigContainer configContainer) throws IpcCommandException {

		
	  // Builds an external configuration from the container: header KB data, instances, part-of
	  // links, cstic values and price keys, in that order. It then turns the result into a DOM
	  // document and recreates through recreateConfigFromXml(Document), which also updates
	  // richConfigId.
	  c_ext_cfg_imp writable = null;

	  // knowledge base specification:
	  final IConfigHeader cfgHeader = configContainer.getConfigHeader();

	  //   - KB build
	  int kbBuild = 1;
	  // A missing or non-numeric build falls back to 1. For example, "x7" gives 1 and "7" gives 7.
	  if (cfgHeader.getKbBuild() != null) {
	    try {
	      kbBuild = Integer.parseInt(cfgHeader.getKbBuild());
	    } catch (NumberFormatException e) {
	      kbBuild = 1;
	    }
	  }

	  //   - Root-ID
	  if (cfgHeader.getRootId() == null) {
		  String exc = "No suitable Root Id supplied";
		  throw new IpcCommandException(exc);
	  }

	  // The root id must be present and parse as an integer after trimming. For example, " 1 "
	  // gives 1, while "abc" fails with the parse error as cause.
	  Integer rootId = null;
	  try {
		  rootId = Integer.valueOf(cfgHeader.getRootId().trim());
	  }  catch (Exception e) {
		  String exc = "No suitable Root Id supplied";
		  throw new IpcCommandException(exc, e);
	  }

	  //   - Save extra data regarding the KB
	  String kbNameExt = _checkForNull(cfgHeader.getKbName());
	  // _checkForNull turns blank strings into null, which matters for the test below that decides
	  // whether a KB is searched for.
	  String  kbVersionExt = _checkForNull(cfgHeader.getKbVersion());
	  String kbConfigProfileExt = _checkForNull(cfgHeader.getKbProfile());
	  String kbLogsys = _checkForNull(cfgHeader.getKbLogsys());

	  String kbDateStr      = null;
	  SAPDate kbDate        = null;

	  //   - KB date is today
	  DateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");

	  // The KB date is today, formatted yyyyMMdd and parsed back into an engine date; kbFromData
	  // is not used in this path.
	  kbDateStr = yyyyMMdd.format(new Date());
	  kbDate = SAPDate.parseYYYYMMDD(kbDateStr);

	// A loadable KB is searched for by the container's product type and id, valid today, only when
	// both KB name and version are missing; blank values count as missing.
	if ((kbNameExt == null) && (kbVersionExt == null)) {
	    // ----------------------------------------------------------------

	    // Getting the KB that match profile and date
	    kb_descriptor_seq kbDescSeq =
	    	kb_finder.kb_get_loadable_kbs(null,
	    			configContainer.getProductType(),
	    			configContainer.getProductId(), 
	    			null, null, null,
	    			kbDate, null, Boolean.TRUE, Boolean.FALSE);

	    Enumeration kbs_enum = kbDescSeq.elements();
	    kb_descriptor desc = null;
	    while (kbs_enum.hasMoreElements()) {
	      kb_descriptor candidate = (kb_descriptor) kbs_enum.nextElement();
	      // The first classical KB in the sequence wins, and any non-classical ones are skipped.
	      if (candidate.kb_classical()) {
	        desc = candidate;
	        break;
	      }
	    }

	    // Without a classical KB the header data is kept
	    if (desc != null) {
	      kbNameExt           = desc.kb_name();
	      kbVersionExt        = desc.kb_version();
	      kbBuild             = desc.kb_build();

	      String[] profiles = desc.kb_profiles(configContainer.getProductId(), configContainer.getProductType());
	      if (profiles != null){
	        if (profiles.length > 0) {
	          // Only the first profile the KB offers for the product is used; with no profiles,
	          // the header profile stays.
	          kbConfigProfileExt  = profiles[0];
	        }
	      }

	      kbLogsys            = desc.kb_logsys();
	    }
	    // ----------------------------------------------------------------
	  }

	  //   - Save extra data regarding configuration
	  if (cfgHeader.getKbLanguage() == null) {
		  // The header language must be present, yet the engine configuration below is created
		  // with the session language from getLanguage(), not with the header's.
		  String exc = "No suitable language supplied";
		  throw new IpcCommandException(exc);
	  }

	  // The consistent and complete flags come straight from the header, and the client comes from
	  // Environment.
	  writable = new c_ext_cfg_imp(
	                        "",
	                        "", 
	                        Environment.get_client(),
	                        kbNameExt,
	                        kbVersionExt,
	                        kbBuild,
	                        kbConfigProfileExt,
	                        getLanguage().get_id(),
	                        rootId,
	                        cfgHeader.isConsistent(),
	                        cfgHeader.isComplete());

	  writable.set_cfg_info(_checkForNull(cfgHeader.getCfgInfo()));

	  //Add the instances
	  IInstanceData[] instances = configContainer.getArrInstanceContainer();
	  if (instances != null) {
		  for (int i = 0; i < instances.length; i++) {
			  // Instances without a sales quantity unit get "ST" as their unit.
			  String quantityUnit = _checkForNull(instances[i].getSalesQtyUnit());
			  if (quantityUnit == null) quantityUnit = "ST"; 
			  try {
				  String instId = _checkForNull(instances[i].getInstId());
				  // An instance with a blank id stops the whole rebuild. This exception is not a
				  // NumberFormatException, so it leaves the loop without being rewrapped.
				  if (instId == null) throw new IpcCommandException("Instance without instance id is not allowed");

				  // isInstConsistent and isInstComplete are unboxed, so each instance needs both
				  // flags set.
				  writable.add_inst(

				          Integer.valueOf(instId.trim()),
				          instances[i].getObjType(),
				          instances[i].getClassType(),
				          instances[i].getObjKey(),
				          instances[i].getObjTxt(),
				          _checkForNull(instances[i].getInstAuthor()),
				          instances[i].getInstQty(),
				          quantityUnit,
				          instances[i].isInstConsistent().booleanValue(),
				          instances[i].isInstComplete().booleanValue());
			  } catch (NumberFormatException e) {
				  String exc = "malformed object: instId="+instances[i].getInstId();
				  throw new IpcCommandException(exc, e);
			  }
		  }
	  }
	  // At least one instance must have been added; an empty or null instance array ends the
	  // rebuild here.
	  if (writable.get_insts() == null || writable.get_insts().length() == 0) {
		  String exc = "No Instances Found";
		  throw new IpcCommandException(exc);
	  }

	  IConfigPartOf[] partOfs = configContainer.getArrConfigPartOf();
	  if (partOfs != null) {
		  for (int i = 0; i < partOfs.length; i++) {
			  try {
				  String parentId = _checkForNull(partOfs[i].getParentId());
				  String instId = _checkForNull(partOfs[i].getInstId());
				  String author = _checkForNull(partOfs[i].getAuthor());
				  String salesRelevant = _checkForNull(partOfs[i].getSalesRelevant());

				  // A missing author becomes a single blank, and a missing sales-relevant flag
				  // becomes "X". Only "X" counts as sales relevant, so "Y" gives false.
				  if (author == null) author = " ";
				  if (salesRelevant == null) salesRelevant = "X";

				  // Any failure here, including a null parent or instance id, is reported with the
				  // part's instance id.
				  writable.add_part(
				          Integer.valueOf(parentId.trim()),
				          Integer.valueOf(instId.trim()),
				          partOfs[i].getPosNr(),
				          _checkForNull(partOfs[i].getObjType()),
				          partOfs[i].getClassType(),
				          _checkForNull(partOfs[i].getObjKey()),
				          author,
				          salesRelevant.equals("X"));
			  } catch (Exception e) {
				  String exc = "malformed object: partOf instance Id="+partOfs[i].getInstId();
				  throw new IpcCommandException(exc,e);
			  }
		  }
	  }
	  ICsticData[] cstics = configContainer.getArrCsticContainer();
	  if (cstics != null) {
		  for (int i = 0; i < cstics.length; i++) {
			  ICsticValueData[] valueDatas = cstics[i].getCsticValues();
			  ICsticHeader header = cstics[i].getCsticHeader();
			  // A cstic without values or without a header adds nothing; each value becomes one
			  // entry under the cstic's instance id.
			  if ((valueDatas != null) && (header != null)) {
				  for (int j = 0; j < valueDatas.length; j++) {
					  try {
						  String author = _checkForNull(valueDatas[j].getValueAuthor());
						  if (author == null) author = " ";

						  // A missing value author becomes a single blank, as for part-of entries.
						  // Any failure, such as a blank instance id, is reported with that id.
						  writable.add_cstic_value(
						          Integer.valueOf(_checkForNull(cstics[i].getInstanceId()).trim()),
						          _checkForNull(header.getCsticName()),
						          _checkForNull(header.getCsticLname()),
						          valueDatas[j].getValueName(),
						          valueDatas[j].getValueLname(),
						          author);
					  } catch (Exception e) {
						  String exc = "malformed object: cstics instance Id="+cstics[i].getInstanceId();
						  throw new IpcCommandException(exc,e);
					  }
				  }
			  }
		  }
	  }


	  // set price factors from IConfigContainer to writable
      
	  IVariantCondKeyData[] condKeys = configContainer.getArrVariantCondKeyContainer();
	  if (condKeys != null) {
		  for (int i = 0; i < condKeys.length; i++) {
			  try {
				  // The factor string is trimmed and parsed as a double, so " 1.5" gives 1.5. Any
				  // failure, including a blank factor, stops the rebuild with the parse message.
				  writable.add_price_key(
				          Integer.valueOf(condKeys[i].getInstID().trim()),
				          condKeys[i].getVkey(),
				          Double.valueOf(condKeys[i].getFactor().trim()));
			  } catch (Exception e) {
				  String exc = "Prices could not be read! " + e.getMessage();
				  throw new IpcCommandException(exc,e);
			  }
		  }
	  }
      
	  // The XML goes through recreateConfigFromXml(Document), so richConfigId is updated as for
	  // any other recreate.
	  Document doc = getExtConfigXML(writable);
	  return (recreateConfigFromXml(doc));           
	}

	/**
	 * Turns blank strings into null but returns non-blank strings untrimmed. For example, "  "
	 * gives null and " A " gives " A ".
	 */
	private String _checkForNull(String parameter) {
		if (parameter == null) return parameter;
		if (parameter.trim().length() == 0) return null;
		return parameter;
	}

	/**
	 * Retrievs a XML representation of the external configuration
	 * @param config
	 * @return
	 * @throws IpcCommandException
	 */
	private Document getExtConfigXML(ext_configuration config) throws IpcCommandException {
	    // Builds an empty document with root element SOLUTION, lets the external configuration
	    // write its element into that document, and appends it under the root. Builder and
	    // serialization failures become IpcCommandException with the original message.
	    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	    Element configElement = null; 

	    DocumentBuilder builder = null;

	    try {
	    	builder = dbFactory.newDocumentBuilder();
	    } catch (ParserConfigurationException e) {
	    	String exc = "Document Builder could not be retrieved! " + e.getMessage();
	    	throw new IpcCommandException(exc,e);
	    }

	    DOMImplementation impl = builder.getDOMImplementation();
	    // The element is created with this document as owner, so it can be appended to the root
	    // without importing it.
	    Document doc = impl.createDocument("", "SOLUTION", null);  
	    
	    try {
	    	configElement = config.cfg_ext_to_xml_element(doc);
	    } catch (IOException e) {
	    	String exc = "Error when extracting XML from external configuration. " + e.getMessage();
	    	throw new IpcCommandException(exc,e);
	    } 

	    Element root = doc.getDocumentElement(); 
	    root.appendChild(configElement);

	    return doc;
	}

	/*
	 * <p>Method to get the object cstics </p>
	 * (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.client.IConfigSession#getObjectCstics(java.lang.String, java.lang.String, java.lang.String, java.lang.Integer, com.sap.custdev.projects.fbs.slc.cfg.client.IObjTabContainer[])
	 */
	@Override
	public IObjectCsticsContainer[] getObjectCstics(final String kbLogsys,
			final String kbname, final String kbversion, final Integer kbId,
			final IObjTabContainer[] objTab) throws IpcCommandException {
			if(logging.bePath())logging.entering("getting Object Cstics for KB Logsys= " + kbLogsys + 
				"\t" + "KB Name = " + kbname + "\t" + "KB Version = " + kbversion +
				"\t" + "KB ID =" + kbId + "\t" + "Tab Container =" + DataUtil.getNotNullToString(objTab));

			// The KB is named by logical system, name, version and id instead of a configuration;
			// the container array goes back unchanged.
			final IObjectCsticsContainer[] t_IObjectCsticsContainer =new GetObjectCstics(this.configSessionManager).executeCommand(kbLogsys, kbname, kbversion, kbId, objTab);
				if(logging.bePath())logging.exiting("Returning Objet Cstics = " + DataUtil.getNotNullToString(t_IObjectCsticsContainer));

			return t_IObjectCsticsContainer;

	}

	/*
	 * <p>Method to get the object cstics id passed</p> (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.client.IConfigSession#getObjectCstics(java.lang.String, com.sap.custdev.projects.fbs.slc.cfg.client.IObjTabContainer[])
	 */
	@Override
	public IObjectCsticsContainer[] getObjectCstics(final String configId,
			final IObjTabContainer[] objTab) throws IpcCommandException {

			if(logging.bePath())logging.entering("getting Object Cstics for Config ID = " + configId +
			"\t" + "Tab Container =" + DataUtil.getNotNullToString(objTab));
			// A null configId means the current rich configuration; any other value is used as
			// given.
			if(null == configId){
				
				final IObjectCsticsContainer[] t_IObjectCsticsContainer =new GetObjectCstics(this.configSessionManager).executeCommand(richConfigId, objTab);

				if(logging.bePath())logging.exiting("Returning Object Cstics container = " + DataUtil.getNotNullToString(t_IObjectCsticsContainer));
				return t_IObjectCsticsContainer;

			}
			else {
				final IObjectCsticsContainer[] t_IObjectCsticsContainer =  new GetObjectCstics(this.configSessionManager).executeCommand(configId, objTab);

				if(logging.bePath())logging.exiting("Returning Object Cstics container = " + DataUtil.getNotNullToString(t_IObjectCsticsContainer));
				return t_IObjectCsticsContainer;
			}
	}

	/*
	 * <p>Method to get the class master data</p>(non-Javadoc) 
	 * @see com.sap.custdev.projects.fbs.slc.cfg.client.IConfigSession#getClassMasterData(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String[])
	 */
	@Override
	public IClassMasterDataContainer getClassMasterData(final String kbName,
			final String kbVersion, final String kbId, final String class_key,
			final String objType, final String inherited_info, final String kbLogsys,
			final String[] languages) throws IpcCommandException {
			if(logging.bePath())logging.entering("Getting Class Master data for KB Name = " + 
				kbName + "\t" + "KB ver =" + kbVersion + "\t" + "KB ID= " + kbId + "\t" +
				"Class Key =" + class_key + "\n"+"Obj Type = " + objType + "\t" + "Inherit Info =" + inherited_info + "\t" + "KB Log=" + kbLogsys + 
				"\t" + "lang ="+ DataUtil.getNotNullToString(languages));

			// All arguments, including the language array, go to the command unchanged; failures
			// are not wrapped.
			final IClassMasterDataContainer t_IClassMasterDataContainer =
				new GetClassMasterData(this.configSessionManager).executeCommand(kbName, kbVersion, kbId, class_key, objType, inherited_info, kbLogsys, languages);

			if(logging.bePath())logging.exiting("Returning Class Master data  = " + DataUtil.getNotNullToString(t_IClassMasterDataContainer));

			return t_IClassMasterDataContainer;

	}




	

	@Override
	public IInstanceTypeData[] getNonPartInstanceTypes(String configId)
			throws com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting non parameter instance for Config ID = " + configId);
		}
		// The instance types come back unchanged from the command.
		IInstanceTypeData[] instanceNonParam = new GetNonPartInstanceTypes(
				configSessionManager).executeCommand(configId);
		if (logging.bePath()) {
			logging.exiting("Returning Non Param Instance = " + DataUtil.getNotNullToString(instanceNonParam));
		}

		return instanceNonParam;
	}

	@Override
	public IDeltaBean createNonPartInstance(final String configId, final String instanceTypeID)
			throws com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException {
		// Passes no owner, no trigger and type 0, which selects the plain path below.
		return createNonPartInstance(configId, instanceTypeID, null, null, 0);
	}

	@Override
	public IDeltaBean createNonPartInstance(final String configId, final String instanceTypeID,
			explc_owner co_owner, tmsc_trigger coTmscTrigger, int jtype)
					throws com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Create non parameter instance for Config ID = " + configId + "\t" + "Instance ="
					+ instanceTypeID + "\t" + "Owner =" + DataUtil.getNotNullToString(co_owner) + "\t" + "Trigger ="
					+ DataUtil.getNotNullToString(coTmscTrigger) + "\t" + "Type =" + jtype);
		}
		IDeltaBean deltaBean = null;
		try {

			// As with createInstance, owner, trigger and jtype must be all set or all unset. Here
			// the all-unset case is tested explicitly, and any mix falls to the final else.
			if (coTmscTrigger != null && co_owner != null && jtype != Integer.parseInt("0")) {
				deltaBean = new CreateNonPartInstance(configSessionManager)
						.executeCommand(configId, instanceTypeID, co_owner, coTmscTrigger, jtype);
				if (logging.bePath()) {
					logging.exiting("Returning Non parameter delta = " + DataUtil.getNotNullToString(deltaBean));
				}

				return deltaBean;
			} else if (coTmscTrigger == null && co_owner == null && jtype == 0) {

				deltaBean = new CreateNonPartInstance(configSessionManager)
						.executeCommand(configId, instanceTypeID);
				if (logging.bePath()) {
					logging.exiting("Returning Non parameter delta = " + DataUtil.getNotNullToString(deltaBean));
				}

				return deltaBean;

			} else {
				// only some of owner, trigger and type are given: inconsistent input
				logging.errorT("CMD33");
				// Caught by the handler below and wrapped again, so the CMD33 exception arrives as
				// the cause.
				throw new com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException(
						"CMD33");
			}

		} catch (Exception ee) {
			// As in the other create and delete methods, the user inputs are logged before the
			// failure is wrapped.
			logUserInputOnException();
			throw new com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException(ee);
		}

	}

	@Override
	public IConflictContainer[] getConflicts(String configId, String instanceId)
			throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Conflicts for Config Id = " + configId + "\t" + "Instance Id= " + instanceId);
		}
		// Conflicts for one instance of the configuration come back unchanged; failures are not
		// wrapped.
		IConflictContainer[] conlifctContainer = new GetConflicts(configSessionManager).executeCommand(configId,
				instanceId);
		if (logging.bePath()) {
			logging.exiting("Conflicts = " + DataUtil.getNotNullToString(conlifctContainer));
		}
		return conlifctContainer;
	}

	@Override
	public IDumpData getDump(String configID, String[] config) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Dump for Config Id = " + configID + "\t" + "Module = "
					+ DataUtil.getNotNullToString(config));
		}
		// The string array is passed to the command as is; the trace labels it as the module list.
		IDumpData dataDump = new GetDump(configSessionManager).executeCommand(configID, config);
		if (logging.bePath()) {
			logging.exiting("Returning Dump = " + DataUtil.getNotNullToString(dataDump));
		}
		return dataDump;
	}

	@Override
	public IConflictingAssumptionsContainer[] getConflictingAssumptions(String configID) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("getting Conflicts assumption for Config ID =" + configID);
		}
		// Covers the whole configuration; the overload below narrows it to one instance and cstic.
		IConflictingAssumptionsContainer[] caData = new GetConflictingAssumptions(configSessionManager)
				.executeCommand(configID);
		if (logging.bePath()) {
			logging.exiting("Returning Conflic Assumption = " + DataUtil.getNotNullToString(caData));
		}
		return caData;
	}

	@Override
	public IConflictingAssumptionsContainer[] getConflictingAssumptions(String configID, String instanceId,
			final String csTicName) throws IpcCommandException {
		// This overload writes no entry or exit trace.
		return new GetConflictingAssumptions(configSessionManager).executeCommand(configID, instanceId, csTicName);
	}

	@Override
	public IDeltaBean deleteConflictingAssumption(String configID, String assumption) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Delete Conflict Assumption for Config Id = " + configID + "\t" + "Assumption = "
					+ assumption);
		}

		// The delta bean from removing the assumption is returned unchanged.
		IDeltaBean deltaBean = new DeleteConflictingAssumption(configSessionManager).executeCommand(configID,
				assumption);
		if (logging.bePath()) {
			logging.exiting("Returning deleted Conflic Assumption delta = " + DataUtil.getNotNullToString(deltaBean));
		}
		return deltaBean;
	}

	@Override
	public ICsticData getCstic(String instanceId, String csTicName, final boolean includeDescriptions, final String configId)
			throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Cstics for Config Id = " + configId + "\t" + "UID = " + instanceId
					+ "\t" + "Cstic Name= " + csTicName + "\t" + "With out Desc = " + includeDescriptions);
		}
		// The command uses its default setting for domain values; see getCsticWithoutDomainValues.
		ICsticData csticData = new GetCstic(configSessionManager).executeCommand(instanceId, csTicName,
				includeDescriptions, configId);
		if (logging.bePath()) {
			logging.exiting("Cstics = " + DataUtil.getNotNullToString(csticData));
		}
		return csticData;
	}

	@Override
	public ICsticData getCsticWithoutDomainValues(String instanceId, String csTicName,
			final boolean includeDescriptions, final String configId) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Cstics for Config Id = " + configId + "\t" + "UID = " + instanceId + "\t"
					+ "Cstic Name= " + csTicName + "\t" + "With out Desc = " + includeDescriptions);
		}
		// Same as getCstic except that the command is told to leave out domain values before it
		// runs. The flag lives on this one command object, so other calls are unaffected.
		GetCstic cmd = new GetCstic(configSessionManager);
		cmd.setIncludeDomainValues(false);

		ICsticData csticData = cmd.executeCommand(instanceId, csTicName, includeDescriptions, configId);
		if (logging.bePath()) {
			logging.exiting("Cstics = " + DataUtil.getNotNullToString(csticData));
		}
		return csticData;

	}

	@Override
	public ICsticConflictData[] getCsticConflicts(String configId, String instanceId, String csticName)
			throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Cstics Conflicts for Config Id = " + configId + "\t" + "Instance  = "
					+ instanceId + "\t" + "Cstic Name= " + csticName);
		}
		ICsticConflictData[] csticConflictData = new GetCsticConflicts(configSessionManager).executeCommand(configId,
				instanceId, csticName);
		if (logging.bePath()) {
			logging.exiting("Returning Cstics = " + DataUtil.getNotNullToString(csticConflictData));
		}
		return csticConflictData;
	}

	@Override
	public IDecompTypeData[] getDecompPositions(String configId, String instanceId) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Decomp Position for Config Id = " + configId + "\t" + "Instance  = " + instanceId);
		}

		// Unlike the other methods, this command comes from ConfigSessionCommandFactory and is not
		// constructed directly. The factory is given this session, the manager, the command class
		// and the result type, and it returns a GetDecompPositions.
		GetDecompPositions command = new ConfigSessionCommandFactory<>().getCommand(this,
				configSessionManager, GetDecompPositions.class, IDecompTypeData[].class);

		IDecompTypeData[] decompPosition = command.executeCommand(configId, instanceId);
		if (logging.bePath()) {
			logging.exiting("Returning Decomp Position = " + DataUtil.getNotNullToString(decompPosition));
		}
		return decompPosition;
	}

	@Override
	public IDisplayDataContainer getDisplayData(final String configId, final String KbVersion, final String KbLogSys, final String KbLanguage,
			final IDisplayDataContainer displayDataContainer) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Display Data for KB Name = " + configId + "\t" + "KB Version  = " + KbVersion + "\t"
					+ "KB Logsys = " + KbLogSys + "\t" + "Lang = " + KbLanguage + "\t" + "Display Data ="
					+ DataUtil.getNotNullToString(displayDataContainer));
		}
		// The container passed in is handed to the command, and the container it returns is what
		// the caller receives.
		IDisplayDataContainer displayData = new GetDisplayData(configSessionManager).executeCommand(configId, KbVersion, KbLogSys, KbLanguage,
				displayDataContainer);
		if (logging.bePath()) {
			logging.exiting("Returning Display data = " + DataUtil.getNotNullToString(displayData));
		}
		return displayData;
	}

	@Override
	public IFactData[] getFacts(String configId, String instanceId) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Facts for Config Id = " + configId + "\t" + "UID  = " + instanceId);
		}
		// Facts are read per configuration and instance and returned unchanged.
		IFactData[] factData = new GetFacts(configSessionManager).executeCommand(configId, instanceId);
		if (logging.bePath()) {
			logging.exiting("Returning Facts data = " + DataUtil.getNotNullToString(factData));
		}

		return factData;
	}

	@Override
	public IKnowledgeBaseUserDesignData getKnowledgeBase(String configId, String KbVersion, String kbKey, String KbLogSys, Integer appKey)
			throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Knowledge Base for KB Logsys = " + configId + "\t" + "KB Name  = "
					+ KbVersion + "\t" + "KB Version= " + kbKey + "\t" + "KB Profile = " + KbLogSys
					+ "\t" + "KB ID = " + appKey);
		}
		// The five arguments go to the command in the order received.
		IKnowledgeBaseUserDesignData csticData = new GetKnowledgeBase(configSessionManager)
				.executeCommand(configId, KbVersion, kbKey, KbLogSys, appKey);
		if (logging.bePath()) {
			logging.exiting("Returning KB Instance = " + DataUtil.getNotNullToString(csticData));
		}
		return csticData;
	}

	@Override
	public ICsticsGroups[] getCsticGroups(String configId, String instanceId) throws IpcCommandException {

		// The start time is taken only when path tracing is on, so the duration logged below is
		// measured only then.
		long stTime = 0;
		if (logging.bePath()) {
			logging.entering("Getting Cstic Group for Config ID = " + configId + "\t" + "Instance  = " + instanceId);
			stTime = System.currentTimeMillis();
		}
		ICsticsGroups[] csticGroups = new GetCsticGroups(configSessionManager).executeCommand(configId, instanceId);
		if (logging.bePath()) {
			long endTime = System.currentTimeMillis();
			long totalTime = endTime - stTime;
			logging.pathT("Time taken during getting the cstic groups : " + totalTime + " ms");
			logging.exiting("Returning Cstics group = " + DataUtil.getNotNullToString(csticGroups));
		}

		return csticGroups;
	}

	@Override
	public IInstanceData[] getInstancesOfClass(String sCid, String sClassName, Integer instId)
			throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Insance of Class for Config ID = " + sCid + "\t" + "Instance Name = "
					+ sClassName + "\t" + "Instance Type = " + instId);
		}
		// Instances are selected by configuration, class name and instance id.
		IInstanceData[] instanceData = new GetInstancesOfClass(configSessionManager).executeCommand(sCid,
				sClassName, instId);
		if (logging.bePath()) {
			logging.exiting("Returning Insance of Class  = " + DataUtil.getNotNullToString(instanceData));
		}
		return instanceData;
	}

	/**
	 * Returns a reference to the exceptions for current config ID.
	 *
	 * @return the exceptions occurred
	 */
	@Override
	@Deprecated
	public Map<String, ArrayList<String>> getExceptions() throws IpcCommandException {
		// Deprecated form that passes null as the configuration id to getOmHandler.
		return getExceptions(null);
	}
	
	/**
	 * Returns a reference to the exceptions for a particular config ID.
	 *
	 * @return the exceptions occurred
	 */
	public Map<String, ArrayList<String>> getExceptions(String configId) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Exception for Config ID =" + configId);
		}
		// Errors are read from the order-mapper handler of the configuration; failures here are
		// not wrapped.
		OrderMapperHandler omHandler = configSessionManager.getOmHandler(configId);
		Map<String, ArrayList<String>> exceptions = omHandler.getOrderMapperErrors();
		if (logging.bePath()) {
			logging.exiting("Returning Exceptions =" + DataUtil.getNotNullToString(exceptions));
		}
		return exceptions;
	}

	/**
	 * Returns the configuration of the current config id in rich format as an
	 * XML string.
	 *
	 * @return the rich XML string
	 * @throws IpcCommandException
	 */
	@Override
	public String getRichXMLAsString() throws IpcCommandException {
		// Forwards with a null configuration id.
		return getRichXMLAsString(null);
	}
	
	/**
	 * Returns the configuration of this config id in rich format as an XML
	 * string.
	 *
	 * @return the rich XML string
	 * @throws IpcCommandException
	 */
	@Override
	public String getRichXMLAsString(String configId) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting XML as String for Config ID = " + configId);
		}
		String cParams = null;
		try {
			// BaseException keeps its message class, number and arguments in the new exception,
			// while any other failure gets a fixed text with the original as cause.
			OrderMapperHandler omHandler = configSessionManager.getOmHandler(configId);
			cParams = omHandler.getRichXMLAsString();

			if (logging.bePath()) {
				logging.exiting("Returning XML = " + cParams);
			}
		} catch (BaseException be) {
			logging.traceThrowableT(500, "Error while fetching the rich XML as string ", be);
			throw new IpcCommandException(be.getMessageClass(), String.valueOf(be.getMessageNr()),
					be.getNumberedArguments(), be);
		} catch (Exception e) {
			logging.traceThrowableT(500, "Error while fetching the rich XML as string ", e);
			throw new IpcCommandException("Error while fetching the rich XML as string ", e);
		}

		return cParams;
	}

	/**
	 * Loads current config id using rich format XML. This will be useful when
	 * client generates XML and wants to restore the same using XML.
	 *
	 * @param richXMLString
	 * @return the restored config id
	 */
	@Override
	@Deprecated
	public String loadRichConfigurationResultXML(String[] richXMLString) throws IpcCommandException {
		// Forwards with a null configuration id.
		return loadRichConfigurationResultXML(null, richXMLString);
	}

	/**
	 * Loads current config id using rich format XML. This will be useful when
	 * client generates XML and wants to restore the same using XML.
	 *
	 * @param richXMLString
	 * @return the restored config id
	 */
	@Override
	public String loadRichConfigurationResultXML(String configId, String[] richXMLString) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Load Config XML  for Config ID = " + configId + "\t" + "XML = "
					+ DataUtil.getNotNullToString(richXMLString));
		}
		String configID = null;
		try {
			// The handler is looked up by the given id, which may be null.
			OrderMapperHandler omHandler = configSessionManager.getOmHandler(configId);
			configID = omHandler.loadRichConfigurationResultXML(richXMLString, false);
			// Both calls run only after a successful load. If the load throws, neither the rich
			// config ID nor the accepted flag changes; a load that restored nothing ("") keeps the
			// rich config ID.
			if (!DataUtil.isNullorEmpty(configID))
				setRichConfigId(configID);
			this.setConfigurationAccepted(false);

			if (logging.bePath()) {
				logging.exiting("Returning Config XML = " + configID);
			}
		} catch (Exception e) {
			// Every failure, from lookup or load, is logged with its stack trace before being
			// wrapped.
			logging.traceThrowableT(500, "Error while restoring the configuration using rich XML ", e);
			// Re-throwing this exception to the consumers implementing the api.
			throw new IpcCommandException("Error while restoring the configuration using rich XML", e);
		}
		return configID;

	}

	/**
	 * Loads current config id using rich format XML string (entire XML string
	 * with all <rc::config></rc::config>) This will be useful when client
	 * generates XML and wants to restore the same using XML.
	 *
	 * @param richXMLString
	 * @return the loaded config id
	 */
	@Override
	@Deprecated
	public String loadRichConfigurationResultXMLAsString(String richXMLString) throws IpcCommandException {
		// Forwards with a null configuration id.
		return loadRichConfigurationResultXMLAsString(null, richXMLString);
	}
	
	/**
	 * Loads current config id using rich format XML string (entire XML string
	 * with all <rc::config></rc::config>) This will be useful when client
	 * generates XML and wants to restore the same using XML.
	 *
	 * @param richXMLString
	 * @return the loaded config id
	 */
	@Override
	public String loadRichConfigurationResultXMLAsString(String configId, String richXMLString) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Load Config XML as String for Config ID = " + configId + "\t" + "XML = "
					+ richXMLString);
		}
		String configID = null;
		try {
			OrderMapperHandler omHandler = configSessionManager.getOmHandler(configId);
			// Follows the same order as the array form: the rich id is set for a non-empty result,
			// then the configuration is marked as not accepted.
			configID = omHandler.loadRichConfigurationResultXMLAsString(richXMLString);
			if (!DataUtil.isNullorEmpty(configID))
				setRichConfigId(configID);
			this.setConfigurationAccepted(false);
			if (logging.bePath()) {
				logging.exiting("Returning Config XML as String = " + configID);
			}
		} catch (Exception e) {
			logging.traceThrowableT(500, "Error while loading the rich configuration from rich XML string ",
					e);
			// Re-throwing this exception to the consumers implementing the api.
			throw new IpcCommandException("Error while loading the rich configuration from rich XML string", e);
		}
		return configID;
	}

	@Override
	public boolean isFederated() {
		return isFederated;
	}

	@Override
	public void setFederated(boolean b) {
		isFederated = b;

	}
	
	@Override
	public boolean buildCondtionCache(String configId, String pricingType, String[] salesDocument) throws IpcCommandException
	  {
	
	          
		if (logging.bePath()) {
			logging.entering("Build Condition Cache for Client ID = " + configId + "\t"
					+ "Pricing = " + pricingType + "\t" + "Params = " + DataUtil.getNotNullToString(salesDocument));
		}
		boolean status = false;
		try {
	    // BaseException from the cache build becomes IpcCommandException with the same message;
	    // the exit trace runs only on success.
	    status = pe.z_BuildCache(configId, pricingType,
	                                  salesDocument);

		if (logging.bePath()) {
			logging.exiting("Returning Build condition cache = " + Boolean.toString(status));
		}
	    } catch (BaseException e) {
	    	logging.throwing(e);
			throw new IpcCommandException(e.getMessage(), e);
	    }
	    
	    return status;

	  }



  @Override
  public ConfigSessionManager getConfigSessionManager() {
    // Hands out the manager itself, so callers share its state with this session.
    return configSessionManager;
  }

  /**
   * Returns condition cache for given combination of input parameters
   * 
   * @param t_clientId clientID of the config, to be used as key to retrieve data from cache
   * @param t_target name of condition table
   * @param t_pricing term for pricing procedure
   * @param t_args array of strings ... forms the second part of key for storing data into cache
   * @return Condition Records which may be relevant for determining pricing for given
   *         parameters
   */
  @Override
  public IConditionRecord[] getCondtionCache(String t_clientId, String t_target, String t_pricing,
      String[] t_args) throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Get Condition Cache for Client ID = " + t_clientId + "\t" + "Pricing = "
          + t_pricing + "\t" + "Params = " + DataUtil.getNotNullToString(t_args) + "\t"
          + "Target =" + t_target);
    }
    IConditionRecord[] arrConditionRecords = null;
    try {
      // Cached condition records come back unchanged. A BaseException is logged and rethrown as
      // IpcCommandException with its message.
      arrConditionRecords =
          this.pe.z_GetConditionRecord(t_clientId, t_target, t_pricing, t_args);
      if (logging.bePath()) {
        logging
            .exiting("Returning Condition Cache = " + DataUtil.getNotNullToString(arrConditionRecords));
      }
      return arrConditionRecords;
    } catch (BaseException e) {
      logging.throwing(e);
      throw new IpcCommandException(e.getMessage(), e);
    }
  }

  /**
   * To delete entry in cache for given combination of input parameters
   * 
   * @param t_clientId clientID of the config, used for logging only
   * @param t_pricing term for pricing procedure
   * @param t_args array of strings ... forms the second part of key for storing data into cache
   * @return boolean value which indicates whether entry is deleted or not.
   */
  @Override
  public boolean deleteCache(String t_clientId, String t_pricing, String[] t_args)
      throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Delete Cache for Client ID = " + t_clientId + "\t" + "Pricing = "
          + t_pricing + "\t" + "Params = " + DataUtil.getNotNullToString(t_args));
    }
    boolean bool;
    try {
      // Only the pricing term and the argument array select the entry to delete; a BaseException
      // is rethrown as IpcCommandException.
      bool = this.pe.z_deleteCache(t_pricing, t_args);
      if (logging.bePath()) {
        logging.exiting("Returning Cache Delete = " + bool);
      }
      return bool;
    } catch (BaseException e) {
      logging.throwing(e);
      throw new IpcCommandException(e.getMessage(), e);
    }
  }

  /**
   * function to get Customization table
   */
  @Override
  public CustomizationTable getCustomizationTable() throws CustomizationDataException {
    if (logging.bePath()) {
      logging.entering("Getting Customization table");
    }
    try {
      // Fetches the table and stores it in the static field that the other customization methods
      // read. A CustomizationDataException is logged and rethrown as a new one with the same
      // message and the original as cause.
      objCustomizationTable = CustomizationTable.getCustomizationTable();
      if (logging.bePath()) {
        logging.exiting("Returning Customization table Instance = "
            + DataUtil.getNotNullToString(objCustomizationTable));
      }
      return objCustomizationTable;
    } catch (CustomizationDataException e) {
      logging.throwing(e);
      throw new CustomizationDataException(e.getMessage(), e);
    }
  }

  /**
   * function to get input parameter stored in customization table
   * 
   * @return ArrayList of column in pricing procedure
   */
  @Override
  public ArrayList getInputParamterList(String t_clientId, String t_priceProName, String t_methodName)
      throws CustomizationDataException {
    if (logging.bePath()) {
      logging.entering("I/P param for Client ID = " + t_clientId + "\t" + "Pricing = "
          + t_priceProName + "\t" + "Method = " + t_methodName);
    }
    // The empty list created here is replaced by the table's list. objCustomizationTable must
    // already hold a table from getCustomizationTable.
    ArrayList arrMetadata = new ArrayList();
    arrMetadata =
        objCustomizationTable.getInputParamterList(t_clientId, t_priceProName, t_methodName);
    if (logging.bePath()) {
      logging.exiting("Returning I/P param = " + DataUtil.getNotNullToString(arrMetadata));
    }
    return arrMetadata;
  }

  /**
   * function to get output parameter stored in customization table
   * 
   * @return ArrayList of column in pricing procedure
   */
  @Override
  public ArrayList getOutputParamNames(String t_clientId, String t_priceProName, String t_methodName) {
    if (logging.bePath()) {
      logging.entering("O/P param for Client ID = " + t_clientId + "\t" + "Table = "
          + t_priceProName + "\t" + "Method = " + t_methodName);
    }
    // Like getInputParamterList, this reads the shared static table, so getCustomizationTable must
    // have run first.
    ArrayList arrOutputParamNames = new ArrayList();
    arrOutputParamNames =
        objCustomizationTable.getOutputParamNames(t_clientId, t_priceProName, t_methodName);
    if (logging.bePath()) {
      logging.exiting("Returning O/P Param = " + DataUtil.getNotNullToString(arrOutputParamNames));
    }
    return arrOutputParamNames;
  }

  /**
   * function to get output parameter stored in customization table
   * 
   * @return ArrayList of column in output of pricing procedure
   */
  @Override
  public ArrayList getOutputParamList(String t_clientId, String t_priceProName, String t_methodname) {
    if (logging.bePath()) {
      logging.entering("O/P param List for Client ID = " + t_clientId + "\t" + "Pricing Type = "
          + t_priceProName + "\t" + "Method = " + t_methodname);
    }
    // Returns the output parameter list from the shared table loaded by getCustomizationTable.
    ArrayList arrOutputParamList = new ArrayList();
    arrOutputParamList =
        objCustomizationTable.getOutputParameterList(t_clientId, t_priceProName, t_methodname);
    if (logging.bePath()) {
      logging.exiting("O/P param list = " + DataUtil.getNotNullToString(arrOutputParamList));
    }
    return arrOutputParamList;
  }

  /**
   * function to get Table Name for input price procedure
   * 
   * @return String Table Name
   */
  @Override
  public String getTableName(String t_clientName, String t_priceProName, String t_methodName) {
    if (logging.bePath()) {
      logging.entering("Getting Table Name for Client ID = " + t_clientName + "\t"
          + "Pricing Type = " + t_priceProName + "\t" + "Method = " + t_methodName);
    }
    // Looks up the table name in the shared customization table; the client, procedure and method
    // names form the lookup key.
    String strTableName = null;
    strTableName =
        objCustomizationTable.getTableName(t_clientName, t_priceProName, t_methodName);
    if (logging.bePath()) {
      logging.exiting("Returning Table Name = " + DataUtil.getNotNullToString(strTableName));
    }
    return strTableName;
  }

  /**
   * function to get ArrayList of CustomizationTab Row
   * 
   * @return ArrayList of CustomizationTab
   */
  @Override
  public ArrayList getArrCustomizationTabRow() {
    if (logging.bePath()) {
      logging.entering("getting Arra customization Tab Row");
    }
    // Reads all rows from the shared table loaded by getCustomizationTable.
    ArrayList arrCustomizationTabRow = new ArrayList();
    arrCustomizationTabRow = objCustomizationTable.getArrCustomizationTabRow();
    if (logging.bePath()) {
      logging.exiting("Returning customization tab row ="
          + DataUtil.getNotNullToString(arrCustomizationTabRow));
    }
    return arrCustomizationTabRow;
  }

  /**
   * function to remove the customization objects
   */
  @Override
  public void removeCustomizationObject() {
    if (logging.bePath()) {
      logging.entering("Remove Customization Object");
    }
    // Acts on the static table, so the removal affects every session that shares it.
    objCustomizationTable.removeCustomizationObject();
    if (logging.bePath()) {
      logging.exiting("Cutomization objects removed");
    }
  }

  /**
   * Synchronizes instances for an MCI group
   * 
   * @return deltaBean the delta bean which was returned from the engine
   */
  @Override
  public IDeltaBean syncInstances(String[] pInstNames, String mciGroupId, String tConfigSessionId)
      throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Sync Instance for Group ID= " + mciGroupId + "\t" + "Confg Session ="
          + tConfigSessionId + "\t" + "Instances = " + DataUtil.getNotNullToString(pInstNames));
    }
    // The KBO manager is looked up by the session id passed in, not by the field sessionId.
    KBOManager kbm = configSessionManager.getKBOManager(tConfigSessionId);
    String excMsg = null;

    // A missing KBO manager is reported with the localized message CMD43. The thrown
    // IpcCommandException is not a ResourceException, so it leaves the method; only a failure to
    // read the message text is caught here.
    if (DataUtil.isNullorEmpty(kbm)) {
      try {
        excMsg =
            IIPCConstants.rs.getMessageResource(configSessionManager.getLocale()).getMessage("CMD43");
        if (logging.beError())
          logging.errorT(excMsg);
        throw new IpcCommandException(excMsg);
      } catch (ResourceException exc) {
        logging.throwing(exc);
      }
    }
    // a single instance without a group needs no synchronization
    if (pInstNames.length < 2 && mciGroupId == null) {
      // With fewer than two instance names and no group id there is nothing to sync, so the
      // current delta is returned; one name with a null group id takes this path.
      return configSessionManager.getDeltaChanges(tConfigSessionId);
    }
    try {
      // The delta is reset before the change so getDeltaChanges reports only what this call
      // caused.
      kbm.resetDelta();
      kbm.syncInstances(pInstNames, mciGroupId);
      return configSessionManager.getDeltaChanges(tConfigSessionId);
    } catch (BaseException e) {
      logging.throwing(e);
      throw new IpcCommandException(e.getMessage(), e);
    }
  }

  /**
   * requests the KBOManager to remove the given instances from the synchronization list.
   * 
   * @return deltaBean the delta bean which was returned from the engine
   */
  @Override
  public IDeltaBean removeSyncInsts(String[] p_instName, String tConfigSessionId)
      throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Remove Sync Instance for Confg Session =" + tConfigSessionId + "\t"
          + "Instances = " + DataUtil.getNotNullToString(p_instName));
    }
    KBOManager kbm = configSessionManager.getKBOManager(tConfigSessionId);
    String excMsg = null;
    if (DataUtil.isNullorEmpty(kbm)) {
      try {
        excMsg =
            IIPCConstants.rs.getMessageResource(configSessionManager.getLocale()).getMessage("CMD43");
        if (logging.beError())
          logging.errorT(excMsg);
        throw new IpcCommandException(excMsg);
      } catch (ResourceException exc) {
        logging.throwing(exc);
      }
    }
    try {
      // The delta is reset first so the returned delta reflects only the removal.
      kbm.resetDelta();
      kbm.removeSyncInsts(p_instName);
      return configSessionManager.getDeltaChanges(tConfigSessionId);
    } catch (BaseException e) {
      logging.throwing(e);
      throw new IpcCommandException(e.getMessage(), e);
    }
  }

  /**
   * Returns all instances of an MCI group
   * 
   * @param mciGroupId the MCI group id whose instances should be returned.
   */
  @Override
  public String[] getSyncInsts(String mciGroupId, String tConfigSessionId)
      throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Getting Sync Instance for Group Id = " + mciGroupId + "\t" + "Config Session ="
          + tConfigSessionId);
    }
    KBOManager kbm = configSessionManager.getKBOManager(tConfigSessionId);
    String excMsg = null;
    String[] t_str = null;
    if (DataUtil.isNullorEmpty(kbm)) {
      try {
        excMsg =
            IIPCConstants.rs.getMessageResource(configSessionManager.getLocale()).getMessage("CMD43");
        if (logging.beError())
          logging.errorT(excMsg);
        throw new IpcCommandException(excMsg);
      } catch (ResourceException exc) {
        logging.throwing(exc);
      }
    }
    try {
      // This is a read, so the delta is not reset; a BaseException is logged at error level and
      // wrapped.
      t_str = kbm.getSyncInsts(mciGroupId);
      if (logging.bePath()) {
        logging.exiting("Synch instance  = " + DataUtil.getNotNullToString(t_str));
      }
      return t_str;
    } catch (BaseException e) {
      if (logging.beError())
        logging.errorT(e.getMessage());
      throw new IpcCommandException(e.getMessage(), e);
    }
  }

  /**
   * Returns the MCI group id of an instance. The MCI group id is an internal id that refers to
   * one single MCI group.
   * 
   * @param instName name of the instance
   */
  public String getMciGroupId(String instName, String tConfigSessionId) throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Get the unique MCI group Id for Instance =" + instName + "\t"
          + "Conf Session =" + tConfigSessionId);
    }
    KBOManager kbm = configSessionManager.getKBOManager(tConfigSessionId);
    String excMsg = null;
    if (DataUtil.isNullorEmpty(kbm)) {
      try {
        excMsg =
            IIPCConstants.rs.getMessageResource(configSessionManager.getLocale()).getMessage("CMD43");
        if (logging.beError())
          logging.errorT(excMsg);
        throw new IpcCommandException(excMsg);
      } catch (ResourceException exc) {
        logging.throwing(exc);
      }
    }
    // Read without a delta reset, and engine failures are not wrapped.
    String t_mci = kbm.getMCIGroupId(instName);
    if (logging.bePath()) {
      logging.exiting("Returning MCI group id  is " + t_mci);
    }
    return t_mci;
  }

  /**
   * requests the KBOManager to remove all instances that subject to the mciGroupId.
   * 
   * @param mciGroupId the MCI group id to be removed.
   */
  @Override
  public IDeltaBean destroyMCIGroup(String mciGroupId, String tConfigSessionId)
      throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Remove all the instances from a specified MCI group for Group Id ="
          + mciGroupId + "\t" + "Conf Session =" + tConfigSessionId);
    }
    KBOManager kbm = configSessionManager.getKBOManager(tConfigSessionId);
    String excMsg = null;
    if (DataUtil.isNullorEmpty(kbm)) {
      try {
        excMsg =
            IIPCConstants.rs.getMessageResource(configSessionManager.getLocale()).getMessage("CMD43");
        if (logging.beError())
          logging.errorT(excMsg);
        throw new IpcCommandException(excMsg);
      } catch (ResourceException exc) {
        logging.throwing(exc);
      }
    }
    try {
      // As in syncInstances, the delta is reset before the group is destroyed so only this change
      // is reported.
      kbm.resetDelta();
      kbm.destroyMCIGroup(mciGroupId);
      return configSessionManager.getDeltaChanges(tConfigSessionId);
    } catch (BaseException e) {
      if (logging.beError())
        logging.errorT(e.getMessage());
      throw new IpcCommandException(e.getMessage(), e);
    }
  }

  /**
   * Returns the id of the rich configuration.
   * 
   * @return String the rich configuration id
   */
  @Override
  public String getRichConfigId() {
    // Returns null until a create, recreate or rich-XML load has set an id, and again after
    // deleteConfigs.
    return richConfigId;
  }

  @Override
  public synchronized void setRichConfigId(String richConfigId) {
    if (null != richConfigId) {
      if (!richConfigId.equals(this.richConfigId)) {
        this.richConfigId = richConfigId;
      }
    }
  }

  /**
   * @deprecated pass configId as a paramer
   */
  @Deprecated
  public Document getRichXMLDoc() {
    // Deprecated form that passes a null configuration id.
    return getRichXMLDoc(null);
  }

  /**
   * Returns the rich configuration of a configuration engine in form of a w3c - conform document
   * outlining the CSTIC names and values including pricing information.
   * 
   * @return Document XML Document containing all sales relevant data after configuring.
   */
  public Document getRichXMLDoc(String configId) {
    if (logging.bePath()) {
      logging.entering("Getting XML Doc for Config Id =" + configId);
    }
    // The handler is looked up by configuration id; a null id is passed on as is.
    OrderMapperHandler omHandler = configSessionManager.getOmHandler(configId);
    Document t_Document = omHandler.getRichXMLDoc();
    if (logging.bePath()) {
      logging.exiting("Returning XML Doc = " + DataUtil.getNotNullToString(t_Document));
    }
    return t_Document;
  }

  /**
   * returns a configuration bean from the engine for a specified configuration id
   * 
   * @param configId the configuration id for which the config bean should be returned.
   * @return config the config bean for the requested configuration id.
   */
  @Override
  public Config getConfig(String tConfigSessionID, String configId) throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Getting Config for Config Id =" + configId + "\t" + "Conf Session ="
          + tConfigSessionID);
    }

    // Returns the engine Config object itself, not a client data bean.
    Config t_Config = new GetConfig(configSessionManager).executeCommand(tConfigSessionID, configId);
    if (logging.bePath()) {
      logging.exiting("Returning Config= " + DataUtil.getNotNullToString(t_Config));
    }
    return t_Config;
  }

  /**
   * returns a ddbc bean from ddb for a specified configuration id
   * 
   * @param configID the configuration id for which the ddbc bean should be returned.
   * @return the ddbc bean for the requested configuration id.
   */
  @Override
  public ddbc getDDB(String tConfigSessionID, String configID) throws IpcCommandException {
    if (logging.bePath())
      logging.entering("Getting DDB for Config Id =" + configID + "\t" + "Conf Session ="
          + tConfigSessionID);
    // Returns the engine's ddbc object for the configuration.
    ddbc t_ddbc = new GetDDB(configSessionManager).executeCommand(tConfigSessionID, configID);
    if (logging.bePath()) {
      logging.exiting("DDB  = " + DataUtil.getNotNullToString(t_ddbc));
    }
    return t_ddbc;
  }

  /**
   * returns a ddb_inst bean from ddb for a specified instance id
   * 
   * @param instID the instance id for which the ddb_inst bean should be returned.
   * @return the ddb_inst bean for the requested instance id.
   */
  @Override
  public ddb_inst getDDBInstance(String tConfigSessionID, String instID) throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Getting DDB Instance for Instance Id =" + instID + "\t" + "Conf Session ="
          + tConfigSessionID);
    }
    // The instance is looked up by the session id and instance id passed in.
    ddb_inst t_ddb_inst =
        new GetDDBInstance(configSessionManager).executeCommand(tConfigSessionID, instID);
    if (logging.bePath()) {
      logging.exiting("Returning DDB Instances = " + DataUtil.getNotNullToString(t_ddb_inst));
    }
    return t_ddb_inst;
  }

  /**
   * returns a Instance Bean from the engine for a specified instance id
   * 
   * @param instID the instance id for which the instance bean should be returned.
   * @return instance the instance bean for the requested instance id.
   */
  @Override
  public Instance getEALInstance(String tConfigSessionID, String instID) throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Getting EAL Instance for Instance Id =" + instID + "\t" + "Conf Session ="
          + tConfigSessionID);
    }
    // Returns the engine Instance object, not the client IInstanceData.
    Instance t_Instance =
        new GetEALInstance(configSessionManager).executeCommand(tConfigSessionID, instID);
    if (logging.bePath()) {
      logging.exiting("EAL Instance = " + DataUtil.getNotNullToString(t_Instance));
    }
    return t_Instance;
  }

  /**
   * returns an instance with its values and language dependent texts for a specified instance id
   * from the configuration engine.
   * 
   * @param instID the instance id for which the instance should be returned.
   * @return instance the instance for the requested instance id.
   */
  @Override
  public IInstanceData getInstance(String tConfigSessionID, String instID)
      throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Getting  Instance for Instance Id =" + instID + "\t" + "Conf Session ="
          + tConfigSessionID);
    }
    // Built through the factory with result type IInstanceData. The overload below with an int id
    // constructs GetInstance directly.
    GetInstance command =
        new ConfigSessionCommandFactory<GetInstance>().getCommand(this, configSessionManager,
            GetInstance.class, IInstanceData.class);
    IInstanceData t_IInstanceData = command.executeCommand(tConfigSessionID, instID);
    if (logging.bePath()) {
      logging.exiting("Instance = " + DataUtil.getNotNullToString(t_IInstanceData));
    }
    return t_IInstanceData;
  }

  /**
   * returns an instance with its values and language dependent texts for a specified external
   * instance id from the configuration engine.
   * 
   * @param externalInstanceId the external instance id for which the instance should be returned
   * @return instance the instance for the requested external instance id.
   */
  @Override
  public IInstanceData getInstance(String tConfigSessionID, int externalInstanceId)
      throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Getting  Instance for External Instance Id =" + externalInstanceId
          + "\t" + "Conf Session =" + tConfigSessionID);
    }
    // Constructs the command directly and passes the external id as an int, so a different command
    // overload is used than for the string id.
    IInstanceData t_IInstanceData =
        new GetInstance(configSessionManager).executeCommand(tConfigSessionID, externalInstanceId);
    if (logging.bePath()) {
      logging.exiting("Returning Instance for external instance = "
          + DataUtil.getNotNullToString(t_IInstanceData));
    }
    return t_IInstanceData;
  }

  /**
   * returns an orchestrated instance with its values and language dependent texts for a specified
   * instance id.
   * 
   * @param instID the instance id for which the instance should be returned
   * @return localInstance the instance for the requested instance id.
   */
  @Override
  public OrchestratedInstance getInstanceLocal(String tConfigSessionID, String instID)
      throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Getting  Local Instance for  Instance Id =" + instID + "\t"
          + "Conf Session =" + tConfigSessionID);
    }
    // Returns the orchestrated form of the instance from the local commands.
    OrchestratedInstance t_OrchestratedInstance =
        new GetInstanceLocal(configSessionManager).executeCommand(tConfigSessionID, instID);
    if (logging.bePath()) {
      logging.exiting("Returning Orchestrated Instance = "
          + DataUtil.getNotNullToString(t_OrchestratedInstance));
    }
    return t_OrchestratedInstance;
  }

  /**
   * Returns the current local instances of a specified configuration.
   * 
   * @param configId the configuration id to which the instances should be returned.
   * @param getMimeObjStr passed on to the command that reads the instances
   * @return the current instances of the configuration
   */
  @Override
  public Map<Integer, List<OrchestratedInstance>> getInstancesLocal(String configId,
      boolean getMimeObjStr) throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Getting  Local Instances for  Config Id =" + configId + "\t" + "Mime Obj ="
          + getMimeObjStr);
    }
    // The map the command builds is returned unchanged.
    Map<Integer, List<OrchestratedInstance>> t_Map =
        new GetInstancesLocal(configSessionManager).executeCommand(configId, getMimeObjStr);
    if (logging.bePath()) {
      logging.exiting("Returning Local Instances = " + DataUtil.getNotNullToString(t_Map));
    }
    return t_Map;
  }

  /**
   * returns an LocalDeltaBean bean from the engine for a specified configuration id Delta Bean is
   * required to get any changes on the instances that did happen during processing, e.g. adding and
   * removing SubInstances, changing the status of Instances
   * 
   * @param configId the configuration id for which the LocalDeltaBean bean should be returned.
   * @return the LocalDeltaBean bean for the requested configuration id.
   */
  @Override
  public LocalDeltaBean getLocalDeltaBean(String configId) throws IpcCommandException {
    if (logging.bePath()) {
      logging.entering("Delete  Local Delta Bean for  Config Id =" + configId);
    }
    // Reads the local delta bean for the configuration; the trace text says delete, but nothing is
    // removed here.
    LocalDeltaBean t_LocalDeltaBean =
        new GetDeltaBeanLocal(configSessionManager).executeCommand(configId);
    if (logging.bePath()) {
      logging.exiting("Returning deleted  Local Delta Bean= "
          + DataUtil.getNotNullToString(t_LocalDeltaBean));
    }
    return t_LocalDeltaBean;

  }



 
		
	
	@Override
	public OrchestratedInstanceType[] getInstanceTypesLocal(String configSessionId) throws IpcCommandException{
		if( logging.bePath() ){
			logging.entering( "Getting Orchestrated Instance Type for  Config Id ="+configSessionId); 
		}
		// All orchestrated instance types of the configuration come back from the local command.
		OrchestratedInstanceType[] orchestratedInstanceType=new GetInstanceTypesLocal(configSessionManager).executeCommand(configSessionId);
		if( logging.bePath() ){
			logging.exiting("Returning Orchestrated Instance = " +DataUtil.getNotNullToString(orchestratedInstanceType)); 
		}
		return orchestratedInstanceType;
	}
	@Override
	public OrchestratedInstanceType[] getInstanceTypeLocal(String configSessionId, String instanceTypeName) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting Orchestrated Instance Type for  Config Id ="+configSessionId+"\t"+"Instance Name = "+instanceTypeName); 
		} 
		// The local command filters by instanceTypeName and still returns an array.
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
		// Creates the instance through the local command and returns it, not a delta bean.
		OrchestratedInstance t_OrchestratedInstance=new CreateNonPartInstanceLocal(configSessionManager).executeCommand(configSessionId,instanceTypeID);
		
		if( logging.bePath() ){
			logging.exiting("Returning Non-Part instance  = " +DataUtil.getNotNullToString(t_OrchestratedInstance)); 
		}
		
		return t_OrchestratedInstance; 
	}
	
	@Override
	public OrchestratedInstance createInstanceLocal(String parentInstID,String sDecompId,String configSessionID) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Creating instance for  Parent Id ="+parentInstID+"\t"+"DecomID  = "+sDecompId+"\t"+"Config Session ="+configSessionID); 
		}
		
		// The configuration id goes first to the command, ahead of the parent and decomposition
		// ids.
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
		// Instances of the named type come back unchanged.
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
		// Supertypes of the given instance type come back unchanged.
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

		// The instance types allowed at the named relation cstic come back unchanged.
		IInstanceTypeData[] t_IInstanceTypeData=new GetInstTypesAtRelation(configSessionManager).executeCommand(configSessionId,instId,adtCsticName);
		if( logging.bePath() ){
			logging.exiting("Returning Instance type relation = " +DataUtil.getNotNullToString( t_IInstanceTypeData)); 
		}		
		return t_IInstanceTypeData;
	}
	@Override
	public KnowledgeBase getKB(String configSessionID,String configID) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting KB for  Config  ="+configID+"\t"+"Config Session ="+configSessionID); 
		}		
		// Returns the engine KnowledgeBase object of the configuration.
		KnowledgeBase t_KnowledgeBase=new GetKB(configSessionManager).executeCommand(configSessionID,configID);
		if( logging.bePath() ){
			logging.exiting("Returning KB = " +DataUtil.getNotNullToString( t_KnowledgeBase)); 
		}	
		return t_KnowledgeBase;
	}
	@Override
	public IInstanceData getRootInstance(String configSessionID,boolean mimeObj) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting root instance for Config Session ="+configSessionID+"\t"+"Mime Obj ="+mimeObj); 
		}	
		
		// mimeObj is passed on to decide whether MIME objects are read with the root instance.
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
		
		// Returns the root as an orchestrated instance from the local command.
		OrchestratedInstance t_OrchestratedInstance= new GetRootInstanceLocal(configSessionManager).executeCommand(configSessionID);
		if( logging.bePath() ){
			logging.exiting("Returning Root Instance = " +DataUtil.getNotNullToString( t_OrchestratedInstance)); 
		}
		
		return t_OrchestratedInstance;
	}
	@Override
	public IInstanceData[] getSharedInstances(String configSessionID,String instID) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting shared  instance local for Config Session ="+configSessionID);  
		}	
		
		// Shared instances are read for the given instance id.
		IInstanceData[] t_IInstanceData= new GetSharedInstance(configSessionManager).executeCommand(configSessionID,instID);
		if( logging.bePath() ){
			logging.exiting("Returning Shared Instance = " +DataUtil.getNotNullToString( t_IInstanceData)); 
		}
		
		return t_IInstanceData;
		
	}
	@Override
	public IDeltaBean restrictDomain(String instID,String configSessionId,String csticName,String[] values,explc_owner owner,tmsc_trigger trigger,int jtype) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Restrict Domain for Config Session ="+configSessionId+"\t"+"Instance ="+instID+"\t"+"Cstic ="+csticName+"\t"+"Values ="+DataUtil.getNotNullToString(values) +"\t"+"Owner ="+DataUtil.getNotNullToString(owner) +"\t"+"trigger ="+DataUtil.getNotNullToString(trigger) +"\t"+"Type ="+jtype);  
		}	
		
		// The restriction is applied with the given owner, trigger and type; no all-or-nothing
		// check is made here.
		IDeltaBean t_IDeltaBean =new RestrictDomain(configSessionManager).executeCommand(instID,configSessionId,csticName,values,owner,trigger,jtype);
		if( logging.bePath() ){
			logging.exiting("Returning Restricted domain = " +DataUtil.getNotNullToString( t_IDeltaBean)); 
		}
		return t_IDeltaBean;
	}

	@Override
	public IDeltaBean unrestrictCsticDomain(String instID,String configSessionId,String csticName,String[] values,explc_owner owner) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Un-Restrict Domain for Config Session ="+configSessionId+"\t"+"Instance ="+instID+"\t"+"Cstic ="+csticName+"\t"+"Values ="+DataUtil.getNotNullToString(values) +"\t"+"Owner ="+DataUtil.getNotNullToString(owner)  );  
		}	
		
		// Takes an owner but no trigger or type.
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
		
		// Owner, trigger and type go to the command unchanged, without the CMD33 check used by
		// createInstance.
		IDeltaBean t_IDeltaBean =new SetCsticInvisible(configSessionManager).executeCommand(instID,configSessionId,csticName,owner,trigger,jtype);
		if( logging.bePath() ){
			logging.exiting("Returning Invisible cstics Instance = " +DataUtil.getNotNullToString( t_IDeltaBean)); 
		}
		return t_IDeltaBean;
	}
	@Override
	public IDeltaBean setCsticDefault(String instID,String configSessionId,String csticName,String value,tmsc_trigger trigger,int jtype) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Setting Cstic default for Config Session ="+configSessionId+"\t"+"Instance ="+instID+"\t"+"Cstic ="+csticName+"\t"+"Value ="+value+"\t"+"trigger ="+DataUtil.getNotNullToString(trigger)+"\t"+"Type ="+jtype);  
		}		
		
		// Takes a trigger and type but no owner.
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
		
		// Same argument shape as setCsticDefault, using the persistent-defaults command.
		IDeltaBean t_IDeltaBean =new SetPersistentDefaults(configSessionManager).executeCommand(instID,configSessionId,csticName,value,trigger,jtype);
		if( logging.bePath() ){
			logging.exiting("Returning Persistance defaultInstance = " +DataUtil.getNotNullToString( t_IDeltaBean)); 
		}
		return t_IDeltaBean;
	}
	@Override

	public IDeltaBean setCsticRequired(String instID,String configSessionId,String csticName,explc_owner owner,tmsc_trigger trigger,int jtype) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Setting Cstic required for Config Session ="+configSessionId+"\t"+"Instance ="+instID+"\t"+"Cstic ="+csticName+"\t"+"Owner ="+DataUtil.getNotNullToString(owner)+"\t"+"trigger ="+DataUtil.getNotNullToString(trigger)+"\t"+"Type ="+jtype);  
		}	 
		
		// Owner, trigger and type go to the command unchanged.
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
		
		// getMimeObjects is passed on to decide whether MIME objects are read.
		IInstanceData[] t_IInstanceData=new GetNonPartInstances(configSessionManager).executeCommand(configSessionId,getMimeObjects);
		if( logging.bePath() ){
			logging.exiting("Returning Non part  Instance = " +DataUtil.getNotNullToString( t_IInstanceData)); 
		}
		
		return t_IInstanceData;
	}
	@Override
	public IDeltaBean createInstanceAtRelation(String configSessionId,String instId,String adtCsticName,String instanceTypeId) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Create Instance relataion for Config Session ="+configSessionId+"\t"+"Instance ="+instId+"\t"+"Cstic ="+adtCsticName+"\t"+"Instance Type = "+instanceTypeId); 
		}	 
		
		// Creates an instance of the given type at the relation cstic and returns the resulting
		// delta.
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
		// Subtypes are read for an instance, not for an instance type; see getInstanceTypeSubTypes
		// for the latter.
		IInstanceTypeData[] t_IInstanceTypeData=new GetInstanceSubTypes(configSessionManager).executeCommand(configSessionId,instanceId);
		if( logging.bePath() ){
			logging.exiting("Returning Instance sub type = " +DataUtil.getNotNullToString( t_IInstanceTypeData)); 
		}
		return t_IInstanceTypeData;
	}
	
	@Override
	public IInstanceTypeData[] getInstanceTypes(String configSessionID) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting instance  type for Config Session ="+configSessionID);			 
		}		
 
		// Returns all instance types of the configuration.
		IInstanceTypeData[] t_IInstanceTypeData=new GetInstanceTypes(configSessionManager).executeCommand(configSessionID);
		if( logging.bePath() ){
			logging.exiting("Instance Type = " +DataUtil.getNotNullToString( t_IInstanceTypeData)); 
		}
		return t_IInstanceTypeData;
  
	}
	@Override
	public IInstanceTypeData[] getInstanceTypes(String configSessionID,String instanceTypeName) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting instance  type for Config Session ="+configSessionID);  
		}		

		
		// A null or empty type name falls back to all instance types, as the one-argument overload
		// does.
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
	@Override
	public IInstanceTypeData[] getInstanceTypeSubTypes(String configSessionID,String instanceTypeId) throws IpcCommandException{
		
		if( logging.bePath() ){
			logging.entering( "Getting instance sub type for Config Session ="+configSessionID);  
		}		
		
		// Subtypes of an instance type, as opposed to getInstanceSubTypes which starts from an
		// instance.
		IInstanceTypeData[] t_IInstanceTypeData=new GetInstanceTypeSubTypes(configSessionManager).executeCommand(configSessionID, instanceTypeId);
		if( logging.bePath() ){
			logging.exiting("Returning created instance sub type = " +DataUtil.getNotNullToString( t_IInstanceTypeData)); 
		}
		return t_IInstanceTypeData;
	}
	













	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param instId
	 *            unique instance id.
	 * @param posNr
	 *            the position number of parts.
	 * @return the Part instances.
	 * @throws IpcCommandException
	 */
	@Override
	public IInstanceData[] getPartInstancesAt(String configSessionId, String instId, String posNr)
			throws IpcCommandException {

		if (logging.bePath())
			logging.entering("Getting part instance for Config Session =" + configSessionId + "\t" + "Instance =" + instId
					+ "\t" + "Position No =" + posNr);

		// Part instances are selected by parent instance and position number.
		IInstanceData t_IInstanceData[] = new GetPartInstancesAt(configSessionManager).executeCommand(configSessionId,
				instId, posNr);

		if (logging.bePath())
			logging.exiting("Returning part instance = " + DataUtil.getNotNullToString(t_IInstanceData));

		return t_IInstanceData;
	}

	/**
	 * This command returns the part instances of the session.
	 *
	 * @param configSessionId
	 *            Unique id of the session
	 * @param getMimeObjects
	 *            whether mime objects are read as well.
	 * @return
	 */
	@Override
	public IInstanceData[] getPartInstances(String configSessionId, boolean getMimeObjects)
			throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting part instance for Config Session =" + configSessionId + "\t" + "Mime Obj ="
					+ getMimeObjects);

		// All part instances of the configuration; getMimeObjects decides whether MIME objects are
		// read.
		IInstanceData t_IInstanceData[] = new GetPartInstances(configSessionManager).executeCommand(configSessionId,
				getMimeObjects);

		if (logging.bePath())
			logging.exiting("Returning Part Instances = " + DataUtil.getNotNullToString(t_IInstanceData));

		return t_IInstanceData;
	}

	/**
	 * Get the trace system modules.
	 *
	 * @param configSessionId
	 *            Unique id of the session
	 * @return the trace system modules.
	 * @throws IpcCommandException
	 */
	@Override
	@Deprecated
	public String[] getTraceSystemModules(String configSessionId) throws IpcCommandException {
		// Deprecated form that passes the session id to the command.
		return new GetTraceSystemModules(configSessionManager).executeCommand(configSessionId);
	}

	public String[] getTraceSystemModules() throws IpcCommandException {
		// The no-argument form asks the command for the modules without a session id.
		return new GetTraceSystemModules(configSessionManager).executeCommand();
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param instId
	 *            unique instance id.
	 * @param getMimeObject
	 * @return the IInstanceData of the parent instance
	 */
	@Override
	public IInstanceData getParentInstance(String configSessionId, String instId, boolean getMimeObject)
			throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting parent instance for Config Session =" + configSessionId + "\t" + "Instance ="
					+ instId + "\t" + "Mime Obj =" + getMimeObject);

		// getMimeObject is passed on to decide whether MIME objects are read for the parent.
		IInstanceData t_IInstanceData = new GetParentInstance(configSessionManager).executeCommand(configSessionId,
				instId, getMimeObject);

		if (logging.bePath())
			logging.exiting("Returning Parent Instance = " + DataUtil.getNotNullToString(t_IInstanceData));

		return t_IInstanceData;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @return list of trace input modules.
	 * @throws IpcCommandException
	 */
	@Override
	public String[] getTraceInputModules(String configSessionId) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting trace i/p modules for Config Session =" + configSessionId);

		// The module names come back as a plain string array.
		String t_trace[] = new GetTraceInputModules(configSessionManager).executeCommand(configSessionId);

		if (logging.bePath())
			logging.exiting("Returning I/P modules trace = " + DataUtil.getNotNullToString(t_trace));

		return t_trace;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param instId
	 * @param posNr
	 * @return the part instances
	 */
	@Override
	public IInstanceData[] getPartInstances(String configSessionId, String instId, String posNr)
			throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting part instance for Config Session =" + configSessionId + "\t" + "Instance =" + instId
					+ "\t" + "Pos. No.= " + posNr);

		// Same command as the two-argument form, but filtered by parent instance and position
		// number.
		IInstanceData t_IInstanceData[] = new GetPartInstances(configSessionManager).executeCommand(configSessionId,
				instId, posNr);

		if (logging.bePath())
			logging.exiting("Returning Part Instance = " + DataUtil.getNotNullToString(t_IInstanceData));

		return t_IInstanceData;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @return list of strings
	 * @throws IpcCommandException
	 */
	@Override
	public String[] getTraceOutputModules(String configSessionId) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting trace o/p module for Config Session =" + configSessionId);

		// Output modules come back as a plain string array.
		String t_trace[] = new GetTraceOutputModules(configSessionManager).executeCommand(configSessionId);

		if (logging.bePath())
			logging.exiting("Returning trace o/p module = " + DataUtil.getNotNullToString(t_trace));

		return t_trace;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param instId
	 * @param adtCsticName
	 * @param assignableInsts
	 * @return
	 */
	@Override
	public IInstanceData[] getInstancesAtRelation(String configSessionId, String instId, String adtCsticName,
			boolean assignableInsts) throws IpcCommandException {

		if (logging.bePath())
			logging.entering("Getting instance relation for Config Session =" + configSessionId + "\t" + "Instance ="
					+ instId + "\t" + "Cstic = " + adtCsticName + "\t" + "Assinable Instance =" + assignableInsts);

		// assignableInsts is passed on unchanged to the command.
		IInstanceData[] t_IInstanceData = new GetInstancesAtRelation(configSessionManager).executeCommand(
				configSessionId, instId, adtCsticName, assignableInsts);

		if (logging.bePath())
			logging.exiting("Returning Instance relation = " + DataUtil.getNotNullToString(t_IInstanceData));

		return t_IInstanceData;
	}

	/**
	 * @param configSessionID
	 *            Unique id of the session
	 * @param instId
	 * @param csticNames
	 * @param owner
	 * @return
	 */
	@Override
	public IDeltaBean clearCsticValues(String configSessionID, String instId, String[] csticNames, explc_owner owner)
			throws IpcCommandException {

		if (logging.bePath())
			logging.entering("Removing cstinc value for Config Session =" + configSessionID + "\t" + "Instance =" + instId
					+ "\t" + "Cstic = " + DataUtil.getNotNullToString(csticNames) + "\t" + "Owner ="
					+ DataUtil.getNotNullToString(owner));

		// Owner is passed with the cstic names; no trigger or type is involved.
		IDeltaBean t_IDeltaBean = new ClearCsticValues(configSessionManager).executeCommand(configSessionID, instId,
				csticNames, owner);

		if (logging.bePath())
			logging.exiting("Returning Removed cstics value = " + DataUtil.getNotNullToString(t_IDeltaBean));

		return t_IDeltaBean;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param module
	 */
	@Override
	public void addTraceOutputModule(String configSessionId, String module) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Adding trace o/p module for Config Session =" + configSessionId + "\t" + "Module ="
					+ module);

		// The module name is passed to the command unchanged.
		new AddTraceOutputModule(configSessionManager).executeCommand(configSessionId, module);

		if (logging.bePath())
			logging.exiting("Returning trace o/p module added");
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param module
	 */
	@Override
	public void deleteTraceOutputModule(String configSessionId, String module) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Deleting trace o/p module for Config Session =" + configSessionId + "\t" + "Module ="
					+ module);

		// The module name is passed to the command unchanged.
		new DeleteTraceOutputModule(configSessionManager).executeCommand(configSessionId, module);

		if (logging.bePath())
			logging.exiting("trace o/p module deleted");
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 */
	@Override
	public void deleteTrace(String configSessionId) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Deleting trace for Config Session =" + configSessionId);

		// Removes the trace of the given session through the command.
		new DeleteTrace(configSessionManager).executeCommand(configSessionId);

		if (logging.bePath())
			logging.exiting("Returning Trace deleted for session !");
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @return
	 */
	@Override
	public Integer getTraceInputLevel(String configSessionId) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting trace i/p level for Config Session =" + configSessionId);

		// The level comes back boxed, so it may be null if the command returns null.
		Integer t_Integer = new GetTraceInputLevel(configSessionManager).executeCommand(configSessionId);

		if (logging.bePath())
			logging.exiting("Returning Trace I/P level = " + t_Integer);

		return t_Integer;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @return
	 */
	@Override
	public Integer getTraceOutputLevel(String configSessionId) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting trace o/p level for Config Session =" + configSessionId);

		// The level comes back boxed, as for the input level.
		Integer t_Integer = new GetTraceOutputLevel(configSessionManager).executeCommand(configSessionId);

		if (logging.bePath())
			logging.exiting("Returning Trace o/p level = " + t_Integer);

		return t_Integer;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param level
	 */
	@Override
	public void setTraceInputLevel(String configSessionId, Integer level) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Setting trace i/p level for Config Session =" + configSessionId + "\t" + "Level = "
					+ level);

		// The boxed level is passed on unchanged.
		new SetTraceInputLevel(configSessionManager).executeCommand(configSessionId, level);

		if (logging.bePath())
			logging.exiting("Returning Trace i/p level completed ! ");
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param level
	 */
	@Override
	public void setTraceOutputLevel(String configSessionId, Integer level) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Setting trace o/p level for Config Session =" + configSessionId + "\t" + "Level = "
					+ level);

		// The boxed level is passed on unchanged.
		new SetTraceOutputLevel(configSessionManager).executeCommand(configSessionId, level);

		if (logging.bePath())
			logging.exiting("Returning Trace o/p level completed !");
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param instId
	 * @param csticName
	 * @param valueName
	 * @return
	 */
	@Override
	public IJustificationData[] getValueJustifications(String configSessionId, String instId, String csticName,
			String valueName) throws IpcCommandException {

		if (logging.bePath())
			logging.entering("Getting Value justification for Config Session =" + configSessionId + "\t" + "Instance ="
					+ instId + "\t" + "Cstics = " + csticName + "\t" + "Value= " + valueName);

		// Justifications for one value of one cstic come back unchanged.
		IJustificationData[] t_IJustificationData = new GetValueJustifications(configSessionManager).executeCommand(
				configSessionId, instId, csticName, valueName);

		if (logging.bePath())
			logging.exiting("Returning value justification = " + DataUtil.getNotNullToString(t_IJustificationData));

		return t_IJustificationData;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param instId
	 * @param csticName
	 * @return
	 */
	@Override
	public IJustificationData[] getDomainJustifications(String configSessionId, String instId, String csticName)
			throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting Domain justification for Config Session =" + configSessionId + "\t" + "Instance ="
					+ instId + "\t" + "Cstics = " + csticName);

		// Justifications for the cstic's domain come back unchanged.
		IJustificationData[] t_IJustificationData = new GetDomainJustifications(configSessionManager).executeCommand(
				configSessionId, instId, csticName);

		if (logging.bePath())
			logging.exiting("Domain Justification = " + DataUtil.getNotNullToString(t_IJustificationData));

		return t_IJustificationData;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param instId
	 * @return
	 */
	@Override
	public IJustificationData[] getInstanceJustifications(String configSessionId, String instId)
			throws IpcCommandException {

		if (logging.bePath())
			logging.entering("Getting Instance justification for Config Session =" + configSessionId + "\t"
					+ "Instance =" + instId);

		// Justifications for the instance come back unchanged.
		IJustificationData[] t_IJustificationData = new GetInstanceJustifications(configSessionManager)
				.executeCommand(configSessionId, instId);

		if (logging.bePath())
			logging.exiting("Returning Instance Justification = " + DataUtil.getNotNullToString(t_IJustificationData));

		return t_IJustificationData;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param instId
	 * @return
	 */
	@Override
	public IJustificationData[] getSpecializationJustifications(String configSessionId, String instId)
			throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting specialization justification for Config Session =" + configSessionId + "\t"
					+ "Instance =" + instId);

		// Justifications for the instance's specialization come back unchanged.
		IJustificationData[] t_IJustificationData = new GetSpecializationJustifications(configSessionManager)
				.executeCommand(configSessionId, instId);

		if (logging.bePath())
			logging.exiting("Returning Specialization justification = "
					+ DataUtil.getNotNullToString(t_IJustificationData));

		return t_IJustificationData;
	}

	/**
	 * @param configSessionId
	 * @param traceSettings
	 * @throws IpcCommandException
	 */
	@Override
	public void activateEngineTrace(String configSessionId, ITraceSettings[] traceSettings) throws IpcCommandException {

		if (logging.bePath())
			logging.entering("Activate Engine trace for Config Session =" + configSessionId + "\t" + "Trace Setting ="
					+ DataUtil.getNotNullToString(traceSettings));

		// The session language set by createSession or setLanguage is passed along with the
		// settings.
		new ActivateEngineTrace(configSessionManager).executeCommand(traceSettings, configSessionId, lang);

		if (logging.bePath())
			logging.exiting("Returning Activated Engine trace");

	}

	/**
	 * @param configSessionId
	 * @return
	 * @throws IpcCommandException
	 */
	@Override
	public String[] getEngineTraceLines(String configSessionId) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting engine trace lines for Config Session =" + configSessionId);

		// The trace lines come back as a string array.
		String[] t_String = new GetEngineTraceLines(configSessionManager).executeCommand(configSessionId);

		if (logging.bePath())
			logging.exiting("Returning Trace line = " + DataUtil.getNotNullToString(t_String));

		return t_String;
	}

	/**
	 * @throws IpcCommandException
	 */
	@Override
	public void deactivateEngineTrace() throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Engine trace deactivating..... ");

		// Takes no session id; the command decides what to deactivate.
		new DeactivateEngineTrace(configSessionManager).executeCommand();

		if (logging.bePath())
			logging.exiting("Engine trace deactiveted ");

	}

	@Override
	public String getSessionId() {
		return sessionId;
	}

	@Override
	public void setSessionId(String sessionId) {
		// Only a non-null, changed id is stored. The engine log settings are then written once
		// with the session id as log prefix, and the prefix is reset in finally so it does not
		// stay on the handle after this call.
		if ((sessionId != null) && (!sessionId.equals(this.sessionId))) {
			this.sessionId = sessionId;
			ILoggingHandle logger = LoggingServiceFactory.getLoggingHandle(ConfigSession.class.getName());
			try {
				logger.setLogPrefix("[ SSC SessionID: " + sessionId + " ] ");
				logger.debugT(engine_settings.getLogSettingsAsString());
			} finally {
				logger.reSetLogPrefix();
			}
		}
	}

	@Override
	public Map<String, String> getContext() {
		return salesContext;
	}

	@Override
	public void setContext(Map<String, String> context) {
		salesContext = context;
	}

	@Override
	public void setContext(Map<String, String> context, String configID) {
		// The map is stored even when empty, but it is pushed to the KBO manager and its
		// configurations only when it is non-empty and the manager exists. Both receive it cast to
		// Hashtable, so the map passed in must be a Hashtable.
		salesContext = context;
		if (!DataUtil.isNullorEmpty(salesContext)) {
			KBOManager kboMgr = configSessionManager.getKBOManager(configID);
			if (null != kboMgr) {
				kboMgr.setConfigContext((Hashtable) context);
				Config[] allConfigs = kboMgr.getAllConfigs();
				if (!DataUtil.isNullorEmpty(allConfigs)) {
					for (int i = 0; i < allConfigs.length; i++) {
						// Each configuration held by the KBO manager gets the same context object.
						allConfigs[i].setContext((Hashtable) salesContext);
					}
				}
			}
		}
	}

	/**
	 * @return the dataSourceName
	 */
	@Override
	public String getDataSourceName() {
		return dataSourceName;
	}

	/**
	 * @param dataSourceName
	 *            the dataSourceName to set
	 */
	@Override
	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	@Override
	public String getConfigScenario() {
		return configScenario;
	}

	@Override
	public void setConfigScenario(String configScenario) {
		this.configScenario = configScenario;
	}

	/**
	 * @return the logsys
	 */
	@Override
	public String getLogsys() {
		return logsys;
	}

	/**
	 * @param logsys
	 *            the logsys to set
	 */
	@Override
	public void setLogsys(String logsys) {
		this.logsys = logsys;
	}

	/**
	 * @return the isConfigurationAccepted
	 */
	@Override
	public boolean isConfigurationAccepted() {
		return isConfigurationAccepted;
	}

	@Override
	public language getLanguage() {

		return lang;
	}

	/**
	 * @param languageIsoCode
	 *            ISO code of the language; unknown codes are ignored
	 */
	@Override
	public void setLanguage(String languageIsoCode) {
		// Looks up with find_language, unlike findSAPLanguage, which uses find_language_for_id2.
		// An unknown code leaves lang unchanged, and a found language is also pushed to an
		// existing manager.
		language lang = language.find_language(languageIsoCode);
		if (lang != null) {
			this.lang = lang;

			if (configSessionManager != null) {

				configSessionManager.setLang(lang);

			}
		}
	}

	public void setLanguage(language language) {

		// Stores any value, including null, and pushes it to the manager when one exists.
		this.lang = language;

		if (configSessionManager != null) {

			configSessionManager.setLang(language);

		}

	}

	/**
	 * @param isConfigurationAccepted
	 *            the isConfigurationAccepted to set
	 */
	@Override
	public void setConfigurationAccepted(boolean isConfigurationAccepted) {
		this.isConfigurationAccepted = isConfigurationAccepted;
	}

	@Override
	public void cancelConfiguration() {

		// Marks the configuration as not accepted; the configuration itself is not changed.
		setConfigurationAccepted(false);

	}

	@Override
	public void acceptConfiguration() {

		// Marks the configuration as accepted; the configuration itself is not changed.
		setConfigurationAccepted(true);

	}

	/**
	 * @return isE2EConfigurationComplete
	 */
	public boolean isE2EConfigurationComplete() {

		// Defaults to true when no setter has run.
		return this.isE2EConfigurationComplete;
	}

	/**
	 * @param isE2EConfigurationComplete
	 *            the new Value for isE2EConfigurationComplete
	 */
	public void setE2EConfigurationComplete(boolean isE2EConfigurationComplete) {

		this.isE2EConfigurationComplete = isE2EConfigurationComplete;
	}

	/**
	 * @return the isE2EConfigurationConsistent
	 */
	public boolean isE2EConfigurationConsistent() {
		// Defaults to true; no setter for it exists in this class.
		return isE2EConfigurationConsistent;
	}

	/**
	 * @param configSessionID
	 *            Unique id of the session
	 * @param configId
	 *            ID of the configuration to profile
	 */
	@Override
	public void pmsStartProfiling(String configSessionID, String configId) {
		if (logging.bePath())
			logging.entering("Start profiling for Config Session =" + configSessionID + "\t" + "Config ID= "
					+ configId);

		// Profiling is started for one configuration of the session.
		new PMSStartProfiling(configSessionManager).executeCommand(configSessionID, configId);

		if (logging.bePath())
			logging.exiting("Profilling started for session !");
	}

	/**
	 * @param configSessionID
	 *            Unique id of the session
	 * @param configId
	 *            ID of the profiled configuration
	 */
	@Override
	public void pmsStopProfiling(String configSessionID, String configId) {
		if (logging.bePath())
			logging.entering("Stop profiling for Config Session =" + configSessionID + "\t" + "Config ID= " + configId);

		// Stops the profiling started by pmsStartProfiling for the same configuration.
		new PMSStopProfiling(configSessionManager).executeCommand(configSessionID, configId);

		if (logging.bePath())
			logging.exiting("Profilling Stoped !");

	}





	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#pmsDiscardProfiling(java.lang.String, java.lang.String)
	 */
	@Override
	public void pmsDiscardProfiling(String configSessionID,String configId){
		if(logging.bePath())logging.entering("Discard profiling for Config Session ="+configSessionID+"\t"+"Config ID= "+configId);
		// Drops the collected profiling data for the configuration.
		new PMSDiscardProfiling(configSessionManager).executeCommand(configSessionID,configId);
		if(logging.bePath())logging.exiting("Profile discarted!");
	}

	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#getConfigProfiling(java.lang.String, java.lang.String)
	 */
	@Override
	public List<IConfigProfiling>  getConfigProfiling(String configSessionID,String configId){

		if(logging.bePath())logging.entering("Getting config  profiling for Config Session ="+configSessionID+"\t"+"Config ID= "+configId);
		// This method declares no checked exception, so failures come back unchecked.
		List<IConfigProfiling> t_list = new GetConfigProfiling(configSessionManager).executeCommand(configSessionID,configId);
		if(logging.bePath())logging.exiting("Returning Config profilling = "+DataUtil.getNotNullToString(t_list));
			return t_list;
    }


	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#getAllTaskNames(java.lang.String, java.lang.String)
	 */
	@Override
	public List<IConfigTasksData> getAllTaskNames(String configSessionID,String configID) throws IpcCommandException {
		if(logging.bePath())logging.entering("Getting all Task names for Config Session ="+configSessionID+"\t"+"Config ID= "+configID);
		// All task names known to the configuration come back as a list.
		List<IConfigTasksData> t_list = new GetAllTaskNames(configSessionManager).executeCommand(configSessionID,configID);
		if(logging.bePath())logging.exiting("Returning Task Name = "+DataUtil.getNotNullToString(t_list));
	    return t_list;
    }

	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#getLoadedTaskNames(java.lang.String, java.lang.String)
	 */
	@Override
	public List<IConfigTasksData> getLoadedTaskNames(String configSessionID,String configID) throws IpcCommandException {
		if(logging.bePath())logging.entering("Loading all task names for Config Session ="+configSessionID+"\t"+"Config ID= "+configID);
		// Only the tasks currently loaded come back.
		List<IConfigTasksData> t_list = new GetLoadedTaskNames(configSessionManager).executeCommand(configSessionID,configID);
		if(logging.bePath())logging.exiting("Returning Task for session = "+DataUtil.getNotNullToString(t_list));
	    return t_list;
    }

	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#setLoadedTasks(java.lang.String, java.util.List)
	 */
	@Override
	public IDeltaBean setLoadedTasks(String configSessionID,List<IConfigTasksData> taskDataList) throws IpcCommandException {
		if(logging.bePath())logging.entering("Set loaded task for Config Session ="+configSessionID+"\t"+"Task List ="+DataUtil.getNotNullToString(taskDataList));
		// The loaded tasks are set from the list, and the resulting delta is returned.
		IDeltaBean t_IDeltaBean = new SetLoadedTasks(configSessionManager).executeCommand(configSessionID,taskDataList);
		if(logging.bePath())logging.exiting("Empty Created Instance = "+DataUtil.getNotNullToString(t_IDeltaBean));
	    return t_IDeltaBean;
    }

	/**
	 * @return String
	 * @throws IpcCommandException 
	 */
	@Override
	public String getCrmServerID() throws IpcCommandException {
		return crmServerID;
	}

	/**
	 * @param crmServerID
	 * @throws IpcCommandException 
	 */
	@Override
	public void setCrmServerID(String crmServerID) throws IpcCommandException{
		this.crmServerID = crmServerID;
	}

	/**
	 * @return String
	 * @throws IpcCommandException 
	 */
	@Override
	public String  getDocGUID() throws IpcCommandException{
		return docGUID;
	}

	/**
	 * @param docGUID
	 * @throws IpcCommandException 
	 */
	@Override
	public void setDocGUID(String docGUID) throws IpcCommandException{
		this.docGUID = docGUID;
	}

	/**
	 * @param docGUID
	 * @param crmServerID
	 * @return 
	 * @throws IpcCommandException 
	 * @throws OIRException 
	 */
	@Override
	public ArrayList<IOIRLineItem> getItemListforDocumentOIR(String docGUID,
			String crmServerID) throws IpcCommandException, OIRException {
		if(logging.bePath())logging.entering("Get Item List for doc OIR for Doc ID ="+docGUID+"\t"+"Server ID"+crmServerID);
		// The document GUID and server id are arguments here; the fields of the same names are not
		// read.
		ArrayList<IOIRLineItem> t_Array = new getItemListforDocumentOIR(configSessionManager).executeCommand(docGUID,crmServerID);
		if(logging.bePath())logging.exiting("Returning Item List = "+DataUtil.getNotNullToString(t_Array));
		return t_Array;
	}
	
	
	public HashMap<String,String> getE2EXMLforOIRItem(String docGUID, ArrayList<OIRLineItem> OIRLineItems) throws IpcCommandException, OIRException{

		if(logging.bePath())logging.entering("Getting XML for OIR Item for Doc ID ="+docGUID+"\t"+"Line Item ="+DataUtil.getNotNullToString(OIRLineItems));
		// The map the command builds from the line items is returned unchanged.
		HashMap<String,String> t_Map = new getE2EXMLforOIRItem(configSessionManager).executeCommand(docGUID,OIRLineItems);
		if(logging.bePath())logging.exiting("Returning XML for OIR = "+DataUtil.getNotNullToString(t_Map));
		return t_Map;
	}

	/**
	 * @return HashMap<String, String>
	 */
	@Override
	public HashMap<String, String> getExInstIDToLineItemGuidMap() {
		// Returns the map object itself, not a copy.
		return exInstIDToLineItemGuidMap;
	}

	/**
	 * @param exInstIDToLineItemGuid
	 */
	@Override
	public void setExInstIDToLineItemGuidMap(
			HashMap<String, String> exInstIDToLineItemGuid) {
		// Replaces the whole map object.
		this.exInstIDToLineItemGuidMap = exInstIDToLineItemGuid;
	}

	/**
	 * @return HashMap<String, String>
	 */
	@Override
	public HashMap<String, String> getExInstIDToInstanceGuidMap() {
		// Returns the map object itself, not a copy.
		return exInstIDToInstanceGuidMap;
	}

	/**
	 * @param exInstIDToInstanceGuid
	 */
	@Override
	public void setExInstIDToInstanceGuidMap(
			HashMap<String, String> exInstIDToInstanceGuid) {
		// Replaces the whole map object.
		this.exInstIDToInstanceGuidMap = exInstIDToInstanceGuid;
	}
	@Override
	public boolean getOnDemandCsticCreation() {
		return onDemandCsticCreation;
	}
	@Override
	public void setOnDemandCsticCreation(boolean onDemandCsticCreation) {
		this.onDemandCsticCreation = onDemandCsticCreation;
	}
    
	@Override
	public boolean getUseOnlyLocalDatasource() {
		return useOnlyLocalDatasource;
	}

	@Override
	public void setUseOnlyLocalDatasource(boolean isLocal) {
		this.useOnlyLocalDatasource = isLocal;
	}

	/**
	 * @return String
	 * @throws IpcCommandException 
	 */
	@Override
	public String  duplicateInstance(String configId,String instanceId,Cstic[] csticsToBeSet) throws IpcCommandException{
		if(logging.bePath())logging.entering("Duplicated Instance for Config ID ="+configId+"\t"+"Instance ="+instanceId+"\t"+"Cstic to set ="+DataUtil.getNotNullToString(csticsToBeSet));
		// The cstics given are passed to the command with the instance to duplicate; its string
		// result is returned.
		String t_String = new DuplicateInstance(configSessionManager).executeCommand(configId,instanceId,csticsToBeSet);
		if(logging.bePath())logging.exiting("Returning Duplicate Instance = "+t_String);
		return t_String; 
	}

	/**
	 * Checks the rich XML (its lines joined, as loadRichConfigurationResultXML takes them) against
	 * the knowledge bases it names.
	 * 
	 * @return "true" if the knowledge bases of the rich XML are current, "false" otherwise
	 * @throws IpcCommandException 
	 */
	@Override
	public String validateConfiguration(String[] richXML) throws IpcCommandException{
		try {
			// The array is joined with no separator, so line breaks between elements are lost. For
			// example, {"<a>", "</a>"} becomes "<a></a>".
			Document richXMLDoc = XMLUtil.stringToDocument(String.join("", richXML));
			// The parser honours the session's local-datasource flag, and its boolean result is
			// returned as the string "true" or "false".
			return String.valueOf(new RichXMLParser(getUseOnlyLocalDatasource()).processRichDocument(richXMLDoc));
		} catch (Exception e) {
			// Parsing and validation failures are logged with their stack traces and then wrapped.
			logging.traceThrowableT(500, "Error while validating the rich XML ", e);
			throw new IpcCommandException("Error while validating the rich XML", e);
		}
	}

	/**
	 * @return SessionData
	 */
	@Override
	public SessionData getSessionParameters() {
		// Null until createSession has run.
		return sessionData;
	}

	public void analyzeConsCells(String configSessionID) throws IpcCommandException{
		if(logging.bePath())logging.entering("Analyze cells for Config session ="+configSessionID);
		// No result is returned; only the command's side effects count.
		new AnalyzeConsCells(configSessionManager).executeCommand(configSessionID);
		if(logging.bePath())logging.exiting("Exiting analysing cell ! ");
	}

	@Override
	public byte[] downloadAttachment(String docName) throws IpcCommandException {
		if(logging.bePath())logging.entering("Download Attachment for Document="+docName);
		// The attachment bytes come back unchanged.
		byte[] t_byte = new DownloadAttachment(configSessionManager).executeCommand(docName);
		if(logging.bePath())logging.exiting("Returning Downloaded Attachment = "+DataUtil.getNotNullToString(t_byte));
		return t_byte;
	}

	@Override
	public boolean removeAttachment(String docName) throws IpcCommandException {
		if(logging.bePath())logging.entering("Remove Attachment for Document="+docName);
		// The boolean from the command is returned as is.
		boolean t_rmvAtt =  new RemoveAttachment(configSessionManager).executeCommand(docName);
		if(logging.bePath())logging.exiting("Returning  attachment removed =  "+t_rmvAtt);
		return t_rmvAtt;
	}

	@Override
	public boolean uploadAttachment(String docName, byte[] data)throws IpcCommandException {
		if(logging.bePath())logging.entering("Upload Attachment for Document="+docName+"\t"+"Data ="+DataUtil.getNotNullToString(data));
		// The trace prints the data through DataUtil, and the command's boolean is returned.
		boolean t_updAtt =  new UploadAttachment(configSessionManager).executeCommand(docName,data);
		if(logging.bePath())logging.exiting("Is attachment uploaded = "+t_updAtt);
		return t_updAtt;
	}

    @Deprecated
	@Override
	public IConfigurationStructure<IInstanceData> getSalesStructure() throws IpcCommandException {
        // Deprecated form that passes a null configuration id.
        return getSalesStructure(null);
    }

    @Deprecated
    @Override
    public IConfigurationStructure<IInstanceData> getConfigurationStructure() throws IpcCommandException {
        // Deprecated form that passes a null configuration id.
        return getConfigurationStructure(null);
    }

    @Override
    public IConfigurationStructure<IInstanceData> getSalesStructure(String configId) throws IpcCommandException {
        OrderMapperHandler omHandler= configSessionManager.getOmHandler(configId);
        // Each structure getter asks the order-mapper handler of the given configuration for one
        // hierarchy; the deprecated forms pass a null id.
        return omHandler.getSalesHierarchyFrorUI();
    }

    @Override
    public IConfigurationStructure<IInstanceData> getConfigurationStructure(String configId) throws IpcCommandException {
        OrderMapperHandler omHandler= configSessionManager.getOmHandler(configId);
        // Returns the sorted configuration hierarchy from the handler.
        return omHandler.getSortedConfigurationsHierarchy();
    }

    @Override
    public IConfigurationStructure<IInstanceData> getSalesStructureForXML(String configId) throws IpcCommandException {
        OrderMapperHandler omHandler=configSessionManager.getOmHandler(configId);
        // Returns the sales hierarchy in the form used for XML.
        return omHandler.getSalesHierarchyForXMLAsInstanceData();
    }

    @Override
    public IConfigurationStructure<IInstanceData> getPricingStructure(String configId) throws IpcCommandException {
        OrderMapperHandler omHandler=configSessionManager.getOmHandler(configId);
        // Returns the price hierarchy from the handler.
        return omHandler.getPriceHierarchyAsInstanceData();
    }

    @Deprecated
	@Override
	public int orderMapperErrorsLength() {
		// Deprecated form that passes a null configuration id.
		return orderMapperErrorsLength(null);
	} 

	public int orderMapperErrorsLength(String configId) {
	      // Counts the errors held by the handler for this configuration.
	      OrderMapperHandler omHandler= configSessionManager.getOmHandler(configId);
	      return omHandler.orderMapperErrorsLength();		
	} 

    @Deprecated
	@Override
	public void recordException(String instanceId, String exceptionReason) {
		// Deprecated form that passes a null configuration id.
		recordException(null, instanceId, exceptionReason);
	}
	public void recordException(String configId, String instanceId, String exceptionReason) {
	      // Stores the reason with the instance id in the configuration's handler.
	      OrderMapperHandler omHandler= configSessionManager.getOmHandler(configId);
	      omHandler.recordException(instanceId, exceptionReason);
	}
	
    @Deprecated
	public OrderMapperHandler getOrderMapperHandler() {
		// Deprecated form that passes a null configuration id.
		return getOrderMapperHandler(null);
	}
	public OrderMapperHandler getOrderMapperHandler(String configId) {
	      // Hands out the handler itself.
	      return configSessionManager.getOmHandler(configId);
	}
	@Override
	public String createConfigWithSolKB(String solutionClass,
			String solutionType, String productClass, String productType,
			Hashtable<String, String> contxt, String kbLogSys, String kbName,
			String kbVersion, String kbProfile) throws IpcCommandException {

		if(logging.bePath())logging.entering("Create Config with solution KB for Solution ="+solutionClass+"\t"+"Solution Type="+solutionType+"\t"+"Product Class="+productClass+"\t"+"Prod Type = "+productType+"\n"+"KB Logsys = "+kbLogSys+"\t"+"KB ="+kbName+"\t"+"KB Version = "+kbVersion+"\n"+"KB Profile ="+kbVersion+"\t"+"KB Profile ="+kbProfile+"\t"+"Context ="+DataUtil.getNotNullToString(contxt));
		// Solution class and type must both be non-empty. The root configuration is created for
		// the solution only, with setRichConfigId true, so it becomes the current rich
		// configuration.
		if (!DataUtil.isNullorEmpty(solutionClass) && !DataUtil.isNullorEmpty(solutionType)){
			String  rootConfigID = null;
			/* get the config ID for just the solution object*/
			rootConfigID= createConfig(null, solutionClass, solutionType, kbLogSys, kbName,kbVersion, kbProfile, null,null, null, null,contxt, true); //DO NOT pass the product classes here
			/* only the first product class type of external type MARA gets an instance */ 
			if(null != rootConfigID && null != productClass){
				// Among the instance types named productClass, only the first one whose external
				// type is "MARA" gets a non-part instance. For types with external types X, MARA,
				// MARA, one instance is created for the second type.
				IInstanceTypeData[] instTypes = getInstanceTypes(rootConfigID,productClass);
				if(!DataUtil.isNullorEmpty(instTypes)){
					for (IInstanceTypeData productClassType: instTypes) {
						if(null != productClassType){
							if("MARA".equals(productClassType.getExternalType())){
								/*	Create another nonPart product*/
								createNonPartInstance(rootConfigID,productClassType.getInstTypeId());
								break;
							}
						}
					}
				}
			}
			if(logging.bePath())logging.exiting("Returning Config with solution KB = "+rootConfigID);
			return rootConfigID;
		} else{ 
			// Either blank argument ends the call before any configuration is created.
			throw new IpcCommandException("Invalid Solution Class: ["+solutionClass+"] and/or Type: ["+solutionType+"]");
		}
	}
    
    
    public String getIncludeContainer() {
		return includeContainer;
	}

    
	public void setPricingContext(String rootConfigId,SLCDocumentDataBean documentPricingContext,
			SLCItemDataBean itemPricingContext,String systemLogSys) throws IpcCommandException{
		try {
			if(logging.bePath())logging.entering("Setting Up pricing context for Root Conf ID = "+rootConfigId+"\t"+"SLC Doc bean ="+DataUtil.getNotNullToString(documentPricingContext)+"\t"+"SLC Item bean ="+DataUtil.getNotNullToString(itemPricingContext)+"\t"+"Sys Logsys ="+systemLogSys);
			// This overload takes the data beans and passes no KB date.
			configSessionManager.setPricingContext(rootConfigId,documentPricingContext,itemPricingContext,systemLogSys);
			if(logging.bePath())logging.exiting("Returning Pricing context setted !");
		} catch (InteractivePricingException e) {
			// An InteractivePricingException is logged and wrapped without changing the pricing
			// setting.
			logging.throwing(e);
			throw new IpcCommandException("Could not set the pricing context.",e);
		} catch(Exception ex) {
			logging.throwing(ex);
			// Any other failure first switches interactive pricing off for the root configuration
			// and then is wrapped.
			setInteractivePricingEnabled(rootConfigId, false);
			throw new IpcCommandException("Could not set the pricing context.",ex);
		}
	}
	
	
	@Override
	public void setPricingContextVal(String configId, IPricingContext pricingContext) throws IpcCommandException {
		try {
			if(logging.bePath())logging.entering("Setting Up pricing context value for Config ID = "+configId+"\t"+"Pricing Contxt ="+DataUtil.getNotNullToString(pricingContext));
			// The KB date from kbFromData is passed along with the context.
			configSessionManager.setPricingContextVal(configId, pricingContext, getKbFromData());
			if(logging.bePath())logging.exiting("Returning Pricing context value setted ");
		} catch (InteractivePricingException e) {
			logging.throwing(e);
			throw new IpcCommandException("Could not set the pricing context.",e);
		} catch(Exception ex) {
			logging.throwing(ex);
			// As in setPricingContext, a failure other than InteractivePricingException switches
			// interactive pricing off before it is wrapped.
			setInteractivePricingEnabled(configId, false);
			throw new IpcCommandException("Could not set the pricing context.",ex);
		}
	}

	@Override
	public void setPricingContext(String rootConfigId,IDocument documentPricingContext,
			IItemInfo itemPricingContext,String systemLogSys) throws IpcCommandException{
		try {
			if(logging.bePath())logging.entering("Setting Up pricing context  for Config ID = "+rootConfigId+"\t"+"Document ="+DataUtil.getNotNullToString(documentPricingContext)+"\t"+"Item Context ="+DataUtil.getNotNullToString(itemPricingContext)+"\t"+"Logsys ="+systemLogSys);
			// This variant passes kbFromData as well. It wraps an InteractivePricingException
			// without logging it first.
			configSessionManager.setPricingContext(rootConfigId,documentPricingContext,itemPricingContext,systemLogSys,getKbFromData());
			if(logging.bePath())logging.exiting("Returning Pricing Context setted for config");
		} catch (InteractivePricingException e) {			
			throw new IpcCommandException("Could not set the pricing context.",e);
		} catch(Exception ex) {
			logging.throwing(ex);
			// The fallback path switches interactive pricing off before wrapping.
			setInteractivePricingEnabled(rootConfigId, false);
			throw new IpcCommandException("Could not set the pricing context.",ex);
		}
	}
	
	
	@Override
	public IPricingContext getPricingContext(String rootConfigId) throws IpcCommandException {
		// Converts the manager's context into the client type: the document and item parts go
		// through PricingCommandUtil, and the logical system is copied.
		PricingContext context = null;
		if(logging.bePath())logging.entering("Getting pricing context  for Config ID = "+rootConfigId);
		try{
			context = configSessionManager.getPricingContext(rootConfigId);
		} catch (InteractivePricingException e) {
			logging.catching(e);
			throw new IpcCommandException("Could not retrieve the pricing context.",e);
		}
		// With no context, null is returned rather than an empty object.
		if (context == null) {
			logging.debugT("No pricing context available. Returning null.");
			return null;
		}
		IPricingContext clientContext = new com.sap.custdev.projects.fbs.slc.cfg.client.PricingContext();
		IDocument docContext = PricingCommandUtil.convertToIDocument(context.getDocumentContext());
		IItemInfo itemContext = PricingCommandUtil.convertToIItemInfo(context.getItemContext());
		clientContext.setDocumentContext(docContext);
		clientContext.setItemContext(itemContext);
		clientContext.setSystemLogSys(context.getLogicalSystem());
		if(logging.bePath())logging.exiting("Pricing Context = "+DataUtil.getNotNullToString(clientContext));
		return clientContext;
	}


	@Override
	public void setPricingDatamodel(final String dataModel) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting pricing context  for Data Model = " + dataModel);
		}

		try {
			// A PricingException is logged and wrapped with a fixed text.
			this.configSessionManager.setPricingDatamodel(dataModel);

			if (logging.bePath()) {
				logging.exiting("Returning Pricing context created !");
			}
		} catch (final PricingException e) {
			logging.catching(e);
			throw new IpcCommandException("Could not set the pricing datamodel.", e);
		}
	}

	@Override
	public String getPricingDatamodel() throws IpcCommandException {
		// Read straight from the manager, without trace or wrapping.
		return this.configSessionManager.getPricingDatamodel();
	}

	@Override
	public boolean isInteractivePricingEnabled(final String rootConfigId) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Checking interactive pricing enabled for Root Config ID = " + rootConfigId);
		}

		try {
			// An InteractivePricingException is logged and wrapped.
			final boolean isInteractivePricing = this.configSessionManager.isInteractivePricingEnabled(rootConfigId);

			if (logging.bePath()) {
				logging.exiting("isInteractivePricingEnabled exit");
			}
			return isInteractivePricing;
		} catch (final InteractivePricingException e) {
			logging.throwing(e);

			throw new IpcCommandException("Could not enable/disable interactive pricing.", e);
		}
	}

	@Override
	public void setInteractivePricingEnabled(final String rootConfigId, final boolean enabled)
			throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Setting interactive pricing enabled for Root Config ID = " + rootConfigId + "\t"
					+ "Enable = " + enabled);
		}

		try {
			// Any InteractivePricingException is logged and wrapped with the same text as
			// isInteractivePricingEnabled.
			this.configSessionManager.setInteractivePricingEnabled(rootConfigId, enabled);

			if (logging.bePath()) {
				logging.exiting("Interactive Pricing enabled !");
			}

		} catch (final InteractivePricingException e) {
			logging.throwing(e);

			throw new IpcCommandException("Could not enable/disable interactive pricing.", e);
		}
	}

	@Override
	public Collection<IItemRelationshipTypeInfo> getAllRelationshipTypes() {

		if (logging.bePath()) {
			logging.entering("Getting all relation types");
		}

		// The collection comes back unchanged from the manager.
		final Collection<IItemRelationshipTypeInfo> t_rel = this.configSessionManager.getRelationshipTypes();

		if (logging.bePath()) {
			logging.exiting("Returning all relation types = " + DataUtil.getNotNullToString(t_rel));
		}

		return t_rel;
	}

	@Override
	public boolean addItemRelationship(final String typeName, final String fromADT, final String toADT)
			throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Add item relation for Type =" + typeName + "\t" + "From =" + fromADT + "\t" + "To ="
					+ toADT);
		}

		// Wraps the three names in an ItemRelationshipTypeInfo; the manager's boolean result is
		// returned.
		final boolean t_rel = this.configSessionManager
				.addItemRelationship(new ItemRelationshipTypeInfo(typeName, fromADT, toADT));

		if (logging.bePath()) {
			logging.exiting("Returning Item relation add = " + Boolean.toString(t_rel));
		}
		return t_rel;
	}

	public IItemRelationshipTypeInfo getItemRelationship(final String relationType) {

		if (logging.bePath()) {
			logging.entering("get item relation type info for relation =" + relationType);
		}

		// Returns the type info registered under the relation type.
		final IItemRelationshipTypeInfo t_IItemRelationshipTypeInfo = this.configSessionManager
				.getItemRelationship(relationType);

		if (logging.bePath()) {
			logging.exiting("Returning Item relation type = " + DataUtil.getNotNullToString(t_IItemRelationshipTypeInfo));
		}
		return t_IItemRelationshipTypeInfo;
	}

	@Override
	@Deprecated
	public IItemRelationshipData<InstanceData> getItemRelationshipByType(final String relationType)
			throws IpcCommandException {
		// Deprecated form that passes a null configuration id.
		return getItemRelationshipByType(null, relationType);
	}

	@Override
	public IItemRelationshipData<InstanceData> getItemRelationshipByType(final String configId, final String relationType)
			throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("get item relation by type  for relation =" + relationType + "\t" + "Config =" + configId);
		}

		final OrderMapperHandler omHandler = this.configSessionManager.getOmHandler(configId);
		// The relationship data comes from the configuration's order-mapper handler.
		final IItemRelationshipData<InstanceData> t_IItemRelationshipData = omHandler.getItemRelationship(relationType);

		if (logging.bePath()) {
			logging.exiting("Returning item relation by type = " + DataUtil.getNotNullToString(t_IItemRelationshipData));
		}
		return t_IItemRelationshipData;
	}

	@Override
	public ICsticInGroups[] getFilteredCsticsAndValues(final String configId, final String instId,
			final ICsticInfoGroupInterestData[] csticInfoGroupData, final IMonitoredCsticData[] monitoredCstics,
			final String[] filterGroups, final Boolean visibleCsticsOnly, final Boolean includeUngroupedCstics,
			final Boolean ungroupedCsticsOnly, final Boolean assignableValuesOnly) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Filtered Cstic for Config =" + configId + "\t" + "Instance =" + instId + "\t"
					+ "Cstic Group Data =" + DataUtil.getNotNullToString(csticInfoGroupData) + "\t"
					+ "Monitored Cstics =" + DataUtil.getNotNullToString(monitoredCstics) + "\t" + "Filter Group ="
					+ DataUtil.getNotNullToString(filterGroups) + "\t" + "Visible Cstic =" + visibleCsticsOnly + "\t"
					+ "Include cstic =" + includeUngroupedCstics + "\t" + "Ungrouped Cstic =" + ungroupedCsticsOnly
					+ "\t" + "Assinable Value =" + assignableValuesOnly);

		}

		// The nine filter arguments go to the command unchanged, and the boxed flags may be null.
		final ICsticInGroups[] t_ICsticInGroups = new GetFilteredCsticsAndValues(this.configSessionManager)
				.executeCommand(configId, instId, csticInfoGroupData, monitoredCstics, filterGroups, visibleCsticsOnly,
						includeUngroupedCstics, ungroupedCsticsOnly, assignableValuesOnly);

		if (logging.bePath()) {
			logging.exiting("Returning Filtered Cstic = " + DataUtil.getNotNullToString(t_ICsticInGroups));
		}

		return t_ICsticInGroups;
	}

	@Override
	public ICfgConfigDelta compareConfiguration(final IExtConfigProduct extConfig_1,
			final IExtConfigProduct extConfig_2) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Config comaparison for Ext Config Product ="
					+ DataUtil.getNotNullToString(extConfig_1) + "\t" + "Ext Config Product ="
					+ DataUtil.getNotNullToString(extConfig_2));
		}

		// Compares the two external configurations and returns their delta.
		final ICfgConfigDelta t_ICfgConfigDelta = new CompareConfigurations(this.configSessionManager)
				.executeCommand(extConfig_1, extConfig_2);

		if (logging.bePath()) {
			logging.exiting("returning Config Comparison =" + DataUtil.getNotNullToString(t_ICfgConfigDelta));
		}

		return t_ICfgConfigDelta;
	}

	@Override
	public IPricingDocumentInfo getPricingDocumentInfo(final String documentID, final String[] itemIDs,
			final boolean itemResultReq) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Pricing doc info for Doc Id =" + documentID + "\t" + "Item ="
					+ DataUtil.getNotNullToString(itemIDs) + "\t" + "Item Result =" + itemResultReq);
		}

		final IPricingDocumentInfo t_IPricingDocumentInfo = new GetPricingDocumentInfo(this.configSessionManager)
				.executeCommand(documentID, itemIDs, itemResultReq);
		// The exit trace here is written whenever the result is non-null, independent of the
		// path-trace level.
		if (null != t_IPricingDocumentInfo) {
			logging.exiting("Returning Pricing doc info  = " + DataUtil.getNotNullToString(t_IPricingDocumentInfo));
		}

		return t_IPricingDocumentInfo;
	}

	@Override
	public IPricingProcedureInfo getPricingProcedureInfo(final String application, final String usage,
			final String impProcedure) throws IpcCommandException {
		if (logging.bePath()) {
			logging.entering("Getting Pricing procedure info for App. Id =" + application + "\t" + "Usage =" + usage
					+ "\t" + "Procedure =" + impProcedure);
		}

		// The application, usage and procedure select the procedure info.
		final IPricingProcedureInfo t_IPricingProcedureInfo = new GetPricingProcedureInfo(this.configSessionManager)
				.executeCommand(application, usage, impProcedure);

		if (logging.bePath()) {
			logging.exiting("Returning Pricing procedure = " + DataUtil.getNotNullToString(t_IPricingProcedureInfo));
		}

		return t_IPricingProcedureInfo;
	}

	@Override
	public IPhysicalUnit[] f4AllPhysicalUnits(final String language) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("F4 Units for lang =" + language);
		}

		// Units are listed in the given language.
		final IPhysicalUnit[] t_IPhysicalUnit = new F4AllPhysicalUnits(this.configSessionManager)
				.executeCommand(language);

		if (logging.bePath()) {
			logging.exiting("F4 Units  = " + DataUtil.getNotNullToString(t_IPhysicalUnit));
		}

		return t_IPhysicalUnit;
	}

	@Override
	public ICurrencyUnit[] f4AllCurrencyUnits(final String language) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("F4 Currency Units for lang =" + language);
		}

		// Currency units are listed in the given language.
		final ICurrencyUnit[] t_ICurrencyUnit = new F4AllCurrencyUnits(this.configSessionManager)
				.executeCommand(language);

		if (logging.bePath()) {
			logging.exiting("Returning F4 Currency= " + DataUtil.getNotNullToString(t_ICurrencyUnit));
		}

		return t_ICurrencyUnit;
	}

	@Override
	public String createDocument(final IDocument documentInput) throws PricingCommandException {

		if (logging.bePath()) {
			logging.entering("Create Doc for Doc Input = " + DataUtil.getNotNullToString(documentInput));
		}

		// Failures surface as PricingCommandException, not IpcCommandException.
		final String t_String = new CreateDocument(this.configSessionManager).executeCommand(documentInput);
		if (logging.bePath()) {
			logging.exiting("Returning Document = " + DataUtil.getNotNullToString(t_String));
		}
		return t_String;
	}

	@Override
	public String[] createItems(final IItemInfo[] inputBeans, final boolean suppressPricing, final String documentId)
			throws PricingCommandException {

		if (logging.bePath()) {
			logging.entering("Create Items for Doc ID = " + documentId + "\t" + "I/P bean ="
					+ DataUtil.getNotNullToString(inputBeans) + "\t" + "Suppress pricing =" + suppressPricing);
		}

		// Item ids come back in an array; suppressPricing is passed on.
		final String[] t_ct = new CreateItems(this.configSessionManager).executeCommand(inputBeans, suppressPricing,
				documentId);

		if (logging.bePath()) {
			logging.exiting("Returning Items for document = " + DataUtil.getNotNullToString(t_ct));
		}

		return t_ct;
	}

	@Override
	public ISPCGetDocumentInfo getDocumentInfo(final String[] documentIDs, final String[] itemIDs)
			throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Doc Info  for Doc ID = " + DataUtil.getNotNullToString(documentIDs) + "\t"
					+ "Items =" + DataUtil.getNotNullToString(itemIDs));
		}

		// Reads documents and items by id.
		final ISPCGetDocumentInfo t_ISPCGetDocumentInfo = new GetDocumentInfo(this.configSessionManager)
				.executeCommand(documentIDs, itemIDs);
		if (logging.bePath()) {
			logging.exiting("Document info  = " + DataUtil.getNotNullToString(t_ISPCGetDocumentInfo));
		}

		return t_ISPCGetDocumentInfo;
	}

	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#getDocumentInfo(java.lang.String)
	 */ 
	@Override
	public ISPCGetDocumentInfo getDocumentInfo(final String configID) throws IpcCommandException {
		// Reads the document info of the configuration, without trace.
		return new GetDocumentInfo(this.configSessionManager).executeCommand(configID);
	}

	@Override
	public ISPCItemReference getItemReference(final String configID) throws IpcCommandException {
		// An empty reference is created first. If no pricing manager exists, null is returned; if
		// the integration lookup throws InteractivePricingException, the exception is logged at
		// debug level and the empty reference is returned.
		final ISPCItemReference itemReference = new ISPCItemReference();

		try {
			final InteractivePricingIntegration interactivePricingIntegration = getConfigSessionManager()
					.getInteractivePricingIntegration(configID);

			final InteractivePricingMgr interactivePricingMgr = interactivePricingIntegration
					.getInteractivePricingManager();
			if (interactivePricingMgr == null) {
				return null;
			}

			final ISLCDocument islcDocument = interactivePricingMgr.getDocument();
			final ISLCItem islcItem = interactivePricingMgr.getRootItem();

			// Fills the reference from the pricing manager's document and root item.
			itemReference.setDocumentId(islcDocument.getId());
			itemReference.setItemId(islcItem.getId());
		} catch (final InteractivePricingException e) {
			if (logging.beDebug()) {
				logging.catching(e);
			}
		}

		return itemReference;
	}

	public ISLCItem getISLCItem(final String configID) throws InteractivePricingException {
		// Unlike getItemReference, an InteractivePricingException reaches the caller.
		return getConfigSessionManager().getInteractivePricingIntegration(configID)
				.getInteractivePricingManager().getRootItem();
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.IConfigSession#spcRemoveItems(java.lang.String,
	 * java.lang.String[])
	 */
	@Override
	public ISPCRemoveItems spcRemoveItems(final String documentID, final String[] itemIDs)
			throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Remove Items  for Doc ID = " + documentID + "\t" + "Items ="
					+ DataUtil.getNotNullToString(itemIDs));
		}

		// The remove result comes back unchanged.
		final ISPCRemoveItems t_ISPCRemoveItems = new RemoveItems(this.configSessionManager).executeCommand(documentID,
				itemIDs);

		if (logging.bePath()) {
			logging.exiting("Removed items = " + DataUtil.getNotNullToString(t_ISPCRemoveItems));
		}

		return t_ISPCRemoveItems;
	}

	@Override
	public String spcCopyItem(final String sourceDocID, final String sourceItemID, final String targetDocID,
			final boolean revertConfig) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Copy Items  for Doc ID = " + sourceDocID + "\t" + "Items =" + sourceItemID + "\t"
					+ "Target Doc = " + targetDocID + "\t" + "Revert Config =" + revertConfig);
		}

		// revertConfig is passed on, and the copied item's id is returned.
		final String t_sct = new CopyItem(this.configSessionManager).executeCommand(sourceDocID, sourceItemID,
				targetDocID, revertConfig);

		if (logging.bePath()) {
			logging.exiting("Returning Item cpoied  = " + t_sct);
		}

		return t_sct;
	}

	@Override
	public IConfigLoadMessages[] getConfigLoadMessages(final String configId) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Config Load Message for Config ID = " + configId);
		}
		// Load messages come back unchanged.
		final IConfigLoadMessages[] t_IConfigLoadMessages = new GetConfigLoadMessages(this.configSessionManager)
				.executeCommand(configId);

		if (logging.bePath()) {
			logging.exiting("Config load message = " + DataUtil.getNotNullToString(t_IConfigLoadMessages));
		}

		return t_IConfigLoadMessages;
	}

	@Override
	public String changeItemConfig(final String documentID, final String itemID, final String kbValidityDate,
			final boolean subItemsAllowed, final boolean onlyVariantDetermination, final boolean resetConfig,
			final IConfigContainer configData, final Hashtable<String, String> configContext)
					throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Change Item config for Doc ID = " + documentID + "\t" + "Item ID = " + itemID + "\t"
					+ "KB Valid Date =" + kbValidityDate + "\t" + "Sub Item Allowed =" + subItemsAllowed + "\t"
					+ "Varient Determination =" + onlyVariantDetermination + "\t" + "Reset Config =" + resetConfig + "\t"
					+ "Config Data =" + configContext + "\t" + "Context =" + DataUtil.getNotNullToString(configContext)
					+ "\t" + "Config Data =" + DataUtil.getNotNullToString(configData));
		}

		// All eight arguments go to the command unchanged; its string result is returned.
		final String t_String = new ChangeItemConfig(this.configSessionManager).executeCommand(documentID, itemID,
				kbValidityDate, subItemsAllowed, onlyVariantDetermination, resetConfig, configData, configContext);

		if (logging.bePath()) {
			logging.exiting("Item config changed = " + t_String);
		}

		return t_String;
	}

	@Override
	public void setMCIRootClassName(final String className, final String configID) {

		// The class name is stored on the session manager first and then on the KBO manager of the
		// given config. If getKBOManager returns null, only the session-level value is changed.
		this.configSessionManager.setMCIRootClassName(className);

		// If getKBOManager returns null, only the session-level value set above remains.
		final KBOManager kboMgr = this.configSessionManager.getKBOManager(configID);
		if (null != kboMgr) {
			kboMgr.setMCIRootClassName(className);
		}
	}


	


    
	





	

	public String[] changeItems(String documentID, IItemInfo[] itemInfoArray, boolean suppressPricing) throws PricingCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Change Items for Doc ID = " + documentID + "\t" +
					"Items = "	+ DataUtil.getNotNullToString(itemInfoArray) + "\t" +
					"Suppress Pricing =" + suppressPricing);
		}

		// Failures surface as PricingCommandException.
		String[] t_String = new ChangeItems(configSessionManager).executeCommand(documentID, itemInfoArray,
				suppressPricing);

		if (logging.bePath())
		{
			logging.exiting("Returning Item changed  = " + DataUtil.getNotNullToString(t_String));
		}
		
		return t_String;
	}
	
	public void removeDocument(String documentID) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Remove Doc for Doc ID = " + documentID);
		}

		// No result is returned.
		RemoveDocument removeDocument = new RemoveDocument(configSessionManager);
		removeDocument.executeCommand(documentID);

		if (logging.bePath())
		{
			logging.exiting("Returning Removed doc");
		}
	}
	
	public IConvDimensionalUnitISOCodeMappings currUnitsByISOCodes(String[] isoCurrencyUnit) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Currency units by ISO for Currency unit = " + DataUtil.getNotNullToString(isoCurrencyUnit));
		}

		// The mappings are read from the ISO currency codes.
		IConvDimensionalUnitISOCodeMappings t_IConvDimensionalUnitISOCodeMappings = new CurrUnitsByISOCodes(configSessionManager).executeCommand(
				isoCurrencyUnit);

		if (logging.bePath())
		{
			logging.exiting("Returning Currency Unit by ISO= " + DataUtil.getNotNullToString(t_IConvDimensionalUnitISOCodeMappings));
		}

		return t_IConvDimensionalUnitISOCodeMappings;
	}
	
	public IConvDimensionalUnitISOCodeMappings physUnitsByISOCodes(String[] isoQuantityUnit)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Physical units by ISO codes for ISO Quantity Units =" + DataUtil.getNotNullToString(isoQuantityUnit));
		}

		// The mappings are read from the ISO quantity codes.
		IConvDimensionalUnitISOCodeMappings t_IConvDimensionalUnitISOCodeMappings = new PhysUnitsByISOCodes(
				configSessionManager).executeCommand(isoQuantityUnit);

		if (logging.bePath())
		{
			logging.exiting("Returning Physical units by ISO = " + DataUtil.getNotNullToString(t_IConvDimensionalUnitISOCodeMappings));
		}

		return t_IConvDimensionalUnitISOCodeMappings;
	}
	
	public IConfigContainer getInitialConfig(String documentID, String itemID, String configID) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Getting Initial Config for Doc Id =" + documentID  + "\t" + 
								"Conf ID =" + configID   + "\t" + "Item ID= " + itemID);
		}

		// The initial configuration of the item comes back as a container.
		IConfigContainer t_IConfigContainer = new GetInitialConfig(configSessionManager).executeCommand(
				documentID, itemID, configID);

		if (logging.bePath())
		{
			logging.exiting("Returning Initial Config Instance = " + DataUtil.getNotNullToString(t_IConfigContainer));
		}

		return t_IConfigContainer;
	}
	
	public void setInitialConfig(String documentID, String itemID, String configID, IConfigContainer configContainer) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Setting Initial Config for Doc Id =" + documentID  + "\t" + 
					"Conf ID =" + configID   + "\t" + "Item ID= " + itemID   + "\t" +
					"Config Container =" + DataUtil.getNotNullToString(configContainer));
		}

		// No result is returned.
		SetInitialConfig setInitialConfig = new SetInitialConfig(configSessionManager);
		setInitialConfig.executeCommand(documentID, itemID, configID, configContainer);

		if (logging.bePath())
		{
			logging.exiting("Returning Initial config setted !");
		}
	}
	
	public void changeItemProduct(String documentID, String itemID, String productID, String dataModel, String configID)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Changing Item Product for Doc Id =" + documentID  + "\t" + 
					"Item ID= " + itemID + "\t" + "Product = " + productID  + "\t" + 
					"Config =" + configID  + "\t" + "Data Model = " + dataModel);
		}

		// The product and data model go to the command with the item and configuration.
		ChangeItemProduct changeItemProduct = new ChangeItemProduct(configSessionManager);
		changeItemProduct.executeCommand(documentID, itemID, productID, dataModel, configID);

		if (logging.bePath())
		{
			logging.exiting("Returning Item product changed !");
		}
	}
	
	public IProduct[] getProductGuids(IProduct[] productData)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Getting product guid =" + DataUtil.getNotNullToString(productData));
		}

		// The command fills the GUIDs and returns the product array.
		GetProductGuids getProductGuids = new GetProductGuids(configSessionManager);
		IProduct[] t_IProduct = getProductGuids.executeCommand(productData);
		
		if (logging.bePath())
		{
			logging.exiting("Product guid found !");
		}

		return t_IProduct;
	}
	
	public IProduct[] getProductKeys(IProduct[] productData)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Get Product Key =" + DataUtil.getNotNullToString(productData));
		}

		// No exit trace is written here.
		GetProductKeys getProductKeys = new GetProductKeys(configSessionManager);
		return getProductKeys.executeCommand(productData);
	}
	
	public IDocumentAttrInfo getDocumentAttrInfo(String documentID, String[] itemIDs)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Getting Doc Attribute Info for Doc ID= " + documentID  + "\t" + "Items =" + DataUtil.getNotNullToString(itemIDs));
		}

		// Attributes are read for the document and its item ids.
		IDocumentAttrInfo t_IDocumentAttrInfo = new GetDocumentAttributeInfo(configSessionManager).executeCommand(
				documentID, itemIDs);

		if (logging.bePath())
		{
			logging.exiting("Returning Doc attribute = " + DataUtil.getNotNullToString(t_IDocumentAttrInfo));
		}

		return t_IDocumentAttrInfo;
	}
	
	public IConfigLoadStatus getConfigLoadStatus(String configId)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Getting Cofig load status for Conf ID =" + configId);
		}

		// The status comes back unchanged.
		IConfigLoadStatus t_IConfigLoadStatus = new GetConfigLoadStatus(configSessionManager).executeCommand(configId);

		if (logging.bePath())
		{
			logging.exiting("Returning Cofig load status = " + DataUtil.getNotNullToString(t_IConfigLoadStatus));
		}

		return t_IConfigLoadStatus;
	}
	
	public IPricingCondition[] getPricingConditions(String documentId, String[] itemIds,
			boolean includeSubTotals)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Getting Pricing condition for Doc ID= " + documentId  + "\t" + 
							"Items =" + DataUtil.getNotNullToString(itemIds)   + "\t" + 
							"Include SubTotals =" + includeSubTotals);
		}

		// includeSubTotals is passed on unchanged.
		IPricingCondition[] t_IPricingCondition = new GetPricingConditions(configSessionManager).executeCommand(
				documentId, itemIds, includeSubTotals);

		if (logging.bePath())
		{
			logging.exiting("Returning Pricing condition  = " + DataUtil.getNotNullToString(t_IPricingCondition));
		}

		return t_IPricingCondition;
	}
	
	public byte[] getConfigDumpDDB(String configId, String configName)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Config Dump DDB for Conf Id =" + configId + "\t" + 
								"Conf Name =" + configName);
		}

		// The dump bytes come back unchanged.
		byte[] t_byte = new GetConfigDumpDDB(configSessionManager).executeCommand(configId, configName);

		if (logging.bePath())
		{
			logging.exiting("Returning Config Dump DDB = " + DataUtil.getNotNullToString(t_byte));
		}

		return t_byte;
	}
	
	public byte[] getConfigDumpTMS(String configId, String configName)throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Config Dump TMS for Conf Id =" + configId + "\t" + 
								"Conf Name =" + configName);
		}

		// The dump bytes come back unchanged.
		byte[] t_byte = new GetConfigDumpTMS(configSessionManager).executeCommand(configId, configName);

		if (logging.bePath())
		{
			logging.exiting("Returning Dump TMS = " + DataUtil.getNotNullToString(t_byte));
		}

		return t_byte;
	}
	

	
	public long createDocumentAndItemsForAGS(String pProcedure, IItemInfo[] iitemData)throws Exception
	{
		// Measures one pricing round trip in milliseconds: create a document with fixed settings,
		// add the items with pricing on, read conditions with subtotals, and remove the document.
		// Any exception leaves through the catch unchanged, skipping the later steps.
		long outTime;
		
		if (logging.bePath())
		{
			logging.entering("Creating Doc and Item for AGS Procedure =" + pProcedure  + "\t" + 
							"Item Data =" + DataUtil.getNotNullToString(iitemData));
		}
		
		long inTime;
			
		try
		{
			inTime = System.currentTimeMillis();
			
			IDocument documentInput = new DocumentData();
			
			// Only the pricing procedure comes from the caller; the other document settings are
			// constants.
			setDocInput(documentInput, pProcedure);
					
			//now doc. will be awake
			String documentID = createDocument(documentInput);
			
			//create item
			String[] itemID = createItems(iitemData, false, documentID);
	        
			//get pricing conditions
			IPricingCondition[] t_IPricingCondition = getPricingConditions(documentID, itemID, true);
			
			// delete the document
			removeDocument(documentID);
			
			// The time is taken after the removal, so it includes every step above.
			outTime = System.currentTimeMillis();
			t_IPricingCondition.toString();
			
			if (logging.bePath())
			{
				logging.exiting("Returning Creating Doc and Item for AGS = " + (outTime - inTime));
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		
		return outTime - inTime;

	}

	private void setDocInput(IDocument documentInput, String pProcedure)
	{
		// Fixes application, usage and both currencies to constant values; only the pricing
		// procedure comes from the caller.
		documentInput.setPricingProcedure(pProcedure);
		documentInput.setApplication("CRM");
		documentInput.setUsage("PR");
		documentInput.setDocumentCurrencyUnit("EUR");
		documentInput.setLocalCurrencyUnit("EUR");
	}
	
	synchronized public void setIncludeContainer(String includeContainer)
	{
		this.includeContainer = includeContainer;
	}

	public OrchestratedInstance  syncInstancesLocal(String configId, String[] mciInstIds, String mciGroupId) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Create new MCI group for Group Id =" + mciGroupId  + "\t" + 
							"Conf ID =" + configId   + "\t" + "Instances = " + 
							DataUtil.getNotNullToString(mciInstIds));
		}
		
		// The local command creates the group and returns an orchestrated instance.
		OrchestratedInstance t_OrchestratedInstance = new SyncInstancesLocal(configSessionManager).executeCommand(configId, mciInstIds, mciGroupId);
		
		if (logging.bePath())
		{
			logging.exiting("Returning MCI group  = " + DataUtil.getNotNullToString(t_OrchestratedInstance));
		}
		
		return t_OrchestratedInstance;
	}


	public Boolean removeSyncInstancesLocal(String configId, String[] mciInstIds) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Remove instance from MCI group for Conf ID =" + configId + "\t" + 
							"Instances = " + DataUtil.getNotNullToString(mciInstIds));
		}

		// The Boolean from the local command is returned as is.
		Boolean t_Boolean = new RemoveSyncInstancesLocal(configSessionManager).executeCommand(
				configId, mciInstIds);

		if (logging.bePath())
		{
			logging.exiting("Returning Instance removed from MCI group = " + t_Boolean);
		}

		return t_Boolean;
	}
	

	public Instance[] getSyncInstancesLocal(String configId, String mciGroupId) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Get sync instance from MCI group for Conf ID =" + configId + "\t" + 
								"Group Id = " + mciGroupId);
		}

		// Returns engine Instance objects of the group.
		Instance[] t_Instance = new GetSyncInstancesLocal(configSessionManager).executeCommand(
				configId, mciGroupId);

		if (logging.bePath())
		{
			logging.exiting("Returning Sync instance = " + DataUtil.getNotNullToString(t_Instance));
		}

		return t_Instance;
	}
	
	public String getMciGroupIdLocal(String configId, String orchestratedInstanceId) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Get MCI group for Conf ID =" + configId + "\t" + "Orchestrated ID = " + orchestratedInstanceId);
		}

		// Returns the group id for the orchestrated instance.
		String t_String = new GetMCIGroupIdLocal(configSessionManager).executeCommand(
				configId, orchestratedInstanceId);

		if (logging.bePath())
		{
			logging.exiting("Returning MCI group  Instance = " + t_String);
		}

		return t_String;
	}
	
	public Boolean destroyMCIGroupLocal(String configId, String mciGroupId) throws IpcCommandException
	{
		if (logging.bePath())
		{
			logging.entering("Destroy MCI group for Conf ID =" + configId + "\t" + "MCI group ID = " + mciGroupId);
		}

		// The Boolean from the local command is returned as is.
		Boolean t_Boolean = new DestroyMCIGroupLocal(configSessionManager).executeCommand(
				configId, mciGroupId);

		if (logging.bePath())
		{
			logging.exiting("Returning Destroy MCI group Instance = " + t_Boolean);
		}

		return t_Boolean;
	}
	
	public void setConfigContainerFromCbase(ConfigContainer CbaseCntnr) {
		// Stores the container object itself.
		this.cnfgContnr = CbaseCntnr;
	}
	
	public ConfigContainer getConfigContainerFromCbase() {
		return this.cnfgContnr;
	}
	
	public HashMap<com.sap.sce.front.base.Instance, Integer> getInstIDToInstanceMap() {
		
		// Null until setInstIDToInstanceMap runs.
		return this.exInstIDToInstanceMap;
	}
	
	public void setInstIDToInstanceMap(HashMap<Instance, Integer> exInstIDToInstance) {
		this.exInstIDToInstanceMap = exInstIDToInstance;
	}

	
	public HashMap<Integer, String> getRepostionInstIdToGuidMap(){
		return this.repositionInstIdToGuid;
	}
	
	public void setRepostionInstIdToGuidMap(HashMap<Integer, String> repositionIdToGuid){
		// Replaces the map object.
		this.repositionInstIdToGuid = repositionIdToGuid;
	}
	
	
	public String getE2EDestination() {
		// A fixed destination name, independent of session state.
		return "CRMSPACE";
	}

	
	public String getRichDestination() {
		// A fixed destination name, independent of session state.
		return "SPACE";
	}

	
	public void createSession(String kboSwitch, String sessionId, String dataSourceName,
			boolean onDemandCsticCreation, String languageISOCode) {

		// Forwards with useOnlyLocalDatasource false.
		createSession(kboSwitch, sessionId, dataSourceName, onDemandCsticCreation, false, languageISOCode);
		
	}
	
	public void createSession(String kboSwitch, String sessionId, String dataSourceName, boolean onDemandCsticCreation,
			boolean useOnlyLocalDatasource, String languageISOCode) {
		if (logging.bePath()) {
			logging.entering("Create Session for KBO Switch =" + kboSwitch + "\t" +
								"Session Id =" + sessionId + "\t" +
								"Data Source =" + dataSourceName + "\t" +
								"OnDemand Cstic Creation =" + onDemandCsticCreation + "\t" +
								"Use Local Datasource =" + useOnlyLocalDatasource + "\t" +
								"Language ISOCode =" + languageISOCode);
		}
		
		// Local Datasource deactivated
		useOnlyLocalDatasource = false;
		
		// The useOnlyLocalDatasource parameter has just been reset to false, so this variant
		// always stores false. As in the other variant, the language is set before the new manager
		// exists.
		setLanguage(findSAPLanguage(languageISOCode));
		
		
		// Replaces any manager from an earlier createSession.
		this.configSessionManager = new ConfigSessionManager(this);
		
		// kboSwitch must be non-null; any value other than "true", ignoring case, turns the switch
		// off.
		if (kboSwitch.equalsIgnoreCase("true")){
			configSessionManager.setKboSwitchBoo(true);
		}else {
			configSessionManager.setKboSwitchBoo(false);
		}

		
		// setSessionId ignores null and an unchanged id.
		setSessionId(sessionId);
		setDataSourceName(dataSourceName);
		setUseOnlyLocalDatasource(useOnlyLocalDatasource);
		this.onDemandCsticCreation = onDemandCsticCreation;
		
		logging.infoT("createSession called: session ID " + sessionId);
		
		
		// Unlike the other variant, no user number or db lookup switch is recorded, and the
		// language code goes into the session data.
		sessionData = new SessionData(sessionId, kboSwitch, dataSourceName, engine_settings.dbConnectionMode(), languageISOCode);
		
		// tell the monitor that an IPC session was started
    	monitor.startIpcSession (sessionData);
    	
		if (logging.bePath())
		{
			logging.exiting("Returning Create Session !");
		}
		
	}

	
	public void disableDeltaFilter(String configSessionID) throws IpcCommandException {
	}

	
	public void enableDeltaFilter(String configSessionID) throws IpcCommandException {
	}

	
	public String getMCIGroupId(String instName, String configSessionId) throws IpcCommandException {
		return null;
	}

	
	public String[] getRichConfigurationResultXML(boolean isZipped) throws IpcCommandException {
		try {
			// Reads from the order-mapper handler for a null configuration id. An
			// IpcCommandException passes through unchanged, and any other failure is wrapped.
			return configSessionManager.getOmHandler(null).getRichConfigurationResultXML(isZipped);
		} catch (IpcCommandException e) {
			throw e;
		} catch (Exception e) {
			throw new IpcCommandException("Error while fetching the rich configuration result XML", e);
		}
	}

	
	public boolean isDeltaFilterOn(String configSessionID) throws IpcCommandException {
		return false;
	}

	
	public void setDeltaFilter(String configSessionID, String filterPatternExpr) throws IpcCommandException {
	}

	
	public void setKbName(String kbName) {
	}

	
	public String getKbName() {
		return kbName;
	}
	
	public void setKbVersion(String kbVersion){
	}
	



	/**
	 * Determine the KB version id
	 * @return A string with the version of the used KB
	 */
	@Override
	public String getKbVersion() {
		return kbVersion;
	}

    


	@Override
	public void setKbProfile(String kbProfile) {
		//Deprecated, has no function
	}

	/**
	 * Determine the KB profile id
	 * @return A string with the profile of the used KB
	 */
	@Override
	public String getKbProfile() {
		return kbProfile;
	}

    
    @Override
    public boolean isConfigExists(String configId){
    	// True when the manager holds a configuration under this id.
    	return (getConfigSessionManager().getConfig(configId)!=null);
    }
    
    /**
	 * Retrieves a string with the trace from the pricing engine,
	 * that explains the pricing result.
	 * @param configId
	 * 		The name of the configuration from witch the trace
	 * 		is to be retrieved
	 * @return a string with the trace from pricing result.
	 * @throws IpcCommandException if there is a problem with the command execution
	 */
	@Override
	public String getPricingTrace(String configId) throws IpcCommandException
	{
	    // The trace string comes back unchanged.
	    return new GetPricingTrace(configSessionManager).executeCommand(configId);
	}

    

    /**
     * @see IConfigSession#getAllCsticsValuesForInstance(String, boolean, String)
     */
    @Override
    public Map<String, ICsticValueData[]> getAllCsticsValuesForInstance(String instanceId,boolean assignableValuesOnly, String configId)
    throws IpcCommandException
    {
        // The factory result has the type of the command class passed in.
        GetInstanceCsticValues command =  new ConfigSessionCommandFactory<>().getCommand(this, configSessionManager,
                                                                                    GetInstanceCsticValues.class,HashMap.class);
        return command.executeCommand(instanceId,assignableValuesOnly, configId);
    }
        

    /**
     * @see IConfigSession#getCsticsWithDescription(String, String)
     */
    @Override
    public ICsticData[] getCsticsWithDescription(String configId,String instId)throws IpcCommandException
    {     
        // The command comes from the factory, as in getAllCsticsValuesForInstance. The description flag must be set
        // before executeCommand, since this command instance is used for only this one call.
        GetCstics getCsticsCommand = new ConfigSessionCommandFactory<>().getCommand(this, configSessionManager, GetCstics.class,
                                                                          ICsticData[].class);
        getCsticsCommand.setWithDescription(true);
        return getCsticsCommand.executeCommand(configId, instId);
        
    }
    
    
	/**
	 * Instance field, default true; only enableDeltaOutput and disableDeltaOutput change it.
	 */
	private boolean deltaOutputEnabled = true;
	static {
		// Runs init once when the class is loaded. It comes after the static logging field in
		// textual order, so that field is already set when init uses it.
		init ();
	}
	
	  /**
	   * Indicates whether the delta output is enabled.
	   * @return 	<i>true</i> if the delta output is enabled otherwise <i>false</i>
	   * @see 	{@link #disableDeltaOutput()}
	   * @see 	{@link #enableDeltaOutput()}
	   */
	  @Override
public Boolean isDeltaOutputEnabled() {     
		// Autoboxes the field.
		return deltaOutputEnabled;
	}
	
	/**
	 * Disables the delta output
	 * @see 	{@link #isDeltaOutputEnabled()}
	 * @see 	{@link #enableDeltaOutput()}
	 */
	@Override
	public void disableDeltaOutput(){
		this.deltaOutputEnabled = false;
	}
	
	/**
	 * Enables the delta output
	 * @see 	{@link #isDeltaOutputEnabled()}
	 * @see 	{@link #disableDeltaOutput()}
	 */
	@Override
	public void enableDeltaOutput(){
		this.deltaOutputEnabled = true;
	}

    /**
     * @see IConfigSession#isDefaultInteractivePrice()
     */
    @Override
public boolean isDefaultInteractivePrice() throws RemoteException {        
        // Read from the engine settings on each call, not from session state.
        return engine_settings.isDefaultInteractivePrice();
    }

    
    /**
     * @see IConfigSession#areAdtCsitsExcludedFromOutput()
     */
    
    @Override
public Boolean areAdtCsitsExcludedFromOutput() {
       // Read from the engine settings on each call.
       return engine_settings.isExcludeAdtCsticsFromOutput();       
    }


    /**
     * @see IConfigSession#writeConfigDumpDDB(PrintWriter, String, String)
     */
    @Override
public void writeConfigDumpDDB(PrintWriter printWriter, String configId, String configName) {
        // Writes the dump to the given writer.
        new WriteDDBConfigDump(configSessionManager).executeCommand(printWriter,configId, configName);
    }
    
    /**
     * @see IConfigSession#writeConfigDumpPMS(PrintWriter, String, String)
     */
    @Override
public void writeConfigDumpPMS(PrintWriter printWriter,String configId,
    		String configName){        
        // Writes the dump to the given writer.
        new WritePMSConfigDump(configSessionManager).executeCommand(printWriter,configId, configName);        
    }
    
    /**
     * @see IConfigSession#writeConfigDumpTMS(PrintWriter, String, String)
     */
    @Override
public void writeConfigDumpTMS(PrintWriter printWriter,String configId,
    		String configName) {
    	
        // Writes the dump to the given writer.
        new WriteTMSConfigDump(configSessionManager).executeCommand(printWriter,configId, configName);
    }


    @Override
public IUserFunctionResult<Serializable> callUserFunction(
			String configSessionId, 
			String configId, 
			IUserFunctionParam<Serializable> parameters)
			throws IpcCommandException {
		// The configuration must have a KBO manager; otherwise the call fails before the user
		// function is loaded.
		KBOManager kboMgr = this.configSessionManager.getKBOManager(configId);
		if (null == kboMgr) {
			throw new IpcCommandException("Invalid parameter configId : " +  configId); //$NON-NLS-1$
		}

		// The implementing class is resolved through UserFunctionUtil with this session.
		IUserFunction userFunction = UserFunctionUtil.getUserFuntion(this, parameters.getImplementingClassName());
		// The function runs against the manager with the caller's arguments.
		Serializable userReturn = userFunction.execute(configSessionManager, parameters.getUserArguments());
		
		// The function's return value is paired with the KBO manager's delta bean.
		return new UserFunctionResult(kboMgr.getDeltaBean(), userReturn);
	}

	
	/**
	 * Calls the user function named in the request data on the given configuration.
	 * 
	 * @param configSessionId
	 * @param configId
	 * @param parameters
	 * @return Result object of user function call
	 * @throws IpcCommandException if the configuration is unknown
	 */
	@Override
	public UserFunctionResult callUserFunction(	String configSessionId, 
												String configId, 
												UserFunctionRequestData parameters)
			throws IpcCommandException {
		// Same as the other callUserFunction; only the parameter type differs.
		KBOManager kboMgr = this.configSessionManager.getKBOManager(configId);
		if (null == kboMgr) {
			throw new IpcCommandException("Invalid parameter configId : " + configId); //$NON-NLS-1$
		}

		IUserFunction userFunction = UserFunctionUtil.getUserFuntion(this, parameters.getImplementingClassName());
		Serializable userReturn = userFunction.execute(configSessionManager, parameters.getUserArguments());
		
		// The result pairs the delta bean with the user function's return value.
		return new UserFunctionResult(kboMgr.getDeltaBean(), userReturn);
	}

	@Override
    public void refreshExternalText(String kbName) throws IpcCommandException {
	   // Refreshes the external texts of the named KB; failures are not wrapped.
	   ExternalTextAccessor.refreshExternalTexts(kbName);
	}
	
/* *********************************************************************
 * 
 * 			RFC Methods
 * 
 * *********************************************************************/	
    /**
     * Returns the conflict trace detail level from the engine settings.
     */
	@Override
	public int getConflictTraceDetailLevel() throws IpcCommandException {
        // Read from the engine settings on each call.
        return engine_settings.getConflictTraceDetailLevel();
	}

	@Override
	public JCoParameterList getConfigInfoRfc(JCoParameterList imports, JCoParameterList exports) throws IpcCommandException {
	  com.sap.custdev.projects.fbs.slc.cfg.rfc.GetConfigInfo getConfigInfo = new com.sap.custdev.projects.fbs.slc.cfg.rfc.GetConfigInfo(this.configSessionManager);
	  try {
          // The handler fills the caller's export list in place.
          getConfigInfo.handleRequest(imports, exports);
        } catch (AbapException e) {
          // AbapException and IpcCommandException both become a new IpcCommandException with a
          // fixed text.
          String exc = "getConfigInfo RFC failed"; //$NON-NLS-1$
          throw new IpcCommandException(exc, e);
        } catch (IpcCommandException e) {
            String exc = "getConfigInfo RFC failed"; //$NON-NLS-1$
            throw new IpcCommandException(exc, e);          
        }
        // Returns the same export list object that was passed in.
        return exports;
	  
    }

	@Override
	public JCoParameterList getInstancesRfc(JCoParameterList imports, JCoParameterList exports) throws IpcCommandException {
	  com.sap.custdev.projects.fbs.slc.cfg.rfc.GetInstances getInstances = new com.sap.custdev.projects.fbs.slc.cfg.rfc.GetInstances(this.configSessionManager);
	  try {
	    // Only AbapException is wrapped here; any other failure of the handler passes through.
	    getInstances.handleRequest(imports, exports);
	  } catch (AbapException e) {
	      String exc = "getInstances RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	    
	  }
	  return exports;
    }

	@Override
	public JCoParameterList getNogoodsRfc(JCoParameterList imports, JCoParameterList exports) throws IpcCommandException {
	      GetNogoods getNogoods = new GetNogoods(this.configSessionManager);
	      try {
	    	  // AbapException and HandlerAbortException are both wrapped with the same fixed text.
	    	  getNogoods.handleRequest(imports, exports);
	      } catch (AbapException e) {
	          String exc = "getNogoods RFC failed"; //$NON-NLS-1$
	          throw new IpcCommandException(exc, e);	    
	      } catch (HandlerAbortException e) {
	          String exc = "getNogoods RFC failed"; //$NON-NLS-1$
	          throw new IpcCommandException(exc, e);	    	      }
	      // Returns the export list the handler filled.
	      return exports;
    }
	
	@Override
	public JCoParameterList getFilteredCsticsRfc(JCoParameterList imports, JCoParameterList exports) 
		throws IpcCommandException {
	  com.sap.custdev.projects.fbs.slc.cfg.rfc.GetFilteredCsticsAndValues getFilteredCstics = new com.sap.custdev.projects.fbs.slc.cfg.rfc.GetFilteredCsticsAndValues(this.configSessionManager);
	  try {
		    // Number-format failures are wrapped as well, alongside AbapException and
		    // IpcCommandException.
		    getFilteredCstics.handleRequest(imports, exports);
	  } catch (AbapException e) {
	      String exc = "getFilteredCstics RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	    
	  } catch (NumberFormatException e) {
		  String exc = "getFilteredCstics RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	
	  } catch (IpcCommandException e) {
		  String exc = "getFilteredCstics RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	  
	  }
	  return exports;
  }

	@Override
	public JCoParameterList getCsticTypesRfc(JCoParameterList imports, JCoParameterList tables, String functionName) 
		throws IpcCommandException {
	  GetCsticTypes getCsticTypes = new GetCsticTypes(this.configSessionManager);
	  try {
		    // Takes the function name and fills the tables list; that list, not an export list, is
		    // returned.
		    getCsticTypes.handleRequest(imports, tables, functionName);
	  } catch (AbapException e) {
	      String exc = "getCsticTypes RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	    
	  } catch (HandlerAbortException e) {
	      String exc = "getCsticTypes RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	      
	  } catch (NumberFormatException e) {
		  String exc = "getCsticTypes RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);		  
	  } catch (IpcCommandException e) {
		  String exc = "getCsticTypes RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);		  
	  }
	  return tables;
  }

	@Override
	public JCoParameterList getCsticsAndValuesRfc(JCoParameterList imports, JCoParameterList exports,
			JCoParameterList tables) throws IpcCommandException {
		  GetCsticsAndValues getCsticAndValues = new GetCsticsAndValues(this.configSessionManager);
		  try {
			    // Fills exports and tables, and returns the tables list.
			    getCsticAndValues.handleRequest(imports, exports, tables);
		  } catch (AbapException e) {
		      String exc = "getCsticsAndValues RFC failed"; //$NON-NLS-1$
		      throw new IpcCommandException(exc, e);	    
		  } catch (HandlerAbortException e) {
		      String exc = "getCsticsAndValues RFC failed"; //$NON-NLS-1$
		      throw new IpcCommandException(exc, e);	      
		  } catch (NumberFormatException e) {
			  String exc = "getCsticsAndValues RFC failed"; //$NON-NLS-1$
		      throw new IpcCommandException(exc, e);		  
		  }
		  return tables;
  }

	@Override
	public JCoParameterList getCsticDomainsRfc(
			JCoParameterList imports, JCoParameterList tables) 
		throws IpcCommandException {
	  GetCsticDomains getCsticDomains = new GetCsticDomains(this.configSessionManager);
	  try {
		    // Fills the tables list and returns it; four exception types are wrapped with the same
		    // text.
		    getCsticDomains.handleRequest(imports, tables);
	  } catch (AbapException e) {
	      String exc = "getCsticDomains RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	    
	  } catch (HandlerAbortException e) {
	      String exc = "getCsticDomains RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	      
	  } catch (NumberFormatException e) {
		  String exc = "getCsticDomains RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);		  
	  } catch (IpcCommandException e) {
		  String exc = "getCsticDomains RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);		  	  }
	  return tables;
}

	@Override
	public JCoParameterList getConflictingFactsRfc(
			JCoParameterList imports, JCoParameterList exports) 
		throws IpcCommandException {
	  GetConflictingFacts getConflictingFacts = new GetConflictingFacts(this.configSessionManager);
	  try {
		    // Fills the export list and returns it.
		    getConflictingFacts.handleRequest(imports, exports);
	  } catch (AbapException e) {
	      String exc = "getConflictingFacts RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	    
	  } catch (HandlerAbortException e) {
	      String exc = "getConflictingFacts RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	      
	  } catch (NumberFormatException e) {
		  String exc = "getConflictingFacts RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);		  
	  } catch (IpcCommandException e) {
		  String exc = "getConflictingFacts RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);		  	  }
	  return exports;
  }

	@Override
	public JCoParameterList getCsticGroupsRfc(JCoParameterList imports, JCoParameterList exports) throws IpcCommandException {
	  com.sap.custdev.projects.fbs.slc.cfg.rfc.GetCsticGroups getCsticGroups = new com.sap.custdev.projects.fbs.slc.cfg.rfc.GetCsticGroups(this.configSessionManager);
	  try {
	    // Only AbapException and IpcCommandException are wrapped here.
	    getCsticGroups.handleRequest(imports, exports);
	  } catch (AbapException e) {
	      String exc = "getCsticGroups RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	    
	  } catch (IpcCommandException e) {
          String exc = "getCsticGroups RFC failed"; //$NON-NLS-1$
          throw new IpcCommandException(exc, e);
      }
	  return exports;
  }

	@Override
	public JCoParameterList getConfigItemInfoRfc(JCoParameterList imports, JCoParameterList exports) throws IpcCommandException {
	  com.sap.custdev.projects.fbs.slc.cfg.rfc.GetConfigItemInfo getConfigItemInfo = new com.sap.custdev.projects.fbs.slc.cfg.rfc.GetConfigItemInfo(this.configSessionManager);
	  try {
	    // Four exception types are wrapped with the same fixed text.
	    getConfigItemInfo.handleRequest(imports, exports);
	  } catch (AbapException e) {
	      String exc = "getConfigItemInfo RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	    
	  } catch (HandlerAbortException e) {
	      String exc = "getConfigItemInfo RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	      
	  } catch (NumberFormatException e) {
		  String exc = "getConfigItemInfo RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);		  
	  } catch (IpcCommandException e) {
		  String exc = "getConfigItemInfo RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);		  	  }
	  return exports;
  }
	
	
	/**
	 * Writes one error-log entry listing every recorded user input, one line each, in recorded
	 * order; inputs of other types are skipped. The instanceof tests run in the order shown, so if
	 * one input class extends another, the earlier branch wins.
	 */
	private void logUserInputOnException(){
		
		// configSessionManager and its recorder must exist; the list is read as it stands at the
		// time of the failure.
		List<UserInput> userInputList = configSessionManager.getUserInputValueRecorder().getUserInputs();
		StringBuffer userInputSB = new StringBuffer();
		// Entries are separated with the platform line separator.
		String nextLine = System.getProperty("line.separator");
		userInputSB.append("User Input Recorded List" + nextLine); //$NON-NLS-1$
		
		// Each known input type gets its own line format; unknown types add nothing.
		for(UserInput userInput: userInputList){
			
			if(userInput instanceof SetCsticValueInput){
				SetCsticValueInput csticValueInput  = (SetCsticValueInput)userInput;
				userInputSB.append("SetCsticValue[ ConfigName="+csticValueInput.getConfigName() + //$NON-NLS-1$
						", Cstic="+csticValueInput.getCstic() + //$NON-NLS-1$
						",Instance Id="+csticValueInput.getInstanceId() + //$NON-NLS-1$
						", Instance Key="+csticValueInput.getInstanceKey() + //$NON-NLS-1$
						", Instance Nr="+csticValueInput.getInstanceNr() + //$NON-NLS-1$
						", Instance Type="+csticValueInput.getInstanceType() + //$NON-NLS-1$
						", Cstic value" + csticValueInput.getValue() + "]" + nextLine); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else if (userInput instanceof CreateNonPartInstanceInput){
				CreateNonPartInstanceInput userInputCreateInstance = (CreateNonPartInstanceInput)userInput;
				userInputSB.append("CreateNonPartInstance[ ConfigName="+userInputCreateInstance.getConfigName() + //$NON-NLS-1$
					", Instance Key=" + userInputCreateInstance.getInstanceKey() + "]" + nextLine); //$NON-NLS-1$ //$NON-NLS-2$
				
			}
			else if (userInput instanceof CreateInstanceInput){
				CreateInstanceInput createInstanceInput = (CreateInstanceInput)userInput;
				userInputSB.append("CreateInstance[ Config Name="+createInstanceInput.getConfigName() + //$NON-NLS-1$ 
						", Instance Number="+createInstanceInput.getInstanceNr() + //$NON-NLS-1$ 
						", Instance Key="+createInstanceInput.getInstanceKey() + //$NON-NLS-1$ 
						", Instance Id="+createInstanceInput.getInstanceId() + //$NON-NLS-1$ 
						", Instance Type="+createInstanceInput.getInstanceType() + //$NON-NLS-1$ 
						", Decomp Id="+createInstanceInput.getDecompId() + "]" + nextLine); //$NON-NLS-1$			
				
			}
			else if (userInput instanceof SpecializeInput){
				SpecializeInput specializeInput = (SpecializeInput)userInput;
				userInputSB.append("SpecializeInput[ Config Name=" + specializeInput.getConfigName() +  //$NON-NLS-1$
						", Instance Id="+specializeInput.getInstanceId() + //$NON-NLS-1$
						", Instance Nr" + specializeInput.getInstanceNr() + //$NON-NLS-1$
						", Instance Type="+ specializeInput.getInstanceType() + //$NON-NLS-1$
						", Instance Key" + specializeInput.getInstanceKey() + //$NON-NLS-1$
						", Spec ID=" + specializeInput.getSpecId() + "]" + nextLine); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else if (userInput instanceof UnspecializeInput){
				UnspecializeInput unspecializeInput = (UnspecializeInput)userInput;				
				userInputSB.append("UnSpecialize Input[ Config Name=" + unspecializeInput.getConfigName() +  //$NON-NLS-1$
						", Instance Id="+unspecializeInput.getInstanceId() + //$NON-NLS-1$
						", Instance Nr" + unspecializeInput.getInstanceNr() + //$NON-NLS-1$
						", Instance Type="+ unspecializeInput.getInstanceType() + //$NON-NLS-1$
						", Instance Key" + unspecializeInput.getInstanceKey() + "]" + nextLine);  //$NON-NLS-1$ //$NON-NLS-2$
			}
			else if (userInput instanceof DeleteCsticValueInput)
			{
				DeleteCsticValueInput deleteCsticValueInput  = (DeleteCsticValueInput)userInput;
				userInputSB.append("DeleteCsticValue [ConfigName="+deleteCsticValueInput.getConfigName() + //$NON-NLS-1$ 
						", Cstic="+deleteCsticValueInput.getCstic() + //$NON-NLS-1$
						",Instance Id="+deleteCsticValueInput.getInstanceId() + //$NON-NLS-1$
						", Instance Key="+deleteCsticValueInput.getInstanceKey() + //$NON-NLS-1$
						", Instance Nr="+deleteCsticValueInput.getInstanceNr() + //$NON-NLS-1$
						", Instance Type="+deleteCsticValueInput.getInstanceType() + //$NON-NLS-1$
						", Cstic value" + deleteCsticValueInput.getValue() + "]" + nextLine); //$NON-NLS-1$ //$NON-NLS-2$					
			}
			else if (userInput instanceof DeleteInstanceInput){
				DeleteInstanceInput deleteInstanceInput = (DeleteInstanceInput)userInput;
				userInputSB.append("DeleteInstance[ Config Name=" + deleteInstanceInput.getConfigName() +  //$NON-NLS-1$
						", Instance Number="+deleteInstanceInput.getInstanceNr() + //$NON-NLS-1$ 
						", Instance Key="+deleteInstanceInput.getInstanceKey() + //$NON-NLS-1$ 
						", Instance Id="+deleteInstanceInput.getInstanceId() + //$NON-NLS-1$ 
						", Instance Type="+deleteInstanceInput.getInstanceType() + "]" + nextLine); //$NON-NLS-1$ //$NON-NLS-2$			
			}
		}
		// The whole history goes out as one error entry, whatever the trace level.
		logging.errorT(userInputSB.toString());
		
	}

  @Override
  public UserResponse getInitialConfigurationForUIC(RequestParams requestParams) throws IpcCommandException
  {
      // Builds the initial configuration response for the given request parameters.
      return new LocalGetInitialConfiguration(this.configSessionManager).executeCommand(requestParams);
  }

  @Override
  public UserResponse updateConfigurationForUIC(RequestParams requestParams)
      throws IpcCommandException
  {
      // Applies the request to the configuration and returns the response.
      return new LocalUpdateConfiguration(this.configSessionManager).executeCommand(requestParams);
  }
  
}
