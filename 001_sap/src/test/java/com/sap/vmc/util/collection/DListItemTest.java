/*
 * Checks circular doubly linked list items. An item linked to itself is alone, inserting before
 * the head adds at the tail, and a removed item becomes alone again.
 */
package com.sap.vmc.util.collection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DListItemTest {

    @Test
    void itemsFormACircleAndStandAloneWhenRemoved() {
        DListItem head = new DListItem();
        DListItem second = new DListItem();
        DListItem third = new DListItem();
        // Inserting the head before itself leaves a circle of one item.
        head.insertBefore(head);
        assertTrue(head.isAlone());

        second.insertBefore(head);
        // Each insertBefore(head) places the item just ahead of head, at the end, giving the order
        // head, second, third.
        third.insertBefore(head);
        assertSame(second, head.getNext());
        assertSame(third, second.getNext());
        assertSame(head, third.getNext());
        assertSame(third, head.getPrevious());

        second.remove();
        assertTrue(second.isAlone());
        assertSame(third, head.getNext());
        assertFalse(head.isAlone());
    }
}
