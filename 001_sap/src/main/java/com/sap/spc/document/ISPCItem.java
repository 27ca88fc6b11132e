package com.sap.spc.document;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.SCEItem;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.spc.product.ISPCProduct;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.document.IItem;
import com.sap.sxe.sys.SAPDate;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * An item of an SPC document: a document item with an SPC product and, for configurable
 * products, a configuration whose parts become sub items.
 */
public interface ISPCItem extends IItem, SCEItem {

	/**
	 * Is told about the sub items created by one BOM explosion, all at once.
	 */
	public interface IBOMExplosionSubscriber {

		void handlePublishedExplosion(ISPCDocument spcDocument, List subSpcItems);

		void setRFCPrefix(String rfcPrefix);
	}

	/**
	 * Is told when an item toggles between a configurable product and one of its variants.
	 */
	public interface IToggleConfProductAndVariantSubscriber {

		void handleConfProdAndVariantToggling(ISPCDocument spcDocument, ISPCItem spcItem);
	}

	ISPCProduct getSPCProduct();

	void setSPCProduct(ISPCProduct newSpcProduct);

	ISPCDocument getSPCDocument();

	String getDatamodelName();

	ISPCItem[] getSPCSubItems();

	ISPCItem[] getSPCSubItemsRecursive();

	ISPCItem getSPCHighLevelItem();

	/**
	 * Brings the sub items in line with the parts of the configuration.
	 */
	void updateSubItemsFromConfig() throws ConversionMissingDataException;

	/**
	 * Sets the configuration of the item; returns true if it was taken.
	 */
	boolean setConfig(Config config);

	/**
	 * Creates the configuration of the item unless a matching one exists; returns true if one was
	 * (re)initialised.
	 */
	boolean addConfig(ext_configuration extConfig, String kbName, String kbVersion, String kbProfile,
			SAPDate kbDate, String kbId, Hashtable context, KBOManager kboManager);

	ext_configuration getInitialConfiguration();

	void setInitialConfiguration(ext_configuration cfg);

	void setInstance(Instance instance);

	/**
	 * Copies the item with its sub items into the target document.
	 */
	ISPCItem copyItem(ISPCDocument targetDocument, boolean revertConfig, KBOManager kboManager);

	void setSubItemsAllowed(boolean isSubItemsAllowed);

	boolean isConfigurationPart();

	void setConfigurationPart(boolean isPart);

	boolean isNotDeletable();

	void setGridProdukt(boolean gridProduct);

	void setSuppressBomExplosion(boolean bomExplosion);

	String getItemType();

	void setItemType(String itemType);

	/**
	 * Net value of the item and its sub items that are not statistical.
	 */
	ICurrencyValue getTotalNetValue();

	ICurrencyValue getTotalTaxValue();

	ICurrencyValue getTotalGrossValue();

	ICurrencyValue getNetValueWithoutFreight();

	ICurrencyValue getTotalNetValueWithoutFreight();

	Map getSubtotals();

	Map getTotalSubTotals();

	Map getDynamicReturnValues();

	void registerBOMExplosionSubcriber(IBOMExplosionSubscriber subscriber);

	void registerConfProdAndVariantToggleSubcriber(IToggleConfProductAndVariantSubscriber subscriber);
}
