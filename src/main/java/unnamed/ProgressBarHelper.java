/*
 * Rewrites a ProgressBar's drawables so that bitmap images tile horizontally with rounded corners.
 * applyAttributes reads two drawable attributes and passes them through tileDrawable. tileDrawable
 * recurses through wrapper and layer drawables and turns each BitmapDrawable into a shader-filled
 * ShapeDrawable, clipped for the progress layers. Indeterminate animations get the same treatment
 * frame by frame, and the first bitmap converted is kept for getTileBitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.drawable.WrappedDrawable;

public class ProgressBarHelper {
    /**
     * Order matters: getDrawable(0) reads the indeterminate drawable and getDrawable(1) reads the
     * progress drawable.
     */
    private static final int[] progressAttrs = {
            android.R.attr.indeterminateDrawable,
            android.R.attr.progressDrawable
    };
    private final ProgressBar progressBar;
    /**
     * Holds the first bitmap that tileDrawable converts, and stays null if none was found.
     */
    private Bitmap tileBitmap;

    public ProgressBarHelper(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        final Context context = progressBar.getContext();
        TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(context, attrs, progressAttrs, defStyleAttr, 0);

        final Drawable indeterminateDrawable = typedArray.getDrawable(0);
        if (indeterminateDrawable != null) {
            progressBar.setIndeterminateDrawable(tileAnimationDrawable(indeterminateDrawable));
        }

        final Drawable progressDrawable = typedArray.getDrawable(1);
        if (progressDrawable != null) {
            progressBar.setProgressDrawable(tileDrawable(progressDrawable, false));
        }
        // Released after both reads; the drawables already obtained remain in use.
        typedArray.recycle();
    }

    private Drawable tileDrawable(Drawable drawable, boolean clip) {
        // A wrapper keeps its identity: its inner drawable is replaced in place, and the final
        // line returns the same wrapper.
        if (drawable instanceof WrappedDrawable) {
            Drawable inner = ((WrappedDrawable) drawable).getWrappedDrawable();
            if (inner != null) {
                ((WrappedDrawable) drawable).setWrappedDrawable(tileDrawable(inner, clip));
            }
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable background = (LayerDrawable) drawable;
            final int n = background.getNumberOfLayers();
            Drawable[] outDrawables = new Drawable[n];

            for (int i = 0; i < n; i++) {
                int id = background.getId(i);
                // Only the progress and secondaryProgress layers are clipped, so they grow with
                // the level while the background layer is drawn in full.
                outDrawables[i] = tileDrawable(background.getDrawable(i),
                        (id == android.R.id.progress || id == android.R.id.secondaryProgress));
            }

            LayerDrawable newBg = new LayerDrawable(outDrawables);
            for (int i = 0; i < n; i++) {
                // The new LayerDrawable starts without ids, so they are copied back; ProgressBar
                // locates its progress layers by these ids.
                newBg.setId(i, background.getId(i));
            }

            return newBg;

        } else if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // This local shadows the field, so the shader uses the current drawable's bitmap while
            // the field keeps only the first one.
            final Bitmap tileBitmap = bitmapDrawable.getBitmap();
            if (this.tileBitmap == null) {
                this.tileBitmap = tileBitmap;
            }

            final ShapeDrawable shapeDrawable = new ShapeDrawable(createRoundRectShape());
            // REPEAT tiles the bitmap along x, and CLAMP extends its edge pixels along y when the
            // bar is taller than the bitmap.
            final BitmapShader bitmapShader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            // Carries over the source's color filter so any tint set on the bitmap is kept.
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            // ClipDrawable reveals from the left in proportion to its level, from 0 to 10000; for
            // example, level 5000 shows the left half.
            return (clip) ? new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) : shapeDrawable;
        }

        return drawable;
    }

    private Drawable tileAnimationDrawable(Drawable drawable) {

        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable background = (AnimationDrawable) drawable;
            final int n = background.getNumberOfFrames();
            AnimationDrawable newBg = new AnimationDrawable();
            newBg.setOneShot(background.isOneShot());

            for (int i = 0; i < n; i++) {
                Drawable frame = tileDrawable(background.getFrame(i), true);
                // 10000 is the full level, so each clipped frame shows its whole width.
                frame.setLevel(10000);
                newBg.addFrame(frame, background.getDuration(i));
            }
            newBg.setLevel(10000);
            drawable = newBg;
        }
        return drawable;
    }

    private Shape createRoundRectShape() {
        // The eight values are x and y radii for the four corners, 5 pixels each.
        final float[] roundedCorners = {5, 5, 5, 5, 5, 5, 5, 5};
        return new RoundRectShape(roundedCorners, null, null);
    }

    public Bitmap getTileBitmap() {
        return tileBitmap;
    }
}
