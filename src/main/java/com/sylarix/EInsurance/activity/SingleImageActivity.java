package com.sylarix.EInsurance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.util.LoadImageUtil;

/**
 * Full-screen view of one image of a communication record; the "url" extra is the image address.
 * Tapping the image or back closes the screen.
 */
public class SingleImageActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_image;
	private ImageButton ib_back;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_image);
		url = getIntent().getStringExtra("url");
		initView();
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.singleimage_back_ib);
		ib_back.setOnClickListener(this);
		iv_image = (ImageView) findViewById(R.id.iv_single_image);
		// The image itself also closes the screen, so any tap on the full-screen picture leaves
		// it.
		iv_image.setOnClickListener(this);
		// No rounding; the placeholder shows while loading and when the image cannot be loaded.
		LoadImageUtil.displayRoundImage(url, iv_image, this, R.drawable.rect_b5b5b5, 0);
	}

	@Override
	public void onClick(View v) {
		if (v == ib_back || v == iv_image) {
			finish();
		}
	}
}
