package com.sap.sce.engine.expl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.fact;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sxe.ResourceAccessor_T100_ARBG34;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.translatable;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_aux_environment;
import com.sap.sxe.tms.imp.tmsc_aux_label;
import com.sap.sxe.tms.imp.tmsc_label;
import com.sap.sxe.tms.imp.tmse_status;
import com.sap.sxe.tms.imp.tmsi_fact;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.symbol_value;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The class <code>fact_imp</code> holds information about facts in the
 * truth maintenance system. It is possible to get information about
 * the validity and the reasons for the fact. TMS internal facts are not
 * visible outside.
 */
public class fact_imp implements fact {
	/**
	 * Special logging handle
	 */
	static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(fact_imp.class.getName());
	/**
	 * The attached TMS fact.
	 */
	private tmsi_fact m_fact;

	/**
	 * Constructor method to create a new <code>fact</code> object 
	 * from a <code>tmsi_fact</code> object given as parameter 
	 */
	public static fact_imp expl_get_fact(tmsi_fact f) {
		// Each call creates a new wrapper. Wrappers of the same TMS fact are still equal, because
		// equality compares the wrapped fact.
		return new fact_imp(f);
	}

	/**
	 * Private constructor to create a new <code>fact</code> object 
	 * from a <code>tmsi_fact</code> object given as parameter 
	 */
	private fact_imp(tmsi_fact f) {
		m_fact = f;
		// Checked at creation, and again in every accessor, because the fact's status can change
		// after wrapping.
		explx_check_fact("fact_imp constructor");
	}

	/**
	 * Return the <code>tmsi_fact</code> object that is attached 
	 * to this <code>fact_imp</code> object
	 */
	public tmsi_fact expl_get_tms_fact() {
		return m_fact;
	}

	/**
	 * Returns whether the fact is valid or invalid.
	 *
	 * @return <code>true</code> if the fact is valid
	 */
	public boolean expl_is_valid_p() {
		explx_check_fact("expl_is_valid_p");
		// The wrapped fact must also be a ddb_fact; otherwise this and the other accessors throw
		// ClassCastException.
		return ((ddb_fact) m_fact).ddb_fact_in_p();
	}

	/**
	 * Returns an enumeration of all reasons for the fact.
	 * Each element in the enumeration is of type <code>justification</code>.
	 *
	 * @return <code>Enumeration</code> of the reasons
	 */
	public Enumeration expl_get_reasons() {
		explx_check_fact("expl_get_reasons");
		return new explx_jst_enumeration(m_fact.tms_get_fact_justifications());
	}

	/**
	 * Returns <code>ddb_inst</code> object for which the fact was asserted.
	 *
	 * @return <code>ddb_inst</code> object of the fact
	 */
	public ddb_inst expl_get_instance() {
		explx_check_fact("expl_get_instance");
		return ((ddb_fact) m_fact).ddb_get_inst();
	}

	/**
	 * Returns <code>kb_observable</code> object for which the fact was 
	 * asserted.
	 *
	 * @return <code>kb_observable</code> object of the fact.
	 */
	public kb_observable expl_get_observable() {
		explx_check_fact("expl_get_observable");
		return ((ddb_fact) m_fact).ddb_get_observable();
	}

	/**
	 * Returns the <code>ddb_facet</code> object for which the fact was asserted.
	 *
	 * @return <code>ddb_facet</code> Object.
	 */
	public ddb_facet expl_get_facet() {
		explx_check_fact("expl_get_facet");
		return ((ddb_fact) m_fact).ddb_get_facet();
	}

	/**
	 * Returns the <code>binding</code> object for which the fact was asserted.
	 *
	 * @return <code>binding</code> object.
	 */
	public binding expl_get_binding() {
		explx_check_fact("expl_get_binding");
		return ((ddb_fact) m_fact).ddb_get_binding();
	}

	/**
	 * Returns a complete natural language description of a fact in the 
	 * text repository in the <code>language lang</code>. 
	 * For T100 all parameters are inserted into the translation.
	 * <p>If the value text cannot be obtained, the text of the
	 * binding itself is used.
	 */
	public String expl_get_text(language lang) {
		explx_check_fact("expl_get_translation");
		// The facet must be a ddbc_facet. Its index selects the message unless the branch below
		// replaces it.
		int t100_index = ((ddbc_facet) expl_get_facet()).ddbc_t100_index();
		ddb_inst instance = expl_get_instance();
		kb_observable observable = expl_get_observable();
		binding bnd = expl_get_binding();
		// Values of decomposition items use message 401 with part, position number and instance,
		// instead of the facet's own message.
		if (expl_get_facet().equals(ddbc_facet.C_VAL) && observable instanceof kb_decomp_item)
		{
		  t100_index = 401;
		  String decomp_item_string = ((kb_decomp_item)observable).kb_get_pos_number();
		  return ResourceAccessor_T100_ARBG34.get_msg_from_t100(lang,t100_index, "Part instance "+bnd,
		                 " at pos "+decomp_item_string," in "+instance);
		}
		String observable_string = observable.expl_get_text(lang);
		String bnd_string = null;
		// A value text is looked up only for value facts of characteristics with a symbol_value
		// binding. Other translatable bindings use their own text.
		if (expl_get_facet().equals(ddbc_facet.C_VAL) && observable instanceof kb_cstic && bnd instanceof symbol_value)
		{
		  try {
		      bnd_string = ((kb_cstic)observable).kb_get_val_text((symbol_value)bnd, lang);
		  } catch (VirtualMachineError vme) {
		      throw vme;
		  } catch (ThreadDeath td) {
		      throw td;
		  } catch (Throwable t) {
		      logging.catching(t);
		  }
		}
		else
		if (bnd instanceof translatable)
		  bnd_string = ((translatable)bnd).expl_get_text();
		if (bnd_string == null)
		 bnd_string=bnd.toString();
		return ResourceAccessor_T100_ARBG34.get_msg_from_t100(lang,t100_index, instance.toString(),
		                 observable_string,bnd_string);
	}   

