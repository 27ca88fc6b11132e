/*
 * Adds the context of one call to the argument list: the current instance, its parent and root,
 * and optionally the characteristic and value being processed. These are returned by overriding
 * the getters that yield null in fn_args.
 */
package com.sap.sce.user;

import com.sap.sce.engine.ddb_inst;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.util.bdt_value;

public class fn_args_extended
		extends fn_args
{
	private ddb_inst	m_inst			= null;
	private ddb_inst	m_parent		= null;
	private ddb_inst	m_root			= null;
	private kb_cstic	m_cstic			= null;
	private bdt_value	m_cstic_value	= null;

	public fn_args_extended(cons_cell args, ddb_inst self, ddb_inst parent,
			ddb_inst root)
	{
		super(args);
		m_inst = self;
		m_parent = parent;
		m_root = root;
		// The four-argument form leaves characteristic and value null. The six-argument
		// constructor chains here and then sets both.
		m_cstic = null;
		m_cstic_value = null;
	}


	public fn_args_extended(cons_cell args, ddb_inst self, ddb_inst parent,
			ddb_inst root, kb_cstic cstic, bdt_value value)
	{
		this(args, self, parent, root);
		m_cstic = cstic;
		m_cstic_value = value;
	}


	public ddb_inst get_instance()
	{
		return m_inst;
	}

	public ddb_inst get_parent()
	{
		return m_parent;
	}

	public ddb_inst get_root()
	{
		return m_root;
	}

	public kb_cstic get_cstic()
	{
		return m_cstic;
	}


	public bdt_value get_cstic_value()
	{
		return m_cstic_value;
	}
}
