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
        new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "app.game.hero.GameMIDlet"})).start();
        MIDlet midlet = null;
        for (int i = 0; i < 200 && (midlet = MIDletBridge.getCurrentMIDlet()) == null; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 200 && canvas == null; i++) {
            canvas = (HeroGameCanvas) Display.getDisplay(midlet).getCurrent();
            Thread.sleep(50);
        }
        screen = Image.createImage(240, 320);
        return canvas;
    }

    /** Answers the sound prompt, waits for the logos to pass and stops the game loop: the test paints each frame. */
    static HeroGameCanvas toMenu(boolean sound) throws Exception {
        start();
        frame();
        key(sound ? -7 : -6);
        for (int i = 0; i < 100 && canvas.splashStage > 0; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        GameMIDlet.running = false;
        Thread.sleep(200);
        return canvas;
    }

    static void key(int code) {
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
        return rgb[0] & 0xffffff;
    }
}
