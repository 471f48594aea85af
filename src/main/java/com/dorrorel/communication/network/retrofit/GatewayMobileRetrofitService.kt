/*
 * Declares Retrofit endpoints for the server app-version check and for user info, each returned as
 * an RxJava Single that runs the request on subscription.
 */
package com.dorrorel.communication.network.retrofit

import com.dorrorel.communication.network.dto.app.ServerAppVersionDTO
import com.dorrorel.communication.network.dto.auth.UserDataDTO
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface GatewayMobileRetrofitService {

    /**
     * The current version goes into the POST body as a form-encoded appVersion field.
     */
    @FormUrlEncoded
    @POST(APP_VERSION)
    fun getServerAppVersion(
        @Field("appVersion") currentSemanticVersion: String
    ): Single<ServerAppVersionDTO>

    @GET(USER_INFO)
    fun getUserData(): Single<UserDataDTO>

    companion object {
        const val APP_VERSION = "app-version"
        const val USER_INFO = "user-info"
    }
}
