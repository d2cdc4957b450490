package com.sylara.velibici.ui.marker;

import com.permissionhelper.PermissionHelper;
import com.sylara.velibici.core.manager.DataLoader;

public class LocationPermissionHelper {

    public static void requestLocationPermission() {
        PermissionHelper.getInstance().request(new PermissionHelper.Listener() {
            @Override
            public void onResult(PermissionHelper.Result request) {
                // DataLoader is told only when request.isGranted() is true. Otherwise the callback does
                // nothing.
                if (request.isGranted()) {
                    DataLoader.getInstance().onLocationPermissionGranted();
                }
            }

            @Override
            public void onRationale(PermissionHelper.RationaleToken token, String... strings) {
                // token.proceed() is called on every call of this callback, whatever the strings are.
                token.proceed();
            }
        }, "android.permission.ACCESS_FINE_LOCATION");
    }
}
