package com.sap.sxe.util.event;

/**
 * A cleanable with listeners.
 */
public class cleanable_with_listener_imp implements cleanable
{
}
