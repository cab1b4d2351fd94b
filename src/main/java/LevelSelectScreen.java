/*
 * Shows a sideways-scrolling stage picker for one world. prepare builds the button images in phase
 * 0, the stage labels in phase 1 and the shared positions layout in phase 2, then computeMarkers
 * places the background. update runs a two-state machine. Idle turns left or right key bits into a
 * one-stage scroll held in 20.12 fixed point, and scroll uses up that distance over time and then
 * commits focusStage to selectedStage. paint reads positions, so phase 2 must run before it, and
 * draws the background, the button row and two info panels with a star bar clipped to the best
 * score.
 */
import javax.microedition.lcdui.Graphics;

public final class LevelSelectScreen extends Screen {
    private static final int NUM_BUTTONS = 23;
    private static final int SHORT_STAGE_COUNT = 5;
    private static final int BTN_BACKGROUND = 19;
    private static final int BTN_STAR_EMPTY = 14;
    private static final int BTN_REPEAT = 22;
    private static final int POS_BACKGROUND_X = 14;
    private static final int STATE_IDLE = 0;
    private static final int STATE_SCROLL = 1;
    /**
     * Top and bottom gradient colours, both indexed by worldIndex % 3.
     */
    private static final int[] BG_COLORS = {7371342, 8819317, 7645692};
    private static final int[] BG_BOTTOM_COLORS = {9662812, 12827265, 5008544};
    /**
     * Indexed directly by worldIndex in show, so worldIndex must stay below 9.
     */
    private static final int[] WORLD_TITLE_KEYS = {122, 123, 124, 125, 126, 127, -2, -2, -2};
    /**
     * Horizontal step in pixels between repeated copies of the background image in paint.
     */
    private static final int TILE_WIDTH = 320;
    /**
     * Positions in 20.12 fixed point: shifting left by 12 multiplies by FP_ONE (4096), and
     * shifting right gives whole pixels back.
     */
    private static final int FP_SHIFT = 12;
    private static final int FP_ONE = 4096;
    /**
     * Fractions of a stage's target score; reaching 0.2, 0.4, 0.6 or 0.8 of it gives 1 to 4 stars,
     * and reaching the full target gives 5.
     */
    private static final float STAR_THRESHOLD_0 = 0.2f;
    private static final float STAR_THRESHOLD_1 = 0.4f;
    private static final float STAR_THRESHOLD_2 = 0.6f;
    private static final float STAR_THRESHOLD_3 = 0.8f;
    /**
     * Scroll speed in pixels per second; each frame moves delta*300*4096/1000 fixed units, e.g.
     * delta 50 gives 61440, which is 15 pixels. The product stays within int only while delta is
     * below about 1747.
     */
    private static final int ANIM_SPEED = 300;
    private static final int STAGE_COUNT = 10;
    private static final int ICON_MARGIN = 4;
    private static final int STAR_BAR_OFFSET_Y = 41;
    /**
     * Extra background copies that computeMarkers adds beyond the number of full spans.
     */
    private static final int NUM_REPEATS = 2;
    private static final int CLOUD_COUNT = 2;
    private static final int CLOUD_START_X = -100;
    /**
     * Fixed point cloud scales: 163840 is 40<<12 and 122880 is 30<<12.
     */
    private static final int CLOUD_SCALE_0 = 163840;
    private static final int CLOUD_SCALE_1 = 122880;
    /**
     * Pixel offset of the second cloud, added before cloudY is shifted into fixed point.
     */
    private static final int CLOUD_SECOND_OFFSET = 4;

