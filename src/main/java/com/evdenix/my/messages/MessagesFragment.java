/*
 * Fetches the user's messages as soon as the fragment attaches and keeps the Gson-parsed reply in
 * model. The list adapter reads model on every call, so replacing model and notifying the adapter
 * is the whole refresh. The request may finish before the view exists or after it is gone, which
 * is why the view is guarded. Tapping a row hands the Message back to the hosting activity as its
 * result, and a failed load closes the popup once its error is dismissed.
 */
package com.evdenix.my.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.evdenix.my.utils.network.MyEvdenixJsonWS;
import com.evdenix.my.utils.network.MyEvdenixWS;

import org.json.JSONObject;

/**
 * Lists the user's messages, unread ones in bold. Tapping one returns it to the caller and closes
 * the popup.
 */
public class MessagesFragment extends Fragment {
	@BindView(R.id.list) ListView list;
	@BindView(R.id.empty) TextView empty;

	private Unbinder unbinder;

	/**
	 * Starts empty so the adapter can count zero rows before the reply arrives.
	 */
	private MessagesData model = new MessagesData();

	public static MessagesFragment newInstance() {
		return new MessagesFragment();
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		App.sendScreenView(getActivity(), "messages");
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);

		// No logout kick, as in HomeFragment's messages request: an error is shown, then the popup closes
		new MyEvdenixJsonWS(context, true, true, false).request("messages", null, null).addListener(new MyEvdenixWS.Listener<JSONObject>() {
			@Override public void onSuccess(String address, JSONObject data, String raw) {
				// Gson runs MessagesData's no-arg constructor, so a reply without a messages key
				// still leaves an empty array.
				model = new Gson().fromJson(raw, MessagesData.class);
				// The reply may come after the fragment was detached or before onCreateView ran.
				// In both cases only model is updated, and a view created later reads it through
				// the adapter.
				if (isAdded() && list != null) {
					// The empty label is attached only now, so it stays hidden while the list is
					// still loading.
					list.setEmptyView(empty);
					((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
				}
			}

			@Override public void onErrorMessageDismiss() {
				if (isAdded()) close();
			}
		});
	}

	@Override public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_messages, container, false);
		unbinder = ButterKnife.bind(this, view);

		empty.setVisibility(View.GONE);
		list.setAdapter(new Adapter(inflater));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Message is Serializable, which lets the whole object travel in the result
				// intent's extra.
				getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("message", model.messages[position]));
				getActivity().finish();
			}
		});

		return view;
	}

	@OnClick(R.id.close) void close() {
		getActivity().finish();
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		// Releases the view fields bound in onCreateView; they are null afterwards, which is what
		// the list check in onSuccess relies on.
		unbinder.unbind();
	}

	protected class Adapter extends BaseAdapter {
		private final LayoutInflater inflater;

		public Adapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override public int getCount() {
			return model.messages.length;
		}

		@Override public MessagesData.Message getItem(int position) {
			return model.messages[position];
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@Override public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.item_message, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			MessagesData.Message message = getItem(position);
			holder.title.setText(message.title);
			// Unread messages get a bold title. The typeface is set on every bind because a
			// recycled row keeps the previous one.
			holder.title.setTypeface(null, message.read ? Typeface.NORMAL : Typeface.BOLD);
			holder.date.setText(message.date);
			holder.text.setText(message.text);

			return view;
		}
	}

	protected static class ViewHolder {
		@BindView(R.id.title) TextView title;
		@BindView(R.id.date) TextView date;
		@BindView(R.id.text) TextView text;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
