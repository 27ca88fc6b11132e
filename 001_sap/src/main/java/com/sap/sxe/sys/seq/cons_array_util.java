package com.sap.sxe.sys.seq;

import com.sap.sxe.sys.read_only_sequence;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 *  This is a utility class which implements all the methods required
 *  to facilitate the normal consing list behavior. Methods like insert, delete., first, last, toString etc.
 * 
 *
 */
public class cons_array_util {
    /* Length of the Array. */
    public static final int defaultArrayLength = 6;

    /**
     * This is a getter method which returns an enumeration object of the elements in the passed object list.
     * @param consArray an object array.
     * @return
     */
    public static Enumeration<Object> elements(Object[] consArray) {
        return new cons_array_enumeration(consArray, getCurrentArraySize(consArray));
    }

    /**
     * This method is responsible for returning an Iterator of the object list.
     * @param consArray an object array.
     * @return
     */
    public static Iterator<Object> iterator(Object[] consArray) {
        return new cons_array_iterator(consArray, getCurrentArraySize(consArray));
    }
    /**
     * This method is responsible for returning the array size of the passed object array.
     * @param consArray an object array.
     * @return
     */
    private static int getCurrentArraySize(Object[] consArray) {
        int retValue = 0;
        if (consArray != null) {
            // This counts the unbroken run of non-null slots from slot 5 backwards, and a nested
            // array in slot 5 counts as one. Only slots 0 to 5 are read. A null array gives 0.
            for (int i = defaultArrayLength - 1; i >= 0; i--) {
                if (consArray[i] != null) {
                    retValue++;
                }
                else {
                    break;
                }
            }
        }

        return retValue;
    }
    /**
     * This method is responsible for telling whether the passed object array is empty or not.
     * @param consArray an object array.
     * @return
     */
    public static boolean isEmpty(Object[] consArray) {
        boolean isEmpty = false;

        // The size is 0 exactly when slot 5 is null, so only that slot decides.
        if (getCurrentArraySize(consArray) == 0) {
            isEmpty = true;
        }

        return isEmpty;
    }

    /**
     * This method is responsible for telling whether the passed element is in the array or not.
     * @param consArray an object array.
     * @param element any object.
     * @return
     */
    public static boolean memberp(Object[] consArray, Object element) {
        boolean matchFound = false;
        Object data;

        Enumeration<Object> consArrayEnum = elements(consArray);

        while (consArrayEnum.hasMoreElements()) {
            data = consArrayEnum.nextElement();
            if (data != null) {
                // This matches by identity, not equals, and it also finds elements held in nested
                // arrays.
                if (data == element) {
                    matchFound = true;
                    break;
                }
            }
        }
        return matchFound;
    }

    /**
     * This method is responsible for telling if the list is empty or not.
     * 
     * @param consArray an object array.
     * @return
     */
    public static boolean nilp(Object[] consArray) {
        boolean isEmpty = true;
        // Unlike isEmpty, this does not accept a null array, and any filled slot makes the list
        // non-empty.
        for (int i = 0; i < defaultArrayLength; i++) {
            if (consArray[i] != null) {
                isEmpty = false;
                break;
            }
        }

        return isEmpty;
    }

    /**
     * This method is responsible for returning the first non null element of the passed object array.
     * @param consArray an object array.
     * @return
     * @throws NoSuchElementException
     */
    public static Object first(Object[] consArray) throws NoSuchElementException {

        Object first = null;

        if (consArray != null) {
            Object data;

            Enumeration<Object> consArrayEnum = elements(consArray);

            // The enumeration yields the most recently inserted element first.
            while (consArrayEnum.hasMoreElements()) {
                data = consArrayEnum.nextElement();

                if (data != null) {
                    first = data;
                    break;
                }
            }
        }

        return first;
    }
    /**
     * This method is responsible for returning the last non null element of the passed object array.
     * @param consArray an object array.
     * @return
     * @throws NoSuchElementException
     */
    public static Object last(Object[] consArray) throws NoSuchElementException {
        Object last = null;

        if (consArray != null) {
            Object data = null;

            Enumeration<Object> consArrayEnum = elements(consArray);

            // This walks the whole chain, so the result is the oldest element.
            while (consArrayEnum.hasMoreElements()) {
                data = consArrayEnum.nextElement();

                if (data != null) {
                    last = data;
                }
            }
        }

        return last;
    }

    /**
     * This method is responsible for creating a new consing list cell out of the passed object.
     * @param element any object.
     * @return
     */
    public static Object create(Object element) {

        Object[] consArray = new Object[defaultArrayLength];
        // Elements fill from slot 5 toward slot 0. The cast rejects a non-serializable element
        // with ClassCastException, and a null element leaves the cell looking empty.
        consArray[defaultArrayLength - 1] = (Serializable) element;
        return consArray;
    }

