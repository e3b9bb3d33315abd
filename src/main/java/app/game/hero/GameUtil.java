/*
 * Wraps text to a pixel width and saves and loads six HeroGameCanvas fields. wrapText fills the
 * shared lines vector and resets topLine and endLine to 0. loadGame and saveGame read and write
 * record 1 of the same record store, and both must use one fixed field order.
 */
package app.game.hero;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

public final class GameUtil {
    public static final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final int lineHeight = font.getHeight() + 2;
    public static int endLine = 0;
    public static int topLine = 0;
    public static Vector lines = new Vector();
    public static int width = 240;
    public static int height = 320;

    /**
     * Splits the text into lines no wider than the given width, preferring to
     * break right after one of the characters in breakChars.
     */
    public static final Vector wrapText(String rawText, Font renderFont, int width, String breakChars) {
        // Empties the vector returned by the previous call, so a caller still holding it sees it
        // cleared. A new vector replaces it at the end.
        if (lines != null) {
            lines.removeAllElements();
            lines.setSize(0);
        }
        endLine = 0;
        topLine = 0;
        Vector lines = new Vector();
        String remaining = rawText;
        // Length of the last cut. It is the starting guess for the next width search, so lines of
        // similar length need few measurements.
        int prevBreak = 1;
        try {
            while (!remaining.equals("")) {
                int breakIdx;
                int charOffset;
                int searchStart;
                int lineSplit = remaining.indexOf("\n");
                // A newline is the cut only when the text before it is narrower than width.
                // Otherwise it is ignored here and the line is cut by width. A newline at index 0
                // is kept and gives an empty line.
                if (lineSplit > 0 && renderFont.stringWidth(remaining.substring(0, lineSplit)) >= width) {
                    lineSplit = -1;
                }
                breakIdx = lineSplit;
                split: if (lineSplit == -1) {
                    int newLineIndex;
                    searchStart = 0;
                    if (prevBreak > remaining.length()) {
                        newLineIndex = remaining.length();
                    } else {
                        newLineIndex = prevBreak;
                        // searchStart now holds the step: -1 shrinks a guess that is too wide, and
                        // +1 grows one that fits. Example with 10-pixel characters and width 100:
                        // from guess 1 the walk stops at 10, where 10 characters fit and 11 do
                        // not. Reaching the end of the text means the whole rest fits.
                        searchStart = renderFont.stringWidth(remaining.substring(0, newLineIndex)) > width ? -1 : 1;
                        append: if (newLineIndex < remaining.length()) {
                            do {
                                if (renderFont.stringWidth(remaining.substring(0, newLineIndex)) <= width && renderFont.stringWidth(remaining.substring(0, newLineIndex + 1)) > width) break append;
                            } while ((newLineIndex += searchStart) != remaining.length());
                        }
                    }
                    breakIdx = newLineIndex;
                    // The cut moves back to just after the nearest break character, or returns to
                    // the width cut if none is found. Example: "hello world foo" cut at 13 with
                    // breakChars " " moves to 12, giving "hello world " and leaving "foo".
                    if (!breakChars.equals("")) {
                        charOffset = newLineIndex;
                        if (newLineIndex < remaining.length()) {
                            do {
                                if (breakChars.indexOf(remaining.substring(breakIdx - 1, breakIdx)) != -1) break split;
                            } while (--breakIdx != 0);
                            breakIdx = charOffset;
                        }
                    }
                }
                prevBreak = breakIdx;
                lines.addElement(remaining.substring(0, breakIdx));
                if (breakIdx == remaining.length()) {
                    remaining = "";
                    continue;
                }
                // A newline right at the cut is consumed, so it does not begin the next line.
                if (!(remaining = remaining.substring(breakIdx)).substring(0, 1).equals("\n")) continue;
                remaining = remaining.substring(1);
            }
        }
        catch (Exception e) {
            // Any exception ends wrapping, and the lines gathered so far are still stored and
            // returned.
            System.out.println(new StringBuffer().append("getsubsection:").append(e).toString());
        }
        GameUtil.lines = lines;
        return lines;
    }

    public static final void loadGame() {
        System.out.println("load");
        try {
            RecordStore rs = RecordStore.openRecordStore("SMS", true);
            if (rs.getNumRecords() > 0) {
                // Record 1 holds 21 bytes: four ints, a boolean and one int. They are read in the
                // exact order saveGame writes them.
                ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
                DataInputStream dis = new DataInputStream(bais);
                HeroGameCanvas.smsPurchaseStep = dis.readInt();
                HeroGameCanvas.survivalSmsCount = dis.readInt();
                HeroGameCanvas.bossSmsCount = dis.readInt();
                HeroGameCanvas.smsLives = dis.readInt();
                HeroGameCanvas.unlockedAll = dis.readBoolean();
                HeroGameCanvas.smsStage = dis.readInt();
                dis.close();
                bais.close();
            }
            rs.closeRecordStore();
        }
        catch (Exception e) {
            // Failure is only logged. Fields read before the failing call keep their new values.
            System.out.println("Can't load SMS RMS");
        }
    }

    public static final void saveGame() {
        try {
            RecordStore rs = RecordStore.openRecordStore("SMS", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(HeroGameCanvas.smsPurchaseStep);
            dos.writeInt(HeroGameCanvas.survivalSmsCount);
            dos.writeInt(HeroGameCanvas.bossSmsCount);
            dos.writeInt(HeroGameCanvas.smsLives);
            dos.writeBoolean(HeroGameCanvas.unlockedAll);
            dos.writeInt(HeroGameCanvas.smsStage);
            byte[] data = baos.toByteArray();
            // The first save adds the record, which in a new record store gets ID 1, the ID
            // loadGame reads. Later saves overwrite it in place.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            dos.close();
            baos.close();
            rs.closeRecordStore();
        }
        catch (Exception e) {
            System.out.println("Can't save SMS RMS");
        }
    }
}
