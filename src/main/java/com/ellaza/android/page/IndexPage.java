/*
 * Declares the home page, shown by IndexViewer as a through, transparent page with flag 1. It
 * reacts to the login result and overrides back handling.
 */
package com.ellaza.android.page;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.IndexViewer;

@PageSetting(value = IndexViewer.class, flag = 1, through = true, transparent = true)
public class IndexPage extends MainContainerPage {
	/**
	 * Request code compared in onPageResult. A page opened with it and returning RESULT_OK leads
	 * on to MileageDetailPage.
	 */
	public static final int GOTO_LOGIN_REQUEST = 120000;
	public static class IndexPageData extends SearchPageData {

	}
	
	@Override
	public void onPageResult(int requestCode, int resultCode, PageData pageData) {
		super.onPageResult(requestCode, resultCode, pageData);
		// Only RESULT_OK from the login request acts. Other result or request codes do nothing
		// beyond the inherited handling.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
			case GOTO_LOGIN_REQUEST:
				//如果返回的是登录过的页面，直接跳转到里程详情
			    PageManager.go(new MileageDetailPage());
			    break;
			}
		}
		
	}

	
	@Override
	public IndexPageData getPageData() {
		// The cast requires the page to have been given an IndexPageData; another type throws
		// ClassCastException.
		return (IndexPageData) super.getPageData();
	}

	@Override
	public void onBack() {
		// Does not call super.onBack; it only sets backable to false.
		setBackable(false);
	}
	
}
