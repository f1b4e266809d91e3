// Stand-in for the Baidu Frontia SDK: its application base adds nothing to android.app.Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
