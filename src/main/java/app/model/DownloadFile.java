/*
 * Gson-mapped file record with a name, a type and a download URI; only the URI has a getter, and
 * it returns "" when the JSON omits the key.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class DownloadFile {

    @Expose
    @SerializedName("fileName")
    private final String fileName = "";
    @Expose
    @SerializedName("fileDownloadUri")
    private String fileDownloadUri = "";
    @Expose
    @SerializedName("fileType")
    private final String fileType = "";

    public final String getFileDownloadUri() {
        return this.fileDownloadUri;
    }

}
