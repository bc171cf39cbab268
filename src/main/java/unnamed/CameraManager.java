/*
 * Singleton around the legacy Camera API for the scanner. init creates it once, and openDriver
 * must precede startPreview; frames and focus are only requested while previewing.
 * requestPreviewFrame and requestAutoFocus each store a handler and message id, and the matching
 * callback sends one message and clears the handler, so a decode or focus loop must request again
 * after each message. stopPreview clears both handlers so nothing more is sent, and closeDriver
 * releases the camera.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机：打开/关闭、预览、逐帧取预览数据交给解码线程、自动对焦、闪光灯
 */
public class CameraManager {
    /**
     * 取景框在相机画面（旋转 90° 后）中的宽高，单位是相机像素；0 表示整幅画面
     */
    public static int frameWidth;
    public static int frameHeight;

    // 两次自动对焦之间的间隔
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * Null until init runs; get returns null before that.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    /**
     * 预览帧：obj 是 YUV 数据，arg1、arg2 是画面宽高。每次请求只回调一帧
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (previewHandler != null) {
                // The resolution is the landscape preview size chosen in openDriver, e.g. 1920 and
                // 1080, not the rotated display size.
                previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                // Clearing the handler turns any further frame into a no-op until the next
                // requestPreviewFrame.
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusHandler != null) {
                // The delay spaces focus attempts: the message arrives 1.5 s after focusing ends,
                // so re-requesting on it gives one attempt every 1.5 s plus focus time.
                autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    };

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context keeps this static singleton from holding an Activity alive.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * 打开相机，预览画面显示在 holder 上，竖屏显示，预览尺寸取与屏幕比例最接近的
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // An already open camera is reused, so calling openDriver again only redoes the
            // surface and parameters.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = findPreviewSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(size.width, size.height);
        camera.setParameters(parameters);
        // Rotates only the on-screen preview; frame data keeps the sensor's landscape layout,
        // which is why buildLuminanceSource works in camera pixels.
        camera.setDisplayOrientation(90);
        cameraResolution = new Point(size.width, size.height);
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Resetting previewing means a reopened camera needs startPreview again.
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            // Pending handlers are cleared so a late callback sends nothing.
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * 相机预览尺寸（横向：x 为宽，y 为高）
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * 下一帧预览数据以 what 消息发给 handler
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 自动对焦，完成 1.5 秒后以 what 消息通知 handler（obj 为是否对焦成功）
     */
    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = what;
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * 只取取景框内的画面，取景框在画面正中
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The frame is clamped to the image and centred; e.g. a 600×600 frame in a 1920×1080
        // preview starts at left 660, top 240.
        int cropWidth = frameWidth > 0 ? Math.min(frameWidth, width) : width;
        int cropHeight = frameHeight > 0 ? Math.min(frameHeight, height) : height;
        // The final false means the image is not mirrored horizontally.
        return new PlanarYUVLuminanceSource(data, width, height,
                (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight, false);
    }

    public void turnOnFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * Read, change, write of the full parameter set, so the other settings stay as they were.
     */
    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    // 屏幕是竖的，相机尺寸是横的：比较长边与短边之比，比例相同时取像素多的
    private Camera.Size findPreviewSize(List<Camera.Size> sizes) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Long side over short side makes the ratio independent of orientation; e.g. a 1080×2340
        // screen gives 2.1667.
        float screenRatio = (float) Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.min(metrics.widthPixels, metrics.heightPixels);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // E.g. a 1920×1080 size gives 1.7778, a difference of 0.389 from 2.1667, while
            // 2340×1080 would match exactly.
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            if (best == null || diff < bestDiff
                    || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
