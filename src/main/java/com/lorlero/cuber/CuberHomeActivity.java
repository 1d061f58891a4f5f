/*
 * Runs the picture puzzle screen. onCreate binds the layout's views and attaches touch listeners
 * that start or stop the puzzle, change its difficulty, peek at the picture and hide the results
 * panel. A PictureManager owned by the puzzle surface holds the game and reports back through
 * PuzzleListener. setStateToRunning and setStateToStopped keep the start button, the difficulty
 * buttons, the two picture menu items and the screen orientation in step with whether the puzzle
 * runs. New pictures come from bundled resources or from an image picker whose result arrives in
 * onActivityResult. The menu items are null until onCreateOptionsMenu runs, so state restored in
 * onCreate reaches them through mActivityStartedRestore.
 */
package com.lorlero.cuber;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorlero.cuber.graphics.PictureGridSurfaceView;
import com.lorlero.cuber.graphics.PictureManager;
import com.lorlero.cuber.graphics.PictureManagerListener;
import com.lorlero.cuber.graphics.PuzzleStatistics;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.io.InputStream;

/**
 * The class that plays the 3D Puzzle Game
 */
public class CuberHomeActivity extends Activity
{
	/**
	 * Request code passed to startActivityForResult by both picker launches; onActivityResult acts
	 * only on results that carry it.
	 */
	private static final int PICTURE_IMAGE_SELECT = 123;
	/**
	 * The two picture-choosing menu items. They are null until onCreateOptionsMenu inflates the
	 * menu, are hidden while a puzzle runs, and are disabled while a picture dialog is open.
	 */
	private MenuItem mmiIncluded,  mmiAlternative;
	/**
	 * Set when restoreState finds a running puzzle, so that onCreateOptionsMenu, which runs later,
	 * hides both picture menu items.
	 */
	private boolean mActivityStartedRestore = false;
	/**
	 * Created together with the activity, so runnables posted by reenablePictureSelectButton run
	 * on the main thread.
	 */
	private final Handler handler = new Handler();
	private ProgressDialog progressDialog;
	private GameStatisticsDialog dialogYourMoves = new GameStatisticsDialog();
	/**
	 * Dialogs are created once and reused; each show method first removes any earlier fragment
	 * with the same tag.
	 */
	private final PictureSelectionDialog dialogPictureSelect = new PictureSelectionDialog();
	private final PictureAlternativeDialog dialogAlternative = new PictureAlternativeDialog();
	private final AboutDialog dialogAbout = new AboutDialog();
	/**
	 * ButterKnife.bind in onCreate fills these fields through the generated binding class, which
	 * assigns them directly, so they must stay non-private.
	 */
	@BindView(R.id.picture_render)
	PictureGridSurfaceView puzzleSurface;
	@BindView(R.id.begin_end_puzzle)
	Button buttonLockRotation;
	@BindView(R.id.harder)
	View harder;
	@BindView(R.id.easier)
	View easier;
	@BindView(R.id.peek)
	Button peek;
	@BindView(R.id.pieces)
	TextView piecesRemaining;
	@BindView(R.id.info_panel)
	RelativeLayout infoPanel;
	@BindView(R.id.moves)
	View movesLayout;
	@BindView(R.id.done)
	Button btnOK;
	@BindView(R.id.adView)
	AdView adView;
	@BindView(R.id.squares_in_puzzle)
	TextView squaresInPuzzle;
	@BindView(R.id.time_to_complete)
	TextView timeToComplete;
	@BindView(R.id.moves_to_complete)
	TextView movesToComplete;
	@BindView(R.id.times_peeked)
	TextView peekedTimes;
	/**
	 * Touch listener that starts or stops the puzzle
	 */
	class BeginEndToggle implements View.OnTouchListener{
        
        private void toggle(View v){
            // Reads the current state from the PictureManager and flips it. Starting shows the
            // info panel and marks the button selected; ending hides the panel and clears the
            // selection.
            boolean isStarted = puzzleSurface.getPictureManager().isStarted();
            boolean startPicture = !isStarted;
            if(startPicture){
                puzzleSurface.getPictureManager().start();
                infoPanel.setVisibility(View.VISIBLE);
                v.setSelected(true);
            }else{
                puzzleSurface.getPictureManager().end();
                infoPanel.setVisibility(View.INVISIBLE);
                v.setSelected(false);
            }
            // The running path also locks the orientation and hides the difficulty buttons.
            // setStateToStopped calls end() again only if the manager still reports started.
            if(startPicture){
                setStateToRunning();
            }else{
                setStateToStopped();
            }
        }

