/*
 * Declares the shared vocabulary for a term representation: integer style selectors, delimiter
 * characters, short string names for term categories, operators, conditions, data-access
 * operations and numeric functions, and integer codes that pair with many of those names through a
 * common stem (C_BOP with C_BOP_CODE). The interface holds no methods or state; a class implements
 * it or qualifies a constant with the interface name to get these values. Because every field is a
 * compile-time constant, a changed value only reaches another class when that class is recompiled.
 * Term-type codes, operator codes and style values are separate number families, so one number can
 * appear in more than one family.
 */
package com.sap.sxe.util;

/**
 * Fields of an interface are implicitly public, static and final, so the explicit modifiers change
 * nothing; each initializer is a constant expression, so these ints, chars and Strings can serve
 * as case labels in a switch, and two labels with the same value in one switch will not compile.
 */
public interface termi_constants {

  ////////////////////////////////////////////////////////////////////////
  //
  //  Styles of term representations
  //
  ////////////////////////////////////////////////////////////////////////

  static final int C_EXPL_STYLE          = 10;
  /**
   * Style selectors are spaced in steps of ten from 10 to 50, with numbered variants taking the
   * next integer (30 and 31, 40 and 41), so a new style fits into a gap without renumbering;
   * nothing here gives the values an order, so callers should test them for equality only.
   */
  static final int C_DEPENDENCY_STYLE    = 20;
  static final int C_PROLOG_STYLE_1      = 30;
  static final int C_PROLOG_STYLE_2      = 31;
  static final int C_BZ_STYLE            = 35;
  static final int C_ABAP_STYLE_1        = 40;
  static final int C_ABAP_STYLE_2        = 41;
  static final int C_EXTERNAL_STYLE      = 50;

  ////////////////////////////////////////////////////////////////////////
  //
  //  Constants which are used for delimiters in text represenations of terms
  //
  ////////////////////////////////////////////////////////////////////////

  static final char C_ROUND_BRACKET       = '(';
  /**
   * Only the opening character of each bracket kind is defined here; the matching closing
   * character is not a constant of this interface.
   */
  static final char C_SQUARE_BRACKET      = '[';
  static final char C_CURLY_BRACKET       = '{';
  static final char C_ANGLE_BRACKET       = '<';
  /**
   * A single quote needs the backslash escape inside a char literal, so this is the one-character
   * value of an apostrophe, not two characters.
   */
  static final char C_SINGLE_QUOTE        = '\'';
  /**
   * The backslash is optional for a double quote inside a char literal; the value is the single
   * character of a double quote.
   */
  static final char C_DOUBLE_QUOTE        = '\"';
  static final char C_SPACE               = ' ';
  static final char C_COMMA               = ',';
  static final char C_SEMICOLON           = ';';
  static final char C_COLON               = ':';

  ////////////////////////////////////////////////////////////////////////
  //
  //  Categories of term types
  //
  ////////////////////////////////////////////////////////////////////////

  static final String C_BOP               = "bop";
  /**
   * Category names are short lower-case strings, so matching them against text with String.equals
   * is case-sensitive and whole-string; most of them pair with an int in the term-type code
   * section below through the same stem, for example C_BOP "bop" with C_BOP_CODE 1.
   */
  static final String C_UOP               = "uop";
  static final String C_FOP               = "fop";
  static final String C_COND              = "cond";
  static final String C_BLOG              = "blog";
  static final String C_ULOG              = "ulog";
  static final String C_EXPR              = "expr";
  static final String C_SXPR              = "sxpr";
  static final String C_BSYM              = "bsym";
  static final String C_FSYM              = "fsym";
  static final String C_SYM               = "sym";
  static final String C_QLIT              = "qlit";
  static final String C_NXPR              = "nxpr";
  static final String C_BNUM              = "bnum";
  static final String C_UNUM              = "unum";
  static final String C_FNUM              = "fnum";
  static final String C_NUM               = "num";
  static final String C_NUMI              = "numi";
  static final String C_NUMF              = "numf";
  static final String C_NUMD              = "numd";
  static final String C_OXPR              = "oxpr";
  static final String C_BXPR              = "bxpr";
  static final String C_INTV              = "intv";
  static final String C_INTB              = "intb";
  /**
   * C_VAR_ begins with a dollar sign and so never equals C_VAR, even though both contain "var";
   * this interface declares no code constant with the C_VAR_ stem.
   */
  static final String C_VAR_              = "$var";
  static final String C_VAR               = "var";
  static final String C_AVAR              = "avar";
  static final String C_OVAR              = "ovar";
  static final String C_AUXV              = "auxv";
  static final String C_PRD0              = "prd0";
  static final String C_PRD1              = "prd1";
  static final String C_PRD2              = "prd2";
  static final String C_PRED              = "pred";
  static final String C_TAB               = "tab";
  static final String C_FUN               = "fun";
  static final String C_ICOL              = "icol";
  static final String C_OCOL              = "ocol";
  static final String C_RCOL              = "rcol";
  static final String C_DCOL              = "dcol";
  static final String C_CONS              = "cons";
  /**
   * C_NIL also carries the leading dollar sign; its code counterpart is C_NIL_CODE, 152, next to
   * C_CONS_CODE, 151.
   */
  static final String C_NIL               = "$nil";
  static final String C_BASS              = "bass";

