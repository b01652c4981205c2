package com.calnebex.common;

/**
 * An exception which signals the call should be rollback
 *
 */
public class RollbackException extends RuntimeException
{
    /**
     * Unchecked, so it can pass through methods with no throws clause and reach the code that does
     * the rollback.
     */
    public RollbackException( final Exception e )
    {
        super(e);
    }

}
