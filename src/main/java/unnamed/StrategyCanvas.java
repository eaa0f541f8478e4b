/*
 * Lets the user pick one of six formations with the up and down keys. The chosen row is
 * highlighted in a list, and that formation's player positions are plotted on a small pitch
 * preview. Confirming stores the index in game.strategyIndex and moves to kickoff, while key code
 * -1 returns to the menu. Both exits null all three images first, and after that paint draws
 * nothing past the white fill.
 */
package unnamed;

import FenmeVio.FenmeVio_2;

import com.siemens.mp.game.Light;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StrategyCanvas extends Canvas {

    private FenmeVio_2 game;
    /**
     * Current formation, kept in 0..5 by the wrapping in keyPressed; it also picks the entry of
     * GameTables.playerPositions to plot.
     */
    private int strategyIndex;
    public Image strategyImage;
    public Image digImage;
    public Image playerImage;

    public StrategyCanvas(FenmeVio_2 game, int strategyIndex) {
        this.game = game;
        this.strategyIndex = strategyIndex;
        System.gc();
        try {
            strategyImage = Image.createImage("/images/strategy.png");
            digImage = Image.createImage("/images/strategy_dig.png");
            playerImage = Image.createImage("/images/strategy_player.png");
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
        if (keyCode == Canvas.KEY_NUM2
                || keyCode == getKeyCode(UP)) {
            // Up from 0 wraps to 5 and down from 5 wraps to 0, so six formations are reachable.
            strategyIndex = strategyIndex > 0 ? strategyIndex - 1 : 5;
            repaint();
        } else if (keyCode == Canvas.KEY_NUM8
                || keyCode == getKeyCode(DOWN)) {
            strategyIndex = strategyIndex < 5 ? strategyIndex + 1 : 0;
            repaint();
        } else if (keyCode == Canvas.KEY_NUM5
                || keyCode == -4) {
            game.playSelectSound();
            strategyImage = null;
            digImage = null;
            playerImage = null;
            System.gc();
            game.strategyIndex = strategyIndex;
            game.showKickoff();
        } else if (keyCode == -1) {
            strategyImage = null;
            digImage = null;
            playerImage = null;
            System.gc();
            game.showMenu();
        }
    }

    public void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x00);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // Once the images are released on leaving, a late repaint stops after the fill instead of
        // drawing null images.
        if (strategyImage == null) {
            return;
        }
        g.drawImage(strategyImage, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(game.images.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The highlight window for row strategyIndex sits 9 pixels per row below y 24. The dig
        // image holds a 10-pixel frame per row, so it is shifted up 10 per index; e.g. index 2
        // clips at y 42 and draws the image at y 22.
        g.setClip(15, 24 + strategyIndex * 9, 25, 10);
        g.drawImage(digImage, 15, 24 + strategyIndex * 9 - strategyIndex * 10, Graphics.TOP
                | Graphics.LEFT);
        g.setClip(0, 0, getWidth(), getHeight());
        // map field coordinates onto the small pitch preview
        for (int i = 0; i < GameTables.playerPositions[strategyIndex][0].length; i++) {
            // Field x from -3000 to 3000 maps onto 33 pixels from x 58, and field y from 5000 down
            // to -5000 maps onto 54 pixels from y 24, flipped so larger y is higher; e.g. a player
            // at 0,0 lands at 74,51.
            g.drawImage(playerImage, 58 + (33 * (3000 + GameTables.playerPositions[strategyIndex][0][i])) / 6000,
                    24 + (54 * (5000 - GameTables.playerPositions[strategyIndex][1][i])) / 10000, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

}
