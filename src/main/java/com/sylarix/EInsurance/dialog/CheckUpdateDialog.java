/*
 * Offers an app update in a full-screen dialog that shows the given release notes, and on
 * confirmation downloads and installs the package at the given address. Choosing no just cancels
 * the dialog. Choosing yes cancels it, and then downLoadApk shows a horizontal progress dialog and
 * starts a worker thread. That thread fetches the file through DownLoadManager, waits, and hands
 * the file to installApk, which opens the system package installer. A failure anywhere in the
 * thread closes the progress dialog and posts a short toast to the main thread.
 */
package com.sylarix.EInsurance.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.manager.DownLoadManager;

import java.io.File;

public class CheckUpdateDialog extends Dialog implements
		android.view.View.OnClickListener {

	private View customView;
	private Button no_btn, yes_btn;
	private String content, url;
	private Context context;
	private TextView check_update_content_tv;

	public CheckUpdateDialog(Context context,
			String content, String url) {
		super(context, R.style.FullScreenDialog);
		this.content = content;
		this.context = context;
		this.url = url;
		customView = LayoutInflater.from(context).inflate(
				R.layout.dialog_check_update, null);
		no_btn = (Button) customView.findViewById(R.id.no_btn);
		yes_btn = (Button) customView.findViewById(R.id.yes_btn);
		no_btn.setOnClickListener(this);
		yes_btn.setOnClickListener(this);
		check_update_content_tv = (TextView) customView
				.findViewById(R.id.check_update_content_tv);
		check_update_content_tv.setText(content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(customView);
	}

	@Override
	public void onClick(View v) {
		// Both buttons cancel this dialog first, and only yes_btn goes on to the download. The
		// progress dialog is built on the outer context, so it appears after this one is gone.
		switch (v.getId()) {
		case R.id.no_btn:
			cancel();
			break;

		case R.id.yes_btn:
			cancel();
			downLoadApk(url);
			break;
		}

	}

	protected void installApk(File file) {
	        Intent intent = new Intent();
	        // 执行动作
	        intent.setAction(Intent.ACTION_VIEW);
	        // 执行的数据类型
	        // From Android 7 a file:// address may not leave the app: the installer is handed the
	        // file through the app's FileProvider.
	        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
	                ? FileProvider.getUriForFile(context, "com.sylarix.EInsurance.fileprovider", file)
	                : Uri.fromFile(file),
	        "application/vnd.android.package-archive");
	        // Lets the installer read the content Uri handed out by FileProvider. Without it, on
	        // Android 7 and later the installer could not open the file.
	        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        context.startActivity(intent);
	    }
	 
	 protected void downLoadApk(final String mUrl) {
	        final ProgressDialog pd;    //进度条对话框
	        // Created and shown on the calling thread, then passed to DownLoadManager together
	        // with the address.
	        pd = new ProgressDialog(context);
	        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);		                                               
	        pd.setMessage("正在下载更新");
	        pd.show();                                                                               
	        new Thread(){
	                                                                                                   
	            @Override              
	            public void run() {
	                try {
	                    File file = DownLoadManager.getApkFromServer(context, mUrl, pd);
	                    // Pauses the worker for 3000 ms after the download returns and before the
	                    // installer is launched.
	                    sleep(3000);                                                                     
	                    installApk(file);                                  
	                    pd.dismiss(); //结束掉进度条对话框              
	                } catch (Exception e) { 		                                                                                                   
	                    e.printStackTrace();      
	                    // A failed download or install closes the progress bar and says so.
	                    pd.dismiss();
	                    // Showing a Toast needs a thread with a Looper, so the message is posted
	                    // to the main thread instead of being shown from this worker thread.
	                    new Handler(Looper.getMainLooper()).post(new Runnable() {
	                        @Override
	                        public void run() {
	                            Toast.makeText(context, "下载更新失败", Toast.LENGTH_SHORT).show();
	                        }
	                    });
	                }                                                                                    
	            }          
	        }.start();                                     
	    } 

}
