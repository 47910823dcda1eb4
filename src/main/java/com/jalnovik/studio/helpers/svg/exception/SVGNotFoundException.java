/*
 * Checked exception that carries only a caller-supplied message, with no other state.
 */
package com.jalnovik.studio.helpers.svg.exception;

public class SVGNotFoundException extends Exception
{

    private static final long serialVersionUID = 6117954409505480799L;

    public SVGNotFoundException(String msg)
    {
        super(msg);
    }

}
