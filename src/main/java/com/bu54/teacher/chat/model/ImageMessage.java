/*
 * Builds image chat messages for sending and renders sent or received images in a chat list row.
 * showMessage picks a local or remote source and hands it to showImageView, which reuses a cached
 * thumbnail or starts a LoadImageTask. showStatus turns the message's send status into progress,
 * error and spinner visibility. While a send is in progress it polls progress on a 500 ms timer
 * kept in the timers map under the message id. getThumb separately decodes a downsampled,
 * EXIF-rotated bitmap from a file.
 */
package com.bu54.teacher.chat.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.MessageAdapter;
import com.bu54.teacher.chat.activity.ShowBigImage;
import com.bu54.teacher.chat.task.LoadImageTask;
import com.bu54.teacher.chat.utils.ImageCache;
import com.bu54.teacher.chat.utils.ImageUtils;
import com.bu54.teacher.chat.utils.SmileUtils;
import com.bu54.teacher.util.LogUtil;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.tencent.TIMImage;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

//下载图片,显示
public class ImageMessage extends Bu54Message {
	private boolean isDownloading;

	private static final String TAG = "ImageMessage";

	public ImageMessage(EMMessage message) {
		this.message = message;
	}

	public ImageMessage(String filePath) {
		this(filePath, false);
	}

	public ImageMessage(String filePath, boolean sendOriginalImage) {
	}

	/**
	 * Creates an outgoing image message: the file becomes the body, secondaryTo is the receiver,
	 * and the remaining fields go to setAttributes as message attributes.
	 */
	public ImageMessage(String filePath, String secondaryTo,
			int chatType, String from, String userNick, String avatar,
			int grade) {
		message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.setReceipt(secondaryTo);
		ImageMessageBody body = new ImageMessageBody(new File(filePath));
		message.addBody(body);
		setAttributes(chatType, userNick, from, avatar, grade);
		
	}

	@Override
	public void showMessage(final Activity act,
			final MessageAdapter adapter, final MessageAdapter.ViewHolder holder) {
		// Sent images are shown from the local file path; received ones depend on download status.
		if (isSelf()) {
			//得到此条显示信息
			ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
			//读取缩略图
			String filePath = imgBody.getLocalUrl();
			// When the local original exists, no remote directory is passed, so a tap opens the
			// file directly. Otherwise "chat/image/" is passed as the remote directory for the
			// viewer to fetch from.
			if(filePath  != null && new File(filePath).exists())
			{
				showImageView(act, ImageUtils
						.getThumbnailImagePath(filePath), holder.iv, filePath,
						null);
			}
			else
			{
				showImageView(act, ImageUtils
						.getThumbnailImagePath(filePath), holder.iv, filePath,
						"chat/image/");
			}
			// 显示正常显示信息的状态
			showStatus(act, adapter, holder);
		}
		else {
			// A download still in progress shows the placeholder and delegates progress display to
			// showDownloadImageProgress.
			if (message.status == EMMessage.Status.INPROGRESS) {
				holder.iv.setImageResource(R.drawable.default_image);
				// form asynchronous download image to show image
				showDownloadImageProgress(act, adapter, holder);

			} else {
				holder.pb.setVisibility(View.GONE);
				holder.tv.setVisibility(View.GONE);
				holder.iv.setImageResource(R.drawable.default_image);
				// process as asynchronous download image to show image
				ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
				// Paths are derived from the remote URL, but only when a local URL has been
				// assigned; without one the row keeps the placeholder image.
				if (imgBody.getLocalUrl() != null) {
					String fullSizeRemoteUrl = ImageUtils
							.getImagePath(imgBody.getRemoteUrl());
					// thumb size url
					String thumbSizeRemoteUrl = ImageUtils
							.getThumbnailImagePath(imgBody.getRemoteUrl());
					showImageView(act, thumbSizeRemoteUrl, holder.iv,
							fullSizeRemoteUrl, imgBody.getRemoteUrl());
				}

			}

		}
	}

	@Override
	public void showStatus(Activity act,
			final MessageAdapter adapter, final MessageAdapter.ViewHolder holder) {
		// 显示正常显示信息的状态
		switch (message.status) {
		case SUCCESS:
			holder.pb.setVisibility(View.GONE);
			holder.tv.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.GONE);
			break;
		case FAIL:
			holder.pb.setVisibility(View.GONE);
			holder.tv.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.VISIBLE);
			break;
		case INPROGRESS:
			holder.staus_iv.setVisibility(View.GONE);
			holder.pb.setVisibility(View.VISIBLE);
			holder.tv.setVisibility(View.VISIBLE);
			
