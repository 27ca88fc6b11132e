package com.sap.sce.engine.eval;

import com.sap.sce.kbrt.imp.kbrti_eval_loader;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_code;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_segment;
import com.sap.sxe.sys.exc.exc_inconsistent_database;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

/**
   The eval_load_factory is the loader for predicate code. There is also a special
   version (eval_load_factory_trans_table) that stores the raw data in memory for later loading.
   
*/
//this is the factory that explosion applies in order to construct the evaluator- info
//for the SCE (a singleton instance - eval_load_factory)
public class  eval_load_factory implements kbrti_eval_loader, Serializable 
{
    //  seal the constructor because this is a singleton object
    protected eval_load_factory() { }
        
    /**
       This is the singleton instance.
    */
    public static final eval_load_factory C_EVAL_LOAD_FACTORY = new eval_load_factory();

    /**
       Load predicate code.
    */
    @Override
    public kbrti_pms_code kb_load_code( 
                                       DataInputStream stream, 
                                       int code_id, 
                                       kbrti_pms_segment segment)
        throws IOException
    {
        // This stream variant reads the snippet from a blob. The raw variant below builds it from
        // arrays, and both then share evalx_internal_load_code.
        eval_load_data load_data = new eval_load_data( stream, segment);
        load_data.evalx_load_snippet_from_blob();
        return evalx_internal_load_code( load_data, code_id, segment);
    }//kb_load_code

    /**
        Load predicate code from raw term data.
     */
     @Override
     public kbrti_pms_code kb_load_code( int term_count, 
                                        int[] term_type_array, 
                                        int[] raw_data, 
                                        int code_id, 
                                        kbrti_pms_segment segment) {
         
         // raw_data holds three ints per term (op, arg1, arg2), in the same order as
         // term_type_array.
         eval_load_data load_data = new eval_load_data( term_count, raw_data, segment);
         load_data.evalx_load_snippet( term_type_array);
         return evalx_internal_load_code( load_data, code_id, segment);
     }
        
        
    /** 
     * Internal method that performs the term loading and returns the <code>kbrti_pms_code</code> 
     * representation of the predicate code
     * 
     * @param load_data an <code>eval_load_data</code> object initialized with the raw data
     * @param code_id the unique code id for this predicate code
     * @param segment the PMS dependency segment that this code is attached to
     */
    private kbrti_pms_code evalx_internal_load_code( eval_load_data load_data, 
                                                    int code_id, 
                                                    kbrti_pms_segment segment) {
        
        // Only ClassCastException is translated below; any other exception from loading passes
        // through unchanged.
        try {
            // the pre_fill phase consolidates the binding information and does some sanity
            // checks.
            load_data.evalx_pre_fill();
            // Terms are filled only after pre_fill has consolidated the binding information they
            // refer to.
            load_data.evalx_fill_terms();
                
            // returns the root term
            evali_bool_term root_term = load_data.evalx_get_root_term();
            if ( root_term == null)  {
                // Code without a root term produces no handle, and the caller receives null.
                return null;}

            eval_binding_table binding_table = 
                load_data.evalx_get_binding_table();
            return new eval_code_handle( code_id, binding_table, root_term);
        }
        catch ( java.lang.ClassCastException e) {
            // A load cast that meets the wrong term type, such as a comparison casting its args to
            // evali_num_term, ends up here. It is reported with the segment and code id.
            String new_message = "Unexpected term type while loading dependency code:"+
                "\n    NETID = " + segment.expl_get_text() + "(" + segment.get_uid()+")"+
                "; CODEIDX = " + code_id + 
                "    unexpected subterm = " + e.getMessage();
            throw new exc_inconsistent_database( new_message, e);
        }
    }//evalx_internal_load_code
    
}//class eval_load_factory
