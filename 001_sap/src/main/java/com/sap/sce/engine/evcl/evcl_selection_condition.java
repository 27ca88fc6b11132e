package com.sap.sce.engine.evcl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sxe.trc.imp.trcc;

/**
 * Class evcl_selection_condition implements a selection condition
 * dependency evaluated through the evcl compiled code.
 */

class evcl_selection_condition
extends evcl_dependency
{
    /**
     * Used only to log a failed evaluation before it is rethrown.
     */
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(evcl_selection_condition.class.getName());
    /**
	 * Construction by dependency id, name and knowledge base.
	 */
	evcl_selection_condition(Integer dep_id,
			                 String name, kbrti_internal kb)
	{
		super(dep_id, name, kb);
	}


	/** This method is responsible to evaluate the current selection
	 *  condition using the evcl compiler interface.
	 */
	public boolean evcl_satisfied_p(ddbc_inst root, ddbc_inst parent, ddbc_inst self, trcc trc, Object mdata_context)
	{
		// Tracing happens only when a trace object is passed. "SCND" is the profiler module for
		// type 10, the type this class returns.
		if(trc != null) evclx_trc_dependency(trc,
                                                  "SCND",
			                                      752);
		
		try
        {
          // The result comes entirely from the compiled code.
          return evclx_get_code().evclx_eval_selection_condition(root, parent, self, mdata_context);
        }
        catch (RuntimeException ex)
        {
          // Only RuntimeExceptions are logged. The same exception object is rethrown, so callers
          // see the original type and stack trace.
          String error_text_1 = "SCE for " + kbrtx_get_kb().toString();
          String error_text_2 = " Evaluation of " + toString();
          logging.traceThrowableT(logging.getSeverityError(), error_text_1 +
                                   error_text_2, ex);
          throw ex;
        }
        
    
	}

	/** Implement the method kbrtx_pms_get_dep_type. 
	 */
	public int kbrtx_pms_get_dep_type()
		{ return 10; }

	/**
	 * Part of the logged error text.
	 */
	public String toString()
	{ return "#[evcl_selection_condition: " +
             expl_get_text() +
             " Uid(" + get_uid() + ")]"; }
}
