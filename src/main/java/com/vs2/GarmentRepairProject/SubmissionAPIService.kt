/*
 * Retrofit endpoint: submitGarment POSTs a prebuilt request body to "repair/" under the base URL,
 * returning the raw response.
 */
package com.vs2.GarmentRepairProject

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SubmissionAPIService {
    @POST("repair/")
    suspend fun submitGarment(@Body requestBody: RequestBody): Response<ResponseBody>
}
