package com.fenneLin.config;

/**
 * The first constant names the config section; the rest are keys inside it.
 */
public enum ConstantValues$FILEMAN_SEC_KEYS{
	 filemanSec,//配置节名称
	 fm_lastdir,
	 fm_userinitdir,
	 fm_viewtype,
	 fm_backaction3,
	 fm_sysbackuptype,
	 fm_shakefunctype,
	 fm_shakefuncsens,
	 fm_filefolderordertype,
	 fm_sorttype,
	 fm_sortascend,
	 fm_toolbarvisible,
	 fm_hidefilesvisible,
	 fm_lockstart,
	 fm_lastfocusIndex
 }
