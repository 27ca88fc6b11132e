package com.sap.spe.condmgnt.customizing.to;

import java.io.Serializable;
import java.util.List;

/**
 * A field of the field catalogue: its name and the catalogue data read for it.
 */
public class FieldTO implements Serializable {
    public String       name;
    public String       dataElement;
    public char         fieldOccurence;
    public boolean      usedInScale;
    public boolean      usedInRate;
    public List         fieldRelation; // external names of the field
}
