package com.sap.vmc.config.persistence;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Contains information about all config instances of an application. Is used as
 * return type for methods reading version details about an applications
 * configuration data.
 */
public class ConfigInfoApp {
	private String appName;
	/**
	 * Both maps are keyed by the negated version number as Integer, each holding a Set of
	 * ConfigInfoConfig. The TreeMap's ascending order therefore lists the newest version first:
	 * versions 3 and 1 become keys -3 and -1, and -3 sorts first.
	 */
	private SortedMap baseVersions;
	private SortedMap customVersions;

	/**
	 * Constructor
	 * 
	 * @param appName
	 *            the application name.
	 * @exception NullPointerException
	 *                is thrown only if appName is null.
	 */
	public ConfigInfoApp(String appName) {
		if (appName == null) {
			throw new NullPointerException("appName");
		}
		this.appName = appName;
		this.baseVersions = new TreeMap();
		this.customVersions = new TreeMap();
	}

	/**
	 * Get all config entries of a specific version of base configurations.
	 * 
	 * @param versionNumber
	 *            the version number.
	 * @return all base configuration instances of one version.
	 * @exception IllegalArgumentException
	 *                is thrown if versionNumber < 0.
	 */
	public ConfigInfoConfig[] getConfigInfoBase(int versionNumber) {
		return getConfigInfo(versionNumber, baseVersions);
	}

	/**
	 * Get all config entries of a specific version of custom configurations.
	 * 
	 * @param versionNumber
	 *            the version number.
	 * @return all custom configuration instances of one version.
	 * @exception IllegalArgumentException
	 *                is thrown if versionNumber < 0.
	 */
	public ConfigInfoConfig[] getConfigInfoCustom(int versionNumber) {
		return getConfigInfo(versionNumber, customVersions);
	}

	private ConfigInfoConfig[] getConfigInfo(int versionNumber, SortedMap map) {
		if (versionNumber < 0) {
			throw new IllegalArgumentException("versionNumber < 0");
		}
		// The key is negated to match the storage key, so version 5 is looked up as -5.
		Set files = (Set) map.get(new Integer(-versionNumber));
		if (files != null) {
			int size = files.size();
			if (size > 0) {
				// A new array is returned, so changing it does not change the stored set.
				return (ConfigInfoConfig[]) files.toArray(new ConfigInfoConfig[size]);
			}
		}
		// An unknown version gives an empty array, never null.
		return new ConfigInfoConfig[0];
	}

	/**
	 * Add a new entry to the base configurations.
	 * 
	 * @param info
	 *            the new entry.
	 * @exception NullPointerException
	 *                is thrown if info is null. It is not checked whether info
	 *                is also correct in other ways.
	 */
	public void addConfigInfoBase(ConfigInfoConfig info) {
		addConfigInfo(info, baseVersions);
	}

	/**
	 * Add a new entry to the custom configurations.
	 * 
	 * @param info
	 *            the new entry.
	 * @exception NullPointerException
	 *                is thrown if info is null. It is not checked whether info
	 *                is also correct in other ways.
	 */
	public void addConfigInfoCustom(ConfigInfoConfig info) {
		addConfigInfo(info, customVersions);
	}

	private void addConfigInfo(ConfigInfoConfig info, SortedMap map) {
		if (info == null) {
			throw new NullPointerException("info");
		}
		// The sign is flipped here and again on lookup, so the two must stay in step.
		// Integer.MIN_VALUE negates to itself and would sort as the newest version.
		Integer versionNumber = new Integer(-info.getVersion());
		Set files = (Set) map.get(versionNumber);
		if (files == null) {
			files = new HashSet();
			map.put(versionNumber, files);
		}
		// The set ignores an entry equal to one already present, i.e. with the same parent fields
		// and the same location.
		files.add(info);
	}

	/**
	 * Get the newest entry of a base configuration with a specific logical
	 * name.
	 * 
	 * @param logicalName
	 *            the logical name of the searched configuration entry.
	 * @return the newest entry of this configuration.
	 * @exception NullPointerException
	 *                is throw if logicalName is null.
	 */
	public ConfigInfoConfig getNewestConfigInfoBase(String logicalName) {
		return getNewestConfigInfo(logicalName, baseVersions);
	}

