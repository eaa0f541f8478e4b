/*
 * Loads the six menu images on construction and holds them in public fields for the screens to
 * draw. All loads share one try, so a failure leaves that image and each later one null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class MenuImages {
  public Image menuBackground;
  public Image menuBall;
  public Image menuPlayer;
  public Image teamArrow;
  public Image teamPlayer;
  public Image statImage;

  public MenuImages() {
    try {
      menuBackground = Image.createImage("/images/menu.png");
      menuBall = Image.createImage("/images/menu_ball.png");
      menuPlayer = Image.createImage("/images/menu_player.png");
      teamArrow = Image.createImage("/images/team_arrow.png");
      teamPlayer = Image.createImage("/images/team_player.png");
      statImage = Image.createImage("/images/stat.png");
    } catch (Exception e) {
      System.out.println("Images reading error");
    }
    System.gc();
  }
}
