/*
 * Converts configuration instances into sales-side containers and builds the item hierarchies used
 * when an order is mapped. getSalesStructure and getItemRelationData walk an existing Instance
 * hierarchy or relationship graph, wrap each instance with ContainerUtil.createInstanceCont and
 * rebuild the same parent/child links in new structures. getADTCsticValues and
 * getFullyQualifiedADTValues gather ADT characteristic values from a cstic, its subordinate
 * configuration and, for root instances, a shared instance, resolving each value through
 * KBOManager. The four add...Relationships methods add child-to-parent entries to a caller-owned
 * configurationsHierarchy, set sales-structure relevance on the instances involved and return the
 * instances they attached. Every method receives its KBOManager as a parameter; the only shared
 * state is the static logging handle.
 */
package com.sap.custdev.projects.fbs.slc.ordermapper;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationRelationship;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationStructure;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipNode;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigurationRelationShip;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ItemRelationshipData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.InvalidSalesItem;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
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
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.Instance;
import com.sap.sce.kbrt.kb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * This class holds the utility methods required for order Mapper
 */
public class OrderMapperHelper {
	/**
	 * Shared by all methods; every debug message is built only after beDebug() returns true, so
	 * string concatenation costs nothing when debug logging is off.
	 */
	private static final ILoggingHandle location = LoggingServiceFactory
			.getLoggingHandle(OrderMapperHelper.class);

	/**
	 * Delegates with a null comparator, so the item order is whatever getAllItemsSorted yields
	 * when no sort key is given.
	 */
	public static IConfigurationStructure<IInstanceData> getSalesStructure(
			IConfigurationRelationship<Instance> salesHierarchy,
			boolean localDeltaBeanUsed, KBOManager kboManager)
			throws InvalidSalesItem {
		return getSalesStructure(salesHierarchy, localDeltaBeanUsed, kboManager,
				null);
	}

	public static IConfigurationStructure<IInstanceData> getSalesStructure(
			IConfigurationRelationship<Instance> salesHierarchy,
			boolean localDeltaBeanUsed, KBOManager kboManager,
			Comparator<Instance> sortPosNr) throws InvalidSalesItem {
		// A null hierarchy or KBOManager gives null; otherwise a non-null structure is always
		// returned, empty when getAllItemsSorted returns null or an empty list.
		if (null == salesHierarchy || null == kboManager) {
			return null;
		}
		IConfigurationRelationship<IInstanceData> salesStructData = new ConfigurationRelationShip<IInstanceData>();
		if (location.beDebug()) {
			location.debugT("Is the Sales Hierarchy Complete? "
					+ salesHierarchy.isComplete());
		}
		// Items are visited in the order getAllItemsSorted returns them, with the children of an
		// item sorted by sortPosNr when one is given, and each one is added to the result in that
		// order.
		List<Instance> allItems = salesHierarchy.getAllItemsSorted(sortPosNr);
		if (null != allItems) {
			for (Instance inst : allItems) {
				// The child container is created first because its instance id is needed below;
				// the parent is wrapped again for every child it has.
				InstanceData instData = ContainerUtil.createInstanceCont(inst,
						false, kboManager);
				Instance parentInst = salesHierarchy.getParentItem(inst);
				InstanceData parentInstData = null;
				if (null != parentInst) {
					parentInstData = ContainerUtil.createInstanceCont(
							parentInst, false, kboManager);
					// The child's parent id is taken from the freshly built parent container
					// before linking. For example, root R with children A and B gives R through
					// addItem and A and B through addItemRelation, each with instPid equal to R's
					// container id.
					instData.setInstPid(parentInstData.getInstId());
					salesStructData.addItemRelation(instData, parentInstData);
					if (location.beDebug()) {
						location.debugT(" item relation {parent:child} = {"
								+ parentInst + ":" + inst + "}");

					}
				} else
					salesStructData.addItem(instData);
			}
		}
		return salesStructData;
	}

