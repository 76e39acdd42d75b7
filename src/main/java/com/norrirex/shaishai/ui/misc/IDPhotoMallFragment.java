/*
 * Mall page that requests item category 4 through BaseMallFragment.
 */
package com.norrirex.shaishai.ui.misc;

/**
 * 形象照商城
 */
public class IDPhotoMallFragment extends BaseMallFragment {

    @Override
    protected int getColumnCount() {
        return 4;
    }

}
