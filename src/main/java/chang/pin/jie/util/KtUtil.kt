/*
 * Stateless static helpers for media duration, current-time strings and dp-to-pixel conversion;
 * none call each other or share state.
 */
package chang.pin.jie.util

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaMetadataRetriever
import android.util.TypedValue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class KtUtil {

    companion object {

        /**
         * Returns the duration metadata as an int in milliseconds; any failure, including absent
         * metadata tripping the non-null assertion, yields 0.
         */
        fun getDuration(videoPath: String?): Int {
            val mmr = MediaMetadataRetriever()
            return try {
                mmr.setDataSource(videoPath)
                val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                duration.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                0
            } finally {
                // Runs on success and failure alike, so the retriever is always released.
                mmr.release()
            }
        }

        fun getSpeedTestTimeStr(): String {
            // Formats the current time in the default zone as month-day hour:minute.
            val format = SimpleDateFormat("MM-dd HH:mm")
            return format.format(Date())
        }

        fun dp2px(context: Context, dp: Float): Int {
            // toInt truncates toward zero, so 1.5 dp at density 2.625 gives 3.9375 and returns 3.
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.resources.displayMetrics
            ).toInt()
        }

        fun getCurrDateStr(): String {
            val date = Date()
            // Month and day get no zero padding, unlike getSpeedTestTimeStr.
            return SimpleDateFormat("yyyy/M/d").format(date)
        }

        @SuppressLint("SimpleDateFormat")
        fun formatDaojishu(milSecond: Long): String {
            // Only minutes and seconds of the offset show: 90000 gives "01:30", and anything past
            // an hour wraps. Read in UTC, so no zone's offset shifts the minutes.
            val date = Date(milSecond)
            val format = "mm:ss"
            return SimpleDateFormat(format).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
        }
    }
}