  /**
   * C_FASS sits with the other assignment names here, but its code C_FASS_CODE, 212, is declared
   * next to C_FXPR_CODE rather than with the 161 to 164 assignment codes.
   */
  static final String C_NASS              = "nass";
  static final String C_SASS              = "sass";
  static final String C_OASS              = "oass";
  static final String C_FASS              = "fass";
  static final String C_BAAS              = "baas";
  static final String C_NAAS              = "naas";
  static final String C_OAAS              = "oaas";
  static final String C_SAAS              = "saas";
  static final String C_NMAS              = "nmas";
  static final String C_SMAS              = "smas";
  static final String C_NMNS              = "nmns";
  static final String C_SMNS              = "smns";
  static final String C_OMAS              = "omas";
  static final String C_NSAS              = "nsas";
  static final String C_NRES              = "nres";
  static final String C_SRES              = "sres";
  static final String C_NRNS              = "nrns";
  static final String C_SRNS              = "srns";
  static final String C_OBJ               = "obj";
  static final String C_PFUN              = "pfun";
  static final String C_VALUE             = "value";
  static final String C_DOMAIN            = "domain";
  static final String C_FACET             = "facet";
  static final String C_SVV_TERM          = "svv_term";
  static final String C_FXPR              = "fxpr";
  static final String C_COEFF_ENTRY       = "coeff_entry";
  static final String C_KEY               = "key";
  /**
   * C_CONT is a single letter, so any input that is just that letter is taken as this category
   * when names are compared by value; its code is C_CONT_CODE, 222.
   */
  static final String C_CONT              = "c";
  /**
   * C_NUM_TERM_TYPE holds the same string as C_NUM, so equals cannot tell them apart, and a lookup
   * table keyed by these names keeps only one entry for both.
   */
  static final String C_NUM_TERM_TYPE     = "num";
  // Begin of region for default variable types
  static final String C_VAR_VIVN          = "vivn";
  static final String C_VAR_VIMN          = "vimn";
  static final String C_VAR_VION          = "vion";
  static final String C_VAR_VIRN          = "virn";
  static final String C_VAR_VIWN          = "viwn";
  static final String C_VAR_VIXN          = "vixn";
  static final String C_VAR_VIVS          = "vivs";
  static final String C_VAR_VISS          = "viss";
  static final String C_VAR_VISN          = "visn";
  static final String C_VAR_VISO          = "viso";
  static final String C_VAR_VIMS          = "vims";
  static final String C_VAR_VIVB          = "vivb";
  static final String C_VAR_VIMB          = "vimb";
  static final String C_VAR_VIVO          = "vivo";
  static final String C_VAR_VIMO          = "vimo";
  static final String C_VAR_VIPO          = "vipo";
  static final String C_VAR_VIDN          = "vidn";
  static final String C_VAR_VIYN          = "viyn";
  static final String C_VAR_VIDS          = "vids";
  static final String C_VAR_VIDB          = "vidb";
  static final String C_VAR_VIIB          = "viib";
  static final String C_VAR_VIQB          = "viqb";
  static final String C_VAR_VINB          = "vinb";
  static final String C_VAR_VIUB          = "viub";
  static final String C_VAR_VITO          = "vito";
  /**
   * The names from here to C_VAR_VOLN mirror the earlier group with a different second letter;
   * their codes run 252 to 269, with C_VAR_VOUB_CODE 278, C_VAR_VOEN_CODE 291, C_VAR_VOES_CODE
   * 292, C_VAR_VOLS_CODE 297 and C_VAR_VOLN_CODE 298 declared further down.
   */
  static final String C_VAR_VOVN          = "vovn";
  static final String C_VAR_VOMN          = "vomn";
  static final String C_VAR_VOVS          = "vovs";
  static final String C_VAR_VOMS          = "voms";
  static final String C_VAR_VOVB          = "vovb";
  static final String C_VAR_VOMB          = "vomb";
  static final String C_VAR_VOVO          = "vovo";
  static final String C_VAR_VOMO          = "vomo";
  static final String C_VAR_VODN          = "vodn";
  static final String C_VAR_VOYN          = "voyn";
  static final String C_VAR_VODS          = "vods";
  static final String C_VAR_VODB          = "vodb";
  static final String C_VAR_VOIB          = "voib";
  static final String C_VAR_VOQB          = "voqb";
  static final String C_VAR_VONB          = "vonb";
  static final String C_VAR_VOUB          = "voub";
  static final String C_VAR_VOON          = "voon";
  static final String C_VAR_VORN          = "vorn";
  static final String C_VAR_VOWN          = "vown";
  static final String C_VAR_VOEN          = "voen";
  static final String C_VAR_VOES          = "voes";
  static final String C_VAR_VOLS          = "vols";
  static final String C_VAR_VOLN          = "voln";

