package com.sap.spe.condmgnt.customizing.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.userexit.loader.UserExitLoader;
import com.sap.custdev.projects.fbs.slc.userexit.loader.UserExitLoaderFactory;
import com.sap.spe.condmgnt.Configuration;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.userexit.IFormula;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.sxe.configuration.engine_settings;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.UUID;

/**
 * Retrieves and keeps a user exit. If there is a version of a user exit stored
 * in the database, this one is taken. 
 */
public class UserExitManagerSSC extends UserExitManager {

  private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(UserExitManagerSSC.class);

  /** is true once the attributes of this manager have been initialized */
  private boolean isInitialized = false;

  /**
   * is a token representing the current user exit group ID. If an update of the
   * group ID is performed, it contains the ID before the update.
   */
  private String currentUserExitGroupId;

  /** is an object used for synchronization on instance-level */
  private Object lockOnInstanceLevel = new Object();

  /**
   * is set from the engine settings on initialization, and prevents loading of
   * user exits when loading is disabled in engine settings
   */
  private boolean useSSC20UserExitConcept;

  /**
   * contains the timestamp of the last initialization of all user exit available for
   * the current application and usage
   */
  private long initializationTimestamp;
  
  private boolean userExitsAreAvailable;

  /** encapsulates implementation of database access for retrieving user exits */
  private UserExitLoader userExitLoader;

  /**
   * functionality is currently available for usage "A" and "PR" only
   */
  private static final String[] SUPPORTED_USAGES_FOR_USEREXITS_SSC20 = { "A",
      "PR" };

  /**
   * @param application the ID of the application the manager belongs to
   * @param usage the ID of the usage the manager belongs to
   */
  UserExitManagerSSC(String application, String usage) {
    // Passes false so that the lock object and other field initializers exist before the
    // overridden initializeFormulas synchronizes on it. initialize runs first because the override
    // reads the flag and the loader it sets.
    super(application, usage, false);

    initialize();

    initializeFormulas();
  }

  /**
   * Initializes the attributes required for the enhanced user exit functionality
   */
  private void initialize() {
    if (isInitialized) {
      return;
    }

    synchronized (lockOnInstanceLevel) {
      if (isInitialized) {
        // another thread was faster and already initialized before
        return;
      }

      currentUserExitGroupId = null;
      lockOnInstanceLevel = new Object();
      useSSC20UserExitConcept = engine_settings.isLoadExitsFromDbEnabled(); 
      initializationTimestamp = 0;
      
      // For other usages the loader stays null, so the update timestamp is always 0 and getFormula
      // never reloads.
      if (useSSC20UserExitConcept()) {
        userExitLoader = UserExitLoaderFactory.getUserExitLoader();
      }

      isInitialized = true;
    }
  }

  /**
   * Initializes the map between the user exit ID and default formula or formula
   * object from DB (if available)
   */
  @Override
  protected void initializeFormulas() {
    synchronized (lockOnInstanceLevel) {
      // Taken before loading, so an update written while the map is built carries a later time and
      // triggers another reload.
      initializationTimestamp = System.currentTimeMillis();

      String previousUserExitGroupId = null;
      if (useSSC20UserExitConcept()) {
        previousUserExitGroupId = currentUserExitGroupId;
        // Each rebuild gets a new group ID, e.g. "P-PR-" plus a random UUID, distinct from any
        // earlier build.
        currentUserExitGroupId = String.format("P-%s-%s", usage, UUID.randomUUID().toString());
      }

      super.initializeFormulas();

      // The old group is unloaded only after the new map is in place. On the first build the
      // previous ID is null, so nothing is unloaded.
      if (useSSC20UserExitConcept() && previousUserExitGroupId != null) {
        userExitLoader.unloadGroup(previousUserExitGroupId);
      }
    }
  }

