package com.sap.spe.freegoods;

import com.sap.custdev.projects.fbs.slc.logging.LocalizableCategory;

/**
 * Shared logging category and message class for the free goods determination classes.
 */
public class Configuration {
	
	/** configuration category for Free Goods Determination */
	public static final LocalizableCategory CATEGORY = 
		LocalizableCategory.getCategory("/Applications", "/AP/PRC/FreeGoods");
	
	/** message class for Free Goods Determination */
	public static final String MESSAGE_CLASS = "PRC_FGD";

}
