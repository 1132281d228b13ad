/*
 * A text view whose drawing is handed entirely to a TextEffectHandler, because onDraw never calls
 * the TextView drawing, so a null handler leaves the view blank. Each accepted text change cancels
 * the old handler and builds a new one. It uses glowStyle only when the text is wider than the
 * view and ellipsize is MARQUEE, and style 0 otherwise. onSizeChanged forces that choice again
 * with the new width. The static helpers draw a string at the canvas origin with a blurred stroke
 * or a plain fill, and return the Paint used.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class KuwoTextView
  extends TextView
{
  private TextEffectHandler glowDrawer;
  private String lastText;
  /**
   * Private and only set here, so every instance passes 2 for overflowing marquee text.
   */
  private int glowStyle = 2;
  private int outerGlowColor = -1;
  /**
   * Recomputed on each accepted text change from getFontHeight.
   */
  int fontHeight;
  
  public KuwoTextView(Context paramContext)
  {
    super(paramContext);
  }
  
  public KuwoTextView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public KuwoTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  // Draws the text with a soft, wide blurred stroke in the given color
  static Paint drawBlurredGlow(KuwoTextView paramView, Canvas paramCanvas, String paramString, int paramInt)
  {
    Paint localPaint = new Paint();
    // The stroke is the view paint's width plus 5 (0 becomes 5), with a radius-3 normal blur.
    // setAlpha after setColor replaces the color's alpha with 245. The baseline is at y 0, so the
    // canvas transform decides placement.
    BlurMaskFilter localFilter = new BlurMaskFilter(3.0F, BlurMaskFilter.Blur.NORMAL);
    localPaint.setStyle(Paint.Style.STROKE);
    localPaint.setStrokeJoin(Paint.Join.ROUND);
    localPaint.setStrokeCap(Paint.Cap.ROUND);
    localPaint.setMaskFilter(localFilter);
    localPaint.setAntiAlias(true);
    localPaint.setStrokeWidth(paramView.getPaint().getStrokeWidth() + 5.0F);
    localPaint.setColor(paramInt);
    localPaint.setTextSize(paramView.getTextSize());
    localPaint.setAlpha(245);
    paramCanvas.drawText(paramString, 0.0F, 0.0F, localPaint);
    return localPaint;
  }
  
  // Draws the text with a narrower solid-blurred stroke in the given color
  static Paint drawSolidGlow(KuwoTextView paramView, Canvas paramCanvas, String paramString, int paramInt)
  {
    Paint localPaint = new Paint();
    // Unlike drawBlurredGlow, the SOLID blur of radius 5 keeps the stroke opaque and blurs only
    // outward, and the width is the base plus 2.
    BlurMaskFilter localFilter = new BlurMaskFilter(5.0F, BlurMaskFilter.Blur.SOLID);
    localPaint.setStyle(Paint.Style.STROKE);
    localPaint.setStrokeJoin(Paint.Join.ROUND);
    localPaint.setStrokeCap(Paint.Cap.ROUND);
    localPaint.setMaskFilter(localFilter);
    localPaint.setAntiAlias(true);
    localPaint.setStrokeWidth(paramView.getPaint().getStrokeWidth() + 2.0F);
    localPaint.setColor(paramInt);
    localPaint.setTextSize(paramView.getTextSize());
    localPaint.setAlpha(245);
    paramCanvas.drawText(paramString, 0.0F, 0.0F, localPaint);
    return localPaint;
  }
  
  static Paint drawPlainText(KuwoTextView paramView, Canvas paramCanvas, String paramString, int paramInt)
  {
    // Fills the glyphs with no stroke or blur, keeping the alpha of the given color, at the canvas
    // origin.
    Paint localPaint = new Paint();
    localPaint.setAntiAlias(true);
    localPaint.setColor(paramInt);
    localPaint.setTextSize(paramView.getTextSize());
    paramCanvas.drawText(paramString, 0.0F, 0.0F, localPaint);
    return localPaint;
  }
  
  private int getFontHeight()
  {
    Paint localPaint = new Paint();
    localPaint.setTextSize(getTextSize());
    // measureText gives the advance width of "H" at the current text size, truncated to an int.
    return (int)localPaint.measureText("H");
  }
  
  public int getOuterGlowColor()
  {
    return outerGlowColor;
  }
  
  public int getTextColor()
  {
    return getCurrentTextColor();
  }
  
  public int getYPostition()
  {
    return 0;
  }
  
  protected void onDraw(Canvas paramCanvas)
  {
    // Without super.onDraw, only the handler paints anything.
    if (glowDrawer != null) {
      glowDrawer.draw(paramCanvas);
    }
  }
  
  protected void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // Repeated calls with the same text are ignored, and onSizeChanged clears lastText to get past
    // this check.
    if ((lastText == null) || (!lastText.equals(paramCharSequence)))
    {
      String str = paramCharSequence.toString();
      lastText = str.toString();
      fontHeight = getFontHeight();
      if (glowDrawer != null) {
        glowDrawer.cancel();
      }
      if (!TextUtils.isEmpty(str))
      {
        String text = getText().toString();
        Paint localPaint = getPaint();
        // Before layout getWidth is 0, so any non-empty text counts as overflowing until
        // onSizeChanged re-runs this. For example, 300 px of text in a 250 px marquee view gets
        // glowStyle, and in a 400 px view gets 0.
        int i = getWidth();
        boolean bool = false;
        if (localPaint.measureText(text) > i) {
          bool = true;
        }
        // only text that overflows a marquee view gets the configured effect
        if ((bool) && (getEllipsize() == TextUtils.TruncateAt.MARQUEE)) {
          glowDrawer = new TextEffectHandler(this, this, glowStyle);
          return;
        }
      }
      // Reached for empty text, text that fits, or a non-marquee view.
      glowDrawer = new TextEffectHandler(this, this, 0);
    }
  }
  
  protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    lastText = null;
    // Re-runs the style choice with the width just applied.
    onTextChanged(getText(), 0, 0, getText().length());
  }
  
  public void setOuterGlowColor(int paramInt)
  {
    outerGlowColor = paramInt;
  }
}
