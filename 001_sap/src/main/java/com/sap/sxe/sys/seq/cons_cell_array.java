/*
 * Stores a sequence in fixed-size Object blocks that fill from the end. A new element goes into
 * the free slot just left of the occupied run, so iteration runs newest first. When the front
 * block is full, a new block is made: its last slot links to the old block and its second-to-last
 * slot holds the new element. ArrayIterator and ConsCellEnum walk this chain left to right,
 * following a link found in a block's last slot; length, memberp, first, last and rest build on
 * that walk and skip null slots. Insertion and deletion change the blocks in place and return the
 * same instance, except that a deletion leaving nothing returns cons_cell.C_NIL.
 */
package com.sap.sxe.sys.seq;

import com.sap.sxe.sys.read_only_sequence;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class cons_cell_array implements Iterable<Object>, read_only_sequence
{
  private static final long serialVersionUID=1L;
  /**
   * Slots per block when no size is given; every block in one chain has arrayLength slots.
   */
  public static final int defaultArrayLength = 6;  
  /**
   * Front block. Its occupied slots form a run ending at the last index, and that last slot holds
   * either an element or a link to the older block.
   */
  private Object[] m_data;
  private int arrayLength;

  // Creates an array of the default length holding the given element in its last slot
  public cons_cell_array(final Object mObject)
  {
    this(mObject,defaultArrayLength);
  }

  // Creates an array of the given length holding the given element in its last slot
  public cons_cell_array(final Object mObject, final int mArraySize)
  {
	setArrayLength(mArraySize);
    setM_data(new Object[getArrayLength()]);
    // The cast requires the element to be Serializable or null; any other object throws
    // ClassCastException.
    getM_data()[getArrayLength()-1] = (Serializable) mObject;
  }

  public Object[] getM_data()
  {
    return m_data;
  }
  
  public int getArrayLength()
  {
    return arrayLength;
  }
  
  public void setArrayLength(int mArrayLength)
  {
	this.arrayLength = mArrayLength;  
  }
  
  public void setM_data(Object[] m_data)
  {
	    this.m_data = m_data;
  }

  @Override
  public Iterator<Object> iterator()
  {
	return new ArrayIterator();
  }

  /**
   * Starts at the first occupied slot of the front block; the min keeps the start index at most
   * arrayLength-1 when the block is empty. On reaching a last slot, the walk either jumps to index
   * 0 of the linked block or stops. For [_,_,_,_,b,a], count starts at 4, yields b, then a, and
   * hasNext then turns false. An empty block still yields one null, which callers skip.
   */
  private class ArrayIterator implements Iterator<Object>
   {
	private Object[] currentArray = m_data;
    private int count = Math.min(arrayLength - getMDataSize(), arrayLength - 1);
    private Object current = currentArray[count];
    private boolean iterate = true;

    @Override
    public boolean hasNext()
    {
      return (iterate || count == arrayLength);
    }

    @Override
    public void remove()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public Object next()
    {
      if(!hasNext())
      {
        throw new NoSuchElementException();
      }
      Object item = current;
      if(count == (arrayLength - 1))
      {
        count=0;
        // A last slot holding an array is a link, not an element, so the walk continues at index 0
        // of that block and returns its first element.
        if (item != null && item.getClass().isArray())
        {
          currentArray = (Object[]) item;
          item = currentArray[count];
        }
        else
        {
          iterate = false;
        }
      }
      count++;
      current = currentArray[count];
      return item;
    }
  }

  /**
   * Follows the same walk as ArrayIterator, exposed as an Enumeration for elements().
   */
  private class ConsCellEnum implements Enumeration<Object>
  {
	private Object[] currentArray = m_data;
    private int count = Math.min(arrayLength - getMDataSize(), arrayLength - 1);
    private Object current = currentArray[count];
    private boolean iterate = true;
 
    @Override
    public boolean hasMoreElements()
    {
      return (iterate || count == arrayLength);
    }

    @Override
    public Object nextElement()
    {
      if(!hasMoreElements())
      {
        throw new NoSuchElementException();
      }
      Object item = current;
      if(count == (arrayLength - 1))
      {
        count=0;
        if (item != null && item.getClass().isArray())
        {
          currentArray = (Object[]) item;
          item = currentArray[count];
        }
        else
        {
          iterate = false;
        }
      }
      count++;
      current = currentArray[count];
      return item;
    }
  }

  /**
   * Counts the run of non-null slots ending at the last index of the front block, counting a link
   * slot as one: [_,_,_,h,g,link] gives 3. Only the front block is measured, so this is not the
   * sequence length.
   */
  private int getMDataSize()
  {
    int count=0;
    for(int i=(getArrayLength()-1); i>=0 && m_data[i]!=null; i--)
    {
      count++;
    }
    return count;
  }
  
  @Override
  public int length()
  {
	int count=0;
	for (Object data : this)
	{
	  if(data==null)
	  {
	    continue;
	  }
	  else
	  {
	    count++;
	  }
	}
	return count;
  }

  /**
   * Stops counting at the second non-null element; an empty sequence is not of length one.
   */
  public boolean isLengthOne()
  {
	boolean isLengthOne = true;
    int count=0;
	for (Object data : this)
	{
	  if(data==null)
	  {
	    continue;
	  }
	  else
	  {
	    count++;
	  }
	  
	  if(count>1)
	  {
		isLengthOne=false;
		break; 
	  }
	}
	if(count==0)
	{
	  isLengthOne=false;
	}
	return isLengthOne;
  }
  
  public boolean isLengthEqualTo(final int mValue)
  {
	boolean isEqual = false;
	int count=0;
	if(isEmpty())
	{
	  if(mValue==0)
	  {
		  isEqual = true;
	  }
	}
	else
	{
	  for (Object data : this)
	  {
	    if(data==null)
	    {
	      continue;
	    }
	    else
	    {
	      count++;
	    }  
	    // Stops once the count passes mValue, so a long chain is not walked to its end.
	    if(count>mValue)
	    {
		  break; 
	    }
	  }
	  if(count==mValue)
	  {
	    isEqual=true;
	  }
	}
	return isEqual;
  }
  
  public boolean isLengthLessThan(final int mUpperLimit)
  {
	boolean isLess = false;
	int count=0;
	// No length is below a limit of zero or less, and an empty array is below any positive limit.
	if(mUpperLimit<=0)
	{
	  isLess = false;
	}
	else
	{
	  if(isEmpty())
	  {
		isLess = true;  
	  }
	  else
	  {
	    for (Object data : this)
	    {
	      if(data==null)
	      {
	        continue;
	      }
	      else
	      {
	        count++;
	      }  
	      if(count>mUpperLimit)
	      {
		    break; 
	      }
	    }
	    if(count<mUpperLimit)
	    {
	      isLess = true;
	    }
	  }  
	}
	return isLess;
  }  
  
  public boolean isEmpty()
  {
	boolean isEmpty = false;
	if(getMDataSize()==0)
	{
	  isEmpty = true;
	}
	return isEmpty;
  }
  
  /**
   * Adds to the front in place and returns this. If the block has room, the element goes just left
   * of the run: with 2 occupied slots in a 6-slot block it lands at index 3. If the block is full,
   * a new block takes the old block in slot 5 and the element in slot 4, and then becomes m_data.
   */
  public cons_cell_array insertArrayElement(final Object mObject)
  {
    cons_cell_array current = this;
    int arrayElementsCount = getMDataSize();
    if(arrayElementsCount<getArrayLength())
    {
      m_data[getArrayLength()-(arrayElementsCount+1)] = (Serializable) mObject;
    }
    else
    {
      Object[] newDataArray = new Object[getArrayLength()];
      newDataArray[getArrayLength()-1] = getM_data();
      newDataArray[getArrayLength()-2] = (Serializable) mObject;
      setM_data(newDataArray);
    }
    return current;
  }

  /**
   * Removes the first element identical to mObject (memberp uses ==) by shifting every earlier
   * element one slot right, carrying values across block links, so each run stays packed at the
   * end of its block. Deleting a from [_,_,_,_,b,a] carries b into slot 5, giving [_,_,_,_,_,b];
   * deleting b instead ends with slot 4 cleared. The loop ends when the carried value is mObject.
   */
  public Object deleteArrayElement(final Object mObject)
  {
	cons_cell_array current = this; 
    if(memberp(mObject))
    {
      Object[] currentArray = getM_data();
      Object value = null;
      Object tmp = null;
      int count = 0;
      do
      {
        if(count==(getArrayLength()-1))
        {
          if(currentArray[count]!=null && currentArray[count].getClass().isArray())
          {
            currentArray = (Object[])currentArray[count];
            count=0;
            value = tmp;
          }
          else
          {
            currentArray[count] = value;
            break;
          }
        }
        tmp = currentArray[count];
        currentArray[count] = value;
        value = tmp;
        count++;
      }
      while(value==null || value!=mObject);
      // A shift can leave the front block holding only its link; that block is then dropped so
      // iteration starts in the next one.
      checkAndSetArrayReference();
    }
    // A deletion that leaves nothing returns cons_cell.C_NIL instead of this empty array.
    if(current==null || current.isEmpty())
    {
    	return cons_cell.C_NIL; 
    }
    else
    {
      return current;
    }
  }
  
  public Object deleteFirstElement()
  {
	// Index of the front block's first occupied slot: 6 - 2 = 4 for [_,_,_,_,b,a], which holds b.
	// That object is then removed by identity.
	int count = arrayLength-getMDataSize();  
	return deleteArrayElement(getM_data()[count]);
  }
  
  public static cons_cell_array copy(final read_only_sequence mSequence)
  {   
     return copy(mSequence,defaultArrayLength);
  }
  
  /**
   * Returns null, not C_NIL, for an empty source. Each later element is inserted at the front, so
   * the copy lists elements in reverse enumeration order: a, b, c enumerate as c, b, a.
   */
  @SuppressWarnings("rawtypes")
  public static cons_cell_array copy(final read_only_sequence mSequence, final int mArraySize)
  {
    Enumeration elements =  mSequence.elements();
    if(!elements.hasMoreElements())
    {
      return null;
    }
    
    cons_cell_array cons_cell = new cons_cell_array(elements.nextElement(),mArraySize);
    while(elements.hasMoreElements())
    {
      cons_cell.insertArrayElement(elements.nextElement());
    }
    return cons_cell;
  }

  @Override
  public boolean memberp(final Object mObject)
  {
	boolean matchFound = false;
	for (Object data : this)
	{
	  if((data!=null)&&(data == mObject))
	  {
	    matchFound = true;
	    break;
	  }
	}
	return matchFound;
  }

  /**
   * Looks only at the front block; true when all of its slots are null.
   */
  public boolean nilp()
  {
	boolean isEmpty = true;
	for (int i = 0; i < getArrayLength(); i++)
	{
      if (getM_data()[i] != null)
      {
        isEmpty = false;
        break;
      }
    }
	return isEmpty;
  }
    
  /**
   * Returns the first non-null element in walk order, or null when there is none, without
   * throwing.
   */
  @Override
  public final Object first() throws NoSuchElementException
  {
	Object first = null;
	if(getM_data() != null)
	{
	  Iterator<?> elementIterator = iterator();
	  while (elementIterator.hasNext())
	  {
		Object data = elementIterator.next();
		if (data != null)
		{
		  first = data;
		  break;
		}
	  }
	}
	return first;
  }

  /**
   * Walks the whole chain and keeps the last non-null element; null when the sequence is empty.
   */
  public final Object last() throws NoSuchElementException
  {
    Object last = null;
    if(getM_data() != null)
	{
      for (Object data : this)
      {
        if (data != null)
      	{
          last = data;
      	}
      }
	}
    return last;
  }


  /**
   * Returns the element right after the first element identical to mFirst, not a sub-sequence; for
   * c b a, rest(b) gives a. The result is null when mFirst is null, absent or last. Throws
   * NoSuchElementException when the front block is empty.
   */
  public final Object rest(final Object mFirst) throws NoSuchElementException
  {
	Object restObject = null;
    if(nilp())
    {
      throw new NoSuchElementException();
    }
    if(mFirst!=null )
    {
      Object previous = null;
      for (Object data : this)
      {
        if(data!=null)
        {
          if(previous==mFirst)
          {
            restObject= data;
            break;
          }
          previous = data;
        }
      }
    }
    return restObject;
  }

  /**
   * Inserts at the front like cons; nothing is replaced.
   */
  public final cons_cell_array set_first(final Object mObject )
  {
    return insertArrayElement(mObject);
  }

  public cons_cell_array cons(final Object mObject)
  {
    return insertArrayElement(mObject);
  }

  @Override
  public Enumeration<Object> elements()
  {
	return new ConsCellEnum();
  }

  /**
   * A one-element array is replaced by its element; otherwise an emptied front block is dropped
   * and this is returned.
   */
  public Object updateReferences()
  {
	Object objectToBeReturned = null;
	if(isLengthOne())
	{
	  objectToBeReturned= this.first();
	}
	else
	{
      checkAndSetArrayReference();
      objectToBeReturned= this;
	}
	return objectToBeReturned;
  }

  /**
   * If slots 0 to arrayLength-2 of the front block are all null and the last slot holds a linked
   * block, that block becomes m_data. The loop breaks at the first element it finds, so
   * elementCount is only ever 0 or 1.
   */
  private void checkAndSetArrayReference()
  {
    int elementCount = 0;
    for(int i=0;i<getArrayLength()-1;i++)
    {
      if(getM_data()[i]!=null)
      {
	    elementCount++;
	    break;
      }
    }
    if(elementCount==0 && getM_data()[getArrayLength()-1]!=null && getM_data()[getArrayLength()-1].getClass().isArray())
    {
      setM_data((Object[])getM_data()[getArrayLength()-1]);
    }
  }
  
  /**
   * Prints non-null slots in iteration order, following block links, in the form ( c b a ); a link
   * slot itself is never printed.
   */
  @Override
  public String toString()
  {
	StringBuilder retString = new StringBuilder("( ");
    Object[] currentArray = getM_data();
    Object value = null;
    Object tmp = null;
    int count = 0;
    do
    {
      if(count==(getArrayLength()-1))
      {
        if(currentArray[count]!=null && currentArray[count].getClass().isArray())
        {
          currentArray = (Object[])currentArray[count];
          count=0;
          value = tmp;
        }
        else
        {
          if(currentArray[count]!=null)
          {
            retString.append(currentArray[count]+ " ");
          }
          retString.append(")");
          break;
        }
      }
      value = currentArray[count];
      if(value!=null)
      {
        retString.append(value+ " ");
      }
      count++;
    }
    while(true);
    return retString.toString();
  }
}
