package com.sap.vmc.util.collection;

/**
 * An item of a circular doubly linked list. An item on its own is its own successor and
 * predecessor; inserting it next to another item links it into that item's list.
 */
public class DListItem {

    private DListItem next = this;

    private DListItem previous = this;

    public DListItem getNext() {
        return next;
    }

    public DListItem getPrevious() {
        return previous;
    }

    /** Whether the item is in no list but its own. */
    public boolean isAlone() {
        return next == this;
    }

    /** Links this item in just before the given item, leaving the list it was in. */
    public void insertBefore(DListItem item) {
        if (item == this) {
            return;
        }
        remove();
        next = item;
        previous = item.previous;
        item.previous.next = this;
        item.previous = this;
    }

    /** Links this item in just after the given item, leaving the list it was in. */
    public void insertAfter(DListItem item) {
        if (item == this) {
            return;
        }
        remove();
        previous = item;
        next = item.next;
        item.next.previous = this;
        item.next = this;
    }

    /** Takes the item out of its list, so it stands alone. */
    public void remove() {
        previous.next = next;
        next.previous = previous;
        next = this;
        previous = this;
    }
}