	/**
	 * Returns null when either input is null or there are no related items. Otherwise one
	 * relationship is added per outgoing edge, so node X with outgoing Y and Z yields (X,Y) and
	 * (X,Z), and a node with no outgoing items adds nothing.
	 */
	public static IItemRelationshipData<InstanceData> getItemRelationData(
			IItemRelationshipData<Instance> itemRelations,
			boolean locaDeltaBeanUsed, KBOManager kboManager) {
		if (null == itemRelations || null == kboManager)
			return null;
		IItemRelationshipData<InstanceData> itemRelData;
		Collection<IItemRelationshipNode<Instance>> relatedItems = itemRelations
				.getAllRelatedItems();
		if (!DataUtil.isNullorEmpty(relatedItems)) {
			itemRelData = new ItemRelationshipData<InstanceData>();
			for (IItemRelationshipNode<Instance> relNode : relatedItems) {
				InstanceData nodeData = ContainerUtil.createInstanceCont(
						relNode.getNodeValue(), false, kboManager);
				List<IItemRelationshipNode<Instance>> outNodesList = relNode
						.getOutgoingItems();
				if (!DataUtil.isNullorEmpty(outNodesList)) {
					for (IItemRelationshipNode<Instance> outNode : outNodesList) {
						InstanceData outNodeData = ContainerUtil
								.createInstanceCont(outNode.getNodeValue(),
										false, kboManager);
						itemRelData.addItemRelationship(nodeData, outNodeData);
					}
				}
			}
			return itemRelData;
		}
		return null;
	}

	/*
	 * This method provides the sales ADT Cstic values. The values are
	 * collected from the cstic itself, from the same cstic in the subordinate
	 * configuration and, for a root instance, from the mapped shared instance.
	 */
	public static List<String> getADTCsticValues(Cstic cstic,
			KBOManager kboManager) {
		// Non-ADT cstics and a null cstic give null before the KBOManager is checked; a null
		// KBOManager also gives null.
		if ((null == cstic) || !cstic.getType().isADT()) {
			return null;
		}
		String[] csticVals;
		List<String> allVals;
		Instance csticInst = cstic.getInstance();
		if (null == kboManager) {
			return null;
		}
		String localParentName = kboManager
				.getFullyQualifiedInstanceName(csticInst);
		// Values are collected in a fixed order: the cstic's own values, then the same-named cstic
		// on the subordinate configuration's root, then, for a root instance, the shared
		// instance's cstic. Duplicates are kept.
		csticVals = cstic.getValues();

		// Retrieve the cstic values from sales items
		allVals = getFullyQualifiedADTValues(csticVals, cstic, kboManager);

		// retrieve the cstic values from sub configs
		Config subConfig = kboManager.getSubordinateConfiguration(csticInst);

		// Each later source is merged the same way: appended when allVals already exists,
		// otherwise it becomes allVals. For example, own [a,b] plus subordinate [c] gives [a,b,c];
		// the result is null only if every source yields a null values array.
		if (!DataUtil.isNullorEmpty(subConfig)) {
			Instance csticSubInst = subConfig.getRootInstance();
			// The subordinate root may not carry a cstic of this name, in which case this source
			// is skipped.
			Cstic subConfigCstic = csticSubInst.getCstic(cstic.getName());
			if (!DataUtil.isNullorEmpty(subConfigCstic)) {
				String[] csticValsSub = subConfigCstic.getValues();
				if (null != allVals) {
					List<String> subVals = getFullyQualifiedADTValues(
							csticValsSub, subConfigCstic, kboManager);
					if (null != subVals)
						allVals.addAll(subVals);
				} else
					allVals = getFullyQualifiedADTValues(csticValsSub,
							subConfigCstic, kboManager);
			}
		}

		if (csticInst.isRootInstance()) {
			/*
			 * For a root instance, also collect the values of the same cstic
			 * on the first shared instance of its orchestrated instance
			 */
			OrchestratedInstanceManager orchestratedInstanceManager = kboManager
					.getOrchestratedInstanceManager();
			OrchestratedInstance orchestratedInstance = orchestratedInstanceManager
					.getOrchestratedInstance(csticInst);
			if (!DataUtil.isNullorEmpty(orchestratedInstance)) {
				if (null != orchestratedInstance.getFirstSharedInstance()) {
					// The first shared instance is turned into its fully qualified name and looked
					// up again through kboManager; values are read from the instance that lookup
					// returns.
					String mappedParentInstName = kboManager
							.getFullyQualifiedInstanceName(orchestratedInstance
									.getFirstSharedInstance());
					if (!DataUtil.isNullorEmpty(mappedParentInstName)) {
						Instance mappedParentInstance = kboManager
								.getInstance(mappedParentInstName);
						if (null != mappedParentInstance) {
							Cstic superConfigCstic = mappedParentInstance
									.getCstic(cstic.getName());
							if (!DataUtil.isNullorEmpty(superConfigCstic)) {
								String[] csticValsSuper = superConfigCstic
										.getValues();
								if (null != allVals) {
									List<String> superVals = getFullyQualifiedADTValues(
											csticValsSuper, superConfigCstic,
											kboManager);
									if (null != superVals)
										allVals.addAll(superVals);
								} else
									allVals = getFullyQualifiedADTValues(
											csticValsSuper, superConfigCstic,
											kboManager);
							}
						}
					}
				}
			}
		}
		return allVals;
	}

