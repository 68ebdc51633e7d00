/*
 * Loads the application list when the fragment attaches and shows it through an adapter that reads
 * the shared model field, so a reply replaces model and notifies the list. Tapping a row sends an
 * application_log request for that application. Only the reply to that request opens
 * PerformancesTableActivity, passing the row's search args and the log id the server returned. A
 * failed list load goes back once the error is dismissed.
 */
package com.evdenix.my.selection.application;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.evdenix.my.App;
import com.evdenix.my.R;
import com.evdenix.my.selection.performances.PerformancesTableActivity;
import com.evdenix.my.utils.network.MyEvdenixJsonWS;
import com.evdenix.my.utils.network.MyEvdenixWS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists the applications. Choosing one logs the choice and opens the performance table with that
 * application's search and the application log id.
 */
public class ApplicationSelectorFragment extends Fragment {

	@BindView(R.id.list) ListView list;

	private Unbinder unbinder;

	/**
	 * Empty until the reply arrives, so the adapter shows no rows instead of failing on null.
	 */
	private ApplicationsModel model = new ApplicationsModel();

	public static ApplicationSelectorFragment newInstance() {
		return new ApplicationSelectorFragment();
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		App.sendScreenView(getActivity(), "entry - applicazioni");
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);

		new MyEvdenixJsonWS(context).request("applications", null, null).addListener(new MyEvdenixWS.Listener<JSONObject>() {
			@Override public void onSuccess(String address, JSONObject data, String raw) {
				model = new Gson().fromJson(raw, ApplicationsModel.class);
				// The reply can arrive before onCreateView or after the fragment has left. In that
				// case only model changes, and a view created later picks it up through the
				// adapter.
				if (isAdded() && list != null) ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
			}

			@Override public void onErrorMessageDismiss() {
				// Once the user dismisses the load error, the screen is left, since there is no
				// list to show.
				if (isAdded()) back();
			}
		});
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_application_selector, container, false);
		unbinder = ButterKnife.bind(this, view);

		list.setAdapter(new Adapter(inflater));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes model.applications directly, because the adapter has
				// no headers and keeps the array order.
				open(model.applications[position]);
			}
		});

		return view;
	}

	private void open(final ApplicationsModel.Application application) {
		Map<String, String> params = new HashMap<>();
		// The id is sent as a string because the request parameters are a String map.
		params.put("application_id", String.valueOf(application.id));

		new MyEvdenixJsonWS(getActivity()).request("application_log", params, null).addListener(new MyEvdenixWS.Listener<JSONObject>() {
			@Override public void onSuccess(String address, JSONObject data, String raw) {
				// Skipped when the fragment was removed while the request ran, since getActivity
				// would then be null.
				if (isAdded()) {
					// A reply without application_log_id opens the table with 0.
					startActivity(PerformancesTableActivity.createIntent(getActivity(), application.args, data.optInt("application_log_id", 0)));
				}
			}
		});
	}

	@OnClick(R.id.back) void back() {
		// Delegates to the activity, so both the back button and the error path behave like the
		// system back key.
		getActivity().onBackPressed();
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	protected class Adapter extends BaseAdapter {
		private final LayoutInflater inflater;

		public Adapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override public int getCount() {
			return model.applications.length;
		}

		@Override public ApplicationsModel.Application getItem(int position) {
			return model.applications[position];
		}

		@Override public long getItemId(int position) {
			// Ids are plain positions, and the adapter reports no stable ids.
			return position;
		}

		@Override public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.item_application, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			ApplicationsModel.Application application = getItem(position);
			holder.name.setText(application.name);
			holder.description.setText(application.description);

			return view;
		}
	}

	protected static class ViewHolder {
		@BindView(R.id.name) TextView name;
		@BindView(R.id.description) TextView description;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