  /**
   * These four names pair with codes 283 to 286, which are declared after the C_BNDF and C_BNDI
   * codes rather than with the other variable codes.
   */
  static final String C_VAR_VAVN          = "vavn";
  static final String C_VAR_VAVS          = "vavs";
  static final String C_VAR_VAVB          = "vavb";
  static final String C_VAR_VAVO          = "vavo";

  // End of region for default variable types
  static final String C_DLIT              = "dlit";
  /**
   * C_DEFAULT_CONS contains an underscore, unlike its four-letter neighbours, so a check on length
   * or character set alone will not treat all category names alike.
   */
  static final String C_DEFAULT_CONS      = "def_cons";
  static final String C_ACNS              = "acns";
  static final String C_CCNS              = "ccns";
  /**
   * C_INC and C_DEC map to 275 and 276; code 274 is not used by any constant in this interface.
   */
  static final String C_INC               = "inc";
  static final String C_DEC               = "dec";

  /**
   * C_BNDF and C_BNDI pair with 281 and 282; 279 and 280 are not assigned in this interface.
   */
  static final String C_BNDF              = "bndf";
  static final String C_BNDI              = "bndi";
  /**
   * From C_BPAS to C_OMRD the names map one-to-one, in the same order, onto the consecutive codes
   * 300 to 328, so a new name inserted into this run must also be given a free code.
   */
  static final String C_BPAS              = "bpas";
  static final String C_NPAS              = "npas";
  static final String C_SPAS              = "spas";
  static final String C_OPAS              = "opas";
  static final String C_NPMS              = "npms";
  static final String C_SPMS              = "spms";
  static final String C_OPMS              = "opms";
  static final String C_BDAS              = "bdas";
  static final String C_NDAS              = "ndas";
  static final String C_SDAS              = "sdas";
  static final String C_ODAS              = "odas";
  static final String C_BDEL              = "bdel";
  static final String C_NDEL              = "ndel";
  static final String C_SDEL              = "sdel";
  static final String C_ODEL              = "odel";
  static final String C_NMDL              = "nmdl";
  static final String C_SMDL              = "smdl";
  static final String C_OMDL              = "omdl";

  static final String C_BDDL              = "bddl";
  static final String C_NDDL              = "nddl";
  static final String C_SDDL              = "sddl";
  static final String C_ODDL              = "oddl";

  static final String C_BSRD              = "bsrd";
  static final String C_NSRD              = "nsrd";
  static final String C_SSRD              = "ssrd";
  static final String C_OSRD              = "osrd";
  static final String C_NMRD              = "nmrd";
  static final String C_SMRD              = "smrd";
  static final String C_OMRD              = "omrd";


  ////////////////////////////////////////////////////////////////////////
  //
  //  Constants to associate binary codes with names of term types
  //
  ////////////////////////////////////////////////////////////////////////

  static final int C_NO_TERM_TYPE_CODE     = 0;

  /**
   * Zero is used only by C_NO_TERM_TYPE_CODE among the term-type codes, so a code field left at
   * its default int value of 0 reads as that constant rather than as any real category.
   */
  static final int C_BOP_CODE              = 1;
  static final int C_UOP_CODE              = 2;
  static final int C_FOP_CODE              = 3;
  static final int C_COND_CODE             = 4;

  /**
   * Term-type codes are grouped by tens, with most groups starting at a multiple of ten plus one;
   * for example C_BLOG_CODE 11 and C_ULOG_CODE 12 share the 10s, and C_EXPR_CODE alone uses 21.
   */
  static final int C_BLOG_CODE             = 11;
  static final int C_ULOG_CODE             = 12;

  static final int C_EXPR_CODE             = 21;
  static final int C_SXPR_CODE             = 31;

  /**
   * C_BSYM_CODE 32 and C_FSYM_CODE 33 follow C_SXPR_CODE 31 in the same decade, while C_SYM_CODE
   * starts the next one at 41.
   */
  static final int C_BSYM_CODE             = 32;
  static final int C_FSYM_CODE             = 33;

  static final int C_SYM_CODE              = 41;
  static final int C_QLIT_CODE             = 42;
  static final int C_NXPR_CODE             = 51;
  static final int C_BNUM_CODE             = 61;
  static final int C_UNUM_CODE             = 62;
  static final int C_FNUM_CODE             = 63;

