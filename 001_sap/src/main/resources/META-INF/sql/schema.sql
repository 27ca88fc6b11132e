-- The tables the server reads, named as its code names them (run by the host at its start; see
-- README.md). Every table a job reads on its path is here, empty where the job needs no rows.

-- ---------------------------------------------------------------------------------------------
-- Knowledge bases and configurations (com.sap.sce, com.sap.sxe, com.sap.custdev.projects.fbs.slc)
-- ---------------------------------------------------------------------------------------------

-- The client (MANDT) is the first column of every table; KBID, OBJID, CHARID, SYMBOLID, DEPID ...
-- are the ids of a knowledge base and of its objects, flags are "T"/"F" (or "X"/" "), dates DATE.

-- knowledge bases: headers, texts, links between sub-kbs, languages, hierarchy objects
CREATE TABLE COMM_CFGKB (
    MANDT      VARCHAR(3)   NOT NULL,
    LOGSYS     VARCHAR(10),
    KBOBJNAME  VARCHAR(30)  NOT NULL,
    VERSION    VARCHAR(30)  NOT NULL,
    KBID       INTEGER      NOT NULL,
    BUILD      INTEGER      NOT NULL,
    FROMDATE   DATE,
    CREATOR    VARCHAR(12),
    CREADATE   DATE,
    CHANGER    VARCHAR(12),
    CHANGEDATE DATE,
    LANG_DOWN  VARCHAR(2),
    KLART_DOWN VARCHAR(3),
    CLASSICDEP VARCHAR(1),
    ACTIVE     VARCHAR(1),
    STATUSID   INTEGER      NOT NULL,
    TODATE     DATE,
    ORGTYPE    VARCHAR(10),
    ORGID      VARCHAR(30),
    KB_USAGE   INTEGER,
    KB_TYPE    INTEGER      NOT NULL,
    STORAGE    INTEGER      NOT NULL
);
CREATE TABLE COMM_CFGKBTX (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    LANGUAGEID VARCHAR(2)   NOT NULL,
    DESCRIPT   VARCHAR(80)
);
CREATE TABLE COMM_CFGKBLINK (
    MANDT      VARCHAR(3)   NOT NULL,
    ROOTKBID   INTEGER      NOT NULL,
    SUPERKBID  INTEGER      NOT NULL,
    SUBKBID    INTEGER      NOT NULL,
    SCELEAFP   VARCHAR(1)
);
CREATE TABLE COMM_CFGKBLANG (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    LANGUAGE   VARCHAR(2)   NOT NULL
);
CREATE TABLE COMM_CFGHIER (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    NAME       VARCHAR(30),
    VERSION    VARCHAR(30),
    CATEGORY   VARCHAR(30)
);

-- classes and products (OBJTYPE: the object types, 10 variant table, 11 function), their texts,
-- order, superclasses, and the symbols (values) of the kb
CREATE TABLE COMM_CFGOCLASS (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    OBJTYPE    INTEGER      NOT NULL,
    CLASSTYPE  VARCHAR(3),
    OBJNAME    VARCHAR(40)  NOT NULL,
    UNIT       VARCHAR(3)
);
CREATE TABLE COMM_CFGOCLTX (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    LANGUAGEID VARCHAR(2)   NOT NULL,
    DESCRIPT   VARCHAR(80)
);
CREATE TABLE COMM_CFGCLPREC (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    POSID      INTEGER
);
CREATE TABLE COMM_CFGSUPER (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    SUPOBJID   INTEGER      NOT NULL,
    SUPOBJKBID INTEGER      NOT NULL,
    SUBOBJID   INTEGER      NOT NULL,
    POSNR      INTEGER
);
CREATE TABLE COMM_CFGSYMBOL (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    SYMBOLID   INTEGER      NOT NULL,
    SYMBOLTYPE VARCHAR(1)   NOT NULL,
    SYMBOL     VARCHAR(70),
    NUMVALUE   DOUBLE PRECISION
);

