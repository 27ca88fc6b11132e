package com.sap.spe.base.util.jco;

import com.sap.conn.jco.JCoTable;
import com.sap.spe.base.logging.Message;
import com.sap.spe.base.logging.Protocol;
import com.sap.spe.base.logging.ProtocolLine;

/**
 * Helpers for the tables of remote calls.
 */
public final class JcoUtils
{
    /** Message type of a line. */
    public static final String TYPE = "TYPE"; //$NON-NLS-1$
    /** Message class of a line. */
    public static final String ID = "ID"; //$NON-NLS-1$
    /** Message number of a line. */
    public static final String NUMBER = "NUMBER"; //$NON-NLS-1$
    /** Text of a line. */
    public static final String MESSAGE = "MESSAGE"; //$NON-NLS-1$
    /** Prefix of the four message variables, MESSAGE_V1 to MESSAGE_V4. */
    public static final String MESSAGE_V = "MESSAGE_V"; //$NON-NLS-1$
    /** Context of a line. */
    public static final String CONTEXT = "CONTEXT"; //$NON-NLS-1$
    /** Id of the document or item a line belongs to. */
    public static final String SOURCE_ID = "SOURCE_ID"; //$NON-NLS-1$

    private static final int MAX_VARIABLES = 4;

    private JcoUtils()
    {
    }

    /**
     * Appends one row per protocol line to the messages table; the source id is the one each line
     * carries.
     */
    public static void setMessages(JCoTable messages, Protocol protocol)
    {
        setMessages(messages, protocol, null);
    }

    /**
     * Appends one row per protocol line to the messages table.
     * @param messages the table
     * @param protocol the lines; null appends nothing
     * @param sourceId the id of the document or item the lines belong to; null keeps each line's
     *        own source id
     */
    public static void setMessages(JCoTable messages, Protocol protocol, String sourceId)
    {
        if (messages == null || protocol == null)
        {
            return;
        }
        ProtocolLine[] lines = protocol.getLines();
        for (int i = 0; i < lines.length; i++)
        {
            ProtocolLine line = lines[i];
            messages.appendRow();
            messages.setValue(TYPE, line.getMessageType());
            Message message = line.getMessage();
            if (message != null)
            {
                messages.setValue(ID, message.getArea());
                messages.setValue(NUMBER, message.getNumber());
                String[] variables = message.getVariables();
                for (int j = 0; variables != null && j < variables.length && j < MAX_VARIABLES; j++)
                {
                    messages.setValue(MESSAGE_V + (j + 1), variables[j] == null ? "" : variables[j]);
                }
            }
            messages.setValue(MESSAGE, line.getMessageString());
            messages.setValue(CONTEXT, line.getContext());
            String source = sourceId != null ? sourceId : line.getSourceId();
            if (source != null)
            {
                messages.setValue(SOURCE_ID, source);
            }
        }
    }
}
