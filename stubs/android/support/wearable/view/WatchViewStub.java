// Stand-in for the Wearable Support Library's WatchViewStub: inflates the layout named by its
// plain `layout` attribute into itself when first attached to the window, then reports it.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {
    private final int layoutId;
    private boolean inflated;
    private OnLayoutInflatedListener listener;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads one plain layout attribute, unlike the library's WatchViewStub, which picks its
        // rectLayout or roundLayout by screen shape.
        layoutId = attrs == null ? 0 : attrs.getAttributeResourceValue(null, "layout", 0);
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
        if (inflated && listener != null) {
            listener.onLayoutInflated(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (inflated) {
            return;
        }
        if (layoutId == 0) {
            throw new IllegalStateException("WatchViewStub has no layout attribute");
        }
        inflated = true;
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        if (listener != null) {
            listener.onLayoutInflated(this);
        }
    }

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }
}
