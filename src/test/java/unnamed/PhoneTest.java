/*
 * Drives the game loop already started by Phone through the real canvas and MIDlet: key events,
 * host pause and hide, and the exit path. The methods run in name order, so test9, which exits and
 * ends the loop, comes last. Each test puts its own MainScene on the canvas, and leaveLoop takes
 * it off afterwards so the loop stops acting on it. Because the loop works on its own thread, the
 * tests wait with within or sleep instead of checking at once.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.valroto.rabbit.GameMidlet;
import com.valroto.rabbit.MainScene;

/**
 * The phone's own paths through the running game loop: start, key codes, host pause and, last,
 * exit, which ends the loop.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhoneTest {
    /**
     * The canvas is read from GameMidlet's static field, so it is the one the running loop paints
     * and feeds keys to.
     */
    private final GameCanvas canvas = (GameCanvas) get(GameMidlet.class, null, "gameCanvas");

    @After
    public void leaveLoop() {
        GameCanvas.setScene(null);
        // The pause gives the loop time to notice the scene is gone before the next test sets its
        // own.
        sleep(200);
    }

    /** Waits up to two seconds for the loop to bring the condition about. */
    private static boolean within(BooleanSupplier c) {
        // Forty checks 50 ms apart make the two-second limit; the final check reports the result.
        for (int i = 0; i < 40 && !c.getAsBoolean(); i++) {
            sleep(50);
        }
        return c.getAsBoolean();
    }

    private boolean menuShown() {
        return ((Boolean) get(canvas, "menuShown")).booleanValue();
    }

    private void tap(int keyCode) {
        canvas.keyPressed(keyCode);
        // Holding the key for 250 ms lets the loop see the press before the release.
        sleep(250);
        canvas.keyReleased(keyCode);
    }

    @Test
    public void test1StartShowsLogoAndSoundPromptOnFirstLaunch() {
        assertTrue(firstLaunch);
        assertFalse(gm2010.isSplashShowing());
        assertSame(canvas, Display.getDisplay(GameMidlet.getInstance()).getCurrent());
        assertEquals(1, firstStatus);

        MainScene s = new MainScene();
        set(s, "status", Byte.valueOf((byte) 1));
        Image shot = Image.createImage(240, 320);
        for (int i = 0; i < 11; i++) {
            s.render(shot.getGraphics());
        }
        int[] row = new int[240];
        // Row 280 of the eleventh frame is scanned for its first and last non-black pixels. For a
        // centred prompt their midpoint is 120, within one pixel.
        shot.getRGB(row, 0, 240, 0, 280, 240, 1);
        int left = 0, right = 239;
        while ((row[left] & 0xffffff) == 0) {
            left++;
        }
        while ((row[right] & 0xffffff) == 0) {
            right--;
        }
        assertEquals("sound prompt centred", 120, (left + right) / 2, 1);
    }

    @Test
    public void test2KeyCodesMapToOneActionPerPress() {
        MainScene s = menu();
        GameCanvas.setScene(s);
        canvas.keyPressed(-4);
        assertTrue("model right", within(() -> intOf(s, "menuIndex") == 1));
        sleep(300);
        // A repeat event and a held key must not move the cursor a second time.
        canvas.keyRepeated(-4);
        sleep(300);
        assertEquals("held and repeated keys act once", 1, intOf(s, "menuIndex"));
        canvas.keyReleased(-4);
        tap(Canvas.KEY_NUM4);
        assertTrue("4 is left", within(() -> intOf(s, "menuIndex") == 0));
        tap('h');
        assertTrue("h is right", within(() -> intOf(s, "menuIndex") == 1));
        tap(999);
        sleep(300);
        assertEquals("unknown code does nothing", 1, intOf(s, "menuIndex"));
        // -6 is the model's left soft key. From menuIndex 1 it chooses records, status 40.
        tap(-6);
        assertTrue("model soft left chooses records", within(() -> Phone.status(s) == 40));
    }

    @Test
    public void test3HostPauseShowsResumeScreenUntilAnyKey() {
        MainScene s = menu();
        GameCanvas.setScene(s);
        GameMidlet.getInstance().pauseApp();
        assertTrue(menuShown());
        Image shot = Image.createImage(240, 320);
        canvas.paint(shot.getGraphics());
        int[] pixels = new int[240 * 320];
        shot.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        boolean hint = false;
        for (int i = 0; i < pixels.length; i++) {
            // A pixel counts as the hint when its red part is above 0x80 and its green part is
            // below 0x40.
            hint |= (pixels[i] & 0xff0000) > 0x800000 && (pixels[i] & 0xff00) < 0x4000;
        }
        assertTrue("red resume hint", hint);
        sleep(300);
        assertTrue(menuShown());
        tap(-4);
        assertTrue(within(() -> !menuShown()));
        // The key that resumes is used up, so the menu cursor stays at 0.
        assertEquals("the resuming key is not passed on", 0, intOf(s, "menuIndex"));

        // Hiding the canvas pauses the game just as the host pause does. A repeat event is enough
        // to resume.
        canvas.hideNotify();
        assertTrue(menuShown());
        canvas.keyRepeated('5');
        assertTrue(within(() -> !menuShown()));
        canvas.keyReleased('5');
    }

    @Test
    public void test9ExitConfirmSavesSettingsAndEndsTheLoop() {
        MainScene s = menu();
        set(s, "menuIndex", new Integer(5));
        s.handleKey(SOFT_LEFT);
        assertTrue(s.showExitConfirm);
        s.handleKey(SOFT_RIGHT);
        assertFalse(s.showExitConfirm);
        assertEquals(3, status(s));
        GameConfig.getStore().setSoundEnabled(true);
        // FIRE on the exit item opens the confirmation again, and SOFT_LEFT accepts it, status
        // 109.
        s.handleKey(FIRE);
        s.handleKey(SOFT_LEFT);
        assertEquals(109, status(s));
        assertTrue("settings saved", within(() -> !GameConfig.getInstance().isFirstLaunch()));
        // The new GameStore reads the saved flag back. The next MainScene opens on the sound
        // screen (7) rather than the first-launch prompt.
        assertTrue(new GameStore().isSoundEnabled());
        assertEquals("next launch opens on the sound screen", 7, status(new MainScene()));
    }
}
