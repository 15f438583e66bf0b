/*
 * Edits one communication record: a theme, a text, and the list of uploaded attachment addresses
 * kept in files. Each attachment goes to the server as soon as it is picked or recorded, and only
 * the address the server returns is kept, so a save sends only text and addresses. After every
 * change to files, showFiles redraws the image slots, the voice button and the add buttons, which
 * keeps the view in step with the list. Recording runs through a dialog and a repeating handler
 * tick that share the recording flag and start time. Playback holds at most one MediaPlayer at a
 * time.
 */
package com.sylarix.EInsurance.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.CusCommunication;
import com.sylarix.EInsurance.dialog.RecordDialog;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCommunicationTask;
import com.sylarix.EInsurance.req.SetCommunicationTask;
import com.sylarix.EInsurance.req.UpdateCommunicationTask;
import com.sylarix.EInsurance.req.UploadRecordTask;
import com.sylarix.EInsurance.util.AudioRecord;
import com.sylarix.EInsurance.util.LoadImageUtil;
import com.sylarix.EInsurance.util.PhotoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One communication record (沟通记录) with a customer, opened by TalkListActivity for result.
 * Extras: "oper" = "create" with "customerCode", or "oper" = "show" with "id" (the record is
 * loaded with GetCommunicationTask and can be edited).
 * <p>
 * A record has a theme, a text and up to three attachments: pictures from the gallery and one
 * voice note recorded with RecordDialog / AudioRecord. Each attachment is uploaded with
 * UploadRecordTask when it is added; the addresses go ";"-joined into the record's images.
 * Saving (SetCommunicationTask, or UpdateCommunicationTask for a shown record) returns result 111
 * with refresh=Y, on which the list reloads.
 */
public class CreateTalkActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, CommonTask.Callback {
	/**
	 * This result code goes back with refresh=Y only after the server accepts a save.
	 */
	public static final int RESULT_REFRESH = 111;
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	private static final int RECORD_PERMISSIONS_REQUEST_CODE = 0x05;
	/**
	 * The limit counts images and the voice note together; once files holds three, showFiles hides
	 * both add buttons.
	 */
	private static final int MAX_FILES = 3;
	/** Longest voice note in milliseconds; recording stops by itself then. */
	private static final int MAX_RECORD_MS = 60 * 1000;

	private ImageButton createtalk_back_ib;
	private TextView tv_createtalk_title, tv_createtalk_save, tv_talk_date;
	private EditText et_talk_theme, et_talk_content;
	/**
	 * Three fixed slots show the image attachments in order, and a slot without an image is
	 * hidden.
	 */
	private ImageView[] ivImages;
	private TextView tv_talk_addimg, tv_talk_record, tv_talk_voice;

	/**
	 * These are read once from the extras, and each is null when its extra is absent.
	 */
	private String oper, customerCode, id;
	/** Uploaded attachment addresses in the order they were added. */
	private List<String> files = new ArrayList<String>();

	private GetCommunicationTask getCommunicationTask;
	private SetCommunicationTask setCommunicationTask;
	private UpdateCommunicationTask updateCommunicationTask;
	private UploadRecordTask uploadRecordTask;

