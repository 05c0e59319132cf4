/*
 * Declares the app's HTTP API for Retrofit: AppModule and RetrofitSingleton pass it to
 * Retrofit.create, which turns each method into a Call. Each request is built from the annotated
 * path, query string, form fields or multipart parts. The Gson converter decodes the JSON response
 * into the declared model type. Paths are relative to the base URL set on the Retrofit instance.
 * Nothing is sent until the caller executes or enqueues the returned Call, and each Call can run
 * only once.
 */
package app.net;

import java.util.HashMap;
import java.util.List;

import app.model.AppConfig;
import app.model.ContentItem;
import app.model.CreateOrderResponse;
import app.model.DownloadFile;
import app.model.HomeSection;
import app.model.InitiatePaymentResponse;
import app.model.ItemSummary;
import app.model.MakePaymentResponse;
import app.model.MessageBody;
import app.model.Notification2;
import app.model.PaymentStatusResponse;
import app.model.PlanItem;
import app.model.Playlist;
import app.model.StatusResponse;
import app.model.TrackDetails;
import app.model.TransactionResponse;
import app.model.UserAccount;
import app.model.UserDetails;
import app.model.UserProfile;

import app.search.SearchResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Path values marked encoded = true are inserted exactly as given, so callers must percent-encode
 * any value that may hold reserved characters. Int values need no encoding.
 */
public interface ApiInterface {
    /**
     * Decodes the response as one TrackDetails object; id 12 and typeId 3, for example, request
     * container-item?id=12&typeId=3.
     */
    @GET("container-item")
    Call<TrackDetails> getContainerItem(
            @Query("id") int id,
            @Query("typeId") int typeId);

    /**
     * Builds exactly the same request as getContainerItem and decodes the response into the same
     * single-object type.
     */
    @GET("container-item")
    Call<TrackDetails> getContainerItemDetails(
            @Query("id") int id,
            @Query("typeId") int typeId);

    /**
     * Both values travel in the query string of a POST that has no request body.
     */
    @POST("makePayment")
    Call<MakePaymentResponse> makePayment(
            @Query("otp") int otp,
            @Query("orderId") int orderId);

    /**
     * A PUT with no body: only the id in the path tells the server which notification to change,
     * and the updated Notification2 is returned.
     */
    @PUT("notifications/{id}")
    Call<Notification2> markNotificationRead(
            @Path(encoded = true, value = "id") int id);

    /**
     * Here the id is a String, and Retrofit refuses a null path value with an exception instead of
     * sending the request.
     */
    @GET("users/{id}/notifications")
    Call<List<Notification2>> getNotifications(
            @Path(encoded = true, value = "id") String id);

    /**
     * Gson serialises the map as a JSON object body, with one property per entry.
     */
    @POST("contactUs")
    Call<MessageBody> contactUs(
            @Body HashMap<String, String> userlist);

    /**
     * Decodes the tab's sections as a JSON array of HomeSection.
     */
    @GET("tabs/{tabid}/containers")
    Call<List<HomeSection>> getTabContainers(@Path(encoded = true, value = "tabid") int id);

    @GET("containers/{container_id}/items")
    Call<List<ContentItem>> getContainerItems(@Path(encoded = true, value = "container_id") int id);

    /**
     * Same shape as getContainerItems; only the last path segment differs.
     */
    @GET("containers/{container_id}/dashbordItems")
    Call<List<ContentItem>> getDashboardItems(@Path(encoded = true, value = "container_id") int id);

    /**
     * The three path values fill the template in order, so "1", "20" and "jazz" give
     * Search/1/20/jazz. Because they are encoded = true, a searchText containing a slash would add
     * an extra path segment.
     */
    @GET("Search/{pageNo}/{pageSize}/{searchText}")
    Call<SearchResponse> search( @Path(encoded = true, value = "pageNo") String pageNo,
                                                 @Path(encoded = true, value = "pageSize") String pageSize, @Path(encoded = true, value = "searchText") CharSequence searchText);

    /**
     * Uses the same paging scheme as search but decodes a plain list of ContentItem, not a
     * SearchResponse.
     */
    @GET("Search/getAllFeaturedArtists/{pageNo}/{pageSize}/{searchText}")
    Call<List<ContentItem>> getAllFeaturedArtists( @Path(encoded = true, value = "pageNo") String pageNo,
                                                                  @Path(encoded = true, value = "pageSize") String pageSize, @Path(encoded = true, value = "searchText") CharSequence searchText);

    /**
     * Same paging and encoding rules as search, with the albums route.
     */
    @GET("Search/getAllAlbums/{pageNo}/{pageSize}/{searchText}")
    Call<List<ContentItem>> getAllAlbums( @Path(encoded = true, value = "pageNo") String pageNo,
                                                         @Path(encoded = true, value = "pageSize") String pageSize, @Path(encoded = true, value = "searchText") CharSequence searchText);

