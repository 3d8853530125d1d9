package com.soltevo.android.providers.impl.webdav;

/**
 * The version that the WebDAV client tells servers in its user agent.
 */
public class Version {

    /**
     * @return the specification version of this package's jar manifest, or null if it has none
     */
    public static String getSpecification() {
        Package p = Version.class.getPackage();
        return p == null ? null : p.getSpecificationVersion();
    }
}
