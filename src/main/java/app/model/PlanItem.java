/*
 * Gson-mapped plan record holding an id, a title, a duration, two price strings, a state id and a
 * type id; it can also be built in code through the full constructor. The no-argument constructor
 * delegates with zeros and empty strings, so objects made by Gson and by callers start from the
 * same defaults. equals and hashCode cover all seven fields, so plans with identical values behave
 * as one key in hash-based collections.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class PlanItem {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("title")
    private String title = "";
    @Expose
    @SerializedName("duration")
    private int duration;
    @Expose
    @SerializedName("priceInINR")
    private String priceInINR = "";
    @Expose
    @SerializedName("priceInNU")
    private String priceInNU = "";
    @Expose
    @SerializedName("stateId")
    private int stateId;
    @Expose
    @SerializedName("typeId")
    private int typeId;

    /**
     * Stores each argument as given, with no null checks, so a null title or price stays null;
     * equals and hashCode handle that through areEqual and Objects.hashCode.
     */
    public PlanItem(
            int id,
            String title,
            int duration,
            String priceInINR,
            String priceInNU,
            int stateId,
            int typeId
    ) {
        this.id = id;
        this.title = title;
        this.duration = duration;
        this.priceInINR = priceInINR;
        this.priceInNU = priceInNU;
        this.stateId = stateId;
        this.typeId = typeId;
    }

    /**
     * Writes out through the main constructor the same defaults the field initializers would give.
     */
    public PlanItem() {
        this(0, "", 0, "", "", 0, 0);
    }

    public final int getId() {
        return this.id;
    }

    public final String getPriceInINR() {
        return this.priceInINR;
    }

    public final String getPriceInNU() {
        return this.priceInNU;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Compares the int fields with != and the strings with Kotlin's null-safe areEqual, stopping
     * at the first difference; the typeId comparison at the end gives the result directly.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PlanItem)) {
            return false;
        } else {
            PlanItem that = (PlanItem) other;
            if (this.id != that.id) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, that.title)) {
                return false;
            } else if (this.duration != that.duration) {
                return false;
            } else if (!Intrinsics.areEqual(this.priceInINR, that.priceInINR)) {
                return false;
            } else if (!Intrinsics.areEqual(this.priceInNU, that.priceInNU)) {
                return false;
            } else if (this.stateId != that.stateId) {
                return false;
            } else {
                return this.typeId == that.typeId;
            }
        }
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31; a null string counts as 0, as an empty one does. Example: id 1,
        // duration 30, every string empty and the other ints 0 gives 31, 991, 30721, 952351,
        // 29522881 and finally 915209311.
        return ((((((this.id * 31 + Objects.hashCode(this.title)) * 31 + this.duration) * 31 + Objects.hashCode(this.priceInINR)) * 31 + Objects.hashCode(this.priceInNU)) * 31 + this.stateId) * 31 + this.typeId);
    }

    @Override
    public String toString() {
        // Printed under the label PlansResponse, listing all seven fields.
        return "PlansResponse(id=" + this.id + ", title=" + this.title + ", duration=" + this.duration + ", priceInINR=" + this.priceInINR + ", priceInNU=" + this.priceInNU + ", stateId=" + this.stateId + ", typeId=" + this.typeId + ")";
    }
    
}
