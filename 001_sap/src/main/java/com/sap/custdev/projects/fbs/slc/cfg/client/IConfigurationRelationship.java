package com.sap.custdev.projects.fbs.slc.cfg.client;

import com.sap.custdev.projects.fbs.slc.cfg.exception.InvalidSalesItem;

import java.util.Comparator;
import java.util.List;

/**
 * A configuration structure that is built item by item: items are added as roots or below a parent.
 * 
 * @param <T>
 *            the type of the items
 */
public interface IConfigurationRelationship<T> extends IConfigurationStructure<T> {

	/**
	 * Adds an item without a parent.
	 */
	public void addItem(T item);

	/**
	 * Adds the item below the parent; a null parent adds the item without a parent.
	 * 
	 * @throws InvalidSalesItem
	 *             if the item is null, is its own parent, already has another parent or would
	 *             become its own ancestor
	 */
	public void addItemRelation(T item, T parent) throws InvalidSalesItem;

	/**
	 * Removes the relation of the item to the parent; the item itself stays.
	 */
	public void removeItemRelation(T item, T parent);

	/**
	 * Removes the item and its relations; its children lose their parent.
	 */
	public void removeItem(T item);

	public boolean contains(T item);

	/**
	 * @return all items, each parent before its children, children in the order they were added
	 */
	public List<T> getAllItemsSorted();

	/**
	 * @return all items, each parent before its children, children sorted with the comparator
	 */
	public List<T> getAllItemsSorted(Comparator<T> comparator);

	/**
	 * @return true if there is exactly one root and every parent is an item of the structure
	 */
	public boolean isComplete();

	/**
	 * @return true if no invalid relation was recorded
	 */
	public boolean isConsistent();

}
