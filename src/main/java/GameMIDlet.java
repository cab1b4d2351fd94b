import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The program's start, the MIDlet that MicroEmulator loads: it makes the fonts, a new game's
 * progress and the stage-selection screen, and runs the screen's frames on a full-screen canvas
 * until a transition reaches World. This program holds no other screen, so that ends it.
 * The system property "difficulty" sets Settings.difficulty.
 */
public final class GameMIDlet extends MIDlet implements Runnable {
    private LevelSelectScreen screen;

    private final Canvas canvas = new Canvas() {
        protected void paint(Graphics g) {
            synchronized (screen) {
                screen.paint(g);
            }
        }

        protected void keyPressed(int keyCode) {
            synchronized (screen) {
                press(screen, getGameAction(keyCode), keyCode);
            }
        }
    };

    protected void startApp() {
        if (screen == null) {
            String difficulty = System.getProperty("difficulty");
            Settings.difficulty = difficulty == null ? 0 : Integer.parseInt(difficulty);
            World.currentSet = Settings.difficulty == 1 ? 1 : 0;
            canvas.setFullScreenMode(true);
            screen = open(new Progress(), canvas.getWidth(), canvas.getHeight());
            new Thread(this).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    /** Makes the fonts and the screen for the progress, and sets the screen up for this size. */
    static LevelSelectScreen open(Progress progress, int width, int height) {
        Font titleFont = new Font(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_LARGE, 0xFFFFFF);
        Font textFont = new Font(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_MEDIUM, 0xFFFFFF);
        Font numberFont = new Font(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL, 0xFFFFFF);
        LevelSelectScreen screen = new LevelSelectScreen(titleFont, textFont, numberFont, progress);
        screen.textPainter = new TextPainter(titleFont);
        screen.width = width;
        screen.height = height;
        screen.gap = 4;
        screen.areaTop = titleFont.getHeight() + 6;
        screen.areaHeight = height - screen.areaTop;
        screen.prepare(0);
        screen.prepare(1);
        screen.prepare(2);
        screen.show(true);
        return screen;
    }

    /** One frame's update: a transition goes to World, and the input the frame left is dropped. */
    static void update(Screen screen, int delta) {
        int next = screen.update(delta);
        if (next != 0) {
            World.goTo(next);
        }
        screen.consumeInput();
    }

    /** Left and right move, fire chooses, 1 closes a message, # leaves (action 5), * goes back. */
    static void press(Screen screen, int gameAction, int keyCode) {
        if (gameAction == Canvas.LEFT) {
            screen.keys |= 1;
        } else if (gameAction == Canvas.RIGHT) {
            screen.keys |= 2;
        } else if (gameAction == Canvas.FIRE) {
            screen.keys |= 16;
        } else if (keyCode == Canvas.KEY_NUM1) {
            screen.action = 1;
        } else if (keyCode == Canvas.KEY_POUND) {
            screen.action = 5;
        } else if (keyCode == Canvas.KEY_STAR) {
            screen.action = Screen.ACTION_BACK;
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /** Each frame: update with the time since the last one, then paint. */
    public void run() {
        long last = System.currentTimeMillis();
        while (World.history.isEmpty()) {
            long now = System.currentTimeMillis();
            synchronized (screen) {
                update(screen, (int) (now - last));
            }
            last = now;
            canvas.repaint();
            canvas.serviceRepaints();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                break;
            }
        }
        System.out.println("World history: " + World.history);
        notifyDestroyed();
    }
}
