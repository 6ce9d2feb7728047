/*
 * Receives the result of the Whszgh.spendMoney call that MoneyTransferListener starts, and
 * forwards it to that listener's STMListener, with success tagged by the stored currency key.
 */
package com.fennelin;

final class SpendMoneyCallback
        implements SMListener
{
    final MoneyTransferListener parent;
    final String key;

    SpendMoneyCallback(MoneyTransferListener parent, String key)
    {
        this.parent = parent;
        this.key = key;
    }

    @Override
    public final void sMS(long amount)
    {
        parent.listener.sTMS(key, amount);
    }

    @Override
    public final void sMF(String error)
    {
        parent.listener.sTMF(error);
    }
}
