package com.norrirex.shaishai.ui.comp.misc;

/**
 * 分页方式
 * 
 */
public enum PagingMode {

	/** 按序号分页 */
	OFFSET,

	/** 按分数分页 */
	SCORE;
}
