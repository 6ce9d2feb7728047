/*
 * Holds only a fixed table of named int values: there are no methods, no state that changes and no
 * order of calls, and each field is read by name to get its number. Every field is public static
 * final with a literal initializer, which makes it a compile-time constant that javac copies into
 * any class that reads it. A changed value therefore reaches those classes only when they are
 * recompiled. All values lie from 2131361792 (0x7F0A0000) to 2131363041 (0x7F0A04E1), so they
 * share their upper 16 bits. The listing largely follows name order, while values cluster by
 * related fields, as the comments below trace.
 */
package com.fenneLin.activityHd;

/**
 * The class is final, so it cannot be subclassed. With no constructor declared, Java gives it a
 * public no-argument one, and its instances carry no state because every member is static. Each
 * field is a constant expression, so any of them can be a case label in a switch on an int. Two
 * fields with the same value used as labels in one switch stop it compiling, which is worth
 * checking before adding or renumbering a field.
 */
public final class R$id
{
  /**
   * Names that begin with a capital letter come first, as in ASCII order, where uppercase sorts
   * before lowercase. Their values do not follow that order: AlipayTitle is 2131361875, while
   * ViewPagerLayout, last of these eighteen, is the lower 2131361830.
   */
  public static final int AlipayTitle = 2131361875;
  public static final int BooksLV = 2131362002;
  /**
   * ButtonUp (2131362304) and ButtonDown (2131362306) are two apart, with restore_btn (2131362305)
   * between them. pathtext_rl (2131362303) and clickedPannel (2131362307) sit on either side, so
   * the five form one run of values although the listing scatters them.
   */
  public static final int ButtonDown = 2131362306;
  public static final int ButtonUp = 2131362304;
  /**
   * ItemIcon, ItemtitleTV and ItemsubTitleTV hold 2131362571, 2131362572 and 2131362573. By value
   * the title field comes before the subtitle field, though the listing shows the subtitle first.
   * about_btn (2131362570) precedes the run and unbindPannel (2131362574) follows it.
   */
  public static final int ItemIcon = 2131362571;
  public static final int ItemsubTitleTV = 2131362573;
  public static final int ItemtitleTV = 2131362572;
  public static final int LoginBtn = 2131362562;
  public static final int MyScrollLayout = 2131362102;
  /**
   * PopwindowContentPanel and PopwindowPointerBg (2131362577 and 2131362578) fall inside a run
   * that starts at rootPanel (2131362576). The run goes on through titleTv, contentTv, confirmBtn,
   * apply_btn and advsetting_btn up to 2131362583.
   */
  public static final int PopwindowContentPanel = 2131362577;
  public static final int PopwindowPointerBg = 2131362578;
  /**
   * RootLayout (2131361952) and rootLayout (2131361864) are different fields, since Java names are
   * case-sensitive, and they hold different numbers. The same holds for rootPanel and rootPannel,
   * emptyView and emptyview, listView and listview, and webView and webview. Changing one letter's
   * case in a reference therefore picks another value without any compile error.
   */
  public static final int RootLayout = 2131361952;
  public static final int SearchContentLayout = 2131361997;
  public static final int Seekbar = 2131362804;
  public static final int UserIconIV = 2131361850;
  /**
   * UserInfoPannel, userIconWrap, UserIconIV, userIconMask and UserNameTV run from 2131361848 to
   * 2131361852, and level_tv, balance_btn and charge_btn continue to 2131361855. The mixed
   * capitals split these fields between the two parts of the listing, but by value they form one
   * block.
   */
  public static final int UserInfoPannel = 2131361848;
  public static final int UserNameTV = 2131361852;
  public static final int ViewPagerLayout = 2131361830;
  public static final int abcView = 2131362724;
  public static final int about_btn = 2131362570;
  public static final int absolute_mode_rb = 2131362800;
  public static final int absolute_timeValue = 2131362807;
  public static final int absolute_time_ll = 2131362805;
  public static final int absolute_title_head_tv = 2131362806;
  public static final int account_tv = 2131362124;
  public static final int ad = 2131362680;
  public static final int ad_rl = 2131361858;
  public static final int adbanner_iv = 2131361859;
  public static final int add_iv = 2131361984;
  public static final int addbookshelf_rl = 2131361981;
  public static final int addetail_atv = 2131361863;
  public static final int addtobookshelf_btn = 2131362100;
  public static final int adjust_entry = 2131362235;
  public static final int advsetting_btn = 2131362583;
  public static final int alipay_btn = 2131362353;
  public static final int alipay_submit_btn = 2131363032;
  public static final int alphaTV = 2131362725;
  public static final int anim_pb = 2131362482;
  public static final int appcode_iv = 2131361823;
  public static final int applist_tv = 2131362044;
  public static final int applyBtn = 2131362196;
  public static final int apply_btn = 2131362582;
  /**
   * arrow1 to arrow4 take 2131362638 to 2131362641, directly after submenu_4 (2131362637). So
   * arrowN is 2131362637 + N; for example, arrow3 is 2131362637 + 3 = 2131362640.
   */
  public static final int arrow1 = 2131362638;
  public static final int arrow2 = 2131362639;
  public static final int arrow3 = 2131362640;
  public static final int arrow4 = 2131362641;
  /**
   * ascsort_tv (2131361920) and dessort_tv (2131361921) follow sort_tv (2131361919) directly. They
   * close a run that starts at category_tv (2131361914) and passes through bytime_tv, bytype_tv,
   * byname_tv and horiline_0.
   */
  public static final int ascsort_tv = 2131361920;
  public static final int author = 2131362228;
  public static final int author_btn = 2131362101;
  public static final int author_head_tv = 2131362716;
  public static final int author_rb = 2131362169;
  public static final int author_tv = 2131362115;
  public static final int author_value = 2131362229;
  public static final int auto_chkbtn = 2131362234;
  public static final int auto_toolbar = 2131361893;
  public static final int automode_listview = 2131362592;
  public static final int autoread_acc_btn = 2131361896;
  /**
   * autoread_panel, auto_toolbar, autoread_dec_btn, autoread_exit_btn, autoread_acc_btn and
   * autoread_speed_tv run from 2131361892 to 2131361897 in that order. By value, autoread_exit_btn
   * (2131361895) sits between autoread_dec_btn (2131361894) and autoread_acc_btn (2131361896).
   */
  public static final int autoread_dec_btn = 2131361894;
  public static final int autoread_exit_btn = 2131361895;
  public static final int autoread_panel = 2131361892;
  public static final int autoread_speed_tv = 2131361897;
  public static final int autoresume_cb = 2131362794;
  public static final int autosms_btn = 2131362136;
  public static final int autosms_head_tv = 2131362135;
  public static final int autostop_cb = 2131362793;
  public static final int avgtime_tv = 2131362501;
  public static final int back_btn = 2131362083;
  public static final int back_tv = 2131362382;
  public static final int balance_btn = 2131361854;
  public static final int batchdown_ll = 2131362081;
  public static final int bb_title_tv = 2131362113;
  public static final int body_ll = 2131362043;
  /**
   * Fields whose names end in 11 to 14 or 21 to 24 take nine consecutive values per number, in the
   * order layout_cover, cover, cover_conner, bookBtn, percent_tv, nameparent_rl, type_iv, name,
   * check_type. Within 11 to 14 and within 21 to 24 the values step by 9, as in bookBtn11
   * 2131362943 and bookBtn12 2131362952. secondRowLayout (2131362976) sits between the 14 set and
   * the 21 set, so bookBtn21 is 2131362980, which is 10 above bookBtn14, not 9.
   */
  public static final int bookBtn11 = 2131362943;
  /**
   * The _4x2 fields exist only for 11 to 14, in the same nine-value order, from layout_cover11_4x2
   * (2131362902) to check_type14_4x2 (2131362937). Each is exactly 38 below the field of the same
   * name without the suffix: bookBtn11 2131362943 - 38 = 2131362905 = bookBtn11_4x2. The same gap
   * holds for enterAppImageView and firstRowLayout. rootLayout_4x2, title_ll and title_iv
   * (2131362897 to 2131362899) open this block, and adding 38 to them lands on other _4x2 fields.
   */
  public static final int bookBtn11_4x2 = 2131362905;
  public static final int bookBtn12 = 2131362952;
  public static final int bookBtn12_4x2 = 2131362914;
  public static final int bookBtn13 = 2131362961;
  public static final int bookBtn13_4x2 = 2131362923;
  public static final int bookBtn14 = 2131362970;
  public static final int bookBtn14_4x2 = 2131362932;
  public static final int bookBtn21 = 2131362980;
  public static final int bookBtn22 = 2131362989;
  public static final int bookBtn23 = 2131362998;
  public static final int bookBtn24 = 2131363007;
  public static final int bookNameTV = 2131362726;
  public static final int book_cid = 2131361817;
  public static final int book_scid = 2131361818;
  public static final int bookauthor_head_tv = 2131362033;
  public static final int bookauthor_tv = 2131362034;
  public static final int bookcomment_lv = 2131362206;
  public static final int bookhelp_lv = 2131362203;
  public static final int bookinfo_rl = 2131362088;
  public static final int bookintro_head_tv = 2131362045;
  public static final int bookintro_tv = 2131362046;
  public static final int bookitem_ll = 2131362478;
  public static final int bookmeta_layout = 2131362030;
  /**
   * bookname (2131363041) is the highest value in the table, and it differs from bookname_tv
   * (2131361973) and bookNameTV (2131362726). The gap up to Integer.MAX_VALUE is only 16120606, so
   * int arithmetic on these values overflows quickly. For example, 2131361792 + 2131361792 wraps
   * to -32243712.
   */
  public static final int bookname = 2131363041;
  public static final int bookname_ll = 2131361979;
  public static final int bookname_rb = 2131362170;
  public static final int bookname_tv = 2131361973;
  public static final int bookshelfGridView = 2131362736;
  public static final int bookshelfListView = 2131361924;
  public static final int bookshelf_import_grid = 2131361962;
  public static final int bookshelf_import_list = 2131361972;
  public static final int bookshelf_item_grid = 2131361963;
  public static final int bookshelf_item_list = 2131361974;
  public static final int bookshelf_welfare_grid = 2131362884;
  public static final int bookshelf_welfare_list = 2131362888;
  public static final int bookstore_tv = 2131362556;
  public static final int booktag_head_tv = 2131362047;
  public static final int bookthumb_anim_iv = 2131362051;
  public static final int bookthumb_iv = 2131362031;
  public static final int bookthumb_rl = 2131362739;
  public static final int booktype_tv = 2131362171;
  /**
   * top through fullscreen hold the 17 lowest values, 2131361792 to 2131361808, in the order top,
   * bottom, left, right, center_vertical, fill_vertical, center_horizontal, fill_horizontal,
   * center, fill, clip_vertical, clip_horizontal, fill_parent, match_parent, wrap_content, margin,
   * fullscreen. They count up by one and are not bit flags. For example, top | bottom is
   * 2131361792 | 2131361793 = 2131361793, which is just bottom, so or-ing two of them does not
   * combine them.
   */
  public static final int bottom = 2131361793;
  public static final int bottom_fl = 2131362385;
  public static final int bottom_grid = 2131362629;
  public static final int bottom_grid_container = 2131362628;
  public static final int bottom_gv = 2131362756;
  public static final int bottom_left_tv = 2131362677;
  public static final int bottom_mask_rl = 2131362749;
  public static final int bottom_mid_tv = 2131362679;
  public static final int bottom_right_tv = 2131362678;
  public static final int bottom_rl = 2131362130;
  public static final int bottomcolumn_cb = 2131362676;
  public static final int bottomcolumn_title = 2131362674;
  public static final int bottomcolumn_tv = 2131362675;
  public static final int btn_back = 2131362618;
  public static final int btn_enter = 2131362617;
  /**
   * Nine btn_ fields here each pair with a _tv field exactly one above them. The run starts with
   * btn_font 2131362647 and font_tv 2131362648, right after top_setting_tab_host (2131362646). It
   * continues through the linespace, pagemargin, font_shadow, font_underline, font_scalex,
   * font_italic and font_bold pairs. It ends with btn_font_smooth 2131362663 and font_smooth_tv
   * 2131362664.
   */
  public static final int btn_font = 2131362647;
  public static final int btn_font_bold = 2131362661;
  public static final int btn_font_italic = 2131362659;
  public static final int btn_font_scalex = 2131362657;
  public static final int btn_font_shadow = 2131362653;
  public static final int btn_font_smooth = 2131362663;
  public static final int btn_font_underline = 2131362655;
  public static final int btn_linespace = 2131362649;
  public static final int btn_pagemargin = 2131362651;
  public static final int btn_refresh = 2131361876;
  /**
   * btn_sysbackup, btn_sysrestore, btn_sysrestore_net and btn_systodefault each have a _text field
   * exactly one above. The four pairs fill 2131362061 to 2131362068 without gaps; for example,
   * btn_sysrestore_net is 2131362065 and btn_sysrestore_net_text is 2131362066.
   */
  public static final int btn_sysbackup = 2131362061;
  public static final int btn_sysbackup_text = 2131362062;
  public static final int btn_sysrestore = 2131362063;
  public static final int btn_sysrestore_net = 2131362065;
  public static final int btn_sysrestore_net_text = 2131362066;
  public static final int btn_sysrestore_text = 2131362064;
  public static final int btn_systodefault = 2131362067;
  public static final int btn_systodefault_text = 2131362068;
  public static final int button1 = 2131362285;
  public static final int button2 = 2131362286;
  public static final int buttonPanel = 2131361870;
  public static final int buyBySerial = 2131362330;
  public static final int byname_tv = 2131361917;
  /**
   * bysize_tv (2131362368) stands apart from bytime_tv, bytype_tv and byname_tv, which hold
   * 2131361915 to 2131361917. It lies 451 above byname_tv, so treating the by-prefixed fields as
   * one contiguous block would leave it out.
   */
  public static final int bysize_tv = 2131362368;
  public static final int bytime_tv = 2131361915;
  public static final int bytype_tv = 2131361916;
  public static final int cancel = 2131361872;
  public static final int cancelBtn = 2131362197;
  public static final int cancel_btn = 2131362734;
  public static final int cancel_tv = 2131361909;
  public static final int cancle_btn = 2131362358;
  public static final int category = 2131362226;
  public static final int category_head_tv = 2131362093;
  public static final int category_ranking_tv = 2131362098;
  public static final int category_title_tv = 2131362097;
  public static final int category_tv = 2131361914;
  public static final int category_value = 2131362227;
  public static final int center = 2131361800;
  public static final int center_horizontal = 2131361798;
  public static final int center_vertical = 2131361796;
  public static final int chapter_btn = 2131362041;
  public static final int chapter_tv = 2131361927;
  public static final int charge_btn = 2131361855;
  public static final int charge_ll = 2131363033;
  public static final int charge_rl = 2131362152;
  public static final int chargefee_rg = 2131362144;
  public static final int chargefee_sv = 2131363028;
  public static final int charptercount_tv = 2131362086;
  public static final int chart_ll = 2131362516;
  public static final int checkBox1 = 2131362246;
  public static final int check_iv = 2131361978;
  public static final int check_tv = 2131362288;
  public static final int check_type = 2131361960;
  public static final int check_type11 = 2131362948;
  public static final int check_type11_4x2 = 2131362910;
  public static final int check_type12 = 2131362957;
  public static final int check_type12_4x2 = 2131362919;
  public static final int check_type13 = 2131362966;
  public static final int check_type13_4x2 = 2131362928;
  public static final int check_type14 = 2131362975;
  public static final int check_type14_4x2 = 2131362937;
  public static final int check_type21 = 2131362985;
  public static final int check_type22 = 2131362994;
  public static final int check_type23 = 2131363003;
  public static final int check_type24 = 2131363012;
  public static final int child_cdv = 2131362322;
  public static final int child_tail_cdv = 2131362324;
  public static final int child_tv = 2131362323;
  public static final int click_tv = 2131362117;
  /**
   * Several _head_tv fields sit one below their matching field: clickcount_head_tv 2131362089 with
   * clickcount_tv 2131362090, and wordcount_head_tv with wordcount_tv at 2131362091 and
   * 2131362092. This is not a rule of the table: author_head_tv is 2131362716 while author_tv is
   * 2131362115.
   */
  public static final int clickcount_head_tv = 2131362089;
  public static final int clickcount_tv = 2131362090;
  public static final int clickedPannel = 2131362307;
  public static final int clip_horizontal = 2131361803;
  public static final int clip_vertical = 2131361802;
  public static final int close_iv = 2131362301;
  public static final int closead_tv = 2131361862;
  /**
   * cmcc_reg_btn, unic_reg_btn and cnet_reg_btn are consecutive at 2131362260 to 2131362262,
   * followed by day_cb and night_cb at 2131362263 and 2131362264.
   */
  public static final int cmcc_reg_btn = 2131362260;
  public static final int cmcciap_btn = 2131362077;
  public static final int cnet_entry_ll = 2131362213;
  public static final int cnet_reg_btn = 2131362262;
  /**
   * The colour fields run from colorview_wrap (2131362182) and colorview (2131362183) through
   * textView_R, colorEditText_R, textView_G, colorEditText_G, textView_B and colorEditText_B
   * (2131362184 to 2131362189). Each colorEditText_ field is its textView_ field plus one, and the
   * R, G and B steps are two apart; for example, colorEditText_G = 2131362185 + 2 = 2131362187.
   * colortype_rg and textcolor_radio follow at 2131362190 and 2131362191.
   */
  public static final int colorEditText_B = 2131362189;
  public static final int colorEditText_G = 2131362187;
  public static final int colorEditText_R = 2131362185;
  public static final int colortype_rg = 2131362190;
  public static final int colorview = 2131362183;
  public static final int colorview_wrap = 2131362182;
  /**
   * column_one to column_four directly follow column_rg (2131362762), so column_N is column_rg
   * plus N; for example, column_three is 2131362762 + 3 = 2131362765.
   */
  public static final int column_four = 2131362766;
  public static final int column_one = 2131362763;
  public static final int column_rg = 2131362762;
  public static final int column_three = 2131362765;
  public static final int column_two = 2131362764;
  public static final int columnthumb_iv = 2131362180;
  public static final int comment_tv = 2131361950;
  public static final int confirmBtn = 2131362581;
  public static final int confirm_btn = 2131362735;
  public static final int container = 2131362181;
  public static final int containerLayout = 2131362665;
  public static final int container_ll = 2131361822;
  public static final int content = 2131362349;
  public static final int contentLayout = 2131362779;
  public static final int contentPanel = 2131361868;
  public static final int contentTv = 2131362580;
  public static final int content_atv = 2131361837;
  public static final int content_et = 2131362300;
  public static final int content_fl = 2131362492;
  public static final int content_ll = 2131362745;
  public static final int content_lv = 2131361846;
  public static final int content_tv = 2131361949;
  public static final int content_wv = 2131362153;
  public static final int continue_copy_ll = 2131362386;
  public static final int control_btn = 2131362787;
  public static final int control_divider_view = 2131362291;
  public static final int control_ll = 2131362292;
  public static final int count_tv = 2131361834;
  /**
   * The unnumbered layout_cover, cover, cover_conner, nameparent_rl, type_iv, lastflag_iv and
   * check_type fill 2131361954 to 2131361960. They share no fixed offset with the numbered
   * 11-to-24 fields: cover is 2131361955 while cover11 is 2131362941.
   */
  public static final int cover = 2131361955;
  public static final int cover11 = 2131362941;
  public static final int cover11_4x2 = 2131362903;
  public static final int cover12 = 2131362950;
  public static final int cover12_4x2 = 2131362912;
  public static final int cover13 = 2131362959;
  public static final int cover13_4x2 = 2131362921;
  public static final int cover14 = 2131362968;
  public static final int cover14_4x2 = 2131362930;
  public static final int cover21 = 2131362978;
  public static final int cover22 = 2131362987;
  public static final int cover23 = 2131362996;
  public static final int cover24 = 2131363005;
  public static final int cover_conner = 2131361956;
  public static final int cover_conner11 = 2131362942;
  public static final int cover_conner11_4x2 = 2131362904;
  public static final int cover_conner12 = 2131362951;
  public static final int cover_conner12_4x2 = 2131362913;
  public static final int cover_conner13 = 2131362960;
  public static final int cover_conner13_4x2 = 2131362922;
  public static final int cover_conner14 = 2131362969;
  public static final int cover_conner14_4x2 = 2131362931;
  public static final int cover_conner21 = 2131362979;
  public static final int cover_conner22 = 2131362988;
  public static final int cover_conner23 = 2131362997;
  public static final int cover_conner24 = 2131363006;
  public static final int cover_iv = 2131362479;
  public static final int credit_title_tv = 2131362125;
  public static final int credits_ll = 2131362126;
  public static final int current_dir_layout = 2131362377;
  public static final int custom_btn = 2131362783;
  public static final int custom_entry_ll = 2131362214;
  public static final int custom_tab = 2131362022;
  public static final int day_cb = 2131362263;
  public static final int default_cb = 2131362784;
  public static final int defaulticon = 2131363013;
  /**
   * del_1_iv, del_2_iv and del_3_iv are consecutive (2131362156 to 2131362158). del_4_iv is
   * 2131362161, three above del_3_iv, because verifycode_tv (2131362159) and pwd_et3 (2131362160)
   * lie between them.
   */
  public static final int del_1_iv = 2131362156;
  public static final int del_2_iv = 2131362157;
  public static final int del_3_iv = 2131362158;
  public static final int del_4_iv = 2131362161;
  public static final int del_allname_iv = 2131362129;
  public static final int del_allpwd_iv = 2131362133;
  public static final int del_tv = 2131362060;
  public static final int delall_tv = 2131362402;
  public static final int deleHistoryBtn = 2131362320;
  public static final int deletBtn = 2131362001;
  public static final int deletebook_cb = 2131362241;
  public static final int delpwd_btn = 2131362728;
  public static final int desTV = 2131362781;
  public static final int desc_1_tv = 2131362272;
  public static final int desc_2_tv = 2131362277;
  public static final int desc_3_tv = 2131362283;
  public static final int desc_iv = 2131363019;
  public static final int desc_llayout = 2131363017;
  public static final int desc_rl = 2131362138;
  public static final int desc_tv = 2131361821;
  public static final int desc_tv1 = 2131362143;
  public static final int desp_tv = 2131362028;
  public static final int dessort_tv = 2131361921;
  public static final int detail_ll = 2131361932;
  public static final int detail_lv = 2131361847;
  /**
   * dialog_title, dialog_divider, dialog_message, dialog_content_view and dialog_button_group hold
   * 2131361877 to 2131361881. The next three values go to left_button, dialog_split_v and
   * right_button, so dialog_split_v (2131361883) falls between the two button fields.
   */
  public static final int dialog_button_group = 2131361881;
  public static final int dialog_content_view = 2131361880;
  public static final int dialog_divider = 2131361878;
  public static final int dialog_message = 2131361879;
  public static final int dialog_split_v = 2131361883;
  public static final int dialog_title = 2131361877;
  public static final int dir_bottom_line = 2131362400;
  public static final int discount_Rl = 2131363021;
  public static final int discount_desc_atv = 2131362218;
  public static final int discount_desc_atv2 = 2131362223;
  public static final int discount_desc_tv = 2131362216;
  public static final int discount_ext_tv = 2131363026;
  public static final int discount_head_iv = 2131363023;
  public static final int discount_head_wrap = 2131363022;
  public static final int discount_subtitle_tv = 2131363025;
  public static final int discount_title_tv = 2131363024;
  public static final int display_scale = 2131362644;
  public static final int divider_view = 2131361936;
  public static final int dividerline = 2131362195;
  public static final int dl_layout = 2131362486;
  public static final int doclose_tv = 2131362388;
  public static final int docopy_tv = 2131362387;
  public static final int down_btn = 2131362721;
  public static final int downcount_head_tv = 2131362719;
  public static final int downcount_tv = 2131362720;
  public static final int downepub_ll = 2131362038;
  public static final int download = 2131362337;
  public static final int downloadNameTV = 2131362308;
  public static final int downloadSecNameTV = 2131362310;
  public static final int downloadThirIV = 2131362312;
  public static final int downloadThirNameTV = 2131362313;
  public static final int download_state = 2131362052;
  public static final int downtxt_ll = 2131362035;
  public static final int edit = 2131362795;
  public static final int edit_entry = 2131361898;
  /**
   * edit_syspwd1 and edit_syspwd2 are adjacent at 2131362613 and 2131362614. titleContainer,
   * value_edit, btn_enter and btn_back follow at 2131362615 to 2131362618.
   */
  public static final int edit_syspwd1 = 2131362613;
  public static final int edit_syspwd2 = 2131362614;
  public static final int edit_tv = 2131362401;
  public static final int element_extrainfo = 2131362389;
  public static final int element_icon = 2131362374;
  public static final int element_info = 2131362390;
  public static final int element_name = 2131362375;
  public static final int element_tail = 2131362403;
  public static final int emptyTV = 2131362316;
  public static final int emptyView = 2131362005;
  public static final int empty_ll = 2131362104;
  public static final int empty_pb = 2131362442;
  public static final int empty_tv = 2131362443;
  public static final int emptyview = 2131361904;
  public static final int end_rb = 2131362268;
  public static final int enterAppImageView = 2131362938;
  public static final int enterAppImageView_4x2 = 2131362900;
  public static final int enter_iv = 2131362079;
  /**
   * txt_checkBox, umd_checkBox and epub_checkBox are 2131362253, 2131362254 and 2131362255. That
   * order differs from the listing's epub, txt, umd. searchpath_btn follows at 2131362256.
   */
  public static final int epub_checkBox = 2131362255;
  public static final int epubsize_tv = 2131362040;
  /**
   * exchange_1_tv, exchange_1_btn, exchange_2_tv and exchange_2_btn run from 2131362219 to
   * 2131362222, each _btn one above its _tv. They sit between discount_desc_atv (2131362218) and
   * discount_desc_atv2 (2131362223).
   */
  public static final int exchange_1_btn = 2131362220;
  public static final int exchange_1_tv = 2131362219;
  public static final int exchange_2_btn = 2131362222;
  public static final int exchange_2_tv = 2131362221;
  public static final int exp_list_toolbar = 2131362118;
  public static final int extinfo_tv = 2131362014;
  public static final int exttip_tv = 2131362127;
  /**
   * f2j_btn and j2f_btn hold 2131362239 and 2131362240, right after seekbar_next (2131362238).
   * deletebook_cb, radioGroup1, scanmodel_rg, standard_rb and number_rb then continue the run to
   * 2131362245.
   */
  public static final int f2j_btn = 2131362239;
  public static final int favarite_tv = 2131361845;
  public static final int favaritepath_tv = 2131362405;
  public static final int file_first_tv = 2131362371;
  public static final int file_name = 2131361969;
  public static final int file_type = 2131361967;
  public static final int filemanIconView = 2131362373;
  public static final int filemanListView = 2131362384;
  public static final int fileman_dir = 2131362379;
  public static final int fileman_topfield = 2131362398;
  public static final int fill = 2131361801;
  public static final int fill_horizontal = 2131361799;
  public static final int fill_parent = 2131361804;
  public static final int fill_vertical = 2131361797;
  public static final int filter_cb = 2131362790;
  public static final int filter_iv = 2131362199;
  public static final int firstRowLayout = 2131362939;
  public static final int firstRowLayout_4x2 = 2131362901;
  public static final int first_bookname_tv = 2131362534;
  public static final int first_cover_iv = 2131362533;
  public static final int first_desc_tv = 2131362535;
  public static final int first_fl = 2131362274;
  public static final int first_seg = 2131362542;
  public static final int firstitem_ll = 2131362270;
  public static final int firstitem_rl = 2131362522;
  public static final int firstseg_ll = 2131362528;
  public static final int flag_tv = 2131362543;
  public static final int flash = 2131362343;
  public static final int flash_bg_image = 2131362344;
  public static final int floatbtn_cb = 2131362792;
  public static final int floor_tv = 2131362714;
  /**
   * fm_item1 to fm_item4 alternate with fm_line1 to fm_line3 from 2131362391 to 2131362397. So
   * fm_itemN is 2131362389 + 2N and fm_lineN is that plus one; for example, fm_item3 is 2131362389
   * + 6 = 2131362395. The fs_ fields repeat the pattern 17 higher, from fs_item1 2131362408 to
   * fs_item4 2131362414. There is no fm_line4 and no fs_line4.
   */
  public static final int fm_item1 = 2131362391;
  public static final int fm_item2 = 2131362393;
  public static final int fm_item3 = 2131362395;
  public static final int fm_item4 = 2131362397;
  public static final int fm_line1 = 2131362392;
  public static final int fm_line2 = 2131362394;
  public static final int fm_line3 = 2131362396;
  public static final int fold_first_tv = 2131362370;
  public static final int font_bold_tv = 2131362662;
  public static final int font_italic_tv = 2131362660;
  public static final int font_listview = 2131362769;
  public static final int font_scalex_tv = 2131362658;
  public static final int font_shadow_tv = 2131362654;
  public static final int font_smooth_tv = 2131362664;
  public static final int font_tv = 2131362648;
  public static final int font_underline_tv = 2131362656;
  /**
   * foot_contentLayout, foot_arrowImageView, foot_progressBar, foot_tipsTextView and
   * foot_lastUpdatedTextView fill 2131362603 to 2131362607. The head_ fields with the same
   * suffixes follow in the same order, so each head_ field is its foot_ field plus five:
   * head_progressBar = 2131362605 + 5 = 2131362610.
   */
  public static final int foot_arrowImageView = 2131362604;
  public static final int foot_contentLayout = 2131362603;
  public static final int foot_lastUpdatedTextView = 2131362607;
  public static final int foot_progressBar = 2131362605;
  public static final int foot_tipsTextView = 2131362606;
  public static final int footer_ll = 2131362481;
  public static final int forgetpwd_btn = 2131362729;
  /**
   * format_title, format_value, size_title and size_value take 2131363036 to 2131363039, just
   * below time and bookname at the top of the range. They are separate from format_tv (2131361980)
   * and size_tv (2131362718).
   */
  public static final int format_title = 2131363036;
  public static final int format_tv = 2131361980;
  public static final int format_value = 2131363037;
  public static final int frame_layout = 2131362751;
  public static final int from_head_tv = 2131362032;
  public static final int from_tv = 2131362094;
  public static final int fs_item1 = 2131362408;
  public static final int fs_item2 = 2131362410;
  public static final int fs_item3 = 2131362412;
  public static final int fs_item4 = 2131362414;
  public static final int fs_line1 = 2131362409;
  public static final int fs_line2 = 2131362411;
  public static final int fs_line3 = 2131362413;
  public static final int ftp_path = 2131362432;
  public static final int ftp_path_ll = 2131362431;
  public static final int ftpaddr_tv = 2131362434;
  public static final int ftpclient_tip_tv = 2131362433;
  public static final int fullscreen = 2131361808;
  public static final int gallery = 2131362230;
  public static final int gallery_container = 2131362438;
  public static final int go = 2131363018;
  public static final int gridview = 2131361903;
  public static final int group = 2131362329;
  /**
   * group1_tv, group1_tail_cb, group1_item1_tv and group1_item2_tv run from 2131361985 to
   * 2131361988. group2_tv and its three items continue to 2131361992, horiline_1 takes 2131361993,
   * and group3_tv with two items ends at 2131361996. group1_item3_tv is outside that run at
   * 2131362776, 788 above group1_item2_tv.
   */
  public static final int group1_item1_tv = 2131361987;
  public static final int group1_item2_tv = 2131361988;
  public static final int group1_item3_tv = 2131362776;
  public static final int group1_tail_cb = 2131361986;
  public static final int group1_tv = 2131361985;
  public static final int group2_item1_tv = 2131361990;
  public static final int group2_item2_tv = 2131361991;
  public static final int group2_item3_tv = 2131361992;
  public static final int group2_tv = 2131361989;
  public static final int group3_item1_tv = 2131361995;
  public static final int group3_item2_tv = 2131361996;
  public static final int group3_tv = 2131361994;
  public static final int group_1_item1_tv = 2131362361;
  public static final int group_1_item2_tv = 2131362362;
  /**
   * group_1_tv and its two items (2131362360 to 2131362362) are followed by group_2_tv and its two
   * items (2131362363 to 2131362365). So each group_2_ field is the group_1_ field with the same
   * suffix plus three. They are distinct from the group1_ fields, which have no underscore before
   * the digit.
   */
  public static final int group_1_tv = 2131362360;
  public static final int group_2_item1_tv = 2131362364;
  public static final int group_2_item2_tv = 2131362365;
  public static final int group_2_tv = 2131362363;
  public static final int group_iv = 2131362325;
  public static final int group_tv = 2131362326;
  public static final int grouptail_cdv = 2131362327;
  /**
   * The allenia_pop_ entries take one contiguous run, 2131362444 to 2131362460, one value per field.
   */
  public static final int allenia_pop_downlaod = 2131362444;
  public static final int allenia_pop_result = 2131362453;
  public static final int allenia_pop_result_bottom = 2131362456;
  public static final int allenia_pop_result_bottom_content = 2131362457;
  public static final int allenia_pop_result_input_view_delete_btn = 2131362447;
  public static final int allenia_pop_result_input_view_edittext = 2131362448;
  /**
   * Within the input view, the logo, search button, delete button and edit text take 2131362445,
   * 2131362446, 2131362447 and 2131362448 in that order, which is not the order the listing shows.
   */
  public static final int allenia_pop_result_input_view_logo = 2131362445;
  public static final int allenia_pop_result_input_view_search_btn = 2131362446;
  public static final int allenia_pop_result_item = 2131362449;
  public static final int allenia_pop_result_item_image_arrow = 2131362450;
  public static final int allenia_pop_result_item_recommend_arrow = 2131362451;
  public static final int allenia_pop_result_item_recommend_label = 2131362452;
  public static final int allenia_pop_result_key = 2131362455;
  public static final int allenia_pop_result_recommend_arrow = 2131362459;
  public static final int allenia_pop_result_recommend_label = 2131362460;
  public static final int allenia_pop_result_tip = 2131362458;
  public static final int allenia_pop_result_top = 2131362454;
  public static final int headPannel = 2131362317;
  public static final int head_arrowImageView = 2131362609;
  public static final int head_contentLayout = 2131362608;
  public static final int head_iv = 2131361926;
  public static final int head_lastUpdatedTextView = 2131362612;
  public static final int head_progressBar = 2131362610;
  public static final int head_tipsTextView = 2131362611;
  public static final int head_tv = 2131362546;
  public static final int head_wrap = 2131362112;
  public static final int headerLayout = 2131362020;
  public static final int header_text = 2131362480;
  public static final int headicon_cv = 2131362547;
  public static final int headthumb_iv = 2131362027;
  public static final int headtitle = 2131362378;
  public static final int headtitle_tv = 2131362122;
  public static final int help_btn = 2131362569;
  public static final int help_tip_tv = 2131361902;
  public static final int hidefile_tv = 2131362383;
  public static final int historyPannel = 2131362318;
  public static final int historySecNameTV = 2131362462;
  public static final int historySecSubNameTV = 2131362463;
  public static final int historyTV = 2131362319;
  public static final int historyThirIB = 2131362464;
  public static final int historyThirNameTV = 2131362465;
  public static final int historyTitleIV = 2131362461;
  public static final int hori_spbar = 2131362023;
  public static final int horiline_0 = 2131361918;
  public static final int horiline_1 = 2131361993;
  public static final int horiline_view = 2131362520;
  public static final int hotkeyword_fl = 2131362723;
  public static final int hr_fl = 2131363016;
  public static final int http = 2131362340;
  public static final int icon = 2131362232;
  public static final int iconImageView = 2131361866;
  public static final int icon_iv = 2131362302;
  public static final int idlequit_cb = 2131362791;
  public static final int image = 2131362026;
  public static final int imageGallery = 2131362666;
  public static final int imageView1 = 2131362346;
  public static final int imageView2 = 2131362356;
  public static final int imgBackLetter = 2131362003;
  public static final int ind_ll = 2131362013;
  public static final int info_ll = 2131361843;
  public static final int inner_ll = 2131361933;
  public static final int inputEditText = 2131362321;
  public static final int intro_1_tv = 2131362273;
  public static final int intro_2_tv = 2131362278;
  public static final int intro_3_tv = 2131362284;
  public static final int intro_atv = 2131361842;
  public static final int intro_tv = 2131361939;
  public static final int itemButton = 2131361886;
  public static final int itemImage = 2131362441;
  public static final int itemText = 2131362440;
  public static final int item_rl = 2131362885;
  public static final int item_tv = 2131362744;
  public static final int j2f_btn = 2131362240;
  public static final int jindu = 2131362055;
  public static final int jindu2 = 2131362056;
  public static final int jindu_layout = 2131362054;
  public static final int keyword_rb = 2131362168;
  public static final int label_ts = 2131362491;
  public static final int last_read = 2131361971;
  public static final int lastflag_iv = 2131361959;
  public static final int lastread_tv = 2131361977;
  public static final int layout_cover = 2131361954;
  public static final int layout_cover11 = 2131362940;
  public static final int layout_cover11_4x2 = 2131362902;
  public static final int layout_cover12 = 2131362949;
  public static final int layout_cover12_4x2 = 2131362911;
  public static final int layout_cover13 = 2131362958;
  public static final int layout_cover13_4x2 = 2131362920;
  public static final int layout_cover14 = 2131362967;
  public static final int layout_cover14_4x2 = 2131362929;
  public static final int layout_cover21 = 2131362977;
  public static final int layout_cover22 = 2131362986;
  public static final int layout_cover23 = 2131362995;
  public static final int layout_cover24 = 2131363004;
  public static final int layout_fragment = 2131362016;
  public static final int lblLetterHit = 2131362004;
  public static final int left = 2131361794;
  public static final int leftLayout = 2131362406;
  public static final int leftTV = 2131362314;
  public static final int left_button = 2131361882;
  public static final int left_content = 2131362376;
  public static final int level_tv = 2131361853;
  public static final int line = 2131362265;
  /**
   * line0 to line5 are not evenly spaced: line0 2131362584, line1 2131362586, line2 2131362589,
   * line3 2131362591, line4 2131362593, line5 2131362595. A listview field falls between most
   * pairs, and turnanim_tv and turnanim_listview both fall between line1 and line2. A steady step
   * of 2 from line0 would give 2131362588 for line2, which is turnanim_listview.
   */
  public static final int line0 = 2131362584;
  public static final int line1 = 2131362586;
  public static final int line2 = 2131362589;
  public static final int line3 = 2131362591;
  public static final int line4 = 2131362593;
  public static final int line5 = 2131362595;
  public static final int line_1 = 2131362632;
  public static final int line_2 = 2131362634;
  public static final int line_3 = 2131362636;
  public static final int linearLayout1 = 2131362249;
  public static final int linearLayout2 = 2131362252;
  public static final int linearLayout3 = 2131362348;
  public static final int linespace_tv = 2131362650;
  public static final int link_utv = 2131361966;
  public static final int list = 2131362681;
  public static final int listLinearLayout = 2131361925;
  public static final int listView = 2131361840;
  public static final int list_divider = 2131362495;
  public static final int list_item = 2131362494;
  public static final int listview = 2131362107;
  public static final int listview_topfield = 2131362372;
  public static final int livIndex = 2131361999;
  public static final int loading_ok_iv = 2131362500;
  public static final int loading_pb = 2131362499;
  public static final int loading_rl = 2131362549;
  public static final int loadtitle_tv = 2131362550;
  public static final int loginPannel = 2131361910;
  public static final int login_btn = 2131361913;
  public static final int login_tv = 2131363027;
  public static final int mLocusPassWordView = 2131362730;
  public static final int mainView = 2131361873;
  public static final int main_btnFindPlugins = 2131362338;
  public static final int main_llMainLayout = 2131362341;
  public static final int manu_desc_tv = 2131362139;
  public static final int margin = 2131361807;
  public static final int markall_tv = 2131361907;
  public static final int mask = 2131362554;
  /**
   * mask_navitem_1 to mask_navitem_4 are consecutive (2131361825 to 2131361828), between
   * verinfo_tv (2131361824) and root_container (2131361829). mask_navitem_5 to mask_navitem_8 lie
   * far higher and are two apart.
   */
  public static final int mask_navitem_1_view = 2131361825;
  public static final int mask_navitem_2_view = 2131361826;
  public static final int mask_navitem_3_view = 2131361827;
  public static final int mask_navitem_4_view = 2131361828;
  /**
   * From 5 to 8, navitem_rl_N and mask_navitem_N interleave, so mask_navitem_N is navitem_rl_N
   * plus one: navitem_rl_6 is 2131362472 and mask_navitem_6 is 2131362473. No such offset holds
   * for 1 to 4. navitem_rl_1 to navitem_rl_5 are consecutive at 2131362466 to 2131362470, while
   * mask_navitem_1 is 2131361825.
   */
  public static final int mask_navitem_5_view = 2131362471;
  public static final int mask_navitem_6_view = 2131362473;
  public static final int mask_navitem_7_view = 2131362475;
  public static final int mask_navitem_8_view = 2131362477;
  public static final int maskview = 2131361905;
  public static final int mastView = 2131362328;
  public static final int match_parent = 2131361805;
  /**
   * min_prog_tv (2131362250) is one below max_prog_tv (2131362251). Both sit between linearLayout1
   * (2131362249) and linearLayout2 (2131362252).
   */
  public static final int max_prog_tv = 2131362251;
  public static final int menu_frame = 2131362493;
  public static final int menu_gv = 2131362568;
  public static final int menu_more = 2131362025;
  public static final int messageTextView = 2131361869;
  public static final int min_prog_tv = 2131362250;
  public static final int mode_rg = 2131362798;
  public static final int more_pv = 2131362012;
  public static final int more_rl = 2131362108;
  public static final int more_tv = 2131362527;
  public static final int moretitle = 2131362010;
  public static final int msg_tv = 2131362106;
  public static final int myListView = 2131362315;
  public static final int mycroudboksTV = 2131362564;
  public static final int myreadhistoryTV = 2131362566;
  public static final int name = 2131361922;
  public static final int name11 = 2131362947;
  public static final int name11_4x2 = 2131362909;
  public static final int name12 = 2131362956;
  public static final int name12_4x2 = 2131362918;
  public static final int name13 = 2131362965;
  public static final int name13_4x2 = 2131362927;
  public static final int name14 = 2131362974;
  public static final int name14_4x2 = 2131362936;
  public static final int name21 = 2131362984;
  public static final int name22 = 2131362993;
  public static final int name23 = 2131363002;
  public static final int name24 = 2131363011;
  /**
   * name_1_tv, total_1_tv and bookhelp_lv hold 2131362201 to 2131362203. name_2_tv, total_2_tv and
   * bookcomment_lv repeat that order at 2131362204 to 2131362206, so each _2_ field is the _1_
   * field plus three.
   */
  public static final int name_1_tv = 2131362201;
  public static final int name_2_tv = 2131362204;
  public static final int name_3_tv = 2131362282;
  public static final int name_ctv = 2131362141;
  public static final int name_et = 2131361983;
  public static final int name_tv = 2131361832;
  public static final int name_tv1 = 2131362416;
  public static final int name_tv2 = 2131362421;
  public static final int name_tv3 = 2131362558;
  public static final int nameparent_rl = 2131361957;
  public static final int nameparent_rl11 = 2131362945;
  public static final int nameparent_rl11_4x2 = 2131362907;
  public static final int nameparent_rl12 = 2131362954;
  public static final int nameparent_rl12_4x2 = 2131362916;
  public static final int nameparent_rl13 = 2131362963;
  public static final int nameparent_rl13_4x2 = 2131362925;
  public static final int nameparent_rl14 = 2131362972;
  public static final int nameparent_rl14_4x2 = 2131362934;
  public static final int nameparent_rl21 = 2131362982;
  public static final int nameparent_rl22 = 2131362991;
  public static final int nameparent_rl23 = 2131363000;
  public static final int nameparent_rl24 = 2131363009;
  public static final int nav_rl = 2131362080;
  public static final int navfooter_tv = 2131362215;
  public static final int navi_left_item = 2131362544;
  public static final int navi_lv = 2131362738;
  public static final int navi_right_item = 2131362545;
  public static final int navitem_rl_1 = 2131362466;
  public static final int navitem_rl_2 = 2131362467;
  public static final int navitem_rl_3 = 2131362468;
  public static final int navitem_rl_4 = 2131362469;
  public static final int navitem_rl_5 = 2131362470;
  public static final int navitem_rl_6 = 2131362472;
  public static final int navitem_rl_7 = 2131362474;
  public static final int navitem_rl_8 = 2131362476;
  public static final int navtitle_tv = 2131362210;
  public static final int negative = 2131362334;
  public static final int netrequest_emptyview = 2131362548;
  public static final int newnotify_iv = 2131361961;
  public static final int next_btn = 2131362085;
  public static final int next_btn1 = 2131362419;
  public static final int next_btn2 = 2131362424;
  public static final int next_btn3 = 2131362561;
  public static final int nextcharpterBtn = 2131362623;
  public static final int night_cb = 2131362264;
  public static final int night_mask_rl = 2131362750;
  public static final int nightmask_fl = 2131361860;
  public static final int noNetwork = 2131362345;
  public static final int number_et = 2131362128;
  public static final int number_rb = 2131362245;
  public static final int number_tv = 2131362069;
  public static final int ok_btn = 2131362357;
  public static final int oldPass_et = 2131362070;
  public static final int ope_ll = 2131362099;
  public static final int opebtn_ll = 2131362733;
  public static final int order = 2131362335;
  public static final int order_tv = 2131361839;
  public static final int ordered_iv = 2131361934;
  public static final int other_listview = 2131362596;
  public static final int otheritem_rl = 2131362532;
  public static final int otherrank_iv = 2131362175;
  public static final int pageIndicator = 2131361856;
  public static final int pagecount_tv = 2131362084;
  public static final int pageind_ll = 2131362174;
  public static final int pagemargin_tv = 2131362652;
  public static final int panel = 2131362668;
  public static final int param_tip_headiv = 2131362752;
  public static final int param_tip_tv = 2131362753;
  public static final int password_tv = 2131362131;
  public static final int password_tv1 = 2131362071;
  public static final int password_tv2 = 2131362073;
  public static final int path_tv = 2131362407;
  public static final int pathtext_rl = 2131362303;
  public static final int percent_iv = 2131361975;
  public static final int percent_tv = 2131361928;
  public static final int percent_tv11 = 2131362944;
  public static final int percent_tv11_4x2 = 2131362906;
  public static final int percent_tv12 = 2131362953;
  public static final int percent_tv12_4x2 = 2131362915;
  public static final int percent_tv13 = 2131362962;
  public static final int percent_tv13_4x2 = 2131362924;
  public static final int percent_tv14 = 2131362971;
  public static final int percent_tv14_4x2 = 2131362933;
  public static final int percent_tv21 = 2131362981;
  public static final int percent_tv22 = 2131362990;
  public static final int percent_tv23 = 2131362999;
  public static final int percent_tv24 = 2131363008;
  public static final int percentage_tv = 2131361976;
  public static final int phone_submit_btn = 2131363031;
  public static final int pin_et = 2131362732;
  public static final int portrait_iv = 2131361831;
  public static final int post_tv = 2131362208;
  public static final int precharge_ll = 2131362142;
  public static final int prev_btn = 2131362293;
  /**
   * title1, name_tv1, prev_btn1, seekbar_entry1 and next_btn1 are five consecutive values starting
   * at 2131362415. The set ending in 2 repeats that order from 2131362420, five higher. The set
   * ending in 3 keeps the order but starts at 2131362557, 142 above title1, so no single stride
   * maps the digit to a value. The unsuffixed prev_btn, seekbar_entry and next_btn have unrelated
   * values.
   */
  public static final int prev_btn1 = 2131362417;
  public static final int prev_btn2 = 2131362422;
  public static final int prev_btn3 = 2131362559;
  public static final int prevcharpterBtn = 2131362622;
  public static final int price_tv = 2131361835;
  public static final int priority_tv = 2131362369;
  public static final int productname = 2131362332;
  public static final int productprice = 2131362333;
  public static final int progressBar = 2131362295;
  public static final int progressBar1 = 2131362105;
  public static final int progress_bottom = 2131362488;
  /**
   * dl_layout (2131362486) is followed by progress_left, progress_bottom, progress_top and
   * progress_tip_tv at 2131362487 to 2131362490. So by value progress_bottom comes one before
   * progress_top.
   */
  public static final int progress_left = 2131362487;
  public static final int progress_tip_tv = 2131362490;
  public static final int progress_top = 2131362489;
  public static final int progress_tv = 2131362053;
  public static final int pwd_et = 2131362132;
  public static final int pwd_et1 = 2131362072;
  public static final int pwd_et2 = 2131362074;
  public static final int pwd_et3 = 2131362160;
  public static final int quit_btn = 2131362178;
  /**
   * Five r_ fields lie exactly 613 above the field with the same name without r_. For example,
   * r_number_tv is 2131362682 and number_tv is 2131362069; r_password_tv1, r_pwd_et1,
   * r_password_tv2 and r_pwd_et2 follow the same rule. r_number_et (2131362683) keeps the offset
   * only by position: 613 below it is 2131362070, which is oldPass_et, while number_et is
   * 2131362128.
   */
  public static final int r_number_et = 2131362683;
  public static final int r_number_tv = 2131362682;
  public static final int r_password_tv1 = 2131362684;
  public static final int r_password_tv2 = 2131362686;
  public static final int r_pwd_et1 = 2131362685;
  public static final int r_pwd_et2 = 2131362687;
  /**
   * radio0 to radio5 are 2131362145 to 2131362150, right after chargefee_rg (2131362144), so
   * radioN is 2131362145 + N for those six. radio6 breaks the pattern at 2131363030, with radio001
   * just below it at 2131363029. The value 2131362151 belongs to submit_btn.
   */
  public static final int radio0 = 2131362145;
  public static final int radio001 = 2131363029;
  public static final int radio1 = 2131362146;
  public static final int radio2 = 2131362147;
  public static final int radio3 = 2131362148;
  public static final int radio4 = 2131362149;
  public static final int radio5 = 2131362150;
  public static final int radio6 = 2131363030;
  public static final int radioGroup1 = 2131362242;
  public static final int radius_sb = 2131362430;
  public static final int radius_tv = 2131362429;
  /**
   * rank_1_tv to rank_5_tv are consecutive, 2131362598 to 2131362602, so rank_N_tv is top_nav_ll
   * (2131362597) plus N; for example, rank_4_tv is 2131362597 + 4 = 2131362601.
   */
  public static final int rank_1_tv = 2131362598;
  public static final int rank_2_tv = 2131362599;
  public static final int rank_3_tv = 2131362600;
  public static final int rank_4_tv = 2131362601;
  public static final int rank_5_tv = 2131362602;
  public static final int rank_vt = 2131362057;
  public static final int ranking_tv = 2131362521;
  /**
   * rankinggroup_item1_tv to rankinggroup_item5_tv alternate with rankinggroup_line_1 to
   * rankinggroup_line_4 from 2131361940 to 2131361948. So item N is 2131361938 + 2N and line N is
   * item N plus one. There is no line_5, and item5 (2131361948) ends the run.
   */
  public static final int rankinggroup_item1_tv = 2131361940;
  public static final int rankinggroup_item2_tv = 2131361942;
  public static final int rankinggroup_item3_tv = 2131361944;
  public static final int rankinggroup_item4_tv = 2131361946;
  public static final int rankinggroup_item5_tv = 2131361948;
  public static final int rankinggroup_line_1 = 2131361941;
  public static final int rankinggroup_line_2 = 2131361943;
  public static final int rankinggroup_line_3 = 2131361945;
  public static final int rankinggroup_line_4 = 2131361947;
  public static final int ranktype_tv = 2131362121;
  public static final int rapidturn_listview = 2131362590;
  public static final int rate_seekbar = 2131362786;
  public static final int rating_desc_tv = 2131362742;
  public static final int rating_head_tv = 2131362741;
  public static final int rating_rb = 2131362503;
  public static final int read_go = 2131362643;
  public static final int read_percentage = 2131361970;
  public static final int read_wv = 2131362176;
  public static final int readbgBtn = 2131362198;
  public static final int readbg_edit = 2131362758;
  public static final int readbg_listview = 2131362767;
  public static final int readbg_name = 2131362757;
  public static final int readbg_select = 2131362759;
  public static final int readday_count_ll = 2131362513;
  public static final int readday_title_tv = 2131362515;
  public static final int readday_tv = 2131362514;
  public static final int readed_count_ll = 2131362507;
  public static final int readed_title_tv = 2131362509;
  public static final int readed_tv = 2131362508;
  public static final int readhour_count_ll = 2131362510;
  public static final int readhour_title_tv = 2131362512;
  public static final int readhour_tv = 2131362511;
  /**
   * The reading fields come in four triples of count_ll, tv and title_tv, for reading, readed,
   * readhour and readday, each triple three above the one before. For example, reading_count_ll is
   * 2131362504, readed_count_ll 2131362507, readhour_count_ll 2131362510 and readday_count_ll
   * 2131362513. readlevel_tv and rating_rb sit just before, at 2131362502 and 2131362503, and
   * chart_ll just after, at 2131362516.
   */
  public static final int reading_count_ll = 2131362504;
  public static final int reading_title_tv = 2131362506;
  public static final int reading_tv = 2131362505;
  public static final int readlevel_tv = 2131362502;
  public static final int readmode_listview = 2131362585;
  public static final int readonline_btn = 2131362042;
  public static final int readspace_name = 2131362760;
  public static final int readtime_chart_ll = 2131362517;
  public static final int readttf_name = 2131362761;
  public static final int recbooktag_head_tv = 2131362049;
  public static final int recommend_gy = 2131362021;
  public static final int recommend_mask_iv = 2131362627;
  public static final int recommend_rl = 2131362114;
  public static final int recommend_tip1_tv = 2131362625;
  public static final int recommend_tip2_tv = 2131362626;
  public static final int rectag_container = 2131362050;
  public static final int recwords_tv = 2131361861;
  public static final int redown_iv = 2131362087;
  public static final int refresh_pb = 2131362164;
  public static final int refresh_tv = 2131361889;
  public static final int registerPannel = 2131361911;
  public static final int register_btn = 2131361912;
  public static final int register_head_tv = 2131362137;
  /**
   * mode_rg, relative_mode_rb and absolute_mode_rb hold 2131362798 to 2131362800.
   * relative_time_rl, relative_title_head_tv and relative_timeValue then take 2131362801 to
   * 2131362803, Seekbar takes 2131362804, and the absolute_ trio takes 2131362805 to 2131362807.
   * So absolute_title_head_tv and absolute_timeValue are their relative_ counterparts plus four.
   */
  public static final int relative_mode_rb = 2131362799;
  public static final int relative_timeValue = 2131362803;
  public static final int relative_time_rl = 2131362801;
  public static final int relative_title_head_tv = 2131362802;
  public static final int release_title = 2131363014;
  public static final int remark_bottom_arrow_iv = 2131362709;
  public static final int remark_color_five_ll = 2131362705;
  public static final int remark_color_five_rb = 2131362707;
  public static final int remark_color_five_tv = 2131362706;
  public static final int remark_color_four_ll = 2131362702;
  public static final int remark_color_four_rb = 2131362704;
  public static final int remark_color_four_tv = 2131362703;
  /**
   * The five remark colours each take three values in the order ll, tv, rb, though the listing
   * shows ll, rb, tv: remark_color_one_ll 2131362693, remark_color_one_tv 2131362694,
   * remark_color_one_rb 2131362695. Colour k starts at 2131362693 + 3(k - 1), so the five set
   * starts at 2131362705. remark_color_select_rg precedes the block at 2131362692 and
   * remark_del_iv follows it at 2131362708.
   */
  public static final int remark_color_one_ll = 2131362693;
  public static final int remark_color_one_rb = 2131362695;
  public static final int remark_color_one_tv = 2131362694;
  public static final int remark_color_select_rg = 2131362692;
  public static final int remark_color_three_ll = 2131362699;
  public static final int remark_color_three_rb = 2131362701;
  public static final int remark_color_three_tv = 2131362700;
  public static final int remark_color_two_ll = 2131362696;
  public static final int remark_color_two_rb = 2131362698;
  public static final int remark_color_two_tv = 2131362697;
  public static final int remark_content_tv = 2131362690;
  public static final int remark_date_tv = 2131362691;
  public static final int remark_del_iv = 2131362708;
  /**
   * remark_top_arrow_iv, remark_panel_ll, remark_content_tv and remark_date_tv hold 2131362688 to
   * 2131362691. remark_bottom_arrow_iv comes only after the colour fields, at 2131362709. The
   * remarktip_ fields follow at 2131362710 to 2131362713 in the order content_tv, top_arrow_iv,
   * panel, bottom_arrow_iv.
   */
  public static final int remark_panel_ll = 2131362689;
  public static final int remark_top_arrow_iv = 2131362688;
  public static final int remarktip_bottom_arrow_iv = 2131362713;
  public static final int remarktip_content_tv = 2131362710;
  public static final int remarktip_panel = 2131362712;
  public static final int remarktip_top_arrow_iv = 2131362711;
  public static final int rememberpwd_cb = 2131362134;
  public static final int replycount_tv = 2131361838;
  public static final int restore_btn = 2131362305;
  public static final int retry_tv = 2131362289;
  public static final int right = 2131361795;
  public static final int right_button = 2131361884;
  public static final int right_frame = 2131362722;
  public static final int rootLayout = 2131361864;
  public static final int rootLayout_4x2 = 2131362897;
  public static final int rootPanel = 2131362576;
  public static final int rootPannel = 2131361899;
  public static final int root_container = 2131361829;
  public static final int root_ll = 2131362200;
  public static final int root_rl = 2131362747;
  public static final int rotate_angle = 2131362645;
  public static final int sameranking_iv = 2131362096;
  public static final int sameranking_rl = 2131362095;
  public static final int scanmodel_rg = 2131362243;
  public static final int score_ll = 2131362740;
  public static final int scrollView1 = 2131362347;
  public static final int scroll_view = 2131361930;
  public static final int searchET = 2131362000;
  public static final int searchLayout = 2131361998;
  public static final int search_btn = 2131362018;
  public static final int search_et = 2131362017;
  public static final int search_et_wrap = 2131362217;
  public static final int search_item1_rb = 2131362366;
  public static final int search_item2_rb = 2131362367;
  public static final int search_iv = 2131362166;
  public static final int search_panel = 2131361982;
  public static final int search_tv = 2131362019;
  public static final int searchpath_btn = 2131362256;
  public static final int searchtype_rg = 2131362167;
  public static final int secSubNameTV = 2131362311;
  public static final int secondRowLayout = 2131362976;
  public static final int second_bookname_tv = 2131362537;
  public static final int second_cover_iv = 2131362536;
  public static final int second_desc_tv = 2131362538;
  public static final int second_fl = 2131362279;
  public static final int seconditem_ll = 2131362275;
  public static final int seconditem_rl = 2131362523;
  public static final int secondseg_lv = 2131362529;
  /**
   * seekbar_ll, seekbar_sub, seekbar_add, prevcharpterBtn, nextcharpterBtn and value_tv run from
   * 2131362619 to 2131362624. So seekbar_sub (2131362620) is one below seekbar_add, though the
   * listing shows seekbar_add first.
   */
  public static final int seekbar_add = 2131362621;
  public static final int seekbar_entry = 2131362237;
  public static final int seekbar_entry1 = 2131362418;
  public static final int seekbar_entry2 = 2131362423;
  public static final int seekbar_entry3 = 2131362560;
  public static final int seekbar_ll = 2131362619;
  public static final int seekbar_next = 2131362238;
  /**
   * seekbar_prev, seekbar_entry and seekbar_next hold 2131362236 to 2131362238, after adjust_entry
   * (2131362235). seekbar_entry1 to seekbar_entry3 belong to other runs far above.
   */
  public static final int seekbar_prev = 2131362236;
  public static final int seekbar_sub = 2131362620;
  public static final int segtitle_tv = 2131362524;
  public static final int segtitle_tv2 = 2131362526;
  public static final int selectcount_tv = 2131361908;
  public static final int selected_view = 2131361809;
  public static final int selfromimg_tv = 2131362058;
  public static final int selfromphoto_tv = 2131362059;
  public static final int send_tv = 2131362296;
  public static final int sending_pb = 2131362297;
  public static final int sendsms_btn = 2131362140;
  public static final int sensitivityValue = 2131362257;
  public static final int serial = 2131362331;
  public static final int set_btn = 2131362294;
  public static final int setpin_rl = 2131362731;
  public static final int setting_btn = 2131362788;
  public static final int shakeControlSeekbar = 2131362258;
  public static final int shelftName = 2131362727;
  public static final int shortcut_ll = 2131362177;
  public static final int showtext = 2131362336;
  /**
   * shupeng_entry_ll, web_entry_ll, cnet_entry_ll and custom_entry_ll hold 2131362211 to
   * 2131362214, with navfooter_tv at 2131362215. cnet_entry_ll and cnet_reg_btn (2131362262) are
   * separate values.
   */
  public static final int shupeng_entry_ll = 2131362211;
  public static final int sidebar_ll = 2131362737;
  public static final int simple_title_tv = 2131361844;
  public static final int simplebook_rl = 2131362209;
  public static final int size_head_tv = 2131362717;
  public static final int size_title = 2131363038;
  public static final int size_tv = 2131362718;
  public static final int size_value = 2131363039;
  public static final int slidetip_fl = 2131361953;
  public static final int slidingMenu = 2131362746;
  public static final int small_filetype_iv = 2131361968;
  public static final int smartlayout_listview = 2131362594;
  public static final int sms_btn = 2131362352;
  public static final int sort_tv = 2131361919;
  public static final int source_tv = 2131361836;
  public static final int sp_fl = 2131362774;
  public static final int space_listview = 2131362772;
  public static final int space_setting_btn = 2131362771;
  public static final int spbar_fl = 2131362116;
  public static final int spbar_rl = 2131362525;
  public static final int splash_click_iv = 2131362748;
  public static final int srcTV = 2131362780;
  public static final int standard_rb = 2131362244;
  public static final int start_plug = 2131362339;
  /**
   * start_rb (2131362266) and end_rb (2131362268) are two apart, with time_rg (2131362267) between
   * them. timepicker follows at 2131362269.
   */
  public static final int start_rb = 2131362266;
  public static final int state_ll = 2131362179;
  public static final int static_wait_iv = 2131362110;
  public static final int status_head_tv = 2131362172;
  public static final int status_iv = 2131362119;
  public static final int status_tv = 2131362173;
  public static final int steptip_tv = 2131362207;
  public static final int storage_info = 2131362380;
  public static final int subNameTV = 2131362309;
  public static final int subitem_ll = 2131362518;
  public static final int submenu_1 = 2131362631;
  public static final int submenu_2 = 2131362633;
  public static final int submenu_3 = 2131362635;
  public static final int submenu_4 = 2131362637;
  public static final int submenu_rl = 2131362789;
  public static final int submit_btn = 2131362151;
  public static final int subtitle_tv = 2131362287;
  public static final int sure = 2131361871;
  public static final int sureBtn = 2131362875;
  public static final int sure_btn = 2131362075;
  public static final int switch_imgbtn = 2131362008;
  public static final int switch_screen = 2131362642;
  public static final int switch_tv = 2131362111;
  public static final int switcher = 2131362224;
  public static final int switchverchar_btn = 2131362163;
  public static final int tab_host = 2131362024;
  public static final int tab_indicator = 2131362231;
  public static final int tag_container = 2131362048;
  /**
   * tag_first to tag_seven are consecutive, 2131361810 to 2131361816, so the ordinal in the name
   * gives the value as 2131361809 + N: tag_forth is 2131361809 + 4 = 2131361813. The listing order
   * of first, five, forth, second, seven, six, third does not match this. book_cid and book_scid
   * continue the run at 2131361817 and 2131361818.
   */
  public static final int tag_first = 2131361810;
  public static final int tag_five = 2131361814;
  public static final int tag_forth = 2131361813;
  public static final int tag_ll = 2131362103;
  public static final int tag_second = 2131361811;
  public static final int tag_seven = 2131361816;
  public static final int tag_six = 2131361815;
  public static final int tag_third = 2131361812;
  public static final int tail_btn = 2131361923;
  public static final int tail_iv = 2131362155;
  public static final int tail_tv = 2131362123;
  public static final int tailthumb_iv = 2131362029;
  public static final int task_lv = 2131362567;
  public static final int text = 2131361965;
  public static final int text1 = 2131362743;
  public static final int textTV_Epb = 2131362039;
  public static final int textView0 = 2131362354;
  public static final int textView1 = 2131362350;
  public static final int textView2 = 2131362355;
  public static final int textView_B = 2131362188;
  public static final int textView_G = 2131362186;
  public static final int textView_R = 2131362184;
  public static final int text_entry = 2131362233;
  public static final int text_head = 2131362247;
  public static final int text_tv = 2131362437;
  public static final int text_value = 2131362248;
  public static final int textcolor_radio = 2131362191;
  public static final int theme_gv = 2131361885;
  public static final int theme_line1 = 2131362768;
  public static final int theme_line2 = 2131362770;
  public static final int theme_listview = 2131362194;
  public static final int themecontainer_ll = 2131362192;
  public static final int themehead_tv = 2131362193;
  public static final int third_bookname_tv = 2131362540;
  public static final int third_cover_iv = 2131362539;
  public static final int third_desc_tv = 2131362541;
  public static final int thirditem_ll = 2131362280;
  public static final int thirditem_seg = 2131362531;
  public static final int thumb = 2131363035;
  /**
   * thumb_1_iv, desc_1_tv and intro_1_tv (2131362271 to 2131362273) begin three sets. first_fl and
   * seconditem_ll separate the first set from the second, and second_fl and thirditem_ll separate
   * the second from the third. So thumb_2_iv and thumb_3_iv each lie 5 above the one before. The
   * third set adds name_3_tv (2131362282) before desc_3_tv, which puts desc_3_tv 6 above
   * desc_2_tv.
   */
  public static final int thumb_1_iv = 2131362271;
  public static final int thumb_2_iv = 2131362276;
  public static final int thumb_3_iv = 2131362281;
  public static final int thumb_iv = 2131361938;
  /**
   * thumb_wrap (2131362876) is followed by thumb_lt, thumb_rt, thumb_lb and thumb_rb at 2131362877
   * to 2131362880. So by value the two ending in t come before the two ending in b, though the
   * listing puts thumb_lb first.
   */
  public static final int thumb_lb = 2131362879;
  public static final int thumb_lt = 2131362877;
  public static final int thumb_rb = 2131362880;
  public static final int thumb_rl = 2131361937;
  public static final int thumb_rt = 2131362878;
  public static final int thumb_wrap = 2131362876;
  public static final int time = 2131363040;
  public static final int time_rg = 2131362267;
  public static final int timeline_tl = 2131362498;
  public static final int timepicker = 2131362269;
  public static final int timestamp_tv = 2131362555;
  public static final int tipTV = 2131362483;
  public static final int tip_ll = 2131362404;
  public static final int tip_tv = 2131362076;
  public static final int tips_loading_msg = 2131362359;
  public static final int title = 2131361951;
  public static final int title1 = 2131362415;
  public static final int title2 = 2131362420;
  public static final int title3 = 2131362557;
  public static final int titleContainer = 2131362615;
  public static final int titlePannel = 2131361900;
  public static final int titleTextView = 2131361867;
  public static final int titleTv = 2131362579;
  public static final int title_atv = 2131361841;
  public static final int title_container = 2131362754;
  public static final int title_divider_view = 2131362290;
  public static final int title_et = 2131362298;
  public static final int title_head_tv = 2131362259;
  public static final int title_iv = 2131362899;
  public static final int title_layout = 2131362015;
  public static final int title_ll = 2131362898;
  public static final int title_text = 2131362225;
  public static final int title_text_container = 2131362006;
  public static final int title_text_rl = 2131362009;
  public static final int title_time_tv = 2131362497;
  public static final int title_tip_tv = 2131362496;
  public static final int title_tv = 2131361888;
  public static final int title_view = 2131363020;
  public static final int tool_grid = 2131362439;
  public static final int toolbar = 2131362630;
  public static final int toolbarContainer = 2131361929;
  public static final int toolbar_left_btn = 2131362007;
  public static final int toolbar_right_btn = 2131362484;
  public static final int toolbar_rl = 2131362381;
  public static final int toolbar_tip_layout = 2131362485;
  /**
   * top is 2131361792, the lowest value here. Subtracting it from any field gives an offset from 0
   * to 1249; for example, tag_first gives 18 and bookname gives 1249. These offsets equal the low
   * 16 bits of each value.
   */
  public static final int top = 2131361792;
  public static final int topPanel = 2131361865;
  public static final int top_grid = 2131361931;
  public static final int top_left_tv = 2131362672;
  public static final int top_nav_ll = 2131362597;
  public static final int top_nav_rl = 2131362120;
  public static final int top_right_tv = 2131362673;
  public static final int top_rl = 2131361906;
  public static final int top_setting_tab_host = 2131362646;
  public static final int top_tab_indicator = 2131362775;
  public static final int top_tail_tv = 2131362519;
  public static final int top_toolbar = 2131362399;
  /**
   * topcolumn_title, topcolumn_tv and topcolumn_cb hold 2131362669 to 2131362671, and top_left_tv
   * and top_right_tv take the next two values. bottomcolumn_title, bottomcolumn_tv,
   * bottomcolumn_cb, bottom_left_tv and bottom_right_tv repeat that order from 2131362674, five
   * higher. bottom_mid_tv (2131362679) has no top_ counterpart.
   */
  public static final int topcolumn_cb = 2131362671;
  public static final int topcolumn_title = 2131362669;
  public static final int topcolumn_tv = 2131362670;
  public static final int topflag_iv = 2131361964;
  public static final int topmenu_gv = 2131362755;
  public static final int toprec_ll = 2131362530;
  public static final int toptile_container = 2131362667;
  public static final int toptitle_tv = 2131362011;
  public static final int total_1_tv = 2131362202;
  public static final int total_2_tv = 2131362205;
  public static final int total_tv = 2131361935;
  public static final int totalsize = 2131361901;
  public static final int tts_float_bookmark_btn = 2131362797;
  public static final int tts_float_ctrl_btn = 2131362796;
  public static final int ttspane_ll = 2131362782;
  public static final int turnanim_listview = 2131362588;
  public static final int turnanim_tv = 2131362587;
  public static final int tv_content = 2131362773;
  public static final int txt_checkBox = 2131362253;
  public static final int txtsize_tv = 2131362037;
  public static final int txttype_tv = 2131362036;
  public static final int type = 2131362894;
  public static final int type_iv = 2131361958;
  public static final int type_iv11 = 2131362946;
  public static final int type_iv11_4x2 = 2131362908;
  public static final int type_iv12 = 2131362955;
  public static final int type_iv12_4x2 = 2131362917;
  public static final int type_iv13 = 2131362964;
  public static final int type_iv13_4x2 = 2131362926;
  public static final int type_iv14 = 2131362973;
  public static final int type_iv14_4x2 = 2131362935;
  public static final int type_iv21 = 2131362983;
  public static final int type_iv22 = 2131362992;
  public static final int type_iv23 = 2131363001;
  public static final int type_iv24 = 2131363010;
  public static final int umd_checkBox = 2131362254;
  /**
   * The umeng_common_ fields fill 2131362808 to 2131362817 without gaps. The umeng_fb_ fields then
   * fill 2131362818 to 2131362843, and the umeng_xp_ fields fill 2131362844 to 2131362874. So each
   * prefix is one block that starts one above the previous block's end.
   */
  public static final int umeng_common_app = 2131362808;
  public static final int umeng_common_appIcon = 2131362809;
  public static final int umeng_common_description = 2131362816;
  public static final int umeng_common_notification = 2131362814;
  public static final int umeng_common_notification_controller = 2131362811;
  public static final int umeng_common_progress_bar = 2131362817;
  public static final int umeng_common_progress_text = 2131362810;
  public static final int umeng_common_rich_notification_cancel = 2131362813;
  public static final int umeng_common_rich_notification_continue = 2131362812;
  public static final int umeng_common_title = 2131362815;
  /**
   * Inside the umeng_fb_ block, values do not follow name order. umeng_fb_atomLinearLayout has the
   * first value, 2131362818, and umeng_fb_submit the last, 2131362843. umeng_fb_age_spinner and
   * umeng_fb_gender_spinner sit just before it, at 2131362841 and 2131362842.
   */
  public static final int umeng_fb_age_spinner = 2131362841;
  public static final int umeng_fb_atomLinearLayout = 2131362818;
  public static final int umeng_fb_atom_left_margin = 2131362819;
  public static final int umeng_fb_atom_right_margin = 2131362823;
  public static final int umeng_fb_atomtxt = 2131362821;
  public static final int umeng_fb_bottom_sub = 2131362825;
  public static final int umeng_fb_btnSendFb = 2131362827;
  public static final int umeng_fb_bubble = 2131362820;
  public static final int umeng_fb_content = 2131362840;
  public static final int umeng_fb_conversation_title = 2131362824;
  public static final int umeng_fb_dev_reply = 2131362831;
  public static final int umeng_fb_editTxtFb = 2131362826;
  public static final int umeng_fb_exitBtn = 2131362835;
  public static final int umeng_fb_feedbackpreview = 2131362830;
  public static final int umeng_fb_gender_spinner = 2131362842;
  public static final int umeng_fb_goback_btn = 2131362838;
  public static final int umeng_fb_imgBtn_submitFb = 2131362828;
  public static final int umeng_fb_new_dev_reply_box = 2131362834;
  public static final int umeng_fb_new_reply_alert_title = 2131362833;
  public static final int umeng_fb_new_reply_notifier = 2131362829;
  public static final int umeng_fb_rootId = 2131362837;
  public static final int umeng_fb_see_detail_btn = 2131362836;
  public static final int umeng_fb_see_list_btn = 2131362839;
  public static final int umeng_fb_stateOrTime = 2131362822;
  public static final int umeng_fb_state_or_date = 2131362832;
  public static final int umeng_fb_submit = 2131362843;
  /**
   * umeng_xp_ScrollView (2131362871) is not first in its block by value. umeng_xp_display_switch
   * opens the block at 2131362844 and umeng_xp_ok closes it at 2131362874, just before sureBtn
   * (2131362875). Fields ending in 0 are spread through the block, for example umeng_xp_appIcon0
   * at 2131362847 and umeng_xp_des0 at 2131362872.
   */
  public static final int umeng_xp_ScrollView = 2131362871;
  public static final int umeng_xp_ad_action_btn = 2131362860;
  public static final int umeng_xp_appIcon0 = 2131362847;
  public static final int umeng_xp_appname = 2131362868;
  public static final int umeng_xp_banner = 2131362854;
  public static final int umeng_xp_banner_bg = 2131362846;
  public static final int umeng_xp_banner_more_txt = 2131362862;
  public static final int umeng_xp_cancel = 2131362873;
  public static final int umeng_xp_content = 2131362861;
  public static final int umeng_xp_content0 = 2131362853;
  public static final int umeng_xp_des = 2131362859;
  public static final int umeng_xp_des0 = 2131362872;
  public static final int umeng_xp_detail0 = 2131362865;
  public static final int umeng_xp_dev = 2131362869;
  public static final int umeng_xp_display_first = 2131362845;
  public static final int umeng_xp_display_second = 2131362849;
  public static final int umeng_xp_display_switch = 2131362844;
  public static final int umeng_xp_dlCon = 2131362866;
  public static final int umeng_xp_flipper = 2131362848;
  public static final int umeng_xp_icon = 2131362856;
  public static final int umeng_xp_icon_area = 2131362855;
  public static final int umeng_xp_name = 2131362858;
  public static final int umeng_xp_name0 = 2131362851;
  public static final int umeng_xp_new_tip = 2131362857;
  public static final int umeng_xp_ok = 2131362874;
  public static final int umeng_xp_panelHeight = 2131362864;
  public static final int umeng_xp_pb = 2131362863;
  public static final int umeng_xp_photo = 2131362867;
  public static final int umeng_xp_size = 2131362870;
  public static final int umeng_xp_size0 = 2131362852;
  public static final int umeng_xp_titleContainer = 2131362850;
  public static final int unbindBtn = 2131362575;
  public static final int unbindPannel = 2131362574;
  public static final int unic_reg_btn = 2131362261;
  /**
   * floor_tv, updatetime_tv, author_head_tv, size_head_tv, size_tv, downcount_head_tv,
   * downcount_tv and down_btn hold 2131362714 to 2131362721 in that order. So size_tv and
   * downcount_tv each sit one above their _head_tv field.
   */
  public static final int updatetime_tv = 2131362715;
  public static final int url_tv = 2131361819;
  public static final int userIconMask = 2131361851;
  public static final int userIconWrap = 2131361849;
  public static final int userdetail_btn = 2131362563;
  public static final int username_tv = 2131361887;
  public static final int vPager = 2131361857;
  public static final int value = 2131362895;
  public static final int value_edit = 2131362616;
  public static final int value_tv = 2131362624;
  public static final int verify_iv = 2131362162;
  public static final int verifycode_tv = 2131362159;
  public static final int verinfo_tv = 2131361824;
  public static final int version_title = 2131363015;
  public static final int version_tv = 2131361820;
  public static final int vert_spbar = 2131362299;
  public static final int vert_spbar_fl = 2131362565;
  public static final int voicesearch_iv = 2131362165;
  public static final int volume_seekbar = 2131362785;
  public static final int waitLayout = 2131362777;
  public static final int waitTV = 2131362778;
  public static final int wait_pb = 2131362109;
  public static final int waiting_pb = 2131362082;
  public static final int waittip_tv = 2131362154;
  public static final int wap_btn = 2131362351;
  public static final int warning_iv = 2131362552;
  public static final int warning_rl = 2131362551;
  public static final int warningtitle_tv = 2131362553;
  public static final int webView = 2131361874;
  public static final int web_entry_ll = 2131362212;
  public static final int webview = 2131362342;
  public static final int welfare_desc = 2131362887;
  public static final int welfare_empty = 2131362882;
  public static final int welfare_flag = 2131362881;
  /**
   * The welfare_ fields lie in one run from welfare_flag (2131362881) to welfare_mask_selector
   * (2131362896). That run also holds bookshelf_welfare_grid (2131362884), item_rl,
   * bookshelf_welfare_list (2131362888), type (2131362894) and value (2131362895), so the prefix
   * alone does not find every field in the range.
   */
  public static final int welfare_grid = 2131362892;
  public static final int welfare_icon = 2131362891;
  public static final int welfare_ll = 2131362889;
  public static final int welfare_mask = 2131362883;
  public static final int welfare_mask_selector = 2131362896;
  public static final int welfare_overlay = 2131362893;
  public static final int welfare_tip = 2131362890;
  public static final int welfare_title = 2131362886;
  public static final int wifiname_tv = 2131362435;
  public static final int wifistate_iv = 2131362436;
  public static final int woplusiap_btn = 2131362078;
  public static final int wordcount_head_tv = 2131362091;
  public static final int wordcount_tv = 2131362092;
  public static final int wrap = 2131363034;
  public static final int wrap_content = 2131361806;
  public static final int writecomment_rl = 2131361890;
  public static final int writecomment_tv = 2131361891;
  /**
   * xoffset_tv, xoffset_sb, yoffset_tv, yoffset_sb, radius_tv and radius_sb take 2131362425 to
   * 2131362430, each _sb one above its _tv; for example, yoffset_sb is 2131362427 + 1 =
   * 2131362428.
   */
  public static final int xoffset_sb = 2131362426;
  public static final int xoffset_tv = 2131362425;
  public static final int yoffset_sb = 2131362428;
  public static final int yoffset_tv = 2131362427;
}
