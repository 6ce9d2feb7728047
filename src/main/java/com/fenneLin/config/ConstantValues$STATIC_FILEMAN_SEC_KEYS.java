package com.fenneLin.config;

/**
 * There is no section-name constant here; every constant is a key.
 */
public enum ConstantValues$STATIC_FILEMAN_SEC_KEYS{
		 filepref_showonlysdcardfile,
		 filepref_showhidefile
 }
