/*
 * Fills the activity's title and money text from a coin query. On success it shows the name and
 * amount and stores them in preferences under moneyName and moneyNumber. On failure it shows those
 * stored values, which default to an empty number and a fixed name, and clears getMoney.
 */
package com.fennelin;

/**
 * 金币数据回调,金币赚取状态
 */
final class MoneyDataCallback implements GTMListener {
	final WhszghNativeActivity activity;

	MoneyDataCallback(WhszghNativeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void gTMF(String error) {
		String appMoneyNumber = PrefStore.getPref(this.activity, "moneyNumber",
				"");
		String appMoneyName = PrefStore.getPref(this.activity, "moneyName",
				"金币");

		// When getShowStatus returns "false", the amount is left unchanged and a fixed
		// recommendation title is used.
		if (!(AppPreferences.getShowStatus(this.activity).equals("false"))) {
			this.activity.moneyText.setText(appMoneyNumber);
			this.activity.titleText.setText("装应用换" + appMoneyName);
		} else {
			this.activity.titleText.setText("精品应用推荐");
		}

		this.activity.getMoney = false;
		// A custom title from getSetTitle that is not blank overrides whichever title was set
		// above.
		String title = AppPreferences.getSetTitle(this.activity);
		if ((title != null) && (!(title.trim().equals(""))))
			this.activity.titleText.setText(title);
	}

	@Override
	public final void gTMS(String appMoneyName, long appMoneyNumber) {
		if (!(AppPreferences.getShowStatus(this.activity).equals("false"))) {
			this.activity.moneyText.setText(appMoneyNumber + "");
			this.activity.titleText.setText("装应用换" + appMoneyName);
		} else {
			this.activity.titleText.setText("精品应用推荐");
		}

		String title = AppPreferences.getSetTitle(this.activity);
		if ((title != null) && (!(title.trim().equals(""))))
			this.activity.titleText.setText(title);

		// These values are saved so that a later gTMF can still show the last known name and
		// amount.
		PrefStore.putPref(this.activity, "moneyName", appMoneyName);
		PrefStore.putPref(this.activity, "moneyNumber", String.valueOf(appMoneyNumber));

		this.activity.getMoney = true;
	}
}
