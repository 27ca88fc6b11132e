/*
 * Binds an application field to its attribute values and, after setAttributeMap, to the access
 * attribute map that supplies the table field, document field and access field type.
 * getTableAttributeClass, isKeyFieldNotUsed and getDocumentAttributeClass dereference the map
 * directly, so it must be set first; only getName falls back to the field's own name.
 */
package com.sap.spe.condmgnt.finding.bo;

import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.customizing.IAttributeMap;
import com.sap.spe.condmgnt.customizing.ITableField;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.condmgnt.masterdata.ITableAttributeBinding;


public class MagicAttributeBinding extends AttributeBinding 
																	 implements IAttributeBinding, 
																	 						ITableAttributeBinding
{
	private static final long serialVersionUID = -1051696812072440424L;
	
  private IAttributeMap attributeMap;
  private boolean directValueUsageIndicator;
	            
  public 
  MagicAttributeBinding(IApplicationField field, String[] values)
  {
  	super(field, values);
  }
  
  public void 
	setAttributeMap(IAttributeMap attributeMap)
  {
  	this.attributeMap = attributeMap;
  }
  
  public ITableField
	getTableAttributeClass()
	{
		return attributeMap.getTableField();
	} 
  
	public String 
	  getValue() 
	{
		// First value when several are bound; null for an empty array.
		return values.length>0 ? values[0] : null;
	}
	
	public boolean 
	isKeyFieldNotUsed() 
	{
		// Derived from the map's access field type rather than stored, so setKeyFieldNotUsed does
		// not affect it.
		return attributeMap.getAccessFieldType() == 'b';
	}
	
	public void 
	  setKeyFieldNotUsed(boolean b)
	{
	}
  
	public String getName() 
	{
		if(attributeMap != null)
		{
			return attributeMap.getTableField().getName();			
		}
		else
		{
			return field.getName();			
		}
	}
	
	public String[] getValues() {
		return values;
	}

	public boolean isHeaderAttributeBinding() 
	{
		return field.isHeaderField();
	}
	
	public boolean isMultipleAttributeValue() 
	{
 		return values.length > 1;
	}

	public boolean isDirectValueAssigned() 
	{
		return directValueUsageIndicator;
	}
	
	public void setDirectValueUsageIndicator(boolean directValueIndicator)
	{
		directValueUsageIndicator = directValueIndicator;
	}
	
	public IApplicationField 
	  getDocumentAttributeClass()
	{
		return attributeMap.getDocumentField();
	}

}
