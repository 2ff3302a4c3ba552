/*
 * Builds one chat bubble view per MsgResult for a list, choosing a layout from the message's chat
 * type (0 text, 1 picture, any other value voice) and from its sender (getFrom 0 is the user's own
 * side, anything else the friend's). Position 0 is always an invisible user layout with its top
 * spacer removed, so real messages begin at position 1. The view fields are scratch slots that
 * each getView call overwrites and that isRead then reads, so isRead must run after readStatus is
 * set for the same row. Times are stored as millisecond strings and shown as HH:mm.
 */
package com.dortania.whatsfake.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortania.whatsfake.R;
import com.dortania.whatsfake.activity.AutoChangeProfilePhoto;
import com.dortania.whatsfake.model.MsgResult;
import com.dortania.whatsfake.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatPageAdapter extends BaseAdapter{

  private Activity activity;
  private LayoutInflater inflater;
  /**
   * These view references are set by getView for the row being built and mean nothing between
   * calls.
   */
  private TextView messageTW,timeTW,recordVoice;
  private ImageView corner_user,corner_friend,corner_record,readStatus,msgPicture;
  private List<MsgResult> messageList;
  private SharedPreferences sharedPreferences;
  /**
   * Photo of the other side, decoded only for incoming voice rows; null falls back to the default
   * avatar.
   */
  private String profilePhoto;
  private View topView;
  
  
  public ChatPageAdapter(Activity activity,List<MsgResult> messageList,String profilePhoto){
    this.activity = activity;
    this.messageList = messageList;
    this.profilePhoto = profilePhoto;
    // Kept for the "textSize" lookup done on every text row.
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
    
  }
  
@Override
public int getCount() {
  // The count includes the hidden placeholder at position 0.
  return messageList.size();
}

@Override
public Object getItem(int location) {
  return messageList.get(location);
}

@Override
public long getItemId(int position) {
  // Ids are just positions, so they are not stable when the list changes.
  return position;
}

// Sets the tick icon of the current message according to its status
private void isRead(int position){
	// Uses the readStatus field, so it must be called after that field points at the current row's
	// icon: status 0 gives the blue double tick, 1 the grey double tick, and any other value the
	// single grey tick.
	if(messageList.get(position).getStatus() == 0){
		readStatus.setImageResource(R.drawable.v_2_blues); 
    }else if(messageList.get(position).getStatus() == 1){
    	readStatus.setImageResource(R.drawable.v_2_gray); 
    }else
    	readStatus.setImageResource(R.drawable.v_1_gray);
}

@Override
public View getView(int position, View convertView, ViewGroup parent) { 
	
  
  // The inflater is fetched lazily on the first call and reused afterwards.
  if (inflater == null)
      inflater = (LayoutInflater) activity
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  // The first row is a spacer: the whole bubble is kept INVISIBLE, so it still takes up space,
  // while the top view is removed with GONE.
  if(position == 0){
	  convertView = inflater.inflate(R.layout.conversation_user,null);
	  LinearLayout ll = convertView.findViewById(R.id.rootRL);
	  ll.setVisibility(View.INVISIBLE);
	  topView = convertView.findViewById(R.id.topView);
	  topView.setVisibility(View.GONE);
  }else{
    	  
	    	// Every branch inflates a fresh layout and ignores convertView, so no row view is ever
	    	// recycled.
	    	if(messageList.get(position).getChatType()==0){//text
	    		  if(messageList.get(position).getFrom()==0){
	    			  convertView = inflater.inflate(R.layout.conversation_user,null);
	    			  messageTW = convertView.findViewById( R.id.msgTextView);
	    			  timeTW = convertView.findViewById(R.id.timeTextView);
	    		      corner_user = convertView.findViewById(R.id.corner_user);
	    		      readStatus = convertView.findViewById(R.id.readStatus);
	    		      topView = convertView.findViewById(R.id.topView);
	    		      // Consecutive messages from one side are grouped by hiding the bubble corner
	    		      // and top spacer when the previous row has the same sender. The check starts
	    		      // at position 2 because position 1 only follows the placeholder; for
	    		      // example, user messages at positions 3 and 4 hide the corner of row 4 only.
	    		      if(position > 1  && messageList.get(position-1).getFrom()==messageList.get(position).getFrom()){
	    		    	  corner_user.setVisibility(View.INVISIBLE);
	    		    	  topView.setVisibility(View.GONE);
	    		      }else{
	    		    	  corner_user.setVisibility(View.VISIBLE);
	    		    	  topView.setVisibility(View.VISIBLE);
	    		      }
	    		      
	    			 // Only the user's own messages get a tick icon; friend rows never call
	    			 // isRead.
	    			 isRead(position);
	    		      
	    		  }else{
	    			  convertView = inflater.inflate(R.layout.conversation_friend,
	    	        		null);
	    			  messageTW = convertView.findViewById( R.id.msgTextView);
	    			  timeTW = convertView.findViewById(R.id.timeTextView);
	    			  corner_friend = convertView.findViewById(R.id.corner_friend);
	    			  topView = convertView.findViewById(R.id.topView);
	    			  if(position > 1  && messageList.get(position-1).getFrom()==messageList.get(position).getFrom()){
	    				  corner_friend.setVisibility(View.INVISIBLE);
	    				  topView.setVisibility(View.GONE);
	    			  }else{
	    				  corner_friend.setVisibility(View.VISIBLE);
	    				  topView.setVisibility(View.VISIBLE);
	    			  }
	    		  }
	    		 
	    		  // An empty "textSize" preference means the default size of 16; otherwise the
	    		  // stored string is parsed as a float, and Float.valueOf throws
	    		  // NumberFormatException on non-numeric text.
	    		  if(Utils.getData(sharedPreferences,"textSize").isEmpty()){
	    			  messageTW.setTextSize(16);
	    		  }else{
	    			  messageTW.setTextSize(Float.valueOf(Utils.getData(sharedPreferences,"textSize")));
	    		  }
	    		  
	    		  messageTW.setText(messageList.get(position).getMessage());
	      	}else if(messageList.get(position).getChatType()==1){//picture
	    		  if(messageList.get(position).getFrom()==0){
	    			  convertView = inflater.inflate(R.layout.conversation_user_picture,null);
	    			  msgPicture = convertView.findViewById( R.id.msgPicture);
	    			  timeTW = convertView.findViewById(R.id.timeTextView);
	    			  corner_user = convertView.findViewById(R.id.corner_user_photo);
	    		      readStatus = convertView.findViewById(R.id.readStatus);
	    		      topView = convertView.findViewById(R.id.topView);
	    		      if(position > 1  && messageList.get(position-1).getFrom()==messageList.get(position).getFrom()){
	    		    	  corner_user.setVisibility(View.INVISIBLE);
	    		    	  topView.setVisibility(View.GONE);
	    		      }else{
	    		    	  corner_user.setVisibility(View.VISIBLE);
	    		    	  topView.setVisibility(View.VISIBLE);
	    		      }
	    		      
	    		      isRead(position);
	    		      
	    		  }else{
	    			  convertView = inflater.inflate(R.layout.conversation_friend_picture,null);
	    			  msgPicture = convertView.findViewById( R.id.msgPicture);
	    			  timeTW = convertView.findViewById(R.id.timeTextView);
	    			  corner_friend = convertView.findViewById(R.id.corner_friend_photo);
	    			  topView = convertView.findViewById(R.id.topView);
	    			  if(position > 1  && messageList.get(position-1).getFrom()==messageList.get(position).getFrom()){
	    				  corner_friend.setVisibility(View.INVISIBLE);
	    				  topView.setVisibility(View.GONE);
	    			  }else{
	    				  corner_friend.setVisibility(View.VISIBLE);
	    				  topView.setVisibility(View.VISIBLE);
	    			  }
	    		  }
	    		  
	    		  // The stored photo is decoded downsampled against a 500 by 500 request instead
	    		  // of at full size.
	    		  msgPicture.setImageBitmap(Utils.decodeSampledBitmapFromResource(messageList.get(position).getPhoto(),500,500));
	    	}else{//voice record
	    		 if(messageList.get(position).getFrom()==0){
	    			  convertView = inflater.inflate(R.layout.conversation_user_voice,null);
	    			  msgPicture = convertView.findViewById( R.id.msgPicture);
	    			  timeTW = convertView.findViewById(R.id.timeTextView);
	    			  recordVoice = convertView.findViewById(R.id.voice_record_time);
	    			  corner_record = convertView.findViewById(R.id.corner_user_voice);
	    		      readStatus = convertView.findViewById(R.id.readStatus);
	    		      topView = convertView.findViewById(R.id.topView);
	    		      if(position > 1  && messageList.get(position-1).getFrom()==messageList.get(position).getFrom()){
	    		    	  corner_record.setVisibility(View.INVISIBLE);
	    		    	  topView.setVisibility(View.GONE);
	    		      }else{
	    		    	  corner_record.setVisibility(View.VISIBLE);
	    		    	  topView.setVisibility(View.VISIBLE);
	    		      }
	    		      
	    			 isRead(position);
	    			  
	    			 // The user's own avatar comes from the default preferences; an empty string
	    			 // selects the bundled avatar.
	    			 String myProfilPhoto = Utils.getMyPP(PreferenceManager.getDefaultSharedPreferences(activity));
	    			 if(myProfilPhoto.equals(""))
	    				 msgPicture.setImageResource(R.drawable.avatar);
	    			 else
	    				 msgPicture.setImageBitmap(Utils.decodeSampledBitmapFromResource(myProfilPhoto,500,500));
	    			 
	    			 RelativeLayout profilePhoto = convertView.findViewById(R.id.voice_my_profile_photo);
	    			 // Tapping the user's avatar on an outgoing voice row opens
	    			 // AutoChangeProfilePhoto.
	    			 profilePhoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							activity.startActivity(new Intent(activity,AutoChangeProfilePhoto.class));
						}
					});
	    		  }else{
	    			  convertView = inflater.inflate(R.layout.conversation_friend_voice,null);
	    			  msgPicture = convertView.findViewById( R.id.msgPicture);
	    			  timeTW = convertView.findViewById(R.id.timeTextView);
	    			  recordVoice = convertView.findViewById(R.id.voice_record_time);
	    			  corner_record = convertView.findViewById(R.id.corner_user_voice);
	    			  topView = convertView.findViewById(R.id.topView);
	    			  if(position > 1  && messageList.get(position-1).getFrom()==messageList.get(position).getFrom()){
	    				  corner_record.setVisibility(View.INVISIBLE);
	    				  topView.setVisibility(View.GONE);
	    			  }else{
	    				  corner_record.setVisibility(View.VISIBLE);
	    				  topView.setVisibility(View.VISIBLE);
	    			  }
	    			  
	    			  // Incoming voice rows show the photo given to the constructor.
	    			  if(profilePhoto != null)
	    				  msgPicture.setImageBitmap(Utils.decodeSampledBitmapFromResource(profilePhoto, 500, 500));
	    			  else
	    				  msgPicture.setImageResource(R.drawable.avatar);
	    		  }
	    		  // The record string is shown as is; both voice branches set recordVoice just
	    		  // before this.
	    		  recordVoice.setText(messageList.get(position).getRecord());
	    	  }
	    	
	    	 // getTime must hold epoch milliseconds as a decimal string; null or non-numeric text
	    	 // makes Long.valueOf throw. The formatter uses the device time zone, so "90000000"
	    	 // (25 hours) shows as 01:00 in UTC.
	    	 Date date=new Date(Long.valueOf(messageList.get(position).getTime()));
	    	 DateFormat formatter = new SimpleDateFormat("HH:mm");
	  	      String dateFormatted = formatter.format(date);
	  	    timeTW.setText(dateFormatted);
  }

  return convertView;
}
}
