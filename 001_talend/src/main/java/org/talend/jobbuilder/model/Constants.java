/*
 * Collects shared string names for project files and folders, studio configuration file paths,
 * patch properties and parameter keys, so callers refer to them by constant.
 */
package org.talend.jobbuilder.model;

public interface Constants {

    public static final String FOLDER_POMS = "poms";

    public static final String FILE_TALEND_PROJECT = "talend.project";

    public static final String FILE_SETTINGS_FOLDER = ".settings";

    public static final String FILE_RECYCLE_BIN_INDEX = "recycle_bin.index"; //$NON-NLS-1$

    public static final String FILE_PROJECT = ".project"; //$NON-NLS-1$

    public static final String FILE_CLASSPATH = ".classpath"; //$NON-NLS-1$

    /**
     * Plain relative folder names without separators, unlike the configuration paths below, which
     * begin with a slash.
     */
    public static final String PATH_LIB = "lib";

    public static final String PATH_SRC = "src";

    public static final String PATH_TARGET = "target";

    public static final String PATH_TESTS = "tests";

    /**
     * Same value as FILE_SETTINGS_FOLDER; changing only one makes the two names point to different
     * folders.
     */
    public static final String PATH_SETTINGS = ".settings"; //$NON-NLS-1$

    public static final String PATH_INSTALLER_CONFIG_INI = "/configuration/config.ini";

    public static final String PATH_INSTALLER_BUNDLES_INFO = "/configuration/org.eclipse.equinox.simpleconfigurator/bundles.info";

    /**
     * Identical to PATH_INSTALLER_CONFIG_INI, so installer and command-line layouts share this
     * path and differ only in where bundles.info lives.
     */
    public static final String PATH_CMDLINE_CONFIG_INI = "/configuration/config.ini";

    public static final String PATH_CMDLINE_BUNDLES_INFO = "/configuration/org.talend.configurator/bundles.info";

    public static final String FILE_ECLIPSE_PRODUCT = ".eclipseproduct";

    public static final String PROP_PATCH_VERSION = "product.version"; //$NON-NLS-1$

    public static final String FILE_PATCH_PROPERTIES = "patch.properties";

    public static final String INSTALLER_CLEAN_PROP = "installer.clean";

    public static final String PARAM_P2_ORIGIN = "talend.studio.p2.base";

    public static final String PARAM_P2_PATCH = "talend.studio.p2.update";

}
