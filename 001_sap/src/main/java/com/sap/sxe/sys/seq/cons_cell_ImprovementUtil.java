/*
 * Gives one set of sequence operations over values that can take several forms: null or a
 * nil_cons_cell for the empty sequence, a raw Object[] handled by cons_array_util, a
 * cons_cell_array, a cons_cell, or any other object, which stands for a one-element sequence. Most
 * methods first ask nilp, then test for Object[], then compare the exact class against
 * cons_cell_array and cons_cell, and send everything else to a single-value branch, so a subclass
 * of those two classes is handled as a single value. For cons_cell_array and cons_cell inputs,
 * delete, deleteFirst and rest replace a one-element result by its element. cons returns the bare
 * value when consing onto an empty sequence, so callers must keep the returned object rather than
 * rely on the argument changing.
 */
package com.sap.sxe.sys.seq;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class cons_cell_ImprovementUtil
{
  /**
   * Delegates to the three-argument form with cons_cell_array.defaultArrayLength (6) as the size.
   */
  @SuppressWarnings("rawtypes")
  public static Object cons(final Object mValue, final Object mExistingConsCell)
  {
    return cons(mValue,mExistingConsCell,cons_cell_array.defaultArrayLength);
  }

  /**
   * Returns the sequence with mValue added, which may be a different object from
   * mExistingConsCell, so the caller must store the return value. A cons_cell_array inserts into
   * itself in place and returns the same instance.
   */
  @SuppressWarnings("rawtypes")
  public static Object cons (final Object mValue, final Object mExistingConsCell, final int mArraySize)
  {
	 Object returnObj = null;
     // Consing onto an empty sequence yields the value itself, the single-value form, so consing x
     // onto null returns x; a null value leaves the empty input as given.
     if(nilp(mExistingConsCell))
     {
       if(mValue == null)
       {
         returnObj= mExistingConsCell;
       }
       else
       {
         returnObj= mValue;
       }
     }
     else if(mValue == null || mValue.getClass() == nil_cons_cell.class)
     {
       // A null or empty-list value adds nothing, so the existing non-empty sequence comes back
       // unchanged.
       returnObj= mExistingConsCell;
     }
     else if(mExistingConsCell != null && mExistingConsCell instanceof Object[]) //case of array
     {
       final Object[] lObjArray = (Object[]) mExistingConsCell;
       //we have only an array - calling manipulate on array
       returnObj= cons_array_util.cons(lObjArray, mValue);
     }
     else if(mExistingConsCell.getClass() == cons_cell_array.class)
     {
      // cons_cell_array.cons inserts at the front in place and returns the same instance.
      returnObj= ((cons_cell_array)mExistingConsCell).cons(mValue);
     }
     else if(mExistingConsCell.getClass() == cons_cell.class)
     {
      returnObj= ((cons_cell)mExistingConsCell).cons(mValue);
     }
     else
     {
    	//we neither have an array nor a normal cons cell - creating array and storing the input cons cell in array
       Object mTempExisitingCons = cons_array_util.create(mExistingConsCell);
       // The existing value is a lone object, so cons_array_util.create first wraps it into an
       // array and the new value is then consed onto that array.
       final Object[] lObjArray = (Object[]) mTempExisitingCons;
       returnObj= cons_array_util.cons(lObjArray, mValue);
     }
	 return returnObj;
  }

  /**
   * True for null, a nil_cons_cell, an Object[] that cons_array_util.nilp reports empty, and a
   * cons_cell_array whose front block has every slot null. A cons_cell or any other object is
   * never nil here.
   */
  public static boolean nilp(final Object mExistingConsCell)
  {
	 boolean isNilp = false;
	 if(mExistingConsCell==null)
	 {
	    isNilp = true;
	 }
	 else if(mExistingConsCell.getClass()== nil_cons_cell.class)
	 {
		isNilp = true;
	 }
	 else if(mExistingConsCell instanceof Object[] && cons_array_util.nilp((Object[])mExistingConsCell))
	 {
		isNilp = true;
     }
	 else if(mExistingConsCell.getClass()== cons_cell_array.class && ((cons_cell_array)mExistingConsCell).nilp() )
	 {
		isNilp = true;
	 }
	 return isNilp;
  }
  
  /**
   * An empty sequence counts 0 and any other lone object counts 1. Every branch assigns length, so
   * the -1 start value is not returned.
   */
  public static int length(final Object mExistingConsCell)
  {
	int length = -1;
	if(nilp(mExistingConsCell))
	{
	   length = 0;
	}
	else if(mExistingConsCell instanceof Object[])
	{
	  length = cons_array_util.length((Object[]) mExistingConsCell);
	}
    else  if(mExistingConsCell.getClass() == cons_cell_array.class)
    {
      length = ((cons_cell_array)mExistingConsCell).length();
    }
    else  if(mExistingConsCell.getClass() == cons_cell.class)
    {
      length = ((cons_cell)mExistingConsCell).length();
    }
    else // If there is only one object which is not an array or list
    {
      length=1;
    }
    return length;
  }

  /**
   * Throws NoSuchElementException on an empty sequence instead of returning null; a lone value is
   * its own first element.
   */
  public static Object first(final Object mExistingConsCell)
  {
	Object first=null;
	if(nilp(mExistingConsCell))
	{
	 throw new  NoSuchElementException();
	}
	else if(mExistingConsCell instanceof Object[])
	{
	  first = cons_array_util.first((Object[]) mExistingConsCell);
	}
    else  if(mExistingConsCell.getClass() == cons_cell_array.class)
    {
      first = ((cons_cell_array)mExistingConsCell).first();
    }
    else  if(mExistingConsCell.getClass() == cons_cell.class)
    {
      first = ((cons_cell)mExistingConsCell).first();
    }
    else // If there is only one object which is not an array or list
    {
      first = mExistingConsCell;
    }
    return first;
  }
  
  /**
   * A limit of zero or less gives false, since no length is negative, and an empty sequence is
   * below any positive limit. A lone value has length 1, so it is below mValue only when mValue is
   * at least 2; a limit of 1 gives false.
   */
  public static boolean isLengthLessThan(Object mExistingConsCell, int mValue)
  {
     boolean isLess = false;	  
     if(mValue<=0)
	 {
	   isLess = false;
	 }
	 else if(nilp(mExistingConsCell))
	 {
	   isLess = true;
	 }
  	 else if(mExistingConsCell instanceof Object[])
	 {
	   isLess = cons_array_util.isLengthLessThan((Object[]) mExistingConsCell, mValue);
	 }
     else  if(mExistingConsCell.getClass() == cons_cell_array.class)
     {
       isLess = ((cons_cell_array)mExistingConsCell).isLengthLessThan(mValue);
     }
     else  if(mExistingConsCell.getClass() == cons_cell.class)
     {
       isLess = ((cons_cell)mExistingConsCell).isLengthLessThan(mValue);
     }
     else // If there is only one object which is not an array or list
     {
       isLess = (mValue>1)? true : false;
     }
     return isLess;
  }
  
  /**
   * An empty sequence never has length one, and a lone value always does.
   */
  public static boolean isLengthOne(final Object mExistingConsCell)
  {
	boolean isEqual = false;
	if(nilp(mExistingConsCell))
	{
	  isEqual = false;
	}
	else if(mExistingConsCell instanceof Object[])
	{
	  isEqual = cons_array_util.isLengthOne((Object[])mExistingConsCell);
	}
    else  if(mExistingConsCell.getClass() == cons_cell_array.class)
    {
      isEqual = ((cons_cell_array)mExistingConsCell).isLengthOne();
    }
    else  if(mExistingConsCell.getClass() == cons_cell.class)
    {
      isEqual = ((cons_cell)mExistingConsCell).isLengthOne();
    }
    else // If there is only one object which is not an array or list
    {
      isEqual = true;
    }
    return isEqual;
  }
  
  /**
   * Empty matches only 0 and a lone value matches only 1; containers answer for themselves.
   */
  public static boolean isLengthEqualTo(final Object mExistingConsCell, final int mValue)
  {
	boolean isEqual = false;
	if(nilp(mExistingConsCell))
	{
	  isEqual = (mValue==0)?true:false;
	}
	else if(mExistingConsCell instanceof Object[])
	{
	  isEqual = cons_array_util.isLengthEqualTo((Object[])mExistingConsCell, mValue);
	}
    else  if(mExistingConsCell.getClass() == cons_cell_array.class)
    {
      isEqual = ((cons_cell_array)mExistingConsCell).isLengthEqualTo(mValue);
    }
    else  if(mExistingConsCell.getClass() == cons_cell.class)
    {
      isEqual = ((cons_cell)mExistingConsCell).isLengthEqualTo(mValue);
    }
    else // If there is only one object which is not an array or list
    {
      isEqual = (mValue==1)?true:false;
    }
    return isEqual;
  }
  
  /**
   * Returns the sequence without mValueToBeDeleted, which may be a different object. An empty
   * input comes back as given, and a lone value equal to the target becomes cons_cell.C_NIL. The
   * single-value case compares with equals, whereas cons_cell_array matches by identity.
   */
  public static Object delete(final Object mValueToBeDeleted, Object mExistingConsCell)
  {
    Object objectToBeReturned=null;
    if(nilp(mExistingConsCell))
	{
      objectToBeReturned= mExistingConsCell;
	}
	else if(mExistingConsCell instanceof Object[])
	{
	  objectToBeReturned = cons_array_util.deleteArrayElement((Object[])mExistingConsCell, mValueToBeDeleted);
	}
    else  if(mExistingConsCell.getClass() == cons_cell_array.class)
    { 
      objectToBeReturned = ((cons_cell_array)mExistingConsCell).deleteArrayElement(mValueToBeDeleted);
      // When exactly one element remains, that element is returned alone so the result takes the
      // single-value form; deleting b from (b a) yields a.
      if(objectToBeReturned!= null && !((cons_cell_array)objectToBeReturned).nilp()&& ((cons_cell_array)objectToBeReturned).isLengthOne())
      {
    	 objectToBeReturned = ((cons_cell_array)objectToBeReturned).first();
      }
    }
    else  if(mExistingConsCell.getClass() == cons_cell.class)
    {
      objectToBeReturned = ((cons_cell)mExistingConsCell).delete(mValueToBeDeleted);
      // The same unwrapping applies to a cons_cell result of length one.
      if(objectToBeReturned!= null && !((cons_cell)objectToBeReturned).nilp()&& ((cons_cell)objectToBeReturned).isLengthOne())
      {
    	 objectToBeReturned = ((cons_cell)objectToBeReturned).first();
      }
    }
    else // If there is only one object which is not an array or list
    {
       if(mExistingConsCell.equals(mValueToBeDeleted))
       {
    	 objectToBeReturned=cons_cell.C_NIL;
       }
       else
       {
    	 objectToBeReturned = mExistingConsCell;
       }
    }
    mExistingConsCell= objectToBeReturned;
    return objectToBeReturned;
  }

  /**
   * Drops the first element and returns what remains. Throws NoSuchElementException on an empty
   * sequence, and turns a lone value into cons_cell.C_NIL.
   */
  public static Object deleteFirst(Object mExistingConsCell) throws NoSuchElementException
  {
    Object objectToBeReturned=null;
    if(nilp(mExistingConsCell))
	  {
      throw new NoSuchElementException();
	  }
	  else if(mExistingConsCell instanceof Object[])
	  {
	    objectToBeReturned = cons_array_util.deleteFirstElement((Object[])mExistingConsCell);
	  }
    else  if(mExistingConsCell.getClass() == cons_cell_array.class)
    {
      // deleteFirstElement removes, by identity, the object in the front block's first occupied
      // slot; a one-element remainder is then unwrapped.
      objectToBeReturned = ((cons_cell_array)mExistingConsCell).deleteFirstElement();
      if(objectToBeReturned!= null && !((cons_cell_array)objectToBeReturned).nilp() && ((cons_cell_array)objectToBeReturned).isLengthOne())
      {
        objectToBeReturned = ((cons_cell_array)objectToBeReturned).first();
      }
    }
    else  if(mExistingConsCell.getClass() == cons_cell.class)
    {
      // For a cons_cell the remainder is its rest; unless that rest is the empty list, a
      // one-element rest is replaced by its element, so (a b) gives b.
      objectToBeReturned = ((cons_cell)mExistingConsCell).rest();
      if(objectToBeReturned.getClass() != nil_cons_cell.class &&  ((cons_cell)objectToBeReturned).isLengthOne())
      {
        objectToBeReturned = ((cons_cell)objectToBeReturned).first();
      }
    }
    else // If there is only one object which is not an array or list
    {
    	objectToBeReturned=cons_cell.C_NIL;
    }
    mExistingConsCell= objectToBeReturned;
    return objectToBeReturned;
  }
  
  /**
   * Returns an Enumeration over the sequence. Both anonymous enumerations use currentObj as the
   * pending element: it is non-null while an element remains and nextElement clears it.
   */
  @SuppressWarnings("rawtypes")
  public static Enumeration elements(final Object mExistingConsCell)
  {
    Enumeration<Object> enumObj = null;
	if(nilp(mExistingConsCell))
	{
	  enumObj= new Enumeration<Object>()
	  {
	   // Starts as null, so this enumeration reports no elements and nextElement throws at once.
	   private Object currentObj = null;
	   @Override
	   public boolean hasMoreElements()
	   {
	     if(null==currentObj)
	     {
	        return false;
	     }
	     return true;
	  }

	 @Override
	 public Object nextElement()
	 {
	   if(!hasMoreElements())
	   {
		  throw new NoSuchElementException();
	   }
	 currentObj = null;
	 return mExistingConsCell;
	 }
	 };
	}
	else if(mExistingConsCell instanceof Object[])
	{
	  enumObj = cons_array_util.elements((Object[])mExistingConsCell);
	}
    else  if(mExistingConsCell.getClass() == cons_cell_array.class)
    {
      enumObj = ((cons_cell_array)mExistingConsCell).elements();
    }
    else  if(mExistingConsCell.getClass() == cons_cell.class)
    {
      enumObj = ((cons_cell)mExistingConsCell).elements();
    }
    else // If there is only one object which is not an array or list
    {
      enumObj= new Enumeration<Object>()
	   {
	    // Holds the lone value until it has been returned once, giving a one-element enumeration.
	    private Object currentObj = mExistingConsCell;
	   @Override
	   public boolean hasMoreElements()
	   {
	     if(null==currentObj)
	     {
	        return false;
	     }
	     return true;
	  }

	 @Override
	 public Object nextElement()
	 {
	   if(!hasMoreElements())
	   {
		  throw new NoSuchElementException();
	   }
	 currentObj = null;
	 return mExistingConsCell;
	 }
	 };
    }
    return enumObj;
  }

  @SuppressWarnings("rawtypes")
  public static Enumeration elements(final Object mNodeList, boolean mFIFO_order)
  {
    return null;
  }

  /**
   * Only a cons_cell_array is searched: cons_cell_array.rest gives the element right after the
   * first identity match of mCurrent_val, not a sub-sequence. Any other non-empty input, including
   * Object[] and cons_cell, yields cons_cell.C_NIL, and an empty input throws
   * NoSuchElementException.
   */
  public static final Object rest(final Object mExistingConsCell, final Object mCurrent_val) throws NoSuchElementException
  {
	Object restOfConsCell = null;
	if(nilp(mExistingConsCell))
	{
      throw new NoSuchElementException();
	}
	else if(mExistingConsCell.getClass() == cons_cell_array.class)
    {
      restOfConsCell = ((cons_cell_array)mExistingConsCell).rest(mCurrent_val);
      if(restOfConsCell.getClass() != null && restOfConsCell.getClass() == cons_cell_array.class && ((cons_cell_array)restOfConsCell).isLengthOne())
      {
        restOfConsCell = ((cons_cell_array)restOfConsCell).first();
      }
    }
    else // If there is only one object which is not an array or list
    {
      restOfConsCell = cons_cell.C_NIL;
    }
    return restOfConsCell;
  }

  /**
   * Tests only null and nil_cons_cell for emptiness instead of calling nilp, so an empty
   * cons_cell_array reaches the last branch. A cons_cell yields its rest, unwrapped when that rest
   * holds one element; an Object[] throws NoSuchElementException; a cons_cell_array or any other
   * object yields cons_cell.C_NIL.
   */
  public static final Object rest(final Object mExistingConsCell) throws NoSuchElementException
  {
    Object restOfConsCell = null;
	  if(mExistingConsCell == null || mExistingConsCell.getClass() == nil_cons_cell.class)
	  {
      throw new NoSuchElementException();
	  }
	  else if(mExistingConsCell.getClass() == cons_cell.class)
    {
      restOfConsCell = ((cons_cell)mExistingConsCell).rest();
      if(restOfConsCell.getClass() != nil_cons_cell.class &&  ((cons_cell)restOfConsCell).isLengthOne())
      {
        restOfConsCell = ((cons_cell)restOfConsCell).first();
      }
    }
	  else if(mExistingConsCell instanceof Object[])
	  {
		throw new NoSuchElementException();  
	  }
     else // If there is only one object which is not an array or list
    {
      restOfConsCell = cons_cell.C_NIL;
    }
    return restOfConsCell;
  }

  /**
   * The single-value case tests identity with ==, so an equal but distinct object is not a member;
   * containers apply their own test.
   */
  public static boolean memberp(final Object mValueToBeSearched, final Object mExistingConsCell)
  {
	boolean result = false;
	if(nilp(mExistingConsCell))
	{
	   result = false;
	}
	else if(mExistingConsCell instanceof Object[])
	{
		result = cons_array_util.memberp((Object[])mExistingConsCell, mValueToBeSearched);
	}
    else  if(mExistingConsCell.getClass() == cons_cell_array.class)
    {
      result = ((cons_cell_array)mExistingConsCell).memberp(mValueToBeSearched);
    }
    else  if(mExistingConsCell.getClass() == cons_cell.class)
    {
      result = ((cons_cell)mExistingConsCell).memberp(mValueToBeSearched);
    }
    else // If there is only one object which is not an array or list
    {
      if(mValueToBeSearched==mExistingConsCell)
      {
        result=true;
      }
    }
    return result;
  }

  /**
   * An empty input that is null, a nil_cons_cell or an empty cons_cell_array gets a
   * cons_cells_Iterator. An empty Object[] gets cons_array_util's iterator, a cons_cell gets a
   * cons_cells_Iterator, and a lone value gets a single_value_iterator.
   */
  @SuppressWarnings("rawtypes")
  public static Iterator<Object> iterator(final Object mExistingConsCell)
  {
    Iterator<Object> iterator = null;
    if(nilp(mExistingConsCell))
	{
      if(mExistingConsCell == null || mExistingConsCell.getClass() == nil_cons_cell.class)
      {
        return new cons_cells_Iterator(mExistingConsCell);
      }
      else if(mExistingConsCell == null || !(mExistingConsCell instanceof Object[]))
      {
        return new cons_cells_Iterator(mExistingConsCell);
      }
      else if(mExistingConsCell instanceof Object[])
	  {
	    iterator = cons_array_util.iterator((Object[]) mExistingConsCell);
	  }
	}
	else if(mExistingConsCell instanceof Object[])
	{
	  iterator = cons_array_util.iterator((Object[]) mExistingConsCell);
	}
    else  if(mExistingConsCell.getClass() == cons_cell_array.class)
    {
  	  iterator = ((cons_cell_array)mExistingConsCell).iterator();
    }
    else  if(mExistingConsCell.getClass() == cons_cell.class)
    {
      return new cons_cells_Iterator(mExistingConsCell);
    }
    else  // If there is only one object which is not an array or list
    {
      iterator = new single_value_iterator(mExistingConsCell);
    }
    return iterator;
  }

  /**
   * Normalises a stored value. Null and nil_cons_cell become the constant cons_cell.C_NIL, an
   * Object[] is passed through cons_array_util.updateReferences, and anything else,
   * cons_cell_array included, is returned unchanged.
   */
  public static Object updateReference(Object mObject)
  {
	Object updatedConsCell = null;
	if(mObject==null || mObject.getClass()==nil_cons_cell.class )
	{
	  updatedConsCell= cons_cell.C_NIL;
	}
	else if(mObject instanceof Object[])
	{
	  updatedConsCell= cons_array_util.updateReferences((Object[]) mObject);
	}
	else
	{
	  updatedConsCell = mObject;
	}
	return updatedConsCell;
  }

  /**
   * Throws NoSuchElementException when the sequence is empty. A lone value is its own last
   * element, and a cons_cell answers through last_cons.
   */
  public static Object last(final Object mExistingConsCell)
  {
	Object last=null;
	if(nilp(mExistingConsCell))
	{
	 throw new  NoSuchElementException();
	}
	else if(mExistingConsCell instanceof Object[])
	{
	  last = cons_array_util.last((Object[]) mExistingConsCell);
	}
    else  if(mExistingConsCell.getClass() == cons_cell_array.class)
    {
      last = ((cons_cell_array)mExistingConsCell).last();
    }
    else  if(mExistingConsCell.getClass() == cons_cell.class)
    {
      last = ((cons_cell)mExistingConsCell).last_cons();
    }
    else // If there is only one object which is not an array or list
    {
      last = mExistingConsCell;
    }
    return last;
  }
  
  /**
   * An empty sequence prints as () and a lone value as its own text; a cons_cell_array prints in
   * the form ( c b a ).
   */
  public static String toString(final Object mExistingConsCell)
  {
	StringBuilder sbldr = new StringBuilder();  
	if(nilp(mExistingConsCell))
	{
      sbldr.append("()");
	}
	else if(mExistingConsCell instanceof Object[])
	{
	  sbldr.append(cons_array_util.toString((Object[])mExistingConsCell));
	}
    else  if(mExistingConsCell.getClass() == cons_cell_array.class)
    {
      sbldr.append(((cons_cell_array)mExistingConsCell).toString());
    }
    else  if(mExistingConsCell.getClass() == cons_cell.class)
    {
      sbldr.append(((cons_cell)mExistingConsCell).toString());
    }
    else // If there is only one object which is not an array or list
    {
      sbldr.append(mExistingConsCell);
    }
    return sbldr.toString();
  }
  
  
}
