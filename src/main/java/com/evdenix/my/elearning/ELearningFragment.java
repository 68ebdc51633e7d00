/*
 * Web page fragment for one academy section: newInstance stores the section and the course id as
 * arguments, and WebContentFragment reads the title and URL that are built from them.
 */
package com.evdenix.my.elearning;

import android.os.Bundle;

import com.evdenix.my.R;
import com.evdenix.my.user.Auth;
import com.evdenix.my.utils.ui.WebContentFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * Academy (e-learning) section page (section 1..5) from the server, opening a course directly when
 * courseId is above 0.
 */
public class ELearningFragment extends WebContentFragment {

	public static ELearningFragment newInstance(int section, int courseId) {
		ELearningFragment fragment = new ELearningFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("section", section);
		bundle.putInt("course_id", courseId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override protected String getTitle() {
		return getString(R.string.elearning_title_i, getArguments().getInt("section"));
	}

	@Override protected String getUrl() {
		// A null token becomes an empty string, because formatting null would put the literal text
		// null into the URL.
		return getString(R.string.config_elearning_url,
				getArguments().getInt("section"),
				getArguments().getInt("course_id"),
				StringUtils.defaultString(Auth.getToken(getContext())),
				getString(R.string.DOC_LANGUAGE));
	}
}
