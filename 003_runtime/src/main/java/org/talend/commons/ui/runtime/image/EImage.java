package org.talend.commons.ui.runtime.image;

/**
 * The images of this plug-in, each naming its resource path.
 */
public enum EImage {

    AI_STAR_ICON("/icons/ai_star.png"); //$NON-NLS-1$

    private final String path;

    EImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
