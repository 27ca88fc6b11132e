package com.sap.vmc.core.sharing;

/**
 * Represents the shareability properties of a particular class: whether it is
 * shareable and, if not, the reasons why.
 */
public class ShareabilityProperties {

   /**
    * Bit index of the first reason flag examined by toString().
    */
   public static final int REASON_FIRST = 1<<2;

   /**
    * Indicates that this class is a defined shareable class.
    */
   public static final int REASON_OK_DEFINED = 1<<4;
    
   /**
    * Indicates that this class is a derived shareable class.
    */
   public static final int REASON_OK_DERIVED = 1<<5;
    
   /**
    * Indicates that the class is not serializable.
    */
   public static final int REASON_NOT_SERIALIZABLE = 1<<6;

   /**
    * Indicates that the class has a readObject method.
    */
   public static final int REASON_HAS_READOBJECT = 1<<7;

   /**
    * Indicates that the class has a writeObject method.
    */
   public static final int REASON_HAS_WRITEOBJECT = 1<<8;

   /**
    * Indicates that the class has a readExternal method.
    */
   public static final int REASON_HAS_READEXTERNAL = 1<<9;

   /**
    * Indicates that the class has a writeExternal method.
    */
   public static final int REASON_HAS_WRITEEXTERNAL = 1<<10;

   /**
    * Indicates that the class has a readResolve method.
    */
   public static final int REASON_HAS_READRESOLVE = 1<<11;

   /**
    * Indicates that the class has a writeReplace method.
    */
   public static final int REASON_HAS_WRITEREPLACE = 1<<12;
   
   /**
    * Indicates that the class has a nonserializable base class which has a
    * nontrivial default constructor.
    */
   public static final int REASON_NOT_SERIALIZABLE_AND_NONTRIVIAL_CONSTRUCTOR = 1<<13;

   /**
    * Indicates that the class has transient fields.
    */
   public static final int REASON_HAS_TRANSIENT_FIELDS = 1<<14;
      
   /**
    * Indicates that there is a declared field of name "serialPersistentFields".
    */
   public static final int REASON_HAS_SERIALPERSISTENTFIELDS_FIELD = 1<<15;

   /**
    * Indicates that the class has a nontrivial finalize method.
    */
   public static final int REASON_HAS_NONTRIVIAL_FINALIZER = 1<<16;

   
   /**
    * Indicates that the class is derived from java.lang.ref.Reference.
    */
   public static final int REASON_IS_REFERENCE = 1<<17;

   /**
    * Indicates that the class does not have a shareable class loader.
    */
   public static final int REASON_NOT_SHAREABLE_CLASS_LOADER = 1<<18;

   /**
    * Upper bit index examined by toString().
    */
   public static final int REASON_LAST = 19; 

   /**
    * All shareability flags.
    */
   public static final int REASON_OK = REASON_OK_DEFINED | REASON_OK_DERIVED; 
   
   /**
    * Bit index corresponding to the first entry of REASON_MESSAGES.
    */
   private static final int MESSAGE_BASE = REASON_FIRST; 
   
   /**
    * Messages for the reason codes, in the order of their bits.
    */
   private static final String[] REASON_MESSAGES = {
         "  It is a defined shareable class.",
         "  It is a derived shareable class.",
         "  It is not serializable.",
         "  It has a custom serialization method 'readObject(ObjectInputStream)'.",
         "  It has a custom serialization method 'writeObject(ObjectOutputStream)'.",
         "  It has a custom serialization method 'readExternal(ObjectInput)'.",
         "  It has a custom serialization method 'writeExternal(ObjectOutput)'.",
         "  It has a custom serialization method 'readResolve()'.",
         "  It has a custom serialization method 'writeReplace()'.",
         "  It has a nonserializable base class which has a nontrivial default constructor.",
         "  It has transient fields.",
         "  It has an 'ObjectStreamField[] serialPersistentFields' field.",
         "  It has a nontrivial finalizer.",
         "  It is derived from 'Reference'.",
         "  It does not have a shareable class loader."
   };
           
   
   /**
    * The class to which this shareability properties object belongs. 
    */
   private Class clazz;
   
   /**
    * Bit-logically combinable representation of some properties of the class.
    */
   private int reasonCode;

   /**
    * Creates the properties for the given class and reason code.
    * After instantiation, the reason code and the described class cannot be changed.
    */
   public ShareabilityProperties( Class clazz, int reasonCode ) {
      // Neither argument is checked. A null clazz makes toString throw NullPointerException.
      this.clazz = clazz;
      this.reasonCode = reasonCode;
   }

   /**
    * @return the class described by this object.
    */
   public Class getDescribedClass() {
      return this.clazz;
   }

   /**
    * Get indication of some critical properties concerning the shareability of the described class.
    *
    * @return true if this class is shareable and false otherwise.
    */
   public boolean isShareable() {
      // REASON_OK combines both OK bits. A class counts as shareable if either bit is set, even
      // when not-shareable reason bits are also present.
      return ( reasonCode & REASON_OK )!= 0;
   }

   /**
    * Get indication of some critical properties concerning the shareability of the described class.
    *
    * @return true if this class is "defined shareable".
    */
   public boolean isDefinedShareable() {
      return ( reasonCode & REASON_OK_DEFINED) != 0;
   }
   
