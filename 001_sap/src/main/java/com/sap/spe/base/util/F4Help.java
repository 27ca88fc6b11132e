package com.sap.spe.base.util;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Default implementation of the interface <tt>IF4Help</tt>.<br>
 * Purpose is to hold list of entries for the F4-help.
 *
 */
public class F4Help implements IF4Help
{

  private SortedSet entries;

  /**
   * Compares the external names as String. This is the default Comparator
   * for F4-Help entries.
   * <br>
   * This Comparator can be changed and replaced by an integer comparator
   * if all names are numbers and so the sortation has to be also a numerical.
   *
   */
  //the default Comparator -> String Comparison
  private SortedSet createDefaultSet()
  {
 	  // Orders by external name, case-sensitive. A null external name throws NullPointerException
 	  // on insertion, and entries with equal external names count as one.
 	  Comparator comp = new Comparator()
	        {
	          public int compare(Object o1, Object o2)
	          {
	            String first = ((F4HelpEntry) o1).getExternalName();
	            String second = ((F4HelpEntry) o2).getExternalName();
	            return first.compareTo(second);
	          }
	        };
    return new TreeSet(comp);
  }

  public F4Help()
  {
    this.entries = createDefaultSet();
  }

  /**
  * Switches the Comparator for the F4-help keys to an int Comparator.
  */
  public void useIntComparator()
  {
    Comparator comp = new Comparator()
        {
          public int compare(Object o1, Object o2)
          {
            // Every external name must parse as an int, else NumberFormatException is raised from
            // addEntry or getEntry.
            int first = Integer.parseInt(((F4HelpEntry) o1).getExternalName());
            int second = Integer.parseInt(((F4HelpEntry) o2).getExternalName());
            return first - second;
          }
        };
    // The new set replaces the old one, so entries added before this call are lost; call it before
    // addEntry.
    this.entries = new TreeSet(comp);
  }
  
  public void addEntry(F4HelpEntry entry)
  {
    // An entry whose external name compares equal to an existing one is not added; the earlier
    // entry stays.
    entries.add(entry);
  }

  /**
   * @see com.sap.spe.base.util.IF4Help#getEntries()
   */
  public IF4HelpEntry[] getEntries()
  {
    F4HelpEntry[] ret = new F4HelpEntry[this.entries.size()];
    this.entries.toArray(ret);
    return ret;
  }

  /**
   * @see com.sap.spe.base.util.IF4Help#getEntry(String)
   */
  public IF4HelpEntry getEntry(String externalName)
  {
    //get a sublist of the sorted set...
    //-> the first entry is the wanted result
    SortedSet subset = this.entries.tailSet(new F4HelpEntry("", externalName, ""));
    // The probe holds only the external name. The first entry at or after it is tried first,
    // accepted if its name matches ignoring case; otherwise all entries are searched.
    if (subset.size() > 0)
    {
      IF4HelpEntry tempEntry = (IF4HelpEntry)subset.first();
      if (tempEntry.getExternalName().equalsIgnoreCase(externalName))
      {
        return tempEntry;
      }
    }
    for (Iterator it = this.entries.iterator(); it.hasNext();)
    {
      IF4HelpEntry tempEntry = (IF4HelpEntry) it.next();
      if (tempEntry.getExternalName().equalsIgnoreCase(externalName))
      {
        return tempEntry;
      }
    }
    return null;
  }

  public static void main(String[] args)
  {
    F4Help formulaF4Help = new F4Help();
    // With the int comparator the entries sort 1, 12, 13, 10117, 12003; string order would put
    // 10117 before 12.
    formulaF4Help.useIntComparator();
    F4HelpEntry e1 = new F4HelpEntry(String.valueOf(1), "Volume");
    F4HelpEntry e2 =
      new F4HelpEntry(String.valueOf(10117), "Rounding Note 80183: Formula 917");
    F4HelpEntry e3 = new F4HelpEntry(String.valueOf(12), "Gross Weight");
    F4HelpEntry e4 = new F4HelpEntry(String.valueOf(12003), "Base rebate");
    F4HelpEntry e5 = new F4HelpEntry(String.valueOf(13), "Net Weight");
    formulaF4Help.addEntry(e1);
    formulaF4Help.addEntry(e2);
    formulaF4Help.addEntry(e3);
    formulaF4Help.addEntry(e4);
    formulaF4Help.addEntry(e5);
  }
}
