/*
 * Builds and caches instance hierarchies of a product configuration held by a configuration
 * engine, and maps them into sales, pricing and container beans. A raw hierarchy is built lazily
 * from the root configuration and its sub-configurations through OrderMapperHelper's relationship
 * builders. A copy sorted by BOM position is then cached in a volatile field under a class-wide
 * lock. The sales, UI, XML and pricing views are all filtered from that sorted copy by each
 * instance's sales or price relevance, falling back to the root instance alone when nothing
 * qualifies. Methods that add or remove relationships clear the sorted cache so the next read
 * rebuilds it, and hierarchy reads return null while the KBO manager reports a restore in
 * progress; getConfigContainerData walks the same hierarchy to fill a container with header, KB,
 * instance, characteristic, part-of, variant-condition and GUID data.
 */
package com.sap.custdev.projects.fbs.slc.ordermapper;

import com.sap.custdev.projects.fbs.slc.cfg.IConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigHeader;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigPartOf;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationRelationship;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationStructure;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipTypeInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IKBInfoContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IVariantCondKeyData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigHeader;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigPartOf;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigurationRelationShip;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ItemRelationshipData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.KBInfoContainer;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.VariantCondKeyData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.InvalidSalesItem;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.exception.ResourceAccessor;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.XMLUtil;
import com.sap.sce.engine.api;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.DecompItem;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sce.front.base.SCEItem;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.language;
import com.sap.vmc.guid.GuidGenerator;
import com.sap.vmc.localization.ResourceManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Mapper class is used to build sales structure from IPC engine for the given
 * configuration. This class will also maintain the sales hierarchy model which
 * will be kept in sync with the engine
 */

public class OrderMapper implements OrderMapperConstants {

	private static final long serialVersionUID = 8794472367235881638L;

	private static String compOrderMapper = OrderMapper.class.getName();
	/**
	 * Static handle shared by every OrderMapper and reassigned by each constructor; the debug,
	 * warning and log calls below go through it, so they rely on at least one mapper having been
	 * constructed.
	 */
	private static ILoggingHandle location = null;

	/**
	 * Read by checkRichXML and restoreFromRichXML; it stays null until setRichXMLDoc is called.
	 */
	private Document richXMLDoc;
	private IConfigSession configSessionObj;
	private ConfigSessionManager configSessionManager;
	public static final String INSTANCE_ID_PREFIX = "$";

	// Holds the hierarchy for the configuration structure
	private IConfigurationRelationship<Instance> configurationHierarchy;

	// Holds the hierarchy of instance in sorted way
	private volatile IConfigurationRelationship<Instance> sortedInternalConfigurationHierarchy = null;
	/**
	 * Class-level handle for path and error tracing, initialised once at class load, unlike
	 * location.
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compOrderMapper);

	/**
	 * Resolved lazily by getKboManagerRich and then reused; several methods read this field
	 * directly and depend on getKboManagerRich having run earlier in the same call.
	 */
	private KBOManager kboManagerRich;

	public static final ResourceManager rsOM = ResourceAccessor
			.get("com.sap.custdev.projects.fbs.slc.cfg.exception.ResourceBundle");

	private static final String ROOT_INST_ID = null;

	/**
	 * When set, selects the KBO manager instead of the session's rich configuration ID; it is read
	 * only while kboManagerRich is still null.
	 */
	private String configId = null;

	/**
	 * OrderMapper Constructor
	 * 
	 * @param configSessionManager
	 */

	public OrderMapper(ConfigSessionManager configSessionManager) {
		this.configSessionManager = configSessionManager;
		// The session is fetched once here and kept for the mapper's lifetime.
		this.configSessionObj = configSessionManager.getConfigSession();
		location = LoggingServiceFactory.getLoggingHandle(compOrderMapper);
	}

	/**
	 * Same as the one-argument constructor, then pins the configuration ID used to look up the KBO
	 * manager.
	 */
	public OrderMapper(ConfigSessionManager configSessionManager, String configId) {
		this(configSessionManager);
		this.configId = configId;
	}

	/**
	 * Check Rich Write XML
	 * 
	 * @return
	 * @throws Exception
	 */
	public boolean checkRichXML() throws Exception {

		// Returns whatever the parser reports for the current document; a new parser is created
		// per call with the session's local-datasource flag.
		return new RichXMLParser(configSessionObj.getUseOnlyLocalDatasource())
				.processRichDocument(getRichXMLDoc());

	}

	/**
	 * Update Rich configuration from the XML, if datasource is not configured
	 * then configuration will be restored from IPC table. Rich xml should be
	 * checked before invoking this method
	 * 
	 * @throws Exception
	 */
	public String restoreFromRichXML() throws Exception {
		// The document is serialised to text and handed to the session, which returns the ID of
		// the recreated configuration.
		String newConfigId = configSessionObj.recreateConfigFromXml(XMLUtil
				.docToString(richXMLDoc));
		// A null or empty ID is treated as failure, so callers never receive an unusable
		// configuration ID.
		if (DataUtil.isNullorEmpty(newConfigId)) {
			throw new Exception(
					"Rich configuration could not be generated from the Rich xml");
		}
		return newConfigId;
	}

	/**
	 * Get Rich Write Configuration XML
	 * 
	 * @return Document
	 */
	public Document getRichXMLDoc() {

		if (null != richXMLDoc)
			return richXMLDoc;
		else
			return null;
	}

	/**
	 * Set Rich Write Configuration XML
	 * 
	 * @param document
	 */
	public void setRichXMLDoc(Document document) {

		this.richXMLDoc = document;
	}

	/**
	 * @return
	 * @throws IpcCommandException
	 */
	public IConfigurationRelationship<Instance> getSalesHierarchyForXML()
			throws IpcCommandException {
		// Collects only sales-relevant instances from the sorted hierarchy, keeping their parent
		// links.
		IConfigurationRelationship<Instance> salesHierarchy = new ConfigurationRelationShip<Instance>();
		IConfigurationRelationship<Instance> cfgHierarchy = getSortedConfigurationsHierarchyInternal();
		if (cfgHierarchy != null) {
			List<Instance> allItems = cfgHierarchy.getAllItems();
			if (!DataUtil.isNullorEmpty(allItems)) {
				for (Instance inst : allItems) {
					if (inst.isSalesStructureRelevantInst()) {

						try {
							// Root instances are registered on their own before the relation call,
							// since their parent is null.
							if (inst.isRootInstance()) {
								salesHierarchy.addItem(inst);
							}

							Instance parentInstance = cfgHierarchy
									.getParentItem(inst);
							// A child under a non-relevant parent is itself marked non-relevant,
							// so any of its descendants examined after it are dropped too; the
							// flag stays set on the instance for later calls.
							if (parentInstance != null
									&& !parentInstance
											.isSalesStructureRelevantInst()) {
								inst.setSalesStructureRelevantInst(false);
							} else {
								salesHierarchy.addItemRelation(inst,
										cfgHierarchy.getParentItem(inst));
							}

						} catch (InvalidSalesItem e) {
							throw new IpcCommandException("Invalid Item ", e);
						}
					}
				}
			}
		}
		// When no hierarchy exists or no instance qualified, the result is rebuilt with just the
		// root instance of the root configuration, so callers get the root as the single item.
		if (null == cfgHierarchy || salesHierarchy == null
				|| DataUtil.isNullorEmpty(salesHierarchy.getAllItems())) {
			Config rootConfig = getKboManagerRich().getRootConfig();
			salesHierarchy = new ConfigurationRelationShip<Instance>();
			salesHierarchy.addItem(rootConfig.getRootInstance());
		}
		if (location.beDebug() && salesHierarchy != null
				&& salesHierarchy.getAllItems() != null) {
			location.debugT("Sales hierarchy " + salesHierarchy.toString());
		}

		return salesHierarchy;
	}

	/**
	 * Converts the whole sorted hierarchy, without relevance filtering, into instance-data beans;
	 * returns null when the hierarchy is unavailable, such as during a restore.
	 */
	public IConfigurationStructure<IInstanceData> getSortedConfigurationsHierarchy()
			throws IpcCommandException {
		IConfigurationStructure<IInstanceData> rtnStructure = null;

		IConfigurationRelationship<Instance> cfgHierarchy = getSortedConfigurationsHierarchyInternal();
		if (cfgHierarchy != null && cfgHierarchy.getAllItems() != null) {
			try {
				rtnStructure = OrderMapperHelper
						.getSalesStructure(cfgHierarchy, configSessionManager
								.isLocaDeltaBeanUsed(), getKboManagerRich());
			} catch (InvalidSalesItem e) {
				throw new IpcCommandException(
						"Erroe while building Container object Instance data",
						e);
			}
		}

		if (location.beDebug() && rtnStructure != null
				&& rtnStructure.getAllItems() != null) {
			location.debugT("Sorted Configuration hierarchy "
					+ rtnStructure.toString());
		}
		return rtnStructure;
	}

