/*
 * Shared click handler for the platform panels of SharePlatformDialog: it turns the clicked view's
 * tag into a SharePlatform, reports it to the dialog's listener and dismisses the dialog. With no
 * listener set, a click does nothing, not even dismiss.
 */
package com.norrirex.shaishai.ui.comp.share;

import android.view.View;

class SharePlatformClickListener implements View.OnClickListener {

    final SharePlatformDialog dialog;

    SharePlatformClickListener(SharePlatformDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            // The tag must spell an enum constant name exactly, such as "WEIBO", because valueOf
            // is case-sensitive.
            String platform = (String) v.getTag();
            SharePlatformDialog.SharePlatform sharePlatform;
            try {
                sharePlatform = Enum.valueOf(SharePlatformDialog.SharePlatform.class, platform);
            } catch (Exception e) {
                // a missing or unknown tag falls back to the WeChat timeline
                sharePlatform = SharePlatformDialog.SharePlatform.WEIXIN_TIMELINE;
            }
            dialog.listener.onPlatformSelected(v, sharePlatform);
            dialog.dismiss();
        }
    }
}
