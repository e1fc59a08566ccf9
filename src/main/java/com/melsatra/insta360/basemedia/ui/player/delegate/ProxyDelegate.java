package com.melsatra.insta360.basemedia.ui.player.delegate;

import android.content.Context;

import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IProxyParams;

import net.ypresto.androidtranscoder.MediaTranscoder;

import java.io.File;

/**
 * A clip's proxy: a transcoded copy of the range that is played (the play range, else the trim,
 * at most the max duration) kept in the clip's proxy cache folder, played in place of the source.
 */
public class ProxyDelegate {
    private static final MediaLogger sLogger = MediaLogger.getLogger(ProxyDelegate.class);

    /** Told how far the proxy file is written, from 0 to 1. */
    public interface IProxyDelegateCallback {
        void onPrepareProxyFileProgress(double progress);
    }

    private final Context mContext;
    private IProxyDelegateCallback mCallback;
    private IProxyParams mProxyParams;
    private double mStartMs;
    private double mEndMs;
    private MediaTranscoder mTranscoder;

    public ProxyDelegate(Context context) {
        mContext = context;
    }

    public void setProxyDelegateCallback(IProxyDelegateCallback callback) {
        mCallback = callback;
    }

    /**
     * maxDurationMs limits the proxy (0 or less: no limit); playRange is the source range in ms
     * played, or null for the clip's trim (a trim end of -1 or less is the clip's end).
     */
    public void setProxyParams(IProxyParams proxyParams, float maxDurationMs, double[] playRange) {
        mProxyParams = proxyParams;
        if (playRange != null && playRange.length >= 2) {
            mStartMs = Math.max(0, playRange[0]);
            mEndMs = playRange[1];
        } else {
            mStartMs = Math.max(0, proxyParams.getTrimStart());
            mEndMs = proxyParams.getTrimEnd() > 0 ? proxyParams.getTrimEnd() : proxyParams.getDurationInMs();
        }
        if (maxDurationMs > 0 && mEndMs - mStartMs > maxDurationMs) {
            mEndMs = mStartMs + maxDurationMs;
        }
    }

    /** A video clip that asks for a proxy and has a source to make it from. */
    public boolean supportProxy() {
        if (mProxyParams == null || !mProxyParams.isNeedProxy() || !mProxyParams.isVideo()) {
            return false;
        }
        String[] urls = mProxyParams.getHighQualityUrls();
        return urls != null && urls.length > 0 && mEndMs > mStartMs;
    }

    public boolean needPrepareProxy() {
        return supportProxy() && !getProxyFile().isFile();
    }

    /** Writes the proxy file, blocking until it is written, canceled or failed. */
    public void prepareProxyFile() {
        if (!needPrepareProxy()) {
            return;
        }
        File proxyFile = getProxyFile();
        File parent = proxyFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            sLogger.e("prepareProxyFile, cannot create " + parent);
            return;
        }
        File tmpFile = new File(proxyFile.getPath() + ".tmp");
        MediaTranscoder transcoder = new MediaTranscoder();
        mTranscoder = transcoder;
        transcoder.transcodeVideo(mProxyParams.getHighQualityUrls()[0], tmpFile.getPath(), new MediaTranscoder.Listener() {
            @Override
            public void onTranscodeProgress(double progress) {
                if (mCallback != null) {
                    mCallback.onPrepareProxyFileProgress(progress);
                }
            }

            @Override
            public void onTranscodeCompleted() {
                if (!tmpFile.renameTo(proxyFile)) {
                    sLogger.e("prepareProxyFile, cannot move " + tmpFile + " to " + proxyFile);
                }
            }

            @Override
            public void onTranscodeCanceled() {
                sLogger.i("prepareProxyFile canceled");
            }

            @Override
            public void onTranscodeFailed(Exception exception) {
                sLogger.e("prepareProxyFile failed: " + exception.getMessage());
            }
        });
        mTranscoder = null;
    }

    public void cancelProxyFile() {
        MediaTranscoder transcoder = mTranscoder;
        if (transcoder != null) {
            transcoder.cancel();
        }
    }

    public void reset() {
        cancelProxyFile();
        mProxyParams = null;
        mStartMs = 0;
        mEndMs = 0;
    }

    public String[] getProxyUrls() {
        return new String[] {getProxyFile().getPath()};
    }

    public double getProxyFps() {
        return mProxyParams == null ? 0 : mProxyParams.getFps();
    }

    public double getProxyDurationInMs() {
        return Math.max(0, mEndMs - mStartMs);
    }

    public int getOutputWidth() {
        return mProxyParams == null ? 0 : mProxyParams.getWidthOrigin();
    }

    public int getOutputHeight() {
        return mProxyParams == null ? 0 : mProxyParams.getHeightOrigin();
    }

    private File getProxyFile() {
        return new File(mProxyParams.getCacheVideoProxyRootPath() + "_" + (long) mStartMs + "_" + (long) mEndMs + ".mp4");
    }
}
