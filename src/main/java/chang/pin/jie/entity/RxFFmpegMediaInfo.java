/*
 * Reads a media file's bit rate and frame rate through RxFFmpeg as soon as it is constructed. The
 * constructor splits the info text on semicolons into key=value entries and parses only the two
 * keys it knows. Any value that is not found keeps its preset default.
 */
package chang.pin.jie.entity;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

public class RxFFmpegMediaInfo {

    private final String path;
    private static final String BIT_RATE_TITLE = "videostream_codecpar_bit_rate";//比特率
    private static final String FRAME_RATE_TITLE = "videostream_r_frame_rate";//帧率
    /**
     * These defaults remain whenever the info text has no entry for the matching key.
     */
    private float bitRate = 400;
    private float frameRate = 50;//帧率


    public RxFFmpegMediaInfo(String path) {
        this.path = path;//文件路径
        RxFFmpegInvoke rxFFmpegInvoke = RxFFmpegInvoke.getInstance();
        String mediaInfo = rxFFmpegInvoke.getMediaInfo(path);
        System.out.println(mediaInfo);
        String[] ziduan = mediaInfo.split(";");
        for (String info : ziduan) {
            String[] biao_zhi = info.split("=");//键=值
            // Entries without an equals sign give a one-element array and are skipped.
            if (biao_zhi.length > 1) {
                if (biao_zhi[0].equals(BIT_RATE_TITLE)) {

                    // Parses the text before the last space as a float, so a value such as "30 x"
                    // gives 30.0. A parse exception, or an index error when the value has no
                    // space, is not caught and leaves the constructor.
                    bitRate = Float.parseFloat(biao_zhi[1].substring(0, biao_zhi[1].lastIndexOf(" ")));

                }
                if (biao_zhi[0].equals(FRAME_RATE_TITLE)) {
                    frameRate = Float.parseFloat(biao_zhi[1].substring(0, biao_zhi[1].lastIndexOf(" ")));
                }
            }
        }
    }

    public String getPath() {
        return path;
    }

    public float getBitRate() {
        return bitRate;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public void print() {
        System.out.println("RxFFmpegMediaInfo{" +
                "bitRate=" + bitRate +
                ", frameRate=" + frameRate +
                '\'' +
                '}');
    }
}
