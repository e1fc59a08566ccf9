/*
 * Lets callers add and remove listeners whose onFinishBefore callback the implementation invokes.
 */
package com.melsatra.insta360.basemedia.ui.player;

public interface IFinishable {

    public interface IFinishListener {
        void onFinishBefore();
    }

    void addFinishListener(IFinishListener finishListener);

    void removeFinishListener(IFinishListener finishListener);

}
