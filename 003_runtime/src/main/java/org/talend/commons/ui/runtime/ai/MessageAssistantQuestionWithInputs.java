package org.talend.commons.ui.runtime.ai;

import java.util.LinkedHashMap;

import org.eclipse.swt.widgets.Control;

/**
 * Adds no behaviour to AbsAssistantQuestionWithInputs. The answer is appended to textWidget when
 * one is given, otherwise it is dropped.
 */
public class MessageAssistantQuestionWithInputs extends AbsAssistantQuestionWithInputs {

    /**
     * @param assistantId
     * @param label
     * @param question  a question with input prompts, like "Please explain expression ${#0}", with #0 is the key defined in {@code inputsMap}
     * @param inputsMap
     * @param textWidget
     */
    public MessageAssistantQuestionWithInputs(String assistantId, String label, String question,
            LinkedHashMap<String, String> inputsMap, Control textWidget) {
        super(assistantId, label, question, inputsMap, textWidget);
    }

}
