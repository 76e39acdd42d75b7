/*
 * Click handler for the covergirl album view: when that view holds an album, it opens the user
 * center for the album's model id.
 */
package com.norrirex.shaishai.ui.hold.recommand;

import android.view.View;

import com.norrirex.shaishai.ui.user.center.UserCenterActivity;

class AlbumUserClickListener implements View.OnClickListener

{

	final CovergirlAlbumView albumView;

	AlbumUserClickListener(CovergirlAlbumView albumView)
	{
		this.albumView = albumView;
	}

	@Override
	public void onClick(View v)
	{
		if (albumView.album != null)
		{
			UserCenterActivity.openById(albumView.album.getModelid(), albumView.context);
		}

	}

}
