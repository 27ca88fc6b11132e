/*
 * Defines a facet for user domains that keeps the domain facet's construction but rejects three
 * operations: adding a binding, completing a domain structure and activation. Each of them throws
 * UnsupportedOperationException, whatever its arguments.
 */
package com.sap.sce.engine.ddb;

import com.sap.sce.engine.expl.explc_owner;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.domain;

import java.io.Serializable;

/**
 * The facet class for the user domain facets
 */

class ddbc_user_domain_facet extends ddbc_domain_facet implements Serializable
{
	/**
	 * Passes name, index and serialization id unchanged to the domain facet constructor and sets
	 * nothing else.
	 */
	ddbc_user_domain_facet( String name, int t100_index, int serialization_id )
	{
		super(name, t100_index, serialization_id);
	}

	@Override
	protected ddbi_fact ddbx_add_binding( ddbc_variable			variable,
										  binding 				binding,
										  explc_owner 			owner,
										  tmsc_trigger 			trigger,
										  int 					jtype, boolean isReplaceVal )
	{
		// Always throws, so this facet never creates or returns a fact for a binding.
		throw new UnsupportedOperationException("ddbx_add_binding "+
												"operation not supported for User Domain Facet");
	}

	@Override
	protected void ddbx_complete_domain_po(ddbc ddb, ddbc_variable variable,
										   ddbi_fact_container facts,
										   domain dom,
										   ddbc_rd_fact fact, boolean matchFact, boolean isReplaceVal)
	{
		// Always throws before touching the variable, facts or domain passed in.
		throw new UnsupportedOperationException("ddbx_complete_domain_po "+
												"operation not supported for User Domain Facet");
	}

	/**
	 * Throws on every call, whatever the arguments.
	 */
	public void activate( ddbc ddb, ddbc_sr_c_variable ddbc_sr_c_variable,
						  ddbc_rd_facts facts ) {
		throw new UnsupportedOperationException("activate operation "+
												"not supported for User Domain Facet");
	}
}
