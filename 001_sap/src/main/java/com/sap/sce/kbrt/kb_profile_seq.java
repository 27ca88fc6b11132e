package com.sap.sce.kbrt;

public interface kb_profile_seq {
}
