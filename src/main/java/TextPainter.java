import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Lays a text out in lines that fit a width, and draws them and the bar behind them. */
public final class TextPainter {
    public final Font font;
    /** The height of the laid-out lines with their margin. */
    public int height;
    public String[] lines;
    private String text;
    private int margin;

    public TextPainter(Font font) {
        this.font = font;
    }

    /** The icon is not drawn: no screen of this program has one. */
    public void setText(String text, Image icon, int margin) {
        this.text = text;
        this.margin = margin;
    }

    /** Breaks the text at spaces into lines no wider than w; the height is at most h. */
    public void setSize(int w, int h) {
        Vector found = new Vector();
        String rest = text;
        while (true) {
            int end = rest.length();
            while (font.stringWidth(rest.substring(0, end)) > w && rest.lastIndexOf(' ', end - 1) > 0) {
                end = rest.lastIndexOf(' ', end - 1);
            }
            found.addElement(rest.substring(0, end));
            if (end == rest.length()) {
                break;
            }
            rest = rest.substring(end + 1);
        }
        lines = new String[found.size()];
        found.copyInto(lines);
        height = Math.min(lines.length * font.getHeight() + margin * 2, h);
    }

    /** The bar. */
    public void draw(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x302848);
        g.fillRect(x, y, w, h);
    }

    /** The lines, from x, centred in the height h below y. */
    public void draw(Graphics g, int x, int y, int h) {
        y += (h - lines.length * font.getHeight()) / 2;
        for (int i = 0; i < lines.length; i++) {
            font.draw(g, lines[i], x, y + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }
}
