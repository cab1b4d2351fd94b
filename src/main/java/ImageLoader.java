import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screens' images by id. The art is missing: each image is a blank placeholder of one colour,
 * whose size, y offset and markers come from /images.txt, a line an image:
 * id width height y rgb, then index x y width for each marker.
 */
public final class ImageLoader {
    private static final Hashtable loaded = new Hashtable();
    private static String[] lines;

    public final Image image;
    public final int y;
    public final Marker[] markers;

    private ImageLoader(String[] fields) {
        image = Image.createImage(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]));
        y = Integer.parseInt(fields[3]);
        Graphics g = image.getGraphics();
        g.setColor(Integer.parseInt(fields[4], 16));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        markers = new Marker[(fields.length - 5) / 4];
        for (int i = 0; i < markers.length; i++) {
            markers[i] = new Marker();
            markers[i].index = Integer.parseInt(fields[5 + i * 4]);
            markers[i].x = Integer.parseInt(fields[6 + i * 4]);
            markers[i].y = Integer.parseInt(fields[7 + i * 4]);
            markers[i].width = Integer.parseInt(fields[8 + i * 4]);
        }
    }

    /** The image of the id, kept for the next call when cache is set. */
    public static ImageLoader load(int id, boolean cache) {
        ImageLoader art = (ImageLoader) loaded.get(new Integer(id));
        if (art == null) {
            if (lines == null) {
                lines = Strings.read("/images.txt");
            }
            for (int i = 0; art == null; i++) {
                String[] fields = Strings.split(lines[i], ' ');
                if (Integer.parseInt(fields[0]) == id) {
                    art = new ImageLoader(fields);
                }
            }
            if (cache) {
                loaded.put(new Integer(id), art);
            }
        }
        return art;
    }
}
