package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticConflictData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IJustificationData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticConflictData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Fact;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.Justification;
import com.sap.sxe.configuration.engine_settings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Command to get Cstic conflict justifications for given Instance ID from Engine.
 */
public class GetCsticConflicts extends SCECommand {

  /** Name of class logged. */
  private static String compGetCsticConflicts = GetCsticConflicts.class.getName();
  
  /** Logger. */
  private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetCsticConflicts);
  

  /**
   * These keys are both the map keys of the per-cstic text and the type names written between the
   * CONFLICT_TYPE markers, so renaming one changes the output text.
   */
  private static final String CONFLICT_CONSTRAINED        = "conflict_constrained";
  private static final String CONFLICT_VALUE              = "conflict_value";
  private static final String CONFLICT_STATIC_DOMAIN      = "conflict_static_domain";
  private static final String CONFLICT_EXCLUDED_VALUE     = "conflict_excluded_value";
  private static final String CONFLICT_NIL_VALUE          = "conflict_nil_value";
  private static final String CONFLICT_NIL_REQUIRED       = "conflict_nil_required";
  private static final String CONFLICT_OTHER              = "conflict_other";
  
  // Tags for the conflict text:
  // <ul><li>...</li><li>...</li></ul>...
  private static final String blockTag = "<ul>";
  private static final String blockTagEnd = "</ul>";
  private static final String lineTag ="<li>";
  private static final String lineTagEnd ="</li>";
  
  // Used by _getDependencyExplanations to avoid duplicates; reset for each cstic.
  private Vector vJusts = null;
  private Vector vText = null;
  
  /**
   * Constructor of command.
   * 
   * @param configManager - ConfigurationSessionManager object reference.
   */
  public GetCsticConflicts(ConfigSessionManager configManager) {
    super(configManager);
  }
  
  /**
   * Returns null, not an empty array, when nothing conflicts or an instance id is unknown. A
   * cstic name needs an instance id; an instance id alone covers all its cstics; both null covers
   * every conflicting config.
   */
  public ICsticConflictData[] executeCommand (String configId, String instanceId, String csticName)
      throws IpcCommandException {
    startMonitoring(compGetCsticConflicts);
    
    try {
      
      final String METHOD_NAME = compGetCsticConflicts + " executeCommand{..}";
      logging.entering(METHOD_NAME);
      
      Config config = getConfig(configId);
      List<ICsticConflictData> csticConflictContainerList = new ArrayList<ICsticConflictData>();
      
      // Checked before isClassical, which would otherwise be called on null.
      checkIfConfigNull(config, logging);
      boolean isModelClassical = config.isClassical();
      if(!configSessionManager.isKboSwitchBoo()) {
        isModelClassical = true;// Without the KBO/CBO switch the model is handled as classical
      }
      
      // Both operands are always evaluated here, which is harmless because neither has side
      // effects.
      if (null == instanceId & csticName != null) {
        final String exc = "Instance ID is mandatory";
        throw new IpcCommandException(exc);
      }
      
      Instance inst = null;
      Cstic cstic = null;
      KBOManager kboMgr = getKBOManager(configId);
      if (!DataUtil.isNullorEmpty(kboMgr)) {
    	  kboMgr.resetDelta();
      }
      if(isModelClassical) {
        if (null != instanceId) {
          // The id is validated first because Integer.parseInt throws NumberFormatException on
          // non-numeric text.
          checkIfInstIsNumber(instanceId);
          inst = config.getInstance(Integer.parseInt(instanceId));
          if (null == inst) {
            return null;
          }
        } else {
          inst = null;
        }
        if (null != inst && null != csticName) {
          cstic = inst.getCstic(csticName);
        }
        
        getAllConflicts(config, inst, cstic, csticConflictContainerList, kboMgr);
        
      } else if (!DataUtil.isNullorEmpty(kboMgr)) {
        
        // Get all conflicting cstics.
        if ((instanceId == null) && (csticName == null)) {
          getAllConflicts(config, inst, cstic, csticConflictContainerList, kboMgr);
          
        } else {
          
          // In the KBO path the id is looked up as a string, so no numeric check is made.
          inst = kboMgr.getInstance(instanceId);
          if (inst == null) {
            // The finally block still ends monitoring on this early return.
            return null;
          }
          
          OrchestratedInstance orchInst = kboMgr.getOrchestratedInstanceManager().getOrchestratedInstance(inst);
          if (null != orchInst) {
            getAllConflictsfromOrchInstance(orchInst, csticName, csticConflictContainerList, kboMgr);
          } else {
            if (null != inst && null != csticName) {
              cstic = inst.getCstic(csticName);
            }
            getAllConflicts(config, inst, cstic, csticConflictContainerList, kboMgr);
          }
        }
      }
      logging.exiting(METHOD_NAME);
      
      if (DataUtil.isNullorEmpty(csticConflictContainerList)) {
        return null;
      }
      // Sized to the list, so toArray fills this array rather than allocating a new one.
      return csticConflictContainerList.toArray(new ICsticConflictData[csticConflictContainerList.size()]);
    } finally {
      // Runs on every exit, including the early returns and exceptions.
      endMonitoring(compGetCsticConflicts);
    }
  }
  /**
   *  Get all conflicts.
   */
  private void getAllConflicts(Config config, Instance inst, Cstic cstic, List<ICsticConflictData> csticConflictContainerList, KBOManager kboMgr) {
    
    // The cstic's own instance takes precedence over inst. A non-conflicting instance yields
    // nothing, even if its cstics report conflicts.
    Cstic[] conflictingCstics = null;
    Instance csticInstance = null;
    if (null != cstic) {
      csticInstance = cstic.getInstance();
    }
    
    if (null != csticInstance) {
      if(!csticInstance.isConflicting()) {
        return;
      }
      conflictingCstics = getConflictingCstics(csticInstance, cstic);
      getConflicts(conflictingCstics, csticConflictContainerList, kboMgr);
      
      
    } else if (null != inst ) {
      if (!inst.isConflicting()) {
        return;
      }
      conflictingCstics = getConflictingCstics(inst, cstic);
      getConflicts(conflictingCstics, csticConflictContainerList, kboMgr);
      
    } else {
      // Cstic and Instance are null
      Config configs[] = kboMgr.getAllConfigs();
      
      // The config parameter is overwritten here. The recursive call passes a conflicting instance
      // with a null cstic, so it takes the instance branch and never recurses again.
      for(int z=0; z< configs.length; z++) {
        config = configs[z];
        if (config.isConflicting()) {
          Instance insts[] = config.getInstances();
          for(int i=0; i<insts.length; i++) {
            if (insts[i].isConflicting()) {
              getAllConflicts(config, insts[i], cstic, csticConflictContainerList, kboMgr);
            }
          }
        }
      }
    }
  }
  
  /**
   * For domain-restrictable cstics one entry is added per cstic. Otherwise one entry is added per
   * non-duplicate justification, and each entry carries the text collected so far. Example: two
   * justifications of different types give two entries, and the second holds both types.
   */
  private void getConflicts(Cstic cstics[], List<ICsticConflictData> csticConflictsList, KBOManager kboMgr) {
    
    // Texts for more simple processing of ASP results and to suppress the original
    // data structure coming from Engine:
    final String REQUIRED_BY_USER     = "&REQUIRED_BY_USER&";
    final String EXCLUDED_BY_USER     = "&EXCLUDED_BY_USER&";
    final String NO_CONFLICT_TEXT     = "&NO_CONFLICT_TEXT&";
    // Main Block
    final String CONFLICT_TYPE_BEGIN  = "<CONFLICT_TYPE>";
    final String CONFLICT_TYPE_END    = "</CONFLICT_TYPE>";
    final String CONFLICT_TEXT_BEGIN  = "<CONFLICT_TEXT>";
    final String CONFLICT_TEXT_END    = "</CONFLICT_TEXT>";

    Justification[] justs = null;
    
    
    // getConflictingCstics returns null when no cstic conflicts, so null means nothing to do.
    if(null == cstics)
      return;
    for(int i=0; i<cstics.length; i++) {
      
      // vJusts and vText are cleared for each Cstic
      vJusts = new Vector();
      vText = new Vector();
      
      final Cstic cstic = cstics[i];
      
      if (null == cstic || !cstic.isConflicting()) {
        continue;
      }
      
      justs = cstics[i].getConflictJustifications();
      
      String depExpl = ""; // Explanation for a conflict (could be composite)
      List justificationsList = new ArrayList(); //justificationsList stores uid for each justification to avoid duplicates
      List factsList = new ArrayList(); //factsList stores uid for each fact
      List textList = new ArrayList(); //textList stores section for conflict explanation to avoid duplicates

      // Text (documentation lines) as string for each conflict type.
      // Created/update for each justification.
      Map conflictTypeText = new HashMap();
      IJustificationData[] justificationData = null;

      Justification just = null;
      
      if (cstic.getType().isDomainRestrictable()) { //Store acc to Justification Conflict Type
          // Only value conflicts are collected on this path. The local depExpl and just are passed
          // by value and stay unchanged here.
          setConflictValue(justs, justificationsList, conflictTypeText, just, depExpl, textList, factsList);

          // Dependency ancestors are added only when the lowest bit of the trace detail level is
          // set.
          if ((engine_settings.getConflictTraceDetailLevel() & 0x01) == 0x01) {
            Justification[] dependencyAncestors = Justification.getDependencyAncestors(justs);
            String line = lineTag + _getDependencyExplanations(dependencyAncestors) + lineTagEnd;
            conflictTypeText.put(CONFLICT_OTHER, line);
          }
          else {
            // CONFLICT_OTHER is always present on this path, so the text always has at least one
            // type block, shown as NO_CONFLICT_TEXT when empty.
            conflictTypeText.put(CONFLICT_OTHER, ""); // Empty text under key CONFLICT_OTHER
          }
          Set en = conflictTypeText.keySet();
          Iterator iter = en.iterator();
          final CsticConflictData csticConflicts = new CsticConflictData();
          StringBuffer longtext = new StringBuffer();
          // HashMap iteration order is unspecified, so the order of type blocks in the text is not
          // fixed.
          while (iter.hasNext()) {
            final String key = (String)iter.next();
            depExpl = (String)conflictTypeText.get(key);
            if (depExpl.equals("")) { // In case of an empty text
              depExpl = NO_CONFLICT_TEXT;
            }
            longtext.append(CONFLICT_TYPE_BEGIN).append(key).append(CONFLICT_TYPE_END);
            longtext.append(CONFLICT_TEXT_BEGIN).append(blockTag).append(depExpl).append(blockTagEnd).append(CONFLICT_TEXT_END);
          }
          // Document processing for each justification in the cstic
          for ( int j = 0; j < justs.length; j++ ) {
              just = justs[j];
              // If a later justification yields no data, the data from an earlier one remains in
              // justificationData.
              final KbUtils kbUtils = (null == kboMgr) ? null : kboMgr.getInstanceofKBUtils();
              if (!DataUtil.isNullorEmpty(kbUtils)) {
                justificationData = kbUtils.getJustificationData(just,cstic.getInstance().getConfig());
              }
              if (!DataUtil.isNullorEmpty(justificationData)) {
                csticConflicts.setJustifications(justificationData);
              }
          }
          csticConflicts.setConflictInstanceId(cstic.getInstance().getUid());
          csticConflicts.setCsticName(cstic.getName());
          csticConflicts.setCsticLname(cstic.getLangDependentName());
          csticConflicts.setText(longtext.toString());
          csticConflictsList.add(csticConflicts);
          }
      else {
    for (int j=0; j<justs.length; j++) {
      depExpl = ""; // Explanation for a conflict (could be composite)
      String line = ""; // One (of more) lines for a conflict (e.g. just itself and its facts, or just and its deps.)

      just = justs[j];
      // Avoid duplicate conflict-types. Normally they should not appear anyway.
      String index = String.valueOf(just.getUid());
      // justificationsList is shared with getValueConflictDocu. A justification already consumed
      // there as a fact's justification is skipped here and produces no entry of its own.
      if (justificationsList.contains(index))
        continue;
      else
        justificationsList.add(index);
      
      if (just.isCstrConflict()) {
        // Single Conflict Type, explanation for e.g. an implication (constrained condition).
        // Justification only contains dependency (could be explanation itself or a subnode for another conflict description)
        if (conflictTypeText.containsKey(CONFLICT_CONSTRAINED))
          depExpl = (String)conflictTypeText.get(CONFLICT_CONSTRAINED);
        line = getDependencyExplanation(just);
        if (!line.equals("")) {
          if (!textList.contains(line)) {
            textList.add(line);
            depExpl = depExpl + lineTag + line + lineTagEnd;
          }
        }
        conflictTypeText.put(CONFLICT_CONSTRAINED, depExpl);
      }
      else if (just.isValueConflict()) {
        if (conflictTypeText.containsKey(CONFLICT_VALUE))
          depExpl = (String)conflictTypeText.get(CONFLICT_VALUE);
        line = getValueConflictDocu(just, textList, factsList, justificationsList);
        if (!line.equals("")) {
          if (!textList.contains(line))
            textList.add(line);
          // getValueConflictDocu only builds text from facts not seen before, so its result is
          // appended even if the line was already registered.
          depExpl = depExpl + line;
        }
        conflictTypeText.put(CONFLICT_VALUE, depExpl);
      }
      else if (just.isStaticDomainConflict()) {
        if (conflictTypeText.containsKey(CONFLICT_STATIC_DOMAIN))
          depExpl = (String)conflictTypeText.get(CONFLICT_STATIC_DOMAIN);
        // No explanation is collected for this conflict type
        conflictTypeText.put(CONFLICT_STATIC_DOMAIN, depExpl);
      }
      else if (just.isExcludedValueConflict()) {
        if (conflictTypeText.containsKey(CONFLICT_EXCLUDED_VALUE))
          depExpl = (String)conflictTypeText.get(CONFLICT_EXCLUDED_VALUE);
        final Fact[] facts = just.getFacts();
        // 1st fact is excluded value which is: conflict-inducing

        Fact fact = facts[0];
        line = adjustFactText(fact);
        if (!(fact.isUserCreated()) && fact.getJustifications() != null) {
          line = line + blockTag + getDependencyExplanation(fact.getJustifications()[0]) + blockTagEnd;
        }
          if (!textList.contains(line)) {
            textList.add(line);
            depExpl = depExpl + lineTag + line + lineTagEnd;
          }
        // 2.fact is dependency which is: justified: example: "remove hard drive"
        if (just.hasDependency())
          line = getDependencyExplanation(just);
        else {
          // Reached only without a dependency. The fact must have a non-null, non-empty
          // justification array.
          fact = facts[1];
          // Only the first justification of the dependency is used.
          line = getDependencyExplanation(fact.getJustifications()[0]);
        }
        if (!line.equals("")) {
          if (!textList.contains(line))
            textList.add(line);
          depExpl = depExpl + lineTag + line + lineTagEnd;
        }
        conflictTypeText.put(CONFLICT_EXCLUDED_VALUE, depExpl);
      }
      else if (just.isNILValueConflict()) {
        if (conflictTypeText.containsKey(CONFLICT_NIL_VALUE))
          depExpl = (String)conflictTypeText.get(CONFLICT_NIL_VALUE);
        final Fact[] facts = just.getFacts();
        // 1st fact is nil value which is: conflict-inducing
        Fact fact = facts[0];
        line = adjustFactText(fact);
        if (!(fact.isUserCreated()) && fact.getJustifications() != null) {
          line = line + blockTag + getDependencyExplanation(fact.getJustifications()[0]) + blockTagEnd;
        }
          if (!textList.contains(line)) {
            textList.add(line);
            depExpl = depExpl + lineTag + line + lineTagEnd;
          }
        // 2.fact is dependency which is: justified; explained with following justification
        // Only the first justification of the dependency is used.
        fact = facts[1];
        line = "";
        // facts[1] must have at least one justification; without a dependency it adds no second
        // line.
        if (fact.getJustifications()[0].hasDependency())
          line = getDependencyExplanation(fact.getJustifications()[0]);
        if (!line.equals("")) {
          if (!textList.contains(line))
            textList.add(line);
          depExpl = depExpl + lineTag + line + lineTagEnd;
        }
        conflictTypeText.put(CONFLICT_NIL_VALUE, depExpl);
      }
      else if (just.isNILRequiredConflict()) {
        if (conflictTypeText.containsKey(CONFLICT_NIL_REQUIRED))
          depExpl = (String)conflictTypeText.get(CONFLICT_NIL_REQUIRED);
        final Fact[] facts = just.getFacts();
        // 1st fact is not required which is: conflict-inducing
        Fact fact = facts[0];
        if (fact.getJustifications()[0].hasDependency())
          line = getDependencyExplanation(fact.getJustifications()[0]);
        // Checked after the dependency, so user ownership overrides the dependency explanation for
        // this fact.
        if (fact.getJustifications()[0].isUserOwned())
          line = EXCLUDED_BY_USER;
        if (!line.equals("")) {
          if (!textList.contains(line))
            textList.add(line);
          depExpl = depExpl + lineTag + line + lineTagEnd;
        }

        // 2.fact is required which is: justified; explained with following justification
        // Only the first justification of the dependency is used.
        fact = facts[1];
        line = "";
        if (fact.getJustifications()[0].hasDependency())
          line = getDependencyExplanation(fact.getJustifications()[0]);
        // Same order as above: REQUIRED_BY_USER wins over the dependency text.
        if (fact.getJustifications()[0].isUserOwned())
          line = REQUIRED_BY_USER;
        if (!line.equals("")) {
          if (!textList.contains(line))
            textList.add(line);
          depExpl = depExpl + lineTag + line + lineTagEnd;
        }
        conflictTypeText.put(CONFLICT_NIL_REQUIRED, depExpl);
      } else {
            // Generic situation for other conflict types
          if (conflictTypeText.containsKey(CONFLICT_OTHER))
            depExpl = (String)conflictTypeText.get(CONFLICT_OTHER);
          // Corresponding explanation/documentation for a justification (End node basically).
          line = getDependencyExplanation(just);
          if (!line.equals("")) {
            if (!textList.contains(line)) {
              textList.add(line);
              depExpl = depExpl + lineTag + line + lineTagEnd;
            }
          }
        conflictTypeText.put(CONFLICT_OTHER, depExpl);
      }
       // Fetched after each justification, so every entry carries the data of the justification
       // that produced it, or earlier data if this call gave none.
       final KbUtils kbUtils = (null == kboMgr) ? null : kboMgr.getInstanceofKBUtils();
        if (!DataUtil.isNullorEmpty(kbUtils)) {
          justificationData = kbUtils.getJustificationData(just,cstic.getInstance().getConfig());
        }
      
      // Print of complete explanation for a conflict
      Set en = conflictTypeText.keySet();
      Iterator iter = en.iterator();
      final CsticConflictData csticConflicts = new CsticConflictData();
      StringBuffer longtext = new StringBuffer();
      while (iter.hasNext()) {
        final String key = (String)iter.next();
        depExpl = (String)conflictTypeText.get(key);
        if (depExpl.equals("")) { // In case of an empty text
          depExpl = NO_CONFLICT_TEXT;
        }
        longtext.append(CONFLICT_TYPE_BEGIN).append(key).append(CONFLICT_TYPE_END);
        longtext.append(CONFLICT_TEXT_BEGIN).append(blockTag).append(depExpl).append(blockTagEnd).append(CONFLICT_TEXT_END);
      }
      if (!DataUtil.isNullorEmpty(justificationData)) {
        csticConflicts.setJustifications(justificationData);
      }
      csticConflicts.setConflictInstanceId(cstic.getInstance().getUid());
      csticConflicts.setCsticName(cstic.getName());
      csticConflicts.setCsticLname(cstic.getLangDependentName());
      csticConflicts.setText(longtext.toString());
      csticConflictsList.add(csticConflicts);
    }
    }
  }
  }
  
  /**
   * Auxiliary method for collecting conflict types of type "CONFLICT_VALUE".
   * @param justs
   * @param justificationsList
   * @param conflictTypeText
   * @param just
   * @param depExpl
   * @param textList
   * @param factsList
   */
  private void setConflictValue(Justification[] justs, List justificationsList, Map conflictTypeText, Justification just, String depExpl, List textList, List factsList) {
      
      // depExpl and just are local copies; reassigning them has no effect on the caller.
      String line = ""; // One (of more) lines for a conflict (e.g. just itself and its facts, or just and its deps.)
      
      for (int j=0; j<justs.length; j++) {
        depExpl = ""; 
        line = ""; 
 
        just = justs[j];
        // Avoid duplicate conflict-types. Normally they should not appear anyway.
        String index = String.valueOf(just.getUid());
        if (justificationsList.contains(index))
          continue;
        else
          justificationsList.add(index);
        
                // Justifications of other types are still registered as seen above, so
                // getConflicts never reprocesses them.
                if (just.isValueConflict()) {
                  if (conflictTypeText.containsKey(CONFLICT_VALUE))
                    depExpl = (String)conflictTypeText.get(CONFLICT_VALUE);
                  line = getValueConflictDocu(just, textList, factsList, justificationsList);
                  if (!line.equals("")) {
                    if (!textList.contains(line))
                      textList.add(line);
                    depExpl = depExpl + line;
                  }
                  conflictTypeText.put(CONFLICT_VALUE, depExpl);
                  
                }
          
        }
      
  }
   
  /**
   * Gets all conflicting and non-NULL cstics (the given cstic or all cstics of the instance).
   * Returns null if there are none.
   */
  private Cstic[] getConflictingCstics( Instance inst, Cstic cstic) {

    List conflictingCsticsList = new ArrayList();

    if (null != cstic) {
      
      if (cstic.isConflicting()) {
        conflictingCsticsList.add(cstic);
      }
    } else {
      // inst must be non-null whenever cstic is null.
      final Cstic cstics[] = inst.getCstics();
      for (int i=0; i< cstics.length; i++) {
        if (cstics[i].isConflicting()) {
          conflictingCsticsList.add(cstics[i]);
        }
      }
    }
    if(!conflictingCsticsList.isEmpty() ) {
      return (Cstic[]) conflictingCsticsList.toArray(new Cstic[conflictingCsticsList.size()]);
    }
    return null;
    
  }
  /**
   * This method concatenates all documentation lines (normally just one) to a natural language text
   * for the given dependency (or justification).
   * The part after the explanation marker and before the documentation marker is returned.
   */
  private String getDependencyExplanation(Justification just) {
    // Example: "&EXPLANATION&Drive removed&DOCUMENTATION&notes" gives substring(13, 26) = "Drive
    // removed". An empty documentation array gives "".
    String[] descLines = just.getDocumentation();
    String EXPLANATION = "&EXPLANATION&";
    String DOCUMENTATION = "&DOCUMENTATION&";
    // No explanation necessary; text suppressed.
    if (descLines.length == 0) {
      return "";
    }
    // Concatenate documentation lines to single text.
    final StringBuffer descBuf = new StringBuffer();
    for (int k=0; k<descLines.length; k++) {
      descBuf.append(descLines[k]);
    }
    String docu = descBuf.toString();
    int explBegin = 0;
    if (null != docu) {
      int explEnd = docu.length();
      // When the marker occurs anywhere, the first 13 characters are cut, so the marker is
      // expected at the very start.
      if (docu.indexOf(EXPLANATION) > -1)
        explBegin = EXPLANATION.length();
      // Without this marker the text runs to the end.
      if (docu.indexOf(DOCUMENTATION) > -1)
        explEnd = docu.indexOf(DOCUMENTATION);
      docu = docu.substring(explBegin, explEnd);
    }
    return docu;
  }
  /**
   *  Builds list items for the facts of a value conflict justification and the documentation
   *  of the justifications of inferred facts.
   */
  private String getValueConflictDocu(Justification justification, List textList, List factsList, List justificationsList) {
    
    Justification just = justification;
    String line = "";
    final Fact[] facts = just.getFacts();
    if (facts == null)
      return line;
    for (int i=0; i<facts.length; i++) {
      final Fact fact = facts[i];
      if (null == fact) {
        continue;
      }
      String factIndex = String.valueOf(fact.getUid());
      // Facts are deduplicated by uid, then by text. A fact whose text was already seen is dropped
      // together with its justifications.
      if (factsList.contains(factIndex)) {
        continue;
      } else {
        factsList.add(factIndex);
      }
      String factText = adjustFactText(fact);
      if (textList.contains(factText)) {
        continue;
      } else {
        textList.add(factText);
        line = line + lineTag + factText;
      }
  
      // Only interested in documentation for inferred facts; asserted facts do not have a justification, so continue.
      if (fact.isUserCreated()) {
        line = line + lineTagEnd;
        continue;
      }
  
      // Inferred fact. Now for all fact justifications: get documentation.
      final Justification[] justs = fact.getJustifications();
      if (justs == null) {
        line = line + lineTagEnd;
        continue;
      }
  
          String depDocu = "";
          line = line + blockTag;
          for (int j=0; j<justs.length; j++) {
            just = justs[j];
            String justIndex = String.valueOf(just.getUid());
            // Adding to the shared justificationsList here removes these justifications from
            // top-level processing in getConflicts.
            if (justificationsList.contains(justIndex))
              continue;
            else
              justificationsList.add(justIndex);
    
      // Get at least own explanation for rule
          if ( just.hasDependency()) {
            depDocu = getDependencyExplanation(just);
            // From here the rule text, not the uid, is the duplicate key in textList.
            justIndex = depDocu;
            if (textList.contains(justIndex))
              continue;
            else
              textList.add(justIndex);
            if (!depDocu.equals("")) {
              line = line + lineTag + depDocu + lineTagEnd;
            }
          }
        }
        // Justifications already in vJusts are skipped there, so repeated facts of the same cstic
        // add only an empty block.
        line = line + _getDependencyExplanations(justs) + blockTagEnd + lineTagEnd;
      }
    return line;
  }
  /**
   * Adjusts the presentation of the fact text: fact key followed by a marker for a user created or an inferred fact.
   */
  private String adjustFactText(Fact fact) {
    String IS_USER_CREATED = "&IS_USER_CREATED&";
    String FACT_KEY_BEGIN = "<FACT_KEY>";
    String FACT_KEY_END = "</FACT_KEY>";
    String INFERRED_BY_SYSTEM = "&INFERRED_BY_SYSTEM&";
    // Fact key
    String factText = FACT_KEY_BEGIN + getFactKeyWithoutId(fact) + FACT_KEY_END;
    if (fact.isUserCreated()) {
      return factText + IS_USER_CREATED;
    } else {
      return factText + INFERRED_BY_SYSTEM;
    }
  }
  /**
   * Auxiliary method to build a fact key without the unimportant state ID. The only
   * difference to the final fact key is the missing state id.
   * 
   * @param fact Given fact.
   * @return String with fact key minus state id.
   */
  private String getFactKeyWithoutId (Fact fact) {

    String sublocation = "getFactKeyWithoutId(Fact fact)";
    logging.entering(sublocation);

    // Do not get state id since it is not used in the further processing.
    String FACT_KEY_DELIMITER = "|";
    // Format: "XX|<instance uid>|<observable type>|<observable name>|<binding name>". Example:
    // instance 3, observable Color, binding Red gives "XX|3|<type>|Color|Red". No state id is
    // included, so facts differing only by state share a key.
    final String key = "XX" + FACT_KEY_DELIMITER + String.valueOf(fact.getInstance().getUid()) + FACT_KEY_DELIMITER + String.valueOf(fact.getObservableType())
    + FACT_KEY_DELIMITER + fact.getObservableLangDepName() + FACT_KEY_DELIMITER + fact.getBindingLangDepName();

    if ( logging.beDebug() ) { 
      logging.debugT("KEY = " + key);
    }
    logging.exiting(sublocation);
    return key;
  }
  
  /**
   * Get all conflicts from orchestrated instances.
   *  
   */
  private void getAllConflictsfromOrchInstance(OrchestratedInstance orchInst, String csticName, List<ICsticConflictData> csticConflictContainerList, KBOManager kboManager) {
    
      if (null != csticName && null != orchInst) {
        // Cstic name, orchInst
        final OrchestratedCstic orchCstic = orchInst.getCstic(csticName);
        if ( orchCstic.isConflicting() ) {
          // Every shared cstic goes through getConflicts, which skips those that are not
          // conflicting themselves.
          getConflicts(orchCstic.getSharedCstics(), csticConflictContainerList, kboManager);
        }
      } else if ((null == csticName) && (null != orchInst)) {
        // No cstic name: all cstics of orchInst
        final OrchestratedCstic orchCstics[] = orchInst.getCstics();
        for (OrchestratedCstic orchestratedCstic : orchCstics) {
          if ( orchestratedCstic.isConflicting() ) {
            getConflicts(orchestratedCstic.getSharedCstics(), csticConflictContainerList, kboManager);   
          }
        }
      } else if ((null == csticName) && (null == orchInst)) {
        // !!! csticName, orchInst == null !!!
        final HashMap<String, OrchestratedInstance> orchInstancesMap = kboManager.getOrchestratedInstanceManager().getOrchestratedInstances();
        final Collection<OrchestratedInstance> orchInstances = orchInstancesMap.values();
        
        for( OrchestratedInstance orchestratedInstance : orchInstances) {
          final OrchestratedCstic orchCstics[] = orchestratedInstance.getCstics();
          for (OrchestratedCstic orchestratedCstic : orchCstics) {
            if ( orchestratedCstic.isConflicting() ) {
              getConflicts(orchestratedCstic.getSharedCstics(), csticConflictContainerList, kboManager);   
            }
          }
        }
      } 
  }
    
  

  /**
   * Deduplication uses vJusts and vText, which persist for the whole current cstic. When nothing
   * new is found, the result is blockTag followed by blockTagEnd.
   */
  private String _getDependencyExplanations(Justification[] justs) {
    String line = blockTag;
    for (int j=0; j<justs.length; j++) {
      final Justification just = justs[j];
      String justIndex = ""+ just.getUid();
      // Only once for each justification...
      if (vJusts.contains(justIndex))
        continue;
      else
        vJusts.add(justIndex);
      if ( just.hasDependency()) {
        // Get explanation for rule, only let it appear once
        String depDocu = getDependencyExplanation(just);
        justIndex = depDocu;
        if (vText.contains(justIndex))
          continue;
        else
          vText.add(justIndex);
        if (!depDocu.equals("")) {
          line = line + lineTag + depDocu + lineTagEnd;
        }
      }
    }
    line = line + blockTagEnd;
    return line;  
  }

}
