/*
 * Holds seven strings that identify a knowledge base; the constructor sets each field once and no
 * setter exists, so an instance never changes after it is built. Five of the fields have getters
 * here, but equals, hashCode and toString all read all seven, including m_kbBuild and m_objKey.
 * Since every field is final and a String, the hash code stays constant, so an instance can serve
 * as a key in a HashSet or HashMap.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IKBInfoContainer;

import java.io.Serializable;

/**
 * The key of a knowledge base with its effective date and profile. Two containers with the same
 * fields are equal, so a list of knowledge bases can leave out duplicates.
 */
public class KBInfoContainer implements IKBInfoContainer, Serializable {

	private static final long serialVersionUID = 1L;

	private final String m_kbLogsys;

	private final String m_kbName;

	private final String m_kbVersion;

	private final String m_kbBuild;

	/** the key of the object (product) the knowledge base was determined for */
	private final String m_objKey;

	private final String m_effectiveDate;

	private final String m_kbProfile;

	/**
	 * All seven parameters are Strings, so swapped arguments still compile; null is accepted for
	 * any of them and equals and hashCode treat it as a regular value.
	 */
	public KBInfoContainer(String kbLogsys, String kbName, String kbVersion, String kbBuild, String objKey,
			String effectiveDate, String kbProfile) {
		this.m_kbLogsys = kbLogsys;
		this.m_kbName = kbName;
		this.m_kbVersion = kbVersion;
		this.m_kbBuild = kbBuild;
		this.m_objKey = objKey;
		this.m_effectiveDate = effectiveDate;
		this.m_kbProfile = kbProfile;
	}

	@Override
	public String getM_kbLogsys() {
		return m_kbLogsys;
	}

	@Override
	public String getM_kbName() {
		return m_kbName;
	}

	@Override
	public String getM_kbVersion() {
		return m_kbVersion;
	}

	@Override
	public String getM_effectiveDate() {
		return m_effectiveDate;
	}

	@Override
	public String getM_kbProfile() {
		return m_kbProfile;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof KBInfoContainer)) {
			return false;
		}
		KBInfoContainer other = (KBInfoContainer) obj;
		// Compares field by field through same(), which uses case-sensitive String.equals and
		// treats two nulls as equal, so values differing only in case or a trailing space make two
		// containers unequal; the instanceof test also admits subclasses and returns false for
		// null.
		return same(m_kbLogsys, other.m_kbLogsys) && same(m_kbName, other.m_kbName)
				&& same(m_kbVersion, other.m_kbVersion) && same(m_kbBuild, other.m_kbBuild)
				&& same(m_objKey, other.m_objKey) && same(m_effectiveDate, other.m_effectiveDate)
				&& same(m_kbProfile, other.m_kbProfile);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		int hash = 0;
		for (String s : new String[] { m_kbLogsys, m_kbName, m_kbVersion, m_kbBuild, m_objKey, m_effectiveDate,
				m_kbProfile }) {
			// Folds the fields in declaration order with int arithmetic that wraps on overflow,
			// and null adds 0. Example: only m_kbProfile = "A" gives 65, while only
			// m_effectiveDate = "A" gives 65 * 31 = 2015, so field order matters.
			hash = 31 * hash + (s == null ? 0 : s.hashCode());
		}
		return hash;
	}

	@Override
	public String toString() {
		return "KBInfoContainer [m_kbLogsys=" + m_kbLogsys + ", m_kbName=" + m_kbName + ", m_kbVersion="
				+ m_kbVersion + ", m_kbBuild=" + m_kbBuild + ", m_objKey=" + m_objKey + ", m_effectiveDate="
				+ m_effectiveDate + ", m_kbProfile=" + m_kbProfile + "]";
	}

}
