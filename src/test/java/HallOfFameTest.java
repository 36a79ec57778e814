/*
 * Drives the hall of fame both through the emulated MIDlet and through HallOfFame objects built in
 * the test. The screen tests cover the scores command, the name entry that follows a run, a
 * submit, and an exit and restart. They read the table through table(), which waits for the table
 * screen first. The ranking test records scores in turn and reads names and scores back by rank.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The hall of fame: the table, name entry, a restart, and the ranking rules. */
public class HallOfFameTest extends EmulatorTestBase {
    /**
     * What a new store shows: five ranks, each with score 0 and the name aaa.
     */
    private static final String DEFAULT_TABLE = "1. 0 - aaa\n2. 0 - aaa\n3. 0 - aaa\n4. 0 - aaa\n5. 0 - aaa\n";

    /**
     * Waits until the current title is string 2, the table's title, because the screen switch
     * after a command may come later than the call returns.
     */
    private String table() throws Exception {
        waitFor("the table", () -> midlet.getString(2).equals(display.getCurrent().getTitle()));
        Form form = form();
        return ((StringItem) form.get(0)).getText();
    }

    @Test
    public void theCommandShowsTheTableOfANewStore() throws Exception {
        tap();
        command(BaseScreen.scoresCommand);
        assertEquals(DEFAULT_TABLE, table());
        command(BaseScreen.backCommand);
        shows(menu);
    }

    @Test
    public void aQualifyingRunOpensNameEntryAndOneThatDoesNotGoesToTheMenu() throws Exception {
        newGameWithoutLoop();
        crashOut(true);
        // A qualifying run leads, after startApp, to the name entry form rather than to the menu.
        access.startApp();
        Form form = form();
        assertEquals(midlet.getString(7), form.getTitle());
        TextField name = (TextField) form.get(0);
        assertEquals(midlet.getString(8), name.getLabel());
        assertEquals(8, name.getMaxSize());
        name.setString("ann");
        command(BaseScreen.submitCommand);
        assertTrue(table().startsWith("1. 150 - ann\n2. 0 - aaa\n"));
        // A fresh HallOfFame on the same store name reads the submitted name back from storage.
        assertEquals("saved", "ann", new HallOfFame("HallOfFame", "aaa", 0, 1, 5, true).getName(0));
        command(BaseScreen.backCommand);
        shows(menu);

        command(BaseScreen.newGameCommand);
        shows(game);
        pauseLoop();
        crashOut(false);
        access.startApp();
        shows(menu);
    }

    @Test
    public void theTableSurvivesARestart() throws Exception {
        // Opens name entry directly for table 0 with a score of 300, without playing a run.
        menu.showNameEntry(0, 300);
        ((TextField) form().get(0)).setString("bob");
        command(BaseScreen.submitCommand);
        table();
        command(BaseScreen.exitCommand);
        waitFor("the MIDlet is destroyed", () -> MIDletBridge.getMIDletContext(midlet) == null);
        restart();
        tap();
        command(BaseScreen.scoresCommand);
        assertTrue(table().startsWith("1. 300 - bob\n2. 0 - aaa\n"));
    }

    @Test
    public void scoresRankTiesStayBelowAndTheLastPlaceDropsOut() throws Exception {
        // Three ranks, higher first: a 100, then b 100 goes below the equal a, c 50 comes third,
        // and d 200 pushes c out, leaving d a b.
        HallOfFame high = new HallOfFame("high", "aaa", 0, 1, 3, true);
        high.record(0, "a", 100);
        high.record(0, "b", 100);
        high.record(0, "c", 50);
        high.record(0, "d", 200);
        assertEquals("d a b", high.getName(0) + " " + high.getName(1) + " " + high.getName(2));
        assertEquals(100, high.getScore(0, 2));
        assertFalse("a tie with the last place", high.qualifies(0, 100));
        assertTrue(high.qualifies(0, 101));
        high.record(0, "e", 90);
        assertEquals("too low: nothing changes", "b", high.getName(2));

        // With false a lower score ranks higher: 999 ties the defaults and does not qualify, while
        // 10 takes first place.
        HallOfFame low = new HallOfFame("low", "aaa", 999, 1, 2, false);
        assertFalse(low.qualifies(0, 999));
        low.record(0, "f", 10);
        assertEquals("f", low.getName(low.getNameIndex(0, 0)));
    }
}
