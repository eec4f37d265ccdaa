/*
 * Tests the assistant question types against real SWT widgets on the default display. Answers
 * reach widgets through work posted to the display, so the tests drain the event loop with
 * runPosted before checking. They cover prompt substitution and answer appending for input
 * questions, the text question's answer, the built-in answers of the other kinds, and that onError
 * both logs through ExceptionHandler and opens an error dialog.
 */
package org.talend.commons.ui.runtime.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Supplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.ui.runtime.i18n.Messages;

class AssistantQuestionsTest {

    private final Display display = Display.getDefault();

    private final Shell shell = new Shell(display);

    @AfterEach
    void disposeShell() {
        shell.dispose();
    }

    /** Runs the display's event loop until the work posted so far has run. */
    private void runPosted() {
        // The one-element array lets the lambda set a flag that the loop reads. asyncExec runs
        // posted work in order, so the flag is set only after everything posted earlier has run.
        boolean[] done = { false };
        display.asyncExec(() -> done[0] = true);
        while (!done[0]) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    /**
     * Prompts #0 and #1 fill the ${#0} and ${#1} placeholders. ${other} has no prompt, so it stays
     * as written.
     */
    private MessageAssistantQuestionWithInputs question(Control answerWidget) {
        LinkedHashMap<String, String> prompts = new LinkedHashMap<>();
        prompts.put("#0", "Expression");
        prompts.put("#1", "Column");
        return new MessageAssistantQuestionWithInputs("id", "Explain", "Explain ${#0} of ${#1} ${other}", prompts,
                answerWidget);
    }

    @Test
    void fillsInputsAndAppendsAnswers() {
        Text text = new Text(shell, SWT.MULTI);
        MessageAssistantQuestionWithInputs question = question(text);
        assertTrue(question.isAllInputsEmpty());
        // Empty inputs are substituted as empty strings, which leaves the double spaces.
        assertEquals("Explain  of  ${other}", question.getQuestion());
        // Whitespace-only input still counts as empty, but it is substituted as is, which gives
        // three spaces after "of" below.
        question.setInputValue("#1", " ");
        assertTrue(question.isAllInputsEmpty());
        question.setInputValue("#0", "a+b");
        assertFalse(question.isAllInputsEmpty());
        assertEquals("Explain a+b of   ${other}", question.getQuestion());

        question.onAnswer("first");
        runPosted();
        assertEquals("first", text.getText());
        question.onAnswer("second");
        runPosted();
        assertEquals("first\n\nsecond", text.getText());
        // The selection covers the separator and the new answer: 5 to 13 is the two newlines plus
        // "second".
        assertEquals(new Point(5, 13), text.getSelection());

        StyledText styledText = new StyledText(shell, SWT.MULTI);
        styledText.setText("abc");
        question(styledText).onAnswer("42");
        runPosted();
        assertEquals("abc\n\n42", styledText.getText());
        assertEquals(new Point(3, 7), styledText.getSelection());

        // The answer widget must be a text widget such as Text or StyledText, and a Button is
        // refused when the question is built.
        assertThrows(IllegalArgumentException.class, () -> question(new Button(shell, SWT.PUSH)));
    }

    @Test
    void otherQuestionsAnswer() {
        Text text = new Text(shell, SWT.MULTI);
        text.setText("abc");
        new TextAssistantQuestion("id", "Label", "Question", text).onAnswer("x");
        runPosted();
        assertEquals("abc\n\nx", text.getText());
        assertEquals(new Point(3, 6), text.getSelection());

        Supplier<Object> action = () -> "done";
        assertSame(action, new BuiltinActionAssistantQuestion("id", "Label", action).getBuiltinAnswer());

        // A chatbot question's built-in answer supplier yields null.
        assertNull(new ChatbotAssistantQuestion("id", "Label", "Question").getBuiltinAnswer().get());
    }

    @Test
    void onErrorLogsAndOpensDialog() {
        List<LogRecord> logged = new ArrayList<>();
        // Captures the records published on the ExceptionHandler logger, so the test can see what
        // onError logged.
        Handler handler = new Handler() {

            @Override
            public void publish(LogRecord record) {
                logged.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger logger = Logger.getLogger(ExceptionHandler.class.getName());
        logger.addHandler(handler);
        IllegalStateException error = new IllegalStateException("boom");
        try {
            new TextAssistantQuestion("id", "Label", "Question").onError(error);
        } finally {
            // Removed in finally so that a failing call cannot leave the handler attached to the
            // shared logger.
            logger.removeHandler(handler);
        }
        assertEquals(1, logged.size());
        assertSame(error, logged.get(0).getThrown());

        List<String> shown = new ArrayList<>();
        // Finds the dialog among the display's shells by its title, collects its label and text
        // contents, and closes it so that the loop in runPosted can finish.
        display.asyncExec(() -> {
            for (Shell dialog : display.getShells()) {
                if ("Ai Assistant".equals(dialog.getText())) {
                    collectTexts(dialog, shown);
                    dialog.close();
                }
            }
        });
        runPosted();
        assertTrue(shown.contains(Messages.getString("AbsAssistantQuestion.onError")), shown.toString());
        // The trace text starts with the exception's toString, which is its class name followed by
        // its message.
        assertTrue(shown.stream().anyMatch(s -> s.startsWith("java.lang.IllegalStateException: boom")), shown.toString());
    }

    /**
     * Walks nested composites depth first, collecting the contents of labels and texts.
     */
    private void collectTexts(Composite composite, List<String> texts) {
        for (Control child : composite.getChildren()) {
            if (child instanceof Label) {
                texts.add(((Label) child).getText());
            } else if (child instanceof Text) {
                texts.add(((Text) child).getText());
            } else if (child instanceof Composite) {
                collectTexts((Composite) child, texts);
            }
        }
    }
}
