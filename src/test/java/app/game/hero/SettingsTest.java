package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** Settings (row 5): sound on and off, kept for the session. */
public class SettingsTest {
    @Test
    public void soundOffIsKept() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(true);
        while (canvas.menuRow != 5) {
            Play.key(-4);
        }
        Play.key(-7);
        assertEquals(1, canvas.screenMode);
        Play.frame();
        // The pixel at (120, 300) lies in the sound row's text. It must differ once the row reads
        // 关.
        int on = Play.pixel(120, 300);
        Play.key(-4); // off
        assertFalse(canvas.soundOn);
        Play.frame();
        assertNotEquals("the row shows 关", on, Play.pixel(120, 300));
        Play.key(-7);
        assertEquals(0, canvas.screenMode);
        // The setting is not saved, only held for the session, and with sound off no music player
        // exists.
        assertFalse(canvas.soundSaved);
        assertNull(HeroGameCanvas.musicPlayer);
        // the pause menu's sound row starts from the setting, and a new game plays without music
        Play.key(-4);
        Play.key(-4);
        Play.key(-4);
        Play.key(-4);
        assertEquals(1, canvas.menuRow);
        Play.newGame();
        assertNull(HeroGameCanvas.musicPlayer);
        Play.key(-7);
        // Pause-menu row 3 is the sound row.
        while (canvas.dialogRow != 3) {
            Play.key(-2);
        }
        Play.key(-7);
        assertTrue(canvas.showSoundMenu);
        assertFalse(canvas.soundOn);
    }
}
