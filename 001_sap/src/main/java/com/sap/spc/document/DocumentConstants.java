/*
 * Declares a final class that has no declared members and cannot be subclassed.
 */
package com.sap.spc.document;

public final class DocumentConstants {

}