	/**
	 * Returns a fact-type specific natural language description in English.
	 *
	 */
	public String expl_get_text() {
		explx_check_fact("expl_get_translation");
		ddb_inst instance = expl_get_instance();
		kb_observable observable = expl_get_observable();
		binding bnd = expl_get_binding();
		String observable_string = observable.expl_get_text();
		// The text is always built from facet, instance, observable text and binding, with no
		// message lookup.
		return expl_get_facet() + "(" + instance +
		        ", " + observable_string + ", " + bnd +")";
	}   

	/**
	 * Returns whether <code>this</code> and <code>o</code> represent
	 * the same fact.
	 *
	 * @param o object to be compared to <code>this</code>
	 *
	 * @return are <code>this</code> and <code>o</code> equal
	 */
	public boolean equals(Object o) {
		// Identity of the wrapped TMS fact, not equals on it, decides equality.
		return (o != null && o instanceof fact_imp &&
		        m_fact == ((fact_imp) o).m_fact);
	}


	/**
	 * Hashcode value just calls hashCode on the internal TMS fact.
	 */
	public int hashCode() {
		// Equal wrappers share the same TMS fact, so their hash codes agree.
		return m_fact.hashCode();
	}


	/**
	 * Internal method for validy checks of the <code>tmsi_fact</code> object.
	 * In case of error an <code>exc_access_error</code> is raised.
	 */
	private void explx_check_fact(String method_name) {
		// Only these six status values pass. Any other status throws exc_access_error carrying the
		// caller's name.
		switch (m_fact.tms_get_fact_status()) {
			case tmse_status.C_DELETED:
			case tmse_status.C_UNDECIDED:
			case tmse_status.C_OUT:
			case 32:
			case tmse_status.C_SPECIAL_IN:
			case tmse_status.C_IN:
				return;
			default:
				throw new exc_access_error(method_name +
				                           ": fact is not ok");
		}
	}

	/**
	 * This method return an Enumeration of environments (ATMS):
	 * Each element in the enumeration is of type <code>explc_environment</code>.
	 * getting the label of the current fact.
	 *
	 * @return <code>Enumeration</code> of the environments
	 */
	public Enumeration get_label() {

		Vector result_label = new Vector(10,5);
		// first get the micro theory

		ddb_inst v_inst = expl_get_instance();
		// The TMS is reached through the instance's configuration, which must be a cfg_imp.
		cfg_imp v_cfg = ((cfg_imp)v_inst.ddb_get_cfg());
		ddbc ddbc1 = v_cfg.cfg_get_ddb();
		tmsc tmsc = ddbc1.ddb_get_tms();       

		// The label is recalculated on every call. The returned enumeration runs over a new
		// Vector, so later label changes do not affect it.
		tmsc_label v_lab = tmsc_aux_label.tms_calc_fact_atms_label(tmsc,m_fact);
		Enumeration v_e_env_lab = v_lab.elements();
		while (v_e_env_lab.hasMoreElements())
		{
    		tmsc_aux_environment v_env_lab = (tmsc_aux_environment)v_e_env_lab.nextElement();
			explc_environment v_environment = new explc_environment(v_env_lab);

			result_label.addElement(v_environment) ;
		}
		return result_label.elements();
	}

	/**
	 * compare two facts elements of the given class.
	 * To do this the method compares the uids of the underlying TMS facts.
	 * @param f - another fact that will be compared with this object.
	 * 
	 */
	public int compareTo(fact f) {
		// The argument must be a fact_imp, and null throws NullPointerException. Comparing the
		// uids keeps the sign correct where subtracting them could overflow.
		if ( m_fact.tms_fact_uid() == ((fact_imp)f).m_fact.tms_fact_uid())
		{
			return 0;
		}		   
		else if(m_fact.tms_fact_uid() < ((fact_imp)f).m_fact.tms_fact_uid())
		{
			return -1;
		}
		else
		{
			return 1;
		}
	}
}
