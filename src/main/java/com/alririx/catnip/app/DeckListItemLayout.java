/*
 * A WearableListView row that animates its deck-size and deck-name text views as the row enters or
 * leaves the centre of the list. Both views are looked up in onFinishInflate, so the centre
 * callbacks rely on inflation having finished first. Each callback runs four property animations
 * together for 100 ms, so the row moves between a full state and a faded, smaller one.
 */
package com.alririx.catnip.app;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.catnip.R;

public class DeckListItemLayout extends LinearLayout implements WearableListView.OnCenterProximityListener {
    /**
     * Both views stay null until onFinishInflate finds them in the inflated layout.
     */
    private TextView deckSizeView;
    private TextView deckNameView;

    public DeckListItemLayout(Context context) {
        this(context, null);
    }

    public DeckListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeckListItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Restores the item to full opacity and size.
    @Override
    public void onCenterPosition(boolean animate) {
        ObjectAnimator fadeInDeckSize, growDeckSizeX, growDeckSizeY, fadeInDeckName;

        // Only an end value is given, so each animator starts from the view's current alpha or
        // scale, and an interrupted shrink grows back from where it stopped.
        fadeInDeckSize = ObjectAnimator.ofFloat(deckSizeView, "Alpha", 1.0f);
        growDeckSizeX = ObjectAnimator.ofFloat(deckSizeView, "ScaleX", 1.0f);
        growDeckSizeY = ObjectAnimator.ofFloat(deckSizeView, "ScaleY", 1.0f);
        fadeInDeckName = ObjectAnimator.ofFloat(deckNameView, "Alpha", 1.0f);

        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.play(fadeInDeckSize).with(growDeckSizeX).with(growDeckSizeY).with(fadeInDeckName);

        scaleUp.setDuration(100);
        scaleUp.start();
    }

    // Fades and shrinks the item.
    @Override
    public void onNonCenterPosition(boolean animate) {
        ObjectAnimator fadeOutDeckSize, shrinkDeckSizeX, shrinkDeckSizeY, fadeOutDeckName;

        // Rows away from the centre sit at 30% opacity and 70% size; only the size text is scaled,
        // and the name only fades.
        fadeOutDeckSize = ObjectAnimator.ofFloat(deckSizeView, "Alpha", 0.3f);
        shrinkDeckSizeX = ObjectAnimator.ofFloat(deckSizeView, "ScaleX", 0.7f);
        shrinkDeckSizeY = ObjectAnimator.ofFloat(deckSizeView, "ScaleY", 0.7f);
        fadeOutDeckName = ObjectAnimator.ofFloat(deckNameView, "Alpha", 0.3f);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.play(fadeOutDeckSize).with(shrinkDeckSizeX).with(shrinkDeckSizeY).with(fadeOutDeckName);

        scaleDown.setDuration(100);
        scaleDown.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The casts throw if these ids resolve to views that are not TextViews.
        deckSizeView = (TextView) findViewById(R.id.watch_deck_item_deck);
        deckNameView = (TextView) findViewById(R.id.watch_deck_item_deck_name);
    }
}
