/*
 * Hosts the product configurator in one of two modes, chosen by whether the inflated layout
 * contains an overlay view. In overlay mode the activity fades in, slides its container in from
 * the right, locks to landscape and slides the container out before closing. In fullscreen mode it
 * uses the fragment slide transitions instead. On first creation it reads the product, the
 * optional pre-assigned values and the log id from the intent and shows a ConfiguratorFragment
 * through loadFragment. Later fragments loaded through loadFragment go on the back stack.
 */
package com.evdenix.my.selection.configurator;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.evdenix.my.MainFragmentLoader;
import com.evdenix.my.R;

import java.util.HashMap;

public class ConfiguratorActivity
    extends AppCompatActivity
    implements MainFragmentLoader
{
    /**
     * Nullable because only some layouts contain this view; whether it is null is the mode switch
     * used by onCreate, hasLeftSidebar and finish.
     */
    @Nullable
    @BindView(R.id.overlay)
    View overlay;

    @BindView(R.id.container)
    View container;

    /**
     * Intent for a fresh configuration; with no "assignedValues" extra, onCreate picks the
     * fragment factory without pre-assigned values.
     */
    public static Intent createIntent(Context context, ConfiguratorProductsModel.Product product, int applicationLogId) {
        Intent intent = new Intent(context, ConfiguratorActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("application_log_id", applicationLogId);
        return intent;
    }

    /**
     * Intent for reconfiguring; the presence of the "assignedValues" extra, even with an empty
     * map, is what onCreate checks.
     */
    public static Intent createIntent(Context context, ConfiguratorProductsModel.Product product, HashMap<String, String> assignedValues, int applicationLogId) {
        Intent intent = new Intent(context, ConfiguratorActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("assignedValues", assignedValues);
        intent.putExtra("application_log_id", applicationLogId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("CONF", "Configurator activity onCreate()");
        setContentView(R.layout.activity_configurator);
        ButterKnife.bind(this);

        if (overlay != null) {
            /* Overlay configurator */
            overridePendingTransition(R.anim.popup_fade_in, R.anim.popup_none);

            /* Animate content */
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The container starts shifted right by screen width minus cover width, e.g. 1920 -
            // 600 = 1320 px. It waits one popup_animation_duration, then slides to 0 over the same
            // duration.
            container.setTranslationX(metrics.widthPixels - getResources().getDimensionPixelSize(R.dimen.home_button_cover_content_width));
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.clearAnimation();
                    container.animate()
                        .translationX(0)
                        .setDuration(getResources().getInteger(R.integer.popup_animation_duration));
                }
            }, getResources().getInteger(R.integer.popup_animation_duration));
        } else {
            /* Fullscreen configurator */
            overridePendingTransition(R.anim.fragment_enter, R.anim.fragment_exit);
        }

        if (overlay != null) {
            // Overlay mode is held in landscape, in either direction the sensor reports.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Skipped after recreation because the fragment manager restores the existing fragment,
        // and loading again would add a second one.
        if (null == savedInstanceState) {
            /* Product configurator */
            if (getIntent().hasExtra("assignedValues")) {
                loadFragment(ConfiguratorFragment.newInstance(
                    (ConfiguratorProductsModel.Product)getIntent().getSerializableExtra("product"),
                    (HashMap<String, String>)getIntent().getSerializableExtra("assignedValues"),
                    getIntent().getIntExtra("application_log_id", 0)));
            } else {
                // A missing log id falls back to 0, here and in the branch above.
                loadFragment(ConfiguratorFragment.newInstance((ConfiguratorProductsModel.Product)getIntent().getSerializableExtra("product"), getIntent().getIntExtra("application_log_id", 0)));
            }
        }
    }

    @Override
    public void loadFragment(Fragment f) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first fragment is placed without animation or back stack entry, so back from it
        // finishes the activity; later fragments slide in and can be popped.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit);
            transaction.addToBackStack(null);
        } else {
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        }
        transaction.replace(R.id.container, f);
        transaction.commit();
    }

    @Override
    public boolean hasLeftSidebar() {
        // True only in overlay mode; the fragment uses this to dock its value popups at the left
        // edge.
        return overlay != null;
    }

    /**
     * Optional because the overlay view may be absent; tapping it closes the configurator through
     * the animated finish below.
     */
    @Optional
    @OnClick(R.id.overlay)
    void overlay() {
        finish();
    }

    @Override
    public void finish() {
        // In overlay mode the real finish waits until the container has slid right by its own
        // width, and the fade-out transition follows it. overridePendingTransition is called right
        // after super.finish so that it applies to this exit.
        if (overlay != null) {
            container.animate()
                .translationX(container.getWidth())
                .setDuration(getResources().getInteger(R.integer.popup_animation_duration))
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ConfiguratorActivity.super.finish();

                        overridePendingTransition(R.anim.popup_none, R.anim.popup_fade_out);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {}
                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
        } else {
            // Fullscreen mode closes at once with the pop transitions.
            super.finish();

            overridePendingTransition(R.anim.fragment_pop_enter, R.anim.fragment_pop_exit);
        }
    }
}
