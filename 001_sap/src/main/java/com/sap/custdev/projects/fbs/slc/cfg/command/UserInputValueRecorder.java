package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.command.events.UserInput;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KbInfo;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sxe.configuration.engine_settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A recorder of cstic user inputs.
 * 
 */
public class UserInputValueRecorder {
  /**
   * logging handle.
   */
  private final static ILoggingHandle logging = LoggingServiceFactory
    .getLoggingHandle(UserInputValueRecorder.class);

  /**
   * hold the list of initial user inputs to be added to every restore instance
   */
  List<UserInput> initialUserInputs = new ArrayList<UserInput>();

  /**
   * List of user inputs. To keep track of updateable user inputs.
   */
  List<UserInput> userInputs = new ArrayList<UserInput>();

  /**
   * true if the user input recording is enabled, true by default.
   */
  private boolean userInputRecordingEnabled = true;

  /**
   * ConfigSessionManager object
   */
  private ConfigSessionManager configSessionManager;

  /**
   * true if in initial state, false by default.
   */
  private boolean initialState = false;

  /**
   * true if in restore mode
   */
  private boolean isRestoreMode = false;

  /**
   * Map of user inputs based on config
   */
  private Map<String, Map<String, Set<Integer>>> configBasedUserInputs = new LinkedHashMap<String, Map<String, Set<Integer>>>();
  /**
   * Constructor for creating UserInputValueRecorder Object
   */
  public UserInputValueRecorder(final ConfigSessionManager configSessionManager) {
    this.configSessionManager = configSessionManager;
  }

  /*
   * Sorter which sorts user inputs based on InstanceNr
   */
  private final static Comparator<UserInput> INSTANCE_NR_SORTER = new Comparator<UserInput>() {
    @Override
    public int compare(final UserInput o1, final UserInput o2) {
      // Orders ascending by instance number; the subtraction assumes numbers whose difference fits
      // in an int.
      return o1.getInstanceNr() - o2.getInstanceNr();
    }
  };


  /**
   * Records the given user input.
   * 
   * @param configId config under which user input has happened
   * @param userInput userinput which has happened
   */
  public void recordUserInput(final String configId,
    final UserInput userInput) {
    recordUserInput(configId, userInput, false);
  }

  /**
   * Same as {@link #recordUserInput(String, UserInput)} but also allows to
   * remove
   * 
   * @param configId config under which user input has happened
   * @param userInput userinput which has happened
   * @param remove set to true if the userinput has to be removed else false
   */
  public void recordUserInput(final String configId,
    final UserInput userInput, final boolean remove) {
    final boolean checkUserInputEnabled = false;
    // if restoreMode is in progress or isUserInputRecordingEnabled is false no
    // need to record user inputs
    if (!isRestoreMode
      && configSessionManager
        .isUserInputRecordingEnabled(checkUserInputEnabled)) {
      // Matching and merging happen only when both the input and the engine support updates;
      // otherwise the input is always appended, even when remove is true.
      if (userInput.isUpdateable()
        && engine_settings.isUserInputUpdateSupported()) {
        /*
         * If a matching user input exists, it is updated (or the input is
         * removed from it), else the user input is added.
         */
        final UserInput matchingUserInput = getMatchingUserInput(configId,
          userInput);
        // getMatchingUserInput can return the passed input itself, since it is always added to its
        // candidate list; that means no earlier match exists, so the input is added.
        if ((matchingUserInput != null) && (matchingUserInput != userInput)) {
          if (logging.beDebug()) {
            logging.debugT("Found matching user input: " + userInput);
          }
          if (remove) {
            matchingUserInput.remove(userInput);
          } else {
            matchingUserInput.update(userInput);
          }
        } else {
          add(configId, userInput);
        }
      } else {
        add(configId, userInput);
      }
      // Any recorded input ends the initial state; inputs skipped in restore mode or with
      // recording off leave it unchanged.
      initialState = false;
    }
  }

  /**
   * Gets the list of all user inputs.
   * 
   * @return the list of all user inputs.
   */
  public List<UserInput> getUserInputs() {
    // Returns the live list, so changes made by callers change the recorder.
    return userInputs;
  }

