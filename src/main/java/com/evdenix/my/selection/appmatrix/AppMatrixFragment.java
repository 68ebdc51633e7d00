/*
 * Loads the application matrix on attach and shows it as one flat list of products, with each
 * application as the sticky header over its products. The adapter rebuilds every position from
 * model on each call by walking the applications in order, so replacing model and notifying the
 * list is the whole refresh. Tapping an available product posts an application_log request with
 * the application and the product class, and its reply opens ConfiguratorActivity. A failed load
 * goes back once the error is dismissed.
 */
package com.evdenix.my.selection.appmatrix;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.evdenix.my.App;
import com.evdenix.my.R;
import com.evdenix.my.selection.configurator.ConfiguratorActivity;
import com.evdenix.my.selection.configurator.ConfiguratorProductsModel;
import com.evdenix.my.utils.network.MyEvdenixJsonWS;
import com.evdenix.my.utils.network.MyEvdenixWS;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Application matrix: applications as sticky headers, the products that suit each as rows.
 * Choosing a product logs the choice and opens the configurator with the application log id.
 */
public class AppMatrixFragment extends Fragment {

	@BindView(R.id.list) StickyListHeadersListView list;

	private Unbinder unbinder;

	/**
	 * Starts with no applications, so getCount is 0 until the reply replaces it.
	 */
	private AppMatrixModel model = new AppMatrixModel();

	public static AppMatrixFragment newInstance() {
		return new AppMatrixFragment();
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		App.sendScreenView(getActivity(), "entry - matrice applicazioni");
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);

		new MyEvdenixJsonWS(context).request("app_matrix", null, null).addListener(new MyEvdenixWS.Listener<JSONObject>() {
			@Override public void onSuccess(String address, JSONObject data, String raw) {
				// Only the reference changes. The adapter holds no copy, so the next notify or
				// view creation sees the new data.
				model = new Gson().fromJson(raw, AppMatrixModel.class);
				// Skipped when the reply comes before onCreateView or after the fragment was
				// removed; a view created later still reads the new model.
				if (isAdded() && list != null) ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
			}

			@Override public void onErrorMessageDismiss() {
				// A failed load leaves the screen once its error is dismissed.
				if (isAdded()) back();
			}
		});
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_app_matrix, container, false);
		unbinder = ButterKnife.bind(this, view);

		final Adapter adapter = new Adapter(inflater);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is read as an index in the adapter's flat product sequence, the same
				// sequence that getCount counts.
				ConfiguratorProductsModel.Product product = adapter.getItem(position);

				// As in the configurator's product list, unavailable products only ask to contact customer service
				if (product.available) {
					open(adapter.getApplicationForItem(position), product);
				} else {
					new AlertDialog.Builder(getActivity())
							.setMessage(R.string.SHORT_CONTACT_CUSTOMER_SERVICE)
							.setPositiveButton(R.string.DISMISS, null)
							.show();
				}
			}
		});

		return view;
	}

	private void open(AppMatrixModel.Application application, final ConfiguratorProductsModel.Product product) {
		Map<String, String> params = new HashMap<>();
		params.put("application_id", String.valueOf(application.id));
		params.put("sap_class", product.sap_class);

		new MyEvdenixJsonWS(getActivity()).request("application_log", params, null).addListener(new MyEvdenixWS.Listener<JSONObject>() {
			@Override public void onSuccess(String address, JSONObject data, String raw) {
				// Skipped if the fragment was removed while the request ran, since getActivity
				// would then be null. A reply without application_log_id passes 0.
				if (isAdded()) {
					startActivity(ConfiguratorActivity.createIntent(getActivity(), product, data.optInt("application_log_id", 0)));
				}
			}
		});
	}

	@OnClick(R.id.back) void back() {
		getActivity().onBackPressed();
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * The products of all applications in one flat sequence; headers are not counted.
	 */
	protected class Adapter extends BaseAdapter implements StickyListHeadersAdapter {
		private final LayoutInflater inflater;

		public Adapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override public int getCount() {
			// Sums the products of every application: for applications of 3 and 2 products the
			// list has 5 rows, with headers not counted.
			int i = 0;
			for (AppMatrixModel.Application application : model.applications)
				i += application.products.length;
			return i;
		}

		@Override public ConfiguratorProductsModel.Product getItem(int position) {
			// Walks the applications and subtracts each one's product count until the position
			// falls inside one. With 3 and 2 products, position 4 becomes 1 in the second
			// application, which returns that application's second product.
			for (AppMatrixModel.Application application : model.applications) {
				if (position < application.products.length) return application.products[position];
				position -= application.products.length;
			}
			return null;
		}

		/**
		 * Same walk as getItem, but returns the owning application, so position 4 in the 3 and 2
		 * example gives the second application.
		 */
		public AppMatrixModel.Application getApplicationForItem(int position) {
			for (AppMatrixModel.Application application : model.applications) {
				if (position < application.products.length) return application;
				position -= application.products.length;
			}
			return null;
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@Override public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.item_configurator_product, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			ConfiguratorProductsModel.Product product = getItem(position);
			// defaultIfBlank turns a blank URL into null, which Picasso takes as no image, whereas
			// an empty path would make it throw.
			Picasso.with(getActivity()).load(StringUtils.defaultIfBlank(product.image_url, null)).fit().centerInside().into(holder.image);
			holder.name.setText(product.name);
			// Unavailable products use the lighter body colour, matching the click handler, which
			// only shows the customer service notice for them.
			holder.name.setTextColor(ResourcesCompat.getColor(getResources(), product.available ? R.color.colorPrimaryDark : R.color.text_body_light, null));

			return view;
		}

		@Override public View getHeaderView(int position, View view, ViewGroup parent) {
			HeaderViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.item_configurator_products_group, parent, false);
				holder = new HeaderViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (HeaderViewHolder) view.getTag();
			}

			// Each row position maps to its application, so the header shows that application's
			// name.
			holder.group_name.setText(getApplicationForItem(position).name);

			return view;
		}

		@Override public long getHeaderId(int position) {
			// The list starts a new header wherever this id changes between neighbouring rows, so
			// all products of one application share one header.
			return getApplicationForItem(position).id;
		}
	}

	protected static class ViewHolder {
		@BindView(R.id.name) TextView name;
		@BindView(R.id.image) ImageView image;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	protected static class HeaderViewHolder {
		@BindView(R.id.group_name) TextView group_name;

		public HeaderViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
