/*
 * Shows the statistics of a finished puzzle in a title-less dialog with a transparent background,
 * a fade animation and an ad. setStats supplies the statistics before showing. onSaveInstanceState
 * and onCreate carry them across recreation, and onResume sizes the window to the screen and
 * writes the values into the layout. The ad is loaded in onCreateView, paused and resumed with the
 * fragment, and destroyed with it.
 */
package com.lorlero.cuber;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorlero.cuber.graphics.PuzzleStatistics;

import java.util.Objects;

/**
 * Class for editing and handling the game statistics for the 3D Puzzle
 */
public class GameStatisticsDialog extends DialogFragment{
	/**
	 * Source of every displayed value; it is set by setStats or read back from saved state, and
	 * onResume reads it without a null check.
	 */
	private PuzzleStatistics stats;
	private AdView adView;
	public GameStatisticsDialog(){}
	/**
	 * Retaining the instance keeps the stats across configuration changes; the saved state keeps
	 * them for a dialog that the system restores after killing the process.
	 */
	public void setStats(PuzzleStatistics stats) {
		this.stats = stats;
		setRetainInstance(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the stats written by onSaveInstanceState under the same key.
			stats = (PuzzleStatistics) savedInstanceState.getSerializable("stats");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("stats", stats);
	}

	private class OnCancelTouchListener extends GenericOnTouchButton {

		@Override
		public void processOnUp() {
			// Closes the dialog when the OK button is released over it.
			dismiss();
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.puzzle_stats_dialog, container);
         
        Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.dialog_animation_fade);
        // The no-title feature is requested here because it must be set before the dialog's
        // content, which is installed after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnOK = view.findViewById(R.id.done);
        btnOK.setOnTouchListener(new OnCancelTouchListener());
        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return view;
    }
	
	@Override
	public void onPause() {
		super.onPause();
		// adView is null until onCreateView has run, hence the checks here and in onResume and
		// onDestroy.
		if(adView != null){
			adView.pause();
		}
	}
	
	@Override
	public void onResume() {

		super.onResume();
		if(adView != null){
			adView.resume();
		}
		
		int dialogWidth, dialogHeight;
		final int MAX_WIDTH = 1300;
		final int MAX_HEIGHT = 1000;
	    Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
	    Point displaySize = new Point();
	    display.getSize(displaySize);
	    int orientation = getResources().getConfiguration().orientation;
	    if(orientation == Configuration.ORIENTATION_PORTRAIT){
			// Portrait: the height is 1200 px capped at 90% of the screen height, and the width is
			// 95% of the screen width; a 1080 x 1920 screen gives 1026 x 1200.
			dialogHeight = 1200;
			int newMax = (int) (displaySize.y* 0.90);
			dialogHeight = Math.min(dialogHeight, newMax);
			Objects.requireNonNull(getDialog().getWindow()).setLayout((int) (displaySize.x* 0.95), dialogHeight);
		}else{
			// Landscape: the height is the smaller of 1000 and 95% of the screen height, and the
			// width the smaller of 1300 and 85% of the screen width; a 1920 x 1080 screen gives
			// 1300 x 1000.
			dialogHeight = Math.min(MAX_HEIGHT, (int) (displaySize.y * 0.95));
			dialogWidth = Math.min(MAX_WIDTH, (int) (displaySize.x* .85));
			Objects.requireNonNull(getDialog().getWindow()).setLayout(dialogWidth, dialogHeight);
		}
		// Reads stats directly, so setStats or the saved state must have set them before the dialog
		// resumes.
		View layout = Objects.requireNonNull(getView());
		((TextView)layout.findViewById(R.id.squares_in_puzzle)).setText(String.valueOf(stats.squaresInPuzzle));
		
		// Whole seconds from the millisecond difference, using the same formula as the activity's
		// results panel.
		String strTemp = (((stats.endTimeMilliseconds - stats.startTimeMilliseconds) / 1000)) + " Seconds";
		((TextView)layout.findViewById(R.id.time_to_complete)).setText(strTemp);
		((TextView)layout.findViewById(R.id.moves_to_complete)).setText(String.valueOf(stats.movesCompleted));
		((TextView)layout.findViewById(R.id.times_peeked)).setText(String.valueOf(stats.peekCount));
	}
	@Override
	public void onDestroy() {
		// Destroys the ad, if onCreateView created it, before the fragment itself is torn down.
		if(adView != null){
			adView.destroy();
		}
		super.onDestroy();
	}
}
