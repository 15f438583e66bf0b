/*
 * Shows a placeholder screen whose title comes from the "zy_title" extra and whose body is a fixed
 * notice; the back button closes it.
 */
package com.sylarix.EInsurance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylarix.EInsurance.R;

public class DemoActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_demotitle,tv_empty;
	private ImageButton demo_back_ib;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo);
		// The launching Intent must carry extras; getExtras() returns null otherwise and this line
		// throws.
		title=this.getIntent().getExtras().getString("zy_title");
	    initView();
	}

	private void initView() {
		demo_back_ib=(ImageButton)this.findViewById(R.id.demo_back_ib);
		demo_back_ib.setOnClickListener(this);
		tv_demotitle=(TextView)this.findViewById(R.id.tv_demotitle);
		tv_empty=(TextView)this.findViewById(R.id.tv_empty);
		tv_demotitle.setText(title);
		tv_empty.setText("攻城狮正在努力开发中，敬请期待!");
	}
	@Override
	public void onClick(View v) {
		if(v==demo_back_ib){
			finish();
		}
	}

}
