package com.ellaza.android.query.poisearch.search;

/**
 * Descpription: 是否可分页的搜索
 */
public interface PageableSearch {

	/**
	 * 开始查询
	 */
	void start();

	/**
	 * 下一页
	 *
	 * @throws IllegalAccessException
	 */
	void nextPage() throws IllegalAccessException;

	/**
	 * 上一页
	 *
	 * @throws IllegalAccessException
	 */
	void prevPage() throws IllegalAccessException;

	/**
	 * 暂停搜索
	 */
	void pause();

	/**
	 * 清除当前 poi 搜索结果
	 */
	void clearResult();
}