	/**
	 * Create Sales Item Structure hierarchy of RTI
	 * 
	 * @return the Sales hierarchy
	 */
	public IConfigurationStructure<IInstanceData> getSalesHierarchyForUI()
			throws IpcCommandException {
		IConfigurationStructure<IInstanceData> rtnStructure = null;

		// Same filtering as getSalesHierarchyForXML, but the filtered relation tree is converted
		// to instance-data beans before return.
		IConfigurationRelationship<Instance> cfgHierarchy = getSortedConfigurationsHierarchyInternal();
		IConfigurationRelationship<Instance> salesHierarchy = new ConfigurationRelationShip<Instance>();
		if (cfgHierarchy != null) {
			List<Instance> allItems = cfgHierarchy.getAllItems();
			if (!DataUtil.isNullorEmpty(allItems)) {
				for (Instance inst : allItems) {

					if (inst.isSalesStructureRelevantInst()) {

						try {
							if (inst.isRootInstance()) {
								salesHierarchy.addItem(inst);
							}
							Instance parentInstance = cfgHierarchy
									.getParentItem(inst);

							if (parentInstance != null
									&& !parentInstance
											.isSalesStructureRelevantInst()) {
								inst.setSalesStructureRelevantInst(false);
							} else {
								salesHierarchy.addItemRelation(inst,
										parentInstance);
							}

						} catch (InvalidSalesItem e) {
							throw new IpcCommandException("Invalid Item ", e);
						}
					}
				}
			}
		}
		// Only emptiness is checked here; a null sorted hierarchy also ends in this branch because
		// the new relation is still empty.
		if (DataUtil.isNullorEmpty(salesHierarchy.getAllItems())) {
			Config rootConfig = getKboManagerRich().getRootConfig();
			salesHierarchy = new ConfigurationRelationShip<Instance>();
			salesHierarchy.addItem(rootConfig.getRootInstance());
		}
		if (salesHierarchy != null && salesHierarchy.getAllItems() != null) {
			try {
				rtnStructure = OrderMapperHelper
						.getSalesStructure(salesHierarchy, configSessionManager
								.isLocaDeltaBeanUsed(), getKboManagerRich());
			} catch (InvalidSalesItem e) {
				throw new IpcCommandException(
						"Erroe while building Container object Instance data",
						e);
			}
		}

		if (location.beDebug() && rtnStructure != null
				&& rtnStructure.getAllItems() != null) {
			location.debugT("Sorted Sales hierarchy " + rtnStructure.toString());
		}
		return rtnStructure;
	}

	/**
	 * Create Price Item Structure hierarchy
	 * 
	 * @return the Price hierarchy
	 * @exception IpcCommandException
	 */
	public IConfigurationRelationship<Instance> getPriceHierarchyInternal()
			throws IpcCommandException {

		// Price relevance replaces sales relevance here, and each instance and its parent are
		// swapped for their price instances before linking.
		IConfigurationRelationship<Instance> priceHierarchy = new ConfigurationRelationShip<Instance>();
		IConfigurationRelationship<Instance> cfgHierarchy = getSortedConfigurationsHierarchyInternal();
		if (cfgHierarchy != null) {
			List<Instance> allItems = cfgHierarchy.getAllItems();
			if (allItems != null) {
				for (Instance inst : allItems) {

					if (inst.isPriceStructureRelevantInst()) {

						try {
							if (inst.isRootInstance()) {
								priceHierarchy.addItem(inst);
							}

							Instance parentInstance = cfgHierarchy
									.getParentItem(inst);

							// Unlike the sales views, the instance's price flag is not cleared
							// here, so its own price-relevant children still pass this parent
							// check.
							if (parentInstance != null
									&& !parentInstance
											.isPriceStructureRelevantInst()) {
								// skipped: the parent is not price relevant
							} else {
								// getPriceInstance maps a null parent to null, which is how root
								// instances reach this call.
								priceHierarchy.addItemRelation(
										getPriceInstance(inst),
										getPriceInstance(parentInstance));
							}

						} catch (InvalidSalesItem e) {
							throw new IpcCommandException(
									"Invalid Item in pricing hierarchy ", e);
						}
					}
				}
				// Completeness and consistency are judged by the relation object; either failing
				// aborts the call rather than returning a partial tree. This check runs only when
				// the sorted hierarchy had an item list.
				if (!priceHierarchy.isComplete()
						|| !priceHierarchy.isConsistent()) {
					throw new IpcCommandException(
							"Interactive-Pricing is disabled since Pricing hierarchy is not complete.");
				}
			}
		}

		// Fallback: the root instance is used only if its type is a material; otherwise an empty
		// hierarchy is returned.
		if (null == cfgHierarchy || priceHierarchy == null
				|| DataUtil.isNullorEmpty(priceHierarchy.getAllItems())) {
			Config rootConfig = getKboManagerRich().getRootConfig();
			priceHierarchy = new ConfigurationRelationShip<Instance>();
			Instance rootInst = rootConfig.getRootInstance();
			if (rootInst.getType().isMaterial()) {
				priceHierarchy.addItem(rootInst);

				// set the net and gross value of the root instance which is
				// material to null
				rootInst.setNetValueOfInstance(null);
				rootInst.setGrossValueOfInstance(null);
			}
		}
		if (location.beDebug() && priceHierarchy != null
				&& priceHierarchy.getAllItems() != null) {
			location.debugT("Pricing hierarchy " + priceHierarchy.toString());
		}
		return priceHierarchy;
	}

	public IConfigurationRelationship<Instance> getConfigurationsHierarchy()
			throws IpcCommandException {
		if (logging.bePath()) {
			logging.entering("Get sales Hierarchy");
		}

		// During a restore of the sales structure the hierarchy is neither built nor returned, so
		// every caller must handle null.
		if (getKboManagerRich() != null
				&& getKboManagerRich().isRestoreInProgressForSalesStructure()) {
			logging
					.warningT("Configuration Hierarchy should not be accessed/updated during the restore of configuration");
			return null;
		}

		// Built once and then reused; buildConfigurationsHierarchy assigns the field before
		// filling it.
		if (configurationHierarchy == null) {
			buildConfigurationsHierarchy();
		}

		if (logging.bePath()) {
			logging.exiting("Returning sales Hierarchy "
					+ DataUtil.getNotNullToString(configurationHierarchy));
		}

		return configurationHierarchy;
	}

	/**
	 * @return
	 * @throws IpcCommandException
	 */
	private IConfigurationRelationship<Instance> getSortedConfigurationsHierarchyInternal()
			throws IpcCommandException {
		// Double-checked locking: the volatile field is read without the lock, then re-checked
		// inside. The lock is the class object, so building is serialised across all mappers, not
		// just this one.
		if (sortedInternalConfigurationHierarchy == null) {
			try {
				synchronized (OrderMapper.class) {
					if (sortedInternalConfigurationHierarchy == null) {
						IConfigurationRelationship<Instance> cfgHierarchyInternal = getConfigurationsHierarchy();
						// Null here means a restore is in progress; nothing is cached, so the next
						// call tries again.
						if (cfgHierarchyInternal == null) {
							return null;
						}

						IConfigurationRelationship<Instance> sortedHierarchy = new ConfigurationRelationShip<Instance>();

						// check for the restored configurationstructure
						Instance rootInstFromHierarchy = cfgHierarchyInternal
								.getRootItem();

						// Compared with the hierarchy root to detect a hierarchy whose root no
						// longer matches the configuration's current root instance by fully
						// qualified name.
						Instance rootInstanceFromConfig = getKboManagerRich()
								.getRootConfig().getRootInstance();

						// If the root instance is not valid, return empty
						// sales hierarchy
						if (rootInstFromHierarchy != null
								&& (!rootInstFromHierarchy.isRootInstance() || !rootInstanceFromConfig
										.getFullyQualifiedInstanceName().equals(
												rootInstFromHierarchy
														.getFullyQualifiedInstanceName()))) {
							// The field keeps the empty structure, so later
							// calls keep returning an empty hierarchy until the cache is reset
							// through setSortedInternalConfigurationHierarchy or a rebuild.
							sortedInternalConfigurationHierarchy = sortedHierarchy;
							return new ConfigurationRelationShip<Instance>();
						}

						// Items come out ordered by BOM_POSITION_SORT, so insertion into the new
						// relation follows position-number order.
						List<Instance> allSortedItems = cfgHierarchyInternal
								.getAllItemsSorted(BOM_POSITION_SORT);
						if (allSortedItems != null) {
							for (Instance inst : allSortedItems) {

								if (inst.isRootInstance()) {
									sortedHierarchy
											.addItem(inst);
								}

								Instance parentInstance = cfgHierarchyInternal
										.getParentItem(inst);

								// Every instance, root or not, is linked to its original parent; a
								// root passes a null parent.
								sortedHierarchy
										.addItemRelation(inst, parentInstance);
							}
						}
						sortedInternalConfigurationHierarchy = sortedHierarchy;

					}
				}
			} catch (InvalidSalesItem e) {
				throw new IpcCommandException(
						"Invalid Item in configuration hierarchy ", e);
			}
		}

		return sortedInternalConfigurationHierarchy;
	}

