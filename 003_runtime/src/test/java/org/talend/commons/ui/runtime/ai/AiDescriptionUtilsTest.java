/*
 * Pins down capDescription. Null passes through, and text of up to 2000 chars comes back as the
 * same instance. Longer text is cut to at most 2000 chars, at a late line break where there is
 * one, and never between a surrogate pair.
 */
package org.talend.commons.ui.runtime.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class AiDescriptionUtilsTest {

    @Test
    void capsDescription() {
        assertNull(AiDescriptionUtils.capDescription(null));
        String within = "a".repeat(2000);
        assertSame(within, AiDescriptionUtils.capDescription(within));
        assertEquals(within, AiDescriptionUtils.capDescription("a".repeat(2500)));
    }

    @Test
    void cutsAtLineBreakPastThousand() {
        // The line break at 1500 becomes the cut point, while the break at 1000 does not, so that
        // cut falls at 2000.
        assertEquals("a".repeat(1500), AiDescriptionUtils.capDescription("a".repeat(1500) + "\n" + "b".repeat(1000)));
        assertEquals(2000, AiDescriptionUtils.capDescription("a".repeat(1000) + "\n" + "b".repeat(1500)).length());
    }

    @Test
    void keepsSurrogatePairWhole() {
        String smiley = "\uD83D\uDE00";
        // Cutting at 2000 would split the pair at 1999–2000, so the cut moves back to 1999.
        assertEquals("a".repeat(1999), AiDescriptionUtils.capDescription("a".repeat(1999) + smiley + "b"));
        assertEquals("a".repeat(1998) + smiley, AiDescriptionUtils.capDescription("a".repeat(1998) + smiley + "b"));
    }
}
