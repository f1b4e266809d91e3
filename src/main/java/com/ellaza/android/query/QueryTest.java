/*
 * Android test case whose only working test prints the base query URL.
 */
package com.ellaza.android.query;

import android.test.AndroidTestCase;

public class QueryTest extends AndroidTestCase {

	public void test() {
		System.out.println(GlobalConfig.BASE_QUERY_URL);
	}

	public void queryNormal() {
	}

	public void query() {
	}
}
