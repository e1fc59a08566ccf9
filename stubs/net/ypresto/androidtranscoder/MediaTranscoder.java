package net.ypresto.androidtranscoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the transcoder library (a fork of android-transcoder that no registry serves; the
 * native codecs are not rebuilt): a transcode writes the source's bytes to the output, telling
 * the share written as progress; a missing source fails, and a cancel stops it and drops the
 * partial output.
 */
public class MediaTranscoder {

    /** What a transcode tells. */
    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    private volatile boolean mCanceled;

    /** Runs on the calling thread until the output is written, canceled or failed. */
    public void transcodeVideo(String inPath, String outPath, Listener listener) {
        mCanceled = false;
        File in = new File(inPath);
        File out = new File(outPath);
        if (!in.isFile()) {
            listener.onTranscodeFailed(new IOException("source not found: " + inPath));
            return;
        }
        long total = Math.max(1, in.length());
        long written = 0;
        try (InputStream input = new FileInputStream(in); OutputStream output = new FileOutputStream(out)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = input.read(buffer)) > 0) {
                if (mCanceled) {
                    break;
                }
                output.write(buffer, 0, read);
                written += read;
                listener.onTranscodeProgress(written * 1.0 / total);
            }
        } catch (IOException e) {
            out.delete();
            listener.onTranscodeFailed(e);
            return;
        }
        if (mCanceled) {
            out.delete();
            listener.onTranscodeCanceled();
            return;
        }
        listener.onTranscodeCompleted();
    }

    public void cancel() {
        mCanceled = true;
    }
}
