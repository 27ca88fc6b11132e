package com.sap.sce.engine.eval;

import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sxe.tms.imp.tmsc_trigger_int;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.symbol_value;

/**
 * This class is for use by the SCE evaluator and not part of the external API
 */
public class eval_inferred_value_binding_entry extends eval_inferred_binding_entry implements
eval_value_binding_entry {
    
    /* Index for value */
    private static final int  c_val_index = 1;
    /* Index for default_p */
    private static final int  c_def_index = 2;
    
    /**
     * This entry keeps its value in slot 1 and its default flag in slot 2. The count must not
     * exceed the three slots per binding that eval_evaluator_info reserves.
     */
    protected static final int c_dyn_data_count = 3;  
    
    
    /**
     * Default value
     */
    private static Integer C_DEFAULT_VALUE = 0;
     
    //  Calls the inherited with the given parameters.
    eval_inferred_value_binding_entry( symbol_value var_name, 
                                       int fact_index, int inst_column)
    {
        super( var_name, fact_index, inst_column);
    }


    //  Return the derived value of the variable
    @Override
    public cstic_value eval_get_value(
                                      eval_evaluator_info eval_info, 
                                      int binding_index)
    {
        return (cstic_value) eval_info.evalx_get_dyn_data( binding_index, c_val_index);
    }

    //  Set the derived value of the variable
    void evalx_set_value(
                         eval_evaluator_info eval_info, 
                         int binding_index, cstic_value value)
    {
        eval_info.evalx_set_dyn_data( binding_index, c_val_index, value);
    }

    //  override to call the inherited one and set the derived value to null.
    @Override
    void evalx_pre_eval( eval_evaluator_info eval_info, 
                         int binding_index, ddb_fact f, tmsc_trigger_int trigger)
    {
        super.evalx_pre_eval( eval_info, binding_index, f, trigger);
        // The value slot is nulled after the inherited pre_eval, so each evaluation starts with no
        // derived value.
        evalx_set_value( eval_info, binding_index, null);
    }

    //  Set the derived value to default 
    protected void evalx_set_default_p( 
                                        eval_evaluator_info eval_info, 
                                        int binding_index, boolean def)
    {

        // The default state is stored as the Integer 0 and cleared as null. The getter compares
        // with 0, so any other Integer reads as not default.
        if (def == true) 
            eval_info.evalx_set_dyn_data( binding_index, c_def_index, C_DEFAULT_VALUE);
        else
            eval_info.evalx_set_dyn_data( binding_index, c_def_index, null);
    }

    //  Return true if the derived value of the variable is default
    public boolean evalx_get_default_p( 
                                        eval_evaluator_info eval_info, 
                                        int binding_index)
    {
        Integer def =
            (Integer)eval_info.evalx_get_dyn_data( binding_index, c_def_index);

        // A null slot, meaning never set or cleared by evalx_reinit, reads as not default.
        if (def != null)
            return( def.intValue() == C_DEFAULT_VALUE.intValue());
        else
            return false;
    }

}//class eval_inferred_value_binding_entry
