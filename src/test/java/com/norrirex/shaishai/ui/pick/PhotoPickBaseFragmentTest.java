/*
 * Checks the avatar picker's photo grid against a fake image store. Media is registered under the
 * MediaStore authority and returns the same three image paths for any query; the test waits for
 * the grid to fill, then picks a folder from the folder list and checks the grid narrows to that
 * folder. The grid always holds one leading cell before the images.
 */
package com.norrirex.shaishai.ui.pick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.profile.UserAvatarPickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The avatar picker lists the MediaStore images, all of them first, and by folder on request. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickBaseFragmentTest {

    /** The device's image store: three pictures in two folders, newest first. */
    public static class Media extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores projection, selection and order: every query gets the same three rows in the
         * DATA column.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {"/sdcard/DCIM/Camera/a.jpg"});
            cursor.addRow(new Object[] {"/sdcard/Pictures/b.png"});
            cursor.addRow(new Object[] {"/sdcard/DCIM/Camera/c.jpg"});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void listsImagesByFolder() throws Exception {
        // The picker reads images only when external storage is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering under MediaStore.AUTHORITY routes the picker's image queries to Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        UserAvatarPickActivity activity = Robolectric.buildActivity(UserAvatarPickActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview_feed_pick_photo_list);
        // Images load off the main thread; this polls up to 250 times 20 ms, about 5 s, running
        // the main looper each time, until the grid holds 4 cells.
        for (int i = 0; i < 250 && grid.getAdapter().getCount() < 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A leading cell, then every image.
        assertEquals(4, grid.getAdapter().getCount());
        // Index 0 is the leading cell, so the first image is at index 1.
        assertEquals("/sdcard/DCIM/Camera/a.jpg", grid.getAdapter().getItem(1));

        activity.findViewById(R.id.panel_feed_pick_photo_list_folder_selector).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView folders = (ListView) activity.findViewById(R.id.listview_feed_pick_album_list);
        // Three entries: one for all images plus the two folders DCIM/Camera and Pictures.
        assertEquals(3, folders.getAdapter().getCount());
        // The row view is built from the adapter itself, since the list has not drawn its children
        // yet.
        folders.performItemClick(folders.getAdapter().getView(2, null, folders), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        TextView album = (TextView) activity.findViewById(R.id.text_feed_pick_photo_list_folder_selector);
        assertEquals("Pictures", album.getText().toString());
        // Pictures holds one image, so the grid shows the leading cell plus b.png.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("/sdcard/Pictures/b.png", grid.getAdapter().getItem(1));
    }
}
