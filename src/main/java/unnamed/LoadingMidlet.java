package unnamed;

import javax.microedition.midlet.MIDlet;

public abstract class LoadingMidlet extends MIDlet {
  public LoadingCanvas loadingCanvas;
  public boolean ready = false;
  private boolean loaded = false;

  public LoadingMidlet() {
    this(false);
  }

  public LoadingMidlet(int wait, String[] images) {
    loadingCanvas = new LoadingCanvas(wait, images, this);
  }

  public LoadingMidlet(boolean skipLogo) {
    if(!skipLogo)
      loadingCanvas = new LoadingCanvas(3000, new String[]{"/logo.png"}, this);
  }

  public abstract void onLoaded();

  /**
   * Once loading is done, a resume after a pause keeps the screen that is shown.
   */
  public void startApp() {
    if(!loaded)
      begin();
  }

  /**
   * Setting ready lets onLoadingDone finish; startLoading then shows the canvas and starts the
   * splash thread. Without a logo there is nothing to show, so loading is done at once.
   */
  private void begin() {
    ready = true;
    loaded = false;
    if(loadingCanvas == null)
      onLoadingDone();
    else
      loadingCanvas.startLoading();
  }

  /**
   * Called from the splash thread once every image has been shown.
   */
  public void onLoadingDone() {
    loaded = true;
    if(ready) {
      finishLoading();
    }
  }

  private void finishLoading() {
    onLoaded();
    if(loadingCanvas != null)
      releaseCanvas();
  }

  /**
   * The canvas is released on its own thread after one second, so the caller returns at once.
   */
  private void releaseCanvas() {
    Thread t = new Thread() {
      public void run() {
        try { Thread.sleep(1000); } catch(InterruptedException e) {}
        loadingCanvas.release();
        loadingCanvas = null;
      }
    };
    t.start();
  }
}
