/*
 * Identifies a knowledge-base class by a kb id and an object id, with value-based equals and
 * hashCode.
 */
package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

public class kb_oo_class_key_imp implements com.sap.sce.kbrt.kb_oo_class_key
{
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(kb_oo_class_key_imp.class.getName());

	public kb_oo_class_key_imp(java.lang.Integer kbid, java.lang.Integer objid)
	{
		// The kb id is required because equals and hashCode dereference it. A missing object id is
		// only logged, and it then equals only another null object id.
		if (kbid == null)
		{
			throw new IllegalArgumentException("Constructor of kb_oo_class_key_imp: kbid not specified!");
		}
		if (objid == null)
		{
			logging.warningT("Constructor of kb_oo_class_key_imp: objid not specified!");
		}
		m_kbid = kbid; m_objid = objid;
	}

	private java.lang.Integer m_kbid = null;

	@Override
	public java.lang.Integer kb_get_kbid() { return m_kbid; }

	private java.lang.Integer m_objid = null;

	@Override
	public java.lang.Integer kb_get_objid() { return m_objid; }


/****************
 * equals(), hashCode() and toString()
 */

	@Override
	public boolean equals(java.lang.Object rhs) // redefined from Object
		// hashCode() must be recalculated, accordingly
		// tests equality by testing with instanceof
	{
		if (rhs instanceof kb_oo_class_key_imp) {
			kb_oo_class_key_imp other_key = (kb_oo_class_key_imp) rhs;
			return m_kbid.equals(other_key.kb_get_kbid())
				   && (m_objid == null ? other_key.kb_get_objid() == null
				                       : m_objid.equals(other_key.kb_get_objid()));
		}
		else
			return false;
	}

	@Override
	public int hashCode() // redefined from Object
	{
		// Consistent with equals: a null object id contributes 0. Integer hash codes equal their
		// values, so kbid 5 with objid 3 hashes to 5 ^ 3 = 6.
		return m_kbid.hashCode() ^ (m_objid == null ? 0 : m_objid.hashCode());
	}

	@Override
	public java.lang.String toString() // redefined from Object
	{
		return "#[kb_oo_class_key: " + m_kbid + " " + m_objid + "]"; 
	}
	
}
