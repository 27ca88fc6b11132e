/*
 * Checks that UniqueStack refuses, with false, to push an element it already holds, and accepts
 * that element again once it has been popped.
 */
package com.sap.custdev.projects.fbs.slc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UniqueStackTest
{
  @Test
  void anElementIsHeldOnceUntilItIsPopped()
  {
    UniqueStack<String> stack = new UniqueStack<String>();
    assertTrue(stack.push("a"));
    assertTrue(stack.push("b"));
    // The refused push leaves the stack unchanged, so b stays on top and a below it.
    assertFalse(stack.push("a"));
    assertEquals("b", stack.pop());
    assertEquals("a", stack.pop());
    assertTrue(stack.empty());
    assertTrue(stack.push("a"));
  }
}
