package com.permissionhelper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.ref.WeakReference;

/**
 * Stand-in for a runtime-permission helper library (unknown, not served), over Android's own
 * permission request: the attached activity asks, its results are forwarded here, and the
 * listener hears the outcome, or first a rationale whose token goes on with the request.
 */
public final class PermissionHelper {

    private static final int REQUEST_CODE = 0x5e1;
    private static final PermissionHelper instance = new PermissionHelper();

    public interface Listener {
        void onResult(Result result);

        void onRationale(RationaleToken token, String... permissions);
    }

    public static final class Result {
        private final boolean granted;

        Result(boolean granted) {
            this.granted = granted;
        }

        public boolean isGranted() {
            return granted;
        }
    }

    public final class RationaleToken {
        private final String[] permissions;

        RationaleToken(String[] permissions) {
            this.permissions = permissions;
        }

        public void proceed() {
            Activity activity = activity();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            }
        }
    }

    private WeakReference<Activity> activity = new WeakReference<>(null);
    private Listener listener;

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    private Activity activity() {
        return activity.get();
    }

    public void request(Listener listener, String... permissions) {
        Activity activity = activity();
        if (activity == null) {
            return;
        }
        this.listener = listener;
        boolean granted = true;
        boolean rationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (granted) {
            listener.onResult(new Result(true));
        } else if (rationale) {
            listener.onRationale(new RationaleToken(permissions), permissions);
        } else {
            new RationaleToken(permissions).proceed();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        Listener current = listener;
        listener = null;
        current.onResult(new Result(granted));
    }
}
