/*
 * Supplies short and long texts for knowledge-base object types, characteristics and
 * characteristic values in a requested language. It prefers an external text source queried with
 * an effective date and falls back to the texts held in the knowledge base itself. The constructor
 * rejects a null knowledge base and sets up the external accessor only when external texts are
 * enabled in the engine settings and an effectivity date is given. Otherwise every getter goes
 * straight to the knowledge-base fallback. Each getter asks the accessor first, logs the answer at
 * debug level, and uses the fallback whenever that answer is null.
 */
package com.sap.sce.front.base;

import com.sap.custdev.projects.fbs.slc.ext.text.ExternalTextAccessor;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_documentable;
import com.sap.sce.kbrt.kb_longtxt_seq;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.language;
import com.sap.sxe.util.symbol_value;

import java.util.Enumeration;

public class KnowledgeBaseTextReader{

    /**
     * Separator placed between class texts when several classes are joined in the fallback of
     * getOClassText.
     */
    private static char _fieldDelimiter = ',';

    /**
     * Stays null unless both constructor conditions hold; a null here is what makes every getter
     * skip the external lookup.
     */
    private ExternalTextAccessor extTextAccessor;

    /**
     * Passed with each external lookup; setExternalTextDate can replace it later without creating
     * or dropping the accessor.
     */
    private SAPDate effectiveDate;

    private final static ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(
                  KnowledgeBaseTextReader.class.getName());

   public KnowledgeBaseTextReader (KnowledgeBase kb, SAPDate effectivityDate) {
       if (null == kb) {
           throw new IllegalArgumentException("KB can not be null.");
       }

       // Both conditions are needed: with external texts enabled but a null date, no accessor is
       // created and only knowledge-base texts are returned.
       if (engine_settings.isExternalTextEnabled() && null != effectivityDate) {
           extTextAccessor = ExternalTextAccessor.getExternalTextAccessor(kb.getKbName());
           effectiveDate = effectivityDate;

           if (location.beDebug()) {
               location.debugT("New KnowledgeBaseTextReader is created for KB Name " + kb.getKbName());
           }
       }
   }


   /**
    * returns Text for the specified KbType. The KbType can be OOCLass or Product.
    *
    * It is required that condition kbType instanceof kb_documentable is met
    * for the object of kb_type interface.
    */
   public String getOClassText(kb_type kbType, language lang) {
      String returnText = null;

      if (extTextAccessor != null) {
          returnText = extTextAccessor.getOClassExternalText(kbType, lang, effectiveDate);

          if (location.beDebug()) {
              location.debugT("External OClass Text : kbType " + kbType + " and description : " + returnText + " with effectiveDate " + effectiveDate);
          }
      }

      // A null external answer falls back to the joined texts of all classes the type expands to.
      return (returnText == null) ? getLangDepName(kbType, lang) : returnText;
   }

   /**
    * returns LongText for the specified KbType. The KbType can be OOCLass or Product.
    *
    * It is required that condition kbType instanceof kb_documentable is met
    * for the object of kb_type interface.
    */
   public kb_longtxt_seq getOoClassLongText(kb_type kbType, language lang) {
      kb_longtxt_seq returnText = null;

      if (extTextAccessor != null) {
          returnText = extTextAccessor.getOoClassExternalLongText(kbType, lang, effectiveDate);

          if (location.beDebug()) {
              location.debugT("External OoClass Long Text : kbType " + kbType + " and description : " + returnText + " with effectiveDate " + effectiveDate);
          }
      }

      // The fallback casts to kb_documentable, so a kb_type that does not implement it fails here
      // with a ClassCastException.
      return (returnText == null) ? ((kb_documentable)kbType).kb_get_longtxt(lang) : returnText;
   }

   // purpose of this method is to get language dep name of kb_type object,
   // can be product or class.
   // also there could be serveral classes into chain,
   // - so get all language dep names of them

   private String getLangDepName(kb_type kbType, language lang) {

      // Expands the type into its classes and concatenates their texts in sequence order. Classes
      // A and B give "textA,textB", a single class gives its text alone, and an empty sequence
      // gives "".
      oo_class_seq seq = kbType.kb_expand_type();
      Enumeration elts = seq.elements();
      StringBuffer buf = new StringBuffer();
      while(elts.hasMoreElements()) {
         oo_class cls = (oo_class) elts.nextElement();
         buf.append(cls.expl_get_text(lang));
         // Checked after appending, so the delimiter only ever falls between two entries and never
         // trails.
         if (elts.hasMoreElements())
            buf.append(_fieldDelimiter);
      }
      return buf.toString();
   }

   public String getCsticText(kb_cstic kbCstic, language lang) {
      String returnText = null;

      if (extTextAccessor != null) {
          returnText = extTextAccessor.getCsticExternalText(kbCstic, lang, effectiveDate);

          if (location.beDebug()) {
              location.debugT("External Cstic Text : kbCstic Name " + kbCstic + " and Text : " + returnText + " with effectiveDate " + effectiveDate);
          }
      }

      // Only a null external answer triggers the fallback; an empty external string is returned as
      // it is.
      return (returnText == null) ? kbCstic.expl_get_text(lang) : returnText;
   }

   public kb_longtxt_seq getCsticLongText(kb_cstic kbCstic, language lang) {
      kb_longtxt_seq returnText = null;

      if (extTextAccessor != null) {
          returnText = extTextAccessor.getCsticExternalLongText(kbCstic, lang, effectiveDate);

          if (location.beDebug()) {
              location.debugT("External Cstic Long Text : kbCstic Name " + kbCstic + " and Long Text : " + returnText + " with effectiveDate " + effectiveDate);
          }
      }

      return (returnText == null) ? kbCstic.kb_get_longtxt(lang) : returnText;
   }

   public String getCsticValueText(kb_cstic kbCstic, symbol_value csticValue, language lang) {
      String returnText = null;

      if (extTextAccessor != null) {
          returnText = extTextAccessor.getCsticValueExternalText(kbCstic, csticValue, lang, effectiveDate);

          if (location.beDebug()) {
              location.debugT("External Cstic value Text : kbCstic Name " + kbCstic + " and Value Text : " + returnText + " with effectiveDate " + effectiveDate);
          }
      }

      return (returnText == null) ? kbCstic.kb_get_val_text(csticValue, lang) : returnText;
   }

   public kb_longtxt_seq getCsticValueLongText(kb_cstic kbCstic, symbol_value csticValue, language lang) {
      kb_longtxt_seq returnText = null;
      if (extTextAccessor != null) {
          returnText = extTextAccessor.getCsticValueExternalLongText(kbCstic, csticValue, lang, effectiveDate);

          if (location.beDebug()) {
              location.debugT("External Cstic value Long Text : kbCstic Name " + kbCstic + " and Long Value Text : " + returnText + " with effectiveDate " + effectiveDate);
          }
      }

      return (returnText == null) ? kbCstic.kb_get_val_longtxt(csticValue, lang) : returnText;
   }

   /**
    * Only affects later lookups when the accessor exists; it cannot enable external texts if the
    * constructor left the accessor null.
    */
   public void setExternalTextDate(SAPDate effectiveDate) {
       this.effectiveDate = effectiveDate;
   }

}
