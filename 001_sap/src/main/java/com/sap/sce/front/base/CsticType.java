package com.sap.sce.front.base;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.kbrt.imp.kbrti_document_service;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_kind;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_cstic_template;
import com.sap.sce.kbrt.kb_design_group;
import com.sap.sce.kbrt.kb_docref;
import com.sap.sce.kbrt.kb_docref_seq;
import com.sap.sce.kbrt.kb_document;
import com.sap.sce.kbrt.kb_longtxt_line;
import com.sap.sce.kbrt.kb_longtxt_seq;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.kb_varcond;
import com.sap.sce.kbrt.kb_view;
import com.sap.sce.kbrt.kb_view_seq;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.binary_predicate;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.atomic_sequence_domain;
import com.sap.sxe.util.bdt_type;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.boolean_domain;
import com.sap.sxe.util.boolean_type;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.cstic_value_set;
import com.sap.sxe.util.currency_type;
import com.sap.sxe.util.date_type;
import com.sap.sxe.util.dimensioned_numeric_type;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.fixed_type;
import com.sap.sxe.util.float_type;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.sxe.util.int_type;
import com.sap.sxe.util.numeric_domain;
import com.sap.sxe.util.physical_unit;
import com.sap.sxe.util.sequence_domain;
import com.sap.sxe.util.sequence_domain_element;
import com.sap.sxe.util.symbol_domain;
import com.sap.sxe.util.symbol_type;
import com.sap.sxe.util.symbol_value;
import com.sap.sxe.util.time_type;
import com.sap.sxe.util.unconstrained_domain;
import com.sap.sxe.util.unit;
import com.sap.sxe.util.util_api;
import com.sap.sxe.util.util_conversion_engine;
import com.sap.sxe.util.xnumeric_bound;
import com.sap.sxe.util.xnumeric_domain;
import com.sap.sxe.util.xnumeric_interval;
import com.sap.sxe.util.xnumeric_interval_domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * CsticType is a value object for a cstic.
 */
public class CsticType implements SceConstants {
    
    /**
     * Domain value: a single value or an interval of the domain of a cstic.
     */
    public static class CsticDomainValue {
        
        /** Interval type: value is 1 */
        public static final int C_UNITY        = 1;
        /** Interval type: value is 2 */
        public static final int C_OPEN_RIGHT   = 2;
        /** Interval type: value is 3 */
        public static final int C_CLOSED       = 3;
        /** Interval type: value is 4 */
        public static final int C_OPEN_BOTH    = 4;
        /** Interval type: value is 5 */
        public static final int C_OPEN_LEFT    = 5;
        /** Interval type: value is 6 */
        public static final int C_OPEN_HIGH    = 6;
        /** Interval type: value is 7 */
        public static final int C_CLOSED_HIGH  = 7;
        /** Interval type: value is 8 */
        public static final int C_OPEN_LOW     = 8;
        /** Interval type: value is 9 */
        public static final int C_CLOSED_LOW   = 9;
        /**
         * Interval type: value is 0
         *
         * <p>Used by {@link CsticType#getCDVDomainFor(com.sap.sxe.util.domain)} and {@link CsticType#getTypicalCDVDomain()}
         * to show non static domain restriction</p>
         */
        public static final int C_UNCONSTRAINED= 0;
		/**
		 * Interval type: value is 0. Used by {@link CsticType#getCDVDomainFor(com.sap.sxe.util.domain)} and {@link CsticType#getTypicalCDVDomain()}
		 * to show non static domain restriction as constants of this type
		 */
		public static final CsticDomainValue C_UNCONSTRAINED_DOMAIN = new CsticDomainValue(C_UNCONSTRAINED, "", "");

        /**
         * The fields are public and writable. C_UNCONSTRAINED_DOMAIN is one shared instance placed
         * into many arrays, so writing to it changes all of them.
         */
        public String lowerBoundary; 
        public String upperBoundary;
        public int intervalType;
        
        /**
         * Returns true if the interval type, the lower boundary value and the upper boudary value 
         * if existing are equals. False otherwise.
         */
        public boolean equals(Object obj) {
            // A null boundary equals only a null boundary. The interval type must match before the
            // bounds are compared.
            if (obj instanceof CsticDomainValue) {
                CsticDomainValue otherCdv = (CsticDomainValue) obj;
                boolean b = (intervalType == otherCdv.intervalType);
                if (b) {
                    if (lowerBoundary == null) {
                        b = (otherCdv.lowerBoundary == null);
                    } else if (otherCdv.lowerBoundary == null) {
                        b = false;
                    } else {
                        b = lowerBoundary.equals(otherCdv.lowerBoundary);
                    }
                    if (upperBoundary == null) {
                        b = b && (otherCdv.upperBoundary == null);
                    } else if (otherCdv.upperBoundary == null) {
                        b = false;
                    } else {
                        b = b && upperBoundary.equals(otherCdv.upperBoundary);
                    }
                }
                return b;
            }
            return false;
        }

        /**
         * Consistent with equals, since both use the type and the two bounds. Example: C_UNITY
         * with lower "A" and no upper gives 1 ^ 65 = 64.
         */
        public int hashCode() {
            return intervalType
                ^ (lowerBoundary == null ? 0 : lowerBoundary.hashCode())
                ^ (upperBoundary == null ? 0 : upperBoundary.hashCode());
        }
        
        public String toString() {
            StringBuffer interval = new StringBuffer();
            // Example: C_OPEN_RIGHT with "1" and "5" prints "[1, 5)". C_UNITY prints only the
            // lower bound. Types without a case, including C_UNCONSTRAINED, print "".
            switch (intervalType) {
                case C_UNITY:
                    interval.append(lowerBoundary);
                    break;
                case C_OPEN_RIGHT:
                    interval.append("[").append(lowerBoundary).append(", ").append(upperBoundary).append(")");
                    break;
                case C_CLOSED:
                    interval.append("[").append(lowerBoundary).append(", ").append(upperBoundary).append("]");
                    break;
                case C_OPEN_BOTH:
                    interval.append("(").append(lowerBoundary).append(", ").append(upperBoundary).append(")");
                    break;
                case C_OPEN_LEFT:
                    interval.append("(").append(lowerBoundary).append(", ").append(upperBoundary).append("]");
                    break;
                case C_OPEN_HIGH:
                    interval.append("(").append("-inf").append(", ").append(upperBoundary).append(")");
                    break;
                case C_CLOSED_HIGH:
                    interval.append("(").append("-inf").append(", ").append(upperBoundary).append("]");
                    break;
                case C_OPEN_LOW:
                    interval.append("(").append(lowerBoundary).append(", ").append("inf").append(")");
                    break;
                case C_CLOSED_LOW:
                    interval.append("[").append(lowerBoundary).append(", ").append("inf").append(")");
                    break;
            }
            return interval.toString();
        }
        
        /** Class constructor. The interval type is one of the constants for the possible types(interval restricted).
         * @param intervalType 1 for non-interval values, 0 for other types(see constants)
         */
        public CsticDomainValue(int intervalType, String lowerBoundary, String upperBoundary) {
            this.intervalType = intervalType;
            this.lowerBoundary = lowerBoundary;
            this.upperBoundary = upperBoundary;
        }
    }
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(CsticType.class.getName());
    
    /** Domain Constant */
    public static final int XNUMERIC_DOMAIN = 1;
    /** Domain Constant */
    public static final int SEQUENCE_DOMAIN = 2;
    /** Domain Constant */
    public static final int ATOMIC_SEQUENCE_DOMAIN = 18;
    /** Domain Constant */
    public static final int UNCONSTRAINED_DOMAIN = 4;
    
    /** Domain Constant */
    public static final int NUMERIC_DOMAIN = 267 + 8; // 267 = 256 | 8 | 2 | 1
    /** Domain Constant */
    public static final int XNUMERIC_INTERVAL = 9;
    /** Domain Constant */
    public static final int XNUMERIC_INTERVAL_DOMAIN = 123 + 8;
    /** Domain Constant */
    public static final int BOOLEAN_DOMAIN = 32+16+2; // 50
    /** Domain Constant */
    public static final int SYMBOL_DOMAIN = 64+16+2; // 82
  
    
    /** Domain type constant */
    public static final int UNKNOWN_DOMAIN = 0;

    
    private static final int _DOMAIN_CONSTRAINED = 0;
    private static final int _DOMAIN_UNCONSTRAINED = 1;
    private static final int _DOMAIN_EMPTY = 2;
    
    private static final String[] _EMPTY_STR_ARRAY = new String[0];
    private static final char[] _EMPTY_VIEWS_ARRAY = new char[0];
   
    private static Boolean _USER_DOMAIN_PREVIEWED_DEFAULT = null;
    
    private kb_cstic _kbCstic;
    private kb_type _kbType;
    InstanceTypeManager _typeManager;
    private int _valueType;
    private int _domainType;
    private int _domainPattern;
    private kb_design_group[] _groups = null;
    private final boolean _isBDT;
    private CsticValueFormat _formatter;
    private Map<language, CsticValueFormat> _formatters = new HashMap<language, CsticValueFormat>();
    private boolean _isBalanced;
    private boolean _isAggregating;
    private boolean _isPricingCstic;
    private boolean _isValueCaseSensitive;
    private static char _fieldDelimiter = ';';
    private static String _nil = " ";   
    private Object _userData;
    private static int _valueSortLimit = -1;
    private boolean _isUserDomainPreviewed;
	private static HashMap _documentTypes;
	private boolean _domainContainsInterval = false;
	private domain _staticEngineDomain;
    /** Creates a new instance without groups.
     *
     * @param kbCstic  the cstic from the knowledge base
     * @param kbType   the type from the knowledge base
     */
    CsticType(InstanceTypeManager typeManager, kb_cstic kbCstic, kb_type kbType) 
    {
        this(typeManager, kbCstic, kbType, null);
    }

