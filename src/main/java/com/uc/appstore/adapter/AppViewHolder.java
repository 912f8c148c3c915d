/*
 * Holds the views of one update-list row plus the owning UpdateAdapter, fixed at construction;
 * AppStateTask carries one so its result can be applied to that row.
 */
package com.uc.appstore.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {

	ImageView iconView;

	TextView nameView;

	TextView localVersionView;

	TextView sizeView;

	TextView detailsView;

	Button leftButton;

	Button rightButton;
	TextView progressView;

	public View rightLayout;
	public View leftLayout;
	public TextView titleView;
	View operateLayout;
	final UpdateAdapter owner;

	AppViewHolder(UpdateAdapter owner) {
		super();
		this.owner = owner;
	}
}
