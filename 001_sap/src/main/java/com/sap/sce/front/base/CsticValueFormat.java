package com.sap.sce.front.base;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.Environment;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.symbol_value;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This object performs formatting of cstic values.
 * Cstic values are handled in the interface in two different
 * presentations. One is the 'localized presentation' used for
 * presentation to and entry by the user. The other presentation
 * is in the 'independent' presentation. This presentation does
 * not contain country-specific elements. It is used for storage
 * and to persist values for later use by the cstic value getter
 * and setter methods.
 * Loosely speaking, the difference between these two presentations is:
 * <ul>
 * <li> Two values of a NUM/UNUM/CURR cstic may be semantically (mathematically)
 *      identical but have different independent presentations with respect to
 *      trailing zeros (e.g. 2.2 and 02.200). They are identical in the localized
 *      presentation.
 * <li> For values of a NUM/UNUM/CURR cstic there is a correspondence between
 *      independent and localized presentation as described in the declared
 *      formatting of this type of cstic.
 * </ul>
 * <p>
 *
 * The objects in this class format the values of a single cstic and are created
 * by the type of the cstic. <br>
 * For all types of cstic (except for date cstics) independent presentation
 * is identical to the external ASCII format. For dates the independent
 * presentation is the YYYYMMDD (ISO) format. Therefore the independent params
 * do not have to be changed for dates.
 */
public class CsticValueFormat implements SceConstants
{
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(CsticValueFormat.class.getName());
	
	// this fields contain instruction for the formatting
	// which are stored for repeated use. 
	
	
	private CsticType _csticType;
	/**
	 * -1 in any length field means no length is known; the getters below return it unchanged.
	 */
	private int _intLength;
	private int _internalIntLength;
	private int _fractionLength;
	private int _totalLength;
	/**
	 * Set only when the entry field mask starts with '-'; without it, _singleToIndependent turns
	 * negative input into the nil string.
	 */
	private boolean _negativesAllowed;

	// only filled for enum cstics, whose values are internally
	// described in an ASCII format.
	// Otherwise both hash tables are null pointers.
	// Filled with the values of the type of the cstic.

	//hashtables to store and retrieve the values.
	//The key is always the independent, the value the localized presentation.
	//ltoi needs the oppisite direction, it has the localized value in the key 
	//and the indepenedent in the value.
	private hashtable   _itol;
	/**
	 * Both tables are built only for value type 0; for every other type they stay null.
	 */
	private hashtable   _ltoi;
                        
	private language    _lang;
	
    
	//constructor
    