    /** Creates a new instance.
     *
     * @param kbCstic  the cstic from the knowledge base
     * @param kbType   the type from the knowledge base
     * @param groups   the groups to which the cstic belongs
     */
    CsticType(InstanceTypeManager typeManager, kb_cstic kbCstic, kb_type kbType, kb_design_group[] groups) 
    {
    	_typeManager = typeManager;
        _kbCstic = kbCstic;
        _kbType = kbType;
        
        _groups = groups;
    
        _userData = null;
    	
        // _isBDT and _valueType must be set before the domain steps below, which branch on both.
        _isBDT = !(kbCstic.kb_get_type_descriptor() instanceof oo_class);
            
        _valueType = _getValueType(kbCstic.kb_get_type_descriptor());
        
        // Kind 5 and 6 must be recorded before _getDomainType, _getDomainPattern and
        // _getStaticEngineDomain run, because all three consult isBalanced() and isAggregating().
        int kind = _kbCstic.kb_get_kind();
        if(kind == kb_cstic_kind.C_BALANCE) // balanced cstic
            _isBalanced = true;
        else if(kind == kb_cstic_kind.C_SIMPLE_AGGREGATION) // aggregating cstic
            _isAggregating = true;
        
        if (kbCstic.kb_get_type_descriptor() instanceof symbol_type) {
            symbol_type symType = (symbol_type) kbCstic.kb_get_type_descriptor();
            _isValueCaseSensitive = symType.case_sensitive_p();
        }
        
        // _valueSortLimit is static and shared by all instances. Until the first CsticType is
        // built it is -1, and _createDisplayOrder then returns every non-empty sequence unsorted.
        _valueSortLimit = 255;
        
        _domainType = _getDomainType(kbType, kbCstic, _valueType);
        
        _getDomainPattern(kbType, kbCstic, _valueType);

        // The static domain is read once here. getStaticCDVDomain() uses this snapshot, while
        // getStaticDomain() asks the KB again on every call.
        _staticEngineDomain = _getStaticEngineDomain(kbType, kbCstic);

        // Only restrictable kinds (3 and 4) start with the engine's preview default; all others
        // start at false and keep it, since the setter ignores them.
        _isUserDomainPreviewed = isDomainRestrictable() ? isDomainPreviewedDefault() : false;
    }
    
    /**
     * Stays null for ADT, balanced and aggregating cstics, which getCDVDomainFor turns into an
     * empty array.
     */
    private domain _getStaticEngineDomain(kb_type kbType, kb_cstic kbCstic) {
    	domain dom = null;
        if (_isBDT && !isAggregating() && !isBalanced()) {
            dom = kbType.kb_get_domain(kbCstic);
        }
        return dom;
    }

    /** Returns an array of group names as they are defined in the KB.
     *
     * @return array of group names
     */
    public String[] getCsticGroups()
    {
        if (_groups != null && _groups.length > 0) {
            String[] groups = new String[_groups.length];
            for (int i = 0; i < groups.length; i++)
                groups[i] = _groups[i].expl_get_text();
            return groups;
        }
        return new String[0];
    }
    
    /** Returns the first group of the cstic, as defined in the KB.
     *
     * @return the group name
     */
    public String getCsticGroup() {
    	// Only the first of the cstic's groups is used.
    	return _groups == null || _groups.length == 0 ? null : _groups[0].expl_get_text();
    }
    
    /** Returns the first group of the cstic, as defined in the KB, for a specified language.
     *
     * @return the group name
     */
    public String getCsticGroup(language lang) {
    	return _groups == null || _groups.length == 0 ? null : _groups[0].expl_get_text(lang);
    }
    
    /** Returns an array of group names as they are defined in the KB, for a specified language.
     *
     * @return array of group names
     */
    public String[] getCsticGroups(language lang)
    {
        if (_groups != null && _groups.length > 0) {
            String[] groups = new String[_groups.length];
            for (int i = 0; i < groups.length; i++)
                groups[i] = _groups[i].expl_get_text(lang);
            return groups;
        }
        return new String[0];
    }

    /** Returns the raw descriptive text of this cstic in the specifed language.
     *  One array element corresponds to one raw ASCII line. Use method <code>getDescription()</code>
     *  to get a formatted description.
     *
     *  @param lang  the language for which the descriptive text will be retrieved
     *  @return an array of lines, an empty array if no description is defined
     *
     */
    public String[] getDescriptionLines(language lang) 
    {
        // If reading fails after the array is created, the returned array can contain null lines.
        String[] lines = _EMPTY_STR_ARRAY;
        try {
            if(_kbCstic != null) {
                kb_longtxt_seq seq = _typeManager.getKbTextReader().getCsticLongText(_kbCstic, lang);
                if (seq != null && seq.length() > 0) {
            		int i = 0; 
                    lines = new String[seq.length()];
                    Enumeration elts = seq.elements();
                    while (elts.hasMoreElements()) {
                        lines[i] = ((kb_longtxt_line)elts.nextElement()).kb_get_line();
                		i++;
                    }
                }
            }
        } catch (Exception e) {
        	logging.catching(e);
        }
        return lines;
    }

    /** Returns the description format informations for a given language. It returns a
     *  String array with the format strings for the different lines of the cstic descriptive text.
     *  This information is to be interpreted by the SAP Script formatter.
     *  Use method <code>getDescription()</code> to get a formatted description.
     *
     *  @param lang
     *  @return an array of formatting qualifiers, an empty array if no description or format info is defined
     */
    public String[] getDescriptionFormatInfo(language lang) 
    {
        String[] formatInfo = _EMPTY_STR_ARRAY;
        try {
            if(_kbCstic != null) {
                kb_longtxt_seq seq = _typeManager.getKbTextReader().getCsticLongText(_kbCstic, lang);
                if (seq != null && seq.length() > 0) {
            		int i = 0;                    
                    formatInfo = new String[seq.length()];
                    Enumeration elts = seq.elements();
                    while (elts.hasMoreElements()) {
                        formatInfo[i] = ((kb_longtxt_line)elts.nextElement()).kb_get_textform();
                		i++;
                    }
                }
            }
        } catch (Exception e) {
        	logging.catching(e);
        }
        return formatInfo;
    }
    
    /** Returns the formatted descriptive text of this cstic in the specified language.
     *  The method <code>CsticType.getDescriptionLines()</code> returns the raw descriptive text instead.
     *
     *  @param lang  the language for which the descriptive text will be retrieved
     *  @return the formatted descriptive text or an empty string if no formatter is available
     */
    public String getDescription(language lang) 
    {
        // Lines and format qualifiers are read separately; entry i of each array belongs to the
        // same text line.
        String[] lines = getDescriptionLines(lang);
        String[] format = getDescriptionFormatInfo(lang);
        SAPScriptFormatter formatter = EalSession.getSAPScriptFormatter();
        if (formatter != null) {
        	return formatter.getFormatted(lines, format);
        } else {
        	return "";
        }

    }
    
    
    /** Returns the raw descriptive text of this cstic for a specified value in the specified language.
     *  One array element corresponds to one raw ASCII line. Use method <code>getDescription()</code> to get a
     *  formatted description.
     *
     *  @return an array of lines, an empty array if no description is defined
     *
     */
    public String[] getDescriptionLines(String value, language lang) 
    {
    	String[] lines = _EMPTY_STR_ARRAY;
    	
    	// only symbolic cstics (value type 0) have value descriptions
    	if (_valueType != 0) {
    		return lines;
    	}
    	
        try {
            if(_kbCstic != null) {
                kb_longtxt_seq seq = _typeManager.getKbTextReader().getCsticValueLongText ( 
            			_kbCstic, (symbol_value) ealToSceValue(value), lang);
                if (seq != null && seq.length() > 0) {
            		int i = 0;
                    lines = new String[seq.length()];
                    Enumeration elts = seq.elements();
                    while (elts.hasMoreElements()) {
                        lines[i] = ((kb_longtxt_line)elts.nextElement()).kb_get_line();
                		i++;
                    }
                }
            }
        } catch (Exception e) {
        	logging.catching(e);
        }
        return lines;

    }

    /** Returns the descriptive text of this cstic for a specified value in the specified language.
    *  The method <code>CsticType.getDescriptionLines(String, language)</code> will deliver the raw
    *  descriptive text instead.
    *
    *  @return the formatted descriptive text or an empty string if no formatter is available
    */
    public String getDescription(String value, language lang) 
    {
        String[] lines = getDescriptionLines(value, lang);
        String[] format = getDescriptionFormatInfo(value, lang);
        SAPScriptFormatter formatter = EalSession.getSAPScriptFormatter();
        if (formatter != null) {
        	return formatter.getFormatted(lines, format);
        } else {
        	return "";
        }    
    }

    /** Returns the formatting qualifiers for the descriptive text of this cstic for a specified value
     *  in the specified language. One array entry corresponds to one entry of the raw description lines
     *  array retrieved by method getDescriptionLines(String, lang)
     *
     *  @return an array of format qualifiers, an empty array if no description or format info is defined
     */
    public String[] getDescriptionFormatInfo(String value, language lang) 
    {
        String[] formatInfo = _EMPTY_STR_ARRAY;
  
        // only symbolic cstics (value type 0) have value descriptions
        if (_valueType != 0) {
            return formatInfo;
        }
        
        try {
            if(_kbCstic != null) {
                kb_longtxt_seq seq = _typeManager.getKbTextReader().getCsticValueLongText (
                        _kbCstic, (symbol_value) ealToSceValue(value), lang);
                if (seq != null && seq.length() > 0) {
                	int i = 0;
                    formatInfo = new String[seq.length()];
                    Enumeration elts = seq.elements();
                    while (elts.hasMoreElements()) {
                    	formatInfo[i] = ((kb_longtxt_line)elts.nextElement()).kb_get_textform();
                        i++;
                    }
                }
            }
        } catch (Exception e) {
        	logging.catching(e);
        }
        return formatInfo;
    }
    
    /** Returns the entry field mask of this cstic.
     *
     *  @return the template of the entry field for this cstic, or null if no template was defined
     *          or the cstic is an ADT cstic
     */
    public String getEntryFieldMask(){
        
        if(!_isBDT) 
            return null;
        
        String mask = null;

        if (_kbCstic != null) {
		
            kb_cstic_template template = _kbCstic.kb_get_template();
            
            if (template != null) {
                mask =template.toString();
            }
            
        }
        return mask; 
    }
    