  /**
   * Replaces all recorded state with the given inputs and keeps a copy as the initial inputs that
   * reInitialize appends again.
   */
  public void setInitialUserInputs(final List<UserInput> userInputs) {
    initialUserInputs.clear();
    this.userInputs.clear();
    this.configBasedUserInputs.clear();
    initialUserInputs.addAll(userInputs);
    this.userInputs.addAll(userInputs);
    this.createConfigBasedUserInput(userInputs);
  }

  /**
   * Removes all recorded user inputs. sets initialState to true again
   */
  public void clear() {
    // The initial inputs are kept, so reInitialize can add them back after a clear.
    userInputs.clear();
    configBasedUserInputs.clear(); 
    initialState = true;
  }

  /**
   * Add the initial user inputs back to userinputs list
   */
  public void reInitialize() {
    // Appends without clearing, so calling it twice duplicates the initial inputs;
    // configBasedUserInputs is left as it is.
    userInputs.addAll(initialUserInputs);
  }

  /**
   * Resets the UserInputValueRecorder. Same as calling
   * {@link #clear()}
   */
  public void reset() {
    clear();
  }

  /**
   * Returns true, if the all configs are in initial state.
   * 
   * @return the initial State of all configs
   */
  public boolean isInitialState() {
    return initialState;
  }

  /**
   * Sets the initial state.
   * 
   * @param initialStateParam the initialState boolean value.
   */
  public void setInitialState(final boolean initialStateParam) {
    this.initialState = initialStateParam;
  }

  /**
   * Specifies if the user input recording is active or not.
   * 
   * @return true if the user input recording is active.
   */
  public boolean isUserInputRecordingEnabled() {
    return userInputRecordingEnabled;
  }

  /**
   * Sets the user input recording to the given state.
   * 
   * @param userInputRecordingEnabled the enabled state of the user input
   *        recording.
   */
  public void setUserInputRecordingEnabled(final boolean userInputRecordingEnabled) {
    this.userInputRecordingEnabled = userInputRecordingEnabled;
  }

  /**
   * isRestoreMode true if set to true; else false
   * 
   * @return the isRestoreMode
   */
  public boolean isRestoreMode() {
    return isRestoreMode;
  }

  /**
   * set to true if the engine is in restore mode, else false
   * 
   * @param isRestoreMode the isRestoreMode to set
   */
  public void setRestoreMode(final boolean isRestoreMode) {
    this.isRestoreMode = isRestoreMode;
  }

  /**
   * Adds user inputs to configBasedUserInputs map
   * 
   * @param userInputs List of user inputs
   */
  private void createConfigBasedUserInput(final List<UserInput> userInputs) {
    for (final UserInput userInput : userInputs) {
      this.addUserInputToConfigMap(userInput);
    }
  }

  /**
   * Adds user input to configMap(configBasedUserInputs)
   * 
   * @param userInput User input to be added
   */
  private void addUserInputToConfigMap(final UserInput userInput) {
    // Only inputs needing a unique instance enter the map: config name, then the generateKey key,
    // then a sorted set of instance numbers. The TreeSet keeps them ascending and unique, so a
    // number's position is its ordinal; recorded 7, 3, 12 become {3, 7, 12}, and 12 has position
    // 2.
    final String configName = userInput.getConfigName();
    // If user input is on a instance type which need a unique instance to
    // be found, then we add it to config based userinputs map
    if (userInput.needsUniqueInstance()) {
      final String typeKey = userInput.generateKey();
      /*
       * If configBasedUserInputs map already contains configName we add the
       * user input to typeBasedUserinputs of the configName else we create a
       * new one
       */
      if (this.configBasedUserInputs.get(configName) != null) {
        final Map<String, Set<Integer>> typeBasedUserInputs = this.configBasedUserInputs
          .get(configName);
        /*
         * If typeBasedUserInputs already contains typeKey we add the instance
         * number to the set else we create a new set and add the instance
         * number to it.
         */
        if (typeBasedUserInputs.get(typeKey) != null) {
          typeBasedUserInputs.get(typeKey).add(userInput.getInstanceNr());
        } else {
          final Set<Integer> input = new TreeSet<Integer>();
          input.add(userInput.getInstanceNr());
          typeBasedUserInputs.put(typeKey, input);
        }
      } else {
        final Set<Integer> input = new TreeSet<Integer>();
        input.add(userInput.getInstanceNr());
        final Map<String, Set<Integer>> typeBasedUserInputs = new LinkedHashMap<String, Set<Integer>>();
        typeBasedUserInputs.put(typeKey, input);
        this.configBasedUserInputs.put(configName, typeBasedUserInputs);
      }
    }
  }

