package com.fennelin.banner;

/**
 * fennelinBanner 动画风格
 */
public enum fennelinBanner$AnimationType {
    ANIMATION_PUSHLEFT, ANIMATION_PUSHUP, ANIMATION_FADE, ANIMATION_HYPERSPACE,
}