	/**
	 * This method will give the maximal number of chars in the entry field of the characteristic
	 * @return the type length, or null if the cstic has no BDT type descriptor
	 */
	public Integer getTypeLength() {
        Integer result = null;
        
		// Only cstics with a bdt type descriptor have a length; all others give null.
		if (_kbCstic != null && _kbCstic.kb_has_bdt_type_descriptor_p()) 
		{
			bdt_type desc = (bdt_type)_kbCstic.kb_get_type_descriptor();
			result = desc.get_length();
		}
		
		return result;
	}

	
	/**
	 * This method will give the number of decimal places for the float type (float_type) or the fixed point type (fixed_type)
	 * @return the scale, or null for other types
	 */
	public Integer getNumberScale() {
	    if (_kbCstic != null) {
	        cstic_type_descriptor descriptor = _kbCstic.kb_get_type_descriptor();
	        if (descriptor instanceof float_type) {
	            return ((float_type) descriptor).get_scale();
	        }
	        else if (descriptor instanceof fixed_type) {
	            return ((fixed_type) descriptor).get_scale();
	        }
	        else {
	            return null;
	        }
	    }
	    else {
	        return null;
	    }
	}

	/**
	 * True if this is a pricing cstic
	 * @return whether this is a pricing cstic
	 */
	public boolean isPricingCstic(){
		return _kbCstic.kb_is_pricing_cstic_p();
	}
	
    /** Sets some custom information.
     *  The user data can be used by the application to store custom information.
     *  
     *  @param data  the custom data
     */
    public void setUserData(Object data) 
    { 
        _userData = data; 
    }
    
    /** Gets the custom information.
     * 
     * @return  the custom data
     */
    public Object getUserData() 
    { 
        return _userData; 
    }
 
    private int _getDomainType(kb_type kbType, kb_cstic kbCstic, int valueType) {
        
        // class (ADT) values
        if (valueType == 7) {
            // UNKNOWN_DOMAIN is 0, the same value as _DOMAIN_CONSTRAINED, so isDomainConstrained()
            // returns true for class cstics.
            return UNKNOWN_DOMAIN;
        }
        // Balanced and aggregating cstics count as unconstrained without asking the KB for a
        // domain.
        if (!isBalanced() && !isAggregating()) {
            domain dom = kbType.kb_get_domain(kbCstic);
            if (dom.util_unconstrained_domain_p())
                return _DOMAIN_UNCONSTRAINED;
            else if (dom.util_empty_domain_p())
                return _DOMAIN_EMPTY;
            else
                return _DOMAIN_CONSTRAINED;

        } else {
            return _DOMAIN_UNCONSTRAINED;
        }
    }

    /**
     * Stores the result in _domainPattern instead of returning it. It reads _isBDT, _isBalanced
     * and _isAggregating, so the constructor must set those first. Within each branch the narrower
     * instanceof tests come first and the first match wins. A domain that is neither xnumeric nor
     * a sequence leaves _domainPattern at its default 0 (UNKNOWN_DOMAIN). unconstrained_domain is
     * only recognised when the domain is also a sequence_domain.
     */
    private void _getDomainPattern(kb_type kbType, kb_cstic kbCstic, int valueType) {
    
        if (_isBDT && !isBalanced() && !isAggregating()) {
            domain dom = kbType.kb_get_domain(kbCstic);
    		
            /** The xnumeric domains are the domains where the bdt values are Integer, Long, Float or Double */
            if (dom instanceof xnumeric_domain) {
                if (dom instanceof numeric_domain)
                    _domainPattern = NUMERIC_DOMAIN;	  	
                else if (dom instanceof xnumeric_interval)
                    _domainPattern = XNUMERIC_INTERVAL;
                else if (dom instanceof xnumeric_interval_domain)
                    _domainPattern = XNUMERIC_INTERVAL_DOMAIN;
                else
                    _domainPattern = XNUMERIC_DOMAIN;
    		
            } else if (dom instanceof sequence_domain) {
    			
                /** atomic sequence means the bdt values are single values */
                if (dom instanceof atomic_sequence_domain) {
                    if (dom instanceof boolean_domain)
                        _domainPattern = BOOLEAN_DOMAIN;
                    else if (dom instanceof symbol_domain)
                        _domainPattern = SYMBOL_DOMAIN;
                    else
                        _domainPattern = ATOMIC_SEQUENCE_DOMAIN;
                	
                } else if (dom instanceof unconstrained_domain)
                		_domainPattern = UNCONSTRAINED_DOMAIN;
                	else
                	    _domainPattern = UNKNOWN_DOMAIN;
            }
        } else
            _domainPattern = UNCONSTRAINED_DOMAIN;
    }


    /** Returns the default value, if exists. null is returned, if no default value exists. Multiple default values are separated by CsticType.getFieldDelimiter(). This delimiter can be changed by using CsticType.setFieldDelimiter().
     *  @return the default value delimited by CsticType.getFieldDelimiter(), i.e. ';'  
     */
    public String getDefaultValue() 
    { 
        // Example: defaults A and B give "A;B" with the default delimiter. No defaults and an
        // empty default set both give null.
        String[] _values = null;
        if (_kbCstic != null && _kbType != null) {
            _values = _getDefaultValues(_kbCstic, _kbType);
        }
        if (_values != null && _values.length==0) return null;
        else if (_values == null) return null;
        else {
            StringBuffer buf = new StringBuffer();
            for (int i=0; i<_values.length; i++) {
                buf.append(_values[i]);
                if (i<_values.length-1)
                    buf.append(_fieldDelimiter);
            }
            return buf.toString();
        }
    }

    /** Returns the default values, if exist. null or an empty array is returned, if no default values exist.
     *  @return an array of default values
     */
    public String[] getDefaultValues() 
    { 
        String[] _values = null;
        if (_kbCstic != null && _kbType != null) {
            _values = _getDefaultValues(_kbCstic,_kbType);
        } 
        return _values;
    }

    /**
     * ADT cstics give an empty array, balanced or aggregating ones give null, and a caught
     * exception gives an empty array. null entries in a default set are skipped, so the array can
     * be shorter than the set.
     */
    private String[] _getDefaultValues(kb_cstic kbCstic, kb_type kbType) {

        String[] values = _EMPTY_STR_ARRAY;
        if (_isBDT) {

            try {
                if (isAggregating() || isBalanced()) 
                    return null;

                cstic_value cvalues =kbType.kb_get_default(kbCstic);

                if (cvalues instanceof cstic_value_set) {
                    Vector vect = new Vector();

                    Enumeration elts = ((read_only_sequence) cvalues).elements();

                    while(elts.hasMoreElements()) {
                        cstic_value cvalue  = (cstic_value) elts.nextElement();
                        if (cvalue != null) {

                            vect.addElement(sceToEalValue(cvalue));
                        }
                    }

                    values = new String[vect.size()];
                    vect.copyInto(values);
                    return values;
                } 
                if (cvalues != null) {
                    values = new String[1];
                    values[0] = sceToEalValue(cvalues);
                    return values;
                }
                return null;
            } catch (Exception e) {
            	logging.catching(e);
            }


        }
        return values;
    }

    /** Gets the language dependent name of a single cstic value. 
     * 
     * @param value  the value (name)
     * @return the language dependent name of the value
     */
    public String getValueLangDependentName(String value, language lang) 
    { 
        return _getSingleValueLangDependentName(value,lang, getValueFormat(lang));
        
    }
    
    private String _getSingleValueLangDependentName(String value, language lang, CsticValueFormat formatter) 
    {
    	return formatter.toLocalized(value);
    };

    /** Gets the value formatter of this cstic for a specified language. 
     * 
     * @param lang  the specified language
     * @return the formatter
     */
    public CsticValueFormat getValueFormat(language lang) 
    {
    	// One formatter per language is created on first request and reused afterwards.
    	if(_formatters.get(lang) == null)
    	{
            _formatters.put(lang, new CsticValueFormat(this, lang));
        }
    	
    	return _formatters.get(lang);
    }

    /** Returns the delimiter for multiple values as a field separator.
     *
     * @return the delimiter
     */
    public static char getFieldDelimiter() 
    {
        return _fieldDelimiter;
    }

    /** Sets the delimiter for multiple values as a field separator.
     *
     * @param delimiter  the new delimiter to use
     */
    public static void setFieldDelimiter(char delimiter)
    {
        // The delimiter is static, so a change applies to every CsticType.
        _fieldDelimiter = delimiter;
    }

    /** Returns the unit for the numerical characteristic. It returns an empty 
     *  string for non-numerical characteristics.
     * 
     * @return the unit
     */
    public String getUnit() 
    {
        return _getUnit(_kbCstic.kb_get_type_descriptor());

    }

    private String _getUnit(cstic_type_descriptor descr)
    {
        if (descr instanceof dimensioned_numeric_type) {
            unit unit = ((dimensioned_numeric_type) descr).get_unit();
            if (unit != null)
                return unit.toString();
        }
        return "";
    }

	/** 
	 * Returns the unit description for the numerical characteristic. 
	 * It returns an empty string for non-numerical characteristics.
	 * If no description is found, the unit name is returned.
	 * @param lang the language for the the unit description
	 * @return the unit description
	 * @see com.sap.sce.front.base.CsticType#getUnit()
	 */
	public String getUnitDescription(language lang) {
	
		return _getUnitDescription(_kbCstic.kb_get_type_descriptor(), lang);
	}

	private String _getUnitDescription(cstic_type_descriptor descr, language lang) {
        String result = "";

        if (descr instanceof dimensioned_numeric_type) {
            unit unit = ((dimensioned_numeric_type) descr).get_unit();
            if (unit != null) {
				// Lookup errors are ignored. If no external name is found, the unit name itself is
				// returned.
				String unit_name = unit.toString();
				try {
					util_conversion_engine conv_eng =
				   	 	DataBase.getDataBase().getConversionEngine();
					
					if (conv_eng != null &&
						unit_name.length() > 0) {
						physical_unit pu =
							conv_eng.find_physical_unit_by_name(unit_name);
						if (pu != null)
							result = pu.get_external_unit_name(
								lang,  
								(byte) 2);
					}
				} catch(Exception e) {
					; //ignore
				}
				if (result.length() == 0)
					result = unit_name;
        	}
        }
        return result;
    }
        

