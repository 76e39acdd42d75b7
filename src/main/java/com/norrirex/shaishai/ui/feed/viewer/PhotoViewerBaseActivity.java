/*
 * Shows a horizontally paged photo viewer whose pages follow the insertion order of a photo map
 * that is filled first from the launch intent or saved state and later by pages a subclass loads.
 * PhotoPagerAdapter builds one fragment per photo plus one trailing loading or no-more-data page,
 * and keeps the live fragments by photo id so callbacks can reach the board or detail view of a
 * given photo. PhotoPageChangeListener moves the current photo through PhotoStateController, which
 * resets queued animations and updates the subtitle and the memeda gift popup. Gift sending,
 * memeda adding, sharing and reporting start from view callbacks and report back through listeners
 * that queue animations on a shared AnimationQueue. Photos, users, memedas and fragments are
 * written to the saved-state bundle and read back in parseArgs under the same keys.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.entity.HoldItem;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.Memeda;
import com.norrirex.shaishai.entity.MemedaItem;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.gift.AddMemedaTask;
import com.norrirex.shaishai.model.gift.MemedaTask;
import com.norrirex.shaishai.model.comment.CommentBundle;
import com.norrirex.shaishai.model.comment.EarliestCommentsTask;
import com.norrirex.shaishai.model.like.KissNotifyTask;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.ShareHelper;
import com.norrirex.shaishai.ui.comp.actionbar.SimpleSubmenuItem;
import com.norrirex.shaishai.ui.comp.anim.AnimationQueue;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.matrixitem.MatrixItemRefreshManager;
import com.norrirex.shaishai.ui.comp.misc.PagingMode;
import com.norrirex.shaishai.ui.comp.misc.ReportDialogFragment;
import com.norrirex.shaishai.ui.comp.sendgift.GiftAnimationLauncher;
import com.norrirex.shaishai.ui.comp.sendgift.SendGiftMgrView;
import com.norrirex.shaishai.ui.comp.share.SharePlatformDialog;
import com.norrirex.shaishai.ui.feed.FeedChangeTracker;
import com.norrirex.shaishai.ui.feed.viewer.board.GiftFlyAnimation;
import com.norrirex.shaishai.ui.feed.viewer.board.LootAnimation;
import com.norrirex.shaishai.ui.feed.viewer.board.MemedaGiftPopupView;
import com.norrirex.shaishai.ui.feed.viewer.board.NumberFlyAnimation;
import com.norrirex.shaishai.ui.feed.viewer.board.SoundPlayer;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.FrameMaskLayout;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.DeviceUtil;
import com.jaldezo.toolkit.util.ResultListener;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Also serves as the PhotoViewerHost for its fragments, so they read and write the shared photo,
 * user and memeda caches through this activity rather than holding their own copies.
 */