	/**
	 * Errors are logged and result in a null hierarchy.
	 * 
	 * @return
	 */
	private IConfigurationRelationship<Instance> getConfigurationHierarchyForConfigContainer() {
		IConfigurationRelationship<Instance> cfgHierarchy = null;

		try {
			// Any build failure is logged and swallowed, so getConfigContainerData falls back to
			// the root instance alone.
			cfgHierarchy = getSortedConfigurationsHierarchyInternal();
		} catch (IpcCommandException e) {
			if (logging.beError()) {
				logging.errorT("Exception : " + e);
			}
		}

		return cfgHierarchy;
	}

	private void buildConfigurationsHierarchy() throws IpcCommandException {
		// The field is assigned before the loops below because buildInstanceRelationships reads it
		// through getConfigurationsHierarchy; if it were still null that call would start a nested
		// rebuild.
		configurationHierarchy = new ConfigurationRelationShip<Instance>();
		// Dropping the sorted cache makes the next sorted read reflect the new hierarchy.
		sortedInternalConfigurationHierarchy = null;
		// True until some instance has been registered as the root; passed into and returned from
		// each buildInstanceRelationships call.
		boolean checkIfRoot = true;

		Config rootConfig = getKboManagerRich().getRootConfig();

		Instance[] rootCfgInstances = rootConfig.getInstances();
		// In a classical configuration the root instance is the root outright, so the flag is
		// cleared and no later instance may claim the root role.
		if (rootConfig.isClassical()) {
			Instance rootInst = rootConfig.getRootInstance();
			configurationHierarchy.addItem(rootInst);
			if (logging.beDebug()) {
				location
						.debugT("Configuration hierarchy is added for root instance : "
								+ rootInst.getFullyQualifiedInstanceName());
			}
			// Uses the field directly; it was filled by getKboManagerRich a few lines up.
			rootInst.setSalesStructureRelevantInst(kboManagerRich
					.isInstanceSalesRelevant(rootInst));
			// reset the net and gross value of the root instance
			rootInst.setNetValueOfInstance(null);
			rootInst.setGrossValueOfInstance(null);

			checkIfRoot = false;
		}

		// All instances of the root configuration are processed first, so a root not yet chosen is
		// picked from them before any sub-configuration.
		for (Instance inst : rootCfgInstances) {
			checkIfRoot = buildInstanceRelationships(inst, checkIfRoot);
		}

		List<Config> subConfigs = getKboManagerRich().getAllSubConfigs(
				rootConfig, null);

		for (Config subConfig : subConfigs) {
			Instance[] subConfigInstances = subConfig.getInstances();
			for (Instance inst : subConfigInstances) {
				// Sub-configuration root instances are skipped; only their other instances are
				// examined here.
				if (!inst.isRootInstance()) {
					checkIfRoot = buildInstanceRelationships(inst, checkIfRoot);
				}
			}
		}
	}

	/**
	 * Lazily resolves the KBO manager of the configuration.
	 * 
	 * @return
	 */
	private KBOManager getKboManagerRich() {
		// The explicit configId wins; otherwise the session's rich configuration ID is used.
		if (null == kboManagerRich)
			kboManagerRich = configSessionObj.getConfigSessionManager()
					.getKBOManager(
							configId == null ? configSessionObj
									.getRichConfigId() : configId);

		return kboManagerRich;
	}

	/**
	 * @param inst
	 * @param checkIfRoot
	 * @param salesRelevantListRequired
	 * @return
	 * @throws IpcCommandException
	 */
	public List<Instance> buildInstanceRelationships(Instance inst,
			Boolean checkIfRoot, Boolean salesRelevantListRequired)
			throws IpcCommandException {
		// Any new relation invalidates the sorted cache.
		sortedInternalConfigurationHierarchy = null;
		List<Instance> cfgRelevantList = new ArrayList<Instance>();
		// Each helper receives the live hierarchy and returns a list of instances; their combined
		// list is returned and, when non-empty, lets inst become the root.
		cfgRelevantList.addAll(OrderMapperHelper.addClassicalBOMRelationships(
				inst, checkIfRoot, getKboManagerRich(), configSessionManager,
				getConfigurationsHierarchy()));

		List<Instance> productInstanceList = OrderMapperHelper
				.addHasPartProductionRelationships(inst, checkIfRoot,
						getKboManagerRich(), configSessionManager,
						getConfigurationsHierarchy());
		if (null != productInstanceList && productInstanceList.size() > 0) {
			cfgRelevantList.addAll(productInstanceList);
		}

		List<Instance> softInstanceList = OrderMapperHelper
				.addHasPartSoftRelationships(inst, checkIfRoot,
						getKboManagerRich(), configSessionManager,
						getConfigurationsHierarchy());
		if (null != softInstanceList && softInstanceList.size() > 0) {
			cfgRelevantList.addAll(softInstanceList);
		}

		List<Instance> hardInstanceList = OrderMapperHelper
				.addHasPartHardRelationships(inst, checkIfRoot,
						getKboManagerRich(), configSessionManager,
						getConfigurationsHierarchy());
		if (null != hardInstanceList && hardInstanceList.size() > 0) {
			cfgRelevantList.addAll(hardInstanceList);
		}
		try {
			// Unboxing a null checkIfRoot throws, so callers must pass a non-null flag.
			if (cfgRelevantList != null && cfgRelevantList.size() > 0
					&& checkIfRoot) {
				// A null parent makes inst the root of the hierarchy; its net and gross values are
				// cleared and it is forced sales-relevant.
				getConfigurationsHierarchy().addItemRelation(inst, null);
				if (logging.beDebug()) {
					location
							.debugT("Configuration hierarchy is update for root instance : "
									+ inst.getFullyQualifiedInstanceName());
				}
				cfgRelevantList.add(inst);
				// reset the net and gross value of the root instance
				inst.setNetValueOfInstance(null);
				inst.setGrossValueOfInstance(null);
				inst.setSalesStructureRelevantInst(true);
				checkIfRoot = false;
			} else if (inst.getConfig().isClassical()
					&& inst.isRootInstance()) {
				Config rootConfig = getKboManagerRich().getRootConfig();
				if (rootConfig.getName().equals(inst.getConfig().getName())) {
					getConfigurationsHierarchy().addItemRelation(inst, null);
					if (logging.beDebug()) {
						location
								.debugT("Configuration hierarchy is update for root instance : "
										+ inst.getFullyQualifiedInstanceName());
					}
					cfgRelevantList.add(inst);
					// reset the net and gross value of the root instance
					inst.setNetValueOfInstance(null);
					inst.setGrossValueOfInstance(null);
					// Uses the field directly; the getKboManagerRich calls above have filled it.
					inst.setSalesStructureRelevantInst(kboManagerRich
							.isInstanceSalesRelevant(inst));

					checkIfRoot = false;
				}
			}

		} catch (InvalidSalesItem e) {
			throw new IpcCommandException("Invalid Root Item ", e);
		}
		// The list includes inst itself when it was made the root.
		return cfgRelevantList;
	}

