package com.evdenix.my.selection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.evdenix.my.R;

/**
 * One big coloured button of an entry screen. Definitions are static and shared between fragment
 * instances, so they keep no views: inflate builds a new button each time.
 */
public class BigGreyButtonDefinition {

	public final String code;
	@StringRes public final int label;
	private final boolean disabled;
	@ColorRes private final int color;

	public BigGreyButtonDefinition(String code, @StringRes int label, boolean disabled, @ColorRes int color) {
		this.code = code;
		this.label = label;
		this.disabled = disabled;
		this.color = color;
	}

	/**
	 * Adds the button to parent. Its tag is the code, so a listener shared by several buttons can
	 * tell which one was tapped.
	 */
	public void inflate(LayoutInflater inflater, ViewGroup parent, View.OnClickListener onClickListener) {
		TextView button = (TextView) inflater.inflate(R.layout.item_big_grey_button, parent, false);
		button.setText(label);
		button.setBackgroundColor(ResourcesCompat.getColor(parent.getResources(), color, null));
		button.setTag(code);
		button.setEnabled(!disabled);
		button.setAlpha(disabled ? 0.5f : 1f);
		button.setOnClickListener(onClickListener);
		parent.addView(button);
	}
}
