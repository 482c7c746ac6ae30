package com.welrerel.softwareupdatemanager.ripple;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout that can show ripples behind its children: circles that grow and fade from its
 * centre, one after another, over and over.
 */
public class RippleBackground extends RelativeLayout {
    private static final int COUNT = 4;
    private static final long DURATION = 3000L;
    private static final float SCALE = 6.0F;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds COUNT centred circles behind the children and starts them, staggered by DURATION/COUNT,
     * each growing from 1 to SCALE times its size while fading out, repeating forever.
     */
    public void startRippleAnimation() {
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < COUNT; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0x40FFFFFF);
            View view = new View(getContext());
            view.setBackground(circle);
            view.setAlpha(0.0F);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT);
            addView(view, 0, params);
            long delay = i * DURATION / COUNT;
            animators.add(ripple(view, "scaleX", 1.0F, SCALE, delay));
            animators.add(ripple(view, "scaleY", 1.0F, SCALE, delay));
            animators.add(ripple(view, "alpha", 1.0F, 0.0F, delay));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.start();
    }

    private static ObjectAnimator ripple(View view, String property, float from, float to, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
        animator.setDuration(DURATION);
        animator.setStartDelay(delay);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        return animator;
    }
}