	private RecordDialog recordDialog;
	private AudioRecord audioRecord;
	/**
	 * startRecording, stopRecording, the tick, the dialog's close button and onDestroy all share
	 * this flag. It stops only a recording that is running, and it ends the tick.
	 */
	private boolean recording = false;
	private long recordStart;
	private Handler recordHandler = new Handler();
	/**
	 * This is non-null only while a voice note loads or plays, and playVoice uses it to switch
	 * between playing and stopping.
	 */
	private MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_talk);
		oper = getIntent().getStringExtra("oper");
		customerCode = getIntent().getStringExtra("customerCode");
		id = getIntent().getStringExtra("id");
		initView();
		if ("show".equals(oper)) {
			getCommunication();
		}
	}

	private void initView() {
		createtalk_back_ib = (ImageButton) findViewById(R.id.createtalk_back_ib);
		createtalk_back_ib.setOnClickListener(this);
		tv_createtalk_title = (TextView) findViewById(R.id.tv_createtalk_title);
		tv_createtalk_title.setText("show".equals(oper) ? "沟通记录" : "新建沟通记录");
		tv_createtalk_save = (TextView) findViewById(R.id.tv_createtalk_save);
		tv_createtalk_save.setOnClickListener(this);
		tv_talk_date = (TextView) findViewById(R.id.tv_talk_date);
		// The date row stays hidden for a new record and appears only when a shown record has a
		// creation date.
		tv_talk_date.setVisibility(View.GONE);
		et_talk_theme = (EditText) findViewById(R.id.et_talk_theme);
		et_talk_content = (EditText) findViewById(R.id.et_talk_content);
		ivImages = new ImageView[]{(ImageView) findViewById(R.id.iv_talk_img1),
				(ImageView) findViewById(R.id.iv_talk_img2), (ImageView) findViewById(R.id.iv_talk_img3)};
		for (ImageView iv : ivImages) {
			iv.setOnClickListener(this);
			iv.setOnLongClickListener(this);
		}
		tv_talk_addimg = (TextView) findViewById(R.id.tv_talk_addimg);
		tv_talk_addimg.setOnClickListener(this);
		tv_talk_record = (TextView) findViewById(R.id.tv_talk_record);
		tv_talk_record.setOnClickListener(this);
		tv_talk_voice = (TextView) findViewById(R.id.tv_talk_voice);
		tv_talk_voice.setOnClickListener(this);
		tv_talk_voice.setOnLongClickListener(this);
		showFiles();
	}

	private static boolean isVoice(String url) {
		// Attachments are told apart only by their address: one ending in .amr, in any case, is
		// the voice note and everything else is an image.
		return url != null && url.toLowerCase().endsWith(".amr");
	}

	/**
	 * Images keep the order of files, so slot i shows the i-th image added.
	 */
	private List<String> images() {
		List<String> l = new ArrayList<String>();
		for (String f : files) {
			if (!isVoice(f)) {
				l.add(f);
			}
		}
		return l;
	}

	private String voice() {
		// Returns the first voice address in files, or null; the record button stays hidden while
		// one exists.
		for (String f : files) {
			if (isVoice(f)) {
				return f;
			}
		}
		return null;
	}

	private void showFiles() {
		List<String> images = images();
		for (int i = 0; i < ivImages.length; i++) {
			if (i < images.size()) {
				ivImages[i].setVisibility(View.VISIBLE);
				LoadImageUtil.displayRoundImage(images.get(i), ivImages[i], this, R.drawable.rect_b5b5b5, 1);
			} else {
				ivImages[i].setVisibility(View.GONE);
			}
		}
		tv_talk_voice.setVisibility(voice() == null ? View.GONE : View.VISIBLE);
		tv_talk_voice.setText("播放录音");
		// With three files both add buttons disappear, and the record button also needs that no
		// voice note exists yet.
		tv_talk_addimg.setVisibility(files.size() < MAX_FILES ? View.VISIBLE : View.GONE);
		tv_talk_record.setVisibility(files.size() < MAX_FILES && voice() == null ? View.VISIBLE : View.GONE);
	}

	/** 查询沟通记录 */
	private void getCommunication() {
		if (getCommunicationTask == null || getCommunicationTask.getStatus() != AsyncTask.Status.RUNNING) {
			getCommunicationTask = new GetCommunicationTask(this);
			getCommunicationTask.setMUrl("getCommunication");
			getCommunicationTask.setId(id);
			getCommunicationTask.setShowProgressDialog(true);
			getCommunicationTask.setCallback(this);
			getCommunicationTask.execute();
		}
	}

	private void showCommunication(CusCommunication c) {
		et_talk_theme.setText(c.getTitle());
		et_talk_content.setText(c.getContent());
		if (c.getCreateDate() != null && !"".equals(c.getCreateDate())) {
			tv_talk_date.setText(c.getCreateDate());
			tv_talk_date.setVisibility(View.VISIBLE);
		}
		// The record's images field replaces the list. It is split on ";", with blank pieces
		// dropped, so "a.jpg;;b.amr" gives two files: an image and a voice note.
		files.clear();
		if (c.getImages() != null) {
			for (String f : c.getImages().split(";")) {
				if (!"".equals(f.trim())) {
					files.add(f.trim());
				}
			}
		}
		showFiles();
	}

	@Override
	public void onClick(View v) {
		if (v == createtalk_back_ib) {
			finish();
		} else if (v == tv_createtalk_save) {
			save();
		} else if (v == tv_talk_addimg) {
			// The picked picture comes back in onActivityResult under CODE_GALLERY_REQUEST.
			PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
		} else if (v == tv_talk_record) {
			checkRecordPermission();
		} else if (v == tv_talk_voice) {
			playVoice();
		} else {
			// Any other click is on an image slot, and tapping a filled slot opens that image full
			// screen.
			List<String> images = images();
			for (int i = 0; i < ivImages.length; i++) {
				if (v == ivImages[i] && i < images.size()) {
					Intent intent = new Intent(this, SingleImageActivity.class);
					intent.putExtra("url", images.get(i));
					startActivity(intent);
				}
			}
		}
	}

	/** A long press on an attachment removes it from the record. */
	@Override
	public boolean onLongClick(View v) {
		if (v == tv_talk_voice) {
			stopVoice();
			// Playback is stopped first so the player does not keep playing the note that is being
			// removed.
			files.remove(voice());
			showFiles();
			return true;
		}
		List<String> images = images();
		for (int i = 0; i < ivImages.length; i++) {
			if (v == ivImages[i] && i < images.size()) {
				// Removing by address deletes the first equal entry in files, so two identical
				// uploads lose one per long press.
				files.remove(images.get(i));
				showFiles();
				return true;
			}
		}
		// Returning false for other views leaves the press unhandled.
		return false;
	}

	private void save() {
		String theme = et_talk_theme.getText().toString().trim();
		String content = et_talk_content.getText().toString().trim();
		// A record needs a theme or a text; attachments alone are not saved.
		if ("".equals(theme) && "".equals(content)) {
			Toast.makeText(this, "请输入沟通内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// Addresses are joined with ";" in the order of files, the same form showCommunication
		// splits on load: two files give "a;b" and none gives an empty text.
		StringBuilder images = new StringBuilder();
		for (String f : files) {
			if (images.length() > 0) {
				images.append(";");
			}
			images.append(f);
		}
		String agentCode = ProfileManager.getInstance().getAgentCode(this);
		// A shown record is updated under its id; otherwise a new record is created for
		// customerCode.
		if ("show".equals(oper)) {
			if (updateCommunicationTask == null || updateCommunicationTask.getStatus() != AsyncTask.Status.RUNNING) {
				updateCommunicationTask = new UpdateCommunicationTask(this);
				updateCommunicationTask.setMUrl("updateCommunication");
				updateCommunicationTask.setId(id);
				updateCommunicationTask.setAgentCode(agentCode);
				updateCommunicationTask.setCustomerCode(customerCode);
				updateCommunicationTask.setCommunicateTheme(theme);
				updateCommunicationTask.setCommunicateContent(content);
				updateCommunicationTask.setImages(images.toString());
				updateCommunicationTask.setShowProgressDialog(true);
				updateCommunicationTask.setCallback(this);
				updateCommunicationTask.execute();
			}
		} else {
			if (setCommunicationTask == null || setCommunicationTask.getStatus() != AsyncTask.Status.RUNNING) {
				setCommunicationTask = new SetCommunicationTask(this);
				setCommunicationTask.setMUrl("setCommunication");
				setCommunicationTask.setAgentCode(agentCode);
				setCommunicationTask.setCustomerCode(customerCode);
				setCommunicationTask.setCommunicateTheme(theme);
				setCommunicationTask.setCommunicateContent(content);
				setCommunicationTask.setImages(images.toString());
				setCommunicationTask.setShowProgressDialog(true);
				setCommunicationTask.setCallback(this);
				setCommunicationTask.execute();
			}
		}
	}

	private void saved(String code, String msg) {
		// In both branches the server's message is preferred over the fixed texts, and any code
		// other than 10000 is treated as a refusal.
		if (!"10000".equals(code)) {
			// The server refused the record: the screen stays open with what was typed.
			Toast.makeText(this, msg == null || "".equals(msg) ? "保存失败" : msg, Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this, msg == null || "".equals(msg) ? "保存成功" : msg, Toast.LENGTH_SHORT).show();
		Intent data = new Intent();
		data.putExtra("refresh", "Y");
		setResult(RESULT_REFRESH, data);
		finish();
	}

	// ---- attachments ----

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result does nothing. The picture is first copied to the
		// cache, and the copy's path is what gets uploaded.
		if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = PhotoUtils.copyToCache(this, data.getData(), "talk_");
			if (path == null) {
				Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
			} else {
				upload(path);
			}
		}
	}


	private void upload(String path) {
		// Only one upload runs at a time. An attachment added meanwhile is not queued but turned
		// away with a toast.
		if (uploadRecordTask == null || uploadRecordTask.getStatus() != AsyncTask.Status.RUNNING) {
			uploadRecordTask = new UploadRecordTask(this);
			uploadRecordTask.setMUrl("uploadRecord");
			uploadRecordTask.setFilePath(path);
			uploadRecordTask.setShowProgressDialog(true);
			uploadRecordTask.setCallback(this);
			uploadRecordTask.execute();
		} else {
			Toast.makeText(this, "正在上传，请稍候", Toast.LENGTH_SHORT).show();
		}
	}

	// ---- voice note ----

	private void checkRecordPermission() {
		// Before Android 6.0 permissions are granted at install, so only newer systems ask at run
		// time, and both recording and storage must be granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
			requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
					RECORD_PERMISSIONS_REQUEST_CODE);
		} else {
			showRecordDialog();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == RECORD_PERMISSIONS_REQUEST_CODE) {
			// An empty result, as when the request is cancelled, counts as denied; otherwise every
			// entry must be granted.
			boolean granted = grantResults.length > 0;
			for (int r : grantResults) {
				granted = granted && r == PackageManager.PERMISSION_GRANTED;
			}
			if (granted) {
				showRecordDialog();
			} else {
				Toast.makeText(this, "请允许录音和存储权限", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showRecordDialog() {
		// A fresh recorder and dialog are built each time, so no state from an earlier recording
		// carries over.
		audioRecord = new AudioRecord(this);
		recordDialog = new RecordDialog(this, R.style.Theme_dialog);
		recordDialog.show();
		// The dialog cannot be cancelled, so it closes only through its own close and save
		// buttons, which handle the recording.
		recordDialog.setCancelable(false);
		resetRecordDialog();
		recordDialog.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == recordDialog.iv_close) {
					// Closing while recording stops the recorder and passes its file to
					// deleteRecord. A finished recording closed without saving is not passed
					// there.
					if (recording) {
						stopRecording();
						audioRecord.deleteRecord(audioRecord.getAudioFile());
					}
					recordDialog.dismiss();
				} else if (v == recordDialog.iv_record) {
					if (recording) {
						stopRecording();
					} else {
						startRecording();
					}
				} else if (v == recordDialog.tv_rerecord) {
					// Re-record passes the current file to deleteRecord and returns the dialog to
					// its start state.
					audioRecord.deleteRecord(audioRecord.getAudioFile());
					resetRecordDialog();
				} else if (v == recordDialog.tv_saverecord) {
					recordDialog.dismiss();
					// The voice note joins files only when the upload answers with an address,
					// through onSuccess.
					upload(audioRecord.getAudioFileName());
				}
			}
		});
	}

	private void resetRecordDialog() {
		recordDialog.setMessage_1("点击开始录音");
		// The limit text comes from MAX_RECORD_MS, so 60,000 ms reads as 60 seconds.
		recordDialog.setMessage_2("最长可录制" + (MAX_RECORD_MS / 1000) + "秒");
		recordDialog.setProgress(0f);
		recordDialog.ll_record.setVisibility(View.VISIBLE);
		recordDialog.ll_dowithrecord.setVisibility(View.GONE);
	}

	private void startRecording() {
		// If the recorder fails to start, the flag and tick stay off and the dialog remains in its
		// start state.
		if (!audioRecord.startRecord()) {
			Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
			return;
		}
		recording = true;
		recordStart = System.currentTimeMillis();
		recordDialog.setMessage_1("正在录音，点击结束");
		// The first tick runs right away and sets the progress to about 0.
		recordHandler.post(recordTick);
	}

	private void stopRecording() {
		// The flag is cleared and the tick removed before the recorder stops, so a pending tick
		// cannot stop it a second time.
		recording = false;
		recordHandler.removeCallbacks(recordTick);
		audioRecord.stopRecord();
		if (recordDialog != null) {
			// Whole seconds, truncated, so 59,999 ms shows 时长59秒.
			long seconds = (System.currentTimeMillis() - recordStart) / 1000;
			recordDialog.setMessage_1("录音完成");
			recordDialog.setMessage_2("时长" + seconds + "秒");
			recordDialog.ll_record.setVisibility(View.GONE);
			recordDialog.ll_dowithrecord.setVisibility(View.VISIBLE);
		}
	}

	/** Moves the progress ring once a second and stops the recording at the limit. */
	private Runnable recordTick = new Runnable() {
		@Override
		public void run() {
			if (!recording) {
				return;
			}
			long elapsed = System.currentTimeMillis() - recordStart;
			// Progress is in percent, so 15,000 ms of 60,000 gives 25. The tick that sees 60,000
			// or more stops the recording at 100 or slightly above.
			recordDialog.setProgress(100f * elapsed / MAX_RECORD_MS);
			if (elapsed >= MAX_RECORD_MS) {
				stopRecording();
			} else {
				// While recording, the tick reposts itself one second later, and removeCallbacks
				// in stopRecording ends the chain.
				recordHandler.postDelayed(this, 1000);
			}
		}
	};

	private void playVoice() {
		String url = voice();
		if (url == null) {
			return;
		}
		// A second tap while a note loads or plays stops it instead of starting another player.
		if (mediaPlayer != null) {
			stopVoice();
			return;
		}
		mediaPlayer = new MediaPlayer();
		try {
			// The voice address is remote, so preparation runs asynchronously and playback starts
			// in onPrepared.
			mediaPlayer.setDataSource(url);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					tv_talk_voice.setText("停止播放");
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopVoice();
				}
			});
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			stopVoice();
			Toast.makeText(this, "播放录音失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopVoice() {
		if (mediaPlayer != null) {
			// release frees the player, and clearing the field lets the next tap create a new one.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		tv_talk_voice.setText("播放录音");
	}

	@Override
	protected void onDestroy() {
		// A running recording is stopped before the dialog is dismissed, so the recorder does not
		// outlive the screen.
		if (recording) {
			stopRecording();
		}
		if (recordDialog != null && recordDialog.isShowing()) {
			recordDialog.dismiss();
		}
		stopVoice();
		super.onDestroy();
	}

	@Override
	public void onSuccess(CommonTask task) {
		// Answers are told apart by comparing the task with the field that holds it.
		if (task == getCommunicationTask) {
			showCommunication(getCommunicationTask.getCusCommunication());
		} else if (task == uploadRecordTask) {
			// Only an address returned by the server becomes an attachment; the local file path
			// never enters files.
			String fileUrl = uploadRecordTask.getFileUrl();
			if (fileUrl != null && !"".equals(fileUrl)) {
				files.add(fileUrl);
				showFiles();
			} else {
				Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
			}
		} else if (task == setCommunicationTask) {
			saved(setCommunicationTask.getResultCode(), setCommunicationTask.getResultMsg());
		} else if (task == updateCommunicationTask) {
			saved(updateCommunicationTask.getResultCode(), updateCommunicationTask.getResultMsg());
		}
	}

	@Override
	public void onFail(CommonTask task, Exception e) {
		// A failed load leaves the form empty, and a failed save keeps the typed text on screen.
		if (task == getCommunicationTask) {
			Toast.makeText(this, "查询沟通记录失败", Toast.LENGTH_SHORT).show();
		} else if (task == uploadRecordTask) {
			Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
		} else if (task == setCommunicationTask || task == updateCommunicationTask) {
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}
}
