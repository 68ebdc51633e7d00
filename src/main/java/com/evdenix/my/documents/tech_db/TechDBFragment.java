/*
 * Shows one series' technical database as an expandable list of chapters and their arguments,
 * filtered by IEC/NEMA and standard/ATEX toggles. Attaching the fragment starts a fetch of the
 * full tree. updateFilteredModel deep-copies that tree, prunes paragraphs that fail the toggles,
 * then drops arguments and chapters left empty, and the list adapter reads only this copy. The
 * arguments bundle is the shared state: the filters and language written into it are read back by
 * the search screen, by PDF requests and by the event posted when the view is destroyed. Tapping
 * an argument fetches its PDF, downloads it and opens it.
 */
package com.evdenix.my.documents.tech_db;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.evdenix.my.App;
import com.evdenix.my.MainActivity;
import com.evdenix.my.R;
import com.evdenix.my.utils.network.FilesDownloader;
import com.evdenix.my.utils.network.MyEvdenixJsonWS;
import com.evdenix.my.utils.network.MyEvdenixWS;
import com.evdenix.my.utils.ui.PopupSelector;
import com.evdenix.my.utils.ui.QuickLookActivity;
import com.evdenix.my.utils.ui.Serie;
import com.tjerkw.slideexpandable.library.SlideExpandableListView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TechDBFragment extends Fragment implements MainActivity.FragmentWithLanguagesPopup {

	@BindView(R.id.title) TextView title;
	@BindView(R.id.search) View searchIcon;
	@BindView(R.id.filters) ViewGroup filters;
	@BindView(R.id.filter_iec_nema) SegmentedGroup filterIecNema;
	@BindView(R.id.filter_std_atex) SegmentedGroup filterStdAtex;
	@BindView(R.id.list) SlideExpandableListView list;

	private Unbinder unbinder;
	/**
	 * Full tree from the last successful response. It is never shown directly, only copied into
	 * filteredModel.
	 */
	private TechDBModel model = new TechDBModel();

	/**
	 * Read by the adapter and rebuilt wholesale by updateFilteredModel, so any edits made here are
	 * lost on the next filter change.
	 */
	private TechDBModel filteredModel = new TechDBModel();
	private LanguagesPopup languagesPopup;

	/**
	 * All four values go into the arguments bundle, which later holds the fragment's mutable
	 * filter and language state.
	 */
	public static TechDBFragment newInstance(String serie, String iec_nema, String std_atex, String lang) {
		final TechDBFragment f = new TechDBFragment();
		final Bundle b = new Bundle();
		b.putString("serie", serie);
		b.putString("iec_nema", iec_nema);
		b.putString("std_atex", std_atex);
		b.putString("lang", lang);
		f.setArguments(b);
		return f;
	}

	/**
	 * Each getter reads the bundle set by newInstance. If the fragment was built without it,
	 * getArguments() is null and these calls throw.
	 */
	public String getSerie() {
		return getArguments().getString("serie");
	}

	public String getIecNema() {
		return getArguments().getString("iec_nema");
	}

	public String getStdAtex() {
		return getArguments().getString("std_atex");
	}

	public String getLang() {
		return getArguments().getString("lang");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		App.sendScreenView(getActivity(), "catalogo");
	}

	/**
	 * The fetch starts here, before onCreateView, so the response can arrive either before or
	 * after the list exists.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		request(context);
	}

	public void request(Context context) {
		Map<String, String> params = new HashMap<>();
		params.put("serie", getSerie());
		params.put("lang", getLang());

		new MyEvdenixJsonWS(context)
			.request("tech_db", params, null)
			.addListener(new MyEvdenixWS.Listener<JSONObject>() {

				@Override
				public void onSuccess(String address, JSONObject data, String response) {
					// The model is replaced even when the UI cannot be refreshed. If this happens
					// before onCreateView, the updateFilteredModel call at the end of onCreateView
					// picks it up.
					model = new Gson().fromJson(response, TechDBModel.class);
					if (isAdded()) {
						// list is null before binding and again after unbind clears it, so this
						// guard skips the refresh in both windows.
						if (list != null) {
							updateFilteredModel();
							((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
						}
					}
				}

				// Leaves the screen once the error message is dismissed, but only while the
				// fragment is still added.
				@Override
				public void onErrorMessageDismiss() {
					if (isAdded()) {
						back();
					}
				}
			});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.fragment_tech_db, container, false);
		unbinder = ButterKnife.bind(this, root);

		title.setText(Serie.getName(getActivity(), getSerie()));

		// The search screen gets the current serie, filters and language, so it starts with the
		// same toggles shown here.
		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).loadFragment(TechDBSearchFragment.newInstance(getSerie(), getIecNema(), getStdAtex(), getLang()));
			}
		});

		list.enableExpandOnItemClick();
		list.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is ignored, so a fresh row with one child per argument is inflated
				// every time a chapter is drawn.
				final View v = inflater.inflate(R.layout.item_tech_db_chapter, parent, false);
				final TechDBModel.TechDBChapter chapter = getItem(position);
				((TextView)v.findViewById(R.id.chapter_name)).setText(chapter.name);
				final ViewGroup expandable = ((ViewGroup)v.findViewById(R.id.expandable));
				expandable.removeAllViews();
				for (final TechDBModel.TechDBArgument argument : chapter.arguments) {
					final View cv = inflater.inflate(R.layout.item_tech_db, expandable, false);
					((TextView)cv.findViewById(R.id.name)).setText(argument.name);
					cv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openArgument(argument);
						}
					});
					expandable.addView(cv);
				}
				return v;
			}
			@Override public int getCount() {
				return filteredModel.chapters.size();
			}
			@Override public TechDBModel.TechDBChapter getItem(int position) {
				return filteredModel.chapters.get(position);
			}
			@Override public long getItemId(int position) {
				// The chapter's server id doubles as the list row id.
				return getItem(position).id;
			}
		});

		// languages popup
		{
			// The popup looks up views in this fragment's root, and takes its activity and current
			// language from the fragment.
			languagesPopup = new LanguagesPopup() {
				@Override public View findViewById(int resId) {
					return root.findViewById(resId);
				}
				@Override public Activity getActivity() {
					return TechDBFragment.this.getActivity();
				}
				@Override public String getCurrentLang() {
					return TechDBFragment.this.getLang();
				}
			};
			languagesPopup.setListener(new LanguagesPopup.Listener() {
				@Override
				public void onLangChanged(String new_lang) {
					// Writing the new language into the bundle before calling request means this
					// request and later PDF requests send it.
					getArguments().putString("lang", new_lang);
					request(getActivity());
				}
			});
			languagesPopup.setupUI();
		}

		// Any value other than iec selects NEMA, and any value other than std selects ATEX. A null
		// argument throws here.
		filterIecNema.check(getIecNema().equals("iec") ? R.id.filter_iec : R.id.filter_nema);
		filterStdAtex.check(getStdAtex().equals("std") ? R.id.filter_std : R.id.filter_atex);

		// these series are IEC / standard only
		if (getSerie().equalsIgnoreCase("MHD") || getSerie().equalsIgnoreCase("HPL") || getSerie().equalsIgnoreCase("M") || getSerie().equalsIgnoreCase("D")) {
			// These forced checks run before the listener is attached, so they trigger no refresh.
			// The single updateFilteredModel call below applies them.
			filterIecNema.check(R.id.filter_iec);
			filterStdAtex.check(R.id.filter_std);
			filters.setVisibility(View.GONE);
		}

		final RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
				updateFilteredModel();
				((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
			}
		};
		filterIecNema.setOnCheckedChangeListener(checkListener);
		filterStdAtex.setOnCheckedChangeListener(checkListener);

		// Applies the initial toggles. If the fetch has not returned yet, this filters an empty
		// model.
		updateFilteredModel();

		return root;
	}

	public void updateFilteredModel() {
		// The JSON round trip builds a separate tree, so the in-place filtering below never
		// removes anything from model.
		final String json = new Gson().toJson(model); // Model copy
		filteredModel = new Gson().fromJson(json, TechDBModel.class);

		final boolean iec = filterIecNema.getCheckedRadioButtonId() == R.id.filter_iec;
		final boolean nema = filterIecNema.getCheckedRadioButtonId() == R.id.filter_nema;
		// Choosing NEMA forces std true and atex false, so the hidden std/ATEX toggle is ignored.
		// For example, NEMA with ATEX checked still keeps only paragraphs flagged std.
		final boolean std = nema || filterStdAtex.getCheckedRadioButtonId() == R.id.filter_std;
		final boolean atex = !nema && filterStdAtex.getCheckedRadioButtonId() == R.id.filter_atex;

		// INVISIBLE rather than GONE keeps the toggle's space in the layout while NEMA is chosen.
		filterStdAtex.setVisibility(nema ? View.INVISIBLE : View.VISIBLE);

		// These written-back values are what the search screen, PDF requests and the destroy event
		// read.
		getArguments().putString("iec_nema", iec ? "iec" : "nema");
		getArguments().putString("std_atex", std ? "std" : "atex");

		for (final TechDBModel.TechDBChapter chapter : filteredModel.chapters) {
			for (final TechDBModel.TechDBArgument argument : chapter.arguments) {
				CollectionUtils.filter(argument.paragraphs, new Predicate<TechDBModel.TechDBParagraph>() {
					@Override
					public boolean evaluate(TechDBModel.TechDBParagraph paragraph) {
						// A paragraph survives only if it matches the checked IEC/NEMA choice and
						// the checked std/ATEX choice. For example, with IEC+ATEX a paragraph with
						// iec and atex true stays, while one with only nema and atex is removed.
						return (iec && paragraph.iec || nema && paragraph.nema) && (std && paragraph.std || atex && paragraph.atex);
					}
				});
			}
			// Pruning works bottom up: arguments left with no paragraphs are removed, then
			// chapters left with no arguments.
			CollectionUtils.filter(chapter.arguments, new Predicate<TechDBModel.TechDBArgument>() {
				@Override
				public boolean evaluate(TechDBModel.TechDBArgument argument) {
					return !argument.paragraphs.isEmpty();
				}
			});
		}
		CollectionUtils.filter(filteredModel.chapters, new Predicate<TechDBModel.TechDBChapter>() {
			@Override
			public boolean evaluate(TechDBModel.TechDBChapter chapter) {
				return !chapter.arguments.isEmpty();
			}
		});
	}

	private void openArgument(TechDBModel.TechDBArgument argument) {
		openArgument(getActivity(), getSerie(), getIecNema(), getStdAtex(), getLang(), argument);
	}

	/**
	 * Static, so callers outside this fragment can open an argument with explicit filters and
	 * language.
	 */
	public static void openArgument(final Activity activity, String serie, String iec_nema, String std_atex, String lang, TechDBModel.TechDBArgument argument) {
		openArgument(activity, serie, iec_nema, std_atex, lang, argument.id, argument.name);
	}
	/**
	 * Posts the serie, filters and argument id, downloads the returned file to temporary storage,
	 * and opens it titled with the argument name once the download completes.
	 */
	public static void openArgument(final Activity activity, String serie, String iec_nema, String std_atex, String lang, int id, final String name) {
		JSONObject body = new JSONObject();
		try {
			body.put("serie", serie);
			body.put("iec_nema", iec_nema);
			body.put("std_atex", std_atex);
			body.put("argument", id);
		} catch (JSONException e) {}

		// The request body carries serie, filters and argument id; the lang goes in the query.
		Map<String, String> params = new HashMap<>();
		params.put("lang", lang);
		new MyEvdenixJsonWS(activity).request("tech_db_pdf", params, body).addListener(new MyEvdenixWS.Listener<JSONObject>() {
			@Override
			public void onSuccess(String address, JSONObject data, String response) {
				final TechDBParagraphPDFModel model = new Gson().fromJson(response, TechDBParagraphPDFModel.class);
				FilesDownloader.temporary(activity, model.url, FilenameUtils.getBaseName(model.url), model.filename, model.filesize).setListener(new FilesDownloader.Listener() {
					@Override
					public void onCompleted(File file) {
						QuickLookActivity.startActivityForFile(activity, name, file);
					}
				}).execute();
			}
		});
	}

	/**
	 * Fetches the single complete PDF for the current serie, filters and language, then offers to
	 * download it or copy its link.
	 */
	@OnClick(R.id.pdf) void pdf() {
		Map<String, String> params = new HashMap<>();
		params.put("serie", getSerie());
		params.put("iec_nema", getIecNema());
		params.put("std_atex", getStdAtex());
		params.put("lang", getLang());

		new MyEvdenixJsonWS(getActivity())
			.request("tech_db_pdf_complete", params, null)
			.addListener(new MyEvdenixWS.Listener<JSONObject>() {

				@Override
				public void onSuccess(String address, JSONObject data, String response) {
					final TechDBCompletePDFModel model = new Gson().fromJson(response, TechDBCompletePDFModel.class);
					// For example, a series named abc with nema and std gives "ABC (NEMA) " with a
					// trailing space. ATEX appears only when std_atex is atex.
					final String title = String.format("%s (%s) %s", Serie.getName(getActivity(), getSerie()).toUpperCase(), getIecNema().toUpperCase(), getStdAtex().equalsIgnoreCase("atex") ? "ATEX" : "");
					// The byte size is divided by FileUtils.ONE_MB (1,048,576), so 5,242,880 bytes
					// shows as 5.0 MB.
					final String message = String.format(Locale.getDefault(), "%s - %.1f MB", getString(R.string.COMPLETE_PDF), (double) model.filesize / FileUtils.ONE_MB);

					new PopupSelector(getActivity(), new int[]{ R.string.DOWNLOAD_FILE, R.string.COPY_FILE_LINK }, new PopupSelector.Listener() {
						@Override
						public void onSelected(PopupSelector.Choice choice, int id) {
							// The chosen option's string resource picks the action: either
							// download and preview, or put the link on the clipboard.
							switch (choice.resID) {
								case R.string.DOWNLOAD_FILE: {
									FilesDownloader
										.temporary(getActivity(), model.url, FilenameUtils.getBaseName(model.url), model.filename, model.filesize)
										.setListener(new FilesDownloader.Listener() {
											@Override
											public void onCompleted(File file) {
												QuickLookActivity.startActivityForFile(getActivity(), title, file);
											}
										}).execute();
									break;
								}
								case R.string.COPY_FILE_LINK: {
									// The link serves as both the clip label and the clip text.
									final ClipData cd = ClipData.newPlainText(model.url, model.url);
									final ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
									cm.setPrimaryClip(cd);
									break;
								}
							}
						}
					}).setTitle(title).setMessage(message).show();
				}
			});
	}

	@Override
	public LanguagesPopup getLanguagesPopup() {
		return languagesPopup;
	}

	@OnClick(R.id.back) void back() {
		getActivity().onBackPressed();
	}

	@Override
	public void onDestroyView() {
		// Posted before unbinding, using the filters and language last written to the bundle, so
		// subscribers receive the values in effect when the view went away.
		EventBus.getDefault().post(new TechDBFiltersChanged(getIecNema(), getStdAtex(), getLang()));
		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * Event carrying the IEC/NEMA, std/ATEX and language values the screen was left with.
	 */
	public static class TechDBFiltersChanged {
		public String iecNema;
		public String stdAtex;
		public String lang;
		public TechDBFiltersChanged(String iecNema, String stdAtex, String lang) {
			this.iecNema = iecNema;
			this.stdAtex = stdAtex;
			this.lang = lang;
		}
	}
}
