/*
 * Wraps a location chat message, either built here from coordinates and an address or received. It
 * renders the address as clickable text that opens a map screen. Send status is shown only for
 * outgoing messages. Any status other than SUCCESS, FAIL or INPROGRESS triggers a background send.
 * The digest text differs for received and sent locations.
 */
package com.bu54.teacher.chat.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.bu54.teacher.R;
import com.bu54.teacher.adapter.MessageAdapter;
import com.bu54.teacher.chat.activity.BaiduMapActivity;
import com.bu54.teacher.chat.utils.SmileUtils;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;

public class LocationMessage extends Bu54Message {

	public LocationMessage(EMMessage msg){
		this.message = msg;
	}
	
	/**
	 * The location body carries address, latitude and longitude in that constructor order. The
	 * other arguments mirror the text and image constructors.
	 */
	public LocationMessage(double latitude, double longitude, String locationAddress, String secondaryTo,
	        int chatType, String from, String userNick, String avatar, int grade) {
		message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
		LocationMessageBody locBody = new LocationMessageBody(locationAddress, latitude, longitude);
		message.addBody(locBody);
		message.setReceipt(secondaryTo);
		setAttributes(chatType, userNick, from, avatar, grade);
	}
	
	@Override
	public void showMessage(Activity act, MessageAdapter adapter,
			MessageAdapter.ViewHolder holder) {
		LocationMessageBody locbody = (LocationMessageBody)message.getBody();
		holder.tv.setText(locbody.getAddress());
		LatLng loc = new LatLng(locbody.getLatitude(), locbody.getLongitude());
		// A tap passes coordinates and address to the map activity through MapClickListener.
		holder.tv.setOnClickListener(new MapClickListener(loc, locbody.getAddress(), act));
		// Received messages have no send status, so status views are left untouched for them.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			return;
		}
		showStatus(act, adapter, holder);
	}

	@Override
	public void showStatus(Activity act, MessageAdapter adapter,
			MessageAdapter.ViewHolder holder) {
		// 显示正常显示信息的状态
		switch (message.status) {
		case SUCCESS:
			holder.pb.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.GONE);
			break;
		case FAIL:
			holder.pb.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.VISIBLE);
			break;
		case INPROGRESS:
			holder.pb.setVisibility(View.VISIBLE);
			holder.staus_iv.setVisibility(View.GONE);
			break;
		default:
			// Statuses other than the three handled ones start the send.
			sendMsgInBackground(act, adapter, holder);
		}
	}
	
	@Override
	public Spannable getSummary(Context mContext) {
		return SmileUtils.getSmiledText(mContext, "[位置]");
	}
	
	@Override
	public String getMessageDigest(Context mContext) {
		if(message == null){
			return "";
		}
		// update UI to show location digest
		String digest = null;
		// For received locations the template from location_recv is filled with the sender's
		// "nickname" attribute. If that attribute lookup or the formatting throws, the unformatted
		// template is returned.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			// get sender's nickName
			digest = getStrng(mContext, R.string.location_recv);
			try {
				digest = String.format(digest, message.getStringAttribute("nickname"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			digest = getStrng(mContext, R.string.location_prefix);
		}
		return digest;
	}

	@Override
	public void save() {
	}
	
	/**
	 * Counts characters of the decimal form, so a minus sign counts: -42 gives 3.
	 */
	private static int getNumLength(int num) {
		return String.valueOf(num).length();
	}
	
	/**
	 * Holds one message's coordinates, address and context so each row's click opens the map for
	 * its own location.
	 */
	class MapClickListener implements View.OnClickListener {
		LatLng location;
		String address;
		Context context;

		public MapClickListener(LatLng loc, String address, Context context) {
			this.location = loc;
			this.address = address;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, BaiduMapActivity.class);
			intent.putExtra("latitude", location.latitude);
			intent.putExtra("longitude", location.longitude);
			intent.putExtra("address", address);
			context.startActivity(intent);
		}
	}
}
