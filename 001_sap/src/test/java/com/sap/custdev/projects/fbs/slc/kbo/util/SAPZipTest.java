/*
 * Checks that SAPZip text survives compressing, splitting into fixed-length lines and joining
 * again, and that text which was never compressed is refused.
 */
package com.sap.custdev.projects.fbs.slc.kbo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.zip.ZipException;

import org.junit.jupiter.api.Test;

class SAPZipTest
{
  @Test
  void zippedTextSurvivesSplittingIntoLines() throws Exception
  {
    // 200 entries, each holding a non-ASCII character, make the compressed text long enough that
    // the first line is full, as the LINE_LENGTH check expects.
    StringBuilder xml = new StringBuilder("<SOLUTION>");
    for (int i = 0; i < 200; i++) {
      xml.append("<CSTIC NAME=\"C").append(i).append("\" VALUE=\"\u00e4\"/>");
    }
    xml.append("</SOLUTION>");
    String zipped = new SAPZip(5).zipString(xml.toString());
    String[] lines = SAPZip.split(SAPZip.convertToBytes(zipped));
    assertEquals(SAPZip.LINE_LENGTH, lines[0].length());
    assertEquals(xml.toString(), SAPZip.join(lines));
  }

  @Test
  void plainTextIsNoCompressedText()
  {
    // Plain text handed to unzipString throws ZipException.
    assertThrows(ZipException.class, () -> new SAPZip(5).unzipString("<SOLUTION/>"));
  }
}