  /**
   * @param type is the type of the required formula
   * @param number is the number of a formula providing the requested type
   * @return provides the formula specified by the type and number. A formula from
   *         database version overwrites the formula available from Java coding.
   *         If the version is modified a reinitialization is triggered.
   */
  @Override
  public IFormula getFormula(String type, int number) throws FormulaIsMissingException {

    synchronized (lockOnInstanceLevel) {
      long lastUpdateTimestamp = getLastUserExitUpdateTimestamp();
	  
      // Also reloads when user exits existed at the last call but the timestamp is now 0, i.e. all
      // were removed. The flag starts false, so a first call with 0 does not reload.
      boolean doReinitialization = lastUpdateTimestamp == 0 && userExitsAreAvailable;
      
      if (lastUpdateTimestamp == 0) {
    	  userExitsAreAvailable = false; // no user exits for current application and usage
      } else {
    	  userExitsAreAvailable = true;
      }

      // Example: built at 1000 ms, last update at 1500 ms, so the next call rebuilds; an equal
      // timestamp does not.
      boolean userExitsWereUpdated = lastUpdateTimestamp > initializationTimestamp;

      if (doReinitialization || userExitsWereUpdated) {
        initializeFormulas();
      }

      return super.getFormula(type, number);
    }
  }

  /**
   * Creates a default formula for an user exit formula instance descriptor.
   * 
   * @param userExitFormula
   *          is the user exit formula instance descriptor
   * @return the user exit formulas for this descriptor
   */
  @Override
  protected IFormula createUserExitFormulaInstance(IUserExitFormula userExitFormula) {
    if (!useSSC20UserExitConcept()) {
      return super.createUserExitFormulaInstance(userExitFormula);
    }

    IFormula formula = null;

    // ensure that default user exit types are working (without fresh user exit injection)...
    formula = super.createUserExitFormulaInstance(userExitFormula);
    if (formula != null) {
      // in case of a default user exit type no need to load the class from database...
      return formula;
    }

    // group ID used as long as no user exit group has been assigned
    String defaultConstantGroupId = "DEFAULT-P-488924ec-4dbf-420f-ab7b-c801745a2484";
    // Reached only when no rebuild has assigned a group ID yet.
    if (currentUserExitGroupId == null) {
    	currentUserExitGroupId = defaultConstantGroupId;
    }

    // object will provide the created formula instance or any instance
    // if wrong formula interface has been specified by an customizer
    Object formulaObject = null;

    // create instance of formula
    try {      
      Class clazz = userExitLoader.loadUserExitClass(userExitFormula.getClassName(), currentUserExitGroupId);
      formulaObject  = clazz.newInstance();
    }
    catch (ClassNotFoundException ex) {
      // ClassNotFoundExceptions are catched and output as warning in the log
      Configuration.CATEGORY.logThrowable(400, LOCATION,
          "com.sap.spe.condmgnt.PricingTrace", 24,
          "User exit &1 (type &2) cannot be found", new Object[] {
              userExitFormula.getClassName(),
              userExitFormula.getType().getName() }, ex);

      return null;
    }
    catch (InstantiationException ex) {
      // InstantiationExceptions are catched and output as warning in the log
      Configuration.CATEGORY.logThrowable(400, LOCATION,
          "com.sap.spe.condmgnt.PricingTrace", 25,
          "User exit &1 (type &2) cannot be instantiated", new Object[] {
              userExitFormula.getClassName(),
              userExitFormula.getType().getName() }, ex);

      return null;
    }
    catch (IllegalAccessException ex) {
      // IllegalAccessExceptions are catched and output as warning in the log
      Configuration.CATEGORY.logThrowable(400, LOCATION,
          "com.sap.spe.condmgnt.PricingTrace", 26,
          "User exit &1 (type &2) cannot be accessed", new Object[] {
              userExitFormula.getClassName(),
              userExitFormula.getType().getName() }, ex);

      return null;
    }

    // the loaded object is only accepted if it extends the adapter class of its type
    return createFormula(userExitFormula, formulaObject);
  }

  /**
   * Returns true if the user exit concept SSC 2.0 should be used, otherwise returns false.
   */
  private boolean useSSC20UserExitConcept() {
    return useSSC20UserExitConcept
        && Arrays.asList(SUPPORTED_USAGES_FOR_USEREXITS_SSC20).contains(usage);
  }

  /**
   * Get the (last) UpdateTimestamp of the user exits on the Database,
   * or 0 if there is none.
   */
  private long getLastUserExitUpdateTimestamp() {
    if (userExitLoader == null) {
      return 0;
    }
    Timestamp lastUpdateTimestamp = userExitLoader.getLastUserExitUpdateTimestamp();
    if (lastUpdateTimestamp == null) {
      return 0;
    }
    return lastUpdateTimestamp.getTime();
  }
}
