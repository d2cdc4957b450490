/*
 * Turns a station's counts and flags into a map marker icon by drawing one shared
 * CountBadgeDrawable into a bitmap, and caches the descriptors under an integer key. The instance
 * comes from ServiceLocator, and init must run before getIcon because it creates the drawable and
 * sets its normal size. Each getIcon call passes its key to moveToFront on a 50-slot recent list,
 * and the key handed back is dropped from the cache.
 */
package com.sylara.velibici.ui.marker;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.sylara.velibici.R;
import com.sylara.velibici.core.util.IntArrays;
import com.sylara.velibici.core.util.ServiceLocator;
import com.sylara.velibici.ui.icon.CountBadgeDrawable;

public class MarkerIconCache {

    private BitmapDescriptor cityIcon;
    /**
     * Shared by every render, so getIcon sets all of its state before drawing; its bounds hold the
     * normal icon size between calls.
     */
    private CountBadgeDrawable markerDrawable;
    private final SparseArray<BitmapDescriptor> icons = new SparseArray<BitmapDescriptor>();
    private int[] recentKeys = new int[50];

    private MarkerIconCache() {
    }

    public static MarkerIconCache getInstance() {
        return ServiceLocator.get(MarkerIconCache.class);
    }

    public void init(Application app) {
        Resources res = app.getResources();
        markerDrawable = new CountBadgeDrawable(res);
        int markerSize = Math.round(res.getDimension(R.dimen.small_map_icon_size));
        markerDrawable.setBounds(0, 0, markerSize, markerSize);
    }

    public BitmapDescriptor getCityIcon() {
        if (cityIcon == null) {
            cityIcon = BitmapDescriptorFactory.fromResource(R.drawable.ico_city);
        }
        return cityIcon;
    }

    /**
     * The cache key uses counts clamped to 0..9.
     */
    public BitmapDescriptor getIcon(int slotCount, int bikeCount, boolean isFavorite, boolean isSelected, boolean isBonus, int ebikeCount) {
        // Example: 3 slots, 12 bikes, 5 e-bikes, favorite and bonus gives 300 + 9000 + 50000 + 1 +
        // 4 = 59305. Flags use 1, 2 and 4, so they stay below 100 and never overlap the count
        // digits.
        int key = iconKey(slotCount, bikeCount, isFavorite, isSelected, isBonus, ebikeCount);
        BitmapDescriptor icon = icons.get(key);
        if (icon == null) {
            markerDrawable.setCount(ebikeCount);
            // setCounts takes bikes first, then slots, the reverse of getIcon's parameter order.
            markerDrawable.setCounts(clamp(bikeCount), clamp(slotCount));
            markerDrawable.setFavorite(isFavorite);
            markerDrawable.setSelected(isSelected);
            markerDrawable.setHighlighted(isBonus);
            Bitmap bitmap;
            if (isSelected) {
                // Selected icons are drawn 1.5 times larger, e.g. a 40 px icon becomes 60 px, then
                // the normal bounds are restored so later renders keep the small size.
                int originalSize = markerDrawable.getBounds().height();
                int bigSize = Math.round(originalSize * 1.5f);
                markerDrawable.setBounds(0, 0, bigSize, bigSize);
                bitmap = renderBitmap(markerDrawable);
                markerDrawable.setBounds(0, 0, originalSize, originalSize);
            } else {
                bitmap = renderBitmap(markerDrawable);
            }
            icon = BitmapDescriptorFactory.fromBitmap(bitmap);
            icons.put(key, icon);
        }
        int keyToRemove = IntArrays.moveToFront(recentKeys, key);
        // A returned key of zero or less is not removed from icons.
        if (keyToRemove > 0) {
            icons.remove(keyToRemove);
        }
        return icon;
    }

    private int iconKey(int slotCount, int bikeCount, boolean isFavorite, boolean isSelected, boolean isBonus, int ebikeCount) {
        int key = 0;
        // clamp keeps each count in one decimal digit: -2 becomes 0 and 12 becomes 9, so the
        // largest key is 900 + 9000 + 90000 + 7 = 99907.
        key = key + clamp(slotCount) * 100;
        key = key + clamp(bikeCount) * 1000;
        key = key + clamp(ebikeCount) * 10000;
        if (isFavorite) key = key + 1;
        if (isSelected) key = key + 2;
        if (isBonus) key = key + 4;
        return key;
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(9, value));
    }

    private Bitmap renderBitmap(Drawable drawable) {
        // ARGB_4444 stores each pixel in two bytes; the setBounds below repeats the current size,
        // since the bitmap was made from it.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getBounds().width(), drawable.getBounds().height(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
