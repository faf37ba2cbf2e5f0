/*
 * Implements ILiveShowMediaRecorder with no behaviour: every void method has an empty body, and
 * every other method returns a fixed value without reading its arguments. Callers get -1 from
 * StartLiveShow, false from each boolean method, 0 from the other int methods, an empty array from
 * TakePicture and null from AMixGetError. No state is kept, so calls may come in any order and
 * setters never change what later getters return.
 */
package org.raltelix;

import android.content.Context;
import android.view.SurfaceView;

import cn.zenrevik.show.mod.capture.FrameListener;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

public class LiveShowMediaRecorderImpl implements ILiveShowMediaRecorder {
    /**
     * 开始直播
     *
     * @param url 目标地址
     * @return
     */
    @Override
    public int StartLiveShow(String url, LiveShowMuxerNative.OnMessageCallback mRecorderListener) {
        // Always -1, whatever url and listener are passed, and the listener is never called.
        return -1;
    }

    /**
     * 重置视频输出位置
     *
     * @param url
     * @return
     */
    @Override
    public boolean ResetLiveShow(String url, LiveShowMuxerNative.OnMessageCallback mRecorderListener) {
        // Returns false and keeps no url.
        return false;
    }

    /**
     * 停止直播
     *
     * @param isRecoderSave
     */
    @Override
    public boolean StopRalteLix(boolean isRecoderSave) {
        // Returns false whether or not isRecoderSave is set.
        return false;
    }

    /**
     * 启动预览
     *
     * @return
     */
    @Override
    public boolean StartPreview() {
        // Returns false without starting any preview.
        return false;
    }

    /**
     * 暂停
     */
    @Override
    public void PauseLiveShow() {

    }

    /**
     * 继续直播
     *
     * @param restart
     */
    @Override
    public void ResumeLiveShow(boolean restart) {

    }

    /**
     * 停止推流但不停止预览
     */
    @Override
    public void StopLiveStream() {

    }

    /**
     * isEnable is ignored.
     */
    @Override
    public void setMirror(boolean isEnable) {

    }

    /**
     * 获取设备支持的摄像头个数
     *
     * @return
     */
    @Override
    public int GetCameraCount() {
        // Reports zero cameras on every device.
        return 0;
    }

    /**
     * 重新设置摄像头
     */
    @Override
    public void SwitchCamera() {

    }

    /**
     * 获取摄像头是否正在使用前置摄像头
     *
     * @return
     */
    @Override
    public boolean IsUsingFrontCamera() {
        // Always false, whatever camera state the caller expects.
        return false;
    }

    @Override
    public int setVideoResolution(int videoResolution, boolean supportQuality) {
        // Returns 0 for any resolution and quality flag. Nothing is stored, so getVideoResolution
        // stays 0.
        return 0;
    }

    /**
     * 设置分辨率监听
     */
    @Override
    public void setOnResolutionChangeListener(OnResolutionChangeListener onResolutionChangeListener) {

    }

    @Override
    public int getVideoResolution() {
        // 0 on every call, whatever setVideoResolution was given.
        return 0;
    }

    @Override
    public void setChangingPreviewSize(boolean isChangingPreviewSize) {

    }

    @Override
    public boolean isChangingPreviewSize() {
        // Always false, since setChangingPreviewSize keeps nothing.
        return false;
    }

    @Override
    public boolean GetProperPreviewSize() {
        // Returns false.
        return false;
    }

    /**
     * 硬编输出数据
     */
    @Override
    public void SetOutPutInfo(int bitRate, int outputWidth, int outputHeight, int fps) {

    }

    /**
     * 设置断网重连的URL
     *
     * @param reconnectUrl
     */
    @Override
    public void SetReconnectUrl(String reconnectUrl) {

    }

    /**
     * The callback is dropped and never receives events from this class.
     */
    @Override
    public void setCallBack(ILiveShowCallBack callBack) {

    }

    /**
     * 显示画面
     *
     * @param surfaceView
     */
    @Override
    public void Setview(Context context,SurfaceView surfaceView, boolean isFront) {

    }

    /**
     * 显示画面
     */
    @Override
    public void RecoverView() {

    }

    /**
     * 设置闪光灯模式
     */
    @Override
    public void setFlashMode(boolean isOpen) {

    }

    /**
     * 截屏
     *
     * @return
     */
    @Override
    public int[] TakePicture() {
        // Returns a new empty array on each call, so callers get length 0 rather than null.
        return new int[0];
    }

    /**
     * 开启耳返
     */
    @Override
    public void enableAudioEcho(boolean isEnable) {

    }

    /**
     * 美颜调节
     */
    @Override
    public void setBeautyLevel(float level) {

    }

    /**
     * 设置美颜
     *
     * @param bright
     * @param smooth
     * @param strengths
     */
    @Override
    public void setBeautyLevel(float bright, float smooth, float strengths) {

    }

    @Override
    public void setBrightenLevel(float level) {

    }

    @Override
    public void setSmoothLevel(float level) {

    }

    @Override
    public void setToningLevel(float level) {

    }

    @Override
    public void setFaceRatioLevel(float level) {

    }

    @Override
    public void setIntensityNoseLevel(float level) {

    }

    @Override
    public void setEyeRatioLevel(float level) {

    }

    @Override
    public void setRedLevel(float level) {

    }

    @Override
    public void setEyeBrightLevel(float level) {

    }

    @Override
    public void setToothWhitenLevel(float level) {

    }

    @Override
    public void setIntensityChinLevel(float level){

    }

    @Override
    public void setIntensityForeheadlevel(float level){

    }

    @Override
    public void setIntensityMouthLevel(float level){

    }

    @Override
    public void setFilterLevel(float level){

    }

    @Override
    public void setFilterName(String filterName){

    }

    @Override
    public void activityPause() {

    }

    @Override
    public void activityResume() {

    }

    @Override
    public void startSticker(String stickerFilePath,String stickerName,int orientation) {

    }

    @Override
    public void stopSticker() {

    }

    /**
     * The client is neither kept nor used.
     */
    @Override
    public void startZegoCommunication(ZegoVideoCaptureDevice.Client client) {

    }

    /**
     * 停止ZEGO辅助通信
     */
    @Override
    public void stopZegoCommunication() {

    }


    @Override
    public void startJoinSdkCommunication(FrameListener mListener) {

    }

    @Override
    public void AMixPause(boolean pause) {

    }

    @Override
    public void AMixSetMusicVolume(float volume) {

    }

    @Override
    public void AMixSetRecordVolume(float volume) {

    }

    /**
     * 开始amix
     */
    @Override
    public int AMixStart(int type) {
        // Returns 0 for every type.
        return 0;
    }

    /**
     * 停止amix
     */
    @Override
    public boolean AMixStop() {
        // Always false.
        return false;
    }

    @Override
    public String AMixGetError() {
        // Always null rather than an empty string.
        return null;
    }


}
