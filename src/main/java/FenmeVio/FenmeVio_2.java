/*
 * Runs the game's screen flow: after the loading splash it shows an animated main menu and sends
 * key presses to the league, options, help and about screens or to exit, and hands match setup to
 * the Table and Tournament objects. One static instance lets the inner and anonymous canvases
 * reach shared state through getInstance(): the three option flags, the team selection, strategy,
 * kickoff side and match index. Options load from the "setup" record store at construction and are
 * saved by saveOptions. MenuCanvas, PauseMenuCanvas and LeagueMenuCanvas each run a 100 ms thread
 * that animates a four-frame ball cursor; startThread() must run before they are shown, and their
 * key handlers stop it before switching screens. Each show method builds or reuses a screen, makes
 * it current, drops its local reference and calls System.gc().
 */
package FenmeVio;

import com.siemens.mp.game.Light;
import com.siemens.mp.media.Manager;
import com.siemens.mp.media.Player;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.LoadingMidlet;
import unnamed.TeamSelectCanvas;
import unnamed.MenuImages;
import unnamed.Table;
import unnamed.Tournament;
import unnamed.MatchupCanvas;
import unnamed.TeamSelectCanvas2;
import unnamed.StrategyCanvas;
import unnamed.KickoffCanvas;
import unnamed.GameStrings;

public class FenmeVio_2 extends LoadingMidlet implements CommandListener {

    /**
     * Click played by playSelectSound(); null when the player could not be created in the
     * constructor.
     */
    private Player selectSound;
    /**
     * The only main menu canvas, reused on every return; showMenu() restarts its animation thread
     * each time, and run() resets the idle animation.
     */
    private MenuCanvas menu;

    /**
     * Set first in the constructor and cleared by exit(); the anonymous canvases use it through
     * getInstance() to reach the option flags and the show methods.
     */
    private static FenmeVio_2 instance;

    /**
     * The same order is the byte order of record 1 in the "setup" store and the row order on the
     * options screen.
     */
    public boolean[] options = new boolean[ 3 ]; //sound/light/vibra
    public MenuImages images;
    public String[] matchTeamNames = new String[ 2 ];
    public String[] matchTeamCodes = new String[ 2 ];
    /**
     * Passed to KickoffCanvas by showKickoff() and to table.setup() by showTable().
     */
    public int kickoffSide;
    public int strategyIndex;
    /**
     * Set true by confirmRestartLeague() and by "Continue League", false by "Single Match"; read
     * outside this class.
     */
    public boolean continueLeague;
    /**
     * Two team indexes, starting as {0, 1}; setSelection() replaces the whole array with the
     * caller's reference, and that same array goes to TeamSelectCanvas2, KickoffCanvas and
     * table.setup().
     */
    private int[] selection = new int[ 2 ];
    /**
     * Set by showMatchup() and reset to 0 when "Single Match" is chosen.
     */
    public int matchIndex;
    /**
     * Side chosen in team selection, stored by setSelection() and passed on to TeamSelectCanvas2
     * and table.setup().
     */
    private int teamSide;
    private Tournament tournament;
    private Table table;

    public FenmeVio_2() {
        super(3000, new String[]{"/publisher.png", "/splash.png"});

        // Must come before the Table and Tournament constructors below, which receive this
        // instance, and before any canvas calls getInstance().
        instance = this;
        // Loaded before any screen exists, so isSoundOn() and isLightOn() already return stored
        // values when the first canvas appears.
        loadOptions();
        selection[ 0 ] = 0;
        selection[ 1 ] = 1;
        teamSide = 0;
        strategyIndex = 0;
        images = new MenuImages();
        menu = new MenuCanvas();
        table = new Table(instance);
        tournament = new Tournament(instance);
        // If the player cannot be built, selectSound stays null. playSelectSound() then fails inside
        // its own try, prints the exception, and the game runs without the click.
        try {
            selectSound = Manager.createPlayer("sounds/select.mid");
            selectSound.prefetch();
            selectSound.realize();
        } catch (Exception e) {
            System.out.println("Sound Error");
        }
        // Asks the VM to collect the temporary objects from loading the images and the sound
        // before the menu appears.
        System.gc();
    }

