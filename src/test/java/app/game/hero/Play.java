package app.game.hero;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts GameMIDlet in MicroEmulator's window-less runner and plays it as a player's keys would. */
final class Play {
    static HeroGameCanvas canvas;
    static Image screen;

    static HeroGameCanvas start() throws Exception {
        // Headless runs without a window; --rms memory keeps record stores in memory instead of on
        // disk.
        new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "app.game.hero.GameMIDlet"})).start();
        MIDlet midlet = null;
        // Waits up to 200 times 50 ms, 10 s, first for the MIDlet and then for its canvas.
        for (int i = 0; i < 200 && (midlet = MIDletBridge.getCurrentMIDlet()) == null; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 200 && canvas == null; i++) {
            canvas = (HeroGameCanvas) Display.getDisplay(midlet).getCurrent();
            Thread.sleep(50);
        }
        // Frames are painted into this 240 by 320 image, the screen size the tests' coordinates
        // assume.
        screen = Image.createImage(240, 320);
        return canvas;
    }

    /** Answers the sound prompt, waits for the logos to pass and stops the game loop: the test paints each frame. */
    static HeroGameCanvas toMenu(boolean sound) throws Exception {
        start();
        frame();
        // -7 answers yes to the sound prompt, -6 answers no.
        key(sound ? -7 : -6);
        startupDone();
        // The 200 ms gives the loop time to see the flag; after that only the test's own frame()
        // calls move the game on.
        GameMIDlet.running = false;
        Thread.sleep(200);
        frame();
        return canvas;
    }

    /** Waits until the startup sequence has run to its end: the logos passed, the menu music and the game loop started. */
    static void startupDone() throws Exception {
        // Up to 600 times 50 ms, 30 s; splashStage reaching 0 is not enough while any thread is
        // still inside startupSequence.
        for (int i = 0; i < 600 && (canvas.splashStage > 0 || inStartup()); i++) {
            Thread.sleep(50);
        }
    }

    private static boolean inStartup() {
        // Searches the stack of every live thread for a call of that name, by method name only.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement call : stack) {
                if (call.getMethodName().equals("startupSequence")) {
                    return true;
                }
            }
        }
        return false;
    }

    static void key(int code) {
        // Press and release in one go, with no frame between them.
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    static void frame() {
        Graphics g = screen.getGraphics();
        canvas.paint(g);
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** The colour of a pixel of the last painted frame. */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is dropped so colours compare as 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    /** Menu row 1: slot 0, the story pages and the opening dialogue, until the training stage runs. */
    static void newGame() {
        key(-7);
        frame();
        // Fire on each page, at most 20, until the stage runs.
        for (int i = 0; i < 20 && !canvas.inGame; i++) {
            key(-7);
            frame();
        }
        frames(3); // the curtain opens
    }

    /** Fires one of the player's shots of the given kind onto a point and lets a frame run. */
    static void shoot(int x, int y, int kind) {
        canvas.sprites.bullets[0].launch(x, y, (byte) kind, (byte) 0, false);
        frame();
    }

    /** Holds a key for some frames. */
    static void hold(int code, int count) {
        canvas.keyPressed(code);
        frames(count);
        canvas.keyReleased(code);
    }

    /** Walks the hero to a point, x first; a briefing on the way is read to its end. Returns false when blocked. */
    static boolean walkTo(int x, int y) {
        // At most 600 steps; leaving play on the way, as a stage clear does, counts as arriving.
        for (int i = 0; i < 600 && canvas.inGame; i++) {
            if (HeroGameCanvas.showBriefing) {
                frame();
                key(-7);
                continue;
            }
            Actor hero = HeroGameCanvas.hero;
            int dx = x - hero.x;
            int dy = y - hero.y;
            // Within 5 pixels on both axes counts as arrived.
            if (Math.abs(dx) < 6 && Math.abs(dy) < 6) {
                return true;
            }
            // x is walked first while 6 or more away, -3 left and -4 right, then y, -1 up and -2
            // down.
            int code = Math.abs(dx) >= 6 ? (dx < 0 ? -3 : -4) : (dy < 0 ? -1 : -2);
            canvas.keyPressed(code);
            frame();
            canvas.keyReleased(code);
        }
        // Running out of steps while still in play means the way is blocked.
        return !canvas.inGame;
    }

    /** Pays the stage offer with the test's own paid answers: both messages of 开启"全部关卡". */
    static void payStages() {
        HeroGameCanvas.menuCursor = 1;
        key(-7); // the SMS page
        // Each message is answered as sent before -6 moves on.
        HeroGameCanvas.sendSmsResult(true);
        key(-6);
        HeroGameCanvas.sendSmsResult(true);
        key(-6);
        frame();
    }

    /**
     * Plays from the menu through the training stage and stage 20 to the trial gate, passes it with the test's own
     * paid answers and beats the winged boss: stage 0's dialogue opens.
     */
    static void passGate() {
        newGame();
        // Waypoints through the training stage to its bottom-left exit.
        walkTo(150, 40);
        walkTo(500, 330);
        walkTo(200, 470);
        walkTo(8, 580);
        startFromDialogue();
        ArmorTank tank = (ArmorTank) canvas.sprites.primary;
        for (int i = 0; i < 300 && !tank.isDying(); i++) {
            // Shoots only while teleportTimer is 0; on other frames the game just runs.
            if (tank.teleportTimer == 0) {
                shoot(tank.actor.x, tank.actor.y, 3);
            } else {
                frame();
            }
        }
        // Plays until the overlay opens, reading any briefing on the way, before paying.
        for (int i = 0; i < 100 && HeroGameCanvas.overlayMode <= 0; i++) {
            frame();
            if (HeroGameCanvas.showBriefing) {
                key(-7);
            }
        }
        payStages();
        HeroActor boss = (HeroActor) canvas.sprites.primary;
        for (int i = 0; i < 600 && !boss.isDying(); i++) {
            // Only the wings are shot, and only while the boss is shown and the wings still have
            // health.
            if (!boss.hidden && boss.wings.health > 0) {
                shoot(boss.wings.x, boss.wings.y, 3);
            } else {
                frame();
            }
        }
        // Up to 20 frames for the stage to end and stage 0's dialogue to open.
        for (int i = 0; i < 20 && canvas.inGame; i++) {
            frame();
        }
    }

    /** Moves right to a mode's menu row, starts it and reads its briefing to the end. */
    static void startMode(int row) {
        while (canvas.menuRow != row) {
            key(-4);
        }
        key(-7);
        key(-7);
        frames(23);
        for (int i = 0; i < 8 && HeroGameCanvas.showBriefing; i++) {
            frame();
            key(-7);
        }
    }

    /** Destroys the 生存 wave on the field and plays until the next wave has started. */
    static void clearWave() {
        int wave = HeroGameCanvas.bossWave;
        CampaignTest.destroyAll(canvas);
        // At most 10 frames for bossWave to move on, then 3 more for the new wave.
        for (int i = 0; i < 10 && HeroGameCanvas.bossWave == wave; i++) {
            frame();
        }
        frames(3);
    }

    /** Back to the menu from a stage through the pause menu's last row. */
    static void quitToMenu() {
        key(-7);
        // -1 from row 0 wraps around to the pause menu's last row.
        key(-1);
        key(-7);
        frame();
    }

    /** Reads the stage's dialogue with fire until the stage has loaded and its curtain opened. */
    static void startFromDialogue() {
        for (int i = 0; i < 20 && !canvas.inGame; i++) {
            key(-7);
            frame();
        }
        frames(3);
    }

    /** With the gate passed: the game saved at a stage, back on the menu's 继续游戏 row. */
    static void savedAt(int stage) {
        HeroGameCanvas.stageId = (byte) stage;
        canvas.saveGame();
        // Sets what the menu needs to show an unlocked 继续游戏 on row 0.
        canvas.inDialog = false;
        canvas.menuRow = 0;
        canvas.startLocked = false;
        frame();
    }

    /** How many of the given shots of a kind are in flight. */
    static int count(Bullet[] bullets, int kind) {
        int n = 0;
        for (int i = 0; i < bullets.length; i++) {
            n += bullets[i].kind == kind ? 1 : 0;
        }
        return n;
    }
}
