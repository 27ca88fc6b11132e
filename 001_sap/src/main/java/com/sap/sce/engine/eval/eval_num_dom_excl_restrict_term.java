package com.sap.sce.engine.eval;

/**
   The eval_num_dom_excl_restrict_term is an evaluation tree element for the constraint in which one
   term is the domain of a variable, and the second term is the exclusion criterion.
*/
class eval_num_dom_excl_restrict_term 
    extends eval_dom_restrict_term {


    @Override
    public String evalx_term_name() {
        return "num dom exclusion restrict";
    }

    @Override
    public int evalx_term_type() {
        // The fixed type code 800 identifies this term class; all other behaviour comes from
        // eval_dom_restrict_term.
        return eval_term_enum.C_NUM_DOM_EXCL_RESTRICT;
    }

}//class eval_num_dom_excl_restrict_term
