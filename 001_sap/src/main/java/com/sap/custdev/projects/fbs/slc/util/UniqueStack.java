package com.sap.custdev.projects.fbs.slc.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * A last-in first-out stack that holds each element at most once. Pushing an element that is
 * already on the stack leaves the stack as it is.
 */
public class UniqueStack<T> {

	private final Deque<T> elements = new ArrayDeque<T>();

	private final Set<T> members = new HashSet<T>();

	/**
	 * Puts the element on top unless it is already on the stack; returns true if it was added.
	 */
	public synchronized boolean push(T element) {
		if (!members.add(element)) {
			return false;
		}
		elements.push(element);
		return true;
	}

	/**
	 * Removes and returns the top element, or null if the stack is empty.
	 */
	public synchronized T pop() {
		T element = elements.poll();
		if (element != null) {
			members.remove(element);
		}
		return element;
	}

	public synchronized boolean empty() {
		return elements.isEmpty();
	}

	public synchronized void clear() {
		elements.clear();
		members.clear();
	}
}