    private Font titleFont;
    private Font textFont;
    private Font numberFont;
    private Progress progress;
    private int textHeight;
    private int numberHeight;
    /**
     * Stage that the button row and the first info panel are anchored to; it changes only when a
     * scroll finishes or in show.
     */
    private int selectedStage;
    private int worldIndex;
    /**
     * Stage a pending scroll is heading to; it equals selectedStage whenever the state is idle.
     */
    private int focusStage;
    /**
     * Fixed point distance the button row has moved during the current scroll, reset to 0 when the
     * scroll ends.
     */
    private int scrollOffset;
    /**
     * Signed fixed point distance still to scroll; zero means no scroll is pending.
     */
    private int scrollTarget;
    private int scrollDirection;
    private int state;
    private int[] cloudX;
    private int[] cloudY;
    private int[] cloudScale;
    private int tileCount;
    /**
     * Marker coordinates stored under each marker's own index field rather than in array order.
     */
    private int[] markerX;
    private int[] markerY;
    private int markerCount;

    /**
     * Starts on the saved stage and world, so the first layout centres on them.
     */
    public LevelSelectScreen(Font titleFont, Font textFont, Font numberFont, Progress progress) {
        state = STATE_IDLE;
        this.titleFont = titleFont;
        this.textFont = textFont;
        this.numberFont = numberFont;
        textHeight = this.textFont.getHeight();
        numberHeight = this.numberFont.getHeight();
        this.progress = progress;
        selectedStage = progress.stage;
        focusStage = progress.stage;
        worldIndex = progress.world;
        titleId = 122;
    }

    public final void prepare(int phase) {
        if (phase == 0) {
            // Slots 0-9 hold stage buttons, and 10-22 hold the connector, icon, arrow and
            // background images read by paint.
            buttons = new MenuButton[NUM_BUTTONS];
            createLevelButtons();

            // The connector image drawn between stage buttons goes in the first slot after the
            // stage buttons: slot 5 for the 5-stage layout of difficulty 1, slot 10 otherwise.
            if (Settings.difficulty == 1) {
                buttons[SHORT_STAGE_COUNT] = new MenuButton(ImageLoader.load(196666, true), false);
            } else {
                buttons[STAGE_COUNT] = new MenuButton(ImageLoader.load(196666, true), false);
            }

            buttons[12] = new MenuButton(ImageLoader.load(196658, true), false);
            buttons[13] = new MenuButton(ImageLoader.load(196659, true), false);
            // Slots 14-17 are the three flag icons, and paint draws 15, 16 or 17 when the matching
            // flag bit is set and 14 when it is not.
            buttons[BTN_STAR_EMPTY] = new MenuButton(ImageLoader.load(-1, true), false);
            buttons[15] = new MenuButton(ImageLoader.load(-1, true), false);
            buttons[16] = new MenuButton(ImageLoader.load(-1, true), false);
            buttons[17] = new MenuButton(ImageLoader.load(-1, true), false);
            // Left and right arrows, drawn in idle only when a neighbouring stage exists.
            buttons[20] = new MenuButton(ImageLoader.load(131106, true), true);
            buttons[21] = new MenuButton(ImageLoader.load(131108, true), true);
            buttons[BTN_REPEAT] = new MenuButton(ImageLoader.load(-1, true), false);

            buttons[18] = new MenuButton(ImageLoader.load(196661, true), true);
        } else if (phase == 1) {
            // Labels must exist before phase 2, which measures levelLabels[selectedStage].
            buildLevelLabels();
            reset();
        } else if (phase == 2) {
            // Layout values: 0-3 are the panel's x, top, width and height; 4 and 5 are the button
            // row's centre x and y; 6 is the button spacing; 7 and 8 are the label position; 9-13
            // place the star bar and icons; 15-17 place the arrows; 19 and 20 give the star bar's
            // width and inset.
            positions = new int[21];
            positions[0] = 8;
            positions[2] = width - 16;
            // Panel height holds one text line, one icon row and three gaps.
            positions[3] = textHeight + buttons[15].getHeight() + gap * 3;
            int contentHeight = positions[3] + buttons[0].getHeight() + (gap << 2);
            // Centres the button row together with the panel in the usable area, then adds the
            // button's own y.
            positions[5] = areaTop + (areaHeight - contentHeight) / 2 + buttons[0].getY();
            positions[4] = width / 2;
            positions[1] = positions[5] + buttons[0].getHeight() + (gap << 2);
            positions[7] = (width - textFont.stringWidth(levelLabels[selectedStage][0])) / 2;
            positions[8] = positions[1] + gap;
            positions[13] = buttons[15].getWidth() + ICON_MARGIN;
            positions[9] = positions[0] + ICON_MARGIN + 37;
            // The first of the three icons starts three icon pitches before the panel's right
            // edge, so the icons end flush with it.
            positions[11] = positions[0] + positions[2] - positions[13] * 3;
            positions[12] = positions[8] + ICON_MARGIN + buttons[15].getY() + textHeight;
            positions[10] = positions[12] + STAR_BAR_OFFSET_Y + (buttons[15].getHeight() - buttons[13].getHeight()) / 2 - numberHeight;

            if (Settings.difficulty == 1) {
                // Button spacing equals the connector's width, so connectors join neighbouring
                // buttons exactly.
                positions[6] = buttons[SHORT_STAGE_COUNT].getWidth();
            } else {
                positions[6] = buttons[STAGE_COUNT].getWidth();
            }

            positions[17] = positions[5];
            positions[15] = positions[4] - buttons[0].getWidth();
            positions[16] = positions[4] + buttons[0].getWidth();
            Marker[] markers = buttons[12].getMarkers();
            // Star bar width comes from the first marker on the bar image, and the inset centres
            // it on that image.
            positions[19] = markers[0].width;
            positions[20] = (buttons[12].getWidth() - positions[19]) / 2;
            // Must run after positions[6] is set, because computeMarkers uses the spacing.
            computeMarkers();
            dirty = true;
        }
    }

