package com.sap.sce.user;

import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.bdt_value;

/**
 * The arguments object for deluxe functions
 * 
 */
public class fn_args_deluxe
		extends fn_args_extended
{
	/**
	 * The trigger is fixed at construction and may be null if the caller passes null.
	 */
	private tmsc_trigger	m_trigger	= null;
	/**
	 * Neither constructor sets the owner, so it stays null until set_owner is called.
	 */
	private expl_owner		m_owner		= null;

	/**
	 * Constructor for deluxe args using an existing tms trigger
	 * 
	 * @param args
	 *            the arguments
	 * @param self
	 *            the current instance
	 * @param parent
	 *            the ancestor of current instance (=parent if exist else self)
	 * @param root
	 * @param trigger
	 */
	public fn_args_deluxe(cons_cell args, ddb_inst self, ddb_inst parent,
			ddb_inst root, tmsc_trigger trigger)
	{
		super(args, self, parent, root);
		m_trigger = trigger;
	}

	/**
	 * Constructor for deluxe args using an existing tms trigger for the
	 * specified characteristic
	 * 
	 * @param args
	 *            the arguments
	 * @param self
	 *            the current instance
	 * @param parent
	 *            the ancestor of current instance (=parent if exist else self)
	 * @param root
	 * @param trigger
	 * @param cstic
	 *            the current characteristic
	 * @param value
	 *            the current value of the characteristic
	 */
	public fn_args_deluxe(cons_cell args, ddb_inst self, ddb_inst parent,
			ddb_inst root, tmsc_trigger trigger, kb_cstic cstic, bdt_value value)
	{
		super(args, self, parent, root, cstic, value);
		m_trigger = trigger;
	}

	/**
	 * the trigger of the deluxe function
	 * 
	 * @return tmsc_trigger
	 */
	public tmsc_trigger get_trigger()
	{
		return m_trigger;
	}


	/**
	 * Returns null unless set_owner has been called on this object.
	 */
	public expl_owner get_owner()
	{
		return m_owner;
	}

	/**
	 * sets the owner of the deluxe function.
	 * 
	 * @param owner
	 *            the current owner
	 */
	public void set_owner(expl_owner owner)
	{
		m_owner = owner;
	}
}
