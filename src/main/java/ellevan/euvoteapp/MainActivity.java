/*
 * Simulates a vote among 28 grid cells, each standing for a member state that cycles through for,
 * against, abstain and not participating, and shows whether the measure passes under the rule
 * chosen in the options menu. Every tap lands in onItemClick, which rewrites that cell's entries
 * in parallel per-cell arrays indexed by grid position, rebuilds all totals from them and
 * evaluates the rule code held in the application object's voting_system value. Results appear as
 * up to three rows, each an achieved value over a required value with a bar split into three
 * segments, plus a verdict panel. The menu handlers change the rule or reset the grid by calling
 * onItemClick themselves, so every recalculation runs through that one method.
 */
package ellevan.euvoteapp;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

public class MainActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Tag for the Log.i calls in onOptionsItemSelected that record which menu item was chosen.
     */
    private final static String TAG = "Main Activity";

    /**
     * Grid of 28 cells whose positions are the indexes into every per-cell array below; the
     * refresh and rule menu items pass it back into onItemClick.
     */
    GridView myGrid;
    /**
     * Set once in onCreate; onItemClick only changes its background: black for no quorum,
     * R.color.RED or R.color.GREEN for the verdict.
     */
    private LinearLayout RL;
    /**
     * Set once in onCreate; onItemClick writes the verdict text into it: NO QUORUM, APPROVED,
     * ADOPTED or REJECTED.
     */
    private TextView TV;
    // the info popup that is open, if any
    private PopupWindow popupWindow;
    /**
     * Per-cell state, 0 to 3 as listed, and also the index into images. Java zero-fills the array,
     * so every cell starts as for, which matches the starting contents of vote, vote_pop and
     * vote_votes.
     */
    int[] currentImage =
            new int[28]; // 0 - for, 1 - against, 2 - abstain, 3 - not participating

    /**
     * Per-cell population figures in grid order, never changed. onItemClick copies a cell's figure
     * into vote_pop, block_pop, abstain_pop or no_vote_pop by state, and only shares of the
     * participating total are compared, so the unit of these numbers does not change any verdict.
     */
    double[] pop =
            {8511, 11203.992, 7245.677, 858, 10398.697, 80704.691, 5621.607, 1315.819, 46507.76,
                    5451.270, 66076.909, 10992.783, 4246.809,
                    9877.365, 4604.029, 61152.798, 2943.472, 549.680, 2001.468,
                    425.384, 17082.000, 38018.000, 10427.301, 19942.642, 9644.864, 2061.085, 5400.598, 64105.654};

    /**
     * Per-cell weighted votes in grid order; they add up to 352, the total in the 260 of 352
     * threshold. Only the old QMV and old special QMV rules read them, through vote_votes,
     * block_votes and abstain_votes.
     */
    int[] votes =
            {10, 12, 10, 4, 12, 29, 7, 4, 27,
                    7, 29, 12, 7, 12, 7,
                    29, 7, 4, 4, 3,
                    13, 27, 12, 14, 10, 4, 7, 29};

    // 0 - not participating, 1 - voted
    int[] vote =
            {1, 1, 1, 1, 1, 1, 1, 1, 1,
                    1, 1, 1, 1, 1, 1,
                    1, 1, 1, 1, 1,
                    1, 1, 1, 1, 1, 1, 1, 1};

    // population of states that voted
    double[] vote_pop =
            {8511, 11203.992, 7245.677, 858, 10398.697, 80704.691, 5621.607, 1315.819, 46507.760,
                    5451.27, 66076.909, 10992.783, 4246.809,
                    9877.365, 4604.029, 61152.798, 2943.472, 549.68, 2001.468,
                    425.384, 17082, 38018, 10427.301, 19942.642, 9644.864, 2061.085, 5400.598, 64105.654};
    // weighted votes of states that voted
    int[] vote_votes =
            {10, 12, 10, 4, 12, 29, 7, 4, 27,
                    7, 29, 12, 7, 12, 7,
                    29, 7, 4, 4, 3,
                    13, 27, 12, 14, 10, 4, 7, 29};
    // population of states that voted adjusted to 100
    double[] vote_pop_adj =
            new double[28];
    /**
     * Receives vote_pop_adj itself by assignment in the new QMV and new special QMV rules and is
     * then sorted; the array allocated here is replaced the first time that happens.
     */
    double[] vote_pop_adj_sort =
            new double[28];
    // states that do not support it (against or abstaining)
    int[] block =
            new int[28];
    // states that are against without abstaining
    int[] block_adj =
            new int[28];
    /**
     * Raw pop figure for cells in state 1 or 2, zero for the others; turned into a percentage in
     * block_pop_adj.
     */
    double[] block_pop =
            new double[28];
    /**
     * block_pop as a percentage of the participating population; its sum is the blocking share
     * that is compared with 35 and subtracted from 100 for the population row.
     */
    double[] block_pop_adj =
            new double[28];
    /**
     * Weighted votes of cells in state 1 or 2; summed into sum_block_votes for the weighted-vote
     * row.
     */
    int[] block_votes =
            new int[28];
    // states that abstained
    int[] abstain =
            new int[28];
    /**
     * Raw pop figure for cells in state 2 only; these cells are also counted in block_pop.
     */
    double[] abstain_pop =
            new double[28];
    /**
     * Percentage form of abstain_pop; its sum sets the width of the abstention segment in the
     * population bar.
     */
    double[] abstain_pop_adj =
            new double[28];
    /**
     * Weighted votes of cells in state 2; they set the abstention segment of the weighted-vote
     * bar.
     */
    int[] abstain_votes =
            new int[28];
    // states that are not participating
    int[] no_vote =
            new int[28];
    /**
     * Holds the pop figure of a cell in state 3 and zero for cells in any other state.
     */
    double[] no_vote_pop =
            new double[28];
    /**
     * Weighted votes of cells in state 3, zero for the others; filled in the same step as
     * no_vote_pop.
     */
    int[] no_vote_votes =
            new int[28];

    // all the images that we can possibly use
    int[] images =
            {
                    R.drawable.rounded,
                    R.drawable.rounded_red,
                    R.drawable.rounded_yellow,
                    R.drawable.rounded_grey
            };

    /**
     * Handles a tap on a cell, and is also called directly by the menu handlers with a child view
     * that may be null. It advances the cell's state, rewrites that cell's entries in every group
     * of arrays, then recomputes all totals from scratch and redraws the rows and the verdict for
     * the current rule. Because the totals are rebuilt from the arrays on each call, only the
     * final state of each cell matters, not the order of taps.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position is the adapter index 0..27 and the same index into every per-cell array; an
        // index outside that range throws here.
        currentImage[position]++;
        // Each tap moves the cell one step through four states, wrapping with the modulo. Example:
        // 3 + 1 = 4, and 4 % 4 = 0, so "not participating" returns to "for". The image order in
        // images must match the state codes 0..3.
        currentImage[position] = currentImage[position] % images.length;
        // A cell scrolled out of the grid has no view here; VivzAdapter paints it from currentImage
        // when it is shown again.
        if (view != null) {
            // Only the tapped cell's ImageView changes; the other cells keep their backgrounds.
            ImageView image = view.findViewById(R.id.imageView);
            image.setBackgroundResource(images[currentImage[position]]);
        }
        // The three result rows are looked up again on each call. In each row NumP shows the
        // achieved value and NumA the required value, and the three TextViews inside the LL layout
        // are bar segments: Zel for cells that do not block, Cer for cells against, Zlt for cells
        // abstaining. This first row counts cells.
        TextView NumP1 = (TextView) findViewById(R.id.NumberP1);
        TextView slash1 = (TextView) findViewById(R.id.slash1);
        TextView NumA1 = (TextView) findViewById(R.id.NumberA1);
        TextView Zel1 = (TextView) findViewById(R.id.p1);
        TextView Cer1 = (TextView) findViewById(R.id.p2);
        TextView Zlt1 = (TextView) findViewById(R.id.p3);
        LinearLayout Os1 = (LinearLayout) findViewById(R.id.LL1);

        // Second row: population percentages, shown only by the four QMV rules.
        TextView NumP2 = (TextView) findViewById(R.id.NumberP2);
        TextView slash2 = (TextView) findViewById(R.id.slash2);
        TextView NumA2 = (TextView) findViewById(R.id.NumberA2);
        TextView Zel2 = (TextView) findViewById(R.id.r1);
        TextView Cer2 = (TextView) findViewById(R.id.r2);
        TextView Zlt2 = (TextView) findViewById(R.id.r3);
        LinearLayout Os2 = (LinearLayout) findViewById(R.id.LL2);

        // Third row: weighted votes, shown only by the old QMV and old special QMV rules.
        TextView NumP3 = (TextView) findViewById(R.id.NumberP3);
        TextView slash3 = (TextView) findViewById(R.id.slash3);
        TextView NumA3 = (TextView) findViewById(R.id.NumberA3);
        TextView Zel3 = (TextView) findViewById(R.id.s1);
        TextView Cer3 = (TextView) findViewById(R.id.s2);
        TextView Zlt3 = (TextView) findViewById(R.id.s3);
        LinearLayout Os3 = (LinearLayout) findViewById(R.id.LL3);

        // All four groups of arrays are rewritten for this cell, so no group keeps a value left
        // over from the cell's earlier state. State 2 sets block as well as abstain, so
        // abstentions count as blocking in every rule, and state 3 is the only state that removes
        // the cell from the vote totals.
        switch (currentImage[position]) {
            case (0):
                vote[position] = 1;
                vote_pop[position] = pop[position];
                vote_votes[position] = votes[position];

                block[position] = 0;
                block_pop[position] = 0;
                block_votes[position] = 0;

                abstain[position] = 0;
                abstain_pop[position] = 0;
                abstain_votes[position] = 0;

                no_vote[position] = 0;
                no_vote_pop[position] = 0;
                no_vote_votes[position] = 0;

                break;

            // Against: participating and blocking, but not abstaining.
            case (1):
                vote[position] = 1;
                vote_pop[position] = pop[position];
                vote_votes[position] = votes[position];

                block[position] = 1;
                block_pop[position] = pop[position];
                block_votes[position] = votes[position];

                abstain[position] = 0;
                abstain_pop[position] = 0;
                abstain_votes[position] = 0;

                no_vote[position] = 0;
                no_vote_pop[position] = 0;
                no_vote_votes[position] = 0;

                break;

            // Abstain: participating, blocking and abstaining at once.
            case (2):
                vote[position] = 1;
                vote_pop[position] = pop[position];
                vote_votes[position] = votes[position];

                block[position] = 1;
                block_pop[position] = pop[position];
                block_votes[position] = votes[position];

                abstain[position] = 1;
                abstain_pop[position] = pop[position];
                abstain_votes[position] = votes[position];

                no_vote[position] = 0;
                no_vote_pop[position] = 0;
                no_vote_votes[position] = 0;

                break;

            // Not participating: zeroed in vote_pop and vote_votes, so the cell drops out of the
            // quorum count and out of every share.
            case (3):
                vote[position] = 0;
                vote_pop[position] = 0;
                vote_votes[position] = 0;

                block[position] = 0;
                block_pop[position] = 0;
                block_votes[position] = 0;

                abstain[position] = 0;
                abstain_pop[position] = 0;
                abstain_votes[position] = 0;

                no_vote[position] = 1;
                no_vote_pop[position] = pop[position];
                no_vote_votes[position] = votes[position];

                break;
        }

        // Rule code shared through the application object; onCreateOptionsMenu and the rule menu
        // items set it. The switch below handles 0 to 6; with any other code the arrays are still
        // updated but the display stays as it was.
        int voting = ((voting_system) this.getApplication()).getVoting_system();

        // sum_block_pop and sum_abstain_pop stay zero in the first pass and are later filled from
        // the percentage arrays; sum_block_adj is used only by the unanimity rule.
        int sum_vote = 0;
        double sum_vote_pop = 0.0;
        int sum_block = 0;
        int sum_block_adj = 0;
        double sum_block_pop = 0.0;
        int sum_abstain = 0;
        double sum_abstain_pop = 0.0;

        // Each cell adds one to sum_vote unless it is in state 3, and sum_block counts states 1
        // and 2. Example: 20 for, 4 against, 2 abstaining and 2 not participating give sum_vote
        // 26, sum_block 6 and sum_abstain 2.
        for (int i = 0; i < 28; i++) {
            sum_vote += vote[i];
            sum_vote_pop += vote_pop[i];
            sum_block += block[i];
            sum_abstain += abstain[i];
        }

        // Every case opens with the same quorum check, so the divisions by sum_vote, sum_vote_pop
        // and sum_vote_votes further down only run with at least 15 participating cells and
        // nonzero totals.
        switch (voting) {

            // QMD - NEW - 55% of member states + 65% of population, NO QUORUM IF LESS THAN 15 MEMBER STATES TAKE PART
            case (0):
                // Fewer than 15 participating cells: black panel, NO QUORUM, and all three rows
                // hidden without updating any bar width.
                if (sum_vote < 15) {

                    RL.setBackgroundResource(R.color.black);
                    TV.setText("NO QUORUM");
                    Os1.setVisibility(View.INVISIBLE);
                    NumP1.setVisibility(View.INVISIBLE);
                    slash1.setVisibility(View.INVISIBLE);
                    NumA1.setVisibility(View.INVISIBLE);
                    Os2.setVisibility(View.INVISIBLE);
                    NumP2.setVisibility(View.INVISIBLE);
                    slash2.setVisibility(View.INVISIBLE);
                    NumA2.setVisibility(View.INVISIBLE);
                    Os3.setVisibility(View.INVISIBLE);
                    NumP3.setVisibility(View.INVISIBLE);
                    slash3.setVisibility(View.INVISIBLE);
                    NumA3.setVisibility(View.INVISIBLE);

                } else if (sum_vote >= 15) {

                    // Turns each raw figure into a percentage of the participating population, so
                    // participating cells add up to 100 and the sum of block_pop_adj is the
                    // blocking share. Cells in state 3 have vote_pop 0 and contribute 0.
                    for (int i = 0; i < 28; i++) {
                        vote_pop_adj[i] = vote_pop[i] / sum_vote_pop * 100;
                        block_pop_adj[i] = block_pop[i] / sum_vote_pop * 100;
                        abstain_pop_adj[i] = abstain_pop[i] / sum_vote_pop * 100;
                    }
                    // Re-summed from the percentages, so from here on sum_vote_pop is 100 up to
                    // rounding error, and the bar formulas divide by it as a percentage total.
                    sum_vote_pop = 0;
                    for (int i = 0; i < 28; i++) {
                        sum_vote_pop += vote_pop_adj[i];
                        sum_block_pop += block_pop_adj[i];
                        sum_abstain_pop += abstain_pop_adj[i];
                    }
                    // The required count is the integer part of 55% of participating cells plus
                    // one. Example: 28 participating gives 15.4, so 16; 20 participating gives
                    // exactly 11.0, so 12.
                    double pom = 0.55 * sum_vote;
                    int pom_int = (int) pom;
                    pom_int++;
                    //pom+1=55% of votes that actually voted
                    int N1 = pom_int;
                    NumA1.setText(String.valueOf(N1));
                    // The achieved count is cells not blocking, which means state 0 only, because
                    // abstaining cells are in sum_block.
                    NumP1.setText(String.valueOf(sum_vote - sum_block));
                    if (N1 <=
                            sum_vote -
                                    sum_block) //prvy
                    { NumP1.setTextColor(getResources().getColor(R.color.green)); } else {
                        NumP1.setTextColor(getResources().getColor(R.color.red));
                    }

                    // The width is read before the row is made visible; a row hidden with
                    // INVISIBLE keeps its layout size, so its width is still there to split over
                    // the three segments.
                    int Osa1 = Os1.getWidth();
                    Os1.setVisibility(View.VISIBLE);
                    NumP1.setVisibility(View.VISIBLE);
                    slash1.setVisibility(View.VISIBLE);
                    NumA1.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params1 =
                            (LinearLayout.LayoutParams) Zel1.getLayoutParams();
                    // Integer arithmetic that multiplies before it divides. Example: width 280, 28
                    // participating, 7 blocking and 2 abstaining give 280 - 1960/28 = 210 here,
                    // then (7 - 2) * 280 / 28 = 50 and 2 * 280 / 28 = 20, which fills all 280.
                    params1.width = Osa1 - sum_block * Osa1 / sum_vote;
                    Zel1.setLayoutParams(params1);

                    LinearLayout.LayoutParams paramc1 =
                            (LinearLayout.LayoutParams) Cer1.getLayoutParams();
                    paramc1.width = (sum_block - sum_abstain) * Osa1 / sum_vote;
                    Cer1.setLayoutParams(paramc1);

                    LinearLayout.LayoutParams paramz1 =
                            (LinearLayout.LayoutParams) Zlt1.getLayoutParams();
                    paramz1.width = sum_abstain * Osa1 / sum_vote;
                    Zlt1.setLayoutParams(paramz1);

                    // Population row for the new rule: the requirement is fixed at 65% and the
                    // achieved value is the share held by cells that do not block.
                    NumA2.setText(String.valueOf(65) + "%");
                    double pom_suma = (sum_vote_pop - sum_block_pop);
                    // Rounding is for the label only; the test below uses the unrounded value, so
                    // 64.6 shows as 65% but stays red.
                    double pom_suma2 = Math.round(pom_suma);
                    NumP2.setText(String.valueOf((int) pom_suma2) + "%");

                    if (pom_suma >= 65) { NumP2.setTextColor(getResources().getColor(R.color.green)); } else {
                        NumP2.setTextColor(getResources().getColor(R.color.red));
                    }

                    // Osa1 is reused for the second row's own width.
                    Osa1 = Os2.getWidth();
                    Os2.setVisibility(View.VISIBLE);
                    NumP2.setVisibility(View.VISIBLE);
                    slash2.setVisibility(View.VISIBLE);
                    NumA2.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params2 =
                            (LinearLayout.LayoutParams) Zel2.getLayoutParams();
                    // The same split as the first row but in floating point; each cast truncates
                    // to whole pixels, so the three segments can come out a pixel or two short of
                    // the full width.
                    pom = Osa1 - Osa1 * sum_block_pop / sum_vote_pop;
                    params2.width = (int) pom;
                    Zel2.setLayoutParams(params2);

                    LinearLayout.LayoutParams paramc2 =
                            (LinearLayout.LayoutParams) Cer2.getLayoutParams();
                    pom = (sum_block_pop - sum_abstain_pop) * Osa1 / sum_vote_pop;
                    paramc2.width = (int) pom;
                    Cer2.setLayoutParams(paramc2);

                    LinearLayout.LayoutParams paramz2 =
                            (LinearLayout.LayoutParams) Zlt2.getLayoutParams();
                    pom = sum_abstain_pop * Osa1 / sum_vote_pop;
                    paramz2.width = (int) pom;
                    Zlt2.setLayoutParams(paramz2);

                    // The new rule has no weighted-vote row.
                    Os3.setVisibility(View.INVISIBLE);
                    NumP3.setVisibility(View.INVISIBLE);
                    slash3.setVisibility(View.INVISIBLE);
                    NumA3.setVisibility(View.INVISIBLE);

                    // The assignment shares the array instead of copying it, so the sort reorders
                    // vote_pop_adj as well; vote_pop_adj is not read again in this call and is
                    // rebuilt from vote_pop on the next one.
                    vote_pop_adj_sort = vote_pop_adj;
                    Arrays.sort(vote_pop_adj_sort);
                    // After the ascending sort, index 27 holds the largest participating share,
                    // and cells in state 3, at 0, sit at the front.
                    double max_vote = vote_pop_adj_sort[27];
                    int min_MS = 1;

                    // Counts how many of the largest shares it takes to pass 35%. Starting from
                    // the largest, each step adds the next one, index i-1, and increments min_MS
                    // until the running total exceeds 35. Example: top shares 20, 15 and 12 give
                    // 20, then 35 (not above 35), then 47, so min_MS is 3.
                    for (int i = 27; i >= 0; i--) {
                        if (max_vote > 35) {break;}
                        max_vote += vote_pop_adj_sort[i - 1];
                        min_MS++;
                    }
                    // Verdict for the new rule: when blocking cells hold at least 35% of the
                    // participating population, the measure fails only if they number at least
                    // min_MS + 1; otherwise it passes only while fewer than 45% of participating
                    // cells block.
                    if (sum_block_pop >= 35) {

                        if (sum_block >= min_MS + 1) {
                            RL.setBackgroundResource(R.color.RED);
                            TV.setText("REJECTED");
                        } else {
                            RL.setBackgroundResource(R.color.GREEN);
                            TV.setText("APPROVED");}
                    } else {
                        // Example: 28 participating gives 12.6, so 12 blocking cells still approve
                        // and 13 reject; this branch does not look at the population share.
                        if (sum_block < 0.45 * sum_vote) {
                            RL.setBackgroundResource(R.color.GREEN);
                            TV.setText("APPROVED");
                        } else {
                            RL.setBackgroundResource(R.color.RED);
                            TV.setText("REJECTED");
                        }
                    }
                }

                break;
            // QMD - OLD - majority of member states + 62% of population + 260 of 352 weighted votes
            case (1):
                // Old QMV: the same quorum check and row layout, but three tests must all pass: a
                // majority of participating cells, 62% of the participating population and a
                // weighted-vote threshold.
                if (sum_vote < 15) {

                    RL.setBackgroundResource(R.color.black);
                    TV.setText("NO QUORUM");
                    Os1.setVisibility(View.INVISIBLE);
                    NumP1.setVisibility(View.INVISIBLE);
                    slash1.setVisibility(View.INVISIBLE);
                    NumA1.setVisibility(View.INVISIBLE);
                    Os2.setVisibility(View.INVISIBLE);
                    NumP2.setVisibility(View.INVISIBLE);
                    slash2.setVisibility(View.INVISIBLE);
                    NumA2.setVisibility(View.INVISIBLE);
                    Os3.setVisibility(View.INVISIBLE);
                    NumP3.setVisibility(View.INVISIBLE);
                    slash3.setVisibility(View.INVISIBLE);
                    NumA3.setVisibility(View.INVISIBLE);

                } else if (sum_vote >= 15) {

                    // The same percentage conversion as in the new rule, written as a division by
                    // one hundredth of the total; the results agree up to rounding.
                    for (int i = 0; i < 28; i++) {
                        vote_pop_adj[i] = vote_pop[i] / (sum_vote_pop / 100);
                        block_pop_adj[i] = block_pop[i] / (sum_vote_pop / 100);
                        abstain_pop_adj[i] = abstain_pop[i] / (sum_vote_pop / 100);
                    }

                    sum_vote_pop = 0;
                    // Weighted-vote totals build up in the same loop; they stay raw votes, not
                    // percentages.
                    int sum_vote_votes = 0;
                    int sum_block_votes = 0;
                    int sum_abstain_votes = 0;
                    for (int i = 0; i < 28; i++) {
                        sum_vote_pop += vote_pop_adj[i];
                        sum_block_pop += block_pop_adj[i];
                        sum_abstain_pop += abstain_pop_adj[i];

                        sum_vote_votes += vote_votes[i];
                        sum_block_votes += block_votes[i];
                        sum_abstain_votes += abstain_votes[i];
                    }

                    // Half the participating cells plus one, truncated. Example: 28 gives 15; 15
                    // gives 8.5, so 8.
                    int A1 = (int) (0.5 * sum_vote + 1);
                    int P1 = sum_vote - sum_block;

                    NumA1.setText(String.valueOf(A1));
                    NumP1.setText(String.valueOf(P1));
                    if (A1 <= P1) { NumP1.setTextColor(getResources().getColor(R.color.green)); } else {
                        NumP1.setTextColor(getResources().getColor(R.color.red));
                    }

                    int Osa1 = Os1.getWidth();
                    Os1.setVisibility(View.VISIBLE);
                    NumP1.setVisibility(View.VISIBLE);
                    slash1.setVisibility(View.VISIBLE);
                    NumA1.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params1 =
                            (LinearLayout.LayoutParams) Zel1.getLayoutParams();
                    // The member bar is split into three segments the same way as in the new QMV
                    // rule.
                    params1.width = Osa1 - sum_block * Osa1 / sum_vote;
                    Zel1.setLayoutParams(params1);

                    LinearLayout.LayoutParams paramc1 =
                            (LinearLayout.LayoutParams) Cer1.getLayoutParams();
                    paramc1.width = (sum_block - sum_abstain) * Osa1 / sum_vote;
                    Cer1.setLayoutParams(paramc1);

                    LinearLayout.LayoutParams paramz1 =
                            (LinearLayout.LayoutParams) Zlt1.getLayoutParams();
                    paramz1.width = sum_abstain * Osa1 / sum_vote;
                    Zlt1.setLayoutParams(paramz1);

                    // Population row with a fixed 62% requirement.
                    NumA2.setText(String.valueOf(62) + "%");
                    // P2 is not rounded; the unrounded value is compared with 62 both for the
                    // label colour and in the final verdict.
                    double P2 = sum_vote_pop - sum_block_pop;
                    double P2_pom = Math.round(P2);
                    NumP2.setText(String.valueOf((int) P2_pom) + "%");

                    if (P2 >= 62) { NumP2.setTextColor(getResources().getColor(R.color.green)); } else {
                        NumP2.setTextColor(getResources().getColor(R.color.red));
                    }

                    Osa1 = Os2.getWidth();
                    Os2.setVisibility(View.VISIBLE);
                    NumP2.setVisibility(View.VISIBLE);
                    slash2.setVisibility(View.VISIBLE);
                    NumA2.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params2 =
                            (LinearLayout.LayoutParams) Zel2.getLayoutParams();
                    double pom_zel = Osa1 - Osa1 * sum_block_pop / sum_vote_pop;
                    params2.width = (int) pom_zel;
                    Zel2.setLayoutParams(params2);

                    LinearLayout.LayoutParams paramc2 =
                            (LinearLayout.LayoutParams) Cer2.getLayoutParams();
                    double pom_cer = (sum_block_pop - sum_abstain_pop) * Osa1 / sum_vote_pop;
                    paramc2.width = (int) pom_cer;
                    Cer2.setLayoutParams(paramc2);

                    LinearLayout.LayoutParams paramz2 =
                            (LinearLayout.LayoutParams) Zlt2.getLayoutParams();
                    double pom_zlt = sum_abstain_pop * Osa1 / sum_vote_pop;
                    paramz2.width = (int) pom_zlt;
                    Zlt2.setLayoutParams(paramz2);

                    // 0.0028409090909 is about 1/352, so this is 260/352 of the participating
                    // weighted votes, rounded. Example: with all 28 cells participating, 352 gives
                    // A3 = 260; leaving out one cell worth 29 gives 323 * 260 / 352 = 238.6, so
                    // 239.
                    int A3 = (int) (Math.round(sum_vote_votes * 260 * 0.0028409090909)); // 260 of 352 votes
                    // Achieved weighted votes are those of cells in state 0 only.
                    int P3 = sum_vote_votes - sum_block_votes;

                    NumA3.setText(String.valueOf(A3));
                    NumP3.setText(String.valueOf(P3));
                    if (P3 >= A3) { NumP3.setTextColor(getResources().getColor(R.color.green)); } else {
                        NumP3.setTextColor(getResources().getColor(R.color.red));
                    }

                    Osa1 = Os3.getWidth();
                    Os3.setVisibility(View.VISIBLE);
                    NumP3.setVisibility(View.VISIBLE);
                    slash3.setVisibility(View.VISIBLE);
                    NumA3.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params3 =
                            (LinearLayout.LayoutParams) Zel3.getLayoutParams();
                    // The product and the quotient are int arithmetic and are widened to double
                    // only afterwards, so the division truncates. Example: width 300, 352 votes
                    // and 100 blocking give 30000 / 352 = 85 and a supporting segment of 215.
                    double pom_zel3 = Osa1 - sum_block_votes * Osa1 / sum_vote_votes;
                    params3.width = (int) pom_zel3;
                    Zel3.setLayoutParams(params3);

                    LinearLayout.LayoutParams paramc3 =
                            (LinearLayout.LayoutParams) Cer3.getLayoutParams();
                    double pom_cer3 = (sum_block_votes - sum_abstain_votes) * Osa1 / sum_vote_votes;
                    paramc3.width = (int) pom_cer3;
                    Cer3.setLayoutParams(paramc3);

                    LinearLayout.LayoutParams paramz3 =
                            (LinearLayout.LayoutParams) Zlt3.getLayoutParams();
                    double pom_zlt3 = sum_abstain_votes * Osa1 / sum_vote_votes;
                    paramz3.width = (int) pom_zlt3;
                    Zlt3.setLayoutParams(paramz3);

                    // The non-short-circuit & still gives true only when all three tests pass; the
                    // same three comparisons set the label colours above, so a green panel goes
                    // with three green achieved values.
                    if ((P3 >=
                            A3)
                            & ((A1 <=
                            P1) & (P2 >=
                            62.0))) {
                        RL.setBackgroundResource(R.color.GREEN);
                        // This rule labels success ADOPTED rather than APPROVED.
                        TV.setText("ADOPTED");
                    } else {
                        RL.setBackgroundResource(R.color.RED);
                        TV.setText("REJECTED");
                    }
                }

                break;

            // SQD - NEW
            case (2):
                // New special QMV: the same structure as the new QMV rule, with a 72% member
                // requirement and a 28% limit on blocking cells.
                if (sum_vote < 15) {

                    RL.setBackgroundResource(R.color.black);
                    TV.setText("NO QUORUM");
                    Os1.setVisibility(View.INVISIBLE);
                    NumP1.setVisibility(View.INVISIBLE);
                    slash1.setVisibility(View.INVISIBLE);
                    NumA1.setVisibility(View.INVISIBLE);
                    Os2.setVisibility(View.INVISIBLE);
                    NumP2.setVisibility(View.INVISIBLE);
                    slash2.setVisibility(View.INVISIBLE);
                    NumA2.setVisibility(View.INVISIBLE);
                    Os3.setVisibility(View.INVISIBLE);
                    NumP3.setVisibility(View.INVISIBLE);
                    slash3.setVisibility(View.INVISIBLE);
                    NumA3.setVisibility(View.INVISIBLE);

                } else if (sum_vote >= 15) {

                    for (int i = 0; i < 28; i++) {
                        vote_pop_adj[i] = vote_pop[i] / (sum_vote_pop / 100);
                        block_pop_adj[i] = block_pop[i] / (sum_vote_pop / 100);
                        abstain_pop_adj[i] = abstain_pop[i] / (sum_vote_pop / 100);
                    }

                    sum_vote_pop = 0;
                    for (int i = 0; i < 28; i++) {
                        sum_vote_pop += vote_pop_adj[i];
                        sum_block_pop += block_pop_adj[i];
                        sum_abstain_pop += abstain_pop_adj[i];
                    }

                    // Example: 28 participating gives 20.16, so 21 cells are required.
                    double pom = 0.72 * sum_vote;
                    int pom_int = (int) pom;
                    pom_int++;
                    //pom+1=72% of votes that actually voted
                    int N1 = pom_int;

                    NumA1.setText(String.valueOf(N1));
                    NumP1.setText(String.valueOf(sum_vote - sum_block));
                    if (N1 <=
                            sum_vote -
                                    sum_block) //prvy
                    { NumP1.setTextColor(getResources().getColor(R.color.green)); } else {
                        NumP1.setTextColor(getResources().getColor(R.color.red));
                    }

                    int Osa1 = Os1.getWidth();
                    Os1.setVisibility(View.VISIBLE);
                    NumP1.setVisibility(View.VISIBLE);
                    slash1.setVisibility(View.VISIBLE);
                    NumA1.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params1 =
                            (LinearLayout.LayoutParams) Zel1.getLayoutParams();
                    params1.width = Osa1 - sum_block * Osa1 / sum_vote;
                    Zel1.setLayoutParams(params1);

                    LinearLayout.LayoutParams paramc1 =
                            (LinearLayout.LayoutParams) Cer1.getLayoutParams();
                    paramc1.width = (sum_block - sum_abstain) * Osa1 / sum_vote;
                    Cer1.setLayoutParams(paramc1);

                    LinearLayout.LayoutParams paramz1 =
                            (LinearLayout.LayoutParams) Zlt1.getLayoutParams();
                    paramz1.width = sum_abstain * Osa1 / sum_vote;
                    Zlt1.setLayoutParams(paramz1);

                    // The population requirement shown and tested here is 65%, the same as in the
                    // new QMV rule.
                    NumA2.setText(String.valueOf(65) + "%");
                    double pom_suma = (sum_vote_pop - sum_block_pop);
                    double pom_suma2 = Math.round(pom_suma);
                    NumP2.setText(String.valueOf((int) pom_suma2) + "%");

                    if (pom_suma >= 65) { NumP2.setTextColor(getResources().getColor(R.color.green)); } else {
                        NumP2.setTextColor(getResources().getColor(R.color.red));
                    }

                    Osa1 = Os2.getWidth();
                    Os2.setVisibility(View.VISIBLE);
                    NumP2.setVisibility(View.VISIBLE);
                    slash2.setVisibility(View.VISIBLE);
                    NumA2.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params2 =
                            (LinearLayout.LayoutParams) Zel2.getLayoutParams();
                    pom = Osa1 - Osa1 * sum_block_pop / sum_vote_pop;
                    params2.width = (int) pom;
                    Zel2.setLayoutParams(params2);

                    LinearLayout.LayoutParams paramc2 =
                            (LinearLayout.LayoutParams) Cer2.getLayoutParams();
                    pom = (sum_block_pop - sum_abstain_pop) * Osa1 / sum_vote_pop;
                    paramc2.width = (int) pom;
                    Cer2.setLayoutParams(paramc2);

                    LinearLayout.LayoutParams paramz2 =
                            (LinearLayout.LayoutParams) Zlt2.getLayoutParams();
                    pom = sum_abstain_pop * Osa1 / sum_vote_pop;
                    paramz2.width = (int) pom;
                    Zlt2.setLayoutParams(paramz2);

                    Os3.setVisibility(View.INVISIBLE);
                    NumP3.setVisibility(View.INVISIBLE);
                    slash3.setVisibility(View.INVISIBLE);
                    NumA3.setVisibility(View.INVISIBLE);

                    // The same aliasing and sort as in the new QMV rule, which min_MS needs.
                    vote_pop_adj_sort = vote_pop_adj;
                    Arrays.sort(vote_pop_adj_sort);
                    double max_vote = vote_pop_adj_sort[27];
                    int min_MS = 1;

                    for (int i = 27; i >= 0; i--) {
                        if (max_vote > 35) {break;}
                        max_vote += vote_pop_adj_sort[i - 1];
                        min_MS++;
                    }
                    if (sum_block_pop >= 35) {
                        if (sum_block >= min_MS + 1) {
                            RL.setBackgroundResource(R.color.RED);
                            TV.setText("REJECTED");
                        } else {
                            RL.setBackgroundResource(R.color.GREEN);
                            TV.setText("APPROVED");}
                    } else {
                        // With 28 participating, 0.28 * 28 = 7.84, so up to 7 blocking cells
                        // approve and 8 reject while the blocking population stays under 35%.
                        if (sum_block < 0.28 * sum_vote) {
                            RL.setBackgroundResource(R.color.GREEN);
                            TV.setText("APPROVED");
                        } else {
                            RL.setBackgroundResource(R.color.RED);
                            TV.setText("REJECTED");
                        }
                    }
                }

                break;

            // SQD - OLD
            case (3):
                // Old special QMV: the same code as old QMV except the member requirement, two
                // thirds of participating cells plus one.
                if (sum_vote < 15) {

                    RL.setBackgroundResource(R.color.black);
                    TV.setText("NO QUORUM");
                    Os1.setVisibility(View.INVISIBLE);
                    NumP1.setVisibility(View.INVISIBLE);
                    slash1.setVisibility(View.INVISIBLE);
                    NumA1.setVisibility(View.INVISIBLE);
                    Os2.setVisibility(View.INVISIBLE);
                    NumP2.setVisibility(View.INVISIBLE);
                    slash2.setVisibility(View.INVISIBLE);
                    NumA2.setVisibility(View.INVISIBLE);
                    Os3.setVisibility(View.INVISIBLE);
                    NumP3.setVisibility(View.INVISIBLE);
                    slash3.setVisibility(View.INVISIBLE);
                    NumA3.setVisibility(View.INVISIBLE);

                } else if (sum_vote >= 15) {

                    for (int i = 0; i < 28; i++) {
                        vote_pop_adj[i] = vote_pop[i] / (sum_vote_pop / 100);
                        block_pop_adj[i] = block_pop[i] / (sum_vote_pop / 100);
                        abstain_pop_adj[i] = abstain_pop[i] / (sum_vote_pop / 100);
                    }

                    sum_vote_pop = 0;
                    int sum_vote_votes = 0;
                    int sum_block_votes = 0;
                    int sum_abstain_votes = 0;
                    for (int i = 0; i < 28; i++) {
                        sum_vote_pop += vote_pop_adj[i];
                        sum_block_pop += block_pop_adj[i];
                        sum_abstain_pop += abstain_pop_adj[i];

                        sum_vote_votes += vote_votes[i];
                        sum_block_votes += block_votes[i];
                        sum_abstain_votes += abstain_votes[i];
                    }

                    // Example: 28 participating gives 0.6667 * 28 + 1 = 19.67, truncated to 19; 15
                    // participating gives 11.0005, so 11.
                    int A1 = (int) (0.6667 * sum_vote + 1);
                    int P1 = sum_vote - sum_block;

                    NumA1.setText(String.valueOf(A1));
                    NumP1.setText(String.valueOf(P1));
                    if (A1 <= P1) { NumP1.setTextColor(getResources().getColor(R.color.green)); } else {
                        NumP1.setTextColor(getResources().getColor(R.color.red));
                    }

                    int Osa1 = Os1.getWidth();
                    Os1.setVisibility(View.VISIBLE);
                    NumP1.setVisibility(View.VISIBLE);
                    slash1.setVisibility(View.VISIBLE);
                    NumA1.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params1 =
                            (LinearLayout.LayoutParams) Zel1.getLayoutParams();
                    params1.width = Osa1 - sum_block * Osa1 / sum_vote;
                    Zel1.setLayoutParams(params1);

                    LinearLayout.LayoutParams paramc1 =
                            (LinearLayout.LayoutParams) Cer1.getLayoutParams();
                    paramc1.width = (sum_block - sum_abstain) * Osa1 / sum_vote;
                    Cer1.setLayoutParams(paramc1);

                    LinearLayout.LayoutParams paramz1 =
                            (LinearLayout.LayoutParams) Zlt1.getLayoutParams();
                    paramz1.width = sum_abstain * Osa1 / sum_vote;
                    Zlt1.setLayoutParams(paramz1);

                    NumA2.setText(String.valueOf(62) + "%");
                    double P2 = sum_vote_pop - sum_block_pop;
                    double P2_pom = Math.round(P2);
                    NumP2.setText(String.valueOf((int) P2_pom) + "%");

                    if (P2 >= 62) { NumP2.setTextColor(getResources().getColor(R.color.green)); } else {
                        NumP2.setTextColor(getResources().getColor(R.color.red));
                    }

                    Osa1 = Os2.getWidth();
                    Os2.setVisibility(View.VISIBLE);
                    NumP2.setVisibility(View.VISIBLE);
                    slash2.setVisibility(View.VISIBLE);
                    NumA2.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params2 =
                            (LinearLayout.LayoutParams) Zel2.getLayoutParams();
                    double pom_zel = Osa1 - Osa1 * sum_block_pop / sum_vote_pop;
                    params2.width = (int) pom_zel;
                    Zel2.setLayoutParams(params2);

                    LinearLayout.LayoutParams paramc2 =
                            (LinearLayout.LayoutParams) Cer2.getLayoutParams();
                    double pom_cer = (sum_block_pop - sum_abstain_pop) * Osa1 / sum_vote_pop;
                    paramc2.width = (int) pom_cer;
                    Cer2.setLayoutParams(paramc2);

                    LinearLayout.LayoutParams paramz2 =
                            (LinearLayout.LayoutParams) Zlt2.getLayoutParams();
                    double pom_zlt = sum_abstain_pop * Osa1 / sum_vote_pop;
                    paramz2.width = (int) pom_zlt;
                    Zlt2.setLayoutParams(paramz2);

                    // The same 260 of 352 weighted-vote requirement as in the old QMV rule.
                    int A3 = (int) (Math.round(sum_vote_votes * 260 * 0.0028409090909)); // 260 of 352 votes
                    int P3 = sum_vote_votes - sum_block_votes;

                    NumA3.setText(String.valueOf(A3));
                    NumP3.setText(String.valueOf(P3));
                    if (P3 >= A3) { NumP3.setTextColor(getResources().getColor(R.color.green)); } else {
                        NumP3.setTextColor(getResources().getColor(R.color.red));
                    }

                    Osa1 = Os3.getWidth();
                    Os3.setVisibility(View.VISIBLE);
                    NumP3.setVisibility(View.VISIBLE);
                    slash3.setVisibility(View.VISIBLE);
                    NumA3.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params3 =
                            (LinearLayout.LayoutParams) Zel3.getLayoutParams();
                    double pom_zel3 = Osa1 - sum_block_votes * Osa1 / sum_vote_votes;
                    params3.width = (int) pom_zel3;
                    Zel3.setLayoutParams(params3);

                    LinearLayout.LayoutParams paramc3 =
                            (LinearLayout.LayoutParams) Cer3.getLayoutParams();
                    double pom_cer3 = (sum_block_votes - sum_abstain_votes) * Osa1 / sum_vote_votes;
                    paramc3.width = (int) pom_cer3;
                    Cer3.setLayoutParams(paramc3);

                    LinearLayout.LayoutParams paramz3 =
                            (LinearLayout.LayoutParams) Zlt3.getLayoutParams();
                    double pom_zlt3 = sum_abstain_votes * Osa1 / sum_vote_votes;
                    paramz3.width = (int) pom_zlt3;
                    Zlt3.setLayoutParams(paramz3);

                    // All three tests must pass, as in the old QMV rule.
                    if ((P3 >=
                            A3)
                            & ((A1 <=
                            P1) & (P2 >=
                            62.0))) {
                        RL.setBackgroundResource(R.color.GREEN);
                        TV.setText("ADOPTED");
                    } else {
                        RL.setBackgroundResource(R.color.RED);
                        TV.setText("REJECTED");
                    }
                }

                break;

            // SM
            case (4):
                // Simple majority: only the member row is shown and population and weighted votes
                // are ignored, so no percentage conversion runs.
                if (sum_vote < 15) {

                    RL.setBackgroundResource(R.color.black);
                    TV.setText("NO QUORUM");
                    Os1.setVisibility(View.INVISIBLE);
                    NumP1.setVisibility(View.INVISIBLE);
                    slash1.setVisibility(View.INVISIBLE);
                    NumA1.setVisibility(View.INVISIBLE);
                    Os2.setVisibility(View.INVISIBLE);
                    NumP2.setVisibility(View.INVISIBLE);
                    slash2.setVisibility(View.INVISIBLE);
                    NumA2.setVisibility(View.INVISIBLE);
                    Os3.setVisibility(View.INVISIBLE);
                    NumP3.setVisibility(View.INVISIBLE);
                    slash3.setVisibility(View.INVISIBLE);
                    NumA3.setVisibility(View.INVISIBLE);

                } else if (sum_vote >= 15) {

                    // pom keeps the unrounded half and N1 is its integer part plus one. Example:
                    // 15 participating gives 7.5 and N1 = 8.
                    double pom = 0.5 * sum_vote;
                    int pom_int = (int) pom;
                    pom_int++;
                    //pom+1=50% of votes that actually voted
                    int N1 = pom_int;

                    NumA1.setText(String.valueOf(N1));
                    NumP1.setText(String.valueOf(sum_vote - sum_block));
                    if (N1 <=
                            sum_vote -
                                    sum_block) //prvy
                    { NumP1.setTextColor(getResources().getColor(R.color.green)); } else {
                        NumP1.setTextColor(getResources().getColor(R.color.red));
                    }

                    int Osa1 = Os1.getWidth();
                    Os1.setVisibility(View.VISIBLE);
                    NumP1.setVisibility(View.VISIBLE);
                    slash1.setVisibility(View.VISIBLE);
                    NumA1.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params1 =
                            (LinearLayout.LayoutParams) Zel1.getLayoutParams();
                    params1.width = Osa1 - sum_block * Osa1 / sum_vote;
                    Zel1.setLayoutParams(params1);

                    LinearLayout.LayoutParams paramc1 =
                            (LinearLayout.LayoutParams) Cer1.getLayoutParams();
                    paramc1.width = (sum_block - sum_abstain) * Osa1 / sum_vote;
                    Cer1.setLayoutParams(paramc1);

                    LinearLayout.LayoutParams paramz1 =
                            (LinearLayout.LayoutParams) Zlt1.getLayoutParams();
                    paramz1.width = sum_abstain * Osa1 / sum_vote;
                    Zlt1.setLayoutParams(paramz1);

                    // The population and weighted-vote rows are hidden for this rule.
                    Os2.setVisibility(View.INVISIBLE);
                    NumP2.setVisibility(View.INVISIBLE);
                    slash2.setVisibility(View.INVISIBLE);
                    NumA2.setVisibility(View.INVISIBLE);
                    Os3.setVisibility(View.INVISIBLE);
                    NumP3.setVisibility(View.INVISIBLE);
                    slash3.setVisibility(View.INVISIBLE);
                    NumA3.setVisibility(View.INVISIBLE);

                    // Rejects once blocking cells reach half of the participating cells. With 28,
                    // pom is 14, so 14 blocking rejects and 13 approves; with 15, pom is 7.5, so 8
                    // rejects and 7 approves, which matches N1.
                    if (sum_block >= pom) {
                        RL.setBackgroundResource(R.color.RED);
                        TV.setText("REJECTED");
                    } else {
                        RL.setBackgroundResource(R.color.GREEN);
                        TV.setText("APPROVED");
                    }
                }

                break;

            // U
            case (5):
                // Unanimity: abstentions do not stop the measure, but any cell against does.
                if (sum_vote < 15) {

                    RL.setBackgroundResource(R.color.black);
                    TV.setText("NO QUORUM");
                    Os1.setVisibility(View.INVISIBLE);
                    NumP1.setVisibility(View.INVISIBLE);
                    slash1.setVisibility(View.INVISIBLE);
                    NumA1.setVisibility(View.INVISIBLE);
                    Os2.setVisibility(View.INVISIBLE);
                    NumP2.setVisibility(View.INVISIBLE);
                    slash2.setVisibility(View.INVISIBLE);
                    NumA2.setVisibility(View.INVISIBLE);
                    Os3.setVisibility(View.INVISIBLE);
                    NumP3.setVisibility(View.INVISIBLE);
                    slash3.setVisibility(View.INVISIBLE);
                    NumA3.setVisibility(View.INVISIBLE);

                } else if (sum_vote >= 15) {
                    // block is 1 for states 1 and 2 and abstain is 1 only for state 2, so
                    // block_adj is 1 exactly for cells against. Every index is rewritten on each
                    // call.
                    for (int i = 0; i < 28; i++) {block_adj[i] = block[i] - abstain[i];}

                    for (int i = 0; i < 28; i++) {sum_block_adj += block_adj[i];}

                    // The required count is the participating cells that did not abstain, and the
                    // achieved count also subtracts cells against, so P1 equals A1 only when none
                    // is against. Example: 28 participating, 3 abstaining and none against give 25
                    // of 25 and approval; one against gives 24 of 25 and rejection.
                    int A1 = sum_vote - sum_abstain;
                    int P1 = sum_vote - sum_block_adj - sum_abstain;

                    NumA1.setText(String.valueOf(A1));
                    NumP1.setText(String.valueOf(P1));
                    if (P1 >= A1) { NumP1.setTextColor(getResources().getColor(R.color.green)); } else {
                        NumP1.setTextColor(getResources().getColor(R.color.red));
                    }

                    int Osa1 = Os1.getWidth();
                    Os1.setVisibility(View.VISIBLE);
                    NumP1.setVisibility(View.VISIBLE);
                    slash1.setVisibility(View.VISIBLE);
                    NumA1.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params1 =
                            (LinearLayout.LayoutParams) Zel1.getLayoutParams();
                    // The bar still uses sum_block, which includes abstentions, so abstaining
                    // cells get their own segment next to the against segment.
                    params1.width = Osa1 - sum_block * Osa1 / sum_vote;
                    Zel1.setLayoutParams(params1);

                    LinearLayout.LayoutParams paramc1 =
                            (LinearLayout.LayoutParams) Cer1.getLayoutParams();
                    paramc1.width = (sum_block - sum_abstain) * Osa1 / sum_vote;
                    Cer1.setLayoutParams(paramc1);

                    LinearLayout.LayoutParams paramz1 =
                            (LinearLayout.LayoutParams) Zlt1.getLayoutParams();
                    paramz1.width = sum_abstain * Osa1 / sum_vote;
                    Zlt1.setLayoutParams(paramz1);

                    // Only the member row is used by this rule.
                    Os2.setVisibility(View.INVISIBLE);
                    NumP2.setVisibility(View.INVISIBLE);
                    slash2.setVisibility(View.INVISIBLE);
                    NumA2.setVisibility(View.INVISIBLE);
                    Os3.setVisibility(View.INVISIBLE);
                    NumP3.setVisibility(View.INVISIBLE);
                    slash3.setVisibility(View.INVISIBLE);
                    NumA3.setVisibility(View.INVISIBLE);

                    // The same comparison that sets the label colour above.
                    if (P1 < A1) {
                        RL.setBackgroundResource(R.color.RED);
                        TV.setText("REJECTED");
                    } else {
                        RL.setBackgroundResource(R.color.GREEN);
                        TV.setText("APPROVED");
                    }
                }

                break;

            // C
            case (6):
                // Consent: the requirement is all 28 cells for, not just all participating cells.
                if (sum_vote < 15) {

                    RL.setBackgroundResource(R.color.black);
                    TV.setText("NO QUORUM");
                    Os1.setVisibility(View.INVISIBLE);
                    NumP1.setVisibility(View.INVISIBLE);
                    slash1.setVisibility(View.INVISIBLE);
                    NumA1.setVisibility(View.INVISIBLE);
                    Os2.setVisibility(View.INVISIBLE);
                    NumP2.setVisibility(View.INVISIBLE);
                    slash2.setVisibility(View.INVISIBLE);
                    NumA2.setVisibility(View.INVISIBLE);
                    Os3.setVisibility(View.INVISIBLE);
                    NumP3.setVisibility(View.INVISIBLE);
                    slash3.setVisibility(View.INVISIBLE);
                    NumA3.setVisibility(View.INVISIBLE);

                } else if (sum_vote >= 15) {
                    // A1 is fixed at 28, so one cell in state 3 lowers sum_vote and one abstaining
                    // cell raises sum_block; either leaves P1 below 28 and rejects.
                    int A1 = 28;
                    int P1 = sum_vote - sum_block;

                    NumA1.setText(String.valueOf(A1));
                    NumP1.setText(String.valueOf(P1));
                    if (P1 >= A1) { NumP1.setTextColor(getResources().getColor(R.color.green)); } else {
                        NumP1.setTextColor(getResources().getColor(R.color.red));
                    }

                    int Osa1 = Os1.getWidth();
                    Os1.setVisibility(View.VISIBLE);
                    NumP1.setVisibility(View.VISIBLE);
                    slash1.setVisibility(View.VISIBLE);
                    NumA1.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params1 =
                            (LinearLayout.LayoutParams) Zel1.getLayoutParams();
                    params1.width = Osa1 - sum_block * Osa1 / sum_vote;
                    Zel1.setLayoutParams(params1);

                    LinearLayout.LayoutParams paramc1 =
                            (LinearLayout.LayoutParams) Cer1.getLayoutParams();
                    paramc1.width = (sum_block - sum_abstain) * Osa1 / sum_vote;
                    Cer1.setLayoutParams(paramc1);

                    LinearLayout.LayoutParams paramz1 =
                            (LinearLayout.LayoutParams) Zlt1.getLayoutParams();
                    paramz1.width = sum_abstain * Osa1 / sum_vote;
                    Zlt1.setLayoutParams(paramz1);

                    // The population and weighted-vote rows are hidden for this rule.
                    Os2.setVisibility(View.INVISIBLE);
                    NumP2.setVisibility(View.INVISIBLE);
                    slash2.setVisibility(View.INVISIBLE);
                    NumA2.setVisibility(View.INVISIBLE);
                    Os3.setVisibility(View.INVISIBLE);
                    NumP3.setVisibility(View.INVISIBLE);
                    slash3.setVisibility(View.INVISIBLE);
                    NumA3.setVisibility(View.INVISIBLE);

                    if (P1 < A1) {
                        RL.setBackgroundResource(R.color.RED);
                        TV.setText("REJECTED");
                    } else {
                        RL.setBackgroundResource(R.color.GREEN);
                        TV.setText("APPROVED");
                    }
                }

                break;
        }
    }

    /**
     * Sets up the layout, fills the grid through VivzAdapter and routes taps to onItemClick. RL
     * and TV are looked up once here and then used on every call of onItemClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        myGrid = (GridView) findViewById(R.id.gridView);
        myGrid.setAdapter(new VivzAdapter(this));
        myGrid.setOnItemClickListener(this);
        RL = (LinearLayout) findViewById(R.id.RL);
        TV = (TextView) findViewById(R.id.textViewH);
    }

    /**
     * Dismisses an open info popup before the activity goes away; the null check covers the case
     * where the info item was never chosen.
     */
    @Override
    protected void onDestroy() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds the menu and shows the app icon in the action bar. It also sets the shared rule code
     * to 0, so each time the menu is created the new QMV rule is active; the nazov title and the
     * displayed result are not touched here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.eu);
        getSupportActionBar().show();

        ((voting_system) this.getApplication()).setVoting_system(0);

        return true;
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // id is read only by the default branch.
        int id = item.getItemId();
        // Title label that the rule items update.
        TextView nazov = (TextView) findViewById(R.id.nazov);
        switch (item.getItemId()) {
            // Refresh: each cell is set to 3 so the increment in onItemClick wraps it to 0 (3 + 1
            // = 4 and 4 % 4 = 0), making every cell for again. Subtracting the first visible
            // position turns a grid position into a child index; for a cell off screen getChildAt
            // returns null, which onItemClick skips.
            case R.id.action_refresh:
                Log.i(TAG, "ref");
                for (int i = 0; i < 28; i++) {
                    currentImage[i] = 3;
                    onItemClick(myGrid, myGrid.getChildAt(i - myGrid.getFirstVisiblePosition()), i, i);
                }
                return true;

            case R.id.inButton:
                Log.i(TAG, "info");
                // The info layout is inflated with no parent, since the PopupWindow becomes its
                // container.
                LayoutInflater inflater =
                        (LayoutInflater) getBaseContext().getSystemService(
                                LAYOUT_INFLATER_SERVICE);
                View popupView =
                        inflater.inflate(R.layout.activity_my_dialogue, null);

                // Only one info popup exists at a time: any earlier one is dismissed before the
                // field is replaced.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                popupWindow =
                        new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.WRAP_CONTENT);

                Button btnDismiss = popupView.findViewById(R.id.closeD);
                // The close button dismisses the popup; opening the info again or destroying the
                // activity dismisses it too.
                btnDismiss.setOnClickListener(new Button.OnClickListener() {

                    // Reads the field at click time; it holds this popup, because creating a newer
                    // one dismisses this one first.
                    @Override public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                // The offsets passed to showAsDropDown are in pixels and place the popup below and
                // to the right of UppBar's corner.
                RelativeLayout UppBar =
                        (RelativeLayout) findViewById(R.id.UpperBar);
                //fixed popup coordinates
                popupWindow.showAsDropDown(UppBar, 100, 50);

                return true;

            // Each rule item sets the title and the rule code, then calls onItemClick four times
            // on cell 0. Four steps take cell 0 through every state and back, for example 1 to 2
            // to 3 to 0 to 1, and the last call leaves the result computed under the new rule.
            // Minus getFirstVisiblePosition() is the child index of position 0, and null comes
            // back when it is scrolled away.
            case R.id.qmv_n:
                Log.i(TAG, "QMV");
                nazov.setText("QMV - New");
                ((voting_system) this.getApplication()).setVoting_system(0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                return true;

            // Old QMV, code 1, with the same four-step recalculation.
            case R.id.qmv_o:
                Log.i(TAG, "qmv");
                nazov.setText("QMV - Old");
                ((voting_system) this.getApplication()).setVoting_system(1);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                return true;

            // New special QMV, code 2.
            case R.id.sqm_n:
                Log.i(TAG, "SQM");
                nazov.setText("Special QMV - new");
                ((voting_system) this.getApplication()).setVoting_system(2);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                return true;

            // Old special QMV, code 3.
            case R.id.sqm_o:
                Log.i(TAG, "sqm");
                nazov.setText("Special QMV - old");
                ((voting_system) this.getApplication()).setVoting_system(3);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                return true;

            // Simple majority, code 4.
            case R.id.sm:
                Log.i(TAG, "SM");
                nazov.setText("Simple majority");
                ((voting_system) this.getApplication()).setVoting_system(4);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                return true;

            // Unanimity, code 5.
            case R.id.unanimity:
                Log.i(TAG, "U");
                nazov.setText("Unanimity");
                ((voting_system) this.getApplication()).setVoting_system(5);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                return true;

            // Consent, code 6.
            case R.id.consent:
                Log.i(TAG, "C");
                nazov.setText("Consent");
                ((voting_system) this.getApplication()).setVoting_system(6);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                onItemClick(myGrid, myGrid.getChildAt(-myGrid.getFirstVisiblePosition()), 0, 0);
                return true;

            // The settings item is consumed with no action; any other item goes to the superclass.
            default:
                return id == R.id.action_settings ||
                        super.onOptionsItemSelected(item);
        }
    }

    // converts dp to pixels using the display density
    public static float pxFromDp(TextView view, float dp) {
        // Example: a density of 2.0 turns 16 dp into 32 px. Only the view's resources are used,
        // not its size or content.
        return dp * view.getResources().getDisplayMetrics().density;
    }

}
