/*
 * Unchecked exception offering the four standard RuntimeException constructors, so it can be
 * thrown without a throws clause and can carry a message, a cause, or both.
 */
package com.alterel.util;

public class CMFailedException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public CMFailedException()
    {
        super();
    }
    
    public CMFailedException(String detailMessage)
    {
        super(detailMessage);
    }
    
    public CMFailedException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    public CMFailedException(Throwable throwable)
    {
        super(throwable);
    }
    
}
