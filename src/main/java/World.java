import java.util.Vector;

/** The stage sets a world can hold, the one in use, and the history of the screens gone to. */
public final class World {
    /** Ten stages, or five for difficulty 1. */
    public static final World[] sets = {new World(10), new World(5)};
    public static int currentSet;
    /** The screens gone to, oldest first. */
    public static final Vector history = new Vector();

    public final int stageCount;

    private World(int stageCount) {
        this.stageCount = stageCount;
    }

    public static void clearHistory() {
        history.removeAllElements();
    }

    public static void goTo(int screen) {
        history.addElement(new Integer(screen));
    }
}
