package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.util.Collection;

/**
 * The relations of one relationship type (e.g. a sales relation) between the items of a
 * configuration: a directed graph of items.
 * 
 * @param <T>
 *            the type of the items
 */
public interface IItemRelationshipData<T> extends Serializable {

	/**
	 * Adds the relation from one item to another.
	 */
	public void addItemRelationship(T fromItem, T toItem);

	/**
	 * @return the nodes of all items that take part in a relation, in the order they were added
	 */
	public Collection<IItemRelationshipNode<T>> getAllRelatedItems();

}
