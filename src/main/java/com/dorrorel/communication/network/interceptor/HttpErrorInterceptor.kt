/*
 * Successful responses pass through untouched. For the rest, intercept throws inside its own try
 * block, so the catch closes the response and hands that exception, or any other, to
 * getExceptionForLocalError. Messages come from the server's JSON error body when it has one,
 * otherwise from NetworkCommunicationCodes by status. Network failures map to string resources,
 * with code -1 when no response was received.
 */
package com.dorrorel.communication.network.interceptor

import com.dorrorel.R
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.communication.network.NetworkCommunicationCodes
import com.dorrorel.communication.network.exception.DorroRelCommunicationException
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject
import timber.log.Timber
import java.io.IOException
import java.net.UnknownHostException
import java.nio.charset.Charset
import javax.net.ssl.SSLException

/**
 * Every failure leaves here as a DorroRelCommunicationException: HTTP status 300 or above, or any
 * exception thrown while proceeding.
 */
class HttpErrorInterceptor(private val resourcesProvider: ResourcesProvider) : Interceptor {

    companion object {
        val UTF8: Charset = Charset.forName("UTF-8")
        /**
         * This key is used twice: once for the outer object and once for the array inside it.
         */
        const val JSON_ERRORS_KEY = "errors"

        const val JSON_ERRORS_INDEX = 0
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response: Response? = null
        try {
            response = chain.proceed(request)
            // The body is read before the status check so the error path can log and parse it.
            // Reading works on a copy of the buffer, so the caller can still read the body.
            val bodyJsonString = response.getBodyFromResponse()
            // Any 3xx, 4xx or 5xx status counts as an error here.
            if (response.code() >= 300) {
                Timber.tag("CNDLA").e("Code: ${response.code()} Body: $bodyJsonString")
                throw getExceptionForHTTPError(bodyJsonString, response.code())
            } else {
                return response
            }
        } catch (e: Exception) {
            // The throw above also lands here, and getExceptionForLocalError returns it unchanged.
            // The code is -1 when proceed itself failed.
            Timber.tag("CNDLA").e("Code: ${response?.code() ?: -1} Exception: $e")
            // The response is not handed on, so its connection is released here.
            response?.close()
            throw getExceptionForLocalError(e, response?.code() ?: -1)
        }

    }

    private fun Response.getBodyFromResponse(): String {
        // A null body makes !! throw here, and the catch in intercept maps that to the default
        // message.
        val responseBody = this.body()!!
        val source = responseBody.source()
        return try {
            // This buffers the whole body. An IOException yields an empty string, which then fails
            // JSON parsing and falls back to the status message.
            source.request(Long.MAX_VALUE)
            source.buffer.clone().readString(UTF8)
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    private fun getExceptionForHTTPError(
        bodyString: String,
        responseCode: Int
    ): DorroRelCommunicationException {
        val errorString = getErrorFromResponseJsonString(bodyString)
            ?: NetworkCommunicationCodes.getCodeErrorMessage(resourcesProvider, responseCode)
        return DorroRelCommunicationException(responseCode, errorString)
    }

    private fun getErrorFromResponseJsonString(responseString: String): String? {
        return try {
            // It expects a body like {"errors":{"errors":["Invalid pair"]}} and returns the first
            // entry, here Invalid pair. Any other shape, or an empty array, gives null.
            JSONObject(responseString).getJSONObject(JSON_ERRORS_KEY)
                .getJSONArray(JSON_ERRORS_KEY).get(JSON_ERRORS_INDEX).toString()
        } catch (e: Exception) {
            null
        }
    }

    private fun getExceptionForLocalError(exception: Exception, code: Int): DorroRelCommunicationException {
        // UnknownHostException, raised when the host name can't be resolved, is reported as no
        // internet connection. Anything not listed gets the default message.
        return when {
            exception is UnknownHostException -> getNoInternetException(code)
            exception is SSLException -> getSSLException(code)
            exception is DorroRelCommunicationException -> exception
            else -> getUnknownErrorException(code)
        }
    }

    private fun getNoInternetException(code: Int): DorroRelCommunicationException {
        return DorroRelCommunicationException(
                code,
            resourcesProvider.getString(R.string.error_no_internet_connection)
        )
    }

    private fun getSSLException(code: Int): DorroRelCommunicationException {
        return DorroRelCommunicationException(code, resourcesProvider.getString(R.string.error_ssl_failed))
    }

    private fun getUnknownErrorException(code: Int): DorroRelCommunicationException {
        return DorroRelCommunicationException(code, resourcesProvider.getString(R.string.error_default_message))
    }
}
