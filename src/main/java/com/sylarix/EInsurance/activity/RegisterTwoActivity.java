/*
 * Registers the agent's one-inch photo. A tap on the photo opens a popup for the camera (after the
 * camera permission) or the gallery. Either result is cropped to 5:7 at 295 x 413 into
 * fileCropUri, and the crop is saved as a timestamped PNG in photoFile. Submit disables the button
 * and uploads photoFile to COS on a background thread. The COS listener posts to mHandler, which
 * on the main thread sends the returned address with AgentPhotoRegisterTask. The button becomes
 * clickable again on every failure path, and result code 10000 or 10011 moves on to
 * RegistSuccessActivity.
 */
package com.sylarix.EInsurance.activity;

import android.Manifest;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.req.AgentPhotoRegisterTask;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.util.PhotoUtils;
import com.sylarix.EInsurance.util.ToastUtils;
import com.sylarix.EInsurance.view.SelectPicturePopup;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 注册第二步: the agent ("agentcode" extra, from register or from a login that answered 44017)
 * registers a one-inch photo. The photo is taken or picked and cropped as on PersonalInfoActivity,
 * uploaded to COS like the head portrait, and its address sent with AgentPhotoRegisterTask;
 * success leads to RegistSuccessActivity.
 */
public class RegisterTwoActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback {
	/**
	 * The three request codes tell apart the gallery pick, the camera shot and the crop in
	 * onActivityResult.
	 */
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	private static final int CODE_CAMERA_REQUEST = 0xa1;
	private static final int CODE_RESULT_REQUEST = 0xa2;
	private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 0x03;
	/** One-inch photo: 25 x 35 mm, 295 x 413 px at 300 dpi. */
	private static final int ASPECT_X = 5;
	/**
	 * The 5:7 crop ratio is 25:35 reduced, and the output size keeps the same ratio (295 / 413 = 5
	 * / 7).
	 */
	private static final int ASPECT_Y = 7;
	private static final int OUTPUT_X = 295;
	private static final int OUTPUT_Y = 413;
	private static final int MSG_UPLOADED = 1;
	private static final int MSG_UPLOAD_FAILED = 2;
	/**
	 * Read once per process from the running SDK; on Q and later the camera result is taken from
	 * PhotoUtils.mCameraUri.
	 */
	private static boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

	private LinearLayout ll_registertwo_all;
	private ImageButton registertwo_back_ib;
	private ImageView iv_onesize_photo;
	private Button btn_registertwo_submit;

