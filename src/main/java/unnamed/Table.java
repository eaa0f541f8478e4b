package unnamed;

import FenmeVio.FenmeVio_2;

import com.siemens.mp.game.Light;
import com.siemens.mp.game.Sound;
import com.siemens.mp.game.Vibrator;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The match. The field runs x -3000..3000 and y -5000..5000; the user's team attacks +y, which is
 * up on the screen. Each 100 ms tick moves the rods and the ball; the screen follows the ball.
 */
public class Table extends Canvas implements Runnable {

    // Playing time of a match before golden goal: 90 minutes on the clock.
    private static final int MATCH_MILLIS = 180000;

    private static final int PLAY = 0;
    private static final int GOAL = 1;
    private static final int GOLDEN_GOAL = 2;
    private static final int FINAL = 3;
    static final int DEAD_BALL = 4;

    // The pose each key 1..9 gives, from Rod's moveOffsets; 5 is no pose.
    private static final byte[] keyPoses = {0, 8, 1, 5, 3, 0, 4, 7, 2, 6};

    private FenmeVio_2 game;
    public Random random;
    public PlayerController ball;
    public Rod[] teamRods;
    public Rod[] opponentRods;
    public Rod teamKeeper;
    public Rod opponentKeeper;
    public Rod activeRod;
    public int userSide;
    public int level;
    public int difficulty;
    public int interceptCount;
    public Clock clock;
    public int[] score;
    public boolean goldenGoal;

    private int[] selection;
    private int teamSide;
    private int kickoffSide;
    private int formation;
    private int opponentFormation;
    private int phase;
    private int phaseTicks;
    private int nextKickoff;
    private boolean throwRequested;
    private boolean showTime;
    private Thread thread;

    public Table(FenmeVio_2 game) {
        this.game = game;
        random = new Random();
        ball = new PlayerController(this);
        teamRods = new Rod[10];
        opponentRods = new Rod[10];
        for (int i = 0; i < teamRods.length; i++) {
            teamRods[i] = new Rod(this, true);
            opponentRods[i] = new Rod(this, false);
        }
        teamKeeper = new Rod(this, true);
        opponentKeeper = new Rod(this, false);
    }

    /**
     * A new match: the user's formation, the user's kit side, the two kits and the side that
     * kicks off. The computer's team picks one of the six formations.
     */
    public synchronized void setup(int strategy, int teamSide, int[] selection, int kickoffSide) {
        this.teamSide = teamSide;
        this.selection = selection;
        this.kickoffSide = kickoffSide;
        userSide = teamSide + 1;
        formation = strategy;
        opponentFormation = Math.abs(random.nextInt()) % GameTables.formationLayouts.length;
        // Later cup rounds are harder.
        level = game.matchIndex + 1;
        difficulty = game.matchIndex / 2;
        score = new int[2];
        clock = new Clock();
        goldenGoal = false;
        showTime = false;
        kickOff(kickoffSide);
    }

    public synchronized void resume() {
        // A key released while the pause menu was shown never reached the rod.
        activeRod.commitPose();
    }

    public synchronized void finish() {
        phase = FINAL;
    }

    /**
     * Computes the rest of the match: up to five goals a side, in proportion to the time left; a
     * level score is settled by a golden goal.
     */
    public synchronized void quickMatch() {
        int rest = goldenGoal ? 0 : Math.max(0, MATCH_MILLIS - clock.millis);
        for (int i = 0; i < score.length; i++) {
            score[i] += Math.abs(random.nextInt()) % 6 * rest / MATCH_MILLIS;
        }
        if (score[0] == score[1]) {
            score[Math.abs(random.nextInt()) % 2]++;
        }
        phase = FINAL;
    }

    /**
     * Both teams in formation; rods 9 and 8 of the kicking team wait on the centre line, 9 at the
     * ball and 8 beside it to +x.
     */
    private void kickOff(int team) {
        for (int i = 0; i < teamRods.length; i++) {
            teamRods[i].initPosition(GameTables.playerPositions[formation][0][i], GameTables.playerPositions[formation][1][i],
                    teamSide, GameTables.positionRanks[formation][i]);
            opponentRods[i].initPosition(GameTables.playerPositions[opponentFormation][0][i],
                    GameTables.playerPositions[opponentFormation][1][i], 1 - teamSide, GameTables.positionRanks[opponentFormation][i]);
        }
        teamKeeper.resetPosition(teamSide);
        opponentKeeper.resetPosition(1 - teamSide);
        ball.reset();
        Rod[] kickers = team == teamSide ? teamRods : opponentRods;
        kickers[9].xPos = 0;
        kickers[9].yPos = 0;
        kickers[8].xPos = 500;
        kickers[8].yPos = 0;
        activeRod = teamRods[9];
        interceptCount = 0;
        setPhase(PLAY);
    }

    public void setPhase(int phase) {
        this.phase = phase;
        phaseTicks = 0;
        throwRequested = false;
    }

