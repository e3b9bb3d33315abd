package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** New game: a slot, the story pages, the opening dialogue, the loading screen, the training stage. */
public class NewGameTest {
    @Test
    public void slotStoryDialogueAndTrainingStage() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(false);
        Play.key(-7); // 新游戏
        assertEquals(2, canvas.screenMode);
        // -4 moves the slot cursor from row 0 to row 1.
        Play.key(-4);
        assertEquals(1, canvas.slotRow);
        Play.key(-7); // slot 2: the story
        Play.frame();
        assertTrue(canvas.showStory);
        assertEquals("公元2049年,敌国发动了突然袭击。", canvas.storyLines[0]);
        assertTrue(canvas.listFull); // the four texts fit one page
        Play.key(-7); // the opening dialogue of the training stage
        // Slot row 1, the second slot, is stored as saveSlot 1.
        assertEquals(1, HeroGameCanvas.saveSlot);
        assertTrue(canvas.inDialog);
        assertEquals(19, HeroGameCanvas.stageId);
        assertTrue(HeroGameCanvas.dialogText.startsWith("上尉,初入战场"));
        Play.frame();
        Play.key(-7);
        assertEquals("明白,马上出发。", HeroGameCanvas.dialogText);
        assertTrue(canvas.speakerIsHero); // record type 2: the hero speaks
        Play.frame();
        Play.key(-7); // the last record: the stage loads
        assertTrue(canvas.inGame);
        assertFalse(canvas.loading);
        // 464 is the training stage's start x; the pause menu's restart returns the hero there as
        // well.
        assertEquals(464, HeroGameCanvas.hero.x);
        assertNotNull(canvas.tileMap);
        Play.frames(3);
        // Three frames let the curtain open so that the floor shows at this point.
        assertEquals(0x3c6e32, Play.pixel(120, 200)); // the floor tiles
    }
}
