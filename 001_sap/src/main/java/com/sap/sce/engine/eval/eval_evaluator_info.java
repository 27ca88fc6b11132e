package com.sap.sce.engine.eval;

import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.pms.pmsc;
import com.sap.sce.kbrt.imp.kbrtc_tab_call_info;
import com.sap.sce.kbrt.kb;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.tms.imp.tmsc_trigger_int;
import com.sap.sxe.trc.trace;

/**
   The eval_evaluator_info is a concrete class implementing evali_evaluator_info for the purpose of
   predicate code generation and evaluation. It also stores the result
   of a predicate evaluation and serves a number of
   other related purposes.
*/
public class eval_evaluator_info extends evali_evaluator_info {

        
    /**
       The maximum number of arguments that can be passed by a call.
    */
    public static final int C_MAX_ARGS = 3;
        
    // this is the number of aux vars we initially allocate for a rule
    public static final int C_AUX_VAR_INIT_SIZE = 10;
        
    // the number of slots per binding that can be used to store runtime data
    private static final int c_dyn_storage_per_binding = 3;
        
    //  The pms with which this eval_info object is associated.
    private pmsc m_pms;

    /**
       The bindings that were used as the arguments for the predicate
       code just evaluated.
    */
    private eval_binding_table m_binding_table;

    /**
       The fact the current evaluation refers to.
    */
    private ddb_fact m_fact;

    /**
       The trigger of the current evaluation.
    */
    private tmsc_trigger_int m_trigger;
        
    /**
       The most recent result.
    */
    private boolean m_result;

    /**
       The most recent requested deferred function.
    */
    private int m_deferred_fn;

    /**
       The current argument vector for function defined by the
       previous deferred function request.
    */
    private Object[] m_args = new Object [C_MAX_ARGS];

    /**
       The most recent deferred function call was to a function that
       tolerates unknowns.
    */
    private boolean m_unknown_p = false;
        
    /**
       The current dynamic data.
    */
    private Object[] m_dyn_data;
        
    /**
     * The table call infos of problem variables of a table that runs at a tabled fp computation
     */
    private hashtable m_tab_call_infos = null;
        
    /**
     * The current expl_owner; set if a function issues an error with a message
     * that refers to terms
     */
    private expl_owner m_owner;

    /**
       Constructor.
    */
    public eval_evaluator_info( pmsc pms) {
        // This constructor sets no binding table, fact or trigger and does not run evalx_reinit,
        // so no dynamic data exists yet. Call the public evalx_reinit before using binding
        // entries, facts or dynamic data; only eval_binding_count handles the null table.
        super( false);
        m_pms = pms;

    }//constructor

        
    /**
       Constructor.
    */
    public eval_evaluator_info( pmsc pms, 
                                eval_binding_table binding_table, 
                                ddb_fact f, 
                                tmsc_trigger_int trigger, 
                                boolean inference_p) {
        super( inference_p);
        m_pms = pms;
        m_binding_table = binding_table;  
        m_fact = f;
        m_trigger = trigger;
        // evalx_reinit runs last because it sizes the dynamic storage from the binding table and
        // passes m_fact and m_trigger to the pre_eval hooks.
        evalx_reinit(); 
    }
    

    //  Return the trigger of the current evaluation.
    public tmsc_trigger_int evalx_get_trigger() {
        return m_trigger; 
    }
    
    
    /* (non-Javadoc)
     * @see com.sap.sce.engine.eval.evali_evaluator_info#get_trace_object()
     */
    @Override
    public trace get_trace_object() {
        return m_pms.get_trace_object(); 
    }

	
    /* (non-Javadoc)
     * @see com.sap.sce.engine.eval.evali_evaluator_info#evalx_get_binding_table()
     */
    @Override
    public eval_binding_table evalx_get_binding_table() {
        return m_binding_table;
    }
	

