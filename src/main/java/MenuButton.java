import javax.microedition.lcdui.Graphics;

/** One image of a screen, drawn at its top-left corner; an animated one bobs up and down. */
public final class MenuButton {
    private final ImageLoader art;
    private final boolean animated;
    private int time;

    public MenuButton(ImageLoader art, boolean animated) {
        this.art = art;
        this.animated = animated;
    }

    public int getWidth() {
        return art.image.getWidth();
    }

    public int getHeight() {
        return art.image.getHeight();
    }

    public int getY() {
        return art.y;
    }

    public Marker[] getMarkers() {
        return art.markers;
    }

    public void update(int delta) {
        if (animated) {
            time = (time + delta) % 1000;
        }
    }

    public void draw(Graphics g, int x, int y) {
        g.drawImage(art.image, x, y + (time < 500 ? 0 : 2), Graphics.TOP | Graphics.LEFT);
    }
}
