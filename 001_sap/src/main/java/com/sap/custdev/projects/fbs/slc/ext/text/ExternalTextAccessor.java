package com.sap.custdev.projects.fbs.slc.ext.text;

import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.custdev.projects.fbs.slc.ext.text.ExternalTextRecord.ExternalTextKey;
import com.sap.custdev.projects.fbs.slc.ext.text.ExternalTextRecord.LongTextElement;
import com.sap.custdev.projects.fbs.slc.ext.text.ExternalTextRecord.TextElement;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_longtxt_seq;
import com.sap.sce.kbrt.kb_product;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.language;
import com.sap.sxe.util.symbol_value;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.exception.CacheException;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * One accessor per knowledgebase, shared through the cache region. Texts are loaded lazily, once
 * per language, on the first lookup in that language.
 */
public class ExternalTextAccessor {

    /** Logging Handle. */
    private static final ILoggingHandle location = LoggingServiceFactory
        .getLoggingHandle(ExternalTextAccessor.class);

    /** Cache region name for external text accessors. */
    private static final String EXTERNAL_TEXT_ACCESSOR_CACHE_REGION = "/AP/CFG/EXTERNAL_TEXT";
    /**
     * Outer key is the language id and the inner key is the text key. Both levels are synchronized
     * maps because the shared accessor is read concurrently.
     */
    private Map<String, Map<ExternalTextKey, ExternalTextValue>> externalTextMap;
    private String kbName;

    private ExternalTextAccessor(String kbName) {
        this.kbName = kbName;
        this.externalTextMap =
            Collections.synchronizedMap(new HashMap<String, Map<ExternalTextKey, ExternalTextValue>>());
    }

    /**
     * Forcefully updates the External Text Accessor object in the cache with a new external text
     * accessor object and returns it.
     * <p>
     * 
     * @param kbName - Name of the Knowledgebase for which the external text accessor object should
     * be returned.
     * @return External Text Accessor object matching the Knowledgebase, <code>null</code> otherwise.
     */
    public static ExternalTextAccessor refreshExternalTexts(String kbName) {
        // Always stores a fresh, empty accessor, so every language is loaded again on its next
        // lookup.
        ExternalTextAccessor accessor = null;

        CacheFacade accessorCache = CacheUtil.getCacheFacade(EXTERNAL_TEXT_ACCESSOR_CACHE_REGION);
        accessor = new ExternalTextAccessor(kbName);
        if (location.beDebug()) {
            location.debugT("New External Text Accessor object is created for KB name"+kbName);
        }
        try {
            accessorCache.put(kbName, accessor);
        } catch (CacheException e) {
        	location.catching(e);
        }

        // The object is read back from the cache rather than returned directly. If the put failed,
        // the caller gets whatever the cache still holds, possibly null.
        return (ExternalTextAccessor)accessorCache.get(kbName);
    }

    /**
     * Returns the External Text accessor object matching the knowledgebase name.
     * <p>
     * This method returns the External Text accessor object matching the Knowledgebase name and
     * <code>null</code> otherwise. In case of a cache miss, stores a new External Text object in the
     * cache for the KBname and returns it.
     * <p>
     * 
     * @param kbName - Name of the Knowledgebase for which the external text accessor object should
     * be returned.
     * @return External Text Accessor object matching the Knowledgebase, <code>null</code> otherwise.
     */
    public static ExternalTextAccessor getExternalTextAccessor(String kbName) {
        ExternalTextAccessor accessor = null;

        CacheFacade accessorCache = CacheUtil.getCacheFacade(EXTERNAL_TEXT_ACCESSOR_CACHE_REGION);
        accessor = (ExternalTextAccessor)accessorCache.get(kbName);

        // On a miss a new accessor is stored. The result is read back from the cache so callers
        // share the cached instance.
        if (null == accessor) {
            accessor = new ExternalTextAccessor(kbName);
            try {
                accessorCache.put(kbName, accessor);
            } catch (CacheException e) {
                location.catching(e);
            }
        }

        return (ExternalTextAccessor)accessorCache.get(kbName);
    }

    private synchronized void ensureCacheInitialized(language lang) {
        // External Texts are stored in language dependent way.
        // so if the cache not initialized for that particular language,
        // load them
        if (!this.externalTextMap.keySet().contains(lang.get_id())) {
            try {
                Map<ExternalTextKey, ExternalTextValue> extTextObjectMap =
                    Collections
                        .synchronizedMap(new HashMap<ExternalTextKey, ExternalTextValue>());
                if (location.beDebug()) {
                    location.debugT(" Start building the synchronize cache for external text");
                }
                this.externalTextMap.put(lang.get_id(), extTextObjectMap);

                // This is the same map that was just put.
                extTextObjectMap = externalTextMap.get(lang.get_id());

                // Load External Text for KB type
                loadKbTypeText(lang, extTextObjectMap);
                // Load External Text for KB Cstic
                loadKbCsticText(lang, extTextObjectMap);

                // Load External Text for CSTIC Values
                loadSymbolValueText(lang, extTextObjectMap);

                // Load External Long Texts
                loadLongText(lang, extTextObjectMap);
                
            } catch (Exception e) {
                location.catching("Eror loading External Text", e);
                this.externalTextMap.remove(lang.get_id());
            }
        }
    }    