	/**
	 * Maps the given cstic values to their actual ADT values, skipping blank
	 * entries.
	 * 
	 * @param vals
	 *            cstic values
	 * @param cstic
	 * @param kboManager
	 * @return list of actual ADT values, or null if vals is null
	 */
	public static List<String> getFullyQualifiedADTValues(String[] vals,
			Cstic cstic, KBOManager kboManager) {
		// A null array gives null rather than an empty list, which getADTCsticValues relies on to
		// decide between appending and replacing.
		if (null == vals)
			return null;
		List<String> list = new ArrayList<String>();
		for (String value : vals) {
			// Entries equal to a single space are dropped; the rest are passed to
			// getActualADTValue and its result is added as is, in input order. For example, [" ",
			// "X"] gives a one-element list holding the actual value for "X".
			if (!value.equals(" ")) {
				String actValue = kboManager.getActualADTValue(cstic, value);
				list.add(actValue);
			}
		}
		return list;
	}

	/*
	 * This is method should return the has_part sales instances Note: The
	 * has_part cstics are of ADT type hence, this would return back the fully
	 * qualified ADT instance names
	 */
	public List<Instance> getHasPartInstances(Instance inst,
			String hsPartCsticName, KBOManager kboManager) {
		// Unlike the other methods this one is an instance method; null inst or no has-part values
		// gives null.
		if (null == inst)
			return null;
		List<String> hasParts = getHasPartCsticValues(inst, hsPartCsticName,
				kboManager);
		if (!DataUtil.isNullorEmpty(hasParts)) {
			List<Instance> instList = new ArrayList<Instance>();

			// Each name is resolved through kboManager.getInstance, and whatever that returns is
			// added, keeping the order of the collected values.
			for (String instName : hasParts) {
				if (!instName.equals(" ")) {
					Instance instRes = kboManager.getInstance(instName);
					instList.add(instRes);
				}
			}
			return instList;
		}
		return null;
	}

	/*
	 * This private method = getHasPartCsticValues fetches the has part values
	 * of the hard and soft has part ADTs and combines the entries
	 */
	private List<String> getHasPartCsticValues(Instance inst,
			String hsPartCsticName, KBOManager kboManager) {

		// Values of the hard has-part cstic come first, then the soft ones are appended, or used
		// alone when the hard cstic gave nothing. Both cstics are looked up by fixed names and
		// used only when their type is ADT.
		List<String> hasParts = null;

		Cstic csticHard = inst.getCstic("HAS_PART_SD_HARD");
		if (null != csticHard) {
			CsticType type = csticHard.getType();
			if (type.isADT()) {
				hasParts = getADTCsticValues(csticHard, kboManager);
			}
		}
		// Handle the Cstic SD Soft
		Cstic csticSoft = inst.getCstic("HAS_PART_SD_SOFT");
		if (null != csticSoft) {
			CsticType type = csticSoft.getType();
			if (type.isADT()) {
				List<String> tempHasParts = getADTCsticValues(csticSoft,
						kboManager);
				if (null != hasParts) {
					if (null != tempHasParts)
						hasParts.addAll(tempHasParts);
				} else
					hasParts = tempHasParts;
			}
		}
		return hasParts;
	}

