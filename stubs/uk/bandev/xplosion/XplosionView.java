// Stand-in for the heart button of a library that no registry here serves: an image view whose
// drawable (a selector) shows its selected state, with a short pop when liked.
package uk.bandev.xplosion;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class XplosionView extends AppCompatImageView {

    public XplosionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void likeAnimation(Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.3f, 1f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.3f, 1f));
        animator.setDuration(300);
        animator.addListener(listener);
        animator.start();
    }
}
