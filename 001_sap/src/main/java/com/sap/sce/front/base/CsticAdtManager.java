/*
 * Keeps a table from an InstanceType to the array of cstics whose value type is 7 and whose values
 * refer to that instance type. registerInstance and unregisterInstance scan every cstic of an
 * instance and add or drop only the matching ones. Each change replaces the stored array with a
 * new copy rather than editing it in place.
 */
package com.sap.sce.front.base;

import java.util.Hashtable;

/**
 * Visibility customization package scope
 */
class CsticAdtManager implements SceConstants {
    private Hashtable _list;

    CsticAdtManager() {
        _list = new Hashtable();
    }

    void registerInstance(Instance inst) {
        Cstic cstics[] = inst.getCstics();
        for (int i=0; i < cstics.length; i++) {
            if (cstics[i].getType().getValueType() == 7) {
                _registerCstic(cstics[i]);
            }
        }
    }

    void unregisterInstance(Instance inst) {
        Cstic cstics[] = inst.getCstics();
        for (int i=0; i < cstics.length; i++) {
            if (cstics[i].getType().getValueType() == 7) {
                _unregisterCstic(cstics[i]);
            }
        }
    }

    private void _registerCstic(Cstic cstic) {
        // The key is resolved through the cstic's own instance config, so unregistering must
        // resolve to the same InstanceType or the entry is not found.
        InstanceType itype = cstic.getType().getValueInstanceType(cstic.getInstance().getConfig());
        Object obj = _list.get(itype);
        if (obj == null) {
            // create new entry
            //
            _list.put(itype, new Cstic[] {cstic});
        } else {
            // append new cstic to existing entry
            //
            Cstic[] cstics = (Cstic[]) obj;
            // Appending to an array of two cstics produces a new array of three, with the new
            // cstic at index 2.
            Cstic[] newCstics = new Cstic[cstics.length+1];
            for (int i=0; i < cstics.length; i++) {
                newCstics[i] = cstics[i];
            }
            newCstics[cstics.length] = cstic;

            _list.put(itype, newCstics);
        }
    }

    private void _unregisterCstic(Cstic cstic) {
        InstanceType itype = cstic.getType().getValueInstanceType(cstic.getInstance().getConfig());
        Cstic[] cstics = (Cstic[]) _list.get(itype);
        if (cstics != null) {
            if (cstics.length == 1) {
                // only one match -> remove entry
                //
                _list.remove(itype);
            } else {
                // For an array of three cstics, the copy keeps the two that are not the given
                // cstic, in their original order.
                Cstic[] newCstics = new Cstic[cstics.length-1];
                for (int i=0, j=0; i < cstics.length; i++) {
                    if (cstics[i] != cstic) {
                        newCstics[j++] = cstics[i];
                    }
                }

                _list.put(itype, newCstics);
            }
        }
    }
}

// eof CsticAdtManager
