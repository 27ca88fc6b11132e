-- The test knowledge base (issue 13): knowledge base KB_BIKE version 1 (KBID 1) of the logical
-- system EXAMPLE, client 000, valid from 2020-01-01, for the product BIKE (MARA) with profile
-- P_BIKE.
--
-- classes:   BIKE_CLASS (KLAH, class type 300) > BIKE (product, root) > E_BIKE (product,
--            the specialization of BIKE); WHEEL (product), the part of BIKE at item 10 (exactly one)
-- cstics:    COLOR (CHAR: RED, BLUE, GREEN), FRAME_SIZE (FLOAT: 50, 54, 58), MODEL_CODE (CHAR,
--            free), MODEL_PREFIX (CHAR, free), WEIGHT (FLOAT, free) of BIKE_CLASS;
--            MOTOR_POWER (FLOAT: 250, 500) of E_BIKE; WHEEL_SIZE (CHAR: 26, 28) of
--            WHEEL
-- design:    group GENERAL (COLOR, FRAME_SIZE) and group DETAILS (MODEL_CODE, WEIGHT) of BIKE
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
  ('000', 1, 4, 2, '300', 'WHEEL', 'PC');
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
  ('000', 1, 10, 'S', '28', NULL);

-- characteristics, their types, domains and texts
INSERT INTO COMM_CFGCHAR (MANDT, KBID, CHARID, CHARNAME, CHARKIND, DATATYPE, ADDVALUES, DISPMODE, TABNAME, FIELDNAME,
    FOUNDKBID, FOUNDOBJID) VALUES
  ('000', 1, 1, 'COLOR', 1, 'CHAR', 'F', NULL, NULL, NULL, NULL, NULL),
  ('000', 1, 2, 'FRAME_SIZE', 1, 'FLOAT', 'F', NULL, NULL, NULL, NULL, NULL),
  ('000', 1, 3, 'MODEL_CODE', 1, 'CHAR', 'T', NULL, NULL, NULL, NULL, NULL),
  ('000', 1, 4, 'MODEL_PREFIX', 1, 'CHAR', 'T', NULL, NULL, NULL, NULL, NULL),
  ('000', 1, 5, 'WEIGHT', 1, 'FLOAT', 'T', NULL, NULL, NULL, NULL, NULL),
  ('000', 1, 6, 'MOTOR_POWER', 1, 'FLOAT', 'F', NULL, NULL, NULL, NULL, NULL),
  ('000', 1, 7, 'WHEEL_SIZE', 1, 'CHAR', 'F', NULL, NULL, NULL, NULL, NULL);
INSERT INTO COMM_CFGSTRING (MANDT, KBID, CHARID, LENGTH, TEMPLATE, CASESENS) VALUES
  ('000', 1, 1, 10, NULL, 'F'),
  ('000', 1, 3, 10, NULL, 'F'),
  ('000', 1, 4, 3, NULL, 'F'),
  ('000', 1, 7, 2, NULL, 'F');
INSERT INTO COMM_CFGSTRDOM (MANDT, KBID, CHARID, SYMBOLID, VALID, POSNR) VALUES
  ('000', 1, 1, 1, 1, 1),
  ('000', 1, 1, 2, 2, 2),
  ('000', 1, 1, 3, 3, 3),
  ('000', 1, 7, 9, 9, 1),
  ('000', 1, 7, 10, 10, 2);
INSERT INTO COMM_CFGNUM (MANDT, KBID, CHARID, UNIT, LENGTH, SCALE, TEMPLATE) VALUES
  ('000', 1, 2, NULL, 2, 0, NULL),
  ('000', 1, 5, NULL, 5, 1, NULL),
  ('000', 1, 6, NULL, 3, 0, NULL);
INSERT INTO COMM_CFGNUMDOM (MANDT, KBID, CHARID, SYMBOLFROM, VALUECODE, SYMBOLTO) VALUES
  ('000', 1, 2, 4, 1, NULL),
  ('000', 1, 2, 5, 1, NULL),
  ('000', 1, 2, 6, 1, NULL),
  ('000', 1, 6, 7, 1, NULL),
  ('000', 1, 6, 8, 1, NULL);
INSERT INTO COMM_CFGCHATX (MANDT, KBID, CHARID, LANGUAGEID, DESCRIPT) VALUES
  ('000', 1, 1, 'E', 'Color'),
  ('000', 1, 2, 'E', 'Frame size'),
  ('000', 1, 3, 'E', 'Model code'),
  ('000', 1, 4, 'E', 'Model prefix'),
  ('000', 1, 5, 'E', 'Weight'),
  ('000', 1, 6, 'E', 'Motor power'),
  ('000', 1, 7, 'E', 'Wheel size');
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
  ('000', 1, 3, 1, 6, 'T'),
  ('000', 1, 4, 1, 7, 'T');
INSERT INTO COMM_CFGCHAPOS (MANDT, KBID, OBJID, CHARKBID, CHARID, POSNR) VALUES
  ('000', 1, 1, 1, 1, 1),
  ('000', 1, 1, 1, 2, 2),
  ('000', 1, 1, 1, 3, 3),
  ('000', 1, 1, 1, 4, 4),
  ('000', 1, 1, 1, 5, 5),
  ('000', 1, 3, 1, 6, 6),
  ('000', 1, 4, 1, 7, 1);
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
  ('000', 1, 3, 6, 1, 7, NULL, 1),
  ('000', 1, 3, 6, 1, 8, NULL, 1);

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
-- Save, traces, dumps and order mapping (issue 15): the kb's task, which the pattern matching of
-- a configuration starts with (its dumps and profiling need it)
-- ---------------------------------------------------------------------------------------------
INSERT INTO COMM_CFGTASK (MANDT, KBID, TASKID, TASKNAME, SEQNO) VALUES ('000', 1, 1, 'MAIN', 1);
