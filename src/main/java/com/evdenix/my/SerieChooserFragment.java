/*
 * Abstract screen that shows a grid of series, each with a logo, photo and description resolved
 * from its name. Subclasses supply the title, the series names and the click handling, and can
 * turn on a search icon. The grid adapter reuses row views through a ViewHolder kept in the view's
 * tag. The back button is sent to the activity's onBackPressed, so the host's cover and popup
 * handling applies there too.
 */
package com.evdenix.my;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evdenix.my.utils.ui.Serie;
import com.squareup.picasso.Picasso;

public abstract class SerieChooserFragment extends Fragment {

	@BindView(R.id.title) TextView title;
	@BindView(R.id.list) GridView list;
	@BindView(R.id.search) View searchIcon;

	private Unbinder unbinder;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

		/********* Inflation stuffs *********/
		View view = inflater.inflate(R.layout.fragment_serie_chooser, container, false);
		unbinder = ButterKnife.bind(this, view);
		// Newlines in the title are turned into spaces so it fits the single-line header.
		title.setText(getTitle().replace("\n", " "));
		// INVISIBLE rather than GONE keeps the icon's space, so the header layout does not shift
		// when search is off.
		searchIcon.setVisibility(hasSearch() ? View.VISIBLE : View.INVISIBLE);
		if(hasSearch()) {
			searchIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onSearchClick();
				}
			});
		}

		// One column in portrait and two in landscape.
		int columns = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
		list.setNumColumns(columns);
		list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_serie, getSeries()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				ViewHolder holder;
				// A recycled row already holds its ViewHolder in its tag, so the child views are
				// looked up only once per inflated row.
				if(convertView == null) {
					convertView = inflater.inflate(R.layout.item_serie, parent, false);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				final Context context = inflater.getContext();
				String serieName = getItem(position);
				Picasso.with(context).load(Serie.getLogoRes(context, serieName)).fit().centerInside().into(holder.logo);
				Picasso.with(context).load(Serie.getFotoRes(context, serieName)).fit().centerInside().into(holder.foto);
				holder.description.setText(Serie.getDescriptionRes(context, serieName));
				return convertView;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Indexes getSeries() again, so it has to return the same names in the same order
				// as the array given to the adapter.
				onSerieClick(getSeries()[position], view, position);
			}
		});

		return view;
	}

	@OnClick(R.id.back)
	void back(){
		getActivity().onBackPressed();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the view bindings so the fragment holds no views after they are destroyed.
		unbinder.unbind();
	}

	public abstract String getTitle();
	public abstract String[] getSeries();
	public abstract void onSerieClick(String name, View view, int position);

	/**
	 * Search is off unless a subclass overrides this; onSearchClick is called only when it returns
	 * true.
	 */
	public boolean hasSearch() { return false; }
	public void onSearchClick(){ }

	protected static class ViewHolder {
		@BindView(R.id.logo) ImageView logo;
		@BindView(R.id.foto) ImageView foto;
		@BindView(R.id.description) TextView description;
		public ViewHolder(View view){
			ButterKnife.bind(this, view);
		}
	}

}
