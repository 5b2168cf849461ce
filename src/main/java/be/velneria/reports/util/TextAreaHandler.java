/*
 * A java.util.logging handler, attached to the root logger by setupLoggerHandler, that formats
 * each loggable record with SimpleFormatter and appends the text to a text area. The append is
 * queued on the Swing event thread with invokeLater, because records can be published from any
 * thread while Swing components must be changed on that thread.
 */
package be.velneria.reports.util;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows every log record of the program in a text area (the Log tab).
 */
public class TextAreaHandler extends Handler {
    private final JTextArea textArea;

    private TextAreaHandler(JTextArea textArea) {
        this.textArea = textArea;
        setFormatter(new SimpleFormatter());
    }

    public static void setupLoggerHandler(JTextArea textArea) {
        Logger.getLogger("").addHandler(new TextAreaHandler(textArea));
    }

    @Override
    public void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        final String text = getFormatter().format(record);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                textArea.append(text);
            }
        });
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