		/**
		 * Toggling happens only on ACTION_UP over the button, so one tap flips the state once;
		 * returning true consumes every event so the button's own click handling never runs.
		 */
		public boolean onTouch(View v, MotionEvent event) {
		
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setPressed(true);
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				// Builds the button's own bounds in local coordinates, so a release dragged off
				// the button only clears the pressed look.
				if(new Rect(0, 0, v.getWidth(), v.getHeight()).contains((int) event.getX(), (int) event.getY())){
					toggle(v);
				}
				v.setPressed(false);
			}else if(event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL){
				v.setPressed(false);
			}
			return true;
		}
	}
	/**
	 * Listener for puzzle start, end and remaining piece count
	 */
	class PuzzleListener implements PictureManagerListener {

		/**
		 * Called by the PictureManager when a puzzle ends; statistics appear only when the puzzle
		 * was completed, not when it was stopped.
		 */
		public void endPuzzle() {
			
			boolean completed = puzzleSurface.getPictureManager().getCompletedWhenEnded();
			// Resets the buttons, menu items and orientation before the results panel is filled.
			setStateToStopped();
			if(completed){
				showStats();
			}
		}


		public void startPuzzle() {
			// showStats returns early when the statistics report no squares.
			showStats();
		}
		/**
		 * Shows the remaining-piece count reported by the manager in the info panel.
		 */
		public void squaresRemaining(int remainingCount){
			piecesRemaining.setText(remainingCount + "");
		}
	}
	/**
	 * Acts on ACTION_DOWN, so the difficulty changes as soon as the finger lands; the selected
	 * look is cleared on UP, OUTSIDE or CANCEL.
	 */
	class OnTouchSelectedState implements View.OnTouchListener
	{
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setSelected(true);
				harderEasier(v);	
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				v.setSelected(false);
				
			}else if(event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL){
				v.setSelected(false);
			}
			return true;
		}
		/**
		 * Make the puzzle easier or harder
		 * @param buttonView the view
		 */
		void harderEasier(View buttonView){
	        PictureManager mgr = puzzleSurface.getPictureManager();
	        // The difficulty cannot change while the picture is being peeked at.
	        if(mgr.isPeekActive()){
	            return;
	        }
	        
	        // Compares against the bound views, so one listener class serves both buttons.
	        boolean isHarder = buttonView == harder;
	        if(isHarder){
	            // harder() reports false when the puzzle cannot get harder, and a centered toast
	            // then tells the player.
	            boolean harderSuccessful = puzzleSurface.getPictureManager().harder();
	            if(harderSuccessful == false){

	                Toast toast = Toast.makeText(CuberHomeActivity.this, R.string.no_harder, Toast.LENGTH_SHORT);
	                toast.setGravity(Gravity.CENTER, 0, 0);
	                toast.show();
	            }
	            // onTouch consumes the event, so the view never performs a click; the click sound
	            // is played here instead.
	            buttonView.playSoundEffect(SoundEffectConstants.CLICK);
	        }
	        boolean isEasier = buttonView == easier;
            if(isEasier){
                // Mirrors the harder branch, using easier() and its own message.
                boolean easierSuccessful = puzzleSurface.getPictureManager().easier();
                if(easierSuccessful == false){

                    Toast toast = Toast.makeText(CuberHomeActivity.this, R.string.no_easier, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                buttonView.playSoundEffect(SoundEffectConstants.CLICK);
            }
		}
	}
	/**
	 * Hides the in-activity results panel when the OK button is released over it.
	 */
	private class OnCancelTouchListener extends GenericOnTouchButton {

		@Override
		public void processOnUp() {
			movesLayout.setVisibility(View.GONE);
		}
	}
	class PeekTouchListener implements View.OnTouchListener{

		/**
		 * Peek stays on only while the finger is down; UP, OUTSIDE and CANCEL all turn it off so it
		 * never stays stuck on.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setSelected(true);
				puzzleSurface.getPictureManager().setPeekActive(true);
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				v.setSelected(false);
				puzzleSurface.getPictureManager().setPeekActive(false);
			}else if(event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL){
				v.setSelected(false);
				puzzleSurface.getPictureManager().setPeekActive(false);
			}
			
			return true;
		}
		
	}
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
		  // setContentView must precede ButterKnife.bind, because binding looks the views up in
		  // the inflated layout and fails if one is missing.
		  super.onCreate(savedInstanceState);
		  Fabric.with(this, new Crashlytics());
		  setContentView(R.layout.silverhomeactivity);
		  ButterKnife.bind(this);
          buttonLockRotation.setOnTouchListener(new BeginEndToggle());
	        harder.setOnTouchListener(new OnTouchSelectedState());
	        easier.setOnTouchListener(new OnTouchSelectedState());
		  
		 
		  peek.setOnTouchListener(new PeekTouchListener());
		  btnOK.setOnTouchListener(new OnCancelTouchListener());
	        // Registers PuzzleListener on the surface's manager so that start, end and
	        // remaining-count events update this activity's views.
	        PictureManager pictureHelper = puzzleSurface.getPictureManager();
	        pictureHelper.setPictureListener(new PuzzleListener());
	        // The info panel stays hidden until a puzzle starts.
	        infoPanel.setVisibility(RelativeLayout.INVISIBLE);
	  
		 
		  // Only a recreated activity restores state; restoreState touches the bound buttons, so
		  // it must come after binding.
		  if (savedInstanceState != null) {
			  restoreState(savedInstanceState);
	            }
	        
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
	}
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		  
	      // The manager writes its state into the bundle, and restoreState later reads the started
	      // flag from that same bundle.
	      puzzleSurface.getPictureManager().saveState(bundle);
	  	  super.onSaveInstanceState(bundle);
	  }
	  private void restoreState(Bundle bundle) {
		
		  // A missing flag counts as not started.
		  boolean started = bundle.getBoolean("started", false);
	        if(started){
	            // When a running puzzle is restored, the button shows Stop, the difficulty buttons
	            // are hidden, and the flag is kept for the menu.
	            mActivityStartedRestore = true;
	            puzzleSurface.getPictureManager().restoreState(bundle);
	            buttonLockRotation.setText(R.string.stop);
	            buttonLockRotation.setSelected(true);
	            harder.setVisibility(View.GONE);
	            easier.setVisibility(View.GONE);
	 
	        }else{
	            puzzleSurface.getPictureManager().restoreState(bundle);
	        }
	        // The items are hidden here directly only when the menu already exists; otherwise the
	        // menu is built later and reads mActivityStartedRestore instead.
	        if(mmiIncluded != null){
	        	mActivityStartedRestore = false;
	        	mmiIncluded.setVisible(false);
	           
	        	mActivityStartedRestore = false;
	        	mmiAlternative.setVisible(false);
	        }
	  }
	     private PictureManager getPictureManager(){
	        return puzzleSurface.getPictureManager();
	    }
	    
	    private Handler getHandler(){
	        return handler;
	    }
	    /**
	     * Load the specified picture as the game picture
	     * @param pictureResourceId resource id of picture
	     */
	    public void loadSelectedPicture(int pictureResourceId){
	        // Decodes the bundled resource with default options, unlike picked images, and then
	        // redraws the surface.
	        Bitmap bmp = BitmapFactory.decodeResource(getResources(), pictureResourceId);
	        getPictureManager().setPicture(bmp);
	        puzzleSurface.invalidate();
	    }
	    /**
	     * Load picture file as game picture
	     * @param imagesPickDialogInfo image file info
	     */
	    public void loadImageFromSource(ResolveInfo imagesPickDialogInfo){
		    // Targets the picker activity described by the given ResolveInfo rather than letting
		    // the system choose; the result returns to onActivityResult under
		    // PICTURE_IMAGE_SELECT.
		    ActivityInfo activityInfo = imagesPickDialogInfo.activityInfo;
		    ComponentName name=new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
		    Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        i.setComponent(name);
	        CuberHomeActivity.this.startActivityForResult(i, PICTURE_IMAGE_SELECT);
	    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.main_menu, menu);

		// Keeps references for later state changes; if a running puzzle was restored in onCreate,
		// both items start hidden.
		mmiIncluded = menu.findItem(R.id.included);
		mmiAlternative = menu.findItem(R.id.alternative);
		if (mActivityStartedRestore)
			mmiIncluded.setVisible(false);
		if (mActivityStartedRestore)
			mmiAlternative.setVisible(false);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Handle item selection
		switch (item.getItemId()) {
			// Each handled item returns true; unknown ids go to the superclass.
			case R.id.about:
				showAbout();
				return true;
			case R.id.alternative:
				showAlternative();
				return true;
			case R.id.feedback:
				sendFeedback();
				return true;
			case R.id.included:
				showPictureSelection();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	/**
	* Gathers info and activates email client for user to send feedback.
	*/
	public void sendFeedback() {
		// ACTION_SENDTO with a mailto URI limits the handlers to email apps. The address is also
		// set as EXTRA_EMAIL, and the chooser lets the user pick the app.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getResources().getString(R.string.feedback_help_email_address)));
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.feedback_help_email_address) });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_help_subject));
		startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_feedback)));
	}
	@Override
	public void onStart() {
		super.onStart();
		 // Get tracker.
		Tracker t = ((SquaresApplication) getApplication()).getDefaultTracker();
        // Reports a screen view named after this class each time the activity starts.
        t.setScreenName(getClass().getSimpleName());

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
		 // Redraws the surface and resumes the ad when the activity becomes visible again.
		 puzzleSurface.invalidate();
	    
	    adView.resume();
		
	}
	@Override
	public void onStop() {
		// Leaving the screen closes the About dialog and the results panel, pauses the ad, and
		// schedules the picture menu items to be re-enabled.
		if(dialogAbout.isVisible()){
			dialogAbout.dismiss();
		}
	    
	    if(movesLayout.getVisibility() == View.VISIBLE){
	    	movesLayout.setVisibility(View.GONE);
	    }
	    
	    
	    adView.pause();
		super.onStop();
		reenablePictureSelectButton();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the surface's resources and the ad view after the superclass teardown.
		puzzleSurface.cleanup();
		adView.destroy();
	}
    private void requestAnImage(){
    	    	// Lets the system choose the picker app, unlike loadImageFromSource.
    	    	Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    	        CuberHomeActivity.this.startActivityForResult(i, PICTURE_IMAGE_SELECT);
    	
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes leave the picture unchanged.
        if (requestCode == PICTURE_IMAGE_SELECT  && resultCode == Activity.RESULT_OK) {

            if ( data!=null ) {
                    try {
                    	// A decode failure surfaces as an IOException, which shows an error
                    	// dialog; both outcomes re-enable the menu items after the delay.
                    	Bitmap bmp = getBitmapFromData(data);
                    	puzzleSurface.getPictureManager().setPicture(bmp);
                    	puzzleSurface.invalidate();
                    	reenablePictureSelectButton();
                    }
                    catch (IOException e) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CuberHomeActivity.this);
    	            	builder.setTitle(R.string.error_loading);
    	            	builder.setMessage(R.string.error_loading_message);
    	            	builder.show();

    	            	reenablePictureSelectButton();

                    }
            }
        }
    }
    /**
     * Decode the picked picture file into a bitmap
     * @param data picture file info
     * @return bitmap of game picture
     * @throws IOException image file not found or bad file, which decodes to no bitmap
     */
    private Bitmap getBitmapFromData(Intent data) throws IOException{
    	Uri selected_picture_uri = data.getData();
        // Decodes at half width and half height, so a 4000 x 3000 image becomes 2000 x 1500, a
        // quarter of the pixels. RGB_565 stores 2 bytes per pixel, and inMutable asks for a bitmap
        // that can be drawn on.
        BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inMutable = true;
	    options.inSampleSize = 2;
	    options.inPreferredConfig = Bitmap.Config.RGB_565;
	    options.inPreferQualityOverSpeed = false;
        // try-with-resources closes the stream on both success and failure. openInputStream throws
        // FileNotFoundException, which is an IOException, for a URI it cannot open.
        try (InputStream stream = CuberHomeActivity.this.getContentResolver().openInputStream(selected_picture_uri)) {
            Bitmap bmp = BitmapFactory.decodeStream(stream, null, options);
            // decodeStream returns null for data it cannot decode; turning that into an
            // IOException sends it to the caller's error dialog.
            if (bmp == null) {
                throw new IOException("Not a picture: " + selected_picture_uri);
            }
            return bmp;
        }
    }
	private void setStateToStopped(){
        // Ends the manager only if it still runs, so calls made after the manager has already
        // ended do not end it twice.
        if(puzzleSurface.getPictureManager().isStarted()){
        	puzzleSurface.getPictureManager().end();
        }
      
        // Releases the orientation lock set by setStateToRunning and lets the sensor pick any
        // orientation again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        buttonLockRotation.setText(R.string.start);
        buttonLockRotation.setSelected(false);
        harder.setVisibility(View.VISIBLE);
        easier.setVisibility(View.VISIBLE);

        // Requires the menu items to exist; they are shown again so that a new picture can be
        // chosen.
        mmiAlternative.setVisible(true);

        mmiIncluded.setVisible(true);

        puzzleSurface.invalidate();
        
	}
	private void setStateToRunning(){
        // Locks the screen to the sensor variant of the current orientation. A landscape screen
        // may flip between its two landscape sides but not turn to portrait, and likewise for
        // portrait.
        int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        puzzleSurface.getPictureManager().start();
        // For the length of the game, the start button reads Stop, the difficulty buttons
        // disappear and the picture menu items are hidden.
        buttonLockRotation.setText(R.string.stop);
        buttonLockRotation.setSelected(true);
        harder.setVisibility(View.GONE);
        easier.setVisibility(View.GONE);

        mmiIncluded.setVisible(false);

        mmiAlternative.setVisible(false);

        puzzleSurface.invalidate();

	}
	 private void showAbout(){
	        // Skipped while the activity is finishing; any earlier About fragment is removed first
	        // so only one is attached.
	        if(!isFinishing()){
	            FragmentManager fm = getFragmentManager();
	            Fragment prev = fm.findFragmentByTag("about");
	            if(prev != null){
	                fm.beginTransaction().remove(prev).commit();
	            }
	            dialogAbout.show(fm, "about");
	        }
	    }
	    private void showStats(){
	        if(!isFinishing()){
	        	PuzzleStatistics stats = puzzleSurface.getPictureManager().getStats();
	        	// Zero squares means there is no puzzle to report, so the panel is left as it is.
	        	if(stats.squaresInPuzzle == 0L){
	        		return;
	        	}
	                    
	        	squaresInPuzzle.setText(String.valueOf(stats.squaresInPuzzle));
                // Elapsed time is end minus start in milliseconds, divided by 1000; for example,
                // start 5000 and end 65000 give 60 seconds.
                String strTemp = (((stats.endTimeMilliseconds - stats.startTimeMilliseconds) / 1000)) + " Seconds";
                timeToComplete.setText(strTemp);
                movesLayout.setVisibility(View.VISIBLE);	
            	movesToComplete.setText(String.valueOf(stats.movesCompleted));
            	peekedTimes.setText(String.valueOf(stats.peekCount));
	        }
	    }
	    private void showAlternative(){
	        if(!isFinishing()){
	            FragmentManager fm = getFragmentManager();
	            Fragment prev = fm.findFragmentByTag("alter");
	            if(prev != null){
	                fm.beginTransaction().remove(prev).commit();
	            }
	            dialogAlternative.show(fm, "alter");

	            // Both picture items stay disabled while a picture dialog is open, until
	            // reenablePictureSelectButton turns them back on.
	            mmiIncluded.setEnabled(false);

	            mmiAlternative.setEnabled(false);

	        }
	    }
	    private void showPictureSelection(){
	        if(!isFinishing()){
	            FragmentManager fm = getFragmentManager();
	            Fragment prev = fm.findFragmentByTag("picture");
	            if(prev != null){
	                fm.beginTransaction().remove(prev).commit();
	            }
	            dialogPictureSelect.show(fm, "picture");

	            // Same disabling as showAlternative, for the dialog tagged picture.
	            mmiIncluded.setEnabled(false);

	            mmiAlternative.setEnabled(false);

	        }
	    }
	    protected void reenablePictureSelectButton() {
	        Runnable runnable = new Runnable() {

	   	        public void run() {
	   	            mmiAlternative.setEnabled(true);
	   	            mmiIncluded.setEnabled(true);
	     	    }
	     	};

	        // The runnable re-enables both items 500 ms later on the handler's thread, not at
	        // once.
	        getHandler().postDelayed(runnable, 500);
	    }
	    
}