  /**
   * The four number categories take 71 to 74, in the same order as their names C_NUM, C_NUMI,
   * C_NUMF and C_NUMD above.
   */
  static final int C_NUM_CODE              = 71;
  static final int C_NUMI_CODE             = 72;
  static final int C_NUMF_CODE             = 73;
  static final int C_NUMD_CODE             = 74;

  static final int C_OXPR_CODE             = 81;
  static final int C_BXPR_CODE             = 91;
  static final int C_INTV_CODE             = 101;
  static final int C_INTB_CODE             = 102;
  /**
   * C_ANON_VAR_CODE has no string constant with the same stem; the variable-related codes run 111
   * to 115.
   */
  static final int C_ANON_VAR_CODE         = 111;
  static final int C_VAR_CODE              = 112;
  static final int C_AVAR_CODE             = 113;
  static final int C_OVAR_CODE             = 114;
  static final int C_AUXV_CODE             = 115;
  static final int C_PRD0_CODE             = 121;
  static final int C_PRD1_CODE             = 122;
  static final int C_PRD2_CODE             = 123;
  static final int C_PRED_CODE             = 124;
  static final int C_TAB_CODE              = 131;
  static final int C_FUN_CODE              = 132;
  static final int C_ICOL_CODE             = 141;
  static final int C_OCOL_CODE             = 142;
  static final int C_RCOL_CODE             = 143;
  static final int C_DCOL_CODE             = 144;
  static final int C_CONS_CODE             = 151;
  static final int C_NIL_CODE              = 152;
  static final int C_BASS_CODE             = 161;

  /**
   * The assignment codes continue 162 to 164 after C_BASS_CODE 161, leaving 165 to 170 free.
   */
  static final int C_NASS_CODE             = 162;
  static final int C_SASS_CODE             = 163;
  static final int C_OASS_CODE             = 164;

  /**
   * These six codes run 171 to 176, but their order differs from the string declarations:
   * C_NSAS_CODE is 174 while its name is declared after the NMNS and SMNS names.
   */
  static final int C_NMAS_CODE             = 171;
  static final int C_SMAS_CODE             = 172;
  static final int C_OMAS_CODE             = 173;
  static final int C_NSAS_CODE             = 174;
  static final int C_NMNS_CODE             = 175;
  static final int C_SMNS_CODE             = 176;

  static final int C_NRES_CODE             = 181;
  static final int C_SRES_CODE             = 182;
  static final int C_NRNS_CODE             = 183;
  static final int C_SRNS_CODE             = 184;

  static final int C_OBJ_CODE              = 191;
  static final int C_PFUN_CODE             = 192;
  static final int C_VALUE_CODE            = 201;
  static final int C_DOMAIN_CODE           = 202;
  static final int C_FACET_CODE            = 203;
  static final int C_SVV_TERM_CODE         = 204;
  static final int C_FXPR_CODE             = 211;

  /**
   * C_FASS_CODE takes 212, next to C_FXPR_CODE 211, rather than a slot in the 161 to 164
   * assignment group.
   */
  static final int C_FASS_CODE             = 212;

  static final int C_COEFF_ENTRY_CODE      = 220;
  static final int C_KEY_CODE              = 221;
  static final int C_CONT_CODE             = 222;

// Begin of region for default variable types
  static final int C_VAR_VIVN_CODE         = 231;
  static final int C_VAR_VIMN_CODE         = 232;
  static final int C_VAR_VION_CODE         = 233;
  static final int C_VAR_VIRN_CODE         = 234;
  static final int C_VAR_VIWN_CODE         = 235;
  static final int C_VAR_VISS_CODE         = 230;
  static final int C_VAR_VISO_CODE         = 330;
  static final int C_VAR_VISN_CODE         = 223;
  static final int C_VAR_VIXN_CODE         = 236;
  static final int C_VAR_VIVS_CODE         = 237;
  static final int C_VAR_VIMS_CODE         = 238;
  static final int C_VAR_VIVB_CODE         = 239;
  static final int C_VAR_VIMB_CODE         = 240;
  static final int C_VAR_VIVO_CODE         = 241;
  static final int C_VAR_VIMO_CODE         = 242;
  static final int C_VAR_VIPO_CODE         = 243;
  static final int C_VAR_VIDN_CODE         = 244;
  static final int C_VAR_VIYN_CODE         = 245;
  static final int C_VAR_VIDS_CODE         = 246;
  static final int C_VAR_VIDB_CODE         = 247;
  static final int C_VAR_VIIB_CODE         = 248;
  static final int C_VAR_VIQB_CODE         = 249;
  static final int C_VAR_VINB_CODE         = 250;
  /**
   * C_VAR_VITO_CODE 251 ends this run; C_VAR_VIUB_CODE is 277, declared after the C_DEC code.
   */
  static final int C_VAR_VITO_CODE         = 251;

