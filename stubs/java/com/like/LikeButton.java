// Stand-in for the LikeButton library's heart toggle, which is not served: see stubs/ in README.md.
// A plain view: red when liked, grey when not; a tap flips it and tells the listener.
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View {
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setLiked(false);
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    /**
     * Sets the state without calling the listener.
     */
    public void setLiked(Boolean liked) {
        this.liked = liked;
        setBackgroundColor(liked ? Color.RED : Color.LTGRAY);
    }

    @Override
    public boolean performClick() {
        setLiked(!liked);
        if (onLikeListener != null) {
            if (liked) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        }
        return super.performClick();
    }
}
