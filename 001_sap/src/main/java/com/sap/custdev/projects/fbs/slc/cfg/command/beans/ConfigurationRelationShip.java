package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationRelationship;
import com.sap.custdev.projects.fbs.slc.cfg.exception.InvalidSalesItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A tree of items built from item-parent relations, e.g. the configuration or sales hierarchy of
 * the instances of a configuration. Items are matched with equals. An invalid relation is refused
 * with InvalidSalesItem and recorded as message, which makes the structure inconsistent until the
 * message is cleared.
 * 
 * @param <T>
 *            the type of the items
 */
public class ConfigurationRelationShip<T> implements IConfigurationRelationship<T>, Serializable {

	private static final long serialVersionUID = 1L;

	/** all items in the order they were added */
	private Set<T> items = new LinkedHashSet<T>();

	/** the parent of each item that has one */
	private Map<T, T> parents = new LinkedHashMap<T, T>();

	/** the children of each item that has some, in the order they were added */
	private Map<T, List<T>> children = new LinkedHashMap<T, List<T>>();

	/** the last invalid relation, or null */
	private String message;

	@Override
	public void addItem(T item) {
		if (item != null) {
			items.add(item);
		}
	}

	@Override
	public void addItemRelation(T item, T parent) throws InvalidSalesItem {
		if (item == null) {
			throw invalid("An item of the structure may not be null.");
		}
		if (parent == null) {
			addItem(item);
			return;
		}
		if (item.equals(parent)) {
			throw invalid("The item " + item + " cannot be its own parent.");
		}
		T oldParent = parents.get(item);
		if (oldParent != null) {
			if (oldParent.equals(parent)) {
				return;
			}
			throw invalid("The item " + item + " already has the parent " + oldParent + ".");
		}
		for (T ancestor = parent; ancestor != null; ancestor = parents.get(ancestor)) {
			if (ancestor.equals(item)) {
				throw invalid("The item " + item + " cannot be below itself.");
			}
		}
		items.add(item);
		parents.put(item, parent);
		List<T> siblings = children.get(parent);
		if (siblings == null) {
			siblings = new ArrayList<T>();
			children.put(parent, siblings);
		}
		siblings.add(item);
	}

	private InvalidSalesItem invalid(String text) {
		message = text;
		return new InvalidSalesItem(text);
	}

	@Override
	public void removeItemRelation(T item, T parent) {
		if (item != null && parent != null && parent.equals(parents.get(item))) {
			parents.remove(item);
			List<T> siblings = children.get(parent);
			if (siblings != null) {
				siblings.remove(item);
			}
		}
	}

	@Override
	public void removeItem(T item) {
		if (item == null || !items.remove(item)) {
			return;
		}
		removeItemRelation(item, parents.get(item));
		List<T> itemChildren = children.remove(item);
		if (itemChildren != null) {
			for (T child : itemChildren) {
				parents.remove(child);
			}
		}
	}

	@Override
	public boolean contains(T item) {
		return items.contains(item);
	}

	@Override
	public List<T> getAllItems() {
		return new ArrayList<T>(items);
	}

	@Override
	public T getRootItem() {
		for (T item : items) {
			if (!parents.containsKey(item)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public T getParentItem(T item) {
		return parents.get(item);
	}

	@Override
	public List<T> getChildren(T item) {
		List<T> itemChildren = children.get(item);
		return itemChildren == null ? new ArrayList<T>() : new ArrayList<T>(itemChildren);
	}

	@Override
	public List<T> getAllItemsSorted() {
		return getAllItemsSorted(null);
	}

	/**
	 * Items without a parent come first, each followed by its sub tree; parents that are not items
	 * themselves are skipped but their sub trees are kept.
	 */
	@Override
	public List<T> getAllItemsSorted(Comparator<T> comparator) {
		List<T> sorted = new ArrayList<T>(items.size());
		Set<T> visited = new LinkedHashSet<T>();
		for (T item : items) {
			T parent = parents.get(item);
			if (parent == null || !items.contains(parent)) {
				addSubTree(item, comparator, sorted, visited);
			}
		}
		return sorted;
	}

	private void addSubTree(T item, Comparator<T> comparator, List<T> sorted, Set<T> visited) {
		if (!visited.add(item)) {
			return;
		}
		sorted.add(item);
		List<T> itemChildren = getChildren(item);
		if (comparator != null) {
			Collections.sort(itemChildren, comparator);
		}
		for (T child : itemChildren) {
			addSubTree(child, comparator, sorted, visited);
		}
	}

	@Override
	public boolean isComplete() {
		int roots = 0;
		for (T item : items) {
			T parent = parents.get(item);
			if (parent == null) {
				roots++;
			} else if (!items.contains(parent)) {
				return false;
			}
		}
		return roots == 1;
	}

	@Override
	public boolean isConsistent() {
		return message == null;
	}

	/**
	 * Sets the message of the structure; null clears it.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ConfigurationRelationShip [");
		for (T item : getAllItemsSorted()) {
			sb.append(item);
			T parent = parents.get(item);
			if (parent != null) {
				sb.append(" -> ").append(parent);
			}
			sb.append("; ");
		}
		return sb.append(message == null ? "" : "message=" + message).append("]").toString();
	}

}