    /**
     * This method is responsible for inserting the passed object as a new element in the passed on array
     * and returning the list back to the caller.
     * @param consArray an object array.
     * @param element any object.
     * @param arraySize not used.
     * @return
     */
    public static Object insertArrayElement(Object[] consArray, Object element, int arraySize) {

        // arraySize is ignored. The passed array is filled in place unless it is full, so callers
        // must keep the returned reference.
        if ((consArray == null) || (nilp(consArray))) {
            consArray = (Object[]) create(element);
        }
        else {
            int arrayElementsCount = getCurrentArraySize(consArray);

            if (arrayElementsCount < defaultArrayLength) {
                // The element goes into the free slot just before the filled run: with slots 4 and
                // 5 filled, it goes to slot 3.
                consArray[defaultArrayLength - (arrayElementsCount + 1)] = (Serializable) element;
            }
            else {
                // A full cell is not copied. It becomes slot 5 of a new cell, and the element
                // takes slot 4.
                Object[] newDataArray = new Object[defaultArrayLength];
                newDataArray[defaultArrayLength - 1] = consArray;
                newDataArray[defaultArrayLength - 2] = (Serializable) element;
                consArray = newDataArray;
            }
        }

        return consArray;
    }

    /**
     * 
     * This method is responsible for deleting the mentioned element from the array if found.
     * @param consArray an object array.
     * @param element any object. The element to be searched.
     * @return
     */
    public static Object deleteArrayElement(Object[] consArray, Object element) {

        Object previous = null;
        Object value = null;
        Object[] currentArray;

        if (memberp(consArray, element)) {
            currentArray = consArray;
            int count = 0;

            // Every slot before the match shifts one place toward the end, with values carried
            // across into nested arrays. Null is written into slot 0, and the match is overwritten
            // by its predecessor.
            do {
                // At slot 5, a nested array is descended into while the carried value is kept. A
                // plain element there is the match, and it receives the carried value.
                if (count == defaultArrayLength - 1) {
                    if ((currentArray[count] != null) && (currentArray[count].getClass().isArray())) {
                        currentArray = (Object[]) currentArray[count];
                        count = 0;
                        value = previous;
                    }
                    else {
                        currentArray[count] = value;
                        break;
                    }
                }

                previous = currentArray[count];
                currentArray[count] = value;
                value = previous;
                count++;

            }
            while (!((value != null) && (value == element)));

            // The shift can leave the outer cell holding only its nested array, which is then
            // unwrapped one level.
            consArray = (Object[]) checkAndSetArrayReference(consArray);
        }

        // The result is an array for two or more elements, the bare element for one, and
        // cons_cell.C_NIL for none.
        if ((consArray != null) && (!isEmpty(consArray))) {
            if ((consArray != null) && (isLengthOne(consArray))) {
                return first(consArray);
            }
        }
        else {
            return cons_cell.C_NIL;
        }

        return consArray;
    }

    /**
     * 
     * This method returns  the list by deleting the first element if found.
     * @param consArray an object array.
     * @return
     */
    public static Object deleteFirstElement(Object[] consArray) {
        return deleteArrayElement(consArray, first(consArray));
    }

    /**
     * 
     * This method is responsible adding a new element to the passed list.
     * @param consArray an object array.
     * @param element
     * @return
     */
    public static Object cons(Object[] consArray, Object element) {
        return cons(consArray, element, defaultArrayLength);
    }
    
    /**
     * 
     * This method is responsible adding a new element to the passed list.
     * @param consArray an object array.
     * @param element
     * @param arraySize
     * @return
     */
    public static Object cons(Object[] consArray, Object element, int arraySize) {
        return insertArrayElement(consArray, element, arraySize);
    }

    /**
     * 
     * This method is responsible to return a new copy of the elements in the passed sequence.
     * @param objSequence
     * @return
     */
    public static Object copy(read_only_sequence objSequence) {
        return copy(objSequence, defaultArrayLength);
    }

    /**
     * 
     * This method is responsible to return a new copy of the elements in the passed sequence.
     * @param objSequence
     * @param arraySize
     * @return
     */
    public static Object copy(read_only_sequence objSequence, int arraySize) {
        Enumeration elements = objSequence.elements();
        Object[] consArray = null;

        while (elements.hasMoreElements()) {
            if (consArray == null) {
                // Each later element is inserted in front, so the copy enumerates in the reverse
                // order of the source.
                consArray = (Object[]) create(elements.nextElement());
            }
            else {
                consArray = (Object[]) cons(consArray, elements.nextElement());
            }
        }

        // A single element is returned bare, the same as in deleteArrayElement.
        if (isLengthOne(consArray)) {
            return first(consArray);
        }
        return consArray;
    }

    /**
     * 
     * This method is responsible for returning the length of the passed object list.
     * @param consArray an object array.
     * @return
     */
    public static int length(Object[] consArray) {
        Object data;
        int count = 0;

        Enumeration<Object> consArrayEnum = elements(consArray);

        while (consArrayEnum.hasMoreElements()) {
            data = consArrayEnum.nextElement();
            if (data != null) {
                count++;
            }
        }
        return count;
    }
    

