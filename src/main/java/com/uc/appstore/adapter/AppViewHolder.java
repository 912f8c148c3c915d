package com.uc.appstore.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one update row's views so findViewById runs only when the row is inflated.
 */
final class AppViewHolder {

	ImageView iconView;

	TextView nameView;

	TextView sizeView;

	TextView statusView;

	TextView detailsView;

	Button leftButton;

	Button rightButton;
	TextView progressView;

	public View contentView;
	public View actionView;
	public TextView downloadStatusView;
	View operateLayout;
	final UpdateAdapter owner;

	AppViewHolder(UpdateAdapter owner) {
		super();
		this.owner = owner;
	}
}
