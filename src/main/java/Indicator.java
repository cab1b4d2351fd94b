import javax.microedition.lcdui.Graphics;

/** Draws the frame of a panel's box, with round corners or square ones; the inside is left as it is. */
public final class Indicator {
    public static void draw(Graphics g, int x, int y, int w, int h, boolean rounded) {
        g.setColor(0xFFFFFF);
        if (rounded) {
            g.drawRoundRect(x, y, w - 1, h - 1, 8, 8);
        } else {
            g.drawRect(x, y, w - 1, h - 1);
        }
    }
}
