/*
 * Looks up a class in a knowledge base and returns the values of its pricing characteristics as
 * variant condition keys in the export table ET_VARCOND_KEYS. handleRequest reads the knowledge
 * base id, class key, language and optional object type from the import parameters. It then loads
 * the knowledge base, finds the class and walks the class's characteristics. Characteristics that
 * are not pricing characteristics, or whose domain in the class is an unconstrained_domain, are
 * skipped. Each value of a remaining characteristic becomes one row holding the value, the
 * requested language code and the value's description as bytes.
 */
package com.sap.spc.document.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetClassMasterData;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.DataBase;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.imp.kb_subkb_imp;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.sequence;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.symbol_domain;
import com.sap.sxe.util.unconstrained_domain;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerContext;

import java.util.Enumeration;

/**
 * Implementation of RFC "GetVarcondKeys".
 * <p>
 * Returns the variant condition keys of a class in the given knowledge base. <br>
 * Only pricing characteristics with a constrained domain<br>
 * are considered and their values are used as result.
 */
public class GetVarcondKeys extends SCECommand implements Handler,
		IGetVarcondKeys {
	// the class we are working on
	private oo_class m_oo_class;
	/**
	 * Holds the loaded knowledge base. It is set in handleRequest and used there to build the
	 * class key and to look up the class.
	 */
	private kb_subkb_imp m_kb;

	public void init(HandlerContext context) {
	}

	public void destroy() {
	}

	/**
	 * Execute RFC "GetVarcondKeys".
	 *
	 * @throws AbapException
	 */

	public void handleRequest() throws AbapException {
		// The handle is assigned to the inherited field at the start of each request, before any
		// error below can be logged.
		logging = LoggingServiceFactory.getLoggingHandle(GetVarcondKeys.class.getName());
		// get parameters
		JCoFunction function = functionCall.getCallDescription();
		JCoParameterList imports = function.getImportParameterList();
		JCoParameterList exports = function.getExportParameterList();

		// get input parameters

		String kbId = getImportString(imports, "IV_KB_ID");
		String class_key = getImportString(imports, "IV_CLASS_KEY");
		String langu = getImportString(imports, "IV_LANGUAGE");
		// The raw code in langu is kept because it, not the resolved language, is written to LANGU
		// in every row.
		language lang = language.find_language_for_id(langu);

		String objType = getImportString(imports, "IV_OBJ_TYPE");
                // Only a null IV_OBJ_TYPE falls back to "MARA"; any other string is passed to
                // kbrtx_get_object_type as given.
                if (objType == null)
		    objType = "MARA"; 
		object_type obj_type = object_type.kbrtx_get_object_type(objType);

		KnowledgeBase ealKb = null;

		// load the kb
		Integer kb_id = new Integer(kbId.trim());
		// A failure inside createKnowledgeBase is only logged here. ealKb then stays null, so the
		// check below turns it into the same AbapException as a null return.
		try {
			ealKb = DataBase.getDataBase().createKnowledgeBase(kb_id);
		}
		catch (Exception x) {
			logging.errorT("Couldn't create knowledge base");
			logging.throwing( x );
		}
		if (ealKb == null) {
			String exc = "Couldn't create knowledge base";
			logging.errorT(exc);
			throw new AbapException("COMMAND_EXCEPTION", exc);
		}

		m_kb = (kb_subkb_imp) ealKb.getKb();

		// get the class
		oo_class_key key = m_kb.kb_make_class_key(obj_type, "300", class_key);
		// A null result means the class key built from the object type and class key matched no
		// class, and the call ends with COMMAND_EXCEPTION.
		oo_class cl = m_kb.kbrtx_find_oo_class(key);
		if (cl == null) {
			String exc = "Couldn't find class " + class_key + " in knowledge base";
			logging.errorT(exc);
			throw new AbapException("COMMAND_EXCEPTION", exc);
		}
		m_oo_class = cl;

		// get characteristics

		sequence cstics = m_oo_class.kb_get_cstics();
		Enumeration e = cstics.elements();

		JCoTable returnTable = exports.getTable("ET_VARCOND_KEYS");

		int domain_counter = 0;

		while (e.hasMoreElements()) {

			kb_cstic cstic =  ( kb_cstic ) e.nextElement();
		        cstic.kb_get_cstic_ext_form();
			
			// only pricing characteristics are relevant
			if (!cstic.kb_is_pricing_cstic_p())
				continue;

			domain dom = m_oo_class.kb_get_domain(cstic);
			// Every domain that is not unconstrained is cast to symbol_domain on the next lines to
			// read its values.
			if (dom instanceof unconstrained_domain)
				continue;

			String [] Values = GetClassMasterData.get_symbolic_values((symbol_domain)dom);
			String [] Descriptions = GetClassMasterData.get_symbolic_value_descriptions(cstic,(symbol_domain)dom, lang);
			
			// Values and Descriptions are read by the same index. A characteristic with values A
			// and B therefore adds two rows, each with its own description.
			for (int i = 0; i < Values.length; i++) {
				returnTable.appendRow();
				returnTable.setValue("VALUE", Values[i]);
				returnTable.setValue("LANGU", langu);
				byte[] descrBytes = convertString2HEXUTF16BE( Descriptions[i]);
				returnTable.setValue( "DESCR", descrBytes );
				domain_counter++;
			}
		}
		// The whole table is dumped once, after all rows are appended.
		logging.debugT( "ET_VARCOND_KEYS="
				+ returnTable.toXML() );
	}
};
