/*
 * Draws a button-like control: a custom canvas that paints an icon and a localized label, shaded
 * while the pointer hovers or the left button is held down. Releasing the left button opens the
 * assistant chatbot through the optional service and then runs the selection callback, if one is
 * set. The preferred size is derived from the icon bounds and the text extent plus fixed padding,
 * and the canvas uses it whenever no size hint is given.
 */
package org.talend.commons.ui.runtime.ai;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.ui.runtime.i18n.Messages;
import org.talend.commons.ui.runtime.image.EImage;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.commons.ui.runtime.service.IAiAssistantService;

public class AskAIComposite extends Composite {

    /**
     * Message id passed to showMessage by the callback that setShowMessageCallback installs.
     */
    public static final String MESSAGE_ID = "AskQlikAnswers"; //$NON-NLS-1$

    private static final int HORIZONTAL_PADDING = 5;

    private static final int ICON_TEXT_SPACING = 5;

    private static final int VERTICAL_PADDING = 3;

    private final Canvas askAICanvas;

    private Runnable selectionCallback;

    private boolean hover;

    private boolean pressed;

    public AskAIComposite(Composite parent, int style) {
        this(parent, style, null);
    }

    public AskAIComposite(Composite parent, int style, Runnable selectionCallback) {
        super(parent, style);
        this.selectionCallback = selectionCallback;
        setLayout(new GridLayout());

        // The size hints win when given; otherwise each dimension falls back to the preferred size
        // computed from the icon and the label.
        askAICanvas = new Canvas(this, SWT.DOUBLE_BUFFERED | SWT.NO_FOCUS) {

            @Override
            public Point computeSize(int widthHint, int heightHint, boolean changed) {
                Point preferredSize = AskAIComposite.this.getPreferredSize();
                return new Point(widthHint == SWT.DEFAULT ? preferredSize.x : widthHint,
                        heightHint == SWT.DEFAULT ? preferredSize.y : heightHint);
            }
        };
        askAICanvas.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        askAICanvas.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        askAICanvas.setToolTipText(Messages.getString("AskAIComposite.askQlikAnswers")); //$NON-NLS-1$

        askAICanvas.addListener(SWT.Paint, event -> paintAskAI(event.gc));
        askAICanvas.addListener(SWT.MouseEnter, event -> updateHover(true));
        askAICanvas.addListener(SWT.MouseExit, event -> updateHover(false));
        // Only button 1 counts: it sets the pressed shading, and the release below clears it.
        askAICanvas.addListener(SWT.MouseDown, event -> {
            if (event.button == 1) {
                updatePressed(true);
            }
        });
        // Selection fires on the release of button 1, after the pressed state is cleared so the
        // repaint shows the normal look.
        askAICanvas.addListener(SWT.MouseUp, event -> {
            if (event.button == 1) {
                updatePressed(false);
                onSelected();
            }
        });
    }

    /**
     * The chatbot is always opened first; the callback then runs after it.
     */
    private void onSelected() {
        openChatbot();
        if (this.selectionCallback != null) {
            this.selectionCallback.run();
        }
    }

    /**
     * Width is icon + spacing + text + padding on both sides, and height is the taller of icon and
     * text plus vertical padding. For a 16x16 icon and 80x15 text that gives 16+5+80+10=111 by
     * max(16,15)+6=22. The temporary GC is disposed to free its native resource.
     */
    private Point getPreferredSize() {
        Image icon = ImageProvider.getImage(EImage.AI_STAR_ICON);
        Rectangle iconBounds = icon.getBounds();
        GC gc = new GC(this);
        Point textSize = gc.textExtent(Messages.getString("AskAIComposite.askQlikAnswers")); //$NON-NLS-1$
        gc.dispose();

        return new Point(iconBounds.width + ICON_TEXT_SPACING + textSize.x + HORIZONTAL_PADDING * 2,
                Math.max(iconBounds.height, textSize.y) + VERTICAL_PADDING * 2);
    }

    private void paintAskAI(GC gc) {
        Rectangle bounds = askAICanvas.getClientArea();

        // Hover and press share one translucent fill in the foreground color, stronger while
        // pressed (alpha 40 against 20). Alpha is reset to 255 so the icon and label draw opaque.
        if (hover || pressed) {
            gc.setAlpha(pressed ? 40 : 20);
            gc.setBackground(askAICanvas.getForeground());
            gc.fillRoundRectangle(bounds.x, bounds.y, bounds.width, bounds.height, 4, 4);
            gc.setAlpha(255);
        }

        Image icon = ImageProvider.getImage(EImage.AI_STAR_ICON);
        Rectangle iconBounds = icon.getBounds();
        String label = Messages.getString("AskAIComposite.askQlikAnswers"); //$NON-NLS-1$
        Point textSize = gc.textExtent(label);
        // The icon and the text are each centred vertically; the text starts after the left
        // padding, the icon width and the spacing.
        int iconY = bounds.y + (bounds.height - iconBounds.height) / 2;
        int textX = bounds.x + HORIZONTAL_PADDING + iconBounds.width + ICON_TEXT_SPACING;
        int textY = bounds.y + (bounds.height - textSize.y) / 2;

        gc.drawImage(icon, bounds.x + HORIZONTAL_PADDING, iconY);
        gc.drawText(label, textX, textY, true);
    }

    private void updateHover(boolean hover) {
        this.hover = hover;
        askAICanvas.redraw();
    }

    private void updatePressed(boolean pressed) {
        this.pressed = pressed;
        askAICanvas.redraw();
    }

    private void openChatbot() {
        // Does nothing when no service is available; any Throwable from showChatbot is logged, so
        // the mouse handler never throws.
        IAiAssistantService.get().ifPresent((service) -> {
            try {
                service.showChatbot(null, true);
            } catch (Throwable e) {
                ExceptionHandler.process(e);
            }
        });
    }

    /**
     * Replaces any existing callback, so the message is shown right after the chatbot opens on
     * each click.
     */
    public void setShowMessageCallback(String title, String message) {
        selectionCallback = () -> IAiAssistantService.get()
                .ifPresent(service -> service.showMessage(MESSAGE_ID, title, message));
    }

    public Canvas getAskAICanvas() {
        return askAICanvas;
    }

    public void setSelectionCallback(Runnable selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

}
