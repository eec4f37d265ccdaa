package org.talend.commons.ui.runtime.ai;

/**
 * Small shared helpers for AI-generated metadata, so that every consumer enforces the same limit on
 * {@code description}.
 */
public final class AiDescriptionUtils {

    /** Hard cap for the {@code description} field. */
    public static final int MAX_DESCRIPTION_LENGTH = 2000;

    private AiDescriptionUtils() {
    }

    /**
     * Cap {@code description} to {@link #MAX_DESCRIPTION_LENGTH}, preferring to cut on the last newline
     * if one exists after the first 1000 chars (so we don't slice a sentence in half). Returns {@code null}
     * for a null input, the original string when already within the cap, otherwise a possibly
     * shortened copy.
     */
    public static String capDescription(String description) {
        if (description != null && description.length() > MAX_DESCRIPTION_LENGTH) {
            int cut = MAX_DESCRIPTION_LENGTH;
            // avoid splitting a surrogate pair
            if (Character.isHighSurrogate(description.charAt(cut - 1))) {
                cut--;
            }
            String capped = description.substring(0, cut);
            // try to keep it meaningful by stopping at the last line break
            int lastLineBreak = capped.lastIndexOf('\n');
            // A line break at or before 1000 is ignored, so an early newline cannot discard most
            // of the text. The result may be shorter than the cap after the cut and stripTrailing.
            if (lastLineBreak > 1000) {
                capped = capped.substring(0, lastLineBreak);
            }
            return capped.stripTrailing();
        }
        return description;
    }

}
