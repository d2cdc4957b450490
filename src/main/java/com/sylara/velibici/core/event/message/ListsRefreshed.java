/*
 * Data-free event passed around as this one shared instance.
 */
package com.sylara.velibici.core.event.message;

public class ListsRefreshed {

    public static final ListsRefreshed INSTANCE = new ListsRefreshed();
}
