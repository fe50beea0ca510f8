/*
 * Supports a picture flow. startPhotoZoom launches a square crop with request code 2 and asks for
 * the bitmap back in the result. getImageToView reads that bitmap from the "data" extra, saves it
 * as a timestamped JPEG under a directory, and returns it. uploadFile posts a file path with a
 * cert type and the cached token, then reports the result to a Handler as message codes. The
 * methods share no state.
 */
package com.bu54.teacher.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.net.HttpUtils_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class UpImageFileUtil {
	/**
	 * The aspect ratio is fixed at 1:1, while the output size is w by h, so unequal w and h scale
	 * the square crop to a non-square result.
	 */
	public void startPhotoZoom(Activity context,Uri uri, int w,int h) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", w);
		intent.putExtra("outputY", h);		
		intent.putExtra("scale",true);
		// "return-data" makes the crop activity put the bitmap in the "data" extra that
		// getImageToView reads.
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
	
		    
		context.startActivityForResult(intent, 2);
	}
	
	  public static Bitmap getImageToView(Intent data, String local) {
	        Bundle extras = data.getExtras();
	        FileOutputStream fileout =null;
	        if (extras != null) {
	            Bitmap photo = extras.getParcelable("data");
	            new DateFormat();
	            String time="";
	            // The name has one-second resolution, so two saves in the same second get the same
	            // file name and the second overwrites the first.
	            time = DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)).toString();
	            time = time+".jpg";
	            File dir = new File(local);
	            if (!dir.exists()) {
					dir.mkdirs();
				}  
				// local is joined to the name without a separator, so it must end with one. A
				// local of "/pics" would write "/pics<stamp>.jpg" beside the directory rather than
				// inside it.
				String filename = local + time;
				  File p=new File(filename);

					try {
						p.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}

	            Log.d("ddd","---------xiangji-------------"+filename);
			try {
				fileout = new FileOutputStream(filename);
				// Quality 100 is the highest JPEG setting, so file size is largest.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, fileout);

			} catch (FileNotFoundException e) {
				e.printStackTrace();

			}finally{
				// The stream is flushed and closed whenever it was opened, even if compression
				// fails part way.
				if (fileout != null) {
					try {
						fileout.flush();
						fileout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

	            // The returned bitmap is the one taken from the extras, not one read back from the
	            // saved file.
	            return photo;
	        }

	        return null;

	    }

	/**
	 * An empty cert type or path returns at once, so the handler receives no message at all.
	 */
	public static  void uploadFile(final Context context,final Handler handler,final String certType,final String  bitmap_filepath){
		if(TextUtils.isEmpty(certType)||TextUtils.isEmpty(bitmap_filepath))
			return;
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("certType", certType);
		paramMap.put("token", GlobalCache.getInstance().getToken());

		HttpUtils_2.postPic(context, "ubus/services/uploadFile", paramMap,
				bitmap_filepath, new IHttpCallback() {

					@Override
					public void httpCallback(int responseCode, String data) {
						// A 200 reply whose status is "success" and whose data has fileId and path
						// sends 20001 carrying certType. Any other status, a non-200 code, or any
						// exception, including unparseable data, sends 10005. A reply with no
						// status sends 10002 carrying Error_msg. A success status whose data lacks
						// fileId or path sends nothing.
						try {
							JSONObject dataJson = new JSONObject(data);
							if (responseCode == 200) {
								if(dataJson.has("status")){
									if((dataJson.get("status").equals("success"))){
										JSONObject json = dataJson.getJSONObject("data");
										if(json!=null&&json.has("fileId")&&json.has("path")){
											String path = json.getString("path");
											long fileId = json.getLong("fileId");
											// fileId and path are only logged; the message passes
											// on certType alone.
											Log.i("fbb","fileId:"+fileId);
											Log.i("fbb","path:"+path);
											Message msg  = new Message();
											msg.what=20001;
											msg.obj = certType;
											handler.sendMessage(msg);
											return;
										}
									}else{
										handler.sendEmptyMessage(10005);
									}
								}else{
									Message msg  = new Message();
									msg.what=10002;
									msg.obj = dataJson.get("Error_msg");
									handler.sendMessage(msg);
								}
							} else {
								handler.sendEmptyMessage(10005);
							}

						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(10005);
						}

					}
				});
	}
}
