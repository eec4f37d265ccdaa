package org.talend.commons.ui.runtime.i18n;

import java.util.ResourceBundle;

/**
 * The texts of this plug-in, from messages.properties beside this class.
 */
public final class Messages {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("org.talend.commons.ui.runtime.i18n.messages"); //$NON-NLS-1$

    private Messages() {
    }

    public static String getString(String key) {
        return BUNDLE.getString(key);
    }
}