    /**
     * Same paging and encoding rules as search, with the audio route.
     */
    @GET("Search/getAllAudio/{pageNo}/{pageSize}/{searchText}")
    Call<List<ContentItem>> getAllAudio( @Path(encoded = true, value = "pageNo") String pageNo,
                                                        @Path(encoded = true, value = "pageSize") String pageSize, @Path(encoded = true, value = "searchText") CharSequence searchText);

    /**
     * Same paging and encoding rules as search, with the videos route.
     */
    @GET("Search/getAllVideos/{pageNo}/{pageSize}/{searchText}")
    Call<List<ContentItem>> getAllVideos( @Path(encoded = true, value = "pageNo") String pageNo,
                                                         @Path(encoded = true, value = "pageSize") String pageSize, @Path(encoded = true, value = "searchText") CharSequence searchText);

    /**
     * Same endpoint and query as getContainerItem, but the body is decoded as a JSON array of
     * TrackDetails instead of a single object.
     */
    @GET("container-item")
    Call<List<TrackDetails>> getContainerItemList(@Query("id") int id,
                                                  @Query("typeId") int typeid);

    /**
     * Every playback detail goes in the query string and the POST has no body. Retrofit skips null
     * query values, so a null title or artist is left out of the URL.
     */
    @POST("usage/record")
    Call<MessageBody> recordUsage(
            @Query("itemResourceId") int itemResourceId,
            @Query("itemTypeId") int itemTypeId,
            @Query("resourceTitle") String resourceTitle,
            @Query("resourceArtist") String resourceArtist,
            @Query("duration") int duration,
            @Query("contentPartnerId") int contentPartnerId,
            @Query("isPlayedByPremiumUser") boolean isPlayedByPremiumUser);

    /**
     * Sends app and device details as nine query parameters; any null value is left out of the
     * URL.
     */
    @GET("configuration")
    Call<AppConfig> getConfiguration(
            @Query("cc") String countryCode,
            @Query("src") String source,
            @Query("appv") String appVersion,
            @Query("os") String os,
            @Query("osv") String osVersion,
            @Query("dev") String device,
            @Query("devmodel") String deviceModel,
            @Query("devid") String deviceId,
            @Query("devpin") String devicePin);



    /**
     * Sends the container id, item id and typeId together and decodes the result as a list of
     * TrackDetails.
     */
    @GET("queue/container-item")
    Call<List<TrackDetails>> getQueueItems( @Query("containerId") int containerId, @Query("itemId") int itemId,
                                                          @Query("typeId") int typeId);

    @GET("packages")
    Call<List<PlanItem>> getPackages();

    /**
     * All four order values go in the query string; the response is decoded as
     * CreateOrderResponse.
     */
    @POST("createOrder")
    Call<CreateOrderResponse> createOrder(
            @Query("userId") int userId,
            @Query("emailId") String emailId,
            @Query("planId") int planId,
            @Query("currency") String currency);

    /**
     * The account number travels in the URL query string, not in a request body.
     */
    @POST("initiatePayment")
    Call<InitiatePaymentResponse> initiatePayment(
            @Query("bankId") int bankId,
            @Query("accountNumber") String accountNumber,
            @Query("orderId") int orderId);

    /**
     * All three values, including status, are query parameters of a body-less POST.
     */
    @POST("updateTransactionStatus")
    Call<PaymentStatusResponse> updateTransactionStatus( @Query("orderId")
                                                                           String orderId, @Query("transactionId") String transactionId,
                                                                           @Query("status") String status);

    @FormUrlEncoded
    @POST("auth/signin")
    Call<UserAccount> signIn(
            @Query("username") String username,
            @Field("password") String password,
            @Query("provider") int provider,
            @Query("deviceId") int deviceId);

    /**
     * Only the password goes in the form body; the other nine values, profile details included,
     * are query parameters.
     */
    @FormUrlEncoded
    @POST("auth/autoSignIn")
    Call<UserProfile> autoSignIn(
            @Query("email") String email,
            @Query("mobileNumber") String mobileNumber,
            @Query("fullName") String fullName,
            @Field("password") String password,
            @Query("genderId") int genderId,
            @Query("dob") String dob,
            @Query("signInMethodId") int signInMethodId,
            @Query("imageUrl") String imageUrl,
            @Query("referral") String referral,
            @Query("deviceId") int deviceId);

    /**
     * The user is identified only by the userId query parameter.
     */
    @POST("auth/signout")
    Call<MessageBody> signOut(
            @Query("userId") int userId);

    /**
     * withData is sent as the literal true or false in the query string.
     */
    @POST("auth/account-exists")
    Call<UserDetails> checkAccountExists(
            @Query("username") String username,
            @Query("provider") int provider,
            @Query("withData") boolean withData);

