package com.sap.sce.casebase;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.ExtConfig;
import com.sap.sce.front.base.ExtCstic;
import com.sap.sce.front.base.ExtInstance;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.language;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A cstic feature uses the value of a cstic of a case or of a configuration to
 * induce a feature partition.
 */
public class CsticFeature implements Feature, Serializable
{

  /**
   * A feature is identified by owner instance name and cstic name. Its weight is 1.0 if the cstic
   * is variant-search relevant, else 0.0.
   */
  private final static ILoggingHandle logging = LoggingServiceFactory
      .getLoggingHandle(CsticFeature.class.getName());
  /**
   * Returned when a cstic exists but has no value, so that it can be told apart from a missing
   * cstic (null).
   */
  private final static String NULL_VALUE = "";

  /**
   * The partition classes below also look up null values under this marker.
   */
  private CsticType csticType;
  private InstanceType owner;
  private Double weight;

  // the average distance of the values of this feature
  private double avgDistance;

  /**
   * Creates a cstic feature for the given cstic definition belonging to the
   * given instance definition.
   */
  public CsticFeature(CsticType c, InstanceType owner, Index index)
  {
    this.csticType = c;
    this.owner = owner;
    // Weight is always set here, so getWeight returns it directly. getPartition may later force it
    // to 0.0.
    this.weight = c.isVariantSearchRelevant() ? new Double(1.0) : new Double(
        0.0);
    this.avgDistance = 0.0;
  }

  void setAvgDistance(ValueCollector collector)
  {
    this.avgDistance = 0.0;
  }

  // -------------------------------------------------

  /**
   * @return the id of this feature
   */
  public String getId()
  {
    // Example: owner "A" and cstic "B" give the id "A.B". The same cstic name under two owners
    // therefore gives two distinct features.
    return owner.getName() + "." + csticType.getName();
  }

  /**
   * Returns the name of the node.
   *
   * @return the name of the node
   */
  public String getName()
  {
    return csticType.getName();
  }

  public String getLangDepText(language lang)
  {
    // Reads of the knowledge base types share the Config.class lock with the value reads below, so
    // they do not interleave with other code holding that lock.
    synchronized (Config.class)
    {
      return csticType.getLangDependentName(lang);
    }
  }

  public String getLongText(language lang)
  {
    synchronized (Config.class)
    {
      return csticType.getDescription(lang);
    }
  }

  /**
   * @return again, the features have no icon defined
   */
  public String getIconName()
  {
    return null;
  }

  public double getWeight()
  {
    if (weight != null)
      return weight.doubleValue();

    double value = 0.0;
    if (!csticType.isClassificationRelevant())
    {
      // the cstic is not selected. as such it should never be part of the CBR
        // query
      value = 0.0;
      if (value > 0.0)
      {
        EalSession.debug(this, "DebugCBWeightOverridden", new Object[]
        { csticType.getName() });
      }
    }
    weight = new Double(value);
    return value;
  }

  /**
   * Returns the value of this cstic feature for the given configuration, i.e.
   * value of the configuration's cstic whose name is equal to this feature's
   * name, if any.
   * <p>
   * <b>Note</b>: The method is synchronized to guarantee consistency of read
   * operations with regard to other configuration changes.
   *
   * @param c
   *          the configuration from which the value of this cstic feature
   *          should be collected
   * @return the string representation of the value of the feature
   */
  public String getValue(Config c)
  {
    // The class-wide lock serializes this read with all other code locking Config.class. There is
    // no null check: a missing instance or cstic makes this throw.
    synchronized (Config.class)
    {
      Instance inst = c.getInstance(owner.getName());
      Cstic cstic = inst.getCstic(csticType.getName());
      return cstic.getValue();
    }
  }

  /**
   * Returns the language dependent value of this cstic feature for the given
   * configuration, i.e. value of the configuration's cstic whose name is equal
   * to this feature's name, if any.
   * <p>
   * <b>Note</b>: The method is synchronized to guarantee consistency of read
   * operations with regard to other configuration changes.
   *
   * @param c
   *          the configuration from which the value of this cstic feature
   *          should be collected
   * @return the string representation of the language dependent value of the
   *         feature
   */
  public String getLanguageDependentValue(Config c)
  {
    synchronized (Config.class)
    {
      Instance inst = c.getInstance(owner.getName());
      Cstic cstic = inst.getCstic(csticType.getName());
      String value = cstic.getValue();
      return cstic.getValueLangDependentName(value);
    }
  }

