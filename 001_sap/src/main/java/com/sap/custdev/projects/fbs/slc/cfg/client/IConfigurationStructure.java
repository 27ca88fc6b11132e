package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.util.List;

/**
 * A tree of items (instances or their data) of a configuration, e.g. its sales structure.
 * 
 * @param <T>
 *            the type of the items
 */
public interface IConfigurationStructure<T> extends Serializable {

	/**
	 * @return all items in the order they were added; empty if there are none
	 */
	public List<T> getAllItems();

	/**
	 * @return the item without a parent, or null if the structure is empty
	 */
	public T getRootItem();

	/**
	 * @return the parent of the item, or null for the root or an unknown item
	 */
	public T getParentItem(T item);

	/**
	 * @return a new list of the children of the item; empty if it has none
	 */
	public List<T> getChildren(T item);

}
