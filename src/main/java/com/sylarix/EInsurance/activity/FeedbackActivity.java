/*
 * Runs the feedback screen: onCreate loads the feedback types, and onSuccess turns each returned
 * tag into a radio button, with the first one checked. Pictures picked from the gallery are copied
 * to local paths in imagePaths, and showImages draws them into the three thumbnails. A tap on a
 * thumbnail drops that picture. submit checks for text and an agent code, then hands a
 * FeedbackTask the checked type code and the paths joined with ";". The screen closes only when
 * the reply's resultCode is 10000; any other reply keeps the text and pictures in place.
 */
package com.sylarix.EInsurance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.Tag;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetFeedbackTypeTask;
import com.sylarix.EInsurance.util.PhotoUtils;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈: a feedback type (from GetFeedbackTypeTask), the text and up to three pictures from the
 * gallery. The feedback is posted as a multipart form (parts types, content, agentCode and one
 * imgUrls part per picture) through CommonTask.initHttpClientFiles; that helper needs at least
 * one file, so feedback without pictures goes through initHttpClient with the same fields.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback {
	/**
	 * Request code for the gallery pick; onActivityResult only acts on results carrying it.
	 */
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	/**
	 * Equals the number of thumbnail views in ivImages; showImages hides the add link once this
	 * many pictures are held.
	 */
	private static final int MAX_IMAGES = 3;

	private ImageButton feedback_back_ib;
	private RadioGroup rg_feedback_type;
	private EditText et_feedback_content;
	private ImageView[] ivImages;
	private TextView tv_feedback_addimg;
	private Button btn_feedback_submit;

	/**
	 * Tag at index i backs the radio button with id i + 1; replaced wholesale when the types
	 * arrive.
	 */
	private List<Tag> tags = new ArrayList<Tag>();
	/** Local copies of the chosen pictures, in the order of the thumbnails. */
	private List<String> imagePaths = new ArrayList<String>();

	/**
	 * Kept so that a new request is started only when the previous one is not RUNNING.
	 */
	private GetFeedbackTypeTask getFeedbackTypeTask;
	private FeedbackTask feedbackTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		getFeedbackType();
	}

	private void initView() {
		feedback_back_ib = (ImageButton) findViewById(R.id.feedback_back_ib);
		feedback_back_ib.setOnClickListener(this);
		rg_feedback_type = (RadioGroup) findViewById(R.id.rg_feedback_type);
		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
		ivImages = new ImageView[]{(ImageView) findViewById(R.id.iv_feedback_img1),
				(ImageView) findViewById(R.id.iv_feedback_img2), (ImageView) findViewById(R.id.iv_feedback_img3)};
		for (ImageView iv : ivImages) {
			iv.setOnClickListener(this);
		}
		tv_feedback_addimg = (TextView) findViewById(R.id.tv_feedback_addimg);
		tv_feedback_addimg.setOnClickListener(this);
		btn_feedback_submit = (Button) findViewById(R.id.btn_feedback_submit);
		btn_feedback_submit.setOnClickListener(this);
		showImages();
	}

	/** 获取反馈类型 */
	private void getFeedbackType() {
		// A finished AsyncTask cannot execute twice, so each load builds a new task; while one
		// runs, a second call does nothing.
		if (getFeedbackTypeTask == null || getFeedbackTypeTask.getStatus() != AsyncTask.Status.RUNNING) {
			getFeedbackTypeTask = new GetFeedbackTypeTask(this);
			getFeedbackTypeTask.setMUrl("getFeedbackType");
			getFeedbackTypeTask.setTagType("FEEDBACK");
			getFeedbackTypeTask.setPcode("");
			getFeedbackTypeTask.setShowProgressDialog(false);
			getFeedbackTypeTask.setCallback(this);
			getFeedbackTypeTask.execute();
		}
	}

	private void showTypes() {
		// Clearing first keeps a repeated load from adding a second set of buttons.
		rg_feedback_type.removeAllViews();
		for (int i = 0; i < tags.size(); i++) {
			RadioButton rb = new RadioButton(this);
			// Ids start at 1, so checkedType can tell them apart from the -1 the group reports
			// when nothing is checked. For example, with types [A, B] and B checked, the id is 2
			// and tags.get(1) is read.
			rb.setId(i + 1);
			rb.setText(tagValue(tags.get(i), "tagName"));
			rg_feedback_type.addView(rb);
		}
		if (tags.size() > 0) {
			rg_feedback_type.check(1);
		}
	}

	/** The code of the checked type, "" when none is checked. */
	private String checkedType() {
		int id = rg_feedback_type.getCheckedRadioButtonId();
		// Also rejects an id left over from an earlier, longer list of tags.
		if (id >= 1 && id <= tags.size()) {
			return tagValue(tags.get(id - 1), "tagCode");
		}
		return "";
	}

	/**
	 * A field of a feedback tag. bean.Tag only has setters (nothing else reads it), so its fields are
	 * read through its JSON form.
	 */
	private static String tagValue(Tag tag, String field) {
		// Gson names the JSON members after the Tag fields, so field must be a Java field name of
		// Tag. Gson leaves out null fields by default, which is why a missing member is read as
		// "".
		JsonElement value = new Gson().toJsonTree(tag).getAsJsonObject().get(field);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private void showImages() {
		// Slots past the last picture are cleared and hidden, so removing a picture leaves no
		// stale thumbnail behind.
		for (int i = 0; i < ivImages.length; i++) {
			if (i < imagePaths.size()) {
				ivImages[i].setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(i)));
				ivImages[i].setVisibility(View.VISIBLE);
			} else {
				ivImages[i].setImageDrawable(null);
				ivImages[i].setVisibility(View.GONE);
			}
		}
		tv_feedback_addimg.setVisibility(imagePaths.size() < MAX_IMAGES ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == feedback_back_ib) {
			finish();
		} else if (v == tv_feedback_addimg) {
			if (imagePaths.size() >= MAX_IMAGES) {
				Toast.makeText(this, "最多上传" + MAX_IMAGES + "张图片", Toast.LENGTH_SHORT).show();
			} else {
				PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
			}
		} else if (v == btn_feedback_submit) {
			submit();
		} else {
			// A tap on a thumbnail removes that picture.
			for (int i = 0; i < ivImages.length; i++) {
				// The index check skips hidden slots. Removing shifts later pictures left: with
				// [p1, p2, p3], tapping the second slot leaves [p1, p3] and hides the third view.
				if (v == ivImages[i] && i < imagePaths.size()) {
					imagePaths.remove(i);
					showImages();
					break;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result is ignored.
		if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// The picture is copied to a local file, because the task uploads files by path; a
			// null result means the copy failed and nothing is added.
			String path = PhotoUtils.copyToCache(this, data.getData(), "feedback_");
			if (path == null) {
				Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
			} else {
				imagePaths.add(path);
				showImages();
			}
		}
	}


	private void submit() {
		String content = et_feedback_content.getText().toString().trim();
		if ("".equals(content)) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		String agentCode = ProfileManager.getInstance().getAgentCode(this);
		// Without a logged-in agent, nothing is sent and the login dialog is shown instead.
		if (agentCode == null || "".equals(agentCode)) {
			userLoginDialog();
			return;
		}
		if (feedbackTask == null || feedbackTask.getStatus() != AsyncTask.Status.RUNNING) {
			// Joins paths with ";". For example, "a.jpg" and "b.jpg" give "a.jpg;b.jpg"; no
			// pictures give "", which sends the form without files.
			StringBuilder files = new StringBuilder();
			for (String path : imagePaths) {
				if (files.length() > 0) {
					files.append(";");
				}
				files.append(path);
			}
			feedbackTask = new FeedbackTask(this);
			feedbackTask.setMUrl("saveFeedback");
			// This is "" when the types failed to load or none is checked.
			feedbackTask.types = checkedType();
			feedbackTask.content = content;
			feedbackTask.agentCode = agentCode;
			feedbackTask.files = files.toString();
			feedbackTask.setShowProgressDialog(true);
			feedbackTask.setCallback(this);
			feedbackTask.execute();
		}
	}

	@Override
	public void onSuccess(CommonTask task) {
		if (task instanceof GetFeedbackTypeTask) {
			// A null list becomes empty, so showTypes just clears the group.
			tags = getFeedbackTypeTask.getrList() == null ? new ArrayList<Tag>() : getFeedbackTypeTask.getrList();
			showTypes();
		} else if (task instanceof FeedbackTask) {
			String msg = feedbackTask.getResultMsg();
			// onSuccess only means the reply was read; whether the feedback was accepted is in
			// resultCode.
			if (!"10000".equals(feedbackTask.getResultCode())) {
				// The server refused the feedback: the screen stays open with the text and pictures.
				Toast.makeText(this, msg == null || "".equals(msg) ? "提交反馈失败" : msg, Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(this, msg == null || "".equals(msg) ? "提交成功，感谢您的反馈" : msg, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onFail(CommonTask task, Exception e) {
		if (task instanceof GetFeedbackTypeTask) {
			Toast.makeText(this, "获取反馈类型失败", Toast.LENGTH_SHORT).show();
		} else if (task instanceof FeedbackTask) {
			Toast.makeText(this, "提交反馈失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts one feedback: types, content, agentCode and the pictures (";"-separated local paths)
	 * as imgUrls parts. Keeps the code, result code and message of the reply.
	 */
	static class FeedbackTask extends CommonTask {
		/**
		 * Filled in by submit before execute and read in process on the worker thread.
		 */
		String types;
		String content;
		String agentCode;
		String files;
		private String rCode;
		private String resultCode;
		private String resultMsg;

		FeedbackTask(Context context) {
			super(context);
		}

		public String getrCode() {
			return rCode;
		}

		public String getResultCode() {
			return resultCode;
		}

		/** The message mapped from the result code, else the server's own message. */
		public String getResultMsg() {
			// A message that CommonTask maps from the code takes precedence; when there is none,
			// the server's resultMsg is returned.
			String msg = getResultMsgByCode(resultCode);
			return msg == null || "".equals(msg) ? resultMsg : msg;
		}

		@Override
		protected void process(String url) throws ClientProtocolException, IOException, JSONException {
			Map<String, String> param = new HashMap<String, String>();
			param.put("types", types);
			param.put("content", content);
			param.put("agentCode", agentCode);
			String session = ProfileManager.getInstance().getSession(mContext);
			String result;
			// Multipart is only used when there are paths, because initHttpClientFiles needs at
			// least one file.
			if (files != null && !"".equals(files)) {
				param.put("files", files);
				result = initHttpClientFiles(url, param, session);
			} else {
				result = initHttpClient(url, param, session);
			}
			System.out.println(result);
			// A reply that cannot be read (null after a transport error) fails the task.
			JSONObject json = getJSON(result);
			// A missing code, res, resultCode or resultMsg throws JSONException, which fails the
			// task and leads to onFail.
			rCode = json.getString("code");
			JSONObject res = getJSON(json.getString("res"));
			resultCode = res.getString("resultCode");
			resultMsg = res.getString("resultMsg");
		}
	}
}
