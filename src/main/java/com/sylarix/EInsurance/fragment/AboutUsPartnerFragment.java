/*
 * Shows partner entries in a grid. The grid first gets an adapter over an empty list, and a
 * GetParternersTask starts at once. On success the task's list replaces the field and a new
 * adapter is set on the grid. On failure a toast is shown. Both callbacks do nothing once the
 * fragment has no activity.
 */
package com.sylarix.EInsurance.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.adapter.GridParternerAdapter;
import com.sylarix.EInsurance.bean.Parterner;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetParternersTask;

import java.util.ArrayList;
import java.util.List;

public class AboutUsPartnerFragment extends BaseFragment implements CommonTask.Callback{

    private GridView gvParterner;
    private GridParternerAdapter adapter;
    private List<Parterner> rlist = new ArrayList<>();
    private GetParternersTask getParterners;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View layout = inflater.inflate(R.layout.fragment_aboutus_partner_layout, container, false);
        initViews(layout);
        return layout;
    }

    private void initViews(View layout) {
        gvParterner = (GridView) layout.findViewById(R.id.gvPaterner);
        // The grid gets an adapter right away over the empty list, so it shows nothing until
        // onSuccess swaps in the fetched one.
        adapter = new GridParternerAdapter(getContext(), rlist);
        gvParterner.setAdapter(adapter);

        getParterners();
    }

    /**
     * A new task is built per call because an AsyncTask executes only once. While the previous
     * task is still running the call is ignored, so two fetches never overlap.
     */
    public void getParterners() {
        //获取合作伙伴信息
        if (getParterners == null || getParterners.getStatus() != AsyncTask.Status.RUNNING) {
            getParterners = new GetParternersTask(getContext());
            getParterners.setMUrl("selectLogoForAPP");
            // The fetch runs without a progress dialog, so the grid simply stays empty until the
            // reply.
            getParterners.setShowProgressDialog(false);
            getParterners.setCallback(this);
            getParterners.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSuccess(CommonTask task) {
        // The callback can arrive after the fragment has left its activity; getContext() would
        // then give null to the adapter, so the result is dropped.
        if (getActivity() == null) {
            return;
        }
        if (task instanceof GetParternersTask) {
            /*合作伙伴列表返回数据*/
            rlist = getParterners.getrList();
            adapter = new GridParternerAdapter(getContext(), rlist);
            gvParterner.setAdapter(adapter);
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if (getActivity() == null) {
            return;
        }
        if (task instanceof GetParternersTask) {
            Toast.makeText(getActivity(), "获取合作伙伴信息失败", Toast.LENGTH_SHORT).show();
        }
    }
}
