/*
 * Builds the credits screen inside the popup: inflation binds the views through ButterKnife, loads
 * the logo images with Picasso and shows the app version name. Click handlers open the partner
 * pages or the store listing, or close the host activity, and a long press on the version shows
 * the build number. The Unbinder kept from onCreateView is released in onDestroyView, so the
 * handlers only act while the view exists.
 */
package com.evdenix.my.credits;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.evdenix.my.App;
import com.evdenix.my.R;
import com.squareup.picasso.Picasso;

public class CreditsFragment extends Fragment 
{
    @BindView(R.id.logo) ImageView logo;
    @BindView(R.id.logo_team) ImageView logoTeam;
    @BindView(R.id.logo_done) ImageView logoDone;
    @BindView(R.id.logo_rsc) ImageView logoRsc;
    @BindView(R.id.version) TextView version;

    /**
     * Set in onCreateView and released in onDestroyView; the pair must keep that order, since
     * unbind throws if it is called twice.
     */
    private Unbinder unbinder;

    public static CreditsFragment newInstance()
    {
        return new CreditsFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
        App.sendScreenView(getActivity(), "credits");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View rootView = inflater.inflate(R.layout.fragment_credits, container, false);
        
        // Fills the annotated fields; logo is looked up as optional, so it is null when the layout
        // lacks it, while the other views must exist.
        unbinder = ButterKnife.bind(this, rootView);


        // Logo
        if(logo!=null)
            Picasso.with(getActivity()).load(R.drawable.evdenix_logo_new).fit().centerInside().into(logo);

        // Team logo
        Picasso.with(getActivity()).load(R.drawable.logo_team_ver2).fit().centerInside().into(logoTeam);

        // fit() scales each image to its ImageView's measured size, waiting for layout, and
        // centerInside keeps the whole image visible.
        Picasso.with(getActivity()).load(R.drawable.logo_done).fit().centerInside().into(logoDone);

        Picasso.with(getActivity()).load(R.drawable.logo_rsc).fit().centerInside().into(logoRsc);


        // Number version
        try
        {
            // Flag 0 asks for no extra package data; only versionName and versionCode are read
            // here.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version.setText(String.format(getString(R.string.VERSION_s), pInfo.versionName));
        }
        catch (PackageManager.NameNotFoundException exc)
        {
            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift.
            this.version.setVisibility(View.INVISIBLE);
        }


        return rootView;
    }

    @OnClick(R.id.close)
    void close() 
    {
        getActivity().finish();
    }

    @OnClick(R.id.logo_done)
    void gotoDone() 
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.agency-one.example/"));
        startActivity(intent);
    }

    @OnClick(R.id.logo_rsc)
    void gotoRsc() 
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.agency-two.example/"));
        startActivity(intent);
    }

    /**
     * Returning true consumes the long press, so the click that would open the store does not
     * follow it.
     */
    @OnLongClick(R.id.version)
    boolean buildNumber() 
    {
        try
        {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            int buildNumber = pInfo.versionCode;
            Toast.makeText(getActivity(), String.format("Build no: %d", buildNumber), Toast.LENGTH_SHORT).show();
        }
        catch (PackageManager.NameNotFoundException exc)
        {
            Toast.makeText(getActivity(), "Build no: N/A", Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    @OnClick(R.id.version)
    void gotoStore()
    {
        String packageName = getActivity().getPackageName();

        try 
        {
            // The market: scheme needs an installed store app; without one startActivity throws
            // ActivityNotFoundException, and the web page for the same package name is opened
            // instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        } 
        catch (ActivityNotFoundException exc) 
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
