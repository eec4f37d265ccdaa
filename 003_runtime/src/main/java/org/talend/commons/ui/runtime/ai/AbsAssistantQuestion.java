/*
 * Base class for assistant questions. It holds an assistant id, a display label and a question
 * text, plus two maps of parameters and injectable data that the getters hand back by reference.
 * It leaves onAnswer to subclasses and returns no built-in answer unless a subclass overrides
 * that. Errors are logged and then reported in a modal error dialog on the UI thread.
 */
package org.talend.commons.ui.runtime.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.ui.runtime.exception.ExceptionMessageDialog;
import org.talend.commons.ui.runtime.i18n.Messages;
import org.talend.commons.ui.runtime.service.IAiAssistantService;

public abstract class AbsAssistantQuestion implements IAiAssistantService.IAssistantQuestion {

    private String assistantId;

    private String label;

    private String question;

    /**
     * Starts empty and is returned as the same instance, so callers can fill it in place; the
     * setter replaces the whole map.
     */
    private Map<String, Object> parameters = new HashMap<>();

    private Map<String, Object> injectableData = new HashMap<>();

    /**
     * With this constructor the label also serves as the question text sent to the assistant.
     */
    public AbsAssistantQuestion(String assistantId, String label) {
        this.assistantId = assistantId;
        this.label = label;
        this.question = label;
    }

    public AbsAssistantQuestion(String assistantId, String label, String question) {
        this.assistantId = assistantId;
        this.label = label;
        this.question = question;
    }

    @Override
    public String getAssistantId() {
        return assistantId;
    }

    @Override
    public String getQuestion() {
        return question;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public Supplier<Object> getBuiltinAnswer() {
        // A null supplier means the question has no built-in answer; subclasses return a supplier
        // to provide one.
        return null;
    }

    @Override
    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    @Override
    public Map<String, Object> getAdditionalInjectableDatas() {
        return injectableData;
    }

    public void setAdditionalInjectableDatas(Map<String, Object> injectableData) {
        this.injectableData = injectableData;
    }

    @Override
    public void onError(Throwable e) {
        ExceptionHandler.process(e);
        // The error is logged at once on the calling thread, but the dialog is queued with
        // asyncExec so it is built on the display thread and this method returns without waiting.
        Display.getDefault().asyncExec(() -> {
            ExceptionMessageDialog dialog = new ExceptionMessageDialog(null, "Ai Assistant", null,
                    Messages.getString("AbsAssistantQuestion.onError"), //$NON-NLS-1$
                    MessageDialog.ERROR, new String[] { IDialogConstants.OK_LABEL }, 0, e);
            dialog.open();
        });
    }

}