    /**
     * The ball crossed an end line inside the goal mouth; the top end is attacked by the user's
     * team. The conceding team kicks off, unless the goal was golden.
     */
    public void scoreGoal(boolean top) {
        int scorer = top ? teamSide : 1 - teamSide;
        score[scorer]++;
        nextKickoff = 1 - scorer;
        setPhase(goldenGoal ? FINAL : GOAL);
    }

    /**
     * The team on the ball. The computer's rods press while the user's team has it, but not after
     * a shot at goal (pressing 0): the keeper deals with that.
     */
    public void activateTeam(int team) {
        activateTeam(team, 1);
    }

    public void activateTeam(int team, int pressing) {
        for (int i = 0; i < opponentRods.length; i++) {
            opponentRods[i].aggressive = pressing != 0 && team == teamSide;
        }
        // The user's keeper passes to the active rod, so that must be a field rod.
        if (team == teamSide && activeRod == teamKeeper) {
            activeRod = nearestRod();
        }
    }

    /**
     * A failed tackle forced the holder to pass: the tackling team chases the pass.
     */
    public void changePossession(int team) {
        for (int i = 0; i < opponentRods.length; i++) {
            opponentRods[i].aggressive = opponentRods[i].team == team;
        }
    }

    public boolean nearby(int x, int y, int x2, int y2, int w, int h) {
        return Math.abs(x - x2) < w && Math.abs(y - y2) < h;
    }

    // The user's field rod nearest the ball, other than the active one.
    private Rod nearestRod() {
        Rod nearest = null;
        int best = 0;
        for (int i = 0; i < teamRods.length; i++) {
            int dx = (teamRods[i].xPos - ball.posX) / 10, dy = (teamRods[i].yPos - ball.posY) / 10;
            if (teamRods[i] != activeRod && (nearest == null || dx * dx + dy * dy < best)) {
                nearest = teamRods[i];
                best = dx * dx + dy * dy;
            }
        }
        return nearest;
    }

    public void onShot() {
        playTone(1200, 60);
    }

    public void onStart() {
        playTone(1600, 100);
    }

    public void onAim() {
        playTone(800, 40);
    }

    public void notifyBlock() {
        if (game.isVibraOn()) {
            Vibrator.triggerVibrator(150);
        }
    }

    private void playTone(int freq, int millis) {
        if (game.isSoundOn()) {
            Sound.playTone(freq, millis);
        }
    }

    public synchronized void tick() {
        if (phase == FINAL) {
            return;
        }
        if (phase == GOAL || phase == GOLDEN_GOAL) {
            if (++phaseTicks > 20) {
                kickOff(nextKickoff);
            }
            repaint();
            return;
        }
        for (int i = 0; i < teamRods.length; i++) {
            teamRods[i].update();
        }
        for (int i = 0; i < opponentRods.length; i++) {
            opponentRods[i].updateOpponent();
        }
        teamKeeper.updateGoalkeeper();
        opponentKeeper.updateOpponentKeeper();
        // The user's rod holding a dead ball throws it on 0 or 5, or by itself after 2.5 s.
        if (phase == DEAD_BALL && activeRod.returning && ball.owner == activeRod
                && (throwRequested || ++phaseTicks > 25)) {
            Rod thrower = activeRod;
            thrower.returning = false;
            thrower.findPassTarget();
            ball.queueAim(thrower.passTarget);
            if (thrower.passTarget != null) {
                activeRod = thrower.passTarget;
            }
        }
        ball.update();
        if (interceptCount > 0) {
            interceptCount--;
        }
        if (phase == DEAD_BALL && !ball.stopped && !activeRod.returning) {
            setPhase(PLAY);
        }
        if (phase == PLAY) {
            clock.millis += 100;
            if (!goldenGoal && clock.millis >= MATCH_MILLIS) {
                if (score[0] == score[1]) {
                    goldenGoal = true;
                    nextKickoff = kickoffSide;
                    setPhase(GOLDEN_GOAL);
                } else {
                    setPhase(FINAL);
                }
            }
        }
        repaint();
    }

