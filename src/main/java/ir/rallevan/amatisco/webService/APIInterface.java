/*
 * Declares the Retrofit endpoints the app calls on its server. Each method maps to one relative
 * PHP path and sends its arguments in a POST body, as form fields or, for the ticket question, as
 * multipart parts. The reply body is parsed into the named model type by the converter of the
 * Retrofit instance that builds this interface. Nothing is sent until a caller runs execute or
 * enqueue on the returned Call, and a Call runs only once unless cloned. Most methods send a token
 * first under the key nekot, while the login-style calls take a user name and password instead.
 */
package ir.rallevan.amatisco.webService;

import ir.rallevan.amatisco.Model.Banners;
import ir.rallevan.amatisco.Model.Cate;
import ir.rallevan.amatisco.Model.Comments;
import ir.rallevan.amatisco.Model.Customer;
import ir.rallevan.amatisco.Model.CustomerOrders;
import ir.rallevan.amatisco.Model.KateOne;
import ir.rallevan.amatisco.Model.KateTwo;
import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.Model.Message1;
import ir.rallevan.amatisco.Model.Metums;
import ir.rallevan.amatisco.Model.Notification;
import ir.rallevan.amatisco.Model.OrderDetailes;
import ir.rallevan.amatisco.Model.PAlbums;
import ir.rallevan.amatisco.Model.Payments;
import ir.rallevan.amatisco.Model.Products;
import ir.rallevan.amatisco.Model.ProductsByCatLimit;
import ir.rallevan.amatisco.Model.Properties;
import ir.rallevan.amatisco.Model.Shippings;
import ir.rallevan.amatisco.Model.Sliders;
import ir.rallevan.amatisco.Model.Socials;
import ir.rallevan.amatisco.Model.StoreLogin;
import ir.rallevan.amatisco.Model.Stories;
import ir.rallevan.amatisco.Model.TickMessages;
import ir.rallevan.amatisco.Model.Ticket;
import ir.rallevan.amatisco.Model.Vitrin;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface APIInterface {

    /**
     * The int id is sent as its decimal text, so 42 goes out as an1d=42.
     */
    @FormUrlEncoded
    @POST("str_close_tik3t.php")
    Call<Message> CloseTicked(@Field("nekot") String token, @Field("an1d") int _id);

    /**
     * The key an1d carries a different value per endpoint (a phone here, an int id in CloseTicked,
     * a category in the product calls), so its meaning depends on the path alone.
     */
    @FormUrlEncoded
    @POST("str_get_socials.php")
    Call<Socials> GetSocials(@Field("nekot") String token, @Field("an1d") String phone);

    @FormUrlEncoded
    @POST("str_get_banners.php")
    Call<Banners> GetBannser(@Field("nekot") String token, @Field("an1d") String phone);

    @FormUrlEncoded
    @POST("str_get_payments.php")
    Call<Payments> GetPayments(@Field("nekot") String token, @Field("an1d") String phone);

    @FormUrlEncoded
    @POST("str_get_shipping.php")
    Call<Shippings> GetShipping(@Field("nekot") String token, @Field("an1d") String phone);

    /**
     * Submits an order as one request of fifteen fields. of, lat and lng are doubles sent in their
     * string form, so lat 35.5 goes out as lat=35.5. The price values are Strings and are sent
     * exactly as the caller formats them. json is a single String sent as one form value,
     * percent-escaped by the form encoding.
     */
    @FormUrlEncoded
    @POST("str_buy_0rd3rr.php")
    Call<Message> buyorder(@Field("nekot") String token,
                           @Field("an1d") String phone,
                           @Field("date") String time,
                           @Field("v1zitor") String vizitor,
                           @Field("kass") String kass,
                           @Field("prise") String price,
                           @Field("of") double of,
                           @Field("3ndpr1se") String secondPrice,
                           @Field("paytyp") String payType,
                           @Field("cm") String cm,
                           @Field("lat") double lat,
                           @Field("lng") double lng,
                           @Field("emer") String emer,
                           @Field("json") String json,
                           @Field("ndid") String ndid);

    @FormUrlEncoded
    @POST("str_get_customer_sliders.php")
    Call<Sliders> getSliders(@Field("nekot") String token, @Field("an1d") String phone);

    @FormUrlEncoded
    @POST("str_get_comments.php")
    Call<Comments> getComments(@Field("nekot") String token, @Field("an1d") String pid);

    @FormUrlEncoded
    @POST("str_get_CusNofits.php")
    Call<Notification> getNotifs(@Field("nekot") String token, @Field("an1d") String phone);

    @FormUrlEncoded
    @POST("str_get_tickets.php")
    Call<Ticket> getTickets(@Field("nekot") String token, @Field("an1d") String uid);

    /**
     * GetStoryIcon, GetStory and SeenStory all send the device id under PID. Only GetStory returns
     * the Stories list, while the other two return a plain Message.
     */
    @FormUrlEncoded
    @POST("str_get_stories_header.php")
    Call<Message> GetStoryIcon(@Field("nekot") String token, @Field("an1d") String phone ,@Field("PID") String androidId);

    @FormUrlEncoded
    @POST("str_get_stories.php")
    Call<Stories> GetStory(@Field("nekot") String token, @Field("an1d") String phone ,@Field("PID") String androidId);

    /**
     * Here the story id goes as an int under an1d, in place of the phone the other two story calls
     * send.
     */
    @FormUrlEncoded
    @POST("str_story_seen.php")
    Call<Message> SeenStory(@Field("nekot") String token, @Field("an1d") int stri_id ,@Field("PID") String androidId);


    @FormUrlEncoded
    @POST("str_get_ticket_messages.php")
    Call<TickMessages> getTicketMessagess(@Field("nekot") String token, @Field("an1d") int ticketId);

    @FormUrlEncoded
    @POST("str_get_kategoryTwo.php")
    Call<KateTwo> getKateTwo(@Field("nekot") String token, @Field("an1d") int kate);

    @FormUrlEncoded
    @POST("str_get_kategoryOne.php")
    Call<KateOne> getKateOne(@Field("nekot") String token, @Field("an1d") String phone);

    @FormUrlEncoded
    @POST("str_get_kateOne.php")
    Call<Cate> getCates(@Field("nekot") String token, @Field("an1d") String phone);

    /**
     * Keys are case-sensitive, so pId here is a different form field from the PID used by the
     * story and meta calls.
     */
    @FormUrlEncoded
    @POST("str_get_Album.php")
    Call<PAlbums> getAlbum(@Field("nekot") String token,
                           @Field("an1d") String an1d,
                           @Field("pId") String pId);

    @FormUrlEncoded
    @POST("str_get_vizitor_customer.php")
    Call<Customer> getCustomer(@Field("nekot") String token, @Field("an1d") String id, @Field("phoneade") String mobile);

    /**
     * Takes no token argument, so it can run before one is held. The credentials travel in the
     * form body under uzermane and wasport.
     */
    @FormUrlEncoded
    @POST("str_loohgin.php")
    Call<StoreLogin> Login(@Field("uzermane") String uzermane, @Field("wasport") String wasport);

    @FormUrlEncoded
    @POST("str_get_bbmess.php")
    Call<Message> getMess(@Field("uzermane") String uzermane, @Field("wasport") String wasport);

    /**
     * Sends its token under koten, not the nekot key that most calls here use.
     */
    @FormUrlEncoded
    @POST("str_change_order_payment.php")
    Call<Message> chngeOrderPayment(@Field("koten") String koten, @Field("id") int id);

    @FormUrlEncoded
    @POST("str_get_products_by_vitrin_new.php")
    Call<Vitrin> ProductsByVitrin(@Field("nekot") String token, @Field("an1d") int kate, @Field("omkhor") int omkhor);

    @FormUrlEncoded
    @POST("str_get_products_pr0p3rties.php")
    Call<Properties> GetProperties(@Field("nekot") String token, @Field("an1d") int pid);

    @FormUrlEncoded
    @POST("str_get_products_metatags.php")
    Call<Metums> GetPMetas(@Field("nekot") String token, @Field("an1d") String kate, @Field("PID") int pid);

    @FormUrlEncoded
    @POST("str_get_products_by_sells_by_limitt.php")
    Call<Products> ProductsBySellsLimited(@Field("nekot") String token, @Field("an1d") int sort, @Field("omkhor") int omkhor);

    /**
     * Here kate is a String under an1d, and sort and omkhor go as ints.
     */
    @FormUrlEncoded
    @POST("str_get_products_by_cates_by_limitt.php")
    Call<Products> ProductsByCatesLimited(@Field("nekot") String token, @Field("an1d") String kate, @Field("sort") int sort, @Field("omkhor") int omkhor);

    /**
     * Sends kate, kote and aydih as Strings under their own lowercase keys. It returns
     * ProductsByCatLimit rather than the Products type the other listing calls use.
     */
    @FormUrlEncoded
    @POST("str_get_products_by_cat_by_limitt.php")
    Call<ProductsByCatLimit> ProductsByCatLimited(@Field("nekot") String token, @Field("kate") String kate, @Field("kote") String kote, @Field("aydih") String aydih, @Field("omkhor") int omkhor);

    /**
     * Kate and Kote are capitalized keys, distinct fields from the lowercase kate and kote of
     * ProductsByShearch. The String kate of this method travels under an1d, not under Kate.
     */
    @FormUrlEncoded
    @POST("str_get_productsbycates.php")
    Call<Products> GetProductsByCategory(@Field("nekot") String token, @Field("an1d") String kate, @Field("sort") int sort, @Field("Kate") int kat, @Field("Kote") int kot, @Field("omkhor") int omkhor);

    /**
     * The search text is form-encoded, so spaces and non-ASCII letters are escaped automatically.
     * A null search leaves the sherchofmi field out entirely.
     */
    @FormUrlEncoded
    @POST("str_get_products_by_searchh.php")
    Call<Products> ProductsByShearch(@Field("nekot") String token, @Field("sherchofmi") String search, @Field("mojudi") int mojudi, @Field("kate") int kat, @Field("kote") int kot, @Field("omkhor") int omkhor);

    @FormUrlEncoded
    @POST("str_get_products_by_sells.php")
    Call<Products> ProductsBySells(@Field("nekot") String token, @Field("an1d") String kate, @Field("mojudi") int mojudi, @Field("omkhor") int omkhor);

    @FormUrlEncoded
    @POST("str_get_products_by_views.php")
    Call<Products> ProductsByViews(@Field("nekot") String token, @Field("an1d") String kate, @Field("mojudi") int mojudi, @Field("omkhor") int omkhor);

    @FormUrlEncoded
    @POST("str_get_products_by_offf.php")
    Call<Products> ProductsByOff(@Field("nekot") String token, @Field("an1d") String kate, @Field("mojudi") int mojudi, @Field("omkhor") int omkhor);

    @FormUrlEncoded
    @POST("str_get_products_by_id.php")
    Call<Products> ProductsByID(@Field("nekot") String token, @Field("an1d") int id, @Field("omkhor") int omkhor);

    @FormUrlEncoded
    @POST("str_get_products_by_benner.php")
    Call<Products> ProductsByBanner(@Field("nekot") String token, @Field("an1d") int kate, @Field("mojudi") int mojudi, @Field("omkhor") int omkhor);

    /**
     * Takes no token. lastId goes under netok and rnd goes under an1d.
     */
    @FormUrlEncoded
    @POST("str_get_newCusNotification.php")
    Call<Message> getordernotif(@Field("netok") String lastId, @Field("an1d") String rnd);

    /**
     * Uses the key token rather than nekot, as SendPhone, insertComment and insertTicket also do.
     */
    @FormUrlEncoded
    @POST("str_cnfrm_kodeaa.php")
    Call<Message> SendCode(@Field("token") String token, @Field("fona") String phone, @Field("koda") String koda);

    @FormUrlEncoded
    @POST("str_chek_4_up_date.php")
    Call<Message> chekforup(@Field("nekot") String token, @Field("an1d") String kod);

    /**
     * Besides the token, it sends rnd and the customer id under c_1d.
     */
    @FormUrlEncoded
    @POST("str_get_my_orders.php")
    Call<CustomerOrders> getMyOrders(@Field("nekot") String token, @Field("rnd") String rnd, @Field("c_1d") String cid);

    @FormUrlEncoded
    @POST("str_get_one_0rd3r.php")
    Call<OrderDetailes> getOrder(@Field("nekot") String token, @Field("an1d") String att);

    @FormUrlEncoded
    @POST("str_video_views.php")
    Call<Message> GetViews(@Field("nekot") String token, @Field("video") String att);

    @FormUrlEncoded
    @POST("str_3nd_foneaa.php")
    Call<Message> SendPhone(@Field("token") String token, @Field("fona") String phone, @Field("tell") String tel , @Field("nucus") String sms);

    @FormUrlEncoded
    @POST("str_3t_moaref.php")
    Call<Message> setMoaref(@Field("nekot") String token, @Field("cdi") int _id, @Field("moaref") int moaref);

    /**
     * The only call here whose reply is parsed into Message1.
     */
    @FormUrlEncoded
    @POST("str_chk_moaref.php")
    Call<Message1> checkMoaref(@Field("nekot") String token, @Field("moarefmobile") String moarefMobile);

    /**
     * price is a double, so 12000.0 is sent as price=12000.0 with its decimal part.
     */
    @FormUrlEncoded
    @POST("str_koponing.php")
    Call<Message> Koponing(@Field("nekot") String token, @Field("an1d") String uid, @Field("price") double price, @Field("kpon") String kpon, @Field("andid") String andid);

    /**
     * All eleven values are Strings, lat and lng included, so the caller controls their text form.
     * This differs from buyorder, which sends lat and lng as doubles.
     */
    @FormUrlEncoded
    @POST("str_3elf_3ditt.php")
    Call<Message> completeInfo(
            @Field("nekot") String nekot,
            @Field("mane") String mane,
            @Field("3hn") String hn,
            @Field("dell") String dell,
            @Field("lat") String lat,
            @Field("lng") String lng,
            @Field("adr3") String adr3,
            @Field("rnd") String rnd,
            @Field("mobl") String mobl,
            @Field("andid") String andid,
            @Field("cid") String cid);

    /**
     * Each entry of data becomes a part named by its key, and each entry of ph becomes a part
     * whose body and media type come from its RequestBody. Retrofit rejects a null map, key or
     * value in either map when it builds the request.
     */
    @Multipart
    @POST("str_new_question.php")
    Call<Message> insertTicketQuestion(@PartMap Map<String, String> data, @PartMap Map<String, RequestBody> ph);



    /**
     * cmid is sent as an int next to the String ids uid and pid.
     */
    @FormUrlEncoded
    @POST("str_user_add_comment.php")
    Call<Message> insertComment(@Field("token") String token,
                                @Field("an1d") String appid,
                                @Field("uid") String uid,
                                @Field("pid") String pid,
                                @Field("comment") String comment,
                                @Field("cmid") int cmid);

    /**
     * sms goes as an int, while type and message are Strings.
     */
    @FormUrlEncoded
    @POST("str_user_add_ticket.php")
    Call<Message> insertTicket(@Field("token") String token,
                               @Field("an1d") String appid,
                               @Field("uid") String uid,
                               @Field("type") String type,
                               @Field("message") String message,
                               @Field("sms") int sms);

}
