// Stand-in for the Wearable Support Library's WearableListView: a plain vertical list with one
// item view per adapter position. A tap on an item reports its holder; the first item is the
// centred one.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A plain LinearLayout in this stub, unlike the library's RecyclerView-based list, so every item
 * is built at once and nothing scrolls or recycles.
 */
public class WearableListView extends LinearLayout {
    private ClickListener clickListener;

    public WearableListView(Context context) {
        this(context, null);
    }

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int position = 0, count = adapter.getItemCount(); position < count; position++) {
            final ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // Any tapped item is reported here, whereas the library reports only the
                        // central item.
                        clickListener.onClick(holder);
                    }
                }
            });
            addView(holder.itemView);
            if (holder.itemView instanceof OnCenterProximityListener) {
                OnCenterProximityListener item = (OnCenterProximityListener) holder.itemView;
                if (position == 0) {
                    item.onCenterPosition(false);
                } else {
                    item.onNonCenterPosition(false);
                }
            }
        }
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter {
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();
    }

    public interface ClickListener {
        void onClick(ViewHolder holder);

        void onTopEmptyRegionClick();
    }

    public interface OnCenterProximityListener {
        void onCenterPosition(boolean animate);

        void onNonCenterPosition(boolean animate);
    }
}
