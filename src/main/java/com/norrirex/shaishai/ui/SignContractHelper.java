/*
 * Turns a sign-contract result Intent into a hint dialog. Both handled result codes show the same
 * ID-photo message and buttons, and differ only in the listener attached: one opens the photo
 * picker for the user carried in the intent, the other opens the ID-photo request screen.
 */
package com.norrirex.shaishai.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.contract.SignContractTask;
import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;

/**
 * 处理签约结果的帮助方法
 */
public class SignContractHelper {

    /**
     * 根据签约结果显示对应的提示
     */
    public static void handleSignResult(Intent resultIntent, Context context, FragmentManager fragmentManager) {
        // A missing result code defaults to CODE_NEED_FIRST_IDPHOTO, the photo-pick hint. Codes
        // other than CODE_NEED_FIRST_IDPHOTO and CODE_NEED_RESPONSE_IDREQUEST show nothing.
        int resultCode = resultIntent.getIntExtra("extra_sign_contract_result_code", SignContractTask.SignContractResult.CODE_NEED_FIRST_IDPHOTO);
        // Only two codes open a dialog; every other code returns without showing anything.
        switch (resultCode) {
            case SignContractTask.SignContractResult.CODE_NEED_FIRST_IDPHOTO:
                // 提示需要证件照，确认后打开选照片界面
                User user = resultIntent.getParcelableExtra("extra_sign_contract_user");
                showIdPhotoHintWithPhotoPick(context, fragmentManager, user);
                break;

            case SignContractTask.SignContractResult.CODE_NEED_RESPONSE_IDREQUEST:
                // 提示需要证件照，确认后打开证件照申请界面
                showIdPhotoHintWithIdRequest(context, fragmentManager);
                break;
        }
    }

    private static void showIdPhotoHintWithPhotoPick(Context context, FragmentManager fragmentManager, User user) {
        String message = context.getString(R.string.sign_contract_hint_need_idphoto);
        // Same message, button labels and false flag as in showIdPhotoHintWithIdRequest; only the
        // listener below differs.
        CommonHintDialogFragment fragment = CommonHintDialogFragment.newInstance(message, "稍后再说", "现在就去", false);
        fragment.setListener(new PhotoPickClickListener(context, user));
        fragment.show(fragmentManager);
    }

    private static void showIdPhotoHintWithIdRequest(Context context, FragmentManager fragmentManager) {
        String message = context.getString(R.string.sign_contract_hint_need_idphoto);
        CommonHintDialogFragment fragment = CommonHintDialogFragment.newInstance(message, "稍后再说", "现在就去", false);
        fragment.setListener(new IdRequestClickListener(context));
        fragment.show(fragmentManager);
    }
}
