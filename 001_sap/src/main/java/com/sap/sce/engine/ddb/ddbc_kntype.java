/*
 * Defines a fixed set of shared knowledge-type instances, each holding a display name, a short
 * database code and an integer priority. ddb_get_kntype maps a stored code back to one of these
 * constants, and ddb_get_db_value and tms_serialization_id give the code back. equals and hashCode
 * look only at the code, and lt orders instances by priority. expl_get_owner_text picks a helper
 * by testing which constant this instance equals. Each helper builds an owner description: from
 * the name plus segment or author text when no language is given, or from a numbered message in
 * ResourceAccessor_T100_ARBG34 when one is.
 */
package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_pattern;
import com.sap.sce.kbrt.kb_dependency;
import com.sap.sxe.ResourceAccessor_T100_ARBG34;
import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.translatable;

import java.io.Serializable;

/**
  <strong>The class represents the knowledge type.

  <p>This enumeration class provides the possible knowledge source types.
  Allow comparison.</strong>
*/

public class ddbc_kntype
implements knowledge_type, comparable, Serializable {

/**
 * Logger written to only by ddbx_generic_owner_text, when a message lookup gives back null or an
 * empty string and the plain-name text is returned instead.
 */
private static final ILoggingHandle m_location 
	= LoggingServiceFactory.getLoggingHandle(ddbc_kntype.class);

  /**
   * Message numbers passed to ResourceAccessor_T100_ARBG34.get_msg_from_t100 by the owner-text
   * helpers; each branch of expl_get_owner_text chooses one of them.
   */
  private static final int C_CSTR_MSG= 610;
  private static final int C_MRULE_MSG= 611;
  private static final int C_RRULE_MSG= 612;
  private static final int C_USER_MSG= 615;
  private static final int C_ENSURE_MSG= 616;
  private static final int C_PROC_MSG= 680;
  private static final int C_SELCOND_MSG= 681;
  private static final int C_PRECOND_MSG= 682;
  private static final int C_STATIC_DEFAULT_MSG= 685;
  private static final int C_DYNAMIC_DEFAULT_MSG= 687;
  private static final int C_EXT_SYS_MSG= 686;
  private static final int C_LOADER_MSG= 688;
  private static final int C_SYNC_MSG= 690;
  private static final int C_SOFT_SYNC_MSG= 691;

  /**
   * Database codes read by ddb_get_kntype. Both the blank and the empty string read as C_USER. "1"
   * and "7" both give C_PROCEDURE, and "3" and "6" both give C_KB. Instances only hold
   * C_PROCEDURE_DB and C_KB_DB, so reading "1" and writing the result back yields "7".
   */
  private static final String C_USER_DB= " ";
  private static final String C_USER_ALT_DB= "";
  private static final String C_ACTION_DB= "1";
  private static final String C_SELCOND_DB= "2";
  private static final String C_CLASS_DB= "3";
  private static final String C_CSTR_DB= "4";
  private static final String C_DDB_DB= "5";
  private static final String C_KB_DB= "6";
  private static final String C_PROCEDURE_DB= "7";
  private static final String C_DEFAULT_DB= "8";
  private static final String C_MRULE_DB= "A";
  private static final String C_RRULE_DB= "B";
  private static final String C_PRECOND_DB= "C";
  private static final String C_EXTERNAL_SYSTEM_DB= "X";
  private static final String C_LOADER_DB= "L";
  private static final String C_SYNC_DB= "S";
  private static final String C_SOFT_SYNC_DB= "SS";

  /**
   * Priorities compared by lt, where a higher number means a greater kind. Values are not
   * distinct: SELCOND, PROCEDURE and PRECOND all use 256, so lt between any two of them is false
   * both ways.
   */
  private static final int C_USER_PRIO= 1024;
  private static final int C_EXTERNAL_SYSTEM_PRIO= 1020;
  private static final int C_DEFAULT_PRIO= 384;
  private static final int C_SELCOND_PRIO= 256;
  private static final int C_CSTR_PRIO= 128;
  private static final int C_DDB_PRIO= 64;
  private static final int C_KB_PRIO= 512;
  private static final int C_PROCEDURE_PRIO= 256;
  private static final int C_MRULE_PRIO= 130;
  private static final int C_RRULE_PRIO= 150;
  private static final int C_PRECOND_PRIO= 256;
  private static final int C_LOADER_PRIO= 8;
  private static final int C_SYNC_PRIO= 96;
  private static final int C_SOFT_SYNC_PRIO= 352;

  /**
    The <strong>user defined (constraints)
    </strong> rule type. User specified intensional knowledge
  */
  public static final ddbc_kntype C_USER=
    new ddbc_kntype(
      "USER", C_USER_DB, C_USER_PRIO
    );

  /**
    The rule type for rules which connects a computed (or extensial) attribute with
    a predefined instance selection procedure. Extensional knowledge.
  */
  public static final ddbc_kntype C_DDB=
    new ddbc_kntype("DDB", C_DDB_DB, C_DDB_PRIO);

  /**
    The rule type <strong>"knowledgebase"
    </strong> . Contains intensional knowledge.
  */
  public static final ddbc_kntype C_KB=
    new ddbc_kntype("KB", C_KB_DB, C_KB_PRIO);

  /**
    The rule type for <strong>first order constraints
    </strong>.
  */
  public static final ddbc_kntype C_CSTR=
    new ddbc_kntype(
      // cstr

      "CSTR", C_CSTR_DB, C_CSTR_PRIO
    );

  /** generation rules - intensional knowledge. Named <strong>inference rules</strong>. */
  public static final ddbc_kntype C_MRULE=
    new ddbc_kntype(
      // inference rules

      "MRULE", C_MRULE_DB, C_MRULE_PRIO
    );

  /**
    The rule type for repair rules (Disambiguation). Intensional
    knowledge.
  */
  public static final ddbc_kntype C_RRULE=
    new ddbc_kntype(
      // repair rules

      "RRULE", C_RRULE_DB, C_RRULE_PRIO
    );

  /**
    Extensional procedural knowledge. Used for text interface buttons and other
    things.
  */
  public static final ddbc_kntype C_PROCEDURE=
    new ddbc_kntype(
      // select methods

      "PROCEDURE", C_PROCEDURE_DB, C_PROCEDURE_PRIO
    );

  /** instance selection conditions which are evaluated be vertical transitions. */
  public static final ddbc_kntype C_SELECTION_CONDITION=
    new ddbc_kntype(
      // selection conditions

      "SELCOND", C_SELCOND_DB, C_SELCOND_PRIO
    );

  /** evaluated by define-instance transitions. */
  public static final ddbc_kntype C_PRECONDITION=
    new ddbc_kntype(
      // preconditions

      "PRECOND", C_PRECOND_DB, C_PRECOND_PRIO
    );

  /**
    The dependency rule type representing the default function.
    Intensional knowledge (except of loader rules).
  */
  public static final ddbc_kntype C_DEFAULT=
    new ddbc_kntype(
      // default rules

      "DEFAULT", C_DEFAULT_DB, C_DEFAULT_PRIO
    );

  /** The  <strong>loader rules</strong>. Extensional knowledge. */
  public static final ddbc_kntype C_LOADER=
    new ddbc_kntype(
      // loader rules

      "LOADER", C_LOADER_DB, C_LOADER_PRIO
    );

  /** the rule type for <strong> instances of the DDB representing external systems </strong> */
  public static final ddbc_kntype C_EXTERNAL_SYSTEM=
    new ddbc_kntype("EXTERNAL SYSTEM",
    C_EXTERNAL_SYSTEM_DB, C_EXTERNAL_SYSTEM_PRIO
    );

  /**
    the rule type for <strong>default instances and values of the DDB representing
    system configuration parameters. E q several configuration parameters must not
    necessarily active in the current KB
    </strong>
  */
  public static final ddbc_kntype C_SYNC=
    new ddbc_kntype("SYNC", C_SYNC_DB, C_SYNC_PRIO);

  /**
    the rule type for <strong> pooled power objects of the DDB representing external
    systems </strong>
  */
  public static final ddbc_kntype C_SOFT_SYNC=
    new ddbc_kntype("C_SOFT_SYNC", C_SOFT_SYNC_DB, C_SOFT_SYNC_PRIO);

  /**
   * Priority 0 is below every other priority, so lt(C_NIL, x) is true for each other constant.
   * C_NIL has a null name and a null code, which makes its equals false against everything, itself
   * included.
   */
  private static final int C_NIL_PRIO= 0;

  /** the undefined rule type. this instance only exists to serve queries. */
  public static final ddbc_kntype C_NIL=
    new ddbc_kntype(null, null, C_NIL_PRIO);

  /**
   * m_string is the display name used by toString and the language-free texts, m_db_value is the
   * only key for equals and hashCode, and m_priority is the only input to lt.
   */
  private String m_string;
  private String m_db_value;
  private int m_priority;

  /** creates an instance of this class. <br>

<STRONG>Precondition:</STRONG> <TT> Kntype is element of {C_USER, C_DDB, ...
C_NIL} </TT>. */
  protected ddbc_kntype(String string, String db_value, int priority) {
    m_string= string;
    m_db_value= db_value;
    m_priority= priority;
  }

  /**
   * The serialization id is the database code, so instances with the same code serialize
   * identically.
   */
  public String tms_serialization_id() {
    return ddb_get_db_value();
  }

  /**
   * Tests equality against each constant in turn, which compares database codes. The segment must
   * be a ddbc_segment for DDB and KB because it is cast. The author must be a kbrti_pms_pattern
   * for CSTR, MRULE and RRULE. An instance matching none of the constants, such as C_NIL, gets the
   * fixed "unknown kntype" string.
   */
  public String expl_get_owner_text(Object segment, Object author, language lang)
    throws exc_not_found {
    if (equals(C_DDB)) {
      return ddbx_ddb_owner_text((ddbc_segment) segment, author, lang);
    }
    else if (equals(C_KB)) {
      return ddbx_kb_owner_text((ddbc_segment) segment, author, lang);
    }
    else if (equals(C_USER)) {
      return ddbx_user_owner_text(segment, author, lang);
    }
    else if (equals(C_CSTR)) {
      // Constraints, inference rules and repair rules share the dependency path and differ only in
      // the message number.
      return ddbx_dependency_owner_text(C_CSTR_MSG, author, lang);
    }
    else if (equals(C_MRULE)) {
      return ddbx_dependency_owner_text(C_MRULE_MSG, author, lang);
    }
    else if (equals(C_RRULE)) {
      return ddbx_dependency_owner_text(C_RRULE_MSG, author, lang);
    }
    else if (equals(C_PROCEDURE)) {
      // Procedure, selection-condition and precondition kinds use the generic path with a plain
      // author argument.
      return ddbx_generic_owner_text(C_PROC_MSG, author, lang);
    }
    else if (equals(C_SELECTION_CONDITION)) {
      return ddbx_generic_owner_text(C_SELCOND_MSG, author, lang);
    }
    else if (equals(C_PRECONDITION)) {
      return ddbx_generic_owner_text(C_PRECOND_MSG, author, lang);
    }
    else if (equals(C_DEFAULT)) {
      return ddbx_default_owner_text(author, lang);
    }
    else if (equals(C_EXTERNAL_SYSTEM)) {
      return ddbx_generic_owner_text(C_EXT_SYS_MSG, author, lang);
    }
    else if (equals(C_SYNC)) {
      return ddbx_generic_owner_text(C_SYNC_MSG, author, lang);
    }
    else if (equals(C_SOFT_SYNC)) {
      return ddbx_generic_owner_text(C_SOFT_SYNC_MSG, author, lang);
    }
    else if (equals(C_LOADER)) {
      return ddbx_generic_owner_text(C_LOADER_MSG, author, lang);
    }
    else {
      return "Owner with unknown kntype " + this;
    }
  }

  /**
   * Takes the author text only when the author is translatable; both branches call expl_get_text
   * the same way whatever the language. A localized message is used only when a language is given
   * and the segment's T100 index is positive. Example: with index 0 and a language, the result is
   * still the plain "#[ddbc_kntype DDB] segment author" form.
   */
  private String ddbx_ddb_owner_text(
    ddbc_segment segment,
    Object author,
    language lang)
    throws exc_not_found {
    Object authorText= null;
    int t100_index= segment.ddbc_t100_index();
    if (author != null && author instanceof translatable) {
      if (lang == null) {
        authorText= ((translatable) author).expl_get_text();
      }
      else {
        authorText= ((translatable) author).expl_get_text();
      }
    }

    if (lang != null && t100_index > 0) {
      String authorStr= authorText == null ? null : authorText.toString();
      return ResourceAccessor_T100_ARBG34.get_msg_from_t100(
        lang, t100_index, authorStr);
    }
    else {
      if (authorText == null) {
        // String concatenation calls toString on C_DDB, so the text starts with "#[ddbc_kntype
        // DDB]".
        return C_DDB + " " + segment;
      }
      else {
        return C_DDB + " " + segment + " " + authorText;
      }
    }
  }

  /**
   * Without a language the result is "#[ddbc_kntype KB] " followed by the segment. With a language
   * it is the message at the segment's T100 index, and the author is ignored.
   */
  private String ddbx_kb_owner_text(
    ddbc_segment segment,
    Object author,
    language lang)
    throws exc_not_found {
    if (lang == null) {
      return C_KB + " " + segment;
    }
    else {
      /* author == null, alternativ: "Knowledge base: segment */
      int t100_index= segment.ddbc_t100_index();
      return ResourceAccessor_T100_ARBG34.get_msg_from_t100(
        lang,
        t100_index);
    }
  }

  /**
   * Accepts only the C_EMPTY and C_ENSURANCE segments, compared with ddbc_segment.equals. Any
   * other segment raises exc_not_found.
   */
  private String ddbx_user_owner_text(
    Object segment,
    Object author,
    language lang)
    throws exc_not_found {
    if (ddbc_segment.C_EMPTY.equals(segment)) {
      if (lang == null) {
        return "USER";
      }
      else {
        return ResourceAccessor_T100_ARBG34.get_msg_from_t100(
          lang, C_USER_MSG);
      }
    }
    else if (ddbc_segment.C_ENSURANCE.equals(segment)) {
      if (lang == null) {
        return "USER ENSURANCE";
      }
      else {
        return ResourceAccessor_T100_ARBG34.get_msg_from_t100(
          lang, C_ENSURE_MSG);
      }

    }
    else {
      throw new exc_not_found("invalid segment " + segment);
    }

  }

  /**
   * The author is cast to kbrti_pms_pattern to reach its dependency. The dependency text is
   * localized through expl_get_text(lang) only when a language is given.
   */
  private String ddbx_dependency_owner_text(
    int msg_no,
    Object author,
    language lang)
    throws exc_not_found {
    kbrti_pms_pattern pattern= (kbrti_pms_pattern) author;
    kb_dependency dependency= pattern.kbrt_pms_get_dependency();
    if (lang == null) {
      // Concatenating this uses toString, giving for example "#[ddbc_kntype CSTR] " followed by
      // the dependency text.
      return this + " " + dependency.expl_get_text();
    }
    else {
      return ResourceAccessor_T100_ARBG34.get_msg_from_t100(
        lang, msg_no, dependency.expl_get_text(lang));
    }
  }

  /**
   * With no language the plain name "DEFAULT" is returned. Otherwise the dynamic message carrying
   * the author text is used for a translatable author, and the static message for any other
   * author. An empty message result falls back to the name.
   */
  private String ddbx_default_owner_text(Object author, language lang)
    throws exc_not_found {
    if (lang == null) {
      return m_string;
    }
    else {
      String result;
      if (author != null && author instanceof translatable) {
        result= ResourceAccessor_T100_ARBG34.get_msg_from_t100(
          lang, C_DYNAMIC_DEFAULT_MSG,
          ((translatable) author).expl_get_text());
      }
      else {
        result= ResourceAccessor_T100_ARBG34.get_msg_from_t100(
          lang, C_STATIC_DEFAULT_MSG);
      }

      if (result.length() > 0) {
        return result;
      }
    }
    return m_string;
  }

  /**
   * The argument stays empty unless the author is translatable. With no language the result is the
   * name, a space and the argument, e.g. "LOADER " with a trailing space for an empty argument. A
   * null or empty localized message is logged and replaced by that same plain form.
   */
  private String ddbx_generic_owner_text(
    int msgno,
    Object author,
    language lang)
    throws exc_not_found {
    String arg= "";
    if (author instanceof translatable) {
      arg= ((translatable) author).expl_get_text();
    }

    if (lang == null) {
      return m_string + " " + arg;
    }
    else {
      String result= ResourceAccessor_T100_ARBG34.get_msg_from_t100(
        lang, msgno, arg);
      if (result != null && result.length() > 0) {
        return result;
      }
      m_location.errorT(
        "Message not found for number "
          + msgno
          + " in T100_ARBG34 properties file. Returning default value.");
      return m_string + " " + arg;
    }
  }

  /** returns the database represention of this instance. */
  public String ddb_get_db_value() {
    return m_db_value;
  }

  /** Retrieves a ddb kntype for a database representation string.
   */
  public static ddbc_kntype ddb_get_kntype(String db_kntype) {
    // Only exact matches count, so "SS" never matches "S". A null argument throws
    // NullPointerException from the equals call. An unknown code raises exc_inconsistent_database.
    // Every successful result is one of the shared constants, never a new instance.
    if (db_kntype.equals(C_USER_DB) || db_kntype.equals(C_USER_ALT_DB)) {
      return C_USER;
    }
    else if (db_kntype.equals(C_ACTION_DB)) {
      // procedure
      return C_PROCEDURE;
    }
    else if (db_kntype.equals(C_SELCOND_DB)) {
      return C_SELECTION_CONDITION;
    }
    else if (db_kntype.equals(C_CLASS_DB)) {
      return C_KB;
    }
    else if (db_kntype.equals(C_CSTR_DB)) {
      return C_CSTR;
    }
    else if (db_kntype.equals(C_DDB_DB)) {
      return C_DDB;
    }
    else if (db_kntype.equals(C_PROCEDURE_DB)) {
      return C_PROCEDURE;
    }
    else if (db_kntype.equals(C_KB_DB)) {
      return C_KB;
    }
    else if (db_kntype.equals(C_DEFAULT_DB)) {
      return C_DEFAULT;
    }
    else if (db_kntype.equals(C_MRULE_DB)) {
      return C_MRULE;
    }
    else if (db_kntype.equals(C_RRULE_DB)) {
      return C_RRULE;
    }
    else if (db_kntype.equals(C_PRECOND_DB)) {
      return C_PRECONDITION;
    }
    else if (db_kntype.equals(C_EXTERNAL_SYSTEM_DB)) {
      return C_EXTERNAL_SYSTEM;
    }
    else if (db_kntype.equals(C_SYNC_DB)) {
      return C_SYNC;
    }
    else if (db_kntype.equals(C_SOFT_SYNC_DB)) {
      return C_SOFT_SYNC;
    }
    else if (db_kntype.equals(C_LOADER_DB)) {
      return C_LOADER;
    }
    else {
      throw new exc_inconsistent_database("Bad knowledge type " + db_kntype);
    }
  }

  /** comparison predicate. */
  public boolean lt(Object o) {
    // Only ddbc_kntype arguments are accepted. Null or any other knowledge_type implementation
    // raises exc_internal_error.
    if (o == null || (!(o instanceof ddbc_kntype))) {
      throw new exc_internal_error("Invalid comparison for kntype: " + o);
    }
    else {
      // Example: C_MRULE (130) lt C_RRULE (150) is true, and the reverse is false.
      return m_priority < ((ddbc_kntype) o).m_priority;
    }
  }

  public String toString() {
    return "#[ddbc_kntype " + m_string + "]";
  }

  /** returns true is the this kntype is external, otherwise false*/
  public boolean is_external() {
    // Only the USER and EXTERNAL SYSTEM kinds count as external.
    return equals(C_USER) || equals(C_EXTERNAL_SYSTEM);
  }

  public int hashCode() {
    // Hashes the database code only, matching equals, so two objects with the same code hash
    // alike.
    return m_db_value.hashCode();
  }

  /** the knowledge type must be of the knowledge_type interface.
   */
  public boolean equals(knowledge_type kntype) {
    // A null code, as C_NIL has, never equals anything, and the argument is then not inspected.
    if (m_db_value == null) {
      return false;
    }
    // Compares against any knowledge_type implementation's code, so an object of another class
    // with the same code counts as equal.
    return m_db_value.equals(kntype.ddb_get_db_value());
  }

  public boolean equals(Object obj) {
    // Anything that is not a knowledge_type, null included, is unequal.
    if (obj instanceof knowledge_type) {
      return equals((knowledge_type) obj);
    }
    else {
      return false;
    }
  }
}
