package com.lorlero.cuber;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Click button listener
 */
public class GenericOnTouchButton implements View.OnTouchListener {
	/**
	 * Selected state follows the finger; ACTION_OUTSIDE and ACTION_CANCEL clear it without firing
	 * processOnUp, and so does a release off the button.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			v.setSelected(true);
			processOnDown();
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			v.setSelected(false);
			if(new Rect(0, 0, v.getWidth(), v.getHeight()).contains((int) event.getX(), (int) event.getY())){
				processOnUp();
			}
		}else if(event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL){
			v.setSelected(false);
		}
		return true;
	}
	
	/**
	 * Empty hooks; subclasses override only the ones they need.
	 */
	public void processOnDown(){}
	public void processOnUp(){}
}
