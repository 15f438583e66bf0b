package com.sylarix.EInsurance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.util.PackageUtil;

/**
 * First page of AboutUsActivity: the introduction of the company and its app, with the installed
 * version. The text is part of the layout; nothing is loaded.
 */
public class AboutUsCompanyFragment extends BaseFragment {

    private TextView tv_company_version;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_aboutus_company, container, false);
        tv_company_version = (TextView) layout.findViewById(R.id.tv_company_version);
        // The version is read each time the view is created, so it always shows the installed
        // versionName after an update, with "当前版本 v" in front of it.
        tv_company_version.setText("当前版本 v" + PackageUtil.getVersionName(getActivity()));
        return layout;
    }
}