	/**
	 * Every CsticValueFormat object is created by its cstic type. It
	 * is given the formatting code used by the external representation of
	 * that cstic. Many fields of this class represent extracts of
	 * other lower level data.
	 */
    public CsticValueFormat(CsticType ct, language lang) {
    	super();
        // init fields from the CsticType
        //
        _lang=(lang);
        _csticType = ct;
      
        //init with nulls
        _itol = null;
        _ltoi = null;
        _totalLength = -1;
        _intLength = -1;
        _fractionLength = -1;
        _internalIntLength = -1;
        _negativesAllowed = false;
		
        Integer		theLengthVal;
		String 		theMaskStr;
		
		switch (_csticType.getValueType()) {

			// only the type length gives a hint for the size of the
			// cstic values
			case -1:
			case 3:
			case 7:
				theLengthVal = _csticType.getTypeLength();
				if (theLengthVal != null) {
					_totalLength = theLengthVal.intValue();
				}
				break;

			case 0: // enum
				//we use only the typelength
				
				Integer totalLength = _csticType.getTypeLength();
				if (totalLength == null) {
					_totalLength = -1;
				} else {
					_totalLength = totalLength.intValue();
				}

                // _totalLength is set before this loop because it decides which truncated keys go
                // into _ltoi.
                _itol = new hashtable();
				_ltoi = new hashtable();

                // get all the possible enums
				// if externalized, we have a typicalDomain and use that,
				// otherwise the whole StaticDomain.
				
                String[] all_enums = null;
                // With additional values allowed, only the typical domain gets precomputed texts;
                // other values rely on the text layer in _singleToLocalized.
                if (_csticType.isAdditionalValuesAllowed())
                    all_enums = _csticType.getTypicalDomain();
                else
                    all_enums = _csticType.getStaticDomain();

                kb_cstic kbCstic = _csticType.getKbCstic();
                
				for (int i=0;i<all_enums.length;++i) {
					String indep = all_enums[i];
				    cstic_value cValue;
				    String local;

					try { // get the localized value for this independent value
                          // from the AL representation
                        
                        cValue = _csticType.ealToSceValue(indep);
                        // A value the AL layer does not resolve keeps its independent text as its
                        // localized text.
                        if ( cValue != null )
                            local = _csticType._typeManager.getKbTextReader().getCsticValueText(kbCstic, (symbol_value)cValue, _lang);
                        else
                            local = indep;
                        if ( local == null )
                            local = indep;
                        
 					} catch (Exception e) {
						// on any failure fall back to the nil string
						
						local = CsticType.getNilString();
					} 
					_itol.put(indep, local);

					// The translation table must also work in the
					// localized to independent direction, so both the full
					// and the truncated localized text are entered.
					
					// first put in the full localized text

					_ltoi.put(local, indep);

					// second put in a truncated version if
					// the length limit is exceeded
					
					if ( ( _totalLength != -1 ) &&
					     ( _totalLength < local.length() ))
						local = local.substring(0,_totalLength);
					
					// The truncated key lets a localized text cut to _totalLength characters still
					// map back to its independent value; when no cut applies, the same pair is
					// entered twice.
					_ltoi.put(local, indep);
				}

				break;
			case 1: // int length, fraction length
			case 2: // int, fraction length
			case 5: // int length, fraction length
			case 6: // int, fraction length
				
				Integer lengthVal = _csticType.getTypeLength();

				Integer scaleVal = _csticType.getNumberScale();
				
				theMaskStr = _csticType.getEntryFieldMask();
				
				// Without a type length, only _totalLength is taken from the mask length; the
				// digit and fraction lengths stay -1.
				if ( lengthVal == null ) {
					if (theMaskStr != null)
						_totalLength = theMaskStr.length();
				} else {
					_totalLength = lengthVal.intValue();
					if ( scaleVal != null && scaleVal.intValue() > 0 ) {
						_fractionLength = scaleVal.intValue();
					} else {
						_fractionLength=0;
					}

					// Worked example: type length 10, scale 2 gives fraction 2 and integer 8.
					// Grouping adds (8-1)/3 = 2, giving total 12 and integer 10. A mask starting
					// with '-' makes these 13, 11 and internal 9. The separator then brings the
					// total to 14.
					_intLength = _totalLength - _fractionLength;

					// keep the number of integer digits without
					// grouping characters
					
				    _internalIntLength = _intLength;

					// reserve room for the grouping separators

					int maxGroupingChars = (_intLength - 1 ) / 3;

					// account for the grouping characters.
					_totalLength += maxGroupingChars;
					// _intLength, which includes grouping characters, is the digit limit of the
					// number format in both directions; validation of parsed input uses
					// _internalIntLength instead.
					_intLength  += maxGroupingChars;

					// the '-' sign is accounted for in the totallength
					// in some masks, account for it in the number of digits.
					//
					if (theMaskStr != null &&
					    theMaskStr.startsWith("-") ) {

						// account for the sign
						
						_totalLength +=1;
						_intLength   +=1;
						_internalIntLength +=1;
						
						_negativesAllowed = true;
					}

					// account for the separator
					
					if ( _fractionLength > 0 ) 
						_totalLength += 1;
				}
				_itol = null;
				_ltoi = null;
				break;

			// Dates need no precomputed data; all lengths stay -1 and both tables stay null.
			case 4: // date


				break;
			default:
                // An unknown value type fails construction, so every created format has one of the
                // handled types.
                throw new IllegalArgumentException(
                    "CsticType " + _csticType.getName() + " has unknown value type: " + _csticType.getValueType());
		}
    }

    /**
     * Multi-valued input is split, each value is converted alone, and the results are rejoined
     * with the field delimiter. The buffer size is only an initial capacity.
     */
    public synchronized String toLocalized(String independent) {
        if (_csticType.isMultiValued()) {
            String[] values = Cstic.parseValues(independent);
            StringBuffer result = new StringBuffer(independent.length());
            char sep = CsticType.getFieldDelimiter();
            for (int i=0; i < values.length; i++) {
                if (i > 0) {
                    result.append(sep);
                }
                result.append(_singleToLocalized(values[i]));
            }
            return result.toString();
        } else {
            return _singleToLocalized(independent);
        }
    }

    public String toLocalized(String value, language lang){
    	return null;
    }
    
