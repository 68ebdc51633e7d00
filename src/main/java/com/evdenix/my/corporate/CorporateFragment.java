/*
 * Web page fragment for one corporate chapter: newInstance stores the chapter in the arguments,
 * and WebContentFragment asks getTitle and getUrl for what to show, both of which read the chapter
 * back.
 */
package com.evdenix.my.corporate;

import android.os.Bundle;

import com.evdenix.my.R;
import com.evdenix.my.utils.ui.WebContentFragment;

/**
 * Corporate chapter page (chapter 0..2) from the server.
 */
public class CorporateFragment extends WebContentFragment {

	public static CorporateFragment newInstance(int chapter) {
		CorporateFragment fragment = new CorporateFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("chapter", chapter);
		fragment.setArguments(bundle);
		return fragment;
	}

	private int getChapter() {
		return getArguments().getInt("chapter");
	}

	@Override protected String getTitle() {
		// Chapters count from 0 but titles count from 1, so chapter 2 is titled with 3.
		return getString(R.string.corporate_title_i, getChapter() + 1);
	}

	@Override protected String getUrl() {
		return getString(R.string.config_corporate_url, getChapter(), getString(R.string.DOC_LANGUAGE));
	}
}