  static final int C_VAR_VOVN_CODE         = 252;
  static final int C_VAR_VOMN_CODE         = 253;
  static final int C_VAR_VOVS_CODE         = 254;
  static final int C_VAR_VOMS_CODE         = 255;
  static final int C_VAR_VOVB_CODE         = 256;
  static final int C_VAR_VOMB_CODE         = 257;
  static final int C_VAR_VOVO_CODE         = 258;
  static final int C_VAR_VOMO_CODE         = 259;
  static final int C_VAR_VODN_CODE         = 260;
  static final int C_VAR_VOYN_CODE         = 261;
  static final int C_VAR_VODS_CODE         = 262;
  static final int C_VAR_VODB_CODE         = 263;
  static final int C_VAR_VOIB_CODE         = 264;
  static final int C_VAR_VOQB_CODE         = 265;
  static final int C_VAR_VONB_CODE         = 266;
  /**
   * C_VAR_VOON_CODE, C_VAR_VORN_CODE and C_VAR_VOWN_CODE take 267 to 269, directly before
   * C_DLIT_CODE 270.
   */
  static final int C_VAR_VOON_CODE         = 267;
  static final int C_VAR_VORN_CODE         = 268;
  static final int C_VAR_VOWN_CODE         = 269;

  /**
   * C_DLIT_CODE 270 sits between the variable codes 269 and the constraint codes starting at 271.
   */
  static final int C_DLIT_CODE             = 270;

  static final int C_DEFAULT_CONS_CODE     = 271;
  static final int C_ACNS_CODE             = 272;
  static final int C_CCNS_CODE             = 273;
  /**
   * Code 274 is skipped here, so C_INC_CODE is 275 and C_DEC_CODE is 276.
   */
  static final int C_INC_CODE              = 275;
  static final int C_DEC_CODE              = 276;

  static final int C_VAR_VIUB_CODE              = 277;
  static final int C_VAR_VOUB_CODE              = 278;

  static final int C_BNDF_CODE              = 281;
  static final int C_BNDI_CODE              = 282;

  /**
   * C_VAR_VAVN_CODE to C_VAR_VAVO_CODE take 283 to 286, matching the order of their names.
   */
  static final int C_VAR_VAVN_CODE              = 283;
  static final int C_VAR_VAVS_CODE              = 284;
  static final int C_VAR_VAVB_CODE              = 285;
  static final int C_VAR_VAVO_CODE              = 286;

  static final int C_BAAS_CODE              = 287;
  static final int C_NAAS_CODE              = 288;
  static final int C_OAAS_CODE              = 289;
  static final int C_SAAS_CODE              = 290;

  static final int C_VAR_VOEN_CODE              = 291;
  static final int C_VAR_VOES_CODE              = 292;
  /**
   * C_VAR_VOLS_CODE 297 and C_VAR_VOLN_CODE 298 are declared before the 293 to 296 codes below, so
   * the values here are interleaved with the next four.
   */
  static final int C_VAR_VOLS_CODE              = 297;
  static final int C_VAR_VOLN_CODE              = 298;

  /**
   * The four codes from 293 to 296 have no string constants with the same stem in this interface.
   */
  static final int C_VAR_VDVN_CODE              = 293;
  static final int C_VAR_VDVS_CODE              = 294;
  static final int C_VAR_VDVB_CODE              = 295;
  static final int C_VAR_VDVO_CODE              = 296;
// End of region for default variable types

  static final int C_BPAS_CODE             = 300;
  /**
   * C_NPAS_CODE starts the run after C_BPAS_CODE 300 that continues without gaps to C_OMRD_CODE
   * 328, in the same order as the names.
   */
  static final int C_NPAS_CODE             = 301;
  static final int C_SPAS_CODE             = 302;
  static final int C_OPAS_CODE             = 303;
  static final int C_NPMS_CODE             = 304;
  static final int C_SPMS_CODE             = 305;
  static final int C_OPMS_CODE             = 306;
  static final int C_BDAS_CODE             = 307;
  static final int C_NDAS_CODE             = 308;
  static final int C_SDAS_CODE             = 309;
  static final int C_ODAS_CODE             = 310;
  static final int C_BDEL_CODE             = 311;
  static final int C_NDEL_CODE             = 312;
  static final int C_SDEL_CODE             = 313;
  static final int C_ODEL_CODE             = 314;
  static final int C_NMDL_CODE             = 315;
  static final int C_SMDL_CODE             = 316;
  static final int C_OMDL_CODE             = 317;

