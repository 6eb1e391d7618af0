/*
 * Drives the camera side of a push. It opens the camera through CameraManager, wires the preview
 * texture into the GL view, sizes the encoder and then hands the open camera and the view to the
 * RtmpPublisher. start and stop are synchronized and guarded by the recording flag, so repeated
 * calls do nothing; live records that the view's listeners are already installed. Errors from
 * opening, previewing or encoding reach the PublishErrorListener as text. A preview view must be
 * set before start, and setFilterModel acts only after start has run once on that view.
 */
package com.letv.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.le.camera.view.CameraGLView;
import com.le.camera.view.SurfaceCreatedListener;
import com.le.encoder.EncoderListener;
import com.le.encoder.MovieEncoderBase;
import com.le.filter.gles.FilterType;
import com.le.share.streaming.rtmp.RtmpPublisher;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.callback.ISurfaceCreatedListener;
import com.letv.recorder.controller.CameraSurfaceView;
import com.letv.recorder.controller.PublishErrorListener;
import com.letv.recorder.util.LeLog;

/**
 * 视频采集: the camera (CameraManager) previews into the GL view, which filters the picture and
 * records it into the stream of the RtmpPublisher it is prepared for.
 */
@SuppressWarnings("deprecation")
public final class VideoRecorder {
	private final Context context;
	private final CameraParams cameraParams;
	private final RtmpPublisher publisher;
	private final CameraManager cameraManager = CameraManager.getInstance();
	private CameraGLView previewView;
	private ISurfaceCreatedListener surfaceCreatedListener;
	private PublishErrorListener errorListener;
	private Camera camera;
	/**
	 * True once startLive and the listeners have been set up on the current previewView.
	 */
	private boolean live = false;
	/**
	 * True from a successful start until the next stop; start and stop both check it first.
	 */
	private boolean recording = false;

	public VideoRecorder(Context context, CameraParams cameraParams, RtmpPublisher publisher) {
		this.context = context;
		this.cameraParams = cameraParams;
		this.publisher = publisher;
	}

	public void setPreviewView(CameraGLView view) {
		previewView = view;
		// A new view has none of the listeners yet, so clearing live makes the next start install
		// them.
		live = false;
	}

	public void setSurfaceView(CameraSurfaceView view) {
		cameraManager.setPreviewContainer(view);
	}

