/*
 * Inflates the visitor "mine" layout, finds six panels in it and sends every panel's clicks to one
 * shared VisitorAccountClickListener. Apart from onCreateView, the lifecycle overrides only call
 * their super methods and keep no state.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrirex.shaishai.R;

public class VisitorMineFragment extends Fragment {

    private ViewGroup visitorProfilePanel;
    private ViewGroup visitorIdRequestPanel;
    private ViewGroup visitorMatrixItemPanel;
    private ViewGroup visitorMemedaPanel;
    private ViewGroup visitorPrivateMessagePanel;
    private ViewGroup visitorFollowingPanel;

    /**
     * One listener object is built with this fragment when the fragment is constructed and is
     * shared by all six panels, so the view passed to its onClick is the only thing that tells the
     * panels apart.
     */
    private View.OnClickListener clickListener = new VisitorAccountClickListener(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching to the container, which the framework adds later.
        // Each lookup below is used with no null check, so the layout must define every one of the
        // six ids.
        View fragView = inflater.inflate(R.layout.hold_mine_vistor, container, false);

        visitorProfilePanel = (ViewGroup) fragView.findViewById(R.id.panel_mine_vistor_profile);
        visitorIdRequestPanel = (ViewGroup) fragView.findViewById(R.id.panel_mine_vistor_idrequest);
        visitorMatrixItemPanel = (ViewGroup) fragView.findViewById(R.id.panel_mine_vistor_matrix_item);
        visitorMemedaPanel = (ViewGroup) fragView.findViewById(R.id.panel_mine_vistor_memeda);
        visitorPrivateMessagePanel = (ViewGroup) fragView.findViewById(R.id.panel_mine_vistor_private_message);
        visitorFollowingPanel = (ViewGroup) fragView.findViewById(R.id.panel_mine_vistor_following);

        visitorProfilePanel.setOnClickListener(clickListener);
        visitorIdRequestPanel.setOnClickListener(clickListener);
        visitorMatrixItemPanel.setOnClickListener(clickListener);
        visitorMemedaPanel.setOnClickListener(clickListener);
        visitorPrivateMessagePanel.setOnClickListener(clickListener);
        visitorFollowingPanel.setOnClickListener(clickListener);

        return fragView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
