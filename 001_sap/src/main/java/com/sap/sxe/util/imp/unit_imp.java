package com.sap.sxe.util.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.language;
import com.sap.sxe.util.unit;

import java.lang.reflect.Method;

/**
 * @see unit
 */
public class unit_imp implements unit {
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(unit_imp.class.getName());

    // ------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------

    // Reflective handles into the SPE unit API
    private static Class c_unit_class;
    private static Method c_get_unit_name;
    private static Method c_get_external_unit_name;
    private static Method c_get_external_unit_name_2;

    /**
     * A shared empty argument array for no-argument invoke calls, also used by physical_unit_imp.
     */
    static final Object[] C_EMPTY_ARGS = new Object[0];

    private String m_ustring;
    private Object m_spe_unit;

    // ------------------------------------------------------------------------
    // Creation
    // ------------------------------------------------------------------------

    // Resolves no class; the method handles stay null
    private static Class init_unit_class() {
        return null;
    }

    static {
        c_unit_class = init_unit_class();
    }


    /**
     * A name-only unit. m_spe_unit stays null, so both get_external_unit_name methods return null
     * immediately.
     */
    public unit_imp(String string) {
        m_ustring = string;
    }

    protected unit_imp(Object spe_unit) {
        m_spe_unit = spe_unit;
        // The name is fetched once and cached. It is null when the reflective call fails.
        m_ustring = _get_unit_name();
    }

    protected Object get_spe_unit() {
        return m_spe_unit;
    }

    // ------------------------------------------------------------------------
    // units protocol
    // ------------------------------------------------------------------------

    /**
     * Returns the name of the unit (like rpm, m^3, kg).
     * @return  name of the unit
     */
    public String get_unit_name() {
        return m_ustring;
    }

    private String _get_unit_name() {
        try {
            // A null handle or a failing call comes back as null. JVM errors and thread stops are
            // rethrown so that the catch-all does not swallow them.
            return (String) c_get_unit_name.invoke(get_spe_unit(), C_EMPTY_ARGS);
        }
        catch (VirtualMachineError vme) {
            throw vme;
        }
        catch (ThreadDeath td) {
            throw td;
        }
        catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns the external name of the unit (like RPM, [M^3], KG).
     * @param   lang the language parameter (must not be <code>null</code>)
     * @return  external name of the unit or <code>null</code>
     */
    public String get_external_unit_name(language lang) {
        Object spe_unit = get_spe_unit();
        // Checked before lang is touched, so name-only units never need a locale.
        if (spe_unit == null) {
            return null;
        }
        try {
            Object[] args = new Object[1];
            args[0] = lang.get_sap_locale();
            return (String) c_get_external_unit_name.invoke(spe_unit, args);
        } catch (VirtualMachineError vme) {
            throw vme;
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            return null;
        }
    }

    /**  
     * Returns the external name of the unit (like RPM, [M^3], KG).
     * @param lang the language parameter (must not be <code>null</code>)
     * @param type specifies how the external name should be extracted
     * @return  external name of the unit or <code>null</code>
     */
    public String get_external_unit_name(language lang, byte type) {
        Object spe_unit = get_spe_unit();
        if (spe_unit == null) {
            return null;
        }
        try {
            Object[] args = new Object[2];
            args[0] = lang.get_sap_locale();
            // Boxed because reflective invoke takes its arguments as Objects.
            args[1] = new Byte(type);
            return (String) c_get_external_unit_name_2.invoke(spe_unit, args);
        } catch (VirtualMachineError vme) {
            throw vme;
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            return null;
        }
    }

    // ------------------------------------------------------------------------
    // Interface to Interfaces
    // ------------------------------------------------------------------------

    // --- java_object protocol ---

    public String toString(){
        return m_ustring;
    }

    public int compareTo(Object o) {
        // Orders by unit name with String.compareTo. null and any object that is not a unit_imp
        // throw exc_illegal_type_arg.
        if (o != null && o instanceof unit_imp)
            return m_ustring.compareTo(((unit_imp)o).get_unit_name());
        throw new exc_illegal_type_arg("unit_imp: lt " + o);
    }
    
    public boolean equals(Object gstring) {
        // Equality and hashCode both use only m_ustring. m_spe_unit plays no part.
        if (gstring == null || !(gstring instanceof unit_imp))
            return false;
        else
            return m_ustring.equals (((unit_imp)gstring).m_ustring);
    }

   public int hashCode() {
        return m_ustring.hashCode();
    }

}