    /**
     * Picks an image for each stage button of this world. Locked stages get one image. An unlocked
     * stage with 5 stars gets another, and so does the current stage of the current world while it
     * has under 3 stars. Every other unlocked stage gets a fourth. Ten slots are filled, or five
     * when difficulty is 1.
     */
    public final void createLevelButtons() {
        if (Settings.difficulty != 1) {
            for (int i = 0; i < STAGE_COUNT; i++) {
                if (progress.unlocked[worldIndex][i]) {
                    if (progress.stars[worldIndex][i] == 5) {
                        buttons[i] = new MenuButton(ImageLoader.load(196660, true), false);
                    } else if (progress.currentStage == i && progress.currentWorld == worldIndex && progress.stars[worldIndex][i] < 3) {
                        buttons[i] = new MenuButton(ImageLoader.load(196671, true), false);
                    } else {
                        buttons[i] = new MenuButton(ImageLoader.load(196662, true), false);
                    }
                } else {
                    buttons[i] = new MenuButton(ImageLoader.load(196663, true), false);
                }
            }
        } else {
            for (int i = 0; i < SHORT_STAGE_COUNT; i++) {
                if (progress.unlocked[worldIndex][i]) {
                    if (progress.stars[worldIndex][i] == 5) {
                        buttons[i] = new MenuButton(ImageLoader.load(196660, true), false);
                    } else if (progress.currentStage == i && progress.currentWorld == worldIndex && progress.stars[worldIndex][i] < 3) {
                        buttons[i] = new MenuButton(ImageLoader.load(196671, true), false);
                    } else {
                        buttons[i] = new MenuButton(ImageLoader.load(196662, true), false);
                    }
                } else {
                    buttons[i] = new MenuButton(ImageLoader.load(196663, true), false);
                }
            }
        }

        buttons[BTN_BACKGROUND] = new MenuButton(ImageLoader.load(196667, true), false);
    }

    /**
     * Always allocates 11 rows but fills only the first stageCount, so stageCount must not exceed
     * 11 and selectedStage must stay below stageCount. Each label is string 128 followed by a
     * space and the 1-based stage number.
     */
    private void buildLevelLabels() {
        levelLabels = new String[11][1];

        for (int i = 0; i < World.sets[World.currentSet].stageCount; i++) {
            levelLabels[i][0] = new StringBuffer().append(Strings.get(128)).append(" ").append(i + 1).toString();
        }
    }

