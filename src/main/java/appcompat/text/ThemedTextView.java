/*
 * Applies a line height taken from a text appearance to a text view whenever the theme attribute
 * textAppearanceLineHeightEnabled resolves to true, which it does by default. The constructor
 * wraps the context in a Material theme overlay. It then checks whether the view's attributes,
 * default style attribute or style already give a line height. If they do not, it reads the view's
 * android:textAppearance reference and applies that appearance's line height. setTextAppearance
 * repeats the appearance step each time it is called. Each lookup tries android:lineHeight first
 * and then app:lineHeight, and uses the first pixel size that is not negative.
 */
package appcompat.text;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class ThemedTextView extends AppCompatTextView {
    public ThemedTextView(Context context, AttributeSet attributeSet) {
        // Uses textViewStyle as the default style attribute, so themed TextView styles still reach
        // this view.
        this(context, attributeSet, android.R.attr.textViewStyle);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // The super call applies the appearance first, so the line height set here replaces any
        // line height the appearance applied.
        if (isAppearanceEnabled(context)) {
            applyLineHeight(context.getTheme(), resId);
        }
    }

    private void applyLineHeight(Resources.Theme theme, int resId) {
        TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
        int lineHeightDimension = resolveFirstAttribute(getContext(), obtainStyledAttributes, R.styleable.MaterialTextAppearance_android_lineHeight, R.styleable.MaterialTextAppearance_lineHeight);
        // The value is read into a local before recycling, because the TypedArray must not be used
        // after recycle.
        obtainStyledAttributes.recycle();
        // -1 means neither attribute was found, and the current line height is then kept as it is.
        if (lineHeightDimension >= 0) {
            setLineHeight(lineHeightDimension);
        }
    }

    private static int readTextAppearanceResource(Resources.Theme theme, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(attributeSet, R.styleable.MaterialTextView, defStyleAttr, defStyleRes);
        // -1 is the sentinel for no textAppearance reference; applyThemeAttributes checks for it
        // before going on.
        int resourceId = obtainStyledAttributes.getResourceId(R.styleable.MaterialTextView_android_textAppearance, -1);
        obtainStyledAttributes.recycle();
        return resourceId;
    }

    /**
     * Tries each index in order and stops at the first result of 0 or more. For example, if
     * android:lineHeight is missing it reads -1, and an app:lineHeight of 20px then gives 20. If
     * both are missing the result is -1.
     */
    private static int resolveFirstAttribute(Context context, TypedArray typedArray, int... attrs) {
        int dimension = -1;
        for (int index = 0; index < attrs.length && dimension < 0; index++) {
            dimension = MaterialResources.getDimensionPixelSize(context, typedArray, attrs[index], -1);
        }
        return dimension;
    }

    private void applyThemeAttributes(AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        Context context = getContext();
        if (isAppearanceEnabled(context)) {
            Resources.Theme theme = context.getTheme();
            // An explicit line height on the view or its style wins, so the appearance's line
            // height is only used when none is given.
            if (!hasLineHeightAttribute(context, theme, attributeSet, defStyleAttr, defStyleRes)) {
                int readTextAppearanceResource = readTextAppearanceResource(theme, attributeSet, defStyleAttr, defStyleRes);
                if (readTextAppearanceResource != -1) {
                    applyLineHeight(theme, readTextAppearanceResource);
                }
            }
        }
    }

    private static boolean isAppearanceEnabled(Context context) {
        return MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true);
    }

    private static boolean hasLineHeightAttribute(Context context, Resources.Theme theme, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(attributeSet, R.styleable.MaterialTextView, defStyleAttr, defStyleRes);
        int resolveFirstAttribute = resolveFirstAttribute(context, obtainStyledAttributes, R.styleable.MaterialTextView_android_lineHeight, R.styleable.MaterialTextView_lineHeight);
        obtainStyledAttributes.recycle();
        // Any resolved value, including 0, counts as present.
        return resolveFirstAttribute != -1;
    }

    public ThemedTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // MaterialThemeOverlay.wrap runs before the super constructor, so the view and its later
        // getContext() calls use the overlaid theme. applyThemeAttributes needs the view to be
        // constructed and therefore comes after the super call.
        super(MaterialThemeOverlay.wrap(context, attributeSet, defStyleAttr, 0), attributeSet, defStyleAttr);
        applyThemeAttributes(attributeSet, defStyleAttr, 0);
    }
}
