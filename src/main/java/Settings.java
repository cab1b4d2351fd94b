/** The player's settings. */
public final class Settings {
    /** 0, 1 or 2. */
    public static int difficulty;
}
