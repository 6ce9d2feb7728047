/*
 * Integer codes for request outcomes, held only as constants and compared by value. Most come in
 * pairs with the success code even and the failure code the next odd number. Several numbers are
 * used by more than one name, so a receiver that compares codes cannot tell those outcomes apart.
 * The same two names also cannot both be case labels in one switch, because Java rejects duplicate
 * constant labels.
 */
package com.welravia.sdk.main.http;

public class HandlerParamsConfig {
	/**
	 * Codes 0 through 39 run in success and failure pairs, each success even and its failure the
	 * next odd number.
	 */
	public static final int HANDLER_REQUEST_TOKEN_SUCCESS = 0;
	public static final int HANDLER_REQUEST_TOKEN_FAIL = 1;
	public static final int HANDLER_REQUEST_ACCESSTOKEN_SUCCESS = 2;
	public static final int HANDLER_REQUEST_ACCESSTOKEN_FAIL = 3;
	public static final int HANDLER_REQUEST_QUIT_SUCCESS = 4;
	public static final int HANDLER_REQUEST_QUIT_FAIL = 5;
	public static final int HANDLER_REQUEST_IMAGEID_SUCCESS = 6;
	public static final int HANDLER_REQUEST_IMAGEID_FAIL = 7;
	public static final int HANDLER_REQUEST_SETUSERINFO_SUCCESS = 8;
	public static final int HANDLER_REQUEST_SETUSERINFO_FAIL = 9;
	public static final int HANDLER_REQUEST_USERINFO_SUCCESS = 10;
	public static final int HANDLER_REQUEST_USERINFO_FAIL = 11;
	public static final int HANDLER_REQUEST_EXPORTTIME_SUCCESS = 12;
	public static final int HANDLER_REQUEST_EXPORTTIME_FAIL = 13;
	public static final int HANDLER_REQUEST_EXPORT_SUCCESS = 14;
	public static final int HANDLER_REQUEST_EXPORT_FAIL = 15;
	public static final int HANDLER_REQUEST_TIMELINELIST_SUCCESS = 16;
	public static final int HANDLER_REQUEST_TIMELINELIST_FAIL = 17;
	public static final int HANDLER_REQUEST_TIMELINEDELETE_SUCCESS = 18;
	public static final int HANDLER_REQUEST_TIMELINEDELETE_FAIL = 19;
	public static final int HANDLER_REQUEST_POSTTIMELINE_SUCCESS = 20;
	public static final int HANDLER_REQUEST_POSTTIMELINE_FAIL = 21;
	public static final int HANDLER_REQUEST_TIMELINETAG_SUCCESS = 22;
	public static final int HANDLER_REQUEST_TIMELINETAG_FAIL = 23;
	/**
	 * This failure name ends in FAILURE rather than FAIL, but its value still follows the even and
	 * odd pairing.
	 */
	public static final int HANDLER_REQUEST_ADDBABY_SUCCESS = 24;
	public static final int HANDLER_REQUEST_ADDBABY_FAILURE = 25;
	public static final int HANDLER_REQUEST_CARTOONRECOMMENT_SUCCESS = 26;
	public static final int HANDLER_REQUEST_CARTOONRECOMMENT_FAIL = 27;
	public static final int HANDLER_REQUEST_BABYHEALTHYINFO_SUCCESS = 28;
	public static final int HANDLER_REQUEST_BABYHEALTHYINFO_FAIL = 29;
	public static final int HANDLER_REQUEST_BABYCOLLECTINFO_SUCCESS = 30;
	public static final int HANDLER_REQUEST_BABYCOLLECTINFO_FAIL = 31;
	public static final int HANDLER_REQUEST_BabyVaccinaSetTime_SUCCESS = 32;
	public static final int HANDLER_REQUEST_BabyVaccinaSetTime_FAIL = 33;
	public static final int HANDLER_REQUEST_BabyVaccinaTime_SUCCESS = 34;
	public static final int HANDLER_REQUEST_BabyVaccinaTime_FAIL = 35;
	public static final int HANDLER_REQUEST_BABYHEIGHTWEIGHT_SUCCESS = 36;
	public static final int HANDLER_REQUEST_BABYHEIGHTWEIGHT_FAIL = 37;
	public static final int HANDLER_REQUEST_BABYEDITHEIGHTWEIGHT_SUCCESS = 38;
	public static final int HANDLER_REQUEST_BABYEDITHEIGHTWEIGHT_FAIL = 39;
	/**
	 * This pair uses 46 and 47, the same values as the CARTOONCOMMENTLIST pair below. A value of
	 * 46 therefore matches both success names.
	 */
	public static final int HANDLER_REQUEST_BABYADDHEIGHTWEIGHT_SUCCESS = 46;
	public static final int HANDLER_REQUEST_BABYADDHEIGHTWEIGHT_FAIL = 47;
	/**
	 * Numbering returns to 40 here, after the pair above jumped ahead to 46.
	 */
	public static final int HANDLER_REQUEST_CARTOONCHAPTER_SUCCESS = 40;
	public static final int HANDLER_REQUEST_CARTOONCHAPTER_FAIL = 41;
	public static final int HANDLER_REQUEST_CARTOONMEDIA_SUCCESS = 42;
	/**
	 * The failure value is 93 rather than 43, so it breaks the even and odd pairing; no name in
	 * this class uses 43.
	 */
	public static final int HANDLER_REQUEST_CARTOONMEDIA_FAIL = 93;
	public static final int HANDLER_REQUEST_CARTOONDETAIL_SUCCESS = 44;
	public static final int HANDLER_REQUEST_CARTOONDETAIL_FAIL = 45;
	public static final int HANDLER_REQUEST_CARTOONCOMMENTLIST_SUCCESS = 46;
	public static final int HANDLER_REQUEST_CARTOONCOMMENTLIST_FAIL = 47;
	public static final int HANDLER_REQUEST_SENDCARTOONCOMMENT_SUCCESS = 48;
	public static final int HANDLER_REQUEST_SENDCARTOONCOMMENT_FAIL = 49;
	public static final int HANDLER_REQUEST_CARTOONSEARCH_SUCCESS = 50;
	public static final int HANDLER_REQUEST_CARTOONSEARCH_FAIL = 51;
	public static final int HANDLER_REQUEST_SEARCH_TIP_SUCCESS = 52;
	public static final int HANDLER_REQUEST_SEARCH_TIP_FAIL = 53;
	/**
	 * The auth pair 54 and 55 is separate from HANDLER_BEGIN_AUTH at 59, which has no failure
	 * counterpart.
	 */
	public static final int HANDLER_REQUEST_AUTH_SUCCESS = 54;
	public static final int HANDLER_REQUEST_AUTH_FAIL = 55;
	/**
	 * Standalone code with no matching failure value; the push pair that follows has an odd
	 * success (57) and an even failure (58).
	 */
	public static final int HANDLER_REQUEST_CUT_FILM = 56;
	public static final int HANDLER_REQUEST_PUSH_SUCCESS = 57;
	public static final int HANDLER_REQUEST_PUSH_FAIL = 58;
	/**
	 * Another unpaired code, placed between the push pair and the notice count pair.
	 */
	public static final int HANDLER_BEGIN_AUTH = 59;
	public static final int HANDLER_REQUEST_NOTICENUM_SUCCESS = 60;
	public static final int HANDLER_REQUEST_NOTICENUM_FAIL = 61;
	public static final int HANDLER_REQUEST_AREA_SUCCESS = 62;
	public static final int HANDLER_REQUEST_AREA_FAIL = 63;
	/**
	 * 64 and 65 are also used by the RECOMMENT pair on the next lines.
	 */
	public static final int HANDLER_REQUEST_BABYINFO_SUCCESS = 64;
	public static final int HANDLER_REQUEST_BABYINFO_FAIL = 65;
	public static final int HANDLER_REQUEST_RECOMMENT_SUCCESS = 64;
	public static final int HANDLER_REQUEST_RECOMMENT_FAIL = 65;
	/**
	 * 66 and 67 are also used by the CAROUSEL pair below, so an equality check on either value
	 * matches both names.
	 */
	public static final int HANDLER_REQUEST_SETBABYINFO_SUCCESS = 66;
	public static final int HANDLER_REQUEST_SETBABYINFO_FAIL = 67;
	public static final int HANDLER_REQUEST_CAROUSEL_SUCCESS = 66;
	public static final int HANDLER_REQUEST_CAROUSEL_FAIL = 67;
	/**
	 * Two success-only codes, 68 and 69, with no failure counterparts.
	 */
	public static final int HANDLER_REQUEST_BABYCOLLECTINFO_SUCCESS_OLD = 68;
	public static final int HANDLER_REQUEST_DELETE_BABYCOLLECTINFO_SUCCESS_OLD = 69;
	public static final int HANDLER_REQUEST_VIEW_RECORD_SUCCESS = 70;
	public static final int HANDLER_REQUEST_VIEW_RECORD_FAIL = 71;
	/**
	 * This pair reuses 62 and 63 from the AREA pair above.
	 */
	public static final int HANDLER_REQUEST_BABY_SET_VACCINA_YES_SUCCESS = 62;
	public static final int HANDLER_REQUEST_BABY_SET_VACCINA_YES_FAIL = 63;
	/**
	 * This pair reuses 44 and 45 from the CARTOONDETAIL pair above.
	 */
	public static final int HANDLER_REQUEST_BABY_CLEAR_COLLECTINFO_SUCCESS = 44;
	public static final int HANDLER_REQUEST_BABY_CLEAR_COLLECTINFO_FAIL = 45;
	/**
	 * Codes from 9998 upward sit far above the request codes, whose highest value is 93, so they
	 * never collide with them.
	 */
	public static final int HANDLER_SHARE_MSG = 9999;
	public static final int HANDLER_START_SHARE_MSG = 9998;
	public static final int HANDLER_TIP_AC_EXPIRE = 10000;
	/**
	 * Here success is odd and failure is the following even number, the reverse of the low-range
	 * pairs.
	 */
	public static final int HANDLER_REQUEST_BEHAVIOR_SUCCESS = 10001;
	public static final int HANDLER_REQUEST_BEHAVIOR_FAIL = 10002;
	public static final int HANDLER_REQUEST_UNSUBECRIBE_SUCCESS = 10003;
	public static final int HANDLER_REQUEST_UNSUBECRIBE_FAIL = 10004;

}
