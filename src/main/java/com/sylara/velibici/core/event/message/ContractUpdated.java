/*
 * Event for a change of the current contract. contract is null after clearing, and
 * fromLocationChange separates location-driven selection from explicit selection.
 */
package com.sylara.velibici.core.event.message;

import com.sylara.velibici.core.model.Contract;

public class ContractUpdated {

    public final Contract contract;
    public final boolean fromLocationChange;

    public ContractUpdated(Contract contract, boolean fromLocationChange) {
        this.contract = contract;
        this.fromLocationChange = fromLocationChange;
    }

    @Override
    public String toString() {
        return "UpdateActualContract to " + contract + " from location changed? " + fromLocationChange;
    }
}
