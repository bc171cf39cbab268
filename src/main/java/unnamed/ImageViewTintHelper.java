/*
 * Applies AppCompat-style image loading and tinting to one ImageView. loadFromAttributes reads
 * srcCompat, tint and tintMode from XML attributes. The setters keep a tint list and mode in
 * imageTint, and each reapplies them at once through applySupportImageTint. That method first
 * tries the tint set on the view through ImageViewCompat, then imageTint, then backgroundTint,
 * handing the chosen TintInfo to TintApplier with the view's current drawable state. tmpTint is
 * scratch storage reused by each framework-tint pass.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.RestrictTo;
import androidx.appcompat.R;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintInfo;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.widget.ImageViewCompat;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ImageViewTintHelper {
  private TintInfo tmpTint;/*色彩信息类*/
  private TintInfo backgroundTint;/*色彩信息类*/
  private TintInfo imageTint;/*色彩信息类*/
  private final ImageView imageView;//图片控件

  public ImageViewTintHelper(ImageView imageView) {
    this.imageView = imageView;
  }

  public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
    //加载一个 ImageView Wrapped TypedArray
    TintTypedArray a = TintTypedArray.obtainStyledAttributes(imageView.getContext(), attrs,
            R.styleable.AppCompatImageView, defStyleAttr, 0);
    try {
      Drawable drawable = imageView.getDrawable();
      // srcCompat is read only when the view has no drawable yet; -1 marks the attribute as
      // absent.
      if (drawable == null) {
        final int id = a.getResourceId(R.styleable.AppCompatImageView_srcCompat, -1);
        if (id != -1) {
          drawable = AppCompatResources.getDrawable(imageView.getContext(), id);
          if (drawable != null) {
            imageView.setImageDrawable(drawable);
          }
        }
      }
      if (drawable != null) {
        DrawableUtils.fixDrawable(drawable);
      }

      if (a.hasValue(R.styleable.AppCompatImageView_tint)) {
        ImageViewCompat.setImageTintList(imageView, a.getColorStateList(R.styleable.AppCompatImageView_tint));
      }
      if (a.hasValue(R.styleable.AppCompatImageView_tintMode)) {
        ImageViewCompat.setImageTintMode(imageView, DrawableUtils.parseTintMode(a.getInt(R.styleable.AppCompatImageView_tintMode, -1),null));
      }
    } finally {
      // Recycling in finally returns the typed array even when loading the drawable throws.
      a.recycle();
    }
  }

  public void setImageResourceCompat(int resId) {
    // A resource id of 0 clears the image; either way the stored tint is applied again to the new
    // drawable.
    if (resId != 0) {
      Drawable newImageDrawable = AppCompatResources.getDrawable(imageView.getContext(), resId);
      if (newImageDrawable != null) {
        DrawableUtils.fixDrawable(newImageDrawable);
      }
      imageView.setImageDrawable(newImageDrawable);
    } else {
      imageView.setImageDrawable(null);
    }
    applySupportImageTint();
  }

  public boolean hasNoRippleBackground() {
    final Drawable background = imageView.getBackground();
    // True below API 21, where RippleDrawable does not exist, or when the background is anything
    // but a RippleDrawable.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !(background instanceof RippleDrawable);
  }

  public void setImageTintList(ColorStateList tint) {
    // imageTint is created on first use, so getImageTintList and getImageTintMode return null
    // until a setter runs.
    if (this.imageTint == null) {
      this.imageTint = new TintInfo();
    }
    TintInfo tintInfo = this.imageTint;
    tintInfo.mTintList = tint;
    tintInfo.mHasTintList = true;

    applySupportImageTint();//设置图片着色
  }

  public ColorStateList getImageTintList() {
    return this.imageTint != null ? this.imageTint.mTintList : null;
  }

  public void setImageTintMode(PorterDuff.Mode tintMode) {
    if (this.imageTint == null) {
      this.imageTint = new TintInfo();
    }
    TintInfo tintInfo = this.imageTint;
    tintInfo.mTintMode = tintMode;
    tintInfo.mHasTintMode = true;

    applySupportImageTint();
  }

  public PorterDuff.Mode getImageTintMode() {
    return this.imageTint != null ? this.imageTint.mTintMode : null;
  }

  public void applySupportImageTint() {
    Drawable drawable = imageView.getDrawable();
    if (drawable != null) {
      DrawableUtils.fixDrawable(drawable);
    }

    if (drawable != null) {
      // Framework tint wins: when it is found and applied, imageTint and backgroundTint are
      // skipped; otherwise imageTint is preferred over backgroundTint.
      if (hasFrameworkTint() && applyFrameworkTint(drawable)) {
        return;
      } else if (this.imageTint != null) {//判断图片色彩配置
        TintApplier.tintDrawable(drawable,this.imageTint,imageView.getDrawableState());
      }else if (this.backgroundTint != null) {//判断背景色彩配置
        TintApplier.tintDrawable(drawable, this.backgroundTint,imageView.getDrawableState());
      }
    }
  }

  private boolean hasFrameworkTint() {
    // Above API 21 this is true only when backgroundTint is set; on API 21 it is always true, and
    // below it is false.
    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
      return this.backgroundTint != null;
    }else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP){
      return true;
    }else {
      return false;
    }
  }

  private boolean applyFrameworkTint(Drawable drawable) {
    if (tmpTint == null) {
      tmpTint = new TintInfo();
    }
    final TintInfo info = tmpTint;
    // The reused tmpTint is cleared first so a list or mode from the previous pass cannot carry
    // into this one.
    info.mTintList = null; info.mHasTintList = false; info.mTintMode = null; info.mHasTintMode = false;

    final ColorStateList tintList = ImageViewCompat.getImageTintList(imageView);//色彩组
    if (tintList != null) {
      info.mHasTintList = true;
      info.mTintList = tintList;
    }

    final PorterDuff.Mode mode = ImageViewCompat.getImageTintMode(imageView);//色彩模式
    if (mode != null) {
      info.mHasTintMode = true;
      info.mTintMode = mode;
    }

    // Returns false when the view has neither a tint list nor a mode, letting
    // applySupportImageTint fall through to the stored tints.
    if (info.mHasTintList || info.mHasTintMode) {
      TintApplier.tintDrawable(drawable, info, imageView.getDrawableState());//调用着色处理类
      return true;
    }
    return false;
  }
}
