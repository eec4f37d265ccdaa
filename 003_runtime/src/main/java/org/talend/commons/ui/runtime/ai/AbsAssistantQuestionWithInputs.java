/*
 * Extends the base question with named input prompts whose values are substituted into a question
 * template. The constructor seeds an empty value for every prompt key. setInputValue fills values
 * in, and getQuestion rebuilds the text by replacing each "${key}" with its value, so inputs must
 * be set before the question is read. onAnswer appends the answer to an optional Text or
 * StyledText widget on the UI thread.
 */
package org.talend.commons.ui.runtime.ai;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.talend.commons.ui.runtime.service.IAiAssistantService;

public abstract class AbsAssistantQuestionWithInputs extends AbsAssistantQuestion
        implements IAiAssistantService.IAssistantQuestionWithInputs {

    /**
     * Prompt keys in insertion order, exposed as is through getInputPrompts; the constructor
     * requires it to be non-null.
     */
    private LinkedHashMap<String, String> inputsMap;

    /**
     * Current value per key. setInputValue may also add keys that are not in the prompts map, and
     * getQuestion substitutes those too.
     */
    private Map<String, String> inputResultMap = new HashMap<>();

    private Control textWidget;

    /**
     *
     * @param assistantId
     * @param label
     * @param question  a question with input prompts, like "Please explain expression ${#0}", with #0 is the key defined in {@code inputsMap}
     * @param inputsMap
     */
    public AbsAssistantQuestionWithInputs(String assistantId, String label, String question,
            LinkedHashMap<String, String> inputsMap, Control textWidget) {
        super(assistantId, label, question);
        this.inputsMap = inputsMap;
        this.textWidget = textWidget;

        // Other control types are rejected here, so the two branches in onAnswer cover every
        // non-null widget.
        if (this.textWidget != null && !(this.textWidget instanceof Text) && !(this.textWidget instanceof StyledText)) {
            throw new IllegalArgumentException("Only StyledText and Text widgets are supported.");
        }

        // Seeding empty strings means an unset placeholder becomes empty text: "Explain ${#0}"
        // with nothing set yields "Explain ".
        for (String key : inputsMap.keySet()) {
            inputResultMap.put(key, ""); //$NON-NLS-1$
        }
    }

    @Override
    public LinkedHashMap<String, String> getInputPrompts() {
        return inputsMap;
    }

    @Override
    public void setInputValue(String key, String value) {
        inputResultMap.put(key, value);
    }

    @Override
    public boolean isAllInputsEmpty() {
        // Returns true when every value is null, empty or whitespace only, and also when there are
        // no keys at all.
        if (inputResultMap.values().stream().anyMatch(v -> StringUtils.isNotBlank(v))) {
            return false;
        }
        return true;
    }

    @Override
    public String getQuestion() {
        String questionWithInput = super.getQuestion();
        // The replacement is literal, not a regex: with {"#0" -> "a+b"}, "Explain ${#0}" becomes
        // "Explain a+b".
        for (Map.Entry<String, String> entry : inputResultMap.entrySet()) {
            questionWithInput = questionWithInput.replace(String.format("${%s}", entry.getKey()), entry.getValue()); //$NON-NLS-1$
        }

        return questionWithInput;
    }

    @Override
    public void onAnswer(Object answer) {
        if (textWidget == null) {
            return;
        }
        // The widget is touched only on the display thread, and the dispose check covers a widget
        // closed before the queued runnable runs.
        Display.getDefault().asyncExec(() -> {
            if (!textWidget.isDisposed()) {
                if (textWidget instanceof Text) {
                    updateTextWidget((Text) textWidget, answer);
                } else if (textWidget instanceof StyledText) {
                    updateStyledTextWidget((StyledText) textWidget, answer);
                }
            }
        });

    }

    /**
     * The answer goes after the existing text, with a blank line in between only when that text is
     * non-blank; then the inserted part is selected and scrolled into view. For existing "abc" and
     * answer "x", "\n\nx" is inserted at 3 and the selection is 3..6.
     */
    private void updateTextWidget(Text text, Object answer) {
        String curText = text.getText();
        StringBuilder desc = new StringBuilder();
        if (StringUtils.isNotBlank(curText)) {
            desc.append("\n\n");
        }
        desc.append(answer.toString());

        text.setSelection(curText.length());
        text.insert(desc.toString());
        text.setSelection(curText.length(), text.getText().length());
        text.showSelection();
    }

    /**
     * Same append, select and reveal steps as updateTextWidget, applied to a StyledText.
     */
    private void updateStyledTextWidget(StyledText text, Object answer) {
        String curText = text.getText();
        StringBuilder desc = new StringBuilder();
        if (StringUtils.isNotBlank(curText)) {
            desc.append("\n\n");
        }
        desc.append(answer.toString());

        text.setSelection(curText.length());
        text.insert(desc.toString());
        text.setSelection(curText.length(), text.getText().length());
        text.showSelection();
    }
}
