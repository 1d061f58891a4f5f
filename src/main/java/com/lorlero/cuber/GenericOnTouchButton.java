package com.lorlero.cuber;

import android.view.MotionEvent;
import android.view.View;

/**
 * Click button listener
 */
public class GenericOnTouchButton implements View.OnTouchListener {
	/**
	 * Selected state follows the finger; ACTION_OUTSIDE clears it without firing processOnUp.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent arg1) {
		if(arg1.getAction() == MotionEvent.ACTION_DOWN){
			v.setSelected(true);
			processOnDown();
		}else if(arg1.getAction() == MotionEvent.ACTION_UP){
			v.setSelected(false);
			processOnUp();
		}else if(arg1.getAction() == MotionEvent.ACTION_OUTSIDE){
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
