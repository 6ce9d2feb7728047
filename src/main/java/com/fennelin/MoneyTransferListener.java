/*
 * Brings a currency balance to a fixed target. When gTMS reports the current amount, it compares
 * that amount with target. It then tops up the difference with giveMoney, reports success at once
 * if they match, or removes the excess with spendMoney. The callbacks for those calls forward
 * their outcome to the same STMListener.
 */
package com.fennelin;

import android.content.Context;

final class MoneyTransferListener
        implements GTMListener
{
    final int target;
    final Context context;
    final STMListener listener;

    MoneyTransferListener(int target, Context context, STMListener listener)
    {
        this.target = target;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void gTMS(String currencyName, long amount)
    {
        // The long amount is narrowed to int before the comparisons; e.g. with target 100, amount
        // 70 calls giveMoney with 30 and amount 130 calls spendMoney with 30.
        int money = (int)amount;
        if (target > money) {
            Whszgh.giveMoney(context, target - money, new GiveMoneyCallback(this, currencyName));
        }
        if (money == target) {
            listener.sTMS(currencyName, amount);
        }

        if (money > target) {
            Whszgh.spendMoney(context, money - target, new SpendMoneyCallback(this, currencyName));
        }
    }

    @Override
    public final void gTMF(String error)
    {
        listener.sTMF(error);
    }
}