    private void loadLongText(language lang,
        Map<ExternalTextKey, ExternalTextValue> extTextObjectMap) {
        // Load long texts
        List<ExternalTextRecord> longTextRecords = ExternalTextLoader.loadLongText(lang, this.kbName);
        if (longTextRecords != null) {
            for (ExternalTextRecord record : longTextRecords) {
                updateExternalTextCache(record);
            }
        }

    }

    private void loadSymbolValueText(language lang,
        Map<ExternalTextKey, ExternalTextValue> extTextObjectMap) {
        // Load Cstic Value
        List<ExternalTextRecord> valueTextRecords =
            ExternalTextLoader.loadCsticValueText(lang, this.kbName);
        if (valueTextRecords != null) {
            for (ExternalTextRecord record : valueTextRecords) {
                updateExternalTextCache(record);
            }
        }

    }

    private void loadKbCsticText(language lang,
        Map<ExternalTextKey, ExternalTextValue> extTextObjectMap) {
        // Load KB CStic
        List<ExternalTextRecord> csticTextRecords =
            ExternalTextLoader.loadKbCsticText(lang, this.kbName);
        if (csticTextRecords != null) {
            for (ExternalTextRecord record : csticTextRecords) {
                updateExternalTextCache(record);
            }
        }
    }

    private void loadKbTypeText(language lang,
        Map<ExternalTextKey, ExternalTextValue> extTextObjectMap) {
        // Load KBType records
        List<ExternalTextRecord> kbTypeTextRecords =
            ExternalTextLoader.loadKbTypeText(lang, this.kbName);
        if (null != kbTypeTextRecords) {
            for (ExternalTextRecord record : kbTypeTextRecords) {
                updateExternalTextCache(record);
            }
        }

    }

    /**
     * Each record is filed under its own language id, not the requested one, creating the inner
     * map and value on first sight. A key that appears in several records collects all of their
     * dated texts in one value.
     */
    private void updateExternalTextCache(ExternalTextRecord record) {
        Map<ExternalTextKey, ExternalTextValue> objectMap = this.externalTextMap.get(record.getLanguageId());
        if (objectMap == null) {
            objectMap = Collections
                .synchronizedMap(new HashMap<ExternalTextKey, ExternalTextValue>());
            this.externalTextMap.put(record.getLanguageId(), objectMap);

            objectMap = externalTextMap.get(record.getLanguageId());
        }
        ExternalTextValue textObject = objectMap.get(record.getCacheKey());
        if (textObject == null) {
            textObject = new ExternalTextValue();
            objectMap.put(record.getCacheKey(), textObject);

            textObject = objectMap.get(record.getCacheKey());
        }
        // Null elements are ignored, so a record that carries only a long text adds no
        // description, and the reverse.
        textObject.addDescription(record.getShortText());
        textObject.addLongText(record.getLongText());

    }

    private ExternalTextValue getTextObject(language lang, ExternalTextKey objKey) {
        ensureCacheInitialized(lang);

        Map<ExternalTextKey, ExternalTextValue> objectMap = this.externalTextMap.get(lang.get_id());
        // Null when no text exists for the key; every public getter then returns null.
        return objectMap == null ? null : objectMap.get(objKey);
    }

    /**
     * Retrieves short text of the OOClass using the OO class key name.
     * OO class key name is formed as a composite key with all the OO Class fields.
     * 
     * @param kbType
     * @param lang
     * @return Short Text of the final refined OO Class name.
     */
    public String getOClassExternalText(kb_type kbType, language lang, SAPDate effectiveDate) {
        ExternalTextValue textObject = getTextObject(lang, getExtTextKey(kbType));
        return textObject == null ? null : textObject.getDescription(effectiveDate);
    }

    /**
     * Retrieves long text of the OOClass using the OO class key name.
     * OO class key name is formed as a composite key with all the OO Class fields.
     * 
     * @param kbType
     * @param lang
     * @return LongText of the final refined OO Class name.
     */
    public kb_longtxt_seq getOoClassExternalLongText(kb_type kbType, language lang, SAPDate effectiveDate) {
        ExternalTextValue textObject = getTextObject(lang, getExtTextKey(kbType));
        return textObject == null ? null : textObject.getLongText(effectiveDate);
    }    
    
    /**
     * Returns Short text of the cstic using the Cstic key.
     * 
     * @param kbCstic
     * @param lang
     * @return Short text of the KB cstic
     */
    public String getCsticExternalText(kb_cstic kbCstic, language lang, SAPDate effectiveDate) {
        ExternalTextValue textObject = getTextObject(lang, getExtTextKey(kbCstic));
        return textObject == null ? null : textObject.getDescription(effectiveDate);
    }
    