  static final int C_BDDL_CODE             = 318;
  static final int C_NDDL_CODE             = 319;
  static final int C_SDDL_CODE             = 320;
  static final int C_ODDL_CODE             = 321;

  /**
   * The four codes 322 to 325 and the three that follow, 326 to 328, close the run that began at
   * 300.
   */
  static final int C_BSRD_CODE             = 322;
  static final int C_NSRD_CODE             = 323;
  static final int C_SSRD_CODE             = 324;
  static final int C_OSRD_CODE             = 325;
  static final int C_NMRD_CODE             = 326;
  static final int C_SMRD_CODE             = 327;
  static final int C_OMRD_CODE             = 328;

  ////////////////////////////////////////////////////////////////////////
  //
  //  Constants which are used for predefined operators and conditions
  //
  ////////////////////////////////////////////////////////////////////////


  // These constants specify the names of operators and conditions

  static final String OP_AND           = "and";
  /**
   * Logical and comparison operators are named by lower-case words; arithmetic operators further
   * down are named by their symbols, so a parser has to accept both forms.
   */
  static final String OP_OR            = "or";
  static final String OP_NOT           = "not";

  static final String OP_NE            = "ne";
  static final String OP_GT            = "gt";
  /**
   * OP_LE "le" and OP_LINEXPR_EQ "leq" share their first two letters, so operator names must be
   * matched as whole strings, never by prefix.
   */
  static final String OP_LE            = "le";
  static final String OP_LT            = "lt";
  static final String OP_EQ            = "eq";
  static final String OP_GE            = "ge";

  static final String OP_MINUS         = "minus";
  /**
   * Each linear-expression comparison name is the plain comparison name with an "l" in front, for
   * example OP_LINEXPR_LT "llt" next to OP_LT "lt".
   */
  static final String OP_LINEXPR_EQ    = "leq";
  static final String OP_LINEXPR_LT    = "llt";
  static final String OP_LINEXPR_GE    = "lge";
  static final String OP_LINEXPR_LE    = "lle";
  static final String OP_LINEXPR_GT    = "lgt";
  /**
   * OP_ASS uses the symbol "=", while equality comparison uses the word OP_EQ "eq", so the two are
   * never confused when compared by value.
   */
  static final String OP_ASS           = "=";

  /**
   * Of these three truth names, only C_TRUE_TERM and C_FAIL_TERM have codes below (41 and 42);
   * C_FALSE_TERM has none in this interface.
   */
  static final String C_TRUE_TERM      = "true";
  static final String C_FALSE_TERM     = "false";
  static final String C_FAIL_TERM      = "fail";

  /**
   * The set-membership names pair with C_IN_SYM_SET_CODE 43, C_IN_NUM_SET_CODE 44 and the negated
   * forms 81 and 82.
   */
  static final String C_IN_SYM_SET     = "in_sym_set";
  static final String C_IN_NUM_SET     = "in_num_set";
  static final String C_NOT_IN_SYM_SET = "not_in_sym_set";
  static final String C_NOT_IN_NUM_SET = "not_in_num_set";

  static final String OP_IN                   = "in";
  static final String OP_PART_OF              = "part_of";
  static final String OP_PART_OF_3            = "part_of_3";
  static final String OP_HAS_PART             = "has_part";
  static final String OP_SUBPART_OF           = "subpart_of";
  static final String OP_SPECIFIED            = "specified";
  static final String OP_NOT_SPECIFIED        = "not_specified";
  static final String OP_FIND_OR_CREATE       = "find_or_create_obj";
  static final String OP_FIND_OR_CREATE_ASS   = "find_or_create_ass";
  static final String OP_HAS_PART_ASS         = "has_part_ass";
  static final String OP_TYPE_OF              = "type_of";
  /**
   * OP_SAME_INST and OP_SAME_INST_VAL are two-letter names, "si" and "iv", paired with codes 54
   * and 56.
   */
  static final String OP_SAME_INST            = "si";
  static final String OP_SAME_INST_VAL        = "iv";
  static final String OP_PRODUCT_P            = "product_p";
  /**
   * OP_KLAH is upper-case, unlike every other operator name here, so a case-sensitive lookup only
   * matches it in upper case.
   */
  static final String OP_KLAH                 = "KLAH";
  static final String OP_SINGLETON            = "singleton";
  static final String OP_HAS_NMP              = "has_non_modeled_part";
  static final String OP_BOM_POS              = "bom_position";
  static final String OP_DYN_HAS_PART         = "dyn_has_part";
  static final String OP_PART                 = "part";


  //////////////////////////////////////////////////////
  //
  // DDB access
  //
  //////////////////////////////////////////////////////

