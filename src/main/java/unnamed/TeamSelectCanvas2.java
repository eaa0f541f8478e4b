/*
 * Lets the user choose shirt colours for two teams. Left or right switches which side is being
 * edited, up or down steps that side's entry in selection through the GameTables.shirtColors
 * indices, and confirming hands the side and selection to the game before the strategy screen.
 * Each column shows one frame of the shared player strip, and an arrow and a label highlight mark
 * the active side. Key code -1 leaves for the menu, and both exits release the two images first.
 */
package unnamed;

import FenmeVio.FenmeVio_2;

import com.siemens.mp.game.Light;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TeamSelectCanvas2 extends Canvas {

    private FenmeVio_2 game;
    /**
     * Two shirt indices, one per side; the array is the one passed in and is handed to
     * game.setSelection on confirm.
     */
    private int[] selection;
    private int side;
    /**
     * Label highlight windows per side: x 5 and width 37 for side 0, x 46 and width 53 for side 1.
     */
    private static final int[] labelX = {5, 46};
    private static final int[] labelWidth = {37, 53};
    private static final int[] playerBaseX = {18, 68};
    private static final int[] flagX = {14, 64};
    public Image teamImage;
    public Image labelImage;

    public TeamSelectCanvas2(FenmeVio_2 game, int side, int[] selection) {
        this.game = game;
        this.side = side;
        this.selection = selection;
        System.gc();
        try {
            teamImage = Image.createImage("/images/team.png");
            labelImage = Image.createImage("/images/team_label.png");
        } catch (Exception e) {
            System.out.println("Images reading error");
        }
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
        // both teams must always differ, so a clash skips one more entry
        if (keyCode == Canvas.KEY_NUM2
                || keyCode == getKeyCode(UP)) {
            // Wraps around, keeping the value within 0..shirtColors.length-1.
            selection[side] = selection[side] > 0 ? selection[side] - 1 : GameTables.shirtColors.length - 1;
            // For example, with 8 colours, side 0 at 0 and side 1 at 7, up moves side 0 to 7,
            // which clashes, so it lands on 6.
            if (selection[side] == selection[1 - side]) {
                selection[side] = selection[side] > 0 ? selection[side] - 1 : GameTables.shirtColors.length - 1;
            }
            repaint();
        } else if (keyCode == Canvas.KEY_NUM8
                || keyCode == getKeyCode(DOWN)) {
            selection[side] = selection[side] < GameTables.shirtColors.length - 1 ? selection[side] + 1 : 0;
            // Down mirrors this: a clash skips one more entry forward, wrapping past the end to 0.
            if (selection[side] == selection[1 - side]) {
                selection[side] = selection[side] < GameTables.shirtColors.length - 1 ? selection[side] + 1 : 0;
            }
            repaint();
        } else if (keyCode == Canvas.KEY_NUM4
                || keyCode == getKeyCode(LEFT) || keyCode == Canvas.KEY_NUM6
                || keyCode == getKeyCode(RIGHT)) {
            // Left and right both just toggle the edited side.
            side = side == 0 ? 1 : 0;
            repaint();
        } else if (keyCode == Canvas.KEY_NUM5
                || keyCode == -4) {
            game.playSelectSound();
            teamImage = null;
            labelImage = null;
            System.gc();
            // The side being edited at confirm time is passed along with both indices.
            game.setSelection(side, selection);
            game.showStrategy();
        } else if (keyCode == -1) {
            teamImage = null;
            labelImage = null;
            System.gc();
            game.showMenu();
        }
    }

    public void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x00);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawImage(teamImage, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(game.images.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The whole label image is drawn from x 5 but clipped to the active side's window, so only
        // that side's label shows.
        g.setClip(labelX[side], 23, labelWidth[side], labelImage.getHeight());
        g.drawImage(labelImage, labelX[0], 23, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, getWidth(), getHeight());
        // The arrow marks the active column just above the players.
        g.drawImage(game.images.teamArrow, flagX[side], 35, Graphics.TOP | Graphics.LEFT);
        // the strip holds one 15 pixel wide frame per team
        for (int i = 0; i < selection.length; i++) {
            // A 15x26 window per column; shifting the strip left 15 pixels per index shows that
            // team's frame, e.g. index 2 in column 1 draws the strip at x 68 - 30 = 38.
            g.setClip(playerBaseX[i], 44, 15, 26);
            g.drawImage(game.images.teamPlayer, playerBaseX[i] - 15 * selection[i], 44, Graphics.TOP
                    | Graphics.LEFT);
        }
        g.setClip(0, 0, getWidth(), getHeight());
    }
}
