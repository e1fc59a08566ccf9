/*
 * Chooses how a BMGSessionRender gets attached to a GraphicView; both public methods call
 * bindGraphicView and differ only in the renderer name and log tag they pass. Outside the emulator
 * it calls bindView at once. On the emulator it creates the HybridRender by reflection and writes
 * it and the view into the session render's private fields. It then attaches render callback,
 * notify, PgaSource and frame output, resumes the render and hands it to the view. Any Throwable
 * along that path is logged and followed by the plain bindView call.
 */
package com.melsatra.insta360.basemedia.ui.player.utils;

import com.melsatra.arvbmg.previewer.BMGSessionRender;
import com.melsatra.graphicpath.render.HybridRender;
import com.melsatra.graphicpath.ui.GraphicView;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.util.BaseMediaSystemUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Binds a session render to a view.
 *
 * <p>On the emulator, a {@code HybridRender} is pre-built via the public constructor
 * {@code HybridRender(String, boolean, boolean)} with {@code msaa=false} and injected via
 * reflection into the private {@code BMGSessionRender.render} field instead of calling
 * {@code bindView(view)}; the rest of the render setup is then run by hand. If the
 * injection fails, the normal {@code bindView(view)} is used.</p>
 *
 * <p>The dispatch is controlled by {@link BaseMediaSystemUtils#isEmulatorRuntime()},
 * so a real device always takes the normal SDK bindView path.</p>
 */
public class PlayerRenderCompatUtils {

    private PlayerRenderCompatUtils() {}

    /** Bind a Video session render to a view, with emulator-only HybridRender(msaa=false) injection. */
    public static void bindVideoGraphicView(BMGSessionRender render,
                                            GraphicView view,
                                            MediaLogger logger) {
        // The renderer name is given to the HybridRender constructor on the emulator path, and the
        // tag goes into every log prefix.
        bindGraphicView(render, view, "EmulatorVideoPlayerRender", logger, "Video");
    }

    /** Bind an Image session render to a view, with emulator-only HybridRender(msaa=false) injection. */
    public static void bindImageGraphicView(BMGSessionRender render,
                                            GraphicView view,
                                            MediaLogger logger) {
        bindGraphicView(render, view, "EmulatorImagePlayerRender", logger, "Image");
    }

    private static void bindGraphicView(BMGSessionRender render,
                                        GraphicView view,
                                        String rendererName,
                                        MediaLogger logger,
                                        String tag) {
        if (!BaseMediaSystemUtils.isEmulatorRuntime()) {
            render.bindView(view);
            return;
        }

        final String prefix = "[Emulator-" + tag + "]";
        logger.w(prefix + " entering pre-bindView reflection injection");
        // Every reflective step sits inside one try, so a failure at any step jumps to the catch
        // without running the later steps.
        try {
            Class<?> hybridCls = Class.forName("com.melsatra.graphicpath.render.HybridRender");
            Constructor<?> hybridCtor = hybridCls.getConstructor(String.class, boolean.class, boolean.class);
            // The class is looked up by name; the cast to HybridRender further down requires it to
            // be the same class as the imported one.
            Object hybrid = hybridCtor.newInstance(rendererName, false, false);

            // Members are read from BMGSessionRender itself rather than render.getClass().
            // getDeclaredField and getDeclaredMethod only see members declared on that exact
            // class, so this still works when render is a subclass.
            Class<?> brCls = Class.forName("com.melsatra.arvbmg.previewer.BMGSessionRender");

            // render field
            Field renderField = brCls.getDeclaredField("render");
            // setAccessible is needed to write a non-public field. Setting it replaces whatever
            // render object the field held before.
            renderField.setAccessible(true);
            renderField.set(render, hybrid);

            // view WeakReference
            Field viewField = brCls.getDeclaredField("view");
            viewField.setAccessible(true);
            // The view is wrapped in a WeakReference before being stored, so the session render
            // does not keep the view strongly reachable through this field.
            viewField.set(render, new WeakReference<>(view));

            // setRenderCallback(new RenderCallback())
            Class<?> cbCls = Class.forName("com.melsatra.arvbmg.previewer.BMGSessionRender$5");
            // BMGSessionRender$5, $6 and $7 are each built through a constructor that takes a
            // BMGSessionRender, so every object created from them here is tied to this render
            // instance.
            Constructor<?> cbCtor = cbCls.getDeclaredConstructor(brCls);
            cbCtor.setAccessible(true);
            Object callback = cbCtor.newInstance(render);
            Method setRenderCallback = hybridCls.getMethod(
                    "setRenderCallback",
                    Class.forName("com.melsatra.graphicpath.render.HybridRender$RenderCallback"));
            // The parameter type is looked up as HybridRender$RenderCallback, so getMethod matches
            // the exact signature of setRenderCallback.
            setRenderCallback.invoke(hybrid, callback);

            // setNotify(new Notify())
            Class<?> notifyCls = Class.forName("com.melsatra.arvbmg.previewer.BMGSessionRender$6");
            Constructor<?> notifyCtor = notifyCls.getDeclaredConstructor(brCls);
            notifyCtor.setAccessible(true);
            Object notify = notifyCtor.newInstance(render);
            Method setNotify = hybridCls.getMethod(
                    "setNotify",
                    Class.forName("com.melsatra.graphicpath.render.HybridRender$Notify"));
            setNotify.invoke(hybrid, notify);

            // setSource(new PgaSource()), with mPgaSourceListener as its listener if set
            Class<?> pgaSourceCls = Class.forName("com.melsatra.graphicpath.render.source.PgaSource");
            Constructor<?> pgaSourceCtor = pgaSourceCls.getConstructor();
            Object pgaSource = pgaSourceCtor.newInstance();
            Field listenerField = brCls.getDeclaredField("mPgaSourceListener");
            listenerField.setAccessible(true);
            // The listener is copied only when the render already has one; otherwise the new
            // PgaSource is installed without a listener.
            Object pgaListener = listenerField.get(render);
            if (pgaListener != null) {
                Method setListener = pgaSourceCls.getMethod(
                        "setListener",
                        Class.forName("com.melsatra.graphicpath.render.source.PgaSource$Listener"));
                setListener.invoke(pgaSource, pgaListener);
            }
            Method setSource = hybridCls.getMethod(
                    "setSource",
                    Class.forName("com.melsatra.graphicpath.render.source.Source"));
            setSource.invoke(hybrid, pgaSource);

            Field pgaSourceField = brCls.getDeclaredField("pgaSource");
            pgaSourceField.setAccessible(true);
            // The same PgaSource object is passed to the hybrid through setSource and stored in
            // render's pgaSource field, so both refer to one source.
            pgaSourceField.set(render, pgaSource);

            // resume()
            Method resume = hybridCls.getMethod("resume");
            resume.invoke(hybrid);

            // view.setRender(hybrid)
            view.setRender((HybridRender) hybrid);

            // setSessionCallback()
            Method setSessionCallback = brCls.getDeclaredMethod("setSessionCallback");
            // This call and the three that follow invoke private BMGSessionRender methods looked
            // up by exact name and parameter list. A renamed or re-signed method throws
            // NoSuchMethodException and sends control to the fallback.
            setSessionCallback.setAccessible(true);
            setSessionCallback.invoke(render);

            // setFrameOutput(new FrameOutput() {...})
            Class<?> frameOutputCls = Class.forName("com.melsatra.arvbmg.previewer.BMGSessionRender$7");
            Constructor<?> frameOutputCtor = frameOutputCls.getDeclaredConstructor(brCls);
            frameOutputCtor.setAccessible(true);
            Object frameOutput = frameOutputCtor.newInstance(render);
            Method setFrameOutput = brCls.getDeclaredMethod(
                    "setFrameOutput",
                    Class.forName("com.melsatra.arvbmg.previewer.BMGMediaSession$FrameOutput"));
            setFrameOutput.setAccessible(true);
            setFrameOutput.invoke(render, frameOutput);

            // bindPreviewAndSequenceSouece()
            Method bindPreviewAndSequence = brCls.getDeclaredMethod("bindPreviewAndSequenceSouece");
            bindPreviewAndSequence.setAccessible(true);
            bindPreviewAndSequence.invoke(render);

            // updateMediaSessionState()
            Method updateMediaSessionState = brCls.getDeclaredMethod("updateMediaSessionState");
            updateMediaSessionState.setAccessible(true);
            updateMediaSessionState.invoke(render);

            logger.w(prefix + " Reflection-injected msaa=false HybridRender + manual setupRender done");
        } catch (Throwable t) {
            // Catching Throwable also covers InvocationTargetException thrown from inside invoked
            // methods, as well as linkage errors. Fields written before the failing step are not
            // reset before bindView runs.
            logger.e(prefix + " Failed to inject HybridRender: " + t);
            t.printStackTrace();
            render.bindView(view);
        }
    }
}
