package app.game.hero;

import java.io.InputStream;

/**
 * Singleton that reads a resource and decodes its text.
 */
public final class TextLoader {
    private static TextLoader instance;
    
    static {
        TextLoader.instance = new TextLoader();
    }
    
    private TextLoader() {
        super();
    }
    
    public static final TextLoader getInstance() {
        return TextLoader.instance;
    }
    
    public final String loadFirstText() {
        return TextLoader.this.decodeHex(TextLoader.this.readResource("/b.b"));
    }
    
    public final String loadSecondText() {
        return TextLoader.this.decodeHex(TextLoader.this.readResource("/q.q"));
    }
    
    /**
     * Takes the first two characters of each group of four, then turns each hex pair into a
     * character whose code is half the pair's value. For example, "8200" keeps "82", which is 130,
     * and 130 >> 1 = 65 gives 'A'.
     */
    private String decodeHex(String raw) {
        StringBuffer buffer = new StringBuffer();
        int[] codes = new int[raw.length() >> 1];
        Object unusedFirst = null;
        Object unusedSecond = null;
        int offset = 0;
        // keep the first two characters of every group of four
        while(offset < raw.length()) {
            // The last group must hold at least two characters, or substring throws.
            buffer.append(raw.substring(offset, offset + 2));
            offset += 4;
        }

        raw = buffer.toString();
        buffer.delete(0, buffer.length());
        System.out.println(raw);
        offset = 0;
        // every hex pair is a character code shifted left by one bit
        while(offset < codes.length) {
            Integer value = Integer.valueOf(raw.substring(offset, offset + 2), 16);
            codes[offset / 2] = value.intValue() >> 1;
            buffer.append(((char)codes[offset / 2]));
            offset += 2;
        }

        raw = buffer.toString();
        System.out.println(raw);
        return raw;
    }

    /**
     * Each byte becomes one char (0..255), so only single-byte text comes through. A missing
     * resource or read error returns whatever was read before it.
     */
    private String readResource(String path) {
        InputStream stream = null;
        StringBuffer buffer = new StringBuffer();
        try {
            stream = this.getClass().getResourceAsStream(path);
            if(stream != null) {
                int value;
                for(value = stream.read(); value != -1; value = stream.read()) {
                    buffer.append(((char)value));
                }
            }
        }
        catch(Exception exception) {
        }
        finally {
            if(stream != null) {
                try {
                    stream.close();
                }
                catch(Exception exception) {
                }
            }
        }

        String text = buffer.toString();
        System.out.println(text);
        return text;
    }
}
