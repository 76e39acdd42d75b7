/*
 * Mall page that requests item category 10 through BaseMallFragment.
 */
package com.norrirex.shaishai.ui.misc;

/**
 * 普通商城，包括鲜花和道具
 */
public class CommonMallFragment extends BaseMallFragment {

    @Override
    protected int getColumnCount() {
        return 10;
    }

}