   /**
    * Get indication of some critical properties concerning the shareability of the described class.
    *
    * @return true if this class is "derived shareable".
    */
   public boolean isDerivedShareable() {
      return ( reasonCode & REASON_OK_DERIVED) != 0;
   }
   
   /**
    * Get indication of some critical properties concerning the shareability of the described class.
    *
    * @return true if this class is not serializable.
    */
   public boolean isNotSerializable() {
      return ( reasonCode & REASON_NOT_SERIALIZABLE ) != 0;
   }

   /**
    * Get indication of some critical properties concerning the shareability of the described class.
    *
    * @return true if this class has a readObject method.
    */
   public boolean hasReadObject()   {
      return ( reasonCode & REASON_HAS_READOBJECT ) != 0;
   }

   /**
    * Get indication of some critical properties concerning the shareability of the described class.
    *
    * @return true if this class has a writeObject method.
    */
   public boolean hasWriteObject()   {
      return ( reasonCode & REASON_HAS_WRITEOBJECT ) != 0;
   }

   /**
    * Get indication of some critical properties concerning the shareability of the described class.
    *
    * @return true if this class has a readExternal method.
    */
   public boolean hasReadExternal()   {
      return ( reasonCode & REASON_HAS_READEXTERNAL ) != 0;
   }

   /**
    * Get indication of some critical properties concerning the shareability of the described class.
    *
    * @return true if this class has a writeExternal method.
    */
   public boolean hasWriteExternal()   {
      return ( reasonCode & REASON_HAS_WRITEEXTERNAL ) != 0;
   }

   /**
    * Get indication of some critical properties concerning the shareability of the described class.
    *
    * @return true if this class has a readResolve method.
    */
   public boolean hasReadResolve()   {
      return ( reasonCode & REASON_HAS_READRESOLVE ) != 0;
   }

   /**
    * Get indication of some critical properties concerning the shareability of the described class.
    *
    * @return true if this class has a writeReplace method.
    */
   public boolean hasWriteReplace()  {
      return ( reasonCode & REASON_HAS_WRITEREPLACE ) != 0;
   }

   /**
    * Get indication of some critical properties concerning the shareability of the described class.
    *
    * @return true if this class has a nonserializable base class which has
    * a nontrivial default constructor.
    */
   public boolean hasNonSerializableBaseClass()   {
      return ( reasonCode & REASON_NOT_SERIALIZABLE_AND_NONTRIVIAL_CONSTRUCTOR ) != 0;
   }

   /**
    * Get indication of some critical properties concerning the shareability of the described class.
    *
    * @return true if this class has transient fields.
    */
   public boolean hasTransientFields() {
      return ( reasonCode & REASON_HAS_TRANSIENT_FIELDS ) != 0;
   }

   /**
    * Get indication of some critical properties concerning the shareability of the described class.
    *
    * @return true if this class has a field named "serialPersistentFields".
    */
   public boolean hasSerialPersistentFieldsField() {
      return ( reasonCode & REASON_HAS_SERIALPERSISTENTFIELDS_FIELD ) != 0;
   }

   /**
    * Get indication of some critical properties concerning the shareability of the described class.
    *
    * @return true if this class has a nontrivial finalize method.
    */
   public boolean hasNonTrivialFinalizer() {
      return ( reasonCode & REASON_HAS_NONTRIVIAL_FINALIZER ) != 0;
   }

   /**
    * Get indication of some critical properties concerning the shareability of the described class.
    *
    * @return true if this class is derived from java.lang.ref.Reference.
    */
   public boolean isReference() {
      return ( reasonCode & REASON_IS_REFERENCE ) != 0;
   }

   /**
    * Get indication of some critical properties concerning the shareability of the described class.
    *
    * @return true if this class does not have a shareable class loader.
    */
   public boolean hasNonShareableClassLoader() {
      return ( reasonCode & REASON_NOT_SHAREABLE_CLASS_LOADER ) != 0;
   }


   /**
    * Create a string representation of this object.
    */
   public String toString() {
      // Example: reasonCode (1<<6)|(1<<14) for class X gives "Class 'X' is not a shareable class:
      // ". It is followed by "  It is not serializable." and "  It has transient fields.", each
      // preceded by a line separator.
      StringBuffer strBuf = new StringBuffer();

      // Message containing the name of the class
      strBuf.append( "Class '" );
      strBuf.append( clazz.getName() );
      strBuf.append( "' is " );
      // Only the two OK bits decide between "is" and "is not".
      if ( ( reasonCode & REASON_OK )== 0 )
         strBuf.append( "not " );
      strBuf.append( "a shareable class: " );

      // REASON_FIRST is 1<<2, i.e. bit index 4, the bit of REASON_OK_DEFINED; bits below 4 are
      // never reported. The bound REASON_LAST is inclusive.
      for ( int i = REASON_FIRST; i <= REASON_LAST; i++ )
         if ( ( reasonCode & ( 1 << i ) )!= 0 ) {
            strBuf.append( System.getProperty( "line.separator" ) );
            // Bit i maps to REASON_MESSAGES[i - 4], e.g. bit 6 (REASON_NOT_SERIALIZABLE) gives
            // index 2. The table covers bits 4 to 18, so a new reason bit needs its message at
            // index bit - 4.
            strBuf.append( REASON_MESSAGES[ i - MESSAGE_BASE ] );
         }

      // With no reason bits set, the string ends right after "a shareable class: ".
      return strBuf.toString();
   }
}
