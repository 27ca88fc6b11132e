package com.sap.sce.user;

public interface sce_user_fn {
}
