package com.sap.sce.casebase;

import com.sap.sce.front.base.ExtConfig;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sxe.sys.SAPDate;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * An index that compares a configuration with each case in all features: the distance of a case
 * is the sum of the weights of the features in which its value differs from the configuration's.
 * The matches are returned closest first.
 */
public class ExactIndex extends AbstractFuzzyIndex
{
  public ExactIndex(String logsys, String standardProductId, String productType, SAPDate date, KnowledgeBase kb)
  {
    this("EXACT", logsys, standardProductId, productType, date, kb);
  }

  protected ExactIndex(String id, String logsys, String standardProductId, String productType, SAPDate date,
      KnowledgeBase kb)
  {
    super(id, logsys, standardProductId, productType, date, kb);
  }

  /**
   * @return true if a feature the configuration has no value for is left out of the comparison
   */
  protected boolean ignoresMissingValues()
  {
    return false;
  }

  /**
   * @param maxResults
   *          the maximal number of matches, or null for all
   * @param quality
   *          the least similarity of a match, between 0.0 and 1.0 (1.0 minus the distance divided
   *          by the sum of the weights), or null for any
   */
  protected Match[] search(ExtConfig config, Integer maxResults, Double quality)
  {
    Feature[] features = finder.getFeatures();
    String[] configValues = new String[features.length];
    double weightSum = 0.0;
    for (int i = 0; i < features.length; i++)
    {
      configValues[i] = features[i].getValue(config);
      weightSum += features[i].getWeight();
    }

    Vector matches = new Vector();
    for (Iterator cases = getCases(); cases.hasNext();)
    {
      Case c = (Case) cases.next();
      if (c.getExtConfig() == null)
        continue;
      double distance = 0.0;
      for (int i = 0; i < features.length; i++)
      {
        double weight = features[i].getWeight();
        if (weight == 0.0)
          continue;
        if (ignoresMissingValues() && (configValues[i] == null || configValues[i].length() == 0))
          continue;
        String caseValue = features[i].getValue(c);
        boolean equal = (configValues[i] == null) ? caseValue == null : configValues[i].equals(caseValue);
        if (!equal)
          distance += weight;
      }
      if (quality != null && weightSum > 0.0 && 1.0 - distance / weightSum < quality.doubleValue())
        continue;
      matches.addElement(new Match(c, distance));
    }

    Match[] result = new Match[matches.size()];
    matches.copyInto(result);
    Arrays.sort(result, new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        return Double.compare(((Match) o1).getTotalDistance(), ((Match) o2).getTotalDistance());
      }
    });
    if (maxResults != null && maxResults.intValue() < result.length)
    {
      Match[] limited = new Match[Math.max(0, maxResults.intValue())];
      System.arraycopy(result, 0, limited, 0, limited.length);
      result = limited;
    }
    return result;
  }
}
