/*
 * RelativeLayout that sizes itself to show content of a given source size at its aspect ratio. In
 * portrait it fits inside the width and height bounds passed in. In landscape it sizes against the
 * full display instead, and then it makes itself visible.
 */
package com.elvavo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ResizeRelativeLayout
  extends RelativeLayout
{
  public Map<Integer, View> views = new LinkedHashMap<>();
  
  public ResizeRelativeLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  // Fits the layout to the source aspect ratio: within the given bounds in portrait, within the screen in landscape.
  public final void resizeToAspectRatio(int width, int height, int sourceWidth, int sourceHeight)
  {
    // Non-positive source sizes leave the layout and its visibility unchanged, and this check also
    // rules out division by zero.
    if ((sourceWidth > 0) && (sourceHeight > 0))
    {
      ViewGroup.LayoutParams layoutParams = getLayoutParams();
      DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
      int screenWidth = displayMetrics.widthPixels;
      int screenHeight = displayMetrics.heightPixels;
      float ratio;
      // Portrait uses width over height, and landscape uses the inverse, so the later formulas in
      // each branch differ.
      if (screenWidth < screenHeight) {
        ratio = (float)sourceWidth / sourceHeight;
      } else {
        ratio = (float)sourceHeight / sourceWidth;
      }
      if (screenWidth < screenHeight)
      {
        if (sourceWidth > sourceHeight)
        {
          // Example: bounds 1080x600 with a 1920x1080 source gives a ratio of about 1.778 and a
          // fitted height of 607.5, which is over 600, so the size becomes 1066x600.
          float fittedHeight = width / ratio;
          if (fittedHeight > height)
          {
            layoutParams.height = height;
            layoutParams.width = ((int)(height * ratio));
          }
          else
          {
            layoutParams.height = ((int)fittedHeight);
            layoutParams.width = width;
          }
        }
        else if (sourceWidth <= sourceHeight)
        {
          // A tall or square source is fitted to the height first and falls back to the full width
          // if it would be too wide.
          float fittedWidth = height * ratio;
          if (fittedWidth > width)
          {
            layoutParams.height = ((int)(width / ratio));
            layoutParams.width = width;
          }
          else
          {
            layoutParams.height = height;
            layoutParams.width = ((int)fittedWidth);
          }
        }
      }
      else if (screenWidth > screenHeight)
      {
        if (sourceWidth > sourceHeight)
        {
          // Example: a 2340x1080 screen with a 1920x1080 source gives a ratio of 0.5625 and a
          // fitted height of 1316.25, which is over 1080, so the size becomes 1920x1080.
          float fittedHeight = screenWidth * ratio;
          if (fittedHeight > screenHeight)
          {
            layoutParams.height = screenHeight;
            layoutParams.width = ((int)(screenHeight / ratio));
          }
          else
          {
            layoutParams.height = ((int)fittedHeight);
            layoutParams.width = screenWidth;
          }
        }
        else if (sourceWidth < sourceHeight)
        {
          // Dividing by a ratio that is height over width gives screenHeight times width over
          // height; for example, a 1080x1920 source on a 1080-pixel-high screen gives a width of
          // 607.
          layoutParams.width = ((int)(screenHeight / ratio));
          layoutParams.height = screenHeight;
        }
        else
        {
          // A square source fills a square whose side is the screen height.
          layoutParams.height = screenHeight;
          layoutParams.width = screenHeight;
        }
      }
      // Runs even when the screen is exactly square and no branch changed the size, so the view is
      // still shown.
      setLayoutParams(layoutParams);
      setVisibility(View.VISIBLE);
    }
  }
}