    /**
     * Sets the background origin, the marker positions, the clouds and the tile count; nothing
     * happens until the background button exists.
     */
    public final void computeMarkers() {
        if (buttons[BTN_BACKGROUND] != null) {
            // Background origin in fixed point is half the screen width minus half of
            // selectedStage spacings, e.g. width 240, spacing 60, stage 3 gives 120-90=30, stored
            // as 122880. It is half the buttons' offset, matching the half-rate move in update.
            positions[POS_BACKGROUND_X] = (width / 2 - (positions[6] * selectedStage) / 2) << FP_SHIFT;
            Marker[] markers = buttons[BTN_BACKGROUND].getMarkers();
            markerCount = markers.length;
            markerX = new int[markerCount];
            markerY = new int[markerCount];

            for (int i = 0; i < markerCount; i++) {
                int markerIndex = markers[i].index;
                // Each marker's index must be below markerCount, or the store goes out of bounds.
                markerX[markerIndex] = markers[i].x;
                // Offset by half the screen height because paint draws the background at height/2.
                markerY[markerIndex] = markers[i].y + height / 2;
            }

            // Clouds are allocated only for worlds 0, 3, 6 and so on; both start 100 pixels left
            // of the background origin.
            if (worldIndex % 3 == 0) {
                cloudX = new int[CLOUD_COUNT];
                cloudY = new int[CLOUD_COUNT];
                cloudScale = new int[CLOUD_COUNT];
                cloudX[0] = cloudX[1] = (CLOUD_START_X << FP_SHIFT) + positions[POS_BACKGROUND_X];
                cloudY[0] = width / 2 + height / 2;
                cloudY[1] = cloudY[0] + CLOUD_SECOND_OFFSET;
                cloudY[0] <<= FP_SHIFT;
                cloudY[1] <<= FP_SHIFT;
                cloudScale[0] = CLOUD_SCALE_0;
                cloudScale[1] = CLOUD_SCALE_1;
            }

            // Counts whole spans of eleven spacings in the background width, plus NUM_REPEATS,
            // plus one for a partial span. For example, width 700 and spacing 60 give 700/660=1,
            // so 1+2=3, and the remainder 40 makes it 4.
            tileCount = buttons[BTN_BACKGROUND].getWidth() / (positions[6] * 11) + NUM_REPEATS;

            if (buttons[BTN_BACKGROUND].getWidth() % (positions[6] * 11) > 0) {
                tileCount++;
            }
        }
    }

    @Override
    protected final void onBack() {
        // With a dialog open, leaves for destination 1; otherwise it goes to 0 and then 5.
        World.clearHistory();
        if (dialog != null) {
            World.goTo(1);
        } else {
            World.goTo(0);
            World.goTo(5);
        }
    }

