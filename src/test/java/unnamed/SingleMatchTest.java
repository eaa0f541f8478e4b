package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import FenmeVio.FenmeVio_2;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 6 to 8 in one run of the program: a single match picked from the menu, played, paused;
 * Exit from the pause menu comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SingleMatchTest {

    static FenmeVio_2 game;

    @BeforeClass
    public static void launch() {
        game = Phone.start();
    }

    // Start > Single Match > kits > formation > kick-off side
    static Table pickSingleMatch(int[] kitKeys, int[] formationKeys) {
        Phone.press(Canvas.KEY_NUM1);
        Phone.pause(150);
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor(FenmeVio_2.LeagueMenuCanvas.class);
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor(TeamSelectCanvas2.class);
        Phone.press(kitKeys);
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor(StrategyCanvas.class);
        Phone.press(formationKeys);
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor(KickoffCanvas.class);
        Phone.pause(150);
        Phone.press(Canvas.KEY_NUM7);
        return Phone.waitFor(Table.class);
    }

    // Plays on to full time with the given score.
    static void endAt(Table table, int home, int away) {
        synchronized (table) {
            table.score[0] = home;
            table.score[1] = away;
            table.clock.millis = 179900;
            // a kick in the last tick may take a millisecond off the clock
            table.tick();
            table.tick();
        }
    }

    @Test
    public void job6ASingleMatchStartsWithThePicksAndEndsInTheMenu() {
        // kit 0 to 1 clashes with the other side's kit 1 and skips to 2; 6 moves to side 1, whose
        // kit goes from 1 to 0; formation 0 wraps up to 5
        Table table = pickSingleMatch(new int[]{Canvas.KEY_NUM8, Canvas.KEY_NUM6, Canvas.KEY_NUM2},
                new int[]{Canvas.KEY_NUM2});
        synchronized (table) {
            assertEquals("the user plays side 1, which attacks the top end", 2, table.userSide);
            assertEquals(1, table.teamRods[0].team);
            assertEquals(0, table.opponentRods[0].team);
            for (int i = 0; i < 8; i++) {
                assertEquals(GameTables.playerPositions[5][0][i], table.teamRods[i].xPos, 900);
            }
            if (game.kickoffSide == 1) {
                assertTrue(table.ball.firstRun);
                assertEquals(0, table.teamRods[9].yPos);
            } else {
                assertFalse(table.opponentRods[9].human);
                assertTrue(table.ball.lastOwner == table.opponentRods[9] || table.ball.owner == table.opponentRods[9]
                        || !table.ball.firstRun);
            }
        }
        endAt(table, 2, 1);
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor(FenmeVio_2.MenuCanvas.class);
    }

    @Test
    public void job7AGoalCountsAndFullTimeEndsTheMatch() {
        Table table = pickSingleMatch(new int[0], new int[0]);
        synchronized (table) {
            // the user (side 1 now) puts the ball past the top keeper
            table.ball.attach(table.teamRods[9]);
            table.ball.release();
            table.ball.firstRun = false;
            table.ball.posX = 200;
            table.ball.posY = 4950;
            table.tick();
            assertEquals(1, table.score[1]);
            assertEquals(0, table.score[0]);
            // after the goal the other team kicks off
            for (int i = 0; i < 21; i++) {
                table.tick();
            }
            assertEquals(0, table.opponentRods[9].xPos);
            assertEquals(0, table.opponentRods[9].yPos);
        }
        // the match goes on until the clock runs out
        Phone.press(Canvas.KEY_POUND);
        assertSame(table, Phone.current());
        endAt(table, 0, 1);
        int clock = table.clock.millis;
        Phone.pause(300);
        assertEquals(clock, table.clock.millis);
        Phone.press(Canvas.KEY_NUM0);
        Phone.waitFor(FenmeVio_2.MenuCanvas.class);
    }

    @Test
    public void job8PauseMenuContinuesEndsAndComputesTheMatch() {
        Table table = pickSingleMatch(new int[0], new int[0]);
        synchronized (table) {
            table.score[1] = 3;
        }
        // Back and Continue resume the same match
        Phone.pauseMatch();
        Phone.press(Phone.BACK);
        assertSame(table, Phone.waitFor(Table.class));
        Phone.pauseMatch();
        Phone.press(Canvas.KEY_NUM5);
        assertSame(table, Phone.waitFor(Table.class));
        assertEquals(3, table.score[1]);

        // Quick Match computes the rest and shows the final score
        Phone.pauseMatch();
        Phone.press(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
        Phone.waitFor(Table.class);
        assertNotEquals(table.score[0], table.score[1]);
        assertTrue(table.score[1] >= 3);
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor(FenmeVio_2.MenuCanvas.class);

        // End Game leaves to the menu
        pickSingleMatch(new int[0], new int[0]);
        Phone.pauseMatch();
        Phone.press(Canvas.KEY_NUM8, Canvas.KEY_NUM5);
        Phone.waitFor(FenmeVio_2.MenuCanvas.class);
    }

    @Test
    public void job8zExitInThePauseMenuEndsTheProgram() {
        pickSingleMatch(new int[0], new int[0]);
        Phone.pauseMatch();
        Phone.press(Canvas.KEY_NUM2, Canvas.KEY_NUM5);
        Phone.waitUntil(() -> FenmeVio_2.getInstance() == null, "the MIDlet to end");
        assertNull(org.microemu.MIDletBridge.getMIDletContext(game));
    }
}
