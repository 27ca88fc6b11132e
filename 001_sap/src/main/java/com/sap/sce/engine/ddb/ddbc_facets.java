/*
 * Builds a fixed, ordered list of facets on the sequence vector type. Each constructor takes one
 * to ten facets and pushes them in argument order, so the first argument becomes the first element
 * and duplicates are kept as given. All constructors are package-private, so these lists are built
 * only inside this package.
 */
package com.sap.sce.engine.ddb;

import com.sap.sxe.sys.seq.vector;

public
class ddbc_facets
  extends     vector
  {                       

  ddbc_facets(ddbc_facet i1)
  {
      // The single-facet form pushes its argument and does nothing more, like every other form.
      push(i1);
  }


  ddbc_facets(
    ddbc_facet i1,
        ddbc_facet i2)
  {
    // Push order follows parameter order, so i1 comes before i2 in the list.
    push(i1);
    push(i2);
  }


  ddbc_facets(
    ddbc_facet i1,
        ddbc_facet i2,
        ddbc_facet i3)
  {
    push(i1);
    push(i2);
    push(i3);
  }


  ddbc_facets(
    ddbc_facet i1,
        ddbc_facet i2,
        ddbc_facet i3,
        ddbc_facet i4)
  {
    push(i1);
    push(i2);
    push(i3);
    push(i4);
  }


  ddbc_facets(
    ddbc_facet i1,
        ddbc_facet i2,
        ddbc_facet i3,
        ddbc_facet i4, ddbc_facet i5)
  {
    // With five facets the list is i1 through i5 in that order.
    push(i1);
    push(i2);
    push(i3);
    push(i4);
    push(i5);
  }


  ddbc_facets(
    ddbc_facet i1,
        ddbc_facet i2,
        ddbc_facet i3,
        ddbc_facet i4, ddbc_facet i5,
        ddbc_facet i6)
  {
    push(i1);
    push(i2);
    push(i3);
    push(i4);
    push(i5);
    push(i6);
  }


  ddbc_facets(
    ddbc_facet i1,
        ddbc_facet i2,
        ddbc_facet i3,
        ddbc_facet i4, ddbc_facet i5,
        ddbc_facet i6, ddbc_facet i7)
  {
    push(i1);
    push(i2);
    push(i3);
    push(i4);
    push(i5);
    push(i6);
    push(i7);
  }


  ddbc_facets(
    ddbc_facet i1,
        ddbc_facet i2,
        ddbc_facet i3,
        ddbc_facet i4, ddbc_facet i5,
        ddbc_facet i6, ddbc_facet i7,
        ddbc_facet i8)
  {
    push(i1);
    push(i2);
    push(i3);
    push(i4);
    push(i5);
    push(i6);
    push(i7);
    push(i8);
  }


  ddbc_facets(
    ddbc_facet i1,
        ddbc_facet i2,
        ddbc_facet i3,
        ddbc_facet i4, ddbc_facet i5,
        ddbc_facet i6, ddbc_facet i7,
        ddbc_facet i8, ddbc_facet i9)
  {
    push(i1);
    push(i2);
    push(i3);
    push(i4);
    push(i5);
    push(i6);
    push(i7);
    push(i8);
    push(i9);
  }


  ddbc_facets(
    ddbc_facet i1,
        ddbc_facet i2,
        ddbc_facet i3,
        ddbc_facet i4, ddbc_facet i5,
        ddbc_facet i6, ddbc_facet i7,
        ddbc_facet i8, ddbc_facet i9,
        ddbc_facet i10)
  {
    // Ten facets is the widest constructor; a longer list has to be built some other way.
    push(i1);
    push(i2);
    push(i3);
    push(i4);
    push(i5);
    push(i6);
    push(i7);
    push(i8);
    push(i9);
    push(i10);
  }


}
