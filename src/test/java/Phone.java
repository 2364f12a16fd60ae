import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs PetManagerMID in MicroEmulator's headless device, the way Headless.main does, and presses
 * its keys through the emulator's display.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** The record store of the last start, handed to the next one when it keeps the store. */
    private static RecordStoreManager store;
    /** Every canvas a test has seen, so that their repaint loops can be ended. */
    private static final List<Displayable> canvases = new ArrayList<Displayable>();

    private Phone() {
    }

    /** Starts the MIDlet and waits for its menu canvas; keepStore keeps the last run's records. */
    static PetManagerMID start(boolean keepStore) throws Exception {
        stopCanvas();
        PetManagerMID before = PetManagerMID.instance;
        Common common = (Common) get(new Headless(), "emulator");
        common.initParams(new ArrayList<Object>(Arrays.asList(
                "--rms", "memory", "--appclassloader", "system", "PetManagerMID")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml",
                        true, false), J2SEDevice.class);
        if (keepStore && store != null) {
            common.setRecordStoreManager(store);
        }
        store = common.getRecordStoreManager();
        common.initMIDlet(true);
        waitFor("the menu canvas", () -> PetManagerMID.instance != before
                && current() instanceof PetMenuCanvas);
        return PetManagerMID.instance;
    }

    /** Starts, keeping the last run's records or not, and keys through to the menu. */
    static PetManagerMID toMenu(boolean keepStore) throws Exception {
        PetManagerMID mid = start(keepStore);
        for (int i = 0; i < 3; i++) {
            key(SELECT);
        }
        return mid;
    }

    /** Opens a new game from the menu of a fresh start and waits for the game canvas. */
    static PetCanvas newGame() throws Exception {
        toMenu(false);
        return enterGame();
    }

    /** Selects the menu item under the cursor and waits for the game canvas it opens. */
    static PetCanvas enterGame() throws Exception {
        key(SELECT);
        waitFor("the game canvas", () -> current() instanceof PetCanvas);
        return (PetCanvas) current();
    }

    /** Leaves the game by the left soft key and waits for the menu. */
    static void leaveGame() throws Exception {
        key(LEFT_SOFT);
        waitFor("the menu canvas", () -> current() instanceof PetMenuCanvas);
    }

    /** From item 0 of the menu, picks Exit: up wraps to item 5. */
    static void exit() throws Exception {
        key(UP);
        key(SELECT);
    }

    /**
     * Moves time on by one day at speed 5, past the day's event point as if already checked, and
     * waits for the paint that counts the day to end.
     */
    static void nextDay(PetCanvas game) throws Exception {
        int day = (Integer) get(game, "day");
        long start = System.currentTimeMillis() - 300001;
        set(game, "eventDay", start);
        PetManagerMID.instance.lastSaved = start;
        waitFor("the next day", () -> (Integer) get(game, "day") != day);
        settle(display());
    }

    /** Moves the day's start back by the event point at speed 5 and waits for its check. */
    static void eventPoint(PetCanvas game) throws Exception {
        long start = System.currentTimeMillis() - 240000;
        PetManagerMID.instance.lastSaved = start;
        waitFor("the event check", () -> (Long) get(game, "eventDay") == start);
        settle(display());
    }

    static Displayable current() {
        DisplayAccess display = display();
        Displayable screen = display == null ? null : display.getCurrent();
        if ((screen instanceof PetCanvas || screen instanceof PetMenuCanvas)
                && !canvases.contains(screen)) {
            canvases.add(screen);
        }
        return screen;
    }

    /** The colour of a pixel of the phone's screen as last painted, as 0xRRGGBB. */
    static int pixel(int x, int y) {
        EmulatorContext context = (EmulatorContext) get(
                DeviceFactory.getDevice().getDeviceDisplay(), "context");
        BufferedImage screen = (BufferedImage) ((J2SEMutableImage) context.getDisplayComponent()
                .getDisplayImage()).getImage();
        return screen.getRGB(x, y) & 0xffffff;
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null
                : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Hands a key to the current screen and waits until the screen has been given it. */
    static DisplayAccess press(int code) throws Exception {
        DisplayAccess display = display();
        display.keyPressed(code);
        settle(display);
        return display;
    }

    /** Waits until the display has run every event and paint queued so far, or has quit. */
    private static void settle(DisplayAccess display) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        display.getDisplay().callSerially(done::countDown);
        waitFor("the display to settle",
                () -> done.getCount() == 0 || PetManagerMID.instance == null);
    }

    /**
     * Presses a key as a player would: the game takes it once idle and with no message shown,
     * and this waits for that paint to end; the menu has painted its result after two paints.
     */
    static void key(int code) throws Exception {
        final Displayable screen = current();
        if (screen instanceof PetCanvas) {
            waitFor("the game to wait for a key", () -> (Boolean) get(screen, "idle")
                    && (Integer) get(screen, "messageIndex") == 0);
        }
        int frame = screen instanceof PetMenuCanvas ? (Integer) get(screen, "frameCounter") : 0;
        DisplayAccess display = press(code);
        if (screen instanceof PetMenuCanvas) {
            waitFor("two paints after key " + code, () -> current() != screen
                    || (Integer) get(screen, "frameCounter") > frame + 1);
        } else if (screen instanceof PetCanvas) {
            waitFor("key " + code + " taken", () -> current() != screen
                    || (Integer) get(screen, "pendingKey") == 0x30);
            settle(display);
        }
    }

    /** Polls a condition every 20 ms for at most 20 s. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Ends the repaint loops of the canvases seen, so no thread of a finished test spins on. */
    private static void stopCanvas() {
        current();
        for (Displayable screen : canvases) {
            set(screen, "running", false);
        }
        canvases.clear();
    }

    /** A field of a canvas or of the MidiPlayer, read as the class declares it. */
    static Object get(Object owner, String name) {
        try {
            return field(owner, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