    @Override
    public final int update(int delta) {
        // Direction 1 is used when focus moves forward, because the buttons then move left.
        int DIRECTION_LEFT = 1;
        int DIRECTION_RIGHT = 0;
        super.update(delta);

        // An open dialog takes all input. Action 1 or key bit 16 drops the input and closes it,
        // and the screen reports no transition.
        if (dialog != null) {
            dialog.update(delta);
            if (action == 1 || (keys & 16) != 0) {
                consumeInput();
                refresh();
            }
            return 0;
        }

        switch (state) {
            case STATE_IDLE:
                buttons[18].update(delta);
                buttons[20].update(delta);
                buttons[21].update(delta);

                // Action 5 leaves with code 35 for difficulty 1 and code 10 otherwise.
                if (action == 5) {
                    consumeInput();
                    if (Settings.difficulty == 1) {
                        return 35;
                    }
                    return 10;
                } else if (action != 0 && (keys & 16) == 0) {
                    // Key bit 2 moves focus forward and bit 1 moves it back, and each sets a
                    // remaining distance of one spacing in fixed point. Nothing changes at either
                    // end of the stage list.
                    if ((keys & 2) != 0) {
                        if (focusStage < World.sets[World.currentSet].stageCount - 1) {
                            focusStage++;
                            scrollDirection = DIRECTION_LEFT;
                            scrollTarget = positions[6] << FP_SHIFT;
                        }
                    } else if ((keys & 1) != 0) {
                        if (focusStage > 0) {
                            focusStage--;
                            scrollDirection = DIRECTION_RIGHT;
                            scrollTarget = -positions[6] << FP_SHIFT;
                        }
                    }

                    // The state switches only if a move was accepted, so the input is kept when
                    // the end of the list is reached.
                    if (scrollTarget != 0) {
                        state = STATE_SCROLL;
                        consumeInput();
                    }
                } else {
                    // Reached when action is 0 or key bit 16 is set. A locked stage shows a
                    // message chosen by difficulty and stays here; an unlocked one is stored in
                    // progress and the screen returns 9.
                    consumeInput();
                    if (!progress.unlocked[worldIndex][selectedStage]) {
                        if (Settings.difficulty == 2) {
                            showMessage(Strings.get(121));
                        } else {
                            showMessage(Strings.get(120));
                        }
                        dirty = true;
                        return 0;
                    } else {
                        progress.stage = selectedStage;
                        return 9;
                    }
                }
                break;
            case STATE_SCROLL:
                // Kept so the background can move by exactly this frame's change in the remaining
                // distance.
                int prevScrollTarget = scrollTarget;

                // scroll step in 20.12 fixed point, proportional to the elapsed time
                if (scrollDirection == DIRECTION_LEFT) {
                    scrollOffset -= delta * ANIM_SPEED * FP_ONE / 1000;
                    scrollTarget -= delta * ANIM_SPEED * FP_ONE / 1000;

                    // Overshooting zero, or pressing the same direction key again, clamps the
                    // remaining distance to zero and ends the scroll this frame.
                    if (scrollTarget < 0 || (keys & 2) != 0) {
                        scrollTarget = 0;
                        consumeInput();
                    }

                    // Clouds move only in world 0, where computeMarkers has allocated them.
                    if (worldIndex == 0) {
                        for (int i = 0; i < CLOUD_COUNT; i++) {
                            cloudX[i] -= delta * ANIM_SPEED * FP_ONE / 1000;
                        }
                    }
                } else {
                    scrollOffset += delta * ANIM_SPEED * FP_ONE / 1000;
                    scrollTarget += delta * ANIM_SPEED * FP_ONE / 1000;

                    if (scrollTarget > 0 || (keys & 1) != 0) {
                        scrollTarget = 0;
                        consumeInput();
                    }

                    if (worldIndex == 0) {
                        for (int i = 0; i < CLOUD_COUNT; i++) {
                            cloudX[i] += delta * ANIM_SPEED * FP_ONE / 1000;
                        }
                    }
                }

                // Background moves at half the button rate. If the target was clamped, only the
                // part actually used counts: prev 4096 clamped to 0 moves the background by -2048.
                positions[POS_BACKGROUND_X] += (scrollTarget - prevScrollTarget) / 2;

                // Resetting the offset while selectedStage takes one step keeps each button's x
                // continuous, since the offset had reached about one spacing.
                if (scrollTarget == 0) {
                    scrollOffset = 0;
                    selectedStage = focusStage;
                    state = STATE_IDLE;
                    positions[7] = (width - textFont.stringWidth(levelLabels[selectedStage][0])) / 2;
                }
                break;

            case 2:
                state = STATE_IDLE;
                break;
        }
        return 0;
    }

