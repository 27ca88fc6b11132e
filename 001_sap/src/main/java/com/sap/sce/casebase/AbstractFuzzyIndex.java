package com.sap.sce.casebase;

import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.ExtConfig;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sxe.sys.SAPDate;

/**
 * Base for indexes that search by similarity. Subclasses supply the search over an ExtConfig. This
 * class builds the feature finder and the value collector over the cases loaded by AbstractIndex.
 */
public abstract class AbstractFuzzyIndex extends AbstractIndex
{
  /**
   * Creates a new AbstractFuzzyIndex for a cluster of product variants of
   * a particular standard product.
   * 
   * @param id
   *          the id of this index
   * @param logsys
   *          the logical system
   * @param standardProductId
   *          the standard product
   * @param productType
   *          the product type of the standard product
   * @param date
   *          the target date
   * @param kb
   *          the knowledge base used to indexing and searching
   */
  public AbstractFuzzyIndex(String id, String logsys, String standardProductId,
      String productType, SAPDate date, KnowledgeBase kb)
  {
    super(id, logsys, standardProductId, productType, date, kb);
    // The finder needs the cases that super has already loaded. The collector is built from the
    // finder's features, so the finder must exist before the collector.
    this.finder = new DefaultFeatureFinder(this, kb);
    this.valueCollector = new ValueCollector(this.finder.getFeatures(), this);
  }

  public FeatureFinder getFeatureFinder()
  {
    return this.finder;
  }

  public ValueCollector getValueCollector()
  {
    return this.valueCollector;
  }

  public Match[] search(Case c, Integer maxResults, Double quality)
  {
    return this.search(c.getExtConfig(), maxResults, quality);
  }

  /**
   * A live Config is wrapped in an ExtConfig, so that all three entry points end in the same
   * abstract search.
   */
  public Match[] search(Config c, Integer maxResults, Double quality)
  {
    ExtConfig config = new ExtConfig(c, false);
    return this.search(config, maxResults, quality);
  }

  protected abstract Match[] search(ExtConfig config, Integer maxResults,
      Double quality);

  protected FeatureFinder finder;
  protected ValueCollector valueCollector;
}
