/*
 * Serializable transfer object that maps a document structure and field to a table field or a
 * direct value, with an evaluation priority, an access field type and a counter.
 */
package com.sap.spe.condmgnt.customizing.to;

import java.io.Serializable;

public class AttributeMapTO implements Serializable {
    
    public String       documentStructure;
    public String       documentField;
    public boolean      initialValueAllowed;
    
    public int          evaluationPriority;
    
    public char         accessFieldType; 
    public String       tableField;
    
    public String       directValue;
    public int counter;
           
}
