/*
 * Unchecked error for a failed provider lookup by class. Only this package can create it, and
 * getMessage builds its text from the class's simple name on each call.
 */
package com.soltevo.android.providers;

public class NoServiceRegisteredForClassException  extends RuntimeException
{
    private static final long serialVersionUID = 3511882740411689286L;
    private final   Class<? extends Provider> aClass;

    NoServiceRegisteredForClassException( Class<? extends Provider> aClass )
    {
        this.aClass = aClass;
    }

    @Override
    public String getMessage()
    {
        return "No service registered for Class: " + aClass.getSimpleName();
    }
}
