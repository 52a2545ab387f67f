/*
 * Checks NomadColumns.solve, which fits fixed, flex and remainder columns into a width. Judging by
 * the results, its arguments are the start x, the total width and the gap, followed by the
 * columns. Minimums are placed first, flex columns grow toward their maximums, and the remainder
 * takes what is left. The widths and x positions are read from the returned Layout.
 */
package nomad.ui;

import static org.junit.Assert.assertEquals;

import nomad.ui.NomadColumns.Align;
import nomad.ui.NomadColumns.Column;
import nomad.ui.NomadColumns.Layout;

import org.junit.Test;

public class NomadColumnsTest {

    @Test
    public void flexGrowsToItsMaxFirstAndTheRemainderTakesTheRest() {
        // 280 after the gaps; the mins take 140, flex grows 20 to its max, the remainder gets the other 120.
        Layout l = NomadColumns.solve(10f, 300f, 10f, Column.fixed("a", 50f, Align.LEFT),
                Column.flex("b", 40f, 60f, Align.LEFT), Column.remainder(null, 50f, Align.LEFT));
        assertEquals(50f, l.w(0), 0.01f);
        assertEquals(60f, l.w(1), 0.01f);
        assertEquals(170f, l.w(2), 0.01f);
        // Positions step by width plus gap: 10, 10 + 50 + 10 = 70, 70 + 60 + 10 = 140.
        assertEquals(10f, l.x(0), 0.01f);
        assertEquals(70f, l.x(1), 0.01f);
        assertEquals(140f, l.x(2), 0.01f);
    }

    @Test
    public void flexColumnsShareEvenlyAndPassOnWhatACappedOneCannotTake() {
        // 200 less the 100 of minimums leaves 100, 50 each; a stops at 70, and the 30 it cannot
        // take goes to b: 50 + 50 + 30 = 130.
        Layout l = NomadColumns.solve(0f, 200f, 0f, Column.flex("a", 50f, 70f, Align.LEFT),
                Column.flex("b", 50f, 150f, Align.LEFT));
        assertEquals(70f, l.w(0), 0.01f);
        assertEquals(130f, l.w(1), 0.01f);
    }

    @Test
    public void tooNarrowKeepsEveryMinimum() {
        // The minimums 80 + 40 + 72 plus two gaps make 212, more than 100, so every width stays at
        // its minimum and c sits at 80 + 10 + 40 + 10 = 140.
        Layout l = NomadColumns.solve(0f, 100f, 10f, Column.fixed("a", 80f, Align.LEFT),
                Column.flex("b", 40f, 60f, Align.LEFT), Column.remainder("c", 72f, Align.LEFT));
        assertEquals(40f, l.w(1), 0.01f);
        assertEquals(72f, l.w(2), 0.01f);
        assertEquals(140f, l.x(2), 0.01f);
    }
}