    /**
     * Retrieves long text of the cstic key. Cstic Name is used as key.
     * 
     * @param kbCstic
     * @param lang
     * @return LongText of the Cstic.
     */
    public kb_longtxt_seq getCsticExternalLongText(kb_cstic kbCstic, language lang, SAPDate effectiveDate) {
        ExternalTextValue textObject = getTextObject(lang, getExtTextKey(kbCstic));
        return textObject == null ? null : textObject.getLongText(effectiveDate);
    }
    
    /**
     * Returns Value text of the cstic using Cstic Name and cstic value.
     * 
     * @param kbCstic
     * @param csticValue
     * @param lang
     * @return Short text of the KB cstic value.
     */
    public String getCsticValueExternalText(kb_cstic kbCstic, symbol_value csticValue,
        language lang, SAPDate effectiveDate) {
        ExternalTextValue textObject = getTextObject(lang, getExtTextKey(kbCstic, csticValue));
        return textObject == null ? null : textObject.getDescription(effectiveDate);
    }    
       
    private ExternalTextKey getExtTextKey(kb_type kbType) {
        // Products get type "MARA" and all other types get "KLAH". The name is the joined list of
        // the expanded class names.
        String objectType = (kbType instanceof kb_product) ? "MARA" : "KLAH";
        String objectName = getName(kbType);

        return new ExternalTextKey(objectType, objectName, null);
    }

    private ExternalTextKey getExtTextKey(kb_cstic kbCstic) {
        String objectType = "CSTIC";
        String objectName = kbCstic.expl_get_text();

        return new ExternalTextKey(objectType, objectName, null);
    }

    /**
     * The value's external string is the third key part, and the type "SYMBOL" keeps value keys
     * apart from "CSTIC" keys for the same characteristic.
     */
    private ExternalTextKey getExtTextKey(kb_cstic kbCstic, symbol_value csticValue) {
        String objectType = "SYMBOL";
        String objectName = kbCstic.expl_get_text();
        String valueName = csticValue.to_ext_string();

        return new ExternalTextKey(objectType, objectName, valueName);
    }
    
    public kb_longtxt_seq getCsticValueExternalLongText(kb_cstic kbCstic, symbol_value csticValue, language lang, SAPDate effectiveDate) {
        ExternalTextValue textObject = getTextObject(lang, getExtTextKey(kbCstic, csticValue));
        return textObject == null ? null : textObject.getLongText(effectiveDate);
    }   
           
    /**
     * Dated texts for one key, held in sorted, synchronized sets so that lookups walk them in sort
     * order.
     */
    class ExternalTextValue {
        Set<TextElement> descriptions = Collections.synchronizedSet(new TreeSet<TextElement>());
        Set<LongTextElement> longTexts = Collections.synchronizedSet(new TreeSet<LongTextElement>());

        public ExternalTextValue() {
        }

        /**
         * The last element, in set order, whose valid-from is not after the date wins. The result
         * is null when the set is empty or every element starts later. For example, if elements
         * sort by valid-from ascending and start on day 10 and day 20, a query for day 15 returns
         * the day-10 text.
         */
        public String getDescription(SAPDate date) {
            String description = null;
            for (TextElement currElement : this.descriptions) {
                // The after check is strict, so an element that starts exactly on the date is
                // valid.
                if (currElement.validFromDate.after(date)) {
                    // not yet valid
                    continue;
                }
                // no need to check date to:
                // a new date from starts always the validity
                description = currElement.text;
            }
            return description;
        }

        /**
         * Same selection rule as getDescription, applied to long texts.
         */
        public kb_longtxt_seq getLongText(SAPDate date) {
            kb_longtxt_seq longText = null;
            for (LongTextElement currElement : this.longTexts) {
                if (currElement.validFromDate.after(date)) {
                    // not yet valid
                    continue;
                }
                // no need to check date to:
                // a new date from starts always the validity
                longText = currElement.text;
            }
            return longText;
        }

        void addDescription(TextElement sText) {
            if (sText != null) {
                this.descriptions.add(sText);
            }
        }

        void addLongText(LongTextElement lText) {
            if (lText != null) {
                this.longTexts.add(lText);
            }
        }
    }   

    /**
     * Does nothing; texts are reloaded through {@link #refreshExternalTexts(String)}.
     */
    public void refresh() {
    }

    private static char _fieldDelimiter = ',';

    /**
     * Returns the names of the expanded classes of the type, separated by the field delimiter.
     * 
     * @param kbType
     * @return the joined class names
     */
    public static String getName(kb_type kbType) {
        // The class names are joined with the delimiter and none trails at the end. Classes A and
        // B give "A,B", one class gives "A", and an empty expansion gives "".
        oo_class_seq seq = kbType.kb_expand_type();
        Enumeration elts = seq.elements();
        StringBuffer buf = new StringBuffer();
        while (elts.hasMoreElements()) {
            oo_class cls = (oo_class)elts.nextElement();
            buf.append(cls.expl_get_text());
            if (elts.hasMoreElements()) {
                buf.append(_fieldDelimiter);
            }
        }
        return buf.toString();
    }

}
