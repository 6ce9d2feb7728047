package com.fennelin.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.fenneLin.anim.Flip3DAnimation;

public class AnimationFactory {

    public static AnimationSet slideInFromRight() {

        AnimationSet set = new AnimationSet(false);// 实例化一个AnimationSet对象
        Animation am = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        // 动画的执行时间
        am.setDuration(2000);

        Animation alphaa = new AlphaAnimation(0.0f, 1.0f);
        // 设置从全透明到全不透明
        alphaa.setDuration(2000);
        set.addAnimation(am);
        set.addAnimation(alphaa);
        return set;
    }

    public static AnimationSet slideOutToLeft() {

        AnimationSet set = new AnimationSet(false);// 实例化一个AnimationSet对象
        Animation am = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        // 动画的执行时间
        am.setDuration(2000);

        Animation alphaa = new AlphaAnimation(1.0f, 0.0f);
        alphaa.setDuration(2000);
        set.addAnimation(am);
        set.addAnimation(alphaa);
        return set;
    }

    public static AnimationSet slideInFromBottom() {

        AnimationSet set = new AnimationSet(false);// 实例化一个AnimationSet对象
        Animation am = new TranslateAnimation(0.0f, 0.0f, 100.0f, 0.0f);
        // 动画的执行时间
        am.setDuration(1000);

        Animation alphaa = new AlphaAnimation(0.0f, 1.0f);
        // 设置从全透明到全不透明
        alphaa.setDuration(1000);
        set.addAnimation(am);
        set.addAnimation(alphaa);
        return set;
    }

    public static AnimationSet slideOutToTop() {

        AnimationSet set = new AnimationSet(false);// 实例化一个AnimationSet对象
        Animation am = new TranslateAnimation(0.0f, 0.0f, 0.0f, -100.0f);
        // 动画的执行时间
        am.setDuration(1000);
        Animation alphaa = new AlphaAnimation(1.0f, 0.0f);
        alphaa.setDuration(1000);
        set.addAnimation(am);
        set.addAnimation(alphaa);
        return set;
    }

    public static AnimationSet rotateIn(int measuredWidth, int measuredHeight) {
        AnimationSet aSet = new AnimationSet(false);
        Flip3DAnimation ra = new Flip3DAnimation(90, 0, measuredWidth / 2, measuredHeight / 2, false);
        ra.setDuration(1200);
        ra.setFillAfter(false);
        aSet.addAnimation(ra);

        Animation alphaa = new AlphaAnimation(0.0f, 1.0f);
        alphaa.setDuration(1200);
        aSet.addAnimation(alphaa);

        return aSet;
    }

    public static AnimationSet rotateOut(int measuredWidth, int measuredHeight) {

        AnimationSet aSet = new AnimationSet(false);

        Animation alphaa = new AlphaAnimation(1.0f, 0.0f);
        alphaa.setDuration(1500);
        alphaa.setFillAfter(false);
        aSet.addAnimation(alphaa);

        Flip3DAnimation ra = new Flip3DAnimation(0, -90, measuredWidth / 2, measuredHeight / 2, false);
        ra.setDuration(1500);
        aSet.addAnimation(ra);
        return aSet;
    }

    public static AnimationSet fadeIn(Context context) {
        AnimationSet aSet = new AnimationSet(false);
        Animation alphaa = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        aSet.addAnimation(alphaa);
        return aSet;
    }

    public static AnimationSet fadeOut(Context context) {
        AnimationSet aSet = new AnimationSet(false);
        Animation alphaa = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        aSet.addAnimation(alphaa);
        return aSet;
    }

}
