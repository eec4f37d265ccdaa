/*
 * Tests the AI button composite inside a shell that is disposed after each test. One test checks
 * that the canvas size comes from the star icon and the label text. The other sends synthetic
 * mouse events to the canvas and counts runs of the selection callback.
 */
package org.talend.commons.ui.runtime.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.talend.commons.ui.runtime.i18n.Messages;
import org.talend.commons.ui.runtime.image.EImage;
import org.talend.commons.ui.runtime.image.ImageProvider;

class AskAICompositeTest {

    private final Shell shell = new Shell(Display.getDefault());

    @AfterEach
    void disposeShell() {
        shell.dispose();
    }

    @Test
    void canvasSizeComesFromIconAndLabel() {
        AskAIComposite composite = new AskAIComposite(shell, SWT.NONE);
        Rectangle icon = ImageProvider.getImage(EImage.AI_STAR_ICON).getBounds();
        // A GC created on the composite measures the label in the composite's font.
        GC gc = new GC(composite);
        Point text = gc.textExtent(Messages.getString("AskAIComposite.askQlikAnswers"));
        gc.dispose();

        Canvas canvas = composite.getAskAICanvas();
        // The width is icon plus a 5 gap plus text plus 10, and the height is the taller of icon
        // and text plus 6. A 16-wide icon and 60-wide text give 91.
        assertEquals(new Point(icon.width + 5 + text.x + 10, Math.max(icon.height, text.y) + 6),
                canvas.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        // A width hint replaces only the computed width, and the height is still derived.
        assertEquals(new Point(40, Math.max(icon.height, text.y) + 6), canvas.computeSize(40, SWT.DEFAULT));
    }

    @Test
    void leftClickRunsSelectionCallback() {
        AtomicInteger runs = new AtomicInteger();
        AskAIComposite composite = new AskAIComposite(shell, SWT.NONE, runs::incrementAndGet);

        // Button 3, the right button, must not run the callback, while button 1 does.
        click(composite, 3);
        assertEquals(0, runs.get());
        click(composite, 1);
        assertEquals(1, runs.get());

        // Once a message callback is set, left clicks stop running the selection callback.
        composite.setShowMessageCallback("title", "message");
        click(composite, 1);
        assertEquals(1, runs.get());
    }

    private void click(AskAIComposite composite, int button) {
        for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
            Event event = new Event();
            event.button = button;
            composite.getAskAICanvas().notifyListeners(type, event);
        }
    }
}
