/*
 * Provides a base object input stream for loading TMS data. Subclasses decide how a knowledge type
 * and an owner factory are read from the stream. The stream also carries the tmsc instance being
 * loaded into, which stays null until tmsx_set_tmsc is called.
 */
package com.sap.sxe.tms.imp;

import com.sap.sxe.tms.tmsi_knowledge_type;
import com.sap.sxe.util.imp.util_object_input_stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;

public abstract class tmsc_object_input_stream 
        extends util_object_input_stream 
{
    // ## CONSTANTS ##
    
    public static final int C_TMS_AUTHOR_INT = 0;
    
    // ## INSTANCE ATTRIBUTES ##
    
    private tmsc m_tmsc;
    

    // ## CONSTRUCTOR ##
    
    public tmsc_object_input_stream( InputStream IS )
            throws IOException, StreamCorruptedException
    {
        super (IS);
    }

    // ## ABSTRACT METHODS ##
    
    public abstract tmsi_knowledge_type tmsx_load_knowledge_type()
      throws IOException;
        
    public abstract tmsc_owner tmsx_load_owner_factory()
      throws IOException;
        
    // ## ACCESSORS METHODS ##
    
    public tmsc tmsx_get_tmsc()
    {
        return m_tmsc;
    }
        
    public void tmsx_set_tmsc( tmsc t )
    {
        m_tmsc = t;
    }
        
};