    @Override
    public final void paint(Graphics g) {
        // Full-screen clip is restored first because the star bars below narrow it.
        g.setClip(0, 0, width, height);

        int bgColorIndex = worldIndex % 3;
        GradientPainter.draw(g, 0, 0, width, height, BG_COLORS[bgColorIndex], BG_BOTTOM_COLORS[bgColorIndex], 3);

        for (int i = 0; i < tileCount; i++) {
            // Copies are laid TILE_WIDTH apart, starting from the background origin in whole
            // pixels.
            int x = i * TILE_WIDTH + (positions[POS_BACKGROUND_X] >> FP_SHIFT);
            buttons[BTN_BACKGROUND].draw(g, x, height / 2);
        }

        textPainter.draw(g, 0, 0, width, textPainter.height);
        textPainter.draw(g, width / 2 - titleFont.stringWidth(textPainter.lines[0]) / 2, 0, textPainter.height);

        if (state == STATE_IDLE) {
            buttons[18].draw(g, positions[4], positions[5]);
        }

        int scrollPixels = scrollOffset >> FP_SHIFT;

        int buttonX;

        // Button x is centre + spacing*(i - selectedStage) + scroll pixels, and drawing is skipped
        // when the button lies fully off screen. Connectors are drawn once fewer times than there
        // are buttons.
        if (Settings.difficulty == 1) {
            for (int i = 0; i < 4; i++) {
                buttonX = positions[4] + positions[6] * i - positions[6] * selectedStage + scrollPixels;
                if (buttonX < width && buttonX + buttons[0].getWidth() > 0) {
                    buttons[SHORT_STAGE_COUNT].draw(g, buttonX, positions[5]);
                }
            }

            for (int i = 0; i < SHORT_STAGE_COUNT; i++) {
                buttonX = positions[4] + positions[6] * i - positions[6] * selectedStage + scrollPixels;
                if (buttonX < width && buttonX + buttons[0].getWidth() > 0) {
                    buttons[i].draw(g, buttonX, positions[5]);
                }
            }
        } else {
            for (int i = 0; i < 9; i++) {
                buttonX = positions[4] + positions[6] * i - positions[6] * selectedStage + scrollPixels;
                if (buttonX < width && buttonX + buttons[0].getWidth() > 0) {
                    buttons[STAGE_COUNT].draw(g, buttonX, positions[5]);
                }
            }

            for (int i = 0; i < STAGE_COUNT; i++) {
                buttonX = positions[4] + positions[6] * i - positions[6] * selectedStage + scrollPixels;
                if (buttonX < width && buttonX + buttons[0].getWidth() > 0) {
                    buttons[i].draw(g, buttonX, positions[5]);
                }
            }
        }

        // The panel moves a whole screen width while the buttons move one spacing, e.g. width 240,
        // spacing 60 and scroll -30 give panelX -120, so the old panel slides off.
        int panelX = scrollPixels * width / positions[6];
        Indicator.draw(g, positions[0] + panelX, positions[1], positions[2], positions[3], true);
        textFont.draw(g, levelLabels[selectedStage][0], positions[7] + panelX, positions[8], 20);

        // Flags are kept in one flat array, one run of stageCount entries per world.
        int stageIndex = worldIndex * World.sets[World.currentSet].stageCount + selectedStage;

        for (int i = 0; i < 3; i++) {
            // Flag bits 1, 2 and 4 each switch on one of the three icon slots.
            if ((progress.flags[stageIndex] & 1) != 0 && i == 0) {
                buttons[15].draw(g, positions[11] + positions[13] * i + panelX, positions[12]);
            } else if ((progress.flags[stageIndex] & 2) != 0 && i == 1) {
                buttons[16].draw(g, positions[11] + positions[13] * i + panelX, positions[12]);
            } else if ((progress.flags[stageIndex] & 4) != 0 && i == 2) {
                buttons[17].draw(g, positions[11] + positions[13] * i + panelX, positions[12]);
            } else {
                buttons[BTN_STAR_EMPTY].draw(g, positions[11] + positions[13] * i + panelX, positions[12]);
            }
        }

        buttons[13].draw(g, positions[9] + panelX, positions[10]);
        // The star bar is split into five equal steps, one per star.
        int markerSpacing = positions[19] / 5;
        int pointsLimit = World.currentSet == 0 ?
                Scores.firstSet[worldIndex][selectedStage] :
                Scores.secondSet[worldIndex][selectedStage];
        int bestScore = progress.best[worldIndex][selectedStage];
        int starLevel = 0;

        // star rating from the best score relative to the stage's target score
        if (bestScore >= pointsLimit) {
            starLevel = 5;
        } else if (bestScore >= pointsLimit * STAR_THRESHOLD_3) {
            starLevel = 4;
        } else if (bestScore >= pointsLimit * STAR_THRESHOLD_2) {
            starLevel = 3;
        } else if (bestScore >= pointsLimit * STAR_THRESHOLD_1) {
            starLevel = 2;
        } else if (bestScore >= pointsLimit * STAR_THRESHOLD_0) {
            starLevel = 1;
        }

        int clipWidth = starLevel * markerSpacing;
        // With zero stars the filled bar is not drawn at all, leaving only the empty bar image.
        if (clipWidth > 0) {
            g.setClip(positions[9] + positions[20] + panelX, positions[10], clipWidth, height);
            buttons[12].draw(g, positions[9] + panelX, positions[10]);
        }

        // The second panel shows focusStage and is placed by the remaining distance, so it slides
        // in from off screen. In idle both panels sit at the same place showing the same stage.
        panelX = (scrollTarget >> FP_SHIFT) * width / positions[6];
        Indicator.draw(g, positions[0] + panelX, positions[1], positions[2], positions[3], true);
        textFont.draw(g, levelLabels[focusStage][0], positions[7] + panelX, positions[8], 20);
        buttons[13].draw(g, positions[9] + panelX, positions[10]);
        pointsLimit = World.currentSet == 0 ?
                Scores.firstSet[worldIndex][focusStage] :
                Scores.secondSet[worldIndex][focusStage];
        bestScore = progress.best[worldIndex][focusStage];
        starLevel = 0;

        if (bestScore >= pointsLimit) {
            starLevel = 5;
        } else if (bestScore >= pointsLimit * STAR_THRESHOLD_3) {
            starLevel = 4;
        } else if (bestScore >= pointsLimit * STAR_THRESHOLD_2) {
            starLevel = 3;
        } else if (bestScore >= pointsLimit * STAR_THRESHOLD_1) {
            starLevel = 2;
        } else if (bestScore >= pointsLimit * STAR_THRESHOLD_0) {
            starLevel = 1;
        }

        clipWidth = starLevel * markerSpacing;
        if (clipWidth > 0) {
            g.setClip(positions[9] + positions[20] + panelX, positions[10], clipWidth, height);
            buttons[12].draw(g, positions[9] + panelX, positions[10]);
        }

        if (state == STATE_IDLE) {
            // Resets the clip left narrowed by the star bar before the arrows are drawn.
            g.setClip(0, 0, width, height);

            if (selectedStage > 0) {
                buttons[20].draw(g, positions[15], positions[17]);
            }

            if (selectedStage < World.sets[World.currentSet].stageCount - 1) {
                buttons[21].draw(g, positions[16], positions[17]);
            }
        }

        if (dialog != null) {
            dialog.paint(g);
        }
    }

    public final void show(boolean reset) {
        // World is always reread from progress; the stage is chosen only when reset is true.
        worldIndex = progress.world;

        if (reset) {
            int unlockedCount;

            // Counts unlocked stages from the start, stopping at the first locked one.
            for (unlockedCount = 0; unlockedCount < World.sets[World.currentSet].stageCount &&
                    progress.unlocked[worldIndex][unlockedCount]; unlockedCount++) {
            }

            // Difficulty 2 always starts at stage 0. Otherwise the saved stage is used only in the
            // current world and only while some of its stages are still locked.
            if (Settings.difficulty == 2) {
                focusStage = 0;
                selectedStage = 0;
            } else if (worldIndex == progress.currentWorld &&
                       unlockedCount != World.sets[World.currentSet].stageCount) {
                focusStage = progress.stage;
                selectedStage = progress.stage;
            } else {
                focusStage = 0;
                selectedStage = 0;
            }
        }

        clear();
        buildLevelLabels();

        // Title key is looked up by worldIndex and shown in upper case.
        textPainter.setText(Strings.get(WORLD_TITLE_KEYS[worldIndex]).toUpperCase(), null, 3);
        textPainter.setSize(width, height);
    }
}