public abstract class PhotoViewerBaseActivity extends ImageFetcherWithCSABActivity 
    implements SimpleSubmenuItem.OnSubmenuItemClickListener, SendGiftMgrView.ModelIdProvider, 
        PhotoBoardView.OnPhotoBoardClickListener, PhotoDetailView.OnPhotoDetailClickListener, 
        PhotoViewerHost {
    /**
     * Read from a resource in onCreate; it is the count requested per load and also the test for
     * whether more pages exist.
     */
    protected int pageSize;
    /**
     * Read once from the intent and handed to every photo fragment the adapter creates.
     */
    protected boolean sendCommentOnOpen;
    
    private Point screenSize;
    private ViewPager viewPager;
    private FrameMaskLayout frameMaskLayout;
    private ViewStub memedaPopupStub;
    private ViewStub sendGiftStub;
    private SendGiftMgrView sendGiftView;
    private MenuItem loadingMenuItem;
    
    /**
     * Written into the result intent when the user backs out of the viewer.
     */
    private FeedChangeTracker feedChangeTracker = new FeedChangeTracker();
    /**
     * Insertion order is the pager order: position i shows the i-th inserted photo. Re-putting an
     * existing id replaces the value but keeps its position.
     */
    private LinkedHashMap<Integer, Photo> photoMap = new LinkedHashMap<>();
    /**
     * Keyed by user id; filled from the intent or saved state, from loaded pages and through
     * putUser.
     */
    private SparseArray<User> userMap = new SparseArray<>();
    /**
     * Keyed by photo id, not by memeda id. It may hold null values stored through putMemeda, which
     * getMemeda reports as cached.
     */
    private SparseArray<Memeda> memedaMap = new SparseArray<>();
    protected PhotoListCallback loadListener;
    private MemedaGiftPopupView memedaGiftPopup;
    /**
     * Holds no state of its own; it acts on the activity's currentPhoto, popup and queue.
     */
    private PhotoStateController stateController;
    
    private FragmentManager fragmentManager;
    private PhotoPagerAdapter pagerAdapter;
    protected Photo currentPhoto;
    private AnimationQueue animationQueue;
    private SoundPlayer soundPlayer;
    private PhotoDataLoader dataLoader;
    private SharePlatformDialog sharePlatformDialog;
    private SharePlatformSelectionListener shareListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_viewer);
        
        // Read before parseArgs runs so a restored adapter and later loads use the same page size.
        pageSize = getResources().getInteger(R.integer.photo_page_size);
        screenSize = DeviceUtil.getScreenSize(this);
        // setup view
        viewPager = (ViewPager) findViewById(R.id.pager_photo_viewer);
        memedaPopupStub = (ViewStub) findViewById(R.id.stub_photo_viewer_memeda_gift_popup);
        sendGiftStub = (ViewStub) findViewById(R.id.stub_photo_viewer_sendgift);
        frameMaskLayout = (FrameMaskLayout) findViewById(R.id.panel_mask_cover);
        
        loadListener = new PhotoListCallback();
        stateController = new PhotoStateController();
        fragmentManager = getSupportFragmentManager();
        animationQueue = new AnimationQueue();
        soundPlayer = new SoundPlayer(this);
        dataLoader = new PhotoDataLoader(this, this);
        // Results of memeda adding requested through dataLoader come back through this listener.
        dataLoader.setListener(new MemedaResultCallback());
        
        // parseArgs needs stateController, fragmentManager and the views to exist, so it must run
        // after the assignments above. The page listener is attached only afterwards.
        parseArgs(savedInstanceState);
        setupPageListener();
    }
    
    /**
     * Subclasses fetch the next page. loadMoreIfNeeded passes the last photo's create time in
     * SCORE mode and the current photo count otherwise, for example 20 after twenty photos are
     * loaded.
     */
    protected abstract void loadPhotos(Object nextPage, int count);
    
    /**
     * Decides which kind of cursor loadMoreIfNeeded passes to loadPhotos.
     */
    protected abstract PagingMode getSortMode();
    
    /*
     * -----------------------------
     * [Init]
     * -----------------------------
     */
    private void parseArgs(Bundle savedInstanceState) {
        // A fresh start reads the photos, users and activated id from intent extras, while a
        // recreated activity reads the same data from the saved bundle. Only a recreated activity
        // also restores memedas.
        Intent args = getIntent();
        sendCommentOnOpen = args.getBooleanExtra(
                "extra_to_send_comment", 
                false);
        int activatedPhotoId = 0;
        @SuppressWarnings("unchecked")
        ArrayList<Photo> list = null;
        @SuppressWarnings("unchecked")
        ArrayList<User> users = null;
        @SuppressWarnings("unchecked")
        ArrayList<Memeda> memedas = null;
        if (savedInstanceState == null) {
            activatedPhotoId = args.getIntExtra("extra_activated_photo_id", 0);
            list = args.getParcelableArrayListExtra("extra_photo_list");
            users = args.getParcelableArrayListExtra("extra_user_list");
        } else {
            activatedPhotoId = savedInstanceState.getInt("state_activated_photo_id", 0);
            list = savedInstanceState.getParcelableArrayList("state_photo_list");
            users = savedInstanceState.getParcelableArrayList("state_user_list");
            memedas = savedInstanceState.getParcelableArrayList("state_memeda_list");
        }
        // cache user
        if (users != null) {
            // Null entries are skipped so the map never holds a null user.
            for (User user : users) {
                if (user != null) {
                    userMap.put(user.getId(), user);
                }
            }
        }
        // cache memeda
        if (memedas != null) {
            // Memedas are keyed by the photo they belong to, matching getMemeda and putMemeda.
            for (Memeda memeda : memedas) {
                if (memeda != null) {
                    memedaMap.put(memeda.getPhotoId(), memeda);
                }
            }
        }
        // prepare data
        Photo activePhoto = null;
        int activePhotoIndex = -1;
        if (list != null) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                Photo item = list.get(i);
                if (item != null) {
                    int id = item.getId();
                    photoMap.put(id, item);
                    // The index is the list position, so it matches the pager position only while
                    // no null or repeated photos come before it in the list.
                    if (activatedPhotoId == id) {
                        activePhotoIndex = i;
                        activePhoto = item;
                    }
                }
            }
        }
        // No matching id means the trailing loading or no-more page is shown. For example, with
        // five photos and an unknown id the pager opens at position 5. The current photo is then
        // set directly because the page listener is not attached yet, so setCurrentItem below
        // fires no onPageSelected. pagerAdapter is still null at that point, so only the subtitle
        // changes.
        if (activePhotoIndex < 0) {
            activePhotoIndex = list.size();
        }
        // state
        stateController.setCurrentPhoto(activePhoto);
        // view page
        pagerAdapter = new PhotoPagerAdapter(fragmentManager);
        // restore state
        if (savedInstanceState != null) {
            // Fragments saved by onSaveInstanceState under "PhotoViewerFragment" plus the photo id
            // are found again by that key prefix.
            ArrayList<PhotoViewerFragment> fragments = new ArrayList<>();
            for (String key : savedInstanceState.keySet()) {
                if (key.startsWith("PhotoViewerFragment")) {
                    Fragment f = fragmentManager.getFragment(savedInstanceState, key);
                    if (f != null && (f instanceof PhotoViewerFragment)) {
                        f.setMenuVisibility(false);// for savedInstanceState
                        fragments.add((PhotoViewerFragment) f);
                    }
                }
            }
            // Re-registers the restored fragments by photo id so getFragmentById works before the
            // pager creates any new page.
            pagerAdapter.restoreFragments(fragments);
            // The key must match the one written in onSaveInstanceState exactly. The default of
            // true keeps the loading page when the key is absent.
            boolean hasMoreData = savedInstanceState.getBoolean(
                    "state_has_more_date", true);
            boolean pictureMode = savedInstanceState.getBoolean(
                    "state_in_picture_mode", false);
            pagerAdapter.setHasMoreData(hasMoreData);
            pagerAdapter.setPictureMode(pictureMode);
        }
        // The adapter has to be set before setCurrentItem, or the pager has no pages to move to.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(activePhotoIndex);
    }
    
    /**
     * The listener drives current-photo changes, prefetching and paging from then on.
     */
    private void setupPageListener() {
        viewPager.setOnPageChangeListener(new PhotoPageChangeListener());
    }
    
    /**
     * Receives loaded photo pages; the field holding it is protected so subclasses can use it in
     * their loadPhotos requests.
     */
    class PhotoListCallback implements WeakCallbackTask.ResultCallback<ApiResult<PhotoApi.ListData>> {
        @Override
        public void onSuccess(ApiResult<PhotoApi.ListData> result) {
            // A null result or nonzero errno changes nothing, so hasMoreData keeps its last value
            // and the next page selection near the end asks again.
            if (result != null && result.getErrno() == 0) {
                PhotoApi.ListData data = result.getData();
                if (data != null) {
                    Photo[] photos = data.photos;
                    // A full page means more may follow. With pageSize 20, a page of 20 photos
                    // keeps loading on and a page of 13 shows the no-more page.
                    boolean hasMoreData = photos != null && photos.length == pageSize;
                    appendPage(photos, data.users, hasMoreData);
                } else {
                    // Success without data ends paging and still refreshes the pager.
                    appendPage(null, null, false);
                }
            }
        }
        
        @Override
        public void onCancelled(ApiResult<PhotoApi.ListData> result) {
        }
        
        /**
         * Merges one loaded page into the shared caches and refreshes the pager.
         */
        protected void appendPage(Photo[] photos, User[] users, boolean hasMoreData) {
            // cache photos
            if (!ArrayUtils.isEmptyArray(photos)) {
                for (Photo photo : photos) {
                    // A photo already present is replaced in place, so repeated ids never add a
                    // second page.
                    photoMap.put(photo.getId(), photo);
                }
            }
            // cache more data
            pagerAdapter.setHasMoreData(hasMoreData);
            // cache user
            if (!ArrayUtils.isEmptyArray(users)) {
                int len = users.length;
                for (int i = 0; i < len; i++) {
                    User user = users[i];
                    userMap.put(user.getId(), user);
                }
            }
            // getItemPosition returns POSITION_NONE, so this call makes the pager rebuild its live
            // pages against the new photo order and count.
            pagerAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Every change of the current photo passes through here, from parseArgs and from page
     * selection.
     */
    class PhotoStateController {
        /**
         * Clearing the queue drops animations queued for the previous photo, and the mask layer
         * they draw on is hidden.
         */
        public void setCurrentPhoto(Photo photo) {
            currentPhoto = photo;
            frameMaskLayout.setVisibility(View.INVISIBLE);
            animationQueue.clear();
            updateTitle(currentPhoto);
            updateMemedaPopup(currentPhoto);
        }
        
        /**
         * Acts only in picture mode once the popup is inflated. A null photo hides the popup. With
         * a photo, the popup is shown unless the current photo counts as the user's own memeda, in
         * which case the loot animation is queued on that photo's board instead.
         */
        public void updateMemedaPopup(Photo photo) {
            if (photo == null) {
                if (memedaGiftPopup != null) {
                    memedaGiftPopup.setVisibility(View.INVISIBLE);
                }
            } else if (pagerAdapter != null && memedaGiftPopup != null
                    && pagerAdapter.isPictureMode()) {
                if (hasOwnMemeda()) { // animation!!!
                    memedaGiftPopup.setVisibility(View.INVISIBLE);
                    // The fragment is looked up by photo id from the adapter's live-fragment map.
                    PhotoViewerFragment fragment = pagerAdapter.getFragmentById(photo.getId());
                    PhotoBoardView boardView = fragment.getBoardView();
                    if (boardView != null) {
                        boardView.hideLoot();
                        LootAnimation loot = new LootAnimation(
                                PhotoViewerBaseActivity.this, 
                                frameMaskLayout, 
                                photo.getId(), 
                                boardView.getMemedaLootBottomMargin());
                        // The listener gets the controller and the board view, which lets the
                        // animation report back through them when it ends.
                        loot.attach(new BoardPageChangeListener(this, boardView));
                        animationQueue.enqueue(loot);
                        soundPlayer.playLoot();
                    }
                } else {
                    // Outside picture mode, calls with a non-null photo change nothing, so the
                    // popup keeps its last visibility.
                    memedaGiftPopup.setVisibility(View.VISIBLE);
                }
            }
        }
        
        /**
         * Checks the current photo, not the photo passed to updateMemedaPopup, against its cached
         * memeda.
         */
        public boolean hasOwnMemeda() {
            Memeda memeda = currentPhoto != null ? memedaMap.get(currentPhoto.getId()) : null;
            return MemedaOwnership.isOwnMemeda(currentPhoto, memeda);
        }
        
        /**
         * Counts the photo's 1-based position in insertion order. For ten photos with the match
         * third, the subtitle reads "3/10". A photo not in the map yields count + 1.
         */
        private void updateTitle(Photo photo) {
            if (photo != null) {
                int count = photoMap.size();
                int number = 1;
                // The walk is linear in the number of loaded photos and runs on every page change.
                for (Photo item : photoMap.values()) {
                    if (item.getId() != photo.getId()) {
                        number++;
                    } else {
                        break;
                    }
                }
                // customActionBar comes from the base activity.
                customActionBar.setSubTitle(number + "/" + count);
            } else {
                customActionBar.setSubTitle("...");
            }
        }
    }
    
    /**
     * Handles the result of a memeda-adding request made through dataLoader.
     */
    private class MemedaResultCallback implements PhotoDataLoader.MemedaLoadListener {
        @Override
        public void onMemedaLoaded(int photoId, AddMemedaTask.AddMemedaResult result) {
            int code = result.code;
            Memeda memeda = result.memeda;
            HoldItem holditem = result.item;
            // Applied before any current-photo check so the popup's held item stays in step even
            // after the user swipes away.
            memedaGiftPopup.applyHoldItem(result.itemid, holditem);
            PhotoViewerFragment fragment = pagerAdapter.getFragmentById(photoId);
            // Animations and toasts only play when the result is for the photo still on screen.
            // The fragment update below runs in any case.
            if (currentPhoto != null && isActivePhoto(photoId)) {
                if (code == AddMemedaTask.AddMemedaResult.CODE_OK) {
                    if (fragment != null) {
                        PhotoBoardView boardView = fragment.getBoardView();
                        if (boardView != null && boardView.getHitPointView() != null
                                && boardView.getHitPointView().getTextPanel() != null) {
                            NumberFlyAnimation numberAnimation = new NumberFlyAnimation(
                                    PhotoViewerBaseActivity.this, 
                                    frameMaskLayout,
                                    result.memedascore, 
                                    boardView.getHitPointView().getTextPanel());
                            // Flies the gained score toward the hit-point text panel of that
                            // photo's board.
                            animationQueue.enqueue(numberAnimation);
                        }
                    }
                    // A score at or below zero sends the popup back through updateMemedaPopup,
                    // which may swap it for the loot animation.
                    if (memeda.getScore() <= 0) {
                        stateController.updateMemedaPopup(currentPhoto);
                    }
                } else if (code == AddMemedaTask.AddMemedaResult.CODE_KISSED) {
                    // A kiss by the signed-in user shows no message; a toast appears only when
                    // another user holds it.
                    User user = UserPrefs.getUser();
                    if (user != null) {
                        // Nothing is shown when no user is signed in.
                        if (user.getId() != memeda.getKisser()) {
                            ToastUtils.showToastRes(PhotoViewerBaseActivity.this, 
                                    R.string.memeda_failed_by_other);
                        }
                    }
                }
            }
            // update fetched memeda
            if (fragment != null) {
                // Even when the photo is no longer current, its live fragment, if any, receives
                // the memeda.
                fragment.updateMemeda(memeda, true);
            }
        }
    }
    
    /*
     * -----------------------------
     * onEvent
     * -----------------------------
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check on memedaGiftPopup is needed because the popup is inflated lazily and may not
        // exist yet.
        if (resultCode == Activity.RESULT_OK && requestCode == 65 
                && memedaGiftPopup != null) {
            memedaGiftPopup.fetchGiftCounts();
        }
    }
    
    /*
     * -----------------------------
     * onSave
     * -----------------------------
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each key written here is read back in parseArgs, so renaming one on either side breaks
        // restoration.
        super.onSaveInstanceState(outState);
        // Saving the map's values keeps pager order, since LinkedHashMap iterates in insertion
        // order.
        outState.putParcelableArrayList("state_photo_list", 
                new ArrayList<Photo>(photoMap.values()));
        int count = userMap.size();
        ArrayList<User> users = new ArrayList<>(count);
        // SparseArray has no values list, so entries are copied by walking keyAt.
        for (int i = 0; i < count; i++) {
            users.add(userMap.get(userMap.keyAt(i)));
        }
        outState.putParcelableArrayList("state_user_list", users);
        count = memedaMap.size();
        ArrayList<Memeda> memedas = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            memedas.add(memedaMap.get(memedaMap.keyAt(i)));
        }
        outState.putParcelableArrayList("state_memeda_list", memedas);
        // save active photo
        if (currentPhoto != null) {
            // With no current photo the key is absent and parseArgs falls back to id 0.
            outState.putInt("state_activated_photo_id", currentPhoto.getId());
        }
        // save adapter
        if (pagerAdapter != null) {
            // Only fragments the adapter still tracks are saved, each under the prefix parseArgs
            // searches for.
            ArrayList<PhotoViewerFragment> fragments = pagerAdapter.getAllFragments();
            for (PhotoViewerFragment f : fragments) {
                if (f != null && f.getPhoto() != null) {
                    // Fragments without a photo, such as the loading page, are not saved.
                    fragmentManager.putFragment(outState, 
                            "PhotoViewerFragment" + f.getPhoto().getId(), 
                            f);
                }
            }
            // The misspelled key is the one parseArgs reads, so both must change together.
            outState.putBoolean("state_has_more_date", pagerAdapter.hasMoreData());
            outState.putBoolean("state_in_picture_mode", pagerAdapter.isPictureMode());
        }
    }
    
    /*
     * -----------------------------
     * onAction
     * -----------------------------
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is created after onCreate, so loadingMenuItem stays null until this runs.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.photo_viewer_menu, menu);
        // The gift send handler toggles this item while a gift is in flight.
        loadingMenuItem = menu.findItem(R.id.actionitem_loading);
        PhotoViewerActionProvider setting = (PhotoViewerActionProvider) MenuItemCompat.getActionProvider(
                menu.findItem(R.id.actionitem_flow));
        // Clicks in the flow action provider's submenu come back to onSubMenuItemClick.
        setting.setSubmenuClickListener(this);
        return true;
    }
    
    @Override
    public void onSubMenuItemClick(View v) {
        switch (v.getId()) {
            case R.id.menuitem_photoviewer_report:
                // With no current photo, as on the trailing loading page, no report dialog opens.
                if (currentPhoto != null) {
                    // 举报 
                    ReportDialogFragment.newInstance(currentPhoto.getId(), 
                            ReportDialogFragment.ReportTargetType.PHOTO)
                        .showDialog(getSupportFragmentManager());
                }
                break;
            default:
                break;
        }
    }
    
    /*
     * -----------------------------
     * onExit & onDestroy
     * -----------------------------
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The queue runs only while the activity is started; onStop halts it.
        animationQueue.start();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Stops animations and sounds and closes the share dialog so nothing continues after the
        // activity leaves the screen.
        animationQueue.stop();
        soundPlayer.stop();
        if (sharePlatformDialog != null) {
            sharePlatformDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any observers registered under this activity with the shared refresh manager.
        MatrixItemRefreshManager.getInstance().removeObservers(PhotoViewerBaseActivity.this);
    }
    
    @Override
    public void onBackPressed() {
        // send gift
        if (sendGiftView != null && sendGiftView.isShowing()) {
            // Each back press undoes one layer: the gift panel first, then picture mode, and only
            // then the activity exits.
            sendGiftView.hide();
            return;
        }
        // exit picture mode first
        if (pagerAdapter != null && pagerAdapter.isPictureMode()) {
            // Leaving picture mode rebuilds the pages so fragments are recreated with the new
            // mode.
            pagerAdapter.setPictureMode(false);
            pagerAdapter.notifyDataSetChanged();
            return;
        }
        // set result & exit
        Intent result = new Intent();
        // The change tracker goes back to the caller as an OK result on a normal exit.
        feedChangeTracker.writeToIntent(result);
        setResult(Activity.RESULT_OK, result);
        super.onBackPressed();
    }
    
    /*
     * -----------------------------
     * Host
     * -----------------------------
     */
    @Override
    public int getModelId() {
        // The gift panel sends to the owner of the current photo; 0 stands for no current photo.
        return currentPhoto == null ? 0 : currentPhoto.getUserid();
    }

    @Override
    public User getUser(int userid) {
        // Returns null for users never cached.
        return userMap.get(userid);
    }

    /**
     * this is cache only, not refresh those fragmented fragment
     */
    @Override
    public void updatePhoto(Photo photo) {
        if (photo != null) {
            int id = photo.getId();
            // Only photos already in the map are replaced; unknown photos are not added, so the
            // page count never changes here.
            if (photoMap.containsKey(id)) {
                photoMap.put(photo.getId(), photo);
            }
        }
    }

    @Override
    public void putUser(User user) {
        if (user != null) {
            // Null users are ignored so the map stays keyed by real ids.
            userMap.put(user.getId(), user);
        }
    }

    @Override
    public void hideBoardLoading() {
        // Showing and hiding are inverted: the action bar reappears when board loading ends and is
        // hidden while the board loads.
        actionBar.show();
    }

    @Override
    public void showBoardLoading() {
        actionBar.hide();
    }

    @Override
    public Photo getPhoto(int photoId) {
        return photoMap.get(photoId);
    }

    @Override
    public FeedChangeTracker getFeedState() {
        return feedChangeTracker;
    }

    @Override
    public MemedaTask loadKissers(int photoId, 
            ResultListener<MemedaTask.MemedaResult> listener) {
        // Delegated to the shared data loader, which also owns the memeda-adding request.
        return dataLoader.loadKissers(photoId, listener);
    }
    
    @Override
    public KissNotifyTask loadKissPhoto(int photoId, 
            ResultListener<Photo.KissPhoto> listener) {
        return dataLoader.loadKissPhoto(photoId, listener);
    }
    
    @Override
    public EarliestCommentsTask loadComments(int photoId, 
            ResultListener<CommentBundle> listener) {
        return null;
    }

    @Override
    public Memeda getMemeda(int photoId, boolean[] isCached) {
        Memeda memeda = null;
        // isCached must have at least one element. Element 0 tells a missing entry apart from a
        // cached null, since indexOfKey is negative only when the key is absent.
        if (memedaMap.indexOfKey(photoId) < 0) {
            isCached[0] = false;
        } else {
            isCached[0] = true;
            memeda = memedaMap.get(photoId);
        }
        return memeda;
    }

    @Override
    public void putMemeda(int photoId, Memeda memeda) {
        // A null memeda may be stored, and getMemeda then reports it as cached.
        memedaMap.put(photoId, memeda);
    }

    @Override
    public void onGiftSent(int photoId) {
        if (currentPhoto != null && isActivePhoto(photoId)) {
            // Inflates the popup first, because updateMemedaPopup does nothing while the popup is
            // null.
            getOrCreateMemedaPopup();
            stateController.updateMemedaPopup(currentPhoto);
        }
    }

    @Override
    public void onGiftFailed(int photoId) {
        if (isActivePhoto(photoId)) {
            // The popup is inflated and then hidden for the active photo; results for other photos
            // are ignored.
            getOrCreateMemedaPopup();
            if (memedaGiftPopup != null) {
                memedaGiftPopup.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    @Override
    public Point getScreenSize() {
        return screenSize;
    }

    @Override
    public SoundPlayer getBoardHelper() {
        return soundPlayer;
    }

    @Override
    public PhotoBoardView getBoard() {
        // Null when there is no current photo or its fragment is not live in the adapter.
        PhotoViewerFragment fragment = currentPhoto == null ? null
                : pagerAdapter.getFragmentById(currentPhoto.getId());
        return fragment == null ? null : fragment.getBoardView();
    }
    
    @Override
    public Comment[] getComments(int photoId, boolean[] isCached) {
        return null;
    }

    @Override
    public void onCommentsLoaded(int photoId, Comment[] comments, User[] users, boolean isCached) {
    }

    /*
     * -----------------------------
     * Listener
     * -----------------------------
     */
    @Override
    public void onItemClick(View v, PhotoDetailView.PhotoDetailAction action, Photo photo) {
        if (action == PhotoDetailView.PhotoDetailAction.GIFT) {
            if (sendGiftView == null) {
                // A ViewStub can be inflated only once, so the panel is kept and reused after the
                // first gift click.
                sendGiftView = (SendGiftMgrView) sendGiftStub.inflate();
                sendGiftView.setOnSendGiftListener(new GiftSendHandler());
            }
            sendGiftView.initGiftViewAdapter(getSupportFragmentManager());
            sendGiftView.show();
            // In detail mode the active photo's detail view is scrolled to the top when the gift
            // panel opens.
            if (!pagerAdapter.isPictureMode() && isCurrentPhotoActive(photo)) {
                PhotoViewerFragment fragment = pagerAdapter.getFragmentById(photo.getId());
                if (fragment != null) {
                    fragment.getDetailView().scrollToTop();
                }
            }
        } else if (action == PhotoDetailView.PhotoDetailAction.IMAGE) {
            // setPictureMode returns true only on a real change, so the pages are rebuilt only
            // then.
            if (pagerAdapter != null && pagerAdapter.setPictureMode(true)) {
                pagerAdapter.notifyDataSetChanged();
            }
        } else if (action == PhotoDetailView.PhotoDetailAction.SHARE) {
            // One listener and one dialog are reused; the listener's photo is replaced before
            // every show so the chosen platform shares the photo just clicked.
            if (shareListener == null) {
                shareListener = new SharePlatformSelectionListener();
            }
            shareListener.setPhoto(photo);
            if (sharePlatformDialog == null) {
                sharePlatformDialog = new SharePlatformDialog(this);
                sharePlatformDialog.setOnPlatformSelectedListener(shareListener);
            }
            sharePlatformDialog.show();
        }
    }
    
    @Override
    public void onBoardClick(View v, PhotoBoardView.ViewMode area, Photo photo) {
        if (area == PhotoBoardView.ViewMode.BOARD) {
            // close the open popup first, otherwise leave picture mode
            if (memedaGiftPopup != null 
                    && memedaGiftPopup.getStatus() == MemedaGiftPopupView.Status.OPEN) {
                memedaGiftPopup.setStatus(MemedaGiftPopupView.Status.CLOSE, null);
            } else if (pagerAdapter != null && pagerAdapter.setPictureMode(false)) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }
    
    private class SharePlatformSelectionListener implements SharePlatformDialog.OnPlatformSelectedListener {
        private Photo photo;
        
        public void setPhoto(Photo photo) {
            this.photo = photo;
        }
        
        @Override
        public void onPlatformSelected(View anchor, SharePlatformDialog.SharePlatform platform) {
            if (photo != null) {
                // The owner is looked up in the shared user cache and may be null if never loaded.
                User user = userMap.get(photo.getUserid());
                ShareHelper.shareToPlatform(PhotoViewerBaseActivity.this, 
                        platform, photo, user);
            }
        }
    }
    
    /**
     * Shows the loading menu item while a gift is being sent and queues the gift animation on
     * success.
     */
    private class GiftSendHandler implements SendGiftMgrView.GiftSendListener {
        @Override
        public void onSendStart(MatrixItem item, int count, int receiver) {
            // Relies on onCreateOptionsMenu having set loadingMenuItem before any gift is sent.
            loadingMenuItem.setVisible(true);
        }
        
        @Override
        public void onSendSuccess(MatrixItem item, int count, int receiver) {
            loadingMenuItem.setVisible(false);
            // current page and gift sent to the page owner
            if (!pagerAdapter.isPictureMode() 
                    && isCurrentPhotoOwner(receiver)) {
                // The animation plays only in detail mode for a gift to the current photo's owner,
                // flying to the avatar of the page now shown.
                PhotoViewerFragment fragment = pagerAdapter.getFragmentAtPosition(
                        viewPager.getCurrentItem());
                if (fragment != null) {
                    View avatarView = fragment.getDetailView().getUserAvatarView();
                    GiftAnimationLauncher animationLauncher = new GiftAnimationLauncher(
                            PhotoViewerBaseActivity.this, 
                            frameMaskLayout, 
                            avatarView,
                            item, 
                            count);
                    animationQueue.enqueue(animationLauncher);
                }
            }
        }

        @Override
        public void onSendFailed(Object tagObject) {
            loadingMenuItem.setVisible(false);
        }
    }
    
    /**
     * Receives memeda items chosen in the popup; it is attached when the popup is first inflated.
     */
    class MemedaAddingListener implements MemedaGiftPopupView.OnMemedaAddingListener {
        @Override
        public void onMemedaAdding(MemedaItem item, View anchor, boolean isPositive) {
            GiftFlyAnimation giftAnimation = new GiftFlyAnimation(
                    PhotoViewerBaseActivity.this, 
                    frameMaskLayout, 
                    item, 
                    anchor);
            // The listener gets this adding listener, which lets the fly animation report back
            // when it ends.
            giftAnimation.attach(new BoardItemClickListener(this));
            animationQueue.enqueue(giftAnimation);
            // Requests the memeda for the current photo at the moment of the click. The result
            // arrives in MemedaResultCallback.onMemedaLoaded.
            dataLoader.loadMemeda(currentPhoto, item, isPositive);
            soundPlayer.playShoot();
        }
    }
    
    private class PhotoPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // The order matters: neighbours are looked up, paging may start, and only then does
            // the current photo change.
            prefetchAround(position);
            loadMoreIfNeeded(position);
            updateActiveFragment(position);
        }
        
        private void prefetchAround(int position) {
            // Looks up the fragments on both sides; getPhotoAt returns null outside the loaded
            // range, so the first and last pages yield null.
            pagerAdapter.getFragmentAtPosition(position - 1);
            pagerAdapter.getFragmentAtPosition(position + 1);
        }
        
        private boolean loadMoreIfNeeded(int position) {
            // load more
            if (position >= getPhotoCount() - 3 && pagerAdapter.hasMoreData()) {
                // Loading starts once the selected page is within three of the end. With 20
                // photos, positions 17 and above trigger it while hasMoreData holds, and each such
                // page selection asks again.
                if (getSortMode() == PagingMode.SCORE) {
                    loadPhotos(getLastCreateMicroTime(), pageSize);
                } else {
                    loadPhotos(getPhotoCount(), pageSize);
                }
                return true;
            }
            return false;
        }
        
        private void updateActiveFragment(int position) {
            // The trailing loading page has no photo, so selecting it sets the current photo to
            // null and the subtitle to "...".
            PhotoViewerFragment fragment = pagerAdapter.getFragmentAtPosition(position);
            if (fragment != null) {
                Photo photo = fragment.getPhoto();
                stateController.setCurrentPhoto(photo);
                // Board animations of the newly selected page are stopped once it becomes current.
                fragment.stopBoardAnimation();
            } else {
                stateController.setCurrentPhoto(null);
            }
        }
    }
    
    /**
     * Pages 0 to n-1 are photo fragments in photoMap order and page n is the loading or no-more
     * page.
     */
    protected class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Live photo fragments keyed by photo id: added when getItem creates one and removed when
         * destroyItem releases its position.
         */
        private SparseArray<PhotoViewerFragment> fragments = new SparseArray<>();
        private boolean hasMoreData = true;
        private boolean pictureMode = false;
        
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        /**
         * Returns whether the flag changed.
         */
        public boolean setHasMoreData(boolean hasMoreData) {
            if (this.hasMoreData == hasMoreData) {
                return false;
            } else { 
                this.hasMoreData = hasMoreData;
                return true;
            } 
        }
        
        public boolean hasMoreData() {
            return hasMoreData;
        }
        
        /**
         * Returns true only on a change, and clears the image memory cache then so images are
         * fetched again for the new mode.
         */
        public boolean setPictureMode(boolean mode) {
            if (pictureMode == mode) {
                return false;
            } else {
                imageFetcher.clearMemoryCache();
                pictureMode = mode;
                return true;
            }
        }
        
        public boolean isPictureMode() {
            return pictureMode;
        }
        
        public Photo getPhotoAt(int position) {
            // Copies the map values on every call so positions follow insertion order;
            // out-of-range positions, including the trailing page, give null.
            ArrayList<Photo> photos = new ArrayList<Photo>(photoMap.values());
            return position >= 0 && position < photos.size() ?
                    photos.get(position) : null;
        }
        
        @Override
        public Fragment getItem(int position) {
            ArrayList<Photo> photos = new ArrayList<Photo>(photoMap.values());
            // Position n, one past the last photo, shows the loading page while more data is
            // expected and the no-more page once paging has ended.
            if (position < photos.size()) {
                Photo photo = photos.get(position);
                PhotoViewerFragment fragment = PhotoViewerFragment.newInstance(
                        photo, pictureMode, sendCommentOnOpen);
                fragments.put(photo.getId(), fragment);
                return fragment;
            } else if (hasMoreData()) {
                return PhotoViewerFragment.PhotoViewerLoadingFragment.newInstance();
            } else {
                return PhotoViewerFragment.PhotoViewerNoMoreDataFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // one extra page for the loading / no more data fragment
            return photoMap.size() + 1;
        }
        
        @Override
        public int getItemPosition(Object object) {
            return -2; // PagerAdapter.POSITION_NONE
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The photo is looked up after the base class releases the page; if the map no longer
            // has a photo at that position, no entry is removed.
            super.destroyItem(container, position, object);
            Photo photo = getPhotoAt(position);
            if (photo != null) {
                fragments.remove(photo.getId());
            }
        }
        
        /**
         * Returns null for photos whose page is not live.
         */
        public PhotoViewerFragment getFragmentById(int id) {
            return fragments.get(id);
        }
        
        /**
         * Maps a pager position to its photo and then to its live fragment.
         */
        public PhotoViewerFragment getFragmentAtPosition(int position) {
            Photo photo = getPhotoAt(position);
            return photo != null ? fragments.get(photo.getId()) : null;
        }
        
        /**
         * Saved by onSaveInstanceState; the list may be empty when no photo page is live.
         */
        public ArrayList<PhotoViewerFragment> getAllFragments() {
            ArrayList<PhotoViewerFragment> list = new ArrayList<>();
            int count = fragments.size();
            for (int i = 0; i < count; i++) {
                list.add(fragments.valueAt(i));
            }
            return list;
        }
        
        /**
         * Keys each restored fragment by its own photo id, skipping fragments without a photo.
         */
        public void restoreFragments(ArrayList<PhotoViewerFragment> fragments) {
            if (fragments != null) {
                for (PhotoViewerFragment fragment : fragments) {
                    if (fragment != null && fragment.getPhoto() != null) {
                        this.fragments.put(fragment.getPhoto().getId(), fragment);
                    }
                }
            }
        }
    }
    
    /**
     * Cursor for SCORE paging: the create time of the most recently inserted photo, or 0 with no
     * photos.
     */
    private double getLastCreateMicroTime() {
        if (photoMap.isEmpty()) {
            return 0;
        } else {
            ArrayList<Photo> values = new ArrayList<>(photoMap.values());
            // The last inserted photo is the end of the loaded list, since the map keeps insertion
            // order.
            return values.get(values.size() - 1).getCreateMicroTime();
        }
    }
    
    /**
     * Counts photos only, without the trailing page.
     */
    private int getPhotoCount() {
        return photoMap.size();
    }
    
    private boolean isCurrentPhotoActive(Photo photo) {
        return photo != null && isActivePhoto(photo.getId());
    }
    
    /**
     * False whenever there is no current photo, so it also guards against a null currentPhoto.
     */
    private boolean isActivePhoto(int photoId) {
        return currentPhoto != null && currentPhoto.getId() == photoId;
    }
    
    /**
     * Matches the gift receiver's user id against the current photo's owner.
     */
    private boolean isCurrentPhotoOwner(int userid) {
        return currentPhoto != null && currentPhoto.getUserid() == userid;
    }
    
    /*
     * -----------------------------
     * [Helper]
     * -----------------------------
     */
    
    private MemedaGiftPopupView getOrCreateMemedaPopup() {
        if (memedaGiftPopup == null) {
            // Inflated once on first need and then kept; later calls return the same view.
            memedaGiftPopup = (MemedaGiftPopupView) memedaPopupStub.inflate();
            memedaGiftPopup.loadItems();
            memedaGiftPopup.setOnMemedaAddingListener(new MemedaAddingListener());
        }
        return memedaGiftPopup;
    }
    
    
}
