/*
 * Retrofit endpoint declarations, with paths relative to the client's base URL: one GET whose
 * reply is converted into landing-template data, and three POSTs that send a model as the request
 * body and return the raw response.
 */
package cyveto.project.sgrf.NetworkRequests;

import cyveto.project.sgrf.LandingTemplateModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RetrofitApi {
    @GET("mobile-template-data")
    Call<LandingTemplateModel> LandingTemplateData();

    /**
     * Only the login call declares the JSON content type header explicitly.
     */
    @Headers({"Content-Type:application/json"})
    @POST("mobile-login")
    Call<ResponseBody> Loginner(@Body LoginModel loginModel);

    @POST("mobile-forgotpassword")
    Call<ResponseBody> ForgotPassword(@Body ForgotMail forgotMail);


    @POST("add-pushnotification")
    Call<ResponseBody> PushIntegration(@Body PushModel push_key_Api);
}
