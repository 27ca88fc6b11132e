package com.sap.sce.engine.eval;

import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_code;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_segment;

import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
   The eval_load_factory_trans_table is a variation on the singleton eval_load_factory in which
   explosion stores the raw data in memory. Later a dependency code is delivered, this is converted
   to the usual <code>kbrti_pms_code</code> (an <code>eval_code_handle</code>).
*/
public class eval_load_factory_trans_table extends eval_load_factory 
{
        
    /**
       This is the number to be associated with the next code that is converted to an eval_code_handle.
    */
    int m_code_id;
        
    /**
       This is the network id of the structure to which this code belong.
    */
    int m_net_id;
        
    /**
       The snippet that collects the added terms.
    */
    c_snippet m_snippet = new c_snippet( -1);

    /**
       Singleton instance.
    */
    public static eval_load_factory_trans_table C_EVAL_LOAD_FACTORY_TRANS_TABLE 
        = new eval_load_factory_trans_table();

    // This code must not be copied
    private void writeObject(ObjectOutputStream out) 
            throws NotSerializableException {
        // Both writeObject and readObject throw, so this instance, which holds accumulated terms,
        // cannot be serialized, even though eval_load_factory is Serializable.
        throw( new NotSerializableException("eval_load_factory_trans_table"));
    }
    
    // This code must not be copied
    private void readObject(ObjectInputStream in) 
            throws NotSerializableException {
             throw( new NotSerializableException("eval_load_factory_trans_table"));
    }

    /**
     * The private constructor leaves C_EVAL_LOAD_FACTORY_TRANS_TABLE as the only instance.
     */
    private eval_load_factory_trans_table() { }


   
    
    //  The surrogate loader calls this method to add the next term.
    public void eval_add_raw_term_data( int term_type, int op, 
                                       int arg1, int arg2)
    {
        // Terms accumulate in m_snippet in call order until code is extracted or clear is called.
        c_code_term term = new c_code_term();
        term.m_term_type = term_type;
        term.m_op = op;
        term.m_arg1 = arg1;
        term.m_arg2 = arg2;
        m_snippet.m_terms.add( term);
    }

    //  The surrogate loader calls this method to add the net id.
    public void eval_set_net_id( int net_id)
    {
        m_net_id = net_id;
    }

    //  The surrogate loader calls this method to add the code id.
    public void eval_set_code_id( int code_id)
    {
        m_code_id = code_id;
    }

    //  This is invoked by explosion to get the real action code and convert it
    //  to PMS internal format.
    public kbrti_pms_code kb_get_action_code( 
                                             kbrti_pms_segment segment, 
                                             kbrti_internal kb)
    {
        c_snippet action_snippet = m_snippet.x_pms_get_action_snippet(0,0);
                

        int term_count = action_snippet.m_terms.size();
        int[] term_type_array = new int[ action_snippet.m_terms.size()];
        // Three ints are packed per term, e.g. 4 terms give 12 ints, with term i's op at 3*i and
        // its args at 3*i+1 and 3*i+2.
        int[] raw_data = new int[ action_snippet.m_terms.size() * 3];

        for (int i = 0; i < action_snippet.m_terms.size(); i++)
        {
            term_type_array[i] = ((c_code_term) action_snippet.m_terms.get( i)).m_term_type;
            raw_data[ 3*i] = ((c_code_term) action_snippet.m_terms.get( i)).m_op;
            raw_data[ 3*i + 1] = ((c_code_term) action_snippet.m_terms.get( i)).m_arg1;
            raw_data[ 3*i + 2] = ((c_code_term) action_snippet.m_terms.get( i)).m_arg2;
        }// for
        // The extracted snippet's term list is emptied once its terms have been copied into the
        // arrays.
        action_snippet.m_terms.clear();

        return kb_load_code( term_count, term_type_array, 
                             raw_data, m_code_id, segment);
        
    }


    //  This is invoked by explosion to get the real undo code and convert it
    //  to PMS internal format.
    public kbrti_pms_code kb_get_undo_code( 
                                           kbrti_pms_segment segment, 
                                           kbrti_internal kb)
    {
        c_snippet undo_snippet = m_snippet.x_pms_get_undo_snippet(0,0);
                

        int term_count = undo_snippet.m_terms.size();
        int[] term_type_array = new int[ undo_snippet.m_terms.size()];
        int[] raw_data = new int[ undo_snippet.m_terms.size() * 3];

        for (int i = 0; i < undo_snippet.m_terms.size(); i++)
        {
            term_type_array[i] = ((c_code_term) undo_snippet.m_terms.get( i)).m_term_type;
            raw_data[ 3*i] = ((c_code_term) undo_snippet.m_terms.get( i)).m_op;
            raw_data[ 3*i + 1] = ((c_code_term) undo_snippet.m_terms.get( i)).m_arg1;
            raw_data[ 3*i + 2] = ((c_code_term) undo_snippet.m_terms.get( i)).m_arg2;
        }// for
        undo_snippet.m_terms.clear();

        // Undo code is loaded under the negated code id, e.g. action code 5 and undo code -5. With
        // code id 0, both get the same id.
        return kb_load_code( term_count, term_type_array, 
                             raw_data, -m_code_id, segment);
        
    }

    
    /**
       Clear the state of this instance.
    */
    public void clear()
    {
        // Only the collected terms are cleared; the net id and code id keep their values.
        m_snippet.m_terms.clear();
    }

}//class eval_load_factory_trans_table
