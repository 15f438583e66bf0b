/*
 * Builds the home screen as a stack of inflated sections inside a custom scroll view: a local
 * banner carousel, shortcut buttons, a rolling headline, three hot-product cards, a video grid and
 * an article list. Each request is a CommonTask subclass, and its result comes back through
 * onSuccess or onFail, which branch on the task's type. Taps that need an agent first set `oper`,
 * and for list links also `url`. An empty agent code shows the login dialog through open("0");
 * otherwise GetUserInfoTask runs, and its success calls open(oper). A stored "showinfo" flag
 * decides whether promote rates and which eye icon are shown. Each resume also checks for an
 * update, which can be downloaded with DownloadManager, followed through a ContentObserver and
 * installed after a signature check.
 */
package com.sylarix.EInsurance.fragment;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.activity.CarWebActivity;
import com.sylarix.EInsurance.activity.ContManagerActivity;
import com.sylarix.EInsurance.activity.MainActivity;
import com.sylarix.EInsurance.activity.WebActivity;
import com.sylarix.EInsurance.activity.ZxActivity;
import com.sylarix.EInsurance.activity.ZyWebActivity;
import com.sylarix.EInsurance.adapter.ArticleLvAdapter;
import com.sylarix.EInsurance.adapter.VideoGridViewAdapter;
import com.sylarix.EInsurance.bean.AdsInfo;
import com.sylarix.EInsurance.bean.Article;
import com.sylarix.EInsurance.bean.FilterData;
import com.sylarix.EInsurance.bean.Insurance;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.bean.Video;
import com.sylarix.EInsurance.dialog.SimpleDialog;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CheckUpdateTask;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetBannerTask;
import com.sylarix.EInsurance.req.GetHotInsuranceTask;
import com.sylarix.EInsurance.req.GetIndexInfoTask;
import com.sylarix.EInsurance.req.GetInsuranceTask;
import com.sylarix.EInsurance.req.GetUserInfoTask;
import com.sylarix.EInsurance.util.AntiStakeUtils;
import com.sylarix.EInsurance.util.DisplayUtil;
import com.sylarix.EInsurance.util.InstallUtil;
import com.sylarix.EInsurance.util.PackageUtil;
import com.sylarix.EInsurance.util.WelfareAdapter;
import com.sylarix.EInsurance.view.FilterView;
import com.sylarix.EInsurance.view.GridViewForScrollView;
import com.sylarix.EInsurance.view.GuideView;
import com.sylarix.EInsurance.view.HeaderBannerView;
import com.sylarix.EInsurance.view.HeaderDividerView;
import com.sylarix.EInsurance.view.HeaderFilterView;
import com.sylarix.EInsurance.view.ListViewForScrollView;
import com.sylarix.EInsurance.view.SmoothListView.SmoothListView;
import com.sylarix.EInsurance.view.UpDownTextView;
import com.sylarix.EInsurance.view.XListView;
import com.sylarix.EInsurance.view.customScrollView.CustomScrollView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener, task callback, pull-to-refresh and load-more listener, and
 * image-loading listener. The refresh and load-more callbacks page through the product list with
 * the current filter fields.
 */
