/*
 * Maps each string resource name to the integer identifier that the Android resource system uses
 * to find its text, so code passes these constants to calls such as Context.getString or
 * TextView.setText rather than literal text. The class holds only static final int fields, which
 * the Java compiler inlines into calling code as constants, so callers compiled earlier keep the
 * old number until they are rebuilt. The values form one unbroken run from 2131165184 to
 * 2131165502, 319 fields, each one above the field before it. Lookups match these numbers against
 * the packaged resource table, so a value edited here alone makes getString throw or return a
 * different string.
 */
package com.fenneLin.activityHd;

/**
 * Declared as a top-level class named R$string, so other code refers to it by exactly that name;
 * it carries no instance state and its fields are read statically.
 */
public final class R$string
{
    /**
     * The first identifier of the block; every later field is this value plus its position, so
     * ensure is 2131165185 and the last field, umeng_xp_info_banner_deprecated, is 2131165184 +
     * 318 = 2131165502.
     */
    public static final int confirm_title = 2131165184;
    public static final int ensure = 2131165185;
    public static final int content_description_icon = 2131165186;
    public static final int refresh = 2131165187;
    public static final int processing = 2131165188;
    public static final int download = 2131165189;
    public static final int download_fail = 2131165190;
    /**
     * cancel_install_msp and cancel_install_alipay (2131165191, 2131165192), like install_msp and
     * install_alipay below (2131165194, 2131165195), are separate entries, so each text needs its
     * own lookup even when they read alike.
     */
    public static final int cancel_install_msp = 2131165191;
    public static final int cancel_install_alipay = 2131165192;
    public static final int redo = 2131165193;
    public static final int install_msp = 2131165194;
    public static final int install_alipay = 2131165195;
    /**
     * The ffcs_ constants run from 2131165196 to 2131165214 with no gap, and the numbered ones are
     * consecutive, e.g. ffcs_choise_msg3 is ffcs_choise_msg1 + 2 = 2131165209 and ffcs_ok_msg4 is
     * ffcs_ok_msg1 + 3 = 2131165214.
     */
    public static final int ffcs_app_name = 2131165196;
    public static final int ffcs_action_settings = 2131165197;
    public static final int ffcs_hello_world = 2131165198;
    public static final int ffcs_load_ing = 2131165199;
    public static final int ffcs_choise = 2131165200;
    public static final int ffcs_wap = 2131165201;
    public static final int ffcs_sms = 2131165202;
    public static final int ffcs_alipay = 2131165203;
    public static final int ffcs_phone = 2131165204;
    public static final int ffcs_ok = 2131165205;
    public static final int ffcs_cancle = 2131165206;
    public static final int ffcs_choise_msg1 = 2131165207;
    public static final int ffcs_choise_msg2 = 2131165208;
    public static final int ffcs_choise_msg3 = 2131165209;
    public static final int ffcs_choise_msg4 = 2131165210;
    public static final int ffcs_ok_msg1 = 2131165211;
    public static final int ffcs_ok_msg2 = 2131165212;
    public static final int ffcs_ok_msg3 = 2131165213;
    public static final int ffcs_ok_msg4 = 2131165214;
    /**
     * app_name (2131165215) is a different identifier from ffcs_app_name (2131165196), so the two
     * names resolve to separate entries and changing one text leaves the other as it was.
     */
    public static final int app_name = 2131165215;
    public static final int app_title = 2131165216;
    public static final int app_about = 2131165217;
    /**
     * The widget name fields follow declaration order, not the sizes in their names:
     * app_widget_name_4x4 is 2131165218 and app_widget_name_4x2 is 2131165219.
     */
    public static final int app_widget_name_4x4 = 2131165218;
    public static final int app_widget_name_4x2 = 2131165219;
    public static final int personal_center = 2131165220;
    public static final int cmn_toggleoff = 2131165221;
    public static final int cmn_toggleon = 2131165222;
    /**
     * confirm (2131165223) and cancel (2131165224) are distinct from ensure (2131165185) and from
     * ffcs_ok and ffcs_cancle (2131165205, 2131165206), so similar button labels can resolve to
     * different entries depending on which constant a screen uses.
     */
    public static final int confirm = 2131165223;
    public static final int cancel = 2131165224;
    public static final int cmn_search = 2131165225;
    public static final int exit_question = 2131165226;
    public static final int delete = 2131165227;
    public static final int quick_search = 2131165228;
    public static final int add_success = 2131165229;
    public static final int modify_success = 2131165230;
    public static final int rename_success = 2131165231;
    public static final int no_permission = 2131165232;
    public static final int empty_tip = 2131165233;
    public static final int feedback_summary = 2131165234;
    public static final int idleexit_tip = 2131165235;
    /**
     * The bt_menu_ run covers 2131165236 to 2131165248, thirteen entries; day and night mode also
     * appear in the rd_tool_ group as rd_tool_nightmode (2131165257) and rd_tool_daymode
     * (2131165258), which are separate identifiers from bt_menu_nightmode and bt_menu_daymode.
     */
    public static final int bt_menu_downloadmgr = 2131165236;
    public static final int bt_menu_readerassist = 2131165237;
    public static final int bt_menu_wifitransfer = 2131165238;
    public static final int bt_menu_daymode = 2131165239;
    public static final int bt_menu_nightmode = 2131165240;
    public static final int bt_menu_setting = 2131165241;
    public static final int bt_menu_evaluation = 2131165242;
    public static final int bt_menu_feedback = 2131165243;
    public static final int bt_menu_fullscreen = 2131165244;
    public static final int bt_menu_share = 2131165245;
    public static final int bt_menu_about = 2131165246;
    public static final int bt_menu_personal_center = 2131165247;
    public static final int bt_menu_exit = 2131165248;
    /**
     * The rd_tool_ entries are numbered by declaration order only; rd_tool_unknown (2131165256)
     * sits between rd_tool_tts and rd_tool_nightmode.
     */
    public static final int rd_tool_theme = 2131165249;
    public static final int rd_tool_preference = 2131165250;
    public static final int rd_tool_goto = 2131165251;
    public static final int rd_tool_viewcontent = 2131165252;
    public static final int rd_tool_switchorientation = 2131165253;
    public static final int rd_tool_autoread = 2131165254;
    public static final int rd_tool_tts = 2131165255;
    public static final int rd_tool_unknown = 2131165256;
    public static final int rd_tool_nightmode = 2131165257;
    public static final int rd_tool_daymode = 2131165258;
    public static final int rd_auto_generate_contents = 2131165259;
    /**
     * The umdrd_tool_ identifiers run 2131165260 to 2131165264, and the umdrd_sub2_ entries follow
     * straight on from 2131165265.
     */
    public static final int umdrd_tool_autoplay = 2131165260;
    public static final int umdrd_tool_stopplay = 2131165261;
    public static final int umdrd_tool_goto = 2131165262;
    public static final int umdrd_tool_scaletype = 2131165263;
    public static final int umdrd_tool_rotatetype = 2131165264;
    /**
     * Each scale choice has a plain and a "2"-suffixed field with distinct identifiers, e.g.
     * umdrd_sub2_scale_fitscreen is 2131165265 while umdrd_sub2_scale_fitscreen2 is 2131165269,
     * four apart.
     */
    public static final int umdrd_sub2_scale_fitscreen = 2131165265;
    public static final int umdrd_sub2_scale_fitorigin = 2131165266;
    public static final int umdrd_sub2_scale_big = 2131165267;
    public static final int umdrd_sub2_scale_small = 2131165268;
    public static final int umdrd_sub2_scale_fitscreen2 = 2131165269;
    public static final int umdrd_sub2_scale_fitorigin2 = 2131165270;
    /**
     * The rotation IDs do not rise with the angle in their names: rotate_270 is 2131165273 and
     * rotate_180 is 2131165274, so an ID cannot be computed from an angle by arithmetic; the same
     * order repeats for the _2 fields at 2131165275 to 2131165278.
     */
    public static final int umdrd_sub2_rotate_0 = 2131165271;
    public static final int umdrd_sub2_rotate_90 = 2131165272;
    public static final int umdrd_sub2_rotate_270 = 2131165273;
    public static final int umdrd_sub2_rotate_180 = 2131165274;
    public static final int umdrd_sub2_rotate_0_2 = 2131165275;
    public static final int umdrd_sub2_rotate_90_2 = 2131165276;
    public static final int umdrd_sub2_rotate_270_2 = 2131165277;
    public static final int umdrd_sub2_rotate_180_2 = 2131165278;
    /**
     * The bs_ run goes from 2131165280 to 2131165305 right after my_bookshelf (2131165279); its
     * sub1, sub2 and sub3 fields form three consecutive runs starting at 2131165286, 2131165291
     * and 2131165302.
     */
    public static final int my_bookshelf = 2131165279;
    public static final int bs_manage = 2131165280;
    public static final int bs_empty = 2131165281;
    public static final int bs_empty_confirm = 2131165282;
    public static final int bs_batchdelete_confirm = 2131165283;
    public static final int bs_sort = 2131165284;
    public static final int bs_filter = 2131165285;
    public static final int bs_sub1_title = 2131165286;
    public static final int bs_sub1_markall = 2131165287;
    public static final int bs_sub1_unmarkall = 2131165288;
    public static final int bs_sub1_delete = 2131165289;
    public static final int bs_sub1_btshare = 2131165290;
    public static final int bs_sub2_title = 2131165291;
    public static final int bs_sub2_bytime = 2131165292;
    public static final int bs_sub2_byname = 2131165293;
    public static final int bs_sub2_bytype = 2131165294;
    public static final int bs_sub2_sortascend = 2131165295;
    public static final int bs_sub2_sortdecend = 2131165296;
    public static final int bs_sub2_nameascend = 2131165297;
    public static final int bs_sub2_namedescend = 2131165298;
    /**
     * bs_sub2_bytime2, bs_sub2_byname2 and bs_sub2_bytype2 (2131165299 to 2131165301) repeat the
     * order of the fields at 2131165292 to 2131165294 but are their own identifiers, seven above
     * each counterpart.
     */
    public static final int bs_sub2_bytime2 = 2131165299;
    public static final int bs_sub2_byname2 = 2131165300;
    public static final int bs_sub2_bytype2 = 2131165301;
    public static final int bs_sub3_title = 2131165302;
    public static final int bs_sub3_filternone = 2131165303;
    public static final int bs_sub3_filtertxt = 2131165304;
    public static final int bs_sub3_filterumd = 2131165305;
    /**
     * no_book_in_bookshelf through added_to_bookshelf continue the sequence directly after the bs_
     * run, from 2131165306 to 2131165317.
     */
    public static final int no_book_in_bookshelf = 2131165306;
    public static final int last_reading_time = 2131165307;
    public static final int not_read = 2131165308;
    public static final int text_file = 2131165309;
    public static final int umd_file = 2131165310;
    public static final int delete_all = 2131165311;
    public static final int clean_delete = 2131165312;
    public static final int locate_to_file = 2131165313;
    public static final int view_bookshelf = 2131165314;
    public static final int add_book_to_shelf = 2131165315;
    public static final int already_in_bookshelf = 2131165316;
    public static final int added_to_bookshelf = 2131165317;
    public static final int toolbar_btn_text = 2131165318;
    /**
     * The bm_ entries run 2131165319 to 2131165327, with the plain and "2"-suffixed percent sort
     * fields as separate identifiers two apart, e.g. bm_sub1_percentdecent 2131165324 and
     * bm_sub1_percentdecent2 2131165326.
     */
    public static final int bm_back = 2131165319;
    public static final int bm_empty = 2131165320;
    public static final int bm_empty_confirm = 2131165321;
    public static final int bm_sort = 2131165322;
    public static final int bm_sub1_title = 2131165323;
    public static final int bm_sub1_percentdecent = 2131165324;
    public static final int bm_sub1_percentascent = 2131165325;
    public static final int bm_sub1_percentdecent2 = 2131165326;
    public static final int bm_sub1_percentascent2 = 2131165327;
    /**
     * The file-manager strings continue the same sequence from no_such_fle (2131165328); the
     * fm_sub1, fm_sub2 and fm_sub3 runs start at 2131165355, 2131165359 and 2131165370.
     */
    public static final int no_such_fle = 2131165328;
    public static final int file_man = 2131165329;
    public static final int file_operations = 2131165330;
    public static final int copy = 2131165331;
    public static final int cut = 2131165332;
    public static final int paste = 2131165333;
    public static final int rename = 2131165334;
    public static final int properties = 2131165335;
    public static final int create = 2131165336;
    public static final int new_file_or_folder_name = 2131165337;
    public static final int home = 2131165338;
    public static final int fm_operation = 2131165339;
    public static final int marking = 2131165340;
    public static final int marking_mode = 2131165341;
    public static final int exit_marking_mode = 2131165342;
    public static final int mark_all = 2131165343;
    public static final int display_filter = 2131165344;
    public static final int sort = 2131165345;
    public static final int sort_type = 2131165346;
    public static final int search = 2131165347;
    public static final int view_list = 2131165348;
    public static final int view_icon = 2131165349;
    public static final int pathmark = 2131165350;
    public static final int fm_fileextract = 2131165351;
    public static final int fm_fileextractto = 2131165352;
    public static final int back = 2131165353;
    public static final int touchback = 2131165354;
    public static final int fm_sub1_title = 2131165355;
    public static final int fm_sub1_newfile = 2131165356;
    public static final int fm_sub1_newfolder = 2131165357;
    public static final int fm_sub1_paste = 2131165358;
    public static final int fm_sub2_title = 2131165359;
    public static final int fm_sub2_byname = 2131165360;
    public static final int fm_sub2_bytype = 2131165361;
    public static final int fm_sub2_bysize = 2131165362;
    public static final int fm_sub2_bytime = 2131165363;
    public static final int fm_sub2_sortascend = 2131165364;
    public static final int fm_sub2_sortdecend = 2131165365;
    /**
     * fm_sub2_byname2 to fm_sub2_bytime2 (2131165366 to 2131165369) keep the order of
     * fm_sub2_byname to fm_sub2_bytime (2131165360 to 2131165363), so each pair is exactly six
     * apart.
     */
    public static final int fm_sub2_byname2 = 2131165366;
    public static final int fm_sub2_bytype2 = 2131165367;
    public static final int fm_sub2_bysize2 = 2131165368;
    public static final int fm_sub2_bytime2 = 2131165369;
    public static final int fm_sub3_title = 2131165370;
    public static final int fm_sub3_markall = 2131165371;
    public static final int fm_sub3_unmarkall = 2131165372;
    public static final int fm_sub3_delete = 2131165373;
    public static final int fm_sub3_copy = 2131165374;
    public static final int fm_sub3_cut = 2131165375;
    public static final int fm_sub3_btshare = 2131165376;
    public static final int fm_sub3_compress = 2131165377;
    /**
     * zipf_fileextract and zipf_fileextractto (2131165378, 2131165379) differ from fm_fileextract
     * and fm_fileextractto (2131165351, 2131165352) and from zipf_sub2_extract and
     * zipf_sub2_extractto (2131165383, 2131165384), so each of these six names has its own entry.
     */
    public static final int zipf_fileextract = 2131165378;
    public static final int zipf_fileextractto = 2131165379;
    public static final int zipf_sub2_title = 2131165380;
    public static final int zipf_sub2_markall = 2131165381;
    public static final int zipf_sub2_unmarkall = 2131165382;
    public static final int zipf_sub2_extract = 2131165383;
    public static final int zipf_sub2_extractto = 2131165384;
    /**
     * curent_dir through bluetooth_inbox fill 2131165385 to 2131165395, and the settings and
     * gmenu_ fields follow at 2131165396 to 2131165408.
     */
    public static final int curent_dir = 2131165385;
    public static final int storage_info = 2131165386;
    public static final int rule = 2131165387;
    public static final int display_all = 2131165388;
    public static final int display_books_only = 2131165389;
    public static final int display_pic_only = 2131165390;
    public static final int golobal_search = 2131165391;
    public static final int hide_search = 2131165392;
    public static final int bluetooth = 2131165393;
    public static final int send_file_or_folder = 2131165394;
    public static final int bluetooth_inbox = 2131165395;
    public static final int settings = 2131165396;
    public static final int mostly_used_settings = 2131165397;
    public static final int change_skin = 2131165398;
    public static final int use_phone_skin = 2131165399;
    public static final int export_current_settings = 2131165400;
    public static final int import_settings = 2131165401;
    public static final int restore_default_seetings = 2131165402;
    public static final int gmenu_setting = 2131165403;
    public static final int gmenu_update = 2131165404;
    public static final int gmenu_download = 2131165405;
    public static final int gmenu_help = 2131165406;
    public static final int gmenu_about = 2131165407;
    public static final int gmenu_quit = 2131165408;
    public static final int setting_sys = 2131165409;
    public static final int setting_reader = 2131165410;
    /**
     * The store tab groups come in order: tab_onlinestore at 2131165411, tabstore_ from
     * 2131165412, cmcctabstore_ from 2131165417 and cnettabstore_ from 2131165426; a word shared
     * by two groups, such as hotbooks, maps to a different identifier in each.
     */
    public static final int tab_onlinestore = 2131165411;
    public static final int tabstore_hotbooks = 2131165412;
    public static final int tabstore_board = 2131165413;
    public static final int tabstore_category = 2131165414;
    public static final int tabstore_ranking = 2131165415;
    public static final int tabstore_search = 2131165416;
    public static final int cmcctabstore_selfbooks = 2131165417;
    public static final int cmcctabstore_hotbooks = 2131165418;
    public static final int cmcctabstore_board = 2131165419;
    public static final int cmcctabstore_category = 2131165420;
    public static final int cmcctabstore_ranking = 2131165421;
    public static final int cmcctabstore_freebooks = 2131165422;
    public static final int cmcctabstore_search = 2131165423;
    public static final int cmcctabstore_corp = 2131165424;
    public static final int cmcctabstore_brand = 2131165425;
    public static final int cnettabstore_recbooks = 2131165426;
    public static final int cnettabstore_hotbooks = 2131165427;
    public static final int cnettabstore_ranking = 2131165428;
    public static final int cnettabstore_category = 2131165429;
    public static final int cnettabstore_free = 2131165430;
    /**
     * griditem_0 to griditem_6 are consecutive, so griditem_n equals griditem_0 + n, e.g.
     * griditem_4 is 2131165431 + 4 = 2131165435; an offset of 7 reached the same way lands on
     * err_retry (2131165438), not a grid item.
     */
    public static final int griditem_0 = 2131165431;
    public static final int griditem_1 = 2131165432;
    public static final int griditem_2 = 2131165433;
    public static final int griditem_3 = 2131165434;
    public static final int griditem_4 = 2131165435;
    public static final int griditem_5 = 2131165436;
    public static final int griditem_6 = 2131165437;
    public static final int err_retry = 2131165438;
    public static final int err_check = 2131165439;
    /**
     * The tts_select_ entries fill 2131165440 to 2131165448, each desc1 directly followed by its
     * desc2.
     */
    public static final int tts_select_title = 2131165440;
    public static final int tts_select_always = 2131165441;
    public static final int tts_select_once = 2131165442;
    public static final int tts_select_standard_desc1 = 2131165443;
    public static final int tts_select_standard_desc2 = 2131165444;
    public static final int tts_select_xunfei_desc1 = 2131165445;
    public static final int tts_select_xunfei_desc2 = 2131165446;
    public static final int tts_select_snda_desc1 = 2131165447;
    public static final int tts_select_snda_desc2 = 2131165448;
    public static final int user_guide_format = 2131165449;
    /**
     * From here to the end the fields carry umeng_, UM and umeng_xp_ prefixes and stay in the same
     * unbroken sequence, from 2131165450 to 2131165502.
     */
    public static final int umeng_common_action_info_exist = 2131165450;
    public static final int umeng_common_info_interrupt = 2131165451;
    public static final int umeng_common_action_pause = 2131165452;
    public static final int umeng_common_action_continue = 2131165453;
    public static final int umeng_common_action_cancel = 2131165454;
    public static final int umeng_common_download_notification_prefix = 2131165455;
    public static final int umeng_common_network_break_alert = 2131165456;
    public static final int umeng_common_download_failed = 2131165457;
    /**
     * The UM feedback fields, 2131165458 to 2131165485, use mixed case as shown; Java field names
     * are case-sensitive, so references must match each name exactly.
     */
    public static final int UMEmptyFbNotAllowed = 2131165458;
    public static final int UMContentTooLong = 2131165459;
    /**
     * The ListItem state fields (2131165460 to 2131165463) and the Atom state fields (2131165464
     * to 2131165466) are separate sets, so Sending and Resending each exist twice with different
     * identifiers.
     */
    public static final int UMFbList_ListItem_State_ReSend = 2131165460;
    public static final int UMFbList_ListItem_State_Sending = 2131165461;
    public static final int UMFbList_ListItem_State_Resending = 2131165462;
    public static final int UMFbList_ListItem_State_Fail = 2131165463;
    public static final int UMFb_Atom_State_Fail = 2131165464;
    public static final int UMFb_Atom_State_Sending = 2131165465;
    public static final int UMFb_Atom_State_Resending = 2131165466;
    public static final int UMFeedbackUmengTitle = 2131165467;
    public static final int UMFeedbackListTitle = 2131165468;
    public static final int UMFeedbackConversationTitle = 2131165469;
    public static final int UMFeedbackTitle = 2131165470;
    public static final int UMFeedbackContent = 2131165471;
    public static final int UMFeedbackSummit = 2131165472;
    public static final int UMFeedbackGoBack = 2131165473;
    public static final int UMFeedbackGotIt = 2131165474;
    public static final int UMFeedbackSeeDetail = 2131165475;
    public static final int UMViewThread = 2131165476;
    public static final int UMNewReplyAlertTitle = 2131165477;
    public static final int UMDeleteThread = 2131165478;
    public static final int UMViewFeedback = 2131165479;
    public static final int UMDeleteFeedback = 2131165480;
    public static final int UMResendFeedback = 2131165481;
    public static final int UMDeleteMsg = 2131165482;
    public static final int UMNewReplyFlick = 2131165483;
    public static final int UMNewReplyTitle = 2131165484;
    public static final int UMNewReplyHint = 2131165485;
    /**
     * The umeng_xp_ fields run 2131165486 to 2131165502 and close the class.
     */
    public static final int umeng_xp_size = 2131165486;
    public static final int umeng_xp_action_open = 2131165487;
    public static final int umeng_xp_action_browse = 2131165488;
    public static final int umeng_xp_action_download = 2131165489;
    public static final int umeng_xp_action_callphone = 2131165490;
    public static final int umeng_xp_more = 2131165491;
    public static final int umeng_xp_back_to_top = 2131165492;
    public static final int umeng_xp_back = 2131165493;
    public static final int umeng_xp_dowloadOrNot = 2131165494;
    public static final int umeng_xp_title_info = 2131165495;
    public static final int umeng_xp_dowload_dialog_dinfo = 2131165496;
    public static final int umeng_xp_dowload_dialog_cinfo = 2131165497;
    public static final int umeng_xp_failed_loading = 2131165498;
    public static final int umeng_xp_no_browser_tips = 2131165499;
    public static final int umeng_xp_tip_download_pre = 2131165500;
    public static final int umeng_xp_network_break_alert = 2131165501;
    public static final int umeng_xp_info_banner_deprecated = 2131165502;
}
