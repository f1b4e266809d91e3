package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.page.PageData;

/**
 * 用户账户类页面（登录、注册、找回密码、绑定等）的页面数据
 */
public class UserPageData extends PageData {
}
