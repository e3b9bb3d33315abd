package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** Help (row 6) and about (row 7): paged text, turned with fire to its end. */
public class HelpTest {
    static int pages(HeroGameCanvas canvas, int row) {
        while (canvas.menuRow != row) {
            Play.key(-4);
        }
        Play.key(-7);
        int pages = 0;
        // -1 so that any first page start of 0 or above passes the rising check.
        short start = -1;
        // Each frame must show a later page than the last; fire on the last page closes the text
        // and ends the loop.
        while (canvas.showHelpScroll || canvas.showAboutScroll) {
            Play.frame();
            assertTrue(canvas.scrollStart > start);
            start = canvas.scrollStart;
            Play.key(-7);
            pages++;
        }
        return pages;
    }

    @Test
    public void helpAndAboutPages() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(false);
        assertTrue(pages(canvas, 6) > 2);
        assertEquals(1, pages(canvas, 7));
        assertEquals(0, canvas.screenMode);
    }
}
