-- The tables the server reads, named as its code names them (run by the host at its start; see
-- README.md). Every table a job reads on its path is here, empty where the job needs no rows.

-- ---------------------------------------------------------------------------------------------
-- Knowledge bases and configurations (com.sap.sce, com.sap.sxe, com.sap.custdev.projects.fbs.slc)
-- ---------------------------------------------------------------------------------------------

-- ---------------------------------------------------------------------------------------------
-- Pricing, conditions, conversion, products, texts (com.sap.spe, com.sap.spc)
-- ---------------------------------------------------------------------------------------------

-- ---------------------------------------------------------------------------------------------
-- Caches, user exits and the container (com.sap.vmc, slc.exit, slc.kbo, slc.prc)
-- ---------------------------------------------------------------------------------------------

-- The customizing of the session API's pricing condition cache (slc.prc: Pricing_Db,
-- CustomizationTable): per client and pricing type, the condition table each API reads and its
-- input and output fields; the flags are "T" or "F".
CREATE TABLE ZYCDPCUSTPR (
  MANDT VARCHAR(10) NOT NULL,
  PRICINGTYPE VARCHAR(30) NOT NULL,
  APINAME VARCHAR(40) NOT NULL,
  TABLENAME VARCHAR(30),
  PRICINGFIELD VARCHAR(30) NOT NULL,
  APIPARAMETER VARCHAR(30),
  PARAMETERDESC VARCHAR(60),
  DATATYPE VARCHAR(10),
  DEFAULTVALUE VARCHAR(30),
  PARAMETERORDER INTEGER,
  ISMANDATORYFLAG CHAR(1),
  ISTABLEFIELD CHAR(1),
  ISINPUTFIELD CHAR(1),
  ISOUTPUTFIELD CHAR(1),
  ISSELECTIONFIELD CHAR(1)
);

-- The user exit files stored through the user exit administration (slc.exit, UserExitFileEntity).
CREATE TABLE USER_EXIT_FILE (
  GUID VARBINARY(16) NOT NULL PRIMARY KEY,
  USER_EXIT_UNIT_NAME VARCHAR(100) NOT NULL,
  FILE_NAME VARCHAR(255) NOT NULL,
  FILE_BYTES BLOB,
  LAST_UPDATEON TIMESTAMP,
  VERSION INTEGER NOT NULL
);
