/*
 * Sets the text of a TextView found by id in a BaseHolder's item view; an id that names another
 * view type throws ClassCastException.
 */
package com.sylara.adapter.lib;

import android.widget.TextView;

import com.sylara.adapter.lib.holder.BaseHolder;

public class TextHelper {

    /**
     * Sets the text of the holder's TextView with the given id.
     */
    public static void setText(BaseHolder<?> holder, int id, CharSequence text) {
        ((TextView) holder.findViewById(id)).setText(text);
    }
}
