import javax.microedition.lcdui.Graphics;

/** Fills a rectangle with a vertical gradient, in bands of the given height. */
public final class GradientPainter {
    public static void draw(Graphics g, int x, int y, int w, int h, int fromRgb, int toRgb, int band) {
        for (int i = 0; i < h; i += band) {
            g.setColor(mix(fromRgb >> 16, toRgb >> 16, i, h) << 16 | mix(fromRgb >> 8 & 255, toRgb >> 8 & 255, i, h) << 8
                    | mix(fromRgb & 255, toRgb & 255, i, h));
            g.fillRect(x, y + i, w, band);
        }
    }

    private static int mix(int from, int to, int i, int h) {
        return from + (to - from) * i / h;
    }
}
