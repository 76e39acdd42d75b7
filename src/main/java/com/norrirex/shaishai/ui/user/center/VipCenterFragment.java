/*
 * Shows one VIP user's profile page, built from a UserProfile passed in the fragment arguments.
 * onCreate reads the profile and its user, onCreateView looks up the views, and onActivityCreated
 * takes the image loader from the host activity, binds the user and profile fields, then starts
 * three requests for the album photos, the memeda photos and the newest tuhao message. Each
 * request reports to an inner callback that fills its views only when the fragment is still added
 * and the result's errno is 0. The shared user object drives the follow button: the click listener
 * reads its follow flag to choose the operation, and a successful follow writes the flag back.
 * onDestroy cancels every task this fragment may have started.
 */
package com.norrirex.shaishai.ui.user.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.TuhaoMsg;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.UserEx;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.UidPageParams;
import com.norrirex.shaishai.model.UidScoreParams;
import com.norrirex.shaishai.model.config.RegionQueryTask;
import com.norrirex.shaishai.model.follow.FollowCallback;
import com.norrirex.shaishai.model.follow.FollowTask;
import com.norrirex.shaishai.model.gift.MatrixItemTask;
import com.norrirex.shaishai.model.like.MemedaPhotosTask;
import com.norrirex.shaishai.model.like.UserIdPhotosTask;
import com.norrirex.shaishai.model.tuhao.TuhaoMsgResult;
import com.norrirex.shaishai.model.tuhao.VipTuhaoListTask;
import com.norrirex.shaishai.ui.comp.misc.CustomImageHorizontalList;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.comp.snstext.SpanLinkMovementMethod;
import com.norrirex.shaishai.ui.feed.waterfall.VipIDPhotoAlbumActivity;
import com.norrirex.shaishai.ui.feed.waterfall.VipMemedaPhotoAlbumActivity;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.StarSignUtil;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.HorizontalProgressBar;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask.ResultCallback;
import com.jaldezo.toolkit.util.WeakCallbackTask.SimpleCallback;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class VipCenterFragment extends Fragment {

    private UserProfile profile;
    private User user;

    /**
     * Supplied by the host activity in onActivityCreated; the avatar and both photo adapters load
     * through it, so nothing may bind images before that point.
     */
    private ImageWorker imageWorker;
    /**
     * Pixel size read once in onCreate and passed to every avatar load.
     */
    private int avatarSize;

    private LocationCallback locationCallback;
    private RegionQueryTask locationTask;

    private UserIdPhotosTask albumTask;
    private MemedaPhotosTask memedaTask;
    /**
     * Holds the latest follow request; each click replaces it with a new task, and onDestroy
     * cancels whichever one is stored here.
     */
    public FollowTask followTask;
    private VipTuhaoListTask tuhaoDynamicTask;
    private MatrixItemTask tuhaoTask;;

    /**
     * The list, memeda, follow, location and tuhao callbacks are created lazily and then reused
     * across requests; tuhaoCallback is rebuilt for each gift message because it carries that
     * message and its model user.
     */
    private AlbumPhotosCallback albumCallback;
    private MemedaPhotosCallback memedaCallback;
    private FollowButtonCallback followCallback;
    private GiftSendCallback tuhaoCallback;
    private TuhaoDynamicCallback tuhaoDynamicCallback;

    private CustomImageHorizontalList albumList;
    private CustomImageHorizontalList memedaList;
    private HorizontalProgressBar glamourBar;
    private TextView glamourView;
    private ImageButton followButton;
    private ImageView avatarView;
    private ImageView tuhaoIconView;
    private TextView nameView;
    private TextView birthdayView;
    private TextView starSignView;
    private TextView districtView;
    private ViewGroup tuhaoPanel;
    private TextView tuhaoTimeView;
    private SnsTextView tuhaoDescView;

    /**
     * The profile goes into the arguments Bundle rather than a field, so onCreate can read it
     * again after the framework recreates the fragment.
     */
    public static VipCenterFragment newInstance(UserProfile profile) {
        VipCenterFragment fragment = new VipCenterFragment();

        Bundle args = new Bundle();
        args.putParcelable("state_vip_profile", profile);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            profile = args.getParcelable("state_vip_profile");
            // Every loader and the follow listener read user.getId() from this user.
            user = profile.getUser();
        }

        avatarSize = getResources().getDimensionPixelSize(R.dimen.mine_user_avatar_size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.vip_center_fragment, container, false);

        avatarView = (ImageView) rootView.findViewById(R.id.image_vip_center_avatar);
        tuhaoIconView = (ImageView) rootView.findViewById(R.id.image_vip_center_tuhao_icon);
        nameView = (TextView) rootView.findViewById(R.id.text_vip_center_name);
        birthdayView = (TextView) rootView.findViewById(R.id.text_vip_center_birthday);
        starSignView = (TextView) rootView.findViewById(R.id.text_vip_center_star_sign);
        districtView = (TextView) rootView.findViewById(R.id.text_vip_center_district);

        followButton = (ImageButton) rootView.findViewById(R.id.imagebtn_vip_center_follow);
        glamourBar = (HorizontalProgressBar) rootView.findViewById(R.id.progressbar_vip_center_glamour);
        glamourView = (TextView) rootView.findViewById(R.id.text_vip_center_glamour);
        albumList = (CustomImageHorizontalList) rootView.findViewById(R.id.imagelist_vip_center_album);
        memedaList = (CustomImageHorizontalList) rootView.findViewById(R.id.imagelist_vip_center_memeda);
        tuhaoPanel = (ViewGroup) rootView.findViewById(R.id.panel_vip_center_tohao_dynamic);
        tuhaoTimeView = (TextView) rootView.findViewById(R.id.text_vip_center_tohao_dynamic_time);
        tuhaoDescView = (SnsTextView) rootView.findViewById(R.id.text_vip_center_tohao_dynamic_desc);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        try {
            // Any exception from the cast or from getImageWorker is rethrown as a
            // ClassCastException naming the activity.
            imageWorker = ((ImageWorkerWrapper) activity).getImageWorker();
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement interface of ImageWorkerWrapper");
        }

        // refresh must run after imageWorker is set, because bindUser loads the avatar through it.
        refresh();
        loadAlbum();
        loadMemeda();
        loadTuhaoDynamic();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each task field is cancelled here, including ones that only some paths start, such as
        // the region lookup or the gift lookup.
        TaskUtil.cancel(locationTask);
        TaskUtil.cancel(albumTask);
        TaskUtil.cancel(memedaTask);
        TaskUtil.cancel(followTask);
        TaskUtil.cancel(tuhaoDynamicTask);
        TaskUtil.cancel(tuhaoTask);
    }

    private void refresh() {
        bindUser();
        bindProfile();
    }

    private void loadAlbum() {
        // The loading state stays visible if the request fails or returns a non-zero errno, since
        // the callback then changes nothing.
        albumList.showLoading();

        UidScoreParams params = new UidScoreParams();
        params.uid = user.getId();
        // Asks for at most 10 photos with score 0.
        params.score = 0;
        params.limit = 10;

        if (albumCallback == null) {
            albumCallback = new AlbumPhotosCallback();
        }
        albumTask = new UserIdPhotosTask(getActivity(), albumCallback);
        albumTask.execute(params);
    }

    private void loadMemeda() {
        memedaList.showLoading();

        UidPageParams params = new UidPageParams();
        params.uid = user.getId();
        // First page: start at 0 and take up to 10 photos.
        params.start = 0;
        params.limit = 10;

        if (memedaCallback == null) {
            memedaCallback = new MemedaPhotosCallback();
        }
        memedaTask = new MemedaPhotosTask(getActivity(), memedaCallback);
        memedaTask.execute(params);
    }

    private void loadTuhaoDynamic() {
        // This placeholder is later replaced either by the message's relative time or by the
        // no-data text.
        tuhaoTimeView.setText(R.string.loading_default_text);

        UidPageParams params = new UidPageParams();
        params.uid = user.getId();
        params.start = 0;
        // Only one message is requested because TuhaoDynamicCallback reads just msgs[0].
        params.limit = 1;

        if (tuhaoDynamicCallback == null) {
            tuhaoDynamicCallback = new TuhaoDynamicCallback();
        }
        tuhaoDynamicTask = new VipTuhaoListTask(getActivity(), tuhaoDynamicCallback);
        tuhaoDynamicTask.execute(params);
    }

    private void bindUser() {
        if (user != null) {
            ImageHelper.loadAvatar(imageWorker, avatarView, user, avatarSize);
            nameView.setText(user.getName());

            User.VipCounter vipcounter = user.getVipcounter();
            if (vipcounter != null) {
                // The glamour is rounded to a whole number for display, e.g. 25000.6 becomes
                // "25001".
                glamourView.setText("" + Math.round(vipcounter.getGlamour()));
                // The bar fills in proportion to 100000 glamour points and is capped at full, e.g.
                // 25000 gives 0.25, while 150000 gives 1.5, capped to 1.0.
                glamourBar.setProgress(Math.min(1.0F, vipcounter.getGlamour() / 100000.0F));
                // The tuhao icon is shown only while the tuhaottl is positive.
                tuhaoIconView.setVisibility(vipcounter.getTuhaottl() > 0 ? View.VISIBLE : View.GONE);
            }

            // The selected state mirrors the user's follow flag, which FollowClickListener reads
            // again on every click.
            followButton.setSelected(user.isHasFollowed());
            followButton.setOnClickListener(new FollowClickListener());
        }
    }

    private void bindProfile() {
        UserEx userEx = profile.getUserEx();
        if (userEx != null) {
            String birthday = userEx.getBirthday();
            String birthdayText, starSignText;
            // "1900-01-01" stands for a birthday the user keeps private
            if (TextUtils.isEmpty(birthday)
                    || TextUtils.equals(birthday, "1900-01-01")) {
                birthdayText = starSignText = "保密";
            } else {
                // The birthday text and the star sign both come from the same parsed date.
                Date date = DateUtils.parseDate(birthday);
                birthdayText = DateUtils.formatMonthDay(date);
                starSignText = StarSignUtil.getStarSign(date);
            }

            birthdayView.setText(birthdayText);
            starSignView.setText(starSignText);

            int provinceCode = userEx.getProvince();
            int cityCode = userEx.getCity();

            // A region lookup runs only when both codes are positive; otherwise the district shows
            // a different placeholder than the private-birthday one.
            if (provinceCode > 0 && cityCode > 0) {
                if (locationCallback == null) {
                    locationCallback = new LocationCallback();
                }

                RegionQueryTask.RegionQueryParams params = new RegionQueryTask.RegionQueryParams();
                params.provinceCode = provinceCode;
                params.cityCode = cityCode;

                // The names come back in LocationCallback, which writes districtView.
                locationTask = new RegionQueryTask(getActivity(), locationCallback);
                locationTask.execute(params);
            } else {
                districtView.setText("未设置");
            }
        }
    }

    private class FollowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (followCallback == null) {
                followCallback = new FollowButtonCallback();
            }

            FollowTask.FollowParams params = new FollowTask.FollowParams();
            // The id sent is the displayed user's id, taken from the shared user object.
            params.followerId = user.getId();

            // 2 cancels the follow, 1 follows
            if (user.isHasFollowed()) {
                params.op = 2;
            } else {
                params.op = 1;
            }

            // A new task is started on each click and the previous one is not cancelled here.
            followTask = new FollowTask(getActivity(), followCallback);
            followTask.execute(params);
        }
    }

    private class FollowButtonCallback extends FollowCallback {

        @Override
        public void onFollowed(FollowTask.FollowResult result) {
            if (user != null) {
                // Writing the flag back makes the next click send the opposite op: after op 1
                // succeeds, the flag is true, so the next click sends 2.
                user.setHasFollowed(result.op == 1);
            }
            followButton.setSelected(result.op == 1);
        }

        @Override
        public void onNotFollowed(FollowTask.FollowResult result) {
            // Only the button is reset from the result's op; the user's follow flag is left
            // unchanged.
            followButton.setSelected(result.op == 1);
        }

        @Override
        public void onError(int errno) {
            // The toast needs an attached activity, so it is skipped once the fragment is
            // detached.
            if (isAdded()) {
                ToastUtils.showToastRes(getActivity(), R.string.operation_failed);
            }
        }
    }

    /**
     * Fills the tuhao description once the gift details arrive for a gift message; it keeps the
     * message and the model user it was created with.
     */
    private class GiftSendCallback extends SimpleCallback<ApiResult<MatrixItem>> {

        private TuhaoMsg msg;
        private User user;

        public GiftSendCallback(TuhaoMsg msg, User user) {
            this.msg = msg;
            this.user = user;
        }

        @Override
        public void onSuccess(ApiResult<MatrixItem> result) {
            if (isAdded() && result != null && result.getErrno() == 0) {
                MatrixItem matrixItem = result.getData();
                if (matrixItem != null) {
                    // Joins the message's count with the item's unit and name, with no spaces,
                    // e.g. count 3, unit "x" and name "Rose" give "3xRose".
                    String desc = String.valueOf(msg.getIntdata2()) + matrixItem.getUnit() + matrixItem.getName();
                    // The text is a fixed prefix, then a span for the model user, then the gift
                    // description.
                    tuhaoDescView.setSnsText("送给", new SnsTextView.SnsTextSpec(user, CenterType.MODEL), desc);
                }
            }
        }
    }

    private class AlbumPhotosCallback extends SimpleCallback<ApiResult<PhotoApi.ListData>> {

        @Override
        public void onSuccess(ApiResult<PhotoApi.ListData> result) {
            if (isAdded() && result != null && result.getErrno() == 0) {
                PhotoApi.ListData listData = result.getData();
                // A null payload or an empty photo array switches the list to its empty state
                // instead of installing an adapter.
                if (listData != null && !ArrayUtils.isEmptyArray(listData.photos)) {
                    AlbumListAdapter adapter = new AlbumListAdapter(getActivity());
                    adapter.addPhotos(listData.photos);
                    albumList.setAdapter(adapter);
                } else {
                    albumList.showEmpty();
                }
            }
        }
    }

    private class MemedaPhotosCallback extends SimpleCallback<ApiResult<PhotoApi.ListData>> {

        @Override
        public void onSuccess(ApiResult<PhotoApi.ListData> result) {
            if (isAdded() && result != null && result.getErrno() == 0) {
                PhotoApi.ListData listData = result.getData();
                if (listData != null && !ArrayUtils.isEmptyArray(listData.photos)) {
                    MemedaListAdapter adapter = new MemedaListAdapter(getActivity());
                    adapter.addPhotos(listData.photos);
                    memedaList.setAdapter(adapter);
                } else {
                    memedaList.showEmpty();
                }
            }
        }
    }

    private class LocationCallback implements ResultCallback<ApiResult<RegionQueryTask.RegionInfo>> {

        @Override
        public void onSuccess(ApiResult<RegionQueryTask.RegionInfo> result) {
            RegionQueryTask.RegionInfo region = null;
            if (result != null && result.getErrno() == 0) {
                region = result.getData();
            }
            // A non-zero errno, missing data and onCancelled all fall back to the same placeholder
            // text that a private birthday uses.
            if (region != null) {
                districtView.setText(region.provinceName + region.cityName);
            } else {
                districtView.setText("保密");
            }
        }

        @Override
        public void onCancelled(ApiResult<RegionQueryTask.RegionInfo> result) {
            districtView.setText("保密");
        }
    }

    /**
     * Handles the newest tuhao message: it sets the time, finds the model user in the same
     * response, and either writes the description directly or starts a gift lookup that writes it
     * later.
     */
    class TuhaoDynamicCallback extends SimpleCallback<ApiResult<TuhaoMsgResult>> {

        private TuhaoDynamicCallback() {
        }

        @Override
        public void onSuccess(ApiResult<TuhaoMsgResult> result) {
            // Returning early leaves the loading text in tuhaoTimeView.
            if (!isAdded() || result == null) {
                return;
            }

            TuhaoMsgResult tuhaoMsgResult = null;
            if (result.getErrno() == 0) {
                tuhaoMsgResult = result.getData();
            }

            if (tuhaoMsgResult != null) {
                TuhaoMsg[] msgs = tuhaoMsgResult.msgs;
                User[] users = tuhaoMsgResult.users;

                // Only the first message is used, matching the limit of 1 in loadTuhaoDynamic.
                if (!ArrayUtils.isEmptyArray(msgs) && msgs[0] != null) {
                    final TuhaoMsg msg = msgs[0];
                    boolean hasTuhao = true;

                    tuhaoTimeView.setText(DateUtils.toRelativeTime(msg.getCreatetime()));

                    User modelUser = null;
                    int modelId = msg.getModelid();
                    if (modelId > 0) {
                        // The model user is looked up in the users array from the same response,
                        // and only for a positive model id.
                        modelUser = User.findById(modelId, users);
                    }

                    if (modelUser != null) {
                        if (msg.isGiftMessage()) {
                            int gift_id = msg.getIntdata1();
                            tuhaoCallback = new GiftSendCallback(msg, modelUser);
                            // Any earlier gift lookup is cancelled before starting a new one for
                            // the gift id in intdata1; GiftSendCallback fills the description when
                            // it returns.
                            TaskUtil.cancel(tuhaoTask);
                            tuhaoTask = new MatrixItemTask(getActivity(), tuhaoCallback);
                            tuhaoTask.execute(gift_id);
                        } else if (msg.isIdphotoMessage()) {
                            // An ID-photo message needs no extra request, so its description is
                            // set straight away.
                            tuhaoDescView.setSnsText("获得来自", new SnsTextView.SnsTextSpec(modelUser, CenterType.MODEL), "的ID照");
                        }
                    } else {
                        // Without a matching model user, the flow falls through to the no-data
                        // text. If a model user is found but the message is neither a gift nor an
                        // ID photo, hasTuhao stays true and only the listeners are attached.
                        hasTuhao = false;
                    }

                    if (hasTuhao) {
                        // The panel click and the link touch handling are attached only when a
                        // model user was found.
                        tuhaoPanel.setOnClickListener(new VipCenterClickListener(this));
                        tuhaoDescView.setOnLinkTouchListener(new LinkTouchListener());
                        return;
                    }
                }
            }

            // Reached when the result has a non-zero errno, no data, no usable first message, or
            // no model user.
            tuhaoTimeView.setText(R.string.nodata_default_text);
        }

        /**
         * Opens the tuhao dynamic screen for the displayed user, passing it under "extra_user"; it
         * does nothing if the fragment is no longer added.
         */
        final void openTuhaoDynamic() {
            if (isAdded()) {
                Intent intent = new Intent(getActivity(), VipTuhaoDynamicActivity.class);
                intent.putExtra("extra_user", user);
                startActivity(intent);
            }
        }

        class LinkTouchListener implements SpanLinkMovementMethod.OnTextTouchListener {

            /**
             * Gives VipCenterRunnable, which receives this listener, access to the enclosing
             * callback.
             */
            final TuhaoDynamicCallback callback = TuhaoDynamicCallback.this;

            private Runnable pressRunnable = new VipCenterRunnable(this);

            private LinkTouchListener() {
            }

            @Override
            public void onTextTouch(TextView widget, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // ACTION_DOWN schedules pressRunnable after the pressed-state duration.
                    // ACTION_UP leaves it scheduled, so it still runs. Any other action, such as a
                    // move or cancel, removes it. So a down followed by a move before the delay
                    // ends never triggers it.
                    tuhaoDescView.postDelayed(pressRunnable, ViewConfiguration.getPressedStateDuration());
                } else if (action == MotionEvent.ACTION_UP) {
                    // do nothing
                } else {
                    tuhaoDescView.removeCallbacks(pressRunnable);
                }
            }
        };
    }

    /**
     * Feeds the album strip. The list asks it for a count and item views, and any item click or
     * the more button opens the ID photo album for the displayed user.
     */
    private class AlbumListAdapter extends CustomImageHorizontalList.ImageListAdapter {

        private ArrayList<Photo> photos;
        private LayoutInflater inflater;

        public AlbumListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            photos = new ArrayList<>();
        }

        /**
         * Appends the photos and refreshes the list; a null or empty array is ignored.
         */
        public void addPhotos(Photo... photos) {
            if (!ArrayUtils.isEmptyArray(photos)) {
                Collections.addAll(this.photos, photos);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onItemClick(View parent, int position) {
            openIdAlbum();
        }

        @Override
        public void onMoreClick(View v) {
            openIdAlbum();
        }

        private void openIdAlbum() {
            if (user != null) {
                Intent intent = new Intent(getActivity(), VipIDPhotoAlbumActivity.class);
                intent.putExtra("extra_user", user);
                startActivity(intent);
            }
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public View getView(int position, ViewGroup parent, int itemSize, int leftMargin) {
            ImageView imageView;

            imageView = (ImageView) inflater.inflate(R.layout.vip_center_image_list_item, parent, false);

            ViewGroup.LayoutParams param = imageView.getLayoutParams();
            if (param != null) {
                param.height = itemSize;
                param.width = itemSize;
                if (param instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) param).leftMargin = leftMargin;
                }
                imageView.setLayoutParams(param);
            }

            Photo photo = photos.get(position);
            // The photo is loaded at itemSize so the decoded image matches the square cell.
            ImageHelper.loadPhoto(imageWorker, imageView, photo, itemSize, true);

            return imageView;
        }
    }

    /**
     * Same as AlbumListAdapter, except every click opens the memeda photo album instead.
     */
    private class MemedaListAdapter extends CustomImageHorizontalList.ImageListAdapter {

        private ArrayList<Photo> photos;
        private LayoutInflater inflater;

        public MemedaListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            photos = new ArrayList<>();
        }

        /**
         * Appends the photos and refreshes the list; a null or empty array is ignored.
         */
        public void addPhotos(Photo... photos) {
            if (!ArrayUtils.isEmptyArray(photos)) {
                Collections.addAll(this.photos, photos);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onItemClick(View parent, int position) {
            openMemedaAlbum();
        }

        @Override
        public void onMoreClick(View v) {
            openMemedaAlbum();
        }

        private void openMemedaAlbum() {
            if (user != null) {
                Intent intent = new Intent(getActivity(), VipMemedaPhotoAlbumActivity.class);
                intent.putExtra("extra_user", user);
                startActivity(intent);
            }
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public View getView(int position, ViewGroup parent,
                int itemSize, int leftMargin) {

            ImageView imageView;
            imageView = (ImageView) inflater.inflate(R.layout.vip_center_image_list_item, parent, false);

            ViewGroup.LayoutParams param = imageView.getLayoutParams();
            if (param != null) {
                param.height = itemSize;
                param.width = itemSize;
                if (param instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) param).leftMargin = leftMargin;
                }
                imageView.setLayoutParams(param);
            }

            Photo photo = photos.get(position);
            ImageHelper.loadPhoto(imageWorker, imageView, photo, itemSize, true);

            return imageView;
        }
    }

}
