/*
 * Sorts customization rows ascending by parameter position; Integer.compare cannot overflow the
 * way subtracting two ints could, and equal positions compare as equal.
 */
package com.sap.custdev.projects.fbs.slc.prc.customization;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders customization rows by the position of their parameter.
 */
public class OrderComparator implements Comparator<CustomizationTabRow>, Serializable {

	private static final long serialVersionUID = 1L;

	public int compare(CustomizationTabRow first, CustomizationTabRow second) {
		return Integer.compare(first.getStrParameterOrder(), second.getStrParameterOrder());
	}
}