	/**
	 * Build the HasPartOf Relationship. To generate an entry in the dummy sales
	 * hierarchy
	 * 
	 * @param inst
	 * @return the child instances added to the configuration hierarchy
	 * @throws IpcCommandException
	 */
	public static List<Instance> addHasPartProductionRelationships(
			Instance inst, Boolean checkIfRoot, KBOManager kboManager,
			ConfigSessionManager configSessionManager,
			IConfigurationRelationship<Instance> configurationsHierarchy)
			throws IpcCommandException {
		// The returned list holds the attached children, which may be shared instances rather than
		// the instances named in the cstic.
		List<Instance> instArrayList = new ArrayList<Instance>();
		Instance childInstance = null;
		OrchestratedInstanceManager instanceManager = kboManager
				.getOrchestratedInstanceManager();
		// The orchestrated instance is found or created for inst, and the has-part production
		// cstic is created on it by the name the session manager supplies.
		OrchestratedInstance orchInst = instanceManager
				.findOrCreateOrchestratedInstance(inst);
		boolean isCFGReleavant = false;
		// A HashSet collapses duplicate IDs and has no defined iteration order. For example,
		// values ["I1","I1","I2"] give at most two relations, added in any order.
		Set<String> childInstIDs = new HashSet<String>();
		if (orchInst != null) {
			OrchestratedCstic sdHasPartPPCstic = instanceManager
					.createOrchestratedCstic(configSessionManager
							.getHasPartOfPPADTName(), orchInst);
			if (sdHasPartPPCstic != null) {
				String[] csticValues = sdHasPartPPCstic.getValues();
				if (!DataUtil.isNullorEmpty(csticValues))
					childInstIDs.addAll(Arrays.asList(csticValues));

				for (String instID : childInstIDs) {
					// IDs that are empty or that kboManager cannot resolve are skipped without
					// error.
					if ((!DataUtil.isNullorEmpty(instID))
							&& kboManager.getInstance(instID) != null) {
						OrchestratedInstance orchestratedInstance = instanceManager
								.getOrchestratedInstance(instanceManager
										.getInstanceIDFromOrchestratedInstanceID(instID));
						// For an orchestrated instance whose type is not LATERAL the child is its
						// first shared instance; otherwise the instance resolved by ID is used
						// directly.
						if (orchestratedInstance != null
								&& orchestratedInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
										.intValue()) {
							childInstance = orchestratedInstance
									.getFirstSharedInstance();
						} else {
							childInstance = kboManager.getInstance(instID);
						}

						try {
							isCFGReleavant = true;
							// addItemRelation takes the child first and the parent second, so the
							// child is placed under inst.
							configurationsHierarchy.addItemRelation(
									childInstance, inst);
							if (location.beDebug()) {
								location
										.debugT("Configuration hierarchy is update for instance : "
												+ inst
														.getFullyQualifiedInstanceName()
												+ " and child : "
												+ childInstance
														.getFullyQualifiedInstanceName());
							}

							boolean isSalesRelevant = kboManager
									.isInstanceSalesRelevant(inst);
							boolean isMaterial = kboManager
									.isMaterialType(inst);
							// Net and gross values are cleared and sales relevance is set on both
							// inst and the child each time a child is attached.
							inst.setNetValueOfInstance(null);
							inst.setGrossValueOfInstance(null);
							inst
									.setSalesStructureRelevantInst(isSalesRelevant);
							boolean isChildInstSalesRelevant = kboManager
									.isInstanceSalesRelevant(childInstance);
							childInstance
									.setSalesStructureRelevantInst(isChildInstSalesRelevant);
							childInstance.setNetValueOfInstance(null);
							childInstance.setGrossValueOfInstance(null);
							instArrayList.add(childInstance);

						} catch (InvalidSalesItem e) {
							// An invalid relation stops the loop and is rethrown as
							// IpcCommandException; relations added before it remain in
							// configurationsHierarchy.
							throw new IpcCommandException(
									"Invalid Sales Relationship ", e);
						}
					}
				}
			}
		}

		// checkIfRoot is unboxed here, so it must not be null when this line is reached.
		if (checkIfRoot) {
			Cstic sdIsPartOf = kboManager.getCstic(inst, configSessionManager
					.getIsPartOfPPADTName());
			if (sdIsPartOf != null) {
				String[] parentInstIDs = sdIsPartOf.getValues();
				if (!DataUtil.isNullorEmpty(parentInstIDs)) {
					checkIfRoot = false;
				}
			}
		}

		return instArrayList;
	}

