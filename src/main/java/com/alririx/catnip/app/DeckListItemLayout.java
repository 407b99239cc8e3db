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
    private TextView deckView;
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
        ObjectAnimator scaleUpWord, scaleUpMeaning, scaleUp1Word, scaleUp1Meaning;

        scaleUpWord = ObjectAnimator.ofFloat(deckView, "Alpha", 1.0f);
        scaleUpMeaning = ObjectAnimator.ofFloat(deckView, "ScaleX", 1.0f);
        scaleUp1Word = ObjectAnimator.ofFloat(deckView, "ScaleY", 1.0f);
        scaleUp1Meaning = ObjectAnimator.ofFloat(deckNameView, "Alpha", 1.0f);

        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.play(scaleUpWord).with(scaleUpMeaning).with(scaleUp1Word).with(scaleUp1Meaning);

        scaleUp.setDuration(100);
        scaleUp.start();
    }

    // Fades and shrinks the item.
    @Override
    public void onNonCenterPosition(boolean animate) {
        ObjectAnimator scaleDownWord, scaleDownMeaning, scaleDown1Word, scaleDown1Meaning;

        scaleDownWord = ObjectAnimator.ofFloat(deckView, "Alpha", 0.3f);
        scaleDownMeaning = ObjectAnimator.ofFloat(deckView, "ScaleX", 0.7f);
        scaleDown1Word = ObjectAnimator.ofFloat(deckView, "ScaleY", 0.7f);
        scaleDown1Meaning = ObjectAnimator.ofFloat(deckNameView, "Alpha", 0.3f);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.play(scaleDownWord).with(scaleDownMeaning).with(scaleDown1Word).with(scaleDown1Meaning);

        scaleDown.setDuration(100);
        scaleDown.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        deckView = (TextView) findViewById(R.id.watch_deck_item_deck);
        deckNameView = (TextView) findViewById(R.id.watch_deck_item_deck_name);
    }
}
