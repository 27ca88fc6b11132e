package com.sap.sce.front.base.event;

import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;

import java.util.Arrays;

/**
 * conveys domain changes
 */
public class CsticDomainEvent extends CsticEvent
{
	/**
	 * Index-aligned with cstics: domains[i] holds the domain of the i-th cstic.
	 */
	public String[][] domains;

	/**
	 * event ctor
	 * @param src the broadcaster
	 * @param inst the instance
	 * @param cstics cstics having their domain changed
	 * @param domains their domains
	 */
	public CsticDomainEvent(Object src, Instance inst, Cstic[] cstics,
			String[][] domains)
	{
		super(src, inst, cstics);
		this.domains = domains;
	}


	@Override
	public String toString()
	{
		// Only the domains are printed; inst and cstics from the superclass are left out.
		return "CsticDomainEvent [" + ((domains != null) ? ("domains=" + Arrays.toString(domains)) : "") + "]";
	}

}