	private String agentCode;
	/**
	 * Fixed files that are overwritten by every shot and crop; the saved copy for upload goes to a
	 * separate, timestamped file.
	 */
	private File fileUri;
	private File fileCropUri;
	private Uri imageUri;
	private Uri cropImageUri;
	/** The cropped photo saved for the upload, null until one was chosen. */
	private File photoFile;
	private CosXmlService cosXmlService;
	private AgentPhotoRegisterTask agentPhotoRegisterTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_two);
		// This is null when the extra is missing; it is passed to the task unchanged.
		agentCode = getIntent().getStringExtra("agentcode");
		// getExternalFilesDir returns null when shared storage is unavailable, so the internal
		// files directory is used instead.
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = getFilesDir();
		}
		fileUri = new File(dir, "onesize_photo.jpg");
		fileCropUri = new File(dir, "onesize_crop.png");

		String appid = "YOUR_APPID";
		String region = "ap-beijing";
		CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
				.setAppidAndRegion(appid, region)
				.setDebuggable(true)
				.builder();
		// Signs COS requests with short-term keys; 300 is their lifetime in seconds.
		ShortTimeCredentialProvider credentialProvider = new ShortTimeCredentialProvider(
				"YOUR_SECRET_ID",
				"YOUR_SECRET_KEY",
				300
		);
		cosXmlService = new CosXmlService(this, serviceConfig, credentialProvider);
		initView();
	}

	private void initView() {
		ll_registertwo_all = (LinearLayout) findViewById(R.id.ll_registertwo_all);
		registertwo_back_ib = (ImageButton) findViewById(R.id.registertwo_back_ib);
		registertwo_back_ib.setOnClickListener(this);
		iv_onesize_photo = (ImageView) findViewById(R.id.iv_onesize_photo);
		iv_onesize_photo.setOnClickListener(this);
		btn_registertwo_submit = (Button) findViewById(R.id.btn_registertwo_submit);
		btn_registertwo_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == registertwo_back_ib) {
			finish();
		} else if (v == iv_onesize_photo) {
			final SelectPicturePopup spp = new SelectPicturePopup(RegisterTwoActivity.this);
			spp.showPopup(ll_registertwo_all);
			spp.setOnClickFlagDialogListener(new SelectPicturePopup.OnClickFlagDialogListener() {
				@Override
				public void getFlag(int flag) {
					// Flag 0 is the camera and 1 is the gallery; any other flag leaves the popup
					// open.
					if (flag == 0) {
						spp.dismiss();
						autoObtainCameraPermission();
					} else if (flag == 1) {
						spp.dismiss();
						PhotoUtils.openPic(RegisterTwoActivity.this, CODE_GALLERY_REQUEST);
					}
				}
			});
		} else if (v == btn_registertwo_submit) {
			submit();
		}
	}

	private void autoObtainCameraPermission() {
		// Below Android M the permission is granted at install, so the picture is taken at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSIONS_REQUEST_CODE);
		} else {
			takePicture();
		}
	}

	private void takePicture() {
		imageUri = Uri.fromFile(fileUri);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			imageUri = FileProvider.getUriForFile(this, "com.sylarix.EInsurance.fileprovider", fileUri);
		}
		PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == CAMERA_PERMISSIONS_REQUEST_CODE) {
			// If the request was cancelled, grantResults is empty, and that is treated like a
			// denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePicture();
			} else {
				ToastUtils.showShort(this, "请允许打开相机！！");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, shots and crops change nothing; any earlier photo stays.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case CODE_GALLERY_REQUEST:
				if (data != null && data.getData() != null) {
					// The crop result is read back from fileCropUri when CODE_RESULT_REQUEST
					// returns.
					cropImageUri = Uri.fromFile(fileCropUri);
					PhotoUtils.cropImageUri(this, data.getData(), cropImageUri, ASPECT_X, ASPECT_Y, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
				}
				break;
			case CODE_CAMERA_REQUEST:
				// On Q, PhotoUtils keeps the Uri the camera wrote to in mCameraUri, and that
				// replaces imageUri.
				if (isAndroidQ && PhotoUtils.mCameraUri != null) {
					imageUri = PhotoUtils.mCameraUri;
				}
				cropImageUri = Uri.fromFile(fileCropUri);
				PhotoUtils.cropImageUri(this, imageUri, cropImageUri, ASPECT_X, ASPECT_Y, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
				break;
			case CODE_RESULT_REQUEST:
				Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
				if (bitmap != null) {
					iv_onesize_photo.setImageBitmap(bitmap);
					// Each crop replaces photoFile. If the save fails it becomes null, and submit
					// then asks for a photo again.
					photoFile = saveBitmap(bitmap);
				}
				break;
		}
	}

	private File saveBitmap(Bitmap bitmap) {
		// The millisecond timestamp gives each save its own file next to the crop.
		File file = new File(fileCropUri.getParentFile(), "onesize_" + new Date().getTime() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so Bitmap.compress ignores the quality value of 90.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void submit() {
		if (photoFile == null) {
			Toast.makeText(this, "请先上传一寸照片", Toast.LENGTH_SHORT).show();
			return;
		}
		// Blocks further submits until the upload or the registration ends; each outcome below
		// makes the button clickable again.
		btn_registertwo_submit.setClickable(false);
		// The object key is "/" plus the current milliseconds, so every upload gets a new name.
		upfile("/" + new Date().getTime() + ".png", photoFile.getAbsolutePath());
	}

	/** Uploads the photo to COS; the answer comes back through mHandler on the main thread. */
	private void upfile(String name, String path) {
		String bucket = "YOUR_BUCKET";
		PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, name, path);
		// The listener is called off the main thread, so it only posts messages and touches no
		// views.
		cosXmlService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
			@Override
			public void onSuccess(CosXmlRequest request, CosXmlResult result) {
				Message msg = mHandler.obtainMessage(MSG_UPLOADED, result.accessUrl);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
				mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
			}
		});
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may update
	 * views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPLOADED) {
				String accessUrl = (String) msg.obj;
				// COS answers the address without a scheme, as for the head portrait.
				registerPhoto(accessUrl.contains("://") ? accessUrl : "http://" + accessUrl);
			} else if (msg.what == MSG_UPLOAD_FAILED) {
				btn_registertwo_submit.setClickable(true);
				Toast.makeText(RegisterTwoActivity.this, "照片上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void registerPhoto(String photoUrl) {
		// If a registration is still running, the button is freed and no new task is started.
		if (agentPhotoRegisterTask == null || agentPhotoRegisterTask.getStatus() != AsyncTask.Status.RUNNING) {
			agentPhotoRegisterTask = new AgentPhotoRegisterTask(this);
			agentPhotoRegisterTask.setMUrl("agentPhotoRegister");
			agentPhotoRegisterTask.setAgentCode(agentCode);
			agentPhotoRegisterTask.setOneSizePhoto(photoUrl);
			// The upload may end after the screen was left: no progress dialog then.
			agentPhotoRegisterTask.setShowProgressDialog(!isFinishing());
			agentPhotoRegisterTask.setCallback(this);
			agentPhotoRegisterTask.execute();
		} else {
			btn_registertwo_submit.setClickable(true);
		}
	}

	@Override
	public void onSuccess(CommonTask task) {
		if (task instanceof AgentPhotoRegisterTask) {
			btn_registertwo_submit.setClickable(true);
			String msg = agentPhotoRegisterTask.getResultMsg();
			if (msg != null && !"".equals(msg)) {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
			String code = agentPhotoRegisterTask.getResultCode();
			// 10000 (success) and 10011 (submitted) finish the registration.
			if ("10000".equals(code) || "10011".equals(code)) {
				startActivity(new Intent(this, RegistSuccessActivity.class));
				finish();
			}
		}
	}

	@Override
	public void onFail(CommonTask task, Exception e) {
		if (task instanceof AgentPhotoRegisterTask) {
			btn_registertwo_submit.setClickable(true);
			Toast.makeText(this, "提交失败！", Toast.LENGTH_SHORT).show();
		}
	}
}
