/*
 * Builds the characteristics (cstics) of one configuration instance, with the header data, flags
 * and values a caller asked for, and wraps each cstic in its own ICsticInGroups. executeCommand
 * resolves the configuration and the instance, through the KBO manager for non-classical models
 * and directly for classical ones. It then turns the interest flags and the requested groups into
 * lookup maps and hands each fetched cstic array to processCsticList, which filters it. Each cstic
 * that passes goes through getCharacteristic, which picks its domain and fills the header in
 * setCsticHeader and the values in getCharacteristicValues. In getCharacteristicValues, prices,
 * conditions and delta prices are gathered in arrays that run parallel to the value arrays. The
 * KBO manager found by executeCommand is stored in a field that getAssignedvalues and
 * setCsticHeader read, so both depend on executeCommand having run first.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticInGroups;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticInfoGroupInterestData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IMonitoredCsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPriceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticInGroups;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.PricingConditionRate;
import com.sap.sxe.util.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetFilteredCsticsAndValues extends SCECommand {
  final String valZero = "0";
  /**
   * Holds the KBO manager from the last executeCommand call that found a non-empty one.
   * getAssignedvalues and setCsticHeader read this field instead of a parameter, so it stays null
   * until such a call.
   */
  private KBOManager kboMgr;
  /**
   * The component name is used for monitoring and as the prefix of the log sublocations.
   */
  private static String compGetFilteredCsticsAndValues = GetFilteredCsticsAndValues.class.getName();
  private static final ILoggingHandle logging = LoggingServiceFactory
          .getLoggingHandle(compGetFilteredCsticsAndValues);

  /**
   * Decides once, at construction, whether interactive pricing applies. The session manager is
   * asked only when the session has a rich configuration id, and an InteractivePricingException
   * turns the flag off instead of failing construction. The flag later gates the delta prices and
   * the condition prices in getCharacteristicValues.
   */
  public GetFilteredCsticsAndValues(ConfigSessionManager configManager) {
    super(configManager);

    String richConfigId = configSessionManager.getConfigSession()
            .getRichConfigId();
    if (richConfigId != null) {
      try {
        isInteractivePricingEnabled = configSessionManager
                .isInteractivePricingEnabled(richConfigId);
      } catch (InteractivePricingException e) {
        isInteractivePricingEnabled = false;
      }
    }
  }

  /**
   * Returns null, not an empty array, when no cstic passes the filters.
   * interestFlagsForKnownAndUnknownCstics must hold the flag set for unknown cstics at index 0
   * and, when any monitored cstic is known, the set for known ones at index 1. monitoredCstics and
   * filterGroup must be non-null. The four Boolean flags are unboxed, so none of them may be null.
   */
  public ICsticInGroups[] executeCommand(String configId, String InstanceId,
          ICsticInfoGroupInterestData[] interestFlagsForKnownAndUnknownCstics,
          IMonitoredCsticData[] monitoredCstics, String[] filterGroup,
          Boolean visibleCsticsOnly, Boolean includeUngroupedCstics,
          Boolean ungroupedCsticsOnly, Boolean assignableValuesOnly)
          throws IpcCommandException {

    // Monitoring is ended in the finally block, so it is closed on every exit, including the
    // exception for a missing configuration.
    startMonitoring(compGetFilteredCsticsAndValues);
    try {
      String subLocation = compGetFilteredCsticsAndValues
              + " executeCommand{..}";
      logging.entering(subLocation);
      Config config = getConfig(configId);
      if (config == null) {
        String exc = "Configuration missing";
        logging.errorT(exc);
        throw new IpcCommandException(exc);
      }

      // Maps each monitored cstic name to the interest flag set for its known state. Cstics absent
      // from this map later fall back to the unknown set.
      Map<String, ICsticInfoGroupInterestData> csticInfoGroupsForCstic = new HashMap<String, ICsticInfoGroupInterestData>();
      // Only the keys of this map, the requested group ids, are read. A non-empty key set switches
      // on the group filter.
      Map<String, List<ICsticData>> filteredGroups = new HashMap<String, List<ICsticData>>();
      setcsticInfoGroupsForCsticMap(interestFlagsForKnownAndUnknownCstics,
              csticInfoGroupsForCstic, monitoredCstics);
      setfilteredGroupsMap(filteredGroups, filterGroup);

      // This local manager shadows the field. The field is updated only when a non-empty manager
      // is found, and resetDelta is called on it first.
      KBOManager kboMgr = null;
      boolean isModelClassical = config.isClassical();
      Instance instance = null;
      Instance lastInstance = null;
      kboMgr = getKBOManager(configId);
      if (!DataUtil.isNullorEmpty(kboMgr)) {
        kboMgr.resetDelta();
        this.kboMgr = kboMgr;
      }
      // For non-classical models the cstics are read from the last shared instance of the
      // orchestration. The instance itself is used instead when the orchestration is lateral or
      // when no orchestrated instance or no shared instance exists. config is then switched to
      // that instance's config.
      if (!isModelClassical) {
        if (!DataUtil.isNullorEmpty(kboMgr)) {
          // The KBO manager looks instances up by a string id. The classical branch parses the id
          // as an int and throws NumberFormatException for a non-numeric id.
          instance = kboMgr.getInstance(InstanceId.toString());
          OrchestratedInstance orchInst = kboMgr
                  .getOrchestratedInstanceManager()
                  .findOrCreateOrchestratedInstance(instance);
          if (orchInst != null
                  && orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
                          .intValue())
            lastInstance = orchInst.getLastSharedInstance();
          else {
            lastInstance = instance;
          }
          if (lastInstance == null) {
            lastInstance = instance;
          }
          config = lastInstance.getConfig();
        }
      } else {
        instance = config.getInstance(Integer.parseInt(InstanceId));
      }
      boolean useGroupFilter = filteredGroups.size() > 0;
      Cstic[] cstics = null;
      List<ICsticInGroups> lstCsticInGroups = new ArrayList<ICsticInGroups>();
      // There are two fetch modes. When ungrouped cstics are included or wanted alone, all cstics
      // of the instance are fetched once and processCsticList applies the group filter. Otherwise
      // each requested group is fetched separately, so an empty filterGroup yields no cstics and a
      // null result.
      if (includeUngroupedCstics || ungroupedCsticsOnly) {
        if (!isModelClassical && kboMgr != null) {
          // Non-classical models read through the KBO manager on the last shared instance.
          // Classical models, or a missing manager, ask the instance directly.
          cstics = kboMgr.getCstics(lastInstance);
        } else {
          cstics = instance.getCstics();
        }
        processCsticList(lstCsticInGroups, instance, cstics,
                interestFlagsForKnownAndUnknownCstics[0], filteredGroups,
                csticInfoGroupsForCstic, useGroupFilter, ungroupedCsticsOnly,
                includeUngroupedCstics, visibleCsticsOnly,
                assignableValuesOnly,
                interestFlagsForKnownAndUnknownCstics, kboMgr);
      } else {
        // HashMap key order is unspecified, so the order of the groups, and with it the order of
        // the result, does not follow filterGroup.
        Iterator<String> groups = filteredGroups.keySet().iterator();
        while (groups.hasNext()) {
          String groupId = groups.next();
          if (!isModelClassical && kboMgr != null) {
            cstics = kboMgr.getCsticsWithGroup(lastInstance, groupId);
          } else {
            cstics = instance.getCstics(groupId);
          }
          // Each call starts its own position counter, so fallback group positions restart at 0
          // for every group.
          processCsticList(lstCsticInGroups, instance, cstics,
                  interestFlagsForKnownAndUnknownCstics[0], filteredGroups,
                  csticInfoGroupsForCstic, useGroupFilter, ungroupedCsticsOnly,
                  includeUngroupedCstics, visibleCsticsOnly,
                  assignableValuesOnly,
                  interestFlagsForKnownAndUnknownCstics, kboMgr);
        }
      }
      logging.exiting(subLocation);
      if (lstCsticInGroups.isEmpty()) {
        return null;
      }
      return lstCsticInGroups
              .toArray(new ICsticInGroups[lstCsticInGroups.size()]);
    } finally {
      endMonitoring(compGetFilteredCsticsAndValues);
    }
  }

  /**
   * Only the keys matter, so a duplicated group id overwrites its entry and counts once.
   */
  private void setfilteredGroupsMap(
          Map<String, List<ICsticData>> filteredGroups, String[] filterGroup) {
    for (int i = 0; i < filterGroup.length; i++) {
      String groupId = filterGroup[i];
      filteredGroups.put(groupId, new ArrayList<ICsticData>());
    }
  }

  /**
   * Uses index 0 of csticInfoGroups for monitored cstics reported as not known and index 1 for
   * known ones, so index 1 is read only when some monitored cstic is known. A name listed twice
   * keeps its later entry.
   */
  private void setcsticInfoGroupsForCsticMap(
          ICsticInfoGroupInterestData[] csticInfoGroups,
          Map<String, ICsticInfoGroupInterestData> csticInfoGroupsForCstic,
          IMonitoredCsticData[] monitoredCstics) {
    for (int i = 0; i < monitoredCstics.length; i++) {
      String csticName = monitoredCstics[i].getCsticName();
      ICsticInfoGroupInterestData csticInfoGroupInterestData;
      if (monitoredCstics[i].isKnown() == false) {
        csticInfoGroupInterestData = csticInfoGroups[0];
      } else {
        csticInfoGroupInterestData = csticInfoGroups[1];
      }
      csticInfoGroupsForCstic.put(csticName, csticInfoGroupInterestData);
    }
  }

  /**
   * Appends one ICsticInGroups per cstic that survives the filters, in array order. A cstic whose
   * name is in the monitored map is marked known and uses its mapped flags. Any other cstic is
   * marked unknown and uses interestDataForUnknownCstics.
   */
  private void processCsticList(List<ICsticInGroups> lstCsticInGroups,
          Instance instance, Cstic[] cstics,
          ICsticInfoGroupInterestData interestDataForUnknownCstics,
          Map<String, List<ICsticData>> filteredGroups,
          Map<String, ICsticInfoGroupInterestData> csticInfoGroupsForMonitoredCstics,
          boolean useGroupFilter, boolean ungroupedCsticsOnly,
          boolean includeUngroupedCstics, boolean visibleCsticsOnly,
          boolean assignableValuesOnly,
          ICsticInfoGroupInterestData[] csticInfoGroups, KBOManager kboManager) {
    // Counts only accepted cstics. The count becomes the fallback group position when the cstic
    // type has no position of its own.
    int csticGroupPosition = -1;
    for (int i = 0; i < cstics.length; i++) {
      String[] groups = null;
      // Group membership comes from the KBO manager when one exists, else from the cstic type.
      if (kboManager != null) {
        groups = kboManager.getCsticGroups(cstics[i]);
      } else {
        groups = cstics[i].getType().getCsticGroups();
      }
      // The instance passed in is replaced by the cstic's own instance, which logging and value
      // retrieval then use.
      instance = cstics[i].getInstance();
      boolean nullorEmptyGroups = DataUtil.isNullorEmpty(groups);
      // A cstic is dropped in four cases: it is invisible and only visible ones are wanted; it has
      // no groups while ungrouped ones are excluded; it has groups while only ungrouped ones are
      // wanted; or it belongs only to groups outside a non-empty filter. The group filter itself
      // never removes an ungrouped cstic. Example with filter {G1}: groups {G2} is dropped, groups
      // {G1,G2} is kept, and no groups is kept if ungrouped cstics are included.
      if ((visibleCsticsOnly && cstics[i].isInvisible())
              || (!includeUngroupedCstics && nullorEmptyGroups)
              || (ungroupedCsticsOnly && !nullorEmptyGroups)
              || (useGroupFilter && (!nullorEmptyGroups && !isPresentInfilteredGroups(
                      filteredGroups, groups)))) {
        if (logging.beDebug()) {
          logging.debugT("Cstic " + instance.getFullyQualifiedInstanceName()
                  + "." + cstics[i].getName() + " was filtered out");
        }
      } else {
        ICsticInfoGroupInterestData currentInterestDataForCstics = csticInfoGroupsForMonitoredCstics
                .get(cstics[i].getName());
        ICsticInGroups csticInGroups = new CsticInGroups();
        if (currentInterestDataForCstics == null) {
          currentInterestDataForCstics = interestDataForUnknownCstics;
          csticInGroups.setIsKnown(false);

        } else {
          csticInGroups.setIsKnown(true);
        }
        List<ICsticData> csticDataList = null;
        csticDataList = new ArrayList<ICsticData>();
        // The counter is incremented before use, so the first accepted cstic gets position 0.
        csticGroupPosition++;
        getCharacteristic(csticDataList, instance, cstics[i],
                csticGroupPosition, currentInterestDataForCstics,
                assignableValuesOnly, kboManager);
        csticInGroups.setCstic(csticDataList
                .toArray(new ICsticData[csticDataList.size()]));
        lstCsticInGroups.add(csticInGroups);
      }
    }
  }

  /**
   * True when at least one of the cstic's groups is a requested group id. The caller invokes it
   * only after DataUtil reports the groups as non-empty.
   */
  private boolean isPresentInfilteredGroups(
          Map<String, List<ICsticData>> filteredGroups, String[] groups) {
    for (String group : groups) {
      if (filteredGroups.containsKey(group))
        return true;
    }
    return false;
  }

  /**
   * Builds one CsticData for the cstic and appends it to lstCsticData. dom is used for the
   * interval and constraint checks and for the non-KBO value lists. It is the engine domain,
   * except when a KBO manager exists and the cstic is not orchestrated; then the manager's dynamic
   * domain object is used.
   */
  private void getCharacteristic(List<ICsticData> lstCsticData,
          Instance instance, Cstic cstic, int csticGroupPosition,
          ICsticInfoGroupInterestData csticInfoGroup,
          boolean assignableValuesOnly, KBOManager kboMgr) {
    String sublocation = compGetFilteredCsticsAndValues
            + " getCharacteristic(...)";
    logging.entering(sublocation);
    ICsticData csticData = new CsticData();
    CsticType csticType = cstic.getType();
    domain csticDomain = null;
    domain dom = null;

    if (kboMgr != null) {
      csticDomain = kboMgr.getDynamicDomainObject(cstic);

      if (kboMgr.isOrchestratedCstic(cstic)) {
        dom = cstic.getDynamicEngineDomain();
      } else {
        dom = csticDomain;
      }
    } else {
      dom = cstic.getDynamicEngineDomain();
    }

    // Value lists come from the manager when one is present, called with true for the
    // language-dependent slot. That slot is fetched only when the plain dynamic domain is
    // non-empty, and stays null otherwise.
    String[] dynamicDomain = (kboMgr != null) ? kboMgr.getDynamicDomain(cstic,
            csticDomain, false) : cstic.getDynamicDomain(dom);

    String[] dynamicDomainLangDependent = null;

    if ((dynamicDomain != null) && (dynamicDomain.length > 0)) {
      dynamicDomainLangDependent = (kboMgr != null) ? kboMgr
              .getDynamicDomain(cstic, csticDomain, true) : cstic
              .getDynamicDomainLanguageDependent(dom);
    }

    setCsticHeader(csticData, csticInfoGroup, cstic, csticType,
            csticGroupPosition, dom);
    csticData.setIsCsticTypeADT(csticType.isADT());
    setCsticViews(csticData, csticInfoGroup, csticType);
    setCsticMimes(csticData, csticInfoGroup, cstic);
    setCsticTextDescr(csticData, csticInfoGroup, cstic);
    getCharacteristicValues(csticData, instance, cstic, csticInfoGroup,
            assignableValuesOnly, kboMgr, dynamicDomain,
            dynamicDomainLangDependent, dom);

    lstCsticData.add(csticData);
    logging.exiting(sublocation);

  }

  private void setCsticTextDescr(ICsticData csticData,
          ICsticInfoGroupInterestData csticInfoGroup, Cstic cstic) {
    // Like every interest check here, this goes through isTrue, so a null flag means the
    // description is not set.
    if (isTrue(csticInfoGroup.getInterest_cstic_descriptions())) {
      String[] descriptionLines = cstic.getDescriptionLines();
      String[] formatInfo = cstic.getDescriptionFormatInfo();
      csticData.setCsticTextDescription(ContainerUtil.getDescription(
              formatInfo, descriptionLines));
    }
  }

  private void setCsticMimes(ICsticData csticData,
          ICsticInfoGroupInterestData csticInfoGroup, Cstic cstic) {

    if (isTrue(csticInfoGroup.getInterest_cstic_mimes())) {
      List mimeObjects = cstic.getDocumentNames("ipc/mimes/documents/");
      csticData.setCsticMimes(ContainerUtil.getMimeObjects(mimeObjects));
    }
  }

  /**
   * Each view character becomes a one-letter string, so views ['A','B'] become {"A","B"}. Views
   * are set only when the type has at least one, so an empty view array leaves them unset.
   */
  private void setCsticViews(ICsticData csticData,
          ICsticInfoGroupInterestData csticInfoGroup, CsticType csticType) {
    if (isTrue(csticInfoGroup.getInterest_cstic_views())) {
      List lstCsticViews = new ArrayList();
      char[] csticViews = csticType.getViews();
      int size = csticViews.length;

      for (int i = 0; i < size; i++) {
        lstCsticViews.add(String.valueOf(csticViews[i]));
      }

      if (!lstCsticViews.isEmpty()) {
        String[] csticViewsArr = (String[]) lstCsticViews
                .toArray(new String[lstCsticViews.size()]);
        csticData.setCsticViews(csticViewsArr);
      }
    }
  }

  /**
   * Each attribute is set only when its interest flag is TRUE; attributes that are not requested
   * keep the bean defaults. Names, units and similar attributes go into the header bean. Position,
   * interval, read-only, visibility, author, required and consistency go directly into csticData,
   * and the header is attached at the end.
   */
  private void setCsticHeader(ICsticData csticData,
          ICsticInfoGroupInterestData csticInfoGroup, Cstic cstic,
          CsticType csticType, int csticGroupPosition, domain dom) {
    ICsticHeader csticHeader = new CsticHeader();
    csticHeader.setCsticName(cstic.getName());
    if (isTrue(csticInfoGroup.getInterest_cstic_lnames())) {
      csticHeader.setCsticLname(cstic.getLangDependentName());
    }
    if (isTrue(csticInfoGroup.getInterest_cstic_multis())) {
      csticHeader.setCsticMulti(cstic.isMultiValued());
    }
    if (isTrue(csticInfoGroup.getInterest_cstic_addits())) {
      csticHeader.setCsticAdd(csticType.isAdditionalValuesAllowed());
    }
    if (isTrue(csticInfoGroup.getInterest_cstic_constraineds())) {

      // Constrained means the domain under dom is an interval or an atomic sequence.
      boolean csticConstrained = cstic.isDomainAnInterval(dom)
              || cstic.isDynamicDomainAtomicSequence(dom);

      csticHeader.setCsticConstrained(csticConstrained);
    }
    if (isTrue(csticInfoGroup.getInterest_cstic_groups())) {
      // This reads the field kboMgr, not a parameter, so it follows the manager stored by the last
      // executeCommand that found one.
      if (kboMgr != null) {
        csticHeader.setCsticGroups(kboMgr.getCsticGroups(cstic));
      } else {
        csticHeader.setCsticGroups(csticType.getCsticGroups());
      }

    }
    if (isTrue(csticInfoGroup.getInterest_cstic_units())) {
      csticHeader.setCsticUnit(csticType.getUnit());
    }
    if (isTrue(csticInfoGroup.getInterest_cstic_entry_field_mask())) {
      csticHeader.setCsticEntryFieldMask(csticType.getEntryFieldMask());
    }
    if (isTrue(csticInfoGroup.getInterest_cstic_typelength())) {
      Integer typeLength = csticType.getTypeLength() == null ? null
              : csticType.getTypeLength();
      csticHeader.setCsticTypeLength(typeLength);
    }
    if (isTrue(csticInfoGroup.getInterest_cstic_numberscale())) {
      Integer numberScale = csticType.getNumberScale() == null ? null
              : csticType.getNumberScale();
      csticHeader.setCsticNumberScale(numberScale);
    }
    if (isTrue(csticInfoGroup.getInterest_cstic_valuetype()))
      csticHeader.setCsticValueType(csticType.getValueType());
    if (isTrue(csticInfoGroup.getInterest_cstic_display_mode())) {
      csticHeader.setCsticDisplayMode(String.valueOf(cstic.getDisplayMode()));
    }
    if (isTrue(csticInfoGroup.getInterest_cstic_varsearch_relevance())) {
      boolean csticVarsearchRel = cstic.isVariantSearchRelevant();
      csticHeader.setCsticVarSearchRelevent(csticVarsearchRel);
    }
    // The type's own group position takes precedence. A value of -1 means the type has none, and
    // then the running position from processCsticList is used; for example, the third accepted
    // cstic of a group gets 2.
    if (isTrue(csticInfoGroup.getInterest_cstic_group_position())) {
      int pos = csticType.getCsticGroupPosition();
      if (pos != -1) {
        csticData.setCsticGroupPosition(pos);
      } else {
        csticData.setCsticGroupPosition(csticGroupPosition);
      }
    }
    if (isTrue(csticInfoGroup.getInterest_cstic_inst_position())) {
      csticData.setCsticInstPosition(cstic.getPosition());
    }

    if (isTrue(csticInfoGroup.getInterest_cstic_domain_is_interval())) {
      // The cstic is also reported as an interval when it allows additional values and its typical
      // domain is an interval, even if the current domain is not one.
      boolean domainIsInterval = cstic.isDomainAnInterval(dom)
              || (cstic.getType().isAdditionalValuesAllowed() && cstic
                      .getType().isTypicalDomainAnInterval());

      csticData.setCsticDomainIsInterval(domainIsInterval);
    }
    if (isTrue(csticInfoGroup.getInterest_cstic_readonlys())) {
      csticData.setCsticReadonly(cstic.isReadOnly());
    }
    if (isTrue(csticInfoGroup.getInterest_cstic_visibles())) {
      csticData.setCsticVisible(cstic.isInvisible() ? false : true);
    }
    if (isTrue(csticInfoGroup.getInterest_cstic_authors())) {
      String csticAuthorDB = ContainerUtil.getCsticAuthor(cstic, kboMgr);
      // The author code is reduced to two values: U stays U, and anything else, including null,
      // becomes S.
      String csticAuthor = "U".equals(csticAuthorDB) ? "U" : "S";
      csticData.setCsticAuthor(csticAuthor);
    }
    if (isTrue(csticInfoGroup.getInterest_cstic_requireds())) {
      // Required is reported only while the cstic has no value, so a required cstic that already
      // has a value reports false.
      boolean csticRequired = cstic.isRequired() && !cstic.hasValues();
      csticData.setCsticRequired(csticRequired);
    }
    if (isTrue(csticInfoGroup.getInterest_cstic_consistents())) {
      boolean csticConsistent = false;
      // Consistency is the negation of the conflict state. It comes from the stored KBO manager
      // field when that is set, else from the cstic.
      csticConsistent = (kboMgr != null) ? !kboMgr
              .getCsticConflicting(cstic, cstic.getInstance()) : !cstic
              .isConflicting();

      csticData.setCsticConsistent(csticConsistent);

    }
    csticData.setCsticHeader(csticHeader);
  }

  /**
   * Collects the value list in two passes. The first pass takes the values from getCsticValues,
   * sorted by the type's display comparator. The second pass adds any assigned value not among
   * them, so an assigned value outside the domain still appears, after the others. The nil string
   * is skipped in both passes. The values are attached only when at least one entry results.
   */
  private void getCharacteristicValues(ICsticData csticData, Instance instance,
          Cstic cstic, ICsticInfoGroupInterestData csticInfoGroup,
          boolean assignableValuesOnly, KBOManager kboManager,
          String[] dynDomain, String[] dynDomainLangDependent, domain dom) {
    String sublocation = compGetFilteredCsticsAndValues
            + " getCharacteristicValues(...)";
    logging.entering(sublocation);
    CsticType csticType = cstic.getType();
    // Each lookup map caches exactly one array for isInArray and must only ever be paired with
    // that array: possibleValuesHash with possibleValues, assignedValuesHash with assignedValues,
    // and valuesHash with values.
    Map possibleValuesHash = new HashMap();
    Map defaultValuesHash = new HashMap();
    Map assignedValuesHash = new HashMap();
    Map valuesHash = new HashMap();
    // Reads the stored KBO manager field, so for ADT cstics the result may include values from
    // related instances.
    String[] assignedValues = getAssignedvalues(cstic);
    String[] possibleValues = getPossibleValues(cstic, dynDomain,
            dynDomainLangDependent, dom);
    String[] defaultValues = csticType.getDefaultValues();
    boolean isInterval = isDefinedValuesInterval(cstic, dom);
    String[] values = getCsticValues(cstic, assignableValuesOnly, dynDomain,
            dynDomainLangDependent, dom);

    if (null != values) {
      Comparator displayComparator = cstic.getType()
              .getValueDisplayComparator();
      // Sorting happens before the price arrays and valuesHash are filled, so prices and cache
      // entries follow the sorted order.
      Arrays.sort(values, displayComparator);
    }

    Map deltaPrices = new HashMap();

    // Without interactive pricing this map stays empty, so every delta price becomes null.
    if (isInteractivePricingEnabled) {
      deltaPrices = cstic.getDeltaPrices();
    }

    // These empty defaults keep the arrays non-null when values is null; the following loop then
    // runs zero times.
    String[] valuePrices = new String[0];
    String[] valueLPrices = new String[0];
    IPriceData[] valueDeltaPrices = new IPriceData[0];
    String[] valueConditions = new String[0];

    if (values != null) {
      valuePrices = new String[values.length];
      valueLPrices = new String[values.length];
      valueDeltaPrices = normalizeDeltaPrices(values, deltaPrices);
      valueConditions = new String[values.length];
      // Without interactive pricing, the price, list price and condition arrays keep null entries,
      // and those nulls are passed on unchanged.
      if (isInteractivePricingEnabled) {
        getPricesOfConditions(instance, cstic, csticInfoGroup, values,
                valuePrices, valueLPrices, valueConditions);
      }
    }
    List valuesList = new ArrayList();
    for (int i = 0; (values != null) && (i < values.length); i++) {
      if (!values[i].equals(Cstic.getNilString())) {
        getCharacteristicValue(valuesList, csticInfoGroup, instance, cstic,
                csticType, values[i], isInterval, possibleValues,
                possibleValuesHash, defaultValues, defaultValuesHash,
                assignedValues, assignedValuesHash, valuePrices[i],
                valueLPrices[i], valueConditions[i], valueDeltaPrices[i],
                kboManager);

      }
    }
    String[] assignedValuePrices = new String[0];
    String[] assignedValueLPrices = new String[0];
    IPriceData[] assignedValueDeltaPrices = new IPriceData[0];
    String[] assignedValueConditions = new String[0];

    if (assignedValues != null) {
      assignedValuePrices = new String[assignedValues.length];
      assignedValueLPrices = new String[assignedValues.length];
      assignedValueDeltaPrices = normalizeDeltaPrices(assignedValues,
              deltaPrices);
      assignedValueConditions = new String[assignedValues.length];
      if (isInteractivePricingEnabled) {
        getPricesOfConditions(instance, cstic, csticInfoGroup, assignedValues,
                assignedValuePrices, assignedValueLPrices,
                assignedValueConditions);
      }

    }

    // An assigned value already in values is skipped, so it is not listed twice. isInArray fills
    // valuesHash lazily on the first such check.
    for (int i = 0; (assignedValues != null) && (i < assignedValues.length); i++) {
      if ((!assignedValues[i].equals(Cstic.getNilString()))
              && (!isInArray(assignedValues[i], values, valuesHash))) {
        getCharacteristicValue(valuesList, csticInfoGroup, instance, cstic,
                csticType, assignedValues[i], isInterval, possibleValues,
                possibleValuesHash, defaultValues, defaultValuesHash,
                assignedValues, assignedValuesHash, assignedValuePrices[i],
                assignedValueLPrices[i], assignedValueConditions[i],
                assignedValueDeltaPrices[i], kboManager);
      }
    }

    if (!valuesList.isEmpty()) {
      ICsticValueData[] csticValeData = (ICsticValueData[]) valuesList
              .toArray(new ICsticValueData[valuesList.size()]);
      csticData.setCsticValues(csticValeData);
    }
    logging.exiting(sublocation);
  }

  // Fills the caller's price arrays in place.
  private void getPricesOfConditions(Instance instance, Cstic cstic,
          ICsticInfoGroupInterestData csticInfoGroup, String[] values,
          String[] valuePrices, String[] valueLPrices, String[] valueConditions) {
    // The three output arrays must be at least as long as values. A condition is stored for every
    // value, with null turned into an empty string. Prices are requested only when at least one
    // condition is non-empty.
    boolean conditionFound = false;

    for (int j = 0; j < values.length; ++j) {
      valueConditions[j] = cstic.getType().getCondition(values[j]);

      if (valueConditions[j] == null)
        valueConditions[j] = "";
      if (!valueConditions[j].equals("")) {
        conditionFound = true;
      }
    }

    if (conditionFound) {
      if (isTrue(csticInfoGroup.getInterest_value_prices())) {
        try {
          // Prices are copied up to the shorter of the two lengths, so a shorter result leaves the
          // trailing entries null and a longer one is cut. A ClassNotFoundException is logged and
          // leaves valuePrices as it was.
          String[] prices = instance.getPricesOfConditions(valueConditions);
          if (prices != null) {
            System.arraycopy(prices, 0, valuePrices, 0,
                    Math.min(prices.length, valuePrices.length));
          }
        } catch (ClassNotFoundException e) {

          logging
                  .errorT("ClassNotFoundException in instance.getPricesOfConditions(assignedValueConditions)");
          logging.throwing(e);
        }
      }

      // The list-price overload takes the conditions as a Vector, plus a flag and a format
      // pattern. Any exception is logged and leaves valueLPrices unchanged.
      Vector conditionsVector = new Vector();

      for (int j = 0; j < valueConditions.length; ++j) {
        conditionsVector.add(valueConditions[j]);
      }

      if (isTrue(csticInfoGroup.getInterest_value_lprices())) {
        try {
          String[] lPrices = instance.getPricesOfConditions(conditionsVector,
                  false, "%P %C");
          if (lPrices != null) {
            System.arraycopy(lPrices, 0, valueLPrices, 0,
                    Math.min(lPrices.length, valueLPrices.length));
          }
        } catch (Exception e) {
          logging
                  .errorT("Exception in instance.getPricesOfConditions(conditionsVector ...)");
          logging.throwing(e);
        }
      }
    }

  }

  /**
   * Merges values only when the stored KBO manager exists and the cstic type is ADT; otherwise it
   * returns the cstic's own values. The merge adds, in order, the values of the same-named cstic
   * in the root instance of the subordinate configuration, then, for a root instance, in the first
   * shared instance of its orchestration. Values already collected are not added again, so own
   * {A}, subordinate {A,B} and parent {C} give {A,B,C}. If nothing was collected, the original
   * array is returned, which may be null.
   */
  private String[] getAssignedvalues(Cstic cstic) {
    // A null cstic yields a single nil-string entry, and callers skip nil strings.
    if (null == cstic)
      return new String[] { Cstic.getNilString() };
    String[] values = cstic.getValues();
    CsticType type = cstic.getType();
    Instance csticInst = cstic.getInstance();
    KBOManager kboManager = kboMgr;
    List<String> csticValList = new ArrayList<String>();
    if (!DataUtil.isNullorEmpty(values))
      csticValList.addAll(Arrays.asList(values));

    if (kboManager != null && type.isADT()) {
      Config subConfig = kboManager.getSubordinateConfiguration(csticInst);
      if (!DataUtil.isNullorEmpty(subConfig)) {
        Cstic subConfigCstic = subConfig.getRootInstance().getCstic(
                cstic.getName());
        if (!DataUtil.isNullorEmpty(subConfigCstic)) {
          String[] subCsticVals = subConfigCstic.getValues();
          if (!DataUtil.isNullorEmpty(subCsticVals)
                  && !DataUtil.isNullorEmpty(csticValList)) {
            List<String> allCsticVals = new ArrayList<String>();
            for (String val : subCsticVals) {
              if (!csticValList.contains(val))
                csticValList.add(val);
            }
          } else if (!DataUtil.isNullorEmpty(subCsticVals)) {
            csticValList.addAll(Arrays.asList(subCsticVals));
          }
        }
      }
      if (csticInst.isRootInstance()) {
        OrchestratedInstance orchestratedInstance = kboManager
                .getOrchestratedInstanceManager().getOrchestratedInstance(
                        csticInst);
        if (!DataUtil.isNullorEmpty(orchestratedInstance)
                && orchestratedInstance.getFirstSharedInstance() != null) {
          String mappedParentInstName = kboManager
                  .getFullyQualifiedInstanceName(orchestratedInstance
                          .getFirstSharedInstance());
          if (!DataUtil.isNullorEmpty(mappedParentInstName)) {
            Instance mappedParentInstance = kboManager
                    .getInstance(mappedParentInstName);
            Cstic superConfigCstic = mappedParentInstance.getCstic(cstic
                    .getName());
            if (!DataUtil.isNullorEmpty(superConfigCstic)) {
              String[] parentCsticVals = superConfigCstic.getValues();
              if (!DataUtil.isNullorEmpty(parentCsticVals)
                      && !DataUtil.isNullorEmpty(csticValList)) {
                for (String val : parentCsticVals) {
                  if (!csticValList.contains(val))
                    csticValList.add(val);
                }
              } else if (!DataUtil.isNullorEmpty(parentCsticVals)) {
                csticValList.addAll(Arrays.asList(parentCsticVals));
              }
            }
          }
        }
      }
    }
    if(!DataUtil.isNullorEmpty(csticValList))
    values = csticValList.toArray(new String[csticValList.size()]);
    return values;
  }

  /**
   * Builds one CsticValueData and appends it to valuesList. Only the value name and the
   * language-dependent name use the value mapped by the KBO manager's getActualADTValue. The
   * domain, assigned, default, author, mime and description checks all use the raw value. Price,
   * list price and condition are blanked to empty strings for interval cstics.
   */
  private final void getCharacteristicValue(List valuesList,
          ICsticInfoGroupInterestData csticInfoGroup, Instance instance,
          Cstic cstic, CsticType csticType, String value, boolean isInterval,
          String[] possibleValues, Map possibleValuesHash,
          String[] defaultValues, Map defaultValuesHash,
          String[] assignedValues, Map assignedValuesHash, String valuePrice,
          String valueLPrice, String valueCondition, IPriceData deltaPrice,
          KBOManager kboManager) {
    String sublocation = "_getCharacteristicValue(...)";
    boolean isValueAssigned = false;
    logging.entering(sublocation);
    String valueToSet = value;
    if (!DataUtil.isNullorEmpty(kboManager) && !DataUtil.isNullorEmpty(valueToSet))
      valueToSet = kboManager.getActualADTValue(cstic, value);

    ICsticValueData valueData = new CsticValueData();
    valueData.setValueName(valueToSet);

    // The language-dependent name is also set, whatever its flag, for numerical types and for
    // value type code 4.
    if ((isTrue(csticInfoGroup.getInterest_value_lnames()))
            || (csticType.isNumerical()) || (csticType.getValueType() == 4)) {
      valueData.setValueLname(cstic.getValueLangDependentName(valueToSet));
    }
    if (isTrue(csticInfoGroup.getInterest_value_is_domain_value())) {
      boolean valueIsDomainValue = isInArray(value, possibleValues,
              possibleValuesHash);
      valueData.setValueIsDomainValue(valueIsDomainValue);

    }
    if (isTrue(csticInfoGroup.getInterest_value_assigneds())) {

      isValueAssigned = isInArray(value, assignedValues, assignedValuesHash);

      valueData.setValueAssigned(isValueAssigned);

    }
    // isValueAssigned is computed only under the assigneds flag. Default therefore stays false
    // whenever that flag is not TRUE, and also for a default value that is not assigned.
    if (isTrue(csticInfoGroup.getInterest_value_defaults())) {
      boolean isDefault = false;
      if (isValueAssigned) {
        if (cstic.isValueDefault(value)) {
          isDefault = true;
        }
      }
      valueData.setValueDefault(isDefault);
    }

    if (isTrue(csticInfoGroup.getInterest_value_authors())) {

      String valueAuthor = cstic.isValueUserOwned(value) ? "U" : "S";

      valueData.setValueAuthor(valueAuthor);
    }
    if (isTrue(csticInfoGroup.getInterest_value_prices())) {

      String valuePriceStr = isInterval ? "" : valuePrice;

      valueData.setValuePrice(valuePriceStr);

    }
    if (isTrue(csticInfoGroup.getInterest_value_lprices())) {

      String valueLPriceStr = isInterval ? "" : valueLPrice;

      valueData.setValueLprice(valueLPriceStr);
    }
    if (isTrue(csticInfoGroup.getInterest_value_conditions())) {
      String valueCond = isInterval ? ""
              : valueCondition;
      valueData.setValueCondition(valueCond);
    }
    // The delta price is attached when either price flag is requested and, unlike the other
    // prices, is not blanked for interval cstics.
    if (isTrue(csticInfoGroup.getInterest_value_prices())
            || isTrue(csticInfoGroup.getInterest_value_lprices())) {
      valueData.setDeltaPrice(deltaPrice);
    }
    setValueDataMimes(valueData, csticInfoGroup, csticType, value);
    setValueTextDescr(valueData, csticInfoGroup, cstic, value, isInterval);

    valuesList.add(valueData);
    logging.exiting(sublocation);
  }

  private void setValueTextDescr(ICsticValueData valueData,
          ICsticInfoGroupInterestData csticInfoGroup, Cstic cstic,
          String value, boolean isInterval) {
    // Descriptions are skipped for interval cstics.
    if (isTrue(csticInfoGroup.getInterest_value_descriptions()) && !isInterval) {
      String[] descriptionLines = cstic.getDescriptionLines(value);
      String[] descrFormatInfo = cstic.getDescriptionFormatInfo(value);
      valueData.setCsticTextDescription(ContainerUtil.getDescription(
              descrFormatInfo, descriptionLines));
    }

  }

  private void setValueDataMimes(ICsticValueData valueData,
          ICsticInfoGroupInterestData csticInfoGroup, CsticType csticType,
          String value) {
    if (isTrue(csticInfoGroup.getInterest_value_mimes())) {
      List mimeObjects = (List) csticType.getValueDocumentNames(value);
      valueData.setCsticMimes(ContainerUtil.getMimeObjects(mimeObjects));
    }
  }

  /**
   * Uses the language-dependent dynamic domain for interval domains and the plain one otherwise.
   * When the chosen domain is null or empty, it falls back to the typical domain, which may itself
   * be null. For example, a non-interval cstic whose dynamic domain is empty returns
   * getTypicalDomain(). The result feeds only the is-domain-value flag.
   */
  private final String[] getPossibleValues(Cstic cstic, String[] dynDomain,
          String[] dynDomainLangDependent, domain dom) {
    String sublocation = "getPossibleValues(...)";
    logging.entering(sublocation);

    String[] dynamicDomain = null;

    if (cstic.isDomainAnInterval(dom)) {
      dynamicDomain = dynDomainLangDependent;
    } else {
      dynamicDomain = dynDomain;
    }

    if ((dynamicDomain != null) && (dynamicDomain.length > 0)) {
      if (logging.beDebug()) {
        String valuesInString = cstic.getName() + ": dynamicDomain = ";

        for (int i = 0; i < dynamicDomain.length; ++i) {
          valuesInString = valuesInString.concat(dynamicDomain[i] + "/");
        }

        logging.debugT(valuesInString);
      }

      logging.exiting(sublocation);
      return dynamicDomain;
    }

    String[] typicalDomain = cstic.getTypicalDomain();
    if (typicalDomain != null && logging.beDebug()) {
      String valuesInString = cstic.getName() + ": typicalDomain = ";

      for (int i = 0; i < typicalDomain.length; ++i) {
        valuesInString = valuesInString.concat(typicalDomain[i] + "/");
      }

      logging.debugT(valuesInString);
    }
    logging.exiting(sublocation);
    return typicalDomain;
  }

  /**
   * Looks val up in values through a lazily filled cache. quickAccess.size() marks how far values
   * has been scanned, so each call resumes where the last one stopped. Example with values
   * {A,B,C}: searching for B stores A and B and returns true, and a later search for C starts at
   * index 2. The bookkeeping holds only if quickAccess is used with this one array and filled only
   * by this method, and val must be non-null.
   */
  private final boolean isInArray(String val, String[] values, Map quickAccess) {
    if (values == null) {
      return false;
    }

    if (quickAccess.get(val) != null) {
      return true;
    }

    for (int i = quickAccess.size(); i < values.length; ++i) {
      quickAccess.put(values[i], values[i]);
      if (val.equals(values[i])) {
        return true;
      }
    }

    return false;
  }

  /**
   * The same as {@link #isDefinedValuesInterval(Cstic, domain)} with the engine's current domain of
   * the cstic.
   */
  public static boolean isDefinedValuesInterval(Cstic cstic) {
    return isDefinedValuesInterval(cstic, cstic.getDynamicEngineDomain());
  }

  /**
   * Decides by the static domain. A null or empty static domain defers to whether the type's
   * typical domain is an interval; a non-empty one defers to whether the domain under dom is an
   * interval. The result blanks prices, conditions and descriptions of interval values.
   */
  final static boolean isDefinedValuesInterval(Cstic cstic, domain dom) {
    String[] staticDomain = cstic.getStaticDomain();

    if (staticDomain == null) {
      return cstic.getType().isTypicalDomainAnInterval();
    }

    if (staticDomain.length > 0)
      return cstic.isDomainAnInterval(dom);

    return cstic.getType().isTypicalDomainAnInterval();
  }

  /**
   * The same as {@link #getCsticValues(Cstic, boolean, String[], String[], domain)} with the
   * engine's current domain of the cstic, for callers without a KBO manager.
   */
  public static String[] getCsticValues(Cstic cstic, boolean assignableValuesOnly) {
    domain dom = cstic.getDynamicEngineDomain();
    String[] dynDomain = cstic.getDynamicDomain(dom);
    String[] dynDomainLangDependent = null;
    if ((dynDomain != null) && (dynDomain.length > 0)) {
      dynDomainLangDependent = cstic.getDynamicDomainLanguageDependent(dom);
    }
    return getCsticValues(cstic, assignableValuesOnly, dynDomain, dynDomainLangDependent, dom);
  }

  /**
   * Chooses which values to list. Without assignableValuesOnly, it returns the typical domain if
   * additional values are allowed, or the language-dependent dynamic domain for an interval.
   * Otherwise it returns the static domain, falling back to the typical domain when that is null,
   * or to the dynamic domain when it is empty and the type is domain-restrictable. With
   * assignableValuesOnly, it returns the language-dependent dynamic domain for an interval, the
   * dynamic domain when the type is restrictable, and the typical domain otherwise. The result may
   * be null, for instance when the language-dependent domain was never fetched because the dynamic
   * domain was empty.
   */
  final static String[] getCsticValues(Cstic cstic, boolean assignableValuesOnly,
          String[] dynDomain, String[] dynDomainLangDependent, domain dom) {
    String sublocation = "getCsticValues(...)";
    logging.entering(sublocation);

    CsticType csticType = cstic.getType();

    String[] values = new String[0];

    if (!assignableValuesOnly) {
      if (csticType.isAdditionalValuesAllowed())
        values = cstic.getTypicalDomain();
      else if (cstic.isDomainAnInterval(dom)) {
        values = dynDomainLangDependent;
      } else {
        values = cstic.getStaticDomain();
        if (values == null)
          values = cstic.getTypicalDomain();
        else if ((values.length == 0) && (csticType.isDomainRestrictable())) {
          values = dynDomain;
        }
      }
    } else if (cstic.isDomainAnInterval(dom)) {
      values = dynDomainLangDependent;
    } else if (csticType.isDomainRestrictable()) {
      values = dynDomain;
    } else {
      values = cstic.getTypicalDomain();
    }

    if ((values != null) && logging.beDebug()) {
      String valuesInString = cstic.getName() + ": values = ";

      for (int i = 0; i < values.length; ++i) {
        valuesInString = valuesInString.concat(values[i] + "/");
      }

      logging.debugT(valuesInString);
    }

    logging.exiting(sublocation);
    return values;
  }

  /**
   * Treats a null flag as false, so an interest flag left unset means the attribute is not
   * requested.
   */
  private boolean isTrue(Boolean bool) {
    if (bool == null || !bool) {
      return false;
    }
    return true;
  }

  /**
   * Returns an array parallel to values, with a price bean at index i only when deltaPrices has a
   * rate for values[i]. A null values array gives null, and a null map or a missing key leaves
   * null entries. Example: values {A,B} with a rate only for B gives {null, price of B}.
   */
  private IPriceData[] normalizeDeltaPrices(String[] values,
          Map<String, PricingConditionRate> deltaPrices) {
    if (values == null) {
      return null;
    }
    IPriceData[] normalizedDeltaPrices = new IPriceData[values.length];
    if (deltaPrices == null) {
      return normalizedDeltaPrices;
    }

    PricingConditionRate deltaRate = null;

    for (int i = 0; i < values.length; i++) {
      if (values[i] != null) {
        deltaRate = deltaPrices.get(values[i]);
        if (deltaRate != null) {
          normalizedDeltaPrices[i] = ContainerUtil
                  .createPriceData(deltaRate);
        }
      }
    }
    return normalizedDeltaPrices;
  }
}
