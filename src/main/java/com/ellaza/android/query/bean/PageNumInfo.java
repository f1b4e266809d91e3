/*
 * Paging state for a result list: page size, total result count, current page number (default 1)
 * and a lazily computed page count, where -1 marks an unknown size or count.
 */
package com.ellaza.android.query.bean;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class PageNumInfo {
	/**
	 * 每页的数量
	 */
	private int pageSize = -1;
	/**
	 * 所有结果的数量
	 */
	private int totleCount = -1;
	/**
	 * 所有页数
	 */
	private int pageCount = -1;
	
	/**
	 * 当前页码
	 */
	private int pageNum = 1;

	public PageNumInfo() {
	}

	public PageNumInfo(int pageSize, int totleCount,int pageNum) {
		this.pageSize = pageSize;
		this.pageNum = pageNum;
		setTotleCount(totleCount);
		if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
			Log.d(LogTag.QUERY, " -->> pageNumInfo已构建："+toString());
		}
	}

	/**
	 * 返回int型的每页的值
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * 返回总的结果数
	 * 
	 * @return
	 */
	public int getTotleCount() {
		return totleCount;
	}

	/**
	 * 返回总的页数
	 * 
	 * @return
	 */
	public int getPageCount() {
		// An unknown size or total yields a single page.
		if (-1 == totleCount||-1==pageSize) {
			return 1;
		}
		// Computed once and cached, so later setTotleCount or setPageSize calls leave it stale;
		// ceiling division, e.g. 57 results at 20 per page gives (57+19)/20 = 3.
		if(-1==pageCount){
			//pageCount计算 外部设置总结果数和页码
			pageCount = ((totleCount + pageSize - 1) / pageSize);
		}
		return pageCount;
	}

	/**
	 * 返回当前的页码 默认为第一页 1
	 * @return
	 */
	public int getPageNum() {
		return pageNum;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 设置总的结果数
	 * @param totleCount
	 */
	public void setTotleCount(int totleCount) {
		this.totleCount = totleCount;
	}

	/**
	 * 设置当前的页码，下一页，或者上一页都需要设置
	 * @param pageNum
	 */
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	@Override
	public String toString() {
		// pageCount shows -1 until getPageCount has computed it with a known size and total.
		return "PageNumInfo [pageSize=" + pageSize + ", totleCount="
				+ totleCount + ", pageCount=" + pageCount + ", pageNum="
				+ pageNum + "]";
	}
	
	
	

}
