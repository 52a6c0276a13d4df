// Stand-in for the unserved LikeButton library: a star that toggles on click and tells its OnLikeListener.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class LikeButton extends ImageView {

    private boolean liked;
    private OnLikeListener likeListener;

    private final View.OnClickListener toggle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setLiked(!liked);
            if (likeListener != null) {
                if (liked) {
                    likeListener.a(LikeButton.this);
                } else {
                    likeListener.b(LikeButton.this);
                }
            }
        }
    };

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLiked(false);
        setOnClickListener(toggle);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setImageResource(liked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
        // A caller's own click listener may have replaced the toggle; take it back.
        setOnClickListener(toggle);
    }
}
