/*
 * Builds drawing-board messages as JSON text and sends them through a SosWebSocketClientService.
 * Each create method writes one object by string appends, with a fresh random UUID as id, a ckey
 * and type naming the message kind, the groupId, a to target and a from name. Each send method
 * builds and sends only when MySelfInfo reports id status 1 and a service is given. Stroke and
 * canvas-size messages share one canvas size taken from the screen height at a 1080:1920 ratio.
 * Image messages embed a base64 PNG from encode. toCurX and toCurY scale received coordinates to
 * the local canvas width and height.
 */
package com.bu54.teacher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.service.SosWebSocketClientService;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class WriteBroadUtil {

	private static final String TAG="WriteBroadUtil";
	
	/**
	 * NO_WRAP keeps the base64 text free of line breaks, so it fits inside a single JSON string
	 * value.
	 */
	public static String encode(Bitmap bitmap) {  
        Log.d(TAG, "bitmap width: "+bitmap.getWidth()+" height: "+bitmap.getHeight());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
        byte[] appicon = baos.toByteArray();// 转为byte数组  
        byte[] temp = Base64.encode(appicon, Base64.NO_WRAP);
        String content = new String(temp);
        
        return content;  
    }  
      
    /**
     * Any exception during decoding is caught and printed, and null is returned, as it is when
     * BitmapFactory cannot read the bytes.
     */
    public static Bitmap decode(String bitmapString) {  
        Bitmap bitmap = null;  
        try {  
                byte[] bitmapArray;  
                bitmapArray = Base64.decode(bitmapString, Base64.DEFAULT);  
                bitmap =  
                BitmapFactory.decodeByteArray(bitmapArray, 0,  
                		bitmapArray.length);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return bitmap;  
    }

	/**
	 * Writes the bitmap as JPEG at quality 90 to bitName.jpg in the external storage root,
	 * replacing any file of that name; IOExceptions are logged and not rethrown.
	 */
	public static void saveBitmap(Bitmap bitmap, String bitName) {
		FileOutputStream fOut;
		try {
			String dir = Environment.getExternalStorageDirectory().getPath();
			String path = dir + "/" + bitName + ".jpg";
			Log.d("bitmapsave", "path is "+path);
			fOut = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut); 
			fOut.close();
			Log.e("bitmapsave", "jpg okay!");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("bitmapsave", "failed: "+e.getMessage());
		}
	}
    
    /**
     * Returns an empty string when points is null or empty.
     */
    public static String createPointsJson(ArrayList<Point> points, String name, String groupId, Context context) {
    	if (points != null && points.size() > 0) {
    		UUID as=UUID.randomUUID();
    		
    		StringBuffer sb=new StringBuffer();
    		sb.append("{\"id\":\"");
    		sb.append(as.toString());
    		sb.append("\",\"ckey\":\"pencil\",");
    		sb.append("\"groupId\":\"");
    		sb.append(groupId);
    		sb.append("\",\"to\":\"group:");
    		sb.append(groupId);
    		sb.append("\",\"from\":\"");
    		sb.append(name);
    		sb.append("\",\"type\":\"points\",\"body\":{\"w\":");
    		
    		int height;
    		int width;
			// On API 19 or later, except Meizu devices, the full screen height is used; otherwise
			// the status bar height is subtracted first. Width keeps a 1080:1920 ratio, so a
			// height of 1776 gives 1776 * 1080 / 1920 = 999.
			if ((Build.VERSION.SDK_INT >= 19)&&(!Build.BRAND.equalsIgnoreCase("Meizu"))) {
				height = (int) (GlobalCache.getInstance().getScreenHeight());
				width = height * 1080 / 1920;
			} else {
				height = (int) (GlobalCache.getInstance().getScreenHeight() - Util.getStatusBarHeight(context));
				width = height * 1080 / 1920;
			}
    		
    		sb.append(width);
    		sb.append(",\"h\":");
    		sb.append(height);
    		sb.append(",\"color\":\"#FF0000\",\"size\":3,");	
    		sb.append("\"x\":");
    		
    		
    		// The first point goes into the top-level x and y fields; only the remaining points go
    		// into the points array.
    		Point point0 = points.get(0);
    		
    		sb.append(point0.x);
    		sb.append(",\"y\":");
    		sb.append(point0.y);
    		sb.append(",\"points\":[");
    		// A single point leaves the array empty, giving "points":[].
    		if (points.size() > 1) {
    			for (int i = 1; i < points.size(); i++) {
    				Point point = points.get(i);
    				sb.append("[");  
    				sb.append(point.x);
    				sb.append(",");
    				sb.append(point.y);
    				// Every pair but the last is followed by a comma, so the array ends without a
    				// trailing comma.
    				if(i == points.size()-1){
    					sb.append("]");
    				}else{
    					sb.append("],");
    				}
					
				}
    		}
    		sb.append("]}}");
    		String json=sb.toString();
    		return json;
		}
    	return "";
    }
    
    /**
     * Returns an empty string for a null bitmap. With cancelLastOperator the ckey becomes cancel,
     * but the image is still sent. A null to is sent as group: followed by groupId.
     */
    public static String createImageJson(Bitmap bitmap, String name, String groupId, String bgImage, String to, boolean cancelLastOperator){
    	if (bitmap != null) {
    		UUID as=UUID.randomUUID(); 
    		
    		StringBuffer sb=new StringBuffer();
    		sb.append("{\"id\":\"");
    		sb.append(as.toString());
    		if(cancelLastOperator){
    			sb.append("\",\"ckey\":\"cancel\",");
    			sb.append("\"groupId\":\"");
    		}else{
    			sb.append("\",\"ckey\":\"img\",");
    			sb.append("\"groupId\":\"");
    		}
    		
    		sb.append(groupId);
    		sb.append("\",\"to\":\"");
    		if(to==null){
    			sb.append("group:");
        		sb.append(groupId);
    		}else{
    			sb.append(to);
    		}
    		sb.append("\",\"from\":\"");
    		sb.append(name);
    		sb.append("\",\"type\":\"img\",\"body\":{");  
    		sb.append("\"x\":\"0\",\"y\":\"0\",");  
    		sb.append("\"image\":\"data:image/png;base64,");
    		sb.append(encode(bitmap)); 
    		// bgImage is added only when non-empty; the quote appended after this closes either
    		// the image string or the bgImage string.
    		if (!TextUtils.isEmpty(bgImage)) {
    			sb.append("\",\"bgImage\":\"");
    			sb.append(bgImage);
			}
    		sb.append("\"");
    		sb.append("}}");
    		String json=sb.toString();
    		return json;
		}
    	
    	return "";
    }
    
    /**
     * Same layout as createImageJson with ckey img, but always addressed to server.
     */
    public static String createImageJsonToServer(Bitmap bitmap, String name, String groupId, String bgImage){
    	if (bitmap != null) {
    		UUID as=UUID.randomUUID(); 
    		
    		StringBuffer sb=new StringBuffer();
    		sb.append("{\"id\":\"");
    		sb.append(as.toString());
			sb.append("\",\"ckey\":\"img\",");
			sb.append("\"groupId\":\"");
    		sb.append(groupId);
    		sb.append("\",\"to\":\"");
        	sb.append("server");
    		sb.append("\",\"from\":\"");
    		sb.append(name);
    		sb.append("\",\"type\":\"img\",\"body\":{");  
    		sb.append("\"x\":\"0\",\"y\":\"0\",");  
    		sb.append("\"image\":\"data:image/png;base64,");
    		sb.append(encode(bitmap)); 
    		if (!TextUtils.isEmpty(bgImage)) {
    			sb.append("\",\"bgImage\":\"");
    			sb.append(bgImage);
			}
    		sb.append("\"");
    		sb.append("}}");
    		String json=sb.toString();
    		return json;
		}
    	
    	return "";
    }
    
    
    /**
     * Builds a ping message to server whose body is the plain string ping rather than an object.
     */
    public static String createHeartJson(String name, String groupId){
    	UUID as=UUID.randomUUID(); 
    	StringBuffer sb=new StringBuffer();
		sb.append("{\"id\":\"");
		sb.append(as.toString());
		sb.append("\",\"ckey\":\"ping\",");
		sb.append("\"groupId\":\"");
		sb.append(groupId);
		sb.append("\",\"to\":\"server\",");
		sb.append("\"from\":\"");
		sb.append(name);
		sb.append("\",\"type\":\"ping\",");
		sb.append("\"body\":\"ping\"");
		sb.append("}");
		String json=sb.toString();
		
		return json;
    }
    
    /**
     * Announces the sender's canvas size as a cmd message. The w and h values come from the same
     * screen-height rule as createPointsJson, so receivers can scale strokes with toCurX and
     * toCurY.
     */
    public static String createParamsJson(String name, String groupId, String to, Context context){
    	UUID as=UUID.randomUUID(); 
		
		StringBuffer sb=new StringBuffer();
		sb.append("{\"id\":\"");
		sb.append(as.toString());
		sb.append("\",\"ckey\":\"canvassize\",");
		sb.append("\"groupId\":\"");
		sb.append(groupId);
		sb.append("\",\"to\":\"");
		if(to==null){
			sb.append("group:");
    		sb.append(groupId);
		}else{
			sb.append(to);
		}
		sb.append("\",\"from\":\"");
		sb.append(name);
		sb.append("\",\"type\":\"cmd\",\"body\":{");
		
		int height;
		int width;
		if ((Build.VERSION.SDK_INT >= 19)&& (!Build.BRAND.equalsIgnoreCase("Meizu"))) {
			height =(int) (GlobalCache.getInstance().getScreenHeight());
			width = height * 1080 / 1920;
		} else {
			height = (int) (GlobalCache.getInstance().getScreenHeight() - Util.getStatusBarHeight(context));
			width = height * 1080 / 1920;
		}
		
		sb.append("\"w\":");
		sb.append(width);
		sb.append(",\"h\":");
		sb.append(height);
		sb.append("}}");
		String json=sb.toString();
		
		return json;
    }
    
    /**
     * A cmd message with ckey clearcontext, addressed to the whole group; it has no body field.
     */
    public static String createClearJson(String name, String groupId){
    	UUID as=UUID.randomUUID(); 
		StringBuffer sb=new StringBuffer();
		sb.append("{\"id\":\"");
		sb.append(as.toString());
		sb.append("\",\"ckey\":\"clearcontext\",");
		sb.append("\"groupId\":\"");
		sb.append(groupId);
		sb.append("\",\"to\":\"group:");
		sb.append(groupId);
		sb.append("\",\"from\":\"");
		sb.append(name);
		sb.append("\",\"type\":\"cmd\"");
		sb.append("}");
		String json=sb.toString();
		
		return json;
    }
    
    
    /**
     * Every send method returns without sending unless MySelfInfo's id status is 1, and also when
     * service is null; nothing reports that a message was dropped.
     */
    public static void sendPointsJson(ArrayList<Point> points, String name, String groupId, SosWebSocketClientService service, Context context){
    	if(MySelfInfo.getInstance().getIdStatus() != 1)
    		return;
    	
    	if(service != null)
    		service.sendData(createPointsJson(points, name, groupId, context));
    }
    
    /**
     * An empty string from createImageJson for a null bitmap is still passed to sendData.
     */
    public static void sendImageJson(Bitmap bitmap, String name, String groupId, String bgImage, String to, boolean cancelLastOperator, SosWebSocketClientService service){
    	if(MySelfInfo.getInstance().getIdStatus() != 1)
    		return;
    	
    	if(service != null)
    		service.sendData(createImageJson(bitmap, name, groupId, bgImage, to, cancelLastOperator));
    }
    
    public static void sendImageJsonToServer(Bitmap bitmap, String name, String groupId, String bgImage, SosWebSocketClientService service){
    	if(MySelfInfo.getInstance().getIdStatus() != 1)
    		return;
    	
    	if(service != null)
    		service.sendData(createImageJsonToServer(bitmap, name, groupId, bgImage));
    }
    
    public static void sendHeartJson(String name, String groupId, SosWebSocketClientService service){
    	if(MySelfInfo.getInstance().getIdStatus() != 1)
    		return;
    	
    	if(service != null)
    		service.sendData(createHeartJson(name, groupId));
    }
    
    public static void sendParamsJson(String name, String groupId, String to, SosWebSocketClientService service, Context context){
    	if(MySelfInfo.getInstance().getIdStatus() != 1)
    		return;
    	
    	if(service != null)
    		service.sendData(createParamsJson(name, groupId, to, context));
    }
    
    public static void sendClearJson(String name, String groupId, SosWebSocketClientService service){
    	if(MySelfInfo.getInstance().getIdStatus() != 1)
    		return;
    	
    	if(service != null)
    		service.sendData(createClearJson(name, groupId));
    }
    
    /**
     * Divides x by width/currentWidth; width 1080, currentWidth 540 and x 300 give a ratio of 2
     * and a result of 150. A zero currentWidth with a positive width makes the ratio infinite, so
     * the result is 0.
     */
    public static int toCurX(int width, int x, int currentWidth){
    	double jiaozhun = (double)width/currentWidth*1.0;
    	return (int) Math.round(x/jiaozhun);
    }
    
    /**
     * Same scaling as toCurX, applied to y with the two heights.
     */
    public static int toCurY(int height, int y, int currentHeight){
    	double jiaozhun = (double)height/currentHeight*1.0;
    	return (int) Math.round(y/jiaozhun);
    }
}
