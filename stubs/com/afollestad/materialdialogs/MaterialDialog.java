/*
 * Stand-in for the library material-dialogs (com.afollestad.materialdialogs, Aidan Follestad),
 * class MaterialDialog: the real 0.9.x AAR is built on the old support library (its resources clash
 * with androidx appcompat), so this is a small rewrite holding only what the app calls.
 *
 * What it does: a progress dialog built on androidx's AlertDialog: a title, an optional content
 * text, a horizontal ProgressBar (determinate, or indeterminate) tinted with the widget color, and
 * with showMinMax a line with the percentage and the number text (progressNumberFormat formatted
 * with progress and max, default "%1d/%2d"); a negative button with its color whose callback gets
 * DialogAction.NEGATIVE (the dialog is then dismissed); setProgress/setMaxProgress update the bar.
 *
 * What it does not do: no other buttons, lists, inputs, themes or custom views.
 */
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.Locale;

public class MaterialDialog {

	public interface SingleButtonCallback {
		void onClick(MaterialDialog dialog, DialogAction which);
	}

	private final AlertDialog dialog;
	private final ProgressBar progressBar;
	private final TextView percentLabel, numberLabel;
	private final String numberFormat;

	private MaterialDialog(final Builder b) {
		Context context = b.context;
		int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding / 2, padding, 0);
		if (b.content != null) {
			TextView content = new TextView(context);
			content.setText(b.content);
			layout.addView(content);
		}
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setIndeterminate(b.indeterminate);
		progressBar.setMax(b.max);
		if (b.widgetColor != null) {
			progressBar.setProgressTintList(ColorStateList.valueOf(b.widgetColor));
			progressBar.setIndeterminateTintList(ColorStateList.valueOf(b.widgetColor));
		}
		layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout labels = new LinearLayout(context);
		percentLabel = new TextView(context);
		numberLabel = new TextView(context);
		labels.addView(percentLabel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		labels.addView(numberLabel);
		labels.setVisibility(b.showMinMax && !b.indeterminate ? View.VISIBLE : View.GONE);
		layout.addView(labels);
		numberFormat = b.numberFormat;

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(b.title)
				.setView(layout)
				.setCancelable(b.cancelable);
		if (b.negativeText != 0) {
			builder.setNegativeButton(b.negativeText, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface d, int which) {
					if (b.onNegative != null) b.onNegative.onClick(MaterialDialog.this, DialogAction.NEGATIVE);
				}
			});
		}
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(b.cancelable);
		if (b.negativeColor != null) {
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override public void onShow(DialogInterface d) {
					View button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
					if (button instanceof TextView) ((TextView) button).setTextColor(b.negativeColor);
				}
			});
		}
		updateLabels();
	}

	public void show() {
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setMaxProgress(int max) {
		progressBar.setMax(max);
		updateLabels();
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		updateLabels();
	}

	private void updateLabels() {
		int max = progressBar.getMax(), progress = progressBar.getProgress();
		percentLabel.setText(String.format(Locale.getDefault(), "%d%%", max > 0 ? Math.round(100f * progress / max) : 0));
		numberLabel.setText(String.format(Locale.getDefault(), numberFormat, progress, max));
	}

	public static class Builder {
		private final Context context;
		private CharSequence title, content;
		private boolean indeterminate, showMinMax, cancelable = true;
		private int max = 100;
		private String numberFormat = "%1d/%2d";
		private Integer widgetColor, negativeColor;
		private int negativeText;
		private SingleButtonCallback onNegative;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder title(CharSequence title) {
			this.title = title;
			return this;
		}

		/** Null leaves the content text out. */
		public Builder content(CharSequence content) {
			this.content = content;
			return this;
		}

		public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
			this.indeterminate = indeterminate;
			this.max = max;
			this.showMinMax = showMinMax;
			return this;
		}

		/** A String.format pattern given the progress and the max, e.g. "%1d/%2d". */
		public Builder progressNumberFormat(String format) {
			this.numberFormat = format;
			return this;
		}

		public Builder widgetColorRes(int colorRes) {
			this.widgetColor = ContextCompat.getColor(context, colorRes);
			return this;
		}

		public Builder cancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder negativeText(int textRes) {
			this.negativeText = textRes;
			return this;
		}

		public Builder negativeColorRes(int colorRes) {
			this.negativeColor = ContextCompat.getColor(context, colorRes);
			return this;
		}

		public Builder onNegative(SingleButtonCallback callback) {
			this.onNegative = callback;
			return this;
		}

		public MaterialDialog build() {
			return new MaterialDialog(this);
		}
	}
}
