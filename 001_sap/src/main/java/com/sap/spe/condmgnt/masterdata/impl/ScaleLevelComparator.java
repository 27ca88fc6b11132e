package com.sap.spe.condmgnt.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.IScaleLevel;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the levels of a scale by their line id, numerically where both ids are numbers.
 */
public class ScaleLevelComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(Object o1, Object o2) {
        String line1 = ((IScaleLevel) o1).getLineId();
        String line2 = ((IScaleLevel) o2).getLineId();
        try {
            return Long.compare(Long.parseLong(line1.trim()), Long.parseLong(line2.trim()));
        } catch (NumberFormatException e) {
            return line1.compareTo(line2);
        }
    }
}
