package com.sap.custdev.projects.fbs.slc.ext.text;

import com.sap.sce.kbrt.kb_longtxt_seq;
import com.sap.sxe.sys.SAPDate;

/**
 * External text record used for external text caching
 */
public class ExternalTextRecord {
  
  /**
   * The key excludes language and date. Texts of one object in different languages or with
   * different from-dates therefore share a key, and records carry those two separately.
   */
  private ExternalTextKey key;
  
  private String description;
  
  private kb_longtxt_seq longText;
  
  private SAPDate date;
  
  private String langId;
  

  /**
   * Creates an external text record containing the data for one entity
   * @param objectType   type of object it relates to: e.g. "OCLASS" / "CSTIC" / "SYMBOL"
   * @param objectName   name of obj e.g. "Z_ROOT" / "ZZ_8_TEST"
   * @param valueName    name of the value, or null
   * @param langId       language (each record per one language)
   * @param description  short description text
   * @param langTxtSeq   long text lines
   * @param date         date to derive the valid text from
   */
  public ExternalTextRecord (
      String objectType, 
      String objectName, 
      String valueName,
      String langId,
      String description,
      kb_longtxt_seq langTxtSeq,
      SAPDate date
    ) {
    // The key is built once here. The record does not keep the three parts separately.
    this.key = new ExternalTextKey(objectType, objectName, valueName);
    this.description = description;
    this.longText = langTxtSeq;
    this.date = date;
    this.langId = langId;
  }

  /**
   * @return
   *   The ISO Lang ID associated with this record
   */
  public String getLanguageId() {
    return langId;
  }


  /**
   * @return
   *   The caching key associated with this record
   */
  public ExternalTextKey getCacheKey() {
    return key;
  }
  
  /**
   * @return
   *   The short text associated with this record as TextElement, or null if not existing
   */
  public TextElement getShortText() {
    // Returns a new element on each call, pairing the text with this record's date. Records built
    // from long-text rows have a null description, so this returns null for them.
    if (description != null) return new TextElement(description, date);
    else return null;
  }
  
  /**
   * @return
   *   The long text associated with this record as LongTextElement, or null if not existing
   */
  public LongTextElement getLongText() {
    // Null for records built from short-text rows, which pass no sequence.
    if (longText != null) return new LongTextElement(longText, date);
    else return null;
  }
  
  
  /**
   * @return Text representation of this object.
   */
  public String toString() {
    return "[" + langId + ", " + date + "]- " + key;
  }
  
  
  
  /** 
   * Identifier for a text:
   * objectType    "OCLASS" / "CSTIC"
   * objectName    "Z_ROOT" / "ZZ_8_TEST"
   * valueName    "1.234" / ZZ_8_TEST_VALUE
   */
  static class ExternalTextKey {
    /**
     * These fields are package-visible and not final. Changing them after the key is placed in a
     * hashed collection changes its hash.
     */
    String objectType;
    String objectName;
    String valueName;
    
    ExternalTextKey (String objectType, String objectName, String valueName) {
      this.objectType=objectType;
      this.objectName=objectName;
      this.valueName=valueName;

    }
    

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
      if (obj == null) return false;
      if (!(obj instanceof ExternalTextKey)) return false;
      ExternalTextKey other = (ExternalTextKey) obj;
      // objectType and objectName of this key are dereferenced, so a key used as the receiver of
      // equals needs both non-null.
      if (!this.objectType.equals(other.objectType)) return false;
      if (!this.objectName.equals(other.objectName)) return false;
      // Two keys whose value names are the same reference, including both null, count as equal
      // without calling equals.
      if (this.valueName != other.valueName && (this.valueName == null || !this.valueName.equals(other.valueName))) return false;
      return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31*result + (objectType == null ? 0 : objectType.hashCode());
      result = 31*result + (objectName == null ? 0 : objectName.hashCode());
      // A null part hashes as 0, so CSTIC keys with a null value name get a stable hash.
      result = 31*result + (valueName == null ? 0 : valueName.hashCode());
      return result;
    }
  
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
      return objectType + " " + objectName + " " + valueName;
    }

  }
  
    
  
  /**
   * A short text with the date it is valid from. It sorts by that date only, so two texts with the
   * same date compare as 0 even when the texts differ.
   */
  static class TextElement implements Comparable<TextElement>{
    String text;
    SAPDate validFromDate;
    
    TextElement(String shortText, SAPDate validityDate) {
      this.text = shortText;
      this.validFromDate =validityDate;
    }
    
    /**
     * @return the text
     */
    public String getText() {
      return text;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == null) return false;
      if (!(obj instanceof ExternalTextRecord.TextElement)) return false;
      ExternalTextRecord.TextElement other = (ExternalTextRecord.TextElement) obj;
      
      // Both the date and the text are dereferenced here, so equals needs them non-null on this
      // element.
      if (!this.validFromDate.equals(other.validFromDate)) return false;
      if (!this.text.equals(other.text)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31*result + (validFromDate == null ? 0 : validFromDate.hashCode());
      result = 31*result + (text == null ? 0 : text.hashCode());
      return result;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(ExternalTextRecord.TextElement o) {
      // The natural order is ascending by valid-from date, so the latest text in a sorted
      // collection is the one valid for the newest date.
      return this.validFromDate.compareTo(o.validFromDate);
    }
    
    
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
      return validFromDate + " - " + text;
    }
    
  }
  
  /**
   * Long-text counterpart of TextElement, with the same date-only ordering. Equality also depends
   * on how the sequence type defines equals.
   */
  static class LongTextElement implements Comparable<LongTextElement>{
    kb_longtxt_seq text;
    SAPDate validFromDate;
    
    LongTextElement(kb_longtxt_seq longText, SAPDate validityDate) {
      this.text = longText;
      this.validFromDate =validityDate;
    }
    
    /**
     * @return the text
     */
    public kb_longtxt_seq getText() {
      return text;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == null) return false;
      if (!(obj instanceof ExternalTextRecord.LongTextElement)) return false;
      ExternalTextRecord.LongTextElement other = (ExternalTextRecord.LongTextElement) obj;
      
      if (!this.validFromDate.equals(other.validFromDate)) return false;
      if (!this.text.equals(other.text)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31*result + (validFromDate == null ? 0 : validFromDate.hashCode());
      result = 31*result + (text == null ? 0 : text.hashCode());
      return result;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(ExternalTextRecord.LongTextElement o) {
      return this.validFromDate.compareTo(o.validFromDate);
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
      return validFromDate + " - " + text;
    }
    
  }

  
}
