/*
 * Turns on the summary stats block by having displaySummaryStats return true, keeping all other
 * listed service behaviour.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.nfl;

import com.galvimex.and.foxsports.matchcenter.sportco.listed.MatchCenterListedService;

public class MatchCenterNflService extends MatchCenterListedService {
    @Override
    protected boolean displaySummaryStats() {
        return true;
    }
}
