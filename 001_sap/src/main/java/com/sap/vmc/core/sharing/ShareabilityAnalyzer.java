package com.sap.vmc.core.sharing;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Analyzes whether a class/object is shareable. The details of the analysis are
 * reported as ShareabilityProperties instances, which tell whether a class is
 * shareable and, if not, the reasons why.
 */
public abstract class ShareabilityAnalyzer {
   
   /**
    * Creates the default ShareabilityAnalyzer. This method is intended
    * for the vm specific wrappers, internal use only!
    */
   protected ShareabilityAnalyzer() {
   }

   /**
    * Gets default ShareabilityAnalyzer instance for the running VM.
    * This is exactly the same as SharingDomain.Factory.getShareabilityAnalyzer()
    */
   public static ShareabilityAnalyzer getInstance() {
      // Looked up on every call; no instance is cached here.
      return SharingDomain.Factory.getShareabilityAnalyzer();
   }

   /**
    * Returns true if the given class is shareable and false if not.
    *
    * @param clazz		The class to be examined.
    *
    */
   public boolean isShareable( Class clazz ) {
      // True when either REASON_OK bit is set, whatever other reason bits are present.
      return examineClass( clazz ).isShareable();
   }

   /**
    * @return the shareability properties of the given class, which tell whether
    * it is shareable and, if not, why.
    *
    * @param clazz		The class to be examined.
    *
    */
   public ShareabilityProperties examineClass( Class clazz ) {
      return new ShareabilityProperties( clazz, getShareabilityFlags( clazz ) );
   }

   /**
    * Examines the classes of the given object and of all objects reachable from it.
    * References are followed through array elements and through non-static,
    * non-transient, non-primitive fields declared in serializable classes.
    * SharedTransientReferences are not followed.
    *
    * @param root		The root object to be examined.
    * @return the shareability properties of every class encountered.
    * @throws IllegalAccessException if a field value cannot be read.
    */
   public ShareabilityProperties[] examineObject( Object root ) throws IllegalAccessException {
      // Objects are tracked by identity, so cycles terminate and distinct objects with equal
      // contents are each visited.
      HashSet seenObjects = new HashSet();
      HashSet seenClasses = new HashSet();

      // A null root throws NullPointerException inside the traversal. A root that is a
      // SharedTransientReference yields an empty array.
      collectClassesAndObjects( root, seenObjects, seenClasses );

      ShareabilityProperties[] results = new ShareabilityProperties[ seenClasses.size() ];

      // Result order follows HashSet iteration, not the order in which classes were discovered.
      Iterator iter = seenClasses.iterator();
      int i=0;
      while ( iter.hasNext() )
         results[i++] = examineClass( (Class)iter.next() );

      return results;
   }

   /**
    * Shall be implemented by a vendor-specific analyzer. Shall return the flags set
    * for the given class with respect to shareability.
    */
   protected abstract int getShareabilityFlags( Class clazz );

   // Private part of the class.
   static Class classForSerializable;

   /**
    * Equality uses reference comparison and identityHashCode, so objects with overridden equals or
    * hashCode cannot merge or disturb the seen set.
    */
   static private class IdentityWrapper
   {
     private Object wrapped;

     public IdentityWrapper(Object o)
     {
       wrapped = o;
     }

     public boolean equals(Object other)
     {
       if (!(other instanceof IdentityWrapper)) return false;
         return ((IdentityWrapper)other).wrapped == this.wrapped;
     }

     public int hashCode()
     {
       return System.identityHashCode(wrapped);
     }
   }

   /**
    * Recursion nests one level per newly reached object along a reference chain.
    */
   private static void collectClassesAndObjects( Object object, HashSet seenObjects, HashSet seenClasses ) throws IllegalAccessException {
      if ( object instanceof SharedTransientReference )
         return; // we do not search any further into a SharedTransientReference.
      IdentityWrapper wrapper = new IdentityWrapper(object);
      if ( seenObjects.contains( wrapper ) )
         return; // we have the contents of this object already
      seenObjects.add( wrapper );

      Class clazz = object.getClass();
      if ( !seenClasses.contains( clazz ) )
         seenClasses.add( clazz );

      // Primitive arrays record their class, but they have no elements to follow.
      if ( clazz.isArray() ) {
         if ( object instanceof Object[] ) {
            Object[] objectArray = (Object[])object;
            for ( int i=0; i<objectArray.length; i++ )
               if ( objectArray[i] != null )
                  collectClassesAndObjects( objectArray[i], seenObjects, seenClasses );
         }
      } else {
         // Includes private and inherited fields, so setAccessible is needed before their values
         // can be read.
         Field[] fields = getAllFields( clazz );
         AccessibleObject.setAccessible( fields, true );

         // The serializable test uses the declaring class. A field declared in a non-serializable
         // superclass is skipped even when the object's own class is Serializable.
         for ( int i=0; i<fields.length; i++ ) {
            int modifiers = fields[i].getModifiers();
            if ( Modifier.isStatic( modifiers ) )
               continue; // static fields are of no importance here
            if ( fields[i].getType().isPrimitive() )
               continue; // only objects must be considered
            if ( Modifier.isTransient( modifiers ) )
               continue; // transient fields must be ignored

            // only fields declared in serializable classes are followed
            if ( ( classForSerializable != null ? classForSerializable : (classForSerializable = classForName( "java.io.Serializable")) ).isAssignableFrom( fields[i].getDeclaringClass() ) ) {
               Object value = fields[i].get( object );
               if ( value != null )             
                  collectClassesAndObjects( value, seenObjects, seenClasses );
            }
         }
      }

      return;
   }

   /**
    * Walks from clazz up to Object, taking each class's own fields first. Interface fields are not
    * included.
    */
   private static Field[] getAllFields( Class clazz ) {
      Vector allFields = new Vector();

      while ( clazz != null ) {
         Field[] fields = clazz.getDeclaredFields();
         for ( int i=0; i<fields.length; i++ )
            allFields.addElement( fields[i] );
         clazz = clazz.getSuperclass();
      }

      Field[] retval = new Field[ allFields.size() ];
      allFields.copyInto( retval );
      return retval;
   }

   /**
    * ClassNotFoundException becomes a NoClassDefFoundError with the original exception as its
    * cause. Any Throwable is then rethrown unchecked, so no throws clause is needed.
    */
   static Class classForName(String className) {
      try {
         try {
            return Class.forName(className);
         } catch ( ClassNotFoundException ex1 ) {
            NoClassDefFoundError localVariableError = new NoClassDefFoundError();
            localVariableError.initCause( ex1 );
            throw localVariableError;
         }
      } catch ( Throwable localVariableError ) {
         throw rethrow( localVariableError );
      }
   }

   /**
    * At the call site T is inferred as RuntimeException, so the compiler demands no declaration
    * while the original throwable is thrown as is. The return type lets callers write "throw
    * rethrow(t)".
    */
   private static <T extends Throwable> RuntimeException rethrow( Throwable t ) throws T {
      throw (T)t;
   }


}
