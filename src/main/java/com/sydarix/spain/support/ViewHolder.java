package com.sydarix.spain.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Row views kept in a list row's tag; callers reuse each field for several views.
 */
public class ViewHolder {

    public RelativeLayout rootLayout;
    public LinearLayout contentLayout;
    public TextView titleView;
    public ImageView logoView;
    public CircleImageView avatarView;
    public View rowView;

    public ViewHolder() {
    }
}