  /**
   * Add a user input.
   * 
   * @param configId the config id.
   * @param userInput the input.
   */
  public void add(final String configId, final UserInput userInput) {
    // The sequence is computed from the config's current instances, not from the map updated
    // above.
    this.userInputs.add(userInput);
    this.addUserInputToConfigMap(userInput);
    // Store the instance sequence for user inputs needing a unique instance
    if (userInput.needsUniqueInstance()) {
      final int instanceSequence = this.findUserInputSequence(configId,
        userInput);
      userInput.setInstanceSequence(instanceSequence);
    }
  }

  /**
   * Get the map which holds the user inputs based on the config id. The key is
   * config name and the value is user inputs with similar type.
   * 
   * @return map which holds the user inputs based on the config id.
   */
  public Map<String, Map<String, Set<Integer>>> getConfigBasedUserInputs() {
    return configBasedUserInputs;
  }

  /**
   * Finds the config based on configName. It is looked up in the kboManager
   * or in the configs of the config session manager
   * 
   * @param configId configId
   * @param configName name of the config
   * @return the element corresponding to the configId
   */
  public Config findConfig(final String configId, final String configName) {
    KBOManager kboManager;
    // finding the config in the kboManager
    kboManager = this.configSessionManager.getKBOManager(configId);
    // With a KBO manager the config is looked up by name only; configId is not matched.
    if (kboManager != null) {
      return kboManager.getConfig(configName);
      // if there is no kboManager check the configs of the
      // config session manager
    } else {
      final Map<String, Config> configs = this.configSessionManager
        .getConfigs();
      Map.Entry<String, Config> selectedEntry = null;
      // A config registered under configId wins; otherwise the first config with the same name is
      // taken. configName must be non-null when no id matches and configs exist.
      if (configId != null) {
        for (final Map.Entry<String, Config> entry : configs.entrySet()) {
          if (configId.equals(entry.getKey())) {
            selectedEntry = entry;
            break;
          }
        }
      }
      if (selectedEntry == null) {
        for (final Map.Entry<String, Config> entry : configs.entrySet()) {
          if (configName.equals(entry.getValue().getName())) {
            selectedEntry = entry;
            break;
          }
        }
      }
      if (selectedEntry != null) {
        return selectedEntry.getValue();
      }
      return null;
    }
  }

  /**
   * Find the right instance for the given user input
   * 
   * @param config Config on which instance is to be found
   * @param userInput user input based on which instance is to be found
   * @return Instance corresponding to the user input
   * @throws IpcCommandException IpcCommandException
   */
  public Instance findInstance(final Config config, final UserInput userInput)
    throws IpcCommandException {
    final String functionalId = userInput.getFunctionalInstanceId();
    Instance instance = null;
    // getInstanceOfType returns null, never an empty array, when nothing matches.
    final Instance[] instancesOfType = this.getInstanceOfType(config,
      userInput.getInstanceKey(), userInput.getInstanceType());
    // Without a functional id the instance is chosen by position among instances of the same type;
    // otherwise by functional id.
    if ((functionalId == null) || "".equals(functionalId)) {
      instance = this.findInstance(config, userInput, instancesOfType);
    } else {
      instance = this.findInstanceBasedOnFunctionaId(config, userInput,
        instancesOfType);
    }
    return instance;
  }

