/*
 * Declares a custom read permission name as a constant for code.
 */
package com.soltevo.android;

public final class Manifest {
    public static final class permission {
        public static final String READ="com.soltevo.android.provider.license.READ";
    }
}
