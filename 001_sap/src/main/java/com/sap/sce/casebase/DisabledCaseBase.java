package com.sap.sce.casebase;

public class DisabledCaseBase extends CaseBase {
}
