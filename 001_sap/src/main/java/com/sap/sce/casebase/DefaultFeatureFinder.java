/*
 * Builds, once at construction, the features an index compares. There is one CsticFeature per
 * characteristic of every instance type reachable from the standard product's root types through
 * decomposition items. The walk is depth first, each type's cstics before those of its items, and
 * the result is kept in an array that later calls only copy.
 */
package com.sap.sce.casebase;

import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.DecompItemType;
import com.sap.sce.front.base.InstanceType;
import com.sap.sce.front.base.KnowledgeBase;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Finds the characteristics of the standard product of an index, and of the components of its
 * decomposition, as features.
 */
public class DefaultFeatureFinder implements FeatureFinder, Serializable
{
  private final Feature[] features;

  public DefaultFeatureFinder(AbstractFuzzyIndex index, KnowledgeBase kb)
  {
    Vector found = new Vector();
    Set visited = new HashSet();
    InstanceType[] roots = kb.getInstanceTypes(index.getStandardProduct());
    for (int i = 0; i < roots.length; i++)
      collect(roots[i], index, found, visited);
    features = new Feature[found.size()];
    found.copyInto(features);
  }

  private static void collect(InstanceType type, Index index, Vector found, Set visited)
  {
    // The visited set keeps a type reached twice, through two items or a cycle, from adding its
    // cstics again. For example, root A with items B and B yields A's cstics, then B's once.
    if (type == null || !visited.add(type))
      return;
    CsticType[] cstics = type.getCsticTypes();
    for (int i = 0; i < cstics.length; i++)
      found.addElement(new CsticFeature(cstics[i], type, index));
    DecompItemType[] items = type.getDecompItemTypes();
    for (int i = 0; i < items.length; i++)
      collect(items[i].getType(), index, found, visited);
  }

  public Feature[] getFeatures()
  {
    // Returns a shallow copy, so callers cannot reorder this array, but the Feature objects
    // themselves are shared.
    return features.clone();
  }
}
