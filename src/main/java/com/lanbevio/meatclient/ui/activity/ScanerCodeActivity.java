/*
 * Camera scanner for barcodes and QR codes. onCreate configures a ZXing MultiFormatReader, asks
 * for camera and storage permission, starts the scan-line animation and initialises CameraManager.
 * startCamera opens the camera once the preview surface exists, maps the on-screen crop frame to
 * camera pixels and creates a CaptureActivityHandler. That handler starts a DecodeThread with its
 * own Looper and runs a loop: request one preview frame, decode it on the decode thread, report
 * success or failure back to the handler, and request again. A successful decode beeps, toasts the
 * text and restarts the loop; onPause stops the handler and thread and closes the camera.
 */
package com.lanbevio.meatclient.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.orhanobut.logger.Logger;
import com.lanbevio.meatclient.R;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import unnamed.ToastUtil;
import unnamed.ScreenUtils;
import unnamed.CameraManager;
import unnamed.InactivityTimer;
import unnamed.BitmapBarcodeDecoder;
import unnamed.LogUtils;
import unnamed.BeepManager;
import unnamed.ScanLineAnimator;

/**
 * 二维码扫描页面
 *
 */
public class ScanerCodeActivity extends FragmentActivity {

    String tag = getClass().getSimpleName();

    private RelativeLayout captureContainer = null;
    private RelativeLayout cropLayout = null;
    private ImageView topMask;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private InactivityTimer inactivityTimer;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to start the camera at
     * once when the surface survived a pause, or to wait for the callback otherwise.
     */
    private boolean hasSurface;
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Passed to BeepManager.playBeep on every successful decode.
     */
    private boolean playBeepEnabled = true;
    /**
     * Created in startCamera and set back to null in onPause; decodeFrame checks it for null
     * before sending, so frames finishing after a pause are not delivered.
     */
    private CaptureActivityHandler captureHandler;

