/*
 * Unchecked error for a failed provider lookup by id. The constructor is package-private, and the
 * message names the requested id.
 */
package com.soltevo.android.providers;

public class NoServiceRegisteredForIdException extends RuntimeException
{
    private static final long serialVersionUID = 3511882740411689286L;
    private final int serviceId;

    NoServiceRegisteredForIdException( int serviceId )
    {
        this.serviceId = serviceId;
    }

    @Override
    public String getMessage()
    {
        return "No service registered for ID: " + serviceId;
    }
}