    /** Returns the InstanceType, if this cstic has a ddb value, null otherwise.
     * @return the InstanceType
     */
    public InstanceType getValueInstanceType() {
		return getValueInstanceType (null);
    }

    public InstanceType getValueInstanceType(Config config) {
        // class (ADT) values only
        if (_valueType != 7) {
            return null;
        }

        kb_type kbType = ((oo_class)_kbCstic.kb_get_type_descriptor());
	// An explicit config resolves the type within that config; otherwise the type manager resolves
	// it.
	if (null != config) {
	    return config.getType (kbType);
	} else {
	    return _typeManager.getType(kbType);
	}
	
    }

    /** Returns the value type.
     *
     * @return 0 symbol, 1 int, 2 float, 3 boolean, 4 date, 5 time, 6 currency,
     *         7 class, -1 otherwise
     */
    public int getValueType() { return _valueType; }
    
    private int _getValueType(cstic_type_descriptor typeDesc) {
        int type = -1;
        
        if (typeDesc instanceof symbol_type)
            type = 0;
        else if (typeDesc instanceof boolean_type)
            type = 3;
        else if (typeDesc instanceof int_type)
            type = 1;
        else if (typeDesc instanceof float_type)
            type = 2;
        else if (typeDesc instanceof date_type)
            type = 4;
        else if (typeDesc instanceof time_type)
            type = 5;
        else if (typeDesc instanceof currency_type)
            type = 6;
        else if (!(typeDesc instanceof bdt_type))
            type = 7;
                
        return type;
    }

    /** Returns the value comparator used to sort the values of this cstic.
    *
    * @return a value comparator 
    *
    */
    public Comparator getValueComparator() {
        if (isMultiValued())
            return _getMultiValueComparator();
        else
            return _getSingleValueComparator();
    }
    
    private Comparator _getSingleValueComparator() {
        if (_kbCstic.kb_get_type_descriptor() instanceof bdt_type)
            return new _BDTComparator(this);
        else
            return null;
    }
    
    private Comparator _getMultiValueComparator() {
        final Comparator single = _getSingleValueComparator();
        if (single  == null)
            return null;
        else
            return new Comparator() {
                // Lists with fewer values sort first. For lists of equal length, both are put into
                // TreeSets with the single-value comparator and compared element by element, so
                // the input order of values does not matter. Entries that compare equal collapse
                // in the sets, and the loop stops at the shorter set. Because of this, lists that
                // differ only by repeated values compare as 0.
                public int compare(Object o1, Object o2) {
                    // parse the two values
                    String[] multi1 = Cstic.parseValues((String) o1);
                    String[] multi2 = Cstic.parseValues((String) o2);

                    // check the length of the two arrays
                    if (multi1.length != multi2.length)
                        return multi1.length - multi2.length;

                    // otherwise get the single value comparator and create two new sets
                    Comparator single = _getSingleValueComparator();

                    TreeSet set1 = new TreeSet(single);
                    TreeSet set2 = new TreeSet(single);
                    
                    for (int i = 0; i < multi1.length; i++) {
                        set1.add(multi1[i]);
                        set2.add(multi2[i]);
                    }
                    
                    // compare the sets in a deterministic way
                    Iterator iter1 = set1.iterator();
                    Iterator iter2 = set2.iterator();

                    while (iter1.hasNext() && iter2.hasNext()) {
                        String s1 = (String) iter1.next();
                        String s2 = (String) iter2.next();
                        
                        int currResult = single.compare(s1, s2);
                        if (currResult != 0)
                            return currResult;
                    }
                    
                    // both arrays contain the same values
                    return 0;
                }
            };
    }
    
    final kb_cstic getKbCstic () {
    	return _kbCstic;
    }
    
	/** Returns true, if we have a restricted domain
	 */
    public boolean isDomainConstrained()
    {
        return (_domainType == _DOMAIN_CONSTRAINED);
    }

    /**
     * Tests whether the domain pattern of this cstic contains all bits of the given domain code.
     * @param domainCode one of the domain constants of this class
     * @return true if the domain pattern matches the given code
     */
    public boolean isDomainA(int domainCode) {
        // The pattern is a bit set, and a code matches when all of its bits are present in the
        // pattern. NUMERIC_DOMAIN is 275 = 256|16|2|1, so a numeric domain also matches
        // XNUMERIC_DOMAIN (1), SEQUENCE_DOMAIN (2) and ATOMIC_SEQUENCE_DOMAIN (18 = 16|2). It does
        // not match XNUMERIC_INTERVAL (9) or XNUMERIC_INTERVAL_DOMAIN (131). UNKNOWN_DOMAIN (0)
        // matches every pattern.
        return (_domainPattern & domainCode) == domainCode;
    }


    /** Returns an array of values or value intervals which represent the static domain of 
     *  the cstic, sorted by display order.
     *  If the cstic is balanced, aggregating, or an ADT cstic, or its domain is unconstrained or
     *  empty, an empty array is returned.
     * 
     * @return an array of domain elements, each element represents a value or a value interval. 
     * @see #getTypicalDomain()
     */
    public String[] getStaticDomain() 
    {   
    	return getStaticDomain(true); 
    }

    /** Returns an array of values or value intervals which represent the static domain of 
     *  the cstic. See also method getStaticDomain.
     * 
     * @param displayOrder  indicates whether the display sequence is used to sort the values
     * @return an array of domain elements, each element represents a value or a value interval. 
     * @see #getStaticDomain()
     */
    public String[] getStaticDomain(boolean displayOrder) 
    {   
        return _getStaticDomain (_kbCstic, _kbType, false, null, null, displayOrder);
    }
  
    
    /**
     * Returns the static domain formatted for the given language.
     * @param lang the language
     * @param formatter the value formatter
     * @return the localized static domain
     */
    public String[] getStaticDomainLangDep(language lang, CsticValueFormat formatter) {
       
        if(!_isBDT) 
            return _EMPTY_STR_ARRAY;
        
        if(!isBalanced() && !isAggregating()){
            
            // Uses the display-ordered static domain, localizing each entry while it is read
            // from the engine domain.
            return _getStaticDomain(_kbCstic, _kbType, true, lang, formatter, true);   
        }
        else {
            return _EMPTY_STR_ARRAY;
        }
    }

    private String[] _getStaticDomain(kb_cstic kbCstic, kb_type kbType, boolean format,
                                      language lang, CsticValueFormat formatter, boolean displayOrder) {
        
        String[] valueDom = _EMPTY_STR_ARRAY;
        
        // Empty and unconstrained domains return early, without a KB lookup.
        if(_domainType != _DOMAIN_EMPTY && _domainType != _DOMAIN_UNCONSTRAINED){
            try{
                if(!_isBDT) 
                    return valueDom;
		
                if(!isAggregating() && !isBalanced()){
					domain dom = kbType.kb_get_domain(kbCstic);
                    valueDom = getDomainFor(dom, format, lang, formatter, displayOrder );
                }
                else {
                    return _EMPTY_STR_ARRAY;
                }
            } catch (Exception e){
            	logging.catching(e);
            }
        }
        else
            return _EMPTY_STR_ARRAY;

        return valueDom;
    }

    /**
     * Converts a domain into an array of value strings.
     * @param dom the domain
     * @param format whether the values are localized
     * @param lang the language
     * @param formatter the value formatter
     * @return the values of the domain
     */
    public String[] getDomainFor(domain dom, boolean format, language lang,
            CsticValueFormat formatter) {
    	return getDomainFor(dom, format, lang, formatter, false);
    }
    
    /**
     * Converts a domain into an array of value strings.
     * @param dom the domain
     * @param format whether the values are localized
     * @param lang the language
     * @param formatter the value formatter
     * @param displayOrder indicates wether the display sequence is to be used to sort the
     *        values
     * @return the values of the domain
     */
    public String[] getDomainFor(domain dom, boolean format, language lang, CsticValueFormat formatter, boolean displayOrder) {
      
        // Returns null if an exception is caught. Domains that are neither a sequence nor a single
        // interval give an empty array.
        String[] valueDom = null;
        try{
	        if (dom instanceof read_only_sequence){
	        	read_only_sequence seq;
	        	if (displayOrder) {
	        		seq = _createDisplayOrder((read_only_sequence)dom);
	        	} else {
	        		seq = (read_only_sequence)dom;
	        	}
	            valueDom = getDomainForSequence(seq, format, lang, formatter);
	        }
	        else if(dom instanceof xnumeric_interval){
	            // wrap the single interval into an interval domain
	            xnumeric_interval_domain seq = new xnumeric_interval_domain();
	            // A single interval is wrapped so that it goes through the same sequence
	            // conversion as an interval domain.
	            seq.util_push((xnumeric_interval)dom);
	            valueDom = getDomainForSequence(seq, format, lang, formatter);
	        }
	        else
	            return new String[0];
        } catch(Exception e){
        	logging.catching(e);
        }
		return valueDom;
	}


    /**
     * Only symbol cstics are reordered; other types come back as given. A symbol domain is also
     * left alone when the KB has no display sequence. Sequences longer than _valueSortLimit (255
     * once an instance exists) are returned unsorted to keep sorting cheap. The sort works on the
     * vector returned by vector.copy, not on values.
     */
    private read_only_sequence _createDisplayOrder(read_only_sequence values) {

        // On a non-symbol cstic the domain has not to be sorted by display order
        if (!(_kbCstic.kb_get_type_descriptor() instanceof symbol_type))
            return values;
        
        // If the display order sequence is empty and the dom is also a symbol domain then return the domain
        if (_kbCstic.kb_get_val_sequence().length() == 0 && values instanceof symbol_domain)
            return values;
        
        // Sorting huge sequences takes a lot of time, so sequences longer than the
        // value sort limit are returned unsorted.
        if (values.length() > _valueSortLimit)
            return values;
               
        // Create a new vector with all values
        vector result = vector.copy(values);
        
        // Compare the two elements of the domain with the display sequence.
        // If both positions are smaller than 0, compare the values themselves.
        binary_predicate order = new binary_predicate() {
            // Values with a KB position sort by that position. A value without a position
            // (negative) sorts before any positioned value, and two unpositioned values use symbol
            // order. Example: positions a=2, b=-1, c=0, d=-1 give b and d (in symbol order), then
            // c, then a.
            public boolean execute(Object o1, Object o2) {
                int pos_1 = _kbCstic.kb_get_val_pos((symbol_value) o1);
                int pos_2 = _kbCstic.kb_get_val_pos((symbol_value) o2);
                if (pos_1 < 0 && pos_2 < 0)
                    return ((symbol_value) o1).lt(o2);
                return pos_1 < pos_2;
            }
        };
        
        // Sort the domain
        result.sort(order);
        
        // Return the converted vector
        return result;
    }

