/*
 * Caches one SWT Image per EImage constant, loading it from the class path on the first request.
 */
package org.talend.commons.ui.runtime.image;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Loads each image once, on the default display, and hands back the same Image afterwards.
 */
public final class ImageProvider {

    /**
     * Cached images stay for the life of the process, and nothing here disposes them.
     */
    private static final Map<EImage, Image> IMAGES = new EnumMap<>(EImage.class);

    private ImageProvider() {
    }

    public static Image getImage(EImage image) {
        return IMAGES.computeIfAbsent(image, key -> {
            try (InputStream in = ImageProvider.class.getResourceAsStream(key.getPath())) {
                return new Image(Display.getDefault(), in);
            } catch (IOException e) {
                // The unchecked exception leaves computeIfAbsent with no entry stored, so a later
                // call tries the load again.
                throw new UncheckedIOException(e);
            }
        });
    }
}
