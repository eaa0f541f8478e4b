/*
 * Draws the loading screen: the menu image with "Loading" between two spinning balls until the
 * owner is ready, then a series of splash images. The constructor loads every image, probes for a
 * sound class, starts the ball thread and makes itself current. startLoading runs a second thread
 * that advances frameIndex after each wait on lock and calls owner.onLoadingDone after the last
 * image. release drops the images and stops the ball thread.
 */
package unnamed;

import com.siemens.mp.game.Light;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingCanvas extends Canvas implements Runnable {
  public LoadingMidlet owner;
  public int waitMillis = 0;
  public final int frameCount;
  public Image[] frames;
  public int frameIndex = 0;
  /**
   * lock is the canvas itself, so the notify() in keyPressed wakes the splash thread waiting on
   * lock.
   */
  public Object lock;
  public boolean hasSound = false;
  public Image menuImage;
  public Image ballImage;
  /**
   * Ranges 0 to 3 and picks one quarter-height band of the ball image.
   */
  public int ballFrame;
  public int ballY;
  private Thread animThread;
  private boolean stopped;

  public LoadingCanvas(int wait, String[] images, LoadingMidlet owner) {
    this.owner = owner;
    this.lock = this;
    this.waitMillis = wait;
    frameCount = images.length;
    frames = new Image[frameCount];
    try {
      menuImage = Image.createImage("/images/menu.png");
      ballImage = Image.createImage("/images/ball.png");
    } catch (Exception e) {
      menuImage = null;
      ballImage = null;
      System.out.println(e);
    }
    ballFrame = 0;
    // Centres one ball band in the space below the menu image, e.g. height 80, menu 30, ball 40:
    // (80+30)/2 - 40/4/2 - 1 = 55 - 5 - 1 = 49.
    ballY = (this.getHeight() + menuImage.getHeight())/2-ballImage.getHeight()/4/2-1;
    for(int i = 0; i < frameCount; i++) {
      try {
        frames[i] = Image.createImage(images[i]);
      } catch(Exception e) {
        // A failed load leaves a null slot, and paint skips null frames.
        frames[i] = null;
        System.out.println(e);
      }
    }
    try {
      // Only the class's presence is tested; hasSound makes paint draw a small marker in the
      // bottom-right corner.
      Class.forName("com.siemens.mp.game.Sound");
      hasSound = true;
    } catch(ClassNotFoundException e) {
      hasSound = false;
    }
    startAnimation();
    Display.getDisplay(owner).setCurrent(this);
  }

  public void keyPressed(int k) {
    synchronized(lock) {
      notify();
    }
  }

  public void startLoading() {
    repaint();
    frameIndex = 0;
    // Shows each splash image for waitMillis; a key press cuts the wait short
    Thread t = new Thread() {
      public void run() {
        while(frameIndex < frameCount) {
          synchronized(lock) {
            try {
              // Returns after waitMillis or on a notify from keyPressed; frameIndex advances
              // either way.
              lock.wait(waitMillis);
            } catch (InterruptedException e) {
            }
            frameIndex++;
          }
          repaint();
        }
        owner.onLoadingDone();
      }
    };
    t.start();
    Display.getDisplay(owner).setCurrent(this);
  }

  public void paint(Graphics g) {
    g.setColor(0xffffff);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(0x000000);
    if(!owner.ready) {
      g.setColor(0x6634);
      g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
      g.drawImage(menuImage, 0, 0, Graphics.LEFT | Graphics.TOP);
      g.drawString("Loading", getWidth()/2, (getHeight() + menuImage.getHeight() - g.getFont().getHeight())/2, Graphics.TOP | Graphics.HCENTER);
      int w = g.getFont().substringWidth("Loading", 0, "Loading".length());
      // Each ball is clipped to one band, and the image is shifted up by ballFrame bands, e.g.
      // frame 2 of a 40 px strip draws 20 px higher. The balls sit 8 px outside each end of the
      // text.
      g.setClip(getWidth()/2-w/2-8-ballImage.getWidth()/2, ballY, ballImage.getWidth(), ballImage.getHeight()/4);
      g.drawImage(ballImage, getWidth()/2-w/2-8, ballY-ballFrame*ballImage.getHeight()/4, Graphics.HCENTER | Graphics.TOP);
      g.setClip(getWidth()/2+w/2+8-ballImage.getWidth()/2, ballY, ballImage.getWidth(), ballImage.getHeight()/4);
      g.drawImage(ballImage, getWidth()/2+w/2+8, ballY-ballFrame*ballImage.getHeight()/4, Graphics.HCENTER | Graphics.TOP);
      g.setClip(0, 0, getWidth(), getHeight());
    } else {
      if(frameIndex < frameCount && frames[frameIndex] != null) {
        g.drawImage(frames[frameIndex], getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
      } else if(frames[frameCount-1] != null) {
        g.drawImage(frames[frameCount-1], getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
      }
      if(hasSound) {
        g.setColor(0xffffff);
        // Three rows of 5, 3 and 1 px form a small downward triangle on a white patch.
        g.fillRect(getWidth()-8, getHeight()-4, 8, 4);
        g.setColor(0x0);
        g.drawLine(getWidth()-6, getHeight()-3, getWidth()-2, getHeight()-3);
        g.drawLine(getWidth()-5, getHeight()-2, getWidth()-3, getHeight()-2);
        g.drawLine(getWidth()-4, getHeight()-1, getWidth()-4, getHeight()-1);
      }
    }
  }

  public void release() {
    menuImage = null;
    ballImage = null;
    stopAnimation();
    for(int i = 0; i < frameCount; i++) {
      frames[i] = null;
    }
  }

  public void startAnimation() {
    if(animThread != null) {
      stopAnimation();
      animThread = null;
    }
    animThread = new Thread(this);
    animThread.setPriority(Thread.MAX_PRIORITY);
    animThread.start();
  }

  public void stopAnimation() {
    // The run loop checks this flag once per 100 ms pass, so the thread ends on its next check.
    stopped = true;
  }

  public void run() {
    // The flag is cleared inside the new thread, not in startAnimation.
    stopped = false;
    while(!stopped) {
      ballFrame++;
      if(ballFrame==4) {
        ballFrame = 0;
      }
      // Repaints only the ball band: the full width at ballY, one frame high.
      repaint(0, ballY, this.getWidth(), ballImage.getHeight()/4);
      // Switched on each pass, so the backlight stays on while loading runs.
      Light.setLightOn();
      try {
        Thread.sleep(100);
      } catch (Exception e) {
      }
    }
  }
}
