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