	/**
	 * Build the Classical BOM Relationship. To generate an entry in the dummy
	 * sales hierarchy
	 * 
	 * @param inst
	 * @return the instances added to the configuration hierarchy, or null if
	 *         there are no sales structure part instances
	 * @throws IpcCommandException
	 */
	public static List<Instance> addClassicalBOMRelationships(Instance inst,
			Boolean checkIfRoot, KBOManager kboManager,
			ConfigSessionManager configSessionManager,
			IConfigurationRelationship<Instance> configurationsHierarchy)
			throws IpcCommandException {
		// The returned list holds inst and the parts themselves, even when a shared instance was
		// what went into the hierarchy.
		List<Instance> instArrayList = new ArrayList<Instance>();
		boolean iscfgReleavant = false;
		// inst must be non-null, because its knowledge base is read before the check below.
		kb knowledgeBase = inst.getConfig().getKnowledgeBase().getKb();
		// Only classical configurations, or knowledge bases without sales ADTs, take part in this
		// BOM-based linking.
		if ((null != inst)
				&& ((inst.getConfig().isClassical()) || (!knowledgeBase
						.hasSalesADTs()))) {
			Instance parent = kboManager.getParentInstance(inst);
			// inst is attached to its parent only when a parent exists and is a different
			// instance.
			if ((null != parent) && (parent != inst)) {
				boolean isSalesRelevant = kboManager
						.isInstanceSalesRelevant(inst);
				boolean isMaterialType = kboManager.isMaterialType(inst);
				try {
					OrchestratedInstance orchestratedInstance = inst
							.getOrchestratedInstance();
					// A non-LATERAL orchestrated instance contributes its first shared instance
					// under the parent; otherwise inst itself is attached.
					if ((orchestratedInstance != null)
							&& (orchestratedInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
									.intValue())) {
						configurationsHierarchy
								.addItemRelation(orchestratedInstance
										.getFirstSharedInstance(), parent);
					} else {
						configurationsHierarchy.addItemRelation(inst, parent);
					}
					if (location.beDebug()) {
						location
								.debugT("Configuration hierarchy is update for instance : "
										+ parent
												.getFullyQualifiedInstanceName()
										+ " and child : "
										+ inst
												.getFullyQualifiedInstanceName());
					}
					inst.setSalesStructureRelevantInst(isSalesRelevant);
					inst.setNetValueOfInstance(null);
					inst.setGrossValueOfInstance(null);
					instArrayList.add(inst);

				} catch (InvalidSalesItem e) {
					throw new IpcCommandException("Invalid Sales Relationship ",
							e);
				}
			}
		}
		// When no part instances are returned the method returns null, even if inst was already
		// attached to its parent above; that relation stays in configurationsHierarchy.
		Instance[] partInstances = kboManager.getSalesStruPartInstances(inst);
		if (null == partInstances)
			return null;
		for (Instance part : partInstances) {
			// Each part goes through the same classical or no-sales-ADT filter as inst; parts that
			// fail it are skipped.
			if ((part.getConfig().isClassical())
					|| (!part.getConfig().getKnowledgeBase().getKb()
							.hasSalesADTs())) {
				try {
					iscfgReleavant = true;
					boolean isSalesRelevant = kboManager
							.isInstanceSalesRelevant(part);
					boolean isMaterialType = kboManager.isMaterialType(part);
					// Need to have the first shared instance for attaching it
					// to DummySalesHeirarchy
					OrchestratedInstance orchestratedPartInstance = part
							.getOrchestratedInstance();
					// Here any orchestrated part, whatever its orchestration type, contributes its
					// first shared instance under inst.
					if (orchestratedPartInstance != null) {
						configurationsHierarchy
								.addItemRelation(orchestratedPartInstance
										.getFirstSharedInstance(), inst);

					} else {
						configurationsHierarchy.addItemRelation(part, inst);
					}
					if (location.beDebug()) {
						location
								.debugT("Configuration hierarchy is update for instance : "
										+ inst
												.getFullyQualifiedInstanceName()
										+ " and child : "
										+ part
												.getFullyQualifiedInstanceName());
					}

					// Only the sales-structure flag is set on a part; its net and gross values are
					// not cleared here.
					part.setSalesStructureRelevantInst(isSalesRelevant);

					instArrayList.add(part);

				} catch (InvalidSalesItem e) {
					throw new IpcCommandException("Invalid Sales Relationship ",
							e);
				}
			}
		}
		// checkIfRoot is unboxed here, so a null value raises NullPointerException.
		if (checkIfRoot) {
			if (null != inst.getParent()) {
				checkIfRoot = false;
			}
		}

		return instArrayList;
	}