  /**
   * @param config the config for which instance is to be found
   * @param userInput the user input which needs to be applied
   * @param instancesOfType the list of instances among which the required
   *        instance is to be found
   * @return required instance based on the given user input
   */
  private Instance findInstance(final Config config,
    final UserInput userInput, final Instance[] instancesOfType) {
    Instance instance = null;
    if (instancesOfType != null) {
      // With several candidates, sorted by uid, the stored sequence is used when it is in range.
      // Otherwise the input's position in the recorded set for its config and key is used, which
      // assumes the input was recorded there. If its number is absent, the loop leaves the last
      // position.
      if (instancesOfType.length > 1) {
        // sorting instances based on instance number
        this.sortInstancesBasedOnInstanceNumber(instancesOfType);
        // If instance is not found using instance sequence number then we
        // try to find of based on all instance of given type
        if (userInput.getInstanceSequence() != -1) {
          final int instanceSequence = userInput.getInstanceSequence();
          if ((instanceSequence > -1)
            && (instanceSequence < instancesOfType.length)) {
            instance = instancesOfType[instanceSequence];
          }
        }
        if (instance == null) {
          final Set<Integer> uniqueInstances = this.configBasedUserInputs
            .get(config.getName()).get(userInput.generateKey());
          int instanceSequence = -1;
          for (final Integer instanceNumber : uniqueInstances) {
            instanceSequence++;
            if (instanceNumber.equals(userInput.getInstanceNr())) {
              break;
            }
          }
          if (logging.beDebug()) {
            logging.debugT("Instance sequence: " + instanceSequence);
          }
          if ((instanceSequence > -1)
            && (instanceSequence < instancesOfType.length)) {
            instance = instancesOfType[instanceSequence];
          }
          return instance;
        }
      } else if (instancesOfType.length == 1) {
        instance = instancesOfType[0];
      }
    }
    return instance;
  }

  /**
   * Finds the sequence of the user input in the list of inputs for the
   * corresponding type
   * 
   * @param configId Config id
   * @param userInput Userinput whose sequence is to be found.
   * @return user input sequence among the inputs based on type.
   */
  public int findUserInputSequence(final String configId, final UserInput userInput) {
    // Counts the sorted instances before the one whose uid equals the input's instance number. For
    // uids 4, 9, 15 an input on 9 gives 1 and one on 20 gives 3; without a config or instances the
    // result is 0.
    int instanceSequence = 0;
    final Config config = findConfig(configId, userInput.getConfigName());
    if (config != null) {
      final Instance[] instances = getInstanceOfType(config,
        userInput.getInstanceKey(), userInput.getInstanceType());
      if ((instances != null) && (instances.length > 0)) {
        this.sortInstancesBasedOnInstanceNumber(instances);
        for (final Instance instance : instances) {
          if (userInput.getInstanceNr() == instance.getUid()) {
            break;
          }
          instanceSequence++;
        }
      }
    }
    return instanceSequence;
  }

  /**
   * Finds the instance based on user input functional id
   * 
   * @param config Config under which instance is to be found
   * @param userInput The userinput for which instance is to be found
   * @param instancesOfType List of all the instances of the same type as the
   *        one in the config.
   * @return Instance based on the functional id that matches
   */
  private Instance findInstanceBasedOnFunctionaId(final Config config,
    final UserInput userInput, final Instance[] instancesOfType) {
    // Returns the first instance with an equal functional id, or null.
    final Instance instance = null;
    if ((instancesOfType != null) && (instancesOfType.length > 0)) {
      for (final Instance currentInst : instancesOfType) {
        if (userInput.getFunctionalInstanceId().equals(
          currentInst.getFunctionalInstanceId())) {
          return currentInst;
        }
      }
    }
    return instance;
  }

  /**
   * @param instancesOfType list of instance that is to be sorted.
   */
  private void sortInstancesBasedOnInstanceNumber(
    final Instance[] instancesOfType) {
    Arrays.sort(instancesOfType, new Comparator<Instance>() {
      @Override
      public int compare(final Instance o1, final Instance o2) {
        return o1.getUid() - o2.getUid();
      }
    });
  }

  /**
   * Returns list of instances having instance type and type
   * 
   * @param config Config for which the instances are to be checked
   * @param instType Instance type
   * @param type Type.
   * @return Instance[] List of instances
   */
  public Instance[] getInstanceOfType(final Config config,
    final String instType, final String type) {
    // An unknown instance type yields no instances; type must be non-null when instances of that
    // type exist.
    final InstanceType instanceTypeObject = config.getInstanceType(instType);
    final Instance[] instances = config.getInstances();
    final List<Instance> instanceDataArrList = new ArrayList<Instance>();
    if (instanceTypeObject != null) {
      for (final Instance currentInst : instances) {
        if (currentInst.getType().getName()
          .equals(instanceTypeObject.getName())) {
          if (type.equals(currentInst.getObjectType())) {
            instanceDataArrList.add(currentInst);
          }
        }
      }
    }
    return instanceDataArrList.size() > 0 ? instanceDataArrList
      .toArray(new Instance[0]) : null;
  }

