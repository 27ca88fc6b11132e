/*
 * Stand-in for the older remote-call connector API (no registry serves it): its parameter list and
 * table are those of the com.sap.conn.jco stand-in, under the older names.
 */
package com.sap.mw.jco;

import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;

public final class JCO {

    private JCO() {
    }

    public static class Table extends JCoTable {

        public Table(String name) {
            super(name);
        }
    }

    public static class ParameterList extends JCoParameterList {

        public ParameterList(String name, boolean importing) {
            super(name, importing);
        }

        /** The table parameter of that name, created empty where there is none yet. */
        @Override
        public Table getTable(String name) {
            if (getValue(name) == null) {
                setValue(name, new Table(name));
            }
            return (Table) getValue(name);
        }
    }
}
