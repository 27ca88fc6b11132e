/*
 * Resolves a fixed list of class names against the running VM and returns the ones it finds as
 * Class objects. getList builds a fresh array on each call. Names missing from this runtime are
 * skipped, and the rest keep their list order.
 */
package com.sap.vmc.core.sharing;

import java.util.Vector;

/**
 * Gets an array of the predefined shareable classes which are available
 * in the running VM.
 */

public class DefinedShareableClasses {

    /**
     * Binary names, with nested classes written in the '$' form that Class.forName expects. The
     * order here is the order of the result.
     */
    private static final String[] classNames = new String[] {
    "java.util.Date",
    "java.util.Vector",
    "com.sap.vmc.core.impl.cvm.sharing.NativeSharedTransientReferenceImpl",
    "java.io.File",
    "java.beans.PropertyChangeSupport",
    "java.lang.String",
    "java.lang.StringBuffer",
    "java.math.BigDecimal",
    "java.math.BigInteger",
    "java.net.InetAddress",
    "java.net.InetSocketAddress",
    "java.net.Inet4Address",
    "java.net.Inet6Address",
    "java.net.URI",
    "java.sql.Date",
    "java.sql.Time",
    "java.sql.Timestamp",
    "java.text.ChoiceFormat",
    "java.text.DecimalFormat",
    "java.text.DecimalFormatSymbols",
    "java.text.DigitList",
    "java.text.MessageFormat",
    "java.text.SimpleDateFormat",
    "java.util.AbstractMap$SimpleEntry",
    "java.util.AbstractMap$1",
    "java.util.AbstractMap$3",
    "java.util.ArrayList",
    "java.util.BitSet",
    "java.util.Collections$SynchronizedMap",
    "java.util.Currency",
    "java.util.GregorianCalendar",
    "java.util.Hashtable",
    "java.util.Hashtable$Entry",
    "java.util.Hashtable$EntrySet",
    "java.util.Hashtable$KeySet",
    "java.util.Hashtable$ValueCollection",
    "java.util.HashMap",
    "java.util.HashMap$Entry",
    "java.util.HashMap$KeySet",
    "java.util.HashMap$EntrySet",
    "java.util.HashMap$Values",
    "java.util.HashMap$1",
    "java.util.HashMap$2",
    "java.util.HashMap$3",
    "java.util.HashSet",
    "java.util.IdentityHashMap",
    "java.util.LinkedHashMap",
    "java.util.LinkedHashMap$Entry",
    "java.util.LinkedHashSet",
    "java.util.LinkedList",
    "java.util.LinkedList$Entry",
    "java.util.Locale",
    "java.util.Properties",
    "java.util.SimpleTimeZone",
    "java.util.Stack",
    "java.util.TreeMap",
    "java.util.TreeMap$SubMap",
    "java.util.TreeMap$SubMap$EntrySetView",
    "java.util.TreeMap$Entry",
    "java.util.TreeMap$1",
    "java.util.TreeMap$2",
    "java.util.TreeMap$3",
    "java.util.TreeSet"
};


   public static Class[] getList()
   {
     // The capacity fits every name, but the Vector may end up shorter when some names are not
     // found.
     Vector classes = new Vector(classNames.length);
     // The try statement is the whole loop body, so a missing class drops only that one name. Only
     // ClassNotFoundException is caught; any other throwable from Class.forName propagates out of
     // getList.
     for ( int i = 0; i<classNames.length; i++ )
       try
       {
         // loaded via the bootstrap class loader, without initialization
         Class clazz = Class.forName(classNames[i], false, null);
         classes.add(clazz);
       }
       catch ( ClassNotFoundException ex )
       {
         // classes not present in this runtime are skipped
       }

      // Copies the found classes into an array of exact size. For example, if one name is missing,
      // the array is one element shorter than classNames and later classes move down one index.
      Class[] retval = new Class[ classes.size() ];
      for ( int i=0; i<classes.size(); i++ )
      {
        retval[i] = (Class)classes.elementAt(i);
      }

      // The result is never null; it is empty if no name resolves.
      return retval;
   }

}
