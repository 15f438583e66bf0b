/*
 * Supplies the pages of a banner carousel shown in a ViewPager. setDatas replaces the backing
 * list. instantiateItem maps the pager's virtual position onto that list by modulo, inflates a
 * page and loads its image with Glide. getCount reports Integer.MAX_VALUE so the pager can keep
 * scrolling, while every position wraps back to one of the stored ads. A tap on an image goes to
 * toProductDetail, which reads the ad's type and, using the stored login flag and the global
 * product and user lists, starts a product web page, a share page, a credentials page, or the
 * login or register screen.
 */
package com.sylarix.EInsurance.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.activity.CredentialsChangeActivity;
import com.sylarix.EInsurance.activity.LoginActivity;
import com.sylarix.EInsurance.activity.RegisterActivity;
import com.sylarix.EInsurance.activity.ShareWebActivity;
import com.sylarix.EInsurance.activity.WebActivity;
import com.sylarix.EInsurance.bean.AdsInfo;
import com.sylarix.EInsurance.bean.Insurance;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.util.ArrayList;
import java.util.List;

public class WelfareAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Created empty and only changed in place by setDatas, so the adapter always holds its own
     * copy of the ads.
     */
    private List<AdsInfo> dataList = new ArrayList<>();

    /**
     * Filled from the global user list by the type 5 and 6 branches of toProductDetail; userInfo
     * keeps its earlier value when that list comes back empty.
     */
    private List<UserInfo> userInfos;
    private UserInfo userInfo;

    public WelfareAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the given items, so later changes to the caller's list don't reach the pager until
     * setDatas runs again. Both paths clear and notify; the early return only skips the addAll for
     * an empty list.
     */
    public void setDatas(List<AdsInfo> datas) {
        if (datas.size() <= 0) {
            dataList.clear();
            notifyDataSetChanged();
            return;
        }
        dataList.clear();
        dataList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the virtual pager position into the list range; e.g. with 3 ads, position 7
        // becomes 7 % 3 = 1.
        position%= dataList.size();
        // Keeps the index in range if the remainder is negative; e.g. with 3 ads, -2 becomes 3 +
        // (-2) = 1.
        if (position < 0){
            position= dataList.size()+position;
        }
        final AdsInfo data = dataList.get(position);
        // Inflated without a parent, so the addView call below supplies the size: full width and
        // 192 dp high.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_finefare_layout, null);
        ViewHolder holder = new ViewHolder(view);
        bindView(holder,data);
        container.addView(view,ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(mContext, 192.0F));
        // The view itself is the page key, which is what isViewFromObject and destroyItem expect.
        return view;
    }

    private void bindView(ViewHolder holder, final AdsInfo data) {
        // The image comes from the ad's resId field.
        Glide.with(mContext).load(data.resId).into(holder.welfareImage);

        holder.welfareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toProductDetail(data);

            }
        });
    }
    /**
     * Parses the ad's type as an integer and picks the destination. Types 2, 3 and 4 each look up
     * one fixed product code in the global insurance list and open WebActivity with that product's
     * details. Types 5 and 6 depend on the key_is_login flag. Any other type does nothing.
     */
    public  void toProductDetail(AdsInfo data){
        final List<Insurance> allProductList = GlobalValueManager.getInstance(mContext).getAllInsuranceList();
        final Intent intent = new Intent();

        final int  type =Integer.valueOf(data.getType());

        final boolean result= GlobalValueManager.getInstance(mContext).
                getBoolean(mContext,"key_is_login");
        switch (type){

            case 2:
                // Scans the whole list and starts WebActivity for each entry whose code matches;
                // nothing opens if the list is null, empty or lacks that code.
                if (allProductList != null && allProductList.size() > 0) {
                    for (int i = 0; i < allProductList.size(); i++) {
                        if ("PROD01101023".equals(allProductList.get(i).getProductCode())) {
                            intent.setClass(mContext, WebActivity.class);
                            final Insurance product =allProductList.get(i);
                            intent.putExtra("productname",product.getProductName());
                            intent.putExtra("productcode", product.getProductCode());     //传入产品 产品代码
                            intent.putExtra("productfetures", product.getProductfetures());//传入产品 产品特征
                            intent.putExtra("promoterate", product.getPromoteRate());  //传入产品 推广费比例
                            intent.putExtra("promotionfee", product.getPromoteFee());   //传入产品 推广费
                            intent.putExtra("wechatimg", product.getWechatShareImg());    //传入产品 图片
                            // Of the three product branches, only this one also passes a purl page
                            // name to WebActivity.
                            intent.putExtra("purl","product-fma-anbang.html");
                            mContext.startActivity(intent);
                        }
                    }
                }
                break;
            case 3:
                if (allProductList != null && allProductList.size() > 0) {
                    for (int i = 0; i < allProductList.size(); i++) {
                        if ("PROD10451032".equals(allProductList.get(i).getProductCode())) {
                            intent.setClass(mContext, WebActivity.class);
                            final Insurance product =allProductList.get(i);
                            intent.putExtra("productname",product.getProductName());
                            intent.putExtra("productcode", product.getProductCode());     //传入产品 产品代码
                            intent.putExtra("productfetures", product.getProductfetures());//传入产品 产品特征
                            intent.putExtra("promoterate", product.getPromoteRate());  //传入产品 推广费比例
                            intent.putExtra("promotionfee", product.getPromoteFee());   //传入产品 推广费
                            intent.putExtra("wechatimg", product.getWechatShareImg());    //传入产品 图片
                            mContext.startActivity(intent);
                        }
                    }
                }
                break;
            case 4:
                if (allProductList != null && allProductList.size() > 0) {
                    for (int i = 0; i < allProductList.size(); i++) {
                        if ("PROD10460001".equals(allProductList.get(i).getProductCode())) {
                            intent.setClass(mContext, WebActivity.class);
                            final Insurance product =allProductList.get(i);
                            intent.putExtra("productname",product.getProductName());
                            intent.putExtra("productcode", product.getProductCode());     //传入产品 产品代码
                            intent.putExtra("productfetures", product.getProductfetures());//传入产品 产品特征
                            intent.putExtra("promoterate", product.getPromoteRate());  //传入产品 推广费比例
                            intent.putExtra("promotionfee", product.getPromoteFee());   //传入产品 推广费
                            intent.putExtra("wechatimg", product.getWechatShareImg());    //传入产品 图片
                            mContext.startActivity(intent);
                        }
                    }
                }
                break;

            case 5:

                // A logged-in user gets ShareWebActivity with a share URL built from the shared
                // host, the path and this agent's code; anyone else is sent to LoginActivity.
                if (result) {
                    intent.setClass(mContext, ShareWebActivity.class);
                    userInfos = GlobalValueManager.getInstance(mContext).getUserInfoList();
                    if (userInfos.size()>0){
                        userInfo = userInfos.get(0);
                    }
                    intent.putExtra("purl", GlobalValueManager.SHAREHOST_REDIRECT + GlobalValueManager.PATH_NEW
                            + "leKang?agentCode=" + ProfileManager.getInstance().getAgentCode(mContext)+"&isShare=APP");

                    intent.putExtra("productName","泰康e顺重大疾病赠险");     //传入产品名称
                    intent.putExtra("productContent","守护您和家人的健康");//传入产品 产品特征
                    intent.putExtra("index","4");
                    mContext.startActivity(intent);
                } else {
                    intent.setClass(mContext, LoginActivity.class);
                    mContext.startActivity(intent);

                }

                break;

            case 6:

                // A logged-in user goes to CredentialsChangeActivity with the first stored user's
                // licence, ID card number and name; anyone else goes to RegisterActivity.
                if (result) {
                    intent.setClass(mContext, CredentialsChangeActivity.class);
                    userInfos = GlobalValueManager.getInstance(mContext).getUserInfoList();
                    if (userInfos.size()>0){
                        userInfo = userInfos.get(0);
                    }

                    intent.putExtra("licence",userInfo.getLicenceCode());
                    intent.putExtra("cardno",userInfo.getIdcardno());
                    intent.putExtra("username",userInfo.getUserName());
                    intent.putExtra("title","合伙人加入成功");
                    mContext.startActivity(intent);
                } else {
                    intent.setClass(mContext, RegisterActivity.class);
                    mContext.startActivity(intent);
                }

                break;
            default:

                break;


        }


    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // data from setDatas shows at once.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the page view, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The huge count lets the pager scroll on in both directions; instantiateItem wraps each
        // position to a real ad.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Holds the page's image view and stores itself as that view's tag.
     */
    class ViewHolder {
        ImageView welfareImage;

        ViewHolder(View view) {
            welfareImage = (ImageView) view.findViewById(R.id.welfare_image);

            view.setTag(this);
        }

        public void reset() {
        }
    }
}
