-- The test knowledge base (issue 13): knowledge base KB_BIKE version 1 (KBID 1) of the logical
-- system EXAMPLE, client 000, valid from 2020-01-01, for the product BIKE (MARA) with profile
-- P_BIKE.
--
-- classes:   BIKE_CLASS (KLAH, class type 300) > BIKE (product, root) > E_BIKE (product,
--            the specialization of BIKE); WHEEL (product), the part of BIKE at item 0010
--            (exactly one)
-- cstics:    COLOR (CHAR: RED, BLUE, GREEN), FRAME_SIZE (FLOAT: 50, 54, 58), MODEL_CODE (CHAR,
--            free), MODEL_PREFIX (CHAR, free), WEIGHT (FLOAT, free), PREFIX_LENGTH (FLOAT: 1, 2,
--            3) of BIKE_CLASS; MOTOR_POWER (FLOAT: 250, 500; default 250) of E_BIKE; WHEEL_SIZE
--            (CHAR: 26, 28) of WHEEL; the function cstics VC_CORE_FM_SM_STRING,
--            VC_CORE_FM_SM_POS_COUNT, VC_CORE_FM_SM_SUBSTRING of no class
-- design:    group GENERAL (COLOR, FRAME_SIZE) and group DETAILS (MODEL_CODE, WEIGHT) of BIKE
-- table:     the variant table BIKE_FRAMES (COLOR, FRAME_SIZE): RED 50, BLUE 54, GREEN 58
-- functions: ZPP_VAR_FUNC_LEFT (002_user), Z_ST_BAR1 (003_user)
-- constraint: C_FRAME_SIZE (task T_BIKE, net N_CONSTRAINTS): once COLOR of the bike has a value,
--            BIKE_FRAMES gives FRAME_SIZE (BLUE: 54)
-- procedure: P_MODEL_PREFIX (task T_BIKE, net N_RULES): once MODEL_CODE and PREFIX_LENGTH of the
--            bike have values, MODEL_PREFIX = the first PREFIX_LENGTH characters of MODEL_CODE
--            (ZPP_VAR_FUNC_LEFT), then Z_ST_BAR1 runs
-- The kb has classical dependencies (CLASSICDEP): with the session switch "false" the code hands
-- out numeric instance ids; a configuration of BIKE has the root instance 1 (BIKE) and its part
-- instance 2 (WHEEL, item 0010).

-- knowledge base, its text, language and hierarchy object
INSERT INTO COMM_CFGKB (MANDT, LOGSYS, KBOBJNAME, VERSION, KBID, BUILD, FROMDATE, CREATOR, CREADATE, CHANGER,
    CHANGEDATE, LANG_DOWN, KLART_DOWN, CLASSICDEP, ACTIVE, STATUSID, TODATE, ORGTYPE, ORGID, KB_USAGE, KB_TYPE, STORAGE)
  VALUES ('000', 'EXAMPLE', 'KB_BIKE', '1', 1, 1, DATE '2020-01-01', 'EXAMPLE', DATE '2020-01-01', 'EXAMPLE',
    DATE '2020-01-01', 'E', '300', 'T', 'T', 1, NULL, '', '', 10, 0, 0);
INSERT INTO COMM_CFGKBTX (MANDT, KBID, LANGUAGEID, DESCRIPT) VALUES ('000', 1, 'E', 'Bike');
INSERT INTO COMM_CFGKBLANG (MANDT, KBID, LANGUAGE) VALUES ('000', 1, 'E');

-- classes and products
INSERT INTO COMM_CFGOCLASS (MANDT, KBID, OBJID, OBJTYPE, CLASSTYPE, OBJNAME, UNIT) VALUES
  ('000', 1, 1, 1, '300', 'BIKE_CLASS', NULL),
  ('000', 1, 2, 2, '300', 'BIKE', 'PC'),
  ('000', 1, 3, 2, '300', 'E_BIKE', 'PC'),
  ('000', 1, 4, 2, '300', 'WHEEL', 'PC'),
  ('000', 1, 10, 10, NULL, 'BIKE_FRAMES', NULL),
  ('000', 1, 11, 11, NULL, 'ZPP_VAR_FUNC_LEFT', NULL),
  ('000', 1, 12, 11, NULL, 'Z_ST_BAR1', NULL);
INSERT INTO COMM_CFGOCLTX (MANDT, KBID, OBJID, LANGUAGEID, DESCRIPT) VALUES
  ('000', 1, 1, 'E', 'Bikes'),
  ('000', 1, 2, 'E', 'Bike'),
  ('000', 1, 3, 'E', 'E-bike'),
  ('000', 1, 4, 'E', 'Wheel');
INSERT INTO COMM_CFGSUPER (MANDT, KBID, SUPOBJID, SUPOBJKBID, SUBOBJID, POSNR) VALUES
  ('000', 1, 1, 1, 2, 1),
  ('000', 1, 2, 1, 3, 1);
INSERT INTO COMM_CFGPROF (MANDT, KBID, PROFNAME, OBJKBID, OBJID) VALUES ('000', 1, 'P_BIKE', 1, 2);
INSERT INTO COMM_CFGPROFTX (MANDT, KBID, PROFNAME, LANGUAGEID, DESCRIPT) VALUES ('000', 1, 'P_BIKE', 'E', 'Bike profile');
INSERT INTO COMM_CFGCLPART (MANDT, KBID, OBJID, POSID, PRTOBJID, PRTOBJKBID, POSMIN, POSMAX, ALTGROUPID, CONGROUPID,
    POSNR, SALESRELEV, STATUSID, QUANTITY, FIXQTY)
  VALUES ('000', 1, 2, 10, 4, 1, 1, 1, 0, 0, '0010', 'T', 1, 2, ' ');

