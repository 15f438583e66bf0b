/*
 * Lists the insurance products an agent can sell. Pages of products come from the server through
 * GetInsuranceTask, narrowed by three values: a product type (category), a company code and a
 * commission sort order. Tapping the category or company header opens a dropdown (lvFilter) over a
 * mask; picking an entry stores its key, retitles the header and refetches, while the sort header
 * flips the order and refetches at once. A stored "showinfo" flag in GlobalValueManager sets each
 * product's rate visibility, and the toggle button flips it for every loaded item. Every task
 * reports to onSuccess/onFail, which dispatch on the task's type, and an unfiltered, unsorted
 * result is saved globally as the full product list that onResume and toInsurance read.
 */
package com.sylarix.EInsurance.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.activity.CarWebActivity;
import com.sylarix.EInsurance.activity.LoginActivity;
import com.sylarix.EInsurance.activity.MainActivity;
import com.sylarix.EInsurance.activity.WebActivity;
import com.sylarix.EInsurance.activity.ZxActivity;
import com.sylarix.EInsurance.activity.ZyWebActivity;
import com.sylarix.EInsurance.adapter.FilterOneAdapter;
import com.sylarix.EInsurance.adapter.FilterXzAdapter;
import com.sylarix.EInsurance.adapter.InsuranceLvAdapter;
import com.sylarix.EInsurance.bean.AdsInfo;
import com.sylarix.EInsurance.bean.Company;
import com.sylarix.EInsurance.bean.FilterData;
import com.sylarix.EInsurance.bean.FilterEntity;
import com.sylarix.EInsurance.bean.FilterTwoEntity;
import com.sylarix.EInsurance.bean.Insurance;
import com.sylarix.EInsurance.bean.RiskTypeGroup;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCompanyTask;
import com.sylarix.EInsurance.req.GetIndexInfoTask;
import com.sylarix.EInsurance.req.GetInsuranceTask;
import com.sylarix.EInsurance.req.GetRiskTypeTask;
import com.sylarix.EInsurance.req.GetUserInfoTask;
import com.sylarix.EInsurance.req.ResolveBugForAppTask;
import com.sylarix.EInsurance.util.ModelUtil;
import com.sylarix.EInsurance.view.FilterView;
import com.sylarix.EInsurance.view.GuideView;
import com.sylarix.EInsurance.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 赚佣
 */
