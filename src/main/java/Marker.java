/** A point of an image, with a width. */
public final class Marker {
    public int index;
    public int x;
    public int y;
    public int width;
}