	/**
	 * Build the HasPartOf Relationship. To generate an entry in the dummy sales
	 * hierarchy
	 * 
	 * @param inst
	 * @return the child instances added to the configuration hierarchy
	 * @throws IpcCommandException
	 */
	public static List<Instance> addHasPartHardRelationships(Instance inst,
			Boolean checkIfRoot, KBOManager kboManager,
			ConfigSessionManager configSessionManager,
			IConfigurationRelationship<Instance> configurationsHierarchy)
			throws IpcCommandException {
		// Works like addHasPartProductionRelationships, but reads the has-part sales hard cstic
		// and, for the root check, the is-part-of sales hard cstic.
		List<Instance> instArrayList = new ArrayList<Instance>();
		Instance childInstance = null;
		OrchestratedInstanceManager instanceManager = kboManager
				.getOrchestratedInstanceManager();
		OrchestratedInstance orchInst = instanceManager
				.findOrCreateOrchestratedInstance(inst);
		boolean isCFGReleavant = false;
		// Duplicate child IDs are merged by the set, so each distinct ID is attached at most once
		// per call.
		Set<String> childInstIDs = new HashSet<String>();
		if (orchInst != null) {
			OrchestratedCstic sdHasPartHardCstic = instanceManager
					.createOrchestratedCstic(configSessionManager
							.getHasPartSalesHardADTName(), orchInst);
			if (sdHasPartHardCstic != null) {
				String[] csticValues = sdHasPartHardCstic.getValues();
				if (!DataUtil.isNullorEmpty(csticValues)) {
					childInstIDs.addAll(Arrays.asList(csticValues));
				}

				for (String instID : childInstIDs) {
					if ((!DataUtil.isNullorEmpty(instID))
							&& kboManager.getInstance(instID) != null) {
						OrchestratedInstance orchestratedInstance = instanceManager
								.getOrchestratedInstance(instanceManager
										.getInstanceIDFromOrchestratedInstanceID(instID));
						// A non-LATERAL orchestrated child contributes its first shared instance;
						// otherwise the instance resolved from the ID is attached.
						if (orchestratedInstance != null
								&& orchestratedInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
										.intValue()) {
							childInstance = orchestratedInstance
									.getFirstSharedInstance();
						} else {
							childInstance = kboManager.getInstance(instID);
						}

						try {
							isCFGReleavant = true;
							// The child is placed under inst; an InvalidSalesItem from this call
							// ends the loop with an IpcCommandException.
							configurationsHierarchy.addItemRelation(
									childInstance, inst);
							if (location.beDebug()) {
								location
										.debugT("Configuration hierarchy is update for instance : "
												+ inst
														.getFullyQualifiedInstanceName()
												+ " and child : "
												+ childInstance
														.getFullyQualifiedInstanceName());
							}
							boolean isSalesRelevant = kboManager
									.isInstanceSalesRelevant(inst);
							boolean isMaterial = kboManager
									.isMaterialType(inst);
							inst
									.setSalesStructureRelevantInst(isSalesRelevant);
							// inst has its net and gross values cleared again for every child
							// attached.
							inst.setNetValueOfInstance(null);
							inst.setGrossValueOfInstance(null);

							boolean isChildInstSalesRelevant = kboManager
									.isInstanceSalesRelevant(childInstance);
							childInstance
									.setSalesStructureRelevantInst(isChildInstSalesRelevant);
							childInstance.setNetValueOfInstance(null);
							childInstance.setGrossValueOfInstance(null);
							instArrayList.add(childInstance);

						} catch (InvalidSalesItem e) {
							throw new IpcCommandException(
									"Invalid Sales Relationship ", e);
						}
					}
				}
			}
		}

		// checkIfRoot must be non-null here because it is unboxed.
		if (checkIfRoot) {
			Cstic sdIsPartOf = kboManager.getCstic(inst, configSessionManager
					.getIsPartOfSalesHardADTName());
			if (sdIsPartOf != null) {
				String[] parentInstIDs = sdIsPartOf.getValues();
				if (!DataUtil.isNullorEmpty(parentInstIDs)) {
					checkIfRoot = false;
				}
			}
		}

		return instArrayList;
	}

