/*
 * Works out once, at construction, which document attributes and condition access timestamp names
 * a procedure needs, and caches the application field for each attribute name. The constructor
 * order is required: the timestamp and attribute passes fill the arrays that
 * buildUpCacheForApplicationFieldBOs reads. Each pass gathers names into a TreeSet, so results are
 * sorted and free of duplicates. It stores the set as the internal array, passes it to a protected
 * hook that subclasses can override, and stores the hook's result as the public array. Requirement
 * formulas of steps and accesses add the field names they use.
 */
package com.sap.spe.condmgnt.finding.bo;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.Configuration;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IAccessSequence;
import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.customizing.IAttributeMap;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.condmgnt.finding.IRelevantAttributes;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public
class RelevantAttributes
  implements IRelevantAttributes
{
  protected static final ILoggingHandle LOCATION = 
    LoggingServiceFactory.getLoggingHandle(RelevantAttributes.class);
      
  protected IProcedure procedure;
	      
  /**
   * Names after the determineRelevantAttributeNames(SortedSet) hook; equal to
   * attributeNamesInternal unless a subclass changes the set.
   */
  protected String[] attributeNames;
  
  /**
   * Sorted, duplicate-free names collected from the procedure before the hook runs.
   */
  protected String[] attributeNamesInternal;
  
  protected String[] conditionAccessTimestampNames;
  
  protected String[] conditionAccessTimestampNamesInternal;
  
  /**
   * Maps each name in attributeNames and attributeNamesInternal to its application field from the
   * customizing engine; filled only in the constructor.
   */
  private Map applicationFields;

	public RelevantAttributes(IProcedure procedureParam)
	{
    procedure = procedureParam;
    _determineRelevantConditionAccessTimestamps();
    _determineRelevantAttributes();
    buildUpCacheForApplicationFieldBOs();
	}

	public String[] getRelevantAttributes()
	{
		return attributeNames;
	}  

  public String[] getRelevantAttributesInternal()
  {
    return attributeNamesInternal;
  }

  public String[] getConditionAccessTimestampNames()
  {
    return conditionAccessTimestampNames;
  }

  public String[] getConditionAccessTimestampNamesInternal()
  {
    return conditionAccessTimestampNamesInternal;
  }

  private void _determineRelevantConditionAccessTimestamps()
  {
    SortedSet relevantAttributeVector = new TreeSet();
    IStep[] steps;

    // A null procedure yields empty arrays for both timestamp fields.
    if(procedure != null)
    {
      steps = procedure.getSteps();

      for(int i = 0; i < steps.length; i++) 
      {
        // Steps with no condition type, or with a null or empty timestamp name, add nothing.
        if (steps[i].getConditionType() != null
          && steps[i].getConditionType().getConditionAccessTimestampName() != null
          && !steps[i].getConditionType().getConditionAccessTimestampName().equals(""))
        {
          relevantAttributeVector.add(steps[i].getConditionType().getConditionAccessTimestampName());
        }
      }      
    }
   
    conditionAccessTimestampNamesInternal = new String[relevantAttributeVector.size()];
    relevantAttributeVector.toArray(conditionAccessTimestampNamesInternal);
    // The internal array is copied before the hook, so it keeps the unmodified names even if the
    // hook changes the set.
    determineConditionAccessTimestampNames(relevantAttributeVector);    
    conditionAccessTimestampNames = new String[relevantAttributeVector.size()];
    relevantAttributeVector.toArray(conditionAccessTimestampNames);
  }
  
  private void _determineRelevantAttributes()
  {
    SortedSet relevantAttributeVector = new TreeSet();

    IStep[] steps;
    IConditionType conditionType;

    if(procedure != null)
    {
      steps = procedure.getSteps();

      // Each step adds the fields of its requirement formula. Then each access in its condition
      // type's access sequence adds its own requirement formula fields and qualifying attribute
      // maps.
      for(int stepCount = 0; stepCount < steps.length; stepCount++) 
      {
        conditionType = steps[stepCount].getConditionType();
        
        String stepRelAttr[] = determineRelevantAttributeNames(steps[stepCount]);
        
        for (int i=0; i < stepRelAttr.length; i++)
        {
          relevantAttributeVector.add(stepRelAttr[i]);
        }
        
        if(conditionType != null)
        {
          IAccessSequence accessSequence = conditionType.getAccessSequence();
          
          if(accessSequence != null) 
          {
            IAccess[] accesses = accessSequence.getAccesses();
            
            for(int accessCount = 0; accessCount < accesses.length; accessCount++) 
            {    
              String accessRelAttr[] = determineRelevantAttributeNames(steps[stepCount], accesses[accessCount]);

              for (int i=0; i < accessRelAttr.length; i++)
              {
                relevantAttributeVector.add(accessRelAttr[i]);
              }
              
              IAttributeMap[] attributeMaps = accesses[accessCount].getAttributeMaps();
              
              for(int mapCount = 0; mapCount < attributeMaps.length; mapCount++) 
              {
                // A map counts only when it has no direct value, its access field type is ' ' or
                // 'A', its table field is part of the variable key and it has a document field;
                // the document field's name is collected.
                if (attributeMaps[mapCount].getDirectValue() == null
              		  && (   attributeMaps[mapCount].getAccessFieldType() == ' '
                       || attributeMaps[mapCount].getAccessFieldType() == 'A' )
                     && attributeMaps[mapCount].getTableField().isPartOfVariableKey()
                     && attributeMaps[mapCount].getDocumentField() != null)
                {                
                  relevantAttributeVector.add(attributeMaps[mapCount].getDocumentField().getName());                
                }
              }
            }
          }
        }
      }
    }
    
    attributeNamesInternal = new String[relevantAttributeVector.size()];
    relevantAttributeVector.toArray(attributeNamesInternal);
    
    determineRelevantAttributeNames(relevantAttributeVector);
    
    attributeNames = new String[relevantAttributeVector.size()];
    relevantAttributeVector.toArray(attributeNames);
  }

  /**
   * Hook for subclasses to add or remove attribute names; the default leaves the set unchanged.
   */
  protected void determineRelevantAttributeNames(SortedSet attributeNameSet)
  {
  }

  /**
   * Hook for subclasses to adjust timestamp names; the default changes nothing.
   */
  protected void determineConditionAccessTimestampNames(SortedSet conditionAccessTimestampNameSet)
  {
  }
  
  /**
   * Returns the application field names used by the step's requirement formula. The formula is
   * looked up in the customizing engine for the procedure's usage, under type "REQ" for the
   * procedure's application. Requirement number 0 means no formula and gives an empty array. A
   * missing formula is logged as a warning when that level is enabled and also gives an empty
   * array.
   */
  protected String[] determineRelevantAttributeNames(IStep step)
  {
    String[] relevantAttributes = new String[0];
    
		int requirementNumber = step.getRequirementNumber();
		
		if(requirementNumber != 0)
		{
			try
			{
        IUserExitFormulaContainer formulas = 
          ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(procedure.getUsage()).getUserExitFormulas(procedure.getApplication(), "REQ");
        IUserExitFormula formula = formulas.getFormula(requirementNumber);
        relevantAttributes = formula.getApplicationFieldNames();
			}
			catch(FormulaIsMissingException ex)
			{
				if (Configuration.CATEGORY.beWarning(LOCATION))
        {
          Configuration.CATEGORY.warning(LOCATION, ex.getMessageClass(), ex.getMessageNr(), ex.getNumberedArguments());
        }
			}
		}
    
    return relevantAttributes;
  }
  
  /**
   * Same lookup as the step variant, driven by the access's requirement number; the step argument
   * is not read.
   */
  protected String[] determineRelevantAttributeNames(IStep step, IAccess access)
  {
    String[] relevantAttributes = new String[0];
    
		int requirementNumber = access.getRequirementNumber();
		
		if(requirementNumber != 0)
		{
			try
			{
        IUserExitFormulaContainer formulas = 
          ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(procedure.getUsage()).getUserExitFormulas(procedure.getApplication(), "REQ");
        IUserExitFormula formula = formulas.getFormula(requirementNumber);
        relevantAttributes = formula.getApplicationFieldNames();
			}
			catch(FormulaIsMissingException ex)
			{
				if (Configuration.CATEGORY.beWarning(LOCATION))
        {
          Configuration.CATEGORY.warning(LOCATION, ex.getMessageClass(), ex.getMessageNr(), ex.getNumberedArguments());
        }
			}
		}

    return relevantAttributes;
  }

  /**
   * Generalizes the lookup to any formula type and number and adds the formula's field names to
   * the given set; 0 adds nothing, and a missing formula is only logged.
   */
  protected void determineRelevantAttributeNames(Set attributes, int formulaNumber, String formulaType)
  {
   	if(formulaNumber != 0)
		{
			try
			{
			  IUserExitFormulaContainer formulaContainer = ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(procedure.getUsage()).getUserExitFormulas(procedure.getApplication(), formulaType);
			  IUserExitFormula formula = formulaContainer.getFormula(formulaNumber);
			  determineRelevantAttributeNames(attributes, formula);          
			}
			catch(FormulaIsMissingException ex)
			{
				if(Configuration.CATEGORY.beWarning(LOCATION))
        {
 				  Configuration.CATEGORY.warning(LOCATION, ex.getMessageClass(), ex.getMessageNr(), ex.getNumberedArguments());
        }
			}
		}    
  }

  protected void determineRelevantAttributeNames(Set attributes, IUserExitFormula formula)
  {
		// A null name array adds nothing; names already in the set are not added again.
		String[] relevantAttributes = formula.getApplicationFieldNames();
    
		if(relevantAttributes != null)
		{
			for(int i = 0; i < relevantAttributes.length; i++)
			{
				if(!attributes.contains(relevantAttributes[i]))
				{
					attributes.add(relevantAttributes[i]);
				}
			} 
		}     
  }

  /**
   * Public names are looked up first; an internal name is looked up only when the map has no
   * non-null entry for it yet, so a name in both arrays costs one lookup.
   */
  private void buildUpCacheForApplicationFieldBOs()
  {
    applicationFields = new HashMap();
    
    IApplicationField applicationField;
    IConditionCustomizingEngine customizingEngine =
      ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(procedure.getUsage());
    String application = procedure.getApplication();
    
    for (int i = 0; i < attributeNames.length; i++)
    {
      applicationField = customizingEngine.getApplicationField(application, attributeNames[i]);
      applicationFields.put(attributeNames[i], applicationField);
    }
    
    for (int i = 0; i < attributeNamesInternal.length; i++)
    {
      if (applicationFields.get(attributeNamesInternal[i]) == null)
      {
        applicationField = customizingEngine.getApplicationField(application, attributeNamesInternal[i]);
        applicationFields.put(attributeNamesInternal[i], applicationField);
      }
    }
    
  }

	/**
	 * Null for names that are not cached and for names the customizing engine did not resolve.
	 */
	public IApplicationField getRelevantApplicationField(String name)
  {
    return (IApplicationField)applicationFields.get(name);
  }

}
