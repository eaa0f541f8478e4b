/*
 * Runs a 16-team knockout cup of four rounds for one user team and keeps the whole bracket in a
 * byte array that is saved to the record store "wleague" after each change. startTournament
 * shuffles the teams into round 0. playRound either prepares the user's match (names, codes and
 * clashing shirts replaced) and shows the matchup screen, or, once the user is out, calls
 * advanceRound directly. advanceRound takes the user's score, simulates the other matches, seeds
 * the winners into the next round, saves, and shows BracketCanvas. Its key handler pages through
 * the results and then either animates into the next playRound or, after the final, deletes the
 * save.
 */
package unnamed;

import FenmeVio.FenmeVio_2;

import com.siemens.mp.game.Light;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Tournament {

    private FenmeVio_2 game;
    // per round, per match: home team, away team, home goals, away goals
    public byte[][][] bracket;
    /**
     * Number of rounds completed; advanceRound raises it first, so screens show bracket[round -
     * 1], and it reaches 4 after the final.
     */
    public int round;
    private Random random;
    /**
     * Set to 1 by advanceRound when the user won that round's match and reset to 0 every round;
     * after the final it decides between the cup and the menu.
     */
    private int userWon;
    /**
     * Team number, 1..16, that the user controls; stored as the last byte of the record.
     */
    private int userTeam;
    /**
     * True once a bracket exists, whether loaded in the constructor or built by startTournament;
     * cleared by deleteSave.
     */
    public boolean ready;

    public Tournament(FenmeVio_2 game) {
        this.game = game;
        random = new Random();
        userTeam = 1;
        ready = loadState();
    }

    public void startTournament(int userTeam) {
        this.userTeam = userTeam;
        bracket = null;
        System.gc();
        bracket = new byte[4][][];
        round = 0;
        // With round 0, slot i + 1 meets slot i + 9, giving 1-9 through 8-16 with each of the 16
        // numbers used once.
        bracket[round] = new byte[8][4];
        for (int i = 0; i < bracket[round].length; i++) {
            bracket[round][i][0] = (byte) (i + 1);
            bracket[round][i][1] = (byte) (i + 8 + round + 1);
            if (bracket[round][i][1] > 16) {
                bracket[round][i][1] -= 8;
            }
        }
        // ar starts as 1..16, and swaps keep it a permutation, so after mapping each team still
        // appears exactly once.
        int[] ar = new int[16];
        for (int i = 0; i < ar.length; i++) {
            ar[i] = i + 1;
        }
        // shuffle the team numbers by random swaps
        for (int i = 0; i < 20; i++) {
            int a = Math.abs(random.nextInt()) % ar.length;
            int b = Math.abs(random.nextInt()) % ar.length;
            int z = ar[a];
            ar[a] = ar[b];
            ar[b] = z;
        }
        for (int i = 0; i < bracket[round].length; i++) {
            // Each slot number is replaced by the shuffled team at that position; e.g. slot 9
            // becomes ar[8].
            bracket[round][i][0] = (byte) ar[bracket[round][i][0] - 1];
            bracket[round][i][1] = (byte) ar[bracket[round][i][1] - 1];
        }
        // Later rounds start as zeros, and advanceRound fills in their teams with the winners.
        bracket[round + 1] = new byte[4][4];
        bracket[round + 2] = new byte[2][4];
        bracket[round + 3] = new byte[1][4];
        saveState();
        ready = true;
    }

    public void saveState() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("wleague", true);
            // record layout: all bracket bytes, then the round and the user's team
            byte[] b = new byte[bracket[0].length * bracket[0][0].length
                    + bracket[1].length * bracket[1][0].length
                    + bracket[2].length * bracket[2][0].length
                    + bracket[3].length * bracket[3][0].length + 2];
            int k = 0;
            for (int i = 0; i < bracket.length; i++) {
                for (int j = 0; j < bracket[i].length; j++) {
                    for (int r = 0; r < bracket[i][j].length; r++) {
                        b[k++] = bracket[i][j][r];
                    }
                }
            }
            b[k++] = (byte) round;
            b[k] = (byte) this.userTeam;
            try {
                // Record 1 is overwritten when it exists; a first save gets
                // InvalidRecordIDException and adds the record instead, which in a new store
                // receives ID 1.
                rs.setRecord(1, b, 0, b.length);
            } catch (InvalidRecordIDException e) {
                rs.addRecord(b, 0, b.length);
            }
            rs.closeRecordStore();
            rs = null;
            b = null;
            System.gc();
        } catch (RecordStoreException e) {
            System.out.println("RS exception: " + e);
            // closeStore swallows any exception, including the one a null rs causes when opening
            // failed.
            closeStore(rs);
            System.gc();
        }
    }

    public void deleteSave() {
        ready = false;
        try {
            RecordStore.deleteRecordStore("wleague");
        } catch (Exception e) {
        }
    }

    // A store left open after a failed read or write could not be deleted later.
    private void closeStore(RecordStore rs) {
        try {
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public boolean loadState() {
        RecordStore rs = null;
        try {
            // With create set to false, a missing save throws RecordStoreNotFoundException, a
            // RecordStoreException, so the method returns false.
            rs = RecordStore.openRecordStore("wleague", false);
            bracket = null;
            System.gc();
            // The shape must match what saveState writes: 8, 4, 2 and 1 matches of 4 bytes each.
            bracket = new byte[4][][];
            bracket[0] = new byte[8][4];
            bracket[1] = new byte[4][4];
            bracket[2] = new byte[2][4];
            bracket[3] = new byte[1][4];
            byte[] b = rs.getRecord(1);
            int k = 0;
            for (int i = 0; i < bracket.length; i++) {
                for (int j = 0; j < bracket[i].length; j++) {
                    for (int r = 0; r < bracket[i][j].length; r++) {
                        bracket[i][j][r] = b[k++];
                    }
                }
            }
            // The two trailing bytes restore round and userTeam.
            round = b[k++];
            userTeam = b[k];
            rs.closeRecordStore();
            rs = null;
            System.gc();
            return true;
        } catch (RecordStoreException e) {
            closeStore(rs);
            System.gc();
            System.out.println("RS exception: " + e);
            return false;
        }
    }

    public void playRound() {
        boolean userPlays = false;
        // Looks for the user's match in this round; once the user is knocked out, no match
        // contains userTeam.
        for (int i = 0; i < bracket[round].length; i++) {
            if (bracket[round][i][0] == userTeam || bracket[round][i][1] == userTeam) {
                int[] o = new int[2];
                // Team numbers are 1-based, so each table lookup subtracts 1.
                game.matchTeamNames[0] = GameStrings.teamNames[bracket[round][i][0] - 1];
                game.matchTeamNames[1] = GameStrings.teamNames[bracket[round][i][1] - 1];
                game.matchTeamCodes[0] = GameStrings.teamCodes[bracket[round][i][0] - 1];
                game.matchTeamCodes[1] = GameStrings.teamCodes[bracket[round][i][1] - 1];
                // o holds the home and away shirt indices, starting from each team's default in
                // GameTables.selectOffsets.
                o[0] = GameTables.selectOffsets[bracket[round][i][0] - 1];
                o[1] = GameTables.selectOffsets[bracket[round][i][1] - 1];
                // The user's side: 0 when the user is the home team, 1 when away.
                int userSide = 1;
                // the opponent's colours must differ from the user's
                if (bracket[round][i][0] == userTeam) {
                    userSide = 0;
                    // The loop ends only if shirtColors holds another value to roll.
                    while (GameTables.shirtColors[o[0]] == GameTables.shirtColors[o[1]]) {
                        // Only the opponent's index is rerolled, so the user's own colours stay.
                        o[1] = Math.abs(random.nextInt() % GameTables.shirtColors.length);
                    }
                } else {
                    // Here the user is away, so the home team's colours are rerolled instead.
                    while (GameTables.shirtColors[o[0]] == GameTables.shirtColors[o[1]]) {
                        o[0] = Math.abs(random.nextInt() % GameTables.shirtColors.length);
                    }
                }
                userPlays = true;
                // Hands over the user's side and both shirt indices before showing the matchup
                // screen.
                game.setSelection(userSide, o);
                game.showMatchup(round);
            }
        }
        if (userPlays == false) {
            // With the user out, the round is simulated at once; r is not read because no match
            // involves userTeam.
            advanceRound(new int[]{0, 0});
        }
    }

    public void advanceRound(int[] r) {
        // round is raised first, so below, round - 1 is the round just played.
        round++;
        userWon = 0;
        for (int i = 0; i < bracket[round - 1].length; i++) {
            if (bracket[round - 1][i][0] != userTeam && bracket[round - 1][i][1] != userTeam) {
                // computer match: random goals scaled down by team number, ties broken randomly
                bracket[round - 1][i][2] = (byte) (Math.abs(random.nextInt())
                        % 6 * (100 - bracket[round - 1][i][0] * 5) / 100);
                bracket[round - 1][i][3] = (byte) (Math.abs(random.nextInt())
                        % 6 * (100 - bracket[round - 1][i][1] * 5) / 100);
                if (bracket[round - 1][i][2] == bracket[round - 1][i][3]) {
                    // A draw gives one extra goal to a random side (score index 2 or 3), so every
                    // simulated match has a winner.
                    bracket[round - 1][i][2 + Math.abs(random.nextInt()) % 2]++;
                }
            } else {
                // The user's match takes r as given, home goals first; a draw leaves userWon at 0.
                bracket[round - 1][i][2] = (byte) r[0];
                bracket[round - 1][i][3] = (byte) r[1];
                if (bracket[round - 1][i][0] == userTeam && r[0] > r[1]) {
                    userWon = 1;
                }
                if (bracket[round - 1][i][1] == userTeam && r[0] < r[1]) {
                    userWon = 1;
                }
            }
        }

        // After the final, round is 4 and there is no next round to seed.
        if (round < 4) {
            for (int i = 0; i < bracket[round - 1].length; i++) {
                // Ties go to the away team. The winner of match i fills slot i % 2 of match i / 2,
                // e.g. matches 4 and 5 feed match 2 as home and away.
                if (bracket[round - 1][i][2] > bracket[round - 1][i][3]) {
                    bracket[round][i / 2][i % 2] = bracket[round - 1][i][0];
                } else {
                    bracket[round][i / 2][i % 2] = bracket[round - 1][i][1];
                }
            }
        }
        // Saving before the display means a restart resumes with the scores just recorded.
        saveState();
        showBracket();
    }

    public void showBracket() {
        // The inner canvas reads round, bracket and userTeam straight from this Tournament.
        BracketCanvas bc = new BracketCanvas();
        Display d = Display.getDisplay(game);
        d.setCurrent(bc);
        bc = null;
    }

    public class BracketCanvas extends Canvas implements Runnable {

        /**
         * Index of the first of the two matches on the current page of bracket[round - 1].
         */
        private int firstMatch;
        /**
         * 0 shows the results page; 1 to 9 are the transition frames that run draws between
         * rounds.
         */
        private int frame;
        private Thread timer;
        /**
         * Blocks keys while the transition thread runs.
         */
        private boolean anim;

        public BracketCanvas() {
            firstMatch = 0;
            frame = 0;
            anim = false;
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
            if (anim) {
                return;
            }
            // Each key turns a page of two matches; the opening round's 8 matches take four
            // presses, the fourth of which moves on, and the final's single match takes one.
            firstMatch += 2;
            if (firstMatch >= bracket[round - 1].length) {
                if (round < 4) {
                    startAnimation();
                } else {
                    // After the final the save is removed, and userWon, set from the user's final
                    // score, picks the cup screen or the menu.
                    deleteSave();
                    if (userWon == 1) {
                        game.showCup(1);
                    } else {
                        game.showMenu();
                    }
                }
            } else {
                repaint();
            }
        }

        public void paint(Graphics g) {
            g.setColor(0x6D55);
            g.fillRect(0, 0, getWidth(), getHeight());

            if (frame == 0) {
                g.setColor(0x88);
                g.fillRect(0, 0, getWidth(), 16);
                g.setColor(0xffff00);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                // round here counts finished rounds, so the heading names the round just played.
                if (round == 1) {
                    g.drawString("Opening Game", getWidth() / 2, 4, Graphics.TOP | Graphics.HCENTER);
                } else if (round == 2) {
                    g.drawString("Quarter Finals", getWidth() / 2, 4, Graphics.TOP | Graphics.HCENTER);
                } else if (round == 3) {
                    g.drawString("Semi Finals", getWidth() / 2, 4, Graphics.TOP | Graphics.HCENTER);
                } else {
                    g.drawString("FINAL", getWidth() / 2, 4, Graphics.TOP | Graphics.HCENTER);
                }

                g.drawImage(game.images.statImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                // two matches per page
                for (int j = firstMatch; j < firstMatch + 2; j++) {
                    int z = 0;
                    // The single match of the final is drawn 16 pixels lower.
                    if (round == 4) {
                        z = 16;
                    }
                    if (j >= bracket[round - 1].length) {
                        break;
                    }
                    g.setColor(0xffffff);
                    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.drawString(":", getWidth() / 2, 15 + (j - firstMatch) * 22 + 11 + z,
                            Graphics.TOP | Graphics.HCENTER);
                    // The higher score and its team code show in yellow, and the user's team is
                    // drawn in red over that.
                    if (bracket[round - 1][j][2] > bracket[round - 1][j][3]) {
                        g.setColor(0xffff00);
                    } else {
                        g.setColor(0xffffff);
                    }
                    if (bracket[round - 1][j][0] == userTeam) {
                        g.setColor(0xff0000);
                    }
                    g.drawString(GameStrings.teamCodes[bracket[round - 1][j][0] - 1], getWidth() / 2
                            - 2, 16 + (j - firstMatch) * 22 + z, Graphics.TOP | Graphics.RIGHT);
                    g.drawString(bracket[round - 1][j][2] + "", getWidth() / 2 - 3, 15 + (j - firstMatch)
                            * 22 + 11 + z, Graphics.TOP | Graphics.RIGHT);
                    if (bracket[round - 1][j][2] < bracket[round - 1][j][3]) {
                        g.setColor(0xffff00);
                    } else {
                        g.setColor(0xffffff);
                    }
                    if (bracket[round - 1][j][1] == userTeam) {
                        g.setColor(0xff0000);
                    }
                    g.drawString(bracket[round - 1][j][3] + "", getWidth() / 2 + 3, 15
                            + (j - firstMatch) * 22 + 11 + z, Graphics.TOP | Graphics.LEFT);
                    g.drawString(GameStrings.teamCodes[bracket[round - 1][j][1] - 1],
                            getWidth() / 2 + 2, 16 + (j - firstMatch) * 22 + z, Graphics.TOP
                            | Graphics.LEFT);
                }
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.setColor(0xffffff);
                g.drawString("Press Any Key", getWidth() / 2, 58, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawImage(game.images.statImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.setColor(0xffffff);
                // blink the name of the next round
                if (frame % 2 == 1) {
                    if (round == 1) {
                        g.drawString("Quarter Finals", getWidth() / 2, getHeight() / 2 + 4,
                                Graphics.BOTTOM | Graphics.HCENTER);
                    }
                    if (round == 2) {
                        g.drawString("Semi Finals", getWidth() / 2, getHeight() / 2 + 4,
                                Graphics.BOTTOM | Graphics.HCENTER);
                    }
                    if (round == 3) {
                        g.drawString("FINAL", getWidth() / 2, getHeight() / 2 + 4, Graphics.BOTTOM
                                | Graphics.HCENTER);
                    }
                }
            }
        }

        public void startAnimation() {
            anim = true;
            if (timer != null) {
                timer = null;
            }
            timer = new Thread(this);
            timer.start();
        }

        public void run() {
            // At 250 ms per frame the transition lasts about 2.25 seconds before the next round
            // begins.
            for (frame = 1; frame < 10; frame++) {
                repaint();
                try {
                    Thread.sleep(250);
                } catch (Exception ie) {
                }
            }
            if (round < 4) {
                // startAnimation is only reached with round below 4, so this branch plays the next
                // round.
                playRound();
            } else {
                game.showMenu();
            }
            anim = false;
        }
    }

}
