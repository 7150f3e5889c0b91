/*
 * Adapts a caller-owned list of RegionInfo into rows that show name and code, with at most one
 * selected row marked by a check view. The list is used as given, so changes to it show only after
 * the adapter is notified. The selection is stored as a position, not an item.
 */
package region;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.read.R;

import java.util.List;

/**
 * Rows of the region list; the selected row shows its check mark.
 */
public class RegionBaseAdapter extends BaseAdapter {
    private final Context context;
    private final List<RegionInfo> infos;
    /**
     * -1 matches no position, so no row is checked until a selection is set.
     */
    private int selectedPosition = -1;

    public RegionBaseAdapter(Context context, List<RegionInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every row so that the previously selected row loses its check mark.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public RegionInfo getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent so it gets layout params, but not attached; the list
            // attaches it.
            convertView = LayoutInflater.from(context).inflate(R.layout.region_item, parent, false);
        }
        RegionInfo info = infos.get(position);
        ((TextView) convertView.findViewById(R.id.region_item_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.region_item_code)).setText(info.getCode());
        // Set on every bind because a recycled row may still show the mark of the row it held
        // before.
        convertView.findViewById(R.id.region_item_check).setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
