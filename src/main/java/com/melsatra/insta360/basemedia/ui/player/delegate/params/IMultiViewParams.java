/*
 * Declares the multi-view clip list and config, record callbacks, records, play-state
 * interpolators, play-state type and ratios, along with read-only values such as file type,
 * constraint, duration, speed factor and FOV interpolation config. Four of the five lists have
 * setters; the bottom record callback list and the record converter can only be read.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate.params;

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig;
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator;
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.IMultiViewConfig;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip;
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState;
import com.melsatra.inskmp.editsdk.vision.entity.record.Record;
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback;
import com.melsatra.inskmp.editsdk.work.type.FileType;

import java.util.List;

public interface IMultiViewParams {

    List<MultiViewClip> getMultiViewClipList();

    void setMultiViewClipList(List<MultiViewClip> multiViewClipList);

    IMultiViewConfig getMultiViewConfig();

    void setMultiViewConfig(IMultiViewConfig multiViewConfig);

    List<RecordCallback> getRecordCallbackList();

    void setRecordCallbackList(List<RecordCallback> recordCallbackList);

    /**
     * Has no setter, unlike getRecordCallbackList, so code holding this interface cannot replace
     * this list through it.
     */
    List<RecordCallback> getBottomRecordCallbackList();

    PlayStateUtils.IRecordConverter getRecordConverter();

    List<Record> getRecordList();

    void setRecordList(List<Record> recordList);

    List<KMPPlayStateInterpolator> getPlayStateInterpolatorList();

    void setPlayStateInterpolatorList(List<KMPPlayStateInterpolator> playStateInterpolatorList);

    boolean isSkyMirrorMode();

    IPlayState.PlayStateType getPlayStateType();

    void setPlayStateType(IPlayState.PlayStateType playStateType);

    /**
     * getScreenRatio also appears in IExtraViewParams and IRenderOptionParams, but only this
     * interface pairs it with a setter.
     */
    int[] getScreenRatio();

    void setScreenRatio(int[] screenRatio);

    int[] getConstraintRatio();

    void setConstraintRatio(int[] constraintRatio);

    int getSubCameraFacing();

    FileType getFileType();

    Constraint getConstraint();

    /**
     * Matches the IProxyParams signature, as does getSpeedFactor, so one implementation serves
     * both interfaces.
     */
    double getDurationInMs();

    double getSpeedFactor();

    FovInterpConfig getFovInterpConfig();

}
