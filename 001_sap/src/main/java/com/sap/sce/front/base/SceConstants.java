/*
 * Declares no members, so implementing it adds no constants or methods to a class.
 */
package com.sap.sce.front.base;

public interface SceConstants {
}
