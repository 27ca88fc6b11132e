package com.sap.spe.condmgnt.finding.bo;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.BitArray;
import com.sap.spe.condmgnt.Configuration;
import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IAccessSequence;
import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.customizing.IAttributeMap;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.customizing.ITableField;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.exception.ConditionIllegalArgumentException;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.exception.ConditionRuntimeException;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.condmgnt.finding.ConditionFindingEngineFactory;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.condmgnt.finding.ICondition;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.spe.condmgnt.finding.IConditionFindingManager;
import com.sap.spe.condmgnt.finding.IConditionFindingTracer;
import com.sap.spe.condmgnt.finding.impl.IMessage.PricingAnalysis;
import com.sap.spe.condmgnt.finding.impl.XMLTraceGenerator;
import com.sap.spe.condmgnt.finding.userexit.IConditionFindingManagerUserExit;
import com.sap.spe.condmgnt.finding.userexit.IRequirement;
import com.sap.spe.condmgnt.masterdata.ConditionMasterDataEngineFactory;
import com.sap.spe.condmgnt.masterdata.IConditionMasterDataEngine;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.condmgnt.masterdata.IMasterdataTrace;
import com.sap.spe.condmgnt.masterdata.ISupplementaryConditionRecord;
import com.sap.spe.condmgnt.masterdata.ITableAttributeBinding;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.util.monitor.jarm.IMonitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.w3c.dom.Document;

/**
 * Condition finding manager that keeps the conditions found in the preceding
 * condition finding and the requirement status of the {@link IStep}s and
 * {@link IAccess}s. Thereby a new condition finding need only be performed for
 * condition types whose requirements, access timestamps or document attributes
 * have changed. The condition types to be searched for can also be restricted
 * by name.
 */
public class ConditionFindingManager implements IConditionFindingManager, IConditionFindingManagerUserExit {

  private static final long              serialVersionUID                = 1L;
  private static final ILoggingHandle    LOCATION                        = LoggingServiceFactory.getLoggingHandle(ConditionFindingManager.class);
  /**
   * Release status ' ' reads released records only.
   */
  private static final char[]            RELEASED                        = { ' ' };                                                                               //released records only

  /**
   * Release statuses ' ' and 'B' read released and simulation records.
   */
  private static final char[]            SIMULATION                      = { ' ',
    'B' };                                                                                                                                                            //released and
                                                                                                                                                                      //simulation records

  protected static final String          INITIAL_GUID                    = "00000000000000000000000000000000";
  private IProcedure                     procedure;
  protected boolean                      performTrace;
  protected boolean                      stopAfterFirstConditionRecordFound;
  private boolean                        simulation;
  private Map                            oldStepRequirementStati;
  private Map                            oldAccessRequirementStati;
  private RelevantAttributes             relevantAttributes;
  private AttributeEnvironment           attributeEnvironment;
  protected ConditionFindingTracer       conditionFindingTracer;
  

  protected Set                          conditionTypesToSearchFor;
  protected boolean                      determineConditionTypesToSearchFor;

  private boolean                        hierarchyAccess;
  protected String                       usage;
  protected String                       application;
  protected ConditionAccessTimestamps    timestamps;
  protected SortedSet                    conditions;
  protected ConditionsForAccessSequence  conditionsForAccessSequence;
  protected IUserExitFormula             formula;
  /**
   * These are boundary keys for getConditions(int, int), and their step numbers are overwritten on
   * each call.
   */
  private final Condition                SEARCH_CONDITION_FROM           = new Condition(0, 1);
  private final Condition                SEARCH_CONDITION_TO             = new Condition(0, 1);
  private boolean                        multivaluedAttributeExist;

  /**
   * Statuses are compared with equals, so these instances need not be the Boolean constants.
   */
  public final static Boolean            bool_true                       = new Boolean(true);
  public final static Boolean            bool_false                      = new Boolean(false);

  protected ConditionFindingManager() {
  }

  /**
   * 
   * @param procedureParam procedure for which conditions should be determined
   */
  public ConditionFindingManager(IProcedure procedureParam) {
    usage = procedureParam.getUsage();
    application = procedureParam.getApplication();
    procedure = procedureParam;
    performTrace = false;
    int claimedCapacity;
    claimedCapacity = 50;//no impact on functionality, but do matter performance
    // Capacities only size the maps, and the stored statuses are compared with equals.
    oldAccessRequirementStati = new HashMap<Object, Object>(claimedCapacity);
    claimedCapacity = 20;//no impact on functionality, but do matter performance
    oldStepRequirementStati = new HashMap<Object, Object>(claimedCapacity);
    try {
      relevantAttributes = (RelevantAttributes) ConditionFindingEngineFactory
          .getFactory()
          .getConditionFindingEngine(usage)
          .getRelevantAttributes(application, procedure.getName());
    } catch (ConditionInconsistentDBException e) {
      // An inconsistent customizing is logged as message 18 and turned into an illegal argument
      // for this procedure.
      Object[] args = new String[] { procedure.getName(), application, usage };
      Configuration.CATEGORY.error(LOCATION, "com.sap.spe.condmgnt.PricingTrace", 18, args);
      throw new ConditionIllegalArgumentException(18, args, e);
    }
    conditionsForAccessSequence = new ConditionsForAccessSequence();
    // The timestamps and the attribute environment are created with the relevant attributes read
    // above.
    timestamps = new ConditionAccessTimestamps(relevantAttributes.getConditionAccessTimestampNames());
    attributeEnvironment = new AttributeEnvironment(application, usage, relevantAttributes);

    //at the beginning all condition types produced by the procedure have to be searched up
    conditionTypesToSearchFor = new HashSet<String>();
    determineConditionTypesToSearchFor = true;
  }

  public final IAttributeBinding setAttributeBinding(IAttributeBinding attributeBinding) {
    return attributeEnvironment.setAttributeBinding(attributeBinding);
  }

  public final IProcedure getProcedure() {
    return procedure;
  }

  public final String[] getRelevantAttributes() {
    return relevantAttributes.getRelevantAttributes();
  }

  public final void setPerformTrace(boolean performTraceParam) {
    // A new tracer is created only when tracing is switched on. Switching off keeps the last trace
    // readable, and switching on again discards it.
    if (performTrace != performTraceParam) {
      if (performTraceParam) {
        conditionFindingTracer = new ConditionFindingTracer(this);
      }
      performTrace = performTraceParam;
    }
  }

  public final boolean isTracing() {
    return performTrace;
  }

  /**
   * @return the stopped
   */
  public boolean getStopAfterFirstConditionRecordFound() {
    return stopAfterFirstConditionRecordFound;
  }

  /**
   * Defines that as soon as a condition rocord could be found at any step of
   * the procedure the condition finding process should stop.
   * 
   * @param stopped the stopped to set
   */
  public void setStopAfterFirstConditionRecordFound(boolean stopped) {
    this.stopAfterFirstConditionRecordFound = stopped;
  }

  /**
   * @see com.sap.spe.condmgnt.finding.IConditionFindingManager#getConditionFindingTracer()
   * 
   * @return last condition finding trace or null if no trace was performed
   */
  public final IConditionFindingTracer getConditionFindingTracer() {
    // This returns null both when no tracer exists and when it holds no trace.
    return conditionFindingTracer != null && conditionFindingTracer.getTracerSize() > 0 ? conditionFindingTracer : null;
  }

  /**
   * Removes all conditions found so far.
   */
  protected void removeOldConditions() {
    if (conditions != null) {
      conditions.clear();
    }
  }

