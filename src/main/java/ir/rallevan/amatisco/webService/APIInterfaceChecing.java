/*
 * Declares one Retrofit login call that posts a user name, password and an1d as form fields and
 * parses the reply into Login.
 */
package ir.rallevan.amatisco.webService;

import ir.rallevan.amatisco.Model.Login;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIInterfaceChecing {
    @FormUrlEncoded
    @POST("vizit0r_l0hgin.php")
    Call<Login> login(@Field("uzermane") String uzermane, @Field("wasport") String wasport,@Field("an1d") String an1d);

}
