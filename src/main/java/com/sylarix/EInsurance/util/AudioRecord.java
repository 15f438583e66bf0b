/*
 * Records microphone audio to a timestamp-named AMR file in an audio folder on external storage,
 * building a new MediaRecorder on each startRecord call. stopRecord ends the recording, and
 * deleteRecord stops it and then removes the file. Both act on the path held in fileName, set by
 * the last start.
 */
package com.sylarix.EInsurance.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class AudioRecord {
	
	//录音文件存储路径
	public static final String FOLD_NAME = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audio";
	private MediaRecorder mRecorder;
	public String fileName;//录音文件名
	private Context context;
		
	public MediaRecorder getmRecorder() {
		return mRecorder;
	}

	public void setmRecorder(MediaRecorder mRecorder) {
		this.mRecorder = mRecorder;
	}
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 创建录音工具
	 * @param context 用于显示提示
	 */
	public AudioRecord(Context context) {
		this.context = context;
	}
	
	/**
	 * 录音需要在此方法中进行
	 */
	public boolean startRecord(){
		boolean result = false;
		try {
            // The setters run in the order MediaRecorder requires: audio source, then output
            // format, then encoder, with the output file set before prepare and start.
            mRecorder = new MediaRecorder();
            //设置麦克风
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			//输出格式
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			//录制格式
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			//创建录音文件
			if(!createAudioFile()){
				Toast.makeText(context, "请检查sd卡安装是否正确！", Toast.LENGTH_SHORT).show();
			}else{
				mRecorder.setOutputFile(fileName);
				mRecorder.prepare();
				mRecorder.start();
				result = true;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// True only after start succeeds; an exception during setup is printed and yields false.
		return result;
	}
	
	/**
	 * 在sd卡上创建录音目录并生成录音文件路径
	 * @return 是否成功
	 */
	private boolean createAudioFile(){
		if(FileOperation.isSDCardExist()){
			File root = new File(FOLD_NAME);
			if(!root.exists()){
				root.mkdirs();
			}
			//文件名以当前时间开头
			long stamp = System.currentTimeMillis();
			String filePath = "/" + String.valueOf(stamp) + "_audio" + ".amr";
			// Concatenating the File uses its path, so fileName becomes the full path later passed
			// to setOutputFile and used by getAudioFile.
			this.fileName =  root + filePath;
			return true;
		}else{
			Toast.makeText(context, "请检查sd卡安装是否正确！", Toast.LENGTH_SHORT).show();
		}
		return false;
	}
	
	/**
	 * 停止录音，并删除文件
	 */
	public void deleteRecord(){
		//关闭录音
		this.stopRecord();
	    //删除
		File audioFile = getAudioFile();
		// Deletes whatever path fileName holds, whether set by the last startRecord or by
		// setFileName.
		audioFile.delete();
	}
	
	/**
	 * 停止录音
	 * @return 是否成功停止
	 */
	public boolean stopRecord() {
		boolean result = false;
		try {
			// Throws NullPointerException if startRecord was never called; runtime exceptions
			// are caught.
			mRecorder.stop();
			//重置
			mRecorder.reset();
			//释放资源
			mRecorder.release();
			// Reached only if stop, reset and release all finish without a runtime exception.
			result = true;
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally{
			if (mRecorder != null){
				mRecorder.release();
			}
		}
		return result;
	}
	
	/**
	 * 删除文件
	 * @param file 要删除的文件
	 */
	public void deleteRecord(File file){
		// Deletes the given file only, without stopping the recorder as the no-argument
		// deleteRecord does.
		file.delete();
	}
	
	/**
	 * 获取录音文件
	 * @return File
	 */
	public File getAudioFile(){
		return new File(this.getAudioFileName());
	}
	
	/**
	 * 获取录音文件名称
	 * @return 文件路径
	 */
	public String getAudioFileName(){
		return this.fileName;
	}
	
}
