/*
 * Shows the agent's profile screen: portrait and name, an unread-message marker, and rows that
 * open about, feedback, settings, client, contract and profile screens or dial the contact number.
 * onResume first paints the user cached in GlobalValueManager and, if logged in, requests fresh
 * details through GetUserInfoTask; onSuccess writes that result back into the cache and repaints
 * through showUserInfo. While logged out, onResume shows a CheckLoginPopup offering registration
 * or login, and onPause dismisses it. Dialing goes through call, which asks for the phone
 * permission on newer Android versions before callPhone starts the call.
 */
package com.sylarix.EInsurance.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.activity.AboutUsActivity;
import com.sylarix.EInsurance.activity.ClientActivity;
import com.sylarix.EInsurance.activity.CustomerContActivity;
import com.sylarix.EInsurance.activity.FeedbackActivity;
import com.sylarix.EInsurance.activity.LoginActivity;
import com.sylarix.EInsurance.activity.MainActivity;
import com.sylarix.EInsurance.activity.PersonalInfoActivity;
import com.sylarix.EInsurance.activity.RegisterActivity;
import com.sylarix.EInsurance.activity.SettingActivity;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetUserInfoTask;
import com.sylarix.EInsurance.util.LoadImageUtil;
import com.sylarix.EInsurance.view.CheckLoginPopup;
import com.sylarix.EInsurance.view.GuideView;
import com.sylarix.EInsurance.view.circlecorner.CircleImage;

import java.util.List;

/*
  @Package com.sylarix.EInsurance.fragment
  @Description: 我的页面
*/
public class PersonalFragment extends BaseFragment implements View.OnClickListener, CommonTask.Callback {
    private LinearLayout ll_ps;
    private CircleImage user_portrait_iv;
    private TextView user_name_tv;
    private RelativeLayout personal_feedback_rl;
    private RelativeLayout personal_conntact_rl;
    private RelativeLayout personal_customer;
    private RelativeLayout personal_cont;
    private RelativeLayout setting_rl;
    private RelativeLayout zz_rl;
    private RelativeLayout fb_rl;
    private TextView contactus_tv;
    private TextView tv_name;
    private TextView tv_tip;
    private ImageButton ib_setting;
    private Context mContext;
    private TextView tv_message_tip;
    /**
     * Login flag re-read from GlobalValueManager on each resume; it decides whether a portrait
     * click opens the profile or the login screen.
     */
    private boolean isLogin = false;
    /**
     * Created anew on each resume while logged out; kept here so onPause and its own listener can
     * dismiss it.
     */
    private CheckLoginPopup popup;
    /**
     * Permission asked for by call; the request code below must match the one checked in
     * onRequestPermissionsResult.
     */
    private String[] perms = new String[]{Manifest.permission.CALL_PHONE};
    private final int PERMS_REQUEST_CODE = 200;
    private SwipeRefreshLayout wr_fresh;
    /**
     * Cached user list from GlobalValueManager; the entry at index 0 is the user shown.
     */
    private List<UserInfo> userInfos;
    private GuideView guideView3;