@SuppressLint("InflateParams")
public class HomeFragment extends BaseFragment implements OnClickListener, CommonTask.Callback,
        XListView.IXListViewListener, SmoothListView.ISmoothListViewListener, ImageLoadingListener {

    private static final int VIEW_GOOD = 1001;

    /**
     * Its background turns white or translucent white depending on how far customScrollView has
     * scrolled.
     */
    private LinearLayout ll_topbar;
    private RelativeLayout rl_searchbar;
    private TextView personal_top_name_tv;
    /**
     * Toggles the stored "showinfo" flag. Its icon depends on both showInfo and isWhite, so every
     * place that changes either one sets the icon again.
     */
    private ImageButton tb_visible;

    private List<AdsInfo> adList;// 广告栏集合
    /**
     * The five local banner entries; onPageSelected uses its size to turn a page index into a dot
     * index.
     */
    private List<AdsInfo> welfareList;

    /**
     * Each task field is replaced only when the previous task is not RUNNING, because an AsyncTask
     * can execute only once. onSuccess reads results from these fields, not from its argument, so
     * a field must still refer to the task that finished.
     */
    private GetBannerTask getBannerTask;
    private GetInsuranceTask getInsuranceTask;
    private GetIndexInfoTask getIndexInfoTask;
    private GetHotInsuranceTask getHotInsuranceTask;
    private GetUserInfoTask getUserInfoTask;

    private ViewPager vp;
    private WelfareAdapter adapter;
    /**
     * Holds one indicator dot per banner entry, in the same order as welfareList.
     */
    private ImageView[] pointIvs;
    private LinearLayout adPointLayout;
    /**
     * Shows headline titles in turn; its current index is used as an index into rHeadLineList when
     * a headline is tapped.
     */
    private UpDownTextView updownTextView;
    private TextView tv_more_article, tv_more_tt, tv_more_vedio;
    private LinearLayout ll_notice, ll_bk1, ll_bk2, ll_bk3, ll_zx, ll_data, llBar;
    private TextView tv_name1, tv_name2, tv_name3, tv_desc1, tv_desc2, tv_desc3, tv_rate2, tv_rate3, tv_icname1;
    private TextView tv_1;
    private TextView tv1_next, tv1_jump;
    private ImageView iv_1, iv_bk1, iv_bk2, iv_bk3;
    private ImageButton ib_1, ib_2, ib_4, ib_5, ib_6;
    private GridViewForScrollView gv_home_vedio;
    private ListViewForScrollView lv_home_article;

    /**
     * The download fields are set in toUpdate and read by the completion receiver and by
     * MyContentObserver.
     */
    private DownloadManager mDownloadManager;
    private int mScreenHeight;
    /**
     * The id returned by enqueue; the progress observer queries only this download.
     */
    private long mId;
    /**
     * Assigned when the progress dialog is built in toUpdate and updated from
     * MyContentObserver.onChange.
     */
    private ProgressBar mProgressBar;
    private TextView tv_percent;
    private Dialog mDialog1;
    private File apkFile;
    private Context mContext;

    /**
     * The ViewPager page index. It grows by one on each automatic advance and is not reduced by
     * the banner count; locposition holds the reduced value.
     */
    private int currentItem;
    private FilterData filterData;

    private VideoGridViewAdapter videoAdapter;
    private ArticleLvAdapter articleLvAdapter;
    private GuideView guideView1;

    /**
     * The key that open() dispatches on after GetUserInfoTask succeeds: "1" to "6" for shortcuts,
     * "11", "21", "31", "41" and "51" for video and article pages, and "91" for search.
     */
    private String oper;
    /**
     * Built before the user-info request for keys "11" to "51"; open() passes it on unchanged.
     */
    private String url;
    /**
     * Set only in open("91"): "0" when rates are shown and "1" when they are hidden, then appended
     * to the search URL.
     */
    private String isHiddenRate;
    private boolean showdata;

    private SharedPreferences sp;

    private int adIndex = 0;
    private int steps = 0;

    /**
     * The full, unfiltered product list, cached in GlobalValueManager. tofilldata and toInsurance
     * search it by product code.
     */
    private List<Insurance> insuranceList = new ArrayList<Insurance>();
    /**
     * The most recent page from GetInsuranceTask. The rate-visibility flag of each item follows
     * showInfo.
     */
    private List<Insurance> locInsuranceList = new ArrayList<Insurance>();

    private boolean isLogin = false;
    private boolean isFirst = false;
    private boolean visible = true;

    /**
     * Page 1 with a page size of 1000, so a single request normally returns the whole list.
     */
    private int pageNo = 1;
    private int pageSize = 1000;

    /**
     * Read by onLoadMore to stop once the last page has been requested.
     */
    private int totalPages = 0;
    private int totalDatas = 0;

    private boolean lastPage = false;
    private boolean firstPage = false;
    /**
     * A cached copy of the stored "showinfo" flag. It is read again in onCreateView, in onResume
     * and when product results arrive, because other screens may change the stored value.
     */
    private boolean showInfo = true;
    private boolean showed = false;

    private List<String> bannerList = new ArrayList<String>();
    private int titleViewHeight = 63;
    private UserInfo userInfo;

    // 上下滚动ListView 相关变量
    private View itemHeaderBannerView, itemHeaderFilterView;
    private HeaderBannerView headerBannerView;
    private CustomScrollView customScrollView;
    private List<UserInfo> userInfos;

    private int bannerViewTopMargin;
    private int filterViewTopMargin;
    private FilterView realFilterView;
    private int filterViewPosition = 5;
    private boolean isScrollIdle = true;
    private boolean isStickyTop = false;
    private boolean isSmooth = false;
    private int filterPosition = -1;
    private int bannerViewHeight = 168;

    // 筛选条件
    private HeaderFilterView headerFilterView;
    private HeaderDividerView headerDividerView;
    /**
     * The three filter fields stay empty unless set elsewhere. An empty value means no filter, and
     * only a request with all three empty refreshes the cached full list.
     */
    private String productType = "";
    private String icCode = "";
    private String priceFrom = "";

    /**
     * True while the top bar is translucent, which selects the light icon set (display or
     * no_display). False selects the "_b" variants.
     */
    private boolean isWhite = true;
    /**
     * These lists are replaced by new list objects when index info arrives. The adapters from
     * initView still hold the first, empty lists, which is why dealData builds new adapters.
     */
    private List<Article> rHeadLineList = new ArrayList<Article>();
    private List<Article> rArticleList = new ArrayList<Article>();
    private List<Video> rVideoList = new ArrayList<Video>();
    private CheckUpdateTask checkUpdateTask;
    /**
     * Mirrors the stored "getUpdateApk" flag. While it is true, the update dialog is not shown
     * again.
     */
    private boolean getUpdateApk = false;

    /**
     * Inflates the layout and reads the stored flags before initView. mContext must be set first,
     * because initView builds its adapters with it. The scroll listener is attached before
     * ll_topbar is looked up, which is why it checks ll_topbar for null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_home_layout, container, false);
        showInfo = GlobalValueManager.getInstance(getContext()).getBoolean(getContext(), "showinfo");
        getUpdateApk = GlobalValueManager.getInstance(getContext()).getBoolean(getContext(), "getUpdateApk");

        customScrollView = (CustomScrollView) view.findViewById(R.id.sv_data);
        customScrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                if (ll_topbar != null) {
                    // Past 216 dp (converted to pixels by DisplayUtil) the bar turns white and
                    // takes dark icons; above that point it is translucent and takes light icons.
                    if (scrollY > DisplayUtil.dpToPx(getContext(), 216)) {
                        ll_topbar.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                        isWhite = false;
                        // The two conditions cover every value of showInfo, so exactly one icon is
                        // set.
                        if (showInfo == true) {
                            tb_visible.setImageResource(R.mipmap.display_b);
                        } else if (showInfo == false) {
                            tb_visible.setImageResource(R.mipmap.no_display_b);
                        }
                    } else {
                        ll_topbar.setBackgroundColor(getContext().getResources().getColor(R.color.transparent_white));
                        isWhite = true;
                        if (showInfo == true) {
                            tb_visible.setImageResource(R.mipmap.display);
                        } else if (showInfo == false) {
                            tb_visible.setImageResource(R.mipmap.no_display);
                        }
                    }
                }
            }
        });

        ll_topbar = (LinearLayout) view.findViewById(R.id.ll_topbar);
        ll_data = (LinearLayout) view.findViewById(R.id.ll_data);

        // These three views, like the section views added in initView, send their clicks to
        // onClick, which branches on the view id.
        llBar = (LinearLayout) view.findViewById(R.id.ll_bar);
        llBar.setOnClickListener(this);

        rl_searchbar = (RelativeLayout) view.findViewById(R.id.rl_searchbar);
        rl_searchbar.setOnClickListener(this);

        personal_top_name_tv = (TextView) view.findViewById(R.id.personal_top_name_tv);
        tb_visible = (ImageButton) view.findViewById(R.id.tb_visible);
        tb_visible.setOnClickListener(this);

        initView();
        return view;
    }

    /**
     * The order of the addView calls sets the vertical order: banner, activity entry, shortcuts,
     * headline, hot products, videos, articles. The last step starts the hot-product and index
     * requests, whose results fill the sections.
     */
    private void initView() {
        // banner
        View banner = View.inflate(getContext(), R.layout.activity_earncoin_banner, null);
        ll_data.addView(banner);
        vp = (ViewPager) banner.findViewById(R.id.viewPager);
        adPointLayout = (LinearLayout) banner.findViewById(R.id.ad_point_layout);
        // Needs vp and adPointLayout, so it runs only after both have been found in the banner
        // layout.
        initViewPager();

        // activity
        View activity = View.inflate(getContext(), R.layout.activity_earncoin_ad, null);
        // Leads to key "6", which opens ZxActivity once the agent is confirmed.
        ll_zx = (LinearLayout) activity.findViewById(R.id.ll_zx);
        ll_zx.setOnClickListener(this);
        ll_data.addView(activity);

        // 快捷操作
        View oper = View.inflate(getContext(), R.layout.activity_earncoin_oper, null);
        // Shortcut keys: ib_oper1 gives "1", ib_oper2 gives "2", ib_oper4 gives "4", ib_oper5
        // gives "5" and ib_oper6 gives "3".
        ib_1 = (ImageButton) oper.findViewById(R.id.ib_oper1);
        ib_1.setOnClickListener(this);
        ib_2 = (ImageButton) oper.findViewById(R.id.ib_oper2);
        ib_2.setOnClickListener(this);
        ib_5 = (ImageButton) oper.findViewById(R.id.ib_oper5);
        ib_5.setOnClickListener(this);
        ib_6 = (ImageButton) oper.findViewById(R.id.ib_oper6);
        ib_6.setOnClickListener(this);
        ib_4 = (ImageButton) oper.findViewById(R.id.ib_oper4);
        ib_4.setOnClickListener(this);

        ll_data.addView(oper);

        // 滚动文章
        View tt = View.inflate(getContext(), R.layout.activity_home_tt, null);
        updownTextView = (UpDownTextView) tt.findViewById(R.id.tv_tt_roll);
        updownTextView.setTextSize(13);
        updownTextView.setTextColor(getResources().getColor(R.color.black_1));
        // A tap opens the headline that is showing at that moment, through to_article.
        updownTextView.setAnimMode(0);
        updownTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                to_article();
            }
        });

        tv_more_tt = (TextView) tt.findViewById(R.id.tv_more_tt);
        tv_more_tt.setOnClickListener(this);
        ll_data.addView(tt);


        // 热销产品
        View hot = View.inflate(getContext(), R.layout.activity_earncoin_hot, null);
        ll_bk1 = (LinearLayout) hot.findViewById(R.id.ll_bk1);
        ll_bk1.setOnClickListener(this);
        // The tv_name views in the hot cards carry the product code as their tag, set by the
        // hot-product result or by tofilldata. Taps on a card read it.
        tv_name1 = (TextView) ll_bk1.findViewById(R.id.tv_name1);
        tv_icname1 = (TextView) ll_bk1.findViewById(R.id.tv_icname1);
        tv_desc1 = (TextView) ll_bk1.findViewById(R.id.tv_desc1);
        iv_bk1 = (ImageView) ll_bk1.findViewById(R.id.iv_bk1);

        ll_bk2 = (LinearLayout) hot.findViewById(R.id.ll_bk2);
        ll_bk2.setOnClickListener(this);
        tv_name2 = (TextView) ll_bk2.findViewById(R.id.tv_name2);
        tv_desc2 = (TextView) ll_bk2.findViewById(R.id.tv_desc2);
        tv_rate2 = (TextView) ll_bk2.findViewById(R.id.tv_rate2);
        iv_bk2 = (ImageView) ll_bk2.findViewById(R.id.iv_bk2);

        ll_bk3 = (LinearLayout) hot.findViewById(R.id.ll_bk3);
        ll_bk3.setOnClickListener(this);
        tv_name3 = (TextView) ll_bk3.findViewById(R.id.tv_name3);
        tv_rate3 = (TextView) ll_bk3.findViewById(R.id.tv_rate3);
        tv_desc3 = (TextView) ll_bk3.findViewById(R.id.tv_desc3);
        iv_bk3 = (ImageView) ll_bk3.findViewById(R.id.iv_bk3);

        ll_data.addView(hot);

        // 精彩视频
        View vedio = View.inflate(getContext(), R.layout.activity_home_vedio, null);
        gv_home_vedio = (GridViewForScrollView) vedio.findViewById(R.id.gv_home_vedio);
        // Starts empty; dealData replaces the adapter once videos arrive.
        videoAdapter = new VideoGridViewAdapter(mContext, rVideoList);
        gv_home_vedio.setAdapter(videoAdapter);
        tv_more_vedio = (TextView) vedio.findViewById(R.id.tv_more_vedio);
        tv_more_vedio.setOnClickListener(this);
        ll_data.addView(vedio);

        gv_home_vedio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position is used directly as an index into rVideoList.
                to_vedioDetail(i);
            }
        });

        // 精彩文章
        View ar = View.inflate(getContext(), R.layout.activity_home_article, null);
        lv_home_article = (ListViewForScrollView) ar.findViewById(R.id.lv_home_article);
        articleLvAdapter = new ArticleLvAdapter(mContext, rArticleList);
        lv_home_article.setAdapter(articleLvAdapter);
        tv_more_article = (TextView) ar.findViewById(R.id.tv_more_article);
        tv_more_article.setOnClickListener(this);
        ll_data.addView(ar);

        lv_home_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position is used directly as an index into rArticleList.
                to_articleDetail(i);
            }
        });

        // The hot-product request runs without a progress dialog and the index request with one.
        // Both results come back in onSuccess.
        getHotInsurance();
        getIndexInfo();
    }

    public void getHotInsurance() {
        // A task still RUNNING blocks a new request. Any other state, including a finished task,
        // gets a fresh task, because an AsyncTask cannot be executed twice.
        if (getHotInsuranceTask == null || getHotInsuranceTask.getStatus() != AsyncTask.Status.RUNNING) {
            getHotInsuranceTask = new GetHotInsuranceTask(getContext());
            getHotInsuranceTask.setCallback(this);
            getHotInsuranceTask.setShowProgressDialog(false);
            getHotInsuranceTask.setMUrl("queryHotForAPP");
            getHotInsuranceTask.execute();
        }
    }

    /**
     * Builds the URL as Vedio_detail_url, then the video id, then "&agentCode=" and the agent
     * code; for id 7 and code "A1" the URL ends in "7&agentCode=A1". An empty agent code shows the
     * login dialog instead, and the URL is not used.
     */
    public void to_vedioDetail(int position) {
        oper = "11";

        String agentCode = ProfileManager.getInstance().getAgentCode(getContext());
        url = GlobalValueManager.getInstance(mContext).Vedio_detail_url + rVideoList.get(position).getId() + "&agentCode=" + agentCode;
        if ("".equals(ProfileManager.getInstance().getAgentCode(mContext))) {
            open("0");
        } else {
            getUserInfo();
        }
    }

    public void to_article() {
        oper = "31";
        // With no headlines loaded, a tap does nothing. Otherwise the rolling view's current index
        // picks the article, which stays within range because dealData builds its text list from
        // rHeadLineList in the same order.
        if (rHeadLineList.size() > 0) {
            String agentCode = ProfileManager.getInstance().getAgentCode(getContext());
            url = GlobalValueManager.getInstance(mContext).Article_detail_url + "articalId=" + rHeadLineList.get(updownTextView.getCurrentIndex()).getId() + "&agentCode=" + agentCode;
            if ("".equals(ProfileManager.getInstance().getAgentCode(mContext))) {
                open("0");
            } else {
                getUserInfo();
            }
        }
    }

    /**
     * Same flow as the video detail, but with key "21" and an articalId parameter taken from the
     * tapped article.
     */
    public void to_articleDetail(int position) {
        oper = "21";
        String agentCode = ProfileManager.getInstance().getAgentCode(getContext());
        url = GlobalValueManager.getInstance(mContext).Article_detail_url + "articalId=" + rArticleList.get(position).getId() + "&agentCode=" + agentCode;
        if ("".equals(ProfileManager.getInstance().getAgentCode(mContext))) {
            open("0");
        } else {
            getUserInfo();
        }
    }

    /**
     * 初始化viewpager
     */
    public void initViewPager() {
        // An offscreen limit of 4 keeps up to four pages on each side alive, which covers all five
        // banners. The page margin is 5 px.
        vp.setOffscreenPageLimit(4);
        vp.setPageMargin(5);
        List<AdsInfo> headerViews = new ArrayList<AdsInfo>();
        // Five local banners in the order banner_03, banner_04, banner_02, banner_05, banner_06,
        // each with a type string matching its image number.
        AdsInfo historyCouponView7 = new AdsInfo();
        historyCouponView7.setResId(R.mipmap.banner_03);
        historyCouponView7.setType("3");
        headerViews.add(historyCouponView7);
        AdsInfo historyCouponView8 = new AdsInfo();
        historyCouponView8.setResId(R.mipmap.banner_04);
        historyCouponView8.setType("4");
        headerViews.add(historyCouponView8);
        AdsInfo historyCouponView9 = new AdsInfo();
        historyCouponView9.setResId(R.mipmap.banner_02);
        historyCouponView9.setType("2");
        headerViews.add(historyCouponView9);
        AdsInfo historyCouponView10 = new AdsInfo();
        historyCouponView10.setResId(R.mipmap.banner_05);
        historyCouponView10.setType("5");
        headerViews.add(historyCouponView10);
        AdsInfo historyCouponView11 = new AdsInfo();
        historyCouponView11.setResId(R.mipmap.banner_06);
        historyCouponView11.setType("6");
        headerViews.add(historyCouponView11);
        setWelfareData(headerViews);
        welfareList = headerViews;
        // The dot array must be sized before setAdPoints fills it. Removing the old dots first
        // keeps a repeated call from adding a second row.
        pointIvs = new ImageView[welfareList.size()];
        // 初始化轮播图的指示点布局
        adPointLayout.removeAllViews();
        setAdPoints();
    }

    /**
     * 设置轮播图的指示点
     */
    private void setAdPoints() {
        // Only the first dot starts highlighted, to match page 0. Each dot has a 10 px left
        // margin.
        for (int i = 0; i < pointIvs.length; i++) {
            pointIvs[i] = new ImageView(mContext);
            if (i == 0) {
                pointIvs[i].setImageResource(R.mipmap.ad_point_pressed);
            } else {
                pointIvs[i].setImageResource(R.mipmap.ad_point_normal);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 0, 0);
            pointIvs[i].setLayoutParams(params);
            adPointLayout.addView(pointIvs[i]);
        }
    }

    /**
     * Highlights only the dot whose index equals the argument; an index outside 0..length-1 leaves
     * every dot normal.
     */
    public void setPoint(int postion) {
        for (int i = 0; i < pointIvs.length; i++) {
            if (postion == i) {
                pointIvs[i].setImageResource(R.mipmap.ad_point_pressed);
            } else {
                pointIvs[i].setImageResource(R.mipmap.ad_point_normal);
            }
        }
    }

    /**
     * Stores the list, installs a new WelfareAdapter and returns to page 0. The page listener
     * turns each selected page into a dot index.
     */
    public void setWelfareData(List<AdsInfo> adsInfos) {
        welfareList = adsInfos;
        adapter = new WelfareAdapter(mContext);
        adapter.setDatas(adsInfos);
        // 给ViewPager设置适配器
        vp.setAdapter(adapter);
        vp.setCurrentItem(0, true);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                currentItem = arg0;
                // Reduces the growing page index to a banner index; with five banners, page 7
                // gives dot 2. The negative branch matters only for a negative page index.
                int index = arg0 % welfareList.size();
                if (index < 0) {
                    index = index + welfareList.size();
                }
                locposition = index;
                // Message 0 only moves the dot highlight, on the handler's thread. The restart
                // that follows makes the next automatic advance come 5 seconds after any page
                // change, including a manual swipe.
                handler.sendEmptyMessage(0);
                // 循环轮播,取消上次任务
                startAutoScroll();
            }
        });
    }

    /**
     * Stops any earlier timer before making a new single-thread executor, so only one timer runs.
     * The first tick comes after 5 seconds and then every 5 seconds, each one posting message 1 so
     * the ViewPager is moved on the handler's thread rather than the timer thread.
     */
    public void startAutoScroll() {
        // 停止上一次的滚动操作
        stopAutoScroll();
        executor = Executors.newSingleThreadScheduledExecutor();
        // 每隔5秒钟切换一张图片
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                selectNextItem();
            }

            private void selectNextItem() {
                handler.sendEmptyMessage(1);
            }
        }, 5, 5, TimeUnit.SECONDS);
    }

    public void stopAutoScroll() {
        // The executor is null until the first start. shutdownNow cancels the repeating task; a
        // stopped executor is never reused, since each start creates a new one.
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * 获取首页信息
     */
    public void getIndexInfo() {
        // The homepage request shows a progress dialog. Its success fills the headline, article
        // and video lists and rebuilds their adapters.
        if (getIndexInfoTask == null || getIndexInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
            getIndexInfoTask = new GetIndexInfoTask(mContext);
            getIndexInfoTask.setMUrl("getHomepageRedesign");
            getIndexInfoTask.setCallback(this);
            getIndexInfoTask.setShowProgressDialog(true);
            getIndexInfoTask.execute();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with stopAutoScroll in onPause, so the banner timer runs only while the fragment
        // is resumed.
        startAutoScroll();

        // 未登录时隐藏数据开关
        if (GlobalValueManager.getInstance(mContext).getBoolean(getContext(), "key_is_login") == true) {
            // When logged in, the stored flag is only read here, so the user's last choice stays.
            // When logged out, the flag is forced to false and the toggle is hidden.
            GlobalValueManager.getInstance(mContext).getBoolean(mContext, "showinfo", true);
            tb_visible.setVisibility(View.VISIBLE);
        } else {
            GlobalValueManager.getInstance(mContext).setBoolean(mContext, "showinfo", false);
            tb_visible.setVisibility(View.INVISIBLE);
        }

        // Read after the login branch, so a logged-out user always sees rates hidden.
        showInfo = GlobalValueManager.getInstance(mContext).getBoolean(getContext(), "showinfo");

        // onPause stopped the rolling headline, so it is reset to the first title and started
        // again.
        if (rHeadLineList.size() >= 1) {
            updownTextView.setText(rHeadLineList.get(0).getTitle());
        }
        updownTextView.startAutoScroll();

        // Icon table: translucent bar with rates shown gives display, translucent bar with rates
        // hidden gives no_display, and a white bar gives the "_b" variant of each.
        if (isWhite) {
            if (showInfo == true) {
                tb_visible.setImageResource(R.mipmap.display);
            } else {
                tb_visible.setImageResource(R.mipmap.no_display);
            }
        } else {
            if (showInfo == true) {
                tb_visible.setImageResource(R.mipmap.display_b);
            } else {
                tb_visible.setImageResource(R.mipmap.no_display_b);
            }
        }

        insuranceList = GlobalValueManager.getInstance(mContext).getAllInsuranceList();

        // Only cards 2 and 3 have rate views; card 1 has none to hide.
        if (showInfo == true) {
            for (int i = 0; i < locInsuranceList.size(); i++) {
                locInsuranceList.get(i).setRatevisible(true);
            }
            tv_rate2.setVisibility(View.VISIBLE);
            tv_rate3.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < locInsuranceList.size(); i++) {
                locInsuranceList.get(i).setRatevisible(false);
            }
            tv_rate2.setVisibility(View.INVISIBLE);
            tv_rate3.setVisibility(View.INVISIBLE);
        }

        // Requests the product list with the current page, a page size of 1000 and the filters,
        // without a progress dialog. The result replaces locInsuranceList and, when unfiltered,
        // the cached full list.
        if (getInsuranceTask == null || getInsuranceTask.getStatus() != AsyncTask.Status.RUNNING) {
            getInsuranceTask = new GetInsuranceTask(mContext);
            getInsuranceTask.setMUrl("getProductList");
            getInsuranceTask.setPageNo(pageNo);
            getInsuranceTask.setPageSize(pageSize);
            getInsuranceTask.setPriceFrom(priceFrom);
            getInsuranceTask.setIcCode(icCode);
            getInsuranceTask.setProductType(productType);
            getInsuranceTask.setCallback(this);
            getInsuranceTask.setShowProgressDialog(false);
            getInsuranceTask.execute();
        }

        isLogin = GlobalValueManager.getInstance(mContext).getBoolean(mContext, "key_is_login");
        // isFirst defaults to true when the key has never been stored.
        isFirst = GlobalValueManager.getInstance(mContext).getBoolean(mContext, "key_is_first", true);
        // Runs on every resume, so a pending update is offered each time the screen comes back,
        // unless a download is already in progress.
        checkUpdate();
    }

    public void checkUpdate() {
        // Sends the installed version name; the answer is handled in onSuccess, which shows the
        // dialog when the server returns "Y".
        if (checkUpdateTask == null || checkUpdateTask.getStatus() != AsyncTask.Status.RUNNING) {
            // 触发检测版本更新
            checkUpdateTask = new CheckUpdateTask(getContext());
            checkUpdateTask.setMUrl("showNewVersion");
            String versionName = PackageUtil.getVersionName(getContext());
            checkUpdateTask.setmVersionName(versionName);
            checkUpdateTask.setCallback(this);
            checkUpdateTask.setShowProgressDialog(false);
            checkUpdateTask.execute();
        }
    }

    @SuppressWarnings("unused")
    private void toZxActivity() {
        // Opens ZxActivity directly, without the agent-code check that open("6") goes through.
        Intent intent = new Intent(mContext, ZxActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Builds a guide overlay pointing at the data toggle, made of a background layout, a tip
     * layout, a bottom "next" view and a top "jump" view. The offsets passed to GuideView.Builder
     * position the tip relative to tb_visible.
     */
    private void setGuideView() {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.mipmap.lock);
        ImageView imageView1 = new ImageView(mContext);
        imageView1.setImageResource(R.mipmap.point_right);
        ImageView imageView2 = new ImageView(mContext);
        imageView2.setImageResource(R.mipmap.zjj_tip);

        LayoutInflater inflater = getLayoutInflater();
        // guideView1
        LinearLayout guideView1 = (LinearLayout) inflater.inflate(R.layout.activity_tra_tip1_view, null);
        LinearLayout tip11 = (LinearLayout) inflater.inflate(R.layout.activity_tip1_view, null);
        LinearLayout tip1 = (LinearLayout) inflater.inflate(R.layout.activity_tip_bottomview, null);
        tv1_next = (TextView) tip1.findViewById(R.id.tv1_next);
        // The next and jump texts send their clicks to this fragment's onClick.
        tv1_next.setOnClickListener(this);
        LinearLayout tip12 = (LinearLayout) inflater.inflate(R.layout.activity_tip_topview, null);
        tv1_jump = (TextView) tip12.findViewById(R.id.tv1_jump);
        tv1_jump.setOnClickListener(this);
        this.guideView1 = GuideView.Builder.newInstance(mContext).setTargetView(tb_visible).setNextView(tip1)
                .setJumpView(tip12).setGuideView(guideView1).setCustomGuideView(tip11).setDistance(110)
                .setDistance1(0).setDistance2(-5).setBgColor(getResources().getColor(R.color.e0_transparent_white))
                .build();
        this.guideView1.show();
    }

    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) getActivity();
        // Most cases set `oper`, and for list links also `url`. An empty agent code then shows the
        // login dialog; otherwise the user-info request starts, and open(oper) runs only when it
        // succeeds.
        switch (v.getId()) {
            case R.id.tv_more_article:
                // Both the "more articles" link and the "more headlines" link open the same
                // article list under key "51".
                oper = "51";

                String agentCode = ProfileManager.getInstance().getAgentCode(getContext());
                // The list URL is the base value followed directly by the agent code, so an empty
                // code would give the bare base; that case goes to the login dialog instead.
                url = GlobalValueManager.getInstance(mContext).Articles_url + agentCode;
                if ("".equals(ProfileManager.getInstance().getAgentCode(mContext))) {
                    open("0");
                } else {
                    getUserInfo();
                }
                break;
            case R.id.tv_more_tt:
                oper = "51";
                String agentCode1 = ProfileManager.getInstance().getAgentCode(getContext());
                url = GlobalValueManager.getInstance(mContext).Articles_url + agentCode1;
                if ("".equals(ProfileManager.getInstance().getAgentCode(mContext))) {
                    open("0");
                } else {
                    getUserInfo();
                }
                break;
            case R.id.tv_more_vedio:
                oper = "41";
                String agentCode2 = ProfileManager.getInstance().getAgentCode(getContext());
                url = GlobalValueManager.getInstance(mContext).Vedios_url + agentCode2;
                if ("".equals(ProfileManager.getInstance().getAgentCode(mContext))) {
                    open("0");
                } else {
                    getUserInfo();
                }
                break;
            case R.id.rl_searchbar:
                // Search needs no URL here; open("91") builds it from the stored flag.
                oper = "91";
                if ("".equals(ProfileManager.getInstance().getAgentCode(mContext))) {
                    open("0");
                } else {
                    getUserInfo();
                }
                break;
            case R.id.tb_visible:// 隐藏数据
                // The first branch flips showInfo, and the second shows or hides the rates by the
                // new value, so the stored flag, the view and showInfo agree.
                if (showInfo) {
                    GlobalValueManager.getInstance(getContext()).setBoolean(getContext(), "showinfo", false);
                    showInfo = false;
                } else {
                    GlobalValueManager.getInstance(getContext()).setBoolean(getContext(), "showinfo", true);
                    showInfo = true;
                }

                if (!showInfo) {
                    for (int i = 0; i < locInsuranceList.size(); i++) {
                        locInsuranceList.get(i).setRatevisible(false);
                    }
                    tv_rate2.setVisibility(View.INVISIBLE);
                    tv_rate3.setVisibility(View.INVISIBLE);
                    GlobalValueManager.getInstance(getContext()).setBoolean(getContext(), "showinfo", false);
                    // The icon is chosen again from the new flag, keeping the light or dark
                    // variant that matches the top bar.
                    if (isWhite) {
                        tb_visible.setImageResource(R.mipmap.no_display);
                    } else {
                        tb_visible.setImageResource(R.mipmap.no_display_b);
                    }
                } else {
                    for (int i = 0; i < locInsuranceList.size(); i++) {
                        locInsuranceList.get(i).setRatevisible(true);
                    }
                    tv_rate2.setVisibility(View.VISIBLE);
                    tv_rate3.setVisibility(View.VISIBLE);
                    GlobalValueManager.getInstance(getContext()).setBoolean(getContext(), "showinfo", true);

                    if (isWhite) {
                        tb_visible.setImageResource(R.mipmap.display);
                    } else {
                        tb_visible.setImageResource(R.mipmap.display_b);
                    }
                }

                break;

            case R.id.ib_oper1:// 每日寄语
                oper = "1";
                if ("".equals(ProfileManager.getInstance().getAgentCode(mContext))) {
                    open("0");
                } else {
                    getUserInfo();
                }
                break;
            case R.id.ib_oper2:// 产品海报
                oper = "2";
                if ("".equals(ProfileManager.getInstance().getAgentCode(mContext))) {
                    open("0");
                } else {
                    getUserInfo();
                }
                break;
            case R.id.ib_oper5:// 保单管理
                oper = "5";
                if ("".equals(ProfileManager.getInstance().getAgentCode(mContext))) {
                    open("0");
                } else {
                    getUserInfo();
                }
                break;
            case R.id.ib_oper4:// 计划书
                oper = "4";
                if ("".equals(ProfileManager.getInstance().getAgentCode(mContext))) {
                    open("0");
                } else {
                    getUserInfo();
                }
                break;

            case R.id.ib_oper6:// 保险大讲堂
                // This button uses key "3", which open() maps to its own web page.
                oper = "3";
                if ("".equals(ProfileManager.getInstance().getAgentCode(mContext))) {
                    open("0");
                } else {
                    getUserInfo();
                }
                break;
            case R.id.ll_zx:
                oper = "6";
                if ("".equals(ProfileManager.getInstance().getAgentCode(mContext))) {
                    open("0");
                } else {
                    getUserInfo();
                }
                break;
            case R.id.ll_bk1:
                // A click that AntiStakeUtils counts as invalid, for example a quick repeat, is
                // dropped. A card whose tag was never set passes null, and toInsurance then does
                // nothing.
                if (AntiStakeUtils.isInvalidClick(ll_bk1)) {
                    return;
                }
                toInsurance((String) tv_name1.getTag());
                break;
            case R.id.ll_bk2:
                if (AntiStakeUtils.isInvalidClick(ll_bk2)) {
                    return;
                }
                toInsurance((String) tv_name2.getTag());
                break;
            case R.id.ll_bk3:
                if (AntiStakeUtils.isInvalidClick(ll_bk3)) {
                    return;
                }
                toInsurance((String) tv_name3.getTag());
                break;
        }

    }

    /**
     * 获取登陆对象信息
     */
    public void getUserInfo() {
        // Sends the stored agent code. Success only calls open(oper); the returned user details
        // are not read here. Failure has no branch in onFail, so the tap then has no visible
        // effect.
        if (getUserInfoTask == null || getUserInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
            getUserInfoTask = new GetUserInfoTask(getActivity());
            getUserInfoTask.setCallback(this);
            getUserInfoTask.setMUrl("getAgentDetail");
            getUserInfoTask.setShowProgressDialog(false);
            getUserInfoTask.setAgentCode(ProfileManager.getInstance().getAgentCode(getActivity()));
            getUserInfoTask.execute();
        }
    }

    public void open(String key) {
        // Keys "1" to "4" open web pages whose URL carries the agent code and, as Authorization,
        // the session or "unlogin" when the session is empty. Keys "11" to "51" pass the prepared
        // url. An unknown key does nothing.
        if ("0".equals(key)) {
            userLoginDialog();
        } else if ("6".equals(key)) {
            Intent intent = new Intent(mContext, ZxActivity.class);
            startActivity(intent);
        } else if ("5".equals(key)) {
            Intent intent = new Intent(mContext, ContManagerActivity.class);
            intent.putExtra("zy_title", "保单管理");
            startActivity(intent);
        } else if ("4".equals(key)) {
            Intent intent = new Intent(mContext, ZyWebActivity.class);
            String str = "unlogin";
            // With agent code "A1" and an empty session, the page URL ends in
            // "?agentCode=A1&APP=APP&Authorization=unlogin".
            intent.putExtra("purl", GlobalValueManager.getInstance(mContext).Zy_jhsurl + "?agentCode=" + ProfileManager.getInstance().getAgentCode(mContext) + "&APP=APP&Authorization=" + ("".equals(ProfileManager.getInstance().getSession(mContext)) ? str : ProfileManager.getInstance().getSession(mContext)));
            intent.putExtra("zy_title", "计划书");
            startActivity(intent);
        } else if ("1".equals(key)) {
            Intent intent = new Intent(mContext, ZyWebActivity.class);
            String str = "unlogin";
            intent.putExtra("purl", GlobalValueManager.getInstance(mContext).Zy_mrjyurl + "?agentCode=" + ProfileManager.getInstance().getAgentCode(mContext) + "&APP=APP&Authorization=" + ("".equals(ProfileManager.getInstance().getSession(mContext)) ? str : ProfileManager.getInstance().getSession(mContext)));
            intent.putExtra("zy_title", "每日寄语");
            startActivity(intent);
        } else if ("2".equals(key)) {
            Intent intent = new Intent(mContext, ZyWebActivity.class);
            String str = "unlogin";
            intent.putExtra("purl", GlobalValueManager.getInstance(mContext).Zy_cphburl + "?agentCode=" + ProfileManager.getInstance().getAgentCode(mContext) + "&APP=APP&Authorization=" + ("".equals(ProfileManager.getInstance().getSession(mContext)) ? str : ProfileManager.getInstance().getSession(mContext)));
            intent.putExtra("zy_title", "产品海报");
            startActivity(intent);
        } else if ("3".equals(key)) {
            Intent intent = new Intent(mContext, ZyWebActivity.class);
            String str = "unlogin";
            intent.putExtra("purl", GlobalValueManager.getInstance(mContext).Zy_djturl + "?agentCode=" + ProfileManager.getInstance().getAgentCode(mContext) + "&APP=APP&Authorization=" + ("".equals(ProfileManager.getInstance().getSession(mContext)) ? str : ProfileManager.getInstance().getSession(mContext)));
            intent.putExtra("zy_title", "保险大讲堂");
            startActivity(intent);
        } else if ("11".equals(key)) {
            Intent intent = new Intent(mContext, ZyWebActivity.class);
            intent.putExtra("purl", url);
            intent.putExtra("zy_title", "视频详情");
            startActivity(intent);
        } else if ("21".equals(key)) {
            Intent intent = new Intent(mContext, ZyWebActivity.class);
            intent.putExtra("purl", url);
            intent.putExtra("zy_title", "文章详情");
            startActivity(intent);
        } else if ("31".equals(key)) {
            Intent intent = new Intent(mContext, ZyWebActivity.class);
            intent.putExtra("purl", url);
            intent.putExtra("zy_title", "文章详情");
            startActivity(intent);
        } else if ("41".equals(key)) {
            Intent intent = new Intent(mContext, ZyWebActivity.class);
            intent.putExtra("purl", url);
            intent.putExtra("zy_title", "视频列表");
            startActivity(intent);
        } else if ("51".equals(key)) {
            Intent intent = new Intent(mContext, ZyWebActivity.class);
            intent.putExtra("purl", url);
            intent.putExtra("zy_title", "文章列表");
            startActivity(intent);
        } else if ("91".equals(key)) {
            // The search page receives the stored flag as isHiddenRate, inverted: shown rates give
            // "0" and hidden rates give "1".
            showdata = GlobalValueManager.getInstance(getContext()).getBoolean(getContext(), "showinfo");
            if (showdata) {
                isHiddenRate = "0";
            } else {
                isHiddenRate = "1";
            }
            Intent intent = new Intent(mContext, ZyWebActivity.class);
            intent.putExtra("purl", GlobalValueManager.getInstance(mContext).Home_searchurl + "?isHiddenRate=" + isHiddenRate);
            intent.putExtra("zy_title", "首页搜索");
            startActivity(intent);
        }
    }

    /**
     * Fallback used when the hot-product answer does not have exactly three items. It fills the
     * three cards from the cached full list by fixed product codes, and a code that is not in the
     * list leaves its card unchanged. Card 1 gets its company name and features but not its
     * product name text.
     */
    public void tofilldata() {
        insuranceList = GlobalValueManager.getInstance(mContext).getAllInsuranceList();
        for (int i = 0; i < insuranceList.size(); i++) {
            if ("PROD06782124".equals(insuranceList.get(i).getProductCode())) {
                tv_icname1.setText(insuranceList.get(i).getIcName());
                tv_desc1.setText(insuranceList.get(i).getProductfetures());
                tv_name1.setTag(insuranceList.get(i).getProductCode());
            } else if ("PROD00001464".equals(insuranceList.get(i).getProductCode())) {
                tv_desc2.setText(insuranceList.get(i).getProductfetures());
                // A promote rate of "0.125" moves two places to 12.5, and intValue truncates that
                // to 12, so the card shows 12%. An empty rate shows 0%.
                tv_rate2.setText("推广费比例最高" + new BigDecimal("".equals(insuranceList.get(i).getPromoteRate()) ? "0" : insuranceList.get(i).getPromoteRate()).movePointRight(2).intValue() + "%");
                tv_name2.setTag(insuranceList.get(i).getProductCode());
            } else if ("PROD04281750".equals(insuranceList.get(i).getProductCode())) {
                tv_desc3.setText(insuranceList.get(i).getProductfetures());
                tv_rate3.setText("推广费比例最高" + new BigDecimal("".equals(insuranceList.get(i).getPromoteRate()) ? "0" : insuranceList.get(i).getPromoteRate()).movePointRight(2).intValue() + "%");
                tv_name3.setTag(insuranceList.get(i).getProductCode());
            }
        }
    }

    /**
     * Looks up the code in the cached full list and starts one activity for each matching entry.
     * The car product code opens CarWebActivity and every other code opens WebActivity. Seven
     * listed codes get a fixed page name as "purl"; any other code is sent without "purl".
     */
    public void toInsurance(String code) {
        if (code != null) {
            insuranceList = GlobalValueManager.getInstance(mContext).getAllInsuranceList();
            for (int i = 0; i < insuranceList.size(); i++) {
                if (code.equals(insuranceList.get(i).getProductCode())) {
                    Insurance insurance = insuranceList.get(i);
                    Intent intent = "PROD06782124".equals(insurance.getProductCode()) ? new Intent(mContext, CarWebActivity.class) : new Intent(mContext, WebActivity.class);
                    intent.putExtra("productname", insurance.getProductName());
                    intent.putExtra("productcode", insurance.getProductCode());
                    intent.putExtra("productfetures", insurance.getProductfetures());
                    intent.putExtra("promoterate", insurance.getPromoteRate());
                    intent.putExtra("promotionfee", insurance.getPromoteFee());
                    intent.putExtra("wechatimg", insurance.getWechatShareImg());
                    if ("PROD33313212".equals(insurance.getProductCode())) {
                        intent.putExtra("purl", "product-rsdqsx-hetai.html");
                    } else if ("PROD01101023".equals(insurance.getProductCode())) {
                        intent.putExtra("purl", "product-fma-anbang.html");
                    } else if ("PROD01101027".equals(insurance.getProductCode())) {
                        intent.putExtra("purl", "product-cfb-anbang.html");
                    } else if ("PROD06782124".equals(insurance.getProductCode())) {
                        intent.putExtra("purl", "productDetail.html");
                    } else if ("PROD04281750".equals(insurance.getProductCode())) {
                        intent.putExtra("purl", "product-ddb-hezhong.html");
                    } else if ("PROD04296619".equals(insurance.getProductCode())) {
                        intent.putExtra("purl", "product-awy-cancer.html");
                    } else if ("PROD04302650".equals(insurance.getProductCode())) {
                        intent.putExtra("purl", "product-zk-hezhong.html");
                    }
                    startActivity(intent);
                }
            }
        }

    }

    @Override
    public void onSuccess(CommonTask task) {
        // Product pages are read from the field, not from the task argument, so the field must
        // still refer to the finished task.
        if (task instanceof GetInsuranceTask) {
            List<Insurance> rList = getInsuranceTask.getrList();

            totalPages = getInsuranceTask.getTotalPages();
            totalDatas = getInsuranceTask.getTotalDatas();
            lastPage = getInsuranceTask.isLastPage();
            firstPage = getInsuranceTask.isFirstPage();
            // Read again before marking each item, because the flag may have changed while the
            // request was running.
            showInfo = GlobalValueManager.getInstance(getContext()).getBoolean(getContext(), "showinfo");

            for (int i = 0; i < rList.size(); i++) {
                if (showInfo) {
                    rList.get(i).setRatevisible(true);
                } else {
                    rList.get(i).setRatevisible(false);
                }
            }

            // The list is rebuilt from rList as a new list, so later changes to rList do not
            // change it.
            locInsuranceList.clear();
            locInsuranceList = new ArrayList<Insurance>();
            locInsuranceList.addAll(rList);

            // Only an unfiltered answer becomes the cached full list, because tofilldata and
            // toInsurance look products up in it.
            if ("".equals(productType) && "".equals(icCode) && "".equals(priceFrom)) {
                insuranceList = rList;
                GlobalValueManager.getInstance(mContext).setAllInsuranceList(mContext, insuranceList);
            }
        } else if (task instanceof GetIndexInfoTask) {
            // The three fields now refer to new lists, so dealData has to build new adapters for
            // them. The scroll to y=20 happens after the sections are filled.
            rHeadLineList = getIndexInfoTask.getrHeadLineList();
            rArticleList = getIndexInfoTask.getrArticleList();
            rVideoList = getIndexInfoTask.getrVideoList();

            dealData();
            customScrollView.smoothScrollTo(0,20);
        } else if (task instanceof GetHotInsuranceTask) {
            List<Insurance> rList = getHotInsuranceTask.getrList();
            // Three items are placed by their type "1", "2" or "3", each on its matching card. Any
            // other count falls back to tofilldata and the cached list. An item with another type
            // is skipped.
            if (rList.size() == 3) {
                for (int i = 0; i < rList.size(); i++) {
                    if ("1".equals(rList.get(i).getType())) {
                        tv_name1.setTag(rList.get(i).getProductCode());
                        tv_name1.setText(rList.get(i).getProductName());
                        tv_icname1.setText(rList.get(i).getIcName());
                        tv_desc1.setText(rList.get(i).getProductfetures());

                        // The image is loaded only for a non-empty URL. It is cached in memory and
                        // on disk, decoded as RGB_565 and shows a grey placeholder while loading.
                        if (rList.get(i).getsImg() != null && rList.get(i).getsImg().length() > 0 && !TextUtils.isEmpty(rList.get(i).getsImg())) {
                            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                            builder.cacheInMemory(true);
                            builder.cacheOnDisc(true);
                            builder.bitmapConfig(Bitmap.Config.RGB_565);
                            builder.showImageOnLoading(R.drawable.rect_b5b5b5);
                            DisplayImageOptions options = builder.build();
                            ImageLoader.getInstance().displayImage(rList.get(i).getsImg(), iv_bk1, options);
                        }
                    } else if ("2".equals(rList.get(i).getType())) {
                        tv_name2.setTag(rList.get(i).getProductCode());
                        tv_name2.setText(rList.get(i).getProductName());
                        tv_desc2.setText(rList.get(i).getProductfetures());
                        // The promote rate is a fraction string shown as a whole percent, for
                        // example "0.35" becomes 35%; an empty string counts as 0, while null or
                        // text that is not a number throws.
                        tv_rate2.setText("推广费比例最高" + new BigDecimal("".equals(rList.get(i).getPromoteRate()) ? "0" : rList.get(i).getPromoteRate()).movePointRight(2).intValue() + "%");
                        if (rList.get(i).getsImg() != null && rList.get(i).getsImg().length() > 0 && !TextUtils.isEmpty(rList.get(i).getsImg())) {
                            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                            builder.cacheInMemory(true);
                            builder.cacheOnDisc(true);
                            builder.bitmapConfig(Bitmap.Config.RGB_565);
                            builder.showImageOnLoading(R.drawable.rect_b5b5b5);
                            DisplayImageOptions options = builder.build();
                            ImageLoader.getInstance().displayImage(rList.get(i).getsImg(), iv_bk2, options);
                        }
                    } else if ("3".equals(rList.get(i).getType())) {
                        tv_name3.setTag(rList.get(i).getProductCode());
                        tv_name3.setText(rList.get(i).getProductName());
                        tv_desc3.setText(rList.get(i).getProductfetures());
                        tv_rate3.setText("推广费比例最高" + new BigDecimal("".equals(rList.get(i).getPromoteRate()) ? "0" : rList.get(i).getPromoteRate()).movePointRight(2).intValue() + "%");
                        if (rList.get(i).getsImg() != null && rList.get(i).getsImg().length() > 0 && !TextUtils.isEmpty(rList.get(i).getsImg())) {
                            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                            builder.cacheInMemory(true);
                            builder.cacheOnDisc(true);
                            builder.bitmapConfig(Bitmap.Config.RGB_565);
                            builder.showImageOnLoading(R.drawable.rect_b5b5b5);
                            DisplayImageOptions options = builder.build();
                            ImageLoader.getInstance().displayImage(rList.get(i).getsImg(), iv_bk3, options);
                        }
                    }
                }
            } else {
                tofilldata();
            }
        } else if (task instanceof GetUserInfoTask) {
            // The tap that started the user-info request is completed only here, with the `oper`
            // value set at tap time.
            open(oper);
        } else if (task instanceof CheckUpdateTask) {
            // The update dialog appears only when the server answers "Y" and no download started
            // in this process is still running, as the stored "getUpdateApk" flag shows.
            if ("Y".equals(checkUpdateTask.getIsUpdate())) {
                // 检测版本更新
                getUpdateApk = GlobalValueManager.getInstance(getContext()).getBoolean(getContext(), "getUpdateApk");
                if (getUpdateApk == false) {
                    showDialog();// 弹窗提示版本更新
                }
            }
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if (task instanceof GetBannerTask) {
            Toast.makeText(mContext, "获取Banner失败！", Toast.LENGTH_SHORT).show();
        } else if (task instanceof GetInsuranceTask) {
            Toast.makeText(mContext, "获取保险产品失败！", Toast.LENGTH_SHORT).show();
        } else if (task instanceof GetIndexInfoTask) {
            Toast.makeText(mContext, "获取首页信息失败！", Toast.LENGTH_SHORT).show();
        } else if (task instanceof GetHotInsuranceTask) {
            Toast.makeText(mContext, "获取保险产品失败！", Toast.LENGTH_SHORT).show();
        } else if (task instanceof CheckUpdateTask) {
            System.out.println(checkUpdateTask.getIsUpdate());
            System.out.println(checkUpdateTask.getVersionNumber());
        }
    }

    /**
     * Feeds the headline titles to the rolling view in list order, so its index matches
     * rHeadLineList. With no headlines, no first text is set, but scrolling still starts.
     */
    public void dealData() {
        List<String> topTitle = new ArrayList<String>();
        for (int i = 0; i < rHeadLineList.size(); i++) {
            topTitle.add(rHeadLineList.get(i).getTitle());
        }
        updownTextView.setTextList(topTitle);
        if (topTitle.size() >= 1) {
            updownTextView.setText(topTitle.get(0));
        }
        updownTextView.startAutoScroll();

        // New adapters are needed because the list fields now refer to new list objects; the old
        // adapters still hold the previous ones.
        articleLvAdapter = new ArticleLvAdapter(mContext, rArticleList);
        lv_home_article.setAdapter(articleLvAdapter);

        videoAdapter = new VideoGridViewAdapter(mContext, rVideoList);
        gv_home_vedio.setAdapter(videoAdapter);
    }

    public void filterData() {
        // Same request as in onResume, using the current filter fields; the result is handled by
        // the GetInsuranceTask branch of onSuccess.
        if (getInsuranceTask == null || getInsuranceTask.getStatus() != AsyncTask.Status.RUNNING) {
            getInsuranceTask = new GetInsuranceTask(mContext);
            getInsuranceTask.setMUrl("getProductList");
            getInsuranceTask.setPageNo(pageNo);
            getInsuranceTask.setPageSize(pageSize);
            getInsuranceTask.setIcCode(icCode);
            getInsuranceTask.setProductType(productType);
            getInsuranceTask.setPriceFrom(priceFrom);
            getInsuranceTask.setCallback(this);
            getInsuranceTask.setShowProgressDialog(false);
            getInsuranceTask.execute();
        }
    }

    /**
     * 处理轮播图自动播放
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The handler is bound to the looper of the thread that creates the fragment. Message 1
        // advances the banner by one page when the pager has more than one child view. Message 0
        // only refreshes the dots.
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                if (vp.getChildCount() > 1) {// 有图片
                    currentItem++;
                    vp.setCurrentItem(currentItem, true);// 切换图片
                    setPoint(locposition);
                }
            } else if (msg.what == 0) {
                setPoint(locposition);
            }
        }
    };

    /**
     * The highlighted dot index, from 0 to the banner count minus one, set in onPageSelected.
     */
    private int locposition;

    @Override
    public void onRefresh() {
        // A refresh always starts again at page 1 and shows a progress dialog.
        pageNo = 1;
        if (getInsuranceTask == null || getInsuranceTask.getStatus() != AsyncTask.Status.RUNNING) {
            getInsuranceTask = new GetInsuranceTask(mContext);
            getInsuranceTask.setMUrl("getProductList");
            getInsuranceTask.setPageNo(pageNo);
            getInsuranceTask.setPageSize(pageSize);
            getInsuranceTask.setIcCode(icCode);
            getInsuranceTask.setProductType(productType);
            getInsuranceTask.setPriceFrom(priceFrom);
            getInsuranceTask.setCallback(this);
            getInsuranceTask.setShowProgressDialog(true);
            getInsuranceTask.execute();
        }
    }

    @Override
    public void onLoadMore() {
        // With totalPages 3 and pageNo 1, the next request asks for page 2. Once pageNo reaches
        // totalPages, nothing more is requested.
        if (pageNo < totalPages) {
            pageNo += 1;
            if (getInsuranceTask == null || getInsuranceTask.getStatus() != AsyncTask.Status.RUNNING) {
                getInsuranceTask = new GetInsuranceTask(mContext);
                getInsuranceTask.setMUrl("getProductList");
                getInsuranceTask.setPageNo(pageNo);
                getInsuranceTask.setPageSize(pageSize);
                getInsuranceTask.setIcCode(icCode);
                getInsuranceTask.setProductType(productType);
                getInsuranceTask.setPriceFrom(priceFrom);
                getInsuranceTask.setCallback(this);
                getInsuranceTask.setShowProgressDialog(true);
                getInsuranceTask.execute();
            }
        }
    }

    /**
     * Null until startAutoScroll first runs; each start replaces it with a new executor.
     */
    private ScheduledExecutorService executor;

    /**
     * Both timers stop while the fragment is not resumed; onResume starts them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopAutoScroll();
        updownTextView.stopAutoScroll();
    }

    /**
     * The dialog cannot be cancelled, so one of its two buttons must be pressed. "关闭" closes it
     * and exits the app; "立即更新" starts the install-permission check and the download.
     */
    public void showDialog() {
        final SimpleDialog sd = new SimpleDialog(mContext, R.style.Theme_dialog, SimpleDialog.TYPE_TWO_BT, "温馨提示");
        sd.show();
        sd.setMessage("系统检测到新版本");
        sd.bt_cancel.setText("关闭");
        sd.bt_confirm.setText("立即更新");
        sd.setCancelable(false);

        sd.setClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == sd.bt_cancel) {
                    sd.dismiss();
                    exitApp();
                } else if (v == sd.bt_confirm) {
                    checkToUpdate();
                    sd.dismiss();
                }
            }
        });

    }

    public void checkToUpdate() {
        // From API 26 the app must be allowed to install packages before downloading. Without
        // permission, a dialog opens this app's unknown-sources settings page and no download
        // starts; the update is offered again on a later check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = mContext.getPackageManager().canRequestPackageInstalls();
            if (b) {
                toUpdate();
            } else {
                new android.app.AlertDialog.Builder(mContext).setCancelable(false).setTitle("安装应用需要打开未知来源权限，请去设置中开启权限")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                mContext.startActivity(intent);
                            }
                        }).show();
            }

        } else {
            toUpdate();
        }
    }

    private void toUpdate() {
        // The downloaded file goes to the app's external files folder under Downloads as
        // "update.apk". The system notification stays visible during the download and after it
        // completes.
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(GlobalValueManager.getInstance(mContext).apkUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("下载");
        request.setDescription("apk正在下载");

        // 下载到应用外部文件目录的Download文件夹下
        // An earlier update.apk goes first: the download would not overwrite it but be saved under
        // another name, and the older file would be installed.
        new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk").delete();
        // The returned id identifies this download for both the progress observer and the
        // completion receiver.
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, "update.apk");

        // 获取数字用于唯一标识文件下载任务
        mId = mDownloadManager.enqueue(request);

        //文件下载进度观察者
        MyContentObserver observer = new MyContentObserver(new Handler());
        // Any change to this app's downloads triggers onChange. Changes are delivered to the new
        // Handler, which is bound to the looper of the thread calling toUpdate.
        getContext().getContentResolver().registerContentObserver(
                Uri.parse("content://downloads/my_downloads"), true, observer);

        // Registers the completion receiver and stores the in-progress flag right after
        // enqueueing.
        listener(mId);

        Context context = getContext();
        // The progress views are assigned after the observer is registered; its changes are
        // posted to this thread's handler, so they arrive after these are set.
        mDialog1 = new Dialog(context, R.style.Theme_AppCompat_Dialog_Alert);
        // The progress dialog cannot be cancelled. It closes when progress reaches 100% or when
        // the completion broadcast arrives.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_progress, null);
        mProgressBar = (ProgressBar) dialogView.findViewById(R.id.pb);
        tv_percent = (TextView) dialogView.findViewById(R.id.tv_precent);
        mDialog1.setContentView(dialogView);

        mDialog1.setCancelable(false);
        mDialog1.show();
    }

    /**
     * The download id is captured as a final parameter, so each receiver reacts only to its own
     * download.
     */
    private void listener(final long id) {
        // 注册广播监听系统的下载完成事件。
        IntentFilter intentFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The default of -1 is used when the extra is missing and does not equal any
                // enqueued id.
                long ID = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id == ID) {
                    // The broadcast also ends a failed download, which never reaches 100%. The
                    // progress dialog is closed while its screen is still there.
                    if (isAdded()) {
                        mDialog1.dismiss();
                    }
                    final Intent install = new Intent(Intent.ACTION_VIEW);
                    // The file is read where the download was written (DIRECTORY_DOWNLOADS, the
                    // name "update.apk"), for the signature check and the install to find it.
                    apkFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
                    // The download is over: the next check may offer the update again.
                    GlobalValueManager.getInstance(mContext).setBoolean(mContext, "getUpdateApk", false);
                    install(mContext, apkFile.getPath());
                }
            }
        };
        // The "getUpdateApk" flag is set as soon as a download is enqueued and cleared when it
        // completes; while set, onSuccess for CheckUpdateTask does not show the update dialog.
        GlobalValueManager.getInstance(getContext()).setBoolean(getContext(), "getUpdateApk", true);
        // The receiver is registered on the application, so it outlives this screen and clears the
        // flag when the download completes; the flag is cleared at each process start
        // (EInsuranceApplication), as no receiver of an earlier process is left to do it. Every
        // call to toUpdate adds another receiver that filters on its own download id.
        mContext.getApplicationContext().registerReceiver(receiver, intentFilter);
    }

    /**
     * Runs on the handler passed in toUpdate. Each change queries the row for mId and moves the
     * progress bar and percentage text forward.
     */
    class MyContentObserver extends ContentObserver {

        public MyContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(mId);
            Cursor cursor = ((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int totalColumnId = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int currentColumnId = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

                // Sizes are read as int, so the bar's maximum and progress are in bytes while the
                // text shows a percentage.
                int totalSize = cursor.getInt(totalColumnId);
                int currentSize = cursor.getInt(currentColumnId);

                // For 3,000,000 of 12,000,000 bytes the progress is 25. While the total size is
                // still unknown, DownloadManager reports -1, the result is negative, and it is
                // shown as 0.
                int progress = (int) ((float) currentSize / (float) totalSize * 100);
                mProgressBar.setMax(totalSize);
                mProgressBar.setProgress(currentSize);
                if (progress <= 0)
                    progress = 0;
                tv_percent.setText("" + progress);
                // The dialog closes at exactly 100; a download that fails earlier is closed by the
                // completion receiver instead.
                if (progress == 100)
                    mDialog1.dismiss();
            }
        }

    }

    /**
     * Stops without installing when the archive's signatures do not match the installed app's.
     * Otherwise the installer is chosen by API level: 26 and up, 24 to 25, or older. Any exception
     * is printed and not rethrown.
     */
    public void install(final Context context, String filePath) {
        try {
            if (!hasSameSignature(context, filePath)) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 兼容Android 8.0
                startInstallO(context, filePath);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    startInstallN(context, filePath);
                } else {
                    startInstall(context, filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the archive cannot be read, carries no signatures, has a different
     * package name, or the installed package is missing or has no signatures. Otherwise the two
     * signature lists are compared as sets, so their order does not matter.
     */
    private boolean hasSameSignature(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 普通安装
     */
    private void startInstall(Context context, String filePath) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 适配Android 7.0
     */
    private void startInstallN(Context context, String filePath) throws Exception {
        File file = new File(filePath);
        // The authority must match the FileProvider declared in the manifest, and the read grant
        // lets the installer open the content URI.
        Uri apkUri = FileProvider.getUriForFile(context, "com.sylarix.EInsurance.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 适配Android 8.0
     */
    private void startInstallO(final Context context, String filePath) throws Exception {
        // Checks install permission again, since it may have been revoked while the download ran.
        // Without it, a dialog opens this app's unknown-sources settings page through the
        // activity, with InstallUtil.UNKNOWN_CODE as the request code.
        boolean b = context.getPackageManager().canRequestPackageInstalls();
        if (b) {
            startInstallN(context, filePath);
        } else {
            new android.app.AlertDialog.Builder(context).setCancelable(false).setTitle("安装应用需要打开未知来源权限，请去设置中开启权限")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri packageURI = Uri.parse("package:" + context.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                            getActivity().startActivityForResult(intent, InstallUtil.UNKNOWN_CODE);
                        }
                    }).show();
        }
    }

    /**
     * Finds the running process whose pid matches this one and returns its name, or "" if none
     * matches.
     */
    private String getAppProcessName(Context context) {
        // 当前应用pid
        int pid = android.os.Process.myPid();
        // 任务管理类
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 遍历所有应用
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid)// 得到当前应用
                return info.processName;// 返回进程名
        }
        return "";
    }

    /**
     * 退出应用程序
     */
    private void exitApp() {
        // Sends two broadcasts with fixed actions for other components to act on, then finishes
        // the hosting activity.
        Intent intent = new Intent();
        intent.setAction("com.sylarix.EInsurance");
        mContext.sendBroadcast(intent);
        Intent intent1 = new Intent();
        intent1.setAction("com.sylarix.EInsurance.finish.fragment");
        mContext.sendBroadcast(intent1);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The four image-loading callbacks take no action.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

}
