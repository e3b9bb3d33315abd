package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** The sound prompt, the logos, the main menu and its 9 rows; menu music with sound on. */
public class StartTest {
    @Test
    public void soundPromptLogosAndMenuRows() throws Exception {
        HeroGameCanvas canvas = Play.start();
        Play.frame();
        assertTrue(canvas.showSoundPrompt);
        assertEquals(0xffffff, Play.pixel(5, 5)); // 是否开启声音 on white
        Play.key(-7); // 是: sound on
        assertTrue(canvas.soundOn);
        Play.startupDone();
        GameMIDlet.running = false;
        Thread.sleep(100);
        assertNotNull("menu music plays", HeroGameCanvas.musicPlayer);
        Play.frame();
        assertEquals(1, canvas.menuRow); // no save yet: 继续游戏 is skipped
        assertEquals(0xffc800, Play.pixel(95, 298)); // the menu's arrows
        byte[] rows = new byte[9];
        for (int i = 0; i < 9; i++) {
            Play.key(-4);
            rows[i] = canvas.menuRow;
        }
        // Nine steps right run 2 to 8, then wrap to 1, skipping row 0 when there is no save.
        assertArrayEquals(new byte[] {2, 3, 4, 5, 6, 7, 8, 1, 2}, rows);
        // Two steps left from 2 go to 1 and then wrap back to 8.
        Play.key(-3);
        Play.key(-3);
        assertEquals(8, canvas.menuRow);
        Play.key(-4);
        assertEquals(1, canvas.menuRow);
        Play.newGame();
        assertNotNull("play music", HeroGameCanvas.musicPlayer);
    }
}