-- symbols: the values of the characteristics
INSERT INTO COMM_CFGSYMBOL (MANDT, KBID, SYMBOLID, SYMBOLTYPE, SYMBOL, NUMVALUE) VALUES
  ('000', 1, 1, 'S', 'RED', NULL),
  ('000', 1, 2, 'S', 'BLUE', NULL),
  ('000', 1, 3, 'S', 'GREEN', NULL),
  ('000', 1, 4, 'N', NULL, 50),
  ('000', 1, 5, 'N', NULL, 54),
  ('000', 1, 6, 'N', NULL, 58),
  ('000', 1, 7, 'N', NULL, 250),
  ('000', 1, 8, 'N', NULL, 500),
  ('000', 1, 9, 'S', '26', NULL),
  ('000', 1, 10, 'S', '28', NULL),
  ('000', 1, 11, 'N', NULL, 1),
  ('000', 1, 12, 'N', NULL, 2),
  ('000', 1, 13, 'N', NULL, 3),
  ('000', 1, 20, 'S', 'V0', NULL),
  ('000', 1, 21, 'S', 'V1', NULL),
  ('000', 1, 22, 'S', 'V2', NULL);

-- characteristics, their types, domains and texts
INSERT INTO COMM_CFGCHAR (MANDT, KBID, CHARID, CHARNAME, CHARKIND, DATATYPE, ADDVALUES, DISPMODE, TABNAME, FIELDNAME,
    FOUNDKBID, FOUNDOBJID) VALUES
  ('000', 1, 1, 'COLOR', 1, 'CHAR', 'F', NULL, NULL, NULL, NULL, NULL),
  ('000', 1, 2, 'FRAME_SIZE', 1, 'FLOAT', 'F', NULL, NULL, NULL, NULL, NULL),
  ('000', 1, 3, 'MODEL_CODE', 1, 'CHAR', 'T', NULL, NULL, NULL, NULL, NULL),
  ('000', 1, 4, 'MODEL_PREFIX', 1, 'CHAR', 'T', NULL, NULL, NULL, NULL, NULL),
  ('000', 1, 5, 'WEIGHT', 1, 'FLOAT', 'T', NULL, NULL, NULL, NULL, NULL),
  ('000', 1, 6, 'MOTOR_POWER', 1, 'FLOAT', 'F', NULL, NULL, NULL, NULL, NULL),
  ('000', 1, 7, 'WHEEL_SIZE', 1, 'CHAR', 'F', NULL, NULL, NULL, NULL, NULL),
  ('000', 1, 8, 'PREFIX_LENGTH', 1, 'FLOAT', 'F', NULL, NULL, NULL, NULL, NULL),
  ('000', 1, 9, 'VC_CORE_FM_SM_STRING', 1, 'CHAR', 'T', NULL, NULL, NULL, NULL, NULL),
  ('000', 1, 10, 'VC_CORE_FM_SM_POS_COUNT', 1, 'FLOAT', 'T', NULL, NULL, NULL, NULL, NULL),
  ('000', 1, 11, 'VC_CORE_FM_SM_SUBSTRING', 1, 'CHAR', 'T', NULL, NULL, NULL, NULL, NULL);
INSERT INTO COMM_CFGSTRING (MANDT, KBID, CHARID, LENGTH, TEMPLATE, CASESENS) VALUES
  ('000', 1, 1, 10, NULL, 'F'),
  ('000', 1, 3, 10, NULL, 'F'),
  ('000', 1, 4, 3, NULL, 'F'),
  ('000', 1, 7, 2, NULL, 'F'),
  ('000', 1, 9, 30, NULL, 'F'),
  ('000', 1, 11, 30, NULL, 'F');
INSERT INTO COMM_CFGSTRDOM (MANDT, KBID, CHARID, SYMBOLID, VALID, POSNR) VALUES
  ('000', 1, 1, 1, 1, 1),
  ('000', 1, 1, 2, 2, 2),
  ('000', 1, 1, 3, 3, 3),
  ('000', 1, 7, 9, 9, 1),
  ('000', 1, 7, 10, 10, 2);
INSERT INTO COMM_CFGNUM (MANDT, KBID, CHARID, UNIT, LENGTH, SCALE, TEMPLATE) VALUES
  ('000', 1, 2, NULL, 2, 0, NULL),
  ('000', 1, 5, NULL, 5, 1, NULL),
  ('000', 1, 6, NULL, 3, 0, NULL),
  ('000', 1, 8, NULL, 1, 0, NULL),
  ('000', 1, 10, NULL, 2, 0, NULL);
INSERT INTO COMM_CFGNUMDOM (MANDT, KBID, CHARID, SYMBOLFROM, VALUECODE, SYMBOLTO) VALUES
  ('000', 1, 2, 4, 1, NULL),
  ('000', 1, 2, 5, 1, NULL),
  ('000', 1, 2, 6, 1, NULL),
  ('000', 1, 6, 7, 1, NULL),
  ('000', 1, 6, 8, 1, NULL),
  ('000', 1, 8, 11, 1, NULL),
  ('000', 1, 8, 12, 1, NULL),
  ('000', 1, 8, 13, 1, NULL);
