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

import md.y_2;

import se.b_2;

import ue.a_2;
import ue.f_2;
import ue.l_2;
import ue.o_2;
import ue.p_2;
import ue.q_2;
import ue.s_2;
import ue.t_2;

public interface ApiInterface {
    @f_2("container-item")
    b_2<TrackDetails> getContainerItem(
            @t_2("id") int id,
            @t_2("typeId") int typeId);

    @f_2("container-item")
    b_2<TrackDetails> getContainerItemDetails(
            @t_2("id") int id,
            @t_2("typeId") int typeId);

    @o_2("makePayment")
    b_2<MakePaymentResponse> makePayment(
            @t_2("otp") int otp,
            @t_2("orderId") int orderId);

    @p_2("notifications/{id}")
    b_2<Notification2> markNotificationRead(
            @s_2(encoded = true, value = "id") int id);

    @f_2("users/{id}/notifications")
    b_2<List<Notification2>> getNotifications(
            @s_2(encoded = true, value = "id") String id);

    @o_2("contactUs")
    b_2<MessageBody> contactUs(
            @a_2 HashMap<String, String> userlist);

    @f_2("tabs/{tabid}/containers")
    b_2<List<HomeSection>> getTabContainers(@s_2(encoded = true, value = "tabid") int id);

    @f_2("containers/{container_id}/items")
    b_2<List<ContentItem>> getContainerItems(@s_2(encoded = true, value = "container_id") int id);

    @f_2("containers/{container_id}/dashbordItems")
    b_2<List<ContentItem>> getDashboardItems(@s_2(encoded = true, value = "container_id") int id);

    @f_2("Search/{pageNo}/{pageSize}/{searchText}")
    b_2<SearchResponse> search( @s_2(encoded = true, value = "pageNo") String pageNo,
                                                 @s_2(encoded = true, value = "pageSize") String pageSize, @s_2(encoded = true, value = "searchText") CharSequence searchText);

    @f_2("Search/getAllFeaturedArtists/{pageNo}/{pageSize}/{searchText}")
    b_2<List<ContentItem>> getAllFeaturedArtists( @s_2(encoded = true, value = "pageNo") String pageNo,
                                                                  @s_2(encoded = true, value = "pageSize") String pageSize, @s_2(encoded = true, value = "searchText") CharSequence searchText);

    @f_2("Search/getAllAlbums/{pageNo}/{pageSize}/{searchText}")
    b_2<List<ContentItem>> getAllAlbums( @s_2(encoded = true, value = "pageNo") String pageNo,
                                                         @s_2(encoded = true, value = "pageSize") String pageSize, @s_2(encoded = true, value = "searchText") CharSequence searchText);

    @f_2("Search/getAllAudio/{pageNo}/{pageSize}/{searchText}")
    b_2<List<ContentItem>> getAllAudio( @s_2(encoded = true, value = "pageNo") String pageNo,
                                                        @s_2(encoded = true, value = "pageSize") String pageSize, @s_2(encoded = true, value = "searchText") CharSequence searchText);

    @f_2("Search/getAllVideos/{pageNo}/{pageSize}/{searchText}")
    b_2<List<ContentItem>> getAllVideos( @s_2(encoded = true, value = "pageNo") String pageNo,
                                                         @s_2(encoded = true, value = "pageSize") String pageSize, @s_2(encoded = true, value = "searchText") CharSequence searchText);

    @f_2("container-item")
    b_2<List<TrackDetails>> getContainerItemList(@t_2("id") int id,
                                                  @t_2("typeId") int typeid);

    @o_2("usage/record")
    b_2<MessageBody> recordUsage(
            @t_2("itemResourceId") int itemResourceId,
            @t_2("itemTypeId") int itemTypeId,
            @t_2("resourceTitle") String resourceTitle,
            @t_2("resourceArtist") String resourceArtist,
            @t_2("duration") int duration,
            @t_2("contentPartnerId") int contentPartnerId,
            @t_2("isPlayedByPremiumUser") boolean isPlayedByPremiumUser);

    @f_2("configuration")
    b_2<AppConfig> getConfiguration(
            @t_2("cc") String countryCode,
            @t_2("src") String source,
            @t_2("appv") String appVersion,
            @t_2("os") String os,
            @t_2("osv") String osVersion,
            @t_2("dev") String device,
            @t_2("devmodel") String deviceModel,
            @t_2("devid") String deviceId,
            @t_2("devpin") String devicePin);



    @f_2("queue/container-item")
    b_2<List<TrackDetails>> getQueueItems( @t_2("containerId") int containerId, @t_2("itemId") int itemId,
                                                          @t_2("typeId") int typeId);

    @f_2("packages")
    b_2<List<PlanItem>> getPackages();

    @o_2("createOrder")
    b_2<CreateOrderResponse> createOrder(
            @t_2("userId") int userId,
            @t_2("emailId") String emailId,
            @t_2("planId") int planId,
            @t_2("currency") String currency);

    @o_2("initiatePayment")
    b_2<InitiatePaymentResponse> initiatePayment(
            @t_2("bankId") int bankId,
            @t_2("accountNumber") String accountNumber,
            @t_2("orderId") int orderId);