	/**
	 * The object uses the params for formatting.<p>
	 * PARAM beInd:  independent value (string).<p>
	 * @return the local presentation for the independent parameter.
	 */
    private String _singleToLocalized(String independent) {

        String formatted = independent;

		// Both null and the nil string produce the nil string.
		if (independent != null &&
                !independent.equals(CsticType.getNilString())) {

			// handle big switch for the different formatting types:

			switch (_csticType.getValueType()) {

				case 0: // enum
					if (_itol != null) {
                        // first try whether we can find the independent value in the internal
                        // table
                        formatted = (String)_itol.get(independent);
                        if (formatted == null && engine_settings.isExternalTextEnabled()) {
                            // it could be that we don't find the independent value because
                            // a) it doesn't exist in the reduced domain
                            // b) the AL representation of the independent value in the translation
                            // table differs from the independent value in this context (e.g. because
                            // unnecessary blanks are removed for long character values)
                            // ===> let's use the text layer
                            cstic_value cValue = _csticType.ealToSceValue(independent);
                            formatted = _csticType._typeManager.getKbTextReader().getCsticValueText(
                                            _csticType.getKbCstic(), (symbol_value)cValue, _lang);
                        }
                        
                        // Without external texts, or when the text layer finds nothing, the
                        // independent value is shown.
                        if (formatted == null)
                            formatted = independent;
                    }
					break;
				case 1: // int length, fraction length
				case 2: // int, fraction length
				case 5: // int length, fraction length
				case 6: // int, fraction length

					// create a locale sensitive formatter:
					// keep it with the getter to get a current formatter
					// if the default language changes.	
					NumberFormat theFormat = _getNumberFormat();
	
					// Grouping separators appear only when this format was given a language; with
					// the default language the digits are not grouped.
					if (null != _lang)
					{
						 theFormat.setGroupingUsed(true);
					}
					else
					{
						theFormat.setGroupingUsed(false);
					}
					// NumberFormat drops high-order integer digits beyond this limit; the round
					// trip below detects the loss.
					theFormat.setMaximumIntegerDigits(_intLength);
					theFormat.setMaximumFractionDigits(_fractionLength);
					theFormat.setMinimumFractionDigits(_fractionLength);

					try {
						// always convert with the max number of fraction
						// digits. This runs the risk of a rounding problem
						// for those numbers where more digits are necessary

						double value = Double.valueOf(independent).doubleValue();
                        formatted = theFormat.format(value);
                        // Please note that e.g. -123.456 with 3 digits after the decimal point might be
                        // formatted as -123.4559999999999942 ===> round trip to verify correct format
                        // This is necessary at least for override and hover text though 'formatted' is correct
                        try 
                        { // first parse numeric number from formatted string
                          Number num = theFormat.parse(formatted);
                          double diff = Math.abs(num.doubleValue() - value);
                          // Only a difference above 1 counts, so fraction rounding passes
                          // unmarked. Example: with an integer limit of 3, 12345 formats as "345",
                          // which parses back as 345. The difference of 12000 marks the result as
                          // "!3!".
                          if (diff > 3.2379e-319 && diff > 1) {
	                            if (formatted.length() >= 2) {
	                                // drop the last two characters and mark the value with !
	                                formatted = "!" + formatted.substring(0,formatted.length() - 2) + "!";
	                            }
	                            else {
	                            	// A one-character result cannot lose two characters, so it is
	                            	// logged and wrapped in '!' as it is.
	                            	logging.warningT("Formatting problem:: The Cstic [" + _csticType.getName() + 
	                            			"] size imposed on values according to model definition. " +
	                            			"Internal Value[" + value + "] Formatted value:[" + formatted + "]");
	                                // return the formatted value surrounded with !
	                                formatted = "!" + formatted + "!";
	                            }
                          }
                        } 
                        catch (ParseException ex)
                        {
                            // Should never happen
                        	formatted = "";

                        }
					} catch (NumberFormatException nfe) {

						// we have trouble converting a number. In this case
						// we display the independent presentation only.
						
						formatted = independent;
						
					}

					break;

				// _itol is built only for value type 0, so for type 3 this keeps the independent
				// text.
				case 3:
					if (_itol != null) {
						formatted = (String)_itol.get(independent);
						if (formatted == null)
							formatted = independent;
					}
					break;

				case 4: // date

					try {
						// Non-numeric text, or any calendar failure, leaves the independent text
						// unchanged.
						int dateval = Integer.parseInt(independent);

						// die independent - darstellung ist
						// yyyymmdd und wir ermitteln diese aus dem integer
						// mittels mod/div. !!!!!!!

						int day     = dateval % 100;
						int month   = (dateval/100) % 100;
						int year    = (dateval/10000);

						// GregorianCalendar months are zero-based. It is lenient by default, so an
						// out-of-range month or day rolls over instead of failing.
						Date d = new GregorianCalendar(year,month-1,day).getTime();

						formatted = _getDateFormat().format(d);

					} catch (Exception  e ) {

						formatted = independent;
					} 
					break;
                default:
					// truncate to the declared length
					
					if (_totalLength != -1 && _totalLength < independent.length()) {
						// Value types -1 and 7 land here and are cut to _totalLength only when
						// that length is known.
						formatted = independent.substring(0,_totalLength);
					}

					break;
			} // switch
		} else {
            formatted = CsticType.getNilString();
        }

		return formatted;
	}

	
    /**
     * Multi-valued text is split and converted value by value, as in toLocalized.
     */
    public synchronized String toIndependent(String localized) {
        if (_csticType.isMultiValued()) {
            String[] values = Cstic.parseValues(localized);
            StringBuffer result = new StringBuffer(localized.length());
            char sep = CsticType.getFieldDelimiter();
            for (int i=0; i < values.length; i++) {
                if (i > 0) {
                    result.append(sep);
                }
                result.append(_singleToIndependent(values[i]));
            }
            return result.toString();
        } else {
            return _singleToIndependent(localized);
        }
   }


