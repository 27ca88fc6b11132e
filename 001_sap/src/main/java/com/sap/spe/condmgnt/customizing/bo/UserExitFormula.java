/*
 * Wraps one configured user exit formula. It combines a definition record (name, class name), a
 * formula record (application, usage, number, alias-to-field mapping) and an exit type. The
 * constructor copies the mapped application field names into an array and tries once to create the
 * exit class through createUserExitFormulaInstance. The instance is kept only when it is
 * Serializable; otherwise getFormula looks the formula up through the user exit manager on every
 * call. Equality, ordering and hashing rest on the formula number alone. startJARM and endJARM
 * bracket an exit call, and endJARM takes the monitor that startJARM returned.
 */
package com.sap.spe.condmgnt.customizing.bo;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LocalizableCategory;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.Configuration;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitType;
import com.sap.spe.condmgnt.customizing.impl.UserExitManager;
import com.sap.spe.condmgnt.customizing.impl.UserExitManagerFactory;
import com.sap.spe.condmgnt.customizing.to.UserExitDefinitionTO;
import com.sap.spe.condmgnt.customizing.to.UserExitFormulaTO;
import com.sap.spe.condmgnt.customizing.userexit.IFormula;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.sxe.util.jarm.TaskMonitor;
import com.sap.util.monitor.jarm.ICompProperties;
import com.sap.util.monitor.jarm.IMonitor;

import java.io.Serializable;
import java.util.Collection;
import java.util.Properties;

/**
 * Implementation
 * <p>
 * Logging is basically done on the object level, but some format problems will
 * be logged in the system
 */
public class UserExitFormula implements Serializable, IUserExitFormula, Comparable {
	private static final long serialVersionUID = 1L;

	/**
	 * Request name under which every user exit call is monitored; startJARM fetches the monitor
	 * for it and endJARM ends it.
	 */
	private static final String JARM_REQUEST = "AP:PRC:USEREXIT";
	/**
	 * Prefix of the JARM component names; the exit type name is appended, and at component level 2
	 * also ':' and the formula number, e.g. prefix + type name + ":7".
	 */
	static final String JARM_USEREXIT_PREFIX = "AP:PRC:UE:";

	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(UserExitFormula.class);

	private UserExitDefinitionTO defintion;
	private UserExitFormulaTO formula;
	private IUserExitType type;
	/**
	 * Values of the formula's attribute mapping (alias to application field name), taken once at
	 * construction in the order values() yields them.
	 */
	private String applicationFieldNames[];
	/**
	 * Set only when the created exit instance is Serializable, so it is serialized with this
	 * object; null otherwise.
	 */
	private IFormula implementation;

	public UserExitFormula(UserExitDefinitionTO defintion, UserExitFormulaTO formula, IUserExitType type) {
		this.defintion = defintion;
		this.formula = formula;
		this.type = type;

		// The names are copied once, so getApplicationFieldNames returns the same array on each
		// call without reading the mapping again.
		Collection names = formula.attributeMapping.values();
		applicationFieldNames = new String[names.size()];
		names.toArray(applicationFieldNames);

		// instantiate in this object to serialize it
		IFormula ouf = createUserExitFormulaInstance(this);

		// A non-serializable instance is dropped and only warned about. A null instance (class
		// missing, not instantiable, not accessible or not extending the adapter) was already
		// logged by createUserExitFormulaInstance, so no second warning is written.
		if (ouf instanceof Serializable) {
			implementation = ouf;
		} else {
			if (ouf != null) {
				if (Configuration.CATEGORY.beWarning(LOCATION)) {
					Configuration.CATEGORY.warning(LOCATION, "com.sap.spe.condmgnt.PricingTrace", 41,
							"Userexit (type &1, appl. &2, usage &3, number &4) is not serializable",
							new Object[] { type.getName(), getApplication(), getUsage(), String.valueOf(getNumber()) });
				}
			}
		}
	}

	@Override
	public String getUsage() {
		return formula.usage;
	}

	@Override
	public String getApplication() {
		return formula.application;
	}

	@Override
	public int getNumber() {
		return formula.number;
	}

	@Override
	public String getName() {
		return defintion.name;
	}

	@Override
	public IUserExitType getType() {
		return type;
	}

	@Override
	public String getClassName() {
		return defintion.className;
	}

	@Override
	public String getAdapterClassName() {
		return type.getAdapterName();
	}

