/*
 * Shows consultation records in a three-page ViewPager with clickable tab labels and a sliding
 * cursor under them. refresh() sends two requests together: records newer than the newest stored
 * one, and status updates for stored records of status 2. Each callback, on success or failure,
 * sets its own flag and calls updateRecords, which acts only once both flags are set. It then
 * stops the pull indicator, dismisses the progress dialog, loads stored records into
 * MessageManager and rebuilds every page. Later onStart calls and push callbacks reload from the
 * database without network.
 */
package com.bu54.teacher.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.manager.Bu54NotificationManager;
import com.bu54.teacher.manager.MessageManager;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.OnlineRecord;
import com.bu54.teacher.net.vo.ParamsVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.net.zjson.ZResponse;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.TimeUtil;
import com.bu54.teacher.view.XListView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OnlineAskFragment extends BaseFragment implements PushManager.RefreshMsgCountChangeListener{

	private ImageView cursorImage;
 	/**
 	 * The layout holding the cursor image; page changes animate it with translations.
 	 */
 	RelativeLayout cursorLayout;
    MyPagerAdapter pagerAdapter;
    LayoutInflater inflater;
    TextView ingTab;
    TextView endTab;
    TextView thirdTab;
    ViewPager viewPager;
    /**
     * A third of the screen width. The page listener reads it once in its constructor, so
     * initCursor must run before initViewPager.
     */
    int cursorWidth;
    private XListView listView;
    BaseActivity baseActivity;
	int cursorOffset = 0;
    /**
     * The previously selected page, used as the start of the cursor animation.
     */
    int currentPage = 0;

	/**
	 * Set in refresh to the stored status-2 records and later replaced in updateRecords by
	 * MessageManager's list. statusCallback matches against the refresh-time list, because
	 * updateRecords cannot replace it until statusCallback has set endLoaded.
	 */
	public ArrayList<OnlineRecord> onlineRecordIngs = new ArrayList<OnlineRecord>();
	public ArrayList<OnlineRecord> onlineRecordEnds = new ArrayList<OnlineRecord>();

    /**
     * Both start false on each refresh. updateRecords does nothing until the record callback sets
     * ingLoaded and the status step sets endLoaded.
     */
    boolean ingLoaded = false;
    boolean endLoaded = false;

	/**
	 * Skips the database reload on the first onStart, since onCreateView has already started a
	 * full refresh.
	 */
	private boolean firstStart = true;

	/**
	 * Blocks a second refresh until updateRecords finishes the current one.
	 */
	private boolean refreshing = false;
	
	final void updateRecords(){
		// Called by both callbacks. Whichever completes first returns here without effect, and the
		// second does the work.
		if(ingLoaded && endLoaded){	
			try{
				if(listView!=null){
					// listView is null when the refresh came from onCreateView, which passes no
					// list.
					listView.stopRefresh();
					listView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
				}
				refreshing = false;
				// Closes the dialog shown in onCreateView. Any exception in this block ends the
				// method silently and leaves the pages unchanged.
				baseActivity.dismissProgressDialog();
		
				ArrayList<OnlineRecord> asks = MetaDbManager.getInstance(baseActivity).getAsks(0);
		    	// MessageManager is refreshed with the stored records, and both lists are then
		    	// read back from it.
		    	MessageManager.getInstance().refresh(asks);
				onlineRecordIngs = MessageManager.getInstance().getOnlineRecordIngs();
		        onlineRecordEnds = MessageManager.getInstance().getOnlineRecordEnds();
	
		        // Together with POSITION_NONE in the adapter, this makes the pager instantiate
		        // every page again so each one resets its data.
		        pagerAdapter.notifyDataSetChanged();
			}catch(Exception e){}
		}
	}

    private void initViewPager(View mView){
        inflater = baseActivity.getLayoutInflater();

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pagerAdapter = new MyPagerAdapter(this,getChildFragmentManager());

        viewPager = (ViewPager) mView.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
    }

    /**
     * lastId is a formatted receive time, or "" when nothing is stored. The post goes to the CMS
     * server address.
     */
    private void requestRecords(String lastId){
        ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(lastId);
		request.setToken(GlobalCache.getInstance().getToken());
		HttpUtils_2.httpPost(baseActivity,"onlineRecord/consult_record/list",HttpUtils_2.SERVER_ADDRESS_CMS,request,recordCallback);
    }
    
    /**
     * ids is a comma-separated id list and status is passed as given.
     */
    private void requestRecordStatus(String ids,String status){
        ZJsonRequest request = ZJsonRequest.getDefault();
          ParamsVO params= new ParamsVO();
    	  params.setIds(ids);
    	  params.setReplation("<>");
    	  params.setStatus(status);
		request.setData(params);
		request.setToken(GlobalCache.getInstance().getToken());
		HttpUtils_2.httpPost(baseActivity,"onlineRecord/consult_record/status/list",HttpUtils_2.SERVER_ADDRESS_CMS,request,statusCallback);
     }

	/**
	 * Always reports three pages. FragmentPagerAdapter calls getItem only when no fragment exists
	 * yet for a position, while instantiateItem runs each time a page is added. Each page must
	 * therefore be an OnlineAskItemFragment, or the cast in instantiateItem fails.
	 */
	public static class MyPagerAdapter extends FragmentPagerAdapter {

        final OnlineAskFragment fragment;
        public MyPagerAdapter(OnlineAskFragment fragment, FragmentManager fm) {
            super(fm);
            this.fragment = fragment;
        }
        @Override
        public int getCount() {
            return 3 ;
        }
        @Override
        public int getItemPosition(Object object) {

            // Marks every page as changed, so notifyDataSetChanged re-adds all of them and
            // instantiateItem resets their data.
            return PagerAdapter.POSITION_NONE;

        } 
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	OnlineAskItemFragment fragment = (OnlineAskItemFragment)super.instantiateItem(container, position);
        	fragment.resetFragmentData();
        	return fragment;
          
           
        }
        @Override
        public Fragment getItem(int position) {
            return  OnlineAskItemFragment.newInstance(position);

        }

    }
	
	
	/**
	 * Slides the cursor from the previous page's x to the new one and colors the selected tab.
	 * Example: on a 1080px screen, cursorWidth is 360 and cursorOffset is 0, so tab1Offset is 360
	 * and tab2Offset is 720. Going from page 2 to page 0 animates from 720 to 0.
	 */
	public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        int tab1Offset;
        int tab2Offset;

        final OnlineAskFragment fragment;
		public MyOnPageChangeListener(OnlineAskFragment fragment) {
			this.fragment = fragment;
			// Computed once from values initCursor has already set; a later change to cursorWidth
			// is not picked up.
			tab1Offset = fragment.cursorOffset*2+fragment.cursorWidth;
			tab2Offset = tab1Offset*2;
		 }

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
        public void onPageSelected(int position) {
	    	  Animation animation = null;
	           // The selected tab turns blue and the other two gray. Reselecting the current page
	           // leaves the animation null.
	           switch (position) {
	              case 0:
						fragment.ingTab.setTextColor(fragment.getResources().getColor(R.color.blue_color));
						fragment.endTab.setTextColor(fragment.getResources().getColor(R.color.light_gray_txt_color));
						fragment.thirdTab.setTextColor(fragment.getResources().getColor(R.color.light_gray_txt_color));
				 		if(fragment.currentPage ==1){
							animation = new TranslateAnimation(tab1Offset, 0, 0, 0);
	        			}else if(fragment.currentPage ==2){
	        				animation = new TranslateAnimation(tab2Offset, 0, 0, 0);
	        			}
				 		break;
				 case 1:
						fragment.ingTab.setTextColor(fragment.getResources().getColor(R.color.light_gray_txt_color));
						fragment.endTab.setTextColor(fragment.getResources().getColor(R.color.blue_color));
						fragment.thirdTab.setTextColor(fragment.getResources().getColor(R.color.light_gray_txt_color));
						if(fragment.currentPage ==0){
							animation = new TranslateAnimation(fragment.cursorOffset, tab1Offset, 0, 0);
	        			}else if(fragment.currentPage ==2){
	        				animation = new TranslateAnimation(tab2Offset, tab1Offset, 0, 0);
	        			}
				 		break;
				 case 2:
						fragment.ingTab.setTextColor(fragment.getResources().getColor(R.color.light_gray_txt_color));
						fragment.endTab.setTextColor(fragment.getResources().getColor(R.color.light_gray_txt_color));
						fragment.thirdTab.setTextColor(fragment.getResources().getColor(R.color.blue_color));
		    			if(fragment.currentPage ==0){
        					animation = new TranslateAnimation(fragment.cursorOffset, tab2Offset, 0, 0);
	        			}else if(fragment.currentPage ==1){
	        				animation = new TranslateAnimation(tab1Offset, tab2Offset, 0, 0);
	        			}
				 		break;
	           }
	 		  // Must be stored before the next selection, because each animation starts from the x
	 		  // of the page recorded here.
	 		  fragment.currentPage = position;
	          if(animation != null){
	        	  // Fill-after keeps the cursor at the end position, since a translate animation
	        	  // does not move the layout itself.
	        	  animation.setFillAfter(true);
	              animation.setDuration(300);
	              fragment.cursorLayout.startAnimation(animation);
	            }
       
	  }
	}
	
	/**
	 * Moves the pager to this tab's page. The pager then calls onPageSelected, which does the
	 * recoloring and the cursor animation.
	 */
	public static class MyOnClickListener implements View.OnClickListener {
		  private int index = 0;
		  final OnlineAskFragment fragment;
		 	      public MyOnClickListener(OnlineAskFragment fragment,int i) {
		    	  this.fragment = fragment;
		          index = i;
		      }
		   @Override
		   public void onClick(View v) {
			   fragment.viewPager.setCurrentItem(index);
		  }
		 
	    }

	private void initTabs(View mView){
        ingTab = (TextView)mView.findViewById(R.id.tv_tab_ing);
        endTab = (TextView)mView.findViewById(R.id.tv_tab_end);
        thirdTab = (TextView)mView.findViewById(R.id.tv_tab_third);
        
        ingTab.setOnClickListener(new MyOnClickListener(this,0));
        endTab.setOnClickListener(new MyOnClickListener(this,1));
        thirdTab.setOnClickListener(new MyOnClickListener(this,2));
        
        // Only the first tab starts blue, matching currentPage 0.
        ingTab.setTextColor(getResources().getColor(R.color.blue_color));
	}
	 
    private void initCursor(View mView){
    	 cursorImage = (ImageView) mView.findViewById(R.id.img_cursor);
    	 cursorLayout = (RelativeLayout)mView.findViewById(R.id.rl_cursor_layout);
        // the cursor takes a third of the screen width
        DisplayMetrics dm = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int displayWidth = dm.widthPixels;
         ViewGroup.LayoutParams layoutParams = cursorImage.getLayoutParams();
         // Example: a 1080px wide display gives a 360px cursor, one tab's width.
         layoutParams.width = displayWidth/3;
		 cursorImage.setLayoutParams(layoutParams);
        
        cursorWidth = displayWidth/3;
        
        // The left padding is cursorOffset, which is 0 unless set elsewhere, the same start x used
        // by the page-0 animations.
        cursorLayout.setPadding(cursorOffset, 0, 0, 0);
        
    }
 

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity; any other activity makes this cast throw.
		baseActivity = (BaseActivity) activity;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

        // Registered per view and removed in onDestroyView, so each created view adds exactly one
        // registration.
        PushManager.getInstance().addUnreadMsgCountChangeListener(unreadListener);

		View mView = inflater.inflate(R.layout.fragment_online_ask,container,false);
	    
		initCursor(mView);
		initTabs(mView);
		initViewPager(mView);

		// Dismissed in updateRecords once both requests have answered.
		baseActivity.showProgressDialog();
		
		// No list view is passed, so updateRecords stops no pull indicator for this first load.
		this.refresh(null);
		
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

        PushManager.getInstance().removeUnreadMsgCountChangeListener(unreadListener);
	}

	PushManager.UnreadMsgCountChangeListener unreadListener = new PushManager.UnreadMsgCountChangeListener() {
		@Override
		public void refreshUnreadMsg() {

		}
	};
	
	@Override
	public void onStart(){
		if(this.firstStart){
			firstStart = false;
		}else{
			// Later starts rebuild the pages from stored records only, without network requests.
			ArrayList<OnlineRecord> asks = MetaDbManager.getInstance(baseActivity).getAsks(0);
			MessageManager.getInstance().refresh(asks);

			if(pagerAdapter != null){
				pagerAdapter.notifyDataSetChanged();
			}
		}

        Bu54NotificationManager.clearNotification();
        // Push refreshes reach refreshMsg only between onStart and onStop.
        PushManager.getInstance().addRefreshMsgCountChangeListener(this);

		super.onStart();
	}

	@Override
	public void onStop() {
	        PushManager.getInstance().removeRefreshMsgCountChangeListener(this) ;

			super.onStop();
	}

    /**
     * Returns false without doing anything while another refresh is running. The passed list view
     * is kept so updateRecords can stop its pull indicator.
     */
    public boolean refresh(XListView listView){
		if(refreshing){
			return false;
		}
    	
    	this.listView = listView;
    	
        // Reset before any request goes out, so updateRecords waits for both answers of this
        // round.
        ingLoaded = false;
        endLoaded = false;
        
        refreshing = true;
        
        OnlineRecord lastOnlineRecord = MetaDbManager.getInstance(baseActivity).getLastAsk();
        
        // request the records received after the newest one stored locally
        if(lastOnlineRecord == null){
        	requestRecords("");
        }else{
        	 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
             // The newest stored receive time is sent in place of an id, so the server returns
             // only newer records.
             String lastId = format.format(lastOnlineRecord.getReceiveTime());

             requestRecords(lastId);
        }

        // ask the server for status changes of the records that are still in progress
		onlineRecordIngs = MetaDbManager.getInstance(baseActivity).getAsks(2);
		if(onlineRecordIngs != null && onlineRecordIngs.size() > 0){
	        StringBuffer sb = new StringBuffer("");
	        for(OnlineRecord ingAsk : onlineRecordIngs){
	        	sb.append(ingAsk.getRecordId()).append(",");
	        }
	        // Drops the trailing comma, for example "5,7," becomes "5,7".
	        String ids = sb.substring(0, sb.length()-1);
	        requestRecordStatus(ids,"2");
		}else{
			// With no status-2 records there is nothing to check, so the status step counts as
			// done. updateRecords still waits for the record response.
			endLoaded = true;
			updateRecords();
		}
        
        return true;
    }
    
    private BaseRequestCallback recordCallback = new BaseRequestCallback<ArrayList<OnlineRecord>>() {

        @Override
        protected void onSuccess(ZResponse<ArrayList<OnlineRecord>> response) {

        	ArrayList<OnlineRecord> responseArray = response.getData();
        	
        	// Write errors while saving are printed and ignored; the pages are rebuilt either way.
        	if(responseArray != null && responseArray.size() > 0){
	            try {
	            	// A non-empty response is added to the stored records. Stored records are cleared
	            	// only when none existed before. A null or empty response keeps the local ones.
	            	if(MetaDbManager.getInstance(baseActivity).getLastAsk() == null){
	            		MetaDbManager.getInstance(baseActivity).deleteOnlineRecordAll();
	            	}
	            	MetaDbManager.getInstance(baseActivity).saveOnlineRecords(responseArray);

	            } catch (Exception e) {
	                e.printStackTrace();
	            }
        	}

            // Set on success and on failure alike, so a failed request never blocks the round from
            // finishing.
            ingLoaded = true;
            updateRecords();
       }

        @Override
        protected void onFailure(int errorCode, String msg) {
        	ingLoaded = true;
            updateRecords();
        }

        @Override
        protected TypeReference<ArrayList<OnlineRecord>> getTypeReference() {
            return new TypeReference<ArrayList<OnlineRecord>>() {
            };
        }
    };

    private BaseRequestCallback statusCallback = new BaseRequestCallback<ArrayList<OnlineRecord>>() {

        @Override
        protected void onSuccess(ZResponse<ArrayList<OnlineRecord>> response) {

        	ArrayList<OnlineRecord> responseArray = response.getData();
        	// A null or empty response leaves stored statuses unchanged but still completes the
        	// round.
        	if(responseArray != null && responseArray.size() >0){
        		 List<OnlineRecord> updateList = new ArrayList<OnlineRecord>();

        		 // Matches by record id. Each match copies status and read count onto the stored
        		 // record and queues it. If ids A and B are stored and the response has only A,
        		 // only A is written back.
        		 for(OnlineRecord endAsk : onlineRecordIngs){
	            	for(OnlineRecord updateAsk : responseArray){
		            	if(endAsk.getRecordId().equals(updateAsk.getRecordId())){
		            		endAsk.setStatus(updateAsk.getStatus());
		            		endAsk.setReadCount(updateAsk.getReadCount());
		            		
		            		updateList.add(endAsk);
		            	}
	            	}
	            }
		        
		        try {
					MetaDbManager.getInstance(baseActivity).updateOnlineRecords(updateList);
				} catch (Exception e) {
					e.printStackTrace();
				}
	       }
        	
            // Set whether or not the update succeeded, so updateRecords can finish the round.
            endLoaded = true;
            updateRecords();
       }

        @Override
        protected void onFailure(int errorCode, String msg) {
        	// A failed status request still counts as answered; stored statuses stay as they were.
        	endLoaded = true;
            updateRecords();
        }

        @Override
        protected TypeReference<ArrayList<OnlineRecord>> getTypeReference() {
            return new TypeReference<ArrayList<OnlineRecord>>() {
            };
        }
    };
    

	@Override
	public void refreshMsg() {

		// A push reloads the pages from stored records only; the network data is fetched again
		// only by refresh.
		ArrayList<OnlineRecord> asks = MetaDbManager.getInstance(baseActivity).getAsks(0);
    	MessageManager.getInstance().refresh(asks);

		if(pagerAdapter != null){
			pagerAdapter.notifyDataSetChanged();
		}
	}

}
