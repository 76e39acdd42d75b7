/*
 * Lets the user switch message alerts, sound and vibration on and off, with each setting stored in
 * AppPrefs. Each ImageView's selected state mirrors its preference. refreshSwitches loads that
 * state once, and a single click listener writes the new value and flips the view. The master
 * switch also sets both sub-switches and shows or hides their panel.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;

public class MessageSettingActivity extends ImageFetcherWithCSABActivity {

    private ImageView newMsgHint;  //新消息提醒
    private ViewGroup optionsPanel;
    private ImageView soundHint;   //声音提示
    private ImageView vibrateHint; //震动提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_setting);

        newMsgHint = (ImageView) findViewById(R.id.image_message_setting_newmsg_hint);
        soundHint = (ImageView) findViewById(R.id.image_message_setting_newmsg_sound_hint);
        vibrateHint = (ImageView) findViewById(R.id.image_message_setting_newmsg_vibrate_hint);
        optionsPanel = (ViewGroup) findViewById(R.id.panel_message_setting_hint_options);

        refreshSwitches();
        bindClickListeners();
    }

    private void refreshSwitches() {
        boolean hintStatus = AppPrefs.isNewMessageHint();
        newMsgHint.setSelected(hintStatus);
        // INVISIBLE keeps the panel's space in the layout, so the page does not jump when the
        // master switch changes.
        optionsPanel.setVisibility(hintStatus ? View.VISIBLE : View.INVISIBLE);
        soundHint.setSelected(AppPrefs.isNewMessageSoundHint());
        vibrateHint.setSelected(AppPrefs.isNewMessageVibrateHint());
    }

    private class ToggleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The view's selected state before the click is taken as the stored value, and the new
            // value is its inverse.
            boolean checked = view.isSelected();
            switch (view.getId()) {
                case R.id.image_message_setting_newmsg_hint:
                    // Turning the master switch off or on forces sound and vibration to the same
                    // value. Switching off and back on sets all three to true rather than
                    // restoring the earlier sub-choices.
                    AppPrefs.setNewMessageHint(!checked);
                    AppPrefs.setNewMessageSoundHint(!checked);
                    AppPrefs.setNewMessageVibrateHint(!checked);

                    optionsPanel.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
                    soundHint.setSelected(!checked);
                    vibrateHint.setSelected(!checked);
                    break;

                case R.id.image_message_setting_newmsg_sound_hint:
                    AppPrefs.setNewMessageSoundHint(!checked);
                    break;

                case R.id.image_message_setting_newmsg_vibrate_hint:
                    AppPrefs.setNewMessageVibrateHint(!checked);
                    break;
            }
            // The clicked view is flipped last, after its preference has been written, and this
            // applies to all three cases alike.
            view.setSelected(!checked);
        }
    }

    private void bindClickListeners() {
        ToggleClickListener listener = new ToggleClickListener();
        newMsgHint.setOnClickListener(listener);

        soundHint.setOnClickListener(listener);
        vibrateHint.setOnClickListener(listener);
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "消息设置");
    }
}
