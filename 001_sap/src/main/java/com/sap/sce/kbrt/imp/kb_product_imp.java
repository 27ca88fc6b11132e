/*
 * Product class of the knowledge-base runtime. It extends oo_class_generic with a decomposition, a
 * configuration profile and a unit of measure. It looks up long texts, document references and
 * variant conditions, falling back through its superclasses when its own lookup finds nothing. The
 * decomposition and profile are set from outside through kbrtx_set_decomp and
 * kbrtx_set_conf_profile. kb_has_decomp_p triggers kbrtx_load_kb_type before reading the
 * decomposition, while the no_load variants read the field as it stands.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_conf_profile;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_design;
import com.sap.sce.kbrt.kb_design_group_seq;
import com.sap.sce.kbrt.kb_docref_seq;
import com.sap.sce.kbrt.kb_longtxt_seq;
import com.sap.sce.kbrt.kb_varcond;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.language;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.numeric_value;
import com.sap.sxe.util.symbol_value;
import com.sap.sxe.util.unit;
import com.sap.sxe.util.util_api;

import java.util.Enumeration;

public class kb_product_imp extends oo_class_generic implements com.sap.sce.kbrt.imp.kbrti_product
{
	private kb_decomp m_decomp;
	private kb_conf_profile m_conf_profile = null;
	private unit m_unit = null;
  
	kb_product_imp(oo_class_key_imp key, java.lang.Integer uid)
	{
		super(key, uid);
	}

	kb_product_imp(oo_class_key_imp key, java.lang.Integer uid, unit unit_of_m)
	{
		this(key, uid);
		m_unit = unit_of_m;
	}

	/***************
	 * internal methods
	 */
	@Override
	void kbrtx_set_builtin_cstic_values()
	{
		// If the KB defines a product-id characteristic and this class carries it, the product's
		// own text becomes that characteristic's local default, tagged "SCEMAT".
		kb_cstic_imp product_id_cstic =
			(kb_cstic_imp)kbrtx_get_kb().kb_get_product_id_cstic();
		if (product_id_cstic != null)
		{
			kbrti_bdt_class_cstic_internal pid_cstic =
				(kbrti_bdt_class_cstic_internal)
				kbrtx_get_cstic(product_id_cstic, null);

			if (pid_cstic != null)
			{
				String productid = expl_get_text();
				symbol_value value =
					util_api.util_get_symbol_value(productid);
				pid_cstic.kbrtx_add_local_default(value, false,
				  "SCEMAT");
			};
			
		}
	}

/***************
* abstract methods
*/
	@Override
	public com.sap.sce.kbrt.kb_decomp kb_has_decomp_p()
	{
		kbrtx_load_kb_type();
		return m_decomp;
	}

	@Override
	public int get_type()
	{ return 2; }

/***************
* toString
*/
	@Override
	public String toString()
	{
		oo_class_key_imp key = (oo_class_key_imp)kb_get_external_form();
		return "#[product: " + key.kb_get_class_name() + "(" + key.kb_get_class_type() + ") "+
			"Uid(" + get_uid() + ")" +
			"]";
	}