    /* (non-Javadoc)
     * @see com.sap.sce.engine.eval.evali_evaluator_info#evalx_get_binding_entry(int)
     */
    @Override
    public eval_gen_binding_entry evalx_get_binding_entry( int binding_index) {
        return m_binding_table.evalx_get_binding( binding_index);
    }
	

    /* (non-Javadoc)
     * @see com.sap.sce.engine.eval.evali_evaluator_info#evalx_get_fact(int)
     */
    @Override
    public ddb_fact evalx_get_fact( int binding_index) {
        eval_simple_binding_entry binding_entry = 
            (eval_simple_binding_entry) evalx_get_binding_entry( binding_index);
        // The entry at this index must be an eval_simple_binding_entry, otherwise the cast throws
        // ClassCastException.
        return binding_entry.evalx_get_fact( m_fact, m_trigger);
    }



    /**
       Get the Boolean result of the most recent evaluation.
    */
    public boolean eval_get_result()
    {
        return m_result;
    }

    //  Set the results.
    void evalx_set_result( boolean result)
    {
        m_result = result;
    }

        
    /**
       Get the deferred function index. This is the index of the function that the implementation
       should have invoked.
    */
    public int eval_get_deferred_fn() {
        return m_deferred_fn;
    }

        
    /**
       Get the current arglist for the deferred function. This is a vector with a fixed number of
       elements, only the initial elements of which have actual values.
    */
    public Object[] eval_get_args() {
        return m_args;
    }

        
    /**
       Get the owner
    */
    public expl_owner eval_get_owner() {
        return m_owner;
    }

        
    /**
       Set the owner
    */
    public void eval_set_owner( expl_owner owner) {
        m_owner = owner;
    }
        

    /**
       Declare that a deferred function is needed, then return an
       empty arg vector for builder code to fill with appropriate
       args.
    */
    Object[] eval_get_args_for_fn( int fn) {
        evalx_set_deferred_fn( fn);
        // A fresh array is handed out on every request, so an array returned by an earlier request
        // keeps its contents.
        m_args = new Object[ C_MAX_ARGS ] ;
        return m_args;
    }

    // Set the deferred function
    void evalx_set_deferred_fn( int value) {
        m_deferred_fn = value;
    }

    // Binding count shows the highest binding table index (+ 1) used.
    public int eval_binding_count() {
        // With no binding table the count is 0.
        if ( m_binding_table == null)
            return 0;
        return m_binding_table.evalx_binding_count();
    }

    //  Get the bindings.
    public eval_gen_binding_entry eval_get_binding( int binding_index)
    {
        return m_binding_table.evalx_get_binding( binding_index);
    }

    /**
       Get the specified binding dynamic information sub-index.
    */
    Object evalx_get_dyn_data( int binding_index, int sub_index)
    {
        // Each binding owns three consecutive slots, e.g. binding 2, sub-index 1 maps to slot
        // 2*3+1 = 7. The sub-index must stay in 0..2, or it reaches another binding's slot or runs
        // past the array.
        int index = binding_index*c_dyn_storage_per_binding + sub_index;
        return m_dyn_data[ index];
    }

    /**
       Set the specified binding dynamic information sub-index.
    */
    void evalx_set_dyn_data( int binding_index, int sub_index, Object val)
    {
        int index = binding_index*c_dyn_storage_per_binding + sub_index;
        m_dyn_data[ index] = val;
    }

    /**
       Return the configuration attached to the domain 
    */
    @Override
    public cfg_imp evalx_get_cfg() {
        return m_pms.get_ddbc_object().ddb_get_cfg();
    }
    
    
    /**
     * Return the KB
     */
    @Override
    public kb evalx_get_kb() {
        return m_pms.get_ddbc_object().ddb_get_kb();
    }
    

        
    /**
       Re-initialize. This method is separate from the constructor so that a single instance may be 
       reused for all evaluations.
    */
    public void evalx_reinit( eval_binding_table binding_table, 
                              ddb_fact f, 
                              tmsc_trigger_int trigger, 
                              boolean infer_flag)
    {
        // The fields are set before the private evalx_reinit because it reads them.
        evalx_set_inference_p( infer_flag);
        m_binding_table = binding_table;
        m_fact = f;
        m_trigger = trigger;
        evalx_reinit();
    }// evalx_reinit

	
        
