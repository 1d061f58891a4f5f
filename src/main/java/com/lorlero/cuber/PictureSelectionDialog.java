/*
 * Shows a dialog with fourteen built-in pictures and a banner ad; tapping a picture passes its
 * matching drawable resource to the host activity, re-enables the host's picture-select button and
 * dismisses. onCreateView removes the title and default frame, wires the cancel control, attaches
 * one shared click listener to every picture and starts an ad load; onDestroyView destroys that
 * ad. onResume sizes the window from the display size and orientation. An inner adapter listing
 * the installed image-picker apps and an item listener that forwards a chosen app are also
 * defined. The host must be a CuberHomeActivity for the casts to succeed.
 */
package com.lorlero.cuber;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorlero.cuber.graphics.PuzzleStatistics;

import java.util.List;
import java.util.Objects;

public class PictureSelectionDialog extends DialogFragment {
    @SuppressWarnings("FieldCanBeLocal")
    private PuzzleStatistics stats;
    @SuppressWarnings("FieldCanBeLocal")
    private ImageSourceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.picture_select_dialog, container);

        // The window animation and the title removal below are set before DialogFragment sets the
        // dialog content, which happens after onCreateView returns; requestFeature fails once
        // content is present.
        Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.dialog_animation_fade);
        // Remove title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Replaces the default dialog frame so only the inflated layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.cancel).setOnTouchListener(new OnCancelTouchListener());

        // Initializing OnClickPreInstalled listener
        OnClickPreInstalled onClickPreInstalled = new OnClickPreInstalled();
        // Applying that listener to all pre-installed images
        view.findViewById(R.id.pic1).setOnClickListener(onClickPreInstalled);
        // One listener instance serves all fourteen pictures because it tells them apart by view
        // id.
        view.findViewById(R.id.pic2).setOnClickListener(onClickPreInstalled);
        view.findViewById(R.id.pic3).setOnClickListener(onClickPreInstalled);
        view.findViewById(R.id.pic4).setOnClickListener(onClickPreInstalled);
        view.findViewById(R.id.pic5).setOnClickListener(onClickPreInstalled);
        view.findViewById(R.id.pic6).setOnClickListener(onClickPreInstalled);
        view.findViewById(R.id.pic7).setOnClickListener(onClickPreInstalled);
        view.findViewById(R.id.pic8).setOnClickListener(onClickPreInstalled);
        view.findViewById(R.id.pic9).setOnClickListener(onClickPreInstalled);
        view.findViewById(R.id.pic10).setOnClickListener(onClickPreInstalled);
        view.findViewById(R.id.pic11).setOnClickListener(onClickPreInstalled);
        view.findViewById(R.id.pic12).setOnClickListener(onClickPreInstalled);
        view.findViewById(R.id.pic13).setOnClickListener(onClickPreInstalled);
        view.findViewById(R.id.pic14).setOnClickListener(onClickPreInstalled);

        // The ad is loaded each time the view is created and released in onDestroyView.
        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The default request carries no targeting; loadAd returns at once and the AdView fills in
        // when a response arrives.
        mAdView.loadAd(adRequest);

        return view;
    }

    /**
     * Set selected Image
     *
     */
    public class OnClickPreInstalled implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Needs the host to be a CuberHomeActivity, otherwise the cast throws before anything
            // is loaded.
            CuberHomeActivity activity = (CuberHomeActivity) getActivity();
            // Each view id is compared in turn and the ids are distinct, so at most one branch
            // runs; tapping the view with id pic7, for example, loads drawable pic7. A view
            // matching no id loads nothing but still re-enables the button and dismisses.
            if (view.getId() == R.id.pic1){
                activity.loadSelectedPicture(R.drawable.pic1);
            }
            if (view.getId() == R.id.pic2){
                activity.loadSelectedPicture(R.drawable.pic2);
            }
            if (view.getId() == R.id.pic3){
                activity.loadSelectedPicture(R.drawable.pic3);
            }
            if (view.getId() == R.id.pic4){
                activity.loadSelectedPicture(R.drawable.pic4);
            }
            if (view.getId() == R.id.pic5){
                activity.loadSelectedPicture(R.drawable.pic5);
            }
            if (view.getId() == R.id.pic6){
                activity.loadSelectedPicture(R.drawable.pic6);
            }
            if (view.getId() == R.id.pic7){
                activity.loadSelectedPicture(R.drawable.pic7);
            }
            if (view.getId() == R.id.pic8){
                activity.loadSelectedPicture(R.drawable.pic8);
            }
            if (view.getId() == R.id.pic9){
                activity.loadSelectedPicture(R.drawable.pic9);
            }
            if (view.getId() == R.id.pic10){
                activity.loadSelectedPicture(R.drawable.pic10);
            }
            if (view.getId() == R.id.pic11){
                activity.loadSelectedPicture(R.drawable.pic11);
            }
            if (view.getId() == R.id.pic12){
                activity.loadSelectedPicture(R.drawable.pic12);
            }
            if (view.getId() == R.id.pic13){
                activity.loadSelectedPicture(R.drawable.pic13);
            }
            if (view.getId() == R.id.pic14){
                activity.loadSelectedPicture(R.drawable.pic14);
            }
            ((CuberHomeActivity) getActivity()).reenablePictureSelectButton();
            // The host is told before dismissal so it can act on the picture and button while this
            // fragment is still attached.
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Takes fractions of the display size in pixels, then caps them; a 1080x2340 portrait
        // screen gives height min(1500, 2223) = 1500 and width 1026, while a 2340x1080 landscape
        // screen gives height min(1200, 972) = 972 and width min(1800, 2293) = 1800.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait
            int maxHeight = 1500;
            int finalHeight = Math.min(maxHeight, (int) (size.y * 0.95));
            int finalWidth = (int) (size.x * 0.95);
            Objects.requireNonNull(getDialog().getWindow()).setLayout(finalWidth, finalHeight);
        } else {
            // landscape
            int maxHeight = 1200;
            int finalHeight = Math.min(maxHeight, (int) (size.y * 0.90));
            int maxWidth = 1800;
            int finalWidth = Math.min(maxWidth, (int) (size.x * 0.98));
            Objects.requireNonNull(getDialog().getWindow()).setLayout(finalWidth, finalHeight);
        }
    }

    private class OnCancelTouchListener extends GenericOnTouchButton {
        @Override
        public void processOnUp() {
            // Dismisses first, then asks the host to re-enable the button that opened this dialog;
            // onStop makes the same call.
            dismiss();
            ((CuberHomeActivity) getActivity()).reenablePictureSelectButton();
        }
    }

    /**
     * Bypasses ArrayAdapter's own item list: getCount and getView read resInfoList, so positions
     * map directly to its indices.
     */
    class ImageSourceAdapter extends ArrayAdapter<String> {
        private List<ResolveInfo> resInfoList;

        public ImageSourceAdapter(Context context) {
            super(context, R.layout.list_row_image_text);
            // List the apps that can pick an image
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            PackageManager pm = getActivity().getPackageManager();
            // Flags 0 returns every activity that handles the pick intent; with none, the list is
            // empty and no rows appear.
            resInfoList = pm.queryIntentActivities(intent,0);
        }

        public ResolveInfo getResolver(int index) {
            // index must lie in 0..getCount()-1, as ListView positions do.
            return resInfoList.get(index);
        }


        @Override
        public int getCount() {
            // Guards a null list so no rows are reported.
            if (resInfoList == null) return 0;
            return resInfoList.size();
        }

        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses a recycled row when offered and inflates a fresh one otherwise; a null parent
            // means the row root's XML layout parameters are not applied.
            if (view == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                view = inflater.inflate(R.layout.list_row_image_text, null);
            }
            ResolveInfo info = resInfoList.get(position);

            // Item icon
            ImageView image = view.findViewById(R.id.image);
            // Icon and label are reloaded on every bind, so recycled rows show the app at their
            // current position.
            image.setBackground(info.loadIcon(getActivity().getPackageManager()));
            // Item name
            TextView loadLabel = view.findViewById(R.id.desc);
            loadLabel.setText(info.loadLabel(getActivity().getPackageManager()) );

            return view;
        }
    }

    // User picked a specific app to load it
    class OnItemClickListenerImageSource implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the same list getView drew from, so the resolver matches the tapped
            // row.
            ResolveInfo resolver = adapter.getResolver(position);
            ((CuberHomeActivity) getActivity()).loadImageFromSource(resolver);
            dismiss();
        }

    }

    @Override
    public void onStop() {
        // Runs on every stop, so the button is re-enabled even when the dialog leaves without its
        // click handlers, such as when the activity goes to the background.
        super.onStop();
        ((CuberHomeActivity) getActivity()).reenablePictureSelectButton();
    }

    @Override
    public void onDestroyView() {
        // The ad is destroyed with the view, while getView() still returns it; both lookups are
        // checked before destroying the ad.
        View rootView = getView();
        if (rootView != null) {
            AdView adView = rootView.findViewById(R.id.adView);
            if (adView != null) {
                adView.destroy();
            }
        }
        super.onDestroyView();
    }
}
