package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import FenmeVio.FenmeVio_2;

import com.siemens.mp.game.Vibrator;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the match, on a match that is set up but not shown, so that the test drives its
 * ticks. The user plays kit side 0 and attacks the top end (+y).
 */
public class MatchRulesTest {

    static FenmeVio_2 game;
    Table table;

    @BeforeClass
    public static void launch() {
        game = Phone.start();
    }

    @Before
    public void newMatch() {
        game.matchIndex = 0;
        table = new Table(game);
        table.random = new Random(7);
        table.setup(0, 0, new int[]{0, 1}, 0);
    }

    // The ball leaves the field where the given rod last played it.
    private void playOut(Rod lastPlayer, int x, int y) {
        table.ball.attach(lastPlayer);
        table.ball.release();
        table.ball.firstRun = false;
        table.ball.posX = x;
        table.ball.posY = y;
        table.tick();
    }

    private void tickUntilLive() {
        for (int i = 0; i < 60 && table.ball.stopped; i++) {
            table.tick();
        }
        assertFalse("play resumes by itself", table.ball.stopped);
    }

    @Test
    public void sideLineThrowInsRestartPlayForBothTeams() {
        playOut(table.teamRods[2], 3100, 1000);
        assertTrue(table.ball.stopped);
        tickUntilLive();
        assertSame("the computer's rod 6 throws in", table.opponentRods[6], table.ball.lastOwner);
        assertTrue(Math.abs(table.ball.posX) < 3000);

        playOut(table.opponentRods[2], -3100, -1000);
        table.tick();
        assertSame("the user's rod 6 holds the ball on the line", table.teamRods[6], table.ball.owner);
        assertSame(table.teamRods[6], table.activeRod);
        table.keyPressed(Canvas.KEY_NUM0);
        table.tick();
        assertFalse(table.ball.stopped);
        assertSame(table.teamRods[6], table.ball.lastOwner);
        assertFalse(table.teamRods[6].returning);
        assertTrue(Math.abs(table.ball.posX) < 3000);
    }

    @Test
    public void endLinesGiveCornersAndGoalKicks() {
        // over the user's own end line: the computer's corner
        playOut(table.teamRods[0], 2000, -5100);
        assertEquals(-5000, table.ball.posY);
        tickUntilLive();
        assertSame(table.opponentRods[7], table.ball.lastOwner);

        // over the computer's end line by the computer: the user's corner, thrown in by itself
        playOut(table.opponentRods[0], -2000, 5100);
        tickUntilLive();
        assertSame(table.teamRods[5], table.ball.lastOwner);

        // over the computer's end line by the user: the computer's keeper takes a goal kick
        playOut(table.teamRods[9], 2000, 5100);
        assertSame(table.opponentKeeper, table.ball.owner);
        assertSame(table.teamKeeper, table.activeRod);

        // over the user's end line by the computer: the user's keeper
        playOut(table.opponentRods[9], -2000, -5100);
        assertSame(table.teamKeeper, table.ball.owner);
    }

    @Test
    public void aGoalCountsAtEachEndAndTheOtherTeamKicksOff() {
        playOut(table.teamRods[9], 300, 4950);
        assertEquals(1, table.score[0]);
        for (int i = 0; i < 21; i++) {
            table.tick();
        }
        assertEquals(0, table.opponentRods[9].yPos);
        assertEquals(0, table.ball.posX);
        assertTrue(table.ball.firstRun);
        assertTrue("the keepers face the field", table.teamKeeper.getFrame() >= 0 && table.opponentKeeper.getFrame() >= 0);

        playOut(table.opponentRods[9], -300, -4950);
        assertEquals(1, table.score[1]);
    }

    @Test
    public void aShotDownTheFieldSlowsAndStops() {
        Rod kicker = table.opponentRods[9];
        kicker.xPos = 0;
        kicker.yPos = 2500;
        table.ball.attach(kicker);
        table.ball.queueShot((byte) 2);
        for (int i = 0; i < 50; i++) {
            table.ball.update();
        }
        assertTrue(table.ball.posY < 0);
        assertTrue("the ball stops in the field", table.ball.posY > -3700);
    }

