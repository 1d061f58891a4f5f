/*
 * Connects CuberHomeActivity's bound fields to views. The constructor looks up each id in the
 * source view, by default the window's decor view, and assigns the matching field; Utils throws if
 * a required view is absent or has the wrong type. unbind clears every field and the target, and a
 * second call throws IllegalStateException.
 */
package com.lorlero.cuber;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.lorlero.cuber.graphics.PictureGridSurfaceView;

public class CuberHomeActivity_ViewBinding implements Unbinder {
  private CuberHomeActivity target;

  public CuberHomeActivity_ViewBinding(CuberHomeActivity target) {
    // Uses the window's decor view, so the content view must be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public CuberHomeActivity_ViewBinding(CuberHomeActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the exception thrown when the id is missing.
    target.puzzleSurface = Utils.findRequiredViewAsType(source, R.id.picture_render, "field 'puzzleSurface'", PictureGridSurfaceView.class);
    target.buttonLockRotation = Utils.findRequiredViewAsType(source, R.id.begin_end_puzzle, "field 'buttonLockRotation'", Button.class);
    // harder, easier and movesLayout are plain Views, so no type check is made for them.
    target.harder = Utils.findRequiredView(source, R.id.harder, "field 'harder'");
    target.easier = Utils.findRequiredView(source, R.id.easier, "field 'easier'");
    target.peek = Utils.findRequiredViewAsType(source, R.id.peek, "field 'peek'", Button.class);
    target.piecesRemaining = Utils.findRequiredViewAsType(source, R.id.pieces, "field 'piecesRemaining'", TextView.class);
    target.infoPanel = Utils.findRequiredViewAsType(source, R.id.info_panel, "field 'infoPanel'", RelativeLayout.class);
    target.movesLayout = Utils.findRequiredView(source, R.id.moves, "field 'movesLayout'");
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.done, "field 'btnOK'", Button.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    target.squaresInPuzzle = Utils.findRequiredViewAsType(source, R.id.squares_in_puzzle, "field 'squaresInPuzzle'", TextView.class);
    target.timeToComplete = Utils.findRequiredViewAsType(source, R.id.time_to_complete, "field 'timeToComplete'", TextView.class);
    target.movesToComplete = Utils.findRequiredViewAsType(source, R.id.moves_to_complete, "field 'movesToComplete'", TextView.class);
    target.peekedTimes = Utils.findRequiredViewAsType(source, R.id.times_peeked, "field 'peekedTimes'", TextView.class);
  }

  @Override
  public void unbind() {
    CuberHomeActivity target = this.target;
    // Nulling target first makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.puzzleSurface = null;
    target.buttonLockRotation = null;
    target.harder = null;
    target.easier = null;
    target.peek = null;
    target.piecesRemaining = null;
    target.infoPanel = null;
    target.movesLayout = null;
    target.btnOK = null;
    target.adView = null;
    target.squaresInPuzzle = null;
    target.timeToComplete = null;
    target.movesToComplete = null;
    target.peekedTimes = null;
  }
}
