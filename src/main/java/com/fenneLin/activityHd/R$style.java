/*
 * Maps each style and theme name to the integer identifier Android uses to apply it, for example
 * through Activity.setTheme, a Dialog theme argument or a window animation setting. The 56 values
 * run without a gap from 2131230720 to 2131230775, one per field in declaration order. The first
 * is 65536 above the first identifier in R$string, so the two ranges do not overlap and a style ID
 * never equals a string ID.
 */
package com.fenneLin.activityHd;

public final class R$style
{
    /**
     * AppBaseTheme and AppTheme are adjacent identifiers (2131230720 and 2131230721); any parent
     * link between the two styles is held in the resource table, not in these numbers.
     */
    public static final int AppBaseTheme = 2131230720;
    public static final int AppTheme = 2131230721;
    public static final int AlertDialog = 2131230722;
    public static final int ffcs_ThemeDialog = 2131230723;
    public static final int ffcs_AppTheme = 2131230724;
    public static final int ffcs_Holo_ProgressBar = 2131230725;
    public static final int ffcs_Holo_ProgressBar_Large = 2131230726;
    public static final int ffcs_Holo_ProgressBar_Small = 2131230727;
    public static final int ffcs_activity_Theme = 2131230728;
    public static final int noAnimation = 2131230729;
    public static final int defaultWinStyle = 2131230730;
    public static final int startwin_style = 2131230731;
    public static final int customWinbgStyle = 2131230732;
    public static final int teststyle = 2131230733;
    public static final int teststyle2 = 2131230734;
    public static final int customToastDialogStyle = 2131230735;
    public static final int DialogNotDimStyle = 2131230736;
    public static final int DialogDim_TranslucentStyle = 2131230737;
    public static final int customdlg_style = 2131230738;
    public static final int customdlg_style_nobg = 2131230739;
    public static final int customdlg_style_dim = 2131230740;
    public static final int popmenu_style = 2131230741;
    public static final int popbottom_right_menu_style = 2131230742;
    public static final int popbottom_right_menu_style_night = 2131230743;
    public static final int popcenter_menu_style = 2131230744;
    public static final int customdlg_nobg_style = 2131230745;
    public static final int custom_seekbar = 2131230746;
    public static final int easy_dialog_style1 = 2131230747;
    public static final int easy_dialog_style_progress = 2131230748;
    public static final int CustomCheckboxTheme = 2131230749;
    public static final int CustomRaidoButtonTheme = 2131230750;
    public static final int bottomtab_no_overlay = 2131230751;
    /**
     * The animation-named styles from customdialoganim (2131230752) to PopWindowAnimationStyle1
     * (2131230760) are plain ints like the rest, so passing one where a theme is expected still
     * compiles and the mismatch only shows when the app runs.
     */
    public static final int customdialoganim = 2131230752;
    public static final int scale_alpha_anim = 2131230753;
    public static final int from_top_left_anim = 2131230754;
    public static final int from_bottom_anim = 2131230755;
    public static final int from_top_anim = 2131230756;
    public static final int from_top_right_anim = 2131230757;
    public static final int scalefrom_up_anim = 2131230758;
    public static final int ad_dialoganim = 2131230759;
    public static final int PopWindowAnimationStyle1 = 2131230760;
    public static final int CustomProgressStyle = 2131230761;
    public static final int activity_switch_anim_3 = 2131230762;
    public static final int no_anim_theme = 2131230763;
    public static final int activity_switch_anim = 2131230764;
    public static final int commtheme = 2131230765;
    public static final int activity_switch_anim_2 = 2131230766;
    public static final int commtheme_2 = 2131230767;
    public static final int MyRatingStar = 2131230768;
    public static final int MyRatingStar2 = 2131230769;
    public static final int bottomup_switch_anim = 2131230770;
    public static final int semi_float_theme = 2131230771;
    public static final int scrollbar_vertical_style = 2131230772;
    /**
     * The three umeng_xp_ styles end the range at 2131230773 to 2131230775.
     */
    public static final int umeng_xp_dialog_download = 2131230773;
    public static final int umeng_xp_dialog_download_window = 2131230774;
    public static final int umeng_xp_dialog_animations = 2131230775;
}
