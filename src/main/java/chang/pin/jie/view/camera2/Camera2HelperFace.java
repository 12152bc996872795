/*
 * Runs a Camera2 preview on an AutoFitTextureView and takes JPEG stills, with every camera,
 * session and image callback on one background HandlerThread. Opening is a chain: openCamera finds
 * the lens and sizes the view and the ImageReader, onOpened calls createSession, and onConfigured
 * calls startPreview, whose repeating request feeds face counts to faceCallback. takePic sends one
 * capture to the ImageReader, whose listener savePicture writes the file. releaseCamera tears the
 * chain down, and exchangeCamera rebuilds it for the other lens.
 */
package chang.pin.jie.view.camera2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * The Camera2 preview on an AutoFitTextureView, front lens first, with face detection where the lens
 * has it, flash, lens switch and a JPEG shot saved to the cache folder. Listeners are called on the
 * main thread.
 */
public class Camera2HelperFace {

    /**
     * openCamera calls this with false once per open when the lens has no detect mode.
     * faceCallback calls it with true and each frame's face count.
     */
    public interface FaceDetectListener {
        /** detected false means the lens cannot detect faces; count is the number of faces seen. */
        void onFaceDetect(boolean detected, int count);
    }

    public interface SavePictureListner {
        void onSavePictureSuccess(String path);

        void onSavePictureFail();
    }

    private final Activity activity;
    private final AutoFitTextureView textureView;
    private final CameraManager cameraManager;
    /**
     * Started once in the constructor, before getLooper, since a thread's looper exists only once
     * the thread runs. releaseThread ends it for good.
     */
    private final HandlerThread thread = new HandlerThread("Camera2HelperFace");
    private final Handler handler;
    private FaceDetectListener faceDetectListener;
    private SavePictureListner savePictureListner;
    private int facing = CameraCharacteristics.LENS_FACING_FRONT;
    /**
     * camera, session and previewRequest are set on the handler thread as each open step succeeds
     * and are nulled on close or error. While they are null, startPreview, stopPreview, flash and
     * takePic return early or report failure.
     */
    private CameraDevice camera;
    private CameraCaptureSession session;
    private CaptureRequest.Builder previewRequest;
    private ImageReader imageReader;
    private Size previewSize;
    private boolean canDetectFaces;
    private boolean hasFlash;
    /**
     * Kept so that takePic can fire the flash with the still while the torch is on.
     */
    private boolean flashOn;

