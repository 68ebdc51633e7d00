/*
 * Lets fragments push content into the host's main area and ask whether a left sidebar is present.
 */
package com.evdenix.my;

import androidx.fragment.app.Fragment;

public interface MainFragmentLoader {
	void loadFragment(Fragment fragment);
	boolean hasLeftSidebar();
}
