/*
 * Gives each of the nine InstanceListener callbacks an empty body; if a method is added to that
 * interface, this class stops compiling until it gets a matching empty method.
 */
package com.sap.sce.front.base.event;

/**
 * An InstanceListener that ignores every event; subclasses override the methods they need.
 */
public class InstanceAdapter implements InstanceListener {
	public void instanceTypeChanged(InstanceTypeEvent event)
	{
	}

	public void priceChanged(InstancePriceEvent event)
	{
	}

	public void csticValueChanged(CsticValueEvent event)
	{
	}

	public void csticDomainChanged(CsticDomainEvent event)
	{
	}

	public void csticVisibilityChanged(CsticVisibilityEvent event)
	{
	}

	public void csticRequiredChanged(CsticRequiredEvent event)
	{
	}

	/**
	 * conflictAdded and conflictRemoved both take an InstanceConflictEvent, so overriding one does
	 * not handle the other.
	 */
	public void conflictAdded(InstanceConflictEvent event)
	{
	}

	public void conflictRemoved(InstanceConflictEvent event)
	{
	}

	public void csticNoinputChanged(CsticNoinputEvent event)
	{
	}
}
