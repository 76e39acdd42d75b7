/*
 * Click handler that opens IDRequestActivity for the user shown in a ModelCenterFragment and
 * passes that user under extra_model. Clicks made while the fragment has no user yet do nothing.
 */
package com.norrirex.shaishai.ui.user.center;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.idrequest.IDRequestActivity;

class IdRequestClickListener implements View.OnClickListener {

    final ModelCenterFragment fragment;

    IdRequestClickListener(ModelCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.user != null) {
            Intent intent = new Intent(fragment.activity,
                    IDRequestActivity.class);
            intent.putExtra("extra_model", fragment.user);
            fragment.startActivity(intent);
        }

    }

}
