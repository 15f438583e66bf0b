/*
 * Shows the agent's profile from a cached user list and lets the user replace the portrait or open
 * separate screens for nickname, bank card and credentials. A new portrait comes from the camera
 * or gallery and is cropped square. It is saved as a PNG and uploaded to Tencent COS, and the COS
 * listener posts to mHandler, which starts UploadHeadPortraitTask with the returned address.
 * Pull-to-refresh runs GetUserInfoTask instead. Both tasks report back through onSuccess and
 * onFail, which rewrite the cached list. imageUri, cropImageUri and accessUrl carry state between
 * these steps, so each step relies on the one before it.
 */
package com.sylarix.EInsurance.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetUserInfoTask;
import com.sylarix.EInsurance.req.UploadHeadPortraitTask;
import com.sylarix.EInsurance.util.LoadImageUtil;
import com.sylarix.EInsurance.util.PhotoUtils;
import com.sylarix.EInsurance.util.ToastUtils;
import com.sylarix.EInsurance.view.SelectPicturePopup;
import com.sylarix.EInsurance.view.circlecorner.CircleImage;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Besides handling clicks, the activity is the callback for both CommonTask subclasses it starts;
 * onSuccess and onFail tell them apart with instanceof.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback {

    /**
     * Request code for the crop step; onActivityResult uses it to read the cropped file and start
     * the upload.
     */
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * Matched in onRequestPermissionsResult so the camera or gallery can be opened once the user
     * grants the permission asked for.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 0x03;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 0x04;
    /**
     * Width and height handed to the crop request; together with the 1:1 aspect arguments the
     * portrait comes out square.
     */
    private static final int OUTPUT_X = 150;
    private static final int OUTPUT_Y = 150;
    /**
     * Evaluated once when the class loads; when true, the camera result uri is read from
     * PhotoUtils.mCameraUri instead of imageUri.
     */
    private static boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;//是否是AndroidQ版本

    private SwipeRefreshLayout wr_fresh;
    /**
     * 上传头像成功后的访问地址
     */
    private String accessUrl = "";
    /**
     * Built in onCreate and used by upfile for every portrait upload, so it must exist before any
     * crop result arrives.
     */
    private CosXmlService cosXmlService;

    private LinearLayout ll_personal_info_all;

    /**
     * 绑定银行卡
     */
    private RelativeLayout rl_personal_bankcard;
    /**
     * 开始修改昵称
     */
    private RelativeLayout rl_nickname;

    /**
     * 修改头像
     */
    private RelativeLayout rl_portrait;

    /**
     * 身份验证
     */
    private RelativeLayout rl_personal_credentials;

    /**
     * 个人信息
     */
    private TextView tv_name, tv_sex;

    /**
     * 个人昵称
     */
    private TextView tv_personal_name;

    /**
     * 头像
     */
    private CircleImage iv_portrait;

    /**
     * 身份验证内容 / 绑定银行卡内容 / 代理号
     */
    private TextView tv_personal_credentials, tv_personal_bankcard, tv_agent_no;

    private int requestCode = 101;
    /**
     * List held by GlobalValueManager; only its first entry is shown and edited here.
     */
    private List<UserInfo> userInfos;
    /**
     * 此类型是否修改了
     */
    private boolean isChanged = false;
    /**
     * 头像是否修改
     */
    private boolean isPortraitChanged = false;
    /**
     * Request codes for the gallery picker and the camera; onActivityResult sends both results on
     * to the crop step.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;

    private ImageButton ib_back;
    /**
     * Fixed files in the root of external storage; each new photo and each crop overwrites the
     * same two files.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.png");
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.png");
    /**
     * Set when the camera or crop is launched and read again in onActivityResult, so they carry
     * state across the round trip to the other app.
     */
    private Uri imageUri;
    private Uri cropImageUri;

    /**
     * Kept so getUserInfo can check whether a fetch is still running; onSuccess also reads the
     * fetched user from it.
     */
    private GetUserInfoTask getUserInfoTask;
    private Context mContext;
    /**
     * Kept for the same running check in uploadHeadTask, and read in onSuccess for the uploaded
     * address.
     */
    private UploadHeadPortraitTask mTask;

    private GlobalValueManager globalValueManager;
    /**
     * First entry of the cached list; it stays null when the cache is empty, yet showUserInfo and
     * the click handlers read its fields.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_layout);
        YCAppBar.setStatusBarLightMode(this, getResources().getColor(R.color.white));//设置状态栏的颜色
        mContext = getApplicationContext();
        globalValueManager = GlobalValueManager.getInstance(mContext);
        ll_personal_info_all = (LinearLayout) findViewById(R.id.ll_personal_info_all);
        iv_portrait = (CircleImage) findViewById(R.id.personal_info_portrait_iv);
        rl_portrait = (RelativeLayout) findViewById(R.id.rl_personal_info_portrait);
        rl_portrait.setOnClickListener(this);
        rl_nickname = (RelativeLayout) findViewById(R.id.rl_personal_nick_name);
        rl_nickname.setOnClickListener(this);
        rl_personal_credentials = (RelativeLayout) findViewById(R.id.rl_personal_credentials);
        rl_personal_credentials.setOnClickListener(this);
        rl_personal_bankcard = (RelativeLayout) findViewById(R.id.rl_personal_bankcard);
        rl_personal_bankcard.setOnClickListener(this);
        tv_personal_name = (TextView) findViewById(R.id.tv_personal_name);
        tv_name = (TextView) findViewById(R.id.tv_personal_info_name);
        tv_sex = (TextView) findViewById(R.id.tv_personal_info_sex);
        tv_personal_credentials = (TextView) findViewById(R.id.tv_personal_credentials);
        tv_personal_bankcard = (TextView) findViewById(R.id.tv_personal_bankcard);
        tv_agent_no = (TextView) findViewById(R.id.tv_personal_agentno);

        // Asks for storage and network permissions up front; the answer comes back with request
        // code 0, which has no case in onRequestPermissionsResult, so nothing follows from it.
        grantPermission();

        String appid = "YOUR_APPID";
        String region = "ap-beijing";
        // The COS client is set up for the Beijing region with a short-time credential provider
        // given 300 as its duration argument; upfile sends every portrait through this client.
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setAppidAndRegion(appid, region)
                .setDebuggable(true)
                .builder();

        ShortTimeCredentialProvider credentialProvider = new ShortTimeCredentialProvider(
                "YOUR_SECRET_ID",
                "YOUR_SECRET_KEY",
                300
        );

        cosXmlService = new CosXmlService(this, serviceConfig, credentialProvider);

        wr_fresh = (SwipeRefreshLayout) findViewById(R.id.wr_fresh);
        // Pulling down fetches the profile from the server again; the spinner is stopped in
        // onSuccess or onFail.
        wr_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserInfo();
            }
        });
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        // The screen first shows what is cached; nothing is fetched from the server until the user
        // pulls to refresh.
        userInfos = globalValueManager.getUserInfoList();
        if (userInfos.size() > 0) {
            userInfo = userInfos.get(0);
            showUserInfo();
        }
        if (!isPortraitChanged && userInfo != null) {
            // Runs only when the block above has set userInfo from the cached list.
            LoadImageUtil.displayRoundImage(userInfo.getHeadPortrait() != null && userInfo.getHeadPortrait().length() > 0 ? (userInfo.getHeadPortrait().startsWith("http") ? userInfo.getHeadPortrait() : "http://" + userInfo.getHeadPortrait()) : null, iv_portrait, mContext, R.mipmap.personal_portrait, 20);
        }
    }

    public void getUserInfo() {
        //如果已有任务正在走，则忽略本次请求
        if (getUserInfoTask == null || getUserInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
            // Sends the agent code from ProfileManager to getAgentDetail with a progress dialog;
            // the reply arrives in onSuccess, which replaces the cache and redraws the screen.
            getUserInfoTask = new GetUserInfoTask(this);
            getUserInfoTask.setCallback(this);
            getUserInfoTask.setMUrl("getAgentDetail");
            getUserInfoTask.setShowProgressDialog(true);
            getUserInfoTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            getUserInfoTask.execute();
        }
    }

    // 权限申请
    private void grantPermission() {
        //6.0以上权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // checkSelfPermission returns 0 for granted and -1 for denied, so the sum is 0 only
            // when all four are held; for example, two denied give -2 and the request is sent.
            int i = this.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    + this.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    + this.checkSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE)
                    + this.checkSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE);
            if (i != PackageManager.PERMISSION_GRANTED) {//权限没有获取
                //请求权限
                ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.ACCESS_NETWORK_STATE,
                        android.Manifest.permission.ACCESS_WIFI_STATE
                }, 0);
            }
        }
    }

    /**
     * android 系统返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keeps the default back handling, which closes the screen without any extra step.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the cache each time the screen comes back, so a nickname changed elsewhere in
        // the cached list shows up; only the nickname view is refreshed here.
        userInfos = globalValueManager.getUserInfoList();
        if (userInfos.size() > 0) {
            userInfo = userInfos.get(0);
            tv_personal_name.setText(userInfo.getNickname());
        }
    }

    /**
     * Upload callbacks from the COS service are handed to this handler: what == 1 calls callback(),
     * which starts the server update with the accessUrl field; what == 2 (the upload failed) says
     * so and shows the stored portrait again.
     */
    Handler mHandler = new Handler() {
        // The handler is built with the no-argument constructor while the activity is created on
        // the main thread, so messages posted from the COS listener are handled on the main
        // thread, where views may be touched.
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                callback();
            } else if (msg.what == 2) {
                Toast.makeText(PersonalInfoActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                // Replaces the cropped bitmap already put on the view with the stored portrait
                // address.
                showUserInfo();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each tap on the portrait row creates a new popup; flag 0 starts the camera path, flag 1
        // the gallery path, and any other flag leaves the popup open.
        if (v == rl_portrait) {
            SelectPicturePopup spp = new SelectPicturePopup(PersonalInfoActivity.this);
            spp.showPopup(ll_personal_info_all);
            spp.setOnClickFlagDialogListener(new SelectPicturePopup.OnClickFlagDialogListener() {
                @Override
                public void getFlag(int flag) {
                    if (flag == 0) {
                        autoObtainCameraPermission();
                        spp.dismiss();
                    } else if (flag == 1) {
                        autoObtainStoragePermission();
                        spp.dismiss();
                    }
                }
            });
        } else if (v == rl_nickname) {
            // The next screens get their starting values from userInfo, the cached first entry, as
            // intent extras.
            Intent intent = new Intent(mContext, NicknameChangeActivity.class);
            intent.putExtra("nickname", userInfo.getNickname());
            startActivity(intent);
        } else if (v == rl_personal_bankcard) {
            Intent intent = new Intent(mContext, PersonalBankCardActivity.class);
            intent.putExtra("accountName", userInfo.getUserName());
            intent.putExtra("accountNo", userInfo.getAccountNo());
            intent.putExtra("bankName", userInfo.getBankName());
            intent.putExtra("bankCode", userInfo.getBankCode());
            startActivity(intent);
        } else if (v == rl_personal_credentials) {
            Intent intent = new Intent(mContext, CredentialsChangeActivity.class);
            intent.putExtra("licence", userInfo.getLicenceCode());
            intent.putExtra("cardno", userInfo.getIdcardno());
            intent.putExtra("username", userInfo.getUserName());
            startActivity(intent);
        } else if (v == ib_back) {
            finish();
        }
    }

    /**
     * 动态获取存储权限
     */
    private void autoObtainStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only read permission is needed for the gallery; if it is missing, the answer goes to
            // the storage case in onRequestPermissionsResult, which opens the gallery when it is
            // granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        STORAGE_PERMISSIONS_REQUEST_CODE);
            } else {
                PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
            }
        } else {
            PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
        }
    }

    /**
     * 动态获取相机权限
     */
    private void autoObtainCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both camera and read permission must be held; when either is missing, both are
            // requested and the camera is started from onRequestPermissionsResult instead.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // True when the user has already turned down the camera permission without
                // blocking further prompts; the toast is shown and the request still goes out.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    ToastUtils.showShort(this, "您已经拒绝过一次");
                }
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
            } else {
                if (hasSdcard()) {
                    File file = new File(fileUri.getPath());
                    if (!file.exists()) {
                        // Makes sure the folder that will hold the photo file exists.
                        file.getParentFile().mkdirs();
                    }
                    imageUri = Uri.fromFile(fileUri);
                    // 把文件地址转换成Uri格式
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //如果在Android7.0以上,使用FileProvider获取Uri
                        imageUri = FileProvider.getUriForFile(this, "com.sylarix.EInsurance.fileprovider", fileUri);
                    }
                    PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                } else {
                    ToastUtils.showShort(this, "设备没有SD卡！");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                // Only the first result, the camera permission, is checked before the camera is
                // started on the same photo file.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileUri);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //通过FileProvider创建一个content类型的Uri
                            imageUri = FileProvider.getUriForFile(this, "com.sylarix.EInsurance.fileprovider", fileUri);
                        }
                        PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }

                } else {
                    ToastUtils.showShort(this, "请允许打开相机！！");
                }
                break;
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
                } else {
                    ToastUtils.showShort(this, "请允许操作SDCard！！");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, photo or crop ends here, so the portrait stays as it was and nothing
        // is uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CODE_GALLERY_REQUEST:
                if (hasSdcard()) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    // PhotoUtils.getPath turns the picked uri into a file path; from Android 7.0
                    // that path is wrapped again as a FileProvider uri so the crop app can read
                    // it.
                    Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        newUri = FileProvider.getUriForFile(this, "com.sylarix.EInsurance.fileprovider", new File(newUri.getPath()));
                    }
                    // The crop writes into fileCropUri with a 1:1 aspect and 150 by 150 output;
                    // its result comes back under CODE_RESULT_REQUEST.
                    PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                } else {
                    ToastUtils.showShort(this, "设备没有SD卡！");
                }
                break;
            case CODE_CAMERA_REQUEST:
                if (isAndroidQ) {
                    // Android 10 使用图片uri加载
                    imageUri = PhotoUtils.mCameraUri;
                }
                // The camera photo goes through the same crop as a gallery pick, so both paths end
                // in the same file.
                cropImageUri = Uri.fromFile(fileCropUri);
                PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                break;
            case CODE_RESULT_REQUEST:
                // Reads the cropped file through the cropImageUri set when the crop was launched;
                // a null bitmap ends the flow with no upload.
                Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                if (bitmap != null) {
                    // The new portrait is shown at once, before the upload finishes; if the COS
                    // upload fails, the handler redraws the stored one.
                    iv_portrait.setImageBitmap(bitmap);
                    saveBitmap(bitmap);
                }
                break;
        }
    }

    /**
     * Writes the bitmap as head.png in a head folder on external storage, then passes that file to
     * upfile under an object name built from the current time in milliseconds; for example, 1234
     * gives "/1234.png". An IOException while writing is only printed, and then no upload starts.
     */
    public void saveBitmap(Bitmap bitmap) {
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/head/";
            File dirfile = new File(path);
            if (!dirfile.exists()) { //判断文件夹是否存在，
                //判断是否有SD卡读写权限（6.0以上版本，如果不申请权限，APP会直接停止）
                if (!dirfile.mkdirs()) {//创建文件夹，
                    //创建失败可能是因为还未获取到读写SD卡的权限；
                    //申请SD卡读写权限
                    ActivityCompat.requestPermissions(PersonalInfoActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    dirfile.mkdirs();//重写创建文件夹，
                }
            }
            File file = new File(path, "head" + ".png");//文件命名及其文件类型；
            // Removes the previous head.png before the new image is written.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value 90 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);//通过io流的方式来压缩保存图片质量（0-100），100最好；
            fileOutputStream.flush();
            fileOutputStream.close();
            // Runs only after the stream is flushed and closed, so the uploader reads the complete
            // file.
            upfile("/" + new Date().getTime() + ".png", file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the local file at path into the bucket under the object key name without blocking;
     * the result arrives on a COS listener and is passed to mHandler as message 1 or 2.
     */
    public void upfile(String name, String path) {

        /**
         * 存储桶
         */
        String bucket = "YOUR_BUCKET";
        /**
         * 上传对象
         */
        String srcPath = path;
        /**
         * 腾讯云文件路径
         */
        String cosPath = name;
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, cosPath, srcPath);

        // Progress is only printed; nothing on screen shows it.
        putObjectRequest.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {
                System.out.println("上传中");
            }
        });

        cosXmlService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // Kept in the field because callback reads accessUrl rather than msg.obj.
                accessUrl = result.accessUrl;
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = accessUrl;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                // The server update task is not started; the screen says the upload failed.
                System.out.println("FAIL");
                mHandler.sendEmptyMessage(2);
            }
        });

    }

    /**
     * 上传头像至服务器
     *
     * @param urlHead
     */
    public void uploadHeadTask(String urlHead) {
        //如果已有任务正在走，则忽略本次请求
        if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
            // A new task is created each time, since an AsyncTask can run only once.
            mTask = new UploadHeadPortraitTask(this);
            mTask.setCallback(this);
            mTask.setUrlHead("http://" + urlHead);
            mTask.setMUrl("updateHeadPic");
            // The upload may end after the screen was left: no progress dialog then.
            mTask.setShowProgressDialog(!isFinishing());
            mTask.execute();
        }
    }

    public void showUserInfo() {
        LoadImageUtil.displayRoundImage(userInfo.getHeadPortrait() != null && userInfo.getHeadPortrait().length() > 0 ? (userInfo.getHeadPortrait().startsWith("http") ? userInfo.getHeadPortrait() : "http://" + userInfo.getHeadPortrait()) : null, iv_portrait, mContext, R.mipmap.personal_portrait, 20);
        tv_personal_name.setText(userInfo.getNickname());
        tv_name.setText(userInfo.getUserName());
        tv_sex.setText(userInfo.getSex());
        tv_personal_credentials.setText(userInfo.getQualification());
        //是否已绑定银行卡
        if (!"".equals(userInfo.getAccountNo())) {
            tv_personal_bankcard.setTextColor(getResources().getColor(R.color.black_0));
            tv_personal_bankcard.setText(getString(R.string.bind_card));
        } else {
            tv_personal_bankcard.setTextColor(getResources().getColor(R.color.c2eabfa));
            tv_personal_bankcard.setText(getString(R.string.no_bind_card));
        }
        tv_agent_no.setText(userInfo.getAgentNo());
        // This call replaces the qualification text set above, so the view ends with the fixed
        // verified label.
        tv_personal_credentials.setText("已认证");
    }

    public void callback() {
        // Runs on the main thread through mHandler once a COS upload has succeeded.
        uploadHeadTask(accessUrl);
    }

    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof UploadHeadPortraitTask) {
            //将头像地址进行缓存
            userInfos = GlobalValueManager.getInstance(this).getUserInfoList();
            userInfos.clear();
            userInfo.setHeadPortrait(mTask.getUrlHead());
            userInfos.add(userInfo);
            GlobalValueManager.getInstance(this).setUserInfoList(this);
            Toast.makeText(this, ((UploadHeadPortraitTask) task).getResultMsg(), Toast.LENGTH_SHORT).show();
            showUserInfo();
            finish();
        } else if (task instanceof GetUserInfoTask) {
            // On fetch success, the cached list is replaced by the fetched user, which also
            // becomes userInfo, so onResume and the click handlers read the new data.
            userInfos = GlobalValueManager.getInstance(this).getUserInfoList();
            userInfos.clear();
            userInfos.add(getUserInfoTask.getUserInfo());
            userInfo = getUserInfoTask.getUserInfo();
            showUserInfo();
            GlobalValueManager.getInstance(this).setUserInfoList(this);
            wr_fresh.setRefreshing(false);
        }
    }

    @Override
    public void onFail(CommonTask task, Exception exception) {
        if (task instanceof UploadHeadPortraitTask) {
            // The portrait view keeps the cropped bitmap even though the server was not updated.
            Toast.makeText(this, "头像更新失败", Toast.LENGTH_SHORT).show();
        } else if (task instanceof GetUserInfoTask) {
            // The spinner is stopped on failure too, so the user can pull to try again.
            wr_fresh.setRefreshing(false);
            Toast.makeText(this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 判断sdcard是否被挂载
     */
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; storage mounted read-only gives false.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

}
