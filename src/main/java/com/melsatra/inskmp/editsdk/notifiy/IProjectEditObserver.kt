package com.melsatra.inskmp.editsdk.notifiy

/**
 * You can get least project change operation by observing this
 */
interface IProjectEditObserver {

    /**
     * first project change operation start.
     */
    fun onTriggerSourceLinkStart(firstTriggerSource: ProjectTriggerSource) {}

    /**
     * first project change operation end.
     *
     * @param firstTriggerSource project change start by
     * @param allTriggerSource project trigger source, include at this moment, the first
     */
    fun onTriggerSourceLinkEnd(
        firstTriggerSource: ProjectTriggerSource,
        allTriggerSource: Array<ProjectTriggerSource>
    ) {
    }

    /**
     * project change operation end.
     *
     * @param triggerSource project trigger source
     */
    fun onChanged(triggerSource: Array<ProjectTriggerSource>) {}

}
