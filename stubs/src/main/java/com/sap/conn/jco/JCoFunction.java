/*
 * Stand-in for the remote-call connector's function: a named remote function with its import,
 * export and tables parameter lists.
 */
package com.sap.conn.jco;

public class JCoFunction {

    private final String name;
    private final JCoParameterList importParameters;
    private final JCoParameterList exportParameters;
    private final JCoParameterList tableParameters;

    public JCoFunction(String name) {
        this.name = name;
        this.importParameters = new JCoParameterList("INPUT", true);
        this.exportParameters = new JCoParameterList("OUTPUT", false);
        this.tableParameters = new JCoParameterList("TABLES", false);
    }

    public String getName() {
        return name;
    }

    public JCoParameterList getImportParameterList() {
        return importParameters;
    }

    public JCoParameterList getExportParameterList() {
        return exportParameters;
    }

    public JCoParameterList getTableParameterList() {
        return tableParameters;
    }

    /** Runs the function in the system behind the destination. */
    public void execute(JCoDestination destination) throws JCoException {
        destination.execute(this);
    }
}
