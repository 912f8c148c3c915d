/*
 * ListView that clears the selected and pressed state of each visible row's download status text.
 * It does this whenever the list's pressed state changes, a selection state is dispatched, or a
 * touch event other than ACTION_UP arrives.
 */
package com.uc.appstore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.uc.appstore.R;

public class CustomListView extends ListView { 
	
	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context) {
		super(context);
	}
	
	private void resetChildStates()
	{
        int firstVisiblePosition = getFirstVisiblePosition();
        // Child indices are relative to the first visible row; for example, positions 10 to 14 map
        // to children 0 to 4.
        int lastIndex = getLastVisiblePosition() - firstVisiblePosition;
        for (int i = 0; i <= lastIndex; i++) {
        	View contentView = getChildAt(i);
        	// Rows lacking the status text are skipped.
        	if(contentView != null){
        		TextView statusText = (TextView) contentView.findViewById(R.id.download_status_textview);
        		if (statusText != null) {
        			statusText.setSelected(false);
        			statusText.setPressed(false);
        		}
        	}
        }
	}
	
	protected void dispatchSetPressed(boolean pressed)
    {
        super.dispatchSetPressed(pressed);
        resetChildStates();
    }
	
	/**
	 * Does not call super, so rows never receive the list's selected state; only the status texts
	 * are cleared.
	 */
	public void dispatchSetSelected(boolean selected)
    {
		resetChildStates();
    }
	
	public boolean onTouchEvent(MotionEvent event) {
		
        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
                break;

            default:
            	resetChildStates();
                break;
        }
        return super.onTouchEvent(event);
	}

}
