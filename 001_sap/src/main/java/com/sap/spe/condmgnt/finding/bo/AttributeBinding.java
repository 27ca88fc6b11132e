package com.sap.spe.condmgnt.finding.bo;

import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.exception.ConditionIllegalArgumentException;
import com.sap.spe.condmgnt.finding.IAttributeBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Binds one or more values to an <code>IApplicationField</code>.
 */
public class AttributeBinding implements IAttributeBinding
{
   private static final long serialVersionUID = 5036036177236234152L;

   protected static final String EMPTY_STRING = "";

   /**
    * Shared by every binding built from a single null value; getValues hands out this same array
    * instance.
    */
   private static final String[] EMPTY_STRING_ATTRIBUTE_VALUE = {EMPTY_STRING};
   
   /**
    * the field
    */
   protected IApplicationField field;

   /**
    * Can be null
    */
   protected String[] values;

   /**
    * Create an attribute binding; a null <code>values</code> array
    * results in the initial attribute value.
    * 
    * @param field application field, cannot be null
    * @param values the value
    * @throws ConditionIllegalArgumentException if values contains more than one element
    *                                           and field is single valued (not multi valued)
    */
   public AttributeBinding(IApplicationField field, String[] values)
   {
      this.field = field;

      if (values != null)
      {
         // Only multi-valued fields may take more than one value. Duplicates are dropped, keeping
         // first occurrence order: {"A","B","A"} becomes {"A","B"}.
         if (values.length > 1)
         {
            if (!field.isMultiValued())
               throw new ConditionIllegalArgumentException(16, new Object[] { field.getName()}, null);
            /*make sure, that all values are unique*/
            List valueList = new ArrayList(values.length);
            for (int i=0; i<values.length; i++)
            {
               if (!valueList.contains(values[i]))
                  valueList.add(values[i]);
            }

            // When nothing was dropped, the caller's array itself is kept rather than a copy.
            if (values.length == valueList.size())
               this.values = values;
            else
            {
               this.values = new String[valueList.size()];
               valueList.toArray(this.values);
            }
         }
         else if (values.length == 1 && values[0] == null)
            this.values = EMPTY_STRING_ATTRIBUTE_VALUE; //inproper case passing null instead of String[0]
         else
            this.values = values;
      }
      else
         this.values = INITIAL_ATTRIBUTE_VALUE;
   }      


   /* (non-Javadoc)
    * @see com.sap.spe.condmgnt.finding.IAttributeBinding#getApplicationField()
    */
   public IApplicationField getApplicationField()
   {
      return this.field;
   }

   /* (non-Javadoc)
    * @see com.sap.spe.condmgnt.finding.IAttributeBinding#getName()
    */
   public String getName()
   {
      return this.field.getName();
   }

   public boolean isHeaderAttributeBinding()
   {
      return this.field.isHeaderField();
   }

   public boolean isMultipleAttributeValue()
   {
      // True whenever a value array is set, whatever its length, including an empty one.
      return this.values != null;
   }

   /* (non-Javadoc)
    * @see com.sap.spe.condmgnt.finding.IAttributeBinding#getValues()
    */
   public String[] getValues()
   {
      return this.values;
   }

   /**
    * @see java.lang.Object#equals(Object)
    * 
    */
   public boolean equals(Object o)
   {
      if (this == o)
         return true;
      // Requires the exact same class, so a subclass binding never equals a plain one even with
      // the same name and values.
      if ((o == null) || (o.getClass() != this.getClass()))
         return false;

      IAttributeBinding attributeBinding = (IAttributeBinding) o;
      // Fields are matched by name only, not by object identity.
      if (!this.field.getName().equals(attributeBinding.getApplicationField().getName()))
         return false;

      String[] valuesToCompare = attributeBinding.getValues();

      // Order matters: {"A","B"} and {"B","A"} are not equal; two null arrays are.
      return Arrays.equals (this.values, valuesToCompare);
   }

   /**
    * @see java.lang.Object#hashCode()
    */
   public int hashCode()
   {
      String name = this.field.getName();
      String[] valuesLocal = this.getValues();

      // Built from the same name and values that equals compares, so equal bindings get equal
      // hashes.
      int hash = 7;
      hash = 31 * hash + (null == name ? 0 : name.hashCode());
      hash = 31 * hash + (null == valuesLocal ? 0 : Arrays.hashCode(valuesLocal));
      return hash;
   }

   /**
    * @see java.lang.Object#toString()
    */
   public String toString()
   {
      // A field X bound to {"A","B"} prints as X={A,B}.
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.getName());
      buffer.append("={");
      for (int i=0; i<this.values.length; i++)
      {
         buffer.append(this.values[i]);
         if (i < this.values.length-1)
            buffer.append(',');
      }
      buffer.append("}");
      return buffer.toString();
   }
}
