/*
 * Adds physical-unit queries, namely dimension name, ISO code and SI unit, to a unit backed by an
 * SPE unit object, calling that object through Method handles. The class and method handles are
 * resolved once by reflection in a static initializer; a lookup failure is logged, and any handles
 * not reached stay null. Each query invokes its handle on get_spe_unit() and turns any ordinary
 * failure, including a null handle, into a null result. Equality, hashing and display text all use
 * the unit name inherited from unit_imp.
 */
package com.sap.sxe.util.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sxe.sys.language;
import com.sap.sxe.util.physical_unit;

import java.lang.reflect.Method;

/**
 * @see physical_unit
 */
public class physical_unit_imp extends unit_imp implements physical_unit {

    /**
     * Receives the exception when the reflective lookup at class load fails.
     */
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(physical_unit_imp.class.getName());
    // ------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------

    // Reflective handles into the SPE conversion API
    private static Class c_physical_unit_class;
    /**
     * These handles are set by init_physical_unit_class in order; if one lookup throws, the later
     * ones stay null.
     */
    private static Method c_get_dimension_name;
    private static Method c_get_iso_code;
    private static Method c_get_si_unit;

    // ------------------------------------------------------------------------
    // Creation
    // ------------------------------------------------------------------------

    // Looks up the SPE unit classes and methods by reflection
    private static Class init_physical_unit_class() {
        // result stays non-null once IPhysicalUnit loads, even if a later method lookup throws, so
        // c_physical_unit_class may be set while some handles are null.
        Class result = null;
        try {
            // physical unit
            result = Class.forName("com.sap.spe.conversion.application.IPhysicalUnit");
            // An empty parameter list selects the no-argument overloads.
            Class[] arg_types = new Class[0];
            c_get_dimension_name = result.getDeclaredMethod("getDimensionName", arg_types);
            // dimensional unit
            Class du = Class.forName("com.sap.spe.conversion.application.IDimensionalUnit");
            c_get_iso_code = du.getDeclaredMethod("getIsoCode", arg_types);
            // physical unit
            arg_types = new Class[1];
            // getSiUnit is looked up with a single SAPLocale parameter, matching the args built in
            // get_si_unit.
            arg_types[0] = Class.forName("com.sap.sxe.sys.SAPLocale");
            c_get_si_unit = result.getDeclaredMethod("getSiUnit", arg_types);
        } catch (VirtualMachineError vme) {
            throw vme;
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            logging.throwing(t);
        }
        return result;
    }

    static {
        // Runs once when the class loads, before any instance can call the handles.
        c_physical_unit_class = init_physical_unit_class();
    }


    public physical_unit_imp(Object spe_unit) {
        // unit_imp stores the SPE object and derives the unit name from it.
        super(spe_unit);
    }

    // ------------------------------------------------------------------------
    // physical_unit protocol
    // ------------------------------------------------------------------------

    /**
     * @return  the name of the dimension.
     */
    public String get_dimension_name() {
        try {
            // A null handle or a failed invocation is caught below and yields null.
            return (String) c_get_dimension_name.invoke(get_spe_unit(), C_EMPTY_ARGS);
        } catch (VirtualMachineError vme) {
            throw vme;
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * @return  the iso code.
     */
    public String get_iso_code() {
        try {
            return (String) c_get_iso_code.invoke(get_spe_unit(), C_EMPTY_ARGS);
        } catch (VirtualMachineError vme) {
            throw vme;
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns the SI-defined unit for the dimension of this unit.
     * @return  the SI unit.
     */
    public String get_si_unit() {
        try {
            Object[] args = new Object[1];
            // The SI unit is always requested with the English locale, whatever language the
            // caller uses.
            args[0] = language.C_ENGLISH.get_sap_locale();
            return (String) c_get_si_unit.invoke(get_spe_unit(), args);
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

    public boolean equals(Object gstring) {
        // Only physical_unit_imp instances can be equal, and they are compared by unit name.
        if (gstring == null || !(gstring instanceof physical_unit_imp))
            return false;
        else
            return this.get_unit_name().equals (((physical_unit_imp)gstring).get_unit_name());
    }

    public int hashCode() {
        // Hashes the same name that equals compares, keeping the two consistent.
        return get_unit_name().hashCode();
    }

    // --- expl protocol

    public String expl_get_text(language lang) {
        // The language is ignored; the text is always the unit name.
        return get_unit_name();
    }
    public String expl_get_text() {
        return get_unit_name();
    }

}
