/*
 * Gson-mapped notification holding its own id, a status id, and the resource and type ids of the
 * item it points to, plus a title, a message, a nested notification type and a creation time.
 * Getters cover the ids, title, message and nested type; the creation time has no getter.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Notification2 {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("title")
    private String title = "";
    @Expose
    @SerializedName("message")
    private String message = "";
    @Expose
    @SerializedName("notificationStatusId")
    private int notificationStatusId;
    @Expose
    @SerializedName("itemResourceId")
    private int itemResourceId;
    @Expose
    @SerializedName("itemTypeId")
    private int itemTypeId;
    @Expose
    @SerializedName("notificationType")
    private final NotificationType notificationType = new NotificationType();
    @Expose
    @SerializedName("createdAt")
    private final String createdAt = "";

    /**
     * Inner class pairing a type id with a type name; only the id can be read, through getId.
     */
    public final class NotificationType {
        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("notificationType")
        private final String notificationType = "";

        public final int getId() {
            return this.id;
        }
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Used together with getItemTypeId, this gives the pair of ids that locate the referenced
     * item.
     */
    public final int getItemResourceId() {
        return this.itemResourceId;
    }

    public final int getItemTypeId() {
        return this.itemTypeId;
    }

    public final String getMessage() {
        return this.message;
    }

    public final int getNotificationStatusId() {
        return this.notificationStatusId;
    }

    public final NotificationType getNotificationType() {
        return this.notificationType;
    }

    public final String getTitle() {
        return this.title;
    }

}
