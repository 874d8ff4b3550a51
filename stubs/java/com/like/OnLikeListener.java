// Stand-in for the LikeButton library's OnLikeListener, which is not served: see stubs/ in README.md.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
