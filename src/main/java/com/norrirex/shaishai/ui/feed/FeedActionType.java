package com.norrirex.shaishai.ui.feed;

/**
 * Kinds of action on a feed item; each trailing comment gives the label.
 */
public enum FeedActionType{
	LIKE,           // 赞
	GIFT,           // 礼物
	COMMENT,        // 评论
	FLOWER,         // 鲜花
	SHARE,          // 分享
	MEMEDA,         // 么么哒
	IMAGE           // 图片
}
