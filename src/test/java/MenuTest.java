/*
 * Drives the menu canvas from a fresh start: the two splash screens and the title, the grid of six
 * items, and the settings, help and contact pages. Progress is read from PetManagerMID flags and,
 * through Phone's reflection helpers, from fields of whichever canvas is current, such as
 * menuIndex, frameCounter and the showing flags. Phone.key waits for two further paints after each
 * key before the next read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The menu canvas: splashes and title, the grid, settings, help and contact. */
public class MenuTest {

    /**
     * Reads whatever canvas is current, so it follows the screen after a change.
     */
    private static int index(String name) {
        return (Integer) Phone.get(Phone.current(), name);
    }

    private static boolean showing(String name) {
        return (Boolean) Phone.get(Phone.current(), name);
    }

    @Test
    public void splashesEndByThemselvesAndTheTitleWaitsForAKey() throws Exception {
        PetManagerMID mid = Phone.start(false);
        assertFalse(mid.splashAShown);
        Phone.waitFor("the second splash", () -> mid.splashAShown);
        assertFalse(mid.splashBShown);
        Phone.waitFor("the title", () -> mid.splashBShown);
        // Even past frameCounter 30 the title stays up; only a key ends it, and that key leaves
        // the cursor at item 0.
        Phone.waitFor("ten more paints", () -> index("frameCounter") > 30);
        assertFalse(mid.titleShown);
        Phone.key(Phone.RIGHT);
        assertTrue(mid.titleShown);
        assertEquals(0, index("menuIndex"));
    }

    @Test
    public void aKeySkipsEachSplash() throws Exception {
        PetManagerMID mid = Phone.start(false);
        // Each SELECT ends one stage only: first splash, then second, and the title remains.
        Phone.key(Phone.SELECT);
        assertTrue(mid.splashAShown);
        assertFalse(mid.splashBShown);
        Phone.key(Phone.SELECT);
        assertTrue(mid.splashBShown);
        assertFalse(mid.titleShown);
    }

    @Test
    public void theGridMovesByOneAcrossAndTwoDownAndWraps() throws Exception {
        Phone.toMenu(false);
        // RIGHT adds 1 and DOWN adds 2 (1, 3, 5); DOWN from 5 wraps to 0, LEFT from 0 wraps to 5,
        // and UP from 5 gives 3.
        int[] keys = {Phone.RIGHT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.LEFT, Phone.UP};
        int[] expected = {1, 3, 5, 0, 5, 3};
        for (int i = 0; i < keys.length; i++) {
            Phone.key(keys[i]);
            assertEquals("after key " + i, expected[i], index("menuIndex"));
        }
        // LEFT from 3 gives 2, which opens settings.
        Phone.key(Phone.LEFT);
        Phone.key(Phone.SELECT);
        assertTrue(showing("showingSettings"));
    }

    @Test
    public void settingsSwitchTheMusicAndSetTheSpeedWithWrapping() throws Exception {
        PetManagerMID mid = Phone.toMenu(false);
        Phone.key(Phone.DOWN);
        // Inside settings, the first SELECT leaves music on; RIGHT and then SELECT toggle it each
        // time.
        Phone.key(Phone.SELECT);
        assertTrue(mid.musicOn);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.SELECT);
        assertFalse(mid.musicOn);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.SELECT);
        assertTrue(mid.musicOn);
        // DOWN moves to the speed row, where two RIGHTs and SELECT give 3.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.SELECT);
        assertEquals(3, mid.speed);
        Phone.key(Phone.UP);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.LEFT);
        // After UP, DOWN and LEFT, the left soft key leaves the speed at 5 rather than stopping at
        // an end.
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(5, mid.speed);
        Phone.key(Phone.RIGHT_SOFT);
        assertFalse(showing("showingSettings"));
    }

    @Test
    public void helpScrollsALineAPressToTheEndAndBackAndRightSoftKeyReturns() throws Exception {
        Phone.toMenu(false);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.SELECT);
        assertTrue(showing("showingHelp"));
        // press is used rather than key, so each press is settled before the offset is read; one
        // press moves one line.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(1, index("scrollOffset"));
        // 55 presses would pass 54, so the offset stops there and scrollDown turns false; 55
        // presses back reach 0 and turn it true again.
        for (int i = 1; i < 55; i++) {
            Phone.press(Phone.LEFT_SOFT);
        }
        assertEquals(54, index("scrollOffset"));
        assertFalse(showing("scrollDown"));
        for (int i = 0; i < 55; i++) {
            Phone.press(Phone.LEFT_SOFT);
        }
        assertEquals(0, index("scrollOffset"));
        assertTrue(showing("scrollDown"));
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(showing("showingHelp"));
    }

    @Test
    public void theContactPageClosesOnlyOnTheRightSoftKey() throws Exception {
        Phone.toMenu(false);
        // Two DOWNs from 0 reach item 4; SELECT and LEFT_SOFT leave that page open.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SELECT);
        assertTrue(showing("showingContact"));
        Phone.key(Phone.SELECT);
        Phone.key(Phone.LEFT_SOFT);
        assertTrue(showing("showingContact"));
        Phone.key(Phone.RIGHT_SOFT);
        assertFalse(showing("showingContact"));
    }
}
