/*
 * Leaderboard list adapter. Each UserModel becomes a row_user row whose place is its list position
 * plus one, so position 0 shows as 1, alongside the name, the score text and an avatar looked up
 * by drawable name. Tapping a row hands that user to the listener set through
 * setUserDetailButtonListener, if one is set.
 */
package com.lantator.flags.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantator.flags.Models.UserModel;
import com.lantator.flags.R;

import java.util.List;

/**
 * Leaderboard rows: place, avatar, name and total score.
 */
public class GetUserAdapter extends ArrayAdapter<UserModel> {

    public interface UserDetailButtonListener {
        void onButtonClickListener(UserModel user);
    }

    /**
     * Null until set, and rows tapped before then do nothing.
     */
    private UserDetailButtonListener listener;

    public GetUserAdapter(Context context, int resource, List<UserModel> users) {
        super(context, R.layout.row_user, users);
    }

    public void setUserDetailButtonListener(UserDetailButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field below is set again on each bind, not only when
        // a row is first inflated.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.row_user, parent, false);
        }
        // Final so that the click listener created below can capture it.
        final UserModel user = getItem(position);
        ((TextView) row.findViewById(R.id.tvRowPos)).setText(String.valueOf(position + 1));
        ((TextView) row.findViewById(R.id.tvRowName)).setText(user.userName);
        ((TextView) row.findViewById(R.id.tvRowScore)).setText(user.totalScore);
        // profilePhoto names the avatar drawable, "b1" to "b18".
        ((ImageView) row.findViewById(R.id.ivRowAvatar)).setImageResource(
                getContext().getResources().getIdentifier(String.valueOf(user.profilePhoto), "drawable", getContext().getPackageName()));
        // A new listener is set on every bind, replacing the one left from the row's previous
        // user.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClickListener(user);
                }
            }
        });
        return row;
    }
}
