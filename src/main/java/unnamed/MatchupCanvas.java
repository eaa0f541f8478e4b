/*
 * Shows the two team names of the coming match over a background image. Any key releases the image
 * and moves to the strategy screen, or back to the menu for key code -12.
 */
package unnamed;

import FenmeVio.FenmeVio_2;

import com.siemens.mp.game.Light;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MatchupCanvas extends Canvas {

    private FenmeVio_2 game;
    public Image statImage;

    public MatchupCanvas(FenmeVio_2 game) {
        this.game = game;
        System.gc();
        try {
            // If loading fails, statImage stays null.
            statImage = Image.createImage("/images/stat.png");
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
        // The image is released before either branch because both of them leave this screen.
        statImage = null;
        System.gc();
        if (keyCode == -12) {
            game.showMenu();
        } else {
            game.playSelectSound();
            game.showStrategy();
        }
    }

    public void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xffff00);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawImage(statImage, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        // The names come from game.matchTeamNames, which Tournament.playRound fills before it
        // calls showMatchup.
        g.drawString(game.matchTeamNames[0], getWidth() / 2, 22, Graphics.TOP | Graphics.HCENTER);
        g.drawString("vs", getWidth() / 2, 34, Graphics.TOP | Graphics.HCENTER);
        g.drawString(game.matchTeamNames[1], getWidth() / 2, 46, Graphics.TOP | Graphics.HCENTER);
        g.setClip(0, 0, getWidth(), getHeight());
    }

}