-- characteristics (DATATYPE: CHAR, BOOL, INT, FLOAT, FIXED, CURR, DATE, TIME, ADT), their types,
-- domains and texts
CREATE TABLE COMM_CFGCHAR (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    CHARNAME   VARCHAR(30)  NOT NULL,
    CHARKIND   INTEGER,
    DATATYPE   VARCHAR(5)   NOT NULL,
    ADDVALUES  VARCHAR(1),
    DISPMODE   VARCHAR(1),
    TABNAME    VARCHAR(30),
    FIELDNAME  VARCHAR(30),
    FOUNDKBID  INTEGER,
    FOUNDOBJID INTEGER
);
CREATE TABLE COMM_CFGCHATX (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    LANGUAGEID VARCHAR(2)   NOT NULL,
    DESCRIPT   VARCHAR(80)
);
CREATE TABLE COMM_CFGSTRING (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    LENGTH     INTEGER,
    TEMPLATE   VARCHAR(70),
    CASESENS   VARCHAR(1)
);
CREATE TABLE COMM_CFGSTRDOM (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    SYMBOLID   INTEGER      NOT NULL,
    VALID      INTEGER,
    POSNR      INTEGER
);
CREATE TABLE COMM_CFGNUM (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    UNIT       VARCHAR(3),
    LENGTH     INTEGER,
    SCALE      INTEGER,
    TEMPLATE   VARCHAR(70)
);
CREATE TABLE COMM_CFGNUMDOM (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    SYMBOLFROM INTEGER,
    VALUECODE  INTEGER      NOT NULL,
    SYMBOLTO   INTEGER
);
CREATE TABLE COMM_CFGVALTX (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    SYMBOLID   INTEGER      NOT NULL,
    LANGUAGEID VARCHAR(2)   NOT NULL,
    DESCRIPT   VARCHAR(80)
);

-- the characteristics of the classes: assignment, position, facets, views, restricted domains
-- and default values (CHARKBID: the kb of the characteristic)
CREATE TABLE COMM_CFGHASCHA (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    CHARKBID   INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    CLASSIFREL VARCHAR(1)
);
CREATE TABLE COMM_CFGCHAPOS (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    CHARKBID   INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    POSNR      INTEGER      NOT NULL
);
CREATE TABLE COMM_CFGCLFAC (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    CHARKBID   INTEGER      NOT NULL,
    REQUIRED   VARCHAR(1),
    INVISIBLE  VARCHAR(1),
    USERINPUT  VARCHAR(1),
    NOSEARCH   VARCHAR(1)
);
CREATE TABLE COMM_CFGINFILT (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    CHARKBID   INTEGER      NOT NULL,
    FILTID     VARCHAR(1)   NOT NULL
);
CREATE TABLE COMM_CFGCLNDOM (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    CHARKBID   INTEGER      NOT NULL,
    SYMBOLFROM INTEGER,
    SYMBOLTO   INTEGER,
    VALUECODE  INTEGER      NOT NULL
);
CREATE TABLE COMM_CFGCLSDOM (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    CHARKBID   INTEGER      NOT NULL,
    SYMBOLID   INTEGER      NOT NULL
);
CREATE TABLE COMM_CFGCLVAL (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    CHARKBID   INTEGER      NOT NULL,
    SYMBOLID   INTEGER      NOT NULL,
    VALUETYPE  VARCHAR(1)
);

-- the parts of the products (bill of material items)
CREATE TABLE COMM_CFGCLPART (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    POSID      INTEGER      NOT NULL,
    PRTOBJID   INTEGER      NOT NULL,
    PRTOBJKBID INTEGER      NOT NULL,
    POSMIN     INTEGER,
    POSMAX     INTEGER,
    ALTGROUPID INTEGER,
    CONGROUPID INTEGER,
    POSNR      VARCHAR(4),
    SALESRELEV VARCHAR(1),
    STATUSID   INTEGER,
    QUANTITY   DOUBLE PRECISION,
    FIXQTY     VARCHAR(1)
);

