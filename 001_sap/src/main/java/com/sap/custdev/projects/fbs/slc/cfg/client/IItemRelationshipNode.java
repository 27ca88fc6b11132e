package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.util.List;

/**
 * An item of an item relationship with the items it points to.
 * 
 * @param <T>
 *            the type of the items
 */
public interface IItemRelationshipNode<T> extends Serializable {

	/**
	 * @return the item of this node
	 */
	public T getNodeValue();

	/**
	 * @return the nodes of the items this item points to, in the order the relations were added
	 */
	public List<IItemRelationshipNode<T>> getOutgoingItems();

}
