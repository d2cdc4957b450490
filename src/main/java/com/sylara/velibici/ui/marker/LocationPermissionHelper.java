package com.sylara.velibici.ui.marker;

import com.sylara.velibici.core.manager.DataLoader;

public class LocationPermissionHelper {

    public static void requestLocationPermission() {
        com.a.a.a_2.a().a(new com.a.a.a_2.a_3() {
            @Override
            public void a(com.a.a.a_2.d request) {
                // DataLoader is told only when request.a() is true. Otherwise the callback does
                // nothing.
                if (request.a()) {
                    DataLoader.getInstance().onLocationPermissionGranted();
                }
            }

            @Override
            public void a(com.a.a.a_2.b token, String... strings) {
                // token.a() is called on every call of this callback, whatever the strings are.
                token.a();
            }
        }, "android.permission.ACCESS_FINE_LOCATION");
    }
}