	/**
	 * Wraps the strings into a vector so that the sequence overload can convert and optionally
	 * localize them.
	 */
	String[] getDomainForSequence(String[] seq, boolean format,
			language lang, CsticValueFormat formatter ){
        
        vector values = new vector();
        for(int i = 0; i < seq.length; i++)
            values.push(seq[i]);
        
        return getDomainForSequence(values, format, lang, formatter);
            
    }

	/**
	 * The result has one entry per sequence element. If an exception is caught, the remaining
	 * entries stay null. formatter is only used, and so only needs to be non-null, when format is
	 * true.
	 */
	String[] getDomainForSequence(read_only_sequence seq, boolean format,
			language lang, CsticValueFormat formatter ){
        
    	String[] valueDom = null;
        
        try{
        	valueDom = new String[seq.length()];
            Enumeration elts = seq.elements();
            for(int i = 0; i < seq.length(); i++){
                Object obj = elts.nextElement();
                if(obj instanceof xnumeric_interval){
                    // An interval for which utilx_singleton_p returns a value is shown as that
                    // single value, not as an interval.
                    cstic_value cval = (cstic_value)((xnumeric_interval)obj).utilx_singleton_p();
                    if(cval != null){
                    	valueDom[i] = sceToEalValue(cval);
                        if(format)
                        	valueDom[i] = formatter.toLocalized(valueDom[i]);
                    }
                    else{
                        if(format){
                            
                            xnumeric_interval interval = (xnumeric_interval)obj;
                            xnumeric_bound lower = ((xnumeric_interval)obj).get_lower_bound();
                            xnumeric_bound upper = ((xnumeric_interval)obj).get_upper_bound();
                            
                            String lowerBoundLanguageIndependent = null;
                            String upperBoundLanguageIndependent = null;
                            
                        	String lowerBoundLanguageDependent = null;
                            String upperBoundLanguageDependent = null;
                        	         	
                        	// An infinite side has no bound value and is passed to
                        	// util_interval_to_string as null.
                        	if(lower.get_bound_value() != null){
                                
                                lowerBoundLanguageIndependent = sceToEalValue(lower.get_bound_value());
                        		
                                logging.debugT("Changed " +
                                        "lower bound from " + lower.get_bound_value() + 
                                        " to " + lowerBoundLanguageIndependent );
                                
                                lowerBoundLanguageDependent = formatter.toLocalized(lowerBoundLanguageIndependent);
                                
                        	}
                        	if(upper.get_bound_value() != null){
                                
                        	    upperBoundLanguageIndependent = sceToEalValue(upper.get_bound_value());
                                
                                logging.debugT("Changed " +
                                        "upper bound from " + upper.get_bound_value() + 
                                        " to " + upperBoundLanguageIndependent );
                                
                                upperBoundLanguageDependent = formatter.toLocalized(upperBoundLanguageIndependent);
                        	}
                        	
                        	valueDom[i] = interval.util_interval_to_string(lowerBoundLanguageDependent, upperBoundLanguageDependent );
                        }
                        else
                        	valueDom[i] = ((xnumeric_interval)obj).toString();
                    }
                }
                else{
                	valueDom[i] = sceToEalValue((cstic_value)obj);
                    if(format)
                    	valueDom[i] = formatter.toLocalized(valueDom[i]);
                }
            }
        }catch(Exception e){
        	logging.catching(e);
        }
        return valueDom;
    }
    
    /** Returns the domain intervals for the numerical cstic. null is 
     * returned for non-interval domains or if the cstic is balanced or aggregating.
     * 
     * @return the domain intervals
     */
    public double[] getDomainIntervals() 
    { 
        // The domain is read from the KB on every call; a non-interval domain gives null.
        if (!isBalanced() && !isAggregating()) {
            domain dom = _kbType.kb_get_domain(_kbCstic);
            return getDomainIntervals(dom);
        }
        return null;
    }
    
    /** Returns the typical domain intervals for the numerical cstic. null is 
     * returned for non-interval, unconstrained or empty typical domains or
     * if the cstic is balanced or aggregating.
     * 
     * @return the typical domain intervals
     */
    public double[] getTypicalDomainIntervals() {
        
        if (!isBalanced() && !isAggregating()) {
	    domain dom = _kbType.kb_get_typical_domain(_kbCstic);
	    if (dom.util_unconstrained_domain_p() ||
	        dom.util_empty_domain_p())
		return null;
            return getDomainIntervals(dom);
        }
        return null;
    }

    /**
     * Returns a flat list of lower/upper pairs, so its length is always even. Example: [0, 10) and
     * [20, inf) give {0.0, 10.0, 20.0, Infinity}. Open and closed ends are not distinguished.
     * Non-interval elements of an interval domain are skipped.
     */
    static double[] getDomainIntervals(domain dom) {
        if (!(dom instanceof xnumeric_interval) &&
            !(dom instanceof xnumeric_interval_domain)) {
            return null;
        }
        
        Vector intervals = new Vector();
        if (dom instanceof xnumeric_interval) {
            _addIntervalToVector((xnumeric_interval) dom, intervals);
        } else {
            xnumeric_interval_domain idom = (xnumeric_interval_domain) dom;
            Enumeration e = idom.elements();
            while (e.hasMoreElements()) {
                sequence_domain_element elem = (sequence_domain_element) e.nextElement();
                if (elem instanceof xnumeric_interval) {
                    _addIntervalToVector((xnumeric_interval) elem, intervals);
                }
            }
        }
        
        double[] result = new double[intervals.size()];
        int i = 0;
        Enumeration e = intervals.elements();
        while (e.hasMoreElements()) {
            Double elem = (Double) e.nextElement();
            result[i] = elem.doubleValue();
            i++;
        }
        return result;
    }

    private static void _addIntervalToVector(xnumeric_interval interval,
                                             Vector v) {
        double lower = _intervalBoundToNumber(interval.get_lower_bound());
        double upper = _intervalBoundToNumber(interval.get_upper_bound());
        v.addElement(new Double(lower));
        v.addElement(new Double(upper));
    }
        
    /**
     * Any bound type other than 0 or 3 must carry a bound value, read as a float.
     */
    private static double _intervalBoundToNumber(xnumeric_bound bound) {
        // bound type 0: open towards negative infinity, 3: open towards positive infinity
        if (bound.get_bound_type() == xnumeric_bound.C_MINUS_INFINITY)
            return Double.NEGATIVE_INFINITY;
        else if (bound.get_bound_type() == xnumeric_bound.C_PLUS_INFINITY)
            return Double.POSITIVE_INFINITY;
        else
            return bound.get_bound_value().util_get_value_as_float();
    }

    
    String sceToEalValue(cstic_value cvalue) {
    	return sceToEalValue(null, cvalue);
    }
	
    /**
     * Turns an engine value into its frontend string. null becomes the current nil string. For ADT
     * cstics the result is the config name followed by the instance name.
     */
    String sceToEalValue(ddb_inst adtInst, cstic_value cvalue) {
        
        if(cvalue == null) return _nil;
        
        // Stays "Unknown" when exc_not_found is caught.
        String valName = "Unknown";
     
        if(_isBDT){
            try{
                switch (_valueType) {
                    case 0: // symbol
                        valName =  cvalue.toString();
                        break;
                    case 1: // int
                    case 5: // time
                        // The cast truncates toward zero: 3.9 gives "3" and -3.9 gives "-3".
                        int intVal = (int)((float_value)cvalue).get_value();
                        valName = Integer.toString(intVal);
                        break;
                    case 2: // float
                    case 6: // currency
                        double floatVal = ((float_value)cvalue).get_value();
                        // Double.toString always shows a fraction or an exponent: 2 gives "2.0",
                        // and ten million gives "1.0E7".
                        valName = Double.toString( floatVal );
                        break;
                    case 3: // boolean
                            valName = cvalue.toString(); 
                        break;
                    case 4: // date
                        int dateVal = (int)((float_value)cvalue).get_value();
                        valName = Integer.toString(dateVal);
                        break;
                    // Reached for value type -1, a bdt type that _getValueType does not list.
                    default:
                        throw new IllegalArgumentException("Invalid value type " + _valueType);
                }
            } catch(exc_not_found e){
            	logging.catching(e);
            }
            // Interned, so equal value strings share one String instance.
            if(valName != null)
            	return valName.intern();
        
            return valName;
        }
        ddbc_inst ddb_inst = (ddbc_inst) cvalue;
        String instName = ddb_inst.toString();
        // The instance's own ddb is used first. If it has none, adtInst must be a ddbc_inst with a
        // ddb.
        Config config = ddb_inst.ddb_get_ddb() != null ? ddb_inst.ddb_get_ddb().ddb_get_cfg().getEALConfig() :
				((ddbc_inst)adtInst).ddb_get_ddb().ddb_get_cfg().getEALConfig();
        StringBuilder strBldr = new StringBuilder(config.getName());
        strBldr.append(instName);
        // Only the first "product: " is removed. Example: config "CFG" and instance "product: P1"
        // give "CFGP1".
        int start = strBldr.indexOf("product: ", 0);
        if (start > -1) {
        	int end = start+"product: ".length();
        	strBldr.replace(start, end, "");
        }
        return strBldr.toString();
    }
 
 
    /**
     * "$12-3" gives 12 and "$12" gives 12; a name without a leading "$" gives -1. "$ab" throws
     * NumberFormatException.
     */
    static int parseUid(String instName) {
	if (!instName.startsWith("$"))
	    return -1;
	int lastIndex = instName.indexOf('-');
	String valIdName = lastIndex > -1 ? instName.substring(1, lastIndex) : instName.substring(1);
	return Integer.parseInt(valIdName);
    }
    
