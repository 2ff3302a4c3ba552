/*
 * Reads the profile's id, name, photo and presence from the starting intent's extras. It reloads
 * that profile's messages from Database on every resume, so changes made on an edit screen show on
 * return. Each send writes one row through db.createMessage and then reloads the whole list.
 * Photos arrive through a chooser round trip whose result becomes a file path. messagesList is
 * always the same list the adapter was built from, so list positions index it directly.
 */
package com.dortania.whatsfake.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dortania.whatsfake.R;
import com.dortania.whatsfake.adapter.ChatPageAdapter;
import com.dortania.whatsfake.helper.Database;
import com.dortania.whatsfake.model.MsgResult;
import com.dortania.whatsfake.utils.CircleImageView;
import com.dortania.whatsfake.utils.Utils;

import java.util.List;

/**
 * The conversation with one profile: its stored messages, and new text, photo and voice messages
 * from the sender the toggle chooses. A tap on a message opens the edit screen for its type.
 */
public class ChatPage extends AppCompatActivity {

    /**
     * Indexed by a message's chatType (0 text, 1 photo, 2 voice), so the order here must follow
     * MsgResult's type numbers.
     */
    private static final Class<?>[] EDIT_SCREENS = {EditChatMessage.class, EditChatPhoto.class, EditChatVoice.class};

    private int profileID;
    private String profilePhoto;
    private Database db;
    private ListView chatListView;
    private EditText messageET;
    private ToggleButton whoSentButton;
    private List<MsgResult> messagesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_page);

        db = Database.getInstance(this);
        chatListView = findViewById(R.id.chatPage_listView);
        messageET = findViewById(R.id.messageEditText);
        whoSentButton = findViewById(R.id.who_sent_toggle);
        CircleImageView profile_photo_iw = findViewById(R.id.userPicture);
        TextView userNameTW = findViewById(R.id.userNameTextView);
        TextView lastSeenTW = findViewById(R.id.lastSeenTextView);

        Bundle b = getIntent().getExtras();
        profileID = b.getInt("PID");
        profilePhoto = b.getString("ProfilePhoto");
        userNameTW.setText(b.getString("Name"));
        // Typing wins over online, and the Status text shows only when neither flag is 1.
        if (b.getInt("isTyping") == 1)
            lastSeenTW.setText(R.string.typing);
        else if (b.getInt("isOnline") == 1)
            lastSeenTW.setText(R.string.online);
        else
            lastSeenTW.setText(b.getString("Status"));

        // The header photo is decoded down toward 100 by 100 pixels; with no ProfilePhoto extra
        // the default avatar shows.
        if (profilePhoto != null)
            profile_photo_iw.setImageBitmap(Utils.decodeSampledBitmapFromResource(profilePhoto, 100, 100));
        else
            profile_photo_iw.setImageResource(R.drawable.avatar);

        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the adapter's spacer, not a message.
                if (position == 0) return;
                // Positions match messagesList because the adapter was built from that same list
                // in refresh.
                MsgResult message = messagesList.get(position);
                Intent i = new Intent(ChatPage.this, EDIT_SCREENS[message.getChatType()]);
                i.putExtra("editMessage", message);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        // A new adapter is made on each refresh. setSelection then scrolls to the last entry so
        // the newest message is in view.
        messagesList = db.getAllMessages(profileID);
        chatListView.setAdapter(new ChatPageAdapter(this, messagesList, profilePhoto));
        chatListView.setSelection(messagesList.size() - 1);
    }

    /**
     * Saves a message of the given type, sent now by the chosen sender with two blue ticks.
     */
    private void send(int chatType, String message, String photo, String record) {
        // A checked toggle sends as me (0), an unchecked one as the friend (1).
        int from = whoSentButton.isChecked() ? 0 : 1;
        db.createMessage(profileID, new MsgResult(0, chatType, message, photo, record, from,
                String.valueOf(System.currentTimeMillis()), 0));
        refresh();
    }

    public void sendText(View v) {
        String message = messageET.getText().toString();
        // Only spaces are stripped for this check. For example "   " becomes "" and shows the
        // hint. Text that passes is saved unchanged, spaces included.
        if (message.replace(" ", "").length() == 0) {
            Snackbar.make(chatListView, getString(R.string.type_a_message), Snackbar.LENGTH_LONG).show();
            return;
        }
        send(0, message, null, null);
        // The field is cleared only after the message was saved.
        messageET.setText("");
    }

    public void sendPhoto(View v) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 1);
    }

    /**
     * A voice message starts with the duration EditChatVoice's picker starts from.
     */
    public void sendVoice(View v) {
        send(2, null, null, "00:14");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one sendPhoto used. A cancelled pick saves nothing, and a null
        // path from getPath is saved as the photo.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri current_ImageURI = data.getData();
            send(1, null, Utils.getPath(getBaseContext(), current_ImageURI), null);
        }
    }
}
