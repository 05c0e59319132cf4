/*
 * Gson-mapped wrapper for a single message string, read through getMessage, which returns "" when
 * the key is absent.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MessageBody {

    @Expose
    @SerializedName("message")
    private String message = "";

    public final String getMessage() {
        return this.message;
    }

}
