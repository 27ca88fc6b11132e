package com.sap.sxe.sys.seq;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * This class is responsible for enumerating the elements of a given list object. 
 * If the cons list cell is empty, no enumeration will take place.
 * 
 *
 */
public class cons_array_enumeration implements Enumeration<Object> {

    private Object[] currentArray;
    private int count;
    private boolean iterate = true;
    private Object current;

    /**
     * This is the constructor which assigns passed elements to the class local variables.
     * @param consArray
     * @param currentArraySize
     */
    public cons_array_enumeration(Object[] consArray, int currentArraySize) {

        currentArray = consArray;
        // Elements fill the array from its end, so the first filled slot is the length minus the
        // filled count: with 6 slots and 2 filled, counting starts at slot 4. The last slot must
        // be filled, or count equals the length and reading current fails.
        count = currentArray.length - currentArraySize;
        current = currentArray[count];
    }

    /**
     * 
     * This method is responsible for iterating over the elements looking for elements and returning true if
     * match is found else returns false.
     * @return
     */
    @Override
    public boolean hasMoreElements() {

        boolean hasNextElement = iterate || count == currentArray.length;

        if (hasNextElement) {

            // This looks ahead by advancing one step and then restoring every field. The array is
            // restored too, because the step may descend into a nested array and may also clear
            // iterate.
            int previousCount = count;
            boolean previousIterate = iterate;
            Object previous = current;
            Object[] previousArray = currentArray;
            Object nextElement = nextElementInternal();

            if (nextElement != null) {

                count = previousCount;
                iterate = previousIterate;
                current = previous;
                currentArray = previousArray;

                return true;
            }
            else {
                // A null slot stays consumed and the check repeats, so nextElement never hands out
                // a null.
                if (iterate) {
                    return hasMoreElements();
                }
                else {
                    return iterate;
                }
            }
        }
        else {
            return hasNextElement;
        }
    }

    /**
     * 
     * This method is responsible for returning the next element in the list.
     * @exception NoSuchElementException
     * @return
     */
    @Override
    public Object nextElement() {

        if (hasMoreElements()) {
            return nextElementInternal();
        }
        else {
            throw new NoSuchElementException();
        }
    }
    /**
     * 
     * This method is responsible for iterating the object if its an array and returns it if found.
     * @return
     */
    private Object nextElementInternal() {
        Object item = current;
        // The last slot holds either a nested older array or the oldest element. A nested array is
        // entered at its slot 0; the oldest element ends the iteration.
        if (count == currentArray.length - 1) {
            count = 0;
            if (item instanceof Object[]) {
                currentArray = (Object[]) item;
                item = currentArray[count];
            }
            else {
                iterate = false;
            }
        }
        count++;
        current = currentArray[count];
        return item;
    }
}