	private String _singleToIndependent(String localized) {
        
		String independent="";

		if (  localized!=null &&
                !localized.equals(CsticType.getNilString())) {
			switch (_csticType.getValueType()) {
				case -1:
				// These values pass through unchanged; unlike output, no truncation to
				// _totalLength is applied.
				case 7:
					// whether this cstic keeps to a specific format
					//is more the responsibility of the conversion class		
                    independent = localized;
					break;

				case 0: // enum
				case 3:

					// enum means a translation table.

					if (_ltoi != null) {
						independent = (String) _ltoi.get(localized);

						if (independent == null)
							independent = localized;
					} else {
                        independent = localized;
                    }
					break;

				case 4: // date

					try {
					    // Parsing goes through _DateFormat, so plain numbers in YYYYMMDD or
					    // MMDDYYYY order are accepted as well as the locale's short form and
					    // MM/dd/yyyy.
					    Date d = _getDateFormat().parse(localized);
                        GregorianCalendar c = new GregorianCalendar();
						c.setTime(d);

						// keep the semantically sound one based
						// internal format of the date.   
						int internalFormat = (c.get(Calendar.YEAR)) * 10000 +
						                  (c.get(Calendar.MONTH)+1) * 100  +
						                  c.get(Calendar.DATE);

						// year*10000 + month*100 + day always yields YYYYMMDD digit order; years
						// below 1000 give fewer than eight digits.
						independent = Integer.toString(internalFormat);

					} catch (ParseException pe) {
						independent = CsticType.getNilString();

					} catch (NullPointerException pse) {
						independent = CsticType.getNilString();
					}
					break;
				case 1: // int length, fraction length
				case 2: // int, fraction length
				case 5: // int length, fraction length
				case 6: // int, fraction length
                    NumberFormat format = _getNumberFormat();
					if (format != null) {

						// Grouped input is accepted regardless of language, unlike output, where
						// grouping depends on _lang.
						format.setGroupingUsed(true);
						format.setMaximumIntegerDigits(_intLength);
						format.setMaximumFractionDigits(_fractionLength);

						try {
							Number num = format.parse(localized);

							// A parsed number may print in scientific notation with an 'E'; this
							// is why the fraction check below excludes such text.
							independent = num.toString();

                            // let's take a look if independent has the correct format
                            int dotpos = independent.indexOf(".");
                            boolean violated = false;
                            
                            // is this number is  positive and negatives are allowed
                            // we need one character less to encode it (because of the '-' sign)
                            int subtractOneForPositive = (_negativesAllowed && !independent.startsWith("-")) ? 1 : 0;
                            
                            // Example with _internalIntLength 9 and negatives allowed: "-12345678"
                            // fits, but a positive "123456789" exceeds the 8 characters left and
                            // is rejected. With fraction length 2, "12.345" is rejected because it
                            // has 3 digits after the dot.
                            if ( dotpos == -1 ) 
                                violated = independent .length() > (_internalIntLength - subtractOneForPositive);
                            else {
                                // the fraction length is only checked if the integer part fits
                                // and the value is not in scientific notation

                                if ( dotpos <= (_internalIntLength - subtractOneForPositive) && 
                                     !independent.contains("E") )
                                     violated = (independent.length() - dotpos  - 1) > _fractionLength;
                                else if ( independent.contains("E") )
                                     violated = new BigDecimal(independent).toBigInteger().toString().length() > (_internalIntLength - subtractOneForPositive);
                                else
                                     violated = true;
                            }
                            
							// Reject negative numbers unless the mask
							// starts with a '-' sign.

							if (!_negativesAllowed)
								violated = violated || independent.startsWith("-");
							
							// Any violation yields the nil string, never a clipped value.
							if (violated) {
                                independent = CsticType.getNilString();
							}
						} catch (ParseException pe) {
                            independent = CsticType.getNilString();
							
						}
					} else {
						// Without a number format, the localized text is kept as the independent
						// value.
						independent = localized;
					}

					break;

                default:
                    independent = localized;
			} // switch
		} else {
            independent = CsticType.getNilString();
        }
        
		return independent;
	}

