/*
 * Lists the products of one series under sticky group headers and opens the configurator for the
 * one the user picks. onAttach requests configurator_products with the serie, teco and fixed
 * parameters. On success, Gson parses the raw response into model and the adapter is told to
 * refresh. onCreateView binds the views, sets the title and installs an Adapter that flattens
 * model.groups into a single run of positions used for rows, headers and clicks. An available
 * product opens ConfiguratorFragment; an unavailable one shows a contact-service dialog.
 * Dismissing a request error navigates back.
 */
package com.evdenix.my.selection.configurator;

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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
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

public class ConfiguratorProductsFragment extends Fragment {

    @BindView(R.id.list)
    StickyListHeadersListView list;

    @BindView(R.id.title)
    TextView title;

    private Unbinder unbinder;

    /**
     * Starts with an empty groups array, so the adapter reports zero rows until the response
     * arrives.
     */
    private ConfiguratorProductsModel model = new ConfiguratorProductsModel();

    /**
     * Stores serie and teco in the arguments Bundle, which getSerie and isTeco read back later, so
     * the values survive fragment recreation.
     */
    public static ConfiguratorProductsFragment newInstance(String serie, boolean teco) {
        ConfiguratorProductsFragment fragment = new ConfiguratorProductsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("serie", serie);
        bundle.putBoolean("teco", teco);
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getSerie() {
        return getArguments().getString("serie");
    }

    public boolean isTeco() {
        // Defaults to false when the argument is missing.
        return getArguments().getBoolean("teco", false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        App.sendScreenView(getActivity(), "entry - configuratore");
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        Map<String, String> params = new HashMap<>();
        params.put("serie", getSerie());
        params.put("teco", isTeco() ? "1" : "0");
        params.put("fixed", "1");

        // The request starts at attach time, before onCreateView, so the response may arrive
        // before the list exists or after it is unbound.
        new MyEvdenixJsonWS(context).request("configurator_products", params, null).addListener(new MyEvdenixWS.Listener<JSONObject>() {
            @Override
            public void onSuccess(String wsname, JSONObject root, String rawdata) {

                // Parses the raw text rather than the JSONObject and replaces the whole model. The
                // adapter reads model on every call, so notifying it is enough to show the new
                // data.
                model = new Gson().fromJson(rawdata, ConfiguratorProductsModel.class);

                // Skips the refresh when the fragment is detached or its view is gone; unbind sets
                // list to null in onDestroyView.
                if (isAdded() && list != null)
                    ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onErrorMessageDismiss() {
                // Navigates back only while attached, because back() calls getActivity().
                if(isAdded()) back();
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_configurator_products, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Appends " (TECO)" to the series name when the teco flag is set.
        title.setText(Serie.getName(getActivity(), getSerie()) + (isTeco() ? " (TECO)" : ""));

        // setImportantForAutofill exists from API 26 on, so older devices skip it. The flag keeps
        // the list and its rows out of autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            list.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

        // Declared final so the click listener can use this same adapter to map a position to its
        // product.
        final Adapter adapter = new Adapter(inflater);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConfiguratorProductsModel.Product product = adapter.getItem(position);

                if (product.available) {
                    ((MainActivity) getActivity()).loadFragment(ConfiguratorFragment.newInstance(product, 0));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.SHORT_CONTACT_CUSTOMER_SERVICE);
                    builder.setPositiveButton(R.string.DISMISS, null);
                    builder.show();
                }
            }
        });

        return view;

    }

    @SuppressWarnings("unused")
    @OnClick(R.id.back)
    void back() {
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound title and list, which is what the list check in the network callback
        // relies on.
        unbinder.unbind();
    }

    /**
     * Treats all groups' products as one sequence in group order. Every lookup walks the groups
     * from the start, so each call costs time proportional to the position.
     */
    protected class Adapter extends BaseAdapter implements StickyListHeadersAdapter {

        private final LayoutInflater inflater;

        public Adapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Sums the product counts of all groups. For example, groups of 2 and 3 products give 5
         * rows.
         */
        @Override
        public int getCount() {

            int i = 0;

            for (ConfiguratorProductsModel.Group group : model.groups)
                i += group.products.length;

            return i;
        }

        /**
         * Walks groups and products while counting positions. With groups of 2 and 3 products,
         * position 3 returns the second product of the second group. Positions past the end return
         * null.
         */
        @Override
        public ConfiguratorProductsModel.Product getItem(int position) {

            int i = 0;

            for (ConfiguratorProductsModel.Group group : model.groups)
                for (ConfiguratorProductsModel.Product product : group.products)
                    if (i++ == position)
                        return product;

            return null;
        }

        /**
         * Same walk as getItem but returns the enclosing group. A group with no products occupies
         * no position, so it is never returned.
         */
        public ConfiguratorProductsModel.Group getGroupForItem(int position) {

            int i = 0;

            for (ConfiguratorProductsModel.Group group : model.groups)
                for (ConfiguratorProductsModel.Product ignored : group.products)
                    if (i++ == position)
                        return group;

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row when one is passed in, taking its holder from the view tag set
         * when the row was first inflated.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder;

            if (view == null) {
                view = inflater.inflate(R.layout.item_configurator_product, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ConfiguratorProductsModel.Product product = getItem(position);

            // Picasso loads the product image asynchronously and scales it to fit inside the image
            // view without cropping.
            Picasso.with(getActivity())
                    .load(product.image_url)
                    .fit()
                    .centerInside()
                    .into(holder.image);

            holder.name.setText(product.name);
            // Unavailable products are drawn in the lighter body colour, matching the click
            // handler that refuses to open them.
            holder.name.setTextColor(ResourcesCompat.getColor(getResources(), product.available ? R.color.colorPrimaryDark : R.color.text_body_light, null));

            return view;
        }

        /**
         * Recycles header views the same way getView recycles rows, then shows the name of the
         * group that owns this position.
         */
        @Override
        public View getHeaderView(int position, View view, ViewGroup parent) {

            HeaderViewHolder headerHolder;

            if (view == null) {
                view = inflater.inflate(R.layout.item_configurator_products_group, parent, false);
                headerHolder = new HeaderViewHolder(view);
                view.setTag(headerHolder);
            } else {
                headerHolder = (HeaderViewHolder) view.getTag();
            }

            ConfiguratorProductsModel.Group group = getGroupForItem(position);
            headerHolder.group_name.setText(group.name);

            return view;
        }

        /**
         * StickyListHeaders places consecutive positions with equal header ids under one header.
         * The id is the group name's hash, so adjacent groups with the same name share a header.
         */
        @Override
        public long getHeaderId(int position) {
            return getGroupForItem(position).name.hashCode();
        }
    }

    /**
     * Holder for a product row. ButterKnife.bind fills name and image through the generated
     * ViewHolder binding.
     */
    protected static class ViewHolder {

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.image)
        ImageView image;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for a group header; ButterKnife.bind fills group_name through its generated binding.
     */
    protected static class HeaderViewHolder {

        @BindView(R.id.group_name)
        TextView group_name;

        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
