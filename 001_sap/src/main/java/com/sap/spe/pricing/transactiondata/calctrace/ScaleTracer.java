/*
 * Collects scale step traces in a map sorted by pricing step number and then by dynamic counter.
 * getScaleStepTrace looks a trace up by those two values and, when none is stored, hands back a
 * fresh one that the caller must pass to addScaleStepTrace to keep. Adding a trace with an
 * existing key replaces the earlier one, and getCollection exposes the stored traces in key order.
 */
package com.sap.spe.pricing.transactiondata.calctrace;

import com.sap.spe.pricing.customizing.IPricingStep;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

/** Collects trace information about scale steps
 */
public class ScaleTracer implements Serializable
{
  private static final long serialVersionUID = 1L;

	private SortedMap sortedMap = null;
	
	public ScaleTracer()
	{
		// The comparator casts both arguments to SearchKey, so only SearchKey objects can be used
		// as keys in this map.
		sortedMap = new TreeMap(ScaleStepTraceComparator.getInstance());
	}

	public ScaleStepTrace getScaleStepTrace(IPricingStep pricingStep, int dynamicCounter)
	{
		SearchKey searchKey = new SearchKey();
		searchKey.stepNumber = pricingStep.getStepNumber();
		searchKey.dynamicCounter = dynamicCounter;
		ScaleStepTrace fst = (ScaleStepTrace) sortedMap.get(searchKey);
		if (fst == null)
		{
			// a new trace is not stored here; it has to be added via addScaleStepTrace
			fst = new ScaleStepTrace(pricingStep, dynamicCounter);
		}
		return fst;
	}
    
	public void addScaleStepTrace(ScaleStepTrace sst)
	{
		SearchKey searchKey = new SearchKey();
		searchKey.stepNumber = sst.getPricingStep().getStepNumber();
		searchKey.dynamicCounter = sst.getDynamicCounter();
		// The key comes from the trace itself, so a trace is found again only when
		// getScaleStepTrace is called with the same step number and counter.
		sortedMap.put(searchKey, sst);
	}
	
	public Collection getCollection()
	{
		// TreeMap returns a view of its values in ascending key order, e.g. step 10 counter 2
		// comes before step 20 counter 1.
		return sortedMap.values();
	}
	
	private static class ScaleStepTraceComparator implements Comparator, Serializable
	{
	  private static final long serialVersionUID = 1L;

		private static final ScaleStepTraceComparator INSTANCE = new ScaleStepTraceComparator();
		
		public static ScaleStepTraceComparator getInstance()
		{
			return INSTANCE;
		}
		
		public int compare(Object obj1, Object obj2)
		{
			SearchKey searchKey1 = (SearchKey) obj1;
			SearchKey searchKey2 = (SearchKey) obj2;

			// Orders by step number first; the counter decides only between keys of the same step.
			int compare = searchKey1.stepNumber - searchKey2.stepNumber;
			if (compare != 0) {
				return compare;
			}
			return searchKey1.dynamicCounter - searchKey2.dynamicCounter;
		}
	}
}
