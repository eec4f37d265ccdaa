/*
 * A question that appends its answer to an optional Text widget on the UI thread, in the same way
 * as the input-driven questions: blank-line separator, then the inserted text selected and
 * scrolled into view.
 */
package org.talend.commons.ui.runtime.ai;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class TextAssistantQuestion extends AbsAssistantQuestion {

    private Text text;

    public TextAssistantQuestion(String assistantId, String label, String question) {
        super(assistantId, label, question);
    }

    public TextAssistantQuestion(String assistantId, String label, String question, Text text) {
        this(assistantId, label, question);
        this.text = text;
    }

    @Override
    public void onAnswer(Object answer) {
        // Without a widget the answer is discarded.
        if (text == null) {
            return;
        }
        Display.getDefault().asyncExec(() -> {
            if (!text.isDisposed()) {
                String curText = text.getText();
                StringBuilder desc = new StringBuilder();
                if (StringUtils.isNotBlank(curText)) {
                    desc.append("\n\n");
                }
                desc.append(answer.toString());

                // With "abc" in the widget and answer "x", "\n\nx" is inserted at 3 and the
                // selection becomes 3..6.
                text.setSelection(curText.length());
                text.insert(desc.toString());
                text.setSelection(curText.length(), text.getText().length());
                text.showSelection();
            }
        });
    }

}
