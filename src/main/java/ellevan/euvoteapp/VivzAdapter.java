/*
 * Feeds the grid from the states string array, read once at construction, so the cell count and
 * codes never change while the adapter lives. Cells are inflated only when no recycled view is
 * offered; every call rewrites both code and background, because a recycled cell still carries
 * another state's values. The context must be the MainActivity whose images and currentImage
 * arrays are read.
 */
package ellevan.euvoteapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Supplies the grid's 28 cells, one per state in the order of MainActivity's arrays. Each cell holds
 * the ImageView R.id.imageView, painted from MainActivity's currentImage whenever the cell is shown
 * and repainted by MainActivity on each tap, and the state's code.
 */
public class VivzAdapter extends BaseAdapter {

    private final Context context;
    private final String[] states;

    public VivzAdapter(Context context) {
        this.context = context;
        this.states = context.getResources().getStringArray(R.array.states);
    }

    @Override
    public int getCount() {
        return states.length;
    }

    @Override
    public Object getItem(int position) {
        return states[position];
    }

    @Override
    public long getItemId(int position) {
        // Positions are stable, so the position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(R.layout.single_item, parent, false);
        }
        ((TextView) cell.findViewById(R.id.stateName)).setText(states[position]);
        MainActivity main = (MainActivity) context;
        ((ImageView) cell.findViewById(R.id.imageView))
                .setBackgroundResource(main.images[main.currentImage[position]]);
        return cell;
    }
}
