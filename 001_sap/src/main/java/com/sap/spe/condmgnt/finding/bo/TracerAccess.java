/*
 * Records one access to a condition table during a trace. It keeps a row of attribute values per
 * tracing input, whether the access succeeded, and a message number with parameters that getText
 * renders through ResourceAccessor. ConditionFindingTracer creates it from an IAccess, fills rows
 * through addTracerAccessAttributes, and sets the text and success flag. Table name, description
 * and requirement number are read from the access.
 */
package com.sap.spe.condmgnt.finding.bo;

import com.sap.spe.condmgnt.ResourceAccessor;
import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IAttributeMap;
import com.sap.spe.condmgnt.finding.ITracerAccess;
import com.sap.spe.condmgnt.finding.ITracerStep;
import com.sap.spe.condmgnt.finding.impl.IMessage.PricingAnalysis;
import com.sap.spe.condmgnt.masterdata.ITableAttributeBinding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TracerAccess implements ITracerAccess, Serializable
{
	private IAccess access;
	private int count;
	private TracerStep tracerStep;
	private List tracerAccessAttributes;
	private boolean accessWasSuccessful;
	private int errorMsgNo;
	private String[] stringElements;


	public TracerAccess(IAccess access)
	{
		count = access.getCounter();
		this.access = access;
		tracerAccessAttributes = new ArrayList();
		accessWasSuccessful = false;
	}

	/**
	 * Only the counter is set; access and the attribute list stay null, so methods that read them
	 * cannot be used on such an instance.
	 */
	protected TracerAccess(int count)
	{
		this.count = count;
	}
	
	public TracerAccessAttributes addTracerAccessAttributes(String [] attrValues, 
	                                           							ITableAttributeBinding[] tableAttributeBindings,
	                                           							IAccess access,
	                                           							boolean onlyHeaderAttributes)
	{
    TracerAccessAttributes accessAttributes = new TracerAccessAttributes();                                                
    int valueIndex = 0;                                               
		// A binding with no attribute map in the access consumes no value; every mapped binding
		// consumes the next entry of attrValues, recorded or not. Example with
		// onlyHeaderAttributes, mapped bindings A (header), B (item), D (header) and values v0,
		// v1, v2: A gets v0, B skips v1, D gets v2. attrValues therefore needs one entry per
		// mapped binding.
		for (int c=0; c<tableAttributeBindings.length; c++)
		{
			IAttributeMap attrMap = access.getAttributeMap(tableAttributeBindings[c].getName()); 
			if(attrMap != null)
			{
        
  			if ( !onlyHeaderAttributes
  					|| tableAttributeBindings[c].isHeaderAttributeBinding()
            || tableAttributeBindings[c].isDirectValueAssigned() )
  			{          
  				String tableField = tableAttributeBindings[c].getName();
  				String originalAttributeValue = attrValues[valueIndex++];
  				// The marker value is replaced by the localized KeyFieldNotUsedForAccess message
  				// for display.
  				String attrValue = 
  					(originalAttributeValue.equals("0x12"))
            ? 
  						ResourceAccessor.getMessage(PricingAnalysis.KeyFieldNotUsedForAccess)
  				    :
              originalAttributeValue;
  				
  				// A binding is constant when its map, looked up by its table field name, has a
  				// direct value; that map must exist or this call throws.
  				boolean isConstant = 
  					access.getAttributeMap(tableAttributeBindings[c].getTableAttributeClass().getName()).getDirectValue() != null;
          
  				accessAttributes.addAccessAttributeMap(tableField, 
                                                 attrValue,
  			   	                                     attrMap.getDocumentField(),
  			   	                                     isConstant,c,this);
  			   	                                      
  			}
  			else
  			{
  				valueIndex++;
  			}       
			}
		}
		tracerAccessAttributes.add(accessAttributes);
		return accessAttributes;
  }

  protected void setTracerStep(TracerStep trStep)
  {
    tracerStep = trStep;
  }
	
	public final void setText(int msgNo, String[] s)
	{
		errorMsgNo = msgNo;
		stringElements = s;
	}

    public void setAccessWasSuccessful(boolean success)
    {
    	accessWasSuccessful = success;
    }
	
    public final ITracerStep getTracerStep()
    {
      return tracerStep;
    }

    public final int getCounter()
    {
  	  return count;
    }

    public final String getConditionTableDescription()
    {
  	  return access.getConditionTable().getDescription(); 
    }

    public final int getRequirementNumber()
    {
  	  return access.getRequirementNumber();
    }

    public final String getText()
    {
  	  return getMessageText();
    }

    public boolean wasSuccessful()
    {
  	  return accessWasSuccessful;
    }

    public final Iterator getAccessAttributeIterator()
    {
  	  return tracerAccessAttributes.iterator();
    }
    
	public final String getConditionTableName()
	{
		return access.getConditionTable().getName();
	}
	
	private String getMessageText()
	{
  	  // Message number 0 means no text. Otherwise stringElements must be set, and an empty
  	  // parameter array selects the message without arguments.
  	  if(errorMsgNo == 0){return "";}

  	  int size = stringElements.length;
  	  if(size==0)
  	  {
    	  return ResourceAccessor.getMessage(errorMsgNo);
  	  }
  	  else
  	  {
    	  return ResourceAccessor.getMessage(errorMsgNo,stringElements);
  	  }
	}
}
