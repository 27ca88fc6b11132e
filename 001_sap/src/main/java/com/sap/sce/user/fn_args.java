/*
 * Wraps the engine's cons-cell argument list, where each element is a kb_class_query pairing a
 * characteristic with its binding. User functions get lookup by characteristic or by name, plus
 * reading and writing of bindings. A name is first resolved through the knowledge base of the
 * first argument, and the list is then searched by characteristic. The context getters return null
 * here; fn_args_extended overrides them.
 */
package com.sap.sce.user;

import com.sap.sce.engine.ddb_inst;
import com.sap.sce.kbrt.imp.kb_query_result;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.imp.kbrti_working_set;
import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.util.bdt_type;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.imp.symbol_value_imp;

import java.util.Enumeration;

public class fn_args
		implements read_only_sequence
{
	private cons_cell	m_args;

	public fn_args(cons_cell args)
	{
		m_args = args;
	}

	public Enumeration elements()
	{
		return m_args.elements();
	}

	public Object first()
	{
		return m_args.first();
	}


	public boolean memberp(Object o)
	{
		return m_args.memberp(o);
	}

	public kb_class_query find(kb_cstic cstic)
	{
		// Walks the list to the nil cell, comparing characteristics by identity, so a match needs
		// the same kb_cstic object. If several arguments match, the first one wins.
		for (cons_cell c = m_args; !c.nilp(); c = c.rest())
		{
			kb_class_query cq = (kb_class_query) c.first();
			if (cq.kb_get_cstic() == cstic)
				return cq;
		}
		return null;
	}

	public kb_class_query find(String cstic_name)
	{
		// Checked first because userx_get_cstic reads the first element of the list.
		if ( m_args.nilp())
			return null;

		kb_cstic cstic = userx_get_cstic(cstic_name);
		
		if ( cstic ==null )
			return null;
		
		return find(cstic);
	}



	public int length()
	{
		return m_args.length();
	}

	// resolves the characteristic by name via the knowledge base of the first argument
	private kb_cstic userx_get_cstic(String cstic_name)
	{
		// Every name is resolved in the knowledge base of the first argument. A null result is
		// treated by find as no such argument.
		kb_class_query cq = (kb_class_query) m_args.first();
		kb_cstic cstic = cq.kb_get_cstic();
		kbrti_working_set kb = ((kbrti_internal)cstic.get_kb()).kb_get_working_set();
		return kb.kbrtx_cstic_from_key(symbol_value_imp.get_symbol_value(cstic_name));
	}

	public String toString()
	{
		StringBuffer theBuffer = new StringBuffer();

		Enumeration theEnum = elements();
		while (theEnum.hasMoreElements())
		{
			// The separator goes before every item except the first. Query results are marked '<'
			// and other items '>', giving for example ">X= v; <Y= w".
			if (theBuffer.length() > 0)
				theBuffer.append( "; ");
			kb_class_query theItem = (kb_class_query) theEnum.nextElement();
			kb_cstic theParameter = theItem.kb_get_cstic();
			binding theValue = theItem.kb_get_binding();
			if (theItem instanceof kb_query_result)
				theBuffer.append( "<" );
			else
				theBuffer.append( ">");
			theBuffer.append(theParameter.kb_get_cstic_ext_form() + "= " + theValue);
		}
		return theBuffer.toString();
	}


	/**
	 * The base class reports no call context; only subclasses such as fn_args_extended supply
	 * instance, parent, root and characteristic.
	 */
	public ddb_inst get_instance()
	{
		return null;
	}


	public ddb_inst get_parent()
	{
		return null;
	}


	public ddb_inst get_root()
	{
		return null;
	}


	public kb_cstic get_cstic()
	{
		return null;
	}


	public bdt_value get_cstic_value()
	{
		return null;
	}


	public bdt_value get_internal_value(String arg)
	{
	    // An unknown argument gives null here, whereas set_value throws for an unknown name.
	    kb_class_query item = find(arg);
	    if ( item == null )
	    	return null;
	    else
	    	return (bdt_value) item.kb_get_binding();
	}


	public String get_value(String arg)
	{
		bdt_value ival = get_internal_value(arg);
		return ( ival == null) ? null : ival.to_ext_string();
	}


	public void set_value(java.lang.String arg, bdt_value value)
	{
	    kb_class_query item = find(arg);
		// Unknown names throw exc_not_found, so a write never misses silently.
		if ( item == null )
			throw new exc_not_found( "set_value: invalid argument " + arg );
		item.kb_set_binding(value);
	}


	public void set_value( String arg, String svalue )
			throws exc_illegal_type_arg
	{
	    kb_class_query item = find( arg );
		if ( item == null )
			throw new exc_not_found( "set_value: invalid argument " + arg );
		// The text is parsed by the target characteristic's own type descriptor, so the same
		// string can give different values for differently typed arguments.
		bdt_type descr     = (bdt_type) item.kb_get_cstic().kb_get_type_descriptor();
		item.kb_set_binding( descr.bdt_value_from_string(svalue) );
	}


	public void set_value( String arg, int ivalue )
	{
    	// For example, 3 becomes "3" and 2.5 becomes "2.5" before parsing by the string overload.
    	set_value( arg, String.valueOf(ivalue));
	}


	public void set_value( String arg, double nvalue )
	{
    	set_value( arg, String.valueOf(nvalue));
	}
}
