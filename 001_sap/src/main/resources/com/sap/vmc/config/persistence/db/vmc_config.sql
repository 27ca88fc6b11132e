-- Table of the configurations stored by com.sap.vmc.config.persistence.db.JdbcConfigWriter:
-- one row per node (KIND 'N') and one per property of a node (KIND 'P').
CREATE TABLE VMC_CONFIG (
    APP_NAME     VARCHAR(64)   NOT NULL,
    LOGICAL_NAME VARCHAR(128)  NOT NULL,
    VERSION      INTEGER       NOT NULL,
    IS_BASE      CHAR(1)       NOT NULL,
    COMP_NAME    VARCHAR(128),
    NODE_ID      INTEGER       NOT NULL,
    PARENT_ID    INTEGER       NOT NULL,
    KIND         CHAR(1)       NOT NULL,
    NAME         VARCHAR(256)  NOT NULL,
    VALUE        VARCHAR(4000),
    PRIMARY KEY (APP_NAME, LOGICAL_NAME, VERSION, IS_BASE, NODE_ID)
);