-- dependencies (DEPTYPE of classical ones: 9 precondition, 10 selection condition, 12 procedure),
-- their texts and source, and where the classical ones are assigned
CREATE TABLE COMM_CFGDEP (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    DEPID      INTEGER      NOT NULL,
    DEPNAME    VARCHAR(30)  NOT NULL,
    DEPTYPE    INTEGER      NOT NULL
);
CREATE TABLE COMM_CFGDEPTX (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    DEPID      INTEGER      NOT NULL,
    LANGUAGEID VARCHAR(2)   NOT NULL,
    DESCRIPT   VARCHAR(80)
);
CREATE TABLE COMM_CFGDEPSRC (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    DEPID      INTEGER      NOT NULL,
    SECTIONNO  INTEGER      NOT NULL,
    LINEID     INTEGER      NOT NULL,
    LINE       VARCHAR(72)
);
CREATE TABLE COMM_CFGMATDEP (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    EVENT      INTEGER      NOT NULL,
    DEPID      INTEGER      NOT NULL
);
CREATE TABLE COMM_CFGCHADEP (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    DEPID      INTEGER      NOT NULL
);
CREATE TABLE COMM_CFGVALDEP (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    SYMBOLID   INTEGER      NOT NULL,
    DEPID      INTEGER      NOT NULL
);
CREATE TABLE COMM_CFGITMDEP (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    POSID      INTEGER      NOT NULL,
    DEPID      INTEGER      NOT NULL
);

-- tasks, their nets and the constraints in the nets, and the compiled nets: state patterns
-- (SPN), discrimination nodes (DNN), variables, patterns and the terms of their code
CREATE TABLE COMM_CFGTASK (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    TASKID     INTEGER      NOT NULL,
    TASKNAME   VARCHAR(30),
    SEQNO      INTEGER
);
CREATE TABLE COMM_CFGNET (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    NETID      INTEGER      NOT NULL,
    NETNAME    VARCHAR(30),
    NETTYPE    INTEGER,
    PRIO       INTEGER,
    TASKID     INTEGER      NOT NULL
);
CREATE TABLE COMM_CFGCNTDEP (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    NETID      INTEGER      NOT NULL,
    DEPID      INTEGER      NOT NULL,
    DEPNAME    VARCHAR(30),
    DEPTYPE    INTEGER,
    PRIO       INTEGER
);
CREATE TABLE COMM_CFGNETSPN (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    NETID      INTEGER      NOT NULL,
    SPNID      INTEGER      NOT NULL,
    SPTYPE     INTEGER,
    CHARID     INTEGER,
    OBJID      INTEGER
);
CREATE TABLE COMM_CFGNETDNN (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    NETID      INTEGER      NOT NULL,
    DNNID      INTEGER      NOT NULL,
    DNNTYPE    INTEGER      NOT NULL,
    LPREDID    INTEGER,
    RPREDID    INTEGER,
    CODEID     INTEGER
);
CREATE TABLE COMM_CFGNETVAR (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    NETID      INTEGER      NOT NULL,
    DEPID      INTEGER      NOT NULL,
    SYMBOLID   INTEGER      NOT NULL,
    OBJID      INTEGER,
    SPTYPE     INTEGER,
    CHARID     INTEGER
);
CREATE TABLE COMM_CFGNETPAT (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    NETID      INTEGER      NOT NULL,
    DEPID      INTEGER      NOT NULL,
    PATID      INTEGER      NOT NULL,
    DNNID      INTEGER      NOT NULL,
    PRIO       INTEGER,
    CODEID     INTEGER,
    UNDOCODEID INTEGER
);
CREATE TABLE COMM_CFGNETCODE (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    NETID      INTEGER      NOT NULL,
    CODEID     INTEGER      NOT NULL,
    TERMNO     INTEGER      NOT NULL,
    TERMTYPE   INTEGER      NOT NULL,
    OP         INTEGER,
    ARG1       INTEGER,
    ARG2       INTEGER
);

-- the keys (ALTNR) and characteristics of variant tables and functions, the physical tables of
-- the variant tables and their columns
CREATE TABLE COMM_CFGTABFUN (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    ALTNR      INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    CHARKBID   INTEGER      NOT NULL,
    POSNR      INTEGER
);
CREATE TABLE COMM_CFGVTABLE (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    EXT_NAME   VARCHAR(30)  NOT NULL,
    DB_NAME    VARCHAR(30)  NOT NULL,
    ACTIVE     VARCHAR(1)
);
CREATE TABLE COMM_CFGVTCOLUMN (
    MANDT          VARCHAR(3)   NOT NULL,
    KBID           INTEGER      NOT NULL,
    OBJID          INTEGER      NOT NULL,
    EXT_FIELD_NAME VARCHAR(30)  NOT NULL,
    INT_FIELD_NAME VARCHAR(30)  NOT NULL
);