	/**
	 * Build the HasPartOf Relationship. To generate an entry in the dummy sales
	 * hierarchy
	 * 
	 * @param inst
	 * @return the child instances added to the configuration hierarchy
	 * @throws IpcCommandException
	 */
	public static List<Instance> addHasPartSoftRelationships(Instance inst,
			Boolean checkIfRoot, KBOManager kboManager,
			ConfigSessionManager configSessionManager,
			IConfigurationRelationship<Instance> configurationsHierarchy)
			throws IpcCommandException {
		// Works like the hard variant, but reads the has-part sales soft cstic and the is-part-of
		// sales soft cstic.
		List<Instance> instArrayList = new ArrayList<Instance>();
		Instance childInstance = null;
		OrchestratedInstanceManager instanceManager = kboManager
				.getOrchestratedInstanceManager();
		OrchestratedInstance orchInst = instanceManager
				.findOrCreateOrchestratedInstance(inst);
		boolean isCFGReleavant = false;
		Set<String> childInstIDs = new HashSet<String>();
		if (orchInst != null) {
			OrchestratedCstic sdHasPartSoftCstic = instanceManager
					.createOrchestratedCstic(configSessionManager
							.getHasPartSalesSoftADTName(), orchInst);
			if (sdHasPartSoftCstic != null) {
				String[] csticValues = sdHasPartSoftCstic.getValues();
				if (!DataUtil.isNullorEmpty(csticValues)) {
					childInstIDs.addAll(Arrays.asList(csticValues));
				}

				// An empty ID set skips the loop, and the method returns an empty list.
				if (!DataUtil.isNullorEmpty(childInstIDs)) {
					for (String instID : childInstIDs) {
						if ((!DataUtil.isNullorEmpty(instID))
								&& kboManager.getInstance(instID) != null) {
							OrchestratedInstance orchestratedInstance = instanceManager
									.getOrchestratedInstance(instanceManager
											.getInstanceIDFromOrchestratedInstanceID(instID));
							// The child is chosen the same way as in the other has-part methods:
							// the first shared instance for a non-LATERAL orchestrated instance,
							// else the resolved instance.
							if (orchestratedInstance != null
									&& orchestratedInstance
											.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
											.intValue()) {
								childInstance = orchestratedInstance
										.getFirstSharedInstance();
							} else {
								childInstance = kboManager.getInstance(instID);
							}

							try {
								isCFGReleavant = true;
								configurationsHierarchy.addItemRelation(
										childInstance, inst);
								if (location.beDebug()) {
									location
											.debugT("Configuration hierarchy is update for instance : "
													+ inst
															.getFullyQualifiedInstanceName()
													+ " and child : "
													+ childInstance
															.getFullyQualifiedInstanceName());
								}
								boolean isSalesRelevant = kboManager
										.isInstanceSalesRelevant(inst);
								boolean isMaterial = kboManager
										.isMaterialType(inst);
								inst
										.setSalesStructureRelevantInst(isSalesRelevant);
								inst.setNetValueOfInstance(null);
								inst.setGrossValueOfInstance(null);

								boolean isChildInstSalesRelevant = kboManager
										.isInstanceSalesRelevant(childInstance);
								childInstance
										.setSalesStructureRelevantInst(isChildInstSalesRelevant);
								childInstance.setNetValueOfInstance(null);
								childInstance.setGrossValueOfInstance(null);
								// The list receives the attached child, so callers get shared
								// instances where orchestration substituted them.
								instArrayList.add(childInstance);

							} catch (InvalidSalesItem e) {
								throw new IpcCommandException(
										"Invalid Sales Relationship ", e);
							}
						}
					}
				}
			}
		}

		// checkIfRoot is unboxed here and must not be null.
		if (checkIfRoot) {
			Cstic sdIsPartOf = kboManager.getCstic(inst, configSessionManager
					.getIsPartOfSalesSoftADTName());
			if (sdIsPartOf != null) {
				String[] parentInstIDs = sdIsPartOf.getValues();
				if (!DataUtil.isNullorEmpty(parentInstIDs)) {
					checkIfRoot = false;
				}
			}
		}

		return instArrayList;
	}
}