    @Test
    public void aLevelScoreAtFullTimeGoesToGoldenGoal() {
        table.clock.millis = 179950;
        table.tick();
        assertTrue(table.goldenGoal);
        for (int i = 0; i < 21; i++) {
            table.tick();
        }
        int clock = table.clock.millis;
        playOut(table.opponentRods[9], 0, -4950);
        assertEquals(1, table.score[1]);
        // the golden goal ends the match: the clock stops and a key leaves it
        table.tick();
        assertEquals(clock, table.clock.millis);
        game.continueLeague = false;
        table.keyPressed(Canvas.KEY_NUM5);
        Phone.waitFor(FenmeVio_2.MenuCanvas.class);
    }

    @Test
    public void quickMatchComputesTheRestAndAlwaysHasAWinner() {
        table.score[0] = 2;
        table.score[1] = 2;
        table.clock.millis = 179000;
        table.quickMatch();
        // too little time is left for a goal: only the golden goal decides
        assertEquals(5, table.score[0] + table.score[1]);

        newMatch();
        table.quickMatch();
        assertNotEquals(table.score[0], table.score[1]);
        assertTrue(table.score[0] <= 6 && table.score[1] <= 6);
    }

    @Test
    public void theUserMovesPassesShootsAndTackles() {
        Rod kicker = table.teamRods[9];
        table.tick();
        assertSame(kicker, table.ball.owner);
        // 5 plays the kick-off to rod 8, which waits beside it
        table.keyPressed(Canvas.KEY_NUM5);
        for (int i = 0; i < 6 && table.ball.owner != table.teamRods[8]; i++) {
            table.tick();
        }
        assertSame(table.teamRods[8], table.ball.owner);
        assertSame(table.teamRods[8], table.activeRod);

        // 2 walks up (+y) with the ball until the key is released
        int y = table.activeRod.yPos;
        table.keyPressed(Canvas.KEY_NUM2);
        table.tick();
        table.tick();
        table.keyReleased(Canvas.KEY_NUM2);
        assertTrue(table.activeRod.yPos > y);
        y = table.activeRod.yPos;
        table.tick();
        assertEquals(y, table.activeRod.yPos);

        // 0 passes to the nearest idle team-mate, who becomes the active rod
        Rod passer = table.activeRod;
        table.keyPressed(Canvas.KEY_NUM0);
        table.tick();
        assertSame(passer, table.ball.lastOwner);
        assertTrue(table.activeRod != passer);

        // 5 with the ball in front of the goal shoots; the power bar shows first
        Rod shooter = table.teamRods[9];
        shooter.xPos = 0;
        shooter.yPos = 3000;
        shooter.clearActions();
        shooter.setPose((byte) 1);
        shooter.commitPose();
        table.ball.attach(shooter);
        table.activeRod = shooter;
        table.ball.update();
        assertTrue(table.ball.charging);
        table.keyPressed(Canvas.KEY_NUM5);
        table.tick();
        assertSame(shooter, table.ball.lastOwner);
        assertTrue(table.ball.posY > 3000);

        // 5 without the ball tackles, and the phone buzzes while Vibra is on
        game.options[2] = true;
        Vibrator.lastDuration = 0;
        table.keyPressed(Canvas.KEY_NUM5);
        assertTrue(Vibrator.lastDuration > 0);
    }

    @Test
    public void aKitSkipsTheOtherSidesKitAndWrapsAround() {
        int[] kits = {0, 1};
        TeamSelectCanvas2 picker = new TeamSelectCanvas2(game, 0, kits);
        picker.keyPressed(Canvas.KEY_NUM8);
        assertArrayEquals(new int[]{2, 1}, kits);
        picker.keyPressed(Canvas.KEY_NUM2);
        picker.keyPressed(Canvas.KEY_NUM2);
        assertArrayEquals(new int[]{7, 1}, kits);
    }
}
