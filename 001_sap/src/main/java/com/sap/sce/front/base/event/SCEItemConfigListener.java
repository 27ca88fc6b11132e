package com.sap.sce.front.base.event;

import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.SCEItem;

/**
 * Marks an item's configuration as changed whenever the configuration reports a change.
 * It registers itself on the configuration when it is made.
 */
public class SCEItemConfigListener implements ConfigListener
{
	private final SCEItem _item;

	/**
	 * @param config the configuration to listen to
	 * @param item the item whose configuration it is
	 */
	public SCEItemConfigListener(Config config, SCEItem item)
	{
		_item = item;
		config.addConfigListener(this);
	}

	public void instanceCreated(ConfigEvent event)
	{
		_item.setConfigHasChanged(true);
	}

	public void instanceDeleted(ConfigEvent event)
	{
		_item.setConfigHasChanged(true);
	}

	public void instanceChanged(ConfigEvent event)
	{
		_item.setConfigHasChanged(true);
	}

	public void priceChanged(ConfigEvent event)
	{
	}

	public void completenessChanged(ConfigEvent event)
	{
		_item.setConfigHasChanged(true);
	}

	public void configClosed(ConfigEvent event)
	{
	}
}