	/**
	 * Adds the relationships of the instance to the configuration hierarchy.
	 * 
	 * @param inst
	 * @param checkIfRoot
	 * @return
	 * @throws IpcCommandException
	 */
	public boolean buildInstanceRelationships(Instance inst,
			Boolean checkIfRoot) throws IpcCommandException {
		// Any new relation invalidates the sorted cache.
		sortedInternalConfigurationHierarchy = null;
		List<Instance> cfgRelevantList = new ArrayList<Instance>();
		cfgRelevantList.addAll(OrderMapperHelper.addClassicalBOMRelationships(
				inst, checkIfRoot, getKboManagerRich(), configSessionManager,
				getConfigurationsHierarchy()));

		List<Instance> productInstanceList = OrderMapperHelper
				.addHasPartProductionRelationships(inst, checkIfRoot,
						getKboManagerRich(), configSessionManager,
						getConfigurationsHierarchy());
		if (null != productInstanceList && productInstanceList.size() > 0) {
			cfgRelevantList.addAll(productInstanceList);
		}

		List<Instance> softInstanceList = OrderMapperHelper
				.addHasPartSoftRelationships(inst, checkIfRoot,
						getKboManagerRich(), configSessionManager,
						getConfigurationsHierarchy());
		if (null != softInstanceList && softInstanceList.size() > 0) {
			cfgRelevantList.addAll(softInstanceList);
		}

		List<Instance> hardInstanceList = OrderMapperHelper
				.addHasPartHardRelationships(inst, checkIfRoot,
						getKboManagerRich(), configSessionManager,
						getConfigurationsHierarchy());
		if (null != hardInstanceList && hardInstanceList.size() > 0) {
			cfgRelevantList.addAll(hardInstanceList);
		}
		// The first instance with any relationship while the flag is still true becomes the root,
		// and the returned false stops later instances from doing the same. Example: flag true and
		// instance A yields two children, so A is root and false is returned; instance B then
		// keeps its children but never becomes root.
		if (cfgRelevantList != null && cfgRelevantList.size() > 0
				&& checkIfRoot) {
			try {
				getConfigurationsHierarchy().addItemRelation(inst, null);
				if (logging.beDebug()) {
					location
							.debugT("Configuration hierarchy is update for root instance : "
									+ inst.getFullyQualifiedInstanceName());
				}

				// reset the net and gross value of the root instance
				inst.setNetValueOfInstance(null);
				inst.setGrossValueOfInstance(null);
				inst.setSalesStructureRelevantInst(true);
				checkIfRoot = false;
			} catch (InvalidSalesItem e) {
				throw new IpcCommandException("Invalid Root Item ", e);
			}
		}
		return checkIfRoot;
	}

	/**
	 * Get the fully qualified instance name
	 * 
	 * @param cstic
	 * @param instID
	 * @return
	 */
	private String getFullyQualifiedInstName(Cstic cstic, String instID) {
		// Only ADT characteristic values are converted to an actual instance name through the KBO
		// manager; other values and empty IDs pass through unchanged.
		if (getKboManagerRich() != null && null != cstic
				&& !DataUtil.isNullorEmpty(instID)
				&& cstic.getType().isADT()) {
			instID = getKboManagerRich().getActualADTValue(cstic, instID);
		}

		return instID;
	}