    /**
     * token, otp and userId are all query strings, and a null one is omitted from the URL.
     */
    @POST("auth/email-verify")
    Call<StatusResponse> verifyEmail(
            @Query("token") String token
            ,
            @Query("otp") String otp,
            @Query("userId") String userId);

    @POST("auth/email-verify/sendotp")
    Call<TransactionResponse> sendEmailOtp(
             @Query("email") String email
            ,
             @Query("userId") String userId);

    /**
     * Unlike the other path parameters, id uses default encoding, which changes nothing for an
     * int. The new password is the single form field.
     */
    @FormUrlEncoded
    @POST("auth/users/{id}/password-reset")
    Call<MessageBody> resetPassword(@Path("id") int id,
                                                   @Field("password") String password);

    @GET("users/{id}/profile")
    Call<UserProfile> getProfile(
            @Path(encoded = true, value = "id") int id);

    /**
     * Posts to the same path that getProfile reads. Every field is a query parameter, and the
     * reply is decoded as UserDetails rather than UserProfile.
     */
    @POST("users/{id}/profile")
    Call<UserDetails> updateProfile( @Path(encoded = true, value = "id") int id,
                                                     @Query("fullName") String fullName,
                                                     @Query("genderId") int genderId,
                                                     @Query("dob") String dob,
                                                     @Query("mobileNumber") String mobileNumber,
                                                     @Query("email") String email);

    @Multipart
    @POST("users/{id}/profilePicture")
    Call<DownloadFile> uploadProfilePicture(@Part  MultipartBody.Part image,  @Path(encoded = true, value = "id") int id);

    @GET("users/{userId}/downloads")
    Call<List<ItemSummary>> getDownloads(@Path(encoded = true, value = "userId") int id);

    @GET("users/{userId}/favorites")
    Call<List<ContentItem>> getFavorites(@Path(encoded = true, value = "userId") int id);

    /**
     * The user is given in the path and the item in the two query parameters.
     */
    @POST("users/{userId}/favorites")
    Call<MessageBody> addFavorite( @Path(encoded = true, value = "userId") int userId,
                                                   @Query("itemResourceId") int itemResourceId,
                                                   @Query("itemTypeId") int itemTypeId);

    /**
     * A DELETE with no body: the item is identified only by its resource id and type id in the
     * query.
     */
    @DELETE("users/{userId}/downloads")
    Call<MessageBody> removeDownload(@Path(encoded = true, value = "userId") int id,
                                     @Query("itemResourceId") int resourceId,
                                     @Query("itemTypeId") int itemTypeId);


    /**
     * Same identification rule as removeDownload, applied to favorites.
     */
    @DELETE("users/{userId}/favorites")
    Call<MessageBody> removeFavorite(@Path(encoded = true, value = "userId") int id,
                                     @Query("itemResourceId") int resourceId,
                                     @Query("itemTypeId") int itemTypeId);

    @GET("users/{userId}/playlists")
    Call<List<Playlist>> getPlaylists(@Path(encoded = true, value = "userId") int id);

    /**
     * The title and playlistTypeId are query parameters of a POST that has no body.
     */
    @POST("users/{userId}/playlists")
    Call<MessageBody> createPlaylist(@Path(encoded = true, value = "userId") int id,
                                     @Query("title") String title,
                                     @Query("playlistTypeId") int playlistTypeId);

    /**
     * Deletes by playlist id alone, with no user in the path.
     */
    @DELETE("playlists/{id}")
    Call<MessageBody> deletePlaylist(@Path(encoded = true, value = "id") int id);

    /**
     * GET, POST and DELETE on this same path list, add and remove items; the HTTP verb alone picks
     * the action.
     */
    @GET("users/{userId}/playlists/{playlistId}")
    Call<List<ContentItem>> getPlaylistItems(@Path(encoded = true, value = "userId") int id,
                                                              @Path(encoded = true, value = "playlistId") int playlistId);

    @POST("users/{userId}/playlists/{playlistId}")
    Call<MessageBody> addPlaylistItem(@Path(encoded = true, value = "userId") int id,
                                                      @Path(encoded = true, value = "playlistId") int playlistId,
                                                      @Query("itemResourceId") int itemResourceId,
                                                      @Query("itemTypeId") int itemTypeId);

    /**
     * The item to remove is identified by the two query parameters, as in addPlaylistItem.
     */
    @DELETE("users/{userId}/playlists/{playlistId}")
    Call<MessageBody> removePlaylistItem(@Path(encoded = true, value = "userId") int id,
                                         @Path(encoded = true, value = "playlistId") int playlistId,
                                         @Query("itemResourceId") int itemResourceId,
                                         @Query("itemTypeId") int itemTypeId);



}
