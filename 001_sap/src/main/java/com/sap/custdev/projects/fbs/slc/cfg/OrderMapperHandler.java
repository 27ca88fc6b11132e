/*
 * Adapts an OrderMapper to the order-mapper and interactive-pricing event callbacks. It exports
 * and restores the rich configuration XML for one configuration, keeps the configuration hierarchy
 * of instances in step as instances are added, changed or removed, and hands out hierarchy views
 * built by the mapper. The working id comes from the constructor or setConfigId and falls back to
 * the session's rich config id while none is set; the same rule picks the id whose KBOManager is
 * cached. Exceptions from hierarchy updates are logged and not rethrown, while messages passed to
 * recordException accumulate per instance until read.
 */
package com.sap.custdev.projects.fbs.slc.cfg;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationRelationship;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationStructure;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.InvalidSalesItem;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingConfigEventHandable;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.SAPZip;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.ordermapper.OrderMapper;
import com.sap.custdev.projects.fbs.slc.ordermapper.OrderMapperHelper;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.IIPCConstants;
import com.sap.custdev.projects.fbs.slc.util.XMLUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sce.kbrt.kb;
import com.sap.sce.user.IOrderMapperHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class OrderMapperHandler implements IIPCConstants,
		InteractivePricingConfigEventHandable, IOrderMapperHandler {

	private static final ILoggingHandle location = LoggingServiceFactory
			.getLoggingHandle(OrderMapperHandler.class);

	/**
	 * Created per handler and used by almost every method; the rich XML document and the
	 * hierarchies are reached through it.
	 */
	private OrderMapper orderMapper = null;
	/**
	 * Instance id to the messages recorded for it, in recording order; only recordException adds
	 * to it, and nothing here clears it.
	 */
	private HashMap<String, ArrayList<String>> orderMapperErrors;
	private IConfigSession configObj = null;
	/**
	 * Null means the session's rich config id is used instead.
	 */
	private String configId = null;
	/**
	 * Filled lazily by getKboManagerRich and reset to null by setConfigId.
	 */
	private KBOManager kboManagerRich;

	/**
	 * configId stays null here, so id lookups fall back to the session's rich config id.
	 */
	public OrderMapperHandler(ConfigSessionManager configSessionManager) {
		orderMapperErrors = new HashMap<String, ArrayList<String>>();
		orderMapper = new OrderMapper(configSessionManager);
		this.configObj = configSessionManager.getConfigSession();
	}

	/**
	 * Unlike setConfigId, any value is stored here, including null or blank, and it is pushed into
	 * the mapper as well.
	 */
	public OrderMapperHandler(ConfigSessionManager configSessionManager,
			String configId) {
		this(configSessionManager);
		this.configId = configId;
		orderMapper.setConfigId(configId);
	}

	/**
	 * A null, empty or whitespace-only id is ignored and the previous id is kept. The cached
	 * kboManagerRich is reset so it is resolved again for the new id.
	 */
	public void setConfigId(String configId) {
		if (null != configId && !configId.trim().equals("")) {
			this.configId = configId;
			this.kboManagerRich = null;
			orderMapper.setConfigId(configId);
		}

	}

	/**
	 * Reads the configuration's item info XML, zipped or not as asked, and splits its byte form
	 * into string chunks with SAPZip. The load method rejoins chunks with SAPZip.join when zipped
	 * and by plain concatenation otherwise. Throws a plain Exception when no id can be resolved.
	 */
	public String[] getRichConfigurationResultXML(boolean isZipped)
			throws Exception {

		final String METHOD_NAME = "getRichConfigurationResultXML";
		location.entering(METHOD_NAME);

		String rich_config_id;
		// An explicit id wins; otherwise the session's rich config id is used, the same rule as in
		// getRichXMLAsString and getKboManagerRich.
		if (configId == null)
			rich_config_id = configObj.getRichConfigId();
		else
			rich_config_id = configId;

		// When the resolved id fails DataUtil.isNullorEmpty, the method logs and throws instead of
		// querying the session.
		if (!DataUtil.isNullorEmpty(rich_config_id)) {
			String richXMLString = configObj.getConfigItemInfoXML(
					rich_config_id, isZipped);
			String[] richXML = SAPZip.split(SAPZip
					.convertToBytes(richXMLString));

			location.exiting("getRichConfigurationResultXML");
			return richXML;
		} else {
			location.errorT("getRichConfigurationResultXML() cannot be called because richConfigId is Null or Empty");
			throw new Exception("getRichConfigurationResultXML() cannot be"
					+ " called because richConfigId is" + " Null or Empty");
		}
	}

	/**
	 * Same id lookup as getRichConfigurationResultXML, but always unzipped and returned as one
	 * string.
	 */
	@Override
	public String getRichXMLAsString() throws Exception {

		final String METHOD_NAME = "getRichXMLAsString";
		location.entering(METHOD_NAME);

		String richXML = null;

		String rich_config_id;
		if (configId == null)
			rich_config_id = configObj.getRichConfigId();
		else
			rich_config_id = configId;

		if (!DataUtil.isNullorEmpty(rich_config_id)) {
			richXML = configObj.getConfigItemInfoXML(rich_config_id, false);
			location.exiting("getRichXMLAsString");
			return richXML;
		} else {
			location.errorT("getRichXMLAsString() cannot be called because richConfigId is Null or Empty");
			Exception ex = new Exception("getRichXMLAsString() cannot be"
					+ " called because richConfigId is" + " Null or Empty");
			throw ex;
		}
	}

	/**
	 * Delegates to orderMapper.checkRichXML; both load methods call it only after storing the
	 * parsed document, and a false result makes them skip the restore and return an empty string.
	 */
	private boolean kbRuntimesAreMostCurrent() throws Exception {

		final String METHOD_NAME = "kbRuntimesAreMostCurrent";
		location.entering(METHOD_NAME);

		boolean isLatest = orderMapper.checkRichXML();

		location.exiting("kbRuntimesAreMostCurrent");
		return isLatest;
	}

	/**
	 * Rebuilds one string from the chunks, parses it and stores the document in the mapper before
	 * the runtime check. Returns an empty string when the check fails, otherwise whatever
	 * restoreFromRichXML returns, which may be null.
	 */
	public String loadRichConfigurationResultXML(String[] richXML,
			boolean isZipped) throws Exception {

		final String METHOD_NAME = "loadRichConfigurationResultXML";
		location.entering(METHOD_NAME);

		String richXMLString = null;
		String result = "";
		if (isZipped)
			richXMLString = SAPZip.join(richXML);
		else
			richXMLString = join(richXML);
		orderMapper.setRichXMLDoc(XMLUtil.stringToDocument(richXMLString));
		if (kbRuntimesAreMostCurrent()) {
			result = orderMapper.restoreFromRichXML();
			// A non-null result is used as the key of the restored configuration's KBOManager in
			// the session map; its change flag is cleared so a freshly loaded configuration is not
			// counted as modified.
			if (result != null) {
				ConfigSessionManager configSessionManager = configObj
						.getConfigSessionManager();

				Map configKBOs = configSessionManager.getConfigKBO();
				// Requires an entry under result in the session map, since the returned manager is
				// used without a null check.
				KBOManager kboManager = (KBOManager) configKBOs.get(result);
				kboManager.setHasConfigChanged(false);
			}

		}

		location.exiting("loadRichConfigurationResultXML");
		return result;
	}

	/**
	 * Same flow as loadRichConfigurationResultXML for XML already held as one uncompressed string.
	 */
	public String loadRichConfigurationResultXMLAsString(String richXML)
			throws Exception {

		final String METHOD_NAME = "loadRichConfigurationResultXMLAsString";
		location.entering(METHOD_NAME);
		String result = "";
		orderMapper.setRichXMLDoc(XMLUtil.stringToDocument(richXML));
		if (kbRuntimesAreMostCurrent()) {
			result = orderMapper.restoreFromRichXML();

			if (result != null) {
				ConfigSessionManager configSessionManager = configObj
						.getConfigSessionManager();
				configSessionManager = configObj.getConfigSessionManager();

				Map configKBOs = configSessionManager.getConfigKBO();

				KBOManager kboManager = (KBOManager) configKBOs.get(result);

				kboManager.setHasConfigChanged(false);
			}

		}
		location.exiting("loadRichConfigurationResultXMLAsString");
		return result;
	}

	@Override
	public Document getRichXMLDoc() {
		return orderMapper.getRichXMLDoc();
	}

	/**
	 * Encodes each chunk as ISO-8859-1 and decodes the whole stream with the same charset; that
	 * charset maps every char below 256 to one byte, so such text round-trips unchanged, e.g.
	 * {"ab","c"} gives "abc". Chars outside that range are replaced during encoding, a null array
	 * gives null and a null element throws NullPointerException.
	 */
	private static String join(String[] inputArr) throws IOException {
		String result = null;
		if (inputArr != null) {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

			for (int i = 0; i < inputArr.length; i++) {
				String string = inputArr[i];
				byte[] input = string.getBytes("iso-8859-1");
				byteOut.write(input);
			}
			result = byteOut.toString("iso-8859-1");
		}
		return result;
	}

	/**
	 * Synchronized so concurrent callers cannot both create the first list for an instance and
	 * lose a message; duplicates are kept, e.g. two identical reasons for one instance give a list
	 * of two.
	 */
	public synchronized void recordException(String instanceId,
			String exceptionReason) {

		final String METHOD_NAME = "recordException";
		location.entering(METHOD_NAME);

		ArrayList<String> arrInstance = orderMapperErrors.get(instanceId);

		if (arrInstance == null) {
			arrInstance = new ArrayList<String>();
			arrInstance.add(exceptionReason);
			orderMapperErrors.put(instanceId, arrInstance);
		} else
			arrInstance.add(exceptionReason);

		location.exiting("recordException");
	}

	/**
	 * Returns a map whose keys are the instance ids and whose values are
	 * ArrayLists containing all the error messages recorded for each instance.
	 */
	public Map<String, ArrayList<String>> getOrderMapperErrors() {
		return orderMapperErrors;
	}

	/**
	 * Counts instances with at least one recorded message, not the total number of messages.
	 */
	public int orderMapperErrorsLength() {
		return orderMapperErrors.size();
	}

	@Override
	public IConfigContainer getConfigContainerData(Config rootConfig)
			throws IpcCommandException {
		return orderMapper.getConfigContainerData(rootConfig);
	}

	/**
	 * Reconciles the configuration hierarchy for one instance after a change: it swaps in the
	 * orchestrated instance, reads its current children in the hierarchy, rebuilds the
	 * relationships through the mapper, sets sales relevance and clears the instance's net and
	 * gross values. For configurations that are not classical and whose knowledge base has sales
	 * ADTs, it then removes links to children that were not rebuilt. Null input returns at once;
	 * any exception is logged and swallowed.
	 */
	@Override
	public void updateSalesHierachy(Instance instance)
			throws InteractivePricingException {
		if (null == instance) {
			return;
		}
		if (location.beDebug()) {
			location.debugT("call to updateSalesHierachy for instance : "
					+ instance.getFullyQualifiedInstanceName());
		}

		try {
			IConfigurationRelationship<Instance> configurationHierarchy = orderMapper
					.getConfigurationsHierarchy();

			OrchestratedInstanceManager orchestratedInstanceManager = getKboManagerRich()
					.getOrchestratedInstanceManager();

			// Later steps work on the instance returned here, which may be the same object that
			// was passed in.
			instance = orchestratedInstanceManager
					.getOrchestratedFirstOrSameInstance(instance);

			List<Instance> listOfExistingChildInstances = configurationHierarchy
					.getChildren(instance);
			if (location.beDebug()) {
				location.debugT("Existing Child Instances : "
						+ DataUtil
								.getListToSingleString(listOfExistingChildInstances));
			}
			List<Instance> listOfCurrentChildInstances = orderMapper
					.buildInstanceRelationships(instance,
							instance.isRootInstance(), Boolean.TRUE);
			if (location.beDebug()) {
				location.debugT("listOfCurrentChildInstances : "
						+ DataUtil
								.getListToSingleString(listOfCurrentChildInstances));
			}
			// Reads the field directly, relying on the getKboManagerRich call above to have filled
			// it.
			boolean isSalesRelevant = kboManagerRich
					.isInstanceSalesRelevant(instance);
			instance.setSalesStructureRelevantInst(isSalesRelevant);

			// Cleared before the early returns, so the values are reset even when no children are
			// pruned.
			instance.setNetValueOfInstance(null);
			instance.setGrossValueOfInstance(null);

			kb kb1 = instance.getConfig().getKnowledgeBase().getKb();
			if (null != instance
					&& (instance.getConfig().isClassical() || !kb1
							.hasSalesADTs()))
				return;
			// With no existing children there is nothing to prune.
			if (DataUtil.isNullorEmpty(listOfExistingChildInstances))
				return;

			// children that are no longer present are dropped from the hierarchy
			listOfExistingChildInstances.removeAll(listOfCurrentChildInstances);
			// Each child left in the list had a relation to this parent that the rebuild did not
			// produce, so that link is removed and the child's net and gross values are cleared.
			for (Instance removedInst : listOfExistingChildInstances) {
				if (location.beDebug()) {
					location.debugT(" RemovedInst : "
							+ removedInst.getFullyQualifiedInstanceName());
				}
				configurationHierarchy.removeItemRelation(removedInst, instance);
				removedInst.setNetValueOfInstance(null);
				removedInst.setGrossValueOfInstance(null);
			}

		} catch (IpcCommandException e) {
			location.catching(e);
			location.debugT("Eror while updating configuration hierarchy.");
		} catch (Exception e) {
			location.catching(e);
			location.debugT("Eror while updating configuration hierarchy.");
		}

	}

	/**
	 * Resolved once and cached until a later setConfigId sets a new id.
	 */
	private KBOManager getKboManagerRich() {
		// The lookup id follows the same rule as getRichConfigurationResultXML.
		if (null == kboManagerRich) {
			kboManagerRich = configObj.getConfigSessionManager().getKBOManager(
					configId == null ? configObj.getRichConfigId() : configId);
		}

		return kboManagerRich;
	}

	@Override
	public void updatePricesOfInstance(Instance inst)
			throws InteractivePricingException {
		return;
	}

	/**
	 * Links inst under parent in the configuration hierarchy; InvalidSalesItem and
	 * IpcCommandException are logged and not rethrown.
	 */
	@Override
	public void addToSalesHierarchy(Instance inst, Instance parent)
			throws InteractivePricingException {
		try {
			IConfigurationRelationship<Instance> salesHierarchy = orderMapper
					.getConfigurationsHierarchy();
			salesHierarchy.addItemRelation(inst, parent);
		} catch (InvalidSalesItem e) {
			location.catching(e);
			location.debugT("Eror while adding the item in configuration hierarchy.");
		} catch (IpcCommandException e) {
			location.catching(e);
			location.debugT("Eror while adding the item in configuration hierarchy.");
		}
	}

	@Override
	public void removeFromPricingHierarchy(Instance inst)
			throws InteractivePricingException {
		return;
	}

	/**
	 * The mapper does the removal; an IpcCommandException is logged and not rethrown.
	 */
	public void removeFromConfigurationHierarchy(Instance inst)
			throws InteractivePricingException {
		try {
			orderMapper.removeFromConfigurationHierarchy(inst);
		} catch (IpcCommandException e) {
			location.catching(e);
			location.debugT("Eror while removing the item in configuration hierarchy.");

		}
	}

	/**
	 * Looks up the relation definition for relationType in the session and lets the mapper resolve
	 * it against instances. The result is then converted to InstanceData using the session's
	 * delta-bean setting and the cached KBOManager, whereas getItemRelationshipInternal returns
	 * the instance-based form unconverted.
	 */
	@Override
	public IItemRelationshipData<InstanceData> getItemRelationship(
			String relationType) throws IpcCommandException {
		IItemRelationshipData<Instance> itemRelations = orderMapper
				.getItemRelationship(configObj.getConfigSessionManager()
						.getItemRelationship(relationType));
		return OrderMapperHelper
				.getItemRelationData(itemRelations, configObj
						.getConfigSessionManager().isLocaDeltaBeanUsed(),
						getKboManagerRich());
	}

	@Override
	public IItemRelationshipData<Instance> getItemRelationshipInternal(
			String relationType) throws IpcCommandException {
		ConfigSessionManager configSessionManager = configObj
				.getConfigSessionManager();
		return orderMapper
				.getItemRelationship(configSessionManager
						.getItemRelationship(relationType));
	}

	/**
	 * Uses the two-argument build, which returns a boolean, unlike the three-argument form in
	 * updateSalesHierachy, which returns the list of child instances.
	 */
	public boolean addToConfigurationHierarchy(Instance inst, boolean checkIfRoot)
			throws IpcCommandException {
		return orderMapper.buildInstanceRelationships(inst, checkIfRoot);
	}

	public IConfigurationRelationship<Instance> getPriceHierarchy() throws IpcCommandException {
		return orderMapper.getPriceHierarchyInternal();
	}
	
	public IConfigurationStructure<IInstanceData> getPriceHierarchyAsInstanceData() throws IpcCommandException{
		return orderMapper.getPriceHierarchyInsternalAsInstanceData();
	}

	@Override
	public IConfigurationStructure<IInstanceData> getSalesHierarchyFrorUI()
			throws IpcCommandException {
		return orderMapper.getSalesHierarchyForUI();
	}

	@Override
	public IConfigurationRelationship<Instance> getSalesHierarchyForXML() throws IpcCommandException {
		return orderMapper.getSalesHierarchyForXML();
	}
	
	public IConfigurationStructure<IInstanceData> getSalesHierarchyForXMLAsInstanceData()throws IpcCommandException{
		return orderMapper.getSalesHierarchyForXMLAsInstanceData();
	}
	
	public IConfigurationRelationship<Instance> getConfigurationsHierarchyInternal()
			throws IpcCommandException {
		return orderMapper.getConfigurationsHierarchy();
	}

	public IConfigurationStructure<IInstanceData> getSortedConfigurationsHierarchy()
			throws IpcCommandException {
		return orderMapper.getSortedConfigurationsHierarchy();
	}

	public boolean isUpdateOrDeleteInConfigurationHierarchy()
			throws IpcCommandException {
		return orderMapper.isUpdateOrDeleteInConfigurationHierarchy();
	}

	@Override
	public void cleanMsgFromConfigurationHierarchy() throws IpcCommandException {
		orderMapper.cleanMsgFromConfigurationHierarchy();
	}

}
