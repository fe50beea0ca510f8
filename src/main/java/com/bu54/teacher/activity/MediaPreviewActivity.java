/*
 * Plays the video whose path arrives in EXTRA_PATH on a square surface as wide as the screen, and
 * loops it until any touch closes the screen. The player's life follows the surface:
 * surfaceCreated builds and starts it, and surfaceDestroyed releases it. onDestroy releases it
 * only if it is still held.
 */
package com.bu54.teacher.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.bu54.teacher.R;
import com.bu54.teacher.util.GlobalCache;

public class MediaPreviewActivity extends BaseActivity implements SurfaceHolder.Callback {
	public static final String EXTRA_PATH = "extra_path";

	private MediaPlayer player;

	private SurfaceHolder surfaceHolder;

	private SurfaceView mSurfaceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_preview);

		mSurfaceView = (SurfaceView) findViewById(R.id.surface);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurfaceView
				.getLayoutParams();
		// Width and height both take the screen width, so the view is square; setFixedSize gives
		// the buffer the same square size.
		params.width = GlobalCache.getInstance().getScreenWidth();
		params.height = GlobalCache.getInstance().getScreenWidth();
		mSurfaceView.setLayoutParams(params);
		surfaceHolder = mSurfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setFixedSize(GlobalCache.getInstance().getScreenWidth(),
				GlobalCache.getInstance().getScreenWidth());
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		findViewById(R.id.layout).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the layout finishes the screen; returning false leaves the event
				// unconsumed.
				finish();
				return false;
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setDisplay(surfaceHolder);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Restarting on completion makes playback loop.
				player.start();
			}
		});

		// prepare blocks on the main thread until the file is ready. A null or unreadable path
		// lands in the catch, leaving an idle player that surfaceDestroyed still releases.
		try {
			String path = getIntent().getStringExtra(EXTRA_PATH);
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			player.release();
			// Setting player to null stops onDestroy from releasing it a second time.
			player = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}

}
