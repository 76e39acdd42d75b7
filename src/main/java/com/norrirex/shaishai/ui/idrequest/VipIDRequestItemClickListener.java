/*
 * Opens IDRequestActivity for the user held by the clicked item view, passing that user as the
 * "extra_model" extra; a click on an item with no user does nothing.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.content.Intent;
import android.view.View;

class VipIDRequestItemClickListener implements View.OnClickListener{
	final VipIDRequestItemView itemView;

	VipIDRequestItemClickListener(VipIDRequestItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		if(itemView.user != null) {
			Intent intent = new Intent(itemView.context, IDRequestActivity.class);
			intent.putExtra("extra_model",  itemView.user);
			itemView.context.startActivity(intent);		
		} 
	}}
