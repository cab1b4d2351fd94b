/*
 * Reads the game's text resources. get fills a table from id to text out of /strings.txt on its
 * first call only. read splits any UTF-8 resource into lines, and split, which ImageLoader also
 * uses, cuts a string at a character.
 */
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

/** The game's texts by id, from /strings.txt, a line a text: id=text. */
public final class Strings {
    private static Hashtable texts;

    public static String get(int id) {
        if (texts == null) {
            texts = new Hashtable();
            String[] lines = read("/strings.txt");
            for (int i = 0; i < lines.length; i++) {
                int equals = lines[i].indexOf('=');
                texts.put(lines[i].substring(0, equals), lines[i].substring(equals + 1));
            }
        }
        // Ids are keyed as decimal strings, so an id with no line gives null.
        return (String) texts.get(String.valueOf(id));
    }

    /** The lines of a UTF-8 text resource. */
    static String[] read(String name) {
        StringBuffer text = new StringBuffer();
        try {
            Reader reader = new InputStreamReader(Strings.class.getResourceAsStream(name), "UTF-8");
            for (int c = reader.read(); c >= 0; c = reader.read()) {
                if (c != '\r') {
                    text.append((char) c);
                }
            }
            reader.close();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        // Carriage returns are dropped above and trim removes the final newline, so a file that
        // ends in a line break gives no empty last line.
        return split(text.toString().trim(), '\n');
    }

    static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        for (int end = text.indexOf(separator); end >= 0; end = text.indexOf(separator, start)) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        // The part after the last separator is always added, so n separators give n+1 parts, empty
        // ones included.
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