    /**
     * Blocks the calling thread, usually the key-event thread, for 300 ms while the click plays;
     * with sound off it returns at once and nothing plays.
     */
    public void playSelectSound() {
        if (isSoundOn()) {
            try {
                selectSound.start();
                Thread.sleep(300);
                selectSound.stop();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Goes straight to the main menu, which starts the menu animation thread.
     */
    public void onLoaded() {
        showMenu();
    }

    /**
     * Listener for the About form and for any plain List or OK screen that registers this object:
     * EXIT quits, BACK returns to the menu, OK opens team selection.
     */
    public void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.EXIT) {
            exit();
        } else if (c.getCommandType() == Command.BACK) {
            // getClass().getName() matches only the exact List class, so a subclass such as
            // HelpList never reaches this branch and never overwrites the options.
            if (d.getClass().getName().equals("javax.microedition.lcdui.List")) {
                try {
                    ((List) d).getSelectedFlags(options);
                    saveOptions();
                } catch (Exception e) {
                    System.out.println(e);
                }

            }

            // Reached for every BACK, including Back on the About form, which leaves the options
            // untouched.
            showMenu();
        } else if (c.getCommandType() == Command.OK) {
            showTeamSelect();
        }
    }

    /**
     * Opening with create set to true makes the store on first run; a missing record 1 then gives
     * all three options on, which is not written until saveOptions(). If the store cannot be
     * opened, options keep their current values.
     */
    public void loadOptions() {

        try {
            RecordStore rs = RecordStore.openRecordStore("setup", true);

            try {
                byte[] b = rs.getRecord(1);
                for (int i = 0; i < 3; i++) {
                    // Only a byte of exactly 1 means on; any other value reads as off.
                    options[ i ] = b[ i ] == 1;
                }
            } catch (InvalidRecordIDException e) {
                options = new boolean[]{true, true, true};
            }

            rs.closeRecordStore();
        } catch (RecordStoreException ex) {
            System.out.println("RS exception: " + ex);
        }
    }

    /**
     * Writes options as three bytes, 1 for on and 0 for off; e.g. {true, false, true} becomes {1,
     * 0, 1}. On the first save record 1 does not exist yet. addRecord in a store this code has not
     * written to then yields ID 1, the record loadOptions reads.
     */
    public void saveOptions() {
        try {
            RecordStore rs = RecordStore.openRecordStore("setup", true);

            byte[] b = new byte[ 3];

            for (int i = 0; i < 3; i++) {
                if (options[ i ]) {
                    b[ i ] = 1;
                } else {
                    b[ i ] = 0;
                }
            }

            // On the first save setRecord throws InvalidRecordIDException because record 1 does
            // not exist, so control falls through to addRecord.
            try {
                rs.setRecord(1, b, 0, 3);
            } catch (InvalidRecordIDException ox) {
                rs.addRecord(b, 0, 3);
            }

            rs.closeRecordStore();
        } catch (RecordStoreException ex) {
            System.out.println("RS exception: " + ex);
        }
    }

    public boolean isSoundOn() {
        return options[ 0 ];
    }

    /**
     * Vibra is index 2 and light index 1, so the getters do not follow the order they are declared
     * in.
     */
    public boolean isVibraOn() {
        return options[ 2 ];
    }

    public boolean isLightOn() {
        return options[ 1 ];
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Errors from destroyApp are swallowed so notifyDestroyed() still runs; after that
     * getInstance() returns null.
     */
    public static void exit() {
        try {
            instance.destroyApp(true);
        } catch (Exception ce) {
        }

        instance.notifyDestroyed();
        instance = null;
    }

    /**
     * A new canvas each time, so the cursor always starts on "Continue"; its thread starts before
     * it is made current.
     */
    public void showPauseMenu() {
        PauseMenuCanvas c = new PauseMenuCanvas();
        c.startThread();
        Display.getDisplay(this).setCurrent(c);
        c = null;
        System.gc();
    }

    /**
     * startThread() replaces any earlier thread, so the idle animation restarts from its rest
     * position on every return.
     */
    public void showMenu() {
        menu.startThread();
        Display.getDisplay(this).setCurrent(menu);

    }

    /**
     * Built anew each time so that its item list reflects tournament.ready at this moment.
     */
    public void showLeagueMenu() {
        LeagueMenuCanvas c = new LeagueMenuCanvas();
        c.startThread();
        Display.getDisplay(this).setCurrent(c);
        c = null;
        System.gc();
    }

    /**
     * matchIndex is stored before the canvas is built, since MatchupCanvas receives this instance
     * and the field is public.
     */
    public void showMatchup(int i) {
        matchIndex = i;
        MatchupCanvas c = new MatchupCanvas(instance);
        Display.getDisplay(this).setCurrent(c);
        c = null;
        System.gc();
    }

    public void showStrategy() {
        // Passes the current strategyIndex, so the strategy screen opens on the last chosen
        // strategy.
        StrategyCanvas c = new StrategyCanvas(instance, strategyIndex);
        Display.getDisplay(this).setCurrent(c);
        c = null;
        System.gc();
    }

    public void showTeamSelectTwo() {
        // Passes the selection array itself, so later changes made through setSelection() replace
        // it rather than edit it.
        TeamSelectCanvas2 c = new TeamSelectCanvas2(instance, teamSide, selection);
        Display.getDisplay(this).setCurrent(c);
        c = null;
        System.gc();
    }

    public void showTeamSelect() {
        TeamSelectCanvas c = new TeamSelectCanvas(instance);
        Display.getDisplay(this).setCurrent(c);
        c = null;
        System.gc();
    }

    public void showKickoff() {
        // Blinking starts before the canvas is shown.
        KickoffCanvas k = new KickoffCanvas(instance, kickoffSide, selection);
        k.startBlinking();
        Display.getDisplay(this).setCurrent(k);
        k = null;
        System.gc();
    }

    /**
     * i equal to 1 shows the full-screen "cupwin" image; any other value draws three lines of text
     * over the menu background with i appended to the last. Any key returns to the main menu.
     */
    public void showCup(int i) {
        Canvas c = new Canvas() {

            public Image cupImage;
            public int cupIndex;

            {
                // The initializer reads the method parameter i, captured when the anonymous canvas
                // is created.
                cupIndex = i;
                if (i == 1) {
                    try {
                        cupImage = Image.createImage("/images/cupwin.png");
                    } catch (Exception e) {
                    }
                }
            }

            // The backlight follows the light option while this screen is shown and is switched
            // off when it hides; every canvas here repeats this pair.
            public void showNotify() {
                if (getInstance().isLightOn()) {
                    Light.setLightOn();
                }
            }

            public void hideNotify() {
                Light.setLightOff();
            }

            public void keyPressed(int keyCode) {
                getInstance().showMenu();
            }

            public void paint(Graphics g) {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0x6634);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                if (cupIndex == 1) {
                    g.drawImage(cupImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(images.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                    // The text is centred on the point midway between the bottom of the background
                    // and the bottom of the screen: the first line ends one font height above it,
                    // the second ends at it, the third starts at it. Example: height 80,
                    // background 40 and a 12-pixel font give a midpoint of 60, so the lines sit
                    // with bottoms at 48 and 60 and the third with its top at 60.
                    g.drawString("Congratulations!", getWidth() / 2, (getHeight() + images.menuBackground.getHeight()) / 2 - g.getFont().getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
                    g.drawString("You have won the", getWidth() / 2, (getHeight() + images.menuBackground.getHeight()) / 2, Graphics.HCENTER | Graphics.BOTTOM);
                    g.drawString("Winners League! " + cupIndex, getWidth() / 2, (getHeight() + images.menuBackground.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
                }
            }
        };

        Display.getDisplay(this).setCurrent(c);
        c = null;
        System.gc();
    }

    /**
     * The list handles its own commands, so its Back returns to the menu without touching the
     * options.
     */
    public void showHelp() {
        HelpList l = new HelpList();
        Display.getDisplay(this).setCurrent(l);
        l = null;
        System.gc();
    }

    public void showAbout() {
        Form f = new Form("About");

        // Text shown as one item, with line breaks kept.
        f.append("Copyright 2003 by\nAcme Publishing\n\nDeveloped by\nGamesmith\nwww.gamesmith.example\n\nv.1.16\n");

        Command m1 = new Command("Back", Command.BACK, 1);

        f.addCommand(m1);
        // Back goes to commandAction above; a Form is not a List, so only showMenu() runs.
        f.setCommandListener(this);

        Display.getDisplay(this).setCurrent(f);
        f = null;
        System.gc();
    }

    /**
     * Three rows toggle sound, light and vibra in memory; changes reach the record store only when
     * the screen is left with a -1 or -12 key.
     */
    public void showOptions() {
        Canvas c = new Canvas() {

            public Image ballImage;
            public int selected;

            {
                selected = 0;
                try {
                    ballImage = Image.createImage("/images/options_ball.png");
                } catch (Exception e) {
                }
            }

            public void showNotify() {
                if (getInstance().isLightOn()) {
                    Light.setLightOn();
                }
            }

            public void hideNotify() {
                Light.setLightOff();
            }

            public void keyPressed(int keyCode) {
                // Down moves the highlight, wrapping from row 2 to row 0; Up wraps from 0 to 2.
                if (keyCode == Canvas.KEY_NUM8 || keyCode == getKeyCode(DOWN)) {
                    selected++;
                    if (selected > 2) {
                        selected = 0;
                    }
                    repaint();
                    return;
                }

                if (keyCode == Canvas.KEY_NUM2 || keyCode == getKeyCode(UP)) {
                    selected--;
                    if (selected < 0) {
                        selected = 2;
                    }
                    repaint();
                    return;
                }

                // -4: "Select" soft key; -1 / -12: leave the screen
                if (keyCode == Canvas.KEY_NUM5 || keyCode == -4) {
                    // playSelectSound() runs before the flip, so the click follows the old sound
                    // setting: switching sound off still clicks, switching it on does not.
                    playSelectSound();
                    getInstance().options[ selected ] = !getInstance().options[ selected ];
                    repaint();
                } else if (keyCode == -1 || keyCode == -12) {
                    // Saves before leaving so the record matches the toggles just made.
                    getInstance().saveOptions();
                    getInstance().showMenu();
                }
            }

            public void paint(Graphics g) {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

                g.drawImage(images.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

                // The selected row is drawn bold and the others plain; rows start 4 pixels below
                // the background, one font height apart.
                if (selected == 0) {
                    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                } else {
                    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                }
                g.drawString("Sound", getWidth() / 3 + 2, images.menuBackground.getHeight() + g.getFont().getHeight() * 0 + 4, Graphics.TOP | Graphics.LEFT);

                if (selected == 1) {
                    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                } else {
                    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                }
                g.drawString("Light", getWidth() / 3 + 2, images.menuBackground.getHeight() + g.getFont().getHeight() * 1 + 4, Graphics.TOP | Graphics.LEFT);

                if (selected == 2) {
                    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                } else {
                    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                }
                g.drawString("Vibra", getWidth() / 3 + 2, images.menuBackground.getHeight() + g.getFont().getHeight() * 2 + 4, Graphics.TOP | Graphics.LEFT);

                for (int i=0; i< getInstance().options.length; i++) {
                    // options_ball holds two frames stacked vertically, on above off. The clip
                    // shows one half, and k shifts the image up by a half for off. Example: a
                    // 16-pixel-high image gives an 8-pixel clip and draws an off ball at cursorY
                    // - 8.
                    int cursorY = images.menuBackground.getHeight() + g.getFont().getHeight() * (i + 1) + 2 - ballImage.getHeight() / 2;
                    g.setClip(getWidth() / 5, cursorY, ballImage.getWidth(), ballImage.getHeight() / 2);
                    int k = ((getInstance().options[ i ]) ? 0 : 1);
                    g.drawImage(ballImage, getWidth() / 5, cursorY - k * ballImage.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
                }

                // The clip is reset so the soft-key labels below are not cut to the last ball
                // frame.
                g.setClip(0, 0, getWidth(), getHeight());
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString("Select", getWidth() - 2, getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
                // The box frames the label with a 1-pixel margin. Example: screen width 101 and a
                // label 30 pixels wide give a box at x 68, 32 pixels wide, ending at x 100.
                int i = g.getFont().substringWidth("Select", 0, "Select".length());
                g.drawRect(getWidth() - i - 3, getHeight() - g.getFont().getHeight() - 2, i + 2, g.getFont().getHeight() + 1);

                g.drawString("Back", 1, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                i = g.getFont().substringWidth("Back", 0, "Back".length());
                g.drawRect(0, getHeight() - g.getFont().getHeight() - 2, i + 2, g.getFont().getHeight() + 1);
            }
        };

        Display.getDisplay(this).setCurrent(c);
        c = null;
        System.gc();
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes the caller makes to it are
     * seen here.
     */
    public void setSelection(int side, int[] s) {
        teamSide = side;
        selection = s;
    }

    /**
     * table.setup() receives the current strategy, side, selection and kickoff side before the
     * table is shown; resumeTable() shows it again without setup.
     */
    public void showTable() {

        table.setup(strategyIndex, teamSide, selection, kickoffSide);
        Display.getDisplay(this).setCurrent(table);

    }

    public void resumeTable() {
        table.resume();
        Display.getDisplay(this).setCurrent(table);
    }

    public void finishTable() {
        // The table is finished before the main menu takes the display.
        table.finish();
        showMenu();
    }

    public void showQuickMatch() {
        table.quickMatch();
        Display.getDisplay(this).setCurrent(table);
    }

    /**
     * The tournament is started with n and its first round is played at once.
     */
    public void startTournament(int n) {
        tournament.startTournament(n);
        tournament.playRound();
    }

    /**
     * continueLeague is set true on both paths. With a league in progress a warning screen appears
     * first; OK goes to team selection, Back to the menu; without one team selection opens at
     * once.
     */
    public void confirmRestartLeague() {
        continueLeague = true;
        if (tournament.ready) {
            Canvas c = new Canvas() {

                public void showNotify() {
                    if (getInstance().isLightOn()) {
                        Light.setLightOn();
                    }
                }

                public void hideNotify() {
                    Light.setLightOff();
                }

                public void keyPressed(int keyCode) {
                    // -4: "OK" soft key; -1 / -12: back to the menu
                    if (keyCode == Canvas.KEY_NUM5 || keyCode == -4) {
                        showTeamSelect();
                    }
                    if (keyCode == -1 || keyCode == -12) {
                        getInstance().showMenu();
                    }
                }

                public void paint(Graphics g) {
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.setColor(0);
                    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.drawImage(images.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("Your current", getWidth() / 2, images.menuBackground.getHeight() + g.getFont().getHeight() * 0 + 4, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("League will be lost!", getWidth() / 2, images.menuBackground.getHeight() + g.getFont().getHeight() * 1 + 4, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("Are you sure?", getWidth() / 2, images.menuBackground.getHeight() + g.getFont().getHeight() * 2 + 4, Graphics.TOP | Graphics.HCENTER);

                    g.setClip(0, 0, getWidth(), getHeight());
                    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.drawString("OK", getWidth() - 2, getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
                    int w = g.getFont().substringWidth("OK", 0, "OK".length());
                    g.drawRect(getWidth() - w - 3, getHeight() - g.getFont().getHeight() - 2, w + 2, g.getFont().getHeight() + 1);

                    g.drawString("Back", 1, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                    w = g.getFont().substringWidth("Back", 0, "Back".length());
                    g.drawRect(0, getHeight() - g.getFont().getHeight() - 2, w + 2, g.getFont().getHeight() + 1);

                }
            };

            Display.getDisplay(instance).setCurrent(c);
            c = null;
        } else {
            showTeamSelect();
        }
    }

    /**
     * Passes the round's data straight to the tournament.
     */
    public void advanceTournament(int[] t) {
        tournament.advanceRound(t);
    }

    public static FenmeVio_2 getInstance() {
        return instance;
    }

    /**
     * Static accessor for code that holds the instance but cannot reach the private field.
     */
    public static Tournament getTournament(FenmeVio_2 g) {
        return g.tournament;
    }

    /**
     * Reused main menu; its thread advances the cursor frame and, after 7 seconds without keys,
     * plays an idle sequence in which a player sprite walks out and pulls the ball cursor.
     */
    public class MenuCanvas extends Canvas implements Runnable {

        private int selectedIndex;
        private String[] items;
        /**
         * The current animation thread; run() exits once this field points to a newer thread.
         */
        private Thread thread;
        private int frame;
        private boolean stopped;
        /**
         * True while the idle sequence plays; key presses are then ignored apart from resetting
         * the idle timer.
         */
        private boolean scrolling;
        /**
         * True during the 5-second pause after the player leaves, before the ball walks back.
         */
        private boolean waiting;
        private long lastInputTime;
        private int playerX;
        private int ballX;
        private long waitStart;
        /**
         * Computed in paint() and read by run() to repaint only the cursor row.
         */
        private int cursorY;
        /**
         * 1 moving right, -1 moving left, 0 standing still.
         */
        private int playerDirection;

        {
            items = new String[]{"Start", "Options", "Help", "About", "Exit"};
            selectedIndex = 0;
            frame = 0;
        }

        public void showNotify() {
            if (getInstance().isLightOn()) {
                Light.setLightOn();
            }
        }

        public void hideNotify() {
            Light.setLightOff();
        }

        public void keyPressed(int keyCode) {
            // Updated before the scrolling check, so a key pressed during the idle sequence only
            // stops it: on the next tick run() sees recent input and resets to rest, and that key
            // is not acted on.
            lastInputTime = System.currentTimeMillis();
            if (scrolling) {
                return;
            }
            if (keyCode == Canvas.KEY_NUM8 || keyCode == getKeyCode(DOWN)) {
                selectedIndex++;
                if (selectedIndex > items.length - 1) {
                    selectedIndex = 0;
                }
                repaint();
                return;
            }

            if (keyCode == Canvas.KEY_NUM2 || keyCode == getKeyCode(UP)) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = items.length - 1;
                }
                repaint();
                return;
            }

            // -4: "Select" soft key
            if (keyCode == Canvas.KEY_NUM5 || keyCode == -4) {
                // The thread is stopped before the next screen appears, so this loop does not keep
                // repainting a hidden canvas.
                stopThread();
                playSelectSound();
                switch (selectedIndex) {
                    case 0:
                        getInstance().showLeagueMenu();
                        break;
                    case 1:
                        getInstance().showOptions();
                        break;
                    case 2:
                        getInstance().showHelp();
                        break;
                    case 3:
                        getInstance().showAbout();
                        break;
                    case 4:
                        exit();
                        break;
                    default:
                        break;
                }
            }

            // -12 quits from the menu whatever row is selected.
            if (keyCode == -12) {
                exit();
            }
        }

        public void paint(Graphics g) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawImage(images.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

            for (int i=0; i< items.length; i++) {
                g.drawString(items[ i ], getWidth() / 4, images.menuBackground.getHeight() + g.getFont().getHeight() * i + 4, Graphics.TOP | Graphics.LEFT);
            }

            // Top of the ball cursor for the selected row; menuBall holds four frames stacked
            // vertically. Example: background 40, font 12, a 16-pixel ball and row 1 give 40 + 24
            // + 2 - 4 = 62.
            cursorY = images.menuBackground.getHeight() + g.getFont().getHeight() * (selectedIndex + 1) + 2 - images.menuBall.getHeight() / 4;
            // The clip shows one quarter-height frame, and frame shifts the image up to bring that
            // frame into it.
            g.setClip(ballX, cursorY, images.menuBall.getWidth(), images.menuBall.getHeight() / 4);
            g.drawImage(images.menuBall, ballX, cursorY - frame * images.menuBall.getHeight() / 4, Graphics.LEFT | Graphics.TOP);
            // menuPlayer is a sheet of 4 columns and 2 rows. For a negative playerX the clip starts
            // at x 0 and loses the off-screen width. Example: playerX -5 with 16-pixel cells leaves
            // an 11-pixel clip.
            if (playerX >= 0) {
                g.setClip(playerX, cursorY - 2, images.menuPlayer.getWidth() / 4, images.menuPlayer.getHeight() / 2);
            } else {
                g.setClip(0, cursorY - 2, images.menuPlayer.getWidth() / 4 + playerX, images.menuPlayer.getHeight() / 2);
            }
            // The top row is drawn while moving right and the bottom row while moving left.
            // Nothing is drawn while playerDirection is 0.
            if (playerDirection > 0) {
                // Shifting the sheet left by frame cell widths puts the chosen column under the
                // clip.
                g.drawImage(images.menuPlayer, playerX - (images.menuPlayer.getWidth() / 4) * frame, cursorY - 2, Graphics.LEFT | Graphics.TOP);
            } else if (playerDirection < 0) {
                g.drawImage(images.menuPlayer, playerX - (images.menuPlayer.getWidth() / 4) * frame, cursorY - 2 - images.menuPlayer.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
            }
            // The clip is reset before the soft-key label is drawn.
            g.setClip(0, 0, getWidth(), getHeight());
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString("Select", getWidth() - 2, getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            int i = g.getFont().substringWidth("Select", 0, "Select".length());

            g.drawRect(getWidth() - i - 3, getHeight() - g.getFont().getHeight() - 2, i + 2, g.getFont().getHeight() + 1);
        }

        /**
         * stopped is set before the old thread is replaced; run() then resets stopped to false, so
         * the old loop ends because thread no longer equals it.
         */
        public void startThread() {
            if (thread != null) {
                stopThread();
                thread = null;
            }

            thread = new Thread(this);
            thread.start();
        }

        /**
         * Only sets a flag; the loop sees it within about one 100 ms tick.
         */
        public void stopThread() {
            stopped = true;
        }

        /**
         * Animation loop, one tick per 100 ms; frame cycles 0..3 to pick a sprite cell. After 7000
         * ms with no key, an idle sequence starts. playerX moves right 1 px per tick until it passes
         * width/7, then turns and pulls ballX left with it until playerX is back below its start.
         * After a 5000 ms pause, ballX walks back 2 px per tick to width/6 and the menu returns
         * to rest. Example: a width of 101 and a 64-pixel-wide menuPlayer start playerX at -16 and
         * turn it after 31 ticks, at 15.
         */
        public void run() {
            stopped = false;
            lastInputTime = System.currentTimeMillis();
            scrolling = false;
            playerDirection = 0;
            // Starts the player one cell width off the left edge, out of view.
            playerX = -images.menuPlayer.getWidth() / 4;
            ballX = getWidth() / 6;
            waitStart = 0;
            waiting = false;
            // Both checks are needed: stopThread() ends the loop, and a newer startThread() ends
            // it even after the new thread clears stopped.
            while (!stopped && thread == Thread.currentThread()) {
                frame++;
                if (frame == 4) {
                    frame = 0;
                }
                // More than 7000 ms without a key starts or continues the idle sequence; any
                // recent key takes the else branch and resets everything to rest.
                if (System.currentTimeMillis() - lastInputTime > 7000) {
                    // Only on the first idle tick: the player restarts off-screen, heading right.
                    if (!scrolling) {
                        playerX = -images.menuPlayer.getWidth() / 4;
                        playerDirection = 1;
                        waiting = false;
                    }
                    scrolling = true;
                    playerX += playerDirection;
                    // While walking left the ball moves with the player, one pixel per tick.
                    if (playerDirection < 0) {
                        ballX += playerDirection;
                    }
                    if (playerDirection > 0 && playerX > getWidth() / 7) {
                        playerDirection = -1;
                        // On turning, the ball is placed half its width left of the player's x so
                        // it is dragged back with it.
                        ballX = playerX - images.menuBall.getWidth() / 2;
                    }
                    // Once the player is back past its start it stops and the 5-second wait
                    // begins.
                    if (playerDirection < 0 && playerX < -images.menuPlayer.getWidth() / 4) {
                        playerDirection = 0;
                        waiting = true;
                        waitStart = System.currentTimeMillis();
                    }
                } else {
                    scrolling = false;
                    playerDirection = 0;
                    playerX = -images.menuPlayer.getWidth() / 4;
                    ballX = getWidth() / 6;
                }

                if (scrolling) {
                    // After the wait the ball steps 2 px right per tick until it reaches width/6.
                    if (waiting && System.currentTimeMillis() - waitStart > 5000) {
                        ballX += 2;
                        if (ballX >= getWidth() / 6) {
                            ballX = getWidth() / 6;
                            // Resetting lastInputTime makes the next idle sequence wait another
                            // 7000 ms.
                            lastInputTime = System.currentTimeMillis();
                            scrolling = false;
                        }
                    }
                }
                // Repaints only a 12-pixel band starting 2 pixels above the cursor row; cursorY is
                // 0 until the first paint().
                repaint(0, cursorY - 2, getWidth(), 12);
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Created fresh by showPauseMenu() during a match: "Continue" and Back resume the table, "End
     * Game" finishes it and shows the menu, "Quick Match" starts one, "Exit" quits.
     */
    public class PauseMenuCanvas extends Canvas implements Runnable {

        private int selectedIndex;
        private String[] items;
        private Thread thread;
        private int frame;
        private boolean stopped;
        private int cursorY;

        {
            items = new String[]{"Continue", "End Game", "Quick Match", "Exit"};
            selectedIndex = 0;
        }

        public void showNotify() {
            if (getInstance().isLightOn()) {
                Light.setLightOn();
            }
        }

        public void hideNotify() {
            Light.setLightOff();
        }

        public void keyPressed(int keyCode) {
            if (keyCode == Canvas.KEY_NUM8 || keyCode == getKeyCode(DOWN)) {
                selectedIndex++;
                if (selectedIndex > items.length - 1) {
                    selectedIndex = 0;
                }
                repaint();
                return;
            }

            if (keyCode == Canvas.KEY_NUM2 || keyCode == getKeyCode(UP)) {
                selectedIndex--;

                if (selectedIndex < 0) {
                    selectedIndex = items.length - 1;
                }

                repaint();
                return;
            }

            // -4: "Select" soft key; -1: "Back" soft key
            if (keyCode == Canvas.KEY_NUM5 || keyCode == -4) {
                stopThread();
                playSelectSound();
                switch (selectedIndex) {
                    case 0:
                        getInstance().resumeTable();
                        break;
                    case 1:
                        getInstance().finishTable();
                        break;
                    case 2:
                        getInstance().showQuickMatch();
                        break;
                    case 3:
                        getInstance().exit();
                        break;
                    default:
                        break;
                }
            }

            if (keyCode == -1) {
                // The thread is stopped before the table resumes, as with Select.
                stopThread();
                getInstance().resumeTable();
            }
        }

        public void paint(Graphics g) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawImage(images.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
            for (int i=0; i< items.length; i++) {
                g.drawString(items[ i ], getWidth() / 3 - 3, images.menuBackground.getHeight() + g.getFont().getHeight() * i + 4, Graphics.TOP | Graphics.LEFT);
            }
            // Same cursor formula as the main menu, with the ball at a fixed x of width/5 - 3.
            cursorY = images.menuBackground.getHeight() + g.getFont().getHeight() * (selectedIndex + 1) + 2 - images.menuBall.getHeight() / 4;
            g.setClip(getWidth() / 5 - 3, cursorY, images.menuBall.getWidth(), images.menuBall.getHeight() / 4);
            g.drawImage(images.menuBall, getWidth() / 5 - 3, cursorY - frame * images.menuBall.getHeight() / 4, Graphics.LEFT | Graphics.TOP);
            g.setClip(0, 0, getWidth(), getHeight());
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString("Select", getWidth() - 2, getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            int i = g.getFont().substringWidth("Select", 0, "Select".length());
            g.drawRect(getWidth() - i - 3, getHeight() - g.getFont().getHeight() - 2, i + 2, g.getFont().getHeight() + 1);
            g.drawString("Back", 1, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            i = g.getFont().substringWidth("Back", 0, "Back".length());
            g.drawRect(0, getHeight() - g.getFont().getHeight() - 2, i + 2, g.getFont().getHeight() + 1);
        }

        public void startThread() {

            if (thread != null) {
                stopThread();
                thread = null;
            }

            thread = new Thread(this);
            thread.start();
        }

        public void stopThread() {
            stopped = true;
        }

        /**
         * stopped is cleared when the thread starts, and the loop ends only when stopThread() sets
         * it.
         */
        public void run() {

            stopped = false;
            while (!stopped) {
                frame++;
                if (frame == 4) {
                    frame = 0;
                }

                repaint(0, cursorY - 2, getWidth(), 12);

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Lists "Single Match" and "Winners League", plus "Continue League" only when the tournament
     * reported ready at construction.
     */
    public class LeagueMenuCanvas extends Canvas implements Runnable {

        private int selected;
        private String[] items;
        private Thread thread;
        private int frame;
        private boolean stopped;
        private int cursorY;

        {
            selected = 0;
            // tournament.ready is read once here, so the list reflects the state when the menu
            // opened.
            if (tournament.ready) {
                items = new String[ 3];
                items[ 0 ] = "Single Match";
                items[ 1 ] = "Winners League";
                items[ 2 ] = "Continue League";
            } else {
                items = new String[ 2];
                items[ 0 ] = "Single Match";
                items[ 1 ] = "Winners League";
            }
        }

        public void showNotify() {
            if (getInstance().isLightOn()) {
                Light.setLightOn();
            }
        }

        public void hideNotify() {
            Light.setLightOff();
        }

        public void keyPressed(int keyCode) {
            if (keyCode == Canvas.KEY_NUM8 || keyCode == getKeyCode(DOWN)) {
                selected++;
                if (selected > items.length - 1) {
                    selected = 0;
                }
                repaint();
                return;
            }

            if (keyCode == Canvas.KEY_NUM2 || keyCode == getKeyCode(UP)) {
                selected--;
                if (selected < 0) {
                    selected = items.length - 1;
                }
                repaint();
                return;
            }

            // -4: "Select" soft key; -1: "Back" soft key
            if (keyCode == Canvas.KEY_NUM5 || keyCode == -4) {
                // Each branch stops the thread before leaving; selected always indexes an existing
                // item because the Up and Down keys wrap it.
                playSelectSound();
                switch (selected) {
                    case 0:
                        stopThread();
                        // A single match clears continueLeague and matchIndex before team
                        // selection.
                        continueLeague = false;
                        matchIndex = 0;
                        getInstance().showTeamSelectTwo();
                        break;
                    case 1:
                        stopThread();
                        // Starting a league goes through the confirmation, which warns when a
                        // league is in progress.
                        getInstance().confirmRestartLeague();
                        break;
                    case 2:
                        stopThread();
                        continueLeague = true;
                        // Only reachable when the third item exists, that is when tournament.ready
                        // was true.
                        tournament.playRound();
                        break;
                }
            }

            // -1 returns to the main menu, whose thread showMenu() restarts.
            if (keyCode == -1) {
                stopThread();
                getInstance().showMenu();
            }
        }

        public void paint(Graphics g) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawImage(images.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

            for (int i=0; i< items.length; i++) {
                g.setColor(0);
                g.drawString(items[ i ], getWidth() / 6, images.menuBackground.getHeight() + g.getFont().getHeight() * i + 4, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(0);
            cursorY = images.menuBackground.getHeight() + g.getFont().getHeight() * (selected + 1) + 2 - images.menuBall.getHeight() / 4;
            // The ball cursor sits at width/20, left of the items drawn at width/6.
            g.setClip(getWidth() / 20, cursorY, images.menuBall.getWidth(), images.menuBall.getHeight() / 4);
            g.drawImage(images.menuBall, getWidth() / 20, cursorY - frame * images.menuBall.getHeight() / 4, Graphics.LEFT | Graphics.TOP);
            g.setClip(0, 0, getWidth(), getHeight());
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

            g.drawString("Select", getWidth() - 2, getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            int i = g.getFont().substringWidth("Select", 0, "Select".length());
            g.drawRect(getWidth() - i - 3, getHeight() - g.getFont().getHeight() - 2, i + 2, g.getFont().getHeight() + 1);
            g.drawString("Back", 1, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            i = g.getFont().substringWidth("Back", 0, "Back".length());
            g.drawRect(0, getHeight() - g.getFont().getHeight() - 2, i + 2, g.getFont().getHeight() + 1);
        }

        public void startThread() {

            if (thread != null) {
                stopThread();
                thread = null;
            }

            thread = new Thread(this);
            thread.start();
        }

        public void stopThread() {
            stopped = true;
        }

        public void run() {

            stopped = false;
            while (!stopped) {
                frame++;
                if (frame == 4) {
                    frame = 0;
                }

                repaint(0, cursorY - 2, getWidth(), 12);

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * IMPLICIT list of help topics from GameStrings.menuLabels; choosing one opens a Form with the
     * helpText entry of the same index. Back on that Form returns to the list, Back on the list
     * returns to the menu. helpText must hold at least as many entries as menuLabels.
     */
    public class HelpList extends List implements CommandListener {

        public HelpList() {
            super("Main Help:", List.IMPLICIT);

            Command m1 = new Command("Back", Command.BACK, 1);

            addCommand(m1);
            // The list and every topic Form share this listener.
            setCommandListener(this);

            for (int i=0; i< GameStrings.menuLabels.length; i++) {
                append(GameStrings.menuLabels[ i ], null);
            }
        }

        public void commandAction(Command c, Displayable d) {
            if (c.getCommandType() == Command.BACK) {
                // The source tells the two Back cases apart: the list's Back leaves help, a Form's
                // Back returns to the list.
                if (d == this) {
                    showMenu();
                } else {
                    Display.getDisplay(getInstance()).setCurrent(this);
                }
            } else {
                // Reached through the IMPLICIT list's select command, whose type is not BACK, when
                // a topic is chosen.
                Form f = new Form("");
                Command m1 = new Command("Back", Command.BACK, 1);
                f.addCommand(m1);
                f.setCommandListener(this);
                // The index is read from this list, so title and text come from the same entry.
                f.setTitle(GameStrings.menuLabels[ getSelectedIndex()]);
                f.append(GameStrings.helpText[ getSelectedIndex()]);
                Display.getDisplay(getInstance()).setCurrent(f);
                f = null;
            }
        }
    }
}
