/** The target score of each stage, by world and stage, for each of World's two stage sets. */
public final class Scores {
    public static final int[][] firstSet = targets(1000);
    public static final int[][] secondSet = targets(1500);

    private static int[][] targets(int base) {
        int[][] targets = new int[Progress.WORLDS][Progress.STAGES];
        for (int world = 0; world < Progress.WORLDS; world++) {
            for (int stage = 0; stage < Progress.STAGES; stage++) {
                targets[world][stage] = base * (world + 1) + base / 4 * stage;
            }
        }
        return targets;
    }
}