	/**
	 * Get the newest entry of a custom configuration with a specific logical
	 * name.
	 * 
	 * @param logicalName
	 *            the logical name of the searched configuration entry.
	 * @return the newest entry of this configuration.
	 * @exception NullPointerException
	 *                is throw if logicalName is null.
	 */
	public ConfigInfoConfig getNewestConfigInfoCustom(String logicalName) {
		return getNewestConfigInfo(logicalName, customVersions);
	}

	/**
	 * Returns null if no entry has this logical name. Entries within one version sit in a HashSet,
	 * so if one version holds two entries with the same name, which one is returned is not
	 * defined.
	 */
	private ConfigInfoConfig getNewestConfigInfo(String logicalName, SortedMap map) {
		if (logicalName == null) {
			throw new NullPointerException("logicalName");
		}
		ConfigInfoConfig result = null;
		// versions are stored newest first, so the first match is the newest
		search:
		for (Iterator versions = map.values().iterator(); versions.hasNext();) {
			Set files = (Set) versions.next();
			for (Iterator entries = files.iterator(); entries.hasNext();) {
				ConfigInfoConfig element = (ConfigInfoConfig) entries.next();
				if (logicalName.equals(element.getLogicalName())) {
					result = element;
					break search;
				}
			}
		}
		return result;
	}

	/**
	 * Enumerator for all base configuration entries in version order where the
	 * newest comes first. Returned type should be cast to ConfigInfoConfig[].
	 * 
	 * @return an enumerator.
	 */
	public Enumeration enumBaseConfigInfos() {
		return enumConfigInfos(baseVersions);
	}

	/**
	 * Enumerator for all custom configuration entries in version order where
	 * the newest comes first. Returned type should be cast to
	 * ConfigInfoConfig[].
	 * 
	 * @return an enumerator.
	 */
	public Enumeration enumCustomConfigInfos() {
		return enumConfigInfos(customVersions);
	}

	/**
	 * Each element is the whole array of one version. The enumeration iterates the live map
	 * values, so adding entries while it is in use breaks the TreeMap iterator.
	 */
	private Enumeration enumConfigInfos(SortedMap map) {
		final Iterator it = map.values().iterator();
		return new Enumeration() {
			@Override
			public boolean hasMoreElements() {
				// The next non-empty version is cached in mInfos, so repeated calls without
				// nextElement() do not skip versions. Empty sets are passed over.
				while (mInfos == null) {
					if (!it.hasNext()) {
						return false;
					}
					Set files = (Set) it.next();
					if (files != null) {
						int size = files.size();
						if (size > 0) {
							mInfos = (ConfigInfoConfig[]) files.toArray(new ConfigInfoConfig[size]);
							break;
						}
					}
				}
				return true;
			}

			@Override
			public Object nextElement() {
				if (!hasMoreElements()) {
					throw new NoSuchElementException();
				}
				ConfigInfoConfig[] infos = mInfos;
				// Clearing the cache makes the next hasMoreElements() advance to the following
				// version.
				mInfos = null;
				return infos;
			}

			ConfigInfoConfig[] mInfos;
		};
	}

	/**
	 * Get the number of different versions for base configurations.
	 * 
	 * @return the number of different versions.
	 */
	public int getVersionBaseCount() {
		// Counts versions, not entries.
		return baseVersions.size();
	}

	/**
	 * Get the number of different versions for custom configurations.
	 * 
	 * @return the number of different versions.
	 */
	public int getVersionCustomCount() {
		return customVersions.size();
	}

	/**
	 * Get the name of the application.
	 * 
	 * @return the name of the application.
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * Method to generate a string containing all fields of this class. This is
	 * a tool to avoid unnecessary duplicate code in different toString()
	 * methods with all relevant fields. <br>
	 * <br>
	 * <b>Remark: </b>This method is protected to avoid exposing internal
	 * details of this class. A subclass can implement a new toString() method
	 * which contains this output.
	 * 
	 * @return always a String.
	 */
	protected String fieldsToString() {
		return new StringBuffer().append("appName=<").append(appName).append(">, ").append("baseVersions=<")
				.append(baseVersions).append(">, ").append("customVersions=<").append(customVersions).append(">")
				.toString();
	}

	/**
	 * String with all visible fields of this class.
	 * 
	 * @return always a string.
	 */
	public String toString() {
		return new StringBuffer().append("ConfigInfoApp [").append(fieldsToString()).append("]").toString();
	}
}
