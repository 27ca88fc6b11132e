/*
 * Stand-in for a destination of the remote-call connector, the connection to a backend system. No
 * backend system can be reached from this server on its own: the repository hands out functions
 * with empty parameter lists, and running one fails with a JCoException, which the callers handle
 * as a failed call.
 */
package com.sap.conn.jco;

public class JCoDestination {

    private final String name;
    private final JCoRepository repository;

    JCoDestination(String name) {
        this.name = name;
        this.repository = new JCoRepository();
    }

    public JCoRepository getRepository() throws JCoException {
        return repository;
    }

    void execute(JCoFunction function) throws JCoException {
        throw new JCoException("no backend system behind destination " + name + " to run "
                + function.getName());
    }
}
