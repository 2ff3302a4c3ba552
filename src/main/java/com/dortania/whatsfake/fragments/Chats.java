/*
 * Lists the chat profiles stored in the Database and lets the user open, edit, delete or mark
 * them. onResume reloads the list through refresh, which builds a new ChatsListPageAdapter each
 * time and shows an empty-state warning instead of the list when there are no rows, and then wires
 * up the click and long-click handlers. Both handlers map a list row back to a chatsList index by
 * subtracting one from rows at or past ChatsListPageAdapter.ITEM_ADS_PLACE. The floating button
 * and the warning text both open CreateChatProfile.
 */
package com.dortania.whatsfake.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dortania.whatsfake.R;
import com.dortania.whatsfake.activity.ChatPage;
import com.dortania.whatsfake.activity.CreateChatProfile;
import com.dortania.whatsfake.activity.EditProfile;
import com.dortania.whatsfake.adapter.ChatsListPageAdapter;
import com.dortania.whatsfake.helper.Database;
import com.dortania.whatsfake.model.ChatsResult;

import java.util.List;

public class Chats extends Fragment {
    private ListView listView;
    private List<ChatsResult> chatsList;
    private ChatsListPageAdapter adapter;
    private FloatingActionButton fab;
    /**
     * Assigned in onResume; refresh and the dialog callbacks read it, so refresh depends on
     * onResume having run.
     */
    private Database db;
    private TextView notProfileWarning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chats, container, false);
        listView = rootView.findViewById(R.id.chats_listView);
        notProfileWarning = rootView.findViewById(R.id.notProfile);
        notProfileWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Go to Profile Page
                Intent i = new Intent(getActivity(), CreateChatProfile.class);
                startActivity(i);
            }
        });

        fab = rootView.findViewById(R.id.fab);


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Go to Profile Page
                Intent i = new Intent(getActivity(), CreateChatProfile.class);
                startActivity(i);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Obtained before refresh, which reads the profiles from it.
        db = Database.getInstance(getContext());
        refresh();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                int targetPosition;
                // Rows at or past ITEM_ADS_PLACE map to the index one lower; e.g. if
                // ITEM_ADS_PLACE were 2, rows 0 and 1 map to indexes 0 and 1, and row 3 maps to
                // index 2.
                if (position >= ChatsListPageAdapter.ITEM_ADS_PLACE) {
                    targetPosition = position - 1;
                } else {
                    targetPosition = position;
                }

                Bundle b = new Bundle();
                Intent i = new Intent(getActivity(), ChatPage.class);
                // The same six extras, under the same keys, are sent to EditProfile by the
                // long-click dialog.
                b.putInt("PID", chatsList.get(targetPosition).getId());
                b.putString("Name", chatsList.get(targetPosition).getName());
                b.putString("ProfilePhoto", chatsList.get(targetPosition).getPhoto());
                b.putInt("isOnline", chatsList.get(targetPosition).getIsOnline());
                b.putInt("isTyping", chatsList.get(targetPosition).getIsTyping());
                b.putString("Status", chatsList.get(targetPosition).getStatus());
                i.putExtras(b);
                startActivity(i);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, final long l) {

                // Worked out the same way as in the click handler, and final so the dialog
                // callbacks can capture it.
                final int selected;

                if (position >= ChatsListPageAdapter.ITEM_ADS_PLACE) {
                    selected = position - 1;
                } else {
                    selected = position;
                }

                new MaterialDialog.Builder(getActivity())
                        .title(getString(R.string.options))
                        .positiveText(getString(R.string.delete))
                        .positiveColorRes(R.color.colorPrimary)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // refresh reloads chatsList from the database and rebuilds the
                                // adapter, so the deleted row disappears from the list.
                                db.deleteProfile(chatsList.get(selected).getId());
                                chatsList.clear();
                                refresh();
                            }
                        })
                        .neutralText(chatsList.get(selected).getIsRead() == 1 ? getString(R.string.read) : getString(R.string.unread))
                        .neutralColorRes(R.color.colorPrimary)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                db.setUnReadProfile(chatsList.get(selected).getId(), (chatsList.get(selected).getIsRead() == 1 ? 0 : 1));
                                chatsList.clear();
                                refresh();
                            }
                        })
                        .negativeText(getString(R.string.edit))
                        .negativeColorRes(R.color.colorPrimary)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Bundle b = new Bundle();
                                Intent i = new Intent(getActivity(), EditProfile.class);
                                b.putInt("PID", chatsList.get(selected).getId());
                                b.putString("Name", chatsList.get(selected).getName());
                                b.putString("ProfilePhoto", chatsList.get(selected).getPhoto());
                                b.putInt("isOnline", chatsList.get(selected).getIsOnline());
                                b.putInt("isTyping", chatsList.get(selected).getIsTyping());
                                b.putString("Status", chatsList.get(selected).getStatus());
                                i.putExtras(b);
                                startActivity(i);
                            }
                        })
                        .show();

                return true;
            }
        });
        // Called on the adapter that refresh has just created and set.
        adapter.notifyDataSetChanged();
    }

    /*
        Prepare Chat List
     */
    private void refresh(){
        // Each call replaces the list and the adapter instead of updating them in place.
        chatsList = db.getAllProfile();
        adapter = new ChatsListPageAdapter(getActivity(), chatsList);
        listView.setAdapter(adapter);
        // getCount counts the adapter's rows; zero rows hides the list and shows the warning,
        // which also opens CreateChatProfile.
        if (listView.getCount() == 0) {
            listView.setVisibility(View.GONE);
            notProfileWarning.setVisibility(View.VISIBLE);
        } else {
            notProfileWarning.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
}
