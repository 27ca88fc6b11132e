package com.sap.sce.casebase;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Collects the values the cases of an index have for each feature, with the number of cases
 * that have each value.
 */
public class ValueCollector implements Serializable
{
  /** feature id -> (value -> Integer count) */
  private final Hashtable values = new Hashtable();

  /** feature id -> Integer number of values collected */
  private final Hashtable valueCounts = new Hashtable();

  /**
   * Collects the values of the features from the cases of the index.
   */
  public ValueCollector(Feature[] features, AbstractIndex index)
  {
    for (int i = 0; i < features.length; i++)
    {
      Hashtable featureValues = new Hashtable();
      int count = 0;
      for (Iterator cases = index.getCases(); cases.hasNext();)
      {
        String value = features[i].getValue((Case) cases.next());
        if (value == null)
          continue;
        Integer occurrences = (Integer) featureValues.get(value);
        featureValues.put(value, Integer.valueOf(occurrences == null ? 1 : occurrences.intValue() + 1));
        count++;
      }
      values.put(features[i].getId(), featureValues);
      valueCounts.put(features[i].getId(), Integer.valueOf(count));
      if (features[i] instanceof CsticFeature)
        ((CsticFeature) features[i]).setAvgDistance(this);
    }
  }

  /**
   * @return the distinct values of the feature, each with the number of cases that have it
   */
  public Hashtable getValues(Feature feature)
  {
    Hashtable result = (Hashtable) values.get(feature.getId());
    return result == null ? new Hashtable() : result;
  }

  /**
   * @return the number of cases that have a value for the feature
   */
  public int getValueCount(Feature feature)
  {
    Integer count = (Integer) valueCounts.get(feature.getId());
    return count == null ? 0 : count.intValue();
  }
}
