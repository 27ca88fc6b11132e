/*
 * Collects the trace of one condition-finding run as Tracer objects, kept in a TreeSet ordered by
 * counter; each Tracer holds steps, and each step holds accesses. addTracer links each tracer back
 * to this object so it can read the start date. The current tracer, step and access are found by
 * taking the last entry at each level, and a getter returns null once a level is empty.
 * addMasterdataTrace turns masterdata tracing results into a TracerAccess on the current step;
 * procedure, usage and application come from the ConditionFindingManager.
 */
package com.sap.spe.condmgnt.finding.bo;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.finding.IConditionFindingTracer;
import com.sap.spe.condmgnt.finding.ITracer;
import com.sap.spe.condmgnt.finding.ITracerAccess;
import com.sap.spe.condmgnt.finding.ITracerStep;
import com.sap.spe.condmgnt.masterdata.IMasterdataTrace;
import com.sap.spe.condmgnt.masterdata.ITableAttributeBinding;
import com.sap.spe.condmgnt.masterdata.ITracingInput;
import com.sap.sxe.sys.SAPTimestamp;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

public class ConditionFindingTracer implements IConditionFindingTracer, Serializable 
{
	private static final long serialVersionUID = -7232528045371637440L;
	
	/**
	 * Ordered by Tracer.getCounter through TracerComparator; a second tracer with an equal counter
	 * compares equal, so adding it is ignored.
	 */
	SortedSet traces;
	ConditionFindingManager cfMgr;
	/**
	 * Start time of this trace; Tracer.getTime measures elapsed time from it.
	 */
	Date date;
	
  	public ConditionFindingTracer(ConditionFindingManager cfMgr) 
    {
  	 	this.cfMgr = cfMgr;
		date = new Date();
		traces = new TreeSet(TracerComparator.getInstance());
  	}

	public void addTracer(Tracer tracer)
	{
		// Must be set before the tracer is timed, since Tracer.getTime reads this object's date.
		tracer.setConditionFindingTracer(this);
		traces.add(tracer);
	}
	
	public void clearTrace()
	{
		traces.clear();
	}

   	
   	public int getTracerSize()
   	{
   		return traces.size();	
   	}
   	
	public ITracer getCurrentTracer()
	{
		if(getTracerSize() == 0)
		{
			return null;
		}
		else
		{
			// Asks for counter size-1: with tracers numbered 0, 1, 2 this returns counter 2, the
			// highest.
			return getTracer(getTracerSize()-1);
		}
	}    	    	   

	public ITracerStep getCurrentTracerStep()
	{
		ITracer tracer = getCurrentTracer();
		if(tracer == null)
		{
			return null;
		}
		else
		{
			return tracer.getCurrentTracerStep();
		}  		
	}
	
	public ITracerAccess getCurrentTracerAccess()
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
	
	protected Tracer getTracer(int count)
	{
		// The probe Tracer carries only the counter, so tailSet holds every tracer whose counter
		// is at or above count and the first of them is returned; null when none reaches count.
		SortedSet tailSet = traces.tailSet(new Tracer(count));
		if(tailSet.size() > 0)
		{
			return (Tracer) tailSet.first();
		}
		else
		{
			return null;
		}
	}
   	
   	protected Date getDate()
   	{
   		return date;
   	}

	public String getProcedureName()
	{
		return cfMgr.getProcedure().getName();
	}

	public String getProcedureDescription()
	{
		return cfMgr.getProcedure().getDescription();
	}

	public Vector getProcedureErrorMessage()
	{
		return cfMgr.getProcedure().getErrorMessage();
	}

	public String getUsage()
	{
		return cfMgr.getUsage();
	}

	public String getApplication()
	{
		return cfMgr.getApplication();
	}
	   	
	public Iterator getTracesIterator()
	{
		return traces.iterator();
	}
	
	void addMasterdataTrace(IMasterdataTrace trace, IAccess access, ITableAttributeBinding[] tableAttributeBindings, SAPTimestamp timestamp)
	{
		// Expects a current step to exist; the new access is attached to it only after all tracing
		// inputs are processed.
		TracerStep trStep = (TracerStep)getCurrentTracerStep();
		TracerAccess trAccess = new TracerAccess(access);
		trStep.setConditionFindingTimestamp(timestamp);
		ITracingInput [] tI = trace.getMasterdataTracingInput();
		
		for (int i=0; i<tI.length; i++)
		{
			// Access text number 106 restricts the row to header and direct-value attributes, as
			// handled in TracerAccess.addTracerAccessAttributes.
			TracerAccessAttributes trAccessAtributes =
			      trAccess.addTracerAccessAttributes(tI[i].getAttrValues(),
									  				 tableAttributeBindings,
									  				 access,
									  				 tI[i].getAccessTextNo() == 106);
			int tracingMsgNo = tI[i].getStepTextNo();
			trAccessAtributes.setText(tI[i].getAccessTextNo(),tI[i].getAccessTextParameters());
			trAccessAtributes.setConditonRecordId(tI[i].getConditionRecordId());
			trAccessAtributes.setUsageSpecificData(cfMgr.enrichTraceByUsageData(tI[i].getApplicationAndUsageSpecificData()));
				// Text number 103 flags the row, the access and the step as successful and gives
				// the step its text. Both branches overwrite the access text, so the access ends
				// with the text of the last input.
				if (tI[i].getAccessTextNo() == 103)
				{
					trAccessAtributes.setIsSuccessful(true);
					trAccess.setAccessWasSuccessful(true);
					trAccess.setText(tI[i].getAccessTextNo(),tI[i].getAccessTextParameters());
					trStep.setStepWasSuccessful(true);	
					trStep.setText(tracingMsgNo,tI[i].getStepTextParameters());
				}
				else
				{
					trAccess.setText(tI[i].getAccessTextNo(),tI[i].getAccessTextParameters());
				}
			}
			trStep.addTracerAccess(trAccess);
	}
	
	private static class TracerComparator implements Comparator, Serializable
	{      
		private static final long serialVersionUID = -6098582735131266944L;
		private static final TracerComparator INSTANCE = new TracerComparator();

		public TracerComparator()
		{		
		}
		
		public static TracerComparator getInstance()
		{
			return INSTANCE;
		}
		
		public int compare(Object tracer1, Object tracer2)
		{
			Tracer tr1 = (Tracer)tracer1;
			Tracer tr2 = (Tracer)tracer2;
			return (tr1.getCounter() - tr2.getCounter());
		
		}
	}
}