  /**
   * Finds the user input which matches the user Input passed based on
   * instanceType and type and returns the matched one.
   * 
   * @param configId config id.
   * @param userInput User Input to be checked
   * @return UserInput matching the user Input given
   */
  public UserInput getMatchingUserInput(final String configId,
    final UserInput userInput) {
    // Add to a list the user inputs which match the parameters specified
    // if the matching list is of one, then we assume that as the right user
    // input else we find the right one from the config based on
    // functional id or instance number
    final List<UserInput> shortListedUserInputs = new ArrayList<UserInput>();
    // UserInput.equals decides which recorded inputs are candidates; the input itself is appended
    // last, so a list of one means nothing recorded matched.
    for (final UserInput ui : this.userInputs) {
      if (ui.equals(userInput)) {
        shortListedUserInputs.add(ui);
      }
    }
    // add the current user input also to matching list, else equality check
    // in matchingUserInput#remove will never happen.
    shortListedUserInputs.add(userInput);
    UserInput matchingUserInput = null;
    if (shortListedUserInputs.size() == 1) {
      matchingUserInput = shortListedUserInputs.get(0);
    } else {
      // A non-null functional id always finds a candidate, at worst the input itself, so the
      // instance-number fallback below runs only when the functional id is null.
      if (userInput.getFunctionalInstanceId() != null) {
        // If the functional id is known find the user input with it in the
        // list
        for (final UserInput candidate : shortListedUserInputs) {
          if (userInput.getFunctionalInstanceId().equals(
            candidate.getFunctionalInstanceId())) {
            matchingUserInput = candidate;
            break;
          }
        }
      }
    }
    // If user input not found or functional id not found, then
    // check using instance number. If no instance number present, return
    // the first user input on the list
    if ((matchingUserInput == null) && (shortListedUserInputs.size() > 0)) {
      // The input's position among this type's instances, sorted by uid, picks the candidate at
      // the same position among inputs sorted by instance number. For uids 2, 5, 8 an input on 5
      // picks the second candidate. Out of range, the first candidate is returned. With no
      // instances, null is returned.
      final Config config = this.findConfig(configId, userInput
        .getConfigName());
      final Instance[] instancesOfType = config == null ? null : this.getInstanceOfType(config,
        userInput.getInstanceKey(), userInput.getInstanceType());
      if (instancesOfType != null) {
        // sorting instances based on instance number
        if (instancesOfType.length > 1) {
          this.sortInstancesBasedOnInstanceNumber(instancesOfType);
        }
        // Sort the user inputs using instance number
        Collections.sort(shortListedUserInputs, INSTANCE_NR_SORTER);
        int instanceSequence = -1;
        for (final Instance instance : instancesOfType) {
          instanceSequence++;
          if (instance.getUid() == userInput.getInstanceNr()) {
            break;
          }
        }
        if (logging.beDebug()) {
          logging.debugT("Instance sequence: " + instanceSequence);
        }
        if ((instanceSequence > -1)
          && (instanceSequence < shortListedUserInputs.size())) {
          return shortListedUserInputs.get(instanceSequence);
        } else {
          return shortListedUserInputs.get(0);
        }
      }
    }
    return matchingUserInput;
  }

  /**
   * Holds the KB info per product name and product type for this recorder only.
   */
  private Map<String, KbInfo> kbInfoFromConfigXml = new HashMap<String, KbInfo>();

  public void addKbInfo(String productName, String productType, KbInfo kbInfo) {
    // The key joins both parts with "-", so "A-B" with "C" and "A" with "B-C" share one entry.
    kbInfoFromConfigXml.put(productName + "-" + productType, kbInfo);
  }
  
  public KbInfo getKbInfo(String productName, String productType) {
    return kbInfoFromConfigXml.get(productName + "-" + productType);
  }
}
