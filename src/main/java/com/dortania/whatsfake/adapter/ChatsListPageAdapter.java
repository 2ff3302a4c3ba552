/*
 * Supplies the conversation list: each chat row shows the contact's name and photo plus a preview
 * of the newest message fetched from Database, with a tick icon, a message-type icon, an HH:mm
 * time and an unread counter. The constructor copies the incoming chats and inserts a dummy
 * ChatsResult at ITEM_ADS_PLACE when there are at least that many chats. getItemViewType marks
 * that index as the ad type, and getView then inflates a native ad cell there instead of a chat
 * row. Every chat row built runs two database queries, one for the last message and one for the
 * whole conversation.
 */
package com.dortania.whatsfake.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortania.whatsfake.R;
import com.dortania.whatsfake.helper.Database;
import com.dortania.whatsfake.helper.pubnative.AdViewHolder;
import com.dortania.whatsfake.model.ChatsResult;
import com.dortania.whatsfake.model.MsgResult;
import com.dortania.whatsfake.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatsListPageAdapter extends BaseAdapter{

  private Activity activity;
  private LayoutInflater inflater;
  private List<ChatsResult> ChatsList;
  private Database db;
  /**
   * Ad slot index, read by both the constructor and getItemViewType, so changing it moves the
   * inserted placeholder and the ad view together.
   */
  public  static int ITEM_ADS_PLACE = 3;
  /**
   * View type codes returned by getItemViewType.
   */
  private int ITEM_CHAT = 0,ITEM_ADS = 1;
  
  
  public ChatsListPageAdapter(Activity activity,List<ChatsResult> cList){
    this.activity = activity;
    this.ChatsList = new ArrayList<ChatsResult>();
    
    // insert a placeholder entry for the ad at ITEM_ADS_PLACE
    if(cList.size() >= ITEM_ADS_PLACE){
    	for (int i = 0; i < cList.size(); i++) {
			if(i == ITEM_ADS_PLACE){
				ChatsResult chatsResult = new ChatsResult(0,"-","-",0,0,0,"-");
				this.ChatsList.add(chatsResult);
			}
			this.ChatsList.add(cList.get(i));
		}
    	
    	// With exactly three chats the loop never reaches i == 3, so the placeholder is appended:
    	// [A,B,C] becomes [A,B,C,ad].
    	if(cList.size() == ITEM_ADS_PLACE){
    		ChatsResult chatsResult = new ChatsResult(0,"-","-",0,0,0,"-");
    		this.ChatsList.add(chatsResult);
    	}
    }else
    	this.ChatsList = cList;
    
    db = Database.getInstance(activity);
  }
  
@Override
public int getCount() {
  // The count includes the ad placeholder when one was inserted.
  return ChatsList.size();
}

@Override
public Object getItem(int location) {
  return ChatsList.get(location);
}

@Override
public long getItemId(int position) {
  return position;
}

@Override
public int getItemViewType(int position) {
	// The type depends only on the index, not on the item, which is why the constructor places the
	// dummy entry exactly at this index.
	if(position==ITEM_ADS_PLACE) {
        return ITEM_ADS;
    } else {
        return ITEM_CHAT;
    }
}

@Override
public View getView(int position, View convertView, ViewGroup parent) { 
	
	int type = getItemViewType(position);
	
  if (inflater == null)
      inflater = (LayoutInflater) activity
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  if(type == ITEM_CHAT){
  // A new row is inflated on every call; convertView is not reused.
  convertView = inflater.inflate(R.layout.chats_list_row,null);
  TextView name = convertView.findViewById( R.id.name_text_row);
  TextView lastMessageTW = convertView.findViewById( R.id.last_message_row);
  TextView date = convertView.findViewById( R.id.date_row);
  TextView counter = convertView.findViewById( R.id.counter);
  ImageView profilePhoto = convertView.findViewById( R.id.profile_photo_row_imageview);
  ImageView readStatus = convertView.findViewById( R.id.readStatus_row);
  ImageView messageType = convertView.findViewById( R.id.messageType_row);
 
  name.setText(String.valueOf(ChatsList.get(position).getName()));
  // The layout's default colours are saved so the date can be reset after an unread row turns it
  // colour.
  ColorStateList oldColors =  lastMessageTW.getTextColors();
  
  //************ get last message sent and conversation counter
  MsgResult lastMessage = db.getLastMessage(ChatsList.get(position).getId());
  
  
  // Counts the trailing run of incoming messages (getFrom 1), scanning back from the newest down
  // to index 1: senders [0,0,1,1] give 2.
  List<MsgResult> allMessage = db.getAllMessages(ChatsList.get(position).getId());
  int messageCounter = 0;
  for (int i = (allMessage.size()-1); i > 0; i--) {
	  if(allMessage.get(i).getFrom()==1)
		  messageCounter+=1;
	  else
		  break;
  }
  
  // A chat with no messages hides the preview, ticks, type icon and counter.
  if (lastMessage != null) {

  	if (lastMessage.getMessage() != null) {
  		lastMessageTW.setVisibility(View.VISIBLE);
		lastMessageTW.setText(lastMessage.getMessage());

		
		// For the user's own last message the tick shows and the counter hides; for an incoming
		// one the counter and a fixed date colour show only when getIsRead is 1.
		if(lastMessage.getFrom()==0){
			readStatus.setVisibility(View.VISIBLE);
			counter.setVisibility(View.INVISIBLE);
			date.setTextColor(oldColors);
			
			// Status 0 gives the blue double tick, 1 the grey double tick and 2 the single grey
			// tick. Any other value leaves the layout's default image.
			if(lastMessage.getStatus() == 0){
				readStatus.setImageResource(R.drawable.v_2_blues); 
		    }else if(lastMessage.getStatus() == 1){
		    	readStatus.setImageResource(R.drawable.v_2_gray); 
		    }else if(lastMessage.getStatus() == 2){
		    	readStatus.setImageResource(R.drawable.v_1_gray);
		    }
		}else{
			readStatus.setVisibility(View.GONE);
			if(ChatsList.get(position).getIsRead() == 1){//unread message
				counter.setVisibility(View.VISIBLE);
				counter.setText(String.valueOf(messageCounter));
				date.setTextColor(Color.parseColor("#05D364"));
			}else{
				counter.setVisibility(View.INVISIBLE);
				date.setTextColor(oldColors);
			}
		}
		
		messageType.setVisibility(View.GONE);

	} else if (lastMessage.getPhoto() != null) {
		
		if(lastMessage.getFrom()==0){
			readStatus.setVisibility(View.VISIBLE);
			counter.setVisibility(View.INVISIBLE);
			date.setTextColor(oldColors);
		     
			if(lastMessage.getStatus() == 0){
				readStatus.setImageResource(R.drawable.v_2_blues); 
		    }else if(lastMessage.getStatus() == 1){
		    	readStatus.setImageResource(R.drawable.v_2_gray); 
		    }else if(lastMessage.getStatus() == 2){
		    	readStatus.setImageResource(R.drawable.v_1_gray); 
		    }
		}else {
			readStatus.setVisibility(View.GONE);
			if(ChatsList.get(position).getIsRead() == 1){//unread message
				counter.setVisibility(View.VISIBLE);
				counter.setText(String.valueOf(messageCounter));
				date.setTextColor(Color.parseColor("#05D364"));
			}else{
				counter.setVisibility(View.INVISIBLE);
				date.setTextColor(oldColors);
			}
				
		}

		messageType.setImageResource(R.drawable.camera);

		lastMessageTW.setText(activity.getString(R.string.image));
		lastMessageTW.setVisibility(View.VISIBLE);

		messageType.setVisibility(View.VISIBLE);

	} else if (lastMessage.getRecord() != null) {
		
		if(lastMessage.getFrom()==0){
			readStatus.setVisibility(View.VISIBLE);
			counter.setVisibility(View.INVISIBLE);
			date.setTextColor(oldColors);
			if(lastMessage.getStatus() == 0){
				readStatus.setImageResource(R.drawable.v_2_blues); 
		    }else if(lastMessage.getStatus() == 1){
		    	readStatus.setImageResource(R.drawable.v_2_gray); 
		    	
		    }else if(lastMessage.getStatus() == 2){
		    	readStatus.setImageResource(R.drawable.v_1_gray); 
		    }
			// Outgoing and incoming voice previews use different microphone icons.
			messageType.setImageResource(R.drawable.voice_mic);
		}else{
			readStatus.setVisibility(View.GONE);
			if(ChatsList.get(position).getIsRead() == 1){//unread message
				counter.setVisibility(View.VISIBLE);
				counter.setText(String.valueOf(messageCounter));
				date.setTextColor(Color.parseColor("#05D364"));
			}else{
				counter.setVisibility(View.INVISIBLE);
				date.setTextColor(oldColors);
			}
			messageType.setImageResource(R.drawable.voice_mic_green);
		}
		
		// The preview text is the record string itself.
		lastMessageTW.setText(lastMessage.getRecord());

	} else {
		
		// A message with no text, photo or record shows only the time.
		lastMessageTW.setText("");
		lastMessageTW.setVisibility(View.GONE);
		readStatus.setVisibility(View.GONE);
		messageType.setVisibility(View.GONE);
		
	}

	// getTime holds epoch milliseconds as a string and is shown as HH:mm in the device time zone;
	// null leaves the date empty.
	if (lastMessage.getTime() != null) {
		Date dateTemp = new Date(Long.valueOf(lastMessage.getTime()));
		DateFormat formatter = new SimpleDateFormat("HH:mm");
		String dateFormatted = formatter.format(dateTemp);
		date.setText(dateFormatted);
	} else
		date.setText("");

	} else {
		
		lastMessageTW.setText("");
		lastMessageTW.setVisibility(View.GONE);
		readStatus.setVisibility(View.GONE);
		messageType.setVisibility(View.GONE);
		counter.setVisibility(View.INVISIBLE);
		date.setTextColor(oldColors);
		
	}
  
  // The contact photo is decoded downsampled against a 100 by 100 request; null uses the default
  // avatar.
  if(ChatsList.get(position).getPhoto()!=null)
	  profilePhoto.setImageBitmap(Utils.decodeSampledBitmapFromResource(ChatsList.get(position).getPhoto(),100,100));
  else
	  profilePhoto.setImageResource(R.drawable.avatar); 
  }else{
	  // The ad row gets its own layout, and an AdViewHolder is stored as the view's tag before
	  // setCellRequestModel is called on it.
	  convertView = inflater.inflate(R.layout.ad_chat_page_native,null); 
	  AdViewHolder viewHolder = new AdViewHolder(activity, convertView);
      convertView.setTag(viewHolder);
      viewHolder.setCellRequestModel();
  }

  return convertView;
}
}
