/*
 * Two Exzi order requests as Retrofit Calls, which ExziManager.Base wraps into Singles. Both post
 * JSON built by Gson from the body object, and proofDeposit also puts the order id into the path:
 * id 42 posts to exzi/orders/42/proof-deposit.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi.network

import org.jaltato.wallet.jaltato.exchange.otc.exzi.model.CreateOrder
import org.jaltato.wallet.jaltato.exchange.otc.exzi.model.ProofDeposit
import org.jaltato.wallet.jaltato.exchange.otc.exzi.model.createorder.CreateOrderObj
import org.jaltato.wallet.jaltato.exchange.otc.exzi.model.proofdeposit.Data
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit endpoints of the Exzi OTC orders, relative to the OTC base URL.
 */
interface ExziApi {
    @Headers("Content-Type: application/json")
    @POST("exzi/orders")
    fun createOrder(@Body order: CreateOrder): Call<CreateOrderObj>

    @Headers("Content-Type: application/json")
    @POST("exzi/orders/{id}/proof-deposit")
    fun proofDeposit(@Path("id") id: Int, @Body deposit: ProofDeposit): Call<Data>
}
