/*
 * Mutable record of one recommended target at a single playback time, filled in by
 * ProposalWrapper.generateProposalTarget, with geometry helpers over its projected screen box.
 * isTargetInScreen gates those helpers: only when the box and all four corners are set and the box
 * faces the camera does getLargestTargetRect return the axis-aligned bounding rectangle of the
 * corners. getIntersectsAreaWithTargetRect then measures that rectangle's overlap with a given
 * one, which ProposalWrapper uses to pick the best target. toString prints every field and formats
 * the box corner by corner so that missing corners appear as null.
 */
package com.melsatra.insta360.basemedia.ui.player.proposal;

import android.graphics.RectF;

import com.melsatra.arvbmg.aieditor.autopanoeditor.AutoPanoTarget;
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint;

public class ProposalTarget {
    /**
     * 推荐目标的id
     */
    private int mTargetID;

    /**
     * 当前时间戳
     */
    private double mTimeStampByMs;

    /**
     * 推荐目标开始时间点
     */
    private double mStartTimeByMs;

    /**
     * 推荐目标结束时间点
     */
    private double mEndTimeByMs;

    /**
     * 推荐目标的分值
     */
    private double mScore;

    /**
     * 推荐目标所对应的角度
     */
    private StatePoint mStatePoint;

    /**
     * 投影框的四个角点
     */
    private AutoPanoTarget.TargetBox mTargetBox;

    public int getTargetID() {
        return mTargetID;
    }

    public void setTargetID(int targetID) {
        mTargetID = targetID;
    }

    public double getTimeStampByMs() {
        return mTimeStampByMs;
    }

    public void setTimeStampByMs(double timeStampByMs) {
        mTimeStampByMs = timeStampByMs;
    }

    public double getStartTimeByMs() {
        return mStartTimeByMs;
    }

    public void setStartTimeByMs(double startTimeByMs) {
        mStartTimeByMs = startTimeByMs;
    }

    public double getEndTimeByMs() {
        return mEndTimeByMs;
    }

    public void setEndTimeByMs(double endTimeByMs) {
        mEndTimeByMs = endTimeByMs;
    }

    public double getScore() {
        return mScore;
    }

    public void setScore(double score) {
        mScore = score;
    }

    public StatePoint getStatePoint() {
        return mStatePoint;
    }

    public void setStatePoint(StatePoint statePoint) {
        mStatePoint = statePoint;
    }

    public AutoPanoTarget.TargetBox getTargetBox() {
        return mTargetBox;
    }

    public void setTargetBox(AutoPanoTarget.TargetBox targetBox) {
        mTargetBox = targetBox;
    }

    /**
     * True only when the box and all four corners are non-null and isFacingCamera reports true, so
     * a box behind the camera counts as off screen even when its corners are set.
     */
    public boolean isTargetInScreen() {
        if (mTargetBox != null &&
                mTargetBox.lt != null &&
                mTargetBox.rt != null &&
                mTargetBox.lb != null &&
                mTargetBox.rb != null && mTargetBox.isFacingCamera()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes the minimum and maximum of the four corner x and y values, so a rotated or skewed
     * quadrilateral gives its smallest enclosing axis-aligned rect. For example, corners (1,2),
     * (5,1), (6,4) and (2,5) give left 1, top 1, right 6 and bottom 5. Returns null when
     * isTargetInScreen is false, and the values are narrowed to float.
     */
    public RectF getLargestTargetRect() {
        RectF largestRect = null;
        double left, top, right, bottom;
        if (isTargetInScreen()) {
            left = Math.min(Math.min(mTargetBox.lb.x, mTargetBox.rt.x), Math.min(mTargetBox.lt.x, mTargetBox.rb.x));
            top = Math.min(Math.min(mTargetBox.lb.y, mTargetBox.rt.y), Math.min(mTargetBox.lt.y, mTargetBox.rb.y));

            right = Math.max(Math.max(mTargetBox.lb.x, mTargetBox.rt.x), Math.max(mTargetBox.lt.x, mTargetBox.rb.x));
            bottom = Math.max(Math.max(mTargetBox.lb.y, mTargetBox.rt.y), Math.max(mTargetBox.lt.y, mTargetBox.rb.y));
            largestRect = new RectF((float) left, (float) top, (float) right, (float) bottom);
        }
        return largestRect;
    }

    public float getIntersectsAreaWithTargetRect(RectF targetRectF) {
        // Starts as an empty rect because setIntersect leaves this rect unchanged when the two
        // rects do not overlap, which makes the area 0 in that case.
        RectF intersectRect = new RectF(0, 0, 0, 0);
        RectF largestTargetRect = getLargestTargetRect();
        if (largestTargetRect != null) {
            intersectRect.setIntersect(largestTargetRect, targetRectF);
            // For example, a bounding rect (0,0,10,10) and a target (5,5,20,20) intersect in
            // (5,5,10,10), which gives an area of 25.
            return Math.abs(intersectRect.width()) * Math.abs(intersectRect.height());
        } else {
            // A target with no on-screen box counts as having no overlap.
            return 0;
        }

    }

    /**
     * Returns null when there is no box, which toString then prints as null. Corners are written
     * in lt, rt, rb, lb order, each followed by a space.
     */
    private String getTargetBoxString() {
        if (mTargetBox == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        if (mTargetBox.lt != null) {
            builder.append("lt[").append(mTargetBox.lt.x).append(",").append(mTargetBox.lt.y).append("]").append(" ");
        } else {
            builder.append("lt[null,null] ");
        }

        if (mTargetBox.rt != null) {
            builder.append("rt[").append(mTargetBox.rt.x).append(",").append(mTargetBox.rt.y).append("]").append(" ");
        } else {
            builder.append("rt[null,null] ");
        }

        if (mTargetBox.rb != null) {
            builder.append("rb[").append(mTargetBox.rb.x).append(",").append(mTargetBox.rb.y).append("]").append(" ");
        } else {
            builder.append("rb[null,null] ");
        }

        if (mTargetBox.lb != null) {
            builder.append("lb[").append(mTargetBox.lb.x).append(",").append(mTargetBox.lb.y).append("]").append(" ");
        } else {
            builder.append("lb[null,null] ");
        }

        return builder.toString();
    }

    @Override
    public String toString() {
        return "ProposalTarget{" +
                "mTargetID=" + mTargetID +
                ", mTimeStampByMs=" + mTimeStampByMs +
                ", mStartTimeByMs=" + mStartTimeByMs +
                ", mEndTimeByMs=" + mEndTimeByMs +
                ", mScore=" + mScore +
                ", mStatePoint=" + mStatePoint +
                ", mTargetBox=" + getTargetBoxString() + "}";
    }
}
