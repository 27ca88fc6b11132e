package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The relations of one relationship type between the items of a configuration. Items are matched
 * with equals, so each item has one node; a relation that exists already is not added again.
 * 
 * @param <T>
 *            the type of the items
 */
public class ItemRelationshipData<T> implements IItemRelationshipData<T>, Serializable {

	private static final long serialVersionUID = 1L;

	/** the node of each item, in the order the items were added */
	private Map<T, ItemRelationshipNode<T>> nodes = new LinkedHashMap<T, ItemRelationshipNode<T>>();

	@Override
	public void addItemRelationship(T fromItem, T toItem) {
		ItemRelationshipNode<T> fromNode = getNode(fromItem);
		ItemRelationshipNode<T> toNode = getNode(toItem);
		if (!fromNode.outgoingItems.contains(toNode)) {
			fromNode.outgoingItems.add(toNode);
		}
	}

	private ItemRelationshipNode<T> getNode(T item) {
		ItemRelationshipNode<T> node = nodes.get(item);
		if (node == null) {
			node = new ItemRelationshipNode<T>(item);
			nodes.put(item, node);
		}
		return node;
	}

	@Override
	public Collection<IItemRelationshipNode<T>> getAllRelatedItems() {
		return new ArrayList<IItemRelationshipNode<T>>(nodes.values());
	}

	@Override
	public String toString() {
		return "ItemRelationshipData " + nodes.values();
	}

	/**
	 * An item with the nodes of the items it points to.
	 */
	private static class ItemRelationshipNode<T> implements IItemRelationshipNode<T> {

		private static final long serialVersionUID = 1L;

		private final T nodeValue;

		private final List<IItemRelationshipNode<T>> outgoingItems = new ArrayList<IItemRelationshipNode<T>>();

		ItemRelationshipNode(T nodeValue) {
			this.nodeValue = nodeValue;
		}

		@Override
		public T getNodeValue() {
			return nodeValue;
		}

		@Override
		public List<IItemRelationshipNode<T>> getOutgoingItems() {
			return new ArrayList<IItemRelationshipNode<T>>(outgoingItems);
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder().append(nodeValue).append(" -> [");
			for (IItemRelationshipNode<T> out : outgoingItems) {
				sb.append(out.getNodeValue()).append("; ");
			}
			return sb.append("]").toString();
		}
	}

}