INSERT INTO COMM_CFGCHATX (MANDT, KBID, CHARID, LANGUAGEID, DESCRIPT) VALUES
  ('000', 1, 1, 'E', 'Color'),
  ('000', 1, 2, 'E', 'Frame size'),
  ('000', 1, 3, 'E', 'Model code'),
  ('000', 1, 4, 'E', 'Model prefix'),
  ('000', 1, 5, 'E', 'Weight'),
  ('000', 1, 6, 'E', 'Motor power'),
  ('000', 1, 7, 'E', 'Wheel size'),
  ('000', 1, 8, 'E', 'Prefix length');
INSERT INTO COMM_CFGVALTX (MANDT, KBID, CHARID, SYMBOLID, LANGUAGEID, DESCRIPT) VALUES
  ('000', 1, 1, 1, 'E', 'Red'),
  ('000', 1, 1, 2, 'E', 'Blue'),
  ('000', 1, 1, 3, 'E', 'Green'),
  ('000', 1, 7, 9, 'E', '26 inch'),
  ('000', 1, 7, 10, 'E', '28 inch');

-- the characteristics of the classes, their positions and the domains the classes allow
INSERT INTO COMM_CFGHASCHA (MANDT, KBID, OBJID, CHARKBID, CHARID, CLASSIFREL) VALUES
  ('000', 1, 1, 1, 1, 'T'),
  ('000', 1, 1, 1, 2, 'T'),
  ('000', 1, 1, 1, 3, 'F'),
  ('000', 1, 1, 1, 4, 'F'),
  ('000', 1, 1, 1, 5, 'F'),
  ('000', 1, 1, 1, 8, 'F'),
  ('000', 1, 3, 1, 6, 'T'),
  ('000', 1, 4, 1, 7, 'T');
INSERT INTO COMM_CFGCHAPOS (MANDT, KBID, OBJID, CHARKBID, CHARID, POSNR) VALUES
  ('000', 1, 1, 1, 1, 1),
  ('000', 1, 1, 1, 2, 2),
  ('000', 1, 1, 1, 3, 3),
  ('000', 1, 1, 1, 4, 4),
  ('000', 1, 1, 1, 5, 5),
  ('000', 1, 1, 1, 8, 6),
  ('000', 1, 3, 1, 6, 7),
  ('000', 1, 4, 1, 7, 1),
  ('000', 1, 10, 1, 1, 1),
  ('000', 1, 10, 1, 2, 2);
INSERT INTO COMM_CFGCLSDOM (MANDT, KBID, OBJID, CHARID, CHARKBID, SYMBOLID) VALUES
  ('000', 1, 1, 1, 1, 1),
  ('000', 1, 1, 1, 1, 2),
  ('000', 1, 1, 1, 1, 3),
  ('000', 1, 4, 7, 1, 9),
  ('000', 1, 4, 7, 1, 10);
INSERT INTO COMM_CFGCLNDOM (MANDT, KBID, OBJID, CHARID, CHARKBID, SYMBOLFROM, SYMBOLTO, VALUECODE) VALUES
  ('000', 1, 1, 2, 1, 4, NULL, 1),
  ('000', 1, 1, 2, 1, 5, NULL, 1),
  ('000', 1, 1, 2, 1, 6, NULL, 1),
  ('000', 1, 1, 8, 1, 11, NULL, 1),
  ('000', 1, 1, 8, 1, 12, NULL, 1),
  ('000', 1, 1, 8, 1, 13, NULL, 1),
  ('000', 1, 3, 6, 1, 7, NULL, 1),
  ('000', 1, 3, 6, 1, 8, NULL, 1);

-- the procedure P_MODEL_PREFIX, a rule of the task T_BIKE (net N_RULES, segment type 3): on a BIKE
-- whose MODEL_CODE (pin 1) and PREFIX_LENGTH (pin 2) have values, ZPP_VAR_FUNC_LEFT takes the
-- first PREFIX_LENGTH characters of MODEL_CODE into MODEL_PREFIX, then Z_ST_BAR1 runs
INSERT INTO COMM_CFGTASK (MANDT, KBID, TASKID, TASKNAME, SEQNO) VALUES ('000', 1, 1, 'T_BIKE', 1);
INSERT INTO COMM_CFGNET (MANDT, KBID, NETID, NETNAME, NETTYPE, PRIO, TASKID) VALUES ('000', 1, 1, 'N_RULES', 3, 0, 1);
INSERT INTO COMM_CFGCNTDEP (MANDT, KBID, NETID, DEPID, DEPNAME, DEPTYPE, PRIO) VALUES
  ('000', 1, 1, 101, 'P_MODEL_PREFIX', 6, 0);
INSERT INTO COMM_CFGDEPTX (MANDT, KBID, DEPID, LANGUAGEID, DESCRIPT) VALUES
  ('000', 1, 101, 'E', 'Model prefix from the model code');
INSERT INTO COMM_CFGNETSPN (MANDT, KBID, NETID, SPNID, SPTYPE, CHARID, OBJID) VALUES
  ('000', 1, 1, 1, 5, 3, 1),
  ('000', 1, 1, 2, 5, 8, 1);
