/*
 * Drives a native audio muxer through a single handle, where a nonzero muxer_handle is what marks
 * it as running. Starting creates a muxer for a save path after stopping any earlier one, and the
 * pause, mixing and volume calls reach the native object only while it is running. A Java audio
 * recorder is built on the current handle with the sample format from AudioInfo. Stopping the
 * muxer tears down the recorder and mixing before it unloads the file.
 */
package org.raltelix;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;

public class LiveShowAudioMuxer
{
	private String TAG = getClass().getSimpleName();

	/**
	 * Fixed format of 2 bytes per sample and 1 channel at 44100 Hz. That gives 88200 bytes per
	 * second and 2048 bytes per frame of 1024 samples, and encoder_bitrate is handed to the native
	 * muxer at start.
	 */
	private class AudioInfo {
		private int bytepersample = 2;	//bytes per sample
		private int channels = 1;		//channels
		private int samplerate = 44100;	//sample rate
		private int bytespersecond = samplerate*bytepersample*channels;
		private int bytesperframe = bytepersample*1024*channels;
		private int encoder_bitrate = 64000;

		AudioInfo() {
		}
	}

	private AudioInfo audio_info = null;

	private LiveShowMuxerNative muxer_instance = null;
	private long muxer_handle = 0;

	private AudioRecordJni audioRecorder = null;

	public LiveShowAudioMuxer() {
		audio_info = new AudioInfo();
	}

	public boolean IsAudioMuxerRunning() {
		if (muxer_instance == null) return false;
		return muxer_handle!=0;
	}

	public boolean StartAudioMuxer(String savePath) {
		StartAudioMuxer(savePath,null);
		return true;
	}

	public boolean StartAudioMuxer(String savePath, LiveShowMuxerNative.OnMessageCallback callback) {

		// Any running muxer is shut down first, so a repeat call does not leave two handles open.
		StopAudioMuxer();

		muxer_instance = new LiveShowMuxerNative();

		String logfile = FileUtils.getDirPath(10)+"/MuxerAudio.log";
		muxer_handle = muxer_instance.GetMuxerInsantceAudio(audio_info.encoder_bitrate,logfile);

		// A zero handle means creation failed. The new instance remains, but IsAudioMuxerRunning
		// reports false, so the guarded calls do nothing.
		if(muxer_handle == 0){
			return  false;
		}
		AppLogger.info("ArogaAudioObserver","StartAudioMuxer = "+muxer_handle);

		if(callback!=null)
			muxer_instance.setOnMessageCallback(callback);

		muxer_instance.LoadMuxerFile(muxer_instance, savePath, muxer_handle);
		return true;
	}

	public long GetMuxer_handle(){
		AppLogger.info("ArogaAudioObserver","GetMuxer_handle = "+muxer_handle);
		return muxer_handle;
	}

	public void PauseAudioMuxer() {
		if(IsAudioMuxerRunning())
			muxer_instance.PauseMuxer(muxer_handle);
	}

	public void ResumeAudioMuxer() {
		if(IsAudioMuxerRunning())
			muxer_instance.ResumeMuxer(muxer_handle);
	}

	public void StopAudioMuxer() {
		if(!IsAudioMuxerRunning())
			return;
		// The recorder was built with this handle and mixing runs on it, so both are stopped
		// before the handle is unloaded and zeroed.
		stopAudioRecoder();
		StopAmix();
		muxer_instance.UnLoadMuxerFile(muxer_handle);
		muxer_handle=0;
	}


	/*---------------------------------------amix-----------------------------------------------*/
	public int StartAmix(int audioType) {

		if(!IsAudioMuxerRunning())
		{
			// Returns -20 when no muxer is running; otherwise the native result passes through
			// unchanged.
			return -20;
		}

		return muxer_instance.AMixStart(muxer_handle,audioType);
	}

	public String AMixGetError() {
		if(!IsAudioMuxerRunning())return null;
		return muxer_instance.AMixGetError(muxer_handle);
	}

	public int AMixGetStatus() {
		if(!IsAudioMuxerRunning())
			return 0;
		return muxer_instance.AMixGetStatus(muxer_handle);
	}

	public void pauseAmix(boolean isPause) {
		if(!IsAudioMuxerRunning())
			return;
		muxer_instance.AMixPause(muxer_handle,isPause);
	}

	public boolean StopAmix() {
		if(!IsAudioMuxerRunning())
			return false;

		return muxer_instance.AMixStop(muxer_handle);
	}

	public void SetRecordVolume(float levelf){
		if(!IsAudioMuxerRunning())
			return;

		muxer_instance.AMixSetRecordVolume(muxer_handle,levelf);
	}




	/*---------------------------------------audio record-----------------------------------------------*/

	public boolean startAudioRecoder() {

		if(audioRecorder!=null)
			return false;

		// Takes whatever handle is current, so StartAudioMuxer has to succeed first. A call made
		// while a recorder exists returns false and leaves that recorder in place.
		audioRecorder = new AudioRecordJni(muxer_handle,
				audio_info.samplerate,
				audio_info.bytepersample,
				audio_info.channels,
				audio_info.bytesperframe);
		audioRecorder.start();
		AppLogger.info(TAG, "StartLiveShow audioRecorder.start() complete");
		return true;
	}

	public void stopAudioRecoder() {
		if (audioRecorder != null) {
			audioRecorder.stop();
			audioRecorder.release();
			// Cleared so that a later startAudioRecoder can build a fresh recorder.
			audioRecorder = null;
		}
	}
	public void pauseAudioRecoder(){
		if (audioRecorder != null)
			audioRecorder.pause();
	}
	public void resumeAudioRecoder(){
		// Resuming calls start on the same recorder, and does nothing when there is none.
		if (audioRecorder != null)
			audioRecorder.start();
	}

}