/***************
* kbrtx-methods
*/
	@Override
	public boolean kb_has_decomp_no_load_p()
	{ return m_decomp != null; }

	@Override
	public com.sap.sce.kbrt.kb_decomp kbrtx_has_decomp_no_load_p()
	{
		return m_decomp;
	}

	/**
	 * Products take no part in marking: clear and set do nothing, and kbrtx_markedp always answers
	 * false.
	 */
	@Override
	public void kbrtx_clear_mark()
	{
		// product is never cleared
	}

	@Override
	public void kbrtx_set_mark()
	{
		// product is never marked
	}

	@Override
	public boolean kbrtx_markedp()
	{
		return false;
	}

	public void set_order(int order)
	{
		// set order does nothing for products
	}

	@Override
	public void kbrtx_set_decomp(com.sap.sce.kbrt.kb_decomp decomp)
	{
		m_decomp = decomp;
	}

	private kb_conf_profile kb_get_conf_profile()
	{
		return m_conf_profile;
	}
	  
	@Override
	public kb_design kb_get_design()
	{
		// Without a configuration profile there is no design, and kb_get_design_groups then
		// returns the shared empty group sequence instead of null.
		if (kb_get_conf_profile() != null)
		{
			return m_conf_profile.get_design();
		}
		else return null;
	}
	
	@Override
	public kb_design_group_seq kb_get_design_groups ()
	{
		kb_design_imp design = (kb_design_imp)kb_get_design();
		return design != null ? design.get_groups() : kb_design_group_seq_imp.C_EMPTY;
	}
	

	@Override
	public kb_longtxt_seq kb_get_longtxt(language lang)
	{
		// This class's own text in its KB comes first. Only when that is empty are the
		// superclasses tried in order, each in its own KB, and the first non-empty text wins. If
		// none has text, an empty sequence is returned.
		kb_longtxt_seq seq = kbrtx_get_kb().kbrtx_get_longtxt(this, lang);
		if (seq.length() == 0)
		{
			Enumeration e = kb_get_superclasses().elements();
			while (e.hasMoreElements())
			{
				oo_class_generic cl =
					(oo_class_generic)e.nextElement();
				seq = cl.kbrtx_get_kb().kbrtx_get_longtxt(cl, lang);
				if (seq.length() > 0) break;
			};
		}
		return seq;
	}

	@Override
	public com.sap.sce.kbrt.kb_document kb_get_document(
		com.sap.sce.kbrt.kb_docref document_reference)
	{
		return kbrtx_get_kb().kbrt_get_document(document_reference);
	}

	@Override
	public com.sap.sce.kbrt.kb_docref_seq kb_get_docrefs()
	{
		// Same fallback as kb_get_longtxt: this class's own document references, otherwise those
		// of the first superclass that has any.
		kb_docref_seq seq = kbrtx_get_kb().kbrtx_get_docrefs(this);
		if (seq.length() == 0)
		{
			Enumeration e = kb_get_superclasses().elements();
			while (e.hasMoreElements())
			{
				oo_class_generic cl =
					(oo_class_generic)e.nextElement();
				seq = cl.kbrtx_get_kb().kbrtx_get_docrefs(cl);
				if (seq.length() > 0) break;
			};
		}
		return seq;
	}

	@Override
	public kb_varcond kb_get_varcond(kb_cstic characteristic, cstic_value value)
	{
		// Numeric values never get a variant condition here, so lookups run only for other value
		// kinds.
		if (value instanceof numeric_value) return null;
		kb_varcond result = null;
		kbrti_internal kb = kbrtx_get_kb();
		// Lookup order: this class in its own KB, then the first superclass in this KB, then each
		// superclass in that superclass's KB, and finally the characteristic's founding type when
		// le accepts it. The first non-null hit wins. The first two steps need a KB that has
		// variant conditions and non-null arguments.
		if (kb != null && kb.kbrtx_has_varconds() &&
			characteristic != null && value != null)
		{
			kb_varcond_key vkey = new kb_varcond_key(this, characteristic, value);
			result = kb.kbrtx_varcond_from_key(vkey);
			if (result == null) // try the first superclass
			{
				oo_class cl = (oo_class)kb_get_superclasses().first();
				vkey = new kb_varcond_key(cl, characteristic, value);
				result = kb.kbrtx_varcond_from_key(vkey);
			}
		}

		if (result == null)
		{
			Enumeration e = kb_get_superclasses().elements();
			while (e.hasMoreElements())
			{
				oo_class_generic cl =
					(oo_class_generic)e.nextElement();
				kb_varcond_key vkey = new kb_varcond_key(cl, characteristic, value);
				result = cl.kbrtx_get_kb().kbrtx_varcond_from_key(vkey);
				if (result != null) break;
			};
		}

		if (result == null) // try founding type
		{
			oo_class_generic founding_class =
				(oo_class_generic)characteristic.kb_get_founding_type();
			if (founding_class != null && le(founding_class))
			{
				kb_varcond_key vkey = new kb_varcond_key(founding_class, characteristic, value);
				result = founding_class.kbrtx_get_kb().kbrtx_varcond_from_key(vkey);
			}
		}

		return result;
	}

	@Override
	public unit kb_get_unit()
	{
		return m_unit;
	}

	@Override
	public void kbrtx_set_conf_profile(kb_conf_profile conf_prof)
	{
		m_conf_profile = conf_prof;
	}

}
