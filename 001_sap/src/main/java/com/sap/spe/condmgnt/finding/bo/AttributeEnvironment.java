package com.sap.spe.condmgnt.finding.bo;

import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.finding.ConditionFindingEngineFactory;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.condmgnt.finding.IConditionFindingEngine;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This object is used by condition finding to do the interaction
 * with the document to which the pricing condition finding is applied.
 * It holds the values of the relevant attributes and records
 * which of them have changed since the last condition finding.
 * 
 * Usage: 
 * 1. Use the method <code>setAttributeBinding</code> to set the current
 * values of the relevant attributes.
 *    Use the method <code>getAttributeBinding</code> to
 * read back the current binding of an attribute.
 * 2. Call the method <code>newConditionFindingIsPerformed</code>.
 * 3. Do the condition finding. The method
 * <code>isAttributeModified</code> can be used to check whether an attribute
 * has changed since the last finding.
 */
public class AttributeEnvironment implements Serializable
{
   private static final String[] INITIAL_VALUE = new String[0];

   private String[]                 attributes;

   private Map                   attributeValues;

   private Map                   modifiedAttributes;

   
   /**
    * Creates the environment with an initial binding for each relevant attribute.
    * 
    * @param relevantAttributes the attributes to be held by this environment
    */
   public AttributeEnvironment(String applicationParam, String usageParam, RelevantAttributes relevantAttributes)
   {
      ConditionFindingEngineFactory.getFactory().getConditionFindingEngine(usageParam);
        
        // This list fixes which names are kept and which flags newConditionFindingIsPerformed
        // resets.
        attributes = relevantAttributes.getRelevantAttributesInternal();
        
      this.attributeValues = new HashMap(attributes.length);
        for (int i = 0; i < attributes.length; i++) {
            IApplicationField applicationField = relevantAttributes.getRelevantApplicationField(attributes[i]);
            // Each attribute starts with an empty value array rather than null.
            attributeValues.put(
                attributes[i],
                new MagicAttributeBinding(applicationField, INITIAL_VALUE));   
        }
      // Starts empty, so every attribute reports as modified until newConditionFindingIsPerformed
      // is first called.
      this.modifiedAttributes = new HashMap(attributes.length);
   }

   /**
    * Creates the environment with initial bindings created by the
    * condition finding engine of the given usage.
    * 
    * @param applicationParam
    * @param usageParam
    * @param attributesParam
    */   
    public AttributeEnvironment(
            String applicationParam,
            String usageParam,
            String[] attributesParam) {
        super();
        this.attributes = attributesParam;
        // The engine of the given usage creates each initial binding, all with an empty value
        // array.
        IConditionFindingEngine engine = ConditionFindingEngineFactory.getFactory().
                getConditionFindingEngine(usageParam);
        
        this.attributeValues = new HashMap(attributes.length);
        for (int i = 0; i < attributes.length; i++) {
            this.attributeValues.put(
                attributes[i],
                engine.createAttributeBinding(applicationParam, attributes[i],INITIAL_VALUE));
        }
        // Starts empty, so every attribute reports as modified until
        // newConditionFindingIsPerformed is first called.
        this.modifiedAttributes = new HashMap(attributes.length);
    }

   /**
    * Resets the modification flags of all attributes. Has to be called
    * before a new condition finding is performed.
    */
   public void newConditionFindingIsPerformed()
   {
      // Resets only the names given at construction; a flag is set again only by a real change in
      // setAttributeBinding.
      for (int i=0; i<attributes.length; i++)
      {
         modifiedAttributes.put(attributes[i], Boolean.FALSE);
      }
   }

   /**
    * Attributes which are not known (present in the given list of attributes
    * in the Constructor) will be simply ignored.

    * @param attributeBinding contains the information to be bound to a given attribute. 
    *        The attribute is given by the name of <code>attributeBinding</code>.
    * @return The old binding or null.
    */
   public IAttributeBinding setAttributeBinding(IAttributeBinding attributeBinding)
   {
      IApplicationField name = attributeBinding.getApplicationField();
      // A binding without an application field is ignored and null is returned.
      if (name != null)
      {
         /**
         * the binding can be null if the attribute has not been declared in the constructor
         */
        Object previousBinding = attributeValues.put(name.getName(), attributeBinding);
         if (previousBinding != null) {
            IAttributeBinding oldAttributeBinding = (IAttributeBinding) previousBinding;
            // Only an actual change sets the flag; binding an equal value again leaves it as it
            // was, yet the old binding is still returned.
            if (!oldAttributeBinding.equals(attributeBinding)) {
                modifiedAttributes.put(name.getName(), Boolean.TRUE);
                }
            return (IAttributeBinding) previousBinding;
         }
         else {
                // The name was unknown, so the binding just inserted is taken out again and the
                // map keeps only constructor names.
                attributeValues.remove(name.getName());
            }
      }
      return null; 
   }

   /**
    * @param attributeName The name of the attribute which is queried.
    * @return The attribute value or null if not found
    */
   public IAttributeBinding getAttributeBinding(String attributeName)
   {
      // Null for a name not given at construction.
      return (IAttributeBinding) attributeValues.get(attributeName);
   }

   /**
    * Looks up the binding by the name of the given application field.
    */
    public IAttributeBinding getAttributeBinding(IApplicationField attributeClass) {
        return (IAttributeBinding) attributeValues.get(attributeClass.getName());
    }


   /**
    * @return true if the attribute is modified since last call of 
    *         <code>newConditionFindingIsPerformed</code> or unknown
    */
   public boolean isAttributeModified(String attributeName)
   {
	   Object modified = modifiedAttributes.get(attributeName);
	   // Unknown names and names not yet reset count as modified, so condition finding never
	   // treats them as unchanged.
	   return modified == null ? true : ((Boolean) modified).booleanValue();
   }
}
