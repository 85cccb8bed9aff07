/*
 * One page of a photo viewer. newInstance stores the asset path, title, caption and caption
 * visibility in the fragment arguments, and onCreateView rebuilds the page from them and asks the
 * ImageLoader for the photo. setCaptionsVisible fades or snaps the captions block, and it writes
 * the flag back into the arguments on every change, so a recreated page comes back in the same
 * state. The photo view's tag lets a late decode land only on a view that still waits for that
 * path.
 */
package com.mivorio.dev661623.app1037309;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo viewer: the photo, shown through the ImageLoader, with its title and caption.
 * A long press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

  private static final String ARG_ASSET_PATH = "assetPath";
  private static final String ARG_TITLE = "title";
  private static final String ARG_CAPTION = "caption";
  private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
  private static final long CAPTION_FADE_MS = 250;

  private ImageLoader loader;
  private View captions;

  public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
      boolean captionsVisible, ImageLoader loader) {

    Bundle args = new Bundle();
    args.putString(ARG_ASSET_PATH, assetPath);
    args.putString(ARG_TITLE, title);
    args.putString(ARG_CAPTION, caption);
    args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
    PhotoViewerFragment fragment = new PhotoViewerFragment();
    fragment.setArguments(args);
    // The loader is kept in a plain field, not in the arguments, so it is lost when the fragment
    // is recreated; onCreateView then falls back to the shared instance.
    fragment.loader = loader;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.photo_viewer, container, false);
    Bundle args = getArguments();
    String assetPath = args.getString(ARG_ASSET_PATH);
    ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
    ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
    captions = view.findViewById(R.id.captions);
    setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

    ImageView photo = (ImageView) view.findViewById(R.id.photo);
    registerForContextMenu(photo);
    if (loader == null) {
      // A page restored by the pager after recreation is not handed the loader again.
      loader = ImageLoader.getInstance(getActivity());
    }
    // The tag must be set before loadDrawable: a decode that finishes later sets its drawable only
    // when the tag still equals this path.
    photo.setTag(assetPath);
    BitmapDrawable drawable = loader.loadDrawable(assetPath, new ImageLoadRequest(photo, assetPath));
    // null means the photo is still being decoded and will arrive through the request; a cached
    // drawable is shown here at once.
    if (drawable != null) {
      photo.setImageDrawable(drawable);
    }
    return view;
  }

  @Override
  public void onDestroyView() {

    super.onDestroyView();
    captions = null;
  }

  /**
   * Shows or hides the title and caption, fading them when animate is set.
   */
  public void setCaptionsVisible(final boolean visible, boolean animate) {

    // The flag is stored first, so it is kept even when there is no view yet, and the next
    // onCreateView uses it.
    getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
    if (captions == null) {
      return;
    }
    final View view = captions;
    view.animate().cancel();
    if (animate) {
      view.setVisibility(View.VISIBLE);
      view.animate().alpha(visible ? 1f : 0f).setDuration(CAPTION_FADE_MS).withEndAction(new Runnable() {

        @Override
        public void run() {

          view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
      });
    }
    else {
      view.setAlpha(visible ? 1f : 0f);
      view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
  }
}