			//防止定时器快速启动多个定时任务，造成更新进度过快
			if (timers.containsKey(message.getMsgId())) {
				return;
			}
			// set a timer to change progress
			final Timer timer = new Timer();
			timers.put(message.getMsgId(), timer);
			// Starts at once and repeats every 500 ms. Each tick hops to the UI thread because the
			// views may only be touched there. The tick copies message.progress into the text as a
			// percentage and cancels the timer once the status reaches SUCCESS or FAIL.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.pb.setVisibility(View.VISIBLE);
							holder.tv.setVisibility(View.VISIBLE);
							holder.tv.setText(message.progress + "%");
							if (message.status==EMMessage.Status.SUCCESS) {
								holder.pb.setVisibility(View.GONE);
								holder.tv.setVisibility(View.GONE);
								timer.cancel();
							} else if (message.status==EMMessage.Status.FAIL) {
								holder.pb.setVisibility(View.GONE);
								holder.tv.setVisibility(View.GONE);
								holder.staus_iv.setVisibility(View.VISIBLE);
								Toast.makeText(act,
										act.getString(R.string.send_fail) + act.getString(R.string.connect_failuer_toast),
										Toast.LENGTH_SHORT).show();
								timer.cancel();
							}
						}
					});
				}
			}, 0, 500);
			break;
		default:
			// Any status other than SUCCESS, FAIL or INPROGRESS starts the actual send.
			sendPictureMessage(act, holder);
		}
	}

	/**
	 * load image into image view
	 * 
	 * @param thumbernailPath
	 * @param iv
	 * @param originalPath
	 * @return always true
	 */
	private boolean showImageView(final Activity act,final String thumbernailPath, final ImageView iv,
			final String originalPath, final String remoteDir) {
		// Returns true on both paths. On a cache hit the thumbnail is shown at once and a click
		// handler is attached; on a miss the work is handed to LoadImageTask, passing this message
		// so the task can finish the same job asynchronously.
		LogUtil.d("###", "local = "+originalPath + " remote: "+remoteDir);
		// first check if the thumbnail image already loaded into cache
		Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
		if (bitmap != null) {
			// thumbnail image is already loaded, reuse the drawable
			iv.setImageBitmap(bitmap);
			iv.setClickable(true);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.err.println("image view on click");
					Intent intent = new Intent(act,
							ShowBigImage.class);
					// The full-size viewer gets either a file URI when the original is on disk, or
					// the body's secret plus remotePath so it can download the image first.
					File file =new File(originalPath);
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						intent.putExtra("uri", uri);
						System.err.println("here need to check why download everytime");
					} else {
						// The local full size pic does not exist yet.
						// ShowBigImage needs to download it from the server
						// first
						intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
						intent.putExtra("remotepath", remoteDir);
					}
					act.startActivity(intent);
				}
			});
			return true;
		} else {
			new LoadImageTask().execute(thumbernailPath, originalPath, remoteDir, iv, act, ImageMessage.this);
		}
		return true;
	}

	/**
	 * Returns a bitmap whose longer side is roughly 198 px or more, rotated to match the EXIF
	 * orientation, or null if the EXIF data cannot be read.
	 */
	private Bitmap getThumb(String localPath) {
		// 设置了inJustDecodeBounds为true之后就可以得到高和宽了，否则只能得到一个空的bitmap，通过ImageView的setImageBitmap()只能得到设置默认的那个id的图片
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth/outHeight; no pixels are
		// decoded.
		BitmapFactory.decodeFile(localPath, options);
		int width = options.outWidth;
		int height = options.outHeight;
		int thumbnailSize = 198;
		// target size keeping the aspect ratio
		int reqHeight = thumbnailSize;
		int reqWidth;
		// For landscape, width is capped at 198 and height scaled; for portrait or square, height
		// is 198 and width scaled. Example: 4000x3000 gives reqWidth 198 and reqHeight
		// 3000*198/4000 = 148.
		if(width > height){
			reqHeight = height*thumbnailSize / width;
			reqWidth = thumbnailSize;
		}else{
			reqWidth = width*thumbnailSize / height;
		}
		int be;
		if (height <= reqHeight && width <= reqWidth) {
			be = 1;
		} else {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			// largest power of two that keeps both sides above the target
			for (be = 1; halfHeight / be > reqHeight && halfWidth / be > reqWidth; be *= 2) {
			}
		}
		try {
			// 设置加载图片的尺寸
			options.inSampleSize = be;
			// inJustDecodeBounds设置为true的时候是不能对图片进行大小的修改的。
			options.inJustDecodeBounds = false;
			Matrix matrix = new Matrix();
			Bitmap bm = BitmapFactory.decodeFile(localPath, options);
			ExifInterface exif = new ExifInterface(localPath);
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only 90 and 180 degree tags add a rotation; every other orientation value leaves the
			// matrix as identity.
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			}

			// Applies the rotation with filtering, producing a new bitmap from the decoded one.
			return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		} catch (IOException e) {
			return null;
		}
	}

	private void setImageEvent(MessageAdapter.ViewHolder holder, final String localPath, final Context context) {
	}

	private void showThumb(MessageAdapter.ViewHolder holder, String localPath){
	}

	private void navToImageview(TIMImage msg, Context context) {
	}

	@Override
	public Spannable getSummary(Context mContext) {
		return SmileUtils.getSmiledText(mContext, "[图片]");
	}

	@Override
	public String getMessageDigest(Context mContext) {
		if(message == null){
			return "";
		}
		// update UI to show image digest
		ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
		// The digest is the localized "picture" label followed by the image body's file name.
		String digest = getStrng(mContext, R.string.picture)
				+ imgBody.getFileName();
		return digest;
	}

	@Override
	public void save() {
	}
}
