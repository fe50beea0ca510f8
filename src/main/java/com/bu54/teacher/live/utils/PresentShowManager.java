/*
 * Shows gift presents as animated rows inside a PresentShowView. addPresent queues a present and
 * starts a background loop. Every 500 ms the loop asks the handler to retire rows older than five
 * seconds and, while no number animation is running, hands it one queued present. The handler
 * either adds a new row or, if a row with the same user-and-present tag is visible, adds to its
 * count. Row state lives in view tags: the row tag is the match key, the number text holds the
 * running count, the user name text holds the last-shown time, and the head image marks an exit in
 * progress.
 */
package com.bu54.teacher.live.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.live.model.Present;
import com.bu54.teacher.live.views.customviews.PresentNumberTextView;
import com.bu54.teacher.live.views.customviews.PresentShowView;
import com.bu54.teacher.util.ImageLoader;

import java.util.concurrent.LinkedBlockingQueue;

public class PresentShowManager
{
	private PresentShowView mPresentView;

	private LinkedBlockingQueue<Present> presentQueue;

	private TranslateAnimation inAnimView, inAnimPresent;

	private ScaleAnimation NumberAnim;

	private final int MSG_TYPE_CHECK_REMOVE_GIFTVIEW = 1;

	private final int MSG_TYPE_SHOW_GIFTVIEW= 2;

	private Runnable runnable;

	private boolean closed = false;

	private Thread mMainThread;

	/**
	 * 为true时表示当前没有正在执行的礼物数字引入动画，可以展示下一个礼物
	 */
	private boolean canAddAnimation = true;

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the manager; the manager must be built on the UI thread because every branch here touches
	 * views.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case MSG_TYPE_CHECK_REMOVE_GIFTVIEW:

					checkCanRemoveGiftView();

					break;

				case MSG_TYPE_SHOW_GIFTVIEW:

					final Present present = (Present) msg.obj;

					// Key that ties a row to one user and one present; showOutAnimation clears it
					// so a departing row is never reused.
					String tag = present.getUserId() + present.getPresentId();

					View giftView = mPresentView.findViewWithTag(tag);

					// 如果是没有该用户该礼物的缓存
					// 那么新建view显示出来，并且执行进场动画效果
					if (giftView == null)
					{
						// 如果礼物view个数大于或等于2
						// 那么就要根据时间顺序先让最早的礼物view执行退场动画
						if (mPresentView.getChildCount() >= 2)
						{
							View removeView = getEarliestGiftView();

							showOutAnimation(removeView);
						}

						View view = createGiftView(present, tag);

						// 把礼物view放到mPresentView中
						mPresentView.addView(view);

						showGiftInAnimation(view);
					}
					else
					{

						// 如果是同一用户赠送的同一礼物则显示礼物数量的变化动画效果
						// 设置一下总的数量，然后显示一下数量变化动画

						int number = present.getNumber();

						PresentNumberTextView text = (PresentNumberTextView) giftView.findViewById(R.id.textview_number);

						// The number text's tag holds the running total, e.g. tag 3 plus an
						// incoming 2 shows "X5" and stores 5.
						int finalNum = (Integer) text.getTag() + number;

						text.setText("X" + finalNum);

						text.setTag(finalNum);

						TextView usern = (TextView) giftView.findViewById(R.id.textview_username);

						// Refreshing the timestamp restarts the five-second expiry and makes this
						// row the newer one in getEarliestGiftView.
						usern.setTag(System.currentTimeMillis());

						// NumberAnim's listener, attached in showGiftInAnimation, sets
						// canAddAnimation back to true when this replay ends.
						text.startAnimation(NumberAnim);
					}

