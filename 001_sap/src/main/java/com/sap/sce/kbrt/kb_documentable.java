package com.sap.sce.kbrt;

import com.sap.sxe.sys.language;

/**
 * An object of the model that has long texts and document references.
 */
public interface kb_documentable
{
	/**
	 * @return the long text in the given language, empty if there is none
	 */
	public kb_longtxt_seq kb_get_longtxt(language lang);

	/**
	 * @return the references to documents attached to this object
	 */
	public kb_docref_seq kb_get_docrefs();

	/**
	 * @return the document a reference of this object points to
	 */
	public kb_document kb_get_document(kb_docref docref);
}
