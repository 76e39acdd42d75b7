/*
 * Shows a model's profile page: identity, counters and birthday come from the UserProfile passed
 * in the arguments, while region name, album photos, gifts and supporters are fetched by separate
 * async tasks started together in onActivityCreated. Each task has a callback that is created
 * lazily and reused, and writes into its own view or horizontal list. The task fields keep the
 * latest run so that onDestroyView can cancel them all. The host activity must implement
 * ImageWorkerWrapper, which supplies the image loader used by the avatar and every list adapter,
 * and may implement Listener to hear when the gift panel opens or closes. Gift animations are
 * queued on an AnimationQueue that runs only between onResume and onPause.
 */
package com.norrirex.shaishai.ui.user.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.ModelBank;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.UserEx;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.model.PhotoApi.ListData;
import com.norrirex.shaishai.model.config.RegionQueryTask;
import com.norrirex.shaishai.model.config.RegionQueryTask.RegionInfo;
import com.norrirex.shaishai.model.config.RegionQueryTask.RegionQueryParams;
import com.norrirex.shaishai.model.follow.FollowTask;
import com.norrirex.shaishai.model.follow.FollowTask.FollowParams;
import com.norrirex.shaishai.model.follow.FollowTask.FollowResult;
import com.norrirex.shaishai.model.gift.ListModelBankTask;
import com.norrirex.shaishai.model.gift.ListModelBankTask.ListModelBankParams;
import com.norrirex.shaishai.model.gift.ListModelBankTask.ModelBankListResult;
import com.norrirex.shaishai.model.like.ModelPhotosTask;
import com.norrirex.shaishai.model.like.ModelPhotosTask.ModelPhotosParams;
import com.norrirex.shaishai.model.rank.SupporterRankListTask;
import com.norrirex.shaishai.model.rank.SupporterRankListTask.SupporterRankListParams;
import com.norrirex.shaishai.model.rank.SupporterRankListTask.SupporterRankListResult;
import com.norrirex.shaishai.ui.comp.anim.AnimationQueue;
import com.norrirex.shaishai.ui.comp.misc.CustomImageHorizontalList;
import com.norrirex.shaishai.ui.comp.misc.CustomImageHorizontalList.ImageListAdapter;
import com.norrirex.shaishai.ui.comp.sendgift.GiftAnimationLauncher;
import com.norrirex.shaishai.ui.comp.sendgift.SendGiftMgrView;
import com.norrirex.shaishai.ui.feed.rank.SupporterRankListActivity;
import com.norrirex.shaishai.ui.feed.waterfall.ModelAlbumActivity;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.StarSignUtil;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.FrameMaskLayout;
import com.jaldezo.toolkit.ui.custom.HorizontalProgressBar;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class ModelCenterFragment extends Fragment
{
	/**
	 * Bundle key that newInstance writes the profile Parcelable under and onCreate reads it back
	 * from.
	 */
	private static final String STATE_MODEL_PROFILE = "state_model_profile";
	
	Activity activity;
	/**
	 * Taken from userProfile in onCreate and read by every loader, adapter and callback below;
	 * package-private, like activity and the gift-panel fields, so classes in the same package can
	 * reach it.
	 */
	User user;
	private UserProfile userProfile;
	private ImageWorker imageWorker;
	
	ScrollView contentPanel;
	private CustomImageHorizontalList albumList;
	private CustomImageHorizontalList giftList;
	private CustomImageHorizontalList supporterList;
	
	private ImageView avatarView;
	/**
	 * Pixel size for the model avatar, read once from a dimension resource and passed to
	 * ImageHelper.loadAvatar.
	 */
	private int avatarSize;
	
	private TextView nameView;
	private TextView birthdayView;
	private TextView starSignView;
	private TextView districtView;
	private ImageButton followButton;
	
	private TextView flowerCountView;
	private TextView followerCountView;
	private TextView memedaScoreView;
	
	private HorizontalProgressBar glamourBar;
	private TextView glamourView;
	
	private ImageButton sendMessageButton;
	private ImageButton sendGiftButton;
	ViewStub sendGiftStub;
	/**
	 * Stays null until something in the package assigns it; hideSendGiftPanel checks for null
	 * before use.
	 */
	SendGiftMgrView sendGiftView;
	/**
	 * Created once per fragment in onCreate, so queued gift animations are not tied to a single
	 * view instance.
	 */
	private AnimationQueue animator;
	private ImageButton askIdPhotoButton;
	private FrameMaskLayout maskLayout;
	
	/**
	 * Each task field below holds only the most recent run so cancelTasks can reach it; its
	 * callback is created on first use and reused for later runs.
	 */
	private LocationCallback locationCallback;
	private RegionQueryTask locationTask;
	
	private PhotoCallback photosCallback;
	private ModelPhotosTask photosTask;
	
	private BankCallback bankCallback;
	private ListModelBankTask bankTask;
	
	private SupporterCallback supporterCallback;
	private SupporterRankListTask supporterTask;
	
	public FollowTask followTask;
	private FollowCallback followCallback;
	
	/**
	 * Stays null unless the host activity implements Listener, so every use checks for null first.
	 */
	private Listener listener;
	
	public static ModelCenterFragment newInstance(UserProfile userProfile)
	{
		ModelCenterFragment fragment = new ModelCenterFragment();
		
		Bundle args = new Bundle();
		args.putParcelable(STATE_MODEL_PROFILE, userProfile);
		
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = getActivity();
		
		// Arguments are expected to come from newInstance; the loaders later read user without a
		// null check.
		Bundle args = super.getArguments();
		if (args != null)
		{
			userProfile = args.getParcelable(STATE_MODEL_PROFILE);
			// user is taken from the profile here, so the profile and this field start out as the
			// same object's data.
			user = userProfile.getUser();
		}
		
		Resources resources = getResources();
		avatarSize = resources.getDimensionPixelSize(R.dimen.mine_user_avatar_size);
		
		if (activity instanceof Listener)
		{
			listener = (Listener)activity;
		}
		animator = new AnimationQueue();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Animations run only while the fragment is resumed; onPause stops the queue again.
		animator.start();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		animator.stop();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.model_center_fragment, container, false);
		
		contentPanel = (ScrollView)view.findViewById(R.id.panel_model_center_content);
		avatarView = (ImageView)view.findViewById(R.id.image_model_center_avatar);
		nameView = (TextView)view.findViewById(R.id.text_model_center_name);
		
		birthdayView = (TextView)view.findViewById(R.id.text_model_center_birthday);
		starSignView = (TextView)view.findViewById(R.id.text_model_center_star_sign);
		districtView = (TextView)view.findViewById(R.id.text_model_center_district);
		followButton = (ImageButton)view.findViewById(R.id.imagebtn_model_center_follow);
		
		flowerCountView = (TextView)view.findViewById(R.id.text_model_center_flower_count);
		followerCountView = (TextView)view.findViewById(R.id.text_model_center_follower_count);
		memedaScoreView = (TextView)view.findViewById(R.id.text_model_center_memeda_score);
		
		glamourBar = (HorizontalProgressBar)view.findViewById(R.id.progressbar_model_center_glamour);
		glamourView = (TextView)view.findViewById(R.id.text_model_center_glamour);
		
		albumList = (CustomImageHorizontalList)view.findViewById(R.id.imagelist_model_center_album);
		giftList = (CustomImageHorizontalList)view.findViewById(R.id.imagelist_model_center_gift);
		supporterList = (CustomImageHorizontalList)view.findViewById(R.id.imagelist_model_center_spporter);
		
		sendMessageButton = (ImageButton)view.findViewById(R.id.image_model_center_send_message);
		sendGiftButton = (ImageButton)view.findViewById(R.id.image_model_center_send_gift);
		askIdPhotoButton = (ImageButton)view.findViewById(R.id.image_model_center_ask_for_idphoto);
		
		sendGiftStub = (ViewStub)view.findViewById(R.id.stub_model_center_sendgift);
		maskLayout = (FrameMaskLayout)view.findViewById(R.id.panel_mask_cover);

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Any failure of the cast or of getImageWorker is rethrown as ClassCastException naming
		// the activity.
		try
		{
			ImageWorkerWrapper wrapper = (ImageWorkerWrapper)activity;
			imageWorker = wrapper.getImageWorker();
		}
		catch (Exception e)
		{
			throw new ClassCastException(activity.toString()
					+ " must implement interface of ImageWorkerWrapper");
		}
		
		// imageWorker must be set before this point, because fillBasicInfo and every adapter's
		// getView pass it to ImageHelper.
		loadProfileViews();
		loadPhotos();
		loadGifts();
		loadSupporters();
		bindClickListeners();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// All pending loads are cancelled when the view is destroyed. They run again from
		// onActivityCreated when the view is recreated.
		cancelTasks();
	}
	
	/**
	 * locationTask exists only when the region codes were valid, and followTask only after a
	 * follow click, so those fields may still be null here.
	 */
	private void cancelTasks()
	{
		TaskUtil.cancelTask(locationTask);
		TaskUtil.cancelTask(photosTask);
		TaskUtil.cancelTask(bankTask);
		TaskUtil.cancelTask(supporterTask);
		TaskUtil.cancelTask(followTask);
	}
	
	/**
	 * Returns true only when it actually closed a visible panel, so a caller can tell whether the
	 * call consumed the action.
	 */
	public boolean hideSendGiftPanel()
	{
		if (sendGiftView != null && sendGiftView.isShowing())
		{
			sendGiftView.hide();
			return true;
		}
		return false;
	}
	
	private void loadProfileViews()
	{
		fillBasicInfo();
		fillDetailInfo();
	}
	
	/**
	 * Requests the first page (start 0, up to 10) with photoId 0; PhotoCallback later swaps the
	 * loading state for an adapter or the empty state.
	 */
	private void loadPhotos()
	{
		albumList.showLoading();
		
		ModelPhotosParams params = new ModelPhotosParams();
		params.modelId = user.getId();
		params.start = 0;
		params.limit = 10;
		params.photoId = 0;
		
		if (photosCallback == null)
		{
			photosCallback = new PhotoCallback();
		}
		photosTask = new ModelPhotosTask(activity, photosCallback);
		photosTask.execute(params);
	}
	
	private void loadGifts()
	{
		// The list shows its loading state until BankCallback replaces it.
		giftList.showLoading();
		
		ListModelBankParams params = new ListModelBankParams();
		params.mid = user.getId();
		params.start = 0;
		params.limit = 10;
		
		if (bankCallback == null)
		{
			bankCallback = new BankCallback();
		}
		bankTask = new ListModelBankTask(activity, bankCallback);
		bankTask.execute(params);
	}
	
	private void loadSupporters()
	{
		supporterList.showLoading();
		
		SupporterRankListParams params = new SupporterRankListParams();
		params.mid = user.getId();
		params.start = 0;
		params.limit = 10;
		// Asks for the overall ranking, first 10 entries; SupporterCallback fills supporterList.
		params.rankType = "all";
		
		if (supporterCallback == null)
		{
			supporterCallback = new SupporterCallback();
		}
		supporterTask = new SupporterRankListTask(activity, supporterCallback);
		supporterTask.execute(params);
	}
	
	
	/**
	 * Each listener receives this fragment rather than the activity.
	 */
	private void bindClickListeners()
	{
		// send message
		sendMessageButton.setOnClickListener(new MessageClickListener(this));
		
		// send gift
		sendGiftButton.setOnClickListener(new SendGiftClickListener(this));
		
		// ask for id photo
		askIdPhotoButton.setOnClickListener(new IdRequestClickListener(this));
	}
	
	private void fillBasicInfo()
	{
		// With no user, every profile view keeps its inflated content.
		if (user == null)
		{
			return;
		}
		
		// load model avatar
		ImageHelper.loadAvatar(imageWorker, avatarView, user, avatarSize);
		
		// fill name
		nameView.setText(user.getName());
		
		User.ModelCounter counter = user.getModelcounter();
		
		// When the counter is null, counts and the glamour bar keep their layout defaults.
		if (counter != null)
		{
			// Concatenating with an empty string makes this a text value; TextView.setText(int)
			// would treat a bare int as a string resource id.
			flowerCountView.setText("" + counter.getFlowerCount());
			followerCountView.setText("" + counter.getFollowerCount());
			
			memedaScoreView.setText("" + counter.getMemedaScore());
			
			glamourView.setText("" + Math.round(counter.getGlamour()));
			// Progress is glamour out of 100000, capped at 1: glamour 50000 gives 0.5, and 250000
			// gives min(1.0, 2.5) = 1.0.
			glamourBar.setProgress(Math.min(1.0f, counter.getGlamour() / 100000.0f));
		}
		
		// click listener for follow button
		followButton.setSelected(user.isHasFollowed());
		followButton.setOnClickListener(new FollowClickListener());
	}
	
	private void fillDetailInfo()
	{
		// When the profile has no UserEx, birthday, star sign and district keep their layout
		// defaults.
		UserEx ex = userProfile.getUserEx();
		if (ex != null)
		{
			String birthday = ex.getBirthday();
			String formattedBirthday = "保密";
			String starSign = "保密";
			
			// An empty birthday, or one equal to the sentinel literal, leaves the placeholder text
			// in both the birthday and the star sign; otherwise the date is parsed once and feeds
			// both the month-day text and the star sign.
			if (!TextUtils.isEmpty(birthday)
					&& !TextUtils.equals(birthday, "1900-01-01"))
			{
				Date date = DateUtils.parseDate(birthday);
				formattedBirthday = DateUtils.formatMonthDay(date);
				starSign = StarSignUtil.getStarSign(date);
			}
			birthdayView.setText(formattedBirthday);
			starSignView.setText(starSign);
			
			// load location
			int provinceCode = ex.getProvince();
			int cityCode = ex.getCity();
			// The region lookup runs only when both codes are positive; for example, province 0
			// shows the not-set text at once and sends no request.
			if (provinceCode > 0 && cityCode > 0)
			{
				if (locationCallback == null)
				{
					locationCallback = new LocationCallback();
				}
				RegionQueryParams params = new RegionQueryParams();
				params.provinceCode = provinceCode;
				params.cityCode = cityCode;
				
				locationTask = new RegionQueryTask(activity, locationCallback);
				locationTask.execute(params);
			}
			else
			{
				districtView.setText("未设置");
			}
		}
	}
	
	/**
	 * Chooses the operation from the current flag: already followed gives op 2 (unfollow),
	 * otherwise op 1. A new task is made for each click, and the field keeps only the latest run.
	 */
	private class FollowClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (followCallback == null)
			{
				followCallback = new FollowCallback();
			}
			FollowParams params = new FollowParams();
			params.followerId = user.getId();
			
			// 2 cancels the follow, 1 follows
			if (user.isHasFollowed())
			{
				params.op = 2;
			}
			else
			{
				params.op = 1;
			}
			
			followTask = new FollowTask(activity, followCallback);
			followTask.execute(params);
		}
	}
	
	/**
	 * onFollowed sets both the user flag and the button from result.op, so op 1 marks the user
	 * followed and op 2 marks them unfollowed. onNotFollowed resets only the button, and onError
	 * leaves the button unchanged and shows a toast.
	 */
	private class FollowCallback extends com.norrirex.shaishai.model.follow.FollowCallback
	{

		@Override
		public void onFollowed(FollowResult result)
		{
			if (user != null)
			{
				user.setHasFollowed(result.op == 1);
			}
			followButton.setSelected(result.op == 1);
		}

		@Override
		public void onNotFollowed(FollowResult result)
		{
			followButton.setSelected(result.op == 1);
		}

		@Override
		public void onError(int errorType)
		{
			ToastUtils.showToastRes(activity, R.string.operation_failed);
		}
	}
	
	/**
	 * Only a result with errno 0 and non-null data shows province and city joined directly; a null
	 * result, an error or a cancel all show the placeholder text.
	 */
	private class LocationCallback implements WeakCallbackTask.ResultCallback<ApiResult<RegionInfo>>
	{
		@Override
		public void onSuccess(ApiResult<RegionInfo> result)
		{
			if (result != null && result.getErrno() == 0)
			{
				RegionInfo info = result.getData();
				if (info != null)
				{
					districtView.setText(info.provinceName + info.cityName);
					return;
				}
			}
			
			districtView.setText("保密");
		}

		@Override
		public void onCancelled(ApiResult<RegionInfo> result)
		{
			districtView.setText("保密");
		}
	}
	
	/**
	 * Nothing changes unless errno is 0, so on a failed or null result the album stays in its
	 * loading state; a success with no photos shows the empty state.
	 */
	private class PhotoCallback extends WeakCallbackTask.SimpleCallback<ApiResult<ListData>>
	{
		@Override
		public void onSuccess(ApiResult<ListData> result)
		{
			if (result != null && result.getErrno() == 0)
			{
				ListData data = result.getData();
				if (data != null)
				{
					Photo[] photos = data.photos;
					if (!ArrayUtils.isEmptyArray(photos))
					{
						PhotoAdapter adapter = new PhotoAdapter(activity);
						adapter.addPhotos(photos);
						albumList.setAdapter(adapter);
						
						return;
					}
				}
				
				albumList.showEmpty();
			}
		}
	}
	
	/**
	 * Requires a non-empty bankitems array; the gifts array may be empty because GiftAdapter only
	 * uses it for lookup. A non-zero errno leaves the list loading.
	 */
	private class BankCallback
			extends
				WeakCallbackTask.SimpleCallback<ApiResult<ModelBankListResult>>
	{
		@Override
		public void onSuccess(ApiResult<ModelBankListResult> result)
		{
			if (result != null && result.getErrno() == 0)
			{
				ModelBankListResult data = result.getData();
				if (data != null && !ArrayUtils.isEmptyArray(data.bankitems))
				{
					GiftAdapter adapter = new GiftAdapter(activity);
					adapter.addItems(data.bankitems, data.gifts);
					giftList.setAdapter(adapter);
					return;
				}
				
				giftList.showEmpty();
			}
		}
	}
	
	
	/**
	 * Same pattern as the other list callbacks: errno 0 with supporters builds an adapter, errno 0
	 * without them shows empty, and anything else leaves the loading state.
	 */
	private class SupporterCallback
			extends
				WeakCallbackTask.SimpleCallback<ApiResult<SupporterRankListResult>>
	{
		@Override
		public void onSuccess(ApiResult<SupporterRankListResult> result)
		{
			if (result != null && result.getErrno() == 0)
			{
				SupporterRankListResult data = result.getData();
				if (data != null && !ArrayUtils.isEmptyArray(data.supporters))
				{
					SupporterAdapter adapter = new SupporterAdapter(activity);
					adapter.addUsers(data.supporters);
					supporterList.setAdapter(adapter);
					
					return;
				}
				supporterList.showEmpty();
			}
		}
	}
	
	/**
	 * Holds photos in arrival order; every cell and the more button open the album screen for the
	 * same user. getView inflates a new view on every call.
	 */
	private class PhotoAdapter extends ImageListAdapter
	{
		private LayoutInflater inflater;
		private ArrayList<Photo> photos;
		
		public PhotoAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
			photos = new ArrayList<Photo>();
		}
		
		public void addPhotos(Photo... photos)
		{
			// Empty input neither adds anything nor notifies.
			if (!ArrayUtils.isEmptyArray(photos))
			{
				Collections.addAll(this.photos, photos);
				notifyDataSetChanged();
			}
		}
		
		@Override
		public void onItemClick(View view, int position)
		{
			openAlbum();
		}
		
		@Override
		public void onMoreClick(View view)
		{
			openAlbum();
		}
		
		private void openAlbum()
		{
			Intent intent = new Intent(activity, ModelAlbumActivity.class);
			intent.putExtra("extra_user", user);
			startActivity(intent);
		}

		@Override
		public int getCount()
		{
			return photos.size();
		}

		@Override
		public View getView(int position, ViewGroup parent, int imageSize, int gap)
		{
			ImageView view = (ImageView)inflater.inflate(
					R.layout.model_center_image_list_item, parent, false);

			// With a parent given, the inflated view carries layout params from it; size and left
			// gap are applied only when those params exist.
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params != null)
			{
				params.height = imageSize;
				params.width = imageSize;
				
				if (params instanceof ViewGroup.MarginLayoutParams)
				{
					((ViewGroup.MarginLayoutParams)params).leftMargin = gap;
				}
				view.setLayoutParams(params);
			}
			
			Photo photo = photos.get(position);
			ImageHelper.loadPhoto(imageWorker, view, photo, imageSize, true);
			return view;
		}
	}
	
	/**
	 * Cells follow banks in order, and each bank's item id is looked up in itemMap to find its
	 * MatrixItem. For example, banks for items 5 and 7 with only item 5 supplied means the second
	 * cell passes null to loadGift, because SparseArray.get returns null for a missing key.
	 */
	private class GiftAdapter extends ImageListAdapter
	{
		private LayoutInflater inflater;
		private SparseArray<MatrixItem> itemMap;
		private ArrayList<ModelBank> banks;
		
		public GiftAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
			itemMap = new SparseArray<MatrixItem>();
			banks = new ArrayList<ModelBank>();
		}
		
		/**
		 * Null items are skipped; a repeated id keeps the later item, since SparseArray.put
		 * replaces it. Unlike the other adapters, this notifies even when nothing was added.
		 */
		public void addItems(ModelBank[] banks, MatrixItem[] items)
		{
			if (!ArrayUtils.isEmptyArray(items))
			{
				for (MatrixItem item : items)
				{
					if (item != null)
					{
						itemMap.put(item.getId(), item);
					}
				}
			}
			
			if (!ArrayUtils.isEmptyArray(banks))
			{
				Collections.addAll(this.banks, banks);
			}
			
			notifyDataSetChanged();
		}
		
		@Override
		public void onItemClick(View view, int position)
		{
			openGiftList();
		}
		
		@Override
		public void onMoreClick(View view)
		{
			openGiftList();
		}
		
		private void openGiftList()
		{
			// No intent is sent when user is null.
			if (user != null)
			{
				Intent intent = new Intent(activity, ModelGiftListActivity.class);
				intent.putExtra("extra_user", user);
				startActivity(intent);
			}
		}
		
		@Override
		public int getCount()
		{
			return banks.size();
		}

		@Override
		public View getView(int position, ViewGroup parent, int imageSize, int gap)
		{
			ImageView view = (ImageView)inflater.inflate(
					R.layout.model_center_image_list_item, parent, false);
			
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params != null)
			{
				params.height = imageSize;
				params.width = imageSize;
				
				if (params instanceof ViewGroup.MarginLayoutParams)
				{
					((ViewGroup.MarginLayoutParams)params).leftMargin = gap;
				}
				view.setLayoutParams(params);
			}
			
			ModelBank bank = banks.get(position);
			MatrixItem item = itemMap.get(bank.getItemId());
			
			ImageHelper.loadGift(imageWorker, view, item, imageSize);
			return view;
		}
}
	
	/**
	 * Positions 0 to 2 use a layout with a gold, silver or bronze badge, and their image gets the
	 * size but no left gap. Later positions use a plain ImageView that gets both size and gap.
	 */
	private class SupporterAdapter extends ImageListAdapter
	{
		private LayoutInflater inflater;
		private ArrayList<User> users;
		
		public SupporterAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
			users = new ArrayList<User>();
		}
		
		public void addUsers(User... users)
		{
			if (!ArrayUtils.isEmptyArray(users))
			{
				Collections.addAll(this.users, users);
				notifyDataSetChanged();
			}
		}
		
		@Override
		public void onItemClick(View view, int position)
		{
			openRankList();
		}
		
		@Override
		public void onMoreClick(View view)
		{
			openRankList();
		}
		
		/**
		 * Uses the extra key extra_model, not extra_user as the other adapters do, and starts the
		 * activity through the host activity.
		 */
		private void openRankList()
		{
			if (user != null)
			{
				Intent intent = new Intent(activity, SupporterRankListActivity.class);
				intent.putExtra("extra_model", user);
				activity.startActivity(intent);
			}
		}
		
		@Override
		public int getCount()
		{
			return users.size();
		}

		@Override
		public View getView(int position, ViewGroup parent, int imageSize, int gap)
		{
			View view;
			ImageView imageView;
			
			// the first three supporters get a rank badge
			if (position < 3)
			{
				view = inflater.inflate(R.layout.model_center_top_supporter_list_item,
						parent, false);
				imageView = (ImageView)view.findViewById(R.id.image_model_center_top_supporter);
				ImageView decorView = (ImageView)view.findViewById(
						R.id.image_model_center_top_supporter_ranknumber);
				
				switch (position)
				{
					case 0:
					{
						decorView.setImageResource(R.drawable.model_gold_supporter);
						break;
					}
					case 1:
					{
						decorView.setImageResource(R.drawable.model_silver_supporter);
						break;
					}
					case 2:
					{
						decorView.setImageResource(R.drawable.model_bronze_supporter);
						break;
					}
				}
				
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				if (params != null)
				{
					params.height = imageSize;
					params.width = imageSize;
					imageView.setLayoutParams(params);
				}
			}
			else
			{
				view = inflater.inflate(
						R.layout.model_center_supporter_list_item, parent, false);
				imageView = (ImageView)view;
				
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				if (params != null)
				{
					params.height = imageSize;
					params.width = imageSize;
					
					if (params instanceof ViewGroup.MarginLayoutParams)
					{
						((ViewGroup.MarginLayoutParams)params).leftMargin = gap;
					}
					imageView.setLayoutParams(params);
				}
			}
			
			// This local shadows the fragment's user field: it is the supporter at this position.
			User user = users.get(position);
			ImageHelper.loadAvatar(imageWorker, imageView, user, imageSize);
			return view;
		}
	}
	
	/**
	 * Sending a gift reports the panel as shown; success and failure both report it as hidden. On
	 * success a gift animation starting from the avatar and drawn over maskLayout is enqueued on
	 * the animator.
	 */
	class SendGiftListener implements SendGiftMgrView.GiftSendListener
	{
		@Override
		public void onSendStart(MatrixItem gift, int count, int totalFlower)
		{
			if (listener != null)
			{
				listener.onGiftPanelShown();
			}
		}

		@Override
		public void onSendSuccess(MatrixItem gift, int count, int totalFlower)
		{
			if (listener != null)
			{
				listener.onGiftPanelHidden();
			}
			
			ImageView giftIcon = avatarView;
			GiftAnimationLauncher launcher = new GiftAnimationLauncher(
					activity, maskLayout, giftIcon, gift, count);
			
			animator.enqueue(launcher);
		}
		
		@Override
		public void onSendFailed(Object stub)
		{
			if (listener != null)
			{
				listener.onGiftPanelHidden();
			}
		}
	}
	
	/**
	 * Implemented by a host activity that wants to know when the gift panel is reported shown or
	 * hidden.
	 */
	public interface Listener
	{
		void onGiftPanelShown();
		void onGiftPanelHidden();
	}
}
