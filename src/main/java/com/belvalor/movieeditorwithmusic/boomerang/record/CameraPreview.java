/*
 * The surface callbacks drive the camera's life. Creation opens the side chosen by cameraState, a
 * size change restarts the preview and destruction releases the camera. mCamera is null whenever
 * no camera is held, so toggleFlash needs a camera opened and not yet released. Switching sides
 * releases the current camera before opening the other.
 */
package com.belvalor.movieeditorwithmusic.boomerang.record;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview surface for RecorderActivity. Opens the back camera when the surface appears and
 * releases the camera when it goes away. Camera state 0 is the back camera, 1 the front one; light
 * state 0 is torch off, 1 torch on.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public Camera mCamera;
    public int currentCameraId;
    public int cameraState = 0;
    public int lightState = 0;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public Camera getmCamera() {
        return mCamera;
    }

    public int getCurrentCameraId() {
        return currentCameraId;
    }

    public int getCameraState() {
        return cameraState;
    }

    public int getLightState() {
        return lightState;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Reopens whichever side was last chosen, so the choice kept in cameraState survives the
        // surface being recreated.
        openCamera(cameraState == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            // After the surface changes size or format, the preview is stopped and started again
            // on the same holder.
            mCamera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    public void switchToFrontCamera() {
        releaseCamera();
        cameraState = 1;
        openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public void switchToBackCamera() {
        releaseCamera();
        cameraState = 0;
        openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * Turns the torch on or off; cameras without a torch (most front cameras) are left as they are.
     */
    public void toggleFlash() {
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        // getSupportedFlashModes returns null when the camera has no flash. Either way, lightState
        // is left unchanged.
        if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return;
        }
        lightState = lightState == 0 ? 1 : 0;
        parameters.setFlashMode(lightState == 1 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }

    public void openCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // If no camera faces the requested way, the loop finds no match and the id from the last
        // open is used, which is 0 at first.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                currentCameraId = id;
                break;
            }
        }
        mCamera = Camera.open(currentCameraId);
        mCamera.setDisplayOrientation(90);
        // A newly opened camera counts as torch off, so the next toggleFlash turns the torch on.
        lightState = 0;
        startPreview();
    }

    public void startPreview() {
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void releaseCamera() {
        // A second call, or a call before any open, does nothing.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
