/*
 * Gson-mapped general reply carrying a numeric status, a message and a user id; each has a getter,
 * and each returns 0 or "" when its key is absent.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class StatusResponse {

    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message = "";
    @Expose
    @SerializedName("userId")
    private int userId;

    public final String getMessage() {
        return this.message;
    }

    public final int getStatus() {
        return this.status;
    }

    public final int getUserId() {
        return this.userId;
    }

}
