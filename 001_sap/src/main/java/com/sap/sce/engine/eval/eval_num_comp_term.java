package com.sap.sce.engine.eval;

import com.sap.sxe.sys.exc.exc_no_singleton_domain_error;
import com.sap.sxe.util.imp.float_value_imp;

/**
   An eval_num_comp_term is an abstract superclass for various
   comparison operations. Each operand may be a number, a
   value-restricted numeric term, or numeric constant restricted by
   numeric criteria.
   
   The predicate is TRUE IF and ONLY IF the referenced operands are
   numerically defined, have a domain/s that keeps them defined, and
   comparing them with the given fn generates a true result.
*/
public abstract class eval_num_comp_term extends eval_logical_term
{
        
    //  The two terms to be compared
    private evali_num_term m_term0;
    private evali_num_term m_term1;

    //  Return true if the two given floats are equivalent.
    protected static boolean evalx_equiv( double arg0, double arg1) {
        // Subclasses compare doubles through this float_value_imp test instead of with ==.
        return float_value_imp.equivalent( arg0, arg1);
    }

    
    //  This loads the two terms.
    @Override
    public void evalx_load( evali_load_data load_data) {
        // Both args must be evali_num_term. Any other type throws ClassCastException, which
        // eval_load_factory reports as an inconsistent database.
        m_term0 = (evali_num_term) load_data.evalx_get_arg1();
        m_term1 = (evali_num_term) load_data.evalx_get_arg2();
    }


    //  Return the value of term0.
    protected double evalx_eval_term0( evali_evaluator_info info)
    {
        return info.evalx_get_debugger().evalx_eval_num( m_term0, info);
    }

    //  Return the value of term1.
    protected double evalx_eval_term1( evali_evaluator_info info)
    {
        return info.evalx_get_debugger().evalx_eval_num( m_term1, info);
    }
        

    //  Override to adjust for the actual predicate where the evaluation is
    //  always true/false depending on the comparison of the two term
    //  values (e.g. m_term0 and m_term1).  Also catches an
    //  "exc_no_singleton_domain_error" exception and treats is as false (i.e. 
    //  it doesn't matter if the two terms are not singletons here).
    @Override
    public boolean evalx_eval_pred( evali_evaluator_info info)
    {
        try {
            // term0 is evaluated before term1, and both go through the info's debugger.
            return evalx_fn(evalx_eval_term0( info), evalx_eval_term1( info));
        }
        catch (exc_no_singleton_domain_error ensde) {
            // A non-singleton domain in either operand makes the comparison false. If term0
            // throws, term1 is not evaluated.
            return false;
        }

    }

    //  This fills save data with the type m_term0 and m_term1 values.
    @Override
    public void evalx_save_term( eval_save_data save_data, int term_offset) {
        save_data.evalx_default_fill( this, term_offset, m_term0, m_term1);
    }

    //  Compare this two num values in the unique way that this class requires.
    protected abstract boolean evalx_fn(double val0, double val1);

    @Override
    public evali_term eval_chase_arg1() {
        return m_term0;
    }

    @Override
    public evali_term eval_chase_arg2() {
        return m_term1;
    }

    
    //  This method prints a basic "function call" form, like "(a < b)".
    @Override
    public void eval_print_term( StringBuffer buffer, eval_binding_table binding) {
            buffer.append("(");
            eval_chase_arg1().eval_print_term( buffer, binding);
            buffer.append(" ").append( eval_get_op()).append(" ");
            eval_chase_arg2().eval_print_term( buffer, binding);
            buffer.append(")");
    }
    

}//class eval_num_comp_term
