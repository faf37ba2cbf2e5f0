/*
 * Declares a live-show recorder that adds camera preview, stream pushing to a URL, audio mixing,
 * resolution changes, flash, mirroring and camera switching to the beauty setters it inherits.
 * Nested interfaces hold integer code constants and two callback types: one for resolution changes
 * and one for the sent frame rate.
 */
package org.raltelix;

import android.content.Context;
import android.view.SurfaceView;

import cn.zenrevik.show.mod.capture.FrameListener;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

public interface ILiveShowMediaRecorder extends IBeautyParameters{
	/**
	 * Video_NONE is -1 and the sized codes run from 1 to 3, so no code is 0.
	 */
	public static interface VideoResolution{
		int Video_NONE = -1;
		int Video_360p = 1;
		int Video_720p = 2;
		int Video_1080p = 3;
	}
	/**
	 * These work out to 1,024,000, 1,331,200 and 2,560,000; the 360p value multiplies by 1000,
	 * while the others multiply by 1024.
	 */
	public static interface VideoBitrate{
		int Video_Bitrate_360p = 1024 * 1000;
		int Video_Bitrate_720p = 1300 * 1024;
		int Video_Bitrate_1080p = 2500 * 1024;
	}
	/**
	 * Four distinct codes, of which only RESULT_Fail is negative.
	 */
	public static interface ResultSetResolution{
		int RESULT_Fail = -1;
		int RESULT_OK = 1;
		int RESULT_CameraChanging = 2;
		int RESULT_Resolution_Discard = 3;
	}
	
	public int GetCameraCount();
	public void Setview(Context ctx, SurfaceView previewview, boolean cameraFront);
	public boolean StartPreview();
	public void RecoverView();
	public boolean IsUsingFrontCamera();
	public void setCallBack(ILiveShowCallBack callback);
    public int StartLiveShow(String pushUrl, LiveShowMuxerNative.OnMessageCallback callback);
	public void PauseLiveShow();
	public void ResumeLiveShow(boolean bResume);
	public boolean ResetLiveShow(String pushUrl, LiveShowMuxerNative.OnMessageCallback callback);
	public void StopLiveStream();
	public boolean StopRalteLix(boolean bclosepreviewtooks);
	/**
	 * Six distinct codes, numbered 1 through 6.
	 */
	public interface StartLiveShowResult{
		int LIVING = 1;
		int Preview_FAIL = 2;
		int muxer_handle_init_fail = 3;
		int LoadMuxerFile_fail = 4;
		int SUCCESS = 5;
		int getPreviewSize_fail = 6;
	}
	/**
	 * Output size, bitrate and frame rate are passed as plain ints, the same type as the
	 * VideoBitrate constants.
	 */
	public void SetOutPutInfo(int outWidth, int outHeight, int outVideoBitrate, int outFrameRate);
	public void SetReconnectUrl(String newurl);
	public String AMixGetError();
	public void AMixSetMusicVolume(float fMusicVolume);
	public void AMixSetRecordVolume(float fRecordVolume);
	public int AMixStart(int channel);
	public void AMixPause(boolean bPause);
	public boolean AMixStop();
	
	public void activityPause();
	public void activityResume();
	public boolean GetProperPreviewSize();
	//resolution is a VideoResolution value
	public int setVideoResolution(int resolution, boolean bRestart);
	public int getVideoResolution();
	public boolean isChangingPreviewSize();
	public void setChangingPreviewSize(boolean flag);
	public void enableAudioEcho(boolean bEnable);
	public void setOnResolutionChangeListener(OnResolutionChangeListener listener);
	public interface OnResolutionChangeListener{
		void onResolutionChange(int resolution);
	}
	
	int[] TakePicture();
	
	public void startJoinSdkCommunication(FrameListener mInterface);
	
	/**
	 * Takes a client type from the Zego SDK; stopZegoCommunication is the matching stop call.
	 */
	public void startZegoCommunication(ZegoVideoCaptureDevice.Client videoCaptureClient);
	public void stopZegoCommunication();
	public void setFlashMode(boolean flashOn);
	public void setMirror(boolean setMirror);
	public void SwitchCamera();
	/**
	 * Reports the sent frame rate as a float; an instance is registered through setCallBack.
	 */
	public interface ILiveShowCallBack{
		void FrameRateCallBack(float fSendFrameRate);
	};
    
}