	@Override
	public String getApplicationFieldName(String alias) {
		// Looks the alias up in the formula's attribute mapping and casts the value to String.
		return (String) formula.attributeMapping.get(alias);
	}

	@Override
	public String[] getApplicationFieldNames() {
		// Returns the internal array itself, so a change made by one caller is seen by every later
		// caller.
		return applicationFieldNames;
	}

	/**
	 * Returns the serializable instance if present, else the formula from the
	 * user exit manager.
	 */
	@Override
	public IFormula getFormula() throws FormulaIsMissingException {
		if (implementation != null) {
			return implementation;
		} else {
			// Without a serializable instance, the formula is resolved through the manager for
			// this application and usage, keyed by type name and formula number.
			UserExitManager uem = UserExitManagerFactory.get().getManager(getApplication(), getUsage());
			return uem.getFormula(getType().getName(), getNumber());
		}
	}

	/**
	 * Unlike getFormula, this never falls back to the manager; null means no serializable instance
	 * was kept.
	 */
	public IFormula getSerializableFormula() {
		return implementation;
	}

	@Override
	public int compareTo(Object obj) {
		UserExitFormula uef = (UserExitFormula) obj;
		// Orders ascending by formula number, e.g. number 3 sorts before number 10 because 3 - 10
		// = -7.
		return getNumber() - uef.getNumber();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;

		// Two formulas are equal when their numbers match, whatever their application, usage or
		// type; instanceof also returns false for null.
		if (obj instanceof UserExitFormula) {
			UserExitFormula uef = (UserExitFormula) obj;
			result = (getNumber() == uef.getNumber());
		} else {
			result = false;
		}

		return result;

	}

	@Override
	public int hashCode() {
		// The number itself is the hash, which keeps hashCode consistent with the number-only
		// equals.
		return getNumber();

	}

	/**
	 * The logging can be done via the given category and the location, or if
	 * not given via those of Configuration and this class.
	 *
	 * @param category
	 *            category to be used for logging, can be null
	 *
	 * @param location
	 *            location to be used for logging, can be null
	 *
	 * @param exception
	 *            exception to be logged
	 */
	@Override
	public void logException(LocalizableCategory category, ILoggingHandle location, Exception exception) {
		// Null arguments fall back to the shared Configuration category and this class's logging
		// handle.
		LocalizableCategory lcategory = (category != null ? category : Configuration.CATEGORY);
		ILoggingHandle llocation = (location != null ? location : LOCATION);

		if (lcategory.beWarning(llocation)) {
			lcategory.logThrowable(400, llocation, "com.sap.spe.condmgnt.PricingTrace", 28,
					"Error while processing userexit (type &1, appl. &2, usage &3, number &4)",
					new Object[] { getType().getName(), getApplication(), getUsage(), String.valueOf(getNumber()) },
					exception);
		}
	}

	/**
	 * Ending JARM components and request
	 *
	 * @param monitor
	 *            monitor object returned by startJARM
	 */
	@Override
	public void endJARM(IMonitor monitor) {
		// The component level picks the name. Level 1 ends the type-level component and passes the
		// number as extra data; level 2 ends a component whose name already holds the number. Any
		// other level ends no component.
		if (monitor.isJarmActiveForRequest()) {
			switch (monitor.getComponentLevel()) {
			case 1:
				StringBuffer compName = new StringBuffer(JARM_USEREXIT_PREFIX /* $JL-I18N$ */);
				compName.append(getType().getName());

				monitor.endComponent(1, compName.toString(), String.valueOf(getNumber()));
				break;
			case 2:
				StringBuffer compName2 = new StringBuffer(JARM_USEREXIT_PREFIX /* $JL-I18N$ */);
				compName2.append(getType().getName());
				compName2.append(':');
				compName2.append(getNumber());

				monitor.endComponent(2, compName2.toString());
				break;
			}
		}

		// The request is ended even when JARM is inactive or no component level matched.
		monitor.endRequest(JARM_REQUEST);

	}

