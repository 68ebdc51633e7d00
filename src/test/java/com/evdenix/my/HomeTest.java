package com.evdenix.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void startShowsTheHomeScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.getCurrentFragment() instanceof HomeFragment);
		View home = activity.getCurrentFragment().getView();
		assertEquals(View.VISIBLE, home.findViewById(R.id.login).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tech_docs).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.logout).getVisibility());
	}
}
