/*
 * Checks that ItemRelationshipData turns directed pairs into a graph with one node per item. Nodes
 * come in order of first mention, and a repeated pair adds no second edge.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ItemRelationshipDataTest {

	@Test
	void eachItemHasOneNodeAndEachRelationIsKeptOnce() {
		ItemRelationshipData<String> relations = new ItemRelationshipData<String>();
		relations.addItemRelationship("a", "b");
		relations.addItemRelationship("a", "c");
		relations.addItemRelationship("a", "b");
		relations.addItemRelationship("c", "b");

		List<String> items = new ArrayList<String>();
		for (IItemRelationshipNode<String> node : relations.getAllRelatedItems()) {
			items.add(node.getNodeValue());
		}
		// b is named in three pairs but gets one node; the order a, b, c is the order of first
		// mention.
		assertEquals(Arrays.asList("a", "b", "c"), items);

		IItemRelationshipNode<String> a = relations.getAllRelatedItems().iterator().next();
		List<String> targets = new ArrayList<String>();
		for (IItemRelationshipNode<String> out : a.getOutgoingItems()) {
			targets.add(out.getNodeValue());
		}
		// The repeated a to b pair gives a single edge, and c to b is not among a's outgoing
		// items.
		assertEquals(Arrays.asList("b", "c"), targets);
	}
}
