import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

// Starts the real MIDlet in MicroEmulator, in this JVM and without a window, and drives it
// the way a player's keys and taps arrive: on the current canvas.
class Phone {

    static Footballfever start() {
        // The tap coordinates in the tests assume this 240 by 400 screen.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "400", "Footballfever"});
        final Footballfever game = (Footballfever) MIDletBridge.getCurrentMIDlet();
        // The menu is shown only once the splash has ended.
        waitFor(new Check() { public boolean ok() { return game.menuScreen != null && current(game) == game.menuScreen; } });
        return game;
    }

    static Displayable current(Footballfever game) {
        return game.display.getCurrent();
    }

    static void key(Footballfever game, int keyCode) {
        screen().keyPressed(keyCode);
        settle(game);
    }

    static void tap(Footballfever game, int x, int y) {
        screen().pointerPressed(x, y);
        settle(game);
    }

    // picks a line of the menu list shown, with the down key and the left soft key
    static void choose(Footballfever game, String label) {
        // The label must be in the list shown: down wraps round, so the loop ends only on a match.
        while (!game.menuScreen.items[game.menuScreen.getSelected()].label.equals(label)) {
            key(game, -2);
        }
        key(game, -6);
    }

    // the colour shown on the phone's screen at x, y
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is dropped, leaving 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    static DisplayAccess screen() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    // waits until the emulator's event thread has handled everything sent before
    static void settle(Footballfever game) {
        final boolean[] done = new boolean[1];
        game.display.callSerially(new Runnable() { public void run() { done[0] = true; } });
        waitFor(new Check() { public boolean ok() { return done[0]; } });
    }

    interface Check {
        boolean ok();
    }

    static void waitFor(Check check) {
        // Every wait gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // Polls every 20 ms; an interrupt does not end the wait.
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
        }
    }
}
