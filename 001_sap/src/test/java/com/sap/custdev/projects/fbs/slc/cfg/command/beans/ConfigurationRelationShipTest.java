/*
 * Checks that ConfigurationRelationShip builds a tree from child-to-parent relations, lists its
 * items with each parent first, refuses relations that would break the tree, and reports whether
 * it is complete and consistent. Each test builds its own tree of strings, so no state passes
 * between tests. Relations may be added before their parent is added as an item. Completeness is
 * judged only when asked, from the items and relations present at that moment.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.custdev.projects.fbs.slc.cfg.exception.InvalidSalesItem;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.jupiter.api.Test;

class ConfigurationRelationShipTest {

	@Test
	void sortedItemsPutEachParentBeforeItsChildren() throws InvalidSalesItem {
		ConfigurationRelationShip<String> tree = new ConfigurationRelationShip<String>();
		tree.addItemRelation("b2", "b");
		tree.addItemRelation("b1", "b");
		tree.addItemRelation("b", "root");
		tree.addItemRelation("a", "root");
		tree.addItem("root");

		assertEquals("root", tree.getRootItem());
		// Without a comparator, siblings keep the order in which their relations were added: b
		// before a, and b2 before b1. Each subtree is listed in full before the next sibling, so
		// b's children come before a.
		assertEquals(Arrays.asList("root", "b", "b2", "b1", "a"), tree.getAllItemsSorted());
		// With natural order the siblings are sorted instead (a before b, b1 before b2), while
		// each parent still precedes its own children.
		assertEquals(Arrays.asList("root", "a", "b", "b1", "b2"),
				tree.getAllItemsSorted(Comparator.<String> naturalOrder()));
		assertTrue(tree.isComplete());
	}

	@Test
	void invalidRelationsAreRefusedAndMakeTheStructureInconsistent() throws InvalidSalesItem {
		ConfigurationRelationShip<String> tree = new ConfigurationRelationShip<String>();
		tree.addItem("root");
		tree.addItemRelation("a", "root");
		tree.addItemRelation("b", "a");

		// Three relations are refused with InvalidSalesItem: relating an item to itself, giving b
		// a second parent while it already has a, and making root the child of its own descendant
		// b, which would close a cycle.
		assertThrows(InvalidSalesItem.class, () -> tree.addItemRelation("a", "a"));
		assertThrows(InvalidSalesItem.class, () -> tree.addItemRelation("b", "root"));
		assertThrows(InvalidSalesItem.class, () -> tree.addItemRelation("root", "b"));
		// The refusals leave the structure inconsistent, yet b keeps its first parent a, so no
		// refused relation alters the tree.
		assertFalse(tree.isConsistent());
		assertEquals("a", tree.getParentItem("b"));

		// Clearing the message is enough to make the structure consistent again, so isConsistent
		// here follows the stored message.
		tree.setMessage(null);
		assertTrue(tree.isConsistent());
	}

	@Test
	void aParentThatIsNoItemOrASecondRootMakesTheStructureIncomplete() throws InvalidSalesItem {
		ConfigurationRelationShip<String> tree = new ConfigurationRelationShip<String>();
		tree.addItemRelation("a", "root");
		// A relation whose parent has not yet been added as an item leaves the structure
		// incomplete until root is added.
		assertFalse(tree.isComplete());

		tree.addItem("root");
		assertTrue(tree.isComplete());

		// A second item with no parent makes the structure incomplete again, since it is a second
		// root.
		tree.addItem("other");
		assertFalse(tree.isComplete());
	}

	@Test
	void removingARelationOrAnItemUnlinksTheChildren() throws InvalidSalesItem {
		ConfigurationRelationShip<String> tree = new ConfigurationRelationShip<String>();
		tree.addItem("root");
		tree.addItemRelation("a", "root");
		tree.addItemRelation("b", "a");

		// Clearing the list that getChildren returned does not touch the tree's own children.
		tree.getChildren("root").clear();
		assertEquals(Arrays.asList("a"), tree.getChildren("root"));

		// Removing the relation keeps both items but unlinks them: b has no parent, and a has no
		// children.
		tree.removeItemRelation("b", "a");
		assertTrue(tree.contains("b"));
		assertNull(tree.getParentItem("b"));
		assertTrue(tree.getChildren("a").isEmpty());

		// Removing an item also drops it from its parent's children.
		tree.removeItem("a");
		assertFalse(tree.contains("a"));
		assertTrue(tree.getChildren("root").isEmpty());
	}
}
