package com.melsatra.inskmp.editsdk.work.asset.bmg.phone

object BasketballTeam {
    // definition for basketball team
    const val TEAM_UNDEFINED = 0
    /**
     * Stored in MetaInfo.basketballTeam, whose default 0 equals TEAM_UNDEFINED.
     */
    const val HOME_TEAM = 1
    const val GUEST_TEAM = 2
}