    /** Returns a SCE cstic value for the given value name.
     */
    public cstic_value ealToSceValue(String ivalName) {
        // null, or a string equal to the current nil string, means no value and returns null. ADT
        // cstics always get null, because only the bdt branch sets cvalue.
        cstic_value cvalue = null;
        
        String valName = ivalName;

        if ((valName == null) || (valName.equals(_nil)))
            return null;
        
        // Non-case-sensitive cstics are matched in upper case using the default locale. For
        // numbers this only changes an exponent marker, and "1e3" and "1E3" parse alike.
        if (!_isValueCaseSensitive) 
            valName = valName.toUpperCase();
        
        
        if(_isBDT){
        	try{
                switch (_valueType) {
                    case 0: // symbol
                        cvalue = util_api.util_get_symbol_value(valName);
                        break;
                    case 1: // int
                    	// Unparseable int and float text yields null silently here. Date, time and
                    	// currency text yields null through the logged catch below.
                    	try {
                            cvalue = util_api.util_get_float_value(Double.parseDouble(valName));
                    	} catch(NumberFormatException e) {
                    		cvalue = null;
                    	}
                        break;
                    case 2: // float
                    	try {
                            cvalue = util_api.util_get_float_value(Double.parseDouble(valName));
                    	} catch(NumberFormatException e) {
                    		cvalue = null;
                    	}
                        break;
                    case 3: // boolean
                        cvalue = util_api.util_get_symbol_value(valName);
                        break;
                    case 4: // date
                        cvalue = util_api.util_get_float_value(Double.parseDouble(valName));
                        break;
                    case 5: // time
                        cvalue = util_api.util_get_float_value(Double.parseDouble(valName));
                        break;
                    case 6: // currency
                        cvalue = util_api.util_get_float_value(Double.parseDouble(valName));
                        break;
                    default:
                            throw new IllegalArgumentException("Invalid value type " + _valueType);    
                }
        	} catch(exc_not_found e){
            	logging.catching(e);
            } catch(NumberFormatException ee){
            	logging.catching(ee);
            }
        }
        return cvalue;
    }

    /** Returns a SCE domain containing the String arguments as values.
     */
    public domain ealToSceDomain(String[] values) { 
        
        // Domains can only be built from bdt type descriptors.
        if(!_isBDT) {
            throw new IllegalArgumentException("ealToSceDomain: not supported for ADT CsticType " + getName());
        }
    
		bdt_type_imp type = (bdt_type_imp)getKbCstic().kb_get_type_descriptor();

		domain dom = type.make_empty_domain();

		// A single nil entry and a zero-length array both produce an empty domain. Every other
		// entry is parsed by bdt_value_from_string.
		if(values.length == 1 && values[0].equals(getNilString()))
			return dom;

		for(int i = 0; i < values.length; i++)
            dom.util_push(type.bdt_value_from_string(values[i]));

        return dom;
    }

    /** Returns the static domain, or the typical domain if the static domain is empty.
     * 
     * @return array of available values
     */
    public String[] getAvailableValues()
    { 
        // Falls back to the typical domain only when the static domain is empty, for example when
        // it is unconstrained.
        String[] staticDomain = getStaticDomain();
        if (staticDomain.length > 0)
            return staticDomain;
        return getTypicalDomain();
    }
    
    /** Gets the unique name of the characteristic.
    *  @return  the name of the cstic
    */
    public String getName() {
        return _kbCstic.kb_get_cstic_ext_form();
    }
    
    /** Gets the language dependent name of a cstic. 
     * @param lang  the specified language
     * @return the cstic name
     */
    public String getLangDependentName(language lang) {
    	return _typeManager.getKbTextReader().getCsticText(_kbCstic, lang);
    }
    
    /** @return the name of the characteristic
     */
    public String toString() {
        return getName();
    }
    
    /** Sets the string presentation of the NIL character ('no value assigned')
     * 
     * @param nil  the presentation of the NIL character
     */
    public static void setNilString(String nil)
    {
        // The nil string is static. ealToSceValue and sceToEalValue compare against and return
        // whatever value is current at call time.
        _nil = nil;
    }
    
    /** gets the string presentation of the NIL character ('no value assigned')
     * 
     * @return  nil  the presentation of the NIL character
     */
    public static String getNilString()
    {
        return _nil;
    }
    
    /** Tests, if this csitc is multivalued
     * @return whether this is a multivalued cstic
     */

    public boolean isMultiValued() {
        return !_kbCstic.kb_single_valued_p();

    }
    
	/** Tests if this is a required characteristic.
	 *  @return true, if this cstic type is required
	 */
    public boolean isRequired() {
		return _kbType.kb_get_required_for_config_p(_kbCstic);
    }

    /** Tests, if this cstic is read only.
     * @return whether this is a readonly cstic
     */
    public boolean isReadOnly() {
        return _kbType.kb_get_user_input_forbidden_p(_kbCstic);
    }

    /** Tests, if this cstic is balanced.
     * @return whether this is a balanced cstic
     */
    public boolean isBalanced() 
    { 
        return _isBalanced; 
    }

    /** Tests if the cstic is a DDB (i.e. ADT) cstic.
     * @return whether the type of the cstic value is ADT
     */
    public boolean isADT() {
        return !_isBDT;
    }
    
    /** Tests, if this cstic is aggregating.
     * @return whether this is an aggregating  cstic
     */
    public boolean isAggregating()
    { 
        return _isAggregating; 
    }
    
    /** Tests, if this cstic is invisible to be shown to the user. 
     * @return whether the cstic should not be presented to the user 
     */
    public boolean isInvisible() 
    {
        return _kbType.kb_get_invisibility_p(_kbCstic);
    }

    /** Tests, if the value assignment at this cstic is case sensitive or not.
     * @return whether the cstic is case sensitive
     */
    public boolean isValueCaseSensitive() {
        return _isValueCaseSensitive;   
    }
    
    /** Tests, if this cstic is supposed to be evaluated for classification.
     * @return whether the cstic is relevant for classification
     */
    
    public boolean isClassificationRelevant() 
    {
        if (!isAggregating() && !isBalanced()) {
            return _kbType.kb_get_relevant_for_classification_p(_kbCstic);
        } else 
            return false;
    }
    
    /** Gets the condition for a value.
     * @param value  the value
     * @return the condition that is assigned to the value or null
     */
    public String getCondition(String value) 
    { 
        // A value that cannot be converted has no condition.
        cstic_value sce_val = ealToSceValue(value);
        if (sce_val == null) return null;
        else
            return getCondition(sce_val);
    }
    
    /** Gets the condition for a value.
     * @param sce_val  the value
     * @return the condition that is assigned to the value or null
     */
    
    public String getCondition(cstic_value sce_val) 
    { 
        if (sce_val == null) return null;
        kb_varcond condition = _kbType.kb_get_varcond(_kbCstic, sce_val);
        if (condition == null)
            return null;
        else
            return condition.kb_get_varcond();
    }

    
    /** Tests, if the characteristic allows additional values.
     *  @return whether assignment of additional values is possible
     */
    public boolean isAdditionalValuesAllowed() {
        return _kbCstic.kb_additional_values_p();
    }


    /** Returns the typical domain of the cstic.
     *  If the cstic is balanced, aggregating, or an ADT cstic, or its typical domain is
     *  unconstrained or empty, an empty array is returned.
     * 
     * @return an array of domain elements, each element represents a value or a value interval 
     * @see #isDomainRestrictable()
     */
    public String[] getTypicalDomain() 
    { 
        return getTypicalDomain(false, null, null); 
    }
    
    /**
     * Returns the typical domain formatted for the given language.
     * @param lang the language
     * @param formatter the value formatter
     * @return the localized typical domain
     */
    public String[] getTypicalDomainLanguageDependent(language lang, CsticValueFormat formatter) {
        return getTypicalDomain(true, lang, formatter); 
    }
    
    /**
     * @param formatTypicalDomain whether the values are localized
     * @return the typical domain
     */
    private String[] getTypicalDomain(boolean formatTypicalDomain, language lang, CsticValueFormat formatter) 
    { 
   
        if(!_isBDT) 
            return _EMPTY_STR_ARRAY;
        
        if(!isBalanced() && !isAggregating()){
            
			// Unconstrained or empty typical domains give an empty array. The typical domain is
			// not sorted by display order.
			domain dom = _kbType.kb_get_typical_domain(_kbCstic);
            if (!dom.util_unconstrained_domain_p() &&
                !dom.util_empty_domain_p())
                 return getDomainFor(dom, formatTypicalDomain, lang, formatter); 
            else
                return _EMPTY_STR_ARRAY;
        }
        else {
            return _EMPTY_STR_ARRAY;
        }
    }
    
    /** Returns whether a domain restrictoin is possible on this Cstic.
     *  <p>
     * @return true, If the domain can be restricted by user, false otherwise.
     * @see #isUserDomainPreviewed()
     */
    public boolean isDomainRestrictable() {
       int kind = _kbCstic.kb_get_kind();
       // Only cstic kinds 3 and 4 allow the user to restrict the domain.
       return kind == kb_cstic_kind.C_MULTI_RESTRICTABLE ||
            kind == kb_cstic_kind.C_SINGLE_RESTRICTABLE; 
    }

	/** Returns an image of this cstic as an array of bytes.
	 *  @return the image
	 */
	public byte[] getImage() {
		// When several DRW references exist, the last one wins.
		byte[] document_data = null;
		kb_docref_seq docrefs = _kbCstic.kb_get_docrefs();
		for (Enumeration e = docrefs.elements(); e.hasMoreElements();) {
			kb_docref docref = (kb_docref)e.nextElement();
			if (docref.get_doctype().equals("DRW")) {
				document_data = _kbCstic.kb_get_document(docref).kb_get_data();
			}
		}
		return document_data;
	}
	
