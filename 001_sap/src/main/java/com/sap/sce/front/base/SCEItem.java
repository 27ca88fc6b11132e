package com.sap.sce.front.base;

import com.sap.sce.casebase.Case;

import java.math.BigDecimal;
import java.util.Hashtable;

/**
 * Implementations give access to an item's prices, configuration, case and product-variant
 * settings. Item id, quantity and quantity unit may be null until ApplyConfig or base pricing has
 * run, so callers must check them. The variant query methods reflect the flags passed to
 * setProductVariantCustomizing.
 */
public interface SCEItem {

  /**
   * Get prices of this item. The return value is a Hashtable, which
   * contains [condition_type, Price] pairs.
   */
  public Hashtable getPrices();

  /**
   * Returns the configuration of this item.
   */
  public Config getConfig();


  /**
   * Returns the material number, if the SCEItem was initialized with a
   * material number, else null
   */
  public String getExternalProductId();

  /**
   * Returns the logical system of the product of the SCEItem
   */
  public String getProductLogSys();


  /**
   * Returns the Product Type of the SCEItem
   * VCSCECONFIG or VCSCEVARIANT
   * If this attribute is set the object is by
   * definition a product variant.
   */
  public String getProductType();

  /**
   * Set product variant customizing information
   */
  public void setProductVariantCustomizing(boolean isSearchEnabled,
                                           boolean useAutomaticSearch,
                                           boolean isReplaceConfirmationRequired);

  /**
   * Returns the case of this item.
   */
  public Case  getCase();

  /**
   * Check whether this SCE Item represents a product variant or an
   * arbitrary configuration
   */
  public boolean isProductVariant();

  /*
   * Check if (anonymous) variant search is enabled at this SCE
   * item. This method should only be called at item which also
   * implements the CASE interface.
   */
  public boolean isProductVariantSearchEnabled();

  /**
   * Check if an automatic product variant search (e.g. after configuration
   * completion) is enabled at this SCE item.
   *
   */
  public boolean isProductVariantAutomaticSearchEnabled();

  /*
   * Check if the replacement of this product variant requires an
   * explicit confirmation
   * This method should only be called at item which also
   * implements the CASE interface.
   */
  public boolean isProductVariantAutoReplaceConfirmationRequired();

  /**
   * method to control whether kmat is reeligible for
   * variant search after each configuration update
   */
  public void setKMATIsAlwaysIncomplete(boolean b);

  /**
   * This Method checks the complete state of the configuration
   */
  public boolean isConfigComplete();

  /**
   * Enable tracking of configuration chanegs
   * Must be called once.
   * After this call hasConfigChanged() method will work.
   */
  public void enableConfigListening();

  /**
   * Sets the configuration changed state.
   */
  public void setConfigHasChanged(boolean value);

  /**
   * check whether the configuration changed. The state is reset via
   * setConfigHasChanged
   * before calling this method you must call enableConfigListening()
   * once.
   */
  public boolean hasConfigChanged();


  /**
   * Takes a caller-supplied cursor string alongside the shared changed flag that hasConfigChanged
   * reads.
   */
  public boolean hasConfigChangedSinceLastCheck(String applicationCursor);

  /**
   * Gets the item Id of the SCE Item
   * The ItemId is only available, when the ApplyConfig API call
   * was done during init.
   *
   * For a new SCEItem the ItemId is null.
   */
    public String getItemId();

  /**
   * Gets the Item Quantity
   *
   * The ItemQuantity is only available, when the ApplyConfig API call
   * was done during init or ApplyBasePricing has been executed
   *
    * For a new SCEItem the ItemQuantity is null.
   */
  public BigDecimal getItemQuantity();

  /**
   * Gets the quantity-unit for the Item Quantity
   *
   * The ItemQuantityUnit is only available, when the ApplyConfig API call
   * was done during init or ApplyBasePricing has been executed
   *
    * For a new SCEItem the ItemQuantityUnit is null.
   */
  public String getItemQuantityUnit();





}
