/*
 * Collects the free-text enquiry message and passes it to EnquiryConfirmFragment, together with
 * the configuration class, configuration and model flag received in this fragment's arguments.
 * Nothing is sent to the server from here. A blank message only raises a dialog the user can
 * dismiss.
 */
package com.evdenix.my.selection.configurator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evdenix.my.App;
import com.evdenix.my.MainFragmentLoader;
import com.evdenix.my.R;

import org.apache.commons.lang3.StringUtils;

public class EnquiryFragment extends Fragment
{
    private Unbinder unbinder;

    @BindView(R.id.message) EditText message;

    /**
     * The shorter overload sets isModel to false.
     */
    public static EnquiryFragment newInstance(String configurationClass, ConfiguratorModel.Configuration configuration)
    { return EnquiryFragment.newInstance(configurationClass, configuration, false); }

    /**
     * Uses the same argument keys that EnquiryConfirmFragment reads, except for the message, which
     * is added in proceed.
     */
    public static EnquiryFragment newInstance(String configurationClass, ConfiguratorModel.Configuration configuration, boolean isModel)
    {
        EnquiryFragment fragment = new EnquiryFragment();
        Bundle _arguments = new Bundle();
        _arguments.putString("configuration_class", configurationClass);
        _arguments.putSerializable("configuration", configuration);
        _arguments.putBoolean("for_model", isModel);

        fragment.setArguments(_arguments);
        return fragment;
    }

    private String getConfigurationClass() { return getArguments().getString("configuration_class"); }
    private ConfiguratorModel.Configuration getConfiguration() { return (ConfiguratorModel.Configuration)getArguments().getSerializable("configuration"); }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        App.sendScreenView(getActivity(), "inquiry form");
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_enquiry, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    /**
     * The text is trimmed before the check, so input made only of whitespace, such as "   ",
     * counts as blank and shows the empty-form dialog. Otherwise the trimmed text is passed on.
     * The host activity must implement MainFragmentLoader, or the cast fails.
     */
    @OnClick(R.id.proceed) void proceed()
    {
        String _message = message.getText().toString().trim();
        if (StringUtils.isBlank(_message)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(true);
            builder.setTitle(R.string.EMPTY_FORM);
            builder.setMessage(R.string.EMPTY_FORM_MSG);
            builder.setPositiveButton(R.string.DISMISS, null);
            builder.show();
        }
        else ((MainFragmentLoader)getActivity()).loadFragment(EnquiryConfirmFragment.newInstance(getConfigurationClass(), getConfiguration(), _message, getArguments().getBoolean("for_model")));
    }

    @OnClick(R.id.back) void back() { getActivity().onBackPressed(); }
    /**
     * Clears the binding created in onCreateView; this must run only once per view.
     */
    @Override public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
    }
}
