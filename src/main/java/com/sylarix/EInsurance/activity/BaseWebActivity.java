/*
 * Base screen for web pages that talk to native code. It registers named handlers on a
 * BridgeWebView and exposes a JsObject of JavaScript-callable methods, and both routes forward
 * into empty hook methods such as to_pay, control or to_shareWx that subclasses override. Some
 * handlers answer from native state with login details, network codes or the app version. Others
 * store page-sent values in public fields for subclasses. A fast horizontal fling calls doBack.
 * Like the native base, it fixes font scale and finishes on the app-wide broadcast.
 */
package com.sylarix.EInsurance.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.dialog.CheckLoginCanDelDialog;
import com.sylarix.EInsurance.dialog.SimpleDialog;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.util.CommonHelper;
import com.sylarix.EInsurance.util.StringUtil;
import com.sylarix.EInsurance.view.bridge.BridgeHandler;
import com.sylarix.EInsurance.view.bridge.BridgeWebView;
import com.sylarix.EInsurance.view.bridge.CallBackFunction;

import org.json.JSONException;

public class BaseWebActivity extends Activity {
    private GestureDetector mDetector;

    /**
     * Set to true by JsObject.backCar and false until then.
     */
    private boolean h5Back = false;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.self_top_theme);

        // Flings slower than 80 pixels per second horizontally are ignored, and so are flings
        // whose vertical travel exceeds their horizontal travel. Any other fling calls doBack
        // whichever way it goes. For example, a fling from (300,100) to (50,150) travels 250
        // across and 50 down, so at a speed of 500 it triggers doBack. The return value comes from
        // SimpleOnGestureListener, which reports false.
        mDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float x1 = e1.getX();
                float x2 = e2.getX();

                float y1 = e1.getY();
                float y2 = e2.getY();
                if (Math.abs(velocityX) < 80) {
                    return false;
                }
                //判断上下滑动
                if (Math.abs(y1 - y2) > Math.abs(x1 - x2)) {
                    return false;
                }

                //判断左右滑动

                if (x1 > x2) {
                    doBack();
                } else {
                    doBack();
                }
                return super.onFling(e1, e2, velocityX, velocityY);

            }

        });
    }

    /**
     * Hook run on a qualifying horizontal fling. It is empty here, so subclasses supply the back
     * behavior.
     */
    public void doBack() {
    }


    public float x1 = 0;
    public float x2 = 0;
    public float y1 = 0;
    public float y2 = 0;
    /**
     * These fields are filled from page JSON by the PDFLink, saveZHFlag, promptInfo and payDomain
     * handlers, so subclasses can read the latest values. They stay null until the matching call
     * arrives.
     */
    public String titleName;
    public String zhFlag;
    public String isReceive;

    public String isUseFlag;
    public String payUrl;
    public String prdCode;
    public String pdfUrl;
    public void userLoginDialog(Object... params) {
        final CheckLoginCanDelDialog dialog = new CheckLoginCanDelDialog(BaseWebActivity.this, R.style.Theme_dialog, SimpleDialog.TYPE_TWO_BT, "亲爱的会员：");
        dialog.show();
        dialog.setCancelable(false);
        dialog.setMessage_1("根据监管要求在本平台展业需要认证您的保险从业资质，请您积极配合认证谢谢！");
        dialog.setMessage_2("若您已有账户，请直接登录。");

        // Same prompt as the native base: register and login dismiss and then open their screen,
        // the delete icon only dismisses, and back cannot cancel the dialog.
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == dialog.bt_regist) {
                    dialog.dismiss();
                    startActivity(new Intent(BaseWebActivity.this, RegisterActivity.class));

                } else if (view == dialog.bt_login) {
                    dialog.dismiss();
                    startActivity(new Intent(BaseWebActivity.this, LoginActivity.class));

                } else if (view == dialog.ib_del) {
                    dialog.dismiss();

                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
            // Passes every event straight through. Flings reach the detector only through
            // onTouchEvent below.
            return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so the fling detector
        // sees just those. The event is still passed on to default handling.
        mDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }


    /**
     * Each handler is keyed by the name the page calls through the bridge. Many forward the raw
     * data string to a hook and then answer with a fixed acknowledgement text, so the page gets
     * that reply whether or not the hook did anything.
     */
    public void registerHandler(BridgeWebView bridgeWebView) {
        bridgeWebView.registerHandler("policyList", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                to_jump(data);
                function.onCallBack("policyList exe, response " + data);
            }
        });

        bridgeWebView.registerHandler("toIndex", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                System.out.println("data:" + data);
                to_index(data);
                function.onCallBack("toIndex exe, response data " + data);
            }
        });

        // Runs the control hook, which does nothing in the base class.
        bridgeWebView.registerHandler("close", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                control();
                function.onCallBack("close exe, response data " + data);
            }
        });

        bridgeWebView.registerHandler("weixinPayData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                to_pay(data);
                function.onCallBack("weixinPayData exe, response data " + data);
            }
        });

        bridgeWebView.registerHandler("agentData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
            }
        });

        bridgeWebView.registerHandler("showTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 显示指定标题
                titleOper(data);
                function.onCallBack("showTitle " + data);
            }
        });

        bridgeWebView.registerHandler("isNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with the toIndex acknowledgement text, carrying the data back unchanged.
                System.out.println("data:" + data);
                function.onCallBack("toIndex exe, response data " + data);
            }
        });

        bridgeWebView.registerHandler("nativeRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                showDialog();
                function.onCallBack("to record" + data);
            }
        });

        bridgeWebView.registerHandler("exitWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 关闭当前窗口
                BaseWebActivity.this.finish();
                function.onCallBack("exit Web" + data);
            }
        });


        // The three share handlers pass the raw JSON to their hooks and always reply share
        // success, even though the base hooks do nothing.
        bridgeWebView.registerHandler("shareWithFriends", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                to_shareFriend(data);
                function.onCallBack("share success");

            }
        });
        bridgeWebView.registerHandler("shareLinkWithFriends", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                to_shareLinkFriend(data);
                function.onCallBack("share success");

            }
        });
        bridgeWebView.registerHandler("toShare_wx", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                to_shareWx(data);
                function.onCallBack("share success");

            }
        });


        bridgeWebView.registerHandler("nativeData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 获取用户登陆信息
                UserInfo user = GlobalValueManager.getInstance(getApplicationContext()).getUserInfoList().get(0);

                JsonObject jsonObj = new JsonObject();
                jsonObj.addProperty("agentCode", ProfileManager.getInstance().getAgentCode(getApplicationContext()));
                jsonObj.addProperty("authorization", ProfileManager.getInstance().getSession(getApplicationContext()));
                jsonObj.addProperty("appId", "APP");
                jsonObj.addProperty("iphoneNumber", user.getPhone());
                jsonObj.addProperty("userName", user.getUserName());
                jsonObj.addProperty("nickName", user.getNickname());
                jsonObj.addProperty("headPortrait", user.getHeadPortrait());
                try {
                    PackageManager pm = getApplicationContext().getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
                    jsonObj.addProperty("appVersion", pi.versionName);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                function.onCallBack(jsonObj.toString());
            }
        });

        bridgeWebView.registerHandler("agentData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 获取用户登陆信息
                UserInfo user = GlobalValueManager.getInstance(getApplicationContext()).getUserInfoList().get(0);

                JsonObject jsonObj = new JsonObject();
                jsonObj.addProperty("agentCode", ProfileManager.getInstance().getAgentCode(getApplicationContext()));
                jsonObj.addProperty("authorization", ProfileManager.getInstance().getSession(getApplicationContext()));
                jsonObj.addProperty("appId", "APP");
                jsonObj.addProperty("iphoneNumber", user.getPhone());
                jsonObj.addProperty("userName", user.getUserName());
                jsonObj.addProperty("nickName", user.getNickname());
                jsonObj.addProperty("headPortrait", user.getHeadPortrait());
                try {
                    PackageManager pm = getApplicationContext().getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
                    jsonObj.addProperty("appVersion", pi.versionName);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                function.onCallBack(jsonObj.toString());
            }

        });

        bridgeWebView.registerHandler("nativeCall", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Expects JSON with a tel field. If parsing fails or tel is missing, call is
                    // skipped, but the page is still told the call succeeded.
                    call(StringUtil.getJSON(data).getString("tel"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack("call success!");
            }

        });

        bridgeWebView.registerHandler("shareLink", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                wx_share(data);
                function.onCallBack("share success!");
            }

        });

        bridgeWebView.registerHandler("gotoLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Shows the register/login prompt. The reply is sent at once and does not reflect
                // which button the user later picks.
                userLoginDialog();
                function.onCallBack("logout success!");
            }

        });

        bridgeWebView.registerHandler("networkState", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Maps the CommonHelper network type to a code: WIFI gives 2, and 2G, 3G or 4G
                // give 1. Anything else, including a type name outside this list or no network,
                // gives 0.
                String state = getNetState();
                if ("WIFI".equals(state)) {
                    function.onCallBack("2");

                } else if ("2G".equals(state) || "3G".equals(state) || "4G".equals(state)) {
                    function.onCallBack("1");

                } else {
                    function.onCallBack("0");
                }

            }

        });

        bridgeWebView.registerHandler("searchProductDetail", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Starts empty, so a missing or unparsable productCode still calls showDetail,
                // with an empty code.
                String productCode = "";
                try {
                    productCode = StringUtil.getJSON(data).getString("productCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showDetail(productCode);
                function.onCallBack("show detail success!");
            }

        });


        //h5返回上一级的交互事件
        bridgeWebView.registerHandler("backPreviousPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Closes this activity rather than stepping back through the page's web history.
                BaseWebActivity.this.finish();
                function.onCallBack("h5 back");
            }
        });


        //H5拍照功能，获取数据
        bridgeWebView.registerHandler("takePicture", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Hands the request to the image chooser hook and replies at once, before any
                // picture is taken.
                openImageChooserActivity(data);
                function.onCallBack("tack picture");
            }
        });


        //获取版本号
        bridgeWebView.registerHandler("appVersion", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                // Replies with a JSON object holding versionNumber, or with an empty object if the
                // package lookup throws.
                JsonObject jsonObj = new JsonObject();
                try {
                    PackageManager pm = getApplicationContext().getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
                    jsonObj.addProperty("versionNumber", pi.versionName);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                function.onCallBack(jsonObj.toString());
            }

        });
        //保存zhFlag
        bridgeWebView.registerHandler("saveZHFlag", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // On a parse error, zhFlag keeps its previous value.
                    zhFlag = StringUtil.getJSON(data).getString("zhFlag");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack("call success!");
            }

        });
        //保存支付信息
        bridgeWebView.registerHandler("payDomain", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // The keys are read in order, each from a freshly parsed object. If url is
                    // missing, isUseFlag is already updated while payUrl and prdCode keep their
                    // old values. This handler sends no reply to the page.
                    isUseFlag = StringUtil.getJSON(data).getString("userFlag");
                    payUrl = StringUtil.getJSON(data).getString("url");
                    prdCode = StringUtil.getJSON(data).getString("productCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        //h5展示pdf文件
        bridgeWebView.registerHandler("PDFLink", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // titleName is stored before pdfUrl is read, so toPdfView runs only when both
                    // keys are present. A missing pdfUrl still leaves a new titleName behind.
                    titleName = StringUtil.getJSON(data).getString("titleName");
                    pdfUrl = StringUtil.getJSON(data).getString("pdfUrl");
                    toPdfView(pdfUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack("call success!");
            }

        });
        //h5提示信息
        bridgeWebView.registerHandler("promptInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // showTip runs only when isReceive parsed, but the reply is sent either way.
                    isReceive = StringUtil.getJSON(data).getString("isReceive");
                    showTip(isReceive);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack("call success!");
            }

        });

    }




    public String getNetState(){
        // Returns CommonHelper's network type name, which the networkState handler compares
        // against WIFI, 2G, 3G and 4G.
        return CommonHelper.GetNetworkType(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sylarix.EInsurance");
        // Same app-wide close mechanism as the native base: a broadcast with this action finishes
        // the activity. The flag lets onDestroy unregister only after a resume has registered the
        // receiver.
        registerReceiver(finishAppReceiver, filter);
        receiverRegistered = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(finishAppReceiver);
            receiverRegistered = false;
        }
    }

    private boolean receiverRegistered = false;
    protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Hook for the PDFLink handler, empty here.
     */
    public void toPdfView(String url){

    }


    /**
     * Second route into the same hooks. These methods are callable from page JavaScript once this
     * object is added to a WebView with addJavascriptInterface, and unlike bridge handlers they
     * send no reply to the page.
     */
    public class  JsObject{
        /**
         * Unlike the bridge toIndex handler, which forwards to to_index, this only closes the
         * activity.
         */
        @JavascriptInterface //js调用原生跳转特定p
        public void toIndex(String data){
            BaseWebActivity.this.finish();
        }

        @JavascriptInterface //js调用原生跳转特定p
        public void policyList(String data){
            // OrderActivity gets its list kind through the type extra. This page then finishes, so
            // pressing back does not return to it.
            Intent intent = new Intent(getApplicationContext(),OrderActivity.class);
            intent.putExtra("type","12");
            BaseWebActivity.this.startActivity(intent);
            BaseWebActivity.this.finish();

        }
        @JavascriptInterface //js调用原生跳转特定页面
        public void toMall(){
            BaseWebActivity.this.finish();
        }

        @JavascriptInterface //js调用原生跳转特定页面
        public void toOrderList(){
            Intent intent = new Intent(getApplicationContext(),OrderActivity.class);
            intent.putExtra("type","21");
            BaseWebActivity.this.startActivity(intent);
            BaseWebActivity.this.finish();
        }
        @JavascriptInterface //js关闭窗口
        public  void  close(String data){
            control();

        }
        @JavascriptInterface //js
        public  void  weixinPayData(String data){
            to_pay(data);

        }

        @JavascriptInterface //js
        public  void  backCar(){
            h5Back=true;
        }

        @JavascriptInterface // 登陆
        public  void  gotoLogin(){
            userLoginDialog();
        }

        @JavascriptInterface // 分享到微信好友
        public  void  shareWithFriends(String data){
            to_shareFriend(data);
        }
        @JavascriptInterface // 分享链接到微信好友
        public  void  shareLinkWithFriends(String data){
            to_shareLinkFriend(data);
        }
        @JavascriptInterface // 分享链接到朋友圈
        public  void  toShare_wx(String data){
            to_shareWx(data);
        }
        @JavascriptInterface //js调用原生跳转特定页面
        public void exitWeb(){
            BaseWebActivity.this.finish();
        }

        @JavascriptInterface //海报页面js
        public void goPoster(String data){
            poster(data);
        }
    }

    /**
     * Default hooks for both bridge routes are empty. If a subclass does not override one, the
     * page's request has no native effect.
     */
    public void to_jump(String data){
    }
    public void to_index(String data){
    }
    public void control(){
    }
    public void to_pay(String data){
    }
    public void titleOper(String data){

    }
    public void showDialog(){

    }

    public void call(String data){

    }
    public void wx_share(String data){

    }
    public void showTip(String data){

    }
    public void showDetail(String data){
    }

    //h5调起相机功能
    public void openImageChooserActivity(String data){}

    //分享朋友圈
    public void to_shareWx(String data){}

    //分享微信好友
    public void to_shareFriend(String data){}

    //分享链接
    public void to_shareLinkFriend(String data){}

    //隐藏键盘
    public void hideInput() {
        // peekDecorView returns null before the window's decor view exists, and in that case no
        // keyboard is hidden.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        View v =this.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public Resources getResources() {
        //还原字体大小
        Resources res = super.getResources();
        // Resets fontScale to 1 on every call, as in the native base, so native text here ignores
        // the system font size.
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    public void poster(String data){}
}