					break;
			}
		}

	};

	private void sendMessage(int msgType, Object obj)
	{
		Message msg = new Message();
		msg.what = msgType;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	public PresentShowManager(PresentShowView presentView)
	{

		this.mPresentView = presentView;

		presentQueue = new LinkedBlockingQueue<Present>();

		Bu54Application application = Bu54Application.getInstance();

		Context ctx = application.getApplicationContext();

		inAnimView = (TranslateAnimation) AnimationUtils.loadAnimation(ctx, R.anim.anim_present_view_in);

		inAnimPresent = (TranslateAnimation) AnimationUtils.loadAnimation(ctx, R.anim.anim_present_in);

		NumberAnim = (ScaleAnimation) AnimationUtils.loadAnimation(ctx, R.anim.anim_present_number);

		runnable = new Runnable()
		{

			@Override
			public void run()
			{
				// Only destory ends the loop; each pass sends an expiry check, may hand over one
				// present, then sleeps.
				while (!closed)
				{
					Log.d("bbf", "PresentShowManager loop");

					// 遍历当前展示专用的layout，然后查看当前item所对应的时间差值，
					// 如果大于5s的话就退场
					sendMessage(MSG_TYPE_CHECK_REMOVE_GIFTVIEW, null);

					// 第一步，check当前是否正在进行礼物数字的入场动画。。
					if (canAddAnimation)
					{
						Present present = presentQueue.poll();

						// 第二步如果队列中有礼物消息的话，
						// 那么就发送消息展示该礼物view
						if (present != null)
						{
							Log.d("bbf", "PresentShowManager display present");

							// Cleared before posting so the next pass cannot hand over a second
							// present before the handler runs.
							canAddAnimation = false;

							sendMessage(MSG_TYPE_SHOW_GIFTVIEW, present);
						}
					}

					try
					{
						// An interrupt is only logged; the loop keeps going until closed is set.
						Thread.sleep(500);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * 进场动画
	 * 
	 * @param view
	 */
	private void showGiftInAnimation(View view)
	{
		// Plays in order: the row and its present image slide in, then the count scales, then the
		// gate reopens.
		final PresentNumberTextView presentNum = (PresentNumberTextView) view.findViewById(R.id.textview_number);

		final ImageView present = (ImageView) view.findViewById(R.id.imageview_present);

		// 开启进场动画
		view.startAnimation(inAnimView);

		present.startAnimation(inAnimPresent);

		// The animation objects are shared fields, so each call replaces the listeners set by the
		// previous row.
		inAnimPresent.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				presentNum.startAnimation(NumberAnim);
			}
		});

		NumberAnim.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// 数字动画结束，可以展示下一个礼物
				canAddAnimation = true;
			}
		});
	}

	/**
	 * 获取最早出现的礼物view
	 */
	private View getEarliestGiftView()
	{
		// Compares only the first two children; on equal timestamps the second is returned, e.g.
		// 1000 and 2000 return the first.
		View v1 = mPresentView.getChildAt(0);

		TextView user = (TextView) v1.findViewById(R.id.textview_username);

		long time1 = (Long) user.getTag();

		View v2 = mPresentView.getChildAt(1);

		TextView user2 = (TextView) v2.findViewById(R.id.textview_username);

		long time2 = (Long) user2.getTag();

		if (time1 < time2)
			return v1;

		return v2;
	}

	/**
	 * 主要是检查当前礼物view是否已经显示了五秒，如果大于5s就remove 退场
	 */
	private void checkCanRemoveGiftView()
	{
		int count = mPresentView.getChildCount();

		for (int i = 0; i < count; i++)
		{
			View v = mPresentView.getChildAt(i);

			TextView user = (TextView) v.findViewById(R.id.textview_username);

			// For example, a row last shown at 10000 ms checked at 15200 ms gives 5200 and starts
			// exiting.
			long time = System.currentTimeMillis() - (Long) user.getTag();

			if (time >= 5000)
			{
				ImageView imageview = (ImageView) v.findViewById(R.id.imageview_head);

				Object tag = imageview.getTag();

				// The marker on the head image stops a row still in its exit animation from being
				// sent out again on later passes.
				boolean notPlaying = true;

				if (tag != null && tag instanceof String)
				{

					String str = (String) tag;

					if ("playingOutAnimation".equalsIgnoreCase(str))
					{
						notPlaying = false;
					}

				}

				// 如果没有正在执行退出动画
				if (notPlaying)
				{
					imageview.setTag("playingOutAnimation");

					showOutAnimation(v);
				}
			}
		}
	}

	private void showOutAnimation(final View removeView)
	{
		if (removeView != null)
		{
			Bu54Application application = Bu54Application.getInstance();

			Context ctx = application.getApplicationContext();

			// A fresh animation per call lets each exiting row carry its own listener that removes
			// that exact view.
			Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.anim_present_view_out);

			// An exiting view no longer matches by tag, so a repeat present gets a new view.
			removeView.setTag(null);
			
			animation.setAnimationListener(new Animation.AnimationListener()
			{

				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// 退场动画结束后移除该礼物view
					mPresentView.removeView(removeView);
				}
			});
			
			removeView.startAnimation(animation);
		}
	}

	private View createGiftView(Present present, String tag)
	{
		Bu54Application application = Bu54Application.getInstance();

		Context ctx = application.getApplicationContext();

		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.item_present_show, null);

		// 设置该礼物View的透明度
		view.findViewById(R.id.layout).getBackground().setAlpha(150);

		view.setTag(tag);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = 15;

		view.setLayoutParams(param);

		PresentNumberTextView textview = (PresentNumberTextView) view.findViewById(R.id.textview_number);

		// 各个View对象的状态信息
		textview.setTag(present.getNumber());

		textview.setText("X" + present.getNumber());

		TextView user = (TextView) view.findViewById(R.id.textview_username);

		String userName = present.getUserName();

		// Names longer than seven characters are cut, e.g. "abcdefghij" becomes "abcdefg...".
		if (userName != null && userName.length() > 7)
			userName = userName.substring(0, 7) + "...";

		user.setText(userName);

		// First-shown time, used by the five-second expiry and by getEarliestGiftView.
		user.setTag(System.currentTimeMillis());

		TextView prName = (TextView) view.findViewById(R.id.textview_presentname);

		prName.setText(present.getPresentName());

		ImageView imageview = (ImageView) view.findViewById(R.id.imageview_head);

		ImageLoader.getInstance(ctx).DisplayHeadImage(true, present.getAvatar(), imageview);

		ImageView presentView = (ImageView) view.findViewById(R.id.imageview_present);

		ImageLoader.getInstance(ctx).DisplayImage(true, present.getPresentImag(), presentView);

		return view;
	}

	/**
	 * 收到礼物消息时加入队列，并确保展示线程在运行
	 * 
	 * @param present
	 */
	public boolean addPresent(Present present)
	{
		// A null present is skipped, but the loop is still started if it is not running.
		if (present != null)
			presentQueue.add(present);

		// 主线控制礼物view的添加以及显示
		if (mMainThread == null || !mMainThread.isAlive())
		{
			mMainThread = new Thread(runnable);

			mMainThread.start();
		}
		// Always reports true.
		return true;
	}

	public void clearPresent()
	{
		// Drops only the queued presents; rows already on screen finish their normal timeout.
		if (presentQueue != null)
			presentQueue.clear();
	}

	public void destory()
	{
		Log.d("bbf", "PresentShowManager destory");

		// The loop sees this at its next check, within roughly one 500 ms sleep.
		closed = true;
	}

}
