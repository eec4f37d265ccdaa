/*
 * A question whose built-in answer is the supplied action. Its question text equals its label, and
 * onAnswer does nothing with any answer.
 */
package org.talend.commons.ui.runtime.ai;

import java.util.function.Supplier;

public class BuiltinActionAssistantQuestion extends AbsAssistantQuestion {

    private Supplier<Object> builtinAction;

    public BuiltinActionAssistantQuestion(String assistantId, String label, Supplier<Object> builtinAction) {
        super(assistantId, label, label);
        this.builtinAction = builtinAction;
    }

    @Override
    public void onAnswer(Object answer) {
    }

    @Override
    public Supplier<Object> getBuiltinAnswer() {
        return builtinAction;
    }

}
