/*
 * Extends the JFace message dialog with a custom area that holds the full stack trace of a
 * throwable. openError builds one with the error icon and a single OK button as the default, then
 * opens it. MessageDialog calls createCustomArea while it builds the dialog, and that method adds
 * the trace below the message.
 */
package org.talend.commons.ui.runtime.exception;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A message dialog that shows, below its message, the stack trace of a throwable in a read-only text.
 */
public class ExceptionMessageDialog extends MessageDialog {

    private final Throwable ex;

    public ExceptionMessageDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage,
            int dialogImageType, String[] dialogButtonLabels, int defaultIndex, Throwable ex) {
        super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels,
                defaultIndex);
        this.ex = ex;
    }

    public static void openError(Shell parent, String title, String message, Throwable ex) {
        new ExceptionMessageDialog(parent, title, null, message, ERROR, new String[] { IDialogConstants.OK_LABEL }, 0,
                ex).open();
    }

    @Override
    protected Control createCustomArea(Composite parent) {
        // Scroll bars in both directions let long lines and deep traces fit inside the size hints.
        Text stackTrace = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        stackTrace.setText(ExceptionUtils.getStackTrace(ex));
        // Spans both columns of the dialog's grid, so the trace runs under the icon and the
        // message alike. It fills spare space and asks for 600 by 200 pixels.
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        data.widthHint = 600;
        data.heightHint = 200;
        stackTrace.setLayoutData(data);
        return stackTrace;
    }
}