	/** Returns an image of this cstic value as an array of bytes.
	 *  @param value the value name
	 *  @return the image
	 */
	public byte[] getValueImage(String value) {
		byte[] document_data = null;
		if (_kbCstic != null) {
			cstic_value csticValue = ealToSceValue(value);
			if (!(csticValue instanceof symbol_value))
				return null;
			kb_docref_seq docrefs = _kbCstic.kb_get_val_docrefs((symbol_value)csticValue);
			for (Enumeration e = docrefs.elements(); e.hasMoreElements();) {
				kb_docref docref = (kb_docref)e.nextElement();
				// A DRW reference whose document is missing makes the whole call return null, even
				// if an earlier image was found.
				if (docref.get_doctype().equals("DRW")) {
					kb_document document = _kbCstic.kb_get_document(docref);
					if (document != null)
						document_data = document.kb_get_data();
					else
						return null;
				}
			}
			return document_data;
		} else
			return null;
	}
	
	
	public Collection getDocumentNames(){
		Collection documents = new ArrayList(); 
		if(_kbCstic == null)
			return documents;
		
		kb_docref_seq docrefs = _kbCstic.kb_get_docrefs();
		
		// The result is a flat list of pairs: type name, then document URI. The static type map is
		// reloaded on every call and shared by all instances.
		_documentTypes = (HashMap)DocumentTypes.getDocumentTypes();
		for (Enumeration e = docrefs.elements(); e.hasMoreElements();) {
			kb_docref docref = (kb_docref) e.nextElement();
	        if(docref == null) continue;
			kbrti_document_service docservice = docref.get_service();
	        
	        if(docservice == null) continue;
	        
			String document = docservice.get_document_uri();
	        if(document == null) continue;
			
			String type = null;
			
			// The type key is the text after the last dot: "spec.v2.pdf" looks up "pdf". A URI
			// without a dot looks up the whole URI. Unmapped keys are listed as "Unknown".
			StringTokenizer tokenizer = new StringTokenizer(document,".",false);
			while(tokenizer.hasMoreTokens()){
				String token = tokenizer.nextToken();
				if(!tokenizer.hasMoreTokens()){
					type = (String) _documentTypes.get(token);
				}
			}
			if (type == null){
				documents.add("Unknown");
				documents.add(document);
			}
			else{
				documents.add(type);
				documents.add(document);
			}
		}
		return documents;
	}
	

	public Collection getValueDocumentNames(String valueName){
		Collection documents = new ArrayList(); 
		if(_kbCstic == null)
			return documents;
		
		cstic_value csticValue = ealToSceValue(valueName);
		
		if (!(csticValue instanceof symbol_value))
			return documents;
		
		kb_docref_seq docrefs = _kbCstic.kb_get_val_docrefs((symbol_value)csticValue);
		
		// Same pair layout and type lookup as getDocumentNames(), but for the value's own document
		// references.
		_documentTypes = (HashMap)DocumentTypes.getDocumentTypes();
		for (Enumeration e = docrefs.elements(); e.hasMoreElements();) {
			kb_docref docref = (kb_docref) e.nextElement();
	        if(docref == null) continue;
			kbrti_document_service docservice = docref.get_service();
	        
	        if(docservice == null) continue;
	        
			String document = docservice.get_document_uri();
	        if(document == null) continue;
			
			String type = null;
			
			StringTokenizer tokenizer = new StringTokenizer(document,".",false);
			while(tokenizer.hasMoreTokens()){
				String token = tokenizer.nextToken();
				if(!tokenizer.hasMoreTokens()){
					type = (String) _documentTypes.get(token);
				}
			}
			if (type == null){
				documents.add("Unknown");
				documents.add(document);
			}
			else{
				documents.add(type);
				documents.add(document);
			}
		}
		return documents;
	}

	/** Tests if this cstic is assigned to one of the supplied views.
	 *  
	 * @param views  the view names
	 * @return <code>true</code> if <code>views</code> is empty
     * or this cstic is in one of the views, <code>false</code> otherwise.
	 */
	public boolean isInViews(char[] views) {
		// An empty request matches every cstic, and a cstic assigned to no view counts as being in
		// all views.
		if(views.length == 0) // no views requested
			return true;
		kb_view_seq cviews = _kbType.kb_get_views(_kbCstic);
		if (cviews.length() == 0) // allowed in all views
			return true;
			
		for (Enumeration e = cviews.elements(); e.hasMoreElements();) {
			kb_view v = (kb_view) e.nextElement();
			for (int i = 0; i < views.length; ++i)
				if (v.kb_get_code() == views[i])
					return true;
		}
		return false;
	}

	/** Returns the views this cstic is assigned to.   
	 * @return the view names  
	 */
	public char[] getViews() {
		kb_view_seq cviews = _kbType.kb_get_views(_kbCstic);
		if (cviews.length() == 0)
			return _EMPTY_VIEWS_ARRAY;
		char[] result = new char[cviews.length()];
		int i = 0;
		for (Enumeration e = cviews.elements(); e.hasMoreElements();) {
			kb_view v = (kb_view) e.nextElement();
			result[i++] = v.kb_get_code();
		}
		return result;
	}

    /** Tests if the typical domain is defined as an interval rather than a
     * sequence of single values.
     * <p> 
     * For ADT, balanced or aggregating csticis the method returns <code>false</code>.</p>   
     * 
     * @return <code>true</code> if the typical domain is defined as an interval, <code>false</code> otherwise.  
     */
    public boolean isTypicalDomainAnInterval(){
		if (!_isBDT)
			return false;
	    if (!isAggregating() && !isBalanced()) {	    
			domain dom = _kbType.kb_get_typical_domain(_kbCstic);
			if (dom instanceof xnumeric_interval_domain ||
				dom instanceof xnumeric_interval) {
				// An interval domain for which util_atomic_sequence_p holds is reported as not
				// being an interval.
				return !dom.util_atomic_sequence_p();
			} else 
				return false;
		
	    } else 
			return false;
    }

	/** Tests if the domain of this cstic has been previewed by the end user.
	 *  @return <code>true</code> if the domain of this cstic has been previewed,   <code>false</code> otherwise.
	 *  
	 * @see #setUserDomainPreviewed(boolean)
	 */
	public boolean isUserDomainPreviewed(){
 
		return _isUserDomainPreviewed;
	}

	/** Tests, if this cstic has a numeric value type. 
	 *  @return <code>true</code> for all numeric except date and time types, <code>false</code> otherwise
	 */
	public boolean isNumerical(){
		// Date (4) and time (5) are stored as numbers but are not counted as numerical.
		switch (_valueType) {
			case 1: // int
			case 2: // float
			case 6: // currency
				return true;
			default:
				return false;
		}
	}

	/** Sets whether the domain of this cstic has been previewed by the end user.
     * No action performed if the CsticType is not domain restrictable.
     * @see #isDomainRestrictable()
	 *
	 * @param prevd <code>true</code> to indicate that the domain was previewed,
	 * 		<code>false</code> (or not set) otherwise
	 * @see #isUserDomainPreviewed()
	 */
	public void setUserDomainPreviewed(boolean prevd){
	    // Ignored for cstics that are not domain restrictable, so they keep false.
	    if (isDomainRestrictable()) {
	        _isUserDomainPreviewed = prevd;
	    }
	}
	
	/** Tells whether the default preview mode is on or off. This affects the initial
     * value of isUserDomainPreviewed for domain restrictable CsticTypes.
	 *
	 * @return <code>true</code> if the preview is default, <code>false</code> otherwise
	 */
	public static boolean isDomainPreviewedDefault() {
		return engine_settings.isUserDomPreviewActive();
	}
	
	/** Returns the display mode of this cstic.
     * @return the display mode
     * @see com.sap.sce.front.base.SceConstants
     */
    public char getDisplayMode(){
                
        return _kbCstic.kb_get_display_mode();
    }    


	/** Tells if this cstic's value can be searched in a similar variant search.
	  * @return <code>true</code> if the cstic is considered in similar variant search, <code>false</code> otherwise
	  */
	 public boolean isVariantSearchRelevant() 
	 {
		return !_kbType.kb_get_nosearch_p(_kbCstic);
	 }     
	 
	 private class _BDTComparator implements Comparator {
	 
	     private CsticType owner;
	     
	     public _BDTComparator(CsticType owner) {
	         this.owner = owner;
	     }
	     
	     /**
	      * Only a pattern of exactly XNUMERIC_INTERVAL_DOMAIN (131) takes the string branch; a
	      * numeric domain (275) lacks bit 128 and compares parsed values.
	      */
	     public int compare(Object o1, Object o2) {
	         
	         if (!isDomainA(XNUMERIC_INTERVAL_DOMAIN)){
		 
	             bdt_value bv1 = (bdt_value)owner.ealToSceValue((String) o1);
	             bdt_value bv2 = (bdt_value)owner.ealToSceValue((String) o2);

	             // A null here means ealToSceValue could not convert the string, for example a
	             // non-number on a float cstic. Such values sort before all convertible ones, and
	             // two of them are equal.
	             return (bv1 == null) ? ((bv2 == null) ? 0 : Integer.MIN_VALUE) 
	                     		  : ((bv2 == null) ? Integer.MAX_VALUE : compare(bv1, bv2));
	         }
	         else {
				 String s1 = (String) o1;
				 String s2 = (String) o2;
				 if(!isTypicalDomainAnInterval()){
					 // Float.valueOf throws NumberFormatException for non-numeric text. Only the
					 // sign of the difference is returned, so "2.5" against "10" gives -1.
					 float f = (Float.valueOf(s1).floatValue() -  Float.valueOf(s2).floatValue());
				 	 return (f == 0.0 ? 0 : (f > 0.0 ? 1 : -1)); 			 
				 }
				 else { 
					 // Two numbers compare as numbers, so a value of the localized domain ("54") and
					 // the same value assigned ("54.0") are one; an interval compares by its text.
					 try {
						 float f = (Float.valueOf(s1).floatValue() -  Float.valueOf(s2).floatValue());
						 return (f == 0.0 ? 0 : (f > 0.0 ? 1 : -1));
					 } catch (RuntimeException e) {
						 // not both numbers
					 }
					 return (s1 == null) ? ((s2 == null) ? 0 : Integer.MIN_VALUE) 																							 
								 : ((s2 == null) ? Integer.MAX_VALUE : s1.compareTo(s2)); 							 	
				  }
	         }
	     }
	     
	     private int compare(bdt_value bv1, bdt_value bv2) {
	         if (bv1.equals(bv2))
	             return 0;
	         if (bv1.lt(bv2))
	             return -1;
	         return 1;
	     }           
	 }

