/*
 * Gives each screen layout of the application a fixed int ID that can be passed wherever Android
 * expects a layout resource reference. Every member is a public static final int set to a hex
 * literal, and no member holds state or runs code, so nothing here needs to be called in any
 * order. Each value has 0x7f as its high byte, 0x03 as its next byte, and a 16-bit entry index
 * below that. Across the members, this index runs from 0x0000 to 0x0189 without gaps.
 */
package com.fenneLin.activityHd;

/**
 * Each field is a compile-time constant, so the Java compiler copies the literal value into every
 * class that reads it rather than looking it up at run time; if a value here changes, every class
 * that uses it must be recompiled or it will keep the old number. Because the values are constant
 * expressions, they can also serve as case labels in a switch, and each label must be distinct.
 */
public final class R$layout {
        /**
         * The first constant has a zero entry index, so its value is exactly the shared base: 0x7f
         * = 127, 127 × 16,777,216 = 2,130,706,432, plus 0x03 × 65,536 = 196,608, gives
         * 2,130,903,040. Each later constant adds its entry index to this base, so
         * about_preferencelist below is 2,130,903,041.
         */
        public static final int about=0x7f030000;
        public static final int about_preferencelist=0x7f030001;
        public static final int activity_bookpkg_detail=0x7f030002;
        public static final int activity_bookset=0x7f030003;
        public static final int activity_cpcategory=0x7f030004;
        public static final int activity_discount=0x7f030005;
        public static final int activity_monthpay=0x7f030006;
        public static final int activity_recbooksforcorp=0x7f030007;
        public static final int activity_userdetail=0x7f030008;
        public static final int ad_banner_1=0x7f030009;
        public static final int ad_banner_2=0x7f03000a;
        public static final int alert_dialog=0x7f03000b;
        /**
         * Consecutive fields differ by one in the low bits. This constant and the one above it are
         * 0x7f03000c and 0x7f03000b, so they are not interchangeable: passing the wrong neighbour
         * selects a different layout rather than failing to compile, since both are plain ints.
         */
        public static final int alert_dialog_nobutton=0x7f03000c;
        public static final int ali_alipay=0x7f03000d;
        public static final int ali_alipay_title=0x7f03000e;
        public static final int ali_dialog_alert=0x7f03000f;
        public static final int apptheme_gridview=0x7f030010;
        public static final int apptheme_gridview_item=0x7f030011;
        public static final int askbook_listitem=0x7f030012;
        public static final int askbook_listitem_ranking=0x7f030013;
        public static final int askbook_topic_detail=0x7f030014;
        public static final int autoread_panel=0x7f030015;
        public static final int baidupcs_share_layout=0x7f030016;
        public static final int baidupcsfilemanager_layout=0x7f030017;
        public static final int batchtool_layout=0x7f030018;
        public static final int bind_user_layout1=0x7f030019;
        public static final int book_sort_prop=0x7f03001a;
        public static final int bookcontents=0x7f03001b;
        public static final int bookcontents_listitem=0x7f03001c;
        public static final int booklistview=0x7f03001d;
        public static final int bookmark=0x7f03001e;
        public static final int bookmark_listitem=0x7f03001f;
        public static final int bookmark_toolbar=0x7f030020;
        public static final int bookpkg_listitem=0x7f030021;
        public static final int bookranking_sort_prop=0x7f030022;
        public static final int bookremark=0x7f030023;
        public static final int bookremark_listitem=0x7f030024;
        public static final int bookshelf=0x7f030025;
        public static final int bookshelf_grid=0x7f030026;
        public static final int bookshelf_grid_import_item=0x7f030027;
        public static final int bookshelf_grid_item=0x7f030028;
        public static final int bookshelf_headview_layout=0x7f030029;
        public static final int bookshelf_list=0x7f03002a;
        public static final int bookshelf_list_import_item=0x7f03002b;
        public static final int bookshelf_list_item=0x7f03002c;
        public static final int bookshelf_manager=0x7f03002d;
        public static final int bookshelf_prop=0x7f03002e;
        public static final int bookshelf_search_layout=0x7f03002f;
        public static final int bookshelf_title=0x7f030030;
        public static final int bookshelfmanager_listitem=0x7f030031;
        public static final int bookstore=0x7f030032;
        public static final int bookstore_panel_0=0x7f030033;
        public static final int bookstore_panel_1=0x7f030034;
        public static final int bookstore_panel_2=0x7f030035;
        public static final int bookvane=0x7f030036;
        public static final int bottomtab=0x7f030037;
        public static final int bottomtab_menu=0x7f030038;
        public static final int bottomtab_menu_item=0x7f030039;
        public static final int bottomtabstore=0x7f03003a;
        /**
         * The value sits in a signed int because the top byte is 0x7f, which keeps the sign bit
         * clear. Every constant in this class is therefore positive; this one is 2,130,903,040 +
         * 0x3b (59) = 2,130,903,099.
         */
        public static final int bsallboards=0x7f03003b;
        public static final int bsallboards_listitem=0x7f03003c;
        public static final int bsallranking=0x7f03003d;
        public static final int bsallranking_listitem=0x7f03003e;
        public static final int bsbookdetail=0x7f03003f;
        public static final int bscategory=0x7f030040;
        public static final int bsdownload=0x7f030041;
        public static final int bsdownload_listitem=0x7f030042;
        public static final int bsgeneralbookslist=0x7f030043;
        public static final int bsgosearch=0x7f030044;
        public static final int bshotbooks=0x7f030045;
        public static final int bshotbooks_listitem=0x7f030046;
        public static final int bstabranking=0x7f030047;
        public static final int btn_panel=0x7f030048;
        public static final int buttonpreference=0x7f030049;
        public static final int change_password_layout=0x7f03004a;
        public static final int choose_operator_recharge=0x7f03004b;
        public static final int cmcc_bookcategory_listitem=0x7f03004c;
        public static final int cmcc_bookcontents=0x7f03004d;
        public static final int cmcc_bookcontents_listitem=0x7f03004e;
        public static final int cmcc_bookdetail=0x7f03004f;
        public static final int cmcc_bsallboards=0x7f030050;
        public static final int cmcc_bsboardbooks_listitem=0x7f030051;
        public static final int cmcc_bsbookcategory=0x7f030052;
        public static final int cmcc_bsbookdetail_panel_0=0x7f030053;
        public static final int cmcc_bsbookdetail_panel_1=0x7f030054;
        public static final int cmcc_bscategory=0x7f030055;
        public static final int cmcc_bsdiscount=0x7f030056;
        public static final int cmcc_bsfreebooks=0x7f030057;
        public static final int cmcc_bsgeneralbookslist=0x7f030058;
        public static final int cmcc_bsgosearch=0x7f030059;
        public static final int cmcc_bshotbooks=0x7f03005a;
        public static final int cmcc_bshotbooks_listitem=0x7f03005b;
        public static final int cmcc_bshotbooks_listitem2=0x7f03005c;
        public static final int cmcc_bsmyorder=0x7f03005d;
        public static final int cmcc_bsoriginalbooks=0x7f03005e;
        public static final int cmcc_bsoriginalbooks_listitem=0x7f03005f;
        public static final int cmcc_bsrankingbooks=0x7f030060;
        public static final int cmcc_bsreading_list=0x7f030061;
        public static final int cmcc_bssearchresult=0x7f030062;
        public static final int cmcc_content_listitem=0x7f030063;
        public static final int cmcc_dialog_chargeconfirm=0x7f030064;
        public static final int cmcc_dialog_orderconfirm=0x7f030065;
        public static final int cmcc_hot_navigation=0x7f030066;
        public static final int cmcc_login=0x7f030067;
        public static final int cmcc_modifymyorder=0x7f030068;
        public static final int cmcc_myorder_listitem=0x7f030069;
        public static final int cmcc_preparecharge=0x7f03006a;
        public static final int cmcc_recbook_listitem=0x7f03006b;
        public static final int cmcc_recbook_listitem_title=0x7f03006c;
        public static final int cmcc_register=0x7f03006d;
        public static final int cmcc_search_panel=0x7f03006e;
        public static final int cmcc_searchbook_listitem=0x7f03006f;
        public static final int cmcc_webcharge=0x7f030070;
        public static final int cnet_bookdetail=0x7f030071;
        public static final int cnet_bsbookdetail_panel_0=0x7f030072;
        public static final int cnet_bsbookdetail_panel_1=0x7f030073;
        public static final int cnet_bscategory=0x7f030074;
        public static final int cnet_bshotbooks=0x7f030075;
        public static final int cnet_bsrankingbooks=0x7f030076;
        public static final int cnet_chapter_listitem=0x7f030077;
        public static final int cnet_webcharge=0x7f030078;
        public static final int cnet_weblogin=0x7f030079;
        public static final int cnetbscategory_listitem=0x7f03007a;
        public static final int colorpicker=0x7f03007b;
        public static final int colorpicker_forshadow=0x7f03007c;
        public static final int comm_askbooks=0x7f03007d;
        public static final int comm_book_tieba=0x7f03007e;
        public static final int comm_commentbook=0x7f03007f;
        public static final int comm_postbookcomment=0x7f030080;
        public static final int commentbook_listitem=0x7f030081;
        public static final int commentbook_listitem_ranking=0x7f030082;
        public static final int commentbook_topic_detail=0x7f030083;
        public static final int corpbookstore_entry=0x7f030084;
        public static final int credits_manager=0x7f030085;
        public static final int custom_anim_title=0x7f030086;
        public static final int custom_check_widget=0x7f030087;
        public static final int custom_pref_layout=0x7f030088;
        public static final int custom_pref_layout_disable=0x7f030089;
        public static final int custom_prefcategory_layout=0x7f03008a;
        public static final int custom_title=0x7f03008b;
        public static final int customcoverinfo_item=0x7f03008c;
        public static final int customcoverinfo_pannel=0x7f03008d;
        public static final int customtab_indicator=0x7f03008e;
        public static final int dialog_adjustlight=0x7f03008f;
        public static final int dialog_change_encode=0x7f030090;
        public static final int dialog_deletebooks=0x7f030091;
        public static final int dialog_filesearch_entry=0x7f030092;
        public static final int dialog_scanbookcontent_model=0x7f030093;
        public static final int dialog_search_entry=0x7f030094;
        public static final int dialog_searchbooks=0x7f030095;
        public static final int dialog_seekbar=0x7f030096;
        public static final int dialog_shake_controller=0x7f030097;
        public static final int dialog_shake_new=0x7f030098;
        public static final int dialog_single_text=0x7f030099;
        public static final int dialog_single_text_edit=0x7f03009a;
        public static final int dialog_sms_autoreg=0x7f03009b;
        public static final int dialog_time_switch=0x7f03009c;
        public static final int dialog_ttsselect=0x7f03009d;
        public static final int dialog_weixin_share=0x7f03009e;
        public static final int discountbook_listitem=0x7f03009f;
        public static final int dlg_neterr_process=0x7f0300a0;
        public static final int dlg_prev_image=0x7f0300a1;
        public static final int dlg_progress_hori_wait=0x7f0300a2;
        public static final int dlg_progress_wait=0x7f0300a3;
        public static final int dlg_sendquestion=0x7f0300a4;
        public static final int dlg_toast=0x7f0300a5;
        public static final int dlg_wait_nores=0x7f0300a6;
        public static final int down_up_toolbar=0x7f0300a7;
        public static final int download_list_item=0x7f0300a8;
        public static final int download_manager_header=0x7f0300a9;
        public static final int download_manager_layout=0x7f0300aa;
        public static final int edit_dialog=0x7f0300ab;
        public static final int expandable_list_toolbar=0x7f0300ac;
        public static final int expandable_list_toolbar_item_child=0x7f0300ad;
        public static final int expandable_list_toolbar_item_group=0x7f0300ae;
        /**
         * A name's prefix has no effect on its value; only its position in the sequence sets the
         * entry index. This constant is 0x7f0300af, which is index 175.
         */
        public static final int extrareader=0x7f0300af;
        public static final int ffcs_activity_custom_dialog_one=0x7f0300b0;
        public static final int ffcs_activity_main=0x7f0300b1;
        public static final int ffcs_activity_webview=0x7f0300b2;
        public static final int ffcs_choise_dialog=0x7f0300b3;
        public static final int ffcs_dialog=0x7f0300b4;
        public static final int ffcs_dialog_layout=0x7f0300b5;
        public static final int ffcs_download_view_tips_loading=0x7f0300b6;
        public static final int ffcs_view_tips_loading=0x7f0300b7;
        public static final int file_pref_prop=0x7f0300b8;
        public static final int file_search_panel=0x7f0300b9;
        public static final int file_secu_prop=0x7f0300ba;
        public static final int file_sort_prop=0x7f0300bb;
        public static final int fileman_iconview=0x7f0300bc;
        public static final int fileman_iconview_item=0x7f0300bd;
        public static final int fileman_listview=0x7f0300be;
        public static final int fileman_listview_item=0x7f0300bf;
        public static final int fileman_popup_item=0x7f0300c0;
        public static final int fileman_topfield=0x7f0300c1;
        public static final int filepath_listitem=0x7f0300c2;
        public static final int filepathmanager=0x7f0300c3;
        public static final int filepathselect_listview_item=0x7f0300c4;
        public static final int filepathselectview=0x7f0300c5;
        public static final int filesearch_listview_item=0x7f0300c6;
        public static final int filesearch_popup_item=0x7f0300c7;
        public static final int filesearchresult=0x7f0300c8;
        public static final int focusbiggertab_item=0x7f0300c9;
        public static final int font_layout=0x7f0300ca;
        public static final int fontshadow_param=0x7f0300cb;
        public static final int ftpserver=0x7f0300cc;
        public static final int gallery_item_textview=0x7f0300cd;
        public static final int gallery_textview=0x7f0300ce;
        public static final int general_texttoolbar=0x7f0300cf;
        public static final int general_texttoolbar_item=0x7f0300d0;
        public static final int general_toolbar=0x7f0300d1;
        public static final int general_toolbar_item=0x7f0300d2;
        public static final int global_search_listitem=0x7f0300d3;
        public static final int global_search_panel=0x7f0300d4;
        public static final int group_bookcontent=0x7f0300d5;
        public static final int group_setting=0x7f0300d6;
        public static final int grouptask_activity=0x7f0300d7;
        public static final int allenia_pop_download_layout=0x7f0300d8;
        public static final int allenia_pop_layout=0x7f0300d9;
        public static final int allenia_pop_requestwait_layout=0x7f0300da;
        public static final int allenia_pop_result_input_layout=0x7f0300db;
        public static final int allenia_pop_result_item_layout=0x7f0300dc;
        public static final int allenia_pop_result_layout=0x7f0300dd;
        public static final int history_list_item=0x7f0300de;
        public static final int indbook_listitem=0x7f0300df;
        public static final int linear_navbar=0x7f0300e0;
        public static final int lineparaspace_layout=0x7f0300e1;
        public static final int list_book_listitem=0x7f0300e2;
        public static final int list_bookitem_coveronly=0x7f0300e3;
        public static final int list_bookitem_name_intro=0x7f0300e4;
        public static final int list_bookset_item=0x7f0300e5;
        public static final int list_dialog=0x7f0300e6;
        public static final int list_dialog_nobutton=0x7f0300e7;
        public static final int list_item_header=0x7f0300e8;
        public static final int listview=0x7f0300e9;
        public static final int loadmore_listfooter=0x7f0300ea;
        public static final int login_layout=0x7f0300eb;
        public static final int main_storetitle=0x7f0300ec;
        public static final int main_title=0x7f0300ed;
        public static final int mainactivity=0x7f0300ee;
        public static final int mainview_storetitle=0x7f0300ef;
        public static final int menu_frame=0x7f0300f0;
        public static final int mybooksactivity_layout=0x7f0300f1;
        public static final int mybookslist_item=0x7f0300f2;
        public static final int myreadbooks=0x7f0300f3;
        public static final int myreadbooks_item=0x7f0300f4;
        public static final int myreadhistory=0x7f0300f5;
        public static final int navbar_listitem=0x7f0300f6;
        public static final int navi_book_cover=0x7f0300f7;
        public static final int navi_book_cover_and_name_subitem=0x7f0300f8;
        public static final int navi_book_cover_subitem=0x7f0300f9;
        public static final int navi_book_detail=0x7f0300fa;
        public static final int navi_book_with_ranking=0x7f0300fb;
        /**
         * A number at the end of a name does not predict the value. navi_frame_10 gets 0x7f0300fd,
         * between navi_frame_1 (0x7f0300fc) and navi_frame_2 (0x7f0300fe). Code that builds one of
         * these IDs by adding an offset to navi_frame_1 would therefore reach navi_frame_10 before
         * navi_frame_2.
         */
        public static final int navi_frame_1=0x7f0300fc;
        public static final int navi_frame_10=0x7f0300fd;
        public static final int navi_frame_2=0x7f0300fe;
        public static final int navi_frame_3=0x7f0300ff;
        /**
         * Here the entry index passes 0xff and becomes 0x100, so the third hex digit from the
         * right changes while the 0x03 byte stays the same. The index field is 16 bits wide, so
         * the index can grow to 0xffff before it would reach the 0x03 byte.
         */
        public static final int navi_frame_4=0x7f030100;
        public static final int navi_frame_5=0x7f030101;
        public static final int navi_frame_6=0x7f030102;
        public static final int navi_frame_6_subitem=0x7f030103;
        public static final int navi_frame_7=0x7f030104;
        public static final int navi_frame_8=0x7f030105;
        public static final int navi_frame_9=0x7f030106;
        public static final int navi_frame_bookdetail=0x7f030107;
        public static final int navi_frame_bookdetail_v2=0x7f030108;
        public static final int navi_frame_bookset=0x7f030109;
        public static final int navi_frame_empty=0x7f03010a;
        public static final int navi_frame_head=0x7f03010b;
        public static final int netrequest_emptyview=0x7f03010c;
        public static final int open_book_layout=0x7f03010d;
        public static final int order_bookstore_prop=0x7f03010e;
        public static final int orderbook_listitem=0x7f03010f;
        public static final int pagemargin_layout=0x7f030110;
        public static final int personal_center_layout=0x7f030111;
        public static final int personal_listview_item=0x7f030112;
        public static final int picturebrowser=0x7f030113;
        public static final int pop_window_layout=0x7f030114;
        public static final int popup_single_text=0x7f030115;
        public static final int preference_listitem1=0x7f030116;
        public static final int preference_listitem2=0x7f030117;
        public static final int preference_settingpanel=0x7f030118;
        public static final int preferencelist=0x7f030119;
        public static final int preferencelist_notitle=0x7f03011a;
        public static final int progress_dialog=0x7f03011b;
        public static final int publish_bsbookcategory=0x7f03011c;
        public static final int publish_bsrankingbooks=0x7f03011d;
        public static final int publish_bsrecbooks=0x7f03011e;
        public static final int pulllistview=0x7f03011f;
        public static final int pulltorefresh_foot=0x7f030120;
        public static final int pulltorefresh_head=0x7f030121;
        public static final int pwdpreference=0x7f030122;
        public static final int read_percent_seek=0x7f030123;
        public static final int read_popup_layout=0x7f030124;
        public static final int read_recommend_layout=0x7f030125;
        public static final int reader_bottombar=0x7f030126;
        public static final int reader_bottombar_2=0x7f030127;
        public static final int reader_setting_tab=0x7f030128;
        public static final int reader_toolbar_item=0x7f030129;
        public static final int reader_toolbar_item_image=0x7f03012a;
        public static final int readerlayouttoast=0x7f03012b;
        /**
         * Like every other field, this one is only an identifier. Holding the int does not mean
         * the layout has been loaded or inflated. The value is 0x7f03012c, which is index 300.
         */
        public static final int readerofumdcartoon=0x7f03012c;
        public static final int readinfosetting=0x7f03012d;
        public static final int recappstore=0x7f03012e;
        public static final int recommend_banner_item1=0x7f03012f;
        public static final int recommend_banner_item2=0x7f030130;
        public static final int recommendforme=0x7f030131;
        public static final int recommendforme_listitem=0x7f030132;
        public static final int register_layout=0x7f030133;
        public static final int remark_edit_layout=0x7f030134;
        public static final int remark_tip_content_layout=0x7f030135;
        public static final int remark_tip_layout=0x7f030136;
        public static final int replybook_listitem=0x7f030137;
        public static final int resdown_listitem=0x7f030138;
        public static final int resmanager_listitem=0x7f030139;
        public static final int right_frame=0x7f03013a;
        public static final int search_hotkeys_panel=0x7f03013b;
        public static final int search_list_item=0x7f03013c;
        public static final int select_dialog_item=0x7f03013d;
        public static final int select_dialog_singlechoice=0x7f03013e;
        public static final int selectttool_item=0x7f03013f;
        public static final int setpassword_activity=0x7f030140;
        public static final int shelvesview=0x7f030141;
        public static final int side_navbar=0x7f030142;
        public static final int side_navbar_expand=0x7f030143;
        public static final int side_toolbar_item=0x7f030144;
        public static final int simplebook_listitem=0x7f030145;
        public static final int simplebook_listitem_2=0x7f030146;
        public static final int simplebook_listitem_3=0x7f030147;
        public static final int simplebook_listitem_4=0x7f030148;
        public static final int single_new_edit=0x7f030149;
        public static final int single_textlist=0x7f03014a;
        public static final int single_textlist_item=0x7f03014b;
        public static final int single_textlist_item_medium=0x7f03014c;
        public static final int single_textlist_item_medium_highlight=0x7f03014d;
        public static final int single_title_textlist=0x7f03014e;
        public static final int skin_grid_item=0x7f03014f;
        public static final int skin_gridview=0x7f030150;
        public static final int slidingmenumain=0x7f030151;
        public static final int splash=0x7f030152;
        public static final int tab_indicator=0x7f030153;
        public static final int task_listitem=0x7f030154;
        public static final int textreader=0x7f030155;
        public static final int theme_gridview=0x7f030156;
        public static final int theme_gridview_item=0x7f030157;
        public static final int theme_readbg_listitem=0x7f030158;
        public static final int theme_readspace_listitem=0x7f030159;
        public static final int theme_readttf_listitem=0x7f03015a;
        public static final int theme_settingpanel=0x7f03015b;
        public static final int tiptoast=0x7f03015c;
        public static final int toast_title_text=0x7f03015d;
        public static final int top_tab_indicator=0x7f03015e;
        public static final int topic_sort_prop=0x7f03015f;
        public static final int topsettingtab=0x7f030160;
        public static final int translate_layout=0x7f030161;
        public static final int treelist_childitem=0x7f030162;
        public static final int treelist_parentitem=0x7f030163;
        public static final int tts_controlpane=0x7f030164;
        public static final int tts_filter_layout=0x7f030165;
        public static final int tts_float_layout=0x7f030166;
        public static final int tts_idle_exit_setting=0x7f030167;
        /**
         * Groups of constants that share a prefix are not set apart in numbering. They take
         * consecutive indexes in the same series as everything else, starting here at 0x7f030168
         * (index 360).
         */
        public static final int umeng_common_download_notification=0x7f030168;
        public static final int umeng_fb_atom=0x7f030169;
        public static final int umeng_fb_conversation=0x7f03016a;
        public static final int umeng_fb_conversation_item=0x7f03016b;
        public static final int umeng_fb_conversations=0x7f03016c;
        public static final int umeng_fb_conversations_item=0x7f03016d;
        public static final int umeng_fb_list_item=0x7f03016e;
        public static final int umeng_fb_new_reply_alert_dialog=0x7f03016f;
        public static final int umeng_fb_send_feedback=0x7f030170;
        public static final int umeng_xp_banner=0x7f030171;
        public static final int umeng_xp_component_flipper_content=0x7f030172;
        public static final int umeng_xp_container_banner=0x7f030173;
        public static final int umeng_xp_container_banner_more=0x7f030174;
        public static final int umeng_xp_download_dialog=0x7f030175;
        public static final int upload_config_layout=0x7f030176;
        public static final int webhelp=0x7f030177;
        public static final int webpicturebrowser=0x7f030178;
        public static final int webview_notitle=0x7f030179;
        public static final int welfare_grid=0x7f03017a;
        public static final int welfare_grid_item=0x7f03017b;
        public static final int welfare_list=0x7f03017c;
        public static final int welfare_list_item=0x7f03017d;
        public static final int welfarebooks=0x7f03017e;
        public static final int welfarebooks_item=0x7f03017f;
        /**
         * The two constants on this line and the next differ only in the suffix of their names and
         * in the last hex digit of their values, 0x180 and 0x181. A mix-up between them cannot be
         * caught by the compiler, since both are plain ints.
         */
        public static final int widget_main_4x2=0x7f030180;
        public static final int widget_main_4x4=0x7f030181;
        public static final int wizard=0x7f030182;
        public static final int wizard_local=0x7f030183;
        public static final int wizard_local_descview=0x7f030184;
        public static final int wizard_local_imgview=0x7f030185;
        public static final int ydx_preparecharge=0x7f030186;
        public static final int yun_book_list_layout=0x7f030187;
        public static final int zipfile_listview_item=0x7f030188;
        /**
         * The last constant has entry index 0x189 = 393. With the first index at zero, the class
         * holds 394 layout constants, and its largest value is 2,130,903,040 + 393 =
         * 2,130,903,433, still well below Integer.MAX_VALUE (2,147,483,647).
         */
        public static final int zipfileview=0x7f030189;
    }
