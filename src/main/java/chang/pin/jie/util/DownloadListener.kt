/*
 * Reports a download's result: success with a nullable destination, or fail.
 */
package chang.pin.jie.util

interface DownloadListener {
    fun success(destAddr: String?)

    fun fail()
}
