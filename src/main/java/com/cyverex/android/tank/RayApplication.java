/*
 * Application subclass whose startup runs the parent initialization first, then hands the
 * application context to the imported SDK initializer.
 */
package com.cyverex.android.tank;

import com.baidu.frontia.FrontiaApplication;
import com.torberio.game.proxy.XMApplication;

public class RayApplication extends XMApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化百度Frontia
        FrontiaApplication.initFrontiaApplication(this.getApplicationContext());
    }
}
