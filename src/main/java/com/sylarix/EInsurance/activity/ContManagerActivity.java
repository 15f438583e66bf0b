/*
 * Policy manager share page with two share paths, each downloading an image on a worker thread and
 * then handing it to WeChat. Tapping the chat row reads the icon URL from GlobalValueManager and
 * calls returnBitMap. That posts the decoded bitmap to handler on the main thread, which stores it
 * in the bitmap field and calls share_wx to send a mini-program card to a chat. Tapping the
 * moments row stores ContShare_url in picUrl; saveFileRunnable downloads it into mBitmap, and
 * saveFile writes a JPEG under DCIM/Camera and passes the file to sharePicToFriends, which opens a
 * chooser aimed at the moments screen. The Umeng path (to_shareWx, to_shareLinkFriend,
 * performShare) instead sets share content on mController and reports the result in a toast.
 */
package com.sylarix.EInsurance.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.util.PackageUtil;
import com.sylarix.EInsurance.util.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

//保单管家，分享页
public class ContManagerActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton contmanager_back_ib;
    private LinearLayout  ll_wx,ll_friendcircle;//微信群 和  朋友圈
    private String title;
    private TextView tv_contmanagertitle;

    /**
     * Set by downloadImg just before the worker thread starts, so saveFileRunnable sees the URL
     * passed in.
     */
    private String picUrl;//图片url地址
    /**
     * Filled by saveFileRunnable only when picUrl is non-empty; otherwise the previous value (null
     * at first) is what goes to saveFile.
     */
    private Bitmap mBitmap;//图片对象
    /**
     * Starts as the failure text and is overwritten by saveFileRunnable after each save attempt.
     */
    private String mSaveMessage="失败";//保存文件返回信息
    /**
     * Created anew on every share_wx call.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cont_manager);
        //获取传值
        Bundle bundle = getIntent().getExtras();
        // The caller must put extras on the intent; with none, getExtras returns null and this
        // line throws.
        title = bundle.getString("zy_title");
        // Must run before any performShare call, because postShare targets the chat and moments
        // platforms registered here.
        addWXPlatform();
        initView();
    }
    /**
     * Registers two handlers with the same credentials; only the second is flagged
     * setToCircle(true), so the SDK treats it as the moments platform and the first as chat.
     */
    private void addWXPlatform(){
        // 添加微信平台
         UMWXHandler wxHandler = new UMWXHandler(ContManagerActivity.this,"YOUR_WX_APP_ID"
                ,"YOUR_WX_APP_SECRET");
        wxHandler.addToSocialSDK();
        // 支持微信朋友圈
        UMWXHandler  wxCircleHandler = new UMWXHandler(ContManagerActivity.this,"YOUR_WX_APP_ID"
                ,"YOUR_WX_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }
    //初始化控件
    private void initView() {
        contmanager_back_ib=(ImageButton) findViewById(R.id.contmanager_back_ib);
        contmanager_back_ib.setOnClickListener(this);
        //title
        tv_contmanagertitle=(TextView)findViewById(R.id.tv_contmanagertitle);
        tv_contmanagertitle.setText(title);

        ll_wx=(LinearLayout)findViewById(R.id.ll_wx);
        ll_friendcircle=(LinearLayout)findViewById(R.id.ll_friendcircle);
        ll_wx.setOnClickListener(this);
        ll_friendcircle.setOnClickListener(this);
    }

    /**
     * Umeng controller keyed by this descriptor; the content set by to_shareWx or
     * to_shareLinkFriend stays on it until performShare posts it.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /** 分享后回调操作 */
    private void performShare(SHARE_MEDIA platform) {

        mController.postShare(ContManagerActivity.this, platform, new SocializeListeners.SnsPostListener() {
            @Override

            public void onStart() {


            }
            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                String sharePlatform = platform.toString();
                String showText = "";
                if (eCode == 200) {
                    showText = "分享成功";
                } else {
                    showText ="分享失败";
                }
                Toast.makeText(ContManagerActivity.this, showText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //分享小程序
    public void shareMini(){
        // Nothing is sent here; the WeChat request happens later in share_wx, once the icon has
        // downloaded and reached handler.
        GlobalValueManager manager = GlobalValueManager.getInstance(ContManagerActivity.this);

        String imgurl=manager.ContShare_url_icon;

        returnBitMap(imgurl);
    }

    //微信 sdk
    public void share_wx(){
        // Runs on the main thread from handler, with the bitmap field already holding a non-null
        // image.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        // The thumbnail is 5 px smaller on each side, e.g. a 120x120 icon gives 115x115; an image
        // 5 px or less on a side gives a size of zero or below, and createScaledBitmap throws.
        Bitmap thumb =Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()-5,bitmap.getHeight()-5,true);
        // The source is recycled right after scaling, so the bitmap field must not be drawn or
        // reused afterwards; the next download replaces it.
        bitmap.recycle();
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id

        miniProgramObj.path = "pages/insuranceContent/loading/loading" ;        //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = "保单管家让您的保障一目了然";                    // 小程序消息title
        msg.description = "保单管家让您的保障一目了然";               // 小程序消息desc

        // The scaled thumbnail goes through Util.bmpToByteArray with true and is used only here.
        msg.thumbData = Util.bmpToByteArray(thumb, true);  //小程序消息icon, 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, so two requests made in the same
        // millisecond share an id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; //发送到会话
        // registerApp is called on the freshly created wxApi each time, just before sendReq.
        wxApi.registerApp("YOUR_WX_APP_ID");  //注册应用的APPID
        wxApi.sendReq(req);    //打开小程序分享界面

    }

    /**
     * Downloads on a new thread because Android forbids network access on the main thread. On
     * success it posts what=1 with the decoded bitmap; an IOException or a malformed URL only
     * prints the stack trace and posts nothing, so no share starts.
     */
    public void returnBitMap(final String url) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                URL myFileUrl = null;
                Bitmap bitmap1 = null;
                try {
                    myFileUrl = new URL(url);
                    try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode; handler then skips
                    // share_wx.
                    bitmap1 = BitmapFactory.decodeStream(is);
                    is.close();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = bitmap1;
                        handler.sendMessage(msg);
                } catch (IOException e) {
                    e .printStackTrace();
                    }
            } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
            }
        }).start();
    }
     /**
      * Written only by handler on the main thread and read by share_wx straight after.
      */
     private Bitmap bitmap;
    /**
     * Built during field initialisation on the main thread, so it binds to the main looper and
     * handleMessage runs on the UI thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only what==1 is handled, the code returnBitMap sends; other codes are ignored.
            if(msg.what==1){
                bitmap=(Bitmap)msg.obj;
                if (bitmap != null) {
                    share_wx();
                }
            }
        };
    };

    //微信朋友圈
    public void share_friendcircle(){
        // The moments path downloads ContShare_url as its image, while the chat path downloads
        // ContShare_url_icon.
        GlobalValueManager manager = GlobalValueManager.getInstance(ContManagerActivity.this);
        String content="保单管家让您的保障一目了然";
        String imgurl=manager.ContShare_url;
        downloadImg(content  ,imgurl);
    }
    //下载图片
    public void downloadImg(String title,String picUrl){
        this.picUrl = picUrl;
        new Thread(saveFileRunnable).start();
    }



    private Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                //如果PATH不为空的话就加载这个图片，Android4.0以后不能在主线程加载图片
                if(!TextUtils.isEmpty(picUrl)) {
                    InputStream is = new URL(picUrl).openStream();
                    mBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                }
                // saveFile also starts the share, so the chooser is launched from this worker
                // thread.
                saveFile(mBitmap);
                mSaveMessage = "图片保存成功！";
            } catch (IOException e) {
                mSaveMessage = "图片保存失败！";
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Below API 23 permissions are granted at install, so it returns early. checkSelfPermission
     * returns 0 for granted and -1 for denied, so the sum is non-zero when any of the four is
     * missing. requestPermissions only shows the dialog and returns at once without waiting for
     * the answer.
     */
    private void grantPermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        int result = 0;
        result += this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        result += this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        result += this.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE);
        result += this.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        if (result != 0){

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE}, 0);
        }
    }
    //保存到相册
    public void saveFile(Bitmap bm) throws IOException {
        // Called from saveFileRunnable's worker thread before the file is written.
        grantPermission();
        //判断sdcard是否存在
        File existsFile = new File(Environment.getExternalStorageDirectory().getPath());
        //不存在创建文件夹
        if (!existsFile.exists()) {
            existsFile.mkdir();
        }
        // A random UUID name keeps each save from overwriting an earlier image.
        String  fileName = UUID.randomUUID().toString()+".jpg";
        //路径
        File imagePath = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName );
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imagePath));
        // Quality 80 on the 0 to 100 JPEG scale.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        //分享到朋友圈
        sharePicToFriends(imagePath);
    }
    //分享朋友圈
    public  void sharePicToFriends(File file) {
        // Proceeds only when PackageUtil reports WeChat installed; the intent names the timeline
        // share activity explicitly by component.
        if (PackageUtil.isWeixinAvilible(this)){
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            // The image is attached only if the file exists; otherwise the intent still carries
            // the text.
            if(null!=file&&file.isFile()&&file.exists()){
                Uri uri = null;
                //判断版本是否7.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    uri = FileProvider.getUriForFile(this, "com.sylarix.EInsurance.fileprovider", file);
                }else {
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            intent.putExtra(Intent.EXTRA_TEXT,  "保单管家让您的保障一目了然" );
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(Intent.createChooser(intent, "保单管家让您的保障一目了然"));
        }else{
            runOnUiThread(new Runnable() {// 保存图片在子线程，提示回到主线程
                @Override
                public void run() {
                    Toast.makeText(ContManagerActivity.this, "您需要安装微信客户端", Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    //分享微信朋友圈
    public void to_shareLinkFriend(){
        // Builds a moments link card: the icon URL becomes the image and ContShare_url the target
        // link, both stored on mController before performShare posts to WEIXIN_CIRCLE.
        GlobalValueManager manager = GlobalValueManager.getInstance(ContManagerActivity.this);
        String imgurl=manager.ContShare_url_icon;

        manager = GlobalValueManager.getInstance(ContManagerActivity.this);
        String targeturl=manager.ContShare_url;
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle( "保单管家让您的保障一目了然");
        circleMedia.setShareContent("保单管家让您的保障一目了然");
        UMImage localImage = new UMImage(ContManagerActivity.this,imgurl);
        circleMedia.setShareImage(localImage);
        circleMedia.setTargetUrl(targeturl);
        mController.setShareMedia(circleMedia);
        performShare(SHARE_MEDIA.WEIXIN_CIRCLE);

    }
    /**
     * Same as to_shareLinkFriend but builds WeiXinShareContent and posts to the WEIXIN chat
     * platform.
     */
    public void to_shareWx(){
        GlobalValueManager manager = GlobalValueManager.getInstance(ContManagerActivity.this);
        String imgurl=manager.ContShare_url_icon;

        manager = GlobalValueManager.getInstance(ContManagerActivity.this);
        String targeturl=manager.ContShare_url;
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle( "保单管家让您的保障一目了然");
        weixinContent.setShareContent("保单管家让您的保障一目了然");
        weixinContent.setTargetUrl(targeturl);
        UMImage localImage = new UMImage(ContManagerActivity.this,imgurl);
        weixinContent.setShareImage(localImage);
        mController.setShareMedia(weixinContent);
        performShare(SHARE_MEDIA.WEIXIN);
    }
    //按钮监听
    @Override
    public void onClick(View v) {
        //返回
        if(contmanager_back_ib == v){
            finish();
        }
        //微信
        if(ll_wx == v){
            shareMini();

        }
        //朋友圈
        if(ll_friendcircle == v){
            share_friendcircle();
        }
    }
}
