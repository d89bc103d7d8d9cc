/*
 * Computes page boundaries over numItems entries split into pages of maxItems. Constructors set
 * the count and page size before the current page, because setCurrentPage clamps against
 * getNumPages, which depends on both.
 */
package com.welnerel.utils;

public class PagingTool {

	public static final int DEFAULT_OVERVIEW_MAX_ITEMS = 10;

	/**
	 * 当前页
	 */
	private int currentPage = 1;

	/**
	 * 最大项
	 */
	private int maxItems = 10;

	/**
	 * 总数
	 */
	private int numItems = 1;

	public PagingTool(int numItems) {
		setNumItems(numItems);
	}

	public PagingTool(int numItems, int currentPage) {
		setNumItems(numItems);
		setCurrentPage(currentPage);
	}

	public PagingTool(int numItems, int currentPage, int maxItems) {
		setNumItems(numItems);
		setMaxItems(maxItems);
		setCurrentPage(currentPage);
	}

	public PagingTool(int numItems, String currentPage, int maxItems) {
		setNumItems(numItems);
		setMaxItems(maxItems);
		setCurrentPage(currentPage);
	}

	public int getStartPosition() {
		// Zero-based start and exclusive end clamped to numItems, e.g. 25 items at 10 per page on
		// page 3 give 20 and 25.
		return (((currentPage - 1) * maxItems));
	}

	public int getEndPosition() {
		int end = (currentPage * maxItems);
		return (end > numItems) ? numItems : end;
	}

	public int getMaxItems() {
		return maxItems;
	}

	/**
	 * Ceiling division: 25 items at 10 per page give 3 pages; 0 items give 0 pages, and
	 * setCurrentPage then lifts the page to 1.
	 */
	public int getNumPages() {
		int num = numItems / maxItems;
		if (numItems % maxItems > 0) {
			num++;
		}

		return num;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Both neighbours return -1 instead of a page number when no such page exists.
	 */
	public int getNextPage() {
		int next = currentPage + 1;
		return ((next > getNumPages()) ? -1 : currentPage + 1);
	}

	public int getPrevPage() {
		int prev = currentPage - 1;
		return (prev < 1) ? -1 : currentPage - 1;
	}

	private void setNumItems(int numItems) {
		if (numItems >= 0) {
			this.numItems = numItems;
		}
	}

	/**
	 * 选中当前页
	 * 
	 * @param currentPage
	 */
	private void setCurrentPage(int currentPage) {

		int numPages = getNumPages();

		if (currentPage > numPages) {
			currentPage = numPages;
		}

		this.currentPage = (currentPage < 1) ? 1 : currentPage;
	}

	public void setCurrentPage(String currentPage) {
		try {
			setCurrentPage(Integer.parseInt(currentPage));
		} catch (NumberFormatException e) {
			// Unparseable text is treated as page 0, which the clamp raises to page 1.
			setCurrentPage(0);
		}
	}

	private void setMaxItems(int maxItems) {
		if (maxItems > 0) {
			this.maxItems = maxItems;
		}
	}

	private int getNumItems() {
		return numItems;
	}

}
