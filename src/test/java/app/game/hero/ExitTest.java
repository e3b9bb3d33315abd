package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit (row 8): the purchase state saved, the music stopped, the MIDlet ended. */
public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(true);
        HeroGameCanvas.smsLives = 2;
        Play.key(-3);
        assertEquals(8, canvas.menuRow);
        Play.key(-7);
        assertTrue(canvas.stopped);
        assertNull(HeroGameCanvas.musicPlayer);
        // Overwritten so that loadGame must bring back the 2 saved on exit.
        HeroGameCanvas.smsLives = 3;
        GameUtil.loadGame();
        assertEquals(2, HeroGameCanvas.smsLives);
        // the game loop ends and notifies the host, which goes back to its launcher
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet; i++) {
            Thread.sleep(50);
        }
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
    }
}
