/*
 * Runs the team picker: left and right step through 16 teams, select blinks the chosen sprite, and
 * -1 returns to the menu. The blink runs on its own thread, which shows six frames 200 ms apart
 * and then calls game.startTournament. animThread stays set afterward, so keyPressed ignores all
 * later keys.
 */
package unnamed;

import FenmeVio.FenmeVio_2;

import com.siemens.mp.game.Light;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TeamSelectCanvas extends Canvas implements Runnable {
  private FenmeVio_2 game;
  private int selectedIndex;
  public Image teamImage;
  private Thread animThread;
  private int frame;

  public TeamSelectCanvas(FenmeVio_2 g) {
    this.game = g;
    selectedIndex = 0;
    frame = 0;
    System.gc();
    try {
      teamImage = Image.createImage("/images/select_team.png");
    } catch (Exception e) {
      System.out.println("Images reading error");
    }
  }

  public void showNotify() {
    // The backlight follows the game's setting while shown; hideNotify switches it off.
    if(game.isLightOn()) Light.setLightOn();
  }

  public void hideNotify() {
    Light.setLightOff();
  }

  /**
   * Left and right wrap around the 16 teams, 0 to 15, the index range of selectOffsets and
   * teamNames. Once a team is confirmed, keys are ignored while it blinks.
   */
  public void keyPressed(int keyCode) {
    if(animThread != null) return;
    if(keyCode == Canvas.KEY_NUM4 || keyCode == getKeyCode(Canvas.LEFT)) {
      if(selectedIndex > 0) {
        selectedIndex--;
      } else {
        selectedIndex = 15;
      }
      repaint();
    } else if(keyCode == Canvas.KEY_NUM6 || keyCode == getKeyCode(Canvas.RIGHT)) {
      if(selectedIndex < 15) {
        selectedIndex++;
      } else {
        selectedIndex = 0;
      }
      repaint();
    } else if(keyCode == Canvas.KEY_NUM5 || keyCode == -4) {
      game.playSelectSound();
      startAnimation();
    } else if(keyCode == -1) {
      // The team image is dropped before leaving, so this canvas has no image to draw afterward.
      teamImage = null;
      System.gc();
      game.showMenu();
    }
  }

  public void paint(Graphics g) {
    g.setColor(0xffffff);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(0);
    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
    // teamImage is drawn first along the bottom, then menuBackground from the top, so the
    // background covers any overlap.
    g.drawImage(teamImage, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
    g.drawImage(game.images.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
    // Clip to one 15x26 cell; the image is shifted left 15 px per offset so only frame
    // selectOffsets[selectedIndex] shows.
    g.setClip((getWidth()-15)/2, 38, 15, 26);
    // Frames 1, 3 and 5 hide the sprite and 2, 4 and 6 show it, so it blinks; frame 0, before any
    // pick, shows it steadily.
    if(frame % 2 == 0)
      g.drawImage(game.images.teamPlayer, (getWidth()-15)/2-15*GameTables.selectOffsets[selectedIndex], 38, Graphics.TOP | Graphics.LEFT );
    g.setClip(0, 0, getWidth(), getHeight());
    g.setColor(0xffffff);
    g.drawString(GameStrings.teamNames[selectedIndex], getWidth()/2, getHeight()-3, Graphics.BOTTOM | Graphics.HCENTER);
  }

  public void startAnimation() {
    if(animThread != null) animThread = null;
    animThread = new Thread(this);
    animThread.start();
  }

  public void run() {
    frame = 1;
    while(frame < 7) {
      // Repaints only the 15x26 sprite cell.
      repaint((getWidth()-15)/2, 38, 15, 26);
      try {
        Thread.sleep(200);
      } catch (Exception e) {
      }
      frame++;
    }
    teamImage = null;
    System.gc();
    // Teams are passed as 1 to 16, selectedIndex plus one.
    game.startTournament(selectedIndex+1);
  }
}
