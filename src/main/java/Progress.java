/**
 * What the player has reached, by world and stage: which stages are open, their stars, best
 * scores and badge flags (flat: world * stage count + stage), and the stage last played.
 */
public final class Progress {
    public static final int WORLDS = 9;
    public static final int STAGES = 11;

    public int stage;
    public int world;
    public int currentStage;
    public int currentWorld;
    public final boolean[][] unlocked = new boolean[WORLDS][STAGES];
    public final int[][] stars = new int[WORLDS][STAGES];
    public final int[][] best = new int[WORLDS][STAGES];
    public final int[] flags = new int[WORLDS * STAGES];

    /** A new game: the first stage of the first world is open, nothing else. */
    public Progress() {
        unlocked[0][0] = true;
    }
}
