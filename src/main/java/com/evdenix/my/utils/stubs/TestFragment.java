/*
 * Test fragment that fills the screen with a large sequence number on a random colour, for
 * watching fragment lifecycles. Creation and destruction are logged with that number, and tapping
 * the view asks the main activity to load a new instance.
 */
package com.evdenix.my.utils.stubs;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenix.my.MainActivity;

public class TestFragment extends Fragment {

    /**
     * Shared by all instances and never reset, so numbers keep rising for the life of the process.
     */
    public static int counter = 0;

    public int number = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pre-increment: the first fragment created gets 1, the second gets 2.
        number = ++counter;
        Log.i("BLANK", "Blank fragment #"+number+" onCreate()");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setTextSize(200);
        view.setPadding(50, 50, 50, 50);
        view.setText(String.valueOf(number));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each channel is 0 or 255 with even odds, giving one of eight colours, black and white
        // included.
        view.setBackgroundColor(Color.rgb(Math.random() > .5 ? 255 : 0, Math.random() > .5 ? 255 : 0, Math.random() > .5 ? 255 : 0));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdded guards against a tap after detach, when getActivity may be null; the
                // cast requires the host to be MainActivity.
                if (isAdded()) ((MainActivity)getActivity()).loadFragment(new TestFragment());
            }
        });

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i("BLANK", "Blank fragment #"+number+" onDestroy()");
    }
}
