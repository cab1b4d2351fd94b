/*
 * Wraps a proportional device font of one style and size together with one fixed colour. draw sets
 * both on the Graphics before each string, so texts drawn in different Fonts never carry over each
 * other's font or colour.
 */
import javax.microedition.lcdui.Graphics;

/** One of the device's fonts, drawn in its own colour. */
public final class Font {
    private final javax.microedition.lcdui.Font font;
    private final int color;

    public Font(int style, int size, int color) {
        font = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, style, size);
        this.color = color;
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }

    public void draw(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(font);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }
}
