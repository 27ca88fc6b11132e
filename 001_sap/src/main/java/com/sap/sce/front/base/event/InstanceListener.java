/*
 * Defines nine callbacks, one per kind of instance change; each has its own event type, except the
 * two conflict callbacks, which share InstanceConflictEvent.
 */
package com.sap.sce.front.base.event;

import java.util.EventListener;

/**
 * Receives the changes of an instance; Instance.fireEvent calls one method per event type.
 */
public interface InstanceListener extends EventListener
{
	public void instanceTypeChanged(InstanceTypeEvent event);

	public void priceChanged(InstancePriceEvent event);

	public void csticValueChanged(CsticValueEvent event);

	public void csticDomainChanged(CsticDomainEvent event);

	public void csticVisibilityChanged(CsticVisibilityEvent event);

	public void csticRequiredChanged(CsticRequiredEvent event);

	public void conflictAdded(InstanceConflictEvent event);

	public void conflictRemoved(InstanceConflictEvent event);

	/**
	 * Any method added here also needs an empty method in InstanceAdapter.
	 */
	public void csticNoinputChanged(CsticNoinputEvent event);
}
