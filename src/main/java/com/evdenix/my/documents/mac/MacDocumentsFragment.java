/*
 * Shows the documents of one product grouped into collapsible categories. Attaching the fragment
 * sends the mac_documents request, keyed by product id or tag. The response replaces the shared
 * model and, when the view exists, fills the title and a new Adapter with every category
 * collapsed. The Adapter flattens model.categories into one list of documents whose header ids are
 * category name hashes, and the header-click listener uses those same ids to keep at most one
 * category open. Tapping a document downloads it and opens it in QuickLookActivity.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.evdenix.my.App;
import com.evdenix.my.R;
import com.evdenix.my.utils.network.FilesDownloader;
import com.evdenix.my.utils.network.MyEvdenixJsonWS;
import com.evdenix.my.utils.network.MyEvdenixWS;
import com.evdenix.my.utils.ui.QuickLookActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MacDocumentsFragment extends Fragment
{

    @BindView(R.id.title) TextView title;
    @BindView(R.id.list) ExpandableStickyListHeadersListView list;

    private Unbinder unbinder;

    /**
     * Starts with an empty category array, so the adapter counts zero documents before any
     * response; each successful response replaces it wholesale, even when the view is gone.
     */
    private MacDocumentsModel model = new MacDocumentsModel();

    //region SUPPORT METHODS
    public static MacDocumentsFragment newInstance(MacProductsModel.Product product)
    {
        MacDocumentsFragment fragment = new MacDocumentsFragment();

        Bundle args = new Bundle();
        args.putSerializable("product", product);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Used when only a tag is known; onAttach then sends it as the tag parameter instead of a
     * product id.
     */
    public static MacDocumentsFragment newInstanceFromProductTag(String productTag)
    {
        MacDocumentsFragment fragment = new MacDocumentsFragment();

        Bundle args = new Bundle();
        args.putString("product_tag", productTag);
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Returns null for a fragment made from a tag, which onAttach and onCreateView use to choose
     * the request key and the initial title.
     */
    public MacProductsModel.Product getProduct()
    {
        Bundle bundle = getArguments();
        return (MacProductsModel.Product)bundle.getSerializable("product");
    }


    public String getProductTag()
    {
        Bundle bundle = getArguments();
        return bundle.getString("product_tag");
    }

    @OnClick(R.id.back)
    void back()
    {
        getActivity().onBackPressed();
    }
    //endregion

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
        App.sendScreenView(getActivity(), "documenti MAC");
    }


    /**
     * Runs the request on every attach, before the view exists; the product id wins when both keys
     * are present, and with neither the request goes out with no parameters.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        Map<String, String> params = new HashMap<>();

        if(getProduct()!=null)
        {
            params.put("product", String.valueOf(getProduct().id));
        }
        else if(getProductTag() != null)
        {
            params.put("tag", getProductTag());
        }

        new MyEvdenixJsonWS(context)
                .request("mac_documents", params, null)
                .addListener(new MyEvdenixWS.Listener<JSONObject>()
                {
                    @Override
                    public void onSuccess(String url, JSONObject result, String strResult)
                    {
                        // Deserializza il json
                        model = new Gson().fromJson(strResult, MacDocumentsModel.class);

                        // The model is stored before these checks so that a later onCreateView can
                        // show it; the checks stop UI work once the fragment is detached or its
                        // view is unbound, which sets list to null.
                        if(!isAdded())
                            return;

                        if(list==null)
                            return;

                        // Fields missing from the JSON keep the model's initializers, since Gson
                        // builds MacDocumentsModel through its no-argument constructor.
                        title.setText(model.product.name);

                        // imposta l'adapter
                        adapter = new Adapter(LayoutInflater.from(getActivity()));
                        list.setAdapter(adapter);

                        // collapse all
                        for(MacDocumentsModel.DocumentCategory category: model.categories)
                        {
                            // Each category's header id is its name's hashCode, the same value
                            // getHeaderId returns; categories with equal names share one id and so
                            // collapse and expand together.
                            long id = category.name.hashCode();
                            list.collapse(id);
                        }
                    }

                    @Override
                    public void onErrorMessageDismiss() 
                    {
                        if(!isAdded())
                            return;

                        // Once an error message is dismissed, leaves the screen through the
                        // activity's back handling, unless the fragment is already detached.
                        back();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Load the layout
        View rootView = inflater.inflate(R.layout.fragment_mac_documents, container, false);

        // inject the views
        unbinder = ButterKnife.bind(this, rootView);

        // Shows the product name from the arguments right away; a tag-only fragment shows an empty
        // title until the response arrives.
        title.setText( getProduct() != null ? getProduct().name : "" );

        // Esclude la lista e i suoi figli dall'autofill
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            list.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

        // click sull'header
        list.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener()
        {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header,
                                      int itemPosition, long headerId, boolean currentlySticky)
            {
                // A closed header first closes every other category and then opens, so header taps
                // leave at most one category open; an open header just closes.
                if (list.isHeaderCollapsed(headerId))
                {
                    // collapse all others
                    for(MacDocumentsModel.DocumentCategory category: model.categories)
                    {
                        long id = category.name.hashCode();
                        if(id!=headerId)
                            list.collapse(id);
                    }

                    // expand this one
                    list.expand(headerId);
                }
                else
                    list.collapse(headerId);
            }
        });

        // aggiunge l'animator
        list.setAnimExecutor(new ExpandableStickyListHeadersListView.IAnimationExecutor()
        {
            @Override
            public void executeAnim(final View target, int animType)
            {
                // Expanding fades the row in from transparent over 200 ms; collapsing removes it
                // from the layout at once with GONE, without animation.
                if (ExpandableStickyListHeadersListView.ANIMATION_EXPAND == animType)
                {
                    // Fade
                    target.setVisibility(View.VISIBLE);
                    target.setAlpha(0.0f);
                    target.animate().alpha(1.0f).setDuration(200);

                } else if (ExpandableStickyListHeadersListView.ANIMATION_COLLAPSE == animType)
                {
                    target.clearAnimation();
                    target.setVisibility(View.GONE);
                }
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // adapter stays null until the first response or a rebuilt view sets it; getItem
                // maps the position to a document by walking the categories.
                if (adapter != null) 
                {
                    openDocument(adapter.getItem(position));
                }
            }
        });

        // A view made again without a new attach (back from the back stack) shows the documents
        // already loaded, collapsed as on their arrival.
        if (model.product.name != null)
        {
            title.setText(model.product.name);
            list.setAdapter(adapter = new Adapter(inflater));
            for (MacDocumentsModel.DocumentCategory category : model.categories)
                list.collapse(category.name.hashCode());
        }
        
        return rootView;
    }


    private void openDocument(final MacDocumentsModel.Document document)
    {
        // Passes FilesDownloader the document URL, its filename with and without a mac- prefix,
        // and the size from the model; on completion the file opens in QuickLookActivity under the
        // document title, unless the fragment was detached meanwhile.
        FilesDownloader.temporary(getActivity(), document.url, "mac-" + document.filename, document.filename, document.filesize)
            .setListener(new FilesDownloader.Listener()
            {
                @Override
                public void onCompleted(File file)
                {
                    if(!isAdded())
                        return;

                    QuickLookActivity.startActivityForFile(getActivity(), document.title, file);
                }
            })
            .execute();
    }



    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears title and list; the list==null check in the response listener depends on this.
        unbinder.unbind();
    }







    // ADAPTER
    private Adapter adapter = null;


    /**
     * An inner class that reads the fragment's current model on every call, so counts and items
     * follow the latest response. Positions run through all documents of the first category, then
     * those of the second, and so on.
     */
    protected class Adapter extends BaseAdapter implements StickyListHeadersAdapter
    {
        private final LayoutInflater inflater;

        public Adapter(LayoutInflater inflater)
        {
            this.inflater = inflater;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;

            // Reuses a recycled row when the list offers one; the holder kept in its tag avoids
            // repeating the view lookups.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_mac_document, parent, false);
            
                holder = new ViewHolder(convertView);
            
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
        
            MacDocumentsModel.Document item = getItem(position);

            // visualizza i dati
            holder.name.setText(item.title);
            holder.description.setText(item.description);

            return convertView;
        }

        @Override
        public int getCount()
        {
            // Sums the document counts across categories, e.g. 2 and 3 documents give 5 rows;
            // empty categories add nothing and so get no header.
            int count = 0;

            // Conta i documenti in tutte le categorie
            for(MacDocumentsModel.DocumentCategory category: model.categories)
            {
                count += category.documents.length;
            }

            return count;
        }

        @Override
        public MacDocumentsModel.Document getItem(int pos)
        {
            // Walks the documents in category order, counting up to pos: with categories of 2 and
            // 3 documents, pos 3 skips 0 and 1 in the first and returns the second category's
            // document at index 1. A pos at or beyond the count gives null.
            int count = 0;

            for(MacDocumentsModel.DocumentCategory category: model.categories)
            {
                for(MacDocumentsModel.Document document: category.documents)
                {
                    if(count == pos)
                        return document;

                    count++;
                }
            }

            return null;
        }

        public MacDocumentsModel.DocumentCategory getCategoryForItem(int pos)
        {
            // Same walk as getItem but returns the enclosing category, so in that example pos 1
            // gives the first category and pos 2 the second.
            int count = 0;

            for(MacDocumentsModel.DocumentCategory category: model.categories)
            {
                for(MacDocumentsModel.Document document: category.documents)
                {
                    if(count == pos)
                        return category;

                    count++;
                }
            }

            return null;
        }

        @Override
        public long getItemId(int pos)
        {
            return pos;
        }

        @Override
		public View getHeaderView(int position, View convertView, ViewGroup parent)
        {
            HeaderViewHolder holder;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_mac_documents_category, parent, false);
                holder = new HeaderViewHolder(convertView);
                convertView.setTag(holder);
            } else
            {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            // The header for any position names the category that holds that position's document.
            MacDocumentsModel.DocumentCategory category = getCategoryForItem(position);

            holder.category_name.setText(category.name);

            return convertView;
        }

        @Override
        public long getHeaderId(int position)
        {
            MacDocumentsModel.DocumentCategory category = getCategoryForItem(position);
            // Must match the ids the fragment passes to collapse and expand, which it computes the
            // same way from category names.
            return category.name.hashCode();
        }
    }


    /**
     * Holds one row's two labels, bound once when the row is inflated.
     */
    protected static class ViewHolder
    {
        @BindView(R.id.name) TextView name;
        @BindView(R.id.description) TextView description;
        
        public ViewHolder(View view)
        {
            ButterKnife.bind(this, view);
        }
    }

    protected static class HeaderViewHolder
    {
        @BindView(R.id.category_name) TextView category_name;

        public HeaderViewHolder(View view)
        {
            ButterKnife.bind(this, view);
        }

    }

}
