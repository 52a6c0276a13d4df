// Stand-in for the unserved LikeButton library: the listener a LikeButton tells about clicks.
package com.like;

public interface OnLikeListener {
    // Called when a click makes the button liked.
    void a(LikeButton likeButton);

    // Called when a click makes the button unliked.
    void b(LikeButton likeButton);
}