-- designs (characteristic groups), profiles, variant conditions
CREATE TABLE COMM_CFGDESIGN (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    DSINT      INTEGER      NOT NULL
);
CREATE TABLE COMM_CFGDESGRP (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    DSINT      INTEGER      NOT NULL,
    GRINT      INTEGER      NOT NULL,
    GRNAME     VARCHAR(30),
    PRINTREL   VARCHAR(1)
);
CREATE TABLE COMM_CFGDESCHA (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    DSINT      INTEGER      NOT NULL,
    GRINT      INTEGER      NOT NULL,
    CHARKBID   INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    POSNR      INTEGER
);
CREATE TABLE COMM_CFGCUSDT (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    DSINT      INTEGER      NOT NULL,
    GRINT      INTEGER      NOT NULL,
    LANGUAGEID VARCHAR(2)   NOT NULL,
    GRTXT      VARCHAR(80)
);
CREATE TABLE COMM_CFGCONFPROF (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    DSINT      INTEGER      NOT NULL
);
CREATE TABLE COMM_CFGPROF (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    PROFNAME   VARCHAR(30)  NOT NULL,
    OBJKBID    INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL
);
CREATE TABLE COMM_CFGPROFTX (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    PROFNAME   VARCHAR(30)  NOT NULL,
    LANGUAGEID VARCHAR(2)   NOT NULL,
    DESCRIPT   VARCHAR(80)
);
CREATE TABLE COMM_CFGVARCOND (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    CHARKBID   INTEGER      NOT NULL,
    CHARID     INTEGER      NOT NULL,
    SYMBOLID   INTEGER      NOT NULL,
    VARCOND    VARCHAR(30)
);

-- long texts and documents of objects (OBJTYPE 1, 2 class, 5 characteristic, 7 value,
-- 8 dependency)
CREATE TABLE COMM_CFGLNGTXT (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    OBJTYPE    INTEGER      NOT NULL,
    LANGUAGEID VARCHAR(2)   NOT NULL,
    LINEID     INTEGER      NOT NULL,
    TEXTLINE   VARCHAR(132),
    TEXTFORM   VARCHAR(2)
);
CREATE TABLE COMM_CFGDOCKEY (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    DOCUID     INTEGER      NOT NULL,
    SERVICEID  INTEGER,
    DOCUMENTID VARCHAR(70),
    MIMETYPE   VARCHAR(128),
    DOCUMENT   VARCHAR(70),
    DOCTYPE    VARCHAR(3),
    DOCPART    VARCHAR(3),
    DOCVERS    VARCHAR(2)
);
CREATE TABLE COMM_CFGDOCOBJ (
    MANDT      VARCHAR(3)   NOT NULL,
    KBID       INTEGER      NOT NULL,
    OBJID      INTEGER      NOT NULL,
    OBJTYPE    INTEGER      NOT NULL,
    DOCUID     INTEGER      NOT NULL
);

-- languages, product short texts, and the relationship types of the sales structure
CREATE TABLE T002 (
    SPRAS      VARCHAR(1)   NOT NULL,
    LAISO      VARCHAR(2)
);
CREATE TABLE MAKT (
    MANDT      VARCHAR(3)   NOT NULL,
    MATNR      VARCHAR(40)  NOT NULL,
    SPRAS      VARCHAR(1)   NOT NULL,
    MAKTX      VARCHAR(40)
);
CREATE TABLE "/SLCC/ADT_REL" (
    MANDT      VARCHAR(3)   NOT NULL,
    REL_TYPE   VARCHAR(30)  NOT NULL,
    FROM_ADT   VARCHAR(30),
    TO_ADT     VARCHAR(30)
);

-- ---------------------------------------------------------------------------------------------
-- Pricing, conditions, conversion, products, texts (com.sap.spe, com.sap.spc)
-- ---------------------------------------------------------------------------------------------

-- ---------------------------------------------------------------------------------------------
-- Caches, user exits and the container (com.sap.vmc, slc.exit, slc.kbo, slc.prc)
-- ---------------------------------------------------------------------------------------------
