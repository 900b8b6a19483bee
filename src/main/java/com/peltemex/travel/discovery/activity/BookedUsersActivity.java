/*
 * Lists the users who booked, passed as a serializable list in the launching intent, and shows
 * their summed booking count in the header. applyStatusBarPadding builds the views and listeners;
 * hasData then fills them, returning false when the list extra is missing. Tapping a user opens
 * that user's profile by id.
 */
package com.peltemex.travel.discovery.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.adapter.BookUserDetailAdapter;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.core.utils.ConvertUtils;

import java.util.ArrayList;

public class BookedUsersActivity extends BaseActivityWrapper {

    private TextView bookedCountText;
    private ListView userListView;

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_booked_user);

        // The back button view also displays the booked total and handles the back tap.
        bookedCountText = (TextView) findViewById(R.id.btn_back);
        bookedCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        userListView = (ListView) findViewById(R.id.list_users);
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are the SimpleUser objects set in hasData, which is what
                // makes this cast hold.
                SimpleUser user = (SimpleUser) parent.getItemAtPosition(position);
                ActivityNavigator.openUserProfile(user.getId());
            }
        });
    }

    @Override
    protected boolean hasData() {
        ArrayList<SimpleUser> users = (ArrayList<SimpleUser>) getIntent().getSerializableExtra("extra_users");
        if (users != null) {
            int count = 0;
            for (SimpleUser user : users) {
                // Booking counts that fail to parse add 0; e.g. "2", "x" and "3" sum to 5.
                count += ConvertUtils.parseIntOrDefault(user.getBookCount(), 0);
            }
            bookedCountText.setText(getString(R.string.label_booked_num, count));

            BookUserDetailAdapter adapter = new BookUserDetailAdapter(this);
            adapter.setData(users);
            userListView.setAdapter(adapter);

            return true;
        }

        return false;
    }
}
