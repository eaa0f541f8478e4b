/*
 * Drives the cup through one launched program. The static game is shared, and the tests run in
 * name order, so each one begins where the last left the screen and the saved store. job09 plays a
 * first round by key presses and job10 reopens the cup it saved. job11 and job12 start fresh cups
 * and feed results straight to advanceTournament.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import FenmeVio.FenmeVio_2;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 9 and 10 and the rules of the cup, in one run of the program.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LeagueTest {

    /**
     * One program serves all four tests and nothing restarts it between them, so their order
     * matters.
     */
    static FenmeVio_2 game;

    @BeforeClass
    public static void launch() {
        game = Phone.start();
    }

    /**
     * Looked up again on each call instead of being kept in a field.
     */
    static Tournament cup() {
        return FenmeVio_2.getTournament(game);
    }

    // the index of the match that the team plays in the round
    static int matchOf(int team, int round) {
        // Slots 0 and 1 of a match hold its team numbers and slots 2 and 3 its goals; -1 means the
        // team has no match in that round.
        for (int i = 0; i < cup().bracket[round].length; i++) {
            if (cup().bracket[round][i][0] == team || cup().bracket[round][i][1] == team) {
                return i;
            }
        }
        return -1;
    }

    static void openLeagueMenu() {
        Phone.waitFor(FenmeVio_2.MenuCanvas.class);
        // As in the main menu tests, a first key ends the idle animation, which swallows keys; the
        // pause lets it end before 5 selects.
        Phone.press(Canvas.KEY_NUM1);
        Phone.pause(150);
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor(FenmeVio_2.LeagueMenuCanvas.class);
    }

    // Pages through the bracket; after the last page the cup goes on by itself.
    static void pageThroughBracket() {
        Phone.waitFor(Tournament.BracketCanvas.class);
        // round has already moved on, so round - 1 is the round just played; with two matches a
        // page, 8 matches give 4 pages and the final gives 1.
        int pages = (cup().bracket[cup().round - 1].length + 1) / 2;
        for (int i = 0; i < pages; i++) {
            Phone.press(Canvas.KEY_NUM5);
        }
    }

    @Test
    public void job09ARoundOfTheWinnersLeagueIsPlayedAndTheCupGoesOn() throws Exception {
        openLeagueMenu();
        Phone.press(Canvas.KEY_NUM8, Canvas.KEY_NUM5);
        Phone.waitFor(TeamSelectCanvas.class);
        // keys while the confirmed team blinks change nothing
        Phone.press(Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM5);
        MatchupCanvas matchup = Phone.waitFor(MatchupCanvas.class);
        Phone.pause(500);
        // Still the same canvas half a second later, so no second draw replaced it.
        assertSame("the cup is drawn once", matchup, Phone.current());

        // a random draw of all 16 teams, the user's team 2 among them
        byte[] teams = new byte[16];
        for (int i = 0; i < 8; i++) {
            teams[2 * i] = cup().bracket[0][i][0];
            teams[2 * i + 1] = cup().bracket[0][i][1];
        }
        Arrays.sort(teams);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}, teams);
        int match = matchOf(2, 0);
        byte[] pair = cup().bracket[0][match];
        // Team numbers start at 1, hence the - 1; the first team shows its name on side 0 and the
        // second its code on side 1.
        assertEquals(GameStrings.teamNames[pair[0] - 1], game.matchTeamNames[0]);
        assertEquals(GameStrings.teamCodes[pair[1] - 1], game.matchTeamCodes[1]);

        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor(StrategyCanvas.class);
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor(KickoffCanvas.class);
        Phone.pause(150);
        Phone.press(Canvas.KEY_NUM9);
        Table table = Phone.waitFor(Table.class);
        // Table.setup sets userSide to the kit side plus one, so kit side 0 reads 1.
        int userSide = pair[0] == 2 ? 0 : 1;
        assertEquals(userSide + 1, table.userSide);
        // Table's tick and key methods lock the table while its thread runs, so this write takes
        // the same lock.
        synchronized (table) {
            table.score[userSide] = 9;
        }
        Phone.pauseMatch();
        Phone.press(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
        Phone.waitFor(Table.class);
        // With the match over, a key on the table passes the score to advanceTournament, as
        // continueLeague is set.
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor(Tournament.BracketCanvas.class);

        // the user's result and the simulated ones; winners go on, the cup is saved
        assertEquals(1, cup().round);
        assertEquals(table.score[0], cup().bracket[0][match][2]);
        assertEquals(table.score[1], cup().bracket[0][match][3]);
        for (int i = 0; i < 8; i++) {
            byte[] m = cup().bracket[0][i];
            // Each match has a winner, who takes slot i % 2 of match i / 2 next round: match 5's
            // winner goes to bracket[1][2][1].
            assertNotEquals(m[2], m[3]);
            assertEquals(m[2] > m[3] ? m[0] : m[1], cup().bracket[1][i / 2][i % 2]);
        }
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("wleague"));
        pageThroughBracket();
        Phone.waitFor(MatchupCanvas.class);
        // Once the pages are done, the next matchup comes with matchIndex 1, which Table.setup
        // reads for level and difficulty.
        assertEquals(1, game.matchIndex);
    }

    @Test
    public void job10ContinueLeagueGoesOnWithTheSavedCup() {
        Phone.press(Phone.HANG_UP);
        // the program's next start reads the saved cup
        Tournament restarted = new Tournament(game);
        // Reading the store alone restores round 1 and the second round's first pairing.
        assertTrue(restarted.ready);
        assertEquals(1, restarted.round);
        assertArrayEquals(cup().bracket[1][0], restarted.bracket[1][0]);

        openLeagueMenu();
        // Two 8s pick the row below the one job09 chose; the asserts show it resumes the saved
        // cup.
        Phone.press(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
        Phone.waitFor(MatchupCanvas.class);
        assertTrue(game.continueLeague);
        assertEquals(1, game.matchIndex);
        Phone.press(Phone.HANG_UP);
        Phone.waitFor(FenmeVio_2.MenuCanvas.class);
    }

    @Test
    public void job11TheAwayTeamGoesOnWhenLevelAndWinningTheFinalShowsTheCup() throws Exception {
        cup().startTournament(7);
        int match = matchOf(7, 0);
        // At 1:1 the second team of the pair goes on.
        game.advanceTournament(new int[]{1, 1});
        assertEquals(cup().bracket[0][match][1], cup().bracket[1][match / 2][match % 2]);

        game.showMenu();
        Phone.waitFor(FenmeVio_2.MenuCanvas.class);
        cup().startTournament(7);
        for (int round = 0; round < 4; round++) {
            byte[] pair = cup().bracket[round][matchOf(7, round)];
            game.advanceTournament(pair[0] == 7 ? new int[]{2, 0} : new int[]{0, 2});
        }
        pageThroughBracket();
        // The cup screen is an anonymous class inside showCup, found through its enclosing method.
        Phone.waitUntil(() -> Phone.current().getClass().getEnclosingMethod() != null
                && Phone.current().getClass().getEnclosingMethod().getName().equals("showCup"), "the cup");
        assertFalse("the save is removed after the final", cup().ready);
        // listRecordStores returns null when no stores exist, which counts as no wleague.
        assertFalse(Arrays.asList(RecordStore.listRecordStores() == null ? new String[0] : RecordStore.listRecordStores())
                .contains("wleague"));
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor(FenmeVio_2.MenuCanvas.class);
    }

    @Test
    public void job12LosingTheFirstRoundPlaysTheCupToTheEndAndTheMenu() {
        cup().startTournament(7);
        byte[] pair = cup().bracket[0][matchOf(7, 0)];
        game.advanceTournament(pair[0] == 7 ? new int[]{0, 2} : new int[]{2, 0});
        for (int round = 1; round < 4; round++) {
            // Each page-through lets the cup play the next round by itself; the wait checks that
            // the round has moved on with a bracket shown.
            pageThroughBracket();
            final int next = round + 1;
            Phone.waitUntil(() -> cup().round == next && Phone.current() instanceof Tournament.BracketCanvas, "round " + next);
            // Once knocked out, team 7 has no match in any later round.
            assertEquals(-1, matchOf(7, round));
        }
        pageThroughBracket();
        Phone.waitFor(FenmeVio_2.MenuCanvas.class);
        assertFalse(cup().ready);
        // with the store gone, the next start has no cup to continue
        assertFalse(new Tournament(game).ready);
    }
}