  /**
   * Determines whether the given condition is to be searched up for.
   * 
   * @param condition condition to be checked
   * @return <code>true</code> if the condition is to be searched up for,
   *         <code>false</code> otherwise
   */
  protected boolean removeCondition(ICondition condition) {
    // Conditions of steps without a condition type are always removed.
    IConditionType conditionType = condition.getStep().getConditionType();
    if (conditionType != null && !conditionTypesToSearchFor.contains(conditionType.getName())) {
      return false;
    }
    if (condition.getConditionRecord() == null) {
      return true;
    }
    // Supplementary conditions are never removed directly, only together with their main record in
    // removeConditionsToSearchFor.
    return !(condition.getConditionRecord() instanceof ISupplementaryConditionRecord);

  }

  /**
   * After this call this object will only contain the individually to be
   * searched conditions with actual data.
   */
  protected final void removeConditionsToSearchFor() {
    Set idsToRemove = new HashSet();
    Iterator iterator = conditions.iterator();
    while (iterator.hasNext()) {
      ICondition condition = (ICondition) iterator.next();
      if (removeCondition(condition)) {
        iterator.remove();
        IConditionRecord conditionRecord = condition.getConditionRecord();
        if (conditionRecord != null && !(conditionRecord instanceof ISupplementaryConditionRecord)) {
          ISupplementaryConditionRecord[] supplCondRecs = conditionRecord.getSupplementaryConditionRecords();
          for (int i = 0; i < supplCondRecs.length; i++) {
            idsToRemove.add(supplCondRecs[i].getId());
          }
        }
      }
    }
    // This second pass is needed because supplementary conditions are separate entries of the set.
    // Those belonging to kept main records stay.
    if (idsToRemove.size() > 0) {
      //delete also the supplementary conditions belonging to the removed main
      //condition records
      Iterator remainingIterator = conditions.iterator();
      while (remainingIterator.hasNext()) {
        ICondition condition = (ICondition) remainingIterator.next();
        IConditionRecord conditionRecord = condition.getConditionRecord();
        if (conditionRecord != null && idsToRemove.contains(conditionRecord.getId())) {
          remainingIterator.remove();
        }
      }
    }

  }

  /**
   * Sets the array containing the names of the condition types to be determined
   * for.
   * 
   * @param conditionTypeNamesToSearchFor array with the condition type names
   *          to be determined, a <code>null</code> value is not considered
   */
  protected void setConditionTypeNamesToSearchFor(String[] conditionTypeNamesToSearchFor) {
    // A null array keeps the previous selection, and null names are skipped.
    if (conditionTypeNamesToSearchFor != null) {
      conditionTypesToSearchFor.clear();
      for (int i = 0; i < conditionTypeNamesToSearchFor.length; i++) {
        if (conditionTypeNamesToSearchFor[i] != null) {
          conditionTypesToSearchFor.add(conditionTypeNamesToSearchFor[i]);
        }
      }
    }
    // The current requirement status is stored so the next incremental run compares against this
    // point, not an older one.
    conditionsAreUpToDate();
    determineConditionTypesToSearchFor = false;
  }

  public final ICondition[] determineConditions() {    
    return determineConditions(true, null);
  }

  public final ICondition[] determineConditions(boolean redetermineAllConditions) {
    return determineConditions(redetermineAllConditions, null);
  }

  /**
   * 
   * in:<br>
   * <code>conditions</code> previously found by this object<br>
   * <code>procedure</code><br>
   * <code>attributes</code><br>
   * <code>accessTimestamps</code><br>
   * 
   * out:<br>
   * <code>conditions</code> up to date conditions
   * 
   * @return array containing all conditions found
   */
  protected ICondition[] determineConditions(
    boolean redetermineAllConditionsParam,
    String[] conditionTypeNamesToSearchFor) {
    boolean redetermineAllConditions = redetermineAllConditionsParam;

    // A full run starts from an empty set.
    if ( redetermineAllConditions ) {
      removeOldConditions();
    }

    // The first call always does a full run, whatever the caller asked.
    if (conditions == null) {
      conditions = new TreeSet(createConditionComparator());
      redetermineAllConditions = true;
    }

    if (conditionTypeNamesToSearchFor == null) {
      determineConditionTypesToSearchFor(redetermineAllConditions);
    } else {
      setConditionTypeNamesToSearchFor(conditionTypeNamesToSearchFor);
    }
    // Conditions of the selected types are dropped before searching, so they are replaced, not
    // duplicated. Conditions of other types are kept from earlier runs.
    removeConditionsToSearchFor();

    if (performTrace) {
      // A new tracer must exist before the steps are searched, because every step adds to the
      // current tracer.
      conditionFindingTracer.addTracer(new Tracer(conditionFindingTracer.getTracerSize()));
    }
    determineConditionsForProcedure();
    // The modification markers of attributes and timestamps are reset only after the search. The
    // next incremental run then sees only later changes.
    newConditionFindingIsPerformed();

    ICondition[] conditionArray = new ICondition[conditions.size()];
    conditions.toArray(conditionArray);
    return conditionArray;

  }

  /**
   * Records the current requirement status of all steps and accesses of the
   * procedure.
   */
  protected void conditionsAreUpToDate() {
    IStep[] steps = procedure.getSteps();
    for (int stepCount = 0; stepCount < steps.length; stepCount++) {
      IStep step = steps[stepCount];
      _setStepRequirementStatus(step, isStepRequired(step));
      IConditionType conditionType = step.getConditionType();
      if (conditionType != null) {
        IAccessSequence accessSequence = conditionType.getAccessSequence();
        if (accessSequence != null) {
          IAccess[] accesses = accessSequence.getAccesses();
          for (int accessCount = 0; accessCount < accesses.length; accessCount++) {
            _setAccessRequirementStatus(accesses[accessCount], isAccessRequired(step, accesses[accessCount]));
          }
        }
      }
    }

  }

  /**
   * Notifies the attributeEnvironment and the timestamps that a new determination
   * was performed.
   */
  protected void newConditionFindingIsPerformed() {
    timestamps.newConditionFindingIsPerformed();
    attributeEnvironment.newConditionFindingIsPerformed();
  }

  /**
   * @return {@link Comparator} that sorts {@link Condition} objects after the
   *         step number they belong to.
   */
  protected Comparator createConditionComparator() {
    return ConditionComparator.getInstance();
  }

