import javax.microedition.lcdui.Graphics;

/**
 * Base of the game's screens: the layout values the start gives, the pending input, the title
 * bar and the message. A message is itself a plain Screen that paints its text in a box.
 */
public class Screen {
    /** The command that goes back; NO_ACTION is the rest value when nothing is pending. */
    public static final int ACTION_BACK = 2;
    public static final int NO_ACTION = -1;

    public MenuButton[] buttons;
    public int[] positions;
    public int width;
    public int height;
    public int gap;
    public int areaTop;
    public int areaHeight;
    public int titleId;
    public boolean dirty;
    public String[][] levelLabels;
    public Screen dialog;
    /** The pending command. */
    public int action = NO_ACTION;
    /** The keys pressed since the last frame: bit 1 previous, bit 2 next, bit 16 fire. */
    public int keys;
    public TextPainter textPainter;

    public int update(int delta) {
        if (action == ACTION_BACK) {
            consumeInput();
            onBack();
        }
        return 0;
    }

    protected void onBack() {
    }

    public void paint(Graphics g) {
        int top = (height - textPainter.height) / 2;
        textPainter.draw(g, gap, top, width - gap * 2, textPainter.height);
        Indicator.draw(g, gap, top, width - gap * 2, textPainter.height, true);
        textPainter.draw(g, gap * 2, top, textPainter.height);
    }

    /** Consumes the pending keys and command. */
    public void consumeInput() {
        keys = 0;
        action = NO_ACTION;
    }

    /** Closes the message and marks the screen for repainting. */
    public void refresh() {
        dialog = null;
        dirty = true;
    }

    public void showMessage(String text) {
        dialog = new Screen();
        dialog.width = width;
        dialog.height = height;
        dialog.gap = gap;
        dialog.textPainter = new TextPainter(textPainter.font);
        dialog.textPainter.setText(text, null, gap);
        dialog.textPainter.setSize(width - gap * 4, height);
    }

    /** Drops the pending input and any message. */
    public void clear() {
        consumeInput();
        refresh();
    }

    /** Back to the first state: cleared, with the screen's own title in the bar. */
    public void reset() {
        clear();
        textPainter.setText(Strings.get(titleId), null, 3);
        textPainter.setSize(width, height);
    }
}
