// Stand-in for the UMeng feedback SDK: a developer's reply (none is ever received).
package com.umeng.fb.model;

public class DevReply {
}
