/*
 * Data-free event with one shared instance, posted after the contract list is replaced.
 */
package com.sylara.velibici.core.event.message;

public class ContractsLoaded {

    public final static ContractsLoaded INSTANCE = new ContractsLoaded();
}