  static final String OP_DDB_HAS_VALUE_P     = "ddb_has_value_p";
  /**
   * Of the data-access operation names in this section, only OP_DDB_GET_VAL has a code,
   * OP_DDB_GET_VAL_CODE 80; the others have none in this interface.
   */
  static final String OP_DDB_GET_VAL         = "ddb_get_val";
  static final String OP_DDB_GET_SYM_VAL     = "ddb_get_sym_val";
  static final String OP_DDB_GET_NUM_VAL     = "ddb_get_num_val";
  static final String OP_DDB_GET_BOOL_VAL    = "ddb_get_bool_val";
  static final String OP_DDB_GET_REQUIRED    = "ddb_get_required";
  static final String OP_DDB_GET_NIL         = "ddb_get_nil";
  static final String OP_DDB_GET_INVISIBLE   = "ddb_get_invisible";
  static final String OP_DDB_GET_NO_INPUT    = "ddb_get_no_input";
  /**
   * The set names mirror the get names, so each get name has a set counterpart with the same
   * suffix.
   */
  static final String OP_DDB_SET_DEFAULT            = "ddb_set_default";
  static final String OP_DDB_SET_VAL         = "ddb_set_val";
  static final String OP_DDB_SET_SYM_VAL     = "ddb_set_sym_val";
  static final String OP_DDB_SET_NUM_VAL     = "ddb_set_num_val";
  static final String OP_DDB_SET_BOOL_VAL    = "ddb_set_bool_val";
  static final String OP_DDB_SET_REQUIRED    = "ddb_set_required";
  static final String OP_DDB_SET_NIL         = "ddb_set_nil";
  static final String OP_DDB_SET_INVISIBLE   = "ddb_set_invisible";
  static final String OP_DDB_SET_NO_INPUT    = "ddb_set_no_input";
  /**
   * Reset names exist only for the four flag-like suffixes required, nil, invisible and no_input,
   * not for the value-typed suffixes.
   */
  static final String OP_DDB_RESET_REQUIRED    = "ddb_reset_required";
  static final String OP_DDB_RESET_NIL         = "ddb_reset_nil";
  static final String OP_DDB_RESET_INVISIBLE   = "ddb_reset_invisible";
  static final String OP_DDB_RESET_NO_INPUT    = "ddb_reset_no_input";

  /**
   * OP_EXP "**" begins with OP_MULTIPLY "*", so a scanner reading operators must check for a
   * second asterisk before choosing multiply; OP_MINUS_SIGN "-" is separate from the word OP_MINUS
   * "minus".
   */
  static final String OP_PLUS          = "+";
  static final String OP_MULTIPLY      = "*";
  static final String OP_DIVIDE        = "/";
  static final String OP_MINUS_SIGN    = "-";
  static final String OP_EXP           = "**";
  static final String OP_SYM_CONCAT    = "||";


  // These constants specify the binary codes which are associated to the names of operators and conditions

  static final int NO_OP_CODE          = 0;

  /**
   * Zero is used by NO_OP_CODE alone among operator codes, so an unset int code field reads as no
   * operator.
   */
  static final int OP_AND_CODE         = 1;
  static final int OP_OR_CODE          = 2;
  static final int OP_NOT_CODE         = 3;


  /**
   * Comparison codes 11 to 16 follow the same order as the names above: ne, gt, le, lt, eq, ge.
   */
  static final int OP_NE_CODE          = 11;
  static final int OP_GT_CODE          = 12;
  static final int OP_LE_CODE          = 13;
  static final int OP_LT_CODE          = 14;
  static final int OP_EQ_CODE          = 15;
  static final int OP_GE_CODE          = 16;

  /**
   * Code 22 is unused; the linear-expression codes take 23 to 27 in the same order as their names.
   */
  static final int OP_MINUS_CODE       = 21;
  static final int OP_LINEXPR_EQ_CODE  = 23;
  static final int OP_LINEXPR_LT_CODE  = 24;
  static final int OP_LINEXPR_GE_CODE  = 25;
  static final int OP_LINEXPR_LE_CODE  = 26;
  static final int OP_LINEXPR_GT_CODE  = 27;
  static final int OP_ASS_CODE         = 31;

  /**
   * These codes share numbers with the term-type family, for example 41 is also C_SYM_CODE, so a
   * code value means something only together with the family it came from.
   */
  static final int C_TRUE_TERM_CODE    = 41;
  static final int C_FAIL_TERM_CODE    = 42;

  static final int C_IN_SYM_SET_CODE   = 43;
  static final int C_IN_NUM_SET_CODE   = 44;

  /**
   * The negated set-membership codes are 81 and 82, far from the positive forms 43 and 44, and
   * next to OP_DDB_GET_VAL_CODE 80.
   */
  static final int C_NOT_IN_SYM_SET_CODE = 81;
  static final int C_NOT_IN_NUM_SET_CODE = 82;


