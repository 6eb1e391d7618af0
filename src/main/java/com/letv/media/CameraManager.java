/*
 * Opens one Android camera, orients and sizes its preview, and drives zoom, torch and tap-to-focus
 * for it. open stores the CameraParams and rotation flag, opens the camera, sets the display
 * orientation and picks the preview size; setPreviewTexture must come before startPreview, and
 * stopPreview or releaseCamera give the camera back. onTouchFocus maps a touch in the preview
 * container to focus and metering areas, starts auto-focus with AutoFocusListener and can animate
 * the focus indicator, which FocusAnimationListener places and hides. Callers share the one
 * instance from getInstance, so all this state is shared too.
 */
package com.letv.media;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.camera.compat.device.CameraCompat;
import com.camera.compat.device.CameraFeatureInspector;
import com.camera.compat.device.CameraHolder;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.statistics.StatisticsReporter;
import com.letv.recorder.util.LeLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class CameraManager {
	
	
	private static CameraManager instance = null;
	/**
	 * Null until open succeeds, and null again after releaseCamera.
	 */
	private Camera camera;
	/**
	 * Preview size chosen by configurePreviewSize; 0 until open has run it.
	 */
	private int previewWidth;
	private int previewHeight;
	private SurfaceTexture surfaceTexture;
	/**
	 * When true, open takes 90 degrees off the back camera's angle and adds 90 to the front
	 * camera's sum before negating it.
	 */
	private boolean rotated90 = false;//保持横屏状态采集保持使用的角度
	/**
	 * True only between a successful startPreview and the next stop, release or failure.
	 */
	private boolean previewing = false;
	/**
	 * Also mirrors the focus matrix horizontally and blocks the torch.
	 */
	private boolean frontFacing = false;// 前置摄像头,预览为镜像
	/**
	 * Passed to setDisplayOrientation and kept in 0..359 by the modulo; onTouchFocus reuses it to
	 * rotate the focus matrix.
	 */
	private int displayOrientation = 0;// 预览旋转角度

	/**
	 * Rebuilt on each onTouchFocus and read by calculateFocusRect, so calculateFocusRect needs a
	 * touch to have built it first.
	 */
	private Matrix focusMatrix;// 对焦矩阵
	/**
	 * Package-visible so FocusAnimationListener can move, show and hide it.
	 */
	View focusIndicator = null;// 对焦View
	/**
	 * Its size scales touches into focus space and bounds the indicator, so it must be set before
	 * a touch.
	 */
	View previewContainer = null; // 预览容器
	/**
	 * When true, each touch also sets a metering area at the focus point.
	 */
	private boolean meteringEnabled = true;
	/**
	 * Side of the square focus area in camera coordinates, where the preview spans -1000..1000 on
	 * each axis.
	 */
	private int focusAreaSize = 200;
	/**
	 * Kept so a new touch can cancel an indicator animation that is still running.
	 */
	private AnimatorSet focusAnimator;
	/**
	 * Set by open; configurePreviewSize, setTorch and onTouchFocus read it, so open must come
	 * first.
	 */
	private CameraParams cameraParams;//摄像头参数
	
	/**
	 * Creates the shared instance on the first call; later calls return the same object.
	 */
	public static CameraManager getInstance() {
		if(instance==null){
			instance = new CameraManager();
		}
		return instance;
	}
	
	/**
	 * Handed to every camera.autoFocus call made by onTouchFocus.
	 */
	private Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);
	
	/**
	 * 配置摄像头显示尺寸
	 */
	private final void configurePreviewSize(Camera.Parameters parameters) {

		// Picks the smallest supported size that covers the request in both dimensions, or else
		// the largest supported size, and writes it into parameters only; open applies it. For
		// example, a 1280x720 request with 1920x1080, 1280x720 and 640x480 supported keeps the
		// first two and picks 1280x720.
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		previewWidth = 0;
		previewHeight = 0;
		int minWidth;
		int minHeight;
		// The larger requested side becomes the minimum width and the smaller the minimum height,
		// so a portrait request of 720x1280 is checked as 1280x720.
		if (cameraParams.getWidth() > cameraParams.getHeight()) {
			minWidth = cameraParams.getWidth();
		} else {
			minWidth = cameraParams.getHeight();
		}

		if (cameraParams.getWidth() < cameraParams.getHeight()) {
			minHeight = cameraParams.getWidth();
		} else {
			minHeight = cameraParams.getHeight();
		}

		//当视频宽高默认为0时，设置视频最小大小
		if (minWidth == 0 || minHeight == 0) {
			minWidth = 640;
			minHeight = 368;
		}

		//遍历摄像头支持的尺寸，将大于等于视频尺寸的摄像头尺寸放入list
		List<Camera.Size> list = new ArrayList<Camera.Size>();
		for (Camera.Size size : sizes) {
			if (size.width >= minWidth && size.height >= minHeight) {
				list.add(size);
			}
		}

		if (list.size() > 0) {
			//如果存在高于视频尺寸的摄像头尺寸，筛选可用的图像宽高
			previewWidth = list.get(0).width;
			previewHeight = list.get(0).height;

			// The candidate with the smallest area wins, whatever the list order.
			for (Camera.Size size : list) {
				if (size.width * size.height < previewWidth * previewHeight) {
					previewWidth = size.width;
					previewHeight = size.height;
				}
			}
		} else {
			// For example, a 3840x2160 request on a camera whose largest size is 1920x1080 leaves
			// the list empty, logs this error and picks 1920x1080 by area.
			LeLog.e("请注意，你选择的视频分辨率高于摄像头所支持的最大分辨率。对于有些手机会导致崩溃现象发生,视频分辨率：" + cameraParams.getWidth() + "*" + cameraParams.getHeight(), null);
			// 没有合适的,只能取支持的里面的最大的
			previewWidth = sizes.get(0).width;
			previewHeight = sizes.get(0).height;
			for (Camera.Size size : sizes) {
				if (size.width * size.height > previewWidth * previewHeight) {
					previewWidth = size.width;
					previewHeight = size.height;
				}
			}
		}

		//设置摄像头显示大小
		LeLog.d("设置给Camera的尺寸,width:" + previewWidth + ",height:" + previewHeight);
		parameters.setPreviewSize(previewWidth, previewHeight);
	}

	/**
	 * Builds a square of focusAreaSize around a point in -1000..1000 view space, then maps it into
	 * camera space. A touch at the container center gives x = y = 0 and a square of -100..100
	 * before mapping.
	 */
	private final Rect calculateFocusRect(float x, float y) {
		// Equals focusAreaSize, 200, as an int.
		int size = Float.valueOf(focusAreaSize * 1f).intValue();
		// Start edges are clamped to -1000..1000, and end edges are clamped again after adding
		// size. For example, x = 950 gives 850..1000.
		int left = clampFocusStart((int) x - (size / 2));
		int top = clampFocusStart((int) y - (size / 2));

		RectF rectF = new RectF(left, top, clampFocusEnd(left + size), clampFocusEnd(top + size));
		// focusMatrix turns the view's point into the camera's: it undoes the display rotation
		// and the front camera's mirror.
		focusMatrix.mapRect(rectF);

		// Edges are rounded to the nearest integer after the float matrix mapping.
		Rect rect = new Rect();
		rect.left = Math.round(rectF.left);
		rect.top = Math.round(rectF.top);
		rect.right = Math.round(rectF.right);
		rect.bottom = Math.round(rectF.bottom);
		return rect;
	}

	/**
	 * Limits an edge to the -1000..1000 range that Camera.Area uses.
	 */
	private static int clampFocusEnd(int edge) {
		if (edge > 1000)
			return 1000;

		if (edge < -1000)
			return -1000;

		return edge;
	}

	/**
	 * Same limits as clampFocusEnd, applied to the left and top edges before the size is added.
	 */
	private static int clampFocusStart(int edge) {
		if (edge > 1000)
			return 1000;

		if (edge < -1000)
			return -1000;

		return edge;
	}
	
	/**
	 * Returns null instead of throwing when parameters cannot be read, including when no camera is
	 * open, so zoom calls then report failure or 0.
	 */
	private Camera.Parameters getParametersSafe() {
		try {
			return camera.getParameters();
		} catch (final Exception exception) {
			LeLog.e("Failed Camera Open ,无法获取getParameters", exception);
		}

		return null;
	}

	/**
	 * 设置手电筒
	 * 
	 * @param active
	 * @return
	 */
	public int setTorch(boolean active) {
		// Returns 1 only when a flash mode was applied; 0 with no camera or CameraParams, on the
		// front camera, when the device lists no flash modes, or when setParameters throws.
		if (camera == null) {
			return 0;
		}

		Camera.Parameters params = camera.getParameters();
		if (cameraParams == null) {
			return 0;
		}
		List<String> flashModes = params.getSupportedFlashModes();

		if (cameraParams != null && !frontFacing && flashModes != null) {
			if (active) {
				if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				}
			} else {
				if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
			}
			// If the requested mode is unsupported, cameraParams keeps its previous flash mode and
			// that mode is applied again.
			try {
			params.setFlashMode(cameraParams.getFlashMode());
			camera.setParameters(params);
			return 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public Camera open(Context contexr, CameraParams cameraParams, boolean rotated90) {
		// Both are stored before opening, so sizing and orientation use this request.
		this.rotated90 = rotated90;
		this.cameraParams = cameraParams;

		// Opening goes through CameraHolder, CameraFeatureInspector and
		// CameraCompat.prepareCamera; any exception is logged and a log upload is requested.
		try {
			CameraCompat cameraCompat = CameraCompat.getInstance();
			Camera camera = CameraHolder.getInstance().openCamera(this.cameraParams.getCameraId());
			if (camera != null) {
				CameraFeatureInspector.getInstance().inspect(contexr, camera.getParameters(), this.cameraParams.getCameraId());
			}
			this.camera = cameraCompat.prepareCamera(contexr, camera, this.cameraParams.getCameraId());
		} catch (Exception e) {
		    LeLog.e("无法获取摄像头对象", e);
		    StatisticsReporter.uploadLogIfEnabled();
		}

		if (this.camera != null) {
			Camera.Parameters params = this.camera.getParameters();
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(this.cameraParams.getCameraId(), info);

			int oritentationAngle = 0;
			if (this.rotated90) {
				oritentationAngle = 90;
			}

			frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
			if (frontFacing) {
				// Front camera: the sum is negated to undo the mirror. For example, sensor
				// orientation 270 gives 90, or 0 when rotated90 adds 90.
				displayOrientation = (360 - (info.orientation + oritentationAngle) % 360) % 360;
			} else {
				// Back camera: for example, sensor orientation 90 gives 90, or 0 when rotated90
				// takes 90 off.
				displayOrientation = (info.orientation - oritentationAngle + 360) % 360;
			}
			this.camera.setDisplayOrientation(displayOrientation);
			// The preview size is set on the same parameters object and applied with it by the
			// next setParameters.
			configurePreviewSize(params);
			this.camera.setParameters(params);
		}

		// Can be null when the camera could not be opened.
		return this.camera;
	}
	
	public void setPreviewTexture(SurfaceTexture surfaceTexture) {
		// Only stores the texture; startPreview attaches it, so this must be called first.
		if(surfaceTexture == null){
			throw new RuntimeException("传给Camera的View为空");
		}
		this.surfaceTexture = surfaceTexture;
	}
	
	
	/**
	 * 设置对焦View的容器
	 * @param previewContainer
	 */
	public void setPreviewContainer(View previewContainer) {
		this.previewContainer = previewContainer;
	}
	
	/**
	 * 设置缩放倍数
	 * @param scale
	 * @return
	 */
	public boolean setZoom(int scale) {
		// Accepts only 0 through getMaxZoom. With a maximum of 30, 30 is applied and true
		// returned, while 31 or -1 only log a warning and return false.
		String errorMessage;
		Camera.Parameters cameraParameters = getParametersSafe();

		if (cameraParameters != null && cameraParameters.isZoomSupported()) {
			int zoomMax = cameraParameters.getMaxZoom();

			if (scale > zoomMax) {
				errorMessage = "failed setZoom:set zoom > camera max zoom";
			} else {
				if (scale >= 0) {
					LeLog.d("success 设置ZOOM，setZoom:" + scale + ",MAX zoom:" + zoomMax);
					cameraParameters.setZoom(scale);
					// A camera is open here, since getParametersSafe returned parameters.
					camera.setParameters(cameraParameters);

					return true;
				}

				errorMessage = "failed setZoom:set zoom > 0";
			}
		} else {
			errorMessage = "failed setZoom:Camera 不支持zoom功能";
		}
		LeLog.w(errorMessage);
		return false;
	}
	
	/**
	 * 点击对焦
	 * @param event
	 * @return
	 */
	public boolean onTouchFocus(MotionEvent event) {
		// Returns false only when focus-on-touch is off in CameraParams; with it on, true is
		// returned even when no camera is open. Needs open and setPreviewContainer first.
		if (cameraParams.isFocusOnTouch()) {
			// Built in display order, mirror then rotate, then inverted in place so it runs the
			// other way; rebuilt each touch so it follows the current camera.
			focusMatrix = new Matrix();
			focusMatrix.setScale(frontFacing ? -1 : 1, 1);
			focusMatrix.postRotate(displayOrientation);
			focusMatrix.invert(focusMatrix);
			if (camera != null) {
				LeLog.d("focusOnTouch 点击对焦");
				float x = event.getX();
				float y = event.getY();

				// Maps the touch into -1000..1000. For example, x = 810 in a 1080-wide container
				// gives 0.75 * 2000 - 1000 = 500.
				float focusX = x / previewContainer.getWidth() * 2000 - 1000;
				float focusY = y / previewContainer.getHeight() * 2000 - 1000;

				Rect focusRect = calculateFocusRect(focusX, focusY);
				// Computed from the same point, so it equals the focus rectangle.
				Rect meteringRect = calculateFocusRect(focusX, focusY);

				Camera.Parameters params = camera.getParameters();
				// Focus mode and area are set only when the device supports focus areas; the focus
				// weight is 600 and the metering weight 400.
				if (params.getMaxNumFocusAreas() > 0) {
					params.setFocusMode("auto");
					List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
					focusAreas.add(new Camera.Area(focusRect, 600));
					params.setFocusAreas(focusAreas);
				}

				if (meteringEnabled) {
					if (params.getMaxNumMeteringAreas() > 0) {
						List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
						meteringAreas.add(new Camera.Area(meteringRect, 400));
						params.setMeteringAreas(meteringAreas);
					}
				}

				// All changes go in one setParameters call before autoFocus starts, so focusing
				// uses the new areas.
				camera.setParameters(params);
				camera.autoFocus(autoFocusCallback);

				if (focusIndicator != null && cameraParams.isFocusOnAnimation()) {

					// A running animation is cancelled before a new set is built, so only one set
					// drives the indicator.
					if (focusAnimator != null && focusAnimator.isRunning()) {
						focusAnimator.cancel();
					}

					// Scale and fade-in run together for 500 ms, alpha then holds at 1 for 1000
					// ms, then fades out in 100 ms: 1600 ms per tap.
					ObjectAnimator animScaleX = ObjectAnimator.ofFloat(focusIndicator, "scaleX", 1.5f, 1.0f);
					animScaleX.setDuration(500);
					ObjectAnimator animScaleY = ObjectAnimator.ofFloat(focusIndicator, "scaleY", 1.5f, 1.0f);
					animScaleY.setDuration(500);
					ObjectAnimator animFadeIn = ObjectAnimator.ofFloat(focusIndicator, "alpha", 0.0f, 1.0f);
					animFadeIn.setDuration(500);
					ObjectAnimator pause = ObjectAnimator.ofFloat(focusIndicator, "alpha", 1.0f, 1.0f);
					pause.setDuration(1000);
					ObjectAnimator animFadeOut = ObjectAnimator.ofFloat(focusIndicator, "alpha", 1.0f, 0.0f);
					animFadeOut.setDuration(100);

					focusAnimator = new AnimatorSet();
					// The listener places the indicator at the raw touch point when the set starts
					// and hides it at the end.
					focusAnimator.addListener(new FocusAnimationListener(this, x, y));

					// Play 方法返回一个 Builder 实例，通过该实例可以指定动画的执行顺序。
					// 1、with(), 与指定动画同时执行；
					// 2、after(), 在指定动画在之后执行；
					// 3、before(), 在指定动画在之前执行；
					// 4、after(long delay), 在延迟指定时间之后执行；
					focusAnimator.setInterpolator(new LinearInterpolator());
					focusAnimator.play(animScaleX).with(animScaleY);
					focusAnimator.play(animScaleY).with(animFadeIn);
					focusAnimator.play(pause).after(animFadeIn);
					focusAnimator.play(animFadeOut).after(pause);
					focusAnimator.start();
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * Releases the camera whether or not it is previewing.
	 */
	public void stopPreview() {
		// previewing is cleared here even when releaseCamera finds no camera.
		if (previewing || camera != null) {
			previewing = false;
			releaseCamera();
		}
	}


	/**
	 * 设置对焦View
	 * 
	 * @param indicator
	 */
	public void setFocusIndicator(View indicator) {
		// The indicator starts hidden; FocusAnimationListener shows it only while a focus
		// animation runs.
		focusIndicator = indicator;
		focusIndicator.setVisibility(View.GONE);
	}

	/**
	 * 开始预览
	 * 
	 * @return
	 */
	public boolean startPreview() {
		// Returns previewing: true only when a camera exists and both attaching the texture and
		// starting the preview succeed.
		if (camera != null) {
			try {
				// A texture failure is logged and the preview is not started.
				try {
					camera.setPreviewTexture(surfaceTexture);
				} catch (IOException e) {
					LeLog.e("设置摄像头预览View失败", e);
					StatisticsReporter.uploadLogIfEnabled();
					previewing = false;
					return false;
				}
				// Other failures, such as startPreview throwing, are logged, reported for upload,
				// and leave previewing false.
				camera.startPreview();
				previewing = true;
			} catch (Exception e) {
				previewing = false;
				LeLog.e("打开摄像头失败", e);
				e.printStackTrace();
				StatisticsReporter.uploadLogIfEnabled();
			}
		} else {
			LeLog.d("没有获取到摄像头");
			previewing = false;
		}
		return previewing;
	}

	/**
	 * 关闭摄像头
	 */
	public void releaseCamera() {
		if (camera != null) {
			// Lock, detach any preview callback, then release through CameraHolder; setting camera
			// to null afterwards makes repeat calls no-ops.
			camera.lock();
			camera.setPreviewCallback(null);
			CameraHolder.getInstance().releaseCamera();//摄像头支持兼容代码
			LeLog.d("关闭摄像头");
			previewing = false;
			camera = null;
		}
	}
	
	/**
	 * 获取当前变焦
	 * @return
	 */
	public int getZoom() {
		// Reports 0 both when zoom is unsupported and when no parameters can be read.
		Camera.Parameters cameraParameters = getParametersSafe();

		if (cameraParameters != null && cameraParameters.isZoomSupported()) {
			return cameraParameters.getZoom();
		}
		return 0;
	}
	
	/**
	 * 获取最大变焦
	 * @return
	 */
	public int getMaxZoom() {
		// Same fallbacks as getZoom: 0 without readable parameters or zoom support.
		Camera.Parameters cameraParameters = getParametersSafe();

		if (cameraParameters != null && cameraParameters.isZoomSupported()) {
			return cameraParameters.getMaxZoom();
		}
		return 0;
	}
	
	public boolean isPreviewing() {
		return previewing;
	}

	public boolean isFrontFacing() {
		return frontFacing;
	}
	
	public  int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }
}
