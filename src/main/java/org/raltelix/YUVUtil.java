/*
 * Static helpers that rearrange 4:2:0 YUV frames between NV21, NV12, I420 and YV12 byte layouts,
 * plus an NV21 rotation. Each writes into a caller-supplied destination and allocates nothing.
 * They assume even width and height and buffers of at least width*height*3/2 bytes, since chroma
 * is indexed by frameSize/4 or by half rows.
 */
package org.raltelix;

public class YUVUtil {
    /** NV21 ——> NV12 */
    public static void Nv21ToNV12(byte[] nv21, byte[] nv12, int width, int height) {
        int frameSize = width * height;
        System.arraycopy(nv21, 0, nv12, 0, frameSize);
        for (int i = 0; i < frameSize / 4; i++) {
            // NV21 stores each chroma pair V-first and NV12 U-first, so swapping the two bytes of
            // every pair is the conversion; frameSize/4 is the pair count, e.g. 4x2 gives 2 pairs.
            nv12[frameSize + i * 2] = nv21[frameSize + i * 2 + 1];
            nv12[frameSize + i * 2 + 1] = nv21[frameSize + i * 2];
        }
    }

    /** NV21 ——> I420 */
    public static void Nv21ToI420(byte[] nv21, byte[] i420, int width, int height) {
        int frameSize = width * height;
        System.arraycopy(nv21, 0, i420, 0, frameSize);
        for (int i = 0; i < frameSize / 4; i++) {
            // Odd bytes of the interleaved chroma (U) fill the first quarter-size plane and even
            // bytes (V) the second; for 4x2 the planes start at 8 and 10.
            i420[frameSize + i] = nv21[frameSize + i * 2 + 1];
            i420[frameSize + frameSize / 4 + i] = nv21[frameSize + i * 2];
        }
    }

    /** NV21 ——> YV12*/
    public static void Nv21ToYV12(byte[] nv21, byte[] yv12, int width, int height) {
        int frameSize = width * height;
        System.arraycopy(nv21, 0, yv12, 0, frameSize);
        for (int i = 0; i < frameSize / 4; i++) {
            // Same split as the I420 case with the planes swapped, V before U.
            yv12[frameSize + i] = nv21[frameSize + i * 2];
            yv12[frameSize + frameSize / 4 + i] = nv21[frameSize + i * 2 + 1];
        }
    }

    /** NV21 ——> YUV420 Packed Planar */
    public static void NV21ToYUV420PackedPlanar(byte[] nv21, byte[] yu12, int width, int height) {
        int buffer_size = width * height;
        int cbILow = 0; //线性U分量
        int crILow = 0; //线性V分量

        // Each inner step writes three bytes per two luma samples, so output ends at
        // width*height*3/2, the input's length.
        int offset = 0;
        for(int i = 0; i < height; i ++){
            for(int j = 0 ; j < width / 2 ; j++){
                yu12[offset++] = nv21[i * width + j * 2 ];//Y
                // Even rows take the second byte of each chroma pair, odd rows the first, from the
                // same chroma row.
                if( i % 2 == 0 ){
                    yu12[offset++] = nv21[buffer_size + crILow + j * 2 + 1];
                }else{
                    yu12[offset++] = nv21[buffer_size + cbILow + j * 2];
                }
                yu12[offset++] = nv21[i * width + j * 2 + 1]; //Y
            }
            // Advancing only after odd rows makes each chroma row serve two luma rows.
            if( i % 2 != 0 ){
                crILow = crILow + width;
                cbILow = cbILow + width;
            }
        }
    }

    /** I420 ——> YV12 */
    public static void I420ToYV12(byte[] i420, byte[] yv12, int width, int height) {
        int frameSize = width * height;
        System.arraycopy(i420, 0, yv12, 0, frameSize);
        for (int i = 0; i < frameSize / 4 ; i++) {
            // Swapping the two chroma planes is the whole conversion.
            yv12[frameSize + i] = i420[frameSize+ frameSize / 4 + i];
            yv12[frameSize + frameSize / 4 + i] = i420[frameSize + i];
        }
    }

    /** I420 ——> NV12 */
    public static void I420ToNV12(byte[] i420, byte[] nv12, int width, int height) {
        int frameSize = width * height;
        System.arraycopy(i420, 0, nv12, 0, frameSize);
        for (int i = 0; i < frameSize / 4 ; i++) {
            nv12[frameSize + i * 2] = i420[frameSize + i];
            nv12[frameSize + i * 2 + 1] = i420[frameSize + frameSize / 4 + i];
        }
    }

    /** I420 ——> NV21 */
    public static void I420ToNV21(byte[] i420, byte[] nv21, int width, int height) {
        int frameSize = width * height;
        System.arraycopy(i420, 0, nv21, 0, frameSize);
        for (int i = 0; i < frameSize / 4 ; i++) {
            // V goes first in each NV21 pair.
            nv21[frameSize + i * 2] = i420[frameSize + frameSize / 4 + i];
            nv21[frameSize + i * 2 + 1] = i420[frameSize + i];
        }
    }

    /**
     * 旋转270度
     * NV21
     * rotate both y and uv
     */
    public static void NV21Rotate270(byte[] src_data, byte[] dst_data, int mWidth, int mHeight)
    {
        int index = 0;
        int y_size = mWidth*mHeight;
        // Reading columns right to left, each top to bottom, turns the image 90 degrees
        // counterclockwise, leaving it mHeight wide.
        for (int i=mWidth-1; i>=0; i--)
        {
            for (int j=0; j<mHeight; j++)
            {
                dst_data[index++] = src_data[i+j*mWidth];
            }
        }
        int index1 = 0;
        // Chroma pairs move as units, rightmost first, keeping byte order; width 4 visits bytes
        // 2..3, then 0..1.
        for (int i=mWidth-1; i>0; i=i-2)
        {
            for (int j=0; j<mHeight/2; j++)
            {
                dst_data[y_size + index1++] = src_data[y_size + i-1+j*mWidth];
                dst_data[y_size + index1++] = src_data[y_size + i+j*mWidth];
            }
        }
    }
}