  /**
   * Part-structure operators take 45 to 49, filling the gap between the set-membership codes and
   * OP_IN_CODE 50.
   */
  static final int OP_PART_OF_CODE         = 45;
  static final int OP_PART_OF_3_CODE       = 46;
  static final int OP_HAS_PART_CODE        = 47;
  static final int OP_SUBPART_OF_CODE      = 48;
  static final int OP_HAS_NMP_CODE         = 49;

  static final int OP_IN_CODE              = 50;
  static final int OP_SPECIFIED_CODE       = 51;
  /**
   * OP_NOT_SPECIFIED_CODE is 59 although it is declared between 51 and 52; the codes in this block
   * are not in declaration order.
   */
  static final int OP_NOT_SPECIFIED_CODE   = 59;
  static final int OP_FIND_OR_CREATE_CODE  = 52;
  static final int OP_TYPE_OF_CODE         = 53;
  static final int OP_SAME_INST_CODE       = 54;
  static final int OP_SINGLETON_CODE       = 55;
  static final int OP_SAME_INST_VAL_CODE   = 56;
  static final int OP_KLAH_CODE            = 57;
  static final int OP_PRODUCT_P_CODE        = 58;


  /**
   * Arithmetic and concatenation operators take 61 to 66, in the same order as their symbol names
   * above.
   */
  static final int OP_PLUS_CODE            = 61;
  static final int OP_MULTIPLY_CODE        = 62;
  static final int OP_DIVIDE_CODE          = 63;
  static final int OP_MINUS_SIGN_CODE      = 64;
  static final int OP_EXP_CODE             = 65;
  static final int OP_SYM_CONCAT_CODE      = 66;

  /**
   * These five codes continue from 67 to 71 after the arithmetic block.
   */
  static final int OP_FIND_OR_CREATE_ASS_CODE   = 67;
  static final int OP_HAS_PART_ASS_CODE         = 68;
  static final int OP_BOM_POS_CODE              = 69;
  static final int OP_DYN_HAS_PART_CODE         = 70;
  static final int OP_PART_CODE                 = 71;

  /**
   * OP_DDB_GET_VAL_CODE 80 is the only code for the data-access operation names.
   */
  static final int OP_DDB_GET_VAL_CODE = 80;

  //////////////////////////////////////////////////////////////////////
  // Representation of functions
  ///////////////////////////////////////////////////////////////////

  static final String C_FN_UPPERCASE 		= "uc";
  /**
   * Function names are lower-case words, compared as whole strings; the two string functions come
   * first, followed by the numeric ones.
   */
  static final String C_FN_LOWERCASE 		= "lc";

  static final String C_FN_ABS              = "abs";
  static final String C_FN_ARCCOS           = "arccos";
  static final String C_FN_ARCSIN           = "arcsin";
  static final String C_FN_ARCTAN           = "arctan";
  static final String C_FN_CIEL             = "ceil";
  static final String C_FN_SIN              = "sin";
  static final String C_FN_COS              = "cos";
  static final String C_FN_TAN              = "tan";
  static final String C_FN_EXP              = "exp";
  static final String C_FN_FLOOR            = "floor";
  static final String C_FN_FRAC             = "frac";
  static final String C_FN_LN               = "ln";
  static final String C_FN_LOG10            = "log10";
  static final String C_FN_SIGN             = "sign";
  static final String C_FN_SQRT             = "sqrt";
  static final String C_FN_TRUNC            = "trunc";
  static final String C_FN_ROUND            = "round";

  /**
   * Function codes run 310 to 328 in exactly the order of the function names above, so adding a
   * function means taking the next code after 328 and checking that no other constant in this
   * interface already uses it.
   */
  static final int C_FN_UPPERCASE_CODE 		= 310;
  static final int C_FN_LOWERCASE_CODE 		= 311;

  static final int C_FN_ABS_CODE                 = 312;
  static final int C_FN_ARCCOS_CODE              = 313;
  static final int C_FN_ARCSIN_CODE              = 314;
  static final int C_FN_ARCTAN_CODE              = 315;
  static final int C_FN_CIEL_CODE                = 316;
  static final int C_FN_SIN_CODE                 = 317;
  static final int C_FN_COS_CODE                 = 318;
  static final int C_FN_TAN_CODE                 = 319;
  static final int C_FN_EXP_CODE                 = 320;
  static final int C_FN_FLOOR_CODE               = 321;
  static final int C_FN_FRAC_CODE                = 322;
  static final int C_FN_LN_CODE                  = 323;
  static final int C_FN_LOG10_CODE               = 324;
  static final int C_FN_SIGN_CODE                = 325;
  static final int C_FN_SQRT_CODE                = 326;
  static final int C_FN_TRUNC_CODE               = 327;
  static final int C_FN_ROUND_CODE               = 328;


}
