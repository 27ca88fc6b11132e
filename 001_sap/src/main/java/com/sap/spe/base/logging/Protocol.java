package com.sap.spe.base.logging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The messages collected for a document, an item or a call, in the order they were added.
 */
public class Protocol implements Serializable {

    private final List<ProtocolLine> lines = new ArrayList<ProtocolLine>();

    /**
     * Adds a message given by its text.
     * @param messageType E, W or I
     * @param message the text
     * @param context the context the message belongs to
     */
    public synchronized void append(String messageType, String message, String context) {
        lines.add(new ProtocolLine(messageType, message, context));
    }

    /**
     * Adds a message given by its message class and number.
     * @param messageType E, W or I
     * @param message the message
     * @param context the context the message belongs to
     */
    public synchronized void append(String messageType, Message message, String context) {
        lines.add(new ProtocolLine(messageType, message, context));
    }

    public synchronized void appendLine(ProtocolLine line) {
        lines.add(line);
    }

    /**
     * Removes the lines of a context.
     * @param context the context; null removes all lines
     */
    public synchronized void clearLines(String context) {
        if (context == null) {
            lines.clear();
            return;
        }
        for (Iterator<ProtocolLine> iter = lines.iterator(); iter.hasNext();) {
            if (context.equals(iter.next().getContext())) {
                iter.remove();
            }
        }
    }

    public synchronized void clearAllLines() {
        lines.clear();
    }

    /**
     * @return the lines, oldest first
     */
    public synchronized ProtocolLine[] getLines() {
        return lines.toArray(new ProtocolLine[lines.size()]);
    }

    public synchronized boolean isEmpty() {
        return lines.isEmpty();
    }
}