    public void run() {
        Thread me = Thread.currentThread();
        while (thread == me) {
            tick();
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }

    public void showNotify() {
        if (game.isLightOn()) {
            Light.setLightOn();
        }
        thread = new Thread(this);
        thread.start();
    }

    public void hideNotify() {
        thread = null;
        Light.setLightOff();
    }

    public synchronized void keyPressed(int keyCode) {
        if (phase == FINAL) {
            if (game.continueLeague) {
                game.advanceTournament(new int[]{score[0], score[1]});
            } else {
                game.showMenu();
            }
            return;
        }
        // -4: right soft key
        if (keyCode == -4) {
            game.showPauseMenu();
        } else if (keyCode == Canvas.KEY_POUND) {
            showTime = !showTime;
        } else if (activeRod.returning) {
            throwRequested = keyCode == Canvas.KEY_NUM0 || keyCode == Canvas.KEY_NUM5;
        } else if (keyCode == Canvas.KEY_NUM5) {
            if (ball.owner != activeRod) {
                activeRod.block();
            } else if (activeRod.isIdle()) {
                activeRod.requestShot();
            }
        } else if (keyCode == Canvas.KEY_NUM0) {
            if (ball.owner == activeRod && activeRod.isIdle()) {
                activeRod.findPassTarget();
                activeRod.requestPass();
            }
        } else if (keyCode == Canvas.KEY_STAR) {
            if (ball.owner != activeRod) {
                activeRod.commitPose();
                activeRod = nearestRod();
            }
        } else if (keyCode > Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            activeRod.setPose(keyPoses[keyCode - Canvas.KEY_NUM0]);
        }
    }

    public synchronized void keyReleased(int keyCode) {
        if (keyCode > Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 && keyCode != Canvas.KEY_NUM5) {
            activeRod.commitPose();
        }
    }

    public synchronized void paint(Graphics g) {
        int w = getWidth(), h = getHeight();
        // The pitch is drawn at 214x292 and the screen shows the part around the ball.
        int vx = Math.max(0, Math.min(214 - w, ball.screenX() - w / 2));
        int vy = Math.max(0, Math.min(292 - h, ball.screenY() - h / 2));
        g.setColor(0x006000);
        g.fillRect(0, 0, w, h);
        g.translate(-vx, -vy);
        g.setColor(0xFFFFFF);
        g.drawRect(6, 12, 202, 268);
        g.drawLine(6, 146, 208, 146);
        g.drawArc(87, 126, 40, 40, 0, 360);
        g.drawRect(67, 12, 80, 30);
        g.drawRect(67, 250, 80, 30);
        // goal mouths, |x| < 780
        g.fillRect(81, 8, 53, 4);
        g.fillRect(81, 281, 53, 4);
        for (int i = 0; i < teamRods.length; i++) {
            drawRod(g, teamRods[i]);
            drawRod(g, opponentRods[i]);
        }
        drawRod(g, teamKeeper);
        drawRod(g, opponentKeeper);
        g.setColor(0xFFFFFF);
        g.fillRect(ball.screenX() - 1, ball.screenY() - 1, 3, 3);
        g.setColor(0);
        g.drawRect(ball.screenX() - 2, ball.screenY() - 2, 4, 4);
        g.translate(vx, vy);

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        int fh = g.getFont().getHeight();
        g.setColor(0);
        g.fillRect(0, 0, w, fh);
        g.setColor(GameTables.shirtColors[selection[0]]);
        g.fillRect(2, 2, 6, fh - 4);
        g.setColor(GameTables.shirtColors[selection[1]]);
        g.fillRect(32, 2, 6, fh - 4);
        g.setColor(0xFFFFFF);
        g.drawString(score[0] + ":" + score[1], 20, 0, Graphics.TOP | Graphics.HCENTER);
        if (showTime) {
            g.drawString(clock.millis * 90 / MATCH_MILLIS + "'", w - 2, 0, Graphics.TOP | Graphics.RIGHT);
        }
        if (ball.charging) {
            g.setColor(0xFFFFFF);
            g.drawRect(2, h - 6, w - 5, 4);
            g.setColor(0xFF0000);
            g.fillRect(3, h - 5, (w - 6) * ball.power / 100, 3);
        }
        String[] lines = null;
        if (phase == GOAL) {
            lines = new String[]{"GOAL!"};
        } else if (phase == GOLDEN_GOAL) {
            lines = GameStrings.goldenGoalMessage;
        } else if (phase == FINAL) {
            lines = new String[]{"Final Score", score[0] + " : " + score[1], "Press Any Key"};
        }
        if (lines != null) {
            int y = (h - lines.length * fh) / 2;
            g.setColor(0);
            g.fillRect(0, y - 2, w, lines.length * fh + 4);
            g.setColor(0xFFFF00);
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], w / 2, y + i * fh, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    // A player in its kit: shirt, shorts and head from the three colour tables.
    private void drawRod(Graphics g, Rod r) {
        int kit = selection[r.team];
        int x = r.getScreenX(), y = r.getScreenY();
        g.setColor(GameTables.headColors[kit]);
        g.fillRect(x - 1, y - 7, 3, 2);
        g.setColor(GameTables.shirtColors[kit]);
        g.fillRect(x - 2, y - 5, 5, 4);
        g.setColor(GameTables.shortsColors[kit]);
        g.fillRect(x - 2, y - 1, 5, 2);
        if (r == activeRod) {
            g.setColor(0xFFFF00);
            g.drawRect(x - 3, y - 8, 6, 11);
        }
    }

    /**
     * The match clock in milliseconds of play. The ball records the time a kick-off or a keeper
     * kept it waiting, which does not count.
     */
    public static class Clock {
        public int millis;

        public void record(long waited) {
            millis = (int) Math.max(0, millis - waited);
        }
    }
}
