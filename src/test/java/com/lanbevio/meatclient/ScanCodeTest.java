package com.lanbevio.meatclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanbevio.meatclient.ui.activity.MainActivity;
import com.lanbevio.meatclient.ui.activity.ScanerCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import unnamed.BitmapBarcodeDecoder;
import unnamed.CameraManager;

/**
 * The code scanner on Robolectric's camera (the device): the surface is created as the system would, frames
 * are fed to the camera's preview callback, each a landscape NV21 picture holding a QR code made with ZXing.
 */
public class ScanCodeTest extends JobTest {

    private static BitMatrix qrCode(String text, int size) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
    }

    /** The surface of the preview comes up; the scanner opens the camera on it. */
    private static Camera surfaceCreated(ScanerCodeActivity scanner) throws Exception {
        SurfaceView preview = scanner.findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        Field camera = CameraManager.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(CameraManager.get());
    }

    /** A preview frame of the camera's size: grey, with the code (if any) dark in its middle. */
    private static byte[] frame(String text) throws Exception {
        int width = CameraManager.get().getCameraResolution().x, height = CameraManager.get().getCameraResolution().y;
        byte[] yuv = new byte[width * height * 3 / 2];
        Arrays.fill(yuv, (byte) 200);
        if (text != null) {
            BitMatrix code = qrCode(text, 200);
            int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) yuv[(top + y) * width + left + x] = 10;
                }
            }
        }
        return yuv;
    }

    /** Feeds a frame holding the text and waits for its toast, then lets the scanner ask for the next frame. */
    private static void scan(Camera camera, String text) throws Exception {
        Shadows.shadowOf(camera).invokePreviewCallback(frame(text));
        waitFor("the toast of " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        settle();
    }

    /** Home's scan icon → the scanner; a code in front of the camera is toasted with a beep, and scanning goes on. */
    @Test
    public void homeScanIconDecodesCodesFromTheCamera() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.iv_scan).performClick();
        ScanerCodeActivity scanner = next(main, ScanerCodeActivity.class);
        Camera camera = surfaceCreated(scanner);
        assertTrue(Shadows.shadowOf(camera).isPreviewing());

        scan(camera, "溯源码 p01-s11-20240603");
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        scan(camera, "https://shop.example/p/p02");
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        assertFalse(scanner.isFinishing());
    }

    /**
     * The decode handler: a frame without a code asks for the next one; focus is asked for again 1.5 s after
     * it ends while previewing; once paused, frames are no longer decoded and the camera is released.
     */
    @Test
    public void decodeHandlerStates() throws Exception {
        ActivityController<ScanerCodeActivity> controller = Robolectric.buildActivity(ScanerCodeActivity.class).setup();
        Camera camera = surfaceCreated(controller.get());

        Shadows.shadowOf(camera).invokePreviewCallback(frame(null));
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        scan(camera, "after a miss");

        Shadows.shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertFalse(Shadows.shadowOf(camera).hasRequestedAutoFocus());
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(Shadows.shadowOf(camera).hasRequestedAutoFocus());

        controller.pause();
        assertTrue(Shadows.shadowOf(camera).isReleased());
        Shadows.shadowOf(camera).invokePreviewCallback(frame("after pause"));
        settle();
        assertEquals("after a miss", ShadowToast.getTextOfLatestToast());
    }

    /** A picked picture: its code is read (UTF-8 text); a picture without one gives null. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bitmapDecoderReadsAPicture() throws Exception {
        BitMatrix code = qrCode("相册里的码 p02", 300);
        int[] pixels = new int[300 * 300];
        for (int i = 0; i < pixels.length; i++) pixels[i] = code.get(i % 300, i / 300) ? 0xff000000 : 0xffffffff;
        assertEquals("相册里的码 p02", BitmapBarcodeDecoder.decode(Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888)).getText());
        Arrays.fill(pixels, 0xffffffff);
        assertNull(BitmapBarcodeDecoder.decode(Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888)));
    }
}
