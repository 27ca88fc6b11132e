package com.sap.sce.casebase;

import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.ExtConfig;
import com.sap.sxe.sys.language;

/**
 * A property of configurations and cases by which cases are compared: it gives the value of a
 * configuration or case as a string, and a weight for comparing.
 */
public interface Feature
{
  public String getId();

  public String getName();

  public String getLangDepText(language lang);

  public String getLongText(language lang);

  public String getIconName();

  /**
   * @return the weight of a difference in this feature; 0.0 if it is not compared
   */
  public double getWeight();

  public String getValue(Config c);

  public String getLanguageDependentValue(Config c);

  public String getValue(Case c);

  public String getLanguageDependentValue(Case c);

  public String getValue(ExtConfig config);

  public String getLanguageDependentValue(ExtConfig config);

  /**
   * @return a partition of the values the collector found for this feature, or null
   */
  public ValuePartition getPartition(Index index, ValueCollector collector, int num);
}
