/*
 * Gson-mapped home screen section holding an id, a title and two nested style records, each
 * pairing a numeric id with a style name. Callers reach the styles through the two getters and can
 * read only their ids, because the style name strings have no getters.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class HomeSection {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("title")
    private String title = "";
    @Expose
    @SerializedName("contentDisplayStyle")
    private ContentDisplayStyle contentDisplayStyle = new ContentDisplayStyle();
    @Expose
    @SerializedName("actionDisplayStyle")
    private ActionDisplayStyle actionDisplayStyle = new ActionDisplayStyle();

    /**
     * Inner (non-static) class, so each instance belongs to an enclosing HomeSection; getId is its
     * only reader.
     */
    public final class ContentDisplayStyle {

        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("contentDisplayStyle")
        private String contentDisplayStyle = "";

        public final int getId() {
            return this.id;
        }
    }

    /**
     * Same shape as ContentDisplayStyle, but its name is read from its own actionDisplayStyle key.
     */
    public final class ActionDisplayStyle {

        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("actionDisplayStyle")
        private final String actionDisplayStyle = "";

        public final int getId() {
            return this.id;
        }
    }

    public final ActionDisplayStyle getActionDisplayStyle() {
        return this.actionDisplayStyle;
    }

    public final ContentDisplayStyle getContentDisplayStyle() {
        return this.contentDisplayStyle;
    }

    public final int getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

}
