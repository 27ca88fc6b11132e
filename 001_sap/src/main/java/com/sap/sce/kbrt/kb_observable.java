package com.sap.sce.kbrt;

import com.sap.sxe.sys.language;
import com.sap.sxe.sys.translatable;
import com.sap.sxe.tms.tmsi_author;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Something of the model that facts can be stated about: a characteristic, a decomposition
 * position, or the type of an instance (kb_type_observable.C_TYPE).
 */
public interface kb_observable extends tmsi_author, translatable
{
	/**
	 * @return the language independent name
	 */
	public String expl_get_text();

	/**
	 * @return the name in the given language
	 */
	public String expl_get_text(language lang);

	/**
	 * Writes a reference to this observable that the knowledge base can resolve on reading.
	 */
	public void util_save(ObjectOutputStream out) throws IOException;
}
