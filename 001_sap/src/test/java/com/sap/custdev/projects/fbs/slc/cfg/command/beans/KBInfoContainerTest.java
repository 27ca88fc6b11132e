/*
 * Checks that KBInfoContainer bases equality and hash code on its constructor values, so that
 * List.contains can find a duplicate container before it is added.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class KBInfoContainerTest {

	@Test
	void containersWithTheSameKeyAreEqualSoAListCanSkipDuplicates() {
		List<KBInfoContainer> list = new ArrayList<KBInfoContainer>();
		list.add(new KBInfoContainer(null, "KB", "1", "3", null, "20240101", "P"));

		KBInfoContainer same = new KBInfoContainer(null, "KB", "1", "3", null, "20240101", "P");
		KBInfoContainer otherProfile = new KBInfoContainer(null, "KB", "1", "3", null, "20240101", "Q");
		// The same seven arguments give an equal container with the same hash code. Changing only
		// the last argument, from P to Q, makes the container unequal.
		assertTrue(list.contains(same));
		assertEquals(list.get(0).hashCode(), same.hashCode());
		assertFalse(list.contains(otherProfile));
		assertNotEquals(list.get(0), otherProfile);
	}
}
