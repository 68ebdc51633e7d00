/*
 * Shows the products of one series, grouped under sticky headers by homologation group, and opens
 * a product's documents on tap. onAttach requests the product list for the series in the
 * arguments. The reply fills the shared model, which the adapter reads on every call by flattening
 * all groups into one run of positions. The reply may arrive before the view exists or after it is
 * gone, so the adapter is notified only while the list is bound. Dismissing an error message
 * leaves the screen.
 */
package com.evdenix.my.documents.mac;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.evdenix.my.utils.network.MyEvdenixJsonWS;
import com.evdenix.my.utils.network.MyEvdenixWS;
import com.evdenix.my.utils.ui.Serie;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MacProductsFragment extends Fragment {

    protected static class HeaderViewHolder {
        @BindView(R.id.group_name) TextView group_name;

        public HeaderViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    protected static class ViewHolder {
        @BindView(R.id.name) TextView name;
        @BindView(R.id.image) ImageView image;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Maps flat list positions onto the model's groups: positions run through each group's
     * products in turn, and each product's header is its own group.
     */
    protected class Adapter extends BaseAdapter implements StickyListHeadersAdapter {

        private final LayoutInflater inflater;

        public Adapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_mac_product, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            MacProductsModel.Product item = getItem(position);
            Picasso.with(getActivity()).load(item.image_url).fit().centerInside().into(holder.image);
            holder.name.setText(item.name);

            return convertView;
        }

        @Override
        public int getCount() {
            int n = 0;
            for (MacProductsModel.OmologationGroup g : model.omologation_groups)
                n += g.products.length;
            return n;
        }

        @Override
        public MacProductsModel.Product getItem(int position) {
            int i = 0;
            for (MacProductsModel.OmologationGroup g : model.omologation_groups) {
                for (MacProductsModel.Product p : g.products)
                    if (i++ == position)
                        return p;
            }

            // Reached only when the position is past the last product.
            return null;
        }

        /**
         * Same walk as getItem, but returns the group holding the product; this feeds both the
         * header text and the header id.
         */
        public MacProductsModel.OmologationGroup getOmologationGroupForItem(int position) {
            int i = 0;
            for (MacProductsModel.OmologationGroup g : model.omologation_groups) {
                for (MacProductsModel.Product p : g.products)
                    if (i++ == position)
                        return g;
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_mac_omologation_group, parent, false);
                holder = new HeaderViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (HeaderViewHolder) convertView.getTag();

            holder.group_name.setText(getOmologationGroupForItem(position).name);
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Every product of a group returns the hash of its group's name, so consecutive rows
            // with equal ids share one sticky header.
            return getOmologationGroupForItem(position).name.hashCode();
        }

    }
    private Unbinder unbinder;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.list) StickyListHeadersListView list;

    private MacProductsModel model = new MacProductsModel();

    /**
     * The series code travels in the argument bundle, and getSerie reads it back for the request
     * and the title.
     */
    public static MacProductsFragment newInstance(String serie) {
        MacProductsFragment fragment = new MacProductsFragment();
        Bundle args = new Bundle();
        args.putString("serie", serie);
        fragment.setArguments(args);
        return fragment;
    }

    public String getSerie() {
        return getArguments().getString("serie");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        App.sendScreenView(getActivity(), "entry - documenti MAC");
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        Map<String, String> params = new HashMap<String, String>();
        params.put("serie", getSerie());

        // Started in onAttach, before onCreateView, so the request is in flight while the view is
        // still being built.
        new MyEvdenixJsonWS(context).request("mac_products", params, null).addListener(new MyEvdenixWS.Listener<JSONObject>() {

            @Override
            public void onSuccess(String requestName, JSONObject response, String rawResponse) {
                // Read through the whole model, so an absent list keeps the empty default.
                model.omologation_groups = new Gson().fromJson(rawResponse, MacProductsModel.class).omologation_groups;
                // With no bound list, the data waits in the model and the next adapter to be
                // attached reads it.
                if (isAdded() && list != null)
                    ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onErrorMessageDismiss() {
                // Leaves the screen once the error message closes, but only while the fragment is
                // still attached to an activity.
                if (isAdded())
                    back();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mac_products, container, false);
        unbinder = ButterKnife.bind(this, v);

        title.setText(Serie.getName(getActivity(), getSerie()));

        // Tells autofill services to skip this list and all its rows; the call exists only from
        // API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            list.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

        final Adapter adapter = new Adapter(inflater);
        list.setAdapter(adapter);
        // A tap hands the tapped product to the documents screen, looked up through the same flat
        // position mapping.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity) getActivity()).loadFragment(MacDocumentsFragment.newInstance(adapter.getItem(position)));
            }
        });

        return v;
    }

    @OnClick(R.id.back)
    void back() {
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views. The list becomes null, and the reply callback checks for that
        // before notifying.
        unbinder.unbind();
    }

}
