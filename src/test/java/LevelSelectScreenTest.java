/*
 * Drives the stage-selection screen through GameMIDlet.open, press and update, as the MIDlet does.
 * It checks the result by painting into a 240×320 image and reading pixel colours at points worked
 * out from the screen's positions array. Each test builds its own Progress. Settings.difficulty,
 * World.currentSet and the history are static and read by the screen, so they are reset after
 * every test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.ArrayList;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/** The screen as GameMIDlet sets it up, fed with its key mapping and frames, on MicroEmulator's headless device. */
public class LevelSelectScreenTest {
    private static final int CURRENT = 0xF08030, UNLOCKED = 0x40A040, ALL_STARS = 0xFFD000, LOCKED = 0x707070;
    private static final int WHITE = 0xFFFFFF, EMPTY_BADGE = 0xC0C0C0, EMPTY_BAR = 0x806040;

    private final Progress progress = new Progress();

    /**
     * Headless keeps its emulator private, so reflection reaches it to set up the default device
     * with J2SE classes once, before any test creates images or fonts.
     */
    @BeforeClass
    public static void device() throws Exception {
        Field emulator = Headless.class.getDeclaredField("emulator");
        emulator.setAccessible(true);
        ((Common) emulator.get(new Headless())).initParams(new ArrayList(),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
    }

    @After
    public void restore() {
        Settings.difficulty = 0;
        World.currentSet = 0;
        World.clearHistory();
    }

    private LevelSelectScreen open() {
        // The same size as the image paint makes, so layout positions map straight onto the
        // painted pixels.
        return GameMIDlet.open(progress, 240, 320);
    }

    private static int[] paint(Screen screen) {
        Image image = Image.createImage(240, 320);
        screen.paint(image.getGraphics());
        int[] rgb = new int[240 * 320];
        // With a scanlength of 240 the pixels are row-major: (x, y) sits at y*240+x.
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    private static int pixel(Screen screen, int x, int y) {
        // Alpha is masked off so the value compares with the 24-bit colour constants.
        return paint(screen)[y * 240 + x] & 0xFFFFFF;
    }

    /** The colour inside the stage slot that lies `slots` steps right of the selected one, clear of the arrows. */
    private static int slot(Screen screen, int slots) {
        // Treats positions[4] and [5] as the selected slot's corner and positions[6] as the step
        // between slots. The +26, +16 offset samples inside a slot, so slots = -1 reads the stage
        // just left of the selection.
        return pixel(screen, screen.positions[4] + screen.positions[6] * slots + 26, screen.positions[5] + 16);
    }

    private static boolean leftArrow(Screen screen) {
        return pixel(screen, screen.positions[15] + 2, screen.positions[17] + 16) == WHITE;
    }

    private static boolean rightArrow(Screen screen) {
        return pixel(screen, screen.positions[16] + 2, screen.positions[17] + 16) == WHITE;
    }

    private static void frames(Screen screen, int gameAction, int keyCode, int count) {
        // press sets the key or action once. Because update consumes input after every frame, only
        // the first of the count frames sees it and the rest run with nothing pressed.
        GameMIDlet.press(screen, gameAction, keyCode);
        for (int i = 0; i < count; i++) {
            GameMIDlet.update(screen, 50);
        }
    }

    private static int stars(Screen screen) {
        int[] rgb = paint(screen);
        int count = 0;
        for (int x = 0; x < 240; x++) {
            // Counts the ALL_STARS pixels along one row of the bar. Integer division by 20 turns
            // that width into whole stars, so 100 pixels read as 5 and 99 as 4.
            count += (rgb[(screen.positions[10] + 2) * 240 + x] & 0xFFFFFF) == ALL_STARS ? 1 : 0;
        }
        return count / 20;
    }

    private static String join(String[] lines) {
        // Rejoins the wrapped lines with single spaces, undoing setSize's breaks at spaces, so a
        // message can be compared with its source text.
        StringBuffer text = new StringBuffer(lines[0]);
        for (int i = 1; i < lines.length; i++) {
            text.append(' ').append(lines[i]);
        }
        return text.toString();
    }

    @Test
    public void showsTheStageRowOfANewGame() {
        LevelSelectScreen screen = open();
        assertEquals(0x302848, pixel(screen, 2, 2));
        assertEquals("GREEN HILLS", screen.textPainter.lines[0]);
        assertEquals(CURRENT, slot(screen, 0));
        assertEquals(LOCKED, slot(screen, 1));
        assertEquals(EMPTY_BADGE, pixel(screen, screen.positions[11] + 2, screen.positions[12] + 2));
        assertEquals(EMPTY_BAR, pixel(screen, screen.positions[9] + 4, screen.positions[10] + 2));
        assertEquals(false, leftArrow(screen));
        assertEquals(true, rightArrow(screen));
        assertEquals("Stage 1", screen.levelLabels[0][0]);
    }

    @Test
    public void picksTheImageOfEachStage() {
        // With stage 2 selected: slot -2 is stage 0 with no stars, slot -1 is stage 1 with all 5
        // stars, and slot 2 is stage 4, which is locked.
        progress.unlocked[0][1] = progress.unlocked[0][2] = progress.unlocked[0][3] = true;
        progress.stars[0][1] = 5;
        progress.stars[0][2] = 2;
        progress.stars[0][3] = 3;
        progress.currentStage = progress.stage = 2;
        LevelSelectScreen screen = open();
        assertEquals(UNLOCKED, slot(screen, -2));
        assertEquals(ALL_STARS, slot(screen, -1));
        assertEquals(CURRENT, slot(screen, 0));
        assertEquals(LOCKED, slot(screen, 2));
        progress.currentStage = 3;
        screen.prepare(0);
        assertEquals(UNLOCKED, slot(screen, 1));
    }

    @Test
    public void difficultyOneHasFiveStages() {
        // Set 1 has five stages, so stage 4 is the last one and no right arrow is drawn. Four
        // RIGHT frames leave the selection where it is.
        Settings.difficulty = 1;
        World.currentSet = 1;
        progress.stage = 4;
        LevelSelectScreen screen = open();
        assertNull(screen.buttons[10]);
        assertEquals(40, screen.buttons[5].getWidth());
        assertEquals(LOCKED, slot(screen, 0));
        assertEquals(false, rightArrow(screen));
        frames(screen, Canvas.RIGHT, 0, 4);
        assertEquals(LOCKED, slot(screen, 0));
        assertEquals(true, leftArrow(screen));
    }

    @Test
    public void fillsTheStarBarByFifthsOfTheTargetScore() {
        LevelSelectScreen screen = open();
        // The target of the first stage is 1000*1 + 250*0 = 1000, so each fifth is 200 points.
        int target = Scores.firstSet[0][0];
        for (int fifths = 1; fifths <= 5; fifths++) {
            // One point short of a fifth, for example 199, must still show one star fewer than 200
            // does.
            progress.best[0][0] = target * fifths / 5 - 1;
            assertEquals(fifths - 1, stars(screen));
            progress.best[0][0] = target * fifths / 5;
            assertEquals(fifths, stars(screen));
        }
    }

    @Test
    public void fillsABadgeForEachFlagBit() {
        LevelSelectScreen screen = open();
        screen.buttons[15] = new MenuButton(ImageLoader.load(196660, true), false);
        screen.buttons[16] = new MenuButton(ImageLoader.load(196662, true), false);
        screen.buttons[17] = new MenuButton(ImageLoader.load(196671, true), false);
        int[] expected = {ALL_STARS, EMPTY_BADGE, CURRENT};
        // 5 sets bits 0 and 2 and leaves bit 1 clear, so the middle badge stays empty while the
        // outer two are filled.
        progress.flags[0] = 5;
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], pixel(screen, screen.positions[11] + screen.positions[13] * i + 2, screen.positions[12] + 2));
        }
        progress.flags[0] = 2;
        assertEquals(UNLOCKED, pixel(screen, screen.positions[11] + screen.positions[13] + 2, screen.positions[12] + 2));
    }

    @Test
    public void movesBetweenStages() {
        // Stage 1's target is 1000 + 250 = 1250. A best equal to it makes five stars once stage 1
        // is selected.
        progress.best[0][1] = Scores.firstSet[0][1];
        LevelSelectScreen screen = open();
        // LEFT at stage 0 has nowhere to go, so the selection stays on the first stage.
        frames(screen, Canvas.LEFT, 0, 4);
        assertEquals(CURRENT, slot(screen, 0));
        // One frame into the glide the right arrow is gone. After two more frames the bar shows
        // stage 1's stars, and the fourth frame (200 ms in all) settles on locked stage 1.
        frames(screen, Canvas.RIGHT, 0, 1);
        assertEquals(false, rightArrow(screen));
        frames(screen, 0, 0, 2);
        assertEquals(5, stars(screen));
        frames(screen, 0, 0, 1);
        assertEquals(LOCKED, slot(screen, 0));
        assertEquals(true, leftArrow(screen));
        // Once the glide has ended, the screen's positions[7] must match that of a screen opened
        // at stage 1.
        progress.stage = 1;
        assertEquals(open().positions[7], screen.positions[7]);
        // Nine more glides from stage 1 reach stage 10, the last of set 0's ten stages.
        for (int i = 0; i < 9; i++) {
            frames(screen, Canvas.RIGHT, 0, 4);
        }
        assertEquals(false, rightArrow(screen));
        assertEquals(true, leftArrow(screen));
    }

    @Test
    public void theSameKeyEndsAGlideAtOnce() {
        LevelSelectScreen screen = open();
        frames(screen, Canvas.RIGHT, 0, 1);
        // A second RIGHT during the glide finishes it within a single 1 ms frame.
        GameMIDlet.press(screen, Canvas.RIGHT, 0);
        GameMIDlet.update(screen, 1);
        assertEquals(LOCKED, slot(screen, 0));
        assertEquals(true, leftArrow(screen));
    }

    @Test
    public void choosesAnUnlockedStage() {
        progress.unlocked[0][1] = true;
        // Stage 5 is saved but currentWorld is 1, so the selection starts at stage 0 and one glide
        // reaches unlocked stage 1. Fire then stores it and goes to 9.
        progress.stage = 5;
        progress.currentWorld = 1;
        LevelSelectScreen screen = open();
        frames(screen, Canvas.RIGHT, 0, 4);
        frames(screen, Canvas.FIRE, 0, 1);
        assertEquals(1, progress.stage);
        assertEquals("[9]", World.history.toString());
    }

    @Test
    public void aLockedStageShowsAMessageThatTakesAllInput() {
        LevelSelectScreen screen = open();
        frames(screen, Canvas.RIGHT, 0, 4);
        frames(screen, Canvas.FIRE, 0, 1);
        assertEquals(Strings.get(120), join(screen.dialog.textPainter.lines));
        // While the message is open, LEFT and # act on nothing: the selection and the history stay
        // unchanged, and FIRE only closes the message.
        frames(screen, Canvas.LEFT, 0, 4);
        frames(screen, 0, Canvas.KEY_POUND, 1);
        frames(screen, Canvas.FIRE, 0, 1);
        assertNull(screen.dialog);
        assertEquals(LOCKED, slot(screen, 0));
        assertEquals("[]", World.history.toString());
    }

    @Test
    public void actionOneClosesTheMessageOfEitherDifficulty() {
        Settings.difficulty = 2;
        LevelSelectScreen screen = open();
        frames(screen, Canvas.RIGHT, 0, 4);
        frames(screen, Canvas.FIRE, 0, 1);
        assertEquals(Strings.get(121), join(screen.dialog.textPainter.lines));
        // Difficulty 2 gives a different message, text 121, and key 1 closes it just as it closes
        // the other.
        frames(screen, 0, Canvas.KEY_NUM1, 1);
        assertNull(screen.dialog);
    }

    @Test
    public void leavesWithActionFive() {
        // # goes to 10 with set 0 and to 35 with set 1.
        frames(open(), 0, Canvas.KEY_POUND, 1);
        assertEquals("[10]", World.history.toString());
        World.clearHistory();
        Settings.difficulty = 1;
        World.currentSet = 1;
        frames(open(), 0, Canvas.KEY_POUND, 1);
        assertEquals("[35]", World.history.toString());
    }

    @Test
    public void backClearsTheHistoryAndGoesOn() {
        // The history already holds 3. * must replace it with [0, 5].
        World.goTo(3);
        LevelSelectScreen screen = open();
        frames(screen, 0, Canvas.KEY_STAR, 1);
        assertEquals("[0, 5]", World.history.toString());
        frames(screen, Canvas.RIGHT, 0, 4);
        frames(screen, Canvas.FIRE, 0, 1);
        // * with a message open leaves just [1].
        frames(screen, 0, Canvas.KEY_STAR, 1);
        assertEquals("[1]", World.history.toString());
    }

    @Test
    public void showResumesTheSavedStageOnlyWhileSomeStageIsLocked() {
        progress.stage = 2;
        // Stage 2 is resumed, so the first stage lies two slots left of the selection.
        assertEquals(CURRENT, slot(open(), -2));
        Settings.difficulty = 2;
        // Difficulty 2 does not resume, so the selection stays on the first stage.
        assertEquals(CURRENT, slot(open(), 0));
        Settings.difficulty = 0;
        progress.currentWorld = 1;
        // A saved world other than 0 does not resume either, and the slot under the selection is
        // drawn as open rather than current.
        assertEquals(UNLOCKED, slot(open(), 0));
        progress.currentWorld = 0;
        for (int i = 0; i < 10; i++) {
            progress.unlocked[0][i] = true;
        }
        // Once all ten stages are open, the saved stage is no longer resumed.
        assertEquals(CURRENT, slot(open(), 0));
    }
}
