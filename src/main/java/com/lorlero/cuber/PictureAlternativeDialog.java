/*
 * Shows a dialog listing the installed apps that can pick an image from external storage, each
 * with its icon and label, and hands the tapped app to the host activity. onCreateView removes the
 * title and default frame, wires the cancel control, and fills a ListView from an inner adapter
 * that queries the package manager once, when it is constructed. onResume sizes the window from
 * the display size and the current orientation. The cancel handler and onStop both call
 * reenablePictureSelectButton on the host, and the host must be a CuberHomeActivity for the casts
 * to succeed.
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
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlero.cuber.graphics.PuzzleStatistics;

import java.util.List;
import java.util.Objects;

public class PictureAlternativeDialog extends DialogFragment {
    @SuppressWarnings("FieldCanBeLocal")
    private PuzzleStatistics stats;
    private final Handler handler = new Handler();
    @SuppressWarnings("FieldCanBeLocal")
    private ImageSourceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.picture_alternative_dialog, container);

        // The window animation and the title removal below are set while the dialog window exists
        // but before its content is set, which DialogFragment does only after onCreateView
        // returns; requestFeature fails once content is present.
        Objects.requireNonNull(getDialog().getWindow()).setWindowAnimations(R.style.dialog_animation_fade);
        // Remove title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Replaces the default dialog frame so that only the inflated layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.cancel).setOnTouchListener(new OnCancelTouchListener());
        ListView listView = view.findViewById(R.id.list_selection);
        // The adapter reads the app list in its constructor, so the rows reflect the apps
        // installed when this view is created.
        adapter = new ImageSourceAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new OnItemClickListenerImageSource());
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Takes fractions of the display size in pixels, then caps them; for a 1080x2340 portrait
        // screen the height is min(1500, 2223) = 1500 and the width 1026, while a 2340x1080
        // landscape screen gives height min(1200, 972) = 972 and width min(1800, 2293) = 1800.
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
            // Dismisses first, then tells the host to re-enable the button that opened this
            // dialog; onStop makes the same call.
            dismiss();
            ((CuberHomeActivity) getActivity()).reenablePictureSelectButton();
        }
    }

    /**
     * Bypasses ArrayAdapter's own item list: getCount and getView read resInfoList, so ListView
     * positions map directly to indices in it.
     */
    class ImageSourceAdapter extends ArrayAdapter<String> {
        private List<ResolveInfo> resInfoList;

        public ImageSourceAdapter(Context context) {
            super(context, R.layout.list_row_image_text);
            // List the apps that can pick an image
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            PackageManager pm = getActivity().getPackageManager();
            // Flags 0 returns every activity matching the pick intent; if none match, the list is
            // empty and no rows are shown.
            resInfoList = pm.queryIntentActivities(intent, 0);
        }

        public ResolveInfo getResolver(int index) {
            // index must lie in 0..getCount()-1, as ListView positions do.
            return resInfoList.get(index);
        }


        @Override
        public int getCount() {
            // Guards a null list so the ListView shows no rows.
            if (resInfoList == null) return 0;
            return resInfoList.size();
        }

        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses a recycled row when one is offered and inflates a fresh row only otherwise;
            // with a null parent the row root's XML layout parameters are not applied.
            if (view == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                view = inflater.inflate(R.layout.list_row_image_text, null);
            }
            ResolveInfo info = resInfoList.get(position);

            // Item icon
            ImageView image = view.findViewById(R.id.image);
            // Icon and label are loaded on every bind, including recycled rows, so each row always
            // shows the app at its current position.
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
            // position indexes the same list getView used, so the resolver matches the tapped row.
            ResolveInfo resolver = adapter.getResolver(position);
             ((CuberHomeActivity) getActivity()).loadImageFromSource(resolver);
            dismiss();
        }

    }

    @Override
    public void onStop() {
        // Runs on every stop, so the button is also re-enabled when the dialog leaves without the
        // cancel or item handlers, such as when the activity goes to the background.
        super.onStop();
        ((CuberHomeActivity) getActivity()).reenablePictureSelectButton();
    }


}