INSERT INTO COMM_CFGNETDNN (MANDT, KBID, NETID, DNNID, DNNTYPE, LPREDID, RPREDID, CODEID) VALUES
  ('000', 1, 1, 1, 121, 1, 2, 0);
INSERT INTO COMM_CFGNETVAR (MANDT, KBID, NETID, DEPID, SYMBOLID, OBJID, SPTYPE, CHARID) VALUES
  ('000', 1, 1, 101, 20, 1, 5, 3),
  ('000', 1, 1, 101, 21, 1, 5, 8),
  ('000', 1, 1, 101, 22, 1, 5, 4);
INSERT INTO COMM_CFGNETPAT (MANDT, KBID, NETID, DEPID, PATID, DNNID, PRIO, CODEID, UNDOCODEID) VALUES
  ('000', 1, 1, 101, 1, 1, 0, 1, 0);
-- code 1: 175 sequence, 173 user function (op: its OBJID, arg1 formals, arg2 instance), 150 rvar
-- (op: variable V<op>, arg1 pin, arg2 column 1 instance / 4 value), 152 input formal and 153 output
-- formal (op: the function's CHARID, arg1 actual, arg2 next), 154 lvar (variable, pin, column)
INSERT INTO COMM_CFGNETCODE (MANDT, KBID, NETID, CODEID, TERMNO, TERMTYPE, OP, ARG1, ARG2) VALUES
  ('000', 1, 1, 1, 1, 175, 0, 2, 10),
  ('000', 1, 1, 1, 2, 173, 11, 4, 3),
  ('000', 1, 1, 1, 3, 150, 0, 1, 1),
  ('000', 1, 1, 1, 4, 152, 9, 5, 6),
  ('000', 1, 1, 1, 5, 150, 0, 1, 4),
  ('000', 1, 1, 1, 6, 152, 10, 7, 8),
  ('000', 1, 1, 1, 7, 150, 1, 2, 4),
  ('000', 1, 1, 1, 8, 153, 11, 9, 0),
  ('000', 1, 1, 1, 9, 154, 2, 1, 1),
  ('000', 1, 1, 1, 10, 175, 0, 11, 0),
  ('000', 1, 1, 1, 11, 173, 12, 0, 3);

-- the variant table BIKE_FRAMES (columns COLOR, FRAME_SIZE; key COLOR), its rows in the table of
-- the same name
CREATE TABLE BIKE_FRAMES (
    COLOR      VARCHAR(10)  NOT NULL,
    FRAME_SIZE VARCHAR(10)  NOT NULL
);
INSERT INTO BIKE_FRAMES (COLOR, FRAME_SIZE) VALUES ('RED', '50'), ('BLUE', '54'), ('GREEN', '58');
INSERT INTO COMM_CFGTABFUN (MANDT, KBID, OBJID, ALTNR, CHARID, CHARKBID, POSNR) VALUES ('000', 1, 10, 1, 1, 1, 1);

-- the constraint C_FRAME_SIZE (task T_BIKE, net N_CONSTRAINTS, segment type 1): once COLOR of a
-- bike has a value, the single call of BIKE_FRAMES with it infers FRAME_SIZE
INSERT INTO COMM_CFGNET (MANDT, KBID, NETID, NETNAME, NETTYPE, PRIO, TASKID) VALUES ('000', 1, 2, 'N_CONSTRAINTS', 1, 0, 1);
INSERT INTO COMM_CFGCNTDEP (MANDT, KBID, NETID, DEPID, DEPNAME, DEPTYPE, PRIO) VALUES
  ('000', 1, 2, 102, 'C_FRAME_SIZE', 2, 0);
INSERT INTO COMM_CFGDEPTX (MANDT, KBID, DEPID, LANGUAGEID, DESCRIPT) VALUES
  ('000', 1, 102, 'E', 'Frame size of the color');
INSERT INTO COMM_CFGNETSPN (MANDT, KBID, NETID, SPNID, SPTYPE, CHARID, OBJID) VALUES ('000', 1, 2, 1, 5, 1, 1);
INSERT INTO COMM_CFGNETDNN (MANDT, KBID, NETID, DNNID, DNNTYPE, LPREDID, RPREDID, CODEID) VALUES
  ('000', 1, 2, 1, 110, 1, 0, 0);
INSERT INTO COMM_CFGNETVAR (MANDT, KBID, NETID, DEPID, SYMBOLID, OBJID, SPTYPE, CHARID) VALUES
  ('000', 1, 2, 102, 20, 1, 5, 1),
  ('000', 1, 2, 102, 21, 1, 5, 2);
INSERT INTO COMM_CFGNETPAT (MANDT, KBID, NETID, DEPID, PATID, DNNID, PRIO, CODEID, UNDOCODEID) VALUES
  ('000', 1, 2, 102, 1, 1, 0, 1, 0);
-- code 1: 170 single call of the table (op: its OBJID, arg1 formals) with the input formal COLOR
-- (the value of pin 1) and the output formal FRAME_SIZE (a variable of the instance of pin 1)
INSERT INTO COMM_CFGNETCODE (MANDT, KBID, NETID, CODEID, TERMNO, TERMTYPE, OP, ARG1, ARG2) VALUES
  ('000', 1, 2, 1, 1, 170, 10, 2, 0),
  ('000', 1, 2, 1, 2, 152, 1, 3, 4),
  ('000', 1, 2, 1, 3, 150, 0, 1, 4),
  ('000', 1, 2, 1, 4, 153, 2, 5, 0),
  ('000', 1, 2, 1, 5, 154, 1, 1, 1);

-- the design of BIKE: two groups of characteristics
INSERT INTO COMM_CFGDESIGN (MANDT, KBID, DSINT) VALUES ('000', 1, 1);
INSERT INTO COMM_CFGDESGRP (MANDT, KBID, DSINT, GRINT, GRNAME, PRINTREL) VALUES
  ('000', 1, 1, 1, 'GENERAL', 'F'),
  ('000', 1, 1, 2, 'DETAILS', 'F');
INSERT INTO COMM_CFGDESCHA (MANDT, KBID, DSINT, GRINT, CHARKBID, CHARID, POSNR) VALUES
  ('000', 1, 1, 1, 1, 1, 1),
  ('000', 1, 1, 1, 1, 2, 2),
  ('000', 1, 1, 2, 1, 3, 1),
  ('000', 1, 1, 2, 1, 5, 2);
INSERT INTO COMM_CFGCUSDT (MANDT, KBID, DSINT, GRINT, LANGUAGEID, GRTXT) VALUES
  ('000', 1, 1, 1, 'E', 'General'),
  ('000', 1, 1, 2, 'E', 'Details');
INSERT INTO COMM_CFGCONFPROF (MANDT, KBID, OBJID, DSINT) VALUES ('000', 1, 2, 1);

-- the product's short text
INSERT INTO MAKT (MANDT, MATNR, SPRAS, MAKTX) VALUES ('000', 'BIKE', 'E', 'Bike');

-- ---------------------------------------------------------------------------------------------
-- Issue 14, jobs 4 to 6 (ConfigChangeTest): WHEEL gets the restrictable characteristic TIRE
-- (SLICK, KNOBBY, TOURING); E_BIKE gets the part BASKET at item 0020 (0 to 2 pieces) with the
-- characteristic BASKET_SIZE (S, L).
-- ---------------------------------------------------------------------------------------------
INSERT INTO COMM_CFGOCLASS (MANDT, KBID, OBJID, OBJTYPE, CLASSTYPE, OBJNAME, UNIT) VALUES
  ('000', 1, 901, 2, '300', 'BASKET', 'PC');
INSERT INTO COMM_CFGOCLTX (MANDT, KBID, OBJID, LANGUAGEID, DESCRIPT) VALUES ('000', 1, 901, 'E', 'Basket');
INSERT INTO COMM_CFGCLPART (MANDT, KBID, OBJID, POSID, PRTOBJID, PRTOBJKBID, POSMIN, POSMAX, ALTGROUPID, CONGROUPID,
    POSNR, SALESRELEV, STATUSID, QUANTITY, FIXQTY)
  VALUES ('000', 1, 3, 20, 901, 1, 0, 2, 0, 0, '0020', 'T', 1, 1, ' ');
INSERT INTO COMM_CFGSYMBOL (MANDT, KBID, SYMBOLID, SYMBOLTYPE, SYMBOL, NUMVALUE) VALUES
  ('000', 1, 901, 'S', 'SLICK', NULL),
  ('000', 1, 902, 'S', 'KNOBBY', NULL),
  ('000', 1, 903, 'S', 'TOURING', NULL),
  ('000', 1, 904, 'S', 'S', NULL),
  ('000', 1, 905, 'S', 'L', NULL);
INSERT INTO COMM_CFGCHAR (MANDT, KBID, CHARID, CHARNAME, CHARKIND, DATATYPE, ADDVALUES, DISPMODE, TABNAME, FIELDNAME,
    FOUNDKBID, FOUNDOBJID) VALUES
  ('000', 1, 901, 'TIRE', 3, 'CHAR', 'F', NULL, NULL, NULL, NULL, NULL),
  ('000', 1, 902, 'BASKET_SIZE', 1, 'CHAR', 'F', NULL, NULL, NULL, NULL, NULL);
INSERT INTO COMM_CFGSTRING (MANDT, KBID, CHARID, LENGTH, TEMPLATE, CASESENS) VALUES
  ('000', 1, 901, 10, NULL, 'F'),
  ('000', 1, 902, 1, NULL, 'F');
INSERT INTO COMM_CFGSTRDOM (MANDT, KBID, CHARID, SYMBOLID, VALID, POSNR) VALUES
  ('000', 1, 901, 901, 901, 1),
  ('000', 1, 901, 902, 902, 2),
  ('000', 1, 901, 903, 903, 3),
  ('000', 1, 902, 904, 904, 1),
  ('000', 1, 902, 905, 905, 2);
INSERT INTO COMM_CFGCHATX (MANDT, KBID, CHARID, LANGUAGEID, DESCRIPT) VALUES
  ('000', 1, 901, 'E', 'Tire'),
  ('000', 1, 902, 'E', 'Basket size');
INSERT INTO COMM_CFGVALTX (MANDT, KBID, CHARID, SYMBOLID, LANGUAGEID, DESCRIPT) VALUES
  ('000', 1, 901, 901, 'E', 'Slick'),
  ('000', 1, 901, 902, 'E', 'Knobby'),
  ('000', 1, 901, 903, 'E', 'Touring'),
  ('000', 1, 902, 904, 'E', 'Small'),
  ('000', 1, 902, 905, 'E', 'Large');
INSERT INTO COMM_CFGHASCHA (MANDT, KBID, OBJID, CHARKBID, CHARID, CLASSIFREL) VALUES
  ('000', 1, 4, 1, 901, 'T'),
  ('000', 1, 901, 1, 902, 'T');
INSERT INTO COMM_CFGCHAPOS (MANDT, KBID, OBJID, CHARKBID, CHARID, POSNR) VALUES
  ('000', 1, 4, 1, 901, 2),
  ('000', 1, 901, 1, 902, 1);
INSERT INTO COMM_CFGCLSDOM (MANDT, KBID, OBJID, CHARID, CHARKBID, SYMBOLID) VALUES
  ('000', 1, 4, 901, 1, 901),
  ('000', 1, 4, 901, 1, 902),
  ('000', 1, 4, 901, 1, 903),
  ('000', 1, 901, 902, 1, 904),
  ('000', 1, 901, 902, 1, 905);

-- Issue 14, job 5 (ConfigChangeTest): non-part instances are made only in knowledge bases without
-- classical dependencies: KB_SHELF version 1 (KBID 2) for the product SHELF with profile P_SHELF,
-- and the product LABEL, which a configuration of SHELF may hold as a non-part instance.
INSERT INTO COMM_CFGKB (MANDT, LOGSYS, KBOBJNAME, VERSION, KBID, BUILD, FROMDATE, CREATOR, CREADATE, CHANGER,
    CHANGEDATE, LANG_DOWN, KLART_DOWN, CLASSICDEP, ACTIVE, STATUSID, TODATE, ORGTYPE, ORGID, KB_USAGE, KB_TYPE, STORAGE)
  VALUES ('000', 'EXAMPLE', 'KB_SHELF', '1', 2, 1, DATE '2020-01-01', 'EXAMPLE', DATE '2020-01-01', 'EXAMPLE',
    DATE '2020-01-01', 'E', '300', 'F', 'T', 1, NULL, '', '', 10, 0, 0);
INSERT INTO COMM_CFGKBTX (MANDT, KBID, LANGUAGEID, DESCRIPT) VALUES ('000', 2, 'E', 'Shelf');
INSERT INTO COMM_CFGKBLANG (MANDT, KBID, LANGUAGE) VALUES ('000', 2, 'E');
INSERT INTO COMM_CFGOCLASS (MANDT, KBID, OBJID, OBJTYPE, CLASSTYPE, OBJNAME, UNIT) VALUES
  ('000', 2, 911, 2, '300', 'SHELF', 'PC'),
  ('000', 2, 912, 2, '300', 'LABEL', 'PC');
INSERT INTO COMM_CFGOCLTX (MANDT, KBID, OBJID, LANGUAGEID, DESCRIPT) VALUES
  ('000', 2, 911, 'E', 'Shelf'),
  ('000', 2, 912, 'E', 'Label');
INSERT INTO COMM_CFGPROF (MANDT, KBID, PROFNAME, OBJKBID, OBJID) VALUES ('000', 2, 'P_SHELF', 2, 911);
INSERT INTO COMM_CFGPROFTX (MANDT, KBID, PROFNAME, LANGUAGEID, DESCRIPT) VALUES ('000', 2, 'P_SHELF', 'E', 'Shelf profile');
INSERT INTO MAKT (MANDT, MATNR, SPRAS, MAKTX) VALUES ('000', 'SHELF', 'E', 'Shelf');

-- KnowledgeBaseTest: a default of the knowledge base, MOTOR_POWER 250 of E_BIKE; and in KB_SHELF the
-- part BOARD of SHELF at item 0010, one or two pieces: without classical dependencies the engine
-- makes no part of an open count, the user creates it
INSERT INTO COMM_CFGCLVAL (MANDT, KBID, OBJID, CHARID, CHARKBID, SYMBOLID, VALUETYPE) VALUES ('000', 1, 3, 6, 1, 7, 'D');
INSERT INTO COMM_CFGOCLASS (MANDT, KBID, OBJID, OBJTYPE, CLASSTYPE, OBJNAME, UNIT) VALUES
  ('000', 2, 913, 2, '300', 'BOARD', 'PC');
INSERT INTO COMM_CFGOCLTX (MANDT, KBID, OBJID, LANGUAGEID, DESCRIPT) VALUES ('000', 2, 913, 'E', 'Board');
INSERT INTO COMM_CFGCLPART (MANDT, KBID, OBJID, POSID, PRTOBJID, PRTOBJKBID, POSMIN, POSMAX, ALTGROUPID, CONGROUPID,
    POSNR, SALESRELEV, STATUSID, QUANTITY, FIXQTY)
  VALUES ('000', 2, 911, 10, 913, 2, 1, 2, 0, 0, '0010', 'T', 1, 1, ' ');

-- ---------------------------------------------------------------------------------------------
-- Variant conditions (issue 16, job 1, VariantConditionTest): the pricing characteristic VKOND of
-- BIKE_CLASS (CHAR, multi-valued, table reference SDCOM-VKOND; keys BIKE_RED, BIKE_BLUE) and the
-- variant conditions of the product BIKE (COMM_CFGVARCOND): COLOR RED gives the key BIKE_RED,
-- COLOR BLUE the key BIKE_BLUE.
-- ---------------------------------------------------------------------------------------------
INSERT INTO COMM_CFGSYMBOL (MANDT, KBID, SYMBOLID, SYMBOLTYPE, SYMBOL, NUMVALUE) VALUES
  ('000', 1, 1601, 'S', 'BIKE_RED', NULL),
  ('000', 1, 1602, 'S', 'BIKE_BLUE', NULL);
INSERT INTO COMM_CFGCHAR (MANDT, KBID, CHARID, CHARNAME, CHARKIND, DATATYPE, ADDVALUES, DISPMODE, TABNAME, FIELDNAME,
    FOUNDKBID, FOUNDOBJID) VALUES
  ('000', 1, 1601, 'VKOND', 2, 'CHAR', 'F', NULL, 'SDCOM', 'VKOND', NULL, NULL);
INSERT INTO COMM_CFGSTRING (MANDT, KBID, CHARID, LENGTH, TEMPLATE, CASESENS) VALUES ('000', 1, 1601, 26, NULL, 'F');
INSERT INTO COMM_CFGSTRDOM (MANDT, KBID, CHARID, SYMBOLID, VALID, POSNR) VALUES
  ('000', 1, 1601, 1601, 1601, 1),
  ('000', 1, 1601, 1602, 1602, 2);
INSERT INTO COMM_CFGCHATX (MANDT, KBID, CHARID, LANGUAGEID, DESCRIPT) VALUES ('000', 1, 1601, 'E', 'Variant conditions');
INSERT INTO COMM_CFGVALTX (MANDT, KBID, CHARID, SYMBOLID, LANGUAGEID, DESCRIPT) VALUES
  ('000', 1, 1601, 1601, 'E', 'Red paint'),
  ('000', 1, 1601, 1602, 'E', 'Blue paint');
INSERT INTO COMM_CFGHASCHA (MANDT, KBID, OBJID, CHARKBID, CHARID, CLASSIFREL) VALUES ('000', 1, 1, 1, 1601, 'F');
INSERT INTO COMM_CFGCHAPOS (MANDT, KBID, OBJID, CHARKBID, CHARID, POSNR) VALUES ('000', 1, 1, 1, 1601, 8);
INSERT INTO COMM_CFGCLSDOM (MANDT, KBID, OBJID, CHARID, CHARKBID, SYMBOLID) VALUES
  ('000', 1, 1, 1601, 1, 1601),
  ('000', 1, 1, 1601, 1, 1602);
INSERT INTO COMM_CFGVARCOND (MANDT, KBID, OBJID, CHARKBID, CHARID, SYMBOLID, VARCOND) VALUES
  ('000', 1, 2, 1, 1, 1, 'BIKE_RED'),
  ('000', 1, 2, 1, 1, 2, 'BIKE_BLUE');

-- ---------------------------------------------------------------------------------------------
-- Order mapping (issue 15): the knowledge base KB_LAMP in two versions of the logical system
-- EXAMPLE, version 1 (KBID 951) valid from 2020-01-01 and version 2 (KBID 952) valid from
-- 2021-01-01, each for the product LAMP (MARA) with profile P_LAMP and the characteristic
-- HM_USE_CREATION_KB_VERSION (CHAR, free), which lets a rich configuration of the older version
-- be restored in it (RichXMLParser, KBWatchdog).
-- ---------------------------------------------------------------------------------------------
INSERT INTO COMM_CFGKB (MANDT, LOGSYS, KBOBJNAME, VERSION, KBID, BUILD, FROMDATE, CREATOR, CREADATE, CHANGER,
    CHANGEDATE, LANG_DOWN, KLART_DOWN, CLASSICDEP, ACTIVE, STATUSID, TODATE, ORGTYPE, ORGID, KB_USAGE, KB_TYPE, STORAGE) VALUES
  ('000', 'EXAMPLE', 'KB_LAMP', '1', 951, 1, DATE '2020-01-01', 'EXAMPLE', DATE '2020-01-01', 'EXAMPLE',
    DATE '2020-01-01', 'E', '300', 'T', 'T', 1, NULL, '', '', 10, 0, 0),
  ('000', 'EXAMPLE', 'KB_LAMP', '2', 952, 1, DATE '2021-01-01', 'EXAMPLE', DATE '2021-01-01', 'EXAMPLE',
    DATE '2021-01-01', 'E', '300', 'T', 'T', 1, NULL, '', '', 10, 0, 0);
INSERT INTO COMM_CFGKBLANG (MANDT, KBID, LANGUAGE) VALUES ('000', 951, 'E'), ('000', 952, 'E');
INSERT INTO COMM_CFGOCLASS (MANDT, KBID, OBJID, OBJTYPE, CLASSTYPE, OBJNAME, UNIT) VALUES
  ('000', 951, 1, 2, '300', 'LAMP', 'PC'),
  ('000', 952, 1, 2, '300', 'LAMP', 'PC');
INSERT INTO COMM_CFGPROF (MANDT, KBID, PROFNAME, OBJKBID, OBJID) VALUES
  ('000', 951, 'P_LAMP', 951, 1),
  ('000', 952, 'P_LAMP', 952, 1);
INSERT INTO COMM_CFGCHAR (MANDT, KBID, CHARID, CHARNAME, CHARKIND, DATATYPE, ADDVALUES, DISPMODE, TABNAME, FIELDNAME,
    FOUNDKBID, FOUNDOBJID) VALUES
  ('000', 951, 1, 'HM_USE_CREATION_KB_VERSION', 1, 'CHAR', 'T', NULL, NULL, NULL, NULL, NULL),
  ('000', 952, 1, 'HM_USE_CREATION_KB_VERSION', 1, 'CHAR', 'T', NULL, NULL, NULL, NULL, NULL);
INSERT INTO COMM_CFGSTRING (MANDT, KBID, CHARID, LENGTH, TEMPLATE, CASESENS) VALUES
  ('000', 951, 1, 5, NULL, 'F'),
  ('000', 952, 1, 5, NULL, 'F');
INSERT INTO COMM_CFGHASCHA (MANDT, KBID, OBJID, CHARKBID, CHARID, CLASSIFREL) VALUES
  ('000', 951, 1, 951, 1, 'F'),
  ('000', 952, 1, 952, 1, 'F');
INSERT INTO COMM_CFGCHAPOS (MANDT, KBID, OBJID, CHARKBID, CHARID, POSNR) VALUES
  ('000', 951, 1, 951, 1, 1),
  ('000', 952, 1, 952, 1, 1);

-- ---------------------------------------------------------------------------------------------
-- A numeric domain of single values and an interval (ConfigSaveRestoreTest, the UI calls): SPOKES
-- of WHEEL (FLOAT: 28, 32, [36, 40]), whose domain is listed in its localized form.
-- ---------------------------------------------------------------------------------------------
INSERT INTO COMM_CFGSYMBOL (MANDT, KBID, SYMBOLID, SYMBOLTYPE, SYMBOL, NUMVALUE) VALUES
  ('000', 1, 1401, 'N', NULL, 28),
  ('000', 1, 1402, 'N', NULL, 32),
  ('000', 1, 1403, 'N', NULL, 36),
  ('000', 1, 1404, 'N', NULL, 40);
INSERT INTO COMM_CFGCHAR (MANDT, KBID, CHARID, CHARNAME, CHARKIND, DATATYPE, ADDVALUES, DISPMODE, TABNAME, FIELDNAME,
    FOUNDKBID, FOUNDOBJID) VALUES
  ('000', 1, 1401, 'SPOKES', 1, 'FLOAT', 'F', NULL, NULL, NULL, NULL, NULL);
INSERT INTO COMM_CFGNUM (MANDT, KBID, CHARID, UNIT, LENGTH, SCALE, TEMPLATE) VALUES ('000', 1, 1401, NULL, 2, 0, NULL);
INSERT INTO COMM_CFGNUMDOM (MANDT, KBID, CHARID, SYMBOLFROM, VALUECODE, SYMBOLTO) VALUES
  ('000', 1, 1401, 1401, 1, NULL),
  ('000', 1, 1401, 1402, 1, NULL),
  ('000', 1, 1401, 1403, 3, 1404);
INSERT INTO COMM_CFGCHATX (MANDT, KBID, CHARID, LANGUAGEID, DESCRIPT) VALUES ('000', 1, 1401, 'E', 'Spokes');
INSERT INTO COMM_CFGHASCHA (MANDT, KBID, OBJID, CHARKBID, CHARID, CLASSIFREL) VALUES ('000', 1, 4, 1, 1401, 'F');
INSERT INTO COMM_CFGCHAPOS (MANDT, KBID, OBJID, CHARKBID, CHARID, POSNR) VALUES ('000', 1, 4, 1, 1401, 3);
INSERT INTO COMM_CFGCLNDOM (MANDT, KBID, OBJID, CHARID, CHARKBID, SYMBOLFROM, SYMBOLTO, VALUECODE) VALUES
  ('000', 1, 4, 1401, 1, 1401, NULL, 1),
  ('000', 1, 4, 1401, 1, 1402, NULL, 1),
  ('000', 1, 4, 1401, 1, 1403, 1404, 3);

-- ---------------------------------------------------------------------------------------------
-- Item relationships (issue 15, job 4, OrderMapperTest): the sales characteristic SALES_LABEL of
-- SHELF in KB_SHELF (ADT, single value: an instance of LABEL, ADTKBID 2, ADTOBJID 912) and the
-- relationship type LABELING of the customizing, from SALES_LABEL of the item to its label (the
-- label names no characteristic LABEL_OF back to its shelf).
-- ---------------------------------------------------------------------------------------------
INSERT INTO COMM_CFGCHAR (MANDT, KBID, CHARID, CHARNAME, CHARKIND, DATATYPE, ADDVALUES, DISPMODE, TABNAME, FIELDNAME,
    FOUNDKBID, FOUNDOBJID, ADTKBID, ADTOBJID) VALUES
  ('000', 2, 921, 'SALES_LABEL', 1, 'ADT', 'F', NULL, NULL, NULL, NULL, NULL, 2, 912);
INSERT INTO COMM_CFGCHATX (MANDT, KBID, CHARID, LANGUAGEID, DESCRIPT) VALUES ('000', 2, 921, 'E', 'Label');
INSERT INTO COMM_CFGHASCHA (MANDT, KBID, OBJID, CHARKBID, CHARID, CLASSIFREL) VALUES ('000', 2, 911, 2, 921, 'F');
INSERT INTO COMM_CFGCHAPOS (MANDT, KBID, OBJID, CHARKBID, CHARID, POSNR) VALUES ('000', 2, 911, 2, 921, 1);
INSERT INTO "/SLCC/ADT_REL" (MANDT, REL_TYPE, FROM_ADT, TO_ADT) VALUES ('000', 'LABELING', 'SALES_LABEL', 'LABEL_OF');