	/**
	 * Starts a request (if not started yet) and starts based on the components
	 * level the components
	 *
	 * @return monitor JARM monitor
	 */
	@Override
	public IMonitor startJARM() {
		// The component started here is ended by endJARM, which builds the name for the same level
		// in the same way so the two calls match.
		IMonitor monitor = TaskMonitor.getCurrentRequestMonitor(JARM_REQUEST);

		if (monitor.isJarmActiveForRequest()) {
			switch (monitor.getComponentLevel()) {
			case 1:
				StringBuffer compName = new StringBuffer(JARM_USEREXIT_PREFIX /* $JL-I18N$ */);
				compName.append(getType().getName());

				monitor.startComponent(1, compName.toString());
				break;
			case 2:
				StringBuffer compName2 = new StringBuffer(JARM_USEREXIT_PREFIX /* $JL-I18N$ */);
				compName2.append(getType().getName());
				compName2.append(':');
				compName2.append(getNumber());

				monitor.startComponent(2, compName2.toString());
				break;
			}
		}

		return monitor;
	}

	/**
	 * Implementation of ICompProperties for JARM; only getDataSingle with a
	 * Serializable number returns data.
	 */
	static class FormulaProperties implements ICompProperties {
		private static final long serialVersionUID = -2006136329962643689L;

		public Serializable condenseData(Serializable dataSingle, Serializable dataCondensed) {
			return null;
		}

		public Properties getDataCondensed(Serializable num) {
			return null;
		}

		/**
		 * Returns properties holding the given number under the key "number".
		 *
		 * @param num
		 *            number as string
		 *
		 * @return properties object
		 */
		public Properties getDataSingle(Serializable num) {
			// num must be a String; any other Serializable type fails the cast.
			Properties result = new Properties();
			result.setProperty("number", (String) num);

			return result;
		}

		@Override
		public Object condenseData(Object arg0, Object arg1) {
			return null;
		}

		@Override
		public Properties getDataCondensed(Object arg0) {
			return null;
		}

		@Override
		public Properties getDataSingle(Object arg0) {
			// The Object overloads required by the interface return no data.
			return null;
		}
	}

	/**
	 * Creates and instance of the given formula
	 *
	 * @param formula
	 *            formula to be instantiated
	 *
	 * @return instance as formula type, else null
	 */
	public static IFormula createUserExitFormulaInstance(IUserExitFormula formula) {
		// Loads the class named in the formula with Class.forName and calls its no-argument
		// constructor. Each of the three reflection failures is logged with its own message number
		// and yields null.
		Object instance = null;
		Class formulaClass;

		try {
			formulaClass = Class.forName(formula.getClassName());
			instance = formulaClass.newInstance();
		} catch (ClassNotFoundException cnfe) {
			if (Configuration.CATEGORY.beWarning(LOCATION)) {
				Configuration.CATEGORY.logThrowable(400, LOCATION, "com.sap.spe.condmgnt.PricingTrace",
						24, "User exit &1 (type &2) cannot be found",
						new Object[] { formula.getClassName(), formula.getType().getName() }, cnfe);
			}
			return null;
		} catch (InstantiationException ie) {
			if (Configuration.CATEGORY.beWarning(LOCATION)) {
				Configuration.CATEGORY.logThrowable(400, LOCATION, "com.sap.spe.condmgnt.PricingTrace",
						25, "User exit &1 (type &2) cannot be instantiated",
						new Object[] { formula.getClassName(), formula.getType().getName() }, ie);
			}
			return null;
		} catch (IllegalAccessException iae) {
			if (Configuration.CATEGORY.beWarning(LOCATION)) {
				Configuration.CATEGORY.logThrowable(400, LOCATION, "com.sap.spe.condmgnt.PricingTrace",
						26, "User exit &1 (type &2) cannot be accessed",
						new Object[] { formula.getClassName(), formula.getType().getName() }, iae);
			}
			return null;
		}

		// Walks the superclass chain by name, starting above the instance's own class, until the
		// type's adapter class is found or the chain ends in null. A class that is itself the
		// adapter therefore does not match.
		String superClassName = formula.getType().getAdapterName();
		Class superClass = instance.getClass().getSuperclass();
		boolean extendsAdapterClass = false;
		while (superClass != null) {
			if (superClass.getName().equals(superClassName)) {
				extendsAdapterClass = true;
				break;
			} else {
				superClass = superClass.getSuperclass();
			}
		}

		// Instances not derived from the adapter are discarded and logged, so only adapter
		// subclasses reach the cast below.
		if (!extendsAdapterClass) {
			if (Configuration.CATEGORY.beWarning(LOCATION)) {
				Configuration.CATEGORY.warning(LOCATION, "com.sap.spe.condmgnt.PricingTrace", 27,
						"User exit &1 (type &2) does not extend &3", new Object[] { formula.getClassName(),
								formula.getType().getName(), superClassName });
			}
			return null;
		}

		return (IFormula) instance;
	}

}
