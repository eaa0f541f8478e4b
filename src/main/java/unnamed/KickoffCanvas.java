/*
 * Shows a kickoff screen where a cursor flips between the two team columns until a key is pressed,
 * then blinks the chosen side's player, stores that side in game.kickoffSide and shows the table.
 * The constructor loads the background, startBlinking starts a thread that runs run, and
 * keyPressed ends that thread's loop through stop. paint reads side and blinkCount, which the
 * thread keeps changing. Keys are ignored until the thread has slept its first 100 ms and cleared
 * starting, and again once stop is set.
 */
package unnamed;

import FenmeVio.FenmeVio_2;

import com.siemens.mp.game.Light;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class KickoffCanvas extends Canvas implements Runnable {

    private FenmeVio_2 game;
    /**
     * Frame index into the teamPlayer strip for each column; paint pairs entry i with playerX[i],
     * so it holds at most two entries.
     */
    private int[] selection;
    /**
     * Column under the cursor, 0 or 1; run flips it, paint reads it, and on confirmation it
     * becomes the kickoff side.
     */
    private int side;
    private Thread blinker;
    /**
     * Ends the flip loop in run; while it is true, keyPressed ignores keys and paint leaves out
     * the prompt.
     */
    private boolean stop;
    /**
     * Records whether the loop ended by a confirming key; only then does run blink and move on to
     * the table.
     */
    private boolean confirmed;
    private boolean starting;
    private Random random;
    public Image startImage;
    private static final int[] playerX = {18, 68};
    private static final int[] columnX = {14, 64};
    /**
     * Odd values hide the selected column's player in paint; run steps it from 1 to 6 to make the
     * blink.
     */
    private int blinkCount;

    public KickoffCanvas(FenmeVio_2 game, int side, int[] selection) {
        this.game = game;
        this.side = side;
        this.selection = selection;
        random = new Random();
        starting = true;
        blinkCount = 0;
        System.gc();
        try {
            startImage = Image.createImage("/images/start.png");
        } catch (Exception e) {
            System.out.println("Images reading error");
        }
        System.gc();
    }

    public void showNotify() {
        if (game.isLightOn()) {
            Light.setLightOn();
        }
    }

    public void hideNotify() {
        Light.setLightOff();
    }

    public void keyPressed(int keyCode) {
        if (stop) {
            return;
        }
        if (starting) {
            return;
        }
        // Key code -12 backs out to the menu without confirming, so run leaves its loop without
        // blinking or setting kickoffSide.
        if (keyCode == -12) {
            stop(false);
            // Drops the image reference before leaving so the heap can reclaim it.
            startImage = null;
            System.gc();
            game.showMenu();
        } else {
            // Any other key confirms the column currently under the cursor.
            game.playSelectSound();
            stop(true);
        }
    }

    public void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x00);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawImage(startImage, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(game.images.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Limits drawing to the 9-pixel band from y 35 to 43, so the bottom-aligned arrow appears
        // only over the current column.
        g.setClip(columnX[side], 35, getWidth(), 9);
        g.drawImage(game.images.teamArrow, columnX[side], 44, Graphics.BOTTOM | Graphics.LEFT);
        for (int i = 0; i < selection.length; i++) {
            // Each player gets a 15x26 window; the strip is shifted left 15 pixels per selection
            // index, e.g. selection 3 in column 0 draws the strip at x 18 - 45 = -27.
            g.setClip(playerX[i], 44, 15, 26);
            // On odd blinkCount the selected column's player is skipped, which makes it blink; the
            // other column is always drawn.
            if (blinkCount % 2 == 0 || i != side) {
                g.drawImage(game.images.teamPlayer, playerX[i] - 15 * selection[i], 44, Graphics.TOP
                        | Graphics.LEFT);
            }
        }
        g.setClip(0, 0, getWidth(), getHeight());

        if (stop == false) {
            g.setColor(0xffffff);
            g.drawString("Press Any Key", getWidth() / 2, getHeight() + 1, Graphics.BOTTOM
                    | Graphics.HCENTER);
        }
    }

    public void stop(boolean confirmed) {
        this.confirmed = confirmed;
        stop = true;
    }

    /**
     * Must be called for keys to work, since only run clears starting.
     */
    public void startBlinking() {
        // Any earlier thread is told to stop before the new one starts; the new run then sets stop
        // back to false.
        if (blinker != null) {
            stop(false);
            blinker = null;
        }
        blinker = new Thread(this);
        blinker.start();
    }

    public void run() {

        // The flags are reset inside the thread, so a restarted blinker begins a fresh loop.
        stop = false;
        blinkCount = 0;
        try {
            // starting stays true during this first 100 ms, so keys pressed now are dropped.
            Thread.sleep(100);
        } catch (Exception e) {
        }
        starting = false;
        // the cursor swaps sides until a key stops it
        while (stop == false) {
            side = side == 0 ? 1 : 0;
            // Each 140 ms flip repaints only the arrow band.
            repaint(0, 35, getWidth(), 9);
            try {
                Thread.sleep(140);
            } catch (Exception ie) {
            }
        }
        // A full repaint clears the prompt now that stop is set.
        repaint();
        if (confirmed) {
            // Six blink frames 200 ms apart: blinkCount 1 to 6 alternately hides and shows the
            // chosen player, ending shown at 6.
            blinkCount = 1;
            while (blinkCount < 7) {
                repaint(playerX[side], 44, 15, 26);
                try {
                    Thread.sleep(200);
                } catch (Exception ie) {
                }
                blinkCount++;
            }
            startImage = null;
            System.gc();
            // Only a confirmed side reaches the game; a cancelled run just ends.
            game.kickoffSide = side;
            game.showTable();
        }
    }
}