    private GlobalValueManager globalValueManager;
    private boolean showed = false;
    private boolean self;
    private boolean isFirst = false;
    /**
     * The latest user-info task; kept both to skip a new request while it runs and to read its
     * result in onSuccess and showUserInfo.
     */
    private GetUserInfoTask getUserInfoTask;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_personal_layout, container, false);
        initViews(rootView);
        return rootView;

    }

    private void initViews(View rootView) {
        ll_ps = (LinearLayout) rootView.findViewById(R.id.ll_ps);
        user_portrait_iv = (CircleImage) rootView.findViewById(R.id.personal_user_portrait_iv);
        user_portrait_iv.setOnClickListener(this);
        user_name_tv = (TextView) rootView.findViewById(R.id.personal_user_name_tv);
        personal_customer = (RelativeLayout) rootView.findViewById(R.id.tab_personal_customer);
        personal_customer.setOnClickListener(this);
        personal_cont = (RelativeLayout) rootView.findViewById(R.id.tab_personal_cont);
        personal_cont.setOnClickListener(this);
        setting_rl = (RelativeLayout) rootView.findViewById(R.id.setting_rl);
        setting_rl.setOnClickListener(this);
        personal_feedback_rl = (RelativeLayout) rootView.findViewById(R.id.personal_feedback_rl);
        personal_feedback_rl.setOnClickListener(this);
        personal_conntact_rl = (RelativeLayout) rootView.findViewById(R.id.personal_conntact_rl);
        personal_conntact_rl.setOnClickListener(this);
        zz_rl = (RelativeLayout) rootView.findViewById(R.id.zz_rl);
        zz_rl.setOnClickListener(this);
        tv_message_tip = (TextView) rootView.findViewById(R.id.tv_message_tip);
        fb_rl = (RelativeLayout) rootView.findViewById(R.id.fb_rl);
        fb_rl.setOnClickListener(this);
        wr_fresh = (SwipeRefreshLayout) rootView.findViewById(R.id.wr_fresh);
        // A pull on the swipe layout re-requests user info; onSuccess and onFail turn the spinner
        // off.
        wr_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserInfo();
            }
        });
        contactus_tv = (TextView) rootView.findViewById(R.id.contactus_tv);
        // Looks up the same view as user_name_tv.
        tv_name = (TextView) rootView.findViewById(R.id.personal_user_name_tv);
        tv_tip = (TextView) rootView.findViewById(R.id.tv_tip);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The login flag and cached user are read again on each resume, so changes made on the
        // login or profile screens show when returning here.
        globalValueManager = GlobalValueManager.getInstance(mContext);
        userInfos = globalValueManager.getUserInfoList();
        isLogin = globalValueManager.getBoolean(mContext, "key_is_login");
        if (isLogin) {
            // The cached user is painted at once while getUserInfo fetches the server copy.
            if (userInfos != null && userInfos.size() > 0) {
                UserInfo userInfo = userInfos.get(0);

                user_name_tv.setText(userInfo.getUserName());
                //设置用户头像
                String headPortrait = null;
                if (userInfo.getHeadPortrait() != null && userInfo.getHeadPortrait().length() > 4) {
                    if ("http".equals(userInfo.getHeadPortrait().substring(0, 4))) {
                        headPortrait = userInfo.getHeadPortrait();
                    } else {
                        headPortrait = "http://" + userInfo.getHeadPortrait();
                    }
                }
                LoadImageUtil.displayRoundImage(headPortrait, user_portrait_iv, mContext, R.mipmap.personal_portrait, 20);
            }
            getUserInfo();
        } else {
            user_portrait_iv.setImageResource(R.mipmap.personal_portrait);
            user_name_tv.setText("请点击头像登录");
        }
        // While logged out a new popup is shown on every resume; its listener gets "0" for
        // register and "1" for login, and dismisses the popup before starting either screen.
        if (!isLogin) {
            popup = new CheckLoginPopup(getActivity());
            popup.showPopup(ll_ps);
            popup.setOnClickFlagDialogListener(new CheckLoginPopup.OnClickFlagDialogListener() {
                @Override
                public void oper(String msg) {
                    if ("0".equals(msg)) {
                        popup.dismiss();
                        startActivity(new Intent(getContext(), RegisterActivity.class));
                    } else if ("1".equals(msg)) {
                        popup.dismiss();
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the popup so it does not stay shown while the fragment is paused; onResume
        // builds a new one.
        if (popup != null)
            popup.dismiss();

    }

    /**
     * Builds three image views and inflates four tip layouts into locals; imgContainerView1 is
     * overwritten by each inflate, and the only results kept in fields are tv1_next and tv1_jump,
     * with this fragment as their click listener.
     */
    private void setGuideView() {
        ImageView imageView0 = new ImageView(mContext);
        imageView0.setImageResource(R.mipmap.lock);
        ImageView imageView1 = new ImageView(mContext);
        imageView1.setImageResource(R.mipmap.point_right);
        ImageView imageView2 = new ImageView(mContext);
        imageView2.setImageResource(R.mipmap.zjj_tip);
        LayoutInflater mInflater = getLayoutInflater();
        LinearLayout imgContainerView1 = (LinearLayout) mInflater
                .inflate(R.layout.activity_tra_tip3_view, null);

        LinearLayout rightView1 = (LinearLayout) mInflater
                .inflate(R.layout.activity_tip3_view, null);

        imgContainerView1 = (LinearLayout) mInflater.inflate(
                R.layout.activity_tip_bottomview, null);
        tv1_next = (TextView) imgContainerView1.findViewById(R.id.tv1_next);
        tv1_next.setText(getString(R.string.knew));
        tv1_next.setOnClickListener(this);

        imgContainerView1 = (LinearLayout) mInflater.inflate(
                R.layout.activity_tip_topview, null);
        tv1_jump = (TextView) imgContainerView1.findViewById(R.id.tv1_jump);
        tv1_jump.setOnClickListener(this);

    }

    private TextView tv1_next;
    private TextView tv1_jump;

    @Override
    public void onClick(View v) {
        // The host is cast to MainActivity before any branch, so this listener throws
        // ClassCastException under any other host.
        MainActivity fragmentActivity = (MainActivity) getActivity();
        // The first chain handles about, feedback, portrait and settings, the second handles
        // contact, clients and contracts; each view matches at most one branch in total.
        if (v == zz_rl) {
            Intent intent5 = new Intent(mContext, AboutUsActivity.class);
            startActivity(intent5);
        } else if (v == fb_rl) {
            Intent intent5 = new Intent(mContext, FeedbackActivity.class);
            startActivity(intent5);
        } else if (v == user_portrait_iv) {
            // The portrait opens the profile screen when logged in and the login screen otherwise.
            if (isLogin) {
                Intent intent = new Intent(mContext, PersonalInfoActivity.class);
                startActivity(intent);
            } else {
                Intent intent2 = new Intent(mContext, LoginActivity.class);
                startActivity(intent2);
            }
        } else if (v == setting_rl) {
            Intent intent6 = new Intent(mContext, SettingActivity.class);
            startActivity(intent6);
        }
        if (v == personal_conntact_rl) {
            call();
        } else if (v == personal_customer) {
            Intent intent3 = new Intent(mContext, ClientActivity.class);
            startActivity(intent3);
        } else if (v == personal_cont) {
            Intent intent4 = new Intent(mContext, CustomerContActivity.class);
            startActivity(intent4);

        }
    }

    //动态申请拨打电话权限
    public void call() {
        // API levels above LOLLIPOP_MR1 (22) use runtime permissions, so the call waits for
        // onRequestPermissionsResult; older versions dial straight away.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(perms, PERMS_REQUEST_CODE);
        } else {
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Dials only when the result is for this request code and the first permission was
        // granted; a denial or an empty result does nothing.
        if (requestCode == PERMS_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }

    public void callPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The action is replaced by ACTION_CALL before use, so the number is called directly
        // rather than shown in the dialer.
        intent.setAction(Intent.ACTION_CALL);
        // The number is the text of contactus_tv with dashes removed, e.g. "12-34" becomes
        // tel:1234.
        Uri data = Uri.parse("tel:" + contactus_tv.getText().toString().replace("-", ""));
        intent.setData(data);
        startActivity(intent);
    }

    public void getUserInfo() {
        // Skips the request while an earlier one is still running; otherwise a new task is built,
        // since an AsyncTask instance can execute only once. No progress dialog is shown, and
        // onSuccess and onFail stop the swipe spinner.
        if (getUserInfoTask == null || getUserInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
            //获取用户信息
            getUserInfoTask = new GetUserInfoTask(getContext());
            getUserInfoTask.setCallback(this);
            getUserInfoTask.setMUrl("getAgentDetail");
            getUserInfoTask.setShowProgressDialog(false);
            getUserInfoTask.setAgentCode(ProfileManager.getInstance().getAgentCode(getContext()));
            getUserInfoTask.execute();
        }
    }

    /**
     * Repaints from the task's latest result, so it is called only after getUserInfoTask has
     * succeeded. Portrait paths follow the same "http" prefix rule as onResume; newMessage "Y"
     * shows the unread marker, and any other value hides it while keeping its space (INVISIBLE,
     * not GONE).
     */
    public void showUserInfo() {
        //设置用户头像
        String headPortrait = null;
        if (getUserInfoTask.getUserInfo().getHeadPortrait() != null && getUserInfoTask.getUserInfo().getHeadPortrait().length() > 4) {
            if ("http".equals(getUserInfoTask.getUserInfo().getHeadPortrait().substring(0, 4))) {
                headPortrait = getUserInfoTask.getUserInfo().getHeadPortrait();
            } else {
                headPortrait = "http://" + getUserInfoTask.getUserInfo().getHeadPortrait();
            }
        }
        LoadImageUtil.displayRoundImage(headPortrait, user_portrait_iv, mContext, R.mipmap.personal_portrait, 20);
        user_name_tv.setText(getUserInfoTask.getUserInfo().getUserName());
        if ("Y".equals(getUserInfoTask.getUserInfo().getNewMessage())) {
            tv_message_tip.setVisibility(View.VISIBLE);
        } else {
            tv_message_tip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof GetUserInfoTask) {
            // Replaces the cached list's contents with the fetched user and saves it through
            // setUserInfoList, so the next onResume paints this user before its own request
            // returns.
            userInfos = GlobalValueManager.getInstance(getContext()).getUserInfoList();
            userInfos.clear();
            userInfos.add(getUserInfoTask.getUserInfo());
            showUserInfo();
            GlobalValueManager.getInstance(getContext()).setUserInfoList(getContext());
            wr_fresh.setRefreshing(false);
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        // A response may arrive after the fragment has left its activity; returning early avoids
        // showing a Toast without a context.
        if (getActivity() == null) {
            return;
        }
        if (task instanceof GetUserInfoTask) {
            wr_fresh.setRefreshing(false);
            Toast.makeText(getContext(), "获取用户信息失败", Toast.LENGTH_SHORT).show();
        }
    }
}
