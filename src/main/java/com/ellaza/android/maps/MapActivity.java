package com.ellaza.android.maps;

import android.app.Activity;

/**
 * 显示 MapView 的界面的基类
 */
public class MapActivity extends Activity {
}
