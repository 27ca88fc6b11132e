package com.sap.custdev.projects.fbs.slc.cfg;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICfgConfigDelta;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigLoadMessages;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticInGroups;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticInfoGroupInterestData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICurrencyUnit;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDocument;
import com.sap.custdev.projects.fbs.slc.cfg.client.IExtConfigProduct;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipTypeInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IMonitoredCsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPhysicalUnit;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingDocumentInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingProcedureInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISPCGetDocumentInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISPCItemReference;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISPCRemoveItems;
import com.sap.custdev.projects.fbs.slc.cfg.command.ChangeItemConfig;
import com.sap.custdev.projects.fbs.slc.cfg.command.CompareConfigurations;
import com.sap.custdev.projects.fbs.slc.cfg.command.CopyItem;
import com.sap.custdev.projects.fbs.slc.cfg.command.CreateDocument;
import com.sap.custdev.projects.fbs.slc.cfg.command.CreateItems;
import com.sap.custdev.projects.fbs.slc.cfg.command.F4AllCurrencyUnits;
import com.sap.custdev.projects.fbs.slc.cfg.command.F4AllPhysicalUnits;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigLoadMessages;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetDocumentInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetFilteredCsticsAndValues;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetPricingDocumentInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetPricingProcedureInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.RemoveItems;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ItemRelationshipTypeInfo;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.exception.PricingCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingIntegration;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.ip.api.InteractivePricingMgr;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCDocument;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCItem;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;

/**
 * This class represents/implements a session on the IPC and provides methods to get
 * information from the IPC about configuration and solvers.
 */
public class ConfigSession implements Serializable, IConfigSession {
	/**
	 * Every method dereferences this manager without a null check, so it must be assigned before
	 * any call on the session; until then each call ends in a NullPointerException.
	 */
	protected ConfigSessionManager configSessionManager = null;
	/**
	 * The handle is static, so it is not part of the serialized state and is set again from the
	 * class name when the class is loaded.
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ConfigSession.class.getName());

	@Override
	public void setPricingDatamodel(final String dataModel) throws IpcCommandException {

		// Trace output is guarded by bePath throughout this class so that the message strings are
		// only concatenated when path tracing is on; the same guard precedes every entering and
		// exiting call below.
		if (logging.bePath()) {
			logging.entering("Getting pricing context  for Data Model = " + dataModel);
		}

		try {
			this.configSessionManager.setPricingDatamodel(dataModel);

			if (logging.bePath()) {
				logging.exiting("Returning Pricing context created !");
			}
		} catch (final PricingException e) {
			logging.catching(e);
			// PricingException is wrapped so that callers of this interface only have to handle
			// IpcCommandException; the original stays available as the cause.
			throw new IpcCommandException("Could not set the pricing datamodel.", e);
		}
	}

	@Override
	public String getPricingDatamodel() throws IpcCommandException {
		return this.configSessionManager.getPricingDatamodel();
	}

	@Override
	public boolean isInteractivePricingEnabled(final String rootConfigId) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Checking interactive pricing enabled for Root Config ID = " + rootConfigId);
		}

		try {
			final boolean isInteractivePricing = this.configSessionManager.isInteractivePricingEnabled(rootConfigId);

			if (logging.bePath()) {
				logging.exiting("isInteractivePricingEnabled exit");
			}
			return isInteractivePricing;
		} catch (final InteractivePricingException e) {
			logging.throwing(e);

			// Checking the flag and setting it share this message, so the log text alone does not
			// tell which of the two calls failed; the wrapped cause does.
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

		// The three strings are packed into a new relationship type info for each call; the
		// manager's boolean result is returned unchanged.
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
		// Delegates with a null config id. Which handler that selects is decided by getOmHandler,
		// not here.
		return getItemRelationshipByType(null, relationType);
	}

	@Override
	public IItemRelationshipData<InstanceData> getItemRelationshipByType(final String configId, final String relationType)
			throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("get item relation by type  for relation =" + relationType + "\t" + "Config =" + configId);
		}

		// The handler is used without a null check, so an unknown config id that yields no handler
		// ends in a NullPointerException instead of an IpcCommandException.
		final OrderMapperHandler omHandler = this.configSessionManager.getOmHandler(configId);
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

		// A new command object is built for each call and bound to this session's manager, so
		// commands keep no state between calls. The same pattern is used for every command below.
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
		// Unlike the other methods, the exit trace here depends on a non-null result rather than
		// on bePath, so it is written whenever a result exists and never for a null result.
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

		// Document and item creation declare PricingCommandException instead of
		// IpcCommandException, so callers need a separate handler for these two methods.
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
		// This overload writes no trace output, unlike the document and item id variant above.
		return new GetDocumentInfo(this.configSessionManager).executeCommand(configID);
	}

	@Override
	public ISPCItemReference getItemReference(final String configID) throws IpcCommandException {
		// The reference is created before the try block so that a caught
		// InteractivePricingException still yields a non-null object. On that path it carries only
		// the ids set before the failure, possibly none.
		final ISPCItemReference itemReference = new ISPCItemReference();

		try {
			final InteractivePricingIntegration interactivePricingIntegration = getConfigSessionManager()
					.getInteractivePricingIntegration(configID);

			final InteractivePricingMgr interactivePricingMgr = interactivePricingIntegration
					.getInteractivePricingManager();
			// Without a pricing manager the method returns null rather than an empty reference.
			// Callers therefore see three outcomes: null for no manager, a partly filled reference
			// after a caught exception, and a filled reference on success.
			if (interactivePricingMgr == null) {
				return null;
			}

			final ISLCDocument islcDocument = interactivePricingMgr.getDocument();
			final ISLCItem islcItem = interactivePricingMgr.getRootItem();

			// Neither the document nor the root item is null-checked. A manager without a document
			// or root item fails here with a NullPointerException, which the catch block does not
			// handle.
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
		// Unlike getItemReference, this chain has no null check. A config without a pricing
		// manager surfaces as a NullPointerException rather than a null return, and
		// InteractivePricingException reaches the caller unwrapped.
		final ISLCItem islcItem = getConfigSessionManager().getInteractivePricingIntegration(configID)
				.getInteractivePricingManager().getRootItem();

		return islcItem;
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
		// given config. If getKBOManager returns null, the session-level value is already changed
		// when the call fails.
		this.configSessionManager.setMCIRootClassName(className);

		final KBOManager kboMgr = this.configSessionManager.getKBOManager(configID);
		kboMgr.setMCIRootClassName(className);
	}
}
