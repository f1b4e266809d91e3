// Stand-in for the UMeng feedback SDK: a user's reply (none is ever made).
package com.umeng.fb.model;

public class Reply {
}
