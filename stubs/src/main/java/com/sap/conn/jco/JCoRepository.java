/*
 * Stand-in for a repository of the remote-call connector: hands out the functions of a
 * destination's system.
 */
package com.sap.conn.jco;

public class JCoRepository {

    public JCoFunction getFunction(String name) throws JCoException {
        return new JCoFunction(name);
    }
}