	// services for the type class as below

	/**
	 * @return the length of the formatted string.
	 */
	public int getFormatTotalLength() {
		return _totalLength;
	}

	/**
	 * @return the length of the integer part of the format.
	 */
	public int getFormatIntLength() {
		return _intLength;
	}

	/**
	 * @return the length of the fraction part of the format.
	 */
	public int getFormatFractionLength() {
		return _fractionLength;
	}

    /**
     * A new date formatter is built on every call, so a changed default language takes effect when
     * _lang is null.
     */
    private DateFormat _getDateFormat() {
        // resolve languages.
        //
        language lang = (_lang == null) ? EalSession.getDefaultLanguage() :_lang ;
        return new _DateFormat(lang.get_locale());
    }

    /**
     * The language is resolved on every call, so a changed default language takes effect when
     * _lang is null.
     */
    public NumberFormat _getNumberFormat() {
        // resolve languages.
        //
        language lang = (_lang == null) ? EalSession.getDefaultLanguage() :_lang ;
        return Environment.get_number_format(lang);
    }

    /**
     * Date format that also accepts plain numeric dates and falls back to
     * the MM/dd/yyyy pattern.
     */
    private class _DateFormat extends java.text.DateFormat {

        /**
         * inner, the locale's SHORT date format, does all output; englishParser serves only as the
         * last parse fallback.
         */
        private java.text.DateFormat inner;

        private SimpleDateFormat englishParser;
        /**
         * Creates new DateFormat
         */
        public _DateFormat(java.util.Locale datelocale) {
            inner = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, datelocale);

            englishParser = new SimpleDateFormat("MM/dd/yyyy", datelocale);
        }

        /**
         * Leniency is applied to both delegates so that either parse path behaves alike.
         */
        public void setLenient(boolean lenient) {
            inner.setLenient(lenient);
            englishParser.setLenient(lenient);

        }

        /**
         * Whole-number input is read as a date and consumes the rest of the text. For YYYYMMDD,
         * number/10000 is the year; for MMDDYYYY it is MMDD, at most 1231, which is why values
         * below 1300 switch the order.
         */
        public java.util.Date parse(String text, ParsePosition position) {
            java.util.Date result;
            try {
                int index = position.getIndex();
                String parseText = text.substring(index);
                int number = Integer.parseInt(parseText);
                position.setIndex(text.length());

                int year = number/10000;
                int month;
                int day;
                // a small year means the number is in MMDDYYYY order
                if (year<1300) {
                    year = number%10000;
                    int inter = number/10000;
                    month = inter/100;
                    day = inter%100;
                } 
                else {
                    int inter = number%10000;
                    month = inter/100;
                    day = inter%100;
                }
                // The month is zero-based here too, and out-of-range parts roll over.
                result = new GregorianCalendar(year, month-1, day).getTime();
            } catch (java.lang.NumberFormatException nfe) {
                // Parse the date using regular parsing
                result = inner.parse(text, position);
                // A failed DateFormat parse returns null and leaves the index unchanged, so
                // englishParser starts at the same position.
                if (result == null) {
                    // dann versucht man es direkt mit englischem format.
                    //
                    result = englishParser.parse(text, position);

                }
            }
            return result;
        }

        public StringBuffer format(java.util.Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
            return inner.format(date, toAppendTo, fieldPosition);
        }

        public _DateFormat clone() {
            return (_DateFormat) super.clone();
        }
    }

} //  CsticValueFormat