    private MultiFormatReader multiFormatReader;
    /**
     * Torch state for toggleFlash; starts true because the flash is off when the camera opens.
     */
    private boolean flashOff = true;

    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scaner_code);

        this.activity = this;
        ScreenUtils.init(this);
        // The reader must carry its format hints before any frame can reach decodeFrame.
        initDecodeFormats();
        initViews();
        // The permission request is asynchronous, and onCreate goes on without waiting for the
        // user's answer.
        checkPermissions();
        initScanLine();

        // CameraManager.init must run before the CameraManager.get() calls made from onResume,
        // startCamera and the handlers.
        CameraManager.init(this);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    private void initDecodeFormats() {
        multiFormatReader = new MultiFormatReader();
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        if (decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();

            Vector<BarcodeFormat> PRODUCT_FORMATS = new Vector<BarcodeFormat>(5);
            PRODUCT_FORMATS.add(BarcodeFormat.UPC_A);
            PRODUCT_FORMATS.add(BarcodeFormat.UPC_E);
            PRODUCT_FORMATS.add(BarcodeFormat.EAN_13);
            PRODUCT_FORMATS.add(BarcodeFormat.EAN_8);

            // Capacity is the 4 product formats plus the 4 further 1D formats added next, so 8.
            Vector<BarcodeFormat> ONE_D_FORMATS = new Vector<BarcodeFormat>(PRODUCT_FORMATS.size() + 4);
            ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
            ONE_D_FORMATS.add(BarcodeFormat.CODE_39);
            ONE_D_FORMATS.add(BarcodeFormat.CODE_93);
            ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
            ONE_D_FORMATS.add(BarcodeFormat.ITF);

            Vector<BarcodeFormat> QR_CODE_FORMATS = new Vector<BarcodeFormat>(1);
            QR_CODE_FORMATS.add(BarcodeFormat.QR_CODE);

            Vector<BarcodeFormat> DATA_MATRIX_FORMATS = new Vector<BarcodeFormat>(1);
            DATA_MATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX);

            // The combined list holds 10 formats: 4 product codes, 4 more 1D codes, QR Code and
            // Data Matrix.
            decodeFormats.addAll(ONE_D_FORMATS);
            decodeFormats.addAll(QR_CODE_FORMATS);
            decodeFormats.addAll(DATA_MATRIX_FORMATS);
        }

        // POSSIBLE_FORMATS restricts the reader to the listed formats; decodeWithState reuses
        // these hints for every frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        multiFormatReader.setHints(hints);
    }

    @Override
    public void onResume() {
        super.onResume();

        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();

        if (hasSurface) {
            startCamera(surfaceHolder);
        } else {
            // The callback of an earlier resume is replaced, not added to.
            surfaceHolder.removeCallback(surfaceCallback);
            // The callback is kept in a field so a later resume can remove exactly this instance.
            surfaceHolder.addCallback(surfaceCallback = new SurfaceHolder.Callback() {

                @Override
                public void surfaceCreated(SurfaceHolder holder) {

                    // The guard stops a repeated surfaceCreated from opening the camera a second
                    // time.
                    if (!hasSurface) {
                        hasSurface = true;
                        startCamera(holder);
                    }

                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                    // Clearing the flag makes the next onResume wait for a fresh surface instead
                    // of starting on a dead one.
                    hasSurface = false;
                }
            });
            // Camera preview surfaces needed this type on older Android versions; newer versions
            // set it automatically.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Shutdown order: quitSynchronously marks the state DONE and stops the preview, the queue
        // is cleared, nulling the field stops decodeFrame from posting results, and the decode
        // Looper is told to quit. closeDriver runs even when no handler was created.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler.removeCallbacksAndMessages(null);
            captureHandler = null;
            if (decodeThread != null) {
                decodeThread.quit();
            }
        }
        CameraManager.get().closeDriver();
    }

    @Override
    public void onDestroy() {
        // Stops the inactivity timer and the preview before the activity is torn down.
        inactivityTimer.shutdown();
        CameraManager.get().stopPreview();
        super.onDestroy();
    }

    private void initViews() {
        topMask = (ImageView) findViewById(R.id.top_mask);
        captureContainer = (RelativeLayout) findViewById(R.id.capture_containter);
        cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
    }

    private void checkPermissions() {
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 1);
        }
    }

    private void initScanLine() {
        ImageView mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
        ScanLineAnimator.start(mQrLineView);
    }

    /**
     * Stores the crop width here and in the static CameraManager.frameWidth field; setFrameHeight
     * does the same for the height.
     */
    public void setFrameWidth(int width) {
        frameWidth = width;
        CameraManager.frameWidth = frameWidth;
    }

    public void setFrameHeight(int height) {
        frameHeight = height;
        CameraManager.frameHeight = frameHeight;
    }


    /**
     * Click handler for two views: top_mask switches the torch, top_back closes the scanner.
     */
    public void btn(View view) {
        int viewID = view.getId();
        if (viewID == R.id.top_mask) {
            toggleFlash();

        } else if (viewID == R.id.top_back) {
            finish();
        }
    }

    private void toggleFlash() {
        if (flashOff) {
            flashOff = false;
            CameraManager.get().turnOnFlash();
        } else {
            flashOff = true;
            CameraManager.get().turnOffFlash();
        }
    }

    private void startCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            // 设置取景框大小
            Point point = CameraManager.get().getCameraResolution();

            // The camera reports its resolution in landscape, so x and y are swapped for the
            // portrait preview, matching the 90-degree rotation in decodeFrame.
            int width = point.y;
            int height = point.x;

            // Scales the crop view from screen pixels to camera pixels, multiplying before
            // dividing to keep integer precision. Example: crop 480 px in a 720 px container with
            // point.y 1080 gives 480*1080/720 = 720. A container of width 0 throws
            // ArithmeticException, which the RuntimeException catch absorbs.
            int cropWidth = cropLayout.getWidth() * width / captureContainer.getWidth();
            int cropHeight =  cropLayout.getHeight() * height / captureContainer.getHeight();

            setFrameWidth(cropWidth);
            setFrameHeight(cropHeight);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // One handler per resume: onPause nulls it, so the next startCamera builds a fresh handler
        // and decode thread.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // When a started activity returns RESULT_OK, its Uri is loaded as a Bitmap and passed to
        // BitmapBarcodeDecoder; an IOException is only printed.
        if (resultCode == RESULT_OK) {
            ContentResolver resolver = getContentResolver();
            Uri originalUri = intent.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                BitmapBarcodeDecoder.decode(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void resetResult(Result result) {
        result.getResultPoints();
        result.getText();
    }

    /**
     * Runs on the handler's thread after decode_succeeded. It resets the inactivity timer, beeps,
     * logs and toasts the decoded text, then sends restart_preview so the handler asks for a new
     * frame. An exception, such as captureHandler already being null after a pause, is only
     * logged.
     */
    public void handleDecodeResult(Result result) {
        inactivityTimer.onActivity();
        BeepManager.playBeep(activity, playBeepEnabled);

        String resultString = result.getText();
        Log.v("二维码/条形码 扫描结果", resultString);
        ToastUtil.showShortToast(resultString);

        resetResult(result);
        try {
            captureHandler.sendEmptyMessage(R.id.restart_preview);
        } catch (Exception e) {
            LogUtils.e(tag, e.toString());
        }
    }

    /**
     * Created by CaptureActivityHandler and quit from onPause; the field is shared by both.
     */
    DecodeThread decodeThread = null;

    class DecodeThread extends Thread {

        /**
         * getHandler waits on this latch until run has built the handler on the new thread, so a
         * caller never reads the field before it is set.
         */
        private CountDownLatch handlerLatch = new CountDownLatch(1);

        private Handler handler;

        Handler getHandler() {
            try {
                handlerLatch.await();
            } catch (InterruptedException ie) {
            }
            return handler;
        }

        @Override
        public void run() {
            // Looper.prepare must precede the handler so DecodeHandler binds to this thread;
            // Looper.loop then blocks until a quit message ends it.
            Looper.prepare();
            handler = new DecodeHandler();
            handlerLatch.countDown();
            Looper.loop();
        }

        /**
         * Drops pending decode messages, posts quit to end the Looper and counts the latch down so
         * a waiting getHandler returns. A second quit plus an interrupt is scheduled 1000 ms
         * later.
         */
        public void quit() {
            try {
                Logger.e("销毁", "------------");
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(R.id.quit);
                handlerLatch.countDown();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(R.id.quit);
                        decodeThread.interrupt();
                    }
                }, 1000);

            } catch (Exception e) {
                Logger.e("销毁", "------------" + e.toString());
            }
        }

    }

    class DecodeHandler extends Handler {

        @Override
        public void handleMessage(Message message) {

            // decode messages carry the frame bytes in obj and the frame width and height in arg1
            // and arg2; quit stops this thread's Looper, which ends run.
            if (message.what == R.id.decode) {
                decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
            } else if (message.what == R.id.quit) {
                Logger.e("销毁", "------------");
                Looper.myLooper().quit();
            }
        }

    }

    /**
     * Decode the data within the viewfinder rectangle, and time how long it
     * took. For efficiency, reuse the same reader objects from one decode to
     * the next.
     *
     * @param data   The YUV preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    private void decodeFrame(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        try {

            // 扫描的时候，画布旋转了90度
            byte[] rotatedData = new byte[data.length];
            // Rotates the luminance plane 90 degrees clockwise: pixel (x, y) of a width×height
            // frame goes to row x, column height-1-y of a height×width frame. Example with width
            // 4, height 2: (x=1, y=0) at index 1 moves to 1*2+2-0-1 = 3. Only the first
            // width*height bytes, the Y plane, are copied.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotatedData[x * height + height - y - 1] = data[x + y * width];
                }
            }

            // Height and width are passed swapped because they describe the rotated frame.
            PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, height, width);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result rawResult = null;
            try {
                // A ReaderException means no code was found in this frame and leaves rawResult
                // null; reset runs after every attempt so the reused reader starts clean on the
                // next frame.
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
            } finally {
                multiFormatReader.reset();
            }

            if (rawResult != null) {
                long end = System.currentTimeMillis();
                Log.d(tag, "Found barcode (" + (end - start) + " ms):\n" + rawResult.toString());


                // The message targets captureHandler and carries the Result plus a thumbnail
                // bitmap under "barcode_bitmap"; it is sent only while the handler still exists.
                Message message = Message.obtain(captureHandler, R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                bundle.putParcelable("barcode_bitmap", Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
                message.setData(bundle);
                if (captureHandler != null) {
                    message.sendToTarget();
                }
            } else {
                // A failure reply makes the capture handler request the next preview frame, which
                // keeps the scan loop running.
                Message message = Message.obtain(captureHandler, R.id.decode_failed);
                if (captureHandler != null) {
                    message.sendToTarget();
                }
            }
        } catch (Exception e) {
            LogUtils.e(tag, e.toString());
        }
    }

    /**
     * Main-thread side of the loop. SUCCESS lets restartPreviewAndDecode move to PREVIEW and
     * request a frame. decode_failed stays in PREVIEW and requests again, and decode_succeeded
     * returns to SUCCESS. DONE blocks both restart and auto-focus.
     */
    final class CaptureActivityHandler extends Handler {

        private State state;

        public CaptureActivityHandler() {
            decodeThread = new DecodeThread();
            decodeThread.start();
            // Starting in SUCCESS lets the first restartPreviewAndDecode pass its guard.
            state = State.SUCCESS;

            CameraManager.get().startPreview();
            restartPreviewAndDecode();
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == R.id.auto_focus) {
                if (state == State.PREVIEW) {
                    // Re-requests focus with this handler as callback, so focusing repeats while
                    // in PREVIEW and stops once the state changes.
                    CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
                }
            } else if (message.what == R.id.restart_preview) {
                restartPreviewAndDecode();
            } else if (message.what == R.id.decode_succeeded) {
                state = State.SUCCESS;
                handleDecodeResult((Result) message.obj);
            } else if (message.what == R.id.decode_failed) {
                state = State.PREVIEW;
                // getHandler may block briefly until the decode thread has its Looper ready.
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            }
        }

        /**
         * Marks DONE so late restart or auto-focus messages do nothing, interrupts the decode
         * thread, stops the preview and removes queued messages of four kinds.
         */
        public void quitSynchronously() {
            state = State.DONE;
            decodeThread.interrupt();
            CameraManager.get().stopPreview();
            removeMessages(R.id.decode_succeeded);
            removeMessages(R.id.decode_failed);
            removeMessages(R.id.decode);
            removeMessages(R.id.auto_focus);

        }

        /**
         * The SUCCESS guard stops a second restart from queuing a duplicate frame request while
         * one is already being decoded.
         */
        private void restartPreviewAndDecode() {
            if (state == State.SUCCESS) {
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        }
    }

    enum State {
        PREVIEW, SUCCESS, DONE
    }


}
