package com.sap.sxe.trc.imp;

/**
 * An input message.
 */
public class trc_input_msg
{
}
