package com.branotia.xa;

/**
 * Unchecked exception used by the optimizer classes.
 */
public class XAException extends RuntimeException
{
    /**
     * Extends RuntimeException, so throwing methods need no throws clause.
     */
    public XAException()
    {
        super();
    }
    public XAException(String s)
    {
        super(s);
    }
}
