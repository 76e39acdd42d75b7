package com.norrirex.shaishai.ui;

/**
 * 关注状态发生改变时的监听器接口类定义。
 */
public interface FollowChangedListener {

    /**
     * 对用户userId的关注状态发生改变时执行该方法，op为1表示关注，2表示取消关注。
     */
    void onFollowChanged(int userId, int op);
}
