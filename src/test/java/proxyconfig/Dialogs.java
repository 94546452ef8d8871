package proxyconfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper that answers the modal dialogs a job opens. A background thread takes the steps in
 * order: each waits for a showing window with its title, acts on it on the event thread, and waits
 * until the action has run, closed the window or opened another one. A step that fails or times out
 * closes every dialog, so the job under test returns, and done() reports it.
 */
public final class Dialogs {
    public interface Answer {
        void on(Window window) throws Exception;
    }

    private static final long TIMEOUT_MS = 20000;

    private final List<Object[]> steps = new ArrayList<Object[]>();
    private final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
    private Thread thread;

    public Dialogs then(String title, Answer answer) {
        steps.add(new Object[] { title, answer });
        return this;
    }

    /** A step that presses the button with this text in the window with this title. */
    public Dialogs press(String title, final String button) {
        return then(title, w -> click(w, button));
    }

    /** Starts the steps, runs the job on the event thread, then waits for the steps to end. */
    public void run(final Runnable job) throws Exception {
        thread = new Thread(() -> {
            try {
                for (Object[] step : steps) {
                    act((String) step[0], (Answer) step[1]);
                }
            } catch (Throwable t) {
                failure.compareAndSet(null, t);
                closeAll();
            }
        });
        thread.setDaemon(true);
        thread.start();
        SwingUtilities.invokeAndWait(job);
        thread.join(TIMEOUT_MS);
        Throwable t = failure.get();
        if (t instanceof Error) throw (Error) t;
        if (t != null) throw (Exception) t;
        if (thread.isAlive()) {
            closeAll();
            throw new AssertionError("the job ended before all dialogs were answered");
        }
    }

    private void act(String title, final Answer answer) throws Exception {
        final Window window = waitFor(title);
        final Set<Window> before = new HashSet<Window>(showing());
        final AtomicBoolean finished = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> {
            try {
                answer.on(window);
            } catch (Throwable t) {
                failure.compareAndSet(null, t);
                closeAll();
            }
            finished.set(true);
        });
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!finished.get() && window.isShowing() && before.containsAll(showing())) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no effect of the answer to " + title);
            Thread.sleep(20);
        }
        if (failure.get() != null) throw new AssertionError("answer to " + title + " failed", failure.get());
    }

    private static Window waitFor(String title) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        List<String> seen = new ArrayList<String>();
        while (System.currentTimeMillis() < end) {
            seen.clear();
            for (Window w : showing()) {
                String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : "";
                if (title.equals(t)) return w;
                seen.add(t);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no window titled " + title + "; showing: " + seen);
    }

    private static List<Window> showing() {
        List<Window> list = new ArrayList<Window>();
        for (Window w : Arrays.asList(Window.getWindows())) {
            if (w.isShowing()) list.add(w);
        }
        return list;
    }

    private static void closeAll() {
        SwingUtilities.invokeLater(() -> {
            for (Window w : showing()) {
                if (w instanceof Dialog) w.setVisible(false);
            }
        });
    }

    /** Presses the first button with this text inside c. */
    public static void click(Container c, String text) {
        for (AbstractButton b : findAll(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                b.doClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    public static <T> T find(Container c, Class<T> type) {
        List<T> all = findAll(c, type);
        if (all.isEmpty()) throw new AssertionError("no " + type.getSimpleName());
        return all.get(0);
    }

    public static <T> List<T> findAll(Container c, Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) list.add(type.cast(child));
            if (child instanceof Container) list.addAll(findAll((Container) child, type));
        }
        return list;
    }

    /** The text of the message of a JOptionPane dialog. */
    public static String message(Window w) {
        return String.valueOf(find(w, JOptionPane.class).getMessage());
    }

    /** Runs the call on the event thread and returns its result. */
    public static <T> T onEdt(final Callable<T> call) throws Exception {
        final Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                result[1] = e;
            }
        });
        if (result[1] != null) throw (Exception) result[1];
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
