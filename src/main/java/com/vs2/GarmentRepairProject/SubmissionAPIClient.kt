package com.vs2.GarmentRepairProject

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import java.io.IOException

object SubmissionAPIClient {
    fun submit(submission: GarmentSubmission, callback: (Boolean) -> Unit) {
        println("SubmissionAPIClient submit")
        // Retrofit requires the base URL to end in "/"; the service's relative path "repair/" is
        // appended after it. The system property "garment.api.url" points it elsewhere.
        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("garment.api.url", "https://garment-api.example/default/garment/"))
            .build()

        val service = retrofit.create(SubmissionAPIService::class.java)
        val jsonString = submission.toJSONString()

        val body = jsonString.toRequestBody("application/json".toMediaTypeOrNull())
        // The request runs off the main thread on the IO dispatcher. Only the callback is switched
        // back to Main, so callers may update UI inside it. A request that fails to go through
        // (no connection, timeout) gets false.
        CoroutineScope(Dispatchers.IO).launch {
            val response = try {
                service.submitGarment(body)
            } catch (e: IOException) {
                withContext(Dispatchers.Main) { callback(false) }
                return@launch
            }
            withContext(Dispatchers.Main) {
                // Only a 2xx status counts as success. The body is logged first, as is when it is
                // empty or not JSON, then the callback gets true.
                if (response.isSuccessful) {
                    val gson = GsonBuilder().setPrettyPrinting().create()
                    val reply = response.body()?.string().orEmpty()
                    try {
                        println(gson.toJson(JsonParser.parseString(reply)))
                    } catch (e: JsonParseException) {
                        println(reply)
                    }
                    callback(true)
                } else {
                    println(response.toString())
                    callback(false);
                }
            }
        }
    }
}