  /**
   * Returns the value of this cstic feature for the given case, i.e. value of
   * the case's cstic whose name is equal to this feature's name, if any.
   *
   * @param c
   *          the case from which the value of this cstic feature should be
   *          collected
   * @return the string representation of the value of the feature
   */
  public String getValue(Case c)
  {
    // A case without a configuration yields null rather than an empty value.
    ExtConfig config = c.getExtConfig();
    if (config == null)
      return null;
    return getValue(config);
  }

  /**
   * Returns the language dependent value of this cstic feature for the given
   * case, i.e. value of the case's cstic whose name is equal to this feature's
   * name, if any.
   *
   * @param c
   *          the case from which the value of this cstic feature should be
   *          collected
   * @return the string representation of the language dependent value of the
   *         feature
   */
  public String getLanguageDependentValue(Case c)
  {
    ExtConfig config = c.getExtConfig();
    if (config == null)
      return null;
    return getLanguageDependentValue(config);
  }

  /**
   * Returns the value of this cstic feature for the given extended external
   * configuration, i.e. value of the config's cstic whose name is equal to this
   * feature's name, if any.
   *
   * @param config
   *          the extended configuration from which the value of this cstic
   *          feature should be collected
   * @return the string representation of the value of the feature
   */
  public String getValue(ExtConfig config)
  {

    // Returns null when the owner instance or the cstic is absent. It returns NULL_VALUE when the
    // cstic is present but unset.
    ExtInstance inst = config.getInstance(owner.getName());
    if (inst == null)
      return null;

    ExtCstic cstic = inst.getCstic(csticType.getName());
    if (cstic == null)
    {
      return null;
    }

    String value = cstic.getValue();

    if (value == null)
    {
      return NULL_VALUE;
    }
    else
    {
      return value;
    }
  }

  /**
   * Returns the language dependent value of this cstic feature for the given
   * extended external configuration, i.e. value of the config's cstic whose
   * name is equal to this feature's name, if any.
   *
   * @param config
   *          the extended configuration from which the value of this cstic
   *          feature should be collected
   * @return the string representation of the value of the feature
   */
  public String getLanguageDependentValue(ExtConfig config)
  {

    ExtInstance inst = config.getInstance(owner.getName());
    if (inst == null)
      return null;

    ExtCstic cstic = inst.getCstic(csticType.getName());
    if (cstic == null)
    {
      return null;
    }

    String value = cstic.getValue();
    String languageDependentValue = null;
    // Without a configuration language, no lookup is made and NULL_VALUE is returned.
    if (config.getLanguage() != null)
    {
      try
      {
        language lang = language.find_language_for_id(config.getLanguage());
        languageDependentValue = csticType.getValueLangDependentName(value,
            lang);
      }
      catch (exc_access_error e)
      {
        logging.catching(e);
      }
    }

    if (languageDependentValue == null)
    {
      return NULL_VALUE;
    }
    else
    {
      return languageDependentValue;
    }
  }

  /**
   * Creates a partition of the values to be used by this feature out of the
   * specified set of values.
   * <p>
   * <strong>Note to clients:</strong> To get the maximum number of different
   * values, be sure to call this method only after the set of values is
   * completely computed.
   *
   * @param index
   *          the index on which to create the partition
   * @param collector
   *          a source of values to be used for partitioning
   * @param num
   *          the maximal number of partitions to be created
   * @return the partition, or null if none is created
   */
  public ValuePartition getPartition(Index index, ValueCollector collector,
      int num)
  {

    // Values are always taken from the given index's own collector.
    Hashtable allValues = index.getValueCollector().getValues(this);
    int allValuesNum = index.getValueCollector().getValueCount(this);
    // TODO: Check, if we need to check for null (when is values null?)
    if (allValues.size() < 2)
    {
      weight = new Double(0.0);
      return null;
    }

    // Multi-valued cstics get up to one million partitions. For that many values or fewer, each
    // distinct value gets its own partition.
    if (csticType.isMultiValued())
    {
      return new _MultiValuePartition(allValues, allValuesNum, csticType
          .getValueComparator(), 1000000);
    }
    else
    {
      // Single-valued cstics get a partition only when their domain is constrained. All other
      // cases fall through to null.
      if (csticType.isDomainConstrained())
      {
        return new _SingleValuePartition(allValues);
      }
    }
    // for further development: put a value partition for non-domain constraint
    // choices here. i.e. distance metric instead of equal matching and
    // clustering here
    return null;
  }

  public String toString()
  {
    return getId();
  }

  public CsticType getType()
  {
    return csticType;
  }

  // =================================================

  // ***************************************************
  // class _AbstractValuePartition
  // ***************************************************