    /**
     * 
     * This method is responsible for returning true if the length of the passed list is one.
     * @param consArray
     * @return
     */
    public static boolean isLengthOne(Object[] consArray) {
        Object data;
        int count = 0;
        boolean isLengthOne = true;

        Enumeration<Object> consArrayEnum = elements(consArray);

        while (consArrayEnum.hasMoreElements()) {
            data = consArrayEnum.nextElement();
            if (data != null) {
                count++;
            }

            // This stops as soon as a second element is seen. No elements gives false.
            if (count > 1) {
                isLengthOne = false;
                break;
            }
        }
        if (count == 0) {
            isLengthOne = false;
        }
        return isLengthOne;
    }

    /**
     * 
     * This method omits all the NULLs and returns true if the number of remaining elements equals the given value.
     * @param consArray
     * @param equalTo
     * @return
     */
    public static boolean isLengthEqualTo(Object[] consArray, int equalTo) {
        boolean isEqual = false;
        Object data;
        int count = 0;

        if (!isEmpty(consArray)) {
            Enumeration<Object> consArrayEnum = elements(consArray);

            while (consArrayEnum.hasMoreElements()) {
                data = consArrayEnum.nextElement();
                if (data != null) {
                    count++;
                }

                // This stops once the count passes equalTo. An empty list equals only 0, and a
                // negative equalTo never matches.
                if (count > equalTo) {
                    break;
                }
            }
            if (count == equalTo) {
                isEqual = true;
            }
        }
        else {
            if (equalTo == 0) {
                isEqual = true;
            }
        }
        return isEqual;
    }

    /**
     * 
     * This method returns true if the number of non null elements in the list is less than the given limit.
     * @param consArray
     * @param limit
     * @return
     */
    public static boolean isLengthLessThan(Object[] consArray, int limit) {
        boolean isLess = false;
        Object data;
        int count = 0;

        // A limit of 0 or less always gives false. An empty list is less than any positive limit.
        if (limit > 0) {
            if (!isEmpty(consArray)) {
                Enumeration<Object> consArrayEnum = elements(consArray);

                while (consArrayEnum.hasMoreElements()) {
                    data = consArrayEnum.nextElement();
                    if (data != null) {
                        count++;
                    }
                    if (count > limit) {
                        break;
                    }
                }
                if (count < limit) {
                    isLess = true;
                }
            }
            else {
                isLess = true;
            }
        }

        return isLess;
    }

    /**
     * 
     * This method is responsible to checking nested list cells and setting the references.
     * @param consArray
     * @return
     */
    private static Object checkAndSetArrayReference(Object[] consArray) {
        int elementCount = 0;
        // One filled slot among 0 to 4 is enough to keep the cell, so the loop stops at the first
        // hit.
        for (int i = 0; i < defaultArrayLength - 1; i++) {
            if (consArray[i] != null) {
                elementCount++;
                break;
            }
        }

        // Only a cell whose sole content is a nested array in slot 5 is replaced by that array,
        // and only one level is unwrapped.
        if ((elementCount == 0) && (consArray[defaultArrayLength - 1] != null)
                && (consArray[defaultArrayLength - 1].getClass().isArray())) {

            consArray = (Object[]) consArray[defaultArrayLength - 1];
        }

        return consArray;
    }

    /**
     * 
     * This method is responsible to update the references of the list and tidies up the nested lists.
     *  @param consArray
     *  @return
     */
    public static Object updateReferences(Object[] consArray) {
        if (isLengthOne(consArray)) {
            return first(consArray);
        }
        return checkAndSetArrayReference(consArray);
    }
    

    /**
     * 
     * This method is responsible to convert the list into a string form.
     * @param consArray
     * @return assembled string of elements.
     */
    public static String toString(Object[] consArray) {

        Object data;

        StringBuilder retString = new StringBuilder("( ");

        Enumeration<Object> consArrayEnum = elements(consArray);

        while (consArrayEnum.hasMoreElements()) {
            data = consArrayEnum.nextElement();

            if (data != null) {

                // Array-valued elements are flattened inline without parentheses. Every element is
                // followed by ", ": inserting 1 and then 2 gives "( 2, 1, )".
                if ((data.getClass().isArray())) {

                    retString.append(toStringSubArray((Object[]) data));

                }
                else {
                    retString.append(data + ", ");
                }
            }
        }

        retString.append(")");

        return retString.toString();
    }
    
    /**
     * 
     * This method is responsible to convert subsequent sub array of data to string.
     * 
     * @param consArray
     * @return
     */
    private static String toStringSubArray(Object[] consArray) {
        Object data;
        StringBuilder retString = new StringBuilder();

        Enumeration<Object> consArrayEnum = elements(consArray);

        while (consArrayEnum.hasMoreElements()) {
            data = consArrayEnum.nextElement();
            if (data != null) {
                if ((data.getClass().isArray())) {

                    retString.append(toStringSubArray((Object[]) data));

                }
                else {
                    retString.append(data + ", ");
                }
            }
        }

        return retString.toString();
    }
}
