/*
 * Adapts a conversion engine that is reached only through reflection to the util_conversion_engine
 * interface. Class initialization resolves the engine interface and seven Method handles once.
 * Each create_engine gets the factory singleton, asks it for an engine and wraps the result. The
 * unit list is loaded lazily on first use, keyed by internal unit name in natural order, and
 * shared by every lookup. Value conversion chains the cached methods: it builds a physical value,
 * converts it, and unwraps the resulting BigDecimal. Most failures are logged and come back as
 * null or empty results; the logging catch blocks rethrow VirtualMachineError and ThreadDeath.
 */
package com.sap.sxe.util.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.comparator_constants;
import com.sap.sxe.sys.seq.ordered_map;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.physical_unit;
import com.sap.sxe.util.util_conversion_engine;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Vector;

/*
 * Conversion engine that delegates to the SPE conversion engine.
 * All SPE classes and methods are accessed via reflection.
 */

public class util_conversion_engine_imp
implements util_conversion_engine
{
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(util_conversion_engine_imp.class.getName());

    // SPE conversion engine interface; initializing it also resolves the SPE methods below
    private static Class c_conversion_engine_class = init_conversion_engine_class();
    
    // SPE methods
    private static Method c_get_all_physical_units;
    /**
     * The Method fields have no initializers on purpose. Static initializers run in textual order,
     * so an explicit "= null" here would run after init_conversion_engine_class and wipe out the
     * handles it assigned.
     */
    private static Method c_get_available_physical_units;
    private static Method c_new_physical_unit;
    private static Method c_new_physical_value;
    private static Method c_convert_to;
    /**
     * Returns the dimensional value held by a conversion result; c_get_value_2 is then invoked on
     * that object to reach its BigDecimal.
     */
    private static Method c_get_value_1;
    private static Method c_get_value_2;
    
    /**
     * Shared zero-length argument array for reflective calls to methods without parameters.
     */
    static final Object [] C_EMPTY_ARGS = new Object [] {};
    
    static final vector C_EMPTY_RESULT = new vector();

     
    /** SPE conversion engine object */
    private Object m_spe_conversion_engine;

    /**
     * Written once by the synchronized loader and read without a lock by the fast path; volatile
     * makes the fully built map visible to those unsynchronized readers.
     */
    private volatile ordered_map m_physical_units;



    /**
     * Each lookup needs the classes named before it. If any step fails, the later Method fields
     * stay null, yet the engine interface class is still returned if it was found. Calls that use
     * a missing handle then fail inside their own catch-all blocks.
     */
    private static Class init_conversion_engine_class()
    {
        // Here we initialize all the Method objects needed to invoke SPE methods,
        // so that we save SPE class loading and reflection overhead for calls of these methods.
        Class result = null;
        try {
        
        result = Class.forName("com.sap.spe.conversion.dba.IConversionEngine");
        // A fresh parameter-type array is built for each lookup, sized to that method's signature.
        Class [] arg_types = new Class [1];
        arg_types[0] = Class.forName("com.sap.sxe.sys.SAPLocale");
        c_get_all_physical_units = result.getDeclaredMethod
             ("getAllPhysicalUnits", arg_types);

        arg_types = new Class [2];
        arg_types[0] = Class.forName("java.lang.String");
        arg_types[1] = Class.forName("com.sap.sxe.sys.SAPLocale");
        c_get_available_physical_units = result.getDeclaredMethod
             ("getAvailablePhysicalUnits", arg_types);

        arg_types = new Class [2];
        arg_types[0] = Class.forName("com.sap.sxe.sys.SAPLocale");
        arg_types[1] = Class.forName("java.lang.String");
        c_new_physical_unit = result.getDeclaredMethod
             ("newPhysicalUnit", arg_types);

        arg_types = new Class [2];
        arg_types[0] = Class.forName("java.math.BigDecimal");
        arg_types[1] = Class.forName("com.sap.spe.conversion.application.IPhysicalUnit");
        c_new_physical_value = result.getDeclaredMethod
             ("newPhysicalValue", arg_types);

        Class physical_value_class = Class.forName("com.sap.spe.conversion.application.IPhysicalValue");
        arg_types = new Class [3];
        // convertTo takes the engine itself as its first parameter, so the interface class
        // resolved above is its first parameter type.
        arg_types[0] = result;
        arg_types[1] = Class.forName("com.sap.spe.conversion.application.IPhysicalUnit");
        arg_types[2] = Class.forName("com.sap.sxe.sys.SAPLocale");
        c_convert_to = physical_value_class.getDeclaredMethod
             ("convertTo", arg_types);

        Class conv_result_simple_class = Class.forName("com.sap.spe.conversion.application.IQuantityConversionResultSimple");
        // The same zero-length type array serves both parameterless getValue lookups.
        arg_types = new Class [0];
        c_get_value_1 = conv_result_simple_class.getDeclaredMethod
             ("getValue", arg_types);
        
        Class dimensional_value_class = Class.forName("com.sap.spe.conversion.application.IDimensionalValue");
        c_get_value_2 = dimensional_value_class.getDeclaredMethod
             ("getValue", arg_types);


        } catch (VirtualMachineError vme) {
           throw vme; 
        } catch (ThreadDeath td) {
           throw td;
        } catch (Throwable t) {
            // if one of the initializations fails, no exception is thrown here;
            // the problems show up later when a public method of this class is used.
            logging.throwing(t);
        }
        return result;
    }

    /**
     * getInstance is static, so the receiver passed to invoke is ignored. Returns null, not an
     * exception, when any reflective step fails.
     */
    public static util_conversion_engine_imp create_engine()
    {
        Object spe_conversion_engine = null;
        try {

        Class factory_class = Class.forName("com.sap.spe.conversion.dba.ConversionEngineFactory");
        Class [] arg_types = new Class [0];
        Method get_instance = factory_class.getDeclaredMethod
            ("getInstance", arg_types);
        Object factory = get_instance.invoke
            (factory_class,
            C_EMPTY_ARGS);

        arg_types = new Class [2];
        arg_types[0]= Class.forName("java.lang.String");
        arg_types[1]= arg_types[0];
        Method create_spe_engine = factory_class.getDeclaredMethod
            ("createEngine", arg_types);
        // Both slots stay null, so createEngine receives a null alias and a null client.
        Object [] args = new Object[2];
        spe_conversion_engine =
            create_spe_engine.invoke(factory, args);

        } catch (VirtualMachineError vme) {
           throw vme; 
        } catch (ThreadDeath td) {
           throw td;
        } catch (Throwable t) {
            logging.throwing("SPE conversion engine creation failed",t);
            return null;
        }

        return new  util_conversion_engine_imp(spe_conversion_engine);
    }


    /**
     * The wrapped engine may be null if createEngine returned null; the unit loader checks for
     * that case.
     */
    private util_conversion_engine_imp (Object spe_conversion_engine)
    {
        m_spe_conversion_engine = spe_conversion_engine;
    }
    

    /**
     * Every caller receives the same map instance, not a copy.
     */
    public read_only_sequence get_all_physical_units ()
    {
        utilx_ensure_physical_units_loaded();
        return m_physical_units;
    }


    /**
     * Lock-free fast path; only the first callers, while the map is still null, reach the
     * synchronized loader.
     */
    private void utilx_ensure_physical_units_loaded()
    {
        if ( m_physical_units != null ) return;

        utilx_load_physical_units_from_ce( );
    }

    /**
     * Builds into a local map and publishes it only at the end, so readers never see a partly
     * filled map. Once published, even if empty or partial after a logged exception, it is never
     * reloaded.
     */
    private synchronized void utilx_load_physical_units_from_ce()
    {
        //double checked
        if (m_physical_units != null) return;
        // Throwing before anything is cached means a later call will try again.
        if (m_spe_conversion_engine == null)
            throw new IllegalArgumentException("SPE conversion engine not available");

        ordered_map physical_units = new ordered_map(comparator_constants.C_NATURAL_ORDER_COMPARATOR);

        try {

            //obtain units by using the spe conversion engine
            Object [] args = new Object[1];
            // The unit list is always requested with the English locale.
            args[0] = language.C_ENGLISH.get_sap_locale();
            Vector spe_units = (Vector) c_get_all_physical_units.invoke(
                m_spe_conversion_engine,
                args);

            physical_unit ut;
            Enumeration e = spe_units.elements();
            Object  spe_unit;
            while ( e.hasMoreElements() ) {
                spe_unit = e.nextElement();
                ut = new physical_unit_imp(spe_unit);
                // Each unit is keyed by its internal unit name, which find_physical_unit_by_name
                // uses as its lookup key.
                physical_units.push(ut.get_unit_name(), ut);
            }
        } catch (VirtualMachineError vme) {
           throw vme; 
        } catch (ThreadDeath td) {
           throw td;
        } catch (Throwable t) {
            logging.throwing ("Exception loading physical units",t);
        }
        m_physical_units = physical_units;
    }

    /**
     * Linear scan over all units with a case-insensitive dimension match, so "length" matches
     * "LENGTH". A null name matches nothing, because equalsIgnoreCase(null) is false. Returns a
     * new vector, which is empty when nothing matches.
     */
    public read_only_sequence get_available_physical_units (String dimensionName)
    {
        vector result = new vector();

        physical_unit pu;
        Enumeration e = get_all_physical_units().elements();
        while ( e.hasMoreElements() ) {
            pu = (physical_unit)e.nextElement();
            if (pu.get_dimension_name().equalsIgnoreCase(dimensionName))
                result.pushz(pu);
        }
    return result;
    }

    public physical_unit find_physical_unit_by_name (String name)
    {
        utilx_ensure_physical_units_loaded();
        return (physical_unit) m_physical_units.get ( name );
    }


 
    /**
     * The engine resolves the external name in the given language, but only the internal name of
     * the unit it returns is used. The result is therefore the cached instance from
     * get_all_physical_units, or null on any failure.
     */
    public physical_unit find_physical_unit_by_external_name (language lang, String external_name)
    {
        utilx_ensure_physical_units_loaded();
        
        physical_unit result = null;
        
        try {

        // let the SPE conversion engine create the unit for the external name
        Object [] args = new Object[2];
        args[0] = lang.get_sap_locale();
        args[1] = external_name;
        Object spe_unit = c_new_physical_unit.invoke(
                m_spe_conversion_engine,
                args);
        
        // look up the loaded physical unit by the internal name of the SPE unit
        physical_unit pu = new physical_unit_imp(spe_unit);
        result = (physical_unit) m_physical_units.get(pu.get_unit_name());
        } catch (VirtualMachineError vme) {
           throw vme; 
        } catch (ThreadDeath td) {
           throw td;
        } catch (Throwable t) {
            logging.throwing("Exception finding physical unit by external name",t);
        }

        return result;
    }

 
    public float_value convert_physical_value (float_value   value_in,
                                               physical_unit unit_in,
                                               physical_unit unit_out)
    {
        // Equal units return the input object itself, with no engine call.
        if (unit_in.equals(unit_out)) return value_in;

        float_value result = null;

        try {
        
        //create simple value with value_in and unit_in
        Object [] args = new Object[2];
        args[0] = new BigDecimal(value_in.get_value());
        // The casts require both units to be unit_imp instances; any other type throws
        // ClassCastException, which ends in a null result.
        args[1] = ((unit_imp) unit_in).get_spe_unit();
        Object  phys_value = c_new_physical_value.invoke(m_spe_conversion_engine, args);
        //convert the physical value into unit_out
        args = new Object[3];
        args[0] = m_spe_conversion_engine;
        args[1] = ((unit_imp)unit_out).get_spe_unit();
        args[2] = language.C_ENGLISH.get_sap_locale();
        // The conversion always uses the English locale, like the unit load.
        Object conv_result = c_convert_to.invoke(phys_value,args);
        Object dim_value = c_get_value_1.invoke(conv_result,C_EMPTY_ARGS);
        // Two getValue steps: the conversion result yields a dimensional value, and that value
        // yields the BigDecimal, which is narrowed back to double.
        BigDecimal result_bd = (BigDecimal) c_get_value_2.invoke(dim_value,C_EMPTY_ARGS);
        result=float_value_imp.get_float_value(result_bd.doubleValue());

        } catch (Throwable t) {
            // conversion not possible
        }        
        
        // Null whenever any step above threw. This catch block neither logs nor rethrows, even for
        // VirtualMachineError.
        return result;
    }

    /**
     * Creates the engine for the given db alias and client.
     */
    public static util_conversion_engine_imp create_engine(String aliasName, String client)
    {
        Object spe_conversion_engine = null;
        try {

        Class factory_class = Class.forName("com.sap.spe.conversion.dba.ConversionEngineFactory");
        Class [] arg_types = new Class [0];
        Method get_instance = factory_class.getDeclaredMethod
            ("getInstance", arg_types);
        Object factory = get_instance.invoke
            (factory_class,
            C_EMPTY_ARGS);

        arg_types = new Class [2];
        arg_types[0]= Class.forName("java.lang.String");
        arg_types[1]= arg_types[0];
        Method create_spe_engine = factory_class.getDeclaredMethod
            ("createEngine", arg_types);
        Object [] args = new Object[2];
        // Same steps as the parameterless create_engine, except that the alias and client are
        // passed to createEngine in that order.
        args[0] = aliasName;
        args[1] = client;
        spe_conversion_engine =
            create_spe_engine.invoke(factory, args);
        } catch (VirtualMachineError vme) {
           throw vme; 
        } catch (ThreadDeath td) {
           throw td;
        } catch (Throwable t) {
            logging.throwing("SPE conversion engine creation failed",t);
            return null;
        }

        return new  util_conversion_engine_imp(spe_conversion_engine);
    }
        
}
