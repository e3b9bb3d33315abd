package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** The offers, the SMS pages, the unpaid answer of a phone without a carrier, the paid paths and the shop. */
public class PurchaseTest {
    /**
     * Steps right until the menu cursor is on the row, then confirms. A row the menu never reaches
     * loops forever; without a save, row 0 is one.
     */
    static void menuRow(int row) {
        while (Play.canvas.menuRow != row) {
            Play.key(-4);
        }
        Play.key(-7);
        Play.frame();
    }

    /** From a mode's game back to the menu through the pause menu's last row. */
    static void leave() {
        Play.frames(3);
        Play.key(-7);
        Play.key(-1);
        Play.key(-7);
        Play.frame();
    }

    @Test
    public void offersPagesAnswersAndShop() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(false);
        // BOSS mode: the first play is free
        menuRow(3);
        assertTrue(HeroGameCanvas.showSlotMenu);
        Play.key(-7);
        assertTrue(canvas.inGame && HeroGameCanvas.survivalModeOn);
        leave();
        assertFalse(canvas.inGame);
        // the next opens its offer: title and options match
        menuRow(3);
        assertEquals(1, HeroGameCanvas.overlayMode);
        assertEquals(1, HeroGameCanvas.overlayType);
        assertEquals(" 开启\"BOSS模式\"", UnlockTexts.modeDialogTexts[HeroGameCanvas.overlayType][0]);
        assertEquals(2, HeroGameCanvas.menuCount);
        // Down to the second of the two options; option 0 is the gift pack, taken below.
        Play.key(-2);
        Play.key(-7); // 开启"BOSS模式": its SMS page
        assertEquals(74, HeroGameCanvas.overlayMode);
        assertEquals("永久开启\"BOSS模式\"只", GameUtil.lines.elementAt(0));
        // Polls for the sending thread's answer for at most 100 × 50 ms = 5 s; the frame after
        // that shows the answer.
        Play.key(-7); // send: 短信发送中 (73) until the answer, which the sending thread may give at once
        assertTrue(HeroGameCanvas.overlayMode == 73 || HeroGameCanvas.overlayMode == 72);
        for (int i = 0; i < 100 && HeroGameCanvas.overlayMode == 73; i++) {
            Thread.sleep(50);
        }
        Play.frame();
        assertEquals(72, HeroGameCanvas.overlayMode); // no carrier: unpaid
        assertEquals("短信发送失败", GameUtil.lines.elementAt(0));
        Play.key(-6); // back to the SMS page, then the offer, then the menu
        assertEquals(74, HeroGameCanvas.overlayMode);
        Play.key(-6);
        assertEquals(1, HeroGameCanvas.overlayMode);
        Play.key(-6);
        assertEquals(-1, HeroGameCanvas.overlayMode);
        // For the BOSS row the count is survivalSmsCount; -1 marks it unlocked, as asserted after
        // the paid message.
        assertEquals(2, HeroGameCanvas.survivalSmsCount); // nothing unlocked
        // paid: one message opens BOSS mode for good
        menuRow(3);
        Play.key(-2);
        Play.key(-7);
        // Gives the success answer directly, since no carrier can answer here.
        HeroGameCanvas.sendSmsResult(true);
        assertEquals("短信发送成功", GameUtil.lines.elementAt(0));
        Play.key(-6);
        assertEquals(-1, HeroGameCanvas.survivalSmsCount);
        menuRow(3);
        assertTrue(HeroGameCanvas.showSlotMenu);
        Play.key(-6);
        // 生存 mode's offer: the gift pack takes three messages and unlocks everything
        menuRow(2);
        Play.key(-7);
        leave();
        menuRow(2);
        assertEquals(2, HeroGameCanvas.overlayType);
        assertEquals("开启\"生存模式\"", UnlockTexts.modeDialogTexts[2][0]);
        // The cursor may still be on the second option from the BOSS offer, so walk up to the
        // pack.
        while (HeroGameCanvas.menuCursor != 0) {
            Play.key(-1);
        }
        Play.key(-7); // 打包获取
        // Each paid message and -6 moves smsPurchaseStep on by one, 1, 2, 3; after the third the
        // overlay closes.
        for (int sent = 1; sent <= 3; sent++) {
            assertEquals(74, HeroGameCanvas.overlayMode);
            HeroGameCanvas.sendSmsResult(true);
            Play.key(-6);
            assertEquals(Math.min(sent, 3), HeroGameCanvas.smsPurchaseStep);
        }
        assertEquals(-1, HeroGameCanvas.overlayMode);
        assertEquals(2, HeroGameCanvas.smsStage);
        assertEquals(-1, HeroGameCanvas.bossSmsCount);
        assertEquals(10, HeroGameCanvas.smsLives);
        // the armour shop on the left soft key in play
        Play.key(-4);
        menuRow(1);
        // In play, -6 opens the armour shop, whose three options start at 无限弹药.
        Play.newGame();
        Play.key(-6);
        Play.frame();
        assertEquals(4, HeroGameCanvas.overlayType);
        assertEquals(3, HeroGameCanvas.menuCount);
        Play.key(-7); // 无限弹药
        HeroGameCanvas.sendSmsResult(true);
        Play.key(-6);
        // This purchase leaves unlockedAll set and 100 rounds in ammo[1].
        assertTrue(HeroGameCanvas.unlockedAll);
        assertEquals(100, canvas.ammo[1]);
        Play.key(-6);
        Play.frame();
        // Two steps down from the top reach the third option; buying it makes the hero type 3.
        Play.key(-2);
        Play.key(-2);
        Play.key(-7); // 核弹机甲
        HeroGameCanvas.sendSmsResult(true);
        Play.key(-6);
        assertEquals(3, HeroGameCanvas.hero.type);
        Play.frame();
    }
}
