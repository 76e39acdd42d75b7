/*
 * Shows a modal loading dialog with a message, controlled through static helpers that share one
 * fragment tag. showLoading and showLoadingWithText each create a new instance and show it under
 * that tag, and hideLoading finds the fragment by the same tag and dismisses it. onCreateDialog
 * inflates the loading panel and fills its text view, using a default string resource when no text
 * was given.
 */
package com.jaldezo.toolkit.ui.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldezo.toolkit.ResourceIds;

/**
 * 展示特定的加载框，加载框由这个DialogFragment子类实现，并使用这个类的静态函数展示和关闭；
 *
 * 注意：
 *  如果需要获取对应的Fragment实例，使用特定标识符从FragmentManager中获取即可
 */
public class LoadingFragment extends DialogFragment {
    /**
     * Kept on the instance so that text set before the dialog exists is applied when
     * onCreateDialog runs.
     */
    private String loadingText;
    /**
     * Null until onCreateDialog has run, which is why setLoadingText checks it.
     */
    private TextView loadingTextView;

    public LoadingFragment(){
        // An empty string makes onCreateDialog use the default loading text.
        this.loadingText = "";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // 初始化信息
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(ResourceIds.Layout2.loading_panel, null);

        // 读取默认的加载提示语
        if(null == this.loadingText || this.loadingText.isEmpty()){
            this.loadingText = getString(ResourceIds.Strings.loading_default_text);
        }
        this.loadingTextView = (TextView) view.findViewById(ResourceIds.Id.text_loading_text);
        this.loadingTextView.setText(this.loadingText);

        // 完成加载框的UI界面设置
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle state){
        super.onActivityCreated(state);
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 设置加载框提醒自字信息
     * @param text 提醒语
     */
    private void setLoadingText(String text){
        this.loadingText = text;
        // When this is called before show, only the field changes and onCreateDialog picks up the
        // text later.
        if(null != this.loadingTextView){
            this.loadingTextView.setText(this.loadingText);
        }
    }

    public static void showLoading(FragmentManager fragmentManager){
        // 构造实例
        LoadingFragment loadingFragment = new LoadingFragment();
        // This tag must match the one hideLoading looks up, or the dialog cannot be found to
        // dismiss it.
        loadingFragment.show(fragmentManager, "ui.customview.LoadingFragment");
    }

    public static void showLoadingWithText(FragmentManager fragmentManager, String text){
        // 构造实例
        LoadingFragment loadingFragment = new LoadingFragment();
        loadingFragment.setLoadingText(text);
        loadingFragment.show(fragmentManager, "ui.customview.LoadingFragment");
    }

    public static void hideLoading(FragmentManager fragmentManager){
        LoadingFragment loadingFragment = (LoadingFragment) fragmentManager.findFragmentByTag("ui.customview.LoadingFragment");
        // If nothing is shown under the tag, hideLoading does nothing.
        if(null != loadingFragment){
            loadingFragment.dismiss();
        }
    }
}
