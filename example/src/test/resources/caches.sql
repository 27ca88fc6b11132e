-- Test data of the caches and user exits (issue 18); rows of their own, apart from the shared
-- test knowledge base and pricing data.

-- The session API's condition cache: client 900, pricing type ZCACHE reads the condition table
-- ZCACHE_COND by material (buildCondtionCache, getCondtionCache).
INSERT INTO ZYCDPCUSTPR (MANDT, PRICINGTYPE, APINAME, TABLENAME, PRICINGFIELD, APIPARAMETER, PARAMETERDESC, DATATYPE, DEFAULTVALUE, PARAMETERORDER, ISMANDATORYFLAG, ISTABLEFIELD, ISINPUTFIELD, ISOUTPUTFIELD, ISSELECTIONFIELD) VALUES
  ('900', 'ZCACHE', 'buildCondtionCache', 'ZCACHE_COND', 'MATNR', 'MATERIAL', 'Material', 'CHAR', '', 1, 'T', 'T', 'T', 'F', 'T'),
  ('900', 'ZCACHE', 'getCondtionCache', 'ZCACHE_COND', 'MATNR', 'MATERIAL', 'Material', 'CHAR', '', 1, 'T', 'T', 'T', 'F', 'T'),
  ('900', 'ZCACHE', 'getCondtionCache', 'ZCACHE_COND', 'VARNUMH', 'RECORD', 'Record', 'CHAR', '', 2, 'F', 'T', 'F', 'T', 'F'),
  ('900', 'ZCACHE', 'getCondtionCache', 'ZCACHE_COND', 'KBETR', 'AMOUNT', 'Amount', 'CURR', '', 3, 'F', 'T', 'F', 'T', 'F'),
  ('900', 'ZCACHE', 'getCondtionCache', 'ZCACHE_COND', 'KONWA', 'CURRENCY', 'Currency', 'CUKY', '', 4, 'F', 'T', 'F', 'T', 'F');
CREATE TABLE ZCACHE_COND (VARNUMH VARCHAR(20) NOT NULL PRIMARY KEY, MATNR VARCHAR(40), KBETR DECIMAL(15, 2), KONWA VARCHAR(5));
INSERT INTO ZCACHE_COND (VARNUMH, MATNR, KBETR, KONWA) VALUES
  ('C1', 'CACHE_MAT1', 100.00, 'EUR'),
  ('C2', 'CACHE_MAT2', 50.00, 'EUR');

-- The knowledge-base cache: KB_CACHE version 1 (KBID 901, build 1) for the product CACHE_PRD with
-- profile P_CACHE; its build 2 (KBID 902) comes with kb-cache-build2.sql.
INSERT INTO COMM_CFGKB (MANDT, LOGSYS, KBOBJNAME, VERSION, KBID, BUILD, FROMDATE, CREATOR, CREADATE, CHANGER,
    CHANGEDATE, LANG_DOWN, KLART_DOWN, CLASSICDEP, ACTIVE, STATUSID, TODATE, ORGTYPE, ORGID, KB_USAGE, KB_TYPE, STORAGE)
  VALUES ('000', 'EXAMPLE', 'KB_CACHE', '1', 901, 1, DATE '2020-01-01', 'EXAMPLE', DATE '2020-01-01', 'EXAMPLE',
    DATE '2020-01-01', 'E', '300', 'T', 'T', 1, NULL, '', '', 10, 0, 0);
INSERT INTO COMM_CFGKBLANG (MANDT, KBID, LANGUAGE) VALUES ('000', 901, 'E');
INSERT INTO COMM_CFGOCLASS (MANDT, KBID, OBJID, OBJTYPE, CLASSTYPE, OBJNAME, UNIT) VALUES ('000', 901, 1, 2, '300', 'CACHE_PRD', 'PC');
INSERT INTO COMM_CFGPROF (MANDT, KBID, PROFNAME, OBJKBID, OBJID) VALUES ('000', 901, 'P_CACHE', 901, 1);
