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

        /** Left and right move, fire chooses, 1 closes a message, # leaves (action 5), * goes back. */
        protected void keyPressed(int keyCode) {
            int gameAction = getGameAction(keyCode);
            synchronized (screen) {
                if (gameAction == LEFT) {
                    screen.keys |= 1;
                } else if (gameAction == RIGHT) {
                    screen.keys |= 2;
                } else if (gameAction == FIRE) {
                    screen.keys |= 16;
                } else if (keyCode == KEY_NUM1) {
                    screen.action = 1;
                } else if (keyCode == KEY_POUND) {
                    screen.action = 5;
                } else if (keyCode == KEY_STAR) {
                    screen.action = Screen.ACTION_BACK;
                }
            }
        }
    };

    protected void startApp() {
        if (screen == null) {
            String difficulty = System.getProperty("difficulty");
            Settings.difficulty = difficulty == null ? 0 : Integer.parseInt(difficulty);
            World.currentSet = Settings.difficulty == 1 ? 1 : 0;
            Font titleFont = new Font(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_LARGE, 0xFFFFFF);
            Font textFont = new Font(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_MEDIUM, 0xFFFFFF);
            Font numberFont = new Font(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL, 0xFFFFFF);
            canvas.setFullScreenMode(true);
            screen = new LevelSelectScreen(titleFont, textFont, numberFont, new Progress());
            screen.textPainter = new TextPainter(titleFont);
            screen.width = canvas.getWidth();
            screen.height = canvas.getHeight();
            screen.gap = 4;
            screen.areaTop = titleFont.getHeight() + 6;
            screen.areaHeight = screen.height - screen.areaTop;
            screen.prepare(0);
            screen.prepare(1);
            screen.prepare(2);
            screen.show(true);
            new Thread(this).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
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
                int next = screen.update((int) (now - last));
                if (next != 0) {
                    World.goTo(next);
                }
                // Input is what was pressed since the last frame: what this one left is dropped.
                screen.stopScroll();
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