    public Camera2HelperFace(Activity activity, AutoFitTextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
        this.cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        thread.start();
        handler = new Handler(thread.getLooper());
        // createSession needs the view's SurfaceTexture, so the camera opens now only if the
        // texture already exists. Otherwise the listener opens the camera when the texture
        // arrives.
        if (textureView.isAvailable()) {
            openCamera();
        } else {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    openCamera();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the view release the SurfaceTexture itself; the camera
                    // is not closed here.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
    }

    public void setFaceDetectListener(FaceDetectListener listener) {
        this.faceDetectListener = listener;
    }

    public void setSavePictureListner(SavePictureListner listener) {
        this.savePictureListner = listener;
    }

    private String findCamera() throws CameraAccessException {
        for (String id : cameraManager.getCameraIdList()) {
            Integer lens = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            // The first id facing the wanted way wins. When none does, null comes back and
            // openCamera then does nothing.
            if (lens != null && lens == facing) return id;
        }
        return null;
    }

    private void openCamera() {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return;
        try {
            String id = findCamera();
            if (id == null) return;
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Computing the area as a long keeps width times height from overflowing int. Both
            // chosen sizes are the largest by area.
            Comparator<Size> byArea = Comparator.comparingLong(s -> (long) s.getWidth() * s.getHeight());
            Size largest = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), byArea);
            previewSize = Collections.max(Arrays.asList(map.getOutputSizes(SurfaceTexture.class)), byArea);
            // Height and width are passed swapped, so a 1920x1080 preview makes the view measure
            // to a 1080:1920 ratio.
            textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
            int[] faceModes = characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
            // The mode list always holds off, so more than one entry means the lens has a real
            // face detect mode.
            canDetectFaces = faceModes != null && faceModes.length > 1;
            Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            hasFlash = flash != null && flash;
            if (!canDetectFaces) activity.runOnUiThread(() -> {
                if (faceDetectListener != null) faceDetectListener.onFaceDetect(false, 0);
            });
            // The reader holds one image at most, and savePicture closes each image to free the
            // slot for the next still.
            imageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 1);
            imageReader.setOnImageAvailableListener(this::savePicture, handler);
            // The device arrives later in onOpened on the handler thread. On disconnect or error
            // the device is closed and no session is made.
            cameraManager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    camera = device;
                    createSession();
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    device.close();
                    camera = null;
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    device.close();
                    camera = null;
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            camera = null;
        }
    }

    private void createSession() {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The buffer takes the preview size so the frames match the camera output rather than
            // the view's pixel size.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            previewRequest = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequest.addTarget(surface);
            previewRequest.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            if (canDetectFaces) {
                previewRequest.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE);
            }
            // Both surfaces are listed here because a later capture may target only surfaces the
            // session was configured with. Only the preview surface gets the repeating frames.
            camera.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    session = captureSession;
                    startPreview();
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                    session = null;
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            session = null;
        }
    }

    /**
     * startPreview registers this callback, so it runs on the handler thread for every preview
     * frame. A frame without face data sends nothing.
     */
    private final CameraCaptureSession.CaptureCallback faceCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest request, TotalCaptureResult result) {
            Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
            if (canDetectFaces && faces != null) {
                int count = faces.length;
                activity.runOnUiThread(() -> {
                    if (faceDetectListener != null) faceDetectListener.onFaceDetect(true, count);
                });
            }
        }
    };

    /**
     * Builds a fresh request from previewRequest each time, so builder changes such as the torch
     * take effect only here. The new repeating request replaces the old one.
     */
    public void startPreview() {
        if (session == null || previewRequest == null) return;
        try {
            session.setRepeatingRequest(previewRequest.build(), faceCallback, handler);
        } catch (CameraAccessException | RuntimeException e) {
            // After a failure the session is dropped, and later calls return early or report
            // failure until the camera is reopened.
            session = null;
        }
    }

    public void stopPreview() {
        if (session == null) return;
        try {
            session.stopRepeating();
        } catch (CameraAccessException | RuntimeException e) {
            session = null;
        }
    }

    /** Turns the torch on or off on a lens that has one; answers whether it is on. */
    public boolean flash(boolean on) {
        // Makes no change and returns false when the lens has no flash or the preview request is
        // not built yet.
        if (!hasFlash || previewRequest == null) return false;
        flashOn = on;
        previewRequest.set(CaptureRequest.FLASH_MODE, on ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        startPreview();
        return flashOn;
    }

    public void takePic() {
        if (camera == null || session == null) {
            if (savePictureListner != null) savePictureListner.onSavePictureFail();
            return;
        }
        try {
            CaptureRequest.Builder capture = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            capture.addTarget(imageReader.getSurface());
            // Sets the rotation recorded with the JPEG: 270 degrees for the front lens and 90 for
            // the back.
            capture.set(CaptureRequest.JPEG_ORIENTATION, facing == CameraCharacteristics.LENS_FACING_FRONT ? 270 : 90);
            if (flashOn) capture.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE);
            // No capture callback is given. The result arrives only as an image in imageReader,
            // whose listener runs savePicture on the handler thread.
            session.capture(capture.build(), null, handler);
        } catch (CameraAccessException | RuntimeException e) {
            savePictureListner.onSavePictureFail();
        }
    }

    private void savePicture(ImageReader reader) {
        File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        boolean saved;
        // Closing the image returns it to the reader. A null image throws on getPlanes and counts
        // as a failure.
        try (Image image = reader.acquireLatestImage(); FileOutputStream out = new FileOutputStream(file)) {
            // A JPEG image keeps all of its compressed bytes in its single plane, so they are
            // written out as they are.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            out.write(bytes);
            saved = true;
        } catch (Exception e) {
            saved = false;
        }
        // Copied to a final local so the lambda can use it; the lambda reports the result on the
        // main thread.
        boolean ok = saved;
        activity.runOnUiThread(() -> {
            if (savePictureListner == null) return;
            if (ok) savePictureListner.onSavePictureSuccess(file.getPath());
            else savePictureListner.onSavePictureFail();
        });
    }

    /** Closes this lens and opens the one facing the other way. */
    public void exchangeCamera() {
        releaseCamera();
        facing = facing == CameraCharacteristics.LENS_FACING_FRONT
                ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT;
        // The new preview request has no torch setting, so the flash state starts off again.
        flashOn = false;
        openCamera();
    }

    public void releaseCamera() {
        // Each part is nulled after closing, so a second call does nothing.
        if (session != null) {
            session.close();
            session = null;
        }
        if (camera != null) {
            camera.close();
            camera = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    public void releaseThread() {
        // quitSafely runs the callbacks already queued and then ends the thread, which is never
        // restarted.
        thread.quitSafely();
    }
}