  private class _AbstractValuePartition implements ValuePartition, Serializable
  {
    /**
     * valueToIndex maps every value to its partition index. values holds only the first value of
     * each partition, so its size is the partition count.
     */
    protected Hashtable valueToIndex; // value -> index
    protected Vector values; // index -> first value

    /**
     * Creates a value partition and initializes the map.
     */
    public _AbstractValuePartition()
    {
      valueToIndex = new Hashtable();
      values = new Vector();
    }

    /**
     * Returns the number of partitions of the values.
     *
     * @return the number of partitions
     */
    public int getSize()
    {
      return values.size();
    }

    /**
     * Returns the index of the partition the given value belongs to.
     *
     * @param value
     *          the value for which an index is required
     * @return an integer between 0 and size() - 1 or -1, if the value is
     *         unknown
     */
    public int getIndexOf(String value)
    {
      // Null is looked up as NULL_VALUE, the same marker getValue returns for an unset cstic.
      if (value == null)
      {
        return getIndexOf(NULL_VALUE);
      }

      Integer index = (Integer) valueToIndex.get(value);
      if (index == null)
      {
        return -1;
      }

      return index.intValue();
    }

    /**
     * Enumerates the first element of each partition of the values.
     *
     * @return a non-null enumeration
     */
    public Enumeration getValues()
    {
      return values.elements();
    }
  }

  // ***************************************************
  // class _SingleValuePartition
  // ***************************************************

  private class _SingleValuePartition extends _AbstractValuePartition
      implements Serializable
  {

    /**
     * Creates a value partition with one partition for each value.
     *
     * @param allValues
     *          a hashtable whose keys are the values to be partitioned
     */
    public _SingleValuePartition(Hashtable allValues)
    {
      // Indices follow the hashtable's enumeration order, not a sorted order. They are stable only
      // for this instance.
      super();
      int i = 0;
      Enumeration v = allValues.keys();
      while (v.hasMoreElements())
      {
        Integer index = i;
        i++;
        String value = (String) v.nextElement();
        valueToIndex.put(value, index);
        values.addElement(value);
      }
    }
  }

  // ***************************************************
  // class _MultiValuePartition
  // ***************************************************

  private class _MultiValuePartition extends _AbstractValuePartition implements
      Serializable
  {

    /**
     * Creates a value partition by partitioning the given values into nearly
     * equally large parts.
     *
     * @param values
     *          a non-empty hashtable whose keys are the values to be
     *          partitioned, and whose elements are the number of occurrences of
     *          the corresponding value
     * @param valueNum
     *          the number of values in <code>values</code>
     * @param comparator
     *          the comparator to be used to sort the values
     * @param partitionNum
     *          the number of partitions
     */
    public _MultiValuePartition(Hashtable values, int valueNum,
        Comparator comparator, int partitionNum)
    {
      super();
      // Values that the comparator treats as equal collapse into one entry here, and only one of
      // them gets an index.
      TreeSet valueSet = computeMultiValueOrder(values, comparator);

      // limit is the ceiling of valueNum / partitionNum. Example: 5 values with 2 partitions give
      // limit 3.
      int limit = valueNum / partitionNum;
      if (valueNum % partitionNum != 0)
      {
        limit++;
      }

      // assign each partition a group of values
      this.values = new Vector();
      int i = 0;
      Iterator iter = valueSet.iterator();
      while (i < partitionNum && iter.hasNext())
      {
        int count = 0;
        // A group closes once the summed occurrence counts reach limit. A single frequent value
        // can therefore fill a partition alone. Values left over after partitionNum groups get no
        // index.
        while (count < limit && iter.hasNext())
        {
          String nextValue = (String) iter.next();
          if (count == 0)
          {
            this.values.addElement(nextValue);
          }
          valueToIndex.put(nextValue, i);
          // Here values refers to the constructor parameter, the value-to-count table, not
          // this.values.
          int valueCount = ((Integer) values.get(nextValue)).intValue();
          count += valueCount;
        }
        i++;
      }
    }

    /**
     * Computes an ordered list of values.
     *
     * @param valueToCount
     *          a Hashtable
     * @param comparator
     *          a comparator to be used to sort the values
     * @return an ordered list of values
     */
    private TreeSet computeMultiValueOrder(Hashtable valueToCount,
        Comparator comparator)
    {
      // Only the keys are sorted, and the counts are ignored here. The order comes from the cstic
      // type's value comparator.
      TreeSet result = new TreeSet(comparator);
      Enumeration e = valueToCount.keys();
      while (e.hasMoreElements())
      {
        String value = (String) e.nextElement();
        result.add(value);
      }
      return result;
    }
  }
}