	/**
	 * Returns a comparator for the displayable values of the cstic. The comparator compares the sequence
	 * position of the displayable String values as defined in the knowledge base. In case the sequence
	 * position is not defined for both values, the value comparator or the natural order is used.
	 * null and emtpy String are handle with lowest prio.
	 * 
	 * @return comparator
	 */
	public Comparator <String>getValueDisplayComparator() {
		return new Comparator<String>() {
			public int compare(String o1, String o2) {

				// If either side is null, empty or the nil string (no value), positions are not
				// looked up. null sorts first through Integer.MIN_VALUE/MAX_VALUE, and "" against
				// "a" falls to String.compareTo, which is negative.
				if (DataUtil.isNullorEmpty(o1) || DataUtil.isNullorEmpty(o2) || _nil.equals(o1) || _nil.equals(o2))
					return o1 == null ? (o2 == null ? 0 : Integer.MIN_VALUE)
							: (o2 == null ? Integer.MAX_VALUE : o1.compareTo(o2));
				int pos_1;
				try {
					if (_isBDT) {
						cstic_value cstic_val1 = ealToSceValue(o1);
						pos_1 = _kbCstic.kb_get_val_pos(cstic_val1);
					} else {
						// ADT cstics always get -1. getValueComparator() returns null for them,
						// since they have no bdt_type, so they end in String.compareTo below.
						pos_1 = -1;  
					}
				} catch (Exception e) {
					pos_1 = -1;  
				}
				int pos_2;
				try {
					if (_isBDT) {
						cstic_value cstic_val2 = ealToSceValue(o2);
						pos_2 = _kbCstic.kb_get_val_pos(cstic_val2);
					} else {
						pos_2 = -1;  //do like local cstic which are handle via valueComparator
					}
				} catch (Exception e) {
					pos_2 = -1; 
				}
				
				if (pos_1 < 0 && pos_2 < 0) {
					Comparator naturalOrderComparator = getValueComparator();
					if (null != naturalOrderComparator)
						return naturalOrderComparator.compare(o1, o2);
					return o1.compareTo(o2); 
				} 				
				// A value without a position (-1) against position 2 gives -3, so unpositioned
				// values come first, as in _createDisplayOrder.
				return pos_1 - pos_2;
			}
		};
	}

	/** Returns the position of the cstic in its assigned group
	 * @return the position of the cstic in its group, -1 if not found
	 */
	public int getCsticGroupPosition() {
		// Only the first group is searched. The index counts every element of the group, including
		// elements that are not kb_cstic.
		if (_groups != null && _groups.length > 0) {
			
			// get the cstics assigned to the group
			kb_cstic_seq grpCstics = _groups[0].get_cstics();
			int noOfElements = grpCstics.length();
			
			if(noOfElements > 0){
				int i = -1;
				Enumeration csticElements = _groups[0].get_cstics().elements();
				while (csticElements.hasMoreElements()) {
					i++;
					Object csticElement = csticElements.nextElement();
					if (csticElement instanceof kb_cstic){
						if (_kbCstic.equals(csticElement))
							return i;
					}
				}
			}
		}
		return -1;
	}

    /**
     * Converts in place and returns the same array. Entries that cannot be converted, including
     * all entries of ADT cstics, stay unchanged.
     */
    public String[] convertEalToSceValues(String[] values) {
        if (values == null)
            return null;

        for (int i = 0; i < values.length; i++) {
            bdt_value bdtValue = (bdt_value) ealToSceValue(values[i]);
            if (bdtValue != null) {
                values[i] = bdtValue.to_ext_string();
            }
        }
        return values;
    }

    public String convertEalToSceValue(String value) {
        if (value == null)
            return null;

        bdt_value bdtValue = (bdt_value) ealToSceValue(value);
        // Unconvertible input is returned as given.
        if (bdtValue != null) {
            value = bdtValue.to_ext_string();
        }
        return value;
    }
    
    /**
	 * Returns the CDV representation of the domain for symbol cstic to be used in the domain restriction.
	 * @param values The domain values of a symbolic cstic.
	 * @param unconstrained Whether the unconstrained domain value is put first. 
	 * @return CsticDomainValue[] The CDV frontend domain representation, null for non-symbolic
	 *  cstics or if values is null.
	 */
	protected CsticDomainValue[] getCDVDomainForSymbolCstic(String[] values, boolean unconstrained){
        if(getValueType() == 0 && values != null){
            int offset = unconstrained ? 1 : 0;
    		int length = values.length + offset;
	    	CsticDomainValue[] cdvDomain = new CsticDomainValue[length];
			if(unconstrained) {
				// Here the unconstrained marker comes first; getTypicalCDVDomain() puts it last
				// instead.
				cdvDomain[0] = CsticDomainValue.C_UNCONSTRAINED_DOMAIN;
			}
			for (int i = 0; i < values.length; i++) {
				cdvDomain[i + offset] = new CsticDomainValue(CsticDomainValue.C_UNITY, values[i], null);
			}
	        return cdvDomain;
        }
        else {
            return null;
        }
	}
	
    /**
     * @param dom the domain
     * @return the CDV representation of the domain
     */
    protected CsticDomainValue[] getCDVDomainFor(domain dom) {
      
        CsticDomainValue[] valueDom = null;
		// A null domain (ADT, balanced or aggregating, see _staticEngineDomain) gives an empty
		// array. An unconstrained domain gives only the unconstrained marker, and an exception
		// gives null.
		if (dom == null) return new CsticDomainValue[0];
        try{
	        if (dom instanceof read_only_sequence){
	            read_only_sequence seq = _createDisplayOrder((read_only_sequence)dom);
	            valueDom = getCDVDomainForSequence(seq);
	        }
	        else if(dom instanceof xnumeric_interval){
	            // wrap the single interval into an interval domain
	            xnumeric_interval_domain seq = new xnumeric_interval_domain();
	            seq.util_push((xnumeric_interval)dom);
	            valueDom = getCDVDomainForSequence(seq);
	        }
	        else if (dom.util_unconstrained_domain_p()) {
            	CsticDomainValue domainValue = CsticDomainValue.C_UNCONSTRAINED_DOMAIN;
            	return new CsticDomainValue[] { domainValue };
	        } else
            	return new CsticDomainValue[0];
        } catch(Exception e){
        	logging.catching(e);
        }
		return valueDom;
	}

	/**
     * @param seq the domain values
     * @return the CDV representation of the values
     */
    private CsticDomainValue[] getCDVDomainForSequence(read_only_sequence seq) {
      
        CsticDomainValue[] valueDom = null;
		// _domainContainsInterval is recomputed by each call, so it reflects the last domain
		// converted. If conversion fails, the previous flag is restored, and the returned array
		// may hold null entries.
		boolean domainContainedInterval = _domainContainsInterval;
		_domainContainsInterval = false;;
        try{
            valueDom = new CsticDomainValue[seq.length()];
            Enumeration elts = seq.elements();
            for (int i = 0; i < seq.length(); i++) {
                Object obj = elts.nextElement();
                if(obj instanceof xnumeric_interval){
                    cstic_value cval = (cstic_value)((xnumeric_interval)obj).utilx_singleton_p();
                    if(cval != null){
                    	valueDom[i] = new CsticDomainValue(CsticDomainValue.C_UNITY, sceToEalValue(cval), null);
                    } else {
                    	xnumeric_interval interval = (xnumeric_interval)obj;
                     	int intervalType = interval.util_get_interval_type();
                        xnumeric_bound lower = ((xnumeric_interval)obj).get_lower_bound();
                        xnumeric_bound upper = ((xnumeric_interval)obj).get_upper_bound();
                     	String strLowerBound = null;
                    	String strUpperBound = null;
                    	// An infinite side leaves its boundary null; toString shows it as "-inf"
                    	// or "inf" depending on the interval type.
                    	if (lower != null && lower.get_bound_value() != null) {
							strLowerBound = sceToEalValue(lower.get_bound_value());
						}
                    	if (upper != null && upper.get_bound_value() != null) {
							strUpperBound = sceToEalValue(upper.get_bound_value());
						}
						valueDom[i] = new CsticDomainValue(intervalType, strLowerBound, strUpperBound);
						_domainContainsInterval = true;
                    }
                }
                else{
                	valueDom[i] = new CsticDomainValue(CsticDomainValue.C_UNITY, sceToEalValue((cstic_value)obj), null);
                }
            }
        }catch(Exception e){
			_domainContainsInterval = domainContainedInterval;
        	logging.catching(e);
        }
        return valueDom;
    }

	/** Returns an array of values or value intervals which represent the static domain of 
	 *  the cstic, in its CDV representation.
	 *  An empty array is returned if the cstic is balanced, aggregating or an ADT cstic.
	 * 
	 * @return <code>CsticDomainValue[]</code> The CDV frontend domain representation of the static domain
	 *  @see #getTypicalDomain()
	 */
	public CsticDomainValue[] getStaticCDVDomain() {
		return getCDVDomainFor(_staticEngineDomain);
    }

	/**
	 *  Returns an array of values or intervals composing the typical domain of the cstic,
	 *  followed by the unconstrained domain value. Returns an empty array in case the cstic
	 *  is balanced, aggregating or an ADT cstic.
	 * 
	 * @return CDVDomain[] The cdv domain representation of the typical domain
	 */
	public CsticDomainValue[] getTypicalCDVDomain() {
        if(!_isBDT) 
            return new CsticDomainValue[0];
		if (!isBalanced() && !isAggregating()) {
		    domain dom = _kbType.kb_get_typical_domain(_kbCstic);
		    CsticDomainValue[] cdvDomain = getCDVDomainFor(dom);
			CsticDomainValue[] cdvDomainPlusUnconstrained = new CsticDomainValue[cdvDomain.length + 1];
			System.arraycopy(cdvDomain, 0, cdvDomainPlusUnconstrained, 0, cdvDomain.length);
			// The unconstrained marker is always the last element, after the typical values.
			cdvDomainPlusUnconstrained[cdvDomainPlusUnconstrained.length - 1] = CsticDomainValue.C_UNCONSTRAINED_DOMAIN;
		    return cdvDomainPlusUnconstrained;
		} else {
		    return new CsticDomainValue[0];
		}
	}
}
