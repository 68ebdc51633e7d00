/*
 * Base activity for popups. It always loads the shared popup layout, slides the container up from
 * below the screen after a delay, and on finish slides it back down before really closing. A
 * layout without the overlay view skips all animation and closes at once. Subclasses fill the
 * popup with fragments, because setContentView with a layout id throws.
 */
package com.evdenix.my.utils.ui;

import android.animation.Animator;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.evdenix.my.R;

public abstract class PopupActivity extends AppCompatActivity {

    private View popupContainer;
    private DisplayMetrics displayMetrics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly because this class's own setContentView(int) throws.
        super.setContentView(R.layout.activity_popup);

        // The overlay view marks the animated layout; finish checks it the same way, and the
        // container and metrics fields are set only in this branch.
        if (findViewById(R.id.popup_overlay) != null) {

            overridePendingTransition(R.anim.popup_fade_in, R.anim.popup_none);

            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            this.popupContainer = findViewById(R.id.popup_container);
            // Starts one full screen height below its place, off screen, so the delayed animation
            // slides it up to 0.
            popupContainer.setTranslationY(displayMetrics.heightPixels);
            // The slide waits one animation duration before starting, then takes one more duration
            // to complete.
            popupContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupContainer.clearAnimation();
                    popupContainer.animate()
                            .translationY(0)
                            .setDuration(getResources().getInteger(R.integer.popup_animation_duration));
                }
            }, getResources().getInteger(R.integer.popup_animation_duration));

            // Outline clipping needs API 21; on older devices the corners stay square.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupContainer.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // Computed from the view's current size each time the outline is
                        // requested, so it follows layout changes.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                                getResources().getDimension(R.dimen.popup_border_radius));
                    }
                });
                popupContainer.setClipToOutline(true);
            }
        }
    }


    /** Chiude l'attività. */
    public void close() {
        finish();
    }

    @Override
    public void finish() {

        if (findViewById(R.id.popup_overlay) != null) {
            // Slides down by the screen height and calls the real finish only when the animation
            // ends, so the activity stays alive while it runs.
            popupContainer.animate()
                    .translationY(displayMetrics.heightPixels)
                    .setDuration(getResources().getInteger(R.integer.popup_animation_duration))
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation){}
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The qualified super call skips this override, so it does not start
                            // the animation again.
                            PopupActivity.super.finish();
                            overridePendingTransition(R.anim.popup_none, R.anim.popup_fade_out);
                        }
                        @Override
                        public void onAnimationCancel(Animator animation){}
                        @Override
                        public void onAnimationRepeat(Animator animation){}
                    });
        } else {
            super.finish();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        throw new RuntimeException("Use fragments to lay out popup activities!");
    }


    @Override
    public void onBackPressed() {
        // Back also goes through the animated finish.
        finish();
    }
}
