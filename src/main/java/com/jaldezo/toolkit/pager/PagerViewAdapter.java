/*
 * Supplies pages to a ViewPager from views that subclasses build in createView, keeping each built
 * view in a list indexed by position so that later requests for the same position reuse it.
 * instantiateItem either reuses a cached view or creates one, passes it to configureView with a
 * flag saying which case happened, and adds it to the container. destroyItem only detaches the
 * view and leaves it in the list. The page object is the view itself, so isViewFromObject matches
 * pages by identity.
 */
package com.jaldezo.toolkit.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class PagerViewAdapter extends PagerAdapter{

    private View primaryView = null;
    /**
     * Slot i holds the view built for position i, or null if that position has not been built yet;
     * no code here removes entries.
     */
    private ArrayList<View> cachedViews = new ArrayList<>();

    /**
     * 配置将要显示的View
     * @param view 需要配置的View
     * @param index 数据的索引位置标识
     * @param fresh 是否为新创建的View
     */
    public void configureView(View view, int index, boolean fresh){

    }


    @Override
    public void startUpdate(ViewGroup container) {

    }

    /**
     * 创建用于显示指定索引位置数据的View
     * @param index 数据的索引位置标识
     * @return 数据索引位置标识对应的View
     */
    public abstract View createView(int index);

    @Override
    public Object instantiateItem(ViewGroup container, int position){

        View view;
        // 如果缓存中存在有效的数据，则尝试复用缓存数据
        if(cachedViews.size() > position) {
            view = cachedViews.get(position);
            // A slot can be null when a higher position was built first and the list was padded to
            // reach it.
            if(null != view) {
                // 重新配置View
                configureView(view, position, false);

                // 添加到显示容器中，并返回该View的值
                container.addView(view);
                return view;
            }
        }

        // 创建View
        view = createView(position);

        // 插入到缓存数据列表中
        while(cachedViews.size() <= position) {
            // Pads with nulls so that the set(position) call below stays in range; for example,
            // size 1 and position 3 add three nulls, giving size 4.
            cachedViews.add(null);
        }

        // 配置创建的View
        configureView(view, position, true);

        // 添加到显示容器中，并返回该View的值
        container.addView(view);
        cachedViews.set(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        // The view stays in cachedViews, so the next instantiateItem for this position reattaches
        // this same instance.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        if(view != primaryView) {
            primaryView = view;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }
}
