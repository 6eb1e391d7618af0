/*
 * Builds the Retrofit proxy for ApiService once, at class load, and hands the same instance to
 * every caller through getService. The OkHttp client gets 30-second read and connect timeouts and
 * a logging interceptor. Responses pass first through EmptyBodyConverterFactory and then through
 * Gson, which has a custom Date reader.
 */
package com.obderia.ttxycoach.api;

import com.obderia.ttxycoach.BuildConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
	private static ApiClient instance = new ApiClient();
	private ApiService service;
	
	private ApiClient() {
		// for logging; request URLs carry credentials, so only log in debug builds
    	HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
    	loggingInterceptor.setLevel(BuildConfig.DEBUG
    			? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    	
		OkHttpClient client = new OkHttpClient.Builder()
				.readTimeout(30L, TimeUnit.SECONDS)
				.connectTimeout(30L, TimeUnit.SECONDS)
				.addInterceptor(loggingInterceptor)
				.build();
		
		// 自定义json转换器，将毫秒时间戳解析成date
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
			public Date deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context)
			    throws JsonParseException {
			  // Dates arrive as millisecond counts, e.g. 1000 becomes one second after the epoch;
			  // an element that is not a JSON primitive makes getAsJsonPrimitive throw.
			  return new Date(element.getAsJsonPrimitive().getAsLong());
			  }
			});
		Gson gson = gsonBuilder.create();
		
		
		
		// Converter order matters: the empty-body factory is registered first, so it sees each
		// response before Gson and passes non-empty bodies on to it.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("http://www.service.example/app/")
				.client(client)
				.addConverterFactory(new EmptyBodyConverterFactory())
				.addConverterFactory(GsonConverterFactory.create(gson))
				.build();
		service = retrofit.create(ApiService.class);
	}
	
	public static ApiService getService() {
		return instance.service;
	}
}
