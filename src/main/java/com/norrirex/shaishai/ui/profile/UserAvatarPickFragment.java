/*
 * Shows a photo grid for picking an avatar, with the first cell drawn as a camera button and the
 * rest as thumbnails; preview is turned off. Each cell's image view carries its path, or the
 * camera marker, as a tag. One shared click listener passes that tag to the host activity through
 * PhotoPickListener, which the host must implement.
 */
package com.norrirex.shaishai.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.pick.PhotoPickBaseFragment;
import com.jaldezo.toolkit.util.image.ImageDecoder;

import java.util.ArrayList;

public class UserAvatarPickFragment extends PhotoPickBaseFragment {
    private PhotoPickListener pickListener;
    private AvatarClickListener avatarClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // The cast fails at view creation, with a message naming the host, when the activity does
        // not implement PhotoPickListener.
        try {
            pickListener = (PhotoPickListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnPhotoPickListener");
        }

        // A single listener instance is attached to every thumbnail the adapter inflates.
        avatarClickListener = new AvatarClickListener();

        return root;
    }

    @Override
    protected PhotoGridAdapter createAdapter() {
        return new PickAdapter(getActivity());
    }

    @Override
    protected boolean supportsPreview() {
        return false;
    }

    @Override
    public ArrayList<String> getSelectedPhotos() {
        // Returns the adapter's whole photo list rather than a tracked selection.
        return photoAdapter.getPhotos();
    }

    private class PickAdapter extends PhotoGridAdapter {

        public PickAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThumbnailHolder holder;
            if ( convertView == null ) {
                convertView = inflater.inflate(R.layout.user_profile_pick_avatar_list_item, parent, false);
                convertView.setLayoutParams(itemLayoutParams);

                holder = new ThumbnailHolder();

                holder.thumbnail = (ImageView) convertView.findViewById(R.id.image_pick_user_avatar_list_item);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.thumbnail.setLayoutParams(rowLayoutParams);
                holder.thumbnail.setOnClickListener(avatarClickListener);

                convertView.setTag(holder);
            } else {
                holder = (ThumbnailHolder) convertView.getTag();
            }

            // reset measurement due to re-use of recycled view
            if ( convertView.getLayoutParams().height != thumbnailWidth ) {
                convertView.setLayoutParams(itemLayoutParams);
                holder.thumbnail.setLayoutParams(rowLayoutParams);
            }

            // now, display photo
            if ( position == 0 ) {
                holder.thumbnail.setBackgroundResource(R.drawable.btn_camera_bg);
                holder.thumbnail.setImageDrawable(null);
                holder.thumbnail.setTag(R.id.view_data_tag_id, "call://camera");
            } else {
                // String.valueOf turns a null item into the text null instead of throwing.
                String path = String.valueOf(getItem(position));

                ImageDecoder.ImageRequest request = new ImageDecoder.ImageRequest(path, thumbnailWidth);
                imageLoader.loadImage(request, holder.thumbnail);
                holder.thumbnail.setTag(R.id.view_data_tag_id, path);
            }

            return convertView;
        }
    }

    private class AvatarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag set in getView is the path or the camera marker; String.valueOf yields the
            // text null for an untagged view.
            String path = String.valueOf(v.getTag(R.id.view_data_tag_id));
            pickListener.onPhotoPick(path);
        }
    }

    public interface PhotoPickListener {
        void onPhotoPick(String path);
    }

    private static class ThumbnailHolder {
        public ImageView thumbnail;
    }
}
