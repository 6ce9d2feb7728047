/*
 * Groups attribute identifiers into int arrays, one per custom view or theme, with index constants
 * giving each attribute's position in its array. A view passes an array to obtainStyledAttributes
 * and reads the returned TypedArray at the matching index, e.g. MyTimeLineView_textSize reads
 * position 1 of myTimeLineView. One attribute can sit at different positions: 2130771986 is index
 * 1 of alignedTextView but index 0 of myTimeLineView, so an index constant is valid only with its
 * own array.
 */
package com.fenneLin.activityHd;

public final class R$styleable
{
    /**
     * ShdowImage has a single attribute, so its only valid index is ShdowImage_shadowcolor, 0.
     */
    public static final int[] ShdowImage = { 2130771971 };
    public static final int ShdowImage_shadowcolor = 0;
    /**
     * The Theme_ constants 0 to 3 follow the four entries of theme in order, so Theme_gravity
     * reads the attribute 2130771970.
     */
    public static final int[] theme = { 2130771968, 2130771969, 2130771970, 2130771971 };
    public static final int Theme_galleryStyle = 0;
    public static final int Theme_spinnerStyle = 1;
    public static final int Theme_gravity = 2;
    public static final int Theme_entries = 3;
    public static final int[] myGallery = { 2130771970, 2130771972, 2130771973, 2130771974 };
    public static final int MyGallery_gravity = 0;
    public static final int MyGallery_animationDuration = 1;
    public static final int MyGallery_spacing = 2;
    public static final int MyGallery_unselectedAlpha = 3;
    /**
     * autoCompleteEditView lists nine attribute IDs in ascending order with indices 0 to 8;
     * inserting an ID anywhere but the end moves every later attribute, so the index constants
     * after it would have to move too.
     */
    public static final int[] autoCompleteEditView = { 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983 };
    public static final int AutoCompleteEditView_completionHint = 0;
    public static final int AutoCompleteEditView_completionHintView = 1;
    public static final int AutoCompleteEditView_completionThreshold = 2;
    public static final int AutoCompleteEditView_dropDownSelector = 3;
    public static final int AutoCompleteEditView_dropDownVerticalOffset = 4;
    public static final int AutoCompleteEditView_dropDownHorizontalOffset = 5;
    public static final int AutoCompleteEditView_dropDownAnchor = 6;
    public static final int AutoCompleteEditView_dropDownWidth = 7;
    public static final int AutoCompleteEditView_dropDownHeight = 8;
    public static final int[] myAbsSpinner = { 2130771984 };
    public static final int MyAbsSpinner_entries = 0;
    public static final int[] myTimeLineView = { 2130771986, 2130771987 };
    public static final int MyTimeLineView_textColor = 0;
    public static final int MyTimeLineView_textSize = 1;
    public static final int[] alignedTextView = { 2130771985, 2130771986, 2130771987, 2130771988, 2130771989 };
    public static final int AlignedTextView_text = 0;
    public static final int AlignedTextView_textColor = 1;
    public static final int AlignedTextView_textSize = 2;
    public static final int AlignedTextView_maxLines = 3;
    public static final int AlignedTextView_lines = 4;
    /**
     * slidingMenu holds 14 consecutive attribute IDs, 2130771990 to 2130772003, so each index
     * equals the attribute ID minus 2130771990, e.g. SlidingMenu_fadeDegree 11 pairs with
     * 2130772001.
     */
    public static final int[] slidingMenu = { 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003 };
    public static final int SlidingMenu_mode = 0;
    public static final int SlidingMenu_viewAbove = 1;
    public static final int SlidingMenu_viewBehind = 2;
    public static final int SlidingMenu_behindOffset = 3;
    public static final int SlidingMenu_behindWidth = 4;
    public static final int SlidingMenu_behindScrollScale = 5;
    public static final int SlidingMenu_touchModeAbove = 6;
    public static final int SlidingMenu_touchModeBehind = 7;
    public static final int SlidingMenu_shadowDrawable = 8;
    public static final int SlidingMenu_shadowWidth = 9;
    public static final int SlidingMenu_fadeEnabled = 10;
    public static final int SlidingMenu_fadeDegree = 11;
    public static final int SlidingMenu_selectorEnabled = 12;
    public static final int SlidingMenu_selectorDrawable = 13;
}
