/*
 * Plays an audio file while also keeping its decoded PCM in memory. A background thread starts the
 * AudioPlayer and runs MusicDecoder. Each decoded chunk is copied into a fixed-size ring buffer
 * and is also played. readFrame separately pulls fixed 3528-byte frames from that buffer, wrapping
 * at its end. It returns null once the decoder has reported the end.
 */
package com.bu54.teacher.music.util;

import android.util.Log;

import com.bu54.teacher.live.utils.AudioPlayer;

public class MusicStreamPlayer {

	private static MusicStreamPlayer instance;

	private Thread mPalyThread = null;

	private MusicDecoder decoder = null;

	private AudioPlayer player = null;

	/**
	 * Set by the decoder thread in onFinish and read by readFrame.
	 */
	private boolean finish = false;

	public int totalBufferLength = 4608000;

	public byte[] buffer = new byte[totalBufferLength];

	/**
	 * Counts how many times writing has wrapped back to index 0.
	 */
	public int bufferRepeatNum = 0;

	public int bufferIndex = 0;

	public int totalEncodeSize = 0;

	public static MusicStreamPlayer getInstance() {
		if (instance == null) {
			instance = new MusicStreamPlayer();
		}
		return instance;
	}

	public MusicStreamPlayer() {
		decoder = new MusicDecoder();
		player = new AudioPlayer();
	}

	private void init() {
		finish = false;
		buffer = new byte[totalBufferLength];
		bufferRepeatNum = 0;
		bufferIndex = 0;
		totalEncodeSize = 0;
		readRepeatNum = 0;
		readIndex = 0;
		totalReadSize = 0;
	}

	public void play(String musicPath) {
		// A new thread starts, with the buffer and its counters reset, only if none is alive.
		// Calling play during decoding leaves the running decode and its buffer as they are.
		if (mPalyThread == null || !mPalyThread.isAlive()) {
			init();
			mPalyThread = new Thread(new Runnable() {

				@Override
				public void run() {
					player.startPlayer();
					// decode blocks this thread until the file is done, and the callback below
					// runs on it.
					decoder.decode(musicPath, callback);
				}
			});
			mPalyThread.start();
		}
	}

	/**
	 * Only the AudioPlayer is stopped; the decode thread is not interrupted here.
	 */
	public void stop() {
		player.stopPlayer();
	}

	MusicDecoder.EncodeCallBack callback = new MusicDecoder.EncodeCallBack() {

		@Override
		public void onGetData(byte[] bytes) {
			// A chunk that does not fit restarts at 0 instead of splitting: with bufferIndex
			// 4,607,000 and 4608 bytes, the sum 4,611,608 exceeds 4,608,000, so the chunk goes to
			// 0 and bufferIndex becomes 4608.
			if (bufferIndex + bytes.length <= totalBufferLength) {
				System.arraycopy(bytes, 0, buffer, bufferIndex, bytes.length);
				bufferIndex = bufferIndex + bytes.length;
			} else {
				bufferIndex = 0;
				bufferRepeatNum++;
				System.arraycopy(bytes, 0, buffer, bufferIndex, bytes.length);
				bufferIndex = bufferIndex + bytes.length;
			}
			totalEncodeSize += bytes.length;
			Log.d("bbbbb", "copy |position:" + bufferIndex + "|num:" + bufferRepeatNum + "|lenght:" + bytes.length + "|");
			player.play(bytes, 0, bytes.length);
		}

		@Override
		public void onFinish() {
			finish = true;
		}
	};

	// 缓冲区数据可设定读取的大小,可多可少读取
	public final int readSize = 3528;

	/**
	 * Read-side counterparts of bufferRepeatNum, bufferIndex and totalEncodeSize.
	 */
	public int readRepeatNum = 0;

	public int readIndex = 0;

	public int totalReadSize = 0;

	/**
	 * readIndex is not compared with bufferIndex, so a frame holds whatever bytes are at that
	 * position. A frame crossing the end is split in two: from readIndex 4,606,000, length1 is
	 * 2000 and length2 is 1528, and readIndex becomes 1528.
	 */
	public byte[] readFrame() {
		if (!finish) {
			byte[] frame = new byte[readSize];
			if (readIndex + readSize <= totalBufferLength) {
				System.arraycopy(buffer, readIndex, frame, 0, frame.length);
				readIndex = readIndex + frame.length;
			} else {
				int length1 = totalBufferLength - readIndex;
				int length2 = frame.length - length1;
				Log.d("bbbbbb", "trans1 |position:" + readIndex + "|num:" + readRepeatNum + "|lenght:" + frame.length + "|length1：" + length1
						+ "|length2:" + length2 + "|");
				System.arraycopy(buffer, readIndex, frame, 0, length1);
				// 第一次拷贝完毕，数组的索引位置需要修改
				readIndex = 0;
				readRepeatNum++;
				System.arraycopy(buffer, readIndex, frame, length1, length2); // 第二次拷贝
				readIndex = readIndex + length2;
				Log.d("bbbbbb", "trans2 |position:" + readIndex + "|num:" + readRepeatNum + "|lenght:" + frame.length + "|length1：" + length1
						+ "|length2:" + length2 + "|");
			}
			Log.e("bbbbb", "trans |position:" + readIndex + "|num:" + readRepeatNum + "|lenght:" + frame.length + "|");
			return frame;
		}
		return null;
	}
}
