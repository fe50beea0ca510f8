/*
 * Static helpers for the music feature: an external-storage check, opening MusicActivity for a
 * result, and building a file name from a URL. It also has play, pause, resume, stop and
 * playing-state calls, each forwarded to the MusicPlayer singleton.
 */
package com.bu54.teacher.music.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.bu54.teacher.music.MusicActivity;

import java.util.UUID;

public class MusicUtils {

	public static final int REQUEST_CODE = 10001;

	public static final String EXTRA_MUSIC = "extra_music";

	private static MusicPlayer mMusicPlayer;

	public static boolean checkSDK(Context mContext) {
		String sDStateString = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only or absent storage returns false after showing a
		// toast.
		if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			Toast.makeText(mContext, "请插入SD卡", Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * 搜索本地歌曲
	 */
	public static void srearchMusic(Activity mContext) {
		Intent mIntent = new Intent(mContext, MusicActivity.class);
		// The chosen result comes back to the caller's onActivityResult with REQUEST_CODE.
		mContext.startActivityForResult(mIntent, REQUEST_CODE);
	}

	/**
	 * 创建文件名称
	 */
	public static String crateFileName(String url) {
		// Takes the text after the last slash: "a/b/song.mp3" gives "song.mp3", a string with no
		// slash is returned whole, and "a/b/" is empty, so a random UUID plus ".mp3" is used.
		String mMusicName = url.substring(url.lastIndexOf("/") + 1);
		if (TextUtils.isEmpty(mMusicName)) {
			mMusicName = UUID.randomUUID() + ".mp3";
		}
		return mMusicName;
	}

	/**
	 *  播放音乐
	 *
	 * @param musicUrl 音乐链接地址
	 */
	public static void play(String musicUrl) {
		// playUrl prepares synchronously, so the caller waits until the source is loaded.
		MusicPlayer.getInstance().playUrl(musicUrl);
	}

	/**
	 * 暂停播放
	 */
	public static void pause() {
		MusicPlayer.getInstance().pause();
	}

	/**
	 * 继续播放
	 */
	public static void resume() {
		// Resumes the current track without reloading it, and resets cutDuration to 0.
		MusicPlayer.getInstance().play();
	}

	/**
	 * 停止播放
	 */
	public static void stop() {
		MusicPlayer.getInstance().stop();
	}

	/**
	 * 判断音乐是否正在播放
	 * @return true 正在播放
	 */
	public static boolean isPlaying(){
		// The player itself says whether it plays, so a paused track is not playing.
		MediaPlayer player = MusicPlayer.getInstance().mediaPlayer;
		return player != null && player.isPlaying();
	}

}
