/*
 * A ViewPager whose swiping can be turned on and off. While scrollable is false, it neither
 * intercepts touches nor pages on them, but it still consumes its own touch events. Changing pages
 * from code is not gated.
 */
package com.nornedex.comics.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
	/**
	 * This defaults to false, so swiping stays off until setScroll(true) is called.
	 */
	private boolean scrollable;
	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public NoScrollViewPager(Context context) {
		super(context);

	}
    @Override
    public boolean dispatchTouchEvent(MotionEvent arg0) {
        return super.dispatchTouchEvent(arg0);  
    }
   
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if(!scrollable){
			// Returning false leaves the touch with the children, so taps and scrolls inside a
			// page still work.
			return false;
		}else{
			return super.onInterceptTouchEvent(arg0);	
		}
	}
  
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	if(!scrollable){
			// Returning true consumes the event without paging, so it does not pass up to the
			// parent views.
			return true;
		}else{
			return super.onTouchEvent(ev);	
		}
    }
	    
	public void setScroll(boolean b){
		scrollable=b; 
			  }
}
