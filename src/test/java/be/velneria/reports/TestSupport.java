package be.velneria.reports;

import be.velneria.reports.ui.MainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Starts the program once for all tests (in the working folder that the build gives them) and
 * finds its components.
 */
public class TestSupport {

    public static synchronized MainFrame startApplication() throws Exception {
        if (Application.getInstance() == null) {
            Application.main(new String[0]);
        }
        for (int i = 0; i < 300; i++) {
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof MainFrame && frame.isShowing()) {
                    return (MainFrame) frame;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the Query Tool window did not open");
    }

    public static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** The field that a form shows beside the given label, as a user finds it. */
    public static Component field(Container form, String label) {
        for (JLabel candidate : find(form, JLabel.class)) {
            if (label.equals(candidate.getText())) {
                return candidate.getLabelFor();
            }
        }
        throw new AssertionError("no field labelled " + label);
    }

    public static void onEventThread(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /** Returns once the event thread has handled everything queued before this call. */
    public static void waitForEventThread() throws Exception {
        onEventThread(new Runnable() {
            public void run() {
            }
        });
    }
}
