/*
 * Holds the steps of one traced run, identified by its counter, in a TreeSet ordered by step
 * number and then step counter, so the current step is the last one. Each step is linked back to
 * this tracer when added. Elapsed-time reporting reads the start date of the owning
 * ConditionFindingTracer.
 */
package com.sap.spe.condmgnt.finding.bo;

import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.finding.IConditionFindingTracer;
import com.sap.spe.condmgnt.finding.ITracer;
import com.sap.spe.condmgnt.finding.ITracerAccess;
import com.sap.spe.condmgnt.finding.ITracerStep;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public final class Tracer implements ITracer, Serializable 
{
	private static final long serialVersionUID = 3326226512092249349L;

	private ConditionFindingTracer cFT; 
	private SortedSet steps;
	private int count;

	/**
	 * Also used by ConditionFindingTracer.getTracer as a search probe that carries only the
	 * counter.
	 */
	public Tracer(int count)
	{
		this.count = count;
		steps = new TreeSet(TracerStepComparator.getInstance());
	}

	protected final void setConditionFindingTracer(ConditionFindingTracer cFT)
	{
		this.cFT = cFT;
	}

	public final void removeCurrentTracerStep()
	{
		ITracerStep trStep = getCurrentTracerStep();
		steps.remove(trStep);
	}

	public final ITracerAccess getCurrentTracerAccess()
	{
		ITracerStep trStep = getCurrentTracerStep();
    if(trStep == null)
    {
      return null;
    }
    else
    {
      return trStep.getCurrentTracerAccess();
    }
	}

	public final ITracerStep getCurrentTracerStep()
	{
		// TreeSet.last throws NoSuchElementException when no step has been added.
		return (ITracerStep)(steps.last());
	}

	public final TracerStep getTracerStep(int stepNo, int count)
	{
		// headSet is exclusive, so this returns the step ordered just before the probe: with steps
		// (10,0), (10,1), (20,0), asking for 20 and 0 gives (10,1); null when nothing comes before
		// it.
		SortedSet sortedSet = steps.headSet(new TracerStep(stepNo, count));
  	if(sortedSet.size() > 0)
  	{
    	return (TracerStep) sortedSet.last();
  	}
  	else
  	{
    	return null;
  	}
	}

	public final void addTracerStep(TracerStep trStep)
	{
		trStep.setTracer(this);
		steps.add(trStep);
	}

  public final void addTracerStepForSupplemantaryConditions(IConditionType condType)
  {
  	ITracerStep currentTrStep = getCurrentTracerStep();
  	TracerStep newTrStep = new TracerStep(currentTrStep);
  	newTrStep.setConditionType(condType);
  	// A copy equal to the current step on step number and counter would be ignored by the set, so
  	// the counter must change before the copy is added.
  	newTrStep.incrementCounter();
  	addTracerStep(newTrStep);
  }

  public final IConditionFindingTracer getConditionFindingTracer()
  {
    return cFT;
  }

	public final int getTracerStepSize()
	{
		return steps.size();
	}

	public final int getCounter()
	{
		return count;
	}

	public final String getTime()
	{
		long firstTime = cFT.getDate().getTime();
		long thisTime = Calendar.getInstance().getTime().getTime();
		// Elapsed whole seconds since the owning trace was created, split into hours, minutes and
		// seconds without zero padding: 3725 seconds gives "1:2:5". Needs
		// setConditionFindingTracer to have been called.
		long deltaSeconds = (thisTime-firstTime)/1000;
		long hours = deltaSeconds / 3600;
		long minutes = (deltaSeconds - hours * 3600) / 60;
		long seconds = deltaSeconds - hours * 3600 - minutes * 60;
		return Long.toString(hours)+":"+Long.toString(minutes)+":"+Long.toString(seconds);
	}

	public final Iterator getStepsIterator()
	{
		return steps.iterator();
	}

	private static class TracerStepComparator implements Comparator, Serializable
	{
		private static final long serialVersionUID = 432284953976884146L;

    private static final TracerStepComparator INSTANCE = new TracerStepComparator();
              
		public TracerStepComparator()
		{		
		}
		
		public static TracerStepComparator getInstance()
		{
			return INSTANCE;
		}
		
		public int compare(Object tracerStep1, Object tracerStep2)
		{
			TracerStep trStep1 = (TracerStep)tracerStep1;
			TracerStep trStep2 = (TracerStep)tracerStep2;
			int compare = trStep1.getStepNo() - trStep2.getStepNo(); 
			if (compare != 0)
			{
				return compare;
			}
			else
			{
				return (trStep1.getCounter() - trStep2.getCounter());
			}
		}
	}
}
