/*
 * Turns off the summary stats block by having displaySummaryStats return false, keeping all other
 * listed service behaviour.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.nbl;

import com.galvimex.and.foxsports.matchcenter.sportco.listed.MatchCenterListedService;

public class MatchCenterNblService extends MatchCenterListedService {
    @Override
    protected boolean displaySummaryStats() {
        return false;
    }
}
