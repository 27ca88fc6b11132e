package com.sap.sce.front.base;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb.ddbc_kntype;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.fact;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.engine.stat_inst_conflict;
import com.sap.sce.engine.stat_inst_conflicts;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.Environment;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.SAPLocale;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class Cstic implements SceConstants {	

 	private static final long serialVersionUID = 1L;

	private static final String[] _EMPTY_STR_ARRAY = new String[0];

	private static final String jarmComponentDynamicDomain = "AP:CFG:DynamicDomain";

	private static final String jarmRequestName = "AP:CFG:GetDynamicDomain";
	
	/**
	 * Type of this cstic.
	 */
	private final CsticType _type;
	
	/**
	 * Instance this cstic belongs to.
	 */
	private final Instance _instance;

	/**
	 * Values set by localSetValues().
	 */
	private String[] _values;
	
	private boolean _conflicting;

	
	/**
	 * Required state, set by setRequired(boolean).
	 */
	private boolean _required;
	
	private boolean _isReadOnly;

	/**
	 * Cached information: 
	 * Is the dynamic domain an atomic sequence?
	 */
	private boolean _isDynDomainAtomicSequence;
	
	/**
	 * Cached information: 
	 * Is the domain an interval?
	 */
	private boolean _isDomainAnInterval;
	
	
	private long _dynDomainTimestamp;
	
	private domain _dynEngineDomain;
	
	
	/**
	 * Creates a new Cstic of the given type for the given instance.
	 *
	 * @param   type       the type of this cstic
	 * @param   instance   the parent instance of this cstic
	 */
	Cstic( CsticType type, Instance instance ) throws IllegalArgumentException {
		
		_type = type;
		_instance = instance;
		
		updateOrchestratedCstics( _instance );		
	}
	
	/**
	 * Checks whether cstic object is part of the common objects cluster
	 * and in case links to respective orch cstic object.
	 * @param instance
	 */
	private void updateOrchestratedCstics( final Instance instance ) {
		
		// Runs from the constructor, so _type and _instance must be assigned first: the cstic name
		// and this object are passed on. Only engine instances of type ddbc_inst that belong to an
		// orchestration cluster take part.
		if ( null != instance
			&& instance.getDdbInst() instanceof ddbc_inst ) {
			
			ddbc_inst ddbInst = ( ddbc_inst )
								instance.getDdbInst();
			
			if ( null != ddbInst ) {
				
				OrchestratedInstance orchInst =
					ddbInst.ddbx_get_orch_inst();
				
				if ( null != orchInst ) {
					
					OrchestratedCstic orchCstic =
						orchInst.getCstic( _type.getName() );
					
					if ( null != orchCstic ) {
						
						orchCstic.updateSharedCstic( this );
					}
				}
			}
		}
	}
	
	/**
	 * Scans every conflict of the instance and matches the cstic by identity with the observables.
	 */
	static boolean _isEngineConflicting( ddb_inst inst, kb_cstic cstic ) {		
		// find out, whether a cstic is part of a conflict or not
		stat_inst_conflicts conflicts = inst.ddb_get_cfg().stat_get_inst_conflicts( inst ); 
		Enumeration conflictEnum = conflicts.elements();
		
		while (conflictEnum.hasMoreElements()) {
		
			stat_inst_conflict c = (stat_inst_conflict)conflictEnum.nextElement();
			read_only_sequence conflicting = c.get_observables();
			Enumeration conflictingEnum = conflicting.elements();
		
			while (conflictingEnum.hasMoreElements()) {
				Object nextConflicting = conflictingEnum.nextElement();
				
				if (nextConflicting == cstic) {
					return true;
				}

			}
		}
		return false;		
	}

    public kb_cstic getKbCstic() {
    	return _type.getKbCstic();
    }
	
	public CsticType getType() {
		return _type;
	}

	/**
	 * Returns this cstic's instance.
	 */
	public Instance getInstance() {
		return _instance;
	}

	public String getName() {
		return _type.getName();
	}

	/**
	 * Returns the name of this cstic in the language of the session.
	 * @return language dependent name
	 */

	public String getLangDependentName() {
			return ( _type.getLangDependentName( _instance.getConfig().getSession().getLanguage() ) );
	}

	public String toString()         {  return _instance.toString()+"."+_type.getName()+"="+getValue();  }
    
    public static char getFieldDelimiter() {        return CsticType.getFieldDelimiter();    }
    
    public static void setFieldDelimiter(char delimiter) {        CsticType.setFieldDelimiter(delimiter);    }
    
    public static void setNilString(String nil)    {     CsticType.setNilString( nil );    }

    public static String getNilString()            {    return ( CsticType.getNilString() ); }

	/**
	 * Returns true if more than one value can be assigned, false otherwise.
	 */
	public boolean isMultiValued() {
		return _type.isMultiValued();
	}

	/**
	 * Retrieves the typical domain. If the cstic has value preconditions,
	 * the typical domain of the engine instance is used, otherwise the
	 * typical domain of the cstic type.
	 */
	public String[] getTypicalDomain() {
		String[] result = null;
	    ddb_inst inst =_instance.getDdbInst();
	    // Value preconditions make the typical domain depend on the instance, so the engine is
	    // asked instead of the type.
	    if (inst.ddb_cstic_has_value_preconditions_p(getKbCstic())) {
            domain dom = inst.ddb_get_typical_dom(getKbCstic()); 	            
            result = _type.getDomainFor( dom, false, _instance.getConfig().getSession().getLanguage(), getValueFormat() );
	    } else {
	        result = _type.getTypicalDomain();
	    }
		return result;
	}
	
	public String[] getStaticDomain() {
		return _type.getStaticDomain( true );
		
	}

    public String[] getStaticDomain( boolean displayOrder ) {
        return _type.getStaticDomain( displayOrder );
        
    }

	public String[] getStaticDomainLanguageDependent() 	{
		return (_type.getStaticDomainLangDep( _instance.getConfig().getSession().getLanguage(),
									   _type.getValueFormat(_instance.getConfig().getSession().getLanguage())));

	}

	/**
	 * Get dynamic domain available as boolean array. 
	 * True values in array element corresponding to values in dynamic domain.  
	 * @return  boolean array with true values corresponding to all values in dynamic domain
	 */
	public boolean[] getAvailableValueStatusAsBooleans() {
		String[] staticDomain = _type.getStaticDomain();
		if (staticDomain.length > 0) {
			 return getDynamicDomainAsBooleans();
		}
		
		//Static domain not available i.e. product instance
		String[] typicalDomain = _type.getTypicalDomain();
		boolean result[] = new boolean[typicalDomain.length];
		for (int i = 0; i < typicalDomain.length; i++) {
		     result[i] = true;	
		}

		return result;
	}

	/** 
	 * get the dynamic domain of Cstic. Result is a list of allowed values (Strings)
	 * considering the current instance. If no domain is passed, the dynamic
	 * engine domain is used.
	 * @return list of allowed values for this cstic (Strings)
	 */
	private String[] _getDynamicDomain( domain dom, boolean languageDependent, boolean displayOrder ) {
		// Null is returned for balanced and aggregating cstics and when the engine or the
		// conversion fails; the failure is logged. Callers that read the length must cope with
		// null.
		String[] returnDomain = null;
		
		// no Dynamic domain for aggregating or balanced, per definition  
		if (isBalanced() || isAggregating()) {
		    return null;
		} 
		
		try {
		    if ( dom == null ) {
		        dom = getDynamicEngineDomain();
		    }
			
			if ( languageDependent )
				returnDomain = localGetDynDomainLang( dom, displayOrder);
			else
				returnDomain =localGetDynDomain( dom,displayOrder );
		} catch (Exception e) {
		    EalSession.error( Cstic.class, "ErrorCantGetDynDomain", new Object[] {toString()}, e );
		}
		return returnDomain;
	}
	
	public domain getDynamicEngineDomain() {
        
        // The request monitor is used only on the user-domain path. That path also ends the whole
        // request, not only the component.
        @SuppressWarnings("deprecation")
		IMonitor monitor = TaskMonitor.getRequestMonitor( Environment.get_user(), jarmRequestName );
        
        domain dom = null;
        if ( _type.isUserDomainPreviewed() ){
        	monitor.startComponent(jarmComponentDynamicDomain);        	 
        	dom = _instance.getDdbInst().ddb_get_user_dom( getKbCstic());	 
        	monitor.endComponent(jarmComponentDynamicDomain);
			monitor.endRequest(jarmRequestName);
		}
		else{
			dom = _instance.getDdbInst().ddb_get_dom( getKbCstic() );
        }
        
        return dom;
	}
	
	
	private void _setDynamicDomainInitial() {
        _isDynDomainAtomicSequence = false;
        _isDomainAnInterval = false;
	}
	
	public String[] getDynamicDomain() {
	    return getDynamicDomain( true );
	}

    public String[] getDynamicDomain( boolean displayOrder ) {
        return _getDynamicDomain( null, false, displayOrder );
    }

	public String[] getDynamicDomain(domain dom) {
		// Without a domain argument the display order defaults to true; with one it defaults to
		// false.
		return getDynamicDomain( dom, false );
	}

	public String[] getDynamicDomain(domain dom, boolean displayOrder) {
		return _getDynamicDomain( dom, false, displayOrder);
	}

	public String[] getDynamicDomainLanguageDependent() {
		return getDynamicDomainLanguageDependent( true );
	}
	
    public String[] getDynamicDomainLanguageDependent( boolean displayOrder )     {
        return _getDynamicDomain( null, true, displayOrder );
    }

	public String[] getDynamicDomainLanguageDependent(domain dom) { 
		return getDynamicDomainLanguageDependent( dom, false ); 
	}
	
	public String[] getDynamicDomainLanguageDependent(domain dom, boolean displayOrder) {
		return _getDynamicDomain( dom, true, displayOrder );
	}

	public String[] getTypicalDomainLanguageDependent() {
		return (_type.getTypicalDomainLanguageDependent( _instance.getConfig().getSession().getLanguage(),
									   _type.getValueFormat(_instance.getConfig().getSession().getLanguage())));
	}

	/**
	 * Get dynamic domain available as boolean array. True values in array element for values in
	 * dynamic domain, false values corresponding to values in static domain but not in dynamic domain.
	 * With this method returned it is easier to render the values on a view etc..
	 * @return  boolean array indicating status of resp. value (true means dynamic domain contains this value)
	 */
	public boolean[] getDynamicDomainAsBooleans() {
		// The result is aligned with the static domain in display order. Example: static [A, B, C]
		// and dynamic [B] give [false, true, false]. Matching is exact string equality.
		String[] dynDom = getDynamicDomain();
		if (dynDom == null) {
			dynDom = _EMPTY_STR_ARRAY;
		}
		String[] statDom = getStaticDomain();					
			
		boolean common[];		

		if (statDom.length > 0) {
			common = new boolean[statDom.length];	
			
			for (int i = 0; i < statDom.length; i++) {
				common[i] = false;
				
				for (int j = 0; j < dynDom.length; j++) {
					if (statDom[i].compareTo(dynDom[j]) == 0) {
						common[i] = true;
						break;
					}
				}				
			}
		} else {
			common = new boolean[dynDom.length];	
			
			for (int i = 0; i < dynDom.length; i++) {
				common[i] = true;				
			}
		}
		
		return common;
	}	

	private void localSetDomain(domain dom) {
	}
	
	private String[] localGetDynDomain(domain dom, boolean displayOrder) {            
	    return _type.getDomainFor( dom, false, _instance.getConfig().getSession().getLanguage(), getValueFormat(), displayOrder );
	}
	
    private String[] localGetDynDomainLang(domain dom, boolean displayOrder) {            
        return _type.getDomainFor( dom, true, _instance.getConfig().getSession().getLanguage(), getValueFormat(), displayOrder);
    }

	/**
	 * Returns true if the dynamic domain of this cstic is an interval, i.e. it is
	 * neither empty, unconstrained nor an atomic sequence.
	 * Returns false otherwise.
	 */
	public boolean isDomainAnInterval() {
		
		// Value types 7 and 0 never report an interval. Otherwise an interval is any domain that
		// is not empty, not unconstrained and not an atomic sequence.
		if (_type.getValueType() == 7 
			|| _type.getValueType() == 0) 
		    	return false;
		domain dom = getDynamicEngineDomain();
		return ( !dom.util_empty_domain_p() && !dom.util_unconstrained_domain_p() && !dom.util_atomic_sequence_p());
	}
	
	/**
	 * Returns whether the passed domain represents and interval or not.
	 * @param dom domain to check
	 * @return true if the domain is an interval
	 */
	public boolean isDomainAnInterval(domain dom) {
		
	    // A null domain is never an interval.
	    if( dom != null ) {
			    	
			if (_type.getValueType() == 7 ||
					_type.getValueType() == 0) {
			    return false;
			}
			return ( !dom.util_empty_domain_p() && !dom.util_unconstrained_domain_p() && !dom.util_atomic_sequence_p() );
		}
			
		return false;
	}
	
	/**
	 * Returns true if this cstic has a no_input property.
	 * Returns false otherwise.
	 */
	public boolean isNoInput() {
		 
		 return (_instance.getDdbInst().ddb_cstic_noinput_p( _type.getKbCstic() ) );
	}
	
	/**
	 * Returns the intervals of the dynamic domain as double array. Assumption: the dynamic domain
	 * contains only numbers. <BR><BR>Examples for a dynamic domain:<BR><BR>
	 * Value ranges <BR>
	 * [[0,10]]     <BR>
	 * [[0,10],[15,20]]
	 * [[-3,-1],[5,7]]     <BR><BR>
	 * Discrete values    <BR>
	 * 0, 5 10           <BR><BR>
	 * @return intervals of dynamic domain of this cstic.
	 */
	public double[] getDynamicDomainIntervals() {

		// Chooses the domain the same way as getDynamicEngineDomain, but without request
		// monitoring.
		domain dom = _type.isUserDomainPreviewed() ? 
				_instance.getDdbInst().ddb_get_user_dom( getKbCstic()) : 
				_instance.getDdbInst().ddb_get_dom( getKbCstic());

		return (CsticType.getDomainIntervals(dom));
	}
		
	/** 
	 * Checks if the actual value is the same as values2.
	 * @param values2 values to compare this cstic's value to.
	 * @returns true if the values are equal and false otherwise.
	 */
	public boolean isValueEqual(String[] values2)
	{		
	    String[] _values = getValues();
	    if (_values.length != values2.length) {
	        return false;
					}
	    for (int i = 0; i<_values.length; i++) {
	        boolean found = false;
	        for (int j = 0; j<values2.length; j++) {
	            if ( _values[i].equals(values2[j]) ) { 
	                found = true;
	                break;
										}
	        }
	        if (!found) {
	            return false;
				}
	    }
	    return true;
	}
	
	/**
	 * Returns value of the Cstic. If more than one value exists,
	 * the values are concatenated to a string separated by
	 * getFieldDelimiter(). If no useful value exist the method return getNilString()        
	 * 
	 * @return value the Cstic
	 *
	 */
    public String getValue() {
        char delimiter = getFieldDelimiter();

        if (isBalanced()) {
            // Balanced cstics yield "require<delimiter>offer". Either part reads as "null" when
            // its lookup failed.
            return getRequireValue() + delimiter + getOfferValue();
        }

        // This local shadows the _values field. The engine is read on every call, and the field
        // filled by localSetValues is not used here.
        String[] _values = getValuesInternal();

        if (_values.length == 0) {
            return getNilString();
        }

        // the values are sorted before they are concatenated
        TreeSet sortedValues = new TreeSet();
        StringBuffer valueBuffer = new StringBuffer();
        for (int i = 0; i < _values.length; i++) {
            sortedValues.add(_values[i]);
        }
        //iterator for all elements
        Iterator i = sortedValues.iterator();
        //first element is special (no delimiter in front of it)
        if (i.hasNext()) {
            valueBuffer.append(i.next());
        }
        //the rest of the elements
        while (i.hasNext()) {
            valueBuffer.append(delimiter);
            valueBuffer.append(i.next());
        }
        return valueBuffer.toString();

    }

	
	/**
	 * @return Returns true, if the Cstic has a value (for balanced cstics:
	 * an offer value) and false otherwise.
	 */
	public boolean hasValues() {
	    if (isBalanced()) {
	        // Only the offer side counts for balanced cstics.
	        if (getOfferValue()!=null) {
				return true;
			}
	    } else {
	        if (getValuesInternal().length>0) {
				return true;
			}
	    }
	    return false;
	}


    /**
     * Returns values of the Cstic. If the Cstic has no value, an array
     * with one String containing getNilString() is returned (instead of a zero-dimensional array).
     * @see #getNilString()
     * @see #getValue()
     * 
     * @return values of Cstic. 
     */
	public String[] getValues() {
		
		if (isBalanced()) {
			
			// Either element is null when its engine lookup failed.
			return new String[]{ getRequireValue(), getOfferValue() };
		}
		
        try {
			String[] values =
				getValuesInternal();
            
            if (  values.length != 0 )
				return values;
			
        } catch (Exception e) {
            EalSession.error( Cstic.class, "ErrorCantFindValue", new Object[] {toString()}, e );
        }
        return new String[]{ getNilString() };
    }
		
	
	/**
	 * Returns the values of this cstic as read from the engine instance.
	 */
		
	private String[] getValuesInternal() {
		    	        
		read_only_sequence sceValues = _instance.getDdbInst().ddb_get_values( getKbCstic() );
		String[] _values = new String[ sceValues.length() ];

		int index = 0;
		Enumeration eValues = sceValues.elements();
		while ( eValues.hasMoreElements()) {
			_values[index++] = _type.sceToEalValue( _instance.getDdbInst(), (cstic_value)eValues.nextElement() );
		}		  
		return _values;
	}

	
	
	/**
	 * Sets a value to this cstics and causes  
	 * a consistency check in the configuration. 
	 * 
	 * @param val value to set. getFieldDelimiter() can me used to delimit
	 * several values in this String. If getNilString() is set, the values
	 * of the Cstic are deleted.
	 * 
     * @see #getFieldDelimiter() 
     * @see #getNilString()
	 */
    public void setValue( String val ) throws IpcCommandException   {

		// Null, the nil string and the empty string all clear every value.
		if (val == null || val.equals( getNilString()) || val.isEmpty() )        {
            clearValues();
            
            return;
        }
		String[] values = parseValues( val );
		setValues( values );
		
	}		
	
	/**
	 * Sets multiple values to a Cstic.
	 * 
	 * @param values values to set.
	 *  getNilString() for a value clears the values.
	 *
	 * @see
	 * #getNilString()
	 */
	public void setValues(String[] values) throws IpcCommandException  {
		_setValues(values, _instance.getConfig().getOwner());
	}

	
	private void _setValues(String[] values, expl_owner owner) throws IpcCommandException   {

		//only set value if another value is set. This prevents worse setting of a value, which
		//is already set with a higher priority.
		if (isValueEqual(values)) {
			return;
		}

		
		String nullVal = CsticType.getNilString();
		
		//delete existing value, if nullVal is set.
		for (int i = 0; i < values.length; ++i)	{
			if (values[i] == null || values[i].equals( getNilString()) || values[i].isEmpty() )	{
                clearValues();
				continue;
			}
						
			// If this throws, entries inserted before it stay in the engine and the final check
			// below is skipped.
			_insertEngineValue(  values[i], owner );
		}			
		// One consistency check runs for the whole array, after all inserts.
		getInstance().performCheck();
	}


	/**
	 * Sets the cstic values with the external system owner.
	 * @param values
	 */
	public void setValuesAsReadOnly( String[] values) throws IpcCommandException   {
		_setValues(values, _instance.getConfig().getExternalSystemOwner());
	}	

	/**
	 * Sets the cstic values with the generic default owner.
	 */
	public void setValuesAsDefault(String[] values) throws IpcCommandException {
		_setValues(values, _instance.getConfig().getGenericDefaultOwner());
	}	
	/**
	 * Inserting a value can only be done, if the Cstic is multivalue or the
	 * cstic has no value. After inserting, a check is performed in the configuration.
     * @param val value to insert.
     */  
    public void insertValue( String val) throws IpcCommandException    {
		// Eliminates possible error situations
    	if (val == null || val.equals( getNilString()) || val.isEmpty() ) {  return; }

		String _values[] = getValuesInternal();

		// A single-valued cstic that already has a value is left unchanged; only a warning is
		// logged.
		if (!isMultiValued() && _values.length >0) {
		    EalSession.warning( Cstic.class, "WarningCantInsertValue", null, null);
		    return;
		}
		
        _insertEngineValue( val,  _instance.getConfig().getOwner());
		
        getInstance().performCheck();
    }

    public void deleteValue( String val ) {
        // Failures are logged, not thrown. The check also runs when the value name converts to no
        // engine value.
        if (val == null || val.equals( getNilString()) || val.isEmpty() ) {return;}

        try {
            cstic_value cvalue = _type.ealToSceValue( val );
            if (cvalue != null) {
                ddb_inst inst = _instance.getDdbInst();
                inst.ddb_del_val( getKbCstic(), cvalue, _instance.getConfig().getOwner() );
            }
            getInstance().performCheck();
        } catch ( Exception e ) {
            EalSession.error( Cstic.class, "ErrorCantDelValue", new Object[] {val, getName()}, e );
        }
    }

	public boolean clearValues() {
		return clearValues(true);
	}
	
	public boolean clearValues(boolean considerCheck) {
		// The result is the AND of all single deletions, so it is true when there was nothing to
		// delete. It is false after any exception.
		boolean deleted = true;
		try {
			ddb_inst inst = _instance.getDdbInst();
			read_only_sequence seq = inst.ddb_get_values( getKbCstic() );
			Enumeration elts = seq.elements();
			while ( elts.hasMoreElements()) {
				cstic_value cvalue = (cstic_value)elts.nextElement();	
				deleted &= inst.ddb_del_val( getKbCstic(), cvalue, _instance.getConfig().getOwner() );
			}
			// Passing false skips the consistency check, so the caller has to run it.
			if (considerCheck) {
				getInstance().performCheck();
			}						
		} catch( Exception e ) {
			EalSession.error( Cstic.class, "ErrorCantClearValue", new Object[] {getValue()}, e );
			deleted = false;
		}
		return deleted;
	}

    /**
     * Sets or replaces the engine value for the given value name.
     * @param valueName
	 */

    private boolean _insertEngineValue( String valueName, expl_owner owner) throws IpcCommandException   
   {
   	cstic_value cvalue = null;
   	String errMsg = "";
   	try{
     	cvalue = ealToSceValue( valueName);
   	} catch( Exception e){ errMsg = e.getMessage(); cvalue = null;}
		if (null == cvalue)
			throw new IpcCommandException("Can not set cstic value for instance["+_instance.getName()+"]"+
			                              " cstic["+getName()+"] and value ["+valueName+"]. Invalid Value"+errMsg+".");
        try {       
            _instance.getDdbInst().ddb_set_or_replace_val( getKbCstic(), cvalue, owner );
            return true;
        }catch ( exc_access_error ae){
          EalSession.warning( Cstic.class, "ErrorCantSetCsticValue", new Object[] {_instance.getName(), getName(), valueName},ae );
          throw ae;
        }catch ( exc_illegal_type_arg ia){
          EalSession.warning( Cstic.class, "ErrorCantSetCsticValue", new Object[] {_instance.getName(), getName(), valueName},ia );
          throw ia;
        }catch ( exc_unknown_inst ui){
          EalSession.warning( Cstic.class, "ErrorCantSetCsticValue", new Object[] {_instance.getName(), getName(), valueName},ui );
          throw ui;
        }catch ( exc_not_found nf){
          EalSession.warning( Cstic.class, "ErrorCantSetCsticValue", new Object[] {_instance.getName(), getName(), valueName},nf );
          throw nf;
        } catch (Exception e) {
          EalSession.error( Cstic.class, "ErrorCantSetCsticValue", new Object[] {_instance.getName(), getName(), valueName},e );
          return false;
        }
    }
	
   	public void setDefaultValues(){
		String[] values = _type.getDefaultValues();
		
		//set each default value, blank values are set as "0"
		for (int i = 0; i < values.length; ++i)	{
			String val =values[i]; 
			// A blank or single-space default is set as "0". All defaults are set first, then one
			// check runs.
			if(val.equals(" ") || val.equals("")){
			    val = "0";
			}
			cstic_value cvalue = _type.ealToSceValue( val );
			_instance.getDdbInst().ddb_set_default( getKbCstic(), cvalue );
		}
		getInstance().performCheck();
	}
		
	/**
	 * Parses a String containing all values for this Cstic, separated by
	 * getFieldDelimiter().
	 * <br> 
	 *
	 * @param val values in String to parse.
	 */
	public static String[] parseValues(String val) {
		char delimiter = getFieldDelimiter();
		
		String[] values;
		if (val.indexOf(delimiter) >= 0) {
			Vector vect = new Vector();
			StringTokenizer st = new StringTokenizer(val, String.valueOf(delimiter));
			while (st.hasMoreTokens()) {
				 vect.addElement(st.nextToken());
			}
			values = new String[vect.size()];
			vect.copyInto(values);
		} else {
			// there were no or just one value in the String. 
			// So wrap this one
			values = new String[]{val};
		}
		return values;
	}

	/**
	 * Restricts the Cstic's domain to the given values.
	 * The result of this action can be checked using isDomainAnInterval().
	 * 
	 * The owner of the action is always ExternalSystem.
	 * @param values is the list of values to restrict the domain to
	 */

	public void restrictDomainExternal(String[] values) {		
		_restrictDomain(values, _instance.getConfig().getExternalSystemOwner());
	}
	
	protected void _restrictDomain(String[] values, expl_owner owner) {

		// Non-restrictable cstics are rejected with IllegalArgumentException. No consistency check
		// runs after the restriction.
		if (!getType().isDomainRestrictable()) {
			throw new IllegalArgumentException("_restrictDomain called for non-restrictable Cstic "+_instance.getName()+"."+getName());
		}

		domain dom = getType().ealToSceDomain(values);

		_instance.getDdbInst().ddb_restrict_dom(getKbCstic(), dom, owner);
	}
	
	
	/**
	 * Removes a restriction of the Cstic's domain.
	 * See also the restrictDomainExternal() method.
	 * 
	 * The owner of the action is always ExternalSystem. 
	 * @param values is the list of values to be removed from restriction.
	 * @return true if successful, else false
	 */
	public boolean unrestrictDomainExternal(String[] values) {		
		return _unrestrictDomain(values, _instance.getConfig().getExternalSystemOwner());
	}
	
	
	
	
	protected boolean _unrestrictDomain(String[] values, expl_owner owner) {
		
		if (!getType().isDomainRestrictable()) {
			throw new IllegalArgumentException("_restrictDomain called for non-restrictable Cstic "+_instance.getName()+"."+getName());
		}

		domain dom = getType().ealToSceDomain(values);

		// Returns the engine's result for removing the restriction.
		return _instance.getDdbInst().ddb_del_dom (getKbCstic(), dom, owner);
	}
	

		
	/**
	 * Gets the language-dependent names of the current values,
	 * separated by getFieldDelimiter().
	 * @return language-dependent names or getNilString() if there is no value
	 */
	public String getValueLangDependentName() {

		String[] _values = getValuesInternal();
    
		if (_values.length == 0) {
			return getNilString();
			}

		char delimiter = getFieldDelimiter();
	
		StringBuffer buf = new StringBuffer();

		for (int i =0, n = _values.length; i<n;    ) {
				buf.append( _type.getValueLangDependentName( _values[i], _instance.getConfig().getSession().getLanguage() ) );
			i++;
			//return delimiter between arguments
			if (i< n) { buf.append( delimiter ); }
		}

		return buf.toString();
	}

	/**
	 * Gets language-dependent names for the current values; if there is no value,
	 * an array containing getNilString() is returned.
	 */
	public String[] getValueLangDependentNames() {

	    String[] _values = getValuesInternal();

	    if (_values.length == 0) {
	        return new String[] {getNilString()};
	    }

	    String[] valNames = new String[_values.length];
	    for (int i=0; i < _values.length; i++) {
	        valNames[i] = _type.getValueLangDependentName( _values[i], _instance.getConfig().getSession().getLanguage() );
		}

	    return (valNames);
	}

	/**
	 * Gets the language-dependent name of the given value.
	 * @param value
	 */	

	public String getValueLangDependentName(String value) {
		return _type.getValueLangDependentName( value, _instance.getConfig().getSession().getLanguage() );
	}

	 /**
  	  * gets the type/format information of this cstic	 
  	  * @return int
  	  */
 	public int getValueType() {
 		return (_type.getValueType());
 	}

 	public InstanceType getValueInstanceType() {
 	    return (_type.getValueInstanceType(getInstance().getConfig()));
 	}

 	/**
	 * Returns true if this cstic is part of a conflict.
	 * 
	 * @return true if this cstic is part of a conflict.
	 */
	public boolean isConflicting() {
		return _isEngineConflicting( _instance.getDdbInst(), _type.getKbCstic() );			
	}
		
	/**
	 * Returns true if a value for that cstic is required.
	 * 
	 * @return true if a value for that cstic is required.
	 */
	public boolean isRequired() {
		return _instance.getDdbInst().ddb_cstic_req_p( _type.getKbCstic() );						
	}

	/**
	 * Returns true if this cstic's domain is {NIL} 
	 * 
	 * @return true if this cstic's domain is {NIL}.
	 */
	
	public boolean isNilP() {
		return _instance.getDdbInst().ddb_cstic_nil_p( _type.getKbCstic() );	
		
	}
	/**
	 * Return true if the cstic is a balanced one.
	 * Otherwise false.
	 */
	public boolean isBalanced() {
		return _type.isBalanced();
	}
	
	/**
	 * Return true if the cstic is aggregating.
	 * Otherwise false.
	 */
	public boolean isAggregating() {
		return _type.isAggregating();
	}
	/**
	 * Gets the value string for the OFFER of a balanced cstic.
	 * @return offer value string
	 */
	public String getOfferValue() {
		
		try {
			float_value val = _instance.getDdbInst().ddb_get_all_offers( getKbCstic() ); 
			return( val.to_ext_string() );
		}catch( Exception e ) 	{
			EalSession.error( Cstic.class, "ErrorCantGetOfferValue", new Object[] {toString()}, e );
			return null;
		}
	}
	
	/**
	 * Gets the value string for the REQUIRE of a balanced cstic.
	 * @return require value string
	 */
	public String getRequireValue() {
		
		try {
			float_value val = _instance.getDdbInst().ddb_get_all_requires( getKbCstic() ); 
			return( val.to_ext_string() );
		}catch( Exception e ) 	{
			EalSession.error( Cstic.class, "ErrorCantGetReqValue", new Object[] {toString()}, e );
			return null;
		}
	}
	
	
	/**
	 * Returns true if any of this cstics values was set by the user, false if
	 *  all values were set by the system
	 */
	public boolean isUserOwned() {

		String[] _values = getValuesInternal();
    
		if ( (_values == null) || (_values.length == 0) ) 
			return true;			
		
		for (String _value : _values) {
			if (isValueUserOwned(_value))
				return true;
		}
		
		return false;
 	}


	/**
	 * Returns true if this cstic's value value is user-owned.
	 * Returns false otherwise.
	 */
	public boolean isValueUserOwned(String value) {
	    
	    // A single space and any conversion failure both count as user-owned. For isUserOwned this
	    // errs toward treating the cstic as editable.
	    if (value.compareTo(" ") != 0) {
	    
		    try {
			    return isValueUserOwned(ealToSceValue(value));
		    }
		    catch (Exception e) {
				logging.catching( e );
			    return true;
		    }
	    }
	 	return true;
	}

	/**
	 * For balanced or aggregating cstics the knowledge type is always C_DDB, so this returns
	 * false. External justifications are taken into account here, unlike in isValueDefault.
	 */
	public boolean isValueUserOwned (cstic_value cValue) {
		knowledge_type type = _getEffKnowledgetype(cValue, true);
		
		if (type == null || type == ddbc_kntype.C_NIL) {
			return true;   
		} else {              
			if (!type.equals(knowledge_type.C_USER) &&
				!type.equals(knowledge_type.C_DEFAULT) ) {
				return false;	
			} else {
				return true;
			}
		}
	}
	
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle( Cstic.class.getName() );

	/**
	 * Returns the cstic in the context of the main config object
	 * @return mapped cstic
	 */
	private Cstic getMappedCstic() {
		Cstic mappedCstic = null;
		OrchestratedInstance orchInst = _instance.getOrchestratedInstance();
		ddb_inst currentInstance = _instance.getDdbInst();
		// If several shared instances differ from the current one, the last one in iteration order
		// decides. When that one yields null, this cstic is returned.
		for ( ddbc_inst availableInstance : orchInst.getSharedDdbcInsts() ) {
			if ( availableInstance != currentInstance ) {
				mappedCstic = orchInst.getCstic( getName() ).getCsticForddbInstance( availableInstance );
			}
		}
		return mappedCstic != null ? mappedCstic:this;
	}

	/**
	 * Returns knowledge type of this value.
	 * Returns appropriate value.
	 * @param cValue
	 * @return knowledge type
	 * C_DDB, if Cstic is balanced or aggregating.
	 */
	protected knowledge_type _getEffKnowledgetype(cstic_value cValue) {
		return _getEffKnowledgetype(cValue, false);
	}
    /**
     * @param cValue
     * @param considerExternalJustification
     */ 
	protected knowledge_type _getEffKnowledgetype(cstic_value cValue, boolean considerExternalJustification ) {
		
		//if the cstic is aggregating or balanced, the knowledge type is C_DDB
		if (isBalanced() || isAggregating()) {
			return knowledge_type.C_DDB;
		}
		
		if( cValue == null) return knowledge_type.C_DDB;
		
		return _instance.getDdbInst().ddb_get_eff_knowledge_type(getKbCstic(), ddbc_facet.C_VAL, cValue, considerExternalJustification); 
	}    

	/**
	 * Returns true if this cstic's value value was set by the system by defaulting. Returns false if 
	 * value was set by other means.
	 *  
	 * @return true if this cstic's value was set by the system by defaulting.
	 */
	public boolean isValueDefault( String value ) {	
		if (_type == null) return false;
		
		// A single space is never a default. Conversion errors are logged and give false.
		if (value.compareTo(" ") != 0) {
		
			try {            
		    	knowledge_type knType = _getEffKnowledgetype(_type.ealToSceValue(value));

			    return ((knType != null) && 
						(knowledge_type.C_DEFAULT.equals(knType) || knowledge_type.C_SOFT_SYNC.equals(knType)));
		                          
			} catch( Exception e ) {
					logging.catching( e );
			    return false;
		    }
		}
		return false;
	}
	
	/** Find the fact
	  * of the cstic value value
	  * @param value - locale dependent value as string
	  * @return fact or null if not found
	  */
	public Fact getValueFact(String value) {

		ddb_inst ddbInst = _instance.getDdbInst();
		cstic_value cValue = _type.ealToSceValue( value );
		if (cValue == null) {
			return null;			
		}
		
		fact sceFact = null;
		
		if(isBalanced()){
			// The offer comparison comes first, so a value equal to both offer and require finds
			// the offer fact. A value equal to neither gives null.
			if(value.equalsIgnoreCase(getOfferValue())){
				sceFact = getInstance().getConfig().getSceConfig().ddb_find_fact(ddbInst, _type.getKbCstic(), ddbc_facet.C_ALL_OFF, cValue); 
			} else if(value.equalsIgnoreCase(getRequireValue())){
				sceFact = getInstance().getConfig().getSceConfig().ddb_find_fact(ddbInst, _type.getKbCstic(), ddbc_facet.C_ALL_REQ, cValue); 
			}
		} else{
			sceFact = getInstance().getConfig().getSceConfig().ddb_find_fact(ddbInst, _type.getKbCstic(), ddbc_facet.C_VAL, cValue);
		}

		if (sceFact == null) {
			return null;
		}			

		return Fact.getFact( sceFact, _instance.getConfig());
	}
	/**
	 * @return Returns true, if the Cstic has no_input or a NIL domain and is not
	 * both conflicting and user-owned, or if it is single valued and not user-owned.
	 */
	public boolean isReadOnly() {
	    		    	     
	    boolean userOwned = isUserOwned(); 
		
		ddb_inst ddbInst = _instance.getDdbInst();
	    boolean _isReadOnly = ddbInst.ddb_cstic_noinput_p( _type.getKbCstic() ) ||
				          ddbInst.ddb_cstic_nil_p( _type.getKbCstic() );
			
	    boolean _conflicting = isConflicting();
							
	    // A cstic without values counts as user-owned, so only the first term can apply to it. A
	    // single-valued cstic with a system-set value is always read-only. A multi-valued one is
	    // read-only only through no-input or a NIL domain. Example: no-input, conflicting and
	    // user-owned gives false, so the user can resolve the conflict.
	    return 	(_isReadOnly && ( !_conflicting || !userOwned)) || ( !userOwned && !isMultiValued());
				
	}
	
	/**
	 * @return Returns true, if the Cstic is invisible in the engine. If conflicting
	 * cstics are configured to be visible, a conflicting Cstic is not invisible.
	 */
	public boolean isInvisible() {
				        
	    ddb_inst ddbInst = _instance.getDdbInst();
		// With conflicting cstics configured as visible, a conflict overrides the engine's
		// invisible flag.
		return engine_settings.isConflictingCsticVisible()
		            ? ddbInst.ddb_cstic_invisible_p( getKbCstic() ) && !isConflicting()
		            : ddbInst.ddb_cstic_invisible_p( getKbCstic() );
	}

	/**
	* Returns the image of the given value.<br>
	*
	* @param value the value from which to return the image.
	* @return valueImage for the cstic value
	*/

	public byte[] getValueImage(String value)
	{
	    return _type.getValueImage(value);
	}
	
    
    public HashMap getValuesDocumentNames(String prefix){
    	HashMap documents = new HashMap();
    	String[] valueNames = getType().getStaticDomain();
    	
    	for(int i = 0; i < valueNames.length; i++){
    		String valueName = valueNames[i];
        	ArrayList valueDocuments = (ArrayList)getType().getValueDocumentNames(valueName);
        	// Only elements at odd positions (1, 3, ...) get the prefix. Keys are "<cstic
        	// name>.<value name>".
        	for(int j = 1; j < valueDocuments.size(); j+=2){
        		String path = (String)valueDocuments.get(j);
        		path = prefix + path;
        		valueDocuments.set(j,path);
        	}
    		documents.put(getName()+"."+valueName,valueDocuments);
    	}


    	
    	return documents;    	
    }
    


	
	public List getDocumentNames(String prefix) {
		ArrayList documents = (ArrayList)getType().getDocumentNames();		
		int size = documents.size();
	
		if(prefix!=null){
			for(int j = 1; j<size;j+=2){
				String path = (String)documents.get(j);
				path = prefix + path;
				documents.set(j, path);
			}
		}

		return documents;		
	}
	
	
	public List getDocumentNames() {

		return (ArrayList)getType().getDocumentNames();
	}
	

	
    /**
     * checks if the dynamic domain of the cstic is an atomic sequence
     * @return true, if the dynamic domain is an atomic sequence
     */
    public boolean isDynamicDomainAtomicSequence() {

        return( getDynamicEngineDomain().util_atomic_sequence_p());
    }

    /**
	 * checks if the given domain is an atomic sequence
     * @param dom domain to check
     * @return true, if the domain is an atomic sequence
     */
	public boolean isDynamicDomainAtomicSequence(domain dom) {
		return( dom.util_atomic_sequence_p());
	}


    /**
     * converts an ealValue into the corresponding cstic_value
     * @param valName name of the value; for ADT cstics the name of the instance
     * @return corresponding cstic_value or null
     */
	public cstic_value ealToSceValue(String valName) {
		// For ADT cstics the value name is an instance name. The matching instance's engine object
		// serves as the value, and an unknown name gives null.
		if(!_type.isADT()) {
			return _type.ealToSceValue(valName);
		}
		else {
			Config config = _instance.getConfig();
			KBOManager kboManager = config.getKboManager();
			Instance inst = kboManager.getInstance(valName);
			if(inst == null) {
				return null;
			}
			else {
				return inst.getDdbInst();
			}
		}
		
	}

	/**
	 * Returns true, if the user domain is previewed for this cstic.
	 * @return true, if the user domain is previewed, otherwise false
	 */
	public boolean isUserDomainPreviewed(){
		return _type.isUserDomainPreviewed();
	}
		
	/**
	* Returns the justifications of the conflict that involves that cstic.<br>
	*
	* @return Justifications, is empty justification if Cstic is no conflicting.
	*/
				
	public Justification[] getConflictJustifications() {

		Justification[] conflictsJust = new Justification[0];

		if (!isConflicting()) {
			return conflictsJust;
		}

		Vector v = new Vector();

			// find justifications for all conflict
		stat_inst_conflicts conflicts = _instance.getConfig().getSceConfig().stat_get_inst_conflicts( _instance.getDdbInst());
		Enumeration conflictEnum = conflicts.elements();
		               
		while (conflictEnum.hasMoreElements()) {

			stat_inst_conflict conflict = (stat_inst_conflict)conflictEnum.nextElement();
			read_only_sequence conflicting = conflict.get_observables();
			Enumeration conflictingEnum = conflicting.elements();

			while (conflictingEnum.hasMoreElements()) {
				Object nextConflicting = conflictingEnum.nextElement();
				// Each conflict that lists this cstic adds one justification, so several conflicts
				// give several entries.
				if (nextConflicting == getKbCstic()) {
					v.addElement(Justification.getJustification(conflict.get_conflict(), _instance.getConfig()));
				}
			}
		} //while 
		
		//ok copy it into justifications array and return
		conflictsJust = new Justification[v.size()];
		v.copyInto(conflictsJust);
		return conflictsJust;
	}
	

	
	public int getPosition() {              
		return _instance.getType().getKbType().kb_get_position( getKbCstic() );
	}	


	public String getPrice(String csticValue) {
		
		if(csticValue == null) {
			return null;
		}

		// "n/a" marks a failed price lookup. Null means no value, no pricing, or no condition for
		// the value.
		boolean _usePricing = getInstance().getPricingConnectable().isAvailable();
		
		if(_usePricing) {
		    //Get the condition rate
			String condition = getType().getCondition( csticValue );
		    
			if (condition != null) {
				try {
					return getInstance().getPriceOfCondition(condition);
				}
				catch (ClassNotFoundException e1) {
					logging.catching( e1);
					return "n/a";
				}
			}
		}
		return null;
	}

	public String getPrice(bdt_value cstciValue) {
		
		if(cstciValue == null) {
			return null;
		}

		boolean _usePricing = getInstance().getPricingConnectable().isAvailable();
		
		if(_usePricing) {
		    //Get the condition rate
			String condition = getType().getCondition( cstciValue );
		    
			if (condition != null) {
				try {
					return getInstance().getPriceOfCondition(condition);
				}
				catch (ClassNotFoundException e1) {
					logging.catching( e1);
					return "n/a";
				}
			}
		}
		return null;
	}

	public String getPriceLangDep(String csticValue) {
		
		if(csticValue == null) {
			return null;
		}

		boolean _usePricing = getInstance().getPricingConnectable().isAvailable();
		
		if(_usePricing) {
		    //Get the condition rate
			String condition = getType().getCondition( csticValue );
		    
			if (condition != null) {

					List conditions = new LinkedList();
					conditions.add( condition );
					
					// One condition is passed, so only the first price is read.
					return getInstance().getPricesOfConditions(conditions, false, "%P %C")[0];
			}
		}
		return null;
	}

	public String getPriceLangDep(bdt_value csticValue) {
		
		if(csticValue == null) {
			return null;
		}

		boolean _usePricing = getInstance().getPricingConnectable().isAvailable();
		
		if(_usePricing) {
		    //Get the condition rate
			String condition = getType().getCondition( csticValue );
		    
			if (condition != null) {

					List conditions = new LinkedList();
					conditions.add( condition );
					
					return getInstance().getPricesOfConditions(conditions, false, "%P %C")[0];
			}
		}
		return null;
	}
	
    public CsticValueFormat getValueFormat() {
        return _type.getValueFormat(_instance.getConfig().getSession().getLanguage());
    }	

    
	public String getDescription() {
        return _type.getDescription(_instance.getConfig().getSession().getLanguage());
    }

	public String getDescription(String value) {
        return _type.getDescription(value, _instance.getConfig().getSession().getLanguage());
    }
	
    
    public String[] getDescriptionFormatInfo() {
        return _type.getDescriptionFormatInfo(_instance.getConfig().getSession().getLanguage());
    }
	
    public String[] getDescriptionLines() {
        return _type.getDescriptionLines(_instance.getConfig().getSession().getLanguage());
    }

    public String[] getDescriptionFormatInfo(String value ) {
    	
        return _type.getDescriptionFormatInfo(value, _instance.getConfig().getSession().getLanguage());
        
    }

    public String[] getDescriptionLines(String value ) {
        return _type.getDescriptionLines(value, _instance.getConfig().getSession().getLanguage());
      
    }
    
    
    public char getDisplayMode() {
        return _type.getDisplayMode();
    }

    /**
     * Returns whether the Cstic will be taken into consideration 
     * while variant search or not.
     * 
     * @return true if the cstic will be considered for variant search;
     * false otherwise.
     */
    public boolean isVariantSearchRelevant() {
        return (_type.isVariantSearchRelevant());
    }

	/**
	 * Returns the a <code>PricingConditionRate</code> object for the delivered cstic value.<br/>
	 * If the passed cstic value is <code>null</code>, pricing is not available or no condition
	 * for this value exists this method returns <code>null</code>.<br/>
	 * <br/>
	 * The instance used for the condition rate is determined by getPriceRelevantInstance().
	 * @param csticValue a cstic value to examine.
	 * @return The <code>ConditionRate</code>.
	 */
	public PricingConditionRate getDetailedPrice(String csticValue) {

		if(csticValue == null) {
			return null;
		}

		// Availability is checked on the price-relevant instance, which may be another member of
		// the orchestration cluster.
		Instance instance = getPriceRelevantInstance(_instance);

		if( ! instance.getPricingConnectable().isAvailable() ) {
			return null;
		}
		else {
			if(  ! isPricerAvailable(instance) ) {
				logging.debugT("Cannot fetch delta prices. The instance " +
						instance.getName() + " has no pricer assigned.");
				return null;
			}

			String condition = getType().getCondition( csticValue );

			if (condition == null) {
				return null;
			}

			return instance.getPricingConditionRates(new String[]{ condition })[0];
		}
	}

	/**
	 * 
	 * Returns the instance which should be used to retrieve the price from.
	 * <br/>
	 * If the instance belongs to an orchestration cluster that is not lateral, the
	 * instance itself is returned if the first shared instance has an item, otherwise
	 * the last shared instance is returned. In all other cases the instance itself is returned.
	 * @param instance an instance to determine the pricing relevant instance for.
	 * @return The pricing relevant instance.
	 */
	private Instance getPriceRelevantInstance(Instance instance) {
		OrchestratedInstance orchInst = instance.getOrchestratedInstance();
		if(orchInst != null && orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue() ) {
			if(orchInst.getFirstSharedInstance().getItem() != null) {
				//item oriented								
				return instance;
			}
			else {
				return orchInst.getLastSharedInstance();
			}
		}
		else {
			return instance;
		}
	}

	/**
	 * Returns the a <code>Map</code> containing <code>PricingConditionRate</code>s for all static domain values,
	 * the delivered prices are delta prices with respect to the current value:
	 * 	single valued: price(value) - price(current value)
	 *  multi valued: price(value)
	 * @return The <code>Map</code> containing delta conditions.
	 */
	public Map<String, PricingConditionRate> getDeltaPrices() {

		if(  ! this.isPricerAvailable(this._instance) ) {
			logging.debugT("Cannot fetch delta prices. The instance " + _instance.getName() + " has no pricer assigned.");
			return null;
		}

		String[] selectedValues = getValues();
		Set<Integer> selectedValueIndices = new HashSet<Integer>();
		// The engine order is used, not the display order, so indices here match the keys passed
		// to the pricer.
		String[] staticDomain = getStaticDomain(false);
		String[] conditionKeys = new String[staticDomain.length];
		String tmpCond = null;

		for(int i=0; i<staticDomain.length; i++) {
			tmpCond = getType().getCondition( staticDomain[i] );
			// A value without a condition gets an empty key, so conditionKeys stays aligned with
			// staticDomain by index. The prices array is read by the same index below.
			conditionKeys[i] = tmpCond == null ? "" : tmpCond;
			if(contains(selectedValues, staticDomain[i])) {
				selectedValueIndices.add(i);
			}
		}

		PricingConditionRate[] prices = null;

		if(_instance.getConfig() != null && _instance.getConfig().getKboManager() != null) {
			prices = _instance.getConfig().getKboManager().getPricingConditionRates(_instance, conditionKeys);
		}
		else {
			prices = _instance.getPricingConditionRates(conditionKeys);		
		}

		// A result whose length differs from the key count cannot be mapped back to static values
		// by index, so no deltas are returned.
		if(prices == null || prices.length != conditionKeys.length) {
			logging.debugT("Could not determine condition rates.");
			return null;
		}

		// The basis is the price of the first selected static value that the set's iterator
		// returns. With no selected value, nullRate supplies a null value, which becomes a basis
		// price of zero.
		PricingConditionRate basisRate = selectedValueIndices.size() != 0 ? 
				prices[selectedValueIndices.iterator().next()] : nullRate;
		BigDecimal basisPrice = basisRate.getConditionRateValue();
		if(basisPrice == null) {
			basisPrice = BigDecimal.ZERO;
		}
		Map<String, PricingConditionRate> deltaPrices = new HashMap<String, PricingConditionRate>();
		AdjustablePricingConditionRate tmpRate = null;

		// Worked example for a single-valued cstic whose current value costs 15: static prices 10,
		// 15 and 12 give deltas -5, 0 and -3. For a multi-valued cstic the prices are passed on
		// unchanged.
		for(int i=0; i<staticDomain.length; i++) {
			tmpRate = new AdjustablePricingConditionRate(prices[i]);
			//Valid currency conversion is not supported
			if (tmpRate.getConditionRateValue() == null) {
				// We have no price we will adjust this to provide only the negative basis prices
				tmpRate = new AdjustablePricingConditionRate(basisRate);
				tmpRate.setConditionRateValue(BigDecimal.ZERO);
			} else if (!tmpRate.getConditionRateUnitName().equals(basisRate.getConditionRateUnitName())) {
				logging.debugT("Delta price calculation requires currency conversion. This feature is not available.");	
			}
			if(!isMultiValued()) {
				//just subtract the base rate if we are single valued
				tmpRate.setConditionRateValue(tmpRate.getConditionRateValue() == null ? 
						basisPrice.negate() : tmpRate.getConditionRateValue().subtract(basisPrice));
			}
			deltaPrices.put( staticDomain[i], tmpRate );
		}
		return deltaPrices;
	}

	/**
	 * 
	 * Returns if a pricer is available for the passed instance.
	 * @param inst The Instance to check for pricer availability.
	 * @return <code>true</code> if the connectable is available otherwise <code>false</code>.
	 */
	private boolean isPricerAvailable(Instance inst) {
		PricingConnectable pricer = inst.getPricingConnectable();
		if( pricer == null )
			return false;
		else
			return pricer.isAvailable();
	}

	/**
	 * Returns if a string is contained within an array of strings.
	 * @param arry array to search, may be null
	 * @param x string to find
	 * @return true if the string is contained
	 */
	private boolean contains(String[] arry, String x) {
		if (arry == null) {
			return false;
		}
		for (String i : arry){
			if(i.equals(x)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shared default rate with a null value and empty unit names. getDeltaPrices copies it rather
	 * than changing it.
	 */
	private final static PricingConditionRate nullRate = new AdjustablePricingConditionRate(); //default values are adequate here!

	private final static class AdjustablePricingConditionRate implements PricingConditionRate, Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The calculation type of this condition.
		 */
		private
			char calculationType;

		/**
		 * The name of the currency unit of the condition rate.
		 */
		private
			String conditionRateUnitName;

		/**
		 * The value of this rate.
		 */
		private
			BigDecimal conditionRateValue;

		/**
		 * The unit of the pricing unit.
		 */
		private
			String pricingUnitName;

		/**
		 * The value of the pricing unit this condition rate refers to.
		 */
		private
			BigDecimal pricingUnitValue;

		/**
		 * The formatted price value of this rate.
		 * Only returned if <code>conditionRateValue</code> is not <code>null</code>.
		 */
		private
			String _formattedPrice;


		/**
		 * The formatted value of the quantity referred by this rate.
		 * Only returned if <code>pricingUnitValue</code> is not <code>null</code>.
		 */
		private
			String _formattedQuantity;

		/**
		 * The formatted unit name for the quantity referred by this rate.
		 * Only returned if <code>pricingUnitValue</code> is not <code>null</code>.
		 */
		private
			String _formattedPricingUnitName;

		public AdjustablePricingConditionRate() {
			this.calculationType = 'C';
			this.conditionRateUnitName = "";
			this.conditionRateValue = null;
			this.pricingUnitName = "";
			this.pricingUnitValue = null;
			this._formattedPrice = "";
			this._formattedQuantity = "";
			this._formattedPricingUnitName = "";
		}

		/**
		 * This constructor leaves the formatted strings null.
		 */
		public AdjustablePricingConditionRate(final char calculationType, final String conditionRateUnitName, final BigDecimal conditionRateValue, 
				final String pricingUnitName, final BigDecimal pricingUnitValue) {
			this.calculationType = calculationType; 
			this.conditionRateUnitName = conditionRateUnitName; 
			this.conditionRateValue = conditionRateValue; 
			this.pricingUnitName = pricingUnitName; 
			this.pricingUnitValue = pricingUnitValue; 
		}

		/**
		 * The formatted strings are fixed here with the locale of the environment language. Later
		 * value setters do not update them.
		 */
		public AdjustablePricingConditionRate(PricingConditionRate pcr) {
			SAPLocale locale = Environment.get_language().get_sap_locale();

			this.calculationType = pcr.getCalculationType();
			this.conditionRateUnitName = pcr.getConditionRateUnitName();
			this.conditionRateValue = pcr.getConditionRateValue();
			this.pricingUnitName = pcr.getPricingUnitName();
			this.pricingUnitValue = pcr.getPricingUnitValue();
			this._formattedPrice = pcr.getConditionRateValueAsString(locale);
			this._formattedQuantity  = pcr.getPricingUnitValueAsString(locale);
			this._formattedPricingUnitName = pcr.getPricingUnitName(locale);
		}
		@Override
		public char getCalculationType() {
			return this.calculationType;
		}
		@Override
		public String getConditionRateUnitName() {
			return this.conditionRateUnitName;
		}
		@Override
		public BigDecimal getConditionRateValue() {
			return this.conditionRateValue;
		}
		@Override
		public String getConditionRateValueAsString() {
			return this.conditionRateValue == null ?
					null:_formattedPrice;
		}
		@Override
		public String getPricingUnitName() {
			return this.pricingUnitName;
		}
		@Override
		public BigDecimal getPricingUnitValue() {
			return this.pricingUnitValue;
		}
		@Override
		public String getPricingUnitValueAsString() {
			return this.pricingUnitValue == null ?
					null:_formattedQuantity;
		}
		public void setCalculationType(char calculationType) {
			this.calculationType = calculationType;
		}
		public void setConditionRateUnitName(String conditionRateUnitName) {
			this.conditionRateUnitName = conditionRateUnitName;
		}
		public void setConditionRateValue(BigDecimal conditionRateValue) {
			this.conditionRateValue = conditionRateValue;
		}
		public void setPricingUnitName(String pricingUnitName) {
			this.pricingUnitName = pricingUnitName;
		}
		public void setPricingUnitValue(BigDecimal pricingUnitValue) {
			this.pricingUnitValue = pricingUnitValue;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if ((obj == null) || (obj.getClass() != this.getClass())) {
				return false;
			}
			com.sap.sce.front.base.Cstic.AdjustablePricingConditionRate rate = (com.sap.sce.front.base.Cstic.AdjustablePricingConditionRate) obj;
			return ((this.calculationType  == rate.calculationType) &&
					((this.conditionRateUnitName ==  rate.conditionRateUnitName) || ((this.conditionRateUnitName != null) && this.conditionRateUnitName.equals(rate.conditionRateUnitName))) &&
					((this.conditionRateValue ==  rate.conditionRateValue) || ((this.conditionRateValue != null) && this.conditionRateValue.equals(rate.conditionRateValue))) &&
					((this.pricingUnitName ==  rate.pricingUnitName) || ((this.pricingUnitName != null) && this.pricingUnitName.equals(rate.pricingUnitName))) &&
					((this.pricingUnitValue ==  rate.pricingUnitValue) || ((this.pricingUnitValue != null) && this.pricingUnitValue.equals(rate.pricingUnitValue))));
		}

		@Override
		public String getConditionRateValueAsString(SAPLocale locale) {
			return getConditionRateValueAsString();
		}

		@Override
		public String getPricingUnitValueAsString(SAPLocale locale) {
			return getPricingUnitValueAsString();
		}

		@Override
		public String getPricingUnitName(SAPLocale locale) {
			return this.pricingUnitValue == null ?
					null:_formattedPricingUnitName;
		}
	}

	public String getValueDBAuthor (String cValue) {
		return getValueDBAuthor (cValue,false);
	}

	/**
     * Return the db knowledge type for the value <code>cValue</code>.
     * @param cValue The value for which the DB-Knowledge typ should be
     *               returned
     * @return DB Value of knowledge type.
     */
    public String getValueDBAuthor (String cValue, boolean isClassicalMode) {
        // A single space, a missing or NIL knowledge type, and any error all map to a single
        // space. In classical mode both sync kinds map to "X". Every other type maps to its own DB
        // value.
        if (cValue.compareTo(" ") != 0) {

		    try {
				knowledge_type  type = _getEffKnowledgetype(ealToSceValue(cValue));

		        if ((type == null)  || (type == ddbc_kntype.C_NIL)) {
		            return " ";
                }

		        if (isClassicalMode && (type == ddbc_kntype.C_SYNC || type == ddbc_kntype.C_SOFT_SYNC)) {
		            return "X";
		        }

		        return type.ddb_get_db_value();
		    }
		    catch (Exception e) {
		        logging.errorT("cValue: "  + e.getMessage());
		        return " ";
		    }
	    }
		return " ";
    }

    void localSetValues(cstic_value[] cvalues) {
        // Null and empty input share one empty array. The required state is read from the engine
        // either way and falls back to false on error.
        if ((cvalues == null) || (cvalues.length == 0)) {
            _values = _EMPTY_STR_ARRAY;
		}
		else {
            _values = new String[cvalues.length];
            for (int i=0; i<cvalues.length; i++) {
                _values[i] = sceToEalValue( cvalues[i] );
            }
        }
        //status of required should be retrieved in any case
        try {
            setRequired(_instance.getDdbInst().ddb_cstic_req_p(_type.getKbCstic()));
		}
		catch (Exception e) {
            EalSession.warning( Cstic.class, "WarningCantGetReqState", new Object[] {toString()}, e );
            setRequired(false);
		}
	}

	void setRequired(boolean req) {
		_required = req;
	}


    private String sceToEalValue(cstic_value csticValue) {
    	//the value is evaluated using the instance in which the cstic resides
        return _type.sceToEalValue(getInstance().getDdbInst(), csticValue);
    }

    
	public cstic_value ealToSceValue(String valName,Config cfg) throws exc_unknown_inst {
		if(!_type.isADT()) {
			return _type.ealToSceValue(valName);
		}
		else {
			// A null config means this cstic's own config. An unparsable uid gives null. Any
			// failure while reading the instance's engine object is rethrown as exc_unknown_inst.
			if ( null == cfg )
				cfg = _instance.getConfig();
			
			int uid = CsticType.parseUid( valName );   
			if (uid == -1)
			    return null;			
			Instance inst = cfg.getInstance( uid );
			try {
				return inst.getDdbInst();
			} catch (Exception e) {
				throw new exc_unknown_inst( e.getMessage(), e );
			} 
		}
		
	}

    public void updateDynamicDomain() {
        // Only user-domain-previewed cstics are refreshed, and only when the config changed after
        // the stored timestamp. The computed domain is not kept here.
        if ( getType().isUserDomainPreviewed() && 
        	 _dynDomainTimestamp < getInstance().getConfig().getLastChangeTimestamp() ) {
            _getDynamicDomain( null, false, false );
        }
    }
    
	public String[] getDisallowedValues( boolean languageDependent ) {
        return getDisallowedValues( languageDependent, false );
	}

    public String[] getDisallowedValues( boolean languageDependent, boolean displayOrder ) {
		String[] returnDomain = _EMPTY_STR_ARRAY;  

		if( !_type.isADT() ) {
			if (isAggregating() || isBalanced() ) {
			    return returnDomain;
			} 		
			
            // The engine instance must be a ddbc_inst, or the cast fails. ADT, balanced and
            // aggregating cstics always give an empty array.
            domain dom = ((ddbc_inst)_instance.getDdbInst()).ddb_get_disallowed_values( getKbCstic(), _type.isUserDomainPreviewed() );
			
            if ( languageDependent ) {
				returnDomain = localGetDynDomainLang( dom, displayOrder);
            }
			else {
                returnDomain =localGetDynDomain( dom, displayOrder );
            }
		}

		return returnDomain;
	}
	
	public String[] getDisallowedValues( boolean languageDependent, domain dynDom ) {
		return getDisallowedValues( languageDependent, dynDom, false );
	}

	public String[] getDisallowedValues( boolean languageDependent, domain dynDom, boolean displayOrder ) {
		String[] returnDomain = _EMPTY_STR_ARRAY;  

		if( !_type.isADT() ) {
			if (isAggregating() || isBalanced() ) {
			    return returnDomain;
			} 		
			
            domain dom = ((ddbc_inst)_instance.getDdbInst()).ddb_get_disallowed_values( getKbCstic(), dynDom );
			
            if ( languageDependent ) {
				returnDomain = localGetDynDomainLang( dom, displayOrder);
            }
			else {
                returnDomain =localGetDynDomain( dom, displayOrder );
            }
		}

		return returnDomain;
	}

	public boolean isDomainConstrained() {
		domain dom = getDynamicEngineDomain();
        return( isDomainAnInterval(dom) || isDynamicDomainAtomicSequence(dom));
	}

	public CsticType.CsticDomainValue[] getDynamicCDVDomain() {
        updateDynamicDomain();		
		String[] dynDomain = getDynamicDomain();
		CsticType.CsticDomainValue[] cdvDomain = null;
		
		// Value type 0 takes the symbol path, which also needs to know whether the engine domain
		// is unconstrained.
		if(getType().getValueType() == 0) {			
		    cdvDomain =  getType().getCDVDomainForSymbolCstic(dynDomain, getDynamicEngineDomain().util_unconstrained_domain_p() );
		}
		else {
		    cdvDomain = getType().getCDVDomainFor( getDynamicEngineDomain() );
		}
		return cdvDomain;
	}
	
}
