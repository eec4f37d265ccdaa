/*
 * A question whose built-in answer opens the assistant chatbot with this question. The flag for
 * starting a new chat defaults to true and is exposed for callers to read.
 */
package org.talend.commons.ui.runtime.ai;

import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.swt.widgets.Display;
import org.talend.commons.ui.runtime.exception.ExceptionMessageDialog;
import org.talend.commons.ui.runtime.service.IAiAssistantService;

public class ChatbotAssistantQuestion extends AbsAssistantQuestion {

    private boolean startNewChat = true;

    public ChatbotAssistantQuestion(String assistantId, String label, String question) {
        this(assistantId, label, question, true);
    }

    public ChatbotAssistantQuestion(String assistantId, String label, String question, boolean startNewChat) {
        super(assistantId, label, question);
        this.startNewChat = startNewChat;
    }

    public boolean isStartNewChat() {
        return startNewChat;
    }

    @Override
    public Supplier<Object> getBuiltinAnswer() {
        // Each call returns a fresh supplier that always yields null; its effect is opening the
        // chatbot, passing false as showChatbot's second argument.
        return new Supplier<Object>() {

            @Override
            public Object get() {
                // Nothing happens when no service is available. Cancellation and interruption are
                // ignored, and any other failure is shown in an error dialog queued on the display
                // thread.
                IAiAssistantService.get().ifPresent(serv -> {
                    try {
                        serv.showChatbot(ChatbotAssistantQuestion.this, false);
                    } catch (OperationCanceledException | InterruptedException e) {
                        // cancellation is silently ignored
                    } catch (Throwable e) {
                        Display.getDefault()
                                .asyncExec(() -> ExceptionMessageDialog.openError(null, StringUtils.EMPTY, e.getMessage(), e));
                    }
                });
                return null;
            }
        };
    }

    @Override
    public void onAnswer(Object answer) {
    }

}
