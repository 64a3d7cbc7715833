/*
 * Tracks paging over a result list: getNext and getPrevoius move a one-based page number within
 * the page count and recompute start as the offset of that page's first record.
 */
package com.renvera.domain;

/**
 * 
 * <b>className</b>:Pager
 * <b>function</b>:分页, 页码从1开始, start 为当前页第一条的位置
 *
 */
public class Pager {
	private int start = 0;
	private int limit = 10;
	private int currentPage = 1;
	private int total = -1;
	private int totalCount = 0;

	/** 翻到下一页, 返回其开始位置 */
	public int getNext() {
		if (currentPage < getTotalPage()) {
			currentPage++;
		}
		// Page 2 with limit 10 gives start 10.
		start = (currentPage - 1) * limit;
		return start;
	}

	/** 翻到上一页, 返回其开始位置 */
	public int getPrevoius() {
		if (currentPage > 1) {
			currentPage--;
		}
		start = (currentPage - 1) * limit;
		return start;
	}

	public int getTotalPage() {
		// Rounds up: 15 records at 10 per page give 24 / 10 = 2 pages, and 0 records give 0 pages;
		// a limit of 0 divides by zero.
		return (totalCount + limit - 1) / limit;
	}

	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