    @o_2("updateTransactionStatus")
    b_2<PaymentStatusResponse> updateTransactionStatus( @t_2("orderId")
                                                                           String orderId, @t_2("transactionId") String transactionId,
                                                                           @t_2("status") String status);

    @o_2("auth/signin")
    b_2<UserAccount> signIn(
            @t_2("username") String username,
            @t_2("password") String password,
            @t_2("provider") int provider,
            @t_2("deviceId") int deviceId);

    @o_2("auth/autoSignIn")
    b_2<UserProfile> autoSignIn(
            @t_2("email") String email,
            @t_2("mobileNumber") String mobileNumber,
            @t_2("fullName") String fullName,
            @t_2("password") String password,
            @t_2("genderId") int genderId,
            @t_2("dob") String dob,
            @t_2("signInMethodId") int signInMethodId,
            @t_2("imageUrl") String imageUrl,
            @t_2("referral") String referral,
            @t_2("deviceId") int deviceId);

    @o_2("auth/signout")
    b_2<MessageBody> signOut(
            @t_2("userId") int userId);

    @o_2("auth/account-exists")
    b_2<UserDetails> checkAccountExists(
            @t_2("username") String username,
            @t_2("provider") int provider,
            @t_2("withData") boolean withData);

    @o_2("auth/email-verify")
    b_2<StatusResponse> verifyEmail(
            @t_2("token") String token
            ,
            @t_2("otp") String otp,
            @t_2("userId") String userId);

    @o_2("auth/email-verify/sendotp")
    b_2<TransactionResponse> sendEmailOtp(
             @t_2("email") String email
            ,
             @t_2("userId") String userId);

    @o_2("auth/users/{id}/password-reset")
    b_2<MessageBody> resetPassword(@s_2("id") int id,
                                                   @t_2("password") String password);

    @f_2("users/{id}/profile")
    b_2<UserProfile> getProfile(
            @s_2(encoded = true, value = "id") int id);

    @o_2("users/{id}/profile")
    b_2<UserDetails> updateProfile( @s_2(encoded = true, value = "id") int id,
                                                     @t_2("fullName") String fullName,
                                                     @t_2("genderId") int genderId,
                                                     @t_2("dob") String dob,
                                                     @t_2("mobileNumber") String mobileNumber,
                                                     @t_2("email") String email);

    @l_2
    @o_2("users/{id}/profilePicture")
    b_2<DownloadFile> uploadProfilePicture(@q_2  y_2.c_2 image,  @s_2(encoded = true, value = "id") int id);

    @f_2("users/{userId}/downloads")
    b_2<List<ItemSummary>> getDownloads(@s_2(encoded = true, value = "userId") int id);

    @f_2("users/{userId}/favorites")
    b_2<List<ContentItem>> getFavorites(@s_2(encoded = true, value = "userId") int id);

    @o_2("users/{userId}/favorites")
    b_2<MessageBody> addFavorite( @s_2(encoded = true, value = "userId") int userId,
                                                   @t_2("itemResourceId") int itemResourceId,
                                                   @t_2("itemTypeId") int itemTypeId);

    @ue.b_2("users/{userId}/downloads")
    b_2<MessageBody> removeDownload(@s_2(encoded = true, value = "userId") int id,
                                     @t_2("itemResourceId") int resourceId,
                                     @t_2("itemTypeId") int itemTypeId);


    @ue.b_2("users/{userId}/favorites")
    b_2<MessageBody> removeFavorite(@s_2(encoded = true, value = "userId") int id,
                                     @t_2("itemResourceId") int resourceId,
                                     @t_2("itemTypeId") int itemTypeId);

    @f_2("users/{userId}/playlists")
    b_2<List<Playlist>> getPlaylists(@s_2(encoded = true, value = "userId") int id);

    @o_2("users/{userId}/playlists")
    b_2<MessageBody> createPlaylist(@s_2(encoded = true, value = "userId") int id,
                                     @t_2("title") String title,
                                     @t_2("playlistTypeId") int playlistTypeId);

    @ue.b_2("playlists/{id}")
    b_2<MessageBody> deletePlaylist(@s_2(encoded = true, value = "id") int id);

    @f_2("users/{userId}/playlists/{playlistId}")
    b_2<List<ContentItem>> getPlaylistItems(@s_2(encoded = true, value = "userId") int id,
                                                              @s_2(encoded = true, value = "playlistId") int playlistId);

    @o_2("users/{userId}/playlists/{playlistId}")
    b_2<MessageBody> addPlaylistItem(@s_2(encoded = true, value = "userId") int id,
                                                      @s_2(encoded = true, value = "playlistId") int playlistId,
                                                      @t_2("itemResourceId") int id2,
                                                      @t_2("itemTypeId") int id3);

    @ue.b_2("users/{userId}/playlists/{playlistId}")
    b_2<MessageBody> removePlaylistItem(@s_2(encoded = true, value = "userId") int id,
                                         @s_2(encoded = true, value = "playlistId") int playlistId,
                                         @t_2("itemResourceId") int id2,
                                         @t_2("itemTypeId") int id3);



}
