/*
 * Decodes a little-endian byte stream of anchor sections into AnchorData objects. Each object
 * holds a type code, a list of timestamp arrays and, for state-point types, a list of
 * StatePointData that runs parallel to the timestamps. byteArray2AnchorData reads a type byte and
 * a count, then that many records whose layout depends on the type, and scales each raw timestamp
 * by the caller's factor. An unknown type ends parsing and keeps what was read, but an oversized
 * count or any exception throws everything away and returns an empty list. copy() clones the
 * timestamp arrays and shares the state point objects.
 */
package com.melsatra.insta360.basemedia.model.anchor;

import com.melsatra.insta360.basemedia.log.MediaLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class AnchorData {

    /**
     * Shared by every parse call for its debug, error and throwable reports.
     */
    private static final MediaLogger sLogger = MediaLogger.getLogger(AnchorData.class);

    /**
     * Count limit for types below SMART_TRACK; MAX_ANCHOR_DATA_COUNT_GLOBAL limits every type.
     */
    private static final int MAX_ANCHOR_DATA_COUNT = 10000;
    private static final int MAX_ANCHOR_DATA_COUNT_GLOBAL = 5184000;

    private int mType;
    private int mTimestampType;
    /**
     * Each entry holds one scaled timestamp, or two for MULTI_VIEW and HIGH_LIGHT_DURATION.
     */
    private List<Double[]> mTimestampList;
    /**
     * Stays null for types that carry no state points; when it is set, entry i matches timestamp
     * entry i.
     */
    private List<StatePointData> mStatePointDataList = null;

    /* 时间戳类型 */
    public static final int TIMESTAMP_TYPE_CAMERA = 0;
    /**
     * The parser always sets TIMESTAMP_TYPE_CAMERA, and only setTimestampType changes it.
     */
    public static final int TIMESTAMP_TYPE_VIDEO = 1;

    /* Raw数据锚点 */
    public static final int HIGH_LIGHT_POINT = 1;
    public static final int HIGH_LIGHT_DURATION = 2;
    public static final int LOOK_AT_TYPE_1 = 3;
    public static final int LOOK_AT_TYPE_2 = 4;
    public static final int PIVOT_POINT_FRONT = 16;
    public static final int PIVOT_POINT_BACK = 17;
    public static final int MULTI_VIEW = 18;
    public static final int SMART_TRACK = 19;
    public static final int PIVOT_POINT = 20;
    public static final int FREE_CAPTURE = 21;
    public static final int GAME_PLAY = 22;
    public static final int VIEWPOINT_TRANSITION = 23;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getTimestampType() {
        return mTimestampType;
    }

    public void setTimestampType(int timestampType) {
        mTimestampType = timestampType;
    }

    public List<Double[]> getTimestampList() {
        return mTimestampList;
    }

    public void setTimestampList(List<Double[]> timestampList) {
        mTimestampList = timestampList;
    }

    public void setStatePointDataList(List<StatePointData> statePointDataList) {
        mStatePointDataList = statePointDataList;
    }

    public List<StatePointData> getStatePointDataList() {
        return mStatePointDataList;
    }

    /**
     * Returns an empty list for null input, for an oversized count and on any exception. Otherwise
     * it returns one AnchorData for each section with a positive count, in stream order. A section
     * whose count is zero or less uses only its five header bytes and adds nothing.
     */
    public static ArrayList<AnchorData> byteArray2AnchorData(byte[] bytes, double timestampMs) {
        if (null == bytes) {
            sLogger.d("byteArray2AnchorData bytes is null");
            return new ArrayList<>();
        }
        try {
            ArrayList<AnchorData> dataList = new ArrayList<>();
            // This byte order applies to every int, long and double read below.
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            int limit = byteBuffer.limit();
            // 直接把字节数组遍历完
            while (byteBuffer.position() + MIN_DATA_SIZE <= limit) {
                // 1字节类型
                byte type = byteBuffer.get();
                // 越界型容错
                if (type > VIEWPOINT_TRANSITION) {
                    // Sections already parsed are kept and returned, and the rest of the buffer is
                    // ignored.
                    sLogger.d("byteArray2AnchorData unknown type: " + type + ", stop parsing");
                    break;
                }
                // 四字节长度，描述后面时间戳数组的长度
                int count = byteBuffer.getInt();
                // && binds tighter than ||, so type 1 with count 20000 is rejected by the first
                // clause. Type 19 with count 20000 passes, because only the 5184000 limit applies
                // to it.
                if (isNeedCheckAnchorDataCountInvalid(type) && count > MAX_ANCHOR_DATA_COUNT
                        || count > MAX_ANCHOR_DATA_COUNT_GLOBAL) {
                    sLogger.t(new RuntimeException("byteArray2AnchorData count:" + count + " > MAX_ANCHOR_DATA_COUNT"));
                    // Throws away every section parsed so far, not only this one.
                    return new ArrayList<>();
                }
                if (count > 0) {
                    // Sized ahead of time from count, so count must be bounded before this point.
                    List<Double[]> timestampList = new ArrayList<>(count);
                    List<StatePointData> statePointDataList = null;
                    for (int i = 0; i < count; i++) {
                        // 8字节时间戳
                        switch (type) {
                            // A SMART_TRACK record is 92 bytes: an int animation time, fov,
                            // distance, a long timestamp, four quaternion doubles and four
                            // rectangle doubles, with each double narrowed to float.
                            case SMART_TRACK: {
                                if (statePointDataList == null) {
                                    // Created on first use, so types without state points leave
                                    // the list null.
                                    statePointDataList = new ArrayList<>(count);
                                }
                                int animationTime = byteBuffer.getInt();
                                float fov = (float) byteBuffer.getDouble();
                                float distance = (float) byteBuffer.getDouble();
                                // Raw value times timestampMs: a raw 2000 with a factor of 0.5
                                // gives 1000.0.
                                double timestamp = byteBuffer.getLong() * timestampMs;
                                float[] quat = new float[]{
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble()
                                };
                                float[] rect = new float[]{
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble()
                                };
                                // The animation time becomes this state point's id.
                                SmartTrackData statePointData = new SmartTrackData(animationTime, fov, distance, timestamp, quat, rect);
                                // The same timestamp goes into both lists, which keeps them
                                // aligned by index.
                                timestampList.add(new Double[]{timestamp});
                                statePointDataList.add(statePointData);
                                break;
                            }
                            // PIVOT_POINT, FREE_CAPTURE and VIEWPOINT_TRANSITION records share a
                            // 60-byte layout, which is SMART_TRACK's layout without the rectangle.
                            case PIVOT_POINT: {
                                if (statePointDataList == null) {
                                    statePointDataList = new ArrayList<>(count);
                                }
                                int animationTime = byteBuffer.getInt();
                                float fov = (float) byteBuffer.getDouble();
                                float distance = (float) byteBuffer.getDouble();
                                double timestamp = byteBuffer.getLong() * timestampMs;
                                float[] quat = new float[]{
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble()
                                };
                                PivotPointData statePointData = new PivotPointData(animationTime, fov, distance, timestamp, quat);
                                timestampList.add(new Double[]{timestamp});
                                statePointDataList.add(statePointData);
                                break;
                            }
                            case FREE_CAPTURE: {
                                if (statePointDataList == null) {
                                    statePointDataList = new ArrayList<>(count);
                                }
                                int animationTime = byteBuffer.getInt();
                                float fov = (float) byteBuffer.getDouble();
                                float distance = (float) byteBuffer.getDouble();
                                double timestamp = byteBuffer.getLong() * timestampMs;
                                float[] quat = new float[]{
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble()
                                };
                                FreeCaptureData statePointData = new FreeCaptureData(animationTime, fov, distance, timestamp, quat);
                                timestampList.add(new Double[]{timestamp});
                                statePointDataList.add(statePointData);
                                break;
                            }
                            // A GAME_PLAY record is 64 bytes: the 60-byte layout with one more int
                            // after the animation time.
                            case GAME_PLAY: {
                                if (statePointDataList == null) {
                                    statePointDataList = new ArrayList<>(count);
                                }
                                int animationTime = byteBuffer.getInt();
                                // Must be read so the fields after it line up with the stream.
                                int subId = byteBuffer.getInt();
                                float fov = (float) byteBuffer.getDouble();
                                float distance = (float) byteBuffer.getDouble();
                                double timestamp = byteBuffer.getLong() * timestampMs;
                                float[] quat = new float[]{
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble()
                                };
                                GamePlayData statePointData = new GamePlayData(animationTime, subId, fov, distance, timestamp, quat);
                                timestampList.add(new Double[]{timestamp});
                                statePointDataList.add(statePointData);
                                break;
                            }
                            case VIEWPOINT_TRANSITION: {
                                if (statePointDataList == null) {
                                    statePointDataList = new ArrayList<>(count);
                                }
                                int animationTime = byteBuffer.getInt();
                                float fov = (float) byteBuffer.getDouble();
                                float distance = (float) byteBuffer.getDouble();
                                double timestamp = byteBuffer.getLong() * timestampMs;
                                float[] quat = new float[]{
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble(),
                                        (float) byteBuffer.getDouble()
                                };
                                ViewPointTransitionData statePointData = new ViewPointTransitionData(animationTime, fov, distance, timestamp, quat);
                                timestampList.add(new Double[]{timestamp});
                                statePointDataList.add(statePointData);
                                break;
                            }
                            case MULTI_VIEW:
                            // Each record is 16 bytes: two longs, both scaled and stored together
                            // as one two-element array.
                            case HIGH_LIGHT_DURATION: {
                                // 增加了8字节落点时间戳
                                timestampList.add(new Double[]{byteBuffer.getLong() * timestampMs, byteBuffer.getLong() * timestampMs});
                                break;
                            }
                            default: {
                                // Every other type, such as HIGH_LIGHT_POINT or LOOK_AT_TYPE_1,
                                // reads one 8-byte long per record.
                                timestampList.add(new Double[]{byteBuffer.getLong() * timestampMs});
                                break;
                            }
                        }
                    }
                    // Only built when count is positive, so each returned object has a non-empty
                    // timestamp list.
                    AnchorData anchorData = new AnchorData();
                    anchorData.mType = type;
                    anchorData.mTimestampType = TIMESTAMP_TYPE_CAMERA;
                    anchorData.mTimestampList = timestampList;
                    anchorData.mStatePointDataList = statePointDataList;
                    dataList.add(anchorData);
                }
            }
            // Reached once fewer than five bytes remain or an unknown type ends the loop; any
            // trailing bytes are ignored.
            return dataList;
        } catch (Exception e) {
            // A record cut short by the end of the buffer raises BufferUnderflowException, which
            // lands here and discards the whole result.
            sLogger.e("parse failed because of "
                    + e.getClass().getName() + ", message: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * True for types below SMART_TRACK (19), which get the 10000 limit; types 19 to 23 face only
     * the global limit.
     */
    static private boolean isNeedCheckAnchorDataCountInvalid(int type) {
        return (type < SMART_TRACK);
    }

    /**
     * Parsing goes on only while a whole type byte and count still fit in the bytes that remain.
     */
    private static final int MIN_DATA_SIZE = 5;//1字节类型 + 4字节长度

    /**
     * Each timestamp array is cloned, so editing an array in one object leaves the other
     * unchanged. The state point list is a new list holding the same StatePointData objects, so a
     * setter called on a point shows in both. An empty timestamp list stays null in the copy.
     */
    public AnchorData copy() {
        AnchorData anchorData = new AnchorData();
        anchorData.mType = this.mType;
        anchorData.mTimestampType = this.mTimestampType;
        if (mTimestampList != null && !mTimestampList.isEmpty()) {
            List<Double[]> list = new ArrayList<>();
            mTimestampList.forEach(timestamps -> {
                list.add(timestamps.clone());
            });
            anchorData.mTimestampList = list;
        }
        if (mStatePointDataList != null) {
            anchorData.mStatePointDataList = new ArrayList<>(mStatePointDataList);
        }
        return anchorData;
    }

    /**
     * Camera pose shared by the state-point anchor types. The parser fills id with the record's
     * animation time and gives fov, distance and the quaternion as floats.
     */
    public static class StatePointData {
        private int mId;
        private float mFov;
        private float mDistance;
        private double mTimeStamp;
        /**
         * Four values in the order they were read, kept by reference rather than copied.
         */
        private float[] mQuat;

        public StatePointData(int id, float fov, float distance, double timeStamp, float[] quat) {
            mId = id;
            mFov = fov;
            mDistance = distance;
            mTimeStamp = timeStamp;
            mQuat = quat;
        }

        public int getId() {
            return mId;
        }

        public void setId(int id) {
            mId = id;
        }

        public float getFov() {
            return mFov;
        }

        public void setFov(float fov) {
            mFov = fov;
        }

        public float getDistance() {
            return mDistance;
        }

        public void setDistance(float distance) {
            mDistance = distance;
        }

        public double getTimeStamp() {
            return mTimeStamp;
        }

        public void setTimeStamp(double timeStamp) {
            mTimeStamp = timeStamp;
        }

        public float[] getQuat() {
            return mQuat;
        }

        public void setQuat(float[] quat) {
            mQuat = quat;
        }
    }

    public static class SmartTrackData extends StatePointData {
        /**
         * Four values read after the quaternion, in stream order.
         */
        private float[] mRect;

        public SmartTrackData(int id, float fov, float distance, double timeStamp, float[] quat, float[] rect) {
            super(id, fov, distance, timeStamp, quat);
            mRect = rect;
        }

        public float[] getRect() {
            return mRect;
        }

        public void setRect(float[] rect) {
            mRect = rect;
        }
    }

    public static class PivotPointData extends StatePointData {
        public PivotPointData(int id, float fov, float distance, double timeStamp, float[] quat) {
            super(id, fov, distance, timeStamp, quat);
        }
    }

    public static class FreeCaptureData extends StatePointData {
        public FreeCaptureData(int id, float fov, float distance, double timeStamp, float[] quat) {
            super(id, fov, distance, timeStamp, quat);
        }
    }

    /**
     * The constructor accepts subId and passes on only the fields that StatePointData stores.
     */
    public static class GamePlayData extends StatePointData {
        public GamePlayData(int id, int subId, float fov, float distance, double timeStamp, float[] quat) {
            super(id, fov, distance, timeStamp, quat);
        }
    }

    public static class ViewPointTransitionData extends StatePointData {
        public ViewPointTransitionData(int id, float fov, float distance, double timeStamp, float[] quat) {
            super(id, fov, distance, timeStamp, quat);
        }
    }

}
