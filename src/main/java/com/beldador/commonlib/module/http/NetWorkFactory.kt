/*
 * Singleton that builds one Retrofit instance over an OkHttp client with a disk cache, body-level
 * logging and an Authorization header. Callers obtain API interfaces such as CommonApiServer
 * through get().create(...). The base URL is read from the base.url system property, with a
 * default if it is unset. App.sApplication must be set before the first get(), since init reads
 * its cache directory.
 */
package com.beldador.commonlib.module.http

import com.beldador.commonlib.app.App
import com.beldador.commonlib.key.TOKEN
import com.beldador.commonlib.utils.SPUtil

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NetWorkFactory private constructor() {
    private val mRetrofit: Retrofit

    init {
        //缓存路径
        val file = File(App.sApplication.cacheDir, "httpCache")
        //设置缓存路径和缓存大小
        val cache = Cache(file, 10 * 1024 * 1024)
        //网络拦截器，控制台打印信息
        val interceptor = HttpLoggingInterceptor(HttpLogger())
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        val httpClient = OkHttpClient.Builder().apply {
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(10, TimeUnit.SECONDS)
            writeTimeout(10, TimeUnit.SECONDS)
            cache(cache)
            addInterceptor(object : Interceptor {    //自定义一个头拦截器，为了存放token到网络上面
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request = chain.request()
                    // The token is read per request, so a new or cleared token takes effect on the
                    // next call without rebuilding the client.
                    val requestBuilder = request.newBuilder().header("Authorization", SPUtil.getString(App.sContext, TOKEN))
                    val newRequest = requestBuilder.build()
                    return chain.proceed(newRequest)
                }
            })
            // As a network interceptor, the logger sees the Authorization header added above.
            addNetworkInterceptor(interceptor)

        }.build()

        mRetrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("base.url", "https://api.parking.example/"))
            .client(httpClient).addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
    }

    fun <T> create(clazz: Class<T>): T{
        return mRetrofit.create(clazz)

    }

    //单利模式饿汉方式
    private object Holder {
        /**
         * Holder is initialized on the first get(), so the factory is built lazily and once, under
         * JVM class-init locking.
         */
        val INSTANCE = NetWorkFactory()
    }

    companion object {
        fun get(): NetWorkFactory {
            return Holder.INSTANCE
        }
    }
}
