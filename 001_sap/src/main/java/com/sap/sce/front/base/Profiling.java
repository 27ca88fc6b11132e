package com.sap.sce.front.base;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.evcl.evcl_service;
import com.sap.sce.engine.pms.pmsc;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * Class for profiling different activtites basing
 * on pms_measurement of the same name
 * CSTR 
 * PCND
 * SCND
 * PROC
 *
 */
public class Profiling implements Serializable  {

    private final static ILoggingHandle m_location =
        LoggingServiceFactory.getLoggingHandle(Profiling.class);

    private Config _config;
    private cfg_imp _cfg_imp = null;
    /**
     * Holds the lines returned by the most recent printProfiling call.
     */
    ArrayList _result = new ArrayList();

    // profiling types
    public static final String TYPE_CSTR       = "CSTR"; 
    public static final String TYPE_PCND       = "PCND";
    public static final String TYPE_SCND       = "SCND";
    public static final String TYPE_PROC       = "PROC";

    public Profiling(Config config) {
        _config = config;
     }

    /**
     * Prints profiling to an internal String configuration. This String is
     * returned and contains each line separatly in an ArrayList <br>
     * type must be one of Profiling.TYPE_CSTR, Profiling.TYPE_PCND etc.
     * @return ArrayList with Strings containing profiling lines
     * </br>Or null if config or type is null
     */
    public ArrayList printProfiling(String type) {

        // The debug line is written before the null checks, so it also logs calls that return
        // null.
        m_location.debugT("printProfiling: " + type);

        if( _config == null || type == null)
            return null;

        // The engine configuration is fetched again on every call rather than cached from the
        // constructor.
        _cfg_imp = (cfg_imp) _config.getSceConfig();

        _result = _printProfiling(type);

        return _result;
    }

    private ArrayList  _printProfiling(String type) {

        StringWriter sw = new StringWriter();
        ArrayList profilingLines;

        // CSTR prints through the constraint pms. PROC, PCND and SCND print through the evcl
        // service and print nothing if there is none. Any other type gives an empty list.
        if( type.equalsIgnoreCase(TYPE_CSTR) ){
            pmsc pms = _cfg_imp.cfg_get_ddb().ddb_get_pms();
            pms.pms_print_cstr_profiling(new PrintWriter(sw));
        }
        else if( type.equalsIgnoreCase(TYPE_PROC) ||
                 type.equalsIgnoreCase(TYPE_PCND) ||
                 type.equalsIgnoreCase(TYPE_SCND) ) {

            evcl_service evs = _cfg_imp.cfg_get_ddb().ddb_get_evcl_service();
            if (evs != null) {
                evs.evcl_print_profiling(type, new PrintWriter(sw));
            }
        }

        String profilingResult = sw.toString();

        profilingLines = new ArrayList();

        int i = 0;
        // Splits the output into lines, keeping each '\n'. For example, "a\nb" becomes ["a\n",
        // "b"], and empty output becomes an empty list.
        while (profilingResult.length() > 0) {
            int split = profilingResult.indexOf("\n"); // end of line
            if (split < 0) {
                // last line without line break
                profilingLines.add(profilingResult);
                break;
            }
            profilingLines.add(profilingResult.substring(0, split+1));// +1: keep \n
            profilingResult = profilingResult.substring(split+1, profilingResult.length());
            i++;
        }

        return profilingLines;
    }

    /**
     * starts profiling for 'type'. Type must be one of
     * Profiling.TYPE_CSTR, Profiling.TYPE_PCND etc.
     */
    public void startProfiling(String type) {

        if( _config == null || type == null)
            return;

        _cfg_imp = (cfg_imp) _config.getSceConfig();

        // Only CSTR is acted on. Other types are accepted and ignored, here and in stop, discard
        // and isProfilingActivated.
        if( type.equalsIgnoreCase(TYPE_CSTR) ){
            pmsc pms = _cfg_imp.cfg_get_ddb().ddb_get_pms();
            pms.pms_start_profiling();
        }
    }

    /**
     * Stops profiling for 'type'.
     * Type must be one of Profiling.TYPE_CSTR, Profiling.TYPE_PCND etc.
     */
    public void stopProfiling(String type) {

        if( _config == null || type == null)
            return;

        _cfg_imp = (cfg_imp) _config.getSceConfig();

        if( type.equalsIgnoreCase(TYPE_CSTR) ){
            pmsc pms = _cfg_imp.cfg_get_ddb().ddb_get_pms();
            pms.pms_stop_profiling();
        }
    }

    /**
     * Discards current profiling
     * @param type must be one of
     * Profiling.TYPE_CSTR
     * Profiling.TYPE_PCND
     * Profiling.TYPE_SCND
     * Profiling.TYPE_PROC
     */
    public void discardProfiling(String type) {
        if (_config == null || type == null)
            return;

        _cfg_imp = (cfg_imp) _config.getSceConfig();

        if (type.equalsIgnoreCase(TYPE_CSTR) ) {
            pmsc pms = _cfg_imp.cfg_get_ddb().ddb_get_pms();
            pms.pms_discard_profiling();
        }

    }

    /**
     * Gives the information if the profiling is activ.
     * In the moment only for Profiling.TYPE_CSTR.
     * @param type the profiling type
     * @return boolean
     */
    public boolean isProfilingActivated(String type) {
        boolean active = false;

        if (_config == null || type == null)
            return active;

        _cfg_imp = (cfg_imp) _config.getSceConfig();

        if (type.equalsIgnoreCase(TYPE_CSTR)) {
            pmsc pms = _cfg_imp.cfg_get_ddb().ddb_get_pms();
            // The flag is read directly from the pms object.
            active = pms.m_profiling_flag;
        }
        
        return active;
    }

}