    /**
       Re-initialize. This method reused the current binding table.
    */
    private void evalx_reinit()
    {
        // Only the deferred function and the dynamic data are reset here. The result, args,
        // unknown flag, owner and stored table call infos keep their values from the previous
        // evaluation.
        m_deferred_fn = 0;  
        // Without a binding table the dynamic data array is left as it was.
        if (m_binding_table != null) {
	
            // reset the dynamic data and call the binding_table 'pre_eval' methods
            int dyn_data_size = m_binding_table.evalx_binding_count()*c_dyn_storage_per_binding;
            // The array only grows. For example, 4 bindings need 12 slots, so an existing array of
            // 15 is reused and all 15 slots are nulled.
            if ((null == m_dyn_data) || (m_dyn_data.length < dyn_data_size)) {
                m_dyn_data = new Object[ dyn_data_size];
            }
            else {             
                for (int k = 0; k < m_dyn_data.length; k++)
                    m_dyn_data[ k] = null;
            }
            // pre_eval runs after the clearing so that entries can write their initial slot values
            // into a clean array.
            m_binding_table.evalx_pre_eval( this, m_fact, m_trigger);
        }//if
    }//evalx_reinit


        
    /**
       Set the unknown "public" flag to indicate that the preceding function call was
       to a function which tolerates unknowns. This can be done reliably if a function 
       checks itself. 
       
       This must be called by a function that deals with unknowns.
    */
    @Override
    public void evalx_set_unknown() {
        m_unknown_p = true;
    }//evalx_set_unknown

        
    /**
       Set the unknown "public" flag to indicate that the preceding function call was
       to a function which does not tolerate unknowns. This can be done reliably if a function 
       checks itself. 
       
       This must be called by a function that does not deal with unknowns.
    */
    @Override
    public void evalx_set_known() {
        m_unknown_p = false;
    }//evalx_set_known

        
    /**
       Test to see whether the preceding function to which this evaluation_info object is currently
       attached assumed all arguments to be known.
       
       @return true if the functions called did NOT expect known (and hence may have been passed unknowns), 
               false it they did expect known.
    */
    @Override
    public boolean evalx_unknown_p() {
        return m_unknown_p;
    }


    /**
     * Store information extracted from the table call solution in table call term
     * 
     * @param tab_call_term table call solution needed to run the table
     * @param tab_call_info information extracted from a table call solution
     */
    public void evalx_store_tab_call_info( eval_tab_call_term tab_call_term, 
                                           kbrtc_tab_call_info tab_call_info){
        
        // The map is created with capacity 1 on the first store. Before that, every lookup returns
        // null.
        if ( m_tab_call_infos == null) 
            m_tab_call_infos = new hashtable(1);
        
        m_tab_call_infos.push( tab_call_term, tab_call_info);
        
    } // evalx_store_tab_call_info
    
    
    /** 
     * Retrieve information extracted from a table call solution for a table call term
     * 
     * @param tab_call_term table call solution needed to run the table
     * 
     * @return information derived from running a table
     */
    public kbrtc_tab_call_info evalx_get_tab_call_info( eval_tab_call_term tab_call_term) {
       
        if ( m_tab_call_infos == null) return null;
        
        Object tab_call_info = m_tab_call_infos.find( tab_call_term);
        
        // The cast is applied only to a found entry; an unknown term gives null.
        if ( tab_call_info == null) return null;
        
        return (kbrtc_tab_call_info) tab_call_info;
        
    } // evalx_get_tab_call_info

}//class eval_evaluator_info