	public IConfigContainer getConfigContainerData(Config rootConfig)
			throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting container config data for root config = "
					+ DataUtil.getNotNullToString(rootConfig));
		}

		// A null argument means the root configuration of the KBO manager.
		if (null == rootConfig)
			rootConfig = getKboManagerRich().getRootConfig();
		language lang = rootConfig.getSession().getLanguage();
		// An absent session language gives an empty language ID in the header.
		String langId = lang == null ? "" : lang.get_id();

		IConfigContainer configContainer = new ConfigContainer();

		IConfigurationRelationship<Instance> cfgHierarchy = null;
		ArrayList<IInstanceData> listInstanceData = new ArrayList<IInstanceData>();
		ArrayList<ICsticData> listCsticData = new ArrayList<ICsticData>();
		ArrayList<IConfigPartOf> listPartOfData = new ArrayList<IConfigPartOf>();
		ArrayList<IKBInfoContainer> listKbData = new ArrayList<IKBInfoContainer>();
		ArrayList<IVariantCondKeyData> listVarCond = new ArrayList<IVariantCondKeyData>();

		Map<String, String> instanceToGUID = new HashMap<String, String>();
		List<Instance> salesItems = null;

		Instance rootInst = null;

		// Errors during the hierarchy build are logged there and produce null, which leads to the
		// root-only fallback below.
		cfgHierarchy = getConfigurationHierarchyForConfigContainer();

		if (cfgHierarchy != null) {
			salesItems = cfgHierarchy.getAllItems();
		}

		if (salesItems != null) {
			rootInst = cfgHierarchy.getRootItem();
		}

		ArrayList<Instance> items = null;

		// Items are taken from the hierarchy only when it has both an item list and a root; the
		// loop iterates a copy of that list.
		if (salesItems != null && rootInst != null) {
			items = new ArrayList<Instance>(salesItems);
		}

		// If the hierarchy sales structure is null or empty then get the items
		// from root config.
		if (null == items) {
			items = new ArrayList<Instance>();
			rootInst = rootConfig.getRootInstance();
			items.add(rootInst);
		}

		IConfigHeader configHeader = null;
		// Header and KB info of the root are added first, so the root's KB leads listKbData.
		if (null != rootInst) {
			configHeader = getConfigHeader(rootInst, langId);
			configContainer.setConfigHeader(configHeader);
			IKBInfoContainer kbInfoData = getKbData(rootInst.getConfig());
			if (null != kbInfoData && !listKbData.contains(kbInfoData)) {
				listKbData.add(kbInfoData);
			}

		}

		if (null != items) {
			OrchestratedInstanceManager orchestratedInstanceManager = getKboManagerRich()
					.getOrchestratedInstanceManager();

			for (Instance inst : items) {
				// An InvalidSalesItem from one instance is logged and the rest of that instance's
				// data is skipped; the loop continues with the next instance.
				try {
					String itemId = null;
					OrchestratedInstance orchestratedInstance = orchestratedInstanceManager
							.getOrchestratedInstance(inst);
					Instance subRoot = null;
					// For an orchestrated instance that is not lateral, item ID and KB come from
					// its last shared instance; lateral or non-orchestrated instances use
					// themselves.
					if (null != orchestratedInstance
							&& orchestratedInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
									.intValue()) {
						// pick the last shared instance
						subRoot = orchestratedInstance
								.getLastSharedInstance();
					} else {
						subRoot = inst;
					}

					itemId = subRoot.getItem() != null ? subRoot.getItem()
							.getItemId() : null;

					Config productConfig = subRoot.getConfig();

					// check if the kb container is already present in the list
					// if not then add it to the list
					IKBInfoContainer kbInfoData = getKbData(productConfig);
					// contains relies on the container's equals, so duplicates are avoided only as
					// far as equals treats equal KB data as equal.
					if (null != kbInfoData && !listKbData.contains(kbInfoData)) {
						listKbData.add(kbInfoData);
					}
					Instance parentInst = null;
					if (cfgHierarchy != null) {
						parentInst = cfgHierarchy.getParentItem(inst);
					}

					// The root gets no part-of entry; other instances get none when they have no
					// parent in the hierarchy.
					if (inst != rootInst) {
						IConfigPartOf partOf = fillPartOfContainer(inst,
								parentInst);
						if (null != partOf) {
							listPartOfData.add(partOf);
						}
					}

					IInstanceData instData = getInstanceCont(inst, lang);
					if (null != instData) {
						listInstanceData.add(instData);
					}

					// Appends this instance's characteristics directly to listCsticData.
					getCsticContainer(inst, lang, listCsticData);

					List<IVariantCondKeyData> varCondData = getConfigPrices(
							inst, lang);
					if (null != varCondData) {
						listVarCond.addAll(varCondData);
					}

					// A GUID the session already maps to the external instance ID is reused;
					// otherwise a fresh GUID is generated, and only the first GUID per instance ID
					// is kept.
					String instGUID = null;
					if (null != instData && !DataUtil.isNullorEmpty(configSessionObj
							.getExInstIDToInstanceGuidMap())) {
						instGUID = configSessionObj
								.getExInstIDToInstanceGuidMap().get(
										instData.getInstId());
					}
					if (DataUtil.isNullorEmpty(instGUID)) {
						instGUID = GuidGenerator.getGuid();
					}
					if (null != instData && !instanceToGUID.containsKey(instData.getInstId())) {
						instanceToGUID.put(instData.getInstId(), instGUID);
					}

					// Maintain the itemId- Instance ID mapping for Interactive
					// pricing module
					String instId = getKboManagerRich().getSemiInstName(
							(ddbc_inst) inst.getDdbInst());
					if (itemId == null) {
						itemId = inst.getItem() == null ? null : inst.getItem()
								.getItemId();
					}

					if (instId != null && itemId != null) {
						configContainer.addInteractivePricingInstItemMapping(
								instId, itemId);
					}
				} catch (InvalidSalesItem e) {
					location
							.logT(500,
									"InvalidSalesItem in OrderMapper.getConfigContainerData()");

				}
			}
			// Product data comes from the configuration passed in, or the root configuration, not
			// from any sub-configuration.
			setConfigContinerValues(configContainer, rootConfig);

			// Non-part instances are not in the hierarchy, so they are added here after the
			// hierarchy instances, with their characteristics.
			setNonPartInstanceConfiguration(listInstanceData,
					listCsticData);

			// Concrete bean array types are used, so each list element must be of that bean type
			// or toArray throws ArrayStoreException.
			configContainer.setArrInstanceContainer(listInstanceData
					.toArray(new InstanceData[0]));
			configContainer.setArrCsticContainer(listCsticData
					.toArray(new CsticData[0]));
			configContainer.setArrConfigPartOf(listPartOfData
					.toArray(new ConfigPartOf[0]));
			configContainer.setConfigHeader(configHeader);
			configContainer.setArrKbData(listKbData
					.toArray(new KBInfoContainer[0]));
			configContainer.setArrVariantCondKeyContainer(listVarCond
					.toArray(new IVariantCondKeyData[0]));
			configContainer.setInstanceMap(instanceToGUID);
			// Item and instance GUID maps are passed on from the session as they are.
			configContainer.setItemMap(configSessionObj
					.getExInstIDToLineItemGuidMap());
			configContainer.setExInstGuidMap(configSessionObj
					.getExInstIDToInstanceGuidMap());
		}

		if (logging.bePath()) {
			logging.exiting("Returning config container = "
					+ DataUtil.getNotNullToString(configContainer));
		}

		return configContainer;
	}

	/**
	 * @param listInstanceData
	 * @param listCsticData
	 */
	private void setNonPartInstanceConfiguration(
			ArrayList<IInstanceData> listInstanceData,
			ArrayList<ICsticData> listCsticData) {
		// get all the instances for each sub config and add it to the
		// containers.
		if (null != getKboManagerRich()) {
			Config[] allConfigs = getKboManagerRich().getAllConfigs();

			Config rootConfig = getKboManagerRich().getRootConfig();
			language lang = rootConfig.getSession().getLanguage();

			for (Config config : allConfigs) {
				// Each non-part instance of every configuration is added once, as judged by equals
				// of the instance data; its characteristics are added only alongside a newly added
				// instance.
				Instance[] npInstaces = config.getNonPartInstances();

				for (Instance inst : npInstaces) {
					IInstanceData instData = getInstanceCont(inst, lang);
					if (null != instData && !listInstanceData.contains(instData)) {
						listInstanceData.add(instData);
						getCsticContainer(inst, lang, listCsticData);
					}

				}
			}
		}
	}

	private KBInfoContainer getKbData(Config config) {
		// The build number is turned into text by string concatenation, and the KB validity date
		// uses its toString form.
		return new KBInfoContainer(null, config
				.getKnowledgeBase().getKbName(), config.getKnowledgeBase()
				.getVersion(), "" + config.getKnowledgeBase().getBuild(), null,
				config.getKnowledgeBase().getKb().kb_from_date().toString(),
				config.getProfileName());
	}

	/**
	 * @param inst
	 * @param parentInst
	 * @return
	 * @throws InvalidSalesItem
	 */
	private IConfigPartOf fillPartOfContainer(Instance inst,
			Instance parentInst) throws InvalidSalesItem {

		IConfigPartOf partOf = null;

		if (null != inst) {

			// External IDs for both ends come from getExternalInstId, so they match the IDs in the
			// instance container.
			String extInstId = getExternalInstId(getKboManagerRich()
					.getConfigName(inst.getConfig()), inst.getUid());

			Instance lastSpcializedInstance = getLastSpecializedRootIn(inst);

			partOf = new ConfigPartOf();

			// Returns null for an instance without a parent in the hierarchy.
			if (null == parentInst) {
				return null;
			}

			String extParentInstId = getExternalInstId(getKboManagerRich()
					.getConfigName(parentInst.getConfig()),
					parentInst.getUid());

			partOf.setParentId(extParentInstId);

			partOf.setInstId(extInstId);

			// Default position used when no BOM data is found.
			String posNumber = "0000";

			// Classical part instances take position, object type, class type, key and sales
			// relevance from the knowledge-base decomposition item; if that item is missing, only
			// parent and instance IDs are set.
			if (inst.isPartInstance() && inst.getConfig().isClassical()) {

				if (null != inst && null != inst.getDecompItem()) {
					DecompItem decompItem = inst.getDecompItem();
					if (null != decompItem.getKbDecompItem()) {
						posNumber = decompItem.getKbDecompItem()
								.kb_get_pos_number();
						partOf.setPosNr(posNumber);
						partOf.setObjType(decompItem.getDecompItemType()
								.getType().getObjectType());

						partOf.setClassType(decompItem.getDecompItemType()
								.getType().getClassType());

						partOf.setObjKey(decompItem.getDecompItemType()
								.getType().getName());
						if (decompItem.getKbDecompItem()
								.kb_sales_relevant_p()) {
							partOf.setSalesRelevant(Boolean.TRUE
									.toString());
						} else {
							partOf.setSalesRelevant(Boolean.FALSE
									.toString());
						}

					}

				}

			} else {

				// Other instances read BOM data from characteristics; all four must exist, and the
				// number, class type and object type must have values before any of them is used.
				OrchestratedCstic bomPosNumCstic = getCstic(inst,
						"BOM_POSITION_NUMBER");
				OrchestratedCstic bomPosClassTypeCstic = getCstic(inst,
						"BOM_POSITION_CLASS_TYPE");
				OrchestratedCstic bomPosTypeCstic = getCstic(inst,
						"BOM_POSITION_OBJECT_TYPE");
				OrchestratedCstic bomPosKeyCstic = getCstic(inst,
						"BOM_POSITION_OBJECT_KEY");

				boolean checkCstic = false;
				if (bomPosNumCstic != null && bomPosClassTypeCstic != null
						&& bomPosTypeCstic != null && bomPosKeyCstic != null) {
					if (bomPosNumCstic.getValue() != null
							&& bomPosClassTypeCstic.getValue() != null
							&& bomPosTypeCstic.getValue() != null) {
						partOf.setPosNr(bomPosNumCstic.getValue());
						partOf.setObjType(bomPosTypeCstic.getValue());
						partOf.setClassType(bomPosClassTypeCstic.getValue());
						partOf.setObjKey(bomPosKeyCstic.getValue());
						checkCstic = true;
					}
				}

				// Sales relevance is true when any of the four has-part or is-part-of sales
				// relationship characteristics, named by the session manager, holds a non-blank
				// value; they are checked in order and the first hit wins.
				if (checkCstic) {
					OrchestratedCstic hasPartSDHardCstic = getCstic(inst,
							configSessionManager.getHasPartSalesHardADTName());
					OrchestratedCstic hasPartSDSoftCstic = getCstic(inst,
							configSessionManager.getHasPartSalesSoftADTName());
					OrchestratedCstic isPartOfSdHardCstic = getCstic(inst,
							configSessionManager.getIsPartOfSalesHardADTName());
					OrchestratedCstic isPartOfSdSoftCstic = getCstic(inst,
							configSessionManager.getIsPartOfSalesSoftADTName());
					if (hasPartSDHardCstic != null
							&& hasPartSDHardCstic.getValue() != null
							&& hasPartSDHardCstic.getValue().trim().length() > 0) {
						partOf.setSalesRelevant(Boolean.TRUE.toString());
					} else if (hasPartSDSoftCstic != null
							&& hasPartSDSoftCstic.getValue() != null
							&& hasPartSDSoftCstic.getValue().trim().length() > 0) {
						partOf.setSalesRelevant(Boolean.TRUE.toString());
					} else if (isPartOfSdHardCstic != null
							&& isPartOfSdHardCstic.getValue() != null
							&& isPartOfSdHardCstic.getValue().trim().length() > 0) {
						partOf.setSalesRelevant(Boolean.TRUE.toString());
					} else if (isPartOfSdSoftCstic != null
							&& isPartOfSdSoftCstic.getValue() != null
							&& isPartOfSdSoftCstic.getValue().trim().length() > 0) {
						partOf.setSalesRelevant(Boolean.TRUE.toString());
					} else {
						partOf.setSalesRelevant(Boolean.FALSE.toString());
					}

				} else {
					// Without BOM characteristics the type of the last specialised instance
					// supplies the data and the position stays 0000; only an object type equal to
					// "MARA" counts as sales-relevant.
					partOf.setPosNr(posNumber);
					partOf.setObjType(lastSpcializedInstance.getType()
							.getObjectType());
					partOf.setClassType(lastSpcializedInstance.getType()
							.getClassType());
					partOf.setObjKey(lastSpcializedInstance.getType().getName());
					if ("MARA".equals(lastSpcializedInstance
							.getType().getObjectType())) {
						partOf.setSalesRelevant(Boolean.TRUE.toString());
					} else {
						partOf.setSalesRelevant(Boolean.FALSE.toString());
					}

				}
			}

		}

		return partOf;

	}

	private OrchestratedCstic getCstic(Instance inst, String sCsticName) {
		// Instance-level shortcut over the static getCstic using this mapper's KBO manager.
		return getCstic(getKboManagerRich(), inst, sCsticName);
	}

	/**
	 * This method gets the specialized root instance as part instance if the
	 * instance is orchestrated
	 * 
	 * @param inst
	 * @return
	 */
	private Instance getLastSpecializedRootIn(Instance inst) {

		Instance lastSpcializedInstance = null;

		OrchestratedInstance orchestratedInstance = getKboManagerRich()
				.getOrchestratedInstanceManager().getOrchestratedInstance(inst);

		// In case the last shared instance is null then take this instance
		if (null != orchestratedInstance
				&& orchestratedInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
						.intValue()) {
			// pick the last shared instance
			lastSpcializedInstance = orchestratedInstance
					.getLastSharedInstance();

		} else {
			lastSpcializedInstance = inst;
		}

		if (null == lastSpcializedInstance) {
			return inst;
		}

		return lastSpcializedInstance;
	}

	private Instance getPriceInstance(Instance inst)
			throws IpcCommandException {

		Instance lastSharedInst = null;

		if (inst == null) {
			return null;
		}
		// Resolves the last shared instance like getLastSpecializedRootIn, then keeps it only when
		// its type is a material; otherwise inst is returned. Example: a non-material inst whose
		// shared instance is a material maps to the shared instance, while a material inst whose
		// shared instance is not a material stays itself.
		OrchestratedInstance orchestratedInstance = getKboManagerRich()
				.getOrchestratedInstanceManager().getOrchestratedInstance(inst);

		if (null != orchestratedInstance
				&& orchestratedInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
						.intValue()) {
			// pick the last shared instance
			lastSharedInst = orchestratedInstance.getLastSharedInstance();
		} else {
			lastSharedInst = inst;
		}
		if (null == lastSharedInst) {
			return inst;
		}
		if (inst.getType().isMaterial() && !lastSharedInst.getType().isMaterial()) {
			return inst;
		}
		if (!inst.getType().isMaterial() && lastSharedInst.getType().isMaterial()) {
			return lastSharedInst;
		}
		if (inst.getType().isMaterial() && lastSharedInst.getType().isMaterial()) {
			return lastSharedInst;
		}

		// Reached when neither type is a material.
		return inst;
	}

	/**
	 * Get Configuration Header Data
	 * 
	 * @param rootInst
	 * @param langId
	 * @return
	 */
	private IConfigHeader getConfigHeader(Instance rootInst, String langId) {

		// Create the Header
		IConfigHeader configHeader = null;
		// Returns null when the root has no configuration.
		if (null != rootInst.getConfig()) {
			configHeader = new ConfigHeader();
			String rootInstanceID = ""
					+ getExternalInstId(getKboManagerRich().getConfigName(
							rootInst.getConfig()), rootInst.getUid());

			configHeader.setRootId(rootInstanceID);
			configHeader.setConfigId(getKboManagerRich().getConfigName(
					rootInst.getConfig()));
			configHeader.setSce("1");

			Cstic ecc_kbName = rootInst
					.getCstic("ECC_KB_NAME");
			Cstic ecc_kbVersion = rootInst
					.getCstic("ECC_KB_VERSION");

			// The ECC knowledge-base name and version characteristics override the KB data only
			// when both are present and non-blank; if either is missing, both come from the
			// knowledge base.
			if (ecc_kbName != null
					&& ecc_kbName.getValue() != null
					&& ecc_kbName.getValue().trim().length() > 0
					&& ecc_kbVersion != null
					&& ecc_kbVersion.getValue() != null
					&& ecc_kbVersion.getValue().trim().length() > 0) {
				configHeader.setKbName(ecc_kbName.getValue());
				configHeader.setKbVersion(ecc_kbVersion.getValue());
			} else {
				configHeader.setKbName(rootInst.getConfig().getKnowledgeBase()
						.getKbName());
				configHeader.setKbVersion(rootInst.getConfig()
						.getKnowledgeBase().getVersion());
			}
			configHeader.setKbProfile(rootInst.getConfig().getProfileName());
			configHeader.setKbBuild(""
					+ rootInst.getConfig().getKnowledgeBase().getBuild());
			// Completeness and consistency are taken from the KBO manager for the root
			// configuration.
			configHeader.setComplete(getKboManagerRich().isComplete(
					rootInst.getConfig()));
			configHeader.setConsistent(getKboManagerRich().isConsistent(
					rootInst.getConfig()));
			kb_cstic pricingCstic = rootInst.getConfig().getKnowledgeBase()
					.getKb().kb_get_pricing_cstic();
			// The info string stays empty unless the KB has a pricing characteristic, in which
			// case it reads VCOND= followed by that characteristic's explanation text.
			StringBuffer tmpInfo = new StringBuffer();
			StringBuffer info;
			if (pricingCstic != null) {
				info = tmpInfo;
				info.append("VCOND=");
				info.append(pricingCstic.expl_get_text());
			}
			configHeader.setCfgInfo(tmpInfo.toString());
			configHeader.setKbLanguage(langId);
			configHeader.setSceVersion(api.sce_get_version());
		}

		return configHeader;
	}

	/**
	 * Build instance container data
	 * 
	 * @param inst
	 * @param lang
	 * @return IInstanceData IInstanceData mappper
	 */
	private IInstanceData getInstanceCont(Instance inst, language lang) {

		if (inst == null) {
			return null;
		}

		try {
			// Instances for which this engine check fails, or that the engine reports as unknown,
			// produce no data.
			if (!((ddbc_inst) inst.getDdbInst()).ddb_inst_in_p()) {
				return null;
			}
		} catch (exc_unknown_inst invlidInst) {
			location.warningT("exc_unknown_inst:" + invlidInst);
			return null;
		}

		InstanceData instanceData = ContainerUtil.createInstanceCont(inst,
				false, getKboManagerRich());

		// When the object type is "KLAH" (case-insensitive) and the BOM characteristics carry an
		// object type of "MARA", class type, object type and key are replaced by the BOM values.
		if ("KLAH".equalsIgnoreCase(instanceData.getObjType())) {

			OrchestratedCstic bomPosClassTypeCstic = getCstic(inst,
					"BOM_POSITION_CLASS_TYPE");
			OrchestratedCstic bomPosTypeCstic = getCstic(inst,
					"BOM_POSITION_OBJECT_TYPE");
			OrchestratedCstic bomPosKeyCstic = getCstic(inst,
					"BOM_POSITION_OBJECT_KEY");

			if (bomPosClassTypeCstic != null
					&& bomPosTypeCstic != null
					&& bomPosKeyCstic != null
					&& (bomPosClassTypeCstic.getValue() != null
							&& bomPosTypeCstic.getValue() != null
							&& bomPosKeyCstic.getValue() != null && "MARA"
							.equalsIgnoreCase(bomPosTypeCstic.getValue()))) {
				instanceData.setClassType(bomPosClassTypeCstic.getValue());
				instanceData.setObjType(bomPosTypeCstic.getValue());
				instanceData.setObjKey(bomPosKeyCstic.getValue());
			}
		}

		// The engine-side instance ID is replaced by the external ID, e.g. configuration name
		// "CFG-1" and uid 5 give "CFG05".
		String extInstID = getExternalInstId(getKboManagerRich().getConfigName(
				inst.getConfig()), inst.getUid());

		instanceData.setInstId(extInstID);

		return instanceData;
	}

	/**
	 * 
	 * @param inst
	 * @param lang
	 * @param listCsticData
	 */
	private void getCsticContainer(Instance inst, language lang,
			ArrayList<ICsticData> listCsticData) {
		Cstic[] cstics = getKboManagerRich().getCstics(inst);
		ICsticData csticData = null;

		String cValue;

		// Instances of a type listed as non-configurable on the root instance are skipped
		// entirely.
		if (excludeCstics(inst)) {
			return;
		}
		String extInstID = getExternalInstId(getKboManagerRich().getConfigName(
				inst.getConfig()), inst.getUid());

		// updates cstic and values author
		for (Cstic cstic : cstics) {

			String author = null;

			// Container data is created only for non-ADT characteristics.
			if (!cstic.getType().isADT()) {
				csticData = ContainerUtil.createCsticContForExternalConfiguration(
						cstic, false, getKboManagerRich(), true);
			}

			if (null != csticData) {
				csticData.setInstanceId(extInstID);

				List<ICsticValueData> assignedValues = new ArrayList<ICsticValueData>();
				ICsticValueData[] values = csticData.getCsticValues();
				if (values != null) {
					if (!cstic.getType().isADT()) {
						// Only assigned values are kept, each stamped with the author the engine
						// reports for that value.
						for (ICsticValueData csticValue : values) {
							if (csticValue.getValueAssigned()) {
								cValue = csticValue.getValueName();
								author = cstic.getValueDBAuthor(cValue, true);
								csticValue.setValueAuthor(author);
								assignedValues.add(csticValue);
							}
						}
					} else {
						continue;
					}

				}
				if (null != assignedValues) {
					csticData.setCsticValues(assignedValues
							.toArray(new ICsticValueData[assignedValues.size()]));
				} else {
					csticData.setCsticValues(null);
				}
				listCsticData.add(csticData);
			}
		}

	}

	private boolean excludeCstics(Instance inst) {
		// The exclusion list lives on the root instance of inst's own configuration; each
		// non-empty entry is resolved to an instance type of that configuration.
		Cstic excludeCstic = inst.getConfig().getRootInstance().getCstic(
				"NON_CONFIGURABLE_TYPES_IN_ECC");
		if (excludeCstic != null) {
			String[] excludeTypes = excludeCstic.getValues();
			for (String type : excludeTypes) {
				if (!DataUtil.isNullorEmpty(type)) {
					InstanceType instType = inst.getConfig().getInstanceType(
							type);
					if (instType != null) {
						kb_type kbType = instType.getKbType();
						// Only class types can be tested; inst matches when its engine instance is
						// of that class.
						if (kbType != null && kbType instanceof oo_class) {
							if (inst.getDdbInst()
									.ddb_inst_type_p((oo_class) kbType))
								return true;
						}
					}

				}
			}
		}
		return false;
	}

	/**
	 * 
	 * @param configContainer
	 * @param config
	 */
	private void setConfigContinerValues(IConfigContainer configContainer,
			Config config) {
		// Nothing is set when the configuration has no item.
		SCEItem item = config.getItem();
		if (item != null) {
			// Sets the product ID
			String productId = item.getExternalProductId();
			configContainer.setProductId(productId);

			// sets the product log system
			String productLogsys = item.getProductLogSys();
			configContainer.setProductLogSys(productLogsys);

			// Sets the product type
			String productType = item.getProductType();
			configContainer.setProductType(productType);

		}
	}

	/**
	 * Get variant condition keys and prices
	 * 
	 * @param inst
	 * @return IVariantCondKeyData mapper
	 */
	private List<IVariantCondKeyData> getConfigPrices(Instance inst,
			language lang) {
		if (inst == null) {
			return null;
		}

		String[] condKeys = inst.getPricingKeys();
		// No keys, or a first key equal to the engine's nil string, means no variant conditions.
		if (condKeys == null || condKeys.length == 0) {
			return null;
		}

		if (condKeys[0].equals(CsticType.getNilString())) {
			return null;
		}

		String configId = "";
		String configName = getKboManagerRich().getConfigName(inst.getConfig());
		if (configName != null) {
			// The instance ID is built like getExternalInstId: text before the first hyphen, then
			// 0, then the uid; without a hyphen the prefix is empty.
			int index = configName.indexOf("-");
			configId = configName
					.substring(0, index == -1 ? 0 : index);
		}
		String instId = configId + "0"
				+ inst.getUid();
		Config cfg = inst.getConfig();
		List<IVariantCondKeyData> variantCondKeyList = new ArrayList<IVariantCondKeyData>();
		IVariantCondKeyData tmpCondData = null;
		String tmpCondDesc;
		double tmpCondFactor;
		for (String condKey : condKeys) {
			tmpCondData = new VariantCondKeyData();
			// Each key becomes one entry whose factor is the double's decimal string, e.g. 1.5
			// gives "1.5".
			tmpCondFactor = inst.getPricingFactor(condKey);
			tmpCondData.setInstID(instId);
			tmpCondData.setFactor("" + tmpCondFactor);
			tmpCondData.setVkey(condKey);

			variantCondKeyList.add(tmpCondData);
		}

		return variantCondKeyList;

	}

	/**
	 * Get external Instance ID
	 * 
	 * @param configName
	 * @param instId
	 * @return external Instance ID
	 */
	private String getExternalInstId(String configName, int instId) {
		// Example: "ABC-12" and 7 give "ABC07"; "ABC" and 7 give "07", since a missing hyphen
		// yields an empty prefix.
		if (configName == null) {
			return null;
		}
		int index = configName.indexOf("-");
		return configName.substring(0, index == -1 ? 0 : index)
				+ "0" + instId;
	}

	/**
	 * @param relationData
	 * @return
	 * @throws IpcCommandException
	 */
	public IItemRelationshipData<Instance> getItemRelationship(
			IItemRelationshipTypeInfo relationData) throws IpcCommandException {
		// Null relationship info yields null; otherwise the from and to ADT characteristic names
		// drive the search.
		if (null != relationData) {

			return buildItemRelationship(relationData.getFromADTCsticName(),
					relationData.getToADTCsticName());
		}
		return null;
	}

	/**
	 * Build the item relationship for the given relation changing type.
	 * 
	 * @param fromCsticName
	 * @param toCsticName
	 * @return
	 * @throws IpcCommandException
	 */
	private IItemRelationshipData<Instance> buildItemRelationship(
			String fromCsticName, String toCsticName)
			throws IpcCommandException {
		// Root configuration instances are scanned first, then the non-root instances of every
		// sub-configuration; the result stays null when neither characteristic has values on any
		// instance.
		Config rootConfig = getKboManagerRich().getRootConfig();
		Instance[] rootCfgInstances = rootConfig.getInstances();
		IItemRelationshipData<Instance> irt = null;
		for (Instance inst : rootCfgInstances) {
			irt = addItemRelationships(inst, fromCsticName, toCsticName, irt);
		}

		List<Config> subConfigs = getKboManagerRich().getAllSubConfigs(
				rootConfig, null);

		if (!DataUtil.isNullorEmpty(subConfigs)) {
			for (Config subConfig : subConfigs) {
				Instance[] subConfigInstances = subConfig.getInstances();
				for (Instance inst : subConfigInstances) {
					if (!inst.isRootInstance()) {
						irt = addItemRelationships(inst, fromCsticName,
								toCsticName, irt);
					}
				}
			}
		}

		return irt;
	}

	/**
	 * @param inst
	 * @param fromCsticName
	 * @param toCsticName
	 * @param irt
	 * @return
	 * @throws IpcCommandException
	 */
	private IItemRelationshipData<Instance> addItemRelationships(Instance inst,
			String fromCsticName, String toCsticName,
			IItemRelationshipData<Instance> irt) throws IpcCommandException {
		// Values of the from characteristic name children of inst and values of the to
		// characteristic name parents of inst; each value is resolved to a fully qualified
		// instance name before lookup.
		Cstic fromCstic = getKboManagerRich().getCstic(inst, fromCsticName);
		if (fromCstic != null) {
			List<String> childInstIDs = OrderMapperHelper.getADTCsticValues(
					fromCstic, getKboManagerRich());
			if (!DataUtil.isNullorEmpty(childInstIDs)) {
				if (null == irt) {
					irt = new ItemRelationshipData<Instance>();
				}

				for (String instID : childInstIDs) {

					instID = getFullyQualifiedInstName(fromCstic, instID);

					Instance childInstance = getKboManagerRich().getInstance(
							instID);

					irt.addItemRelationship(inst, childInstance);
				}
			}
		}
		Cstic toCstic = getKboManagerRich().getCstic(inst, toCsticName);

		if (toCstic != null) {

			List<String> childInstIDs = OrderMapperHelper.getADTCsticValues(
					toCstic, getKboManagerRich());
			if (!DataUtil.isNullorEmpty(childInstIDs)) {
				if (null == irt) {
					irt = new ItemRelationshipData<Instance>();
				}

				for (String instID : childInstIDs) {
					instID = getFullyQualifiedInstName(toCstic, instID);

					Instance parentInstance = getKboManagerRich().getInstance(
							instID);

					irt.addItemRelationship(parentInstance, inst);
				}

			}
		}
		return irt;
	}

	/**
	 * @param configId
	 *            the configId to set
	 */
	public void setConfigId(String configId) {
		// The new ID is used only if the KBO manager has not been resolved yet.
		this.configId = configId;
	}

	/**
	 * @return the configId
	 */
	public String getConfigId() {
		return configId;
	}

	/**
	 * Orders instances by their BOM position number.
	 */
	public final Comparator<Instance> BOM_POSITION_SORT = new Comparator<Instance>() {
		// Positions are compared as text, so "0010" sorts before "0020" but "10" sorts after
		// "0020"; a null position compares as the text "null". A null instance sorts before a
		// non-null one.
		public int compare(Instance inst1, Instance inst2) {
			if (inst1 != null && inst2 != null) {
				String pos1 = getPositionNumer(inst1);
				String pos2 = getPositionNumer(inst2);
				return ("" + pos1).compareTo("" + pos2);
			} else {
				if (inst1 != null) {
					return 1;
				} else {
					return -1;
				}
			}
		}
	};

	/**
	 * @param inst
	 * @return
	 */
	public final String getPositionNumer(Instance inst) {
		// Classical part instances read the position from the KB decomposition item, others from
		// BOM_POSITION_NUMBER; 0000 is the default.
		String posNumber = "0000";
		if (inst != null && inst.getConfig() != null) {
			if (inst.isPartInstance() && inst.getConfig().isClassical()) {
				if (null != inst && null != inst.getDecompItem()) {
					DecompItem decompItem = inst.getDecompItem();
					if (null != decompItem.getKbDecompItem()) {
						posNumber = decompItem.getKbDecompItem()
								.kb_get_pos_number();
					}
				}
			} else {
				OrchestratedCstic bomPosNumCstic = getCstic(inst,
						"BOM_POSITION_NUMBER");

				if (bomPosNumCstic != null && bomPosNumCstic.getValue() != null) {
					posNumber = bomPosNumCstic.getValue();
				}

			}
		}
		return posNumber;
	}

	/**
	 * Get the Cstic from the instance
	 * 
	 * @param kboManager
	 * @param inst
	 * @param sCsticName
	 * @return The found cstic, or <code>null</code> if the <code>inst</code> is
	 *         <code>null</code> or the <code>inst</code> does not contain the
	 *         given cstic
	 */
	public static OrchestratedCstic getCstic(KBOManager kboManager,
			Instance inst, String sCsticName) {
		// The orchestrated instance is obtained through findOrCreateOrchestratedInstance before
		// the characteristic is created from it; a null instance or manager gives null.
		if (null != inst && null != kboManager) {
			OrchestratedInstance orchestratedInstance = kboManager
					.getOrchestratedInstanceManager()
					.findOrCreateOrchestratedInstance(inst);
			return kboManager
					.getOrchestratedInstanceManager().createOrchestratedCstic(
							sCsticName, orchestratedInstance);
		}

		return null;
	}

	/**
	 * OrderStructureMapper for RditeXML. public
	 * 
	 * @return IConfigurationStructure
	 * @throws IpcCommandException
	 */

	public IConfigurationStructure<IInstanceData> getSalesHierarchyForXMLAsInstanceData()
			throws IpcCommandException {
		IConfigurationStructure<IInstanceData> rtnStructure = null;
		try {

			// Reuses the filtered sales relation and sorts the resulting beans by BOM position.
			IConfigurationRelationship<Instance> salesHierarchy = getSalesHierarchyForXML();
			if (salesHierarchy != null && salesHierarchy.getAllItems() != null) {
				rtnStructure = OrderMapperHelper.getSalesStructure(
						salesHierarchy, configSessionManager
								.isLocaDeltaBeanUsed(), getKboManagerRich(),
						BOM_POSITION_SORT);
			}
		} catch (InvalidSalesItem e) {
			throw new IpcCommandException(
					"Erroe while building Container object Instance data", e);
		}
		return rtnStructure;
	}

	/**
	 * OrderStructureMapper for Interactive Pricing. public
	 * 
	 * @return IConfigurationStructure
	 * @throws IpcCommandException
	 */

	public IConfigurationStructure<IInstanceData> getPriceHierarchyInsternalAsInstanceData()
			throws IpcCommandException {
		IConfigurationStructure<IInstanceData> rtnStructure = null;
		try {
			// No comparator is passed here; the incomplete-hierarchy exception from
			// getPriceHierarchyInternal propagates unchanged.
			IConfigurationRelationship<Instance> pricingHierarchy = getPriceHierarchyInternal();
			if (pricingHierarchy != null
					&& pricingHierarchy.getAllItems() != null) {
				rtnStructure = OrderMapperHelper.getSalesStructure(
						pricingHierarchy, configSessionManager
								.isLocaDeltaBeanUsed(), getKboManagerRich(),
						null);
			}
		} catch (InvalidSalesItem e) {
			throw new IpcCommandException(
					"Erroe while building Container object Instance data", e);
		}
		return rtnStructure;
	}

	/**
	 * Update or delete of instances in the configuration hierarchy is not
	 * supported.
	 * 
	 * @return true, if we want to update or delete instance in the configuration hierarchy
	 *  
	 */
	public boolean isUpdateOrDeleteInConfigurationHierarchy() {
		return false;
	}

	/**
	 * Internal method to set or reset the sorted configuration hierarchy.
	 * 
	 * @param sortedInternalOrctestructure
	 */
	public void setSortedInternalConfigurationHierarchy(
			IConfigurationRelationship<Instance> sortedInternalOrctestructure) {
		// Passing null forces the next sorted read to rebuild from the raw hierarchy; the value is
		// not checked.
		this.sortedInternalConfigurationHierarchy = sortedInternalOrctestructure;
	}
	

	/***The below method is used to remove the message from configurationhierarchy
	 * 
	 * @throws IpcCommandException
	 */
	public void cleanMsgFromConfigurationHierarchy() throws IpcCommandException {
		
		// Builds the hierarchy first if needed; the cast requires it to be a
		// ConfigurationRelationShip, which is what this class creates.
		ConfigurationRelationShip<Instance> cfgHierarchyInternal = (ConfigurationRelationShip<Instance>) getConfigurationsHierarchy();
				
			cfgHierarchyInternal.setMessage(null);
		
	}

	/**
	 * Removes the instance from configuration hieararchy. This is public
	 * internal method and it should be used with care.
	 * 
	 * @param inst
	 */
	public void removeFromConfigurationHierarchy(Instance inst)
	throws IpcCommandException{
		// The sorted cache is dropped even when the raw hierarchy was never built.
		setSortedInternalConfigurationHierarchy(null);
		// If the value of structure is not calculated, there is no need to
		// remove the instance from sales structure
		if (configurationHierarchy == null) {
			return;
		}
		// The instance is removed from the raw hierarchy only; the sorted view is rebuilt from it
		// on the next read.
		IConfigurationRelationship<Instance> salesHierarchy = getConfigurationsHierarchy();
		salesHierarchy.removeItem(inst);
	}

}
