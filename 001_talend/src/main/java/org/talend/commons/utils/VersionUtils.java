/*
 * Reads the product version once, when the class loads, from the version.properties resource on
 * the class path. The release and patch versions are both derived from that one string, and the
 * display version returns it unchanged.
 */
package org.talend.commons.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The product version, read from version.properties: major.minor.micro, then a build qualifier.
 */
public final class VersionUtils {

    private static final String VERSION = readVersion();

    private VersionUtils() {
    }

    private static String readVersion() {
        try (InputStream in = VersionUtils.class.getResourceAsStream("/version.properties")) { //$NON-NLS-1$
            Properties props = new Properties();
            props.load(in);
            return props.getProperty("version"); //$NON-NLS-1$
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @return major.minor.micro, like 8.0.1
     */
    public static String getTalendVersion() {
        // Keeps the first three dot-separated segments, so 8.0.1.x gives 8.0.1. A version with
        // fewer than three segments throws ArrayIndexOutOfBoundsException.
        String[] segments = VERSION.split("\\."); //$NON-NLS-1$
        return segments[0] + '.' + segments[1] + '.' + segments[2];
    }

    public static String getDisplayVersion() {
        return VERSION;
    }

    public static String getDisplayPatchVersion(String patchId) {
        return getTalendVersion() + '-' + patchId;
    }
}
