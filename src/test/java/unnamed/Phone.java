/*
 * Starts the game in a headless MicroEmulator thread, waits for the MIDlet and its first screen,
 * then presses '0' through the start screens until the main menu shows, noting each screen's name
 * and the time taken. Keys and commands go through the host's DisplayAccess, and sync() makes each
 * call return only once the display thread has worked through what was queued before it. waitFor
 * and waitUntil poll every 20 ms and fail the test after 15 s. Until start() has cached midlet,
 * the helpers fall back to FenmeVio_2.getInstance().
 */
package unnamed;

import static org.junit.Assert.fail;

import FenmeVio.FenmeVio_2;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

/**
 * Runs the game in MicroEmulator's headless host, once per test process, and presses keys
 * through the host's own key path.
 */
public class Phone {

    /**
     * Negative key codes, which MIDP leaves to each device; the number keys use the positive
     * Canvas.KEY_NUM codes.
     */
    public static final int BACK = -1, SELECT = -4, HANG_UP = -12;

    public static FenmeVio_2 midlet;
    // the screens shown while the program started
    public static Vector<String> startScreens = new Vector<String>();
    public static long startMillis;

    /**
     * Synchronized together with the null check, so repeated or concurrent calls share one host
     * thread and one instance.
     */
    public static synchronized FenmeVio_2 start() {
        if (midlet != null) {
            return midlet;
        }
        long begin = System.currentTimeMillis();
        Thread host = new Thread(() -> org.microemu.app.Headless.main(new String[]{"--rms", "memory",
                "--appclassloader", "system", "--device", "org/microemu/device/default/siemens.xml", "FenmeVio.FenmeVio_2"}));
        // Daemon, so the emulator thread does not keep the test JVM alive after the tests finish.
        host.setDaemon(true);
        host.start();
        waitUntil(() -> FenmeVio_2.getInstance() != null && current() != null, "the MIDlet to start");
        midlet = FenmeVio_2.getInstance();
        while (!(current() instanceof FenmeVio_2.MenuCanvas)) {
            String name = current().getClass().getSimpleName();
            if (!startScreens.contains(name)) {
                startScreens.add(name);
            }
            // a key cuts each splash image short
            press('0');
            pause(100);
            // The 20 s limit is counted from begin, so it includes the wait for the MIDlet to
            // appear.
            if (System.currentTimeMillis() - begin > 20000) {
                fail("no main menu");
            }
        }
        startMillis = System.currentTimeMillis() - begin;
        return midlet;
    }

    public static Displayable current() {
        FenmeVio_2 m = midlet != null ? midlet : FenmeVio_2.getInstance();
        return m == null ? null : Display.getDisplay(m).getCurrent();
    }

    private static DisplayAccess host() {
        return MIDletBridge.getMIDletAccess(midlet != null ? midlet : FenmeVio_2.getInstance()).getDisplayAccess();
    }

    /** Presses and releases keys, then waits until the host has handled them. */
    public static void press(int... keys) {
        for (int k : keys) {
            host().keyPressed(k);
            sync();
            // A key such as Exit can end the MIDlet; once its context is gone, the release and any
            // remaining keys are skipped.
            if (MIDletBridge.getMIDletContext(midlet) == null) {
                return;
            }
            host().keyReleased(k);
            sync();
        }
    }

    /** The right soft key in a match opens the pause menu. */
    public static void pauseMatch() {
        press(SELECT);
        waitFor(FenmeVio_2.PauseMenuCanvas.class);
    }

    /** Fires the current screen's command of that type, as its soft key would. */
    public static void command(int type) {
        Displayable d = current();
        // The soft-key commands come from the host's UI for the current screen, not from the
        // Displayable itself.
        Vector<?> commands = host().getCurrentUI().getCommandsUI();
        for (Object c : commands) {
            if (((CommandUI) c).getCommand().getCommandType() == type) {
                host().commandAction(((CommandUI) c).getCommand(), d);
                sync();
                return;
            }
        }
        fail("no command of type " + type + " on " + d);
    }

    private static void sync() {
        // The flag is set under done's lock, so a notify that comes before the wait still ends the
        // loop.
        final Object done = new Object();
        final boolean[] ran = {false};
        // callSerially runs this marker after the events already queued, so its running shows the
        // earlier keys were handled.
        Display.getDisplay(midlet != null ? midlet : FenmeVio_2.getInstance()).callSerially(() -> {
            synchronized (done) {
                ran[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 2000;
            // Gives up silently after 2 s, so a busy display thread slows a test rather than
            // failing it.
            while (!ran[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(50);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T waitFor(Class<T> screen) {
        waitUntil(() -> screen.isInstance(current()), screen.getSimpleName());
        return (T) current();
    }

    public static void waitUntil(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what + "; current: " + current());
            }
            pause(20);
        }
    }

    public static void pause(int millis) {
        try {
            // Interruption is swallowed, so a pause may end early.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
