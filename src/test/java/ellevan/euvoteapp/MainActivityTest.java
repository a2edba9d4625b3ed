/*
 * Each test builds MainActivity through its full start-up, then drives it only as a user would:
 * tapping cells, clicking menu items and reading back the banner, counts, bars and each cell's
 * background. A tap steps a cell through for, against, abstain, absent and back to for, so helpers
 * take tap counts. The activity and grid are rebuilt before every test, which starts with all 28
 * states for under QMV - New.
 */
package ellevan.euvoteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app as a user runs it: started from the manifest, cells tapped, rules picked from the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // taps from "for"
    private static final int AGAINST = 1, ABSTAIN = 2, ABSENT = 3;
    /**
     * Grid positions, in the order of R.array.states; UK at 27 is the last cell.
     */
    private static final int AT = 0, DE = 5, FR = 10, IT = 15, UK = 27;
    // the thirteen least populous states, smallest first: MT LU CY EE LV SI LT HR IE SK FI DK BG
    private static final int[] SMALL = {19, 17, 3, 7, 18, 25, 16, 12, 14, 26, 9, 6, 2};

    private MainActivity activity;
    private GridView grid;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.gridView);
    }

    /**
     * Taps are relative to a cell's current state: set(1, AT) on a cell already against makes it
     * abstain, and four taps return any cell to where it was.
     */
    private void set(int taps, int... cells) {
        for (int cell : cells) {
            for (int i = 0; i < taps; i++) {
                shadowOf(grid).performItemClick(cell);
            }
        }
    }

    private void setSmallest(int taps, int count) {
        for (int i = 0; i < count; i++) {
            set(taps, SMALL[i]);
        }
    }

    private void pick(int id) {
        shadowOf(activity).clickMenuItem(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getChildAt indexes only laid-out children, so the adapter position is shifted by the first
     * visible one; a cell off screen yields null and the test fails there.
     */
    private int cellImage(int cell) {
        return shadowOf(grid.getChildAt(cell - grid.getFirstVisiblePosition())
                .findViewById(R.id.imageView).getBackground())
                .getCreatedFromResId();
    }

    private void scroll(int px) {
        // Idling lets the scroll's layout pass run before children are read.
        grid.scrollListBy(px);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void assertResult(String banner, String statesFor, String statesNeeded) {
        assertEquals(banner, text(R.id.textViewH));
        assertEquals(statesFor, text(R.id.NumberP1));
        assertEquals(statesNeeded, text(R.id.NumberA1));
    }

    @Test
    public void startsOnAllForUnderQmvNew() {
        assertTrue(activity.getApplication() instanceof voting_system);
        // At the default screen size all 28 cells are laid out, so every position is reachable
        // without scrolling.
        assertEquals(28, grid.getChildCount());
        for (int i = 0; i < 28; i++) {
            assertEquals(R.drawable.rounded, cellImage(i));
        }
        assertEquals("QMV - New", text(R.id.nazov));
        assertEquals("UK", ((TextView) grid.getChildAt(UK).findViewById(R.id.stateName)).getText());
    }

    @Test
    public void tapCyclesACellAndRecomputes() {
        int[] images = {R.drawable.rounded_red, R.drawable.rounded_yellow, R.drawable.rounded_grey,
                R.drawable.rounded};
        String[] statesFor = {"27", "27", "27", "28"};
        // Needed drops to 15 only while AT is absent; against and abstain just lose AT's vote.
        String[] needed = {"16", "16", "15", "16"};
        for (int i = 0; i < 4; i++) {
            set(1, AT);
            assertEquals(images[i], cellImage(AT));
            assertResult("APPROVED", statesFor[i], needed[i]);
        }
        set(AGAINST, DE);
        // Bar widths come from a layout pass, hence the idle; 27 for against 1 makes the for
        // segment wider.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.LL1) && shown(R.id.LL2) && !shown(R.id.LL3));
        assertTrue(activity.findViewById(R.id.p2).getWidth() > 0);
        assertTrue(activity.findViewById(R.id.p1).getWidth() > activity.findViewById(R.id.p2).getWidth());
    }

    @Test
    public void qmvNewCountsStatesThenBlockingMinority() {
        pick(R.id.qmv_n);
        // Twelve against still leaves 16 of 28 for, exactly the 16 needed; the thirteenth drops it
        // to 15.
        setSmallest(AGAINST, 12);
        assertResult("APPROVED", "16", "16");
        set(AGAINST, SMALL[12]);
        assertResult("REJECTED", "15", "16");
        pick(R.id.action_refresh);
        set(AGAINST, DE, FR, UK);
        assertEquals("APPROVED", text(R.id.textViewH));
        set(AGAINST, IT);
        assertEquals("REJECTED", text(R.id.textViewH));
    }

    @Test
    public void qmvOldNeedsStatesPopulationAndVotes() {
        pick(R.id.qmv_o);
        assertEquals("ADOPTED", text(R.id.textViewH));
        set(AGAINST, DE, FR, UK);
        assertResult("REJECTED", "25", "15");
        assertEquals("58%", text(R.id.NumberP2));
        assertEquals("62%", text(R.id.NumberA2));
        assertEquals("265", text(R.id.NumberP3));
        assertEquals("260", text(R.id.NumberA3));
        assertTrue(shown(R.id.LL1) && shown(R.id.LL2) && shown(R.id.LL3));
    }

    @Test
    public void specialQmvNewNeeds72PercentOfStates() {
        pick(R.id.sqm_n);
        // Seven against leaves 21; 72% of 28 is 20.16, rounded up to 21.
        setSmallest(AGAINST, 7);
        assertResult("APPROVED", "21", "21");
        set(ABSTAIN, SMALL[7]);
        assertResult("REJECTED", "20", "21");
    }

    @Test
    public void specialQmvOldNeedsTwoThirdsPlusOne() {
        pick(R.id.sqm_o);
        // Nine against leaves 19 for, the 19 needed; a tenth drops it to 18.
        setSmallest(AGAINST, 9);
        assertResult("ADOPTED", "19", "19");
        set(AGAINST, SMALL[9]);
        assertResult("REJECTED", "18", "19");
    }

    @Test
    public void simpleMajority() {
        pick(R.id.sm);
        // With the 13 smallest against, 15 of 28 remain for, the bare majority.
        setSmallest(AGAINST, 13);
        assertResult("APPROVED", "15", "15");
        set(AGAINST, AT);
        assertResult("REJECTED", "14", "15");
    }

    @Test
    public void unanimityIgnoresAbstentions() {
        pick(R.id.unanimity);
        set(ABSTAIN, DE, FR, UK);
        assertResult("APPROVED", "25", "25");
        set(AGAINST, AT);
        assertResult("REJECTED", "24", "25");
    }

    @Test
    public void consentNeedsAll28() {
        pick(R.id.consent);
        assertResult("APPROVED", "28", "28");
        set(ABSTAIN, AT);
        assertResult("REJECTED", "27", "28");
        set(1, AT);
        assertResult("REJECTED", "27", "28");
    }

    @Test
    public void pickingARuleKeepsVotesAndShowsItsName() {
        set(AGAINST, DE);
        // Switching rule keeps the cells as tapped and recomputes: DE against gives 27 for of QMV
        // - Old's 15.
        pick(R.id.qmv_o);
        assertEquals("QMV - Old", text(R.id.nazov));
        assertEquals(R.drawable.rounded, cellImage(AT));
        assertEquals(R.drawable.rounded_red, cellImage(DE));
        assertResult("ADOPTED", "27", "15");
    }

    @Test
    public void fewerThan15TakingPartIsNoQuorumUnderEveryRule() {
        // AT and the 13 smallest absent leave 14 taking part, one short of a quorum.
        setSmallest(ABSENT, 13);
        set(ABSENT, AT);
        int[] rules = {R.id.qmv_n, R.id.qmv_o, R.id.sqm_n, R.id.sqm_o, R.id.sm, R.id.unanimity,
                R.id.consent};
        for (int rule : rules) {
            pick(rule);
            assertEquals("NO QUORUM", text(R.id.textViewH));
            assertEquals(activity.getResources().getColor(R.color.black),
                    ((ColorDrawable) activity.findViewById(R.id.RL).getBackground()).getColor());
            assertFalse(shown(R.id.LL1) || shown(R.id.LL2) || shown(R.id.LL3) || shown(R.id.NumberP1));
        }
    }

    @Test
    public void resetPutsEveryCellBackToFor() {
        set(AGAINST, DE, FR, UK, IT);
        set(ABSENT, AT);
        // Reset restores every cell and the default result, 28 for with 16 needed.
        pick(R.id.action_refresh);
        for (int i = 0; i < 28; i++) {
            assertEquals(R.drawable.rounded, cellImage(i));
        }
        assertResult("APPROVED", "28", "16");
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void resetAndRulesRepaintTheRightCellsOfAScrolledGrid() {
        // The h300dp screen cannot hold every cell, so scrolling puts the first positions off
        // screen.
        scroll(500);
        int first = grid.getFirstVisiblePosition();
        assertTrue(first > 0);
        // UK and the first visible cell go against through clicks where adapter position and child
        // index differ.
        grid.performItemClick(grid.getChildAt(UK - first), UK, UK);
        grid.performItemClick(grid.getChildAt(0), first, first);
        pick(R.id.qmv_o);
        assertEquals(R.drawable.rounded_red, cellImage(first));
        // Scrolled back, only position first shows red, so picking a rule repainted by position,
        // not by child index.
        scroll(-500);
        for (int cell = 0; cell < grid.getChildCount(); cell++) {
            assertEquals(cell == first ? R.drawable.rounded_red : R.drawable.rounded, cellImage(cell));
        }
        assertResult("ADOPTED", "26", "15");
        pick(R.id.action_refresh);
        assertResult("ADOPTED", "28", "15");
        // Scrolling down rebuilds UK's cell from currentImage, so reset must have cleared it while
        // off screen.
        scroll(500);
        assertEquals(R.drawable.rounded, cellImage(UK));
    }

    @Test
    public void infoPopupOpensAndCloses() {
        pick(R.id.inButton);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup is placed in a layout pass; once idled its content must sit below UpperBar.
        shadowOf(Looper.getMainLooper()).idle();
        int[] popupAt = new int[2];
        int[] barAt = new int[2];
        popup.getContentView().getLocationOnScreen(popupAt);
        View bar = activity.findViewById(R.id.UpperBar);
        bar.getLocationOnScreen(barAt);
        assertTrue(popupAt[1] >= barAt[1] + bar.getHeight());
        popup.getContentView().findViewById(R.id.closeD).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pxFromDpUsesDensity() {
        // At xhdpi the density is 2, so 10 dp is 20 px.
        assertEquals(20f, MainActivity.pxFromDp((TextView) activity.findViewById(R.id.nazov), 10), 0f);
    }
}