public class MakecoinFragment extends BaseFragment implements View.OnClickListener, CommonTask.Callback,
        XListView.IXListViewListener {
    /**
     * Taken from getActivity() in onCreateView and used afterwards for every task, resource lookup
     * and Intent, so it is null until the view has been created.
     */
    private Context mContext;
    private XListView listView;
    private InsuranceLvAdapter insuranceLvAdapter;
    private GetInsuranceTask getInsuranceTask;
    private TextView tvCategoryTitle;
    private ListView lvFilter;
    private ImageView ivCategoryArrow;
    private ImageView ivSortArrow;
    /**
     * Company dropdown adapter, built in initData over a single group that wraps the filter
     * entries.
     */
    public FilterOneAdapter filterAdapter;
    /**
     * Category dropdown adapter, built in initData over the grouped category data.
     */
    public FilterXzAdapter xzAdapter;
    private LinearLayout llCategory;
    private LinearLayout llSort;
    private LinearLayout llFilter;
    private TextView tvSortTitle;
    private TextView tvFilterTitle;
    private ImageView ivFilterArrow;
    /**
     * These header indexes go to toShowFilter/showFilter and into lastFilterPosition, where -1
     * means no dropdown header is recorded.
     */
    public static final int POSITION_CATEGORY = 0; // 分类的位置
    public static final int POSITION_FILTER = 1; // 筛选的位置
    public static final int POSITION_SORT = 2; // 排序的位置
    /**
     * Holds the category groups, the sort marker and the company entries that initData reads from
     * ModelUtil.
     */
    private FilterData filterData;
    // 筛选显示层
    private FilterView realFilterView;
    private View view;

    /*广告*/
    private ImageView iv_1;
    private TextView tv_1;
    private int adIndex = 0;
    private List<AdsInfo> adList;
    private LinearLayout llBar;
    private int steps = 0;
    /**
     * Full product list read from GlobalValueManager; onSuccess replaces it only with results
     * fetched while no filter or sort was set.
     */
    private List<Insurance> insuranceList = new ArrayList<>();
    /**
     * List handed to insuranceLvAdapter. After onResume it refers to the same object as
     * insuranceList, so setting visibility flags through it also changes the cached items.
     */
    private List<Insurance> locInsuranceList = new ArrayList<>();
    private GlobalValueManager globalValueManager;
    private boolean isLogin = false;
    private boolean isFirst = false;
    private GuideView guideView1;
    private TextView tv1_next;
    private TextView tv1_jump;
    private boolean visible = true;
    private ImageButton tb_visible;
    private boolean showdata;
    /**
     * Set to "91" by the search bar tap and consumed by open() once GetUserInfoTask succeeds.
     */
    private String oper;
    /**
     * Page number sent with each product request. It starts at 1, is reset to 1 by onRefresh, is
     * raised by onLoadMore and is lowered again by onFail.
     */
    private int pageNo = 1;
    private int pageSize = 1000;
    /**
     * Page count reported by the last successful product fetch. It is 0 before any success, which
     * stops onLoadMore from requesting more.
     */
    private int totalPages = 0;
    private int totalDatas = 0;
    private boolean lastPage = false;
    private boolean firstPage = false;
    private TextView personal_top_name_tv;
    private GetUserInfoTask getUserInfoTask;
    private UserInfo userInfo;
    private List<UserInfo> userInfos;
    /**
     * Local copy of the stored "showinfo" flag. Each use reads the stored value again first.
     */
    private boolean showInfo = true;
    private ResolveBugForAppTask resolveBugForAppTask;
    private SharedPreferences sp;
    private boolean showed = false;
    /**
     * "0" when rates are shown and "1" when hidden; it is appended to the search page URL in
     * open().
     */
    private String isHiddenRate;

    private int titleViewHeight = 63;// titleview的高度

    private int filterPosition = -1;
    /**
     * An empty productType or icCode means no filter on that field. When both are empty and
     * priceFrom is empty too, a successful result is saved as the full list.
     */
    private String productType = "";
    private String icCode = "";
    /**
     * An empty value means unsorted. toShowFilter moves "" to "02" on the first sort tap.
     */
    private String priceFrom = "";// 佣金排序，“01”正序，“02”逆序
    private RelativeLayout rl_bar;
    private View nonet;
    /**
     * Dimming layer shown while a category or company dropdown is open. hide() and
     * setSortAdapter() hide it again.
     */
    private View viewMaskBg;
    private boolean isWhite = true;//背景是否是白色
    private static final int VIEW_GOOD = 1001;
    /**
     * True while a category or company dropdown is open. showFilter uses it with
     * lastFilterPosition to choose between closing and switching.
     */
    private boolean isShowing = false;

    /**
     * Header index of the last showFilter call, including the sort header. hide() sets it back to
     * -1.
     */
    private int lastFilterPosition = -1;
    private LinearLayout ll_bar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_makecoin_layout, container, false);
        tb_visible = (ImageButton) view.findViewById(R.id.tb_visible);
        tb_visible.setOnClickListener(this);
        listView = (XListView) view.findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        insuranceLvAdapter = new InsuranceLvAdapter(mContext, locInsuranceList);
        listView.setAdapter(insuranceLvAdapter);
        llCategory = (LinearLayout) view.findViewById(R.id.ll_category);
        llCategory.setOnClickListener(this);
        llSort = (LinearLayout) view.findViewById(R.id.ll_sort);
        llSort.setOnClickListener(this);
        llFilter = (LinearLayout) view.findViewById(R.id.ll_filter);
        llFilter.setOnClickListener(this);
        lvFilter = (ListView) view.findViewById(R.id.lv_filter);
        tvCategoryTitle = (TextView) view.findViewById(R.id.tv_category_title);
        ivCategoryArrow = (ImageView) view.findViewById(R.id.iv_category_arrow);
        tvSortTitle = (TextView) view.findViewById(R.id.tv_sort_title);
        ivSortArrow = (ImageView) view.findViewById(R.id.iv_sort_arrow);
        tvFilterTitle = (TextView) view.findViewById(R.id.tv_filter_title);
        ivFilterArrow = (ImageView) view.findViewById(R.id.iv_filter_arrow);
        ll_bar = (LinearLayout) view.findViewById(R.id.ll_bar);
        ll_bar.setOnClickListener(this);
        rl_bar = (RelativeLayout) view.findViewById(R.id.rl_bar);
        rl_bar.setOnClickListener(this);
        viewMaskBg = view.findViewById(R.id.view_mask_bg);
        viewMaskBg.setVisibility(View.GONE);
        // Must run after listView and the header views are found, because initData attaches the
        // item click listener to listView.
        initData();
        getParameterForImage();
        return view;
    }

    /**
     * Builds the dropdown data and both adapters, then sets the listeners that turn a dropdown
     * choice into a refetch. It runs again once both the risk type and company fetches succeed,
     * which replaces both adapters and the list click listener.
     */
    private void initData() {
        filterData = new FilterData();
        filterData.setCategory(ModelUtil.getCategoryData(mContext));
        filterData.setSorts("0");
        filterData.setFilters(ModelUtil.getXzFilterData(mContext));

        xzAdapter = new FilterXzAdapter(mContext, filterData.getCategory());
        // The company adapter takes a list of groups, so the flat company entries are wrapped in
        // one FilterTwoEntity, giving exactly one group.
        List<FilterTwoEntity> filterlist = new ArrayList<FilterTwoEntity>();
        FilterTwoEntity entity = new FilterTwoEntity();
        entity.setList(filterData.getFilters());
        filterlist.add(entity);
        filterAdapter = new FilterOneAdapter(mContext, filterlist);
        xzAdapter.setOnItemCategoryClickListener(new FilterXzAdapter.OnItemCategoryClickListener() {
            @Override
            public void onItemCategoryClick(FilterTwoEntity group, FilterEntity item) {
                // The chosen key becomes the product type filter; the title is updated, the
                // dropdown closed, and the list refetched with the current company and sort
                // values. pageNo is left unchanged.
                productType = item.getKey();
                setTvCategoryTitle(group, item);
                hide();
                filterData();
            }
        });

        filterAdapter.setOnItemFilterClickListener(new FilterOneAdapter.OnItemFilterClickListener() {
            @Override
            public void onItemFilterClick(FilterEntity item) {
                // Same flow as the category choice, but the key becomes the company code filter.
                icCode = item.getKey();
                setTvFilterTitle(item);
                hide();
                filterData();
            }
        });

        /*保险下单页*/
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到h5页面
                Insurance ins = (Insurance) parent.getItemAtPosition(position);
                if (ins != null) {
                    Intent intent;
                    // This one product code opens CarWebActivity; every other product opens
                    // WebActivity with the same extras.
                    if ("PROD06782124".equals(ins.getProductCode())) {
                        intent = new Intent(mContext, CarWebActivity.class);
                    } else {
                        intent = new Intent(mContext, WebActivity.class);
                    }
                    intent.putExtra("productname", ins.getProductName());
                    intent.putExtra("productcode", ins.getProductCode());
                    intent.putExtra("productfetures", ins.getProductfetures());
                    intent.putExtra("promoterate", ins.getPromoteRate());
                    intent.putExtra("promotionfee", ins.getPromoteFee());
                    intent.putExtra("wechatimg", ins.getWechatShareImg());
                    // "purl" is added only for the codes listed here; other products get no "purl"
                    // extra. toInsurance repeats this chain, so a change here needs the same
                    // change there.
                    if ("PROD33313212".equals(ins.getProductCode())) {
                        intent.putExtra("purl", "product-rsdqsx-hetai.html");//h5中的产品文件名
                    } else if ("PROD01101023".equals(ins.getProductCode())) {
                        intent.putExtra("purl", "product-fma-anbang.html");//h5中的产品文件名
                    } else if ("PROD01101027".equals(ins.getProductCode())) {
                        intent.putExtra("purl", "product-cfb-anbang.html");//h5中的产品文件名
                    } else if ("PROD06782124".equals(ins.getProductCode())) {
                        intent.putExtra("purl", "productDetail.html");//车险
                    } else if ("PROD04281750".equals(ins.getProductCode())) {
                        intent.putExtra("purl", "product-ddb-hezhong.html");//h5中的产品文件名
                    } else if ("PROD04296619".equals(ins.getProductCode())) {
                        intent.putExtra("purl", "product-awy-cancer.html");//h5中的产品文件名
                    } else if ("PROD04302650".equals(ins.getProductCode())) {
                        intent.putExtra("purl", "product-zk-hezhong.html");//h5中的产品文件名
                    }

                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Closes any open dropdown: clears isShowing, recolours the headers from their titles, turns
     * the recorded arrows back down, resets both positions to -1 and hides the mask and list.
     * rotateArrowDown ignores -1 and the sort position.
     */
    public void hide() {
        isShowing = false;
        resetViewStatus();
        rotateArrowDown(filterPosition);
        rotateArrowDown(lastFilterPosition);
        filterPosition = -1;
        lastFilterPosition = -1;
        viewMaskBg.setVisibility(View.GONE);
        lvFilter.setVisibility(View.GONE);
    }

    /**
     * Starts the app setting request unless one is still running. A new task object is made each
     * time because an AsyncTask can be executed only once. onSuccess stores its JSON in
     * ProfileManager.
     */
    public void getParameterForImage() {
        if (resolveBugForAppTask == null || resolveBugForAppTask.getStatus() != AsyncTask.Status.RUNNING) {
            resolveBugForAppTask = new ResolveBugForAppTask(mContext);
            resolveBugForAppTask.setMUrl("resolveBugForAPP");
            resolveBugForAppTask.setCallback(this);
            resolveBugForAppTask.setShowProgressDialog(false);
            resolveBugForAppTask.execute();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        globalValueManager = GlobalValueManager.getInstance(mContext);
        if (GlobalValueManager.getInstance(mContext).getBoolean(getContext(), "key_is_login")) {
            GlobalValueManager.getInstance(mContext).getBoolean(mContext, "showinfo", true);
            // INVISIBLE rather than GONE, so the button keeps its space in the layout.
            tb_visible.setVisibility(View.VISIBLE);
        } else {
            GlobalValueManager.getInstance(mContext).setBoolean(mContext, "showinfo", false);
            tb_visible.setVisibility(View.INVISIBLE);
        }

        // Read after the login branch, so a logged-out user always gets false here.
        showInfo = globalValueManager.getBoolean(getContext(), "showinfo");
        isWhite = true;
        if (showInfo) {
            tb_visible.setImageResource(R.mipmap.display_b);
        } else {
            tb_visible.setImageResource(R.mipmap.no_display_b);
        }
        // locInsuranceList is pointed at this cached list, and the loops below set every cached
        // item's visibility to match the flag.
        insuranceList = GlobalValueManager.getInstance(mContext).getAllInsuranceList();

        locInsuranceList = insuranceList;
        if (showInfo) {
            for (int i = 0; i < locInsuranceList.size(); i++) {// 反显时反转
                locInsuranceList.get(i).setRatevisible(true);
            }
        } else {// 当前不反显，按钮效果为隐藏。数据应全部设置为隐藏
            for (int j = 0; j < locInsuranceList.size(); j++) {
                locInsuranceList.get(j).setRatevisible(false);
            }
        }

        // Only starts when no product fetch is running; the result arrives in onSuccess.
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
        isLogin = globalValueManager.getBoolean(mContext, "key_is_login");
        // Defaults to true when the key has never been stored.
        isFirst = globalValueManager.getBoolean(mContext, "key_is_first", true);
        // Puts the chosen titles and sort arrow back after the view is recreated.
        drawHead();
    }

    /**
     * Restores the header state from fields: a title is set only when one was chosen before, so an
     * empty value keeps the layout's default text. resetViewStatus then colours each header by its
     * text, and the sort arrow is picked from priceFrom.
     */
    private void drawHead() {
        if (!"".equals(categoryText)) {
            tvCategoryTitle.setText(categoryText);
        }
        if (!"".equals(filterText)) {
            tvFilterTitle.setText(filterText);
        }
        resetViewStatus();
        if ("".equals(priceFrom)) {
            ivSortArrow.setImageResource(R.mipmap.order);
        } else if ("01".equals(priceFrom)) {
            ivSortArrow.setImageResource(R.mipmap.price_up);
        } else if ("02".equals(priceFrom)) {
            ivSortArrow.setImageResource(R.mipmap.price_down);
        }
    }

    private void toZxActivity() {
        Intent intent = new Intent(mContext, ZxActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Builds a guide overlay anchored on the rate toggle, with a bottom "next" view and a top
     * "jump" view whose clicks go to onClick. The distances shift the guide image relative to the
     * target.
     */
    private void setGuideView() {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.mipmap.lock);
        ImageView imageView1 = new ImageView(mContext);
        imageView1.setImageResource(R.mipmap.point_right);
        ImageView imageView2 = new ImageView(mContext);
        imageView2.setImageResource(R.mipmap.zjj_tip);
        // 新建立的一个布局
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.activity_tra_tip1_view, null);
        LinearLayout view2 = (LinearLayout) inflater.inflate(R.layout.activity_tip1_view, null);
        // 底部提示的view，加个提示文字
        LinearLayout bottomView = (LinearLayout) inflater.inflate(R.layout.activity_tip_bottomview, null);
        tv1_next = (TextView) bottomView.findViewById(R.id.tv1_next);
        tv1_next.setOnClickListener(this);
        LinearLayout topView = (LinearLayout) inflater.inflate(R.layout.activity_tip_topview, null);
        tv1_jump = (TextView) topView.findViewById(R.id.tv1_jump);
        tv1_jump.setOnClickListener(this);

        guideView1 = GuideView.Builder
                .newInstance(mContext)
                .setTargetView(tb_visible)//设置目标
                .setNextView(bottomView)//设置下一个view，根据此view位置设定guideview位置
                .setJumpView(topView)
                .setGuideView(view)
                .setCustomGuideView(view2)
                .setDistance(110)//图高的偏移量 y
                .setDistance1(0)//图宽偏移量  x
                .setDistance2(-5)
                .setBgColor(getResources().getColor(R.color.e0_transparent_white))
                .build();
        guideView1.show();
    }

    @Override
    public void onClick(View v) {
        MainActivity mainActivity = (MainActivity) getActivity();
        switch (v.getId()) {

            case R.id.tb_visible:
                // The stored flag is read rather than the field, then flipped and applied to every
                // loaded item. For example, stored true gives all items false, stores false and
                // shows the no_display_b icon; the adapter then gets the updated list.
                showInfo = GlobalValueManager.getInstance(getContext()).getBoolean(getContext(), "showinfo");
                if (showInfo) {// 当前反显，按钮效果为隐藏。数据应全部设置为隐藏
                    for (int j = 0; j < locInsuranceList.size(); j++) {
                        locInsuranceList.get(j).setRatevisible(false);
                    }
                    GlobalValueManager.getInstance(getContext()).setBoolean(getContext(), "showinfo", false);
                    tb_visible.setImageResource(R.mipmap.no_display_b);


                } else {// 当前不反显，按钮效果为反显。数据应全部设置为不隐藏
                    for (int j = 0; j < locInsuranceList.size(); j++) {
                        locInsuranceList.get(j).setRatevisible(true);
                    }
                    GlobalValueManager.getInstance(getContext()).setBoolean(getContext(), "showinfo", true);
                    tb_visible.setImageResource(R.mipmap.display_b);
                }
                insuranceLvAdapter.setData(locInsuranceList);
                break;

            //搜索图标
            case R.id.rl_bar:
                // oper is set before the user info request, because onSuccess passes it to open()
                // to reach the search page. An empty agent code means nobody is logged in.
                oper = "91";
                // 判断是否登录
                if ("".equals(ProfileManager.getInstance().getAgentCode(mContext))) {
                    open("0");//未登录则先跳登录
                } else {
                    getUserInfo();
                }
                break;

            case R.id.ll_zx://咨询
                Intent llintent = new Intent(getActivity(), ZxActivity.class);
                startActivity(llintent);
                break;

            case R.id.ll_category://分类条件
                // The sort header goes through toShowFilter, which flips priceFrom before
                // showFilter runs.
                toShowFilter(POSITION_CATEGORY);
                break;
            case R.id.ll_sort://排序条件
                toShowFilter(POSITION_SORT);
                break;
            case R.id.ll_filter://公司及险种条件
                toShowFilter(POSITION_FILTER);
                break;

            // Each of these opens the product with the given code from the cached full list. A
            // code missing from the cache does nothing.
            case R.id.ll_bk1:
                toInsurance("PROD06782124");
                break;

            case R.id.ll_bk2:
                toInsurance("PROD00001464");
                break;

            case R.id.ll_bk3:
                toInsurance("PROD04281750");
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * "0" opens the login screen. "91" opens the search page, with the rate visibility passed as a
     * query value: when showinfo is true the URL ends "?isHiddenRate=0", otherwise "=1". Any other
     * value does nothing.
     */
    public void open(String oper) {
        if ("0".equals(oper)) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else if ("91".equals(oper)) {
            showdata = GlobalValueManager.getInstance(getContext()).getBoolean(getContext(), "showinfo");
            if (showdata) {
                isHiddenRate = "0";
            } else {
                isHiddenRate = "1";
            }
            Intent intent = new Intent(getActivity(), ZyWebActivity.class);
            GlobalValueManager.getInstance(mContext);
            intent.putExtra("purl", GlobalValueManager.Earn_searchurl + "?isHiddenRate=" + isHiddenRate);
            intent.putExtra("zy_title", "搜索");
            startActivity(intent);
        }
    }

    /**
     * Requests the logged-in agent's details without a progress dialog. On success onSuccess calls
     * open(oper); a failure opens nothing.
     */
    public void getUserInfo() {
        if (getUserInfoTask == null || getUserInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
            getUserInfoTask = new GetUserInfoTask(getActivity());
            getUserInfoTask.setCallback(this);
            getUserInfoTask.setMUrl("getAgentDetail");
            getUserInfoTask.setShowProgressDialog(false);
            getUserInfoTask.setAgentCode(ProfileManager.getInstance().getAgentCode(getActivity()));
            getUserInfoTask.execute();
        }
    }

    /**
     * 显示过滤选项
     *
     * @param position
     */
    public void toShowFilter(int position) {
        // The sort cycles between two orders: "" or "01" becomes "02", and "02" becomes "01". For
        // example, the first tap gives descending "02" and the second gives ascending "01".
        if (position == POSITION_SORT) {
            if ("01".equals(priceFrom) || "".equals(priceFrom)) {
                priceFrom = "02";// 逆序
            } else {
                priceFrom = "01";
            }
        }
        showFilter(position, priceFrom, productType, icCode);

    }

    /**
     * For the category and company headers: tapping the header that is already open closes it.
     * Otherwise the mask is shown if nothing was open, the dropdown is marked open, the headers
     * are recoloured, the new arrow turns up and the previous one down. The tapped header is then
     * highlighted and its adapter bound.
     */
    public void showFilter(int position, String priceFrom, String category, String icCode) {

        // The sort header has no dropdown, so the open/close bookkeeping is skipped for it.
        if (position == POSITION_SORT) {
        } else {
            if (isShowing) {//是菜单显示的状态
                if (lastFilterPosition == position) {//点了上一次相同的状态，就需要关闭菜单
                    hide();
                    return;
                }
            } else {//从关闭状态显示
                viewMaskBg.setVisibility(View.VISIBLE);
            }
            isShowing = true;
            resetViewStatus();
            rotateArrowUp(position);
            // When switching from category to company, this turns the category arrow back down.
            // After hide() the value is -1 and nothing rotates.
            rotateArrowDown(lastFilterPosition);
        }
        // Recorded for every header, so the next tap on the same category or company header closes
        // its dropdown.
        lastFilterPosition = position;
        switch (position) {
            case POSITION_CATEGORY:
                tvCategoryTitle.setTextColor(mContext.getResources().getColor(
                        R.color.ce82519));
                ivCategoryArrow.setImageResource(R.mipmap.home_down_arrow_red);
                setCategoryAdapter(category);
                break;

            case POSITION_FILTER://筛选
                tvFilterTitle.setTextColor(mContext.getResources().getColor(
                        R.color.ce82519));
                ivFilterArrow.setImageResource(R.mipmap.home_down_arrow_red);
                setFilterAdapter(icCode);
                break;

            case POSITION_SORT:
                if ("".equals(priceFrom)) {
                    ivSortArrow.setImageResource(R.mipmap.order);
                } else if ("01".equals(priceFrom)) {
                    ivSortArrow.setImageResource(R.mipmap.price_up);
                } else if ("02".equals(priceFrom)) {
                    ivSortArrow.setImageResource(R.mipmap.price_down);
                }
                setSortAdapter();
                // A sort change applies at once. setSortAdapter hides the mask and the list, then
                // filterData refetches with the new order.
                filterData();
                break;
        }

    }

    /**
     * Colours each header from its title text. The default titles "险类" and "公司" mean no filter and
     * get the dark colour and plain arrow; any other text gets red. For example, after a company
     * is picked its name shows in red.
     */
    public void resetViewStatus() {
        if ("险类".equals(tvCategoryTitle.getText().toString())) {
            tvCategoryTitle.setTextColor(mContext.getResources().getColor(R.color.c261f1f));
            ivCategoryArrow.setImageResource(R.mipmap.home_down_arrow);
        } else {
            tvCategoryTitle.setTextColor(mContext.getResources().getColor(R.color.ce82519));
            ivCategoryArrow.setImageResource(R.mipmap.home_down_arrow_red);
        }

        if ("公司".equals(tvFilterTitle.getText().toString())) {
            tvFilterTitle.setTextColor(mContext.getResources().getColor(R.color.c261f1f));
            ivFilterArrow.setImageResource(R.mipmap.home_down_arrow);
        } else {
            tvFilterTitle.setTextColor(mContext.getResources().getColor(R.color.ce82519));
            ivFilterArrow.setImageResource(R.mipmap.home_down_arrow_red);
        }
    }

    /**
     * Last titles chosen in the dropdowns, kept so drawHead can restore them. An empty value means
     * none was chosen.
     */
    private String categoryText = "";
    private String filterText = "";

    /**
     * "全部" inside a group shows the group's type as the title, "全部险类" restores the default "险类",
     * and any other entry shows its own value. The shown text is also stored in categoryText.
     */
    public void setTvCategoryTitle(FilterTwoEntity group, FilterEntity item) {
        if ("全部".equals(item.getValue())) {//点击的是全部，显示所属分组名称
            tvCategoryTitle.setText(group.getType());
            categoryText = group.getType();
        } else if ("全部险类".equals(item.getValue())) {
            tvCategoryTitle.setText("险类");
            categoryText = "险类";
        } else {
            tvCategoryTitle.setText(item.getValue());
            categoryText = item.getValue();
        }
    }

    /**
     * "全部" resets the title to "公司", which resetViewStatus then treats as no company filter.
     */
    public void setTvFilterTitle(FilterEntity item) {
        if ("全部".equals(item.getValue())) {
            tvFilterTitle.setText("公司");//复原成公司
            filterText = "公司";
        } else {
            tvFilterTitle.setText(item.getValue());
            filterText = item.getValue();
        }
    }

    /**
     * Only the category and company arrows rotate; the sort position and -1 match no case and do
     * nothing.
     */
    private void rotateArrowUp(int position) {
        switch (position) {
            case POSITION_CATEGORY:
                rotateArrowUpAnimation(ivCategoryArrow);
                break;
            case POSITION_FILTER:
                rotateArrowUpAnimation(ivFilterArrow);
                break;
        }
    }

    private void rotateArrowDown(int position) {
        switch (position) {
            case POSITION_CATEGORY:
                rotateArrowDownAnimation(ivCategoryArrow);
                break;
            case POSITION_FILTER:
                rotateArrowDownAnimation(ivFilterArrow);
                break;
        }
    }

    /**
     * 旋转箭头 向上
     */
    public static void rotateArrowUpAnimation(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // 开启一个旋转动画.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        imageView.startAnimation(rotateAnimation);
    }

    /**
     * 旋转箭头 向下
     */
    public static void rotateArrowDownAnimation(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // 开启一个旋转动画.
        RotateAnimation rotateAnimation = new RotateAnimation(180f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        imageView.startAnimation(rotateAnimation);
    }

    /**
     * Shows the dropdown with the category adapter and marks the entry whose key matches the
     * current product type.
     */
    private void setCategoryAdapter(String productType) {
        lvFilter.setVisibility(View.VISIBLE);
        lvFilter.setAdapter(xzAdapter);
        xzAdapter.setSelected(productType);
    }

    /**
     * Sort has no dropdown, so the mask and list are hidden instead.
     */
    private void setSortAdapter() {
        viewMaskBg.setVisibility(View.GONE);
        lvFilter.setVisibility(View.GONE);
    }

    /**
     * Shows the dropdown with the company adapter and marks the entry whose key matches the
     * current company code.
     */
    private void setFilterAdapter(String icCode) {
        lvFilter.setVisibility(View.VISIBLE);
        lvFilter.setAdapter(filterAdapter);
        filterAdapter.setSelected(icCode);
    }

    /**
     * Searches the cached full list rather than the shown list, so it works whatever filter is
     * active. The loop does not stop at a match, so each cached item with this code starts its own
     * activity; an empty cache starts none.
     */
    public void toInsurance(String productcode) {
        insuranceList = GlobalValueManager.getInstance(mContext).getAllInsuranceList();
        for (int i = 0; i < insuranceList.size(); i++) {
            if (productcode.equals(insuranceList.get(i).getProductCode())) {
                Insurance ins = insuranceList.get(i);
                Intent intent;
                if ("PROD06782124".equals(ins.getProductCode())) {
                    intent = new Intent(mContext, CarWebActivity.class);
                } else {
                    intent = new Intent(mContext, WebActivity.class);
                }
                intent.putExtra("productname", ins.getProductName());
                intent.putExtra("productcode", ins.getProductCode());
                intent.putExtra("productfetures", ins.getProductfetures());
                intent.putExtra("promoterate", ins.getPromoteRate());
                intent.putExtra("promotionfee", ins.getPromoteFee());
                intent.putExtra("wechatimg", ins.getWechatShareImg());
                if ("PROD33313212".equals(ins.getProductCode())) {
                    intent.putExtra("purl", "product-rsdqsx-hetai.html");//h5中的产品文件名
                } else if ("PROD01101023".equals(ins.getProductCode())) {
                    intent.putExtra("purl", "product-fma-anbang.html");//h5中的产品文件名
                } else if ("PROD01101027".equals(ins.getProductCode())) {
                    intent.putExtra("purl", "product-cfb-anbang.html");//h5中的产品文件名
                } else if ("PROD06782124".equals(ins.getProductCode())) {
                    intent.putExtra("purl", "productDetail.html");//车险
                } else if ("PROD04281750".equals(ins.getProductCode())) {
                    intent.putExtra("purl", "product-ddb-hezhong.html");//h5中的产品文件名
                } else if ("PROD04296619".equals(ins.getProductCode())) {
                    intent.putExtra("purl", "product-awy-cancer.html");//h5中的产品文件名
                } else if ("PROD04302650".equals(ins.getProductCode())) {
                    intent.putExtra("purl", "product-zk-hezhong.html");//h5中的产品文件名
                }
                startActivity(intent);
            }
        }
    }

    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof GetInsuranceTask) {
            // Both indicators are stopped because the same task serves refresh, load more and
            // filter changes.
            listView.stopLoadMore();
            listView.stopRefresh();
            List<Insurance> rList = getInsuranceTask.getrList();
            totalPages = getInsuranceTask.getTotalPages();
            totalDatas = getInsuranceTask.getTotalDatas();
            lastPage = getInsuranceTask.isLastPage();
            firstPage = getInsuranceTask.isFirstPage();
            // The current stored flag is applied to the new items, so fresh data matches the
            // toggle.
            showInfo = GlobalValueManager.getInstance(getContext()).getBoolean(getContext(), "showinfo");
            for (int i = 0; i < rList.size(); i++) {
                if (showInfo) {
                    rList.get(i).setRatevisible(true);
                } else {
                    rList.get(i).setRatevisible(false);
                }
            }
            // clear() acts on whatever list locInsuranceList refers to, which after onResume is
            // the cached list object. A new ArrayList is then filled, so the adapter gets its own
            // list.
            locInsuranceList.clear();
            locInsuranceList = new ArrayList<>();
            locInsuranceList.addAll(rList);
            insuranceLvAdapter.setData(locInsuranceList);
            insuranceLvAdapter.notifyDataSetChanged();
            // Each result replaces the shown list instead of being appended, and the view scrolls
            // back to the top.
            listView.setSelection(0);// 选中第一个position
            // 全部数据显示，保存最新全部数据
            if ("".equals(productType) && "".equals(icCode) && "".equals(priceFrom)) {
                insuranceList = rList;
                GlobalValueManager.getInstance(mContext).setAllInsuranceList(mContext, insuranceList);
            }
        } else if (task instanceof GetUserInfoTask) {

            // Continues the action that asked for the user info; for the search bar that is "91".
            open(oper);
        } else if (task instanceof ResolveBugForAppTask) {//app开关
            // The raw JSON is stored as is in ProfileManager.
            String imageSetting = resolveBugForAppTask.getRetJson();
            ProfileManager.getInstance().setImageSetting(mContext, imageSetting);
        } else if (task instanceof GetRiskTypeTask) {
            // Refills the global risk type list in place. The dropdowns are rebuilt only once both
            // lists have arrived: if risk types finish first they wait, and when the company fetch
            // completes initData runs.
            List<RiskTypeGroup> allRiskType = GlobalValueManager.getInstance(mContext).getRiskType();
            allRiskType.clear();
            List<RiskTypeGroup> rList = getRiskTypeTask.getrList();
            allRiskType.addAll(rList);
            getRiskTypeFinish = true;
            if (getRiskTypeFinish && getCompanyFinish) {
                initData();
            }
        } else if (task instanceof GetCompanyTask) {
            List<Company> allCompany = GlobalValueManager.getInstance(mContext).getCompany();
            allCompany.clear();
            List<Company> rList = getCompanyTask.getrList();
            allCompany.addAll(rList);
            getCompanyFinish = true;
            if (getRiskTypeFinish && getCompanyFinish) {
                initData();
            }
        }

    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        // A failed page load rolls pageNo back so the next load more asks for the same page. Page
        // 1 is never lowered; for example pageNo 3 fails and becomes 2.
        if (task instanceof GetInsuranceTask) {
            listView.stopLoadMore();
            listView.stopRefresh();
            if (pageNo > 1) {
                pageNo--;
            }
            Toast.makeText(mContext, "获取保险产品失败！", Toast.LENGTH_SHORT).show();
        } else if (task instanceof ResolveBugForAppTask) {
            System.out.println(e.getMessage());
        } else if (task instanceof GetRiskTypeTask) {
            // The flag is cleared so initData will not run until both lists succeed after a later
            // refresh.
            getRiskTypeFinish = false;
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (task instanceof GetCompanyTask) {
            getCompanyFinish = false;
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refetches with the current category, company and sort, keeping pageNo and showing no
     * progress dialog. It does nothing while a product fetch is running.
     */
    public void filterData() {
        if (getInsuranceTask == null || getInsuranceTask.getStatus() != AsyncTask.Status.RUNNING) {
            getInsuranceTask = new GetInsuranceTask(mContext);
            getInsuranceTask.setMUrl("getProductList");
            getInsuranceTask.setPageNo(pageNo);// 当前第几页
            getInsuranceTask.setPageSize(pageSize);// 每页记录数
            getInsuranceTask.setIcCode(icCode);// 筛选
            getInsuranceTask.setProductType(productType);// 分类
            getInsuranceTask.setPriceFrom(priceFrom);
            getInsuranceTask.setCallback(this);
            getInsuranceTask.setShowProgressDialog(false);
            getInsuranceTask.execute();
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        if (getInsuranceTask == null || getInsuranceTask.getStatus() != AsyncTask.Status.RUNNING) {
            getInsuranceTask = new GetInsuranceTask(mContext);
            getInsuranceTask.setMUrl("getProductList");
            getInsuranceTask.setPageNo(pageNo);// 当前第几页
            getInsuranceTask.setPageSize(pageSize);// 每页记录数
            getInsuranceTask.setIcCode(icCode);// 筛选
            getInsuranceTask.setProductType(productType);// 分类
            getInsuranceTask.setPriceFrom(priceFrom);
            getInsuranceTask.setCallback(this);
            getInsuranceTask.setShowProgressDialog(true);
            getInsuranceTask.execute();
        }
        getRiskTypeFinish = false;
        getCompanyFinish = false;
        getRiskType();
        getCompany();
    }

    private GetRiskTypeTask getRiskTypeTask;
    private boolean getRiskTypeFinish = false;

    /**
     * Requests the risk type groups for source "APP" unless a request is running. The result
     * refills the global list in onSuccess.
     */
    public void getRiskType() {
        if (getRiskTypeTask == null || getRiskTypeTask.getStatus() != AsyncTask.Status.RUNNING) {
            getRiskTypeTask = new GetRiskTypeTask(mContext);
            getRiskTypeTask.setSource("APP");
            getRiskTypeTask.setMUrl("getRiskList");
            getRiskTypeTask.setCallback(this);
            getRiskTypeTask.setShowProgressDialog(false);
            getRiskTypeTask.execute();
        }
    }

    private GetCompanyTask getCompanyTask;
    private boolean getCompanyFinish = false;

    /**
     * Requests the company list for source "APP" unless a request is running. The result refills
     * the global list in onSuccess.
     */
    public void getCompany() {
        if (getCompanyTask == null || getCompanyTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCompanyTask = new GetCompanyTask(mContext);
            getCompanyTask.setSource("APP");
            getCompanyTask.setMUrl("getCompanyList");
            getCompanyTask.setCallback(this);
            getCompanyTask.setShowProgressDialog(false);
            getCompanyTask.execute();
        }
    }

    @Override
    public void onLoadMore() {
        if (pageNo < totalPages) {
            pageNo = ++pageNo;
            if (getInsuranceTask == null || getInsuranceTask.getStatus() != AsyncTask.Status.RUNNING) {
                getInsuranceTask = new GetInsuranceTask(mContext);
                getInsuranceTask.setMUrl("getProductList");
                getInsuranceTask.setPageNo(pageNo);// 当前第几页
                getInsuranceTask.setPageSize(pageSize);// 每页记录数
                getInsuranceTask.setIcCode(icCode);// 筛选
                getInsuranceTask.setProductType(productType);// 分类
                getInsuranceTask.setPriceFrom(priceFrom);
                getInsuranceTask.setCallback(this);
                getInsuranceTask.setShowProgressDialog(true);
                getInsuranceTask.execute();
            }

        } else {
            // There are no more pages, so only the footer indicator is stopped.
            listView.stopLoadMore();
        }
    }

    private GetIndexInfoTask getIndexInfoTask;
}
