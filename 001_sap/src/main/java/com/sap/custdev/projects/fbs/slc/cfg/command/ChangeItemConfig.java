/*
 * Creates, replaces or refreshes the configuration attached to a pricing document item.
 * executeCommand validates the ids, finds the item through the session's SLC pricing and
 * optionally merges context data. It then either updates the context of the existing configuration
 * or builds a new one. A reset builds from the current knowledge base; otherwise the new
 * configuration comes from external data, is registered with the session manager, and has its
 * instances bound to items. The static helpers flatten attribute bindings, map external instance
 * ids back onto items and form the returned config id.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.OrderMapperHandler;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.SLCPricing;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.front.base.Trace;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;
import com.sap.spc.document.rfc.ChangeItemHandler;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.sxe.sys.SAPDate;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class ChangeItemConfig extends PricingCommand {

	private static String compChangeItemConfig = ChangeItemConfig.class
			.getName();
	private static ILoggingHandle location = LoggingServiceFactory
			.getLoggingHandle(compChangeItemConfig);

	public ChangeItemConfig(ConfigSessionManager configManager) {
		super(configManager);
	}

	/**
	 * Creates a new configuration or modifies an existing configuration for an item Returns a configID
	 */
	public String executeCommand(String documentID,
			String itemID, String kbValidityDate,
			boolean subItemsAllowed, boolean onlyVariantDetermination,
			boolean resetConfig, IConfigContainer configData,
			Hashtable<String, String> configContext)
			throws IpcCommandException {
		final String METHOD_NAME = "executeCommand";
		String configID = null;
		startMonitoring(compChangeItemConfig);
		// init logging for current session
		String subLocation = compChangeItemConfig + " executeCommand{..}";
		// The static handle is replaced on each call, so the static helpers below log through the
		// handle installed by the latest call.
		location = LoggingServiceFactory.getLoggingHandle(subLocation);

		// A null or blank document id or item id fails with the CMD08 message before any lookup.
		if (documentID == null || documentID.trim().length() == 0) {
			location.errorT("Missing Mandatory Parameter documentID");
			throw new IpcCommandException(formMessage("CMD08"));
		} else if (itemID == null || itemID.trim().length() == 0) {
			location.errorT("Missing Mandatory Parameter itemID");
			throw new IpcCommandException(formMessage("CMD08"));
		} else {
			try {
				SLCPricing slcPricing = configSessionManager
						.getSlcPricing();
				ISPCDocument spcDocument = slcPricing.getSPCDocument(documentID);

				if (spcDocument == null) {
					location
							.errorT("NULL recieved  for spcDocument in method "
									+ METHOD_NAME + " document ID : "
									+ documentID);
					throw new IpcCommandException(
							"Could not identify the spcDocument for documentID : "
									+ documentID
									+ " in method " + "executeCommand"
									+ " of " + "ChangeItemConfig");
				} else {
					ISPCItem item = spcDocument.getSPCItem(itemID);
					if (item == null) {
						location.errorT("NULL recieved  for ISPCItem in method "
								+ METHOD_NAME + " item ID : " + itemID);
						throw new IpcCommandException(
								"Could not identify the spcItem for itemID : "
										+ itemID + " in method "
										+ "executeCommand" + " of "
										+ "ChangeItemConfig");
					} else {
						// The item must already carry a configuration, because its knowledge base,
						// profile and trace are the basis for any replacement.
						Config c = item.getConfig();
						if (c == null) {
							throw new IpcCommandException(
									"Configuration missing for the item "
											+ itemID + " document "
											+ documentID);
						}
						item.setSubItemsAllowed(subItemsAllowed);
						// Add attributes to a configuration context
						// entry in the container of all context entries
						if (configContext != null && configContext.size() > 0) {
							// Context data is added only for a non-empty context. The item's
							// attribute environment is flattened and passed along with the
							// validity date.
							Hashtable<String, String> itemAttrs = attributeEnvironmentToHashtable(item
									.getAttributeEnvironment());
							ChangeItemHandler.addContextData(configContext,item.getSPCDocument(),item.getSPCProduct(), itemAttrs, kbValidityDate);
						}						
						// Without external data and without a reset, only the existing
						// configuration's context is replaced. The else branch therefore runs only
						// when at least one of the two flags holds.
						boolean externalConfigProvided = CreateConfig.externalConfigProvided(configData);
						// only update the context of the current configuration
						if (!externalConfigProvided && !resetConfig) {
							c.setContext(configContext);
						}
						else {
							
							ext_configuration extConfig = null;
							//get external configuration if provided
							if (externalConfigProvided) {
								extConfig = CreateConfig.getExtConfig(configData);
							}
							
							// The existing trace is kept when there is one; otherwise a new Trace
							// on the fresh EalSession is used. Only the external-data path passes
							// it on to createConfig.
							Trace trace = null;
							if (c != null) {
								trace = c.getTrace();
							}
							EalSession session = new EalSession();
							if (trace == null) {
								trace = new Trace(session);
							}							
							Config newConfig=null;
							// A reset wins even when external data is given: the new configuration
							// is built from the current knowledge base and profile, not from the
							// external data.
							if (resetConfig) {
								KBOManager kboManager = new KBOManager(configSessionManager.getConfigSession());
								kboManager.setEalSession(session);
								kboManager.setDataModel(configSessionManager.getPricingDatamodel());
								String configId = getConfigId(documentID, itemID);
								// Reset: create a fresh configuration from the current knowledge base and profile
								newConfig = session.createConfig(c.getKnowledgeBase(), c.getProfileName(),configContext, null, kboManager);
								newConfig.addConfigListener(kboManager.getKbInstanceListener());
								// The order mapper handler already held under the item's config id
								// is passed on with the re-registration under that same id.
								OrderMapperHandler omHandler = configSessionManager.getOmHandler(configId);
								configSessionManager.createAndSetConfigId(newConfig, kboManager, configId, omHandler);
							}
							else {
								// This branch is reached only when external data was provided, so
								// extConfig was set above.
								location.debugT("Trying to use external config's KB...");
								location.debugT("extConfig.get_kb_name()=" + extConfig.get_kb_name() + "extConfig.get_kb_version()=" + extConfig.get_kb_version());
								// Create new configuration from external data 
								KnowledgeBase kb = null;
								try {
									// if KB can't be determined: use kb of config which is re-created
									SAPDate kbDate = null;
									String itemLogSys = item.getProductLogSys();
									// The validity date is parsed in YYYYMMDD form, and only when
									// one is given.
									if (null != kbValidityDate)
										kbDate = SAPDate.parseYYYYMMDD(kbValidityDate);									
									location.debugT("LogSys and KbDate being used in getKnowledgeBase() are: " + itemLogSys + " and " + kbValidityDate);
									kb = getKnowledgeBase (null, extConfig
											.get_kb_name(), extConfig.get_kb_version(), 
											itemLogSys,
											kbDate, null, null, extConfig);
								} finally {
									// This fallback runs whenever no external knowledge base was
									// found. If getKnowledgeBase throws, the fallback still runs,
									// but the exception keeps propagating.
									if (kb == null) {
										location.debugT("External KB is null - redetermining KB");
										kb = c.getKnowledgeBase();
									}
									else {
										location.debugT("External KB is NOT null - name and version are " + kb.getKbName() + " " + kb.getVersion());
									}
								}
								KBOManager kboManager = new KBOManager(configSessionManager.getConfigSession());
								// Create from extConfig
								newConfig = session.createConfig(kb, extConfig,
										configContext, trace, kboManager);
								if (newConfig == null) {
									location
											.errorT("Couldn't create configuration");
									throw new IpcCommandException(
											"INTERNAL_SESSION_ERROR: Couldn't create configuration from external data");
								} else {
									location
											.debugT("New configuration succesfully created");
								}
					            kboManager.setRootConfig(newConfig);
								
								// register the new configuration under a generated id and under the item's id
								kboManager.createConfigName(newConfig);
								// The configuration is registered twice. The first registration is
								// under an id generated by the session manager, which becomes the
								// session's rich config id. The second is under the item-derived
								// id.
								String richConfigId = configSessionManager
										.createAndSetConfigId(newConfig,
												kboManager, null, null);
								// assign rich configuration id to config session
								configSessionManager.getConfigSession().setRichConfigId(richConfigId);
								// The manager's EAL session is switched to the new configuration's
								// own session before the second registration.
								kboManager.setEalSession(newConfig.getSession());
								configSessionManager.createAndSetConfigId(newConfig,
										kboManager, getConfigId(documentID, itemID), 
										null);													
							}					
											
							// restore references between instances and items
							HashMap<String,String> extInstGuidMap = configData.getExInstGuidMap();
							// With a non-empty instance-to-item map, each mapped instance is
							// rebound to its item. Otherwise only the root instance and the
							// configuration itself are bound to this item.
							if (extInstGuidMap != null && extInstGuidMap.size() != 0) {
								adjustConfigItemReferences(newConfig, item,
										extInstGuidMap);
							} else {
								newConfig.getRootInstance().setItem(item);
								item.setInstance(newConfig.getRootInstance());
								newConfig.setItem(item);
							}
							// switch to new configuration
							item.setConfig(newConfig);
							// flag the item's configuration as changed
							item.setConfigHasChanged(true);
						}
						// This is set on every successful path, including the context-only update.
						item
								.setKMATIsAlwaysIncomplete(onlyVariantDetermination);
						// The returned id always has the item-derived form, even when a generated
						// rich id was also registered.
						configID = getConfigId(documentID, itemID);
						location.exiting("ChangeItemConfig.handleRequest(Call)");
						return configID;
					}
				}
			} catch (PricingException e) {
				// Pricing-layer failures are wrapped here; IpcCommandExceptions thrown above pass
				// through unchanged.
				throw new IpcCommandException(e);
			} catch (SPCPricingException e) {
				throw new IpcCommandException(e);
			}
		}
	}
	

	/**
	 * Flattens attribute bindings into a name-to-value table that keeps only the first value of
	 * each binding. A null array gives an empty table. Bindings with no values, or with a null
	 * first value, are left out, so a binding X with values a and b yields X=a.
	 */
	public static Hashtable<String, String> attributeEnvironmentToHashtable(
			IAttributeBinding[] bindings) {
		String sublocation = "attributeEnvironmentToHashtable(...)";
		location.entering(sublocation);
		if (bindings == null) {
			location.debugT("return empty table");
			return new Hashtable<String, String>();
		}
		final Hashtable<String, String> result = new Hashtable<String, String>(
				bindings.length);
		location.debugT("bindings:");
		for (int i = 0; i < bindings.length; i++) {
			String name = bindings[i].getName();
			String attrVal = null;
			final String[] attrVals = bindings[i].getValues();
			if (attrVals != null && attrVals.length > 0) {
				attrVal = bindings[i].getValues()[0];
			}
			if (attrVal != null) {
				location.debugT("name" + " = "+ name, " value" + " = "
						+ attrVal);
				result.put(name, attrVal);
			}
		}
		location.exiting(sublocation);
		return result;
	}
	
	/**
	 * Binds configuration instances to the items named in a map from instance id to item guid. The
	 * configuration is checked first. The item and all its recursive sub-items are then indexed by
	 * id, and each map entry whose guid resolves to a known item is applied.
	 */
	public static void adjustConfigItemReferences(Config config,
			ISPCItem item, Map<String, String> instGuidMap) {
		String sublocation = "adjustConfigItemReferences(...)";
		location.entering(sublocation);

		config.check();

		HashMap<String,ISPCItem> itemGuidToItem = new HashMap<String,ISPCItem>();
		itemGuidToItem.put(item.getId(), item);
		ISPCItem[] items = item.getSPCSubItemsRecursive();
		for (int i = 0; i < items.length; i++) {
			itemGuidToItem.put(items[i].getId(), items[i]);
		}

		Set<String> keySet = instGuidMap.keySet();
		for (String instID : keySet) {
			String itemGuid = instGuidMap.get(instID);
			// Entries whose guid is null after _checkForNull, or whose guid names no indexed item,
			// are skipped.
			itemGuid = _checkForNull(itemGuid);
			if (itemGuid == null) {
				continue;
			}
			ISPCItem currentItem = itemGuidToItem.get(itemGuid);
			if (currentItem == null) {
				continue;
			}

			// Instance ids must be decimal integers, since Integer.parseInt throws
			// NumberFormatException otherwise.
			Instance instance = config.getInstance(Integer.parseInt(instID));
			// Items other than the root item are flagged as configuration parts even when their
			// instance is missing.
			if (currentItem != item) {
				currentItem.setConfigurationPart(true);
			}
			if (instance != null) {
				instance.setItem(currentItem);
				currentItem.setInstance(instance);
				location.debugT("assigned " + instance.getName() + " to item "
						+ currentItem.getItemId());
			} else {
				// if instance is null, the attached item is 'superfluous' and
				// will be deleted
				location.warningT("Instance" + instID + " could not be found. "
						+ "Corresponding item " + itemGuid + " will be deleted.");
			}
		}
		// make sure that root instance is assigned to our item
		config.getRootInstance().setItem(item);
		item.setInstance(config.getRootInstance());
		config.setItem(item);

		location.exiting(sublocation);
	}
	
	/**
	 * Document "D1" and item "10" give "ID1/10"; executeCommand returns ids of this form and also
	 * registers the new configuration under one.
	 */
	protected static String getConfigId(String documentId, String itemId) {
		return "I" + documentId + "/" + itemId;
	}
}
