package com.fenneLin.config;

/**
 * There is no section-name constant here. srdpref_reserveline is an ordinary key like the rest.
 */
public enum ConstantValues$STATIC_READER_SEC_KEYS{
	 srdpref_reserveline,
	 srdpref_charpternewbegin,
	 srdpref_prginded,
	 srdpref_removeerrbreak_v2,
	 srdpref_onelinebreak,
	 srdpref_infobarclickable,
	 srdpref_pageanimon,
	 srdpref_filterspline,
	 srdpref_topreadinfo,
	 srdpref_bottomreadinfo,
	 srdpref_keepscreenon,
	 srdpref_directtoread,
	 srdpref_keyboardlighton,
	 srdpref_gravity,
	 srdpref_layoutorientation,
	 srdpref_layoutrotation,
	 srdpref_edgeregionwidth_2,
	 srdpref_respfirststep,
	 srdpref_lastbookshelfindex,
	 srdpref_resttime,
	 srdpref_layoutpanelastindex,
	 srdpref_autoreaddelay,
	 srdpref_autoreadtype,
	 srdpref_idleexitmode2,
	 srdpref_readmode2,
	 srdpref_gesturetype,
	 srdpref_pageedgeon,
	 srdpref_movepageaction,
	 srdpref_volumepageaction,
	 srdpref_deftts,
	 srdpref_booknamestyle,
	 srdpref_booknamescope,
	 srdpref_bookpercentstyle,
	 srdpref_bookdefaultcoverstyle,
	 srdpref_pageanimtime,
	 srdpref_readinfoconfig
 }
