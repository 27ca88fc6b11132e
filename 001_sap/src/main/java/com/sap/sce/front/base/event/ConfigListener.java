package com.sap.sce.front.base.event;

import java.util.EventListener;

/**
 * Receives the changes of a configuration; Config.fireEvent calls one method per event id
 * (see the ID_* codes of ConfigEvent).
 */
public interface ConfigListener extends EventListener
{
	public void instanceCreated(ConfigEvent event);

	public void instanceDeleted(ConfigEvent event);

	public void instanceChanged(ConfigEvent event);

	public void priceChanged(ConfigEvent event);

	public void completenessChanged(ConfigEvent event);

	public void configClosed(ConfigEvent event);
}