	/**
	 * 打开摄像头并开始预览; the stream is prepared with the camera and the GL view.
	 */
	public synchronized boolean start() {
		// Already running: success is reported without reopening the camera.
		if (recording) {
			return true;
		}
		if (previewView == null) {
			LeLog.w("没有绑定预览视图");
			return false;
		}
		camera = cameraManager.open(context, cameraParams, false);
		if (camera == null) {
			onError("无法打开摄像头");
			return false;
		}
		// Done once per view; the listeners outlive stop, so a restart only reopens the camera and
		// the preview.
		if (!live) {
			previewView.startLive(context.getCacheDir().getPath());
			previewView.setSurfaceCreatedListener(new SurfaceCreatedListener() {
				@Override
				public void onGLSurfaceCreated(SurfaceTexture surfaceTexture) {
					// The camera previews into the view's texture, which draws each frame.
					cameraManager.setPreviewTexture(surfaceTexture);
					surfaceTexture.setOnFrameAvailableListener(previewView);
					cameraManager.startPreview();
					// The outside listener hears of the surface only after startPreview was called
					// on the camera.
					if (surfaceCreatedListener != null) {
						surfaceCreatedListener.onSurfaceCreated();
					}
				}
			});
			previewView.setEncoderListener(new EncoderListener() {
				@Override
				public void onEncoderEvent(int event) {
					if (event == MovieEncoderBase.EVENT_ERROR) {
						onError("视频编码失败");
					}
				}
			});
			live = true;
		}
		// A size of zero or less in CameraParams falls back to the camera's preview size; for
		// example, width 0 with a 1280x720 preview gives a 1280x720 profile.
		int width = cameraParams.getWidth() > 0 ? cameraParams.getWidth() : cameraManager.getPreviewWidth();
		int height = cameraParams.getHeight() > 0 ? cameraParams.getHeight() : cameraManager.getPreviewHeight();
		previewView.setProfileSize(width, height);
		previewView.setPreviewSize(cameraManager.getPreviewWidth(), cameraManager.getPreviewHeight());
		// The bitrate is applied only when it is positive; otherwise the view keeps its own
		// setting.
		if (cameraParams.getVideoBitrate() > 0) {
			previewView.setBitrate(cameraParams.getVideoBitrate());
		}
		// On failure the camera opened above is released so that a later start can open it again,
		// and recording stays false.
		try {
			previewView.startPreview(camera);
		} catch (Exception e) {
			LeLog.e("预览启动失败", e);
			cameraManager.releaseCamera();
			onError("预览启动失败");
			return false;
		}
		previewView.startRendering();
		// The stream's rotation keeps the back camera's mounting angle and mirrors the front
		// one's; a front camera at 270 gives (360 - 270) % 360 = 90, and the modulo keeps 0 at 0
		// instead of 360.
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraParams.getCameraId(), info);
		int orientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
				? (360 - info.orientation) % 360 : info.orientation;
		publisher.prepare(context, camera, previewView, orientation);
		// Set only after every step has succeeded, so any early return leaves the recorder
		// stopped.
		recording = true;
		return true;
	}

	public synchronized void stop() {
		if (!recording) {
			return;
		}
		// Cleared before the teardown, so a second stop returns at once.
		recording = false;
		previewView.stopPreview();
		cameraManager.releaseCamera();
		camera = null;
	}

	/**
	 * pause and resume only touch the view, so a view must have been set.
	 */
	public void pause() {
		previewView.setPaused(true);
	}

	public void resume() {
		previewView.setPaused(false);
	}

	/**
	 * Only stops; the view and its listeners stay in place, so start can run again.
	 */
	public void release() {
		stop();
	}

	public synchronized boolean isRecording() {
		return recording;
	}

	/**
	 * Null before start and after stop.
	 */
	public Camera getCamera() {
		return camera;
	}

	public CameraParams getCameraParams() {
		return cameraParams;
	}

	/**
	 * 切换摄像头: reopens the preview on the other camera when it runs.
	 */
	public synchronized boolean switchCamera(int cameraId) {
		if (cameraId == cameraParams.getCameraId()) {
			return true;
		}
		// Restarts only if it was running; a stopped recorder simply keeps the new id for its next
		// start. If the restart fails, the new id stays set and false is returned.
		boolean wasRecording = recording;
		stop();
		cameraParams.setCameraId(cameraId);
		return !wasRecording || start();
	}

	public int setFlashFlag(boolean flash) {
		return cameraManager.setTorch(flash);
	}

	public boolean setZoom(int zoom) {
		return cameraManager.setZoom(zoom);
	}

	public int getZoom() {
		return cameraManager.getZoom();
	}

	public int getMaxZoom() {
		return cameraManager.getMaxZoom();
	}

	public boolean handleTouchEvent(MotionEvent event) {
		return cameraManager.onTouchFocus(event);
	}

	public void setFocusView(View view) {
		cameraManager.setFocusIndicator(view);
	}

	/**
	 * 设置滤镜: the index of a FilterType (0 原图); needs the running preview.
	 */
	public void setFilterModel(int filterModel) {
		// Indexes out of range, and calls made before the first start on a view, are ignored
		// without notice; 0 selects the first FilterType.
		if (live && filterModel >= 0 && filterModel < FilterType.values().length) {
			previewView.setFilterType(FilterType.values()[filterModel]);
		}
	}

	/**
	 * 前置摄像头镜像: only the front camera's picture is mirrored.
	 */
	public boolean enableFrontCameraMirror(boolean mirror) {
		if (previewView == null || !cameraManager.isFrontFacing()) {
			LeLog.w("不支持前置摄像头镜像");
			return false;
		}
		// The mirror is not stored when refused above, so it must be asked for again after
		// switching to the front camera.
		previewView.setFlipHorizontal(mirror);
		return true;
	}

	public ISurfaceCreatedListener getSurfaceCreatedListener() {
		return surfaceCreatedListener;
	}

	public void setSurfaceCreatedListener(ISurfaceCreatedListener listener) {
		surfaceCreatedListener = listener;
	}

	public void setErrorListener(PublishErrorListener listener) {
		errorListener = listener;
	}

	/**
	 * Called from start and from the encoder listener; the message is dropped when no listener is
	 * set.
	 */
	private void onError(String msg) {
		if (errorListener != null) {
			errorListener.onError(msg);
		}
	}
}