  /**
   * Determines the set of condition types that have to be considered.
   * 
   * @param determineAllCondition <code>true</code> indicates that all
   *          condition types have to be searched up, otherwise only the new ones
   *          and the ones affected by document attribute modifications. This
   *          parameter influences the time consumed in this method.
   */
  protected final void determineConditionTypesToSearchFor(boolean determineAllCondition) {
    //the condition types were set explicitly, skip the determination once
    if (!determineConditionTypesToSearchFor) {
      determineConditionTypesToSearchFor = true;
      return;
    }

    conditionTypesToSearchFor.clear();

    IStep[] steps = procedure.getSteps();
    // A full run selects every condition type of the procedure.
    if (determineAllCondition) {
      for (int stepCount = 0; stepCount < steps.length; stepCount++) {
        IConditionType conditionType = steps[stepCount].getConditionType();
        if (conditionType != null) {
          conditionTypesToSearchFor.add(conditionType.getName());
        }
      }
    } else {
      for (int stepCount = 0; stepCount < steps.length; stepCount++) {
        IStep step = steps[stepCount];
        IConditionType conditionType = step.getConditionType();
        if (conditionType != null) {
          // Checks run from cheapest to most detailed. The first reason found selects the type,
          // and the access loop breaks at the first changed access.
          if (isConditionFindingRequiredForStep(step)) {
            //the requirement status of this step has changed
            conditionTypesToSearchFor.add(conditionType.getName());
          } else if (_isTimestampModified(step)) {
            //the access timestamp of the condition type was modified
            conditionTypesToSearchFor.add(conditionType.getName());
          } else {
            //nothing special works for this step, need to check each access
            IAccessSequence accessSequence = conditionType.getAccessSequence();
            if (accessSequence != null) {
              IAccess[] accesses = accessSequence.getAccesses();
              for (int accessCount = 0; accessCount < accesses.length; accessCount++) {
                if (isConditionFindingRequiredForAccess(step, accesses[accessCount])) {
                  conditionTypesToSearchFor.add(conditionType.getName());
                  break;
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Determines whether a condition type is to be searched up from scratch.
   * Contrary to the method <code>isConditionFindingRequiredForAccess</code>,
   * the attribute modification not relevant here.
   * 
   * @param step the step which is to be checked
   * @return <code>true</code> if an update is required, <code>false</code>
   *         otherwise
   */
  protected boolean isConditionFindingRequiredForStep(IStep step) {
    return isStepRequired(step) != _isOldStepRequired(step);
  }

  /**
   * Determines whether a condition finding for the respective condition table
   * has to be performed again. The result of this call is based on the current
   * document attribute values.
   * 
   * @param step the step which is to be checked
   * @param access the condition table data of this access are to be analysed
   * @return <code>true</code> if an update is required, <code>false</code>
   *         otherwise
   */
  protected boolean isConditionFindingRequiredForAccess(IStep step, IAccess access) {
    // This reads the current document attribute values, so it must run before
    // newConditionFindingIsPerformed resets the markers.
    return _areAttributesModified(access) || isAccessRequired(step, access) != _isOldAccessRequired(access);
  }

  /**
   * Loops through the steps of the procedure and performs the search for
   * relevant conditions for each step separately.
   */
  protected void determineConditionsForProcedure() {
    IStep[] steps = procedure.getSteps();
    for (int stepCount = 0; stepCount < steps.length; stepCount++) {
      boolean conditionRecordFound = determineConditionsForStep(steps[stepCount]);
      // Later steps are neither searched nor have their requirement status recorded.
      if (conditionRecordFound && stopAfterFirstConditionRecordFound) {
        return;
      }
    }
  }

  /**
   * 
   * @param step step whose preceding conditions have to be updated
   * @return <code>true</code> if at least one condition record was found for
   *         this step (there may be further condition records for exclusive
   *         accesses which are left out), <code>false</code> otherwise
   */
  protected boolean determineConditionsForStep(IStep step) {
    boolean conditionRecordFound = false;
    boolean isStepRequired = isStepRequired(step);
    // The status is recorded before searching so the next incremental run compares against this
    // run.
    _setStepRequirementStatus(step, isStepRequired);
    if (performTrace) {
      Tracer tracer = (Tracer) conditionFindingTracer.getCurrentTracer();
      tracer.addTracerStep(new TracerStep(step, step.getCounter(), step.getConditionType()));
    }
    if (isStepRequired) {
      conditionRecordFound = determineConditionsForRequiredStep(step);
    } else if (performTrace) {
      TracerStep tracerStep = (TracerStep) conditionFindingTracer.getCurrentTracerStep();
      String[] s = new String[1];
      s[0] = Integer.toString(step.getRequirementNumber());
      tracerStep.setText(PricingAnalysis.ConditionIgnoredRequirementNotFullfilled, s);
    }
    return conditionRecordFound;
  }

  /**
   * 
   * @param step step whose preceding conditions have to be updated
   * @return <code>true</code> if at least one condition record was found for
   *         this step (there may be further condition records for exclusive
   *         accesses which are left out), <code>false</code> otherwise
   */
  protected boolean determineConditionsForRequiredStep(IStep step) {
    IConditionType conditionType = step.getConditionType();
    if (conditionType != null) {
      return determineConditionsForConditionType(step, conditionType);
    }
    return false;
  }

  /**
   * 
   * @param step step whose preceding conditions found so far have to be
   *          updated
   * @param conditionType condition type defined for the above step
   * @return <code>true</code> if at least one condition record was found for
   *         this step (there may be further condition records for exclusive
   *         accesses which are left out), <code>false</code> otherwise
   */
  protected boolean determineConditionsForConditionType(IStep step, IConditionType conditionType) {
    boolean conditionRecordFound = false;
    SAPTimestamp accessTimestamp = getAccessTimestamp(conditionType);
    // Without an access timestamp the step yields no conditions, and trace text 125 names the
    // missing timestamp.
    if (accessTimestamp == null) {
      if (performTrace) {
        TracerStep tracerStep = (TracerStep) conditionFindingTracer.getCurrentTracerStep();
        String[] s = new String[1];
        s[0] = conditionType.getConditionAccessTimestampName();
        tracerStep.setText(PricingAnalysis.AccessNotMadeMissingTimestamp, s);
      }
      return false;
    }

    // A type outside the selection keeps the conditions found in earlier runs, reported as text
    // 114.
    if (conditionTypesToSearchFor.contains(conditionType.getName())) {
      conditionRecordFound = determineConditionsForConditionType(step, conditionType, accessTimestamp);
    } else if (performTrace) {
      TracerStep tracerStep = (TracerStep) conditionFindingTracer.getCurrentTracerStep();
      tracerStep.setText(PricingAnalysis.NoSearchKeyFieldsUnchanged, new String[0]);
    }
    return conditionRecordFound;
  }

  protected SAPTimestamp getAccessTimestamp(IConditionType conditionType) {
    SAPTimestamp accessTimestamp = null;
    if (timestamps != null) {
      IConditionAccessTimestamp time = timestamps.getTimestamp(conditionType);
      if (time != null) {
        accessTimestamp = time.getValue();

      }
    }
    return accessTimestamp;

  }

  protected boolean determineConditionsForConditionType(
    IStep step,
    IConditionType conditionType,
    SAPTimestamp timestamp) {
    if (performTrace) {
      TracerStep trStep = (TracerStep) conditionFindingTracer.getCurrentTracerStep();
      trStep.setConditionFindingTimestamp(timestamp);
    }
    boolean conditionRecordFound = false;
    IAccessSequence accessSequence = conditionType.getAccessSequence();
    if (accessSequence != null) {
      conditionRecordFound = determineConditionsForAccessSequence(step, accessSequence, timestamp);
    } else if (performTrace) {
      ((TracerStep) conditionFindingTracer.getCurrentTracerStep()).setText(PricingAnalysis.NoAccessSequenceAssignedToConditionRecord, new String[0]);
    }
    return conditionRecordFound;
  }

  /**
   * Performs the accesses of the access sequence until an exclusive access
   * has found condition records.
   * 
   * @param step step whose condition is to be determined
   * @param accessSequence accessed condition tables have to be in this
   *          sequence
   * @return <code>true</code> if at least one condition record was found for
   *         this step (there may be further condition records for exclusive
   *         accesses which are left out), <code>false</code> otherwise
   */
  protected boolean determineConditionsForAccessSequence(
    IStep step,
    IAccessSequence accessSequence,
    SAPTimestamp timestamp) {
    boolean conditionRecordFound = false;
    // Open multi-valued attribute values from the previous access sequence must not restrict this
    // one.
    conditionsForAccessSequence.init();

    boolean performAccess = true;
    IAccess[] accesses = accessSequence.getAccesses();
    for (int accessCount = 0; accessCount < accesses.length; accessCount++) {
      if (performAccess) {
        conditionRecordFound = determineConditionsForAccess(step, accesses[accessCount], timestamp);
        //only the conditions of the exclusive access are relevant
        if (conditionRecordFound && (accesses[accessCount].isExclusiveAccess() || stopAfterFirstConditionRecordFound)
            && (!conditionsForAccessSequence.isAttributeValueAvailable())) {
          if (performTrace) {
            performAccess = false;
          } else {
            break;
          }
        }
      } else if (performTrace) {
        TracerStep tracerStep = (TracerStep) conditionFindingTracer.getCurrentTracerStep();
        TracerAccess trAccess = new TracerAccess(accesses[accessCount]);
        trAccess.setText(PricingAnalysis.AccessNotMade, new String[0]);
        tracerStep.addTracerAccess(trAccess);
      }
    }
    // The result is that of the last access actually performed.
    return conditionRecordFound;
  }

  /**
   * Reads the condition records of the access and adds the resulting
   * conditions to this object.
   * 
   * @param step step whose condition is to be determined
   * @param access accesses condition table separately
   * @return <code>true</code> if at least one condition record was found for
   *         this step (there may be further condition records for exclusive
   *         accesses which are left out), <code>false</code> otherwise
   */
  protected boolean determineConditionsForAccess(IStep step, IAccess access, SAPTimestamp timestamp) {
    boolean isAccessRequired = isAccessRequired(step, access);
    _setAccessRequirementStatus(access, isAccessRequired);
    if (!isAccessRequired) {
      if (performTrace) {
        TracerStep tracerStep = (TracerStep) conditionFindingTracer.getCurrentTracerStep();
        TracerAccess trAccess = new TracerAccess(access);
        tracerStep.addTracerAccess(trAccess);
        String[] s = new String[1];
        s[0] = Integer.toString(access.getRequirementNumber());
        trAccess.setText(PricingAnalysis.AccessNotMadeRequirementNotFullfilled, s);
      }
      return false;
    }

    boolean conditionRecordFound = false;
    IConditionTable conditionTable = access.getConditionTable();
    if (conditionTable != null) {
      IConditionMasterDataEngine masterDataEngine = ConditionMasterDataEngineFactory
          .getFactory()
          .getMasterDataEngine(step.getConditionType().getUsage());
      IConditionRecord[] conditionRecords;
      // Both flags are set as a side effect of computing the bindings below. They must be reset
      // before that call and read only after it.
      hierarchyAccess = false;
      this.multivaluedAttributeExist = false;
      ITableAttributeBinding[] tableAttributeBindings = null;
      try {
        if(!isCondAccessExitExisting()) {
          tableAttributeBindings = _getTableAttributeBindings(access);
        }
      } catch (ConditionInconsistentDBException ex) {
        throw new ConditionRuntimeException(ex.getMessageNr(), ex.getNumberedArguments(), ex);
      }

      // An earlier exclusive access left attribute values without records. This access searches
      // only for those.
      if (conditionsForAccessSequence.isAttributeValueAvailable() && (tableAttributeBindings != null)) {
        tableAttributeBindings = conditionsForAccessSequence.calculateTableAttributeBinding(tableAttributeBindings, access);
      }

      // A condition table without variable keys yields an empty array, and such an access reports
      // no records. A null array, as when the condition access exit supplies the bindings, still
      // reads.
      if (tableAttributeBindings != null && tableAttributeBindings.length == 0) {
        return false;
      }
      IMasterdataTrace trace = null;
      if (performTrace) {
        trace = masterDataEngine.getMasterdataTrace();
      }
      // Simulation reads released and simulation records together. Duplicates per variable key are
      // reduced afterwards in determineConditionRecordsForSimulation.
      char[] realeaseStatus;
      if (simulation) {
        realeaseStatus = SIMULATION;
      } else {
        realeaseStatus = RELEASED;
      }
      conditionRecords = getConditionRecords(
            step.getConditionType(),
            access,
            timestamp,
            masterDataEngine,
            tableAttributeBindings,
            realeaseStatus,
            hierarchyAccess,
            trace);
      // With the exit there are no bindings before the read. The ones taken from the exit context
      // feed the trace and the multi-valued handling below.
      if(isCondAccessExitExisting()) {
        tableAttributeBindings = getAttribInfoFromCondExitContext();
      }

      if (simulation) {
        conditionRecords = determineConditionRecordsForSimulation(conditionRecords);
      }

      if (hierarchyAccess) {
        conditionRecords = determineConditionRecordsForHierarchyAccess(access, conditionRecords);
      }

      if (performTrace && tableAttributeBindings != null) {
        conditionFindingTracer.addMasterdataTrace(trace, access, tableAttributeBindings, timestamp);
      }
      // A record is reported as found as soon as the array is non-empty, even when entries are
      // null and skipped.
      if (conditionRecords.length > 0) {
        conditionRecordFound = true;
        for (int conditionRecordCount = 0; conditionRecordCount < conditionRecords.length; conditionRecordCount++) {
          // Null entries in the record array are skipped.
          if ( conditionRecords[conditionRecordCount] != null ) {
            ICondition[] foundConditions =
              determineConditionsForConditionRecordAndItsSupplConditionRecords(
                  step,
                  access,
                  conditionRecords[conditionRecordCount],
                  timestamp);

            // For an exclusive access the multi-valued attribute values not yet covered by found
            // records are computed, and the bindings are narrowed to them. Because
            // tableAttributeBindings is reassigned inside the loop, each record narrows further.
            // Example: bound values A, B, C; record 1 has A, leaving B, C; record 2 has B, leaving
            // C. The access sequence then goes on with only C instead of stopping at this
            // exclusive access.
            if (access.isExclusiveAccess() && (tableAttributeBindings != null)) {
              if ( LOCATION.beDebug() ) {
                LOCATION.debugT("Start adjust multivalue attributes for access sequence "+access.getAccessSequence().getName()+" in access step "+Integer.toString(access.getCounter()));
              }
              try {
                conditionsForAccessSequence.calculateAttributeValues(tableAttributeBindings, foundConditions);
              }
              catch(ArrayIndexOutOfBoundsException aiex) {
                if( LOCATION.beDebug() ) {
                  if( step.getConditionType() != null ) {
                    LOCATION.debugT("Cond Type: "+step.getConditionType().getName());
                  }
                  LOCATION.debugT("Start: Found records are..");
                  for(int indx=0; indx < conditionRecords.length; indx++) {
                    LOCATION.debugT("VARNUMH = "+conditionRecords[indx].getId()+", AttribValue = "+conditionRecords[indx].getVariableKeyValue("VARCOND"));
                    LOCATION.debugT("Validity Start = "+conditionRecords[indx].getValidityStart().formatYYYYMMDD()+", Validity End = "+conditionRecords[indx].getValidityEnd().formatYYYYMMDD());
                  }
                  LOCATION.debugT("End: Found records are..");                   
                }
                throw aiex;
              }
              tableAttributeBindings = conditionsForAccessSequence.calculateTableAttributeBinding(tableAttributeBindings, access);
              if ( LOCATION.beDebug() ) {
                LOCATION.debugT("End adjust multivalue attributes for access sequence "+access.getAccessSequence().getName()+" in access step "+Integer.toString(access.getCounter()));
              }
            }
            
            for (int conditionCount = 0; conditionCount < foundConditions.length; conditionCount++) {
              addCondition(foundConditions[conditionCount]);
            }
          }
        }
      }

    }
    
    return conditionRecordFound;
  }

  protected IConditionRecord [] getConditionRecords(
        IConditionType condType
      , IAccess access
      , SAPTimestamp timestamp
      , IConditionMasterDataEngine masterDataEngine
      , ITableAttributeBinding[] tableAttributeBindings
      , char[] realeaseStatus
      , boolean hierarchyAccess
      , IMasterdataTrace trace){
    return masterDataEngine.getConditionRecords(
      condType,
      access,
      tableAttributeBindings,
      timestamp,
      realeaseStatus,
      hierarchyAccess,
      trace);

  }

  /**
   * Keeps one record per variable key, preferring simulation records.
   */
  private IConditionRecord [] determineConditionRecordsForSimulation(IConditionRecord [] conditionRecords){
    // With fewer than two records there is nothing to deduplicate.
    if ( conditionRecords.length < 2 ) {
      return conditionRecords;
    }

    Map recordsToSurvive = new TreeMap(VARIABLE_KEY_COMPARATOR);
    for(int i = 0; i < conditionRecords.length; i++){
      IConditionRecord oldConditionRecord = 
          (IConditionRecord) recordsToSurvive.put(conditionRecords[i],conditionRecords[i]);
      // TreeMap.put returns the record previously stored under an equal variable key. A simulation
      // record ('B') that was displaced is put back. So per key the first 'B' record wins, and
      // without one the last record read wins. Example: for one key, B then ' ' then ' ' keeps B;
      // ' ' then ' ' keeps the second.
      if(oldConditionRecord != null && oldConditionRecord.getReleaseStatus() == 'B' ) {
        recordsToSurvive.put(oldConditionRecord, oldConditionRecord);
      }
    }
    Collection survivedRecords = recordsToSurvive.values();
    IConditionRecord [] condRecords = new IConditionRecord [survivedRecords.size()];
    return (IConditionRecord []) survivedRecords.toArray(condRecords);
  }

  
  private BitArray calculateHierarchyAccessPriority(IConditionRecord condRecord, 
      IAttributeMap[] attrMap)
  {
      BitArray condRecPriorityValue = new BitArray();
      for( int j = 0; j < attrMap.length; j++ ) 
      {
         // Only hierarchy fields ('A') count. A field adds its evaluation-priority bit only when
         // its value is neither empty nor INITIAL_GUID, so records with more filled hierarchy
         // levels get more bits set.
         if( attrMap[j].getAccessFieldType() == 'A' ) { 

            String value = condRecord.getVariableKeyValue(attrMap[j].getTableField().getName());

            if( value.equals("") == false &&  
                value.equals(INITIAL_GUID) == false ){
               condRecPriorityValue.setBit(attrMap[j].getEvaluationPriority());
            }
         } 
      }

      return condRecPriorityValue;
  }

  /**
   * Groups the condition records by the value of the multivalued attribute (if
   * any) and keeps in each group only the records with the highest hierarchy
   * priority.
   */
  protected IConditionRecord[] determineConditionRecordsForHierarchyAccess(
    IAccess access,
    IConditionRecord[] conditionRecords) {
    // With fewer than two records there is nothing to rank.
    if ( conditionRecords.length < 2 ) {
      return conditionRecords;
    }

    ITableAttributeBinding mutliValueAttributeBinding = null;

    // Grouping by value is done only when the bindings computed for this access contained a
    // multi-valued attribute.
    if(multivaluedAttributeExist) {
      ITableAttributeBinding[] attributeBindings;
      try {
        attributeBindings = _getTableAttributeBindings(access);
      } catch (ConditionInconsistentDBException ex) {
        throw new ConditionRuntimeException(ex.getMessageNr(), ex.getNumberedArguments(),ex);
      }

      int length=attributeBindings.length;
      int multiValuedAttribCount = 0;
      for(int i=0;i<length;i++)
      {
        IAttributeMap attrMap =
            access.getAttributeMap(attributeBindings[i].getName());

        if ( attributeBindings[i].getDocumentAttributeClass() != null &&
             attributeBindings[i].getDocumentAttributeClass().isMultiValued() ) {
           // A multi-valued attribute mapped as a hierarchy field is logged as error 40, and the
           // access yields no records at all.
           if ( attrMap.getAccessFieldType() == 'A') {
              Object[] args = new String[] {attributeBindings[i].getName(), new Integer(access.getCounter()).toString(),
                   access.getAccessSequence().getName()};
              Configuration.CATEGORY.error(LOCATION, "com.sap.spe.condmgnt.PricingTrace", 40, args);
              return new IConditionRecord[0];
           }

           if(multiValuedAttribCount > 0) {
              Object[] args = new String[] {new Integer(access.getCounter()).toString(),
                   access.getAccessSequence().getName()};
              Configuration.CATEGORY.error(LOCATION, "com.sap.spe.condmgnt.PricingTrace", 41, args);
              return new IConditionRecord[0];
           }
           mutliValueAttributeBinding = attributeBindings[i];
           multiValuedAttribCount++;
        }

      }
    }

    List condnRecWrkPkgsBeforePriorityEvaltn = new ArrayList();
    int length = conditionRecords.length;
    if (mutliValueAttributeBinding != null) {

      List condRecWorkPkg = null;
      String multiValueAttributeName = mutliValueAttributeBinding.getName();
      String oldValue = null, value = null;
      int lastRecIndx = length -1;
      // Only consecutive records with equal multi-valued attribute values form one group. Example:
      // values X, X, Y give groups [X, X] and [Y], while X, Y, X give three groups.
      for (int i = 0; i < length; i++) {
         value = conditionRecords[i].getVariableKeyValue(multiValueAttributeName);

         if ( value.equals(oldValue) ) {
            condRecWorkPkg.add(conditionRecords[i]);
         } else {
            if ( i != 0 ) {
               condnRecWrkPkgsBeforePriorityEvaltn.add(condRecWorkPkg);
            }
            condRecWorkPkg = new ArrayList();
            condRecWorkPkg.add(conditionRecords[i]);
            oldValue = value;
         }
         if(i==lastRecIndx) {
            condnRecWrkPkgsBeforePriorityEvaltn.add(condRecWorkPkg);
         }
      }
    } else {
      // Without a multi-valued attribute, all records form one group.
      List condRecWorkPkg =  new ArrayList();
      for (int i = 0; i < length; i++) {
         condRecWorkPkg.add(conditionRecords[i]);
      }
      condnRecWrkPkgsBeforePriorityEvaltn.add(condRecWorkPkg);
    }

    List conditionRecordsAfterPriorityEvaltn =
      new ArrayList(condnRecWrkPkgsBeforePriorityEvaltn.size());

    int numOfWrkPkgsToProcess = condnRecWrkPkgsBeforePriorityEvaltn.size();
    int resultRecCountFromCurrentWrkPkg = 0;
    List condRecsAfterPriorityEvltnFromCurrntWrkPkg = new ArrayList();
    for (int i = 0; i < numOfWrkPkgsToProcess; i++) {
       List currentCondRecWorkPkg =
         (List)condnRecWrkPkgsBeforePriorityEvaltn.get(i);
       resultRecCountFromCurrentWrkPkg = 0;

       int numOfRecordsInWrkPkg = currentCondRecWorkPkg.size();
       if (numOfRecordsInWrkPkg > 1) {
          int highestPrio = 0;
          IAttributeMap [] attrMap = access.getAttributeMaps();

          // A record is appended when its priority equals or beats the highest so far, and a rise
          // resets the count to 1. The last resultRecCountFromCurrentWrkPkg entries are therefore
          // exactly the records with the top priority. Example: priorities 1, 3, 3, 2 append the
          // first three, the count ends at 2, and the two records with priority 3 survive.
          for( int j = 0; j < numOfRecordsInWrkPkg; j++ ) {
             IConditionRecord condRec = (IConditionRecord)currentCondRecWorkPkg.get(j);
             BitArray currentPrio = calculateHierarchyAccessPriority( condRec, attrMap );

             if(currentPrio.getValue() == highestPrio) {
                resultRecCountFromCurrentWrkPkg++;
                condRecsAfterPriorityEvltnFromCurrntWrkPkg.add(condRec);
             } else if(currentPrio.getValue() > highestPrio ){
                resultRecCountFromCurrentWrkPkg = 1;
                highestPrio = currentPrio.getValue();
                condRecsAfterPriorityEvltnFromCurrntWrkPkg.add(condRec);
             }
          }

          //the records with the highest priority are at the end of the list
          conditionRecordsAfterPriorityEvaltn.addAll(
             condRecsAfterPriorityEvltnFromCurrntWrkPkg.subList(
                condRecsAfterPriorityEvltnFromCurrntWrkPkg.size() - resultRecCountFromCurrentWrkPkg,
                condRecsAfterPriorityEvltnFromCurrntWrkPkg.size() ));
         
          condRecsAfterPriorityEvltnFromCurrntWrkPkg.clear();
       } else {
          // A single-record group is kept as it is.
          IConditionRecord condRec = (IConditionRecord)currentCondRecWorkPkg.get(0);
          resultRecCountFromCurrentWrkPkg = 1;
          conditionRecordsAfterPriorityEvaltn.add(condRec);
       }
    }

    IConditionRecord [] newCondRecs = new IConditionRecord [conditionRecordsAfterPriorityEvaltn.size()];
    return (IConditionRecord [])conditionRecordsAfterPriorityEvaltn.toArray(newCondRecs);
  }


  protected String enrichTraceByUsageData(Map applicationAndUsageData) {
    return null;
  }
  
  private ICondition [] determineConditionsForConditionRecordAndItsSupplConditionRecords(
    IStep step,
    IAccess access,
    IConditionRecord conditionRecord,
    SAPTimestamp conditionFindingTimestamp) {

    ICondition [] conds =
      determineConditionsForConditionRecord(step, access, conditionRecord, conditionFindingTimestamp);
    ISupplementaryConditionRecord [] supplCondRecs = conditionRecord.getSupplementaryConditionRecords();

    //only created if there are supplementary condition records
    List conditionList = null;

    for (int i = 0; i < supplCondRecs.length; i++) {

      if(conditionList == null) {
        // The list is built only when supplementary records exist, and it starts with the main
        // condition. Otherwise the array from determineConditionsForConditionRecord is returned as
        // is.
        conditionList = new ArrayList(conds.length+supplCondRecs.length);
        for (int j = 0; j < conds.length; j++) {
          conditionList.add(conds[j]);
        }
      }

      if (performTrace) {
        Tracer tracer = (Tracer) conditionFindingTracer.getCurrentTracer();
        TracerStep tracerStep = (TracerStep) conditionFindingTracer.getCurrentTracerStep();
        String[] s = new String[0];

        // Each supplementary condition gets its own trace step, which becomes the current one.
        tracer.addTracerStepForSupplemantaryConditions(supplCondRecs[i].getConditionType());
        tracerStep = (TracerStep) tracer.getCurrentTracerStep();
        tracerStep.setText(PricingAnalysis.ConditionIsAdditionalCondition, s);
      }
      ICondition[] supplConds = determineConditionsForConditionRecord(step, access, supplCondRecs[i], conditionFindingTimestamp);

      for (int j = 0; j < supplConds.length; j++) {
        conditionList.add(supplConds[j]);
      }
    }

    if(conditionList == null) {
      //indicates that there were no supplementary condition records
      return conds;
    }

    ICondition [] conditionArray = new ICondition[conditionList.size()];
    conditionList.toArray(conditionArray);
    return conditionArray;

  }

  protected ICondition[] determineConditionsForConditionRecord(
    IStep step,
    IAccess access,
    IConditionRecord conditionRecord,
    SAPTimestamp conditionFindingTimestamp) {
    ICondition [] newCondition = new ICondition[1];
    newCondition[0] = new Condition(step, access, conditionRecord, conditionFindingTimestamp);
    return newCondition;
  }
  
  protected ICondition createConditionForStepSearch(IStep step) {
    // A condition for step search carries no access, record or timestamp, so removeCondition
    // treats it as record-less.
    return new Condition(step, null, null, null);
  }
  /**
   * Returns the attribute values for this access related to the
   * application fields. The attribute values belonging to the variable keys of
   * the given table are created based on the application field <->table field
   * mapping defined for the respective access.
   * 
   * @param access correspondig access
   * @return attribute values belonging to the variable keys
   * @throws ConditionInconsistentDBException
   */
  private ITableAttributeBinding[] _getTableAttributeBindings(IAccess access) throws ConditionInconsistentDBException {
    IConditionTable conditionTable = access.getConditionTable();
    ITableField[] varKeys = conditionTable.getVariableKeys();
    ITableAttributeBinding[] tableAttributeBindings = new ITableAttributeBinding[varKeys.length];
    IConditionMasterDataEngine masterDataEngine =
      ConditionMasterDataEngineFactory.getFactory().getMasterDataEngine(access.getAccessSequence().getUsage());
    for (int i = 0; i < varKeys.length; i++) {
      IAttributeMap attributeMap = access.getAttributeMap(varKeys[i].getName());
      // Every variable key of the table needs an attribute map in the access, otherwise message 30
      // is raised.
      if (attributeMap == null) {
        Object[] args =
          new String[] {
            varKeys[i].getName(),
            conditionTable.getName(),
            access.getAccessSequence().getName(),
            String.valueOf(access.getCounter())};
        throw new ConditionInconsistentDBException(30, args);
      }
      switch (attributeMap.getAccessFieldType()) {
        case ' ':
          String directValue = attributeMap.getDirectValue();
          if (directValue == null) {
            IApplicationField documentField = attributeMap.getDocumentField();
            IAttributeBinding attributeBinding = getAttributeBinding(documentField.getName());
            ((MagicAttributeBinding) attributeBinding).setAttributeMap(attributeMap);
            // With no document value and the initial value allowed, the shared binding from the
            // attribute environment is changed to hold the single initial value.
            if (attributeBinding.getValues().length == 0) {
              if (attributeMap.isInitialValueAllowed()) {
                String furtherAttributeValue = attributeMap.getTableField().isGuid() ? INITIAL_GUID : "";
                ((MagicAttributeBinding) attributeBinding).values = new String[1];
                ((MagicAttributeBinding) attributeBinding).values[0] = furtherAttributeValue;
                ((MagicAttributeBinding) attributeBinding).setDirectValueUsageIndicator(true);
              }
            }
            tableAttributeBindings[i] = (MagicAttributeBinding) attributeBinding;
          } else {
            tableAttributeBindings[i] = masterDataEngine.createTableAttributeBinding(varKeys[i], new String[] { directValue });
            tableAttributeBindings[i].setDirectValueUsageIndicator(true);
          }
          break;
        // A 'b' field is bound to the initial attribute value and marked as a key field not used.
        case 'b':
          tableAttributeBindings[i] =
            masterDataEngine.createTableAttributeBinding(varKeys[i], IAttributeBinding.INITIAL_ATTRIBUTE_VALUE);
          tableAttributeBindings[i].setKeyFieldNotUsed(true);
          break;
        case 'A':
          hierarchyAccess = true;
          IApplicationField documentField = attributeMap.getDocumentField();
          // A hierarchy attribute must also search the initial value so records with an empty
          // level are found. Example: document values ["X"] become ["", "X"], or INITIAL_GUID
          // first for GUID fields. When the initial value is already present, the document binding
          // itself is used.
          MagicAttributeBinding attributeBinding = (MagicAttributeBinding) getAttributeBinding(documentField.getName());
          //the initial value has to be part of the values of a hierarchy attribute
          String furtherAttributeValue = attributeMap.getTableField().isGuid() ? INITIAL_GUID : "";
          String [] attributeValues = attributeBinding.getValues();
          boolean addInitial = true;
          for (int c = 0; c < attributeValues.length; c++){
           if(attributeValues[c].equals(furtherAttributeValue)){
              addInitial = false;
              break;
           }
          }

          if(addInitial) {
            String[] newAttributeValues = new String[attributeValues.length+1];
            newAttributeValues[0] = furtherAttributeValue;
            System.arraycopy(attributeValues, 0, newAttributeValues, 1, attributeValues.length );

            tableAttributeBindings[i] = 
                  masterDataEngine.createTableAttributeBinding(varKeys[i], newAttributeValues);
          } else {
            attributeBinding.setAttributeMap(attributeMap);
            tableAttributeBindings[i] = attributeBinding;
          }
          break;
      }
      // This flag is only ever set here and is reset per access in determineConditionsForAccess.
      // determineConditionRecordsForHierarchyAccess relies on it.
      if ( tableAttributeBindings[i].getDocumentAttributeClass() !=null &&
          tableAttributeBindings[i].getDocumentAttributeClass().isMultiValued() ) {
        multivaluedAttributeExist = true;
      }
    }

    return tableAttributeBindings;
  }

  protected final boolean isAccessRequired(IStep step, IAccess access) {
    return _checkRequirement(step, access, access.getRequirement());
  }

  protected final boolean isStepRequired(IStep step) {
    return _checkRequirement(step, null, step.getRequirement());
  }

  private boolean _checkRequirement(IStep step, IAccess access, IUserExitFormula requirementFormula) {
    //no exit defined -> return always true
    boolean requirementOK = true;
    // Without a requirement formula the step or access is always required.
    if (requirementFormula != null) {
      try {
        IRequirement requirement = (IRequirement) requirementFormula.getFormula();
        // The formula is stored before the check so that attribute lookups from the requirement
        // map names through it. It stays set after the check.
        setFormula(requirementFormula);
        IMonitor monitor = requirementFormula.startJARM();
        try {
          requirementOK = requirement.checkRequirement(this, step, access);
        } catch (Exception ex) {
          requirementFormula.logException(Configuration.CATEGORY, LOCATION, ex);
          requirementOK = false;
        } finally {
          requirementFormula.endJARM(monitor);
        }
      } catch (FormulaIsMissingException ex) {
        // If the requirement is missing then log a warning
        if (Configuration.CATEGORY.beWarning(LOCATION)) {
          Configuration.CATEGORY.warning(LOCATION, ex.getMessageClass(), ex.getMessageNr(), ex.getNumberedArguments());
        }
        // A missing formula also means not required, with a warning only when that level is
        // enabled.
        requirementOK = false;
      }
    }
    return requirementOK;
  }

  public void setFormula(IUserExitFormula formula) {
    this.formula = formula;
  }

  /**
   * Returns the conditions founds so far for the calculation result returned by
   * calling the {@link #determineConditions()} method call.
   * 
   * @return set containing the conditions found
   */
  public final Set getConditions() {
    return conditions;
  }

  /**
   * Returns a sorted set of conditions found between the fromStep and toStep.
   * 
   * @see com.sap.spe.condmgnt.finding.IConditionFindingManager#getConditions(int, int)
   */
  public SortedSet getConditions(int fromStep, int toStep) {
    // The subset is half-open, so toStep + 1 makes toStep inclusive. Example: fromStep 10 and
    // toStep 20 return the conditions of steps 10 through 20. The boundary objects are shared
    // fields changed on every call, and the returned TreeSet view stays backed by conditions. Call
    // this only after determineConditions has created the set.
    SEARCH_CONDITION_FROM.setStepNumber(fromStep);
    SEARCH_CONDITION_TO.setStepNumber(toStep + 1);
    return conditions.subSet(SEARCH_CONDITION_FROM, SEARCH_CONDITION_TO);
  }

  public final String getApplication() {
    return application;
  }

  public final String getUsage() {
    return usage;
  }

  private void _setStepRequirementStatus(IStep step, boolean isRequired) {
    if (isRequired)
      oldStepRequirementStati.put(step, bool_true);
    else
      oldStepRequirementStati.put(step, bool_false);
  }

  private void _setAccessRequirementStatus(IAccess access, boolean isRequired) {
    if (isRequired)
      oldAccessRequirementStati.put(access, bool_true);
    else
      oldAccessRequirementStati.put(access, bool_false);
  }

  private boolean _isOldStepRequired(IStep step) {
    Object oldStatus = oldStepRequirementStati.get(step);
    // A step with no recorded status counts as previously required. On the first incremental run a
    // step whose requirement is now false is therefore seen as changed.
    if (oldStatus != null && !oldStatus.equals(Boolean.TRUE))
      return false;
    else
      return true;
  }

  private boolean _isTimestampModified(IStep step) {
    return timestamps.isStepModified(step.getConditionType());
  }

  private boolean _isOldAccessRequired(IAccess access) {
    Object oldStatus = oldAccessRequirementStati.get(access);
    // An access with no recorded status counts as previously required.
    if (oldStatus != null && !oldStatus.equals(Boolean.TRUE))
      return false;
    else
      return true;
  }

  //could loop only through the relevant attributes.
  private boolean _areAttributesModified(IAccess access) {
    // Only mapped fields with a document field can be modified.
    IAttributeMap[] maps = access.getAttributeMaps();
    for (int i = 0; i < maps.length; i++) {
      IApplicationField documentField = maps[i].getDocumentField();
      if (documentField != null) {
        if (attributeEnvironment.isAttributeModified(documentField.getName()))
          return true;
      }
    }
    return false;
  }

  /**
   * Adds the condition to the conditions of this object. If an equal
   * {@link ICondition} is already contained, the counter value of the given
   * <code>Condition</code> is increased till a free place for this
   * <code>Condition</code> is found.
   */
  protected void addCondition(ICondition condition) {
    // The set is sorted by its comparator, so add returns false for a condition that compares
    // equal to one already stored. The counter is raised and the add retried until the comparator
    // sees a free position. The loop ends only once incrementCounter makes the condition distinct.
    while (!conditions.add(condition)) {
      //an equal condition is already in the set
      ((Condition) condition).incrementCounter();
    }
  }

  public IConditionAccessTimestamp getConditionAccessTimestamp(String conditionAccessTimestampName) {
    return timestamps.getTimestamp(conditionAccessTimestampName);
  }

  /**
   * @see com.sap.spe.condmgnt.finding.IConditionFindingManager#getAttributeBinding(java.lang.String)
   */
  public IAttributeBinding getAttributeBinding(String name) {
    return attributeEnvironment.getAttributeBinding(name);
  }

  /**
   * @see com.sap.spe.condmgnt.finding.IConditionFindingManager#getTraceAsXML()
   */
  public Document getTraceAsXML() {
    return XMLTraceGenerator.getXMLDocument(getConditionFindingTracer());
  }

  /*
   * (non-Javadoc)
   * @seecom.sap.spe.condmgnt.finding.IConditionFindingManager#
   * getTraceAsXMLString(org.w3c.dom.Document)
   */
  public String getTraceAsXMLString(Document xmlDocument) {
    return XMLTraceGenerator.getXMLString(xmlDocument);
  }

  /*
   * (non-Javadoc)
   * @see
   * com.sap.spe.condmgnt.finding.IConditionFindingManager#getTraceAsXMLString
   * ()
   */
  public String getTraceAsXMLString() {
    return XMLTraceGenerator.getXMLString(getTraceAsXML());
  }

  public IAttributeBinding setAttributeBinding(String attributeName, String[] attributeValues) {
    IAttributeBinding attrBinding =
      ConditionFindingEngineFactory.getFactory().getConditionFindingEngine(usage)
        .createAttributeBinding(application, attributeName, attributeValues);
    // When the engine creates no binding, the environment is left unchanged and null is returned.
    return attrBinding == null ? null : attributeEnvironment.setAttributeBinding(attrBinding);
  }

  public void setConditionAccessTimestamp(String conditionAccessTimestampName, SAPTimestamp conditionAccessTimestampValue) {
    timestamps.setTimestamp(
      ConditionFindingEngineFactory.getFactory().getConditionFindingEngine(usage)
        .createConditionAccessTimestamp(conditionAccessTimestampName, conditionAccessTimestampValue));
  }

  public final void setConditionAccessTimestamp(IConditionAccessTimestamp conditionAccessTimestamp) {
    timestamps.setTimestamp(conditionAccessTimestamp);
  }

  protected String getApplicationFieldName(String attributeName) {
    String applicationField;
    // Names are mapped through the formula of the last requirement checked, if any.
    if (formula != null) {
      applicationField = formula.getApplicationFieldName(attributeName);
    } else {
      applicationField = attributeName;
    }
    return applicationField;
  }

  /*
   * Tries to retrieve a single attribute value for the mapped
   * punlic attribute name in the usage formula of the procedure
   * that is calling this object. 
   * @seecom.sap.spe.condmgnt.finding.userexit.IConditionFindingManagerUserExit#
   * getAttributeValue(java.lang.String)
   */
  public String getAttributeValue(String attributeName) {
    String applicationField = getApplicationFieldName(attributeName);
    IAttributeBinding binding = getAttributeBinding(applicationField);
    String value = null;
    if(binding != null) {
      // This returns the first bound value, or an empty string when the attribute is unbound or
      // has no values.
      String [] values = binding.getValues();
      if(values.length > 0)
        value = values[0];
    }
    if(value == null)
      value = "";
    return value;
  }

  /*
   * Retrieves a array of attribute values for the mapped
   * public attribute name in the usage formula of the procedure
   * that is calling this object. 
   * 
   * @seecom.sap.spe.condmgnt.finding.userexit.IConditionFindingManagerUserExit#
   * getAttributeValues(java.lang.String)
   */
  public String[] getAttributeValues(String attributeName) {
    //TODO check for hierarchical values and if it is required to add the INITIAL value
    String applicationField = getApplicationFieldName(attributeName);
    IAttributeBinding binding = getAttributeBinding(applicationField);
    // An unbound attribute yields IAttributeBinding.INITIAL_ATTRIBUTE_VALUE.
    if(binding != null)
      return binding.getValues();
    return  IAttributeBinding.INITIAL_ATTRIBUTE_VALUE;
  }


  /**
   * Helper class for multivalue attribute handling
   */
  protected class ConditionsForAccessSequence implements Serializable
  {
    private String[] attrValue=null;
    
    /**
     * Init the instance of helper class.
     */
    public void init()
    {
      attrValue=null;
    }
  
    /**
     * Find the different attribute values and generate the new values when
     * the origin values are more than condition records.
     * @param tableAttributeBinding - binding for table fields and attribute names
     * @param conditionsParam - conditions which got from DB
     */
    public void calculateAttributeValues(ITableAttributeBinding[] tableAttributeBinding, ICondition [] conditionsParam) {
      // Only the first multi-valued binding whose key field is used is evaluated; the method
      // returns after it. A null value array clears the open values.
      for(int i=0; i<tableAttributeBinding.length; i++)
      {
        if ( tableAttributeBinding[i].getDocumentAttributeClass() != null &&
            tableAttributeBinding[i].getDocumentAttributeClass().isMultiValued() &&
            !tableAttributeBinding[i].isKeyFieldNotUsed())
        {
          String attrName=tableAttributeBinding[i].getName();
          String[] attrValues=tableAttributeBinding[i].getValues();
          if(attrValues == null) {
            attrValue = null;
            return;
          }
          
          Set attrValuesFound = new HashSet(attrValues.length);
          for(int j=0; j<conditionsParam.length; j++) {
            attrValuesFound.add(conditionsParam[j].getConditionRecord().getVariableKeyValue(attrName));
          }
          
          // When every bound value has a record, nothing is open and the access sequence may stop.
          if ( attrValues.length == attrValuesFound.size() )
          {
            attrValue=null;
            return;
          }
  
          // The open values are the bound ones without a record. Example: bound A, B, C and found
          // {A} give [B, C].
          String[] newAttrValue= new String[attrValues.length - attrValuesFound.size()];
          int counter = 0;
          for(int j=0; j<attrValues.length; j++) {
            if (!attrValuesFound.contains(attrValues[j]))
            {
              try {
                newAttrValue[counter] = attrValues[j];
                counter++;
              } catch(ArrayIndexOutOfBoundsException aiex) {
                if( LOCATION.beDebug() ) {
                  LOCATION.debugT("Detected Inconsistent condition recors case..");
                  LOCATION.debugT("Multivalued attribute name is: "+attrName);
                  LOCATION.debugT("Attribute values are..");
                  for(int indx=0; indx<attrValues.length; indx++) {
                    LOCATION.debugT(attrValues[indx]);
                  }
                }
                throw aiex;
              }
            }
          }

          attrValue = newAttrValue;
          return;
        }
      }
    }
  
    /**
     * Check whether the attr value are exist or not in db. If <code>non NULL</code> value is 
     * returned which means the table attribute binding should be changed.
     * @return false if no more attribute is found in db.
     */
    public boolean isAttributeValueAvailable()
    {
      // Non-null means some multi-valued attribute values still have no record.
      return attrValue!=null;
    }
  
    /**
     * If attribute values are changed or not available( reated new attribute values in 
     * <code>tableAttributeBinding</code> ), reated those table attribute binding with new attribute values.
     * @param binding - binding for table fields and attribute names
     * @param access - <@link IAccess> object which is used to get related attribute map
     * @return -the new tableAttributeBindings.
     */
    public ITableAttributeBinding[] calculateTableAttributeBinding(ITableAttributeBinding[] binding, IAccess access)
    {
      ConditionMasterDataEngineFactory.getFactory().getMasterDataEngine(usage);
      
      ITableAttributeBinding[] newBinding = new ITableAttributeBinding[binding.length];
      for ( int i=0; i<binding.length; i++)
      {
        if ( binding[i].getDocumentAttributeClass() != null &&
            binding[i].getDocumentAttributeClass().isMultiValued() )
        {
          // Every multi-valued binding is rebuilt with the open values, and other bindings are
          // reused unchanged.
          newBinding[i] = new MagicAttributeBinding(binding[i].getDocumentAttributeClass(), attrValue);
          IAttributeMap attributeMap = access.getAttributeMap(binding[i].getName());
          ((MagicAttributeBinding)newBinding[i]).setAttributeMap(attributeMap);
        } else {
          newBinding[i]=binding[i];
        }
      }
      
      return newBinding;
    }
  }

  public void setSimulation(boolean simulation) {
    this.simulation = simulation;
  }

  /**
   * Records are compared field by field on their variable key values, and the first unequal field
   * decides. Both records must carry at least as many key values as the first one, since values2
   * is indexed by the length of values1. Records with equal keys count as duplicates in the
   * TreeMap above.
   */
  private static Comparator VARIABLE_KEY_COMPARATOR = new Comparator() {
    public int compare(Object conditionRecord1, Object conditionRecord2) {
      IConditionRecord record1 = (IConditionRecord) conditionRecord1;
      IConditionRecord record2 = (IConditionRecord) conditionRecord2;
      String values1[] = record1.getVariableKeyValues();
      String values2[] = record2.getVariableKeyValues();

      int compare = 0;
      for (int i = 0; i < values1.length; i++) {
        compare = values1[i].compareTo(values2[i]);
        if (compare != 0) {
          break;
        }
      }
      return compare;
    }
  };
  
  protected boolean isCondAccessExitExisting() {
    return false;
  }
  
  protected ITableAttributeBinding [] performTableAttributeBinding(IAccess access) {
    try {
      return _getTableAttributeBindings(access);
    } catch (ConditionInconsistentDBException ex) {
      throw new ConditionRuntimeException(ex.getMessageNr(), ex.getNumberedArguments(), ex);
    }
  }

  protected ITableAttributeBinding [] getAttribInfoFromCondExitContext() {
    return null;
  }
}
