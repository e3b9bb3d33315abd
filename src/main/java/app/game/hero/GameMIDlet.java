/*
 * Hooks the game into the MIDlet lifecycle: the first startApp builds the single game canvas, and
 * every start shows it and resumes it, while a pause stops the game, clears key state and notifies
 * the canvas.
 */
package app.game.hero;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet {
    
    private static HeroGameCanvas screen;
    private static GameMIDlet instance = null;
    static boolean running; // 游戏状态（运行或暂停）
    
    //启动MIDlet
    protected final void startApp() throws MIDletStateChangeException {
        // Later restarts after a pause reuse the canvas built here instead of making a new one.
        if(instance == null) {
            instance = this;
            screen = new HeroGameCanvas(this);
        }
        
        running = true;
        //将当前屏幕设置为游戏界面
        Display.getDisplay(instance).setCurrent(screen);
        screen.showNotify();
    }
    
    //暂停Midlet
    protected final void pauseApp() {
        //设置游戏状态为暂停状态
        running = false;
        //当Midlet被暂停时，游戏系统进入暂停状态
        HeroGameCanvas.paused=true;
        //清除键盘所有缓存
        HeroGameCanvas.keyState =  0;
        //通知游戏界面游戏暂停 
        screen.hideNotify();
    }

    /**
     * Does nothing on destroy; nothing is saved or released here.
     */
    protected final void destroyApp(boolean unconditional)
            throws MIDletStateChangeException {
    }
    
}
